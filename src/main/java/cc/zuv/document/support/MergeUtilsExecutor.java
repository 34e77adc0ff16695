/*
 * Builds combined documents from a fixed list of Word and PDF sources using the project's PDF and
 * Word helpers. merge_pdf renders a cover from a Word template for each source and converts .docx
 * bodies to PDF, while PDF bodies pass through. It then renders a contents page and concatenates
 * everything into target.pdf. merge_word renders each source into a Word file, turning PDFs into
 * page images first, and merges those files. It then wraps the result in the menu template and
 * also exports it to PDF. Output goes to a folder under basepath keyed by DateUtils.renderDateKey,
 * and fresh helpers are built before every test.
 */
package cc.zuv.document.support;

import cc.zuv.document.font.FontFactory;
import cc.zuv.document.support.pdf.PdfConverter;
import cc.zuv.document.support.pdf.PdfMerger;
import cc.zuv.document.support.word.PoiWordConveter;
import cc.zuv.document.support.word.PoiWordMerger;
import cc.zuv.document.support.word.TplWordParser;
import cc.zuv.ios.Resourcer;
import cc.zuv.lang.StringUtils;
import cc.zuv.utility.DateUtils;

import com.deepoove.poi.data.DocxRenderData;
import com.deepoove.poi.data.HyperLinkTextRenderData;
import com.deepoove.poi.data.NumbericRenderData;
import com.deepoove.poi.data.PictureRenderData;
import com.deepoove.poi.data.TextRenderData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.xmlbeans.XmlException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class MergeUtilsExecutor {

	private static final Logger log = LoggerFactory.getLogger(MergeUtilsExecutor.class);

	private PdfConverter pdfconverter;

	private PdfMerger pdfmerger;

	private TplWordParser tplwordparser;

	private PoiWordMerger poiwordmerger;

	private PoiWordConveter poiwordconveter;

	/**
	 * Maps font names to TTF paths for the Word-to-PDF converter. getFonts builds a new sorted
	 * TreeMap on each call, and the default path is one of the mapped files.
	 */
	FontFactory fontFactory = new FontFactory() {
		@Override
		public Map<String, String> getFonts() {
			return new TreeMap<String, String>() {
				// The anonymous TreeMap subclass is Serializable, so it declares its own
				// serialVersionUID.
				private static final long serialVersionUID = -5309155298894589125L;

				{
					put("楷体", "/work/tmp/字体/楷体.ttf");
					put("宋体", "/work/tmp/字体/宋体.ttf");
					put("黑体", "/work/tmp/字体/黑体.ttf");
					put("仿宋", "/work/tmp/字体/仿宋.ttf");
					put("微软雅黑", "/work/tmp/字体/微软雅黑.ttf");
					put("方正静蕾简体", "/work/tmp/字体/方正静蕾简体.ttf");
				}
			};
		}

		@Override
		public String getDefaultFontPath() {
			return "/work/tmp/字体/微软雅黑.ttf";
		}
	};

	@BeforeMethod
	public void initial() {
		log.info("[initial]");
		pdfconverter = new PdfConverter();
		pdfmerger = new PdfMerger();
		tplwordparser = new TplWordParser();
		poiwordmerger = new PoiWordMerger();
		// Of all the helpers, only the Word-to-PDF converter receives the font mapping.
		poiwordconveter = new PoiWordConveter(fontFactory);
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
	 * This is the root for inputs (data/), templates (tpl/) and output (out/). It ends in a slash
	 * because every path is built by string concatenation.
	 */
	String basepath = "/work/tmp/office/wordtpl/";

	@Test
	public void merge_pdf() throws IOException {
		// Runs that yield the same date key write into the same folder and overwrite files of the
		// same name.
		String outpath = basepath + "out/" + DateUtils.renderDateKey() + "/";
		Resourcer.mkdir_folder(new File(outpath));
		File[] sources = new File[] { new File(basepath + "data/致用户的一封信.docx"), new File(basepath + "data/幼儿教育交互设计.pdf"), new File(basepath + "data/中国古代神话体系.docx") };
		String tpl_face = basepath + "tpl/h_page_face.docx";
		String tpl_menu = basepath + "tpl/h_page_menu.docx";
		List<File> merges = new ArrayList<>();
		for (int i = 0; i < sources.length; i++) {
			File source = sources[i];
			String filename = source.getName();
			String filepre = StringUtils.getFilePre(filename);
			// The true flag returns the extension with its dot, which is why it is compared below
			// against ".docx".
			String fileext = StringUtils.getFileExt(filename, true);
			String tofilename = filepre + ".pdf";
			String facefilename = filepre + "-face.pdf";
			File tofile = new File(outpath + tofilename);
			File facefile = new File(outpath + facefilename);
			log.info("filename {}, tofilepath {}, facefilepath {}", filename, tofile.getPath(), facefile.getPath());
			/**
			 * 文章封面
			 */
			Map<String, String> map = new HashMap<>();
			// Keys carry their braces because this convert2pdf overload takes literal placeholder
			// text. Every field except the title is set to an empty string.
			map.put("{{title}}", filepre);
			map.put("{{content}}", "");
			map.put("{{header}}", "");
			map.put("{{+templates}}", "");
			poiwordconveter.convert2pdf(new File(tpl_face), facefile, map);
			// The cover is added before its body, so merges alternates cover, body for each source
			// in source order.
			merges.add(facefile);
			/**
			 * 文章正文
			 */
			if (".docx".equalsIgnoreCase(fileext)) {
				poiwordconveter.convert2pdf(source, tofile);
				merges.add(tofile);
			} else {
				// Non-.docx sources, such as the PDF here, enter the merge unconverted.
				merges.add(source);
			}
		}
		/**
		 * 目录页
		 */
		Map<String, Object> data = new TreeMap<>();
		data.put("header", "精品文档 板凳出品");
		data.put("title", "合并文档-" + DateUtils.curstamp());
		data.put("author", new TextRenderData("000000", "Sample Author"));
		data.put("introduce", new TextRenderData("很不错的东东。值得推荐。"));
		data.put("link", new HyperLinkTextRenderData("sample.example.", "http://www.sample.example"));
		List<TextRenderData> features = new ArrayList<>();
		for (File source : sources) {
			features.add(new TextRenderData(source.getName()));
		}
		// This is a decimal-numbered list of the source file names, in source order, for the
		// contents page.
		data.put("list", new NumbericRenderData(NumbericRenderData.FMT_DECIMAL, features));
		data.put("{{+templates}}", "");
		File menufiledocx = new File(outpath + "menu.docx");
		File menufilepdf = new File(outpath + "menu.pdf");
		// The menu is rendered to .docx first, because the conversion on the next line takes a
		// Word file.
		tplwordparser.render(new File(tpl_menu), data, menufiledocx);
		poiwordconveter.convert2pdf(menufiledocx, menufilepdf);
		/**
		 * 合并
		 */
		File target = new File(outpath + "target.pdf");
		// The array is one slot larger than merges so the contents page comes first. With three
		// sources, merges holds six files, giving seven PDFs: menu, cover1, body1, cover2, body2,
		// cover3, body3.
		File[] pdfsources = new File[merges.size() + 1];
		pdfsources[0] = menufilepdf;
		for (int i = 1; i < pdfsources.length; i++) {
			pdfsources[i] = merges.get(i - 1);
		}
		pdfmerger.merge(target, pdfsources);
	}

	@Test
	public void merge_word() throws InvalidFormatException, XmlException, IOException {
		log.info("[merge_word]");
		String outpath = basepath + "out/" + DateUtils.renderDateKey() + "/";
		Resourcer.mkdir_folder(new File(outpath));
		File target = new File(outpath + "out-target.docx");
		File[] sources = new File[] { new File(basepath + "data/致用户的一封信.docx"), new File(basepath + "data/幼儿教育交互设计.pdf"), new File(basepath + "data/中国古代神话体系.docx") };
		File[] merges = new File[sources.length];
		for (int i = 0; i < sources.length; i++) {
			File source = sources[i];
			String filename = source.getName();
			String filepre = StringUtils.getFilePre(filename);
			String fileext = StringUtils.getFileExt(filename, true);
			// A PDF source becomes a .docx named after its stem, while a Word source keeps its own
			// file name in the output folder.
			String tofilename = ".pdf".equalsIgnoreCase(fileext) ? filepre + ".docx" : filename;
			File tofile = new File(outpath + tofilename);
			log.info("filename {}, tofilename {}, tofilepath {}", filename, tofilename, tofile.getPath());
			if (".pdf".equalsIgnoreCase(fileext)) {
				String pdfimgfolder = outpath + filepre;
				Resourcer.mkdir_folder(new File(pdfimgfolder));
				// The returned count bounds the loop below, which rebuilds each image path from
				// filepre plus getExt(j). Those names must therefore match what pdfbox_2image
				// writes into pdfimgfolder.
				int count = pdfconverter.pdfbox_2image(source, new File(pdfimgfolder), 1.0f);
				List<TplWordDocContent> fragments = new ArrayList<>();
				for (int j = 0; j < count; j++) {
					String imagepath = pdfimgfolder + "/" + filepre + pdfconverter.getExt(j);
					// Each page image is given size 560 by 240 through PictureRenderData. The
					// first two constructor arguments are null.
					TplWordDocContent fragimage = new TplWordDocContent(null, null, new PictureRenderData(560, 240, imagepath));
					fragments.add(fragimage);
				}
				Map<String, Object> data = new TreeMap<>();
				data.put("title", filepre);
				String tpl_item = basepath + "tpl/h_page_item.docx";
				// The item template is rendered once per fragment, one page image each, and fills
				// the face template's templates slot.
				data.put("templates", new DocxRenderData(new File(tpl_item), fragments));// 動態處理
				String tpl_menu = basepath + "tpl/h_page_face.docx";
				tplwordparser.render(new File(tpl_menu), data, tofile);
			} else {
				Map<String, Object> data = new TreeMap<>();
				data.put("title", filepre);
				// A Word source is embedded whole as the templates content, with no per-item data.
				data.put("templates", new DocxRenderData(source));// 靜態處理
				String tpl_menu = basepath + "tpl/h_page_face.docx";
				tplwordparser.render(new File(tpl_menu), data, tofile);
			}
			// Indexing by i keeps merges in source order, so the merged document follows that
			// order.
			merges[i] = tofile;
		}
		File mergefile = new File(outpath + "out-merge.docx");
		poiwordmerger.merge(mergefile, merges);
		Map<String, Object> data = new TreeMap<>();
		data.put("header", "精品文档 板凳出品");
		data.put("title", "合并文档-" + DateUtils.curstamp());
		data.put("author", new TextRenderData("000000", "Sample Author"));
		data.put("introduce", new TextRenderData("很不错的东东。值得推荐。"));
		data.put("link", new HyperLinkTextRenderData("sample.example.", "http://www.sample.example"));
		List<TextRenderData> features = new ArrayList<>();
		for (File source : sources) {
			features.add(new TextRenderData(source.getName()));
		}
		data.put("list", new NumbericRenderData(NumbericRenderData.FMT_DECIMAL, features));
		// The merged document fills the menu template's templates slot, so the contents fields
		// come before every source page in target.
		data.put("templates", new DocxRenderData(mergefile));// 靜態處理
		String tpl_menu = basepath + "tpl/h_page_menu.docx";
		tplwordparser.render(new File(tpl_menu), data, target);
		// The PDF name appends .pdf to the full path, which gives out-target.docx.pdf.
		poiwordconveter.convert2pdf(target, new File(target.getPath() + ".pdf"));
	}
}
