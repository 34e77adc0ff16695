/*
 * TestNG checks that run Zip4jParser on fixed absolute paths, packing a directory into a zip and
 * extracting another archive into a folder. The parser field is replaced before each test method,
 * so each test starts with a new instance.
 */
package cc.zuv.document.support.zip;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class Zip4jParserExecutor {

    private static final Logger log = LoggerFactory.getLogger(Zip4jParserExecutor.class);

    private Zip4jParser parser;

    @BeforeMethod
    public void initial() {
        log.info("[initial]");

        parser = new Zip4jParser();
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

        // The source and target are the same as in the Ant zip check, so both tests write to the
        // same image.zip path.
        File source = new File("/zuv/tmp/image");
        File target = new File("/zuv/tmp/image.zip");
        parser.zip(source, target);
    }

    @Test
    public void unzip() {
        log.info("[unzip]");

        // Extraction goes to test3, a folder that no other check in these classes uses.
        File source = new File("/Users/someuser/Documents/归档.zip");
        File target = new File("/Users/someuser/Documents/test3/");
        parser.unzip(source, target);
    }
}
