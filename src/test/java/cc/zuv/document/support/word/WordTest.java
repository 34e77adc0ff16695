/*
 * Exercises the Word support end to end on files made in temporary folders. PoiWordParser writes
 * and reads a docx and reads a bundled .doc; TplWordParser renders poi-tl tags for text, pictures,
 * tables, numbered lists and docx fragments, then merges its output with another file;
 * PoiWordMerger joins two rendered files; PoiWordConveter turns rendered files into PDF and
 * replaces labelled tags. Results are checked through Docx.text, Docx.pictures or PdfText, mostly
 * with inOrder, so each test pins the order of content as well as its presence.
 */
package cc.zuv.document.support.word;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertThrows;
import static org.testng.Assert.assertTrue;

import cc.zuv.ZuvException;
import cc.zuv.document.CjkFonts;
import cc.zuv.document.PdfText;
import cc.zuv.document.support.TplWordDocContent;

import com.deepoove.poi.data.DocxRenderData;
import com.deepoove.poi.data.MiniTableRenderData;
import com.deepoove.poi.data.NumbericRenderData;
import com.deepoove.poi.data.PictureRenderData;
import com.deepoove.poi.data.RowRenderData;
import com.deepoove.poi.data.TextRenderData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.apache.poi.xwpf.model.XWPFHeaderFooterPolicy;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.xmlbeans.XmlCursor;
import org.testng.annotations.Test;

public class WordTest {

	/**
	 * Asserts that the parts occur in the given order without overlapping, each search starting
	 * just after the previous match. For text "abab" and parts "ab", "ab", the first is found at
	 * 0, from becomes 2, and the second is found at 2.
	 */
	private static void inOrder(String text, String... parts) {
		int from = 0;
		for (String part : parts) {
			int at = text.indexOf(part, from);
			assertTrue(at >= 0, part + " after " + from + " in " + text);
			from = at + part.length();
		}
	}

	@Test
	public void poi_reads_the_docx_it_wrote_and_a_doc() throws Exception {
		PoiWordParser parser = new PoiWordParser();
		File docx = File.createTempFile("poi", ".docx");
		parser.docx_write(docx);
		StringBuilder text = new StringBuilder();
		// docx_read passes its text to the given consumer; the pieces are collected here so their
		// order can be checked.
		parser.docx_read(docx, text::append);
		inOrder(text.toString(), "POI创建的Word段落文本", "POI读写Excel功能强大、操作简单。", "表格1", "表格2", "表格3");

		// The .doc sample is a class path resource, turned into a File through its URI.
		File doc = new File(getClass().getResource("/word/sample.doc").toURI());
		StringBuilder doctext = new StringBuilder();
		parser.doc_read(doc, doctext::append);
		inOrder(doctext.toString(), "无边落木萧萧下", "不尽长江滚滚来");
	}

	@Test
	public void tpl_renders_text_pictures_tables_lists_and_fragments() throws Exception {
		File folder = Files.createTempDirectory("tpl").toFile();
		File image = new File(folder, "image.png");
		Files.write(image.toPath(), Docx.png());
		File item = Docx.write(new File(folder, "item.docx"), "{{title}}", "内容：{{content}}", "{{@image}}");
		// The template holds one tag for each entry the data fills: {{title}} plain text,
		// {{@image}} a picture, {{#table}} a table, {{*list}} a numbered list and {{+templates}}
		// the item.docx fragment repeated per entry.
		File tpl = Docx.write(new File(folder, "tpl.docx"), "页眉：{{header}}", "{{title}}", "{{@image}}", "{{#table}}", "{{*list}}", "{{+templates}}", "结束");
		// each fragment has a picture of its own width
		List<PictureRenderData> pictures = new ArrayList<>();
		for (int width : new int[] { 30, 50, 60 }) {
			File picture = new File(folder, width + ".png");
			Files.write(picture.toPath(), Docx.png(width));
			pictures.add(new PictureRenderData(width, 20, picture.getPath()));
		}

		Map<String, Object> data = new TreeMap<>();
		data.put("header", "倚天长剑");
		data.put("title", new TextRenderData("000000", "测试"));
		data.put("image", new PictureRenderData(40, 20, image.getPath()));
		RowRenderData header = RowRenderData.build(new TextRenderData("ff3366", "姓名"), new TextRenderData("993366", "学历"));
		data.put("table", new MiniTableRenderData(header, Arrays.asList(RowRenderData.build("张三", "研究生"), RowRenderData.build("李四", "博士"))));
		data.put("list", new NumbericRenderData(NumbericRenderData.FMT_DECIMAL, List.of(new TextRenderData("春"), new TextRenderData("夏"))));
		TplWordDocContent text = new TplWordDocContent();
		text.setTitle("经常抱怨的自己");
		text.setContent("每个人生活得都不容易");
		text.setImage(pictures.get(0));
		// item.docx is rendered once for each of the three TplWordDocContent entries, each filling
		// its title, content and image; the second has no content.
		data.put("templates", new DocxRenderData(item, List.of(text, new TplWordDocContent("图片1", null, pictures.get(1)),
				new TplWordDocContent("文本1", "很长的内容", pictures.get(2)))));
		File out = new File(folder, "out.docx");
		TplWordParser parser = new TplWordParser();
		parser.render(tpl, data, out);
		inOrder(Docx.text(out), "页眉：倚天长剑", "测试", "姓名", "学历", "张三", "研究生", "李四", "博士", "春", "夏", "经常抱怨的自己", "每个人生活得都不容易", "图片1",
				"文本1", "很长的内容", "结束");
		// 40 is the template's own picture; 30, 50 and 60 come from the three fragments, in list
		// order.
		assertEquals(Docx.pictures(out), List.of(40, 30, 50, 60));
		File pdf = new File(folder, "out.pdf");
		new PoiWordConveter(new CjkFonts()).convert2pdf(out, pdf);
		// The fragment line "内容：{{content}}" shows up with the first and third entries' contents
		// in the PDF text.
		inOrder(PdfText.of(pdf), "页眉：倚天长剑", "姓名", "张三", "春", "经常抱怨的自己", "内容：每个人生活得都不容易", "内容：很长的内容", "结束");

		File merged = new File(folder, "merged.docx");
		// merge takes the target first and then the files to join; the appended text must follow
		// the rendered document's last line.
		parser.merge(merged, out, Docx.write(new File(folder, "append.docx"), "追加的文档"));
		inOrder(Docx.text(merged), "倚天长剑", "结束", "追加的文档");
	}

	@Test
	public void merger_keeps_both_documents_pictures_and_lists() throws Exception {
		File folder = Files.createTempDirectory("merge").toFile();
		TplWordParser tpl = new TplWordParser();
		File first = new File(folder, "first.docx");
		File second = new File(folder, "second.docx");
		Map<String, Object> data = Map.of("list", new NumbericRenderData(NumbericRenderData.FMT_DECIMAL, List.of(new TextRenderData("甲"), new TextRenderData("乙"))),
				"list2", new NumbericRenderData(NumbericRenderData.FMT_BULLET, List.of(new TextRenderData("丙"))));
		// a.docx holds one picture of the default width 40 and only the list tag; list2 in the
		// shared data is used by b.docx alone.
		tpl.render(Docx.write(new File(folder, "a.docx"), "第一篇", "[picture]", "{{*list}}"), data, first);
		tpl.render(Docx.write(new File(folder, "b.docx"), "第二篇", "[picture30]", "[picture20]", "{{*list}}", "{{*list2}}"), data, second);
		File target = new File(folder, "target.docx");
		PoiWordMerger merger = new PoiWordMerger();
		merger.merge(target, first, second);
		inOrder(Docx.text(target), "第一篇", "甲", "乙", "第二篇", "甲", "乙", "丙");
		// The first document's single picture, then the second's two, so each picture still
		// reaches its own data after the merge.
		assertEquals(Docx.pictures(target), List.of(40, 30, 20));
		try (InputStream is = new FileInputStream(target); XWPFDocument document = new XWPFDocument(is)) {
			// each list keeps a numbering of its own
			assertEquals(document.getParagraphs().stream().map(XWPFParagraph::getNumID).filter(Objects::nonNull).distinct().count(), 3L);
			// the section properties stay last in the body
			XmlCursor cursor = document.getDocument().getBody().newCursor();
			cursor.toLastChild();
			assertEquals(cursor.getName().getLocalPart(), "sectPr");
		}
		// Merging a single source is expected to fail with ZuvException.
		assertThrows(ZuvException.class, () -> merger.merge(target, first));
	}

	@Test
	public void converter_replaces_tags_and_writes_a_rendered_labelled_tag() throws Exception {
		File folder = Files.createTempDirectory("convert").toFile();
		File tpl = Docx.write(new File(folder, "tpl.docx"), "标题：{{title}}", "作者：[author]");
		// and a labelled tag in the header
		try (InputStream is = new FileInputStream(tpl); XWPFDocument document = new XWPFDocument(is)) {
			// The header is added with POI after write, so render must fill the tag there as well
			// as the body tag.
			document.createHeaderFooterPolicy().createHeader(XWPFHeaderFooterPolicy.DEFAULT).createParagraph().createRun().setText("页眉：{{header}}");
			try (OutputStream os = new FileOutputStream(tpl)) {
				document.write(os);
			}
		}
		File docx = new File(folder, "a.docx");
		new TplWordParser().render(tpl, Map.of("title", "项目", "header", "倚天"), docx);
		File pdf = new File(folder, "a.pdf");
		// "[author]" is no render tag; it is replaced during conversion from the map given to
		// convert2pdf.
		new PoiWordConveter(new CjkFonts()).convert2pdf(docx, pdf, Map.of("[author]", "张三"));
		String text = PdfText.of(pdf);
		assertTrue(text.contains("页眉：倚天") && text.contains("标题：项目") && text.contains("作者：张三"), text);
	}
}
