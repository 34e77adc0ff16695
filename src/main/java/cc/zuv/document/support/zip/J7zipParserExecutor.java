/*
 * TestNG check that hands a RAR archive at a fixed absolute path to J7zipParser for extraction
 * into a folder. A new parser is created before each test method, and the hooks otherwise only
 * log.
 */
package cc.zuv.document.support.zip;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class J7zipParserExecutor {

    private static final Logger log = LoggerFactory.getLogger(J7zipParserExecutor.class);

    private J7zipParser parser;

    @BeforeMethod
    public void initial() {
        log.info("[initial]");

        parser = new J7zipParser();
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
    public void unzip() {
        log.info("[unzip]");

        // The archive must already exist at this path, because the test has no fallback when it is
        // absent.
        File source = new File("/Users/someuser/Documents/2.rar");
        File target = new File("/Users/someuser/Documents/test1/");
        parser.unzip(source, target);
    }
}
