/*
 * TestNG tests that use PoiExcelParser to write and read spreadsheets in both formats: .xlsx
 * through XSSF types and .xls through HSSF types. The write tests pass a listener that receives
 * the sheet and fills it. The read tests pass a listener that is called with the row, column and
 * value of each cell and logs them. Each read test targets the same path as its matching write
 * test, so reading only finds content once that write has run.
 */
package cc.zuv.document.support.excel;

import java.io.File;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class PoiExcelParserExecutor {
	private static final Logger log = LoggerFactory.getLogger(PoiExcelParserExecutor.class);
	private PoiExcelParser parser;

	@BeforeMethod
	public void initial() {
		log.info("[initial]");
		// A fresh parser is created before each test method, so the tests share no parser state.
		parser = new PoiExcelParser();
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
	public void poi_read() {
		log.info("[poi_read]");
		String path = "/zuv/tmp/office/excel/测试.xlsx";
		File source = new File(path);
		parser.poi_read(source, new PoiExcelParser.ReadListener() {
			public void on_read(int row, int col, String value) {
				log.info("{} {} {}", row, col, value);
			}
		});
	}

	@Test
	public void poi_wirte() {
		log.info("[poi_wirte]");
		String path = "/zuv/tmp/office/excel/测试.xlsx";
		File target = new File(path);
		// The writer creates the sheet under the given name and hands it to on_write. The callback
		// only fills in cells.
		parser.poi_write(target, "第一页", new PoiExcelParser.WriteListener() {
			public void on_write(XSSFSheet sheet) {
				// Row 0 becomes a header with seven text columns, indices 0 to 6.
				XSSFRow row = sheet.createRow(0);
				XSSFCell cell = row.createCell(0);
				cell.setCellValue("用户ID");
				cell = row.createCell(1);
				cell.setCellValue("姓名");
				cell = row.createCell(2);
				cell.setCellValue("手机号");
				cell = row.createCell(3);
				cell.setCellValue("微信");
				cell = row.createCell(4);
				cell.setCellValue("角色");
				cell = row.createCell(5);
				cell.setCellValue("类型");
				cell = row.createCell(6);
				cell.setCellValue("状态");
			}
		});
	}

	@Test
	public void poi_read_xls() {
		log.info("[poi_read_xls]");
		String path = "/zuv/tmp/office/excel/测试.xls";
		File source = new File(path);
		// Uses the HSSF read path because this file is the older binary .xls format.
		parser.poi_read_xls(source, new PoiExcelParser.ReadListener() {
			public void on_read(int row, int col, String value) {
				log.info("{} {} {}", row, col, value);
			}
		});
	}

	@Test
	public void poi_write_xls() {
		log.info("[poi_write_xls]");
		String path = "/zuv/tmp/office/excel/测试.xls";
		File target = new File(path);
		parser.poi_write_xls(target, "第一页", new PoiExcelParser.WriteXLSListener() {
			public void on_write(HSSFSheet sheet) {
				HSSFRow row = sheet.createRow(0);
				// One cell of each value kind: string, boolean, date and double. POI stores a Date
				// as a number, so without a date cell style it shows as a serial number.
				row.createCell(0).setCellValue("赵小明");
				row.createCell(1).setCellValue(false);
				row.createCell(2).setCellValue(new Date());
				row.createCell(3).setCellValue(12.345);
			}
		});
	}

}
