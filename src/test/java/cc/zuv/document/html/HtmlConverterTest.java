/*
 * Tests HtmlConverter's two HTML-to-PDF routes, iText and Flying Saucer, using the fonts from
 * CjkFonts. Each test builds a fresh folder holding a page and a 40x30 JPEG. It converts from a
 * file and from a string, then uses pdfbox to check that the Chinese text comes out as text and
 * that the first page holds an image.
 */
package cc.zuv.document.html;

import static org.testng.Assert.assertTrue;

import cc.zuv.document.CjkFonts;
import cc.zuv.document.PdfText;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.testng.annotations.Test;

public class HtmlConverterTest {

	/**
	 * The page asks for SimSun, a family that CjkFonts maps to its TTF. It refers to the image by
	 * a bare relative name, so base resolution is exercised.
	 */
	private static final String HTML = "<!DOCTYPE html>\n<html lang=\"zh\" xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta charset=\"UTF-8\"/>"
			+ "<style> body { font-family: SimSun; } </style></head><body>"
			+ "<h2>无边落木萧萧下</h2><hr/><p>不尽长江滚滚来</p><p><img src='mei1.jpg'/></p></body></html>";

	private final HtmlConverter converter = new HtmlConverter(new CjkFonts());

	private static File folder() throws IOException {
		// relative to the working folder
		File folder = Files.createTempDirectory(Path.of("target"), "html").toFile();
		// The image is written beside page.html so that the relative src resolves from the page's
		// own folder.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(folder, "mei1.jpg"));
		Files.writeString(new File(folder, "page.html").toPath(), HTML);
		return folder;
	}

	/**
	 * Only the first page's XObject resources are inspected, so an image drawn only on a later
	 * page would not count.
	 */
	private static boolean hasImage(File pdf) throws IOException {
		try (PDDocument document = PDDocument.load(pdf)) {
			for (var name : document.getPage(0).getResources().getXObjectNames()) {
				if (document.getPage(0).getResources().getXObject(name) instanceof PDImageXObject) {
					return true;
				}
			}
			return false;
		}
	}

	@Test
	public void itext_writes_the_chinese_text() throws IOException {
		File folder = folder();
		File pdf = new File(folder, "file.pdf");
		converter.itext_html2pdf(new File(folder, "page.html"), pdf);
		assertTrue(PdfText.of(pdf).contains("不尽长江滚滚来"), PdfText.of(pdf));
		assertTrue(hasImage(pdf));

		// The string form finds a relative image in the working folder.
		File string = new File(folder, "string.pdf");
		// The folder path is relative, so this src is relative to the working folder, not to the
		// page.
		converter.itext_html2pdf("<html><body><h2>无边落木萧萧下</h2><img src='" + folder.getPath() + "/mei1.jpg'/></body></html>", string);
		assertTrue(PdfText.of(string).contains("无边落木萧萧下"), PdfText.of(string));
		assertTrue(hasImage(string));
	}

	@Test
	public void flying_saucer_writes_the_chinese_text_and_finds_relative_images() throws IOException {
		File folder = folder();
		File pdf = new File(folder, "file.pdf");
		converter.xhtmlrender_html2pdf(new File(folder, "page.html"), pdf);
		assertTrue(PdfText.of(pdf).contains("无边落木萧萧下"), PdfText.of(pdf));

		File string = new File(folder, "string.pdf");
		// This overload takes the folder as the base for relative links, which is how mei1.jpg is
		// found from a string.
		converter.xhtmlrender_html2pdf(HTML, folder, string);
		assertTrue(PdfText.of(string).contains("不尽长江滚滚来"), PdfText.of(string));
		assertTrue(hasImage(string));

		// A family that the FontFactory does not name, or none, gets the default font.
		File plain = new File(folder, "plain.pdf");
		converter.xhtmlrender_html2pdf("<p>无边落木萧萧下</p><p style='font-family: Arial'>不尽长江滚滚来</p>", folder, plain);
		// Both paragraphs must come out in order with a single newline between them. A paragraph
		// rendered without glyphs would break the match.
		assertTrue(PdfText.of(plain).contains("无边落木萧萧下\n不尽长江滚滚来"), PdfText.of(plain));
	}
}
