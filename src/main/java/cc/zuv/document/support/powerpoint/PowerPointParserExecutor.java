/*
 * Exercises PowerPointParser under TestNG. A new parser is built before every test. poi_write
 * writes a presentation to a fixed path, and poi_read reads that same path back and logs the page,
 * title and content of each on_read callback.
 */
package cc.zuv.document.support.powerpoint;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class PowerPointParserExecutor {
	private static final Logger log = LoggerFactory.getLogger(PowerPointParserExecutor.class);

	private PowerPointParser parser;

	@BeforeMethod
	public void initial() {
		log.info("[initial]");
		parser = new PowerPointParser();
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
	public void poi_write() {
		log.info("[poi_write]");
		File target = new File("/zuv/tmp/office/test.ppt");
		parser.poi_write(target);
	}

	@Test
	public void poi_read() {
		log.info("[poi_read]");

		// Reads the file that poi_write creates. TestNG sets no order between the two tests, so
		// poi_write must already have run once.
		File source = new File("/zuv/tmp/office/test.ppt");
		parser.poi_read(source, new PowerPointParser.ReadListener() {

			@Override
			public void on_read(int page, String title, String content) {
				log.info("{} {} {}", page, title, content);
			}
		});
	}

}
