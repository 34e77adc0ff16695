/*
 * TestNG tests that render one FreeMarker template with a two-entry map, once to a string and once
 * to a file. @BeforeMethod builds a fresh FreeMarkerParser on tplfold before every test, so no
 * parser state carries from one test to the next.
 */
package cc.zuv.document.freemarker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class FreeMarkerParserExecutor {

    private static final Logger log = LoggerFactory.getLogger(FreeMarkerParserExecutor.class);

    private FreeMarkerParser parser;
    private String tplfold = "/zuv/tmp/freemarker";

    @BeforeMethod
    public void initial() {
        log.info("[initial]");
        parser = new FreeMarkerParser(tplfold);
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
    public void render_string() {
        log.info("[render_string]");
        Map<String, Object> data = new HashMap<>();
        data.put("title", "测试标题");
        data.put("content", "不错哦");
        // Only the template name is given here; the folder it is looked up in is the one the
        // parser was built with.
        String result = parser.render("template.ftl", data);
        log.info("result {}", result);
    }

    @Test
    public void render_file() {
        log.info("[render_file]");
        Map<String, Object> data = new HashMap<>();
        data.put("title", "测试标题");
        data.put("content", "不错哦");
        // The output file is written into the same folder the parser reads templates from, next to
        // template.ftl.
        File target = new File(tplfold + "/template.html");
        boolean result = parser.render("template.ftl", data, target);
        log.info("result {}", result);
    }

}
