/*
 * TestNG checks that drive AntParser against fixed absolute paths: one packs a directory into a
 * zip archive, the other extracts an archive into a folder. A new parser is built before each test
 * method, so the tests share no parser state.
 */
package cc.zuv.document.support.zip;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class AntParserExecutor {

    private static final Logger log = LoggerFactory.getLogger(AntParserExecutor.class);

    private AntParser parser;

    @BeforeMethod
    public void initial() {
        log.info("[initial]");

        parser = new AntParser();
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
    public void zip() {
        log.info("[zip]");

        // These paths must already exist on the machine running the test, because nothing here
        // creates them.
        File source = new File("/zuv/tmp/image");
        File target = new File("/zuv/tmp/image.zip");
        parser.zip(source, target);
    }

    @Test
    public void unzip() {
        log.info("[unzip]");

        // The archive name contains non-ASCII characters, so the file system has to resolve that
        // name exactly as written.
        File source = new File("/Users/someuser/Documents/党支部制度.zip");
        File target = new File("/Users/someuser/Documents/test1/");
        parser.unzip(source, target);
    }
}
