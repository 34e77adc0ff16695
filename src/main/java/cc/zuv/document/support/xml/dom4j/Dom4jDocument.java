/*
 * Implements DocumentSupport over a dom4j document kept in m_document, which load and the
 * one-argument styleDocument replace and most other methods read or edit in place. A new instance
 * starts empty, so a root must be added or a document loaded before the path-based edits, which
 * locate their target with selectSingleNode. Returned wrappers are Dom4jElement views on the live
 * nodes. Parse, write and transform failures return false rather than throwing.
 */
package cc.zuv.document.support.xml.dom4j;

import cc.zuv.document.support.xml.DocumentSupport;
import cc.zuv.document.support.xml.ElementSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.DocumentResult;
import org.dom4j.io.DocumentSource;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * dom4j解析器
 *
 */
public class Dom4jDocument implements DocumentSupport {
	private static final Logger log = LoggerFactory
			.getLogger(Dom4jDocument.class);

	/**
	 * Wrappers handed out before a load or styleDocument replaces this field keep pointing at the
	 * old document's nodes.
	 */
	private org.dom4j.Document m_document;

	public Dom4jDocument() {
		m_document = DocumentHelper.createDocument();
	}

	// reader that does not resolve external entities or DTDs
	private SAXReader newReader() {
		SAXReader saxreader = new SAXReader();
		try {
			saxreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxreader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			log.warn("cannot disable external entities {}", e.getMessage());
		}
		return saxreader;
	}

	@Override
	public boolean load(String content) {
		SAXReader saxreader = newReader();
		try {
			// Assigned only after a full parse, so on failure the previous document is kept.
			m_document = saxreader.read(new StringReader(content));
			return true;
		} catch (DocumentException e) {
			return false;
		}
	}

	@Override
	public boolean load(File file) {
		SAXReader saxreader = newReader();
		try {
			m_document = saxreader.read(file);
			return true;
		} catch (DocumentException e) {
			return false;
		}
	}

	@Override
	public boolean load(InputStream stream) {
		SAXReader saxreader = newReader();
		try {
			m_document = saxreader.read(stream);
			return true;
		} catch (DocumentException e) {
			return false;
		}
	}

	@Override
	public boolean save(File file) {
		// Closing the UTF-8 writer flushes the output, and the matching setEncoding keeps the
		// declared encoding equal to the bytes written.
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), ENCODE_UTF8)) {
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setEncoding(ENCODE_UTF8);
			XMLWriter writer = new XMLWriter(out, format);
			writer.write(m_document);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public boolean save(OutputStream stream) {
		try {
			Writer out = new OutputStreamWriter(stream, ENCODE_UTF8);
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setEncoding(ENCODE_UTF8);
			XMLWriter writer = new XMLWriter(out, format);
			writer.write(m_document);
			// Unlike save(File), this closes the caller's stream.
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void print() {
		try {
			Writer out = new OutputStreamWriter(System.out);
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setEncoding(ENCODE_UTF8);
			XMLWriter writer = new XMLWriter(out, format);
			writer.write(m_document);
			// Flushed but not closed, so System.out stays usable.
			out.flush();
		} catch (IOException e) {
		}
	}

	@Override
	public String formatString() {
		// asXML returns compact XML, without the pretty-print layout used by save and print.
		return m_document.asXML();
	}

	@Override
	public ElementSupport addRootElement(String name) {
		Element e = m_document.addElement(name);
		return new Dom4jElement(e);
	}

	@Override
	public ElementSupport getRootElement() {
		return new Dom4jElement(m_document.getRootElement());
	}

	@Override
	public ElementSupport getElement(String path) {
		// The path is XPath and must select an element; an attribute or text match fails the cast.
		Element e = (Element) m_document.selectSingleNode(path);
		return new Dom4jElement(e);
	}

	@Override
	public void addElement(String path, ElementSupport element) {
		Element e = (Element) m_document.selectSingleNode(path);
		// The element must be a Dom4jElement so the cast can unwrap its dom4j node for attaching.
		e.add(((Dom4jElement) element).getElement());
	}

	@Override
	public void setText(String path, String value) {
		Element e = (Element) m_document.selectSingleNode(path);
		e.setText(value);
	}

	@Override
	public void setAttribute(String path, String name, String value) {
		Element e = (Element) m_document.selectSingleNode(path);
		// An existing attribute of that name is overwritten, e.g. id="1" becomes id="2".
		e.addAttribute(name, value);
	}

	@Override
	public boolean styleDocument(String xslfile) {
		try {
			TransformerFactory tFactory = TransformerFactory.newInstance();
			// A String StreamSource is a system ID, so xslfile is a path or URI, not stylesheet
			// text.
			Transformer transformer = tFactory.newTransformer(new StreamSource(
					xslfile));
			DocumentSource source = new DocumentSource(m_document);
			DocumentResult result = new DocumentResult();
			transformer.transform(source, result);
			// Swapped only after transform succeeds; an exception leaves the document unchanged.
			m_document = result.getDocument();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean styleDocument(String xslfile, String xmlfile, String htmlfile) {
		try {
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer(new StreamSource(
					xslfile));
			// This overload ignores m_document: it styles the file at xmlfile into htmlfile, which
			// try-with-resources closes.
			StreamSource source = new StreamSource(xmlfile);
			try (FileOutputStream out = new FileOutputStream(htmlfile)) {
				StreamResult result = new StreamResult(out);
				transformer.transform(source, result);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

}
