/*
 * Builds a temp base folder with source documents under data/ and Word templates under tpl/, then
 * points a fresh MergeUtilsExecutor at it before each test. Sources are two generated Word files
 * and a PDF made by PdfParser. The templates carry the {{...}} markers the executor fills.
 * merge_pdf is checked by summing the page counts of its intermediate PDFs and by the order of key
 * phrases in the merged text. merge_word is checked by the order of titles and bodies, the widths
 * of the embedded pictures and the PDF it writes beside the .docx.
 */
package cc.zuv.document.support;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import cc.zuv.document.CjkFonts;
import cc.zuv.document.PdfText;
import cc.zuv.document.support.pdf.PdfParser;
import cc.zuv.document.support.word.Docx;
import cc.zuv.utility.DateUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class MergeUtilsExecutorTest {

	private MergeUtilsExecutor executor;
	private File out;

	/**
	 * A base folder holding the executor's data/ and tpl/ files.
	 */
	@BeforeMethod
	public void folder() throws Exception {
		File base = Files.createTempDirectory("merge").toFile();
		new File(base, "data").mkdirs();
		new File(base, "tpl").mkdirs();
		Docx.write(new File(base, "data/致用户的一封信.docx"), "亲爱的用户", "[picture]");
		Docx.write(new File(base, "data/中国古代神话体系.docx"), "盘古开天");
		new PdfParser(new CjkFonts()).pdfbox_create(new File(base, "data/幼儿教育交互设计.pdf"));
		Docx.write(new File(base, "tpl/h_page_face.docx"), "{{header}}", "文档：{{title}}", "{{content}}", "{{+templates}}");
		Docx.write(new File(base, "tpl/h_page_menu.docx"), "{{header}}", "目录：{{title}}", "作者：{{author}}", "{{introduce}}", "{{link}}", "{{*list}}",
				"{{+templates}}");
		Docx.write(new File(base, "tpl/h_page_item.docx"), "{{title}}", "{{content}}", "{{@image}}");
		executor = new MergeUtilsExecutor();
		executor.basepath = base.getPath() + "/";
		executor.fontFactory = new CjkFonts();
		// Called only after basepath and fontFactory are assigned.
		executor.initial();
		// The output folder is keyed by the current date key, so a run that crosses into a new
		// date key between merge and this lookup would look in the wrong folder.
		out = new File(base, "out/" + DateUtils.renderDateKey());
	}

	@Test
	public void merge_pdf_puts_the_menu_then_each_cover_and_body() throws Exception {
		executor.merge_pdf();
		File target = new File(out, "target.pdf");
		// Expected total: menu pages, the letter's body, the three pages of the source PDF and the
		// myth's body; the loop then adds one cover file per source.
		int pages = PdfText.pages(new File(out, "menu.pdf")) + PdfText.pages(new File(out, "致用户的一封信.pdf")) + 3
				+ PdfText.pages(new File(out, "中国古代神话体系.pdf"));
		for (String name : new String[] { "致用户的一封信", "幼儿教育交互设计", "中国古代神话体系" }) {
			pages += PdfText.pages(new File(out, name + "-face.pdf"));
		}
		assertEquals(PdfText.pages(target), pages);
		String text = PdfText.of(target);
		int menu = text.indexOf("合并文档");
		int letter = text.indexOf("亲爱的用户");
		int pdf = text.indexOf("创建的文档 第一页");
		int myth = text.indexOf("盘古开天");
		// Menu title, letter, PDF page and myth text must appear in that order in the merged text.
		assertTrue(menu >= 0 && menu < letter && letter < pdf && pdf < myth, text);
	}

	@Test
	public void merge_word_writes_each_source_under_its_title() throws Exception {
		executor.merge_word();
		File target = new File(out, "out-target.docx");
		String text = Docx.text(target);
		// Skips past the first mention of the myth file's name, then looks for each expected part
		// in order after it.
		String body = text.substring(text.indexOf("中国古代神话体系.docx") + 1);
		int from = 0;
		for (String part : new String[] { "致用户的一封信", "亲爱的用户", "幼儿教育交互设计", "中国古代神话体系", "盘古开天" }) {
			assertTrue(body.indexOf(part, from) >= from, part + " in " + text);
			// Each part must start at or after where the previous one was found, so the titles and
			// bodies keep their order.
			from = body.indexOf(part, from);
		}
		// the letter's picture, then a page image (A4 at 72 dpi) for each page of the PDF
		assertEquals(Docx.pictures(target), List.of(40, 595, 595, 595));
		// A PDF rendering is written next to the .docx, under the same name with ".pdf" appended.
		assertTrue(PdfText.of(new File(target.getPath() + ".pdf")).contains("盘古开天"));
	}
}
