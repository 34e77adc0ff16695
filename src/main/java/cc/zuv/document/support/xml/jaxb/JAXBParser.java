/*
 * Converts objects to XML text and back with JAXB. Each call builds a new JAXBContext for the one
 * class involved, and nothing is cached between calls. A JAXBException is logged and rethrown as
 * ZuvException.
 */
package cc.zuv.document.support.xml.jaxb;

import cc.zuv.ZuvException;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JAXB对象与XML转换
 */
public class JAXBParser {

    private static final Logger log = LoggerFactory.getLogger(JAXBParser.class);

    /**
     * The object as formatted UTF-8 XML.
     */
    public static String xml(Object source) {
        try {
            // The context comes from the runtime class of source, so a subclass is marshalled with
            // its own mapping. A null source throws NullPointerException here, which the catch
            // does not handle.
            Marshaller marshaller = JAXBContext.newInstance(source.getClass()).createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            // Output goes to a StringWriter, which holds characters, so this encoding only affects
            // the XML declaration in the text.
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            StringWriter writer = new StringWriter();
            marshaller.marshal(source, writer);
            return writer.toString();
        } catch (JAXBException e) {
            log.error("转换XML错误 {}", e.getMessage());
            throw new ZuvException("转换XML错误", e);
        }
    }

    public static <T> T fromXml(String xml, Class<T> clazz) {
        try {
            // Reading from a StringReader means the text is already decoded. cast checks the
            // unmarshalled root against clazz at runtime.
            return clazz.cast(JAXBContext.newInstance(clazz).createUnmarshaller().unmarshal(new StringReader(xml)));
        } catch (JAXBException e) {
            log.error("解析XML错误 {}", e.getMessage());
            throw new ZuvException("解析XML错误", e);
        }
    }
}
