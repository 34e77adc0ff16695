/*
 * Tests Dom4jDocument and JAXBExecutor. The dom4j tests load XML from a string or file, read and
 * change it by XPath, add elements through the document and its elements, save and reload it,
 * refuse malformed input and replace the document with an XSL stylesheet's output; failures show
 * as false returns, not exceptions. The JAXB test checks the marshalled XML and the object read
 * back, both through the class's log.
 */
package cc.zuv.document.support.xml;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import cc.zuv.document.LogCapture;
import cc.zuv.document.support.xml.dom4j.Dom4jDocument;
import cc.zuv.document.support.xml.dom4j.Dom4jElement;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.dom4j.DocumentHelper;
import org.testng.annotations.Test;

public class XmlTest {

	@Test
	public void dom4j_reads_edits_adds_and_saves() throws IOException {
		Dom4jDocument document = new Dom4jDocument();
		assertTrue(document.load("<books><book id=\"1\"><title> 春秋 </title></book></books>"));
		// The title text has spaces around it, so getText is expected to trim.
		assertEquals(document.getElement("/books/book/title").getText(), "春秋");
		assertEquals(document.getElement("/books/book").getAttribute("id"), "1");

		document.setText("/books/book/title", "史记");
		document.setAttribute("/books/book", "id", "2");
		// addElement returns the new child and setAttribute returns the element it changed, which
		// lets one line build book 3 with its title.
		document.getRootElement().addElement("book").setAttribute("id", "3").addElement("title").setText("汉书");
		document.addElement("/books", new Dom4jElement(DocumentHelper.createElement("shelf")));

		File file = File.createTempFile("books", ".xml");
		assertTrue(document.save(file));
		Dom4jDocument loaded = new Dom4jDocument();
		assertTrue(loaded.load(file));
		// After the edits the root holds book 2, book 3 and shelf, in that order, so index 2 is
		// the shelf.
		assertEquals(loaded.getRootElement().getChildren("book").size(), 2);
		assertEquals(loaded.getElement("/books/book[@id='2']/title").getText(), "史记");
		assertEquals(loaded.getRootElement().getChildren("book").get(1).getChild("title").getText(), "汉书");
		assertEquals(loaded.getRootElement().getChildren().get(2).getName(), "shelf");
	}

	@Test
	public void dom4j_refuses_broken_xml() {
		assertFalse(new Dom4jDocument().load("<books><book></books>"));
	}

	@Test
	public void dom4j_styles_a_document_with_xsl() throws IOException {
		File xsl = File.createTempFile("style", ".xsl");
		Files.writeString(xsl.toPath(), "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:template match=\"/books\"><list><xsl:for-each select=\"book\"><item><xsl:value-of select=\"title\"/></item></xsl:for-each></list></xsl:template>"
				+ "</xsl:stylesheet>");
		Dom4jDocument document = new Dom4jDocument();
		document.load("<books><book><title>A</title></book><book><title>B</title></book></books>");
		// On success the document is replaced by the stylesheet's result, whose root is list with
		// one item per book.
		assertTrue(document.styleDocument(xsl.getPath()));
		assertEquals(document.getRootElement().getName(), "list");
		assertEquals(document.getRootElement().getChildren("item").get(1).getText(), "B");
		assertFalse(document.styleDocument("/nonexistent/style.xsl"));
	}

	@Test
	public void jaxb_writes_the_person_and_reads_it_back() {
		try (LogCapture log = new LogCapture(JAXBExecutor.class)) {
			new JAXBExecutor().toXml();
			String text = log.text();
			assertTrue(text.contains("<person id=\"1\">"), text);
			assertTrue(text.contains("<address id=\"1\">"), text);
			assertTrue(text.contains("<prov>HB</prov>"), text);
			// The address's area is null, so no area element may be written.
			assertFalse(text.contains("<area"), text);
			assertTrue(text.contains("obj : EntityPerson(id=1, name=L1, address=EntityAddress(id=1, province=HB, city=WH, area=null))"), text);
		}
	}
}
