/*
 * Reads and writes Excel workbooks through POI: .xlsx through XSSF and .xls through HSSF. The
 * readers load the whole file into a workbook and pass each present cell, as text from cell_value,
 * to a ReadListener. The writers make a workbook with one named sheet, let a listener fill it,
 * then save it to the target. PoiExcelReader also uses cell_value to turn its cells into text.
 */
package cc.zuv.document.support.excel;

import cc.zuv.ZuvException;
import cc.zuv.utility.DateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * POI读写.xlsx和.xls文档
 */
public class PoiExcelParser {
	private static final Logger log = LoggerFactory.getLogger(PoiExcelParser.class);

	/**
	 * The pattern cell_value uses for date-formatted numeric cells.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public void poi_read(File source, ReadListener listener) {
		try (InputStream is = new FileInputStream(source)) {
			// Only .xlsx files are read here; .xls files go through poi_read_xls.
			read(new XSSFWorkbook(is), listener);
		} catch (IOException e) {
			log.error("读取文档错误 {}", e.getMessage());
			throw new ZuvException("读取文档错误", e);
		}
	}

	public void poi_read_xls(File source, ReadListener listener) {
		try (InputStream is = new FileInputStream(source)) {
			read(new HSSFWorkbook(is), listener);
		} catch (IOException e) {
			log.error("读取文档错误 {}", e.getMessage());
			throw new ZuvException("读取文档错误", e);
		}
	}

	/**
	 * Hands every cell of every sheet to the listener, row by row.
	 */
	private void read(Workbook workbook, ReadListener listener) {
		// Iterating a sheet or a row skips rows and cells that were never created, so the indexes
		// passed on can jump.
		for (Sheet sheet : workbook) {
			for (Row row : sheet) {
				for (Cell cell : row) {
					// getRowNum and getColumnIndex are zero-based, as in the file.
					listener.on_read(row.getRowNum(), cell.getColumnIndex(), cell_value(cell));
				}
			}
		}
	}

	/**
	 * A cell as text: strings as they are, numbers in plain decimal (12.0 gives "12"), booleans,
	 * date-formatted cells as yyyy-MM-dd HH:mm:ss, formulas as written; a missing cell is empty.
	 */
	public static String cell_value(Cell cell) {
		if (cell == null) {
			return "";
		}
		switch (cell.getCellTypeEnum()) {
			case STRING:
				return cell.getStringCellValue();
			case NUMERIC:
				// Dates are stored as numbers with a date format, so this check must come before
				// the plain-number path.
				if (DateUtil.isCellDateFormatted(cell)) {
					return DateUtils.format(cell.getDateCellValue(), DATE_FORMAT);
				}
				// Going through Double.toString avoids binary noise. 12.0 gives "12.0", then "12"
				// once the zeros are stripped. 1.5E10 gives "15000000000", because toPlainString
				// writes no exponent.
				return new BigDecimal(Double.toString(cell.getNumericCellValue())).stripTrailingZeros().toPlainString();
			case BOOLEAN:
				return String.valueOf(cell.getBooleanCellValue());
			case FORMULA:
				// A formula cell gives its formula text, such as SUM(A1:A3), not its cached
				// result.
				return cell.getCellFormula();
			default:
				// BLANK and ERROR cells, like a missing cell, give the empty string.
				return "";
		}
	}

	public void poi_write(File target, String sheetname, WriteListener listener) {
		XSSFWorkbook workbook = new XSSFWorkbook();
		// The listener fills the sheet in memory; nothing reaches the file until it returns.
		listener.on_write(workbook.createSheet(sheetname));
		write(workbook, target);
	}

	public void poi_write_xls(File target, String sheetname, WriteXLSListener listener) {
		HSSFWorkbook workbook = new HSSFWorkbook();
		listener.on_write(workbook.createSheet(sheetname));
		write(workbook, target);
	}

	private void write(Workbook workbook, File target) {
		try (OutputStream os = new FileOutputStream(target)) {
			// FileOutputStream truncates an existing target, so the old file is replaced.
			workbook.write(os);
		} catch (IOException e) {
			log.error("写入文档错误 {}", e.getMessage());
			throw new ZuvException("写入文档错误", e);
		}
	}

	public interface ReadListener {
		void on_read(int row, int col, String value);
	}

	public interface WriteListener {
		void on_write(XSSFSheet sheet);
	}

	public interface WriteXLSListener {
		void on_write(HSSFSheet sheet);
	}
}
