/*
 * Runs PoiWordConveter conversions of Word documents to PDF with a fixed set of fonts. Before each
 * test a new converter is built around the fontFactory field, which maps font names to TrueType
 * file paths and names a default font. convert2pdf converts a rendered document as it is, while
 * convert2pdftpl also passes placeholder replacements.
 */
package cc.zuv.document.support.word;

import cc.zuv.document.font.FontFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class PoiWordConverterExecutor {
	private static final Logger log = LoggerFactory.getLogger(PoiWordConverterExecutor.class);

	private PoiWordConveter conveter;
	/**
	 * getFonts builds a new sorted map on every call and fills it through an instance initializer.
	 * The font paths are absolute and specific to one machine.
	 */
	FontFactory fontFactory=new FontFactory() {
		@Override public Map<String, String> getFonts() {
			return new TreeMap<String, String>() {
				// TreeMap is Serializable, so this anonymous subclass declares its own
				// serialization id.
				private static final long serialVersionUID = -5309155298894589125L;
				{
					put("楷体", "/Users/someuser/Downloads/21.字体资源/楷体.ttf");
					put("宋体", "/Users/someuser/Downloads/21.字体资源/宋体.ttf");
					put("黑体", "/Users/someuser/Downloads/21.字体资源/黑体.ttf");
					put("仿宋", "/Users/someuser/Downloads/21.字体资源/仿宋.ttf");
					put("微软雅黑", "/Users/someuser/Downloads/21.字体资源/微软雅黑.ttf");
					put("方正静蕾简体", "/Users/someuser/Downloads/21.字体资源/方正静蕾简体.ttf");
				}
			};
		}
		@Override public String getDefaultFontPath() {
			return "/Users/someuser/Downloads/21.字体资源/微软雅黑.ttf";
		}
	};

	@BeforeMethod
	public void initial() {
		log.info("[initial]");
		conveter = new PoiWordConveter(fontFactory);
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
	public void convert2pdf() {
		log.info("[convert2pdf]");
		// The source is the output of TplWordParserExecutor.render, so that test must have run
		// first.
		File source = new File("/zuv/tmp/office/wordtpl/out/test.docx");
		File target = new File("/zuv/tmp/office/wordtpl/out/test.pdf");
		conveter.convert2pdf(source, target);
	}

	@Test
	public void convert2pdftpl() {
		log.info("[convert2pdftpl]");
		File source = new File("/zuv/tmp/office/wordtpl/tpl/page_item.docx");
		File target = new File("/zuv/tmp/office/page_item.pdf");
		
		Map<String, String> map = new HashMap<>();
		// The key keeps its double braces, so it is the literal placeholder text rather than a
		// bare tag name.
		map.put("{{title}}", "项目");
		conveter.convert2pdf(source, target, map);
	}

}
