/*
 * Exercises PoiExcelWriter for ExcelEntityUser rows as TestNG tests, each writing one .xlsx file
 * under a fixed base directory. The template tests call process_template. The data tests call
 * process with null params and the shared listener, which supplies users page by page. Output goes
 * either to a FileOutputStream the test owns or to a File handed to the writer, and one test picks
 * a cell style before processing.
 */
package cc.zuv.document.support.excel;

import cc.zuv.document.support.excel.listener.ExportListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class PoiExcelWriterExecutor {
	private static final Logger log = LoggerFactory.getLogger(PoiExcelWriterExecutor.class);

	@BeforeMethod
	public void initial() {
		log.info("[initial]");
	}

	@AfterMethod
	public void destroy() {
		log.info("[destroy]");
	}

	@Test
	public void test() {
		log.info("[test]");
	}

	/**
	 * Every target path is built from this directory; FileOutputStream throws
	 * FileNotFoundException if the directory does not exist.
	 */
	private String base = "/zuv/tmp/office/excel";

	@Test
	public void writer_template_outputstream() throws IOException {
		log.info("[writer_template_outputstream]");
		String path = base + "/users_template.xlsx";
		File target = new File(path);

		// The test owns this stream: it is flushed and closed only after process_template returns.
		FileOutputStream fos = new FileOutputStream(target);
		PoiExcelWriter<ExcelEntityUser> writer = new PoiExcelWriter<>(ExcelEntityUser.class, "用户");
		writer.process_template(fos);
		fos.flush();
		fos.close();
	}

	@Test
	public void writer_template_file() throws IOException {
		log.info("[writer_template_file]");
		String path = base + "/users_template_file.xlsx";
		File target = new File(path);

		PoiExcelWriter<ExcelEntityUser> writer = new PoiExcelWriter<>(ExcelEntityUser.class, "用户");
		writer.process_template(target);
	}

	@Test
	public void writer_outputstream() throws IOException {
		log.info("[writer_outputstream]");
		String path = base + "/users_writer.xlsx";
		File target = new File(path);

		FileOutputStream fos = new FileOutputStream(target);
		PoiExcelWriter<ExcelEntityUser> writer = new PoiExcelWriter<>(ExcelEntityUser.class, "用户");
		writer.process(fos, null, listener);
		fos.flush();
		fos.close();
	}

	@Test
	public void writer_file() throws IOException {
		log.info("[writer_file]");
		String path = base + "/users_writer_file.xlsx";
		File target = new File(path);

		PoiExcelWriter<ExcelEntityUser> writer = new PoiExcelWriter<>(ExcelEntityUser.class, "用户");
		writer.process(target, null, listener);
	}

	@Test
	public void writer_file_style_none() throws IOException {
		log.info("[writer_file_style_none]");
		File target = new File(base + "/users_writer_file_style_none.xlsx");

		// There is no setCellStyle call here, unlike the next test, so the writer keeps whatever
		// style it starts with.
		PoiExcelWriter<ExcelEntityUser> writer = new PoiExcelWriter<>(ExcelEntityUser.class, "用户");
		writer.process(target, null, listener);
	}

	@Test
	public void writer_file_style_bluewhite() throws IOException {
		log.info("[writer_file_style_bluewhite]");
		File target = new File(base + "/users_writer_file_style_bw.xlsx");

		PoiExcelWriter<ExcelEntityUser> writer = new PoiExcelWriter<>(ExcelEntityUser.class, "用户");
		writer.setCellStyle(PoiExcelWriter.CELL_STYLE.BLUEBLACK);
		writer.process(target, null, listener);
	}

	/**
	 * Shared paging source for every process call: pager builds a fresh list of size users per
	 * page and returns null for any page above 5.
	 */
	ExportListener<ExcelEntityUser> listener = new ExportListener<ExcelEntityUser>() {
		private int size = 10;

		public List<ExcelEntityUser> pager(Map<String, String> params, int page) {
			if (page > 5) {
				return null;
			}

			List<ExcelEntityUser> list = new ArrayList<>();
			for (int i = 0; i < size; i++) {
				// Ids continue across pages: page 2 with i 0 gives (2-1)*10+0+1 = 11 and age 31,
				// so pages 1 to 5 cover ids 1 to 50, while page 0 would give ids -9 to 0.
				int id = (page - 1) * size + i + 1;
				ExcelEntityUser user = ExcelEntityUser.builder().id(id).name("L" + id).age(20 + id).mobile("13300000001").idcard("400001201201011201").cdate(new Date()).build();
				list.add(user);
			}

			return list;
		}
	};
}
