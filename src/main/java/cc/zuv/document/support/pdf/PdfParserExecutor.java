/*
 * Drives PdfParser's create, text-reading, page-removal and iText-create methods against fixed
 * files. The parser is given a FontFactory that maps font names to local TrueType paths. A new
 * parser is built from that factory before each test.
 */
package cc.zuv.document.support.pdf;

import cc.zuv.document.font.FontFactory;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class PdfParserExecutor {
	private static final Logger log = LoggerFactory.getLogger(PdfParserExecutor.class);
	private PdfParser parser;

	FontFactory fontFactory = new FontFactory() {
		@Override
		public Map<String, String> getFonts() {
			// Double-brace initialization creates an anonymous TreeMap subclass, which is why it
			// has a serialVersionUID; the TreeMap keeps the font names sorted.
			return new TreeMap<String, String>() {
				private static final long serialVersionUID = -5309155298894589125L;
				{
					put("楷体", "/zuv/tmp/字体/楷体.ttf");
					put("宋体", "/zuv/tmp/字体/宋体.ttf");
					put("黑体", "/zuv/tmp/字体/黑体.ttf");
					put("仿宋", "/zuv/tmp/字体/仿宋.ttf");
					put("微软雅黑", "/zuv/tmp/字体/微软雅黑.ttf");
					put("方正静蕾简体", "/zuv/tmp/字体/方正静蕾简体.ttf");
				}
			};
		}

		// Returns the same file as the last entry mapped above.
		public String getDefaultFontPath() {
			return "/zuv/tmp/字体/方正静蕾简体.ttf";
		};
	};

	@BeforeMethod
	public void initial() {
		log.info("[initial]");
		this.parser = new PdfParser(fontFactory);
	}

	@AfterMethod
	public void destroy() {
		log.info("[destroy]");
	}

	@Test
	public void test() {
		log.info("[test]");
	}

	@Test
	public void pdfbox_create() {
		log.info("[pdfbox_create]");
		File target = new File("/zuv/tmp/office/pdfbox_test.pdf");
		parser.pdfbox_create(target);
	}

	@Test
	public void pdfbox_readcontent() {
		log.info("[pdfbox_readcontent]");

		File source1 = new File("/zuv/tmp/office/日期.pdf");
		// The two calls pass different int pairs, 0, 0 and 1, 2, and the text each returns is only
		// logged.
		String content1 = parser.pdfbox_readcontent(source1, 0, 0);
		log.info("content {}", content1);

		File source2 = new File("/zuv/tmp/office/中国古代神话体系.pdf");
		String content2 = parser.pdfbox_readcontent(source2, 1, 2);
		log.info("content {}", content2);
	}

	@Test
	public void pdfbox_removepage() {
		log.info("[pdfbox_removepage]");
		// Reads the file that pdfbox_create writes, so that test must already have run for this
		// one to find its source.
		File source = new File("/zuv/tmp/office/pdfbox_test.pdf");
		File target = new File("/zuv/tmp/office/pdfbox_test1.pdf");
		parser.pdfbox_removepage(source, target, 0);
	}

	@Test
	public void itext_create() {
		log.info("[itext_create]");
		File target = new File("/zuv/tmp/office/itext_test.pdf");
		parser.itext_create(target);
	}

}
