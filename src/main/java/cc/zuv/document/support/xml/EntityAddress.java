/*
 * Address record that JAXB binds to an address XML element, reading and writing its fields
 * directly rather than through the Lombok accessors.
 */
package cc.zuv.document.support.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
@XmlRootElement(name = "address")
@XmlAccessorType(XmlAccessType.FIELD)

@XmlType(propOrder = { "id", "province", "city" })

public class EntityAddress {

    // Written as an id attribute on the address element rather than as a child element.
    @XmlAttribute
    private Integer id;

    // Serialized under the element name prov, so XML that carries a province element leaves this
    // field unset.
    @XmlElement(name = "prov")
    private String province;

    @XmlElement
    private String city;

    // Never written to or read from XML, so after a round trip this is null whatever value was
    // set.
    @XmlTransient
    private Long area;

}
