/*
 * Renders Word templates with the poi-tl library through TplWordParser, and merges documents. Each
 * render test builds a map from tag to value and passes it to parser.render with a template and an
 * output path. Together the tests cover plain and styled text, links, pictures, tables, numbered
 * lists and nested sub-documents. Outputs feed other tests: out/test.docx is converted to PDF by
 * PoiWordConverterExecutor, out-tpl-1 and out-tpl-2 are merged by PoiWordMergerExecutor, and
 * out-tpl-1 is also the source for merge here. TestNG sets no order across these tests, so the
 * render tests must run before the tests that use their output.
 */
package cc.zuv.document.support.word;

import cc.zuv.document.support.TplWordDocContent;

import com.deepoove.poi.data.DocxRenderData;
import com.deepoove.poi.data.HyperLinkTextRenderData;
import com.deepoove.poi.data.MiniTableRenderData;
import com.deepoove.poi.data.NumbericRenderData;
import com.deepoove.poi.data.PictureRenderData;
import com.deepoove.poi.data.RowRenderData;
import com.deepoove.poi.data.TextRenderData;
import com.deepoove.poi.data.style.Style;
import com.deepoove.poi.util.BytePictureUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class TplWordParserExecutor {
	private static final Logger log = LoggerFactory.getLogger(TplWordParserExecutor.class);

	private TplWordParser parser;

	@BeforeMethod
	public void initial() {
		log.info("[initial]");
		parser  = new TplWordParser();
	}

	@AfterMethod
	public void destroy() {
		log.info("[destroy]");
	}

	@Test
	public void test() {
		log.info("[test]");
	}

	/**
	 * Base folder: templates sit under tpl, inputs under data and results under out.
	 */
	String basepath = "/zuv/tmp/office/wordtpl/";

	@Test
	public void render() {
		log.info("[render]");
		// 渲染数据模型构建
		Map<String, Object> data = new TreeMap<>();
		// Plain string values fill text tags with default styling. poi-tl matches each key against
		// a tag name in the template.
		data.put("header", "倚天长剑");
		data.put("title", "测试");
		data.put("content", "很不错的东东\r\n值得推荐\r\n值得推荐\r\n值得推荐");

		// The same values are bound again under non-ASCII tag names, so templates that use either
		// naming are filled.
		data.put("标题", "测试");
		data.put("内容", "很不错的东东\r\n值得推荐\r\n值得推荐\r\n值得推荐");

		String imagepath = basepath + "data/image.jpg";
		// A picture given by its path, with the two numbers passed as width and height.
		data.put("image", new PictureRenderData(260, 180, imagepath));

		// The same image loaded as bytes. With no file name to go on, the byte form takes its type
		// suffix as an explicit argument.
		byte[] localByteArray = BytePictureUtils.getLocalByteArray(new File(imagepath));
		data.put("图片", new PictureRenderData(260, 180, ".png", localByteArray));

		String tpl_menu = basepath + "tpl/test.docx";

		// 渲染文档
		parser.render(new File(tpl_menu), data, new File(basepath + "out/test.docx"));

	}

	@Test
	public void render1() {
		log.info("[render1]");
		// 渲染数据模型构建
		Map<String, Object> data = new TreeMap<>();
		// This one style object colours and enlarges only the introduce text. Other text values
		// keep their own styles or the defaults.
		Style style = new Style();
		style.setColor("53f7f3");
		style.setFontSize(20);

		data.put("header", "精品文档 板凳出品");
		data.put("title", "测试");

		data.put("author", new TextRenderData("000000", "Sample Author"));
		data.put("introduce", new TextRenderData("很不错的东东\r\n值得推荐\r\n值得推荐\r\n值得推荐", style));
		// The text shown comes first, then the link target.
		data.put("link", new HyperLinkTextRenderData("http://www.sample.example.", "http://www.sample.example"));

		String imagepath = basepath + "data/image.jpg";
		data.put("localPicture", new PictureRenderData(260, 180, imagepath));

		byte[] localByteArray = BytePictureUtils.getLocalByteArray(new File(imagepath));
		data.put("bytePicture", new PictureRenderData(260, 180, ".png", localByteArray));

		// The header row uses TextRenderData to give each column title its own colour, while the
		// body rows are built from plain strings.
		RowRenderData header = RowRenderData.build(new TextRenderData[] {
				new TextRenderData("ff3366", "姓名"),
				new TextRenderData("993366", "学历") });
		RowRenderData row0 = RowRenderData.build(new String[] { "张三", "研究生" });
		RowRenderData row1 = RowRenderData.build(new String[] { "李四", "博士" });
		RowRenderData row2 = RowRenderData.build(new String[] { "王五", "博士后" });
		RowRenderData row3 = RowRenderData.build(new String[] { "钱麻子", "教授" });
		// A table of two columns: one header row plus four body rows.
		data.put("table", new MiniTableRenderData(header, Arrays.asList(row0, row1, row2, row3)));

		List<TextRenderData> features = new ArrayList<>();
		features.add(new TextRenderData("春"));
		features.add(new TextRenderData("夏"));
		features.add(new TextRenderData("秋"));
		features.add(new TextRenderData("冬"));
		// FMT_DECIMAL numbers the four items 1 to 4.
		data.put("list", new NumbericRenderData(NumbericRenderData.FMT_DECIMAL, features));

		// Six entries: two text entries with title and content, two picture entries whose content
		// argument is null, and two entries built from title and content.
		List<TplWordDocContent> fragments = new ArrayList<>();

		TplWordDocContent fragdata1 = new TplWordDocContent();
		fragdata1.setTitle("经常抱怨的自己");
		fragdata1.setContent(
				"每个人生活得都不容易，经常向别人抱怨的人，说白了就是把对方当做“垃圾场”，你一股脑地将自己的埋怨与不满倒给别人，自己倒是爽了，你有考虑过对方的感受吗？对方的脸上可能一笑了之，但是心里可能有一万只草泥马奔腾而过。");
		fragments.add(fragdata1);

		TplWordDocContent fragdata2 = new TplWordDocContent();
		fragdata2.setTitle("拖拖拉拉的自己");
		fragdata2.setContent(
				"能够今天做完的事情，不要拖到明天，你的事情没有任何人有义务去帮你做；不要做“宅男”、不要当“宅女”，放假的日子约上三五好友出去转转；经常动手做家务，既能分担伴侣的负担，又有一个干净舒适的环境何乐而不为呢？");
		fragments.add(fragdata2);

		PictureRenderData image1 = new PictureRenderData(560, 240, imagepath);
		TplWordDocContent fragimage1 = new TplWordDocContent("图片1", null, image1);
		fragments.add(fragimage1);

		PictureRenderData image2 = new PictureRenderData(560, 240, imagepath);
		TplWordDocContent fragimage2 = new TplWordDocContent("图片2", null, image2);
		fragments.add(fragimage2);

		TplWordDocContent fragtext1 = new TplWordDocContent("文本1", "很长的内容");
		fragments.add(fragtext1);
		TplWordDocContent fragtext2 = new TplWordDocContent("文本2", "很长的内容");
		fragments.add(fragtext2);

		String tpl_item = basepath + "tpl/page_item.docx";
		// poi-tl renders page_item.docx once for each fragment and inserts all six copies where
		// the templates tag sits in the menu template.
		data.put("templates", new DocxRenderData(new File(tpl_item), fragments));

		String tpl_menu = basepath + "tpl/page_menu.docx";

		// 渲染文档
		parser.render(new File(tpl_menu), data, new File(basepath + "out/out-tpl-1.docx"));
	}

	@Test
	public void render2() {
		log.info("[render2]");
		// 渲染数据模型构建
		Map<String, Object> data = new TreeMap<>();

		data.put("title", "合并文档");
		String tpl_item = basepath + "data/级类评估验收标准.docx";
		// With no data list, the document is inserted once as it stands.
		data.put("templates", new DocxRenderData(new File(tpl_item)));
		String tpl_menu = basepath + "tpl/page_face.docx";
		// 渲染文档
		parser.render(new File(tpl_menu), data, new File(basepath + "out/out-tpl-2.docx"));
	}

	@Test
	public void render3() {
		log.info("[render3]");
		// 渲染数据模型构建
		Map<String, Object> data = new TreeMap<>();

		data.put("header", "精品文档 板凳出品");
		data.put("title", "测试");

		data.put("author", new TextRenderData("000000", "Sample Author"));
		// Unlike in render1, this text has no style and begins with a line break, so it starts on
		// a new line.
		data.put("introduce", new TextRenderData("\r\n很不错的东东\r\n值得推荐\r\n值得推荐\r\n值得推荐"));
		data.put("link", new HyperLinkTextRenderData("sample.example.", "http://www.sample.example"));

		String imagepath = basepath + "data/image.jpg";
		data.put("localPicture", new PictureRenderData(260, 180, imagepath));

		byte[] localByteArray = BytePictureUtils.getLocalByteArray(new File(imagepath));
		data.put("bytePicture", new PictureRenderData(260, 180, ".png", localByteArray));

		RowRenderData header = RowRenderData.build(new TextRenderData[] {
				new TextRenderData("ff3366", "姓名"),
				new TextRenderData("993366", "学历") });
		RowRenderData row0 = RowRenderData.build(new String[] { "张三", "研究生" });
		RowRenderData row1 = RowRenderData.build(new String[] { "李四", "博士" });
		RowRenderData row2 = RowRenderData.build(new String[] { "王五", "博士后" });
		RowRenderData row3 = RowRenderData.build(new String[] { "钱麻子", "教授" });
		data.put("table", new MiniTableRenderData(header, Arrays.asList(row0, row1, row2, row3)));

		List<TextRenderData> features = new ArrayList<>();
		features.add(new TextRenderData("春"));
		features.add(new TextRenderData("夏"));
		features.add(new TextRenderData("秋"));
		features.add(new TextRenderData("冬"));
		data.put("list", new NumbericRenderData(NumbericRenderData.FMT_DECIMAL, features));

		String tpl_item = basepath + "data/级类评估验收标准.docx";
		// Here templates takes a whole document with no data, as in render2, instead of the
		// repeated fragments of render1.
		data.put("templates", new DocxRenderData(new File(tpl_item)));
		String tpl_menu = basepath + "tpl/page_menu.docx";
		// 渲染文档
		parser.render(new File(tpl_menu), data, new File(basepath + "out/out-tpl-3.docx"));
	}

	@Test
	public void merge(){
		log.info("[merge]");
		// Passes the target, the output of render1 and a data document to parser.merge, in that
		// order. render1 must already have produced out-tpl-1.docx.
		File target = new File(basepath + "out/merge_out.docx");
		File source = new File(basepath + "out/out-tpl-1.docx");
		File append =  new File(basepath + "data/中国古代神话体系.docx");
		parser.merge(target,source,append);
	}

}
