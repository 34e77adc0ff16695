/*
 * TestNG tests that turn HTML into PDF through HtmlConverter, trying both rendering paths once
 * from a file and once from an inline string. The converter is rebuilt before every test from an
 * anonymous FontFactory that maps two font names to TrueType files and names one of them as the
 * default. Each test writes a different PDF name in tplfold, so the four outputs don't overwrite
 * each other.
 */
package cc.zuv.document.html;

import cc.zuv.document.font.FontFactory;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class HtmlConverterExecutor {

    private static final Logger log = LoggerFactory.getLogger(HtmlConverterExecutor.class);

    private HtmlConverter converter;

    /**
     * getFonts builds a new TreeMap on every call, so edits to a returned map never reach later
     * calls, and the keys come back sorted by font name.
     */
    FontFactory fontFactory = new FontFactory() {
        private String basefontname = "SimSun";
        private String basefontpath = "/Users/devuser/Downloads/21.字体资源/SimSun.ttf";

        @Override
        public Map<String, String> getFonts() {
            return new TreeMap<String, String>() {
                private static final long serialVersionUID = -5309155298894589125L;
                {
                    put(basefontname, basefontpath);
                    put("SimHei", "/Users/devuser/Downloads/21.字体资源/SimHei.ttf");
                }
            };
        }

        // This returns the same path that getFonts stores under basefontname, so the default font
        // is always one of the mapped fonts.
        @Override
        public String getDefaultFontPath() {
            return basefontpath;
        }
    };

    @BeforeMethod
    public void initial() {
        log.info("[initial]");
        converter = new HtmlConverter(fontFactory);
    }

    @AfterMethod
    public void destroy() {
        log.info("[destroy]");
    }

    @Test
    public void test() {
        log.info("[test]");
    }

    private String tplfold = "/zuv/tmp/freemarker";

    @Test
    public void itext_html2pdf_file() {
        log.info("[itext_html2pdf_file]");
        File source = new File(tplfold + "/template.html");
        File target = new File(tplfold + "/test21.pdf");
        converter.itext_html2pdf(source, target);
    }

    @Test
    public void itext_html2pdf_string() {
        log.info("[itext_html2pdf_string]");
        // The CSS font-family SimSun matches a key registered by the FontFactory above. The markup
        // is written as well-formed XHTML, with a self-closing meta, hr and img.
        String html = "<!DOCTYPE html>\n"
            + "<html lang=\"zh\" xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta charset=\"UTF-8\"/>"
            + "<style> body { font-family: SimSun; } </style>"
            + "</head><body>"
            + "<h2>无边落木萧萧下</h2><hr/><p>不尽长江滚滚来</p><p><img src='mei1.jpg'/></p>"
            + "</body></html>";
        File target = new File(tplfold + "/test22.pdf");
        converter.itext_html2pdf(html, target);
    }

    @Test
    public void xhtmlrender_html2pdf_file() {
        log.info("[xhtmlrender_html2pdf_file]");
        File source = new File(tplfold + "/template.html");
        File target = new File(tplfold + "/test31.pdf");
        converter.xhtmlrender_html2pdf(source, target);
    }

    @Test
    public void xhtmlrender_html2pdf_string() {
        log.info("[xhtmlrender_html2pdf_string]");
        String html = "<!DOCTYPE html>\n"
            + "<html lang=\"zh\" xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta charset=\"UTF-8\"/>"
            + "<style> body { font-family: SimSun; } </style>"
            + "</head><body>"
            + "<h2>无边落木萧萧下</h2><hr/><p>不尽长江滚滚来</p><p><img src='mei1.jpg'/></p>"
            + "</body></html>";
        File target = new File(tplfold + "/test32.pdf");
        // Unlike the iText string test, this overload takes the tplfold folder in addition to the
        // HTML, whose image refers to mei1.jpg by a relative path.
        converter.xhtmlrender_html2pdf(html, new File(tplfold), target);
    }

}
