package cc.zuv.document.support.pdf;

import cc.zuv.ZuvException;
import cc.zuv.document.font.FontFactory;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.text.PDFTextStripper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PDF创建、读取和删除页, in the FontFactory's default font so that Chinese text shows
 */
public class PdfParser {
	private static final Logger log = LoggerFactory.getLogger(PdfParser.class);

	/**
	 * Chinese numerals for the page texts; their count is the number of pages written.
	 */
	private static final String[] PAGES = { "一", "二", "三" };

	private FontFactory fontFactory;

	public PdfParser(FontFactory fontFactory) {
		this.fontFactory = fontFactory;
	}

	/**
	 * Writes three A4 pages, each with its number in its text, in Chinese only: a CJK fallback font
	 * may have no Latin glyphs.
	 */
	public void pdfbox_create(File target) {
		try (PDDocument document = new PDDocument()) {
			// The font is loaded into this document, so the glyphs it uses are embedded and show
			// where the font is not installed.
			PDType0Font font = PDType0Font.load(document, new File(fontFactory.getDefaultFontPath()));
			for (String page : PAGES) {
				// A4 is about 595 by 842 points, so a baseline at 760 from the bottom sits about
				// 82 points below the top edge.
				PDPage pdpage = new PDPage(PDRectangle.A4);
				document.addPage(pdpage);
				// Each page's content stream has to be closed before the next page is added or the
				// document is saved; the try does that.
				try (PDPageContentStream content = new PDPageContentStream(document, pdpage)) {
					content.beginText();
					content.setFont(font, 16);
					// 72 points is one inch from the left edge.
					content.newLineAtOffset(72, 760);
					content.showText("创建的文档 第" + page + "页");
					content.endText();
				}
			}
			document.save(target);
		} catch (IOException e) {
			log.error("创建文档错误 {}", e.getMessage());
			throw new ZuvException("创建文档错误", e);
		}
	}

	/**
	 * The text of pages start to end, counted from 1; a start of 0 reads from the first page, an
	 * end of 0 to the last.
	 */
	public String pdfbox_readcontent(File source, int start, int end) {
		try (PDDocument document = PDDocument.load(source)) {
			PDFTextStripper stripper = new PDFTextStripper();
			// PDFTextStripper counts pages from 1 and reads all of them by default, so a value of
			// 0 or less leaves that bound unset.
			if (start > 0) {
				stripper.setStartPage(start);
			}
			if (end > 0) {
				stripper.setEndPage(end);
			}
			return stripper.getText(document);
		} catch (IOException e) {
			log.error("读取文档错误 {}", e.getMessage());
			throw new ZuvException("读取文档错误", e);
		}
	}

	/**
	 * Writes source less the page at that index, counted from 0, to target.
	 */
	public void pdfbox_removepage(File source, File target, int page) {
		try (PDDocument document = PDDocument.load(source)) {
			// The index counts from 0, unlike the page numbers of pdfbox_readcontent: 0 removes
			// the first page.
			document.removePage(page);
			document.save(target);
		} catch (IOException e) {
			log.error("删除页错误 {}", e.getMessage());
			throw new ZuvException("删除页错误", e);
		}
	}

	/**
	 * Writes one page with iText.
	 */
	public void itext_create(File target) {
		Document document = new Document();
		try (OutputStream os = new FileOutputStream(target)) {
			// The writer is attached before open so that what is added goes to os.
			PdfWriter.getInstance(document, os);
			document.open();
			// IDENTITY_H writes glyphs by Unicode and EMBEDDED puts the font in the file, which
			// Chinese text needs.
			BaseFont basefont = BaseFont.createFont(fontFactory.getDefaultFontPath(), BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
			document.add(new Paragraph("iText创建的文档", new Font(basefont, 16)));
			document.add(new Paragraph("不尽长江滚滚来", new Font(basefont, 12)));
			// close writes the end of the PDF, so it has to run before os closes at the end of the
			// try.
			document.close();
		} catch (IOException | DocumentException e) {
			log.error("创建文档错误 {}", e.getMessage());
			throw new ZuvException("创建文档错误", e);
		}
	}
}
