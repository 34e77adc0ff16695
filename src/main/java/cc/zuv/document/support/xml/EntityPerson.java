/*
 * Person mapped for JAXB with field access. Lombok supplies the getters, setters, toString and the
 * no-argument constructor that unmarshalling needs. propOrder fixes the order of the mapped
 * properties in the written XML.
 */
package cc.zuv.document.support.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The person that JAXBExecutor writes to XML and reads back, with its address nested.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@XmlRootElement(name = "person")
@XmlAccessorType(XmlAccessType.FIELD)

@XmlType(propOrder = { "id", "name", "address" })

public class EntityPerson {

    // Written as an attribute of the person element rather than as a child element.
    @XmlAttribute
    private Integer id;

    @XmlElement
    private String name;

    // Nested as a child element whose content is mapped by EntityAddress.
    @XmlElement
    private EntityAddress address;

}
