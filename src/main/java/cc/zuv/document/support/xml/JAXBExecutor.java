/*
 * TestNG checks that turn a person with a nested address into XML through JAXBParser, then parse
 * that text back into a new object and log both results. The before and after hooks only log.
 */
package cc.zuv.document.support.xml;

import cc.zuv.document.support.xml.jaxb.JAXBParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class JAXBExecutor {

    private static final Logger log = LoggerFactory.getLogger(JAXBExecutor.class);

    @BeforeMethod
    public void initial() {
        log.info("[initial]");
    }

    @AfterMethod
    public void destroy() {
        log.info("[destroy]");
    }

    @Test
    public void test() {
        log.info("[test]");
    }

    @Test
    public void toXml() {
        log.info("[xml]");

        EntityPerson source = new EntityPerson();
        source.setId(1);
        source.setName("L1");
        // The trailing 0l is the area, which is transient and so does not appear in the XML.
        source.setAddress(new EntityAddress(1, "HB", "WH", 0l));
        String xml = JAXBParser.xml(source);
        log.info("xml : \n{}", xml);

        // The parsed person is only logged and never compared with the source, so the test passes
        // whenever no exception escapes.
        EntityPerson target = JAXBParser.fromXml(xml, EntityPerson.class);
        log.info("obj : {}", target);
    }

}
