/*
 * TestNG check that passes a RAR archive at a fixed absolute path to JUnrarParser for extraction
 * into a folder. A new parser is built before every test method.
 */
package cc.zuv.document.support.zip;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class JUnrarParserExecutor {

    private static final Logger log = LoggerFactory.getLogger(JUnrarParserExecutor.class);

    private JUnrarParser parser;

    @BeforeMethod
    public void initial() {
        log.info("[initial]");

        parser = new JUnrarParser();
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

        // Output goes to test0, a folder that no other check in these classes writes to.
        File source = new File("/Users/someuser/Documents/rar5-5.rar");
        File target = new File("/Users/someuser/Documents/test0/");
        parser.unzip(source, target);
    }
}
