/*
 * Writes and reads legacy .xls workbooks with jxl. jxl_write puts a fixed string table into a
 * single new sheet of a fresh workbook. jxl_read walks each sheet of an existing workbook and
 * hands each cell's text, with its zero-based row and column, to a ReadListener. No state is kept
 * between calls.
 */
package cc.zuv.document.support.excel;

import cc.zuv.ZuvException;

import java.io.File;
import java.io.IOException;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * jxl读写.xls文档
 */
public class JxlExcelParser {
	private static final Logger log = LoggerFactory.getLogger(JxlExcelParser.class);

	/**
	 * Writes one sheet: a title row and three sample rows.
	 */
	public void jxl_write(File target) {
		// Row 0 is the header, and every value, the IDs too, is written as text.
		String[][] rows = { { "用户ID", "姓名", "手机号" }, { "1", "张三", "13300000001" }, { "2", "李四", "13300000002" },
				{ "3", "王五", "13300000003" } };
		try {
			WritableWorkbook workbook = Workbook.createWorkbook(target);
			WritableSheet sheet = workbook.createSheet("第一页", 0);
			for (int row = 0; row < rows.length; row++) {
				for (int col = 0; col < rows[row].length; col++) {
					// Label takes the column before the row; each cell becomes a text cell.
					sheet.addCell(new Label(col, row, rows[row][col]));
				}
			}
			// write must come before close, or the sheet data is not saved to the file.
			workbook.write();
			workbook.close();
		} catch (IOException | WriteException e) {
			log.error("写入文档错误 {}", e.getMessage());
			throw new ZuvException("写入文档错误", e);
		}
	}

	/**
	 * Hands every cell of every sheet to the listener, row by row.
	 */
	public void jxl_read(File source, ReadListener listener) {
		try {
			Workbook workbook = Workbook.getWorkbook(source);
			for (Sheet sheet : workbook.getSheets()) {
				for (int row = 0; row < sheet.getRows(); row++) {
					// Rows can hold different numbers of cells, so the column loop goes by this
					// row's own length.
					Cell[] cells = sheet.getRow(row);
					for (int col = 0; col < cells.length; col++) {
						// getContents gives the cell's text as jxl formats it; sheet indexes are
						// not passed, so rows of different sheets share numbers.
						listener.on_read(row, col, cells[col].getContents());
					}
				}
			}
			// Closing frees the memory jxl holds for the workbook.
			workbook.close();
		} catch (IOException | BiffException e) {
			log.error("读取文档错误 {}", e.getMessage());
			throw new ZuvException("读取文档错误", e);
		}
	}

	public interface ReadListener {
		void on_read(int row, int col, String value);
	}
}
