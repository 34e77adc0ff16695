/*
 * Builds an EPUB from a cover, an extra image, one chapter with inline text and two sections, and
 * one chapter read from a text file. It validates the result with EpubCheck, unzips it and checks
 * the package files, the OPF spine and manifest, the NCX navigation tree and the rendered pages.
 * Other tests cover a target given as a bare relative name and a resource built from a missing
 * file.
 */
package cc.zuv.document.support.epub;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertThrows;
import static org.testng.Assert.assertTrue;

import cc.zuv.ZuvException;
import cc.zuv.document.support.zip.Zip4jParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import com.adobe.epubcheck.api.EpubCheck;

import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.testng.annotations.Test;

public class EPubWriterTest {

	private static String read(File file) throws IOException {
		return Files.readString(file.toPath());
	}

	private static List<String> select(Document document, String xpath) {
		// Returns the trimmed string value of every node the XPath selects, in document order.
		return document.selectNodes(xpath).stream().map(Node::getStringValue).map(String::trim).collect(Collectors.toList());
	}

	/**
	 * Read without fetching the DTD that the page names.
	 */
	private static Document parse(File file) throws Exception {
		SAXReader reader = new SAXReader();
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader.read(file);
	}

	@Test
	public void writes_a_book_with_cover_chapters_and_sections() throws Exception {
		File folder = Files.createTempDirectory("epub").toFile();
		File cover = new File(folder, "cover.jpg");
		ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "jpg", cover);
		File text = new File(folder, "chapter2.txt");
		// The newline should split the file into two paragraphs; the &, < and > check that page
		// text is escaped.
		Files.writeString(text.toPath(), "第二章第一行\n第二章第二行 & <更多>");
		File image = new File(folder, "map.png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);

		EPubResource chapter1 = new EPubResource("1.第一章", "第一章内容");
		chapter1.addSection("1.1 第一节", "第一节内容");
		chapter1.addSection("1.2 第二节", "第二节内容");
		EPubResource chapter2 = new EPubResource("2.第二章", text, ResType.TEXT);
		File target = new File(folder, "book.epub");
		// Arguments are the file, title, author and description.
		EPubWriter writer = new EPubWriter(target, "测试书籍", "佚名", "内容介绍");
		writer.cover_image(cover);
		writer.add_image(image);
		writer.add_chapter(chapter1);
		writer.add_chapter(chapter2);
		writer.render();

		// EpubCheck's validate returns true only when the book has no errors.
		assertTrue(new EpubCheck(target).validate());
		File out = new File(folder, "out");
		new Zip4jParser().unzip(target, out);
		// The mimetype entry must hold exactly this text, with no trailing newline.
		assertEquals(read(new File(out, "mimetype")), "application/epub+zip");
		assertTrue(read(new File(out, "META-INF/container.xml")).contains("full-path=\"content.opf\""));
		// The cover is stored as page_cover.jpg with the same length as the source file, as is the
		// extra image under its own name.
		assertEquals(Files.size(new File(out, "page_cover.jpg").toPath()), Files.size(cover.toPath()));
		assertEquals(Files.size(new File(out, "map.png").toPath()), Files.size(image.toPath()));

		Document opf = parse(new File(out, "content.opf"));
		// Matching by local-name ignores the OPF and NCX namespaces, so no prefix mapping is
		// needed.
		String ns = "*[local-name()='%s']";
		List<String> spine = opf.selectNodes("//" + String.format(ns, "itemref")).stream().map(n -> ((org.dom4j.Element) n).attributeValue("idref"))
				.collect(Collectors.toList());
		List<EPubResource> pages = List.of(chapter1, chapter1.getSections().get(0), chapter1.getSections().get(1), chapter2);
		// The first two spine entries are not checked; the rest must be chapter1, its two sections
		// and chapter2 in that order, by file uuid.
		assertEquals(spine.subList(2, spine.size()), pages.stream().map(EPubResource::getFileuuid).collect(Collectors.toList()));
		List<String> hrefs = opf.selectNodes("//" + String.format(ns, "item")).stream().map(n -> ((org.dom4j.Element) n).attributeValue("href"))
				.collect(Collectors.toList());
		// Every manifest href must name a file that exists in the unzipped tree.
		for (String href : hrefs) {
			assertTrue(new File(out, href).isFile(), href);
		}
		assertTrue(hrefs.contains("map.png"));
		assertEquals(select(opf, "//*[local-name()='title']"), List.of("测试书籍"));

		Document toc = parse(new File(out, "toc.ncx"));
		// Top-level navPoints are the chapters only; sections appear one level deeper, under their
		// chapter.
		assertEquals(select(toc, "//*[local-name()='navMap']/*[local-name()='navPoint']/*[local-name()='navLabel']"), List.of("1.第一章", "2.第二章"));
		assertEquals(select(toc, "//*[local-name()='navPoint']/*[local-name()='navPoint']/*[local-name()='navLabel']"), List.of("1.1 第一节", "1.2 第二节"));

		String section = read(new File(out, chapter1.getSections().get(1).getFilename()));
		// A section page carries its title as an h2 and its content as a paragraph.
		assertTrue(section.contains("<h2>1.2 第二节</h2>") && section.contains("<p>第二节内容</p>"), section);
		Document page = parse(new File(out, chapter2.getFilename()));
		// Each line of the text file becomes its own p element, and the special characters read
		// back as plain text.
		assertEquals(select(page, "//*[local-name()='p']"), List.of("第二章第一行", "第二章第二行 & <更多>"));
		// No work or template folder may be left next to the book.
		assertTrue(!new File(folder, "work").exists() && !new File(folder, "template").exists());
	}

	@Test
	public void a_bare_name_writes_the_book_in_the_working_folder() throws IOException {
		// A bare name has no parent folder (getParentFile() is null), so the writer must resolve
		// it against the working folder.
		File target = new File("bare-name-test.epub");
		try {
			// Author and description are both null here.
			EPubWriter writer = new EPubWriter(target, "书", null, null);
			writer.add_chapter(new EPubResource("1.第一章", "内容"));
			writer.render();
			assertTrue(target.getAbsoluteFile().isFile());
		} finally {
			target.delete();
		}
	}

	@Test
	public void a_resource_of_a_missing_file_is_refused() {
		// The constructor refuses a source file that does not exist.
		assertThrows(ZuvException.class, () -> new EPubResource("x", new File("/nonexistent/a.txt"), ResType.TEXT));
	}
}
