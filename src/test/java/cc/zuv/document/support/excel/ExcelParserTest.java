/*
 * Round-trips cells through JxlExcelParser and PoiExcelParser. Each writes a workbook to a temp
 * file and reads it back through a callback that receives the row, the column and the cell text.
 * The JXL test relies on the parser's own fixed content. The POI tests fill sheets through a
 * lambda, in both .xlsx and .xls form, including boolean, date and decimal cells.
 */
package cc.zuv.document.support.excel;

import static org.testng.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.testng.annotations.Test;

public class ExcelParserTest {

	@Test
	public void jxl_reads_back_every_cell_it_wrote() throws IOException {
		File file = File.createTempFile("jxl", ".xls");
		JxlExcelParser parser = new JxlExcelParser();
		parser.jxl_write(file);
		List<String> cells = new ArrayList<>();
		parser.jxl_read(file, (row, col, value) -> cells.add(row + "," + col + "=" + value));
		// Twelve cells, with cell 1 at 0,1 and the last at 3,2, fit four rows of three columns
		// read row by row.
		assertEquals(cells.size(), 12);
		assertEquals(cells.get(1), "0,1=姓名");
		assertEquals(cells.get(11), "3,2=13300000003");
	}

	@Test
	public void poi_reads_back_xlsx_and_xls_cells_as_text() throws Exception {
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2010-01-02 08:30:00");
		PoiExcelParser parser = new PoiExcelParser();
		File xlsx = File.createTempFile("poi", ".xlsx");
		parser.poi_write(xlsx, "第一页", sheet -> {
			sheet.createRow(0).createCell(0).setCellValue("用户ID");
			sheet.getRow(0).createCell(1).setCellValue("姓名");
			// The numeric 12 reads back as "12", not "12.0".
			sheet.createRow(1).createCell(0).setCellValue(12);
		});
		List<String> cells = new ArrayList<>();
		parser.poi_read(xlsx, (row, col, value) -> cells.add(row + "," + col + "=" + value));
		assertEquals(cells, List.of("0,0=用户ID", "0,1=姓名", "1,0=12"));

		File xls = File.createTempFile("poi", ".xls");
		parser.poi_write_xls(xls, "第一页", sheet -> {
			HSSFRow row = sheet.createRow(0);
			row.createCell(0).setCellValue("赵小明");
			row.createCell(1).setCellValue(false);
			HSSFCellStyle style = sheet.getWorkbook().createCellStyle();
			style.setDataFormat(sheet.getWorkbook().createDataFormat().getFormat("yyyy-mm-dd"));
			row.createCell(2).setCellValue(date);
			row.getCell(2).setCellStyle(style);
			row.createCell(3).setCellValue(12.345);
		});
		cells.clear();
		// Only the values are collected this time, in callback order.
		parser.poi_read_xls(xls, (row, col, value) -> cells.add(value));
		assertEquals(cells.get(0), "赵小明");
		assertEquals(cells.get(1), "false");
		// The date reads back with its time even though the cell's own format is yyyy-mm-dd, so
		// the reader applies its own date pattern.
		assertEquals(cells.get(2), "2010-01-02 08:30:00");
		// The decimal reads back unrounded.
		assertEquals(cells.get(3), "12.345");
	}
}
