/*
 * Tests PoiExcelWriter, PoiExcelReader and PoiExcelTplRender with the ExcelEntityUser entity. The
 * writer asks an ExportListener for page after page until it gets null. It writes a title row and
 * then one row of text cells per entity, moving to a new sheet once a sheet is full. The reader
 * maps rows back to entities through an ImportListener and reports failing cells as ErrorEntity
 * objects. The template renderer replaces ${key} markers from pair data and repeats the row
 * holding ${::key} markers once per list entry.
 */
package cc.zuv.document.support.excel;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;

import cc.zuv.document.support.excel.entity.ErrorEntity;
import cc.zuv.document.support.excel.listener.ExportListener;
import cc.zuv.document.support.excel.listener.ImportListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.testng.annotations.Test;

public class ExcelWriterReaderTest {

	private static Date day(String day) throws Exception {
		// Parsed in the default time zone, the same one the writer and reader format dates in.
		return new SimpleDateFormat("yyyy-MM-dd").parse(day);
	}

	/**
	 * Pages of ten users, as PoiExcelWriterExecutor pages them, up to the given page.
	 */
	private static ExportListener<ExcelEntityUser> pager(int pages) throws Exception {
		Date cdate = day("2020-03-04");
		return (params, page) -> {
			// Pages are numbered from 1; returning null after the last page tells the writer to
			// stop.
			if (page > pages) {
				return null;
			}
			List<ExcelEntityUser> list = new ArrayList<>();
			for (int i = 0; i < 10; i++) {
				// Ids run on across pages: page 3 with i = 0 gives (3 − 1) × 10 + 0 + 1 = 21.
				int id = (page - 1) * 10 + i + 1;
				// Money is 12.345 but comes out of the writer as 12.34, two decimals.
				list.add(ExcelEntityUser.builder().id(id).name("L" + id).age(20 + id).mobile("13300000001").idcard("400001201201011201")
						.money(new BigDecimal("12.345")).cdate(cdate).build());
			}
			return list;
		};
	}

	private static XSSFWorkbook open(File file) throws IOException {
		try (InputStream is = new FileInputStream(file)) {
			// The workbook is fully loaded in the constructor, so the stream can close on return.
			return new XSSFWorkbook(is);
		}
	}

	private static String cell(XSSFSheet sheet, int row, int col) {
		// Every cell is read as a string, which holds only because the writer stores text cells.
		return sheet.getRow(row).getCell(col).getStringCellValue();
	}

	@Test
	public void writer_writes_titles_and_text_rows() throws Exception {
		File file = File.createTempFile("users", ".xlsx");
		PoiExcelWriter<ExcelEntityUser> writer = new PoiExcelWriter<>(ExcelEntityUser.class, "用户");
		writer.process(file, null, pager(5));
		// The sheet name is the given base name plus the sheet number, starting at 1.
		XSSFSheet sheet = open(file).getSheet("用户1");
		// Five pages of ten users give rows 1–50 under the title in row 0, so the last row index
		// is 50.
		assertEquals(sheet.getLastRowNum(), 50);
		assertEquals(cell(sheet, 0, 1), "姓名");
		assertEquals(cell(sheet, 0, 6), "创建时间");
		assertEquals(cell(sheet, 50, 0), "50");
		assertEquals(cell(sheet, 50, 5), "12.34");
		assertEquals(cell(sheet, 50, 6), "2020-03-04");

		File template = File.createTempFile("template", ".xlsx");
		// the same writer makes a second workbook
		writer.process_template(template);
		sheet = open(template).getSheet("用户1");
		assertEquals(sheet.getLastRowNum(), 1);
		assertEquals(cell(sheet, 0, 0), "ID");
		assertEquals(cell(sheet, 1, 1), "张三");
		assertEquals(cell(sheet, 1, 6), "2019-01-01");
	}

	@Test
	public void writer_starts_a_new_sheet_past_8000_rows() throws Exception {
		File file = File.createTempFile("many", ".xlsx");
		// With a null name the sheets are called PAGE-1, PAGE-2 and so on; 801 pages make 8010
		// users.
		new PoiExcelWriter<>(ExcelEntityUser.class, null).process(file, null, pager(801));
		XSSFWorkbook workbook = open(file);
		assertEquals(workbook.getNumberOfSheets(), 2);
		// The first sheet holds the title plus 8000 users; the remaining 10, ids 8001–8010, go to
		// a second sheet that repeats the title row.
		assertEquals(workbook.getSheet("PAGE-1").getLastRowNum(), 8000);
		XSSFSheet second = workbook.getSheet("PAGE-2");
		assertEquals(cell(second, 0, 0), "ID");
		assertEquals(second.getLastRowNum(), 10);
		assertEquals(cell(second, 10, 0), "8010");
	}

	/**
	 * Records entities and errors in the order the reader reports them.
	 */
	private static class Collector implements ImportListener<ExcelEntityUser> {
		List<ExcelEntityUser> users = new ArrayList<>();
		List<ErrorEntity> errors = new ArrayList<>();

		@Override
		public void onProcess(int sheetIndex, int rowIndex, ExcelEntityUser entity) {
			users.add(entity);
		}

		@Override
		public void onError(ErrorEntity error) {
			errors.add(error);
		}
	}

	@Test
	public void reader_reads_back_what_the_writer_wrote() throws Exception {
		File file = File.createTempFile("users", ".xlsx");
		new PoiExcelWriter<>(ExcelEntityUser.class, "用户").process(file, null, pager(2));
		Collector collector = new Collector();
		new PoiExcelReader<>(ExcelEntityUser.class, collector).process(file);
		assertEquals(collector.errors.size(), 0);
		// Two pages of ten users give 20 entities and no errors.
		assertEquals(collector.users.size(), 20);
		ExcelEntityUser user = collector.users.get(19);
		// Compared through toString; money comes back as 12.34 because that is the text the writer
		// stored.
		assertEquals(user.toString(), ExcelEntityUser.builder().id(20).name("L20").age(40).mobile("13300000001").idcard("400001201201011201")
				.money(new BigDecimal("12.34")).cdate(day("2020-03-04")).build().toString());
	}

	@Test
	public void reader_reports_failing_cells_and_skips_their_rows() throws Exception {
		File file = File.createTempFile("bad", ".xlsx");
		new PoiExcelParser().poi_write(file, "用户", sheet -> {
			// Row 1 has a mobile starting with 2, row 2 a 3-digit idcard, row 3 an empty ID, row 4
			// an empty age, row 5 is blank, row 6 is minimal, row 7 has an impossible date; empty
			// idcard cells raise no error.
			String[][] rows = { { "ID", "姓名", "年龄", "手机号", "身份证", "收入金额", "创建时间" }, { "1", "L1", "21", "23300000001", "", "1", "2020-01-01" },
					{ "2", "L2", "22", "13300000001", "123", "1", "2020-01-01" }, { "", "L3", "23", "", "", "", "" },
					{ "4", "L4", "", "", "", "", "" }, { "", "", "", "", "", "", "" }, { "6", "L6", "", "", "", "", "" },
					{ "7", "L7", "", "", "", "", "2019-13-45" } };
			for (int r = 0; r < rows.length; r++) {
				sheet.createRow(r);
				for (int c = 0; c < rows[r].length; c++) {
					sheet.getRow(r).createCell(c).setCellValue(rows[r][c]);
				}
			}
		});
		Collector collector = new Collector();
		// Uses the InputStream overload of process.
		new PoiExcelReader<>(ExcelEntityUser.class, collector).process(new FileInputStream(file));
		// Only rows 4 and 6 become entities; the blank row 5 yields neither an entity nor an
		// error, and each row with a failing cell is skipped.
		assertEquals(collector.users.size(), 2);
		assertEquals(collector.users.get(0).getId(), Integer.valueOf(4));
		assertNull(collector.users.get(0).getAge());
		assertEquals(collector.users.get(1).getId(), Integer.valueOf(6));
		// This data gives one error per failing row: rows 1, 2, 3 and 7.
		assertEquals(collector.errors.size(), 4);
		ErrorEntity mobile = collector.errors.get(0);
		// Row and cell indexes are zero-based sheet positions, with the title row as row 0.
		assertEquals(List.of(mobile.getRowIndex(), mobile.getCellIndex()), List.of(1, 3));
		assertEquals(mobile.getErrorMessage(), "手机号校验失败");
		assertEquals(mobile.getColumnName(), "手机号");
		assertEquals(mobile.getCellValue(), "23300000001");
		assertEquals(collector.errors.get(1).getErrorMessage(), "身份证校验失败");
		assertEquals(List.of(collector.errors.get(2).getRowIndex(), collector.errors.get(2).getCellIndex()), List.of(3, 0));
		assertTrue(collector.errors.get(2).getErrorMessage().contains("不能为空"));
		ErrorEntity date = collector.errors.get(3);
		assertEquals(List.of(date.getRowIndex(), date.getCellIndex()), List.of(7, 6));
		assertEquals(date.getErrorMessage(), "格式错误");
	}

	@Test
	public void template_render_fills_pairs_and_copies_the_list_row() throws Exception {
		File template = File.createTempFile("template", ".xlsx");
		new PoiExcelParser().poi_write(template, "检查", sheet -> {
			sheet.createRow(0).createCell(0).setCellValue("区域 ${region} 检查人 ${inspector}");
			sheet.createRow(1).createCell(0).setCellValue("检查项");
			sheet.getRow(1).createCell(1).setCellValue("${::catalog}");
			sheet.getRow(1).createCell(2).setCellValue("${::subject}");
			sheet.getRow(1).createCell(3).setCellValue("${::verified}");
			sheet.createRow(2).createCell(0).setCellValue("日期 ${date} ${missing}");
		});
		PoiExcelTplRender render = new PoiExcelTplRender(template);
		render.setPairdata(Map.of("region", "教学楼", "inspector", "张三", "date", "2019-09-09"));
		render.setListdata(List.of(Map.of("catalog", "办公室", "subject", "一年级"), Map.of("catalog", "楼道", "subject", "二年级"),
				Map.of("catalog", "楼道", "subject", "三年级", "verified", "通过")));
		File target = File.createTempFile("target", ".xlsx");
		render.render(target);
		XSSFSheet sheet = open(target).getSheetAt(0);
		assertEquals(cell(sheet, 0, 0), "区域 教学楼 检查人 张三");
		for (int row = 1; row <= 3; row++) {
			// Plain cells in the list row, such as 检查项, are copied into every repeated row.
			assertEquals(cell(sheet, row, 0), "检查项");
		}
		assertEquals(cell(sheet, 1, 1) + cell(sheet, 1, 2) + cell(sheet, 1, 3), "办公室一年级");
		assertEquals(cell(sheet, 2, 1) + cell(sheet, 2, 2) + cell(sheet, 2, 3), "楼道二年级");
		assertEquals(cell(sheet, 3, 1) + cell(sheet, 3, 2) + cell(sheet, 3, 3), "楼道三年级通过");
		// The unknown ${missing} becomes an empty string, leaving the trailing space.
		assertEquals(cell(sheet, 4, 0), "日期 2019-09-09 ");
	}

	@Test
	public void template_render_passes_a_gap_row_and_copies_a_list_row_at_the_end() throws Exception {
		File template = File.createTempFile("template", ".xlsx");
		new PoiExcelParser().poi_write(template, "成绩", sheet -> {
			sheet.createRow(0).createCell(0).setCellValue("班级 ${team}");
			sheet.createRow(2).createCell(0).setCellValue("人数 ${count}");
			sheet.createRow(3).createCell(0).setCellValue("${::name}");
			sheet.getRow(3).createCell(1).setCellValue("分数 ${::score}");
		});
		PoiExcelTplRender render = new PoiExcelTplRender(template);
		render.setPairdata(Map.of("team", "一班", "count", "2"));
		render.setListdata(List.of(Map.of("name", "张三", "score", "90"), Map.of("name", "李四", "score", "85")));
		File target = File.createTempFile("target", ".xlsx");
		render.render(target);
		XSSFSheet sheet = open(target).getSheetAt(0);
		assertEquals(cell(sheet, 0, 0), "班级 一班");
		assertNull(sheet.getRow(1));
		assertEquals(cell(sheet, 2, 0), "人数 2");
		assertEquals(cell(sheet, 3, 0) + cell(sheet, 3, 1), "张三分数 90");
		assertEquals(cell(sheet, 4, 0) + cell(sheet, 4, 1), "李四分数 85");
	}
}
