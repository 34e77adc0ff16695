/*
 * TestNG tests that drive JxlExcelParser: one writes a .xls file and another reads the same file
 * back. Each cell is handed to a listener that logs it.
 */
package cc.zuv.document.support.excel;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class JxlExcelParserExecutor {
	private static final Logger log = LoggerFactory.getLogger(JxlExcelParserExecutor.class);
	private JxlExcelParser parser;

	@BeforeMethod
	public void initial() {
		log.info("[initial]");
		// @BeforeMethod runs before every test, so each test gets a fresh parser and none share
		// state.
		parser = new JxlExcelParser();
	}

	@AfterMethod
	public void destroy() {
		log.info("[destroy]");
	}
	@Test
	public void test(){
		log.info("[test]");
	}

	@Test
	public void jxl_write() {
		log.info("[jxl_write]");
		File target = new File("/zuv/tmp/office/excel/测试jxl.xls");
		parser.jxl_write(target);
	}

	@Test
	public void jxl_read() {
		log.info("[jxl_read]");
		File source = new File("/zuv/tmp/office/excel/测试jxl.xls");
		// Reads the file jxl_write produces, so jxl_write must have run first. Nothing here
		// enforces that order.
		parser.jxl_read(source, new JxlExcelParser.ReadListener() {
			public void on_read(int row, int col, String value) {
				log.info("{} {} {}", row, col, value);
			}
		});
	}
}
