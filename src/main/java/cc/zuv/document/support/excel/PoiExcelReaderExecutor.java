/*
 * TestNG tests that read users spreadsheets into ExcelEntityUser objects through PoiExcelReader.
 * One passes an open stream and the other passes a File. Both share one ImportListener: valid rows
 * are reported through onProcess and problems through onError, and both are logged.
 */
package cc.zuv.document.support.excel;

import cc.zuv.document.support.excel.entity.ErrorEntity;
import cc.zuv.document.support.excel.listener.ImportListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class PoiExcelReaderExecutor {
	private static final Logger log = LoggerFactory.getLogger(PoiExcelReaderExecutor.class);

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

	/** 读Excel数据 */
	@Test
	public void reader() throws IOException {
		log.info("[reader]");
		String path = "/zuv/tmp/office/excel/users.xlsx";
		File source = new File(path);
		// The stream is closed whether process returns or throws.
		try (FileInputStream fis = new FileInputStream(source)) {
			// The entity class tells the reader which fields and import annotations to map each
			// row onto.
			PoiExcelReader<ExcelEntityUser> reader = new PoiExcelReader<ExcelEntityUser>(ExcelEntityUser.class, listener);
			reader.process(fis);
		}
	}

	/** 读Excel文件数据 */
	@Test
	public void reader_file() throws IOException {
		log.info("[reader_file]");
		String path = "/zuv/tmp/office/excel/users_reader.xlsx";
		File source = new File(path);
		// The File overload leaves opening and closing the input to the reader itself.
		PoiExcelReader<ExcelEntityUser> reader = new PoiExcelReader<ExcelEntityUser>(ExcelEntityUser.class, listener);
		reader.process(source);
	}

	ImportListener<ExcelEntityUser> listener = new ImportListener<ExcelEntityUser>() {

		@Override
		public void onProcess(int sheetIndex, int rowIndex, ExcelEntityUser entity) {
			log.info("process {}-{}: {}", sheetIndex, rowIndex, entity.toString());
		}

		@Override
		public void onError(ErrorEntity error) {
			log.error("error {}", error.getErrorMessage());
		}
	};

}
