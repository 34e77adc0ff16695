/*
 * Uses a PdfParser with CjkFonts to create a three-page PDF. The tests turn it into page images
 * with both PDFBox and ICEpdf, merge it with a trimmed copy, read page ranges and remove a page.
 * The helper PdfText counts pages and extracts text for the checks, and one test creates a PDF
 * through iText and checks its Chinese text.
 */
package cc.zuv.document.support.pdf;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import cc.zuv.document.CjkFonts;
import cc.zuv.document.PdfText;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.testng.annotations.Test;

public class PdfTest {

	private final PdfParser parser = new PdfParser(new CjkFonts());

	private File created(File folder, String name) {
		File pdf = new File(folder, name);
		parser.pdfbox_create(pdf);
		return pdf;
	}

	@Test
	public void pages_become_images_at_the_names_getExt_gives() throws Exception {
		File folder = Files.createTempDirectory("pdf").toFile();
		File pdf = created(folder, "book.pdf");
		PdfConverter converter = new PdfConverter();
		File pdfbox = new File(folder, "pdfbox");
		// Returns the number of pages converted, three for the created PDF.
		assertEquals(converter.pdfbox_2image(pdf, pdfbox, 1.0f), 3);
		// Image names are the PDF's base name plus the suffix getExt gives for a zero-based page
		// index.
		BufferedImage first = ImageIO.read(new File(pdfbox, "book" + converter.getExt(0)));
		// At scale 1.0 an A4 page, 595 points wide, renders 595 pixels wide; scale 2.0 gives 1190.
		assertEquals(first.getWidth(), 595);
		assertTrue(new File(pdfbox, "book" + converter.getExt(2)).isFile());

		File large = new File(folder, "large");
		converter.pdfbox_2image(pdf, large, 2.0f);
		assertEquals(ImageIO.read(new File(large, "book" + converter.getExt(1))).getWidth(), 1190);

		File icepdf = new File(folder, "icepdf");
		converter.icepdf_2image(pdf, icepdf, 1.0f);
		for (int page = 0; page < 3; page++) {
			// ICEpdf page heights must match PDFBox's first page to within one pixel.
			assertEquals(ImageIO.read(new File(icepdf, "book" + converter.getExt(page))).getHeight(), first.getHeight(), 1);
		}
	}

	@Test
	public void merge_keeps_the_pages_in_order() throws IOException {
		File folder = Files.createTempDirectory("merge").toFile();
		File a = created(folder, "a.pdf");
		File b = new File(folder, "b.pdf");
		// b is a without its first page, so the merge gives 3 + 2 = 5 pages.
		parser.pdfbox_removepage(a, b, 0);
		File target = new File(folder, "merged.pdf");
		new PdfMerger().merge(target, a, b);
		assertEquals(PdfText.pages(target), 5);
		String text = PdfText.of(target);
		// a's third page must come before the last "第二页", which lies in b, so the files keep their
		// order.
		assertTrue(text.indexOf("第三页") < text.lastIndexOf("第二页"), text);
	}

	@Test
	public void creates_reads_and_removes_pages() throws IOException {
		File folder = Files.createTempDirectory("parse").toFile();
		File pdf = created(folder, "created.pdf");
		// With 0, 0 the text reaches the third page.
		assertTrue(parser.pdfbox_readcontent(pdf, 0, 0).contains("创建的文档 第三页"));
		// With 2, 2 only the second page is read, so page numbers here count from 1.
		String second = parser.pdfbox_readcontent(pdf, 2, 2);
		assertTrue(second.contains("第二页") && !second.contains("第一页") && !second.contains("第三页"), second);

		File removed = new File(folder, "removed.pdf");
		// Index 0 removes the first page, leaving two.
		parser.pdfbox_removepage(pdf, removed, 0);
		assertEquals(PdfText.pages(removed), 2);
		assertFalse(PdfText.of(removed).contains("第一页"));

		File itext = new File(folder, "itext.pdf");
		parser.itext_create(itext);
		assertTrue(PdfText.of(itext).contains("不尽长江滚滚来"), PdfText.of(itext));
	}
}
