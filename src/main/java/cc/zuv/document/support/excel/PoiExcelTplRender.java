/*
 * Fills placeholders in the first sheet of an .xlsx template and writes the result to a new file.
 * Callers set a map for ${key} tokens and a list of maps for ${::key} tokens, then call render,
 * which loads the template and runs three passes in a fixed order. First, scalar tokens are
 * replaced in every cell; next, the first row holding a list token is copied so there is one row
 * per list entry; last, each list-token row takes the next map from the list. Cells are read as
 * trimmed text, and any cell that gets a replacement is rewritten as a string.
 */
package cc.zuv.document.support.excel;

import cc.zuv.ZuvException;
import cc.zuv.lang.StringUtils;
import cc.zuv.utility.RegexUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.commons.io.IOUtils;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PoiExcelTplRender {
	private static final Logger log = LoggerFactory.getLogger(PoiExcelTplRender.class);

	private File tpl;

	/**
	 * Values for ${key} tokens; must be set before render whenever the template holds any such
	 * token, since each found key is looked up in this map.
	 */
	private Map<String, String> pairdata;
	/**
	 * One map per output row for ${::key} tokens; its size decides how many rows the template row
	 * becomes.
	 */
	private List<Map<String,String>> listdata;

	public PoiExcelTplRender(File tpl) {
		this.tpl = tpl;
	}

	public void setPairdata(Map<String, String> data) {
		this.pairdata = data;
	}

	public void setListdata(List<Map<String,String>> data) {
		this.listdata = data;
	}

	/**
	 * The target is opened before the template is parsed. Both streams are closed quietly in
	 * finally, so close errors are swallowed, while read, parse or write failures surface as
	 * ZuvException.
	 */
	public void render(File target) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(tpl);
			fos = new FileOutputStream(target);
			XSSFWorkbook workbook = this.process(fis);
			workbook.write(fos);
			fos.flush();
		} catch (IOException e) {
			log.error("读写文档错误 {}", e.getMessage());
			throw new ZuvException("读写文档错误", e);
		} finally {
			IOUtils.closeQuietly(fis);
			IOUtils.closeQuietly(fos);
		}
	}

	/**
	 * The pass order matters: scalar tokens are filled before the template row is copied, so the
	 * copies carry the filled values, and list data comes last so the copies exist to receive it.
	 */
	private XSSFWorkbook process(InputStream is) {
		try {
			XSSFWorkbook wb = new XSSFWorkbook(new BufferedInputStream(is));
			// 文档中的sheet数量
			int sheetsize = wb.getNumberOfSheets();
			log.info("sheetsize : " + sheetsize);
			// 默认只处理第一个sheet
			XSSFSheet sheet = wb.getSheetAt(0);

			// 先渲染单对PAIR
			this.initPair(sheet);

			// 黏贴键列表模板到指定行
			this.initListUI(sheet);

			// 再渲染列表PAIR
			this.initListData(sheet);
			return wb;
		} catch (IOException e) {
			log.error("读写文档错误 {}", e.getMessage());
			throw new ZuvException("读写文档错误", e);
		}
	}

	/**
	 * 所有行和列遍历一次, 渲染单对数据
	 */
	private static String PAIR_REGEX = "\\$\\{\\w+\\}";

	/**
	 * \w excludes ':', so this pattern never matches a ${::key} token and list tokens survive this
	 * pass. Each found key is swapped for its value, or for an empty string when absent;
	 * quoteReplacement keeps '$' and '\' in values literal, so "To ${name}" with name=A$1 becomes
	 * "To A$1". Null cells read as empty and are skipped.
	 */
	private void initPair(XSSFSheet sheet) {
		// 文档中的行数
		int rowsize = sheet.getLastRowNum() + 1;
		log.info("rowsize : " + rowsize);
		for (int rowindex = 0; rowindex < rowsize; rowindex++) {
			XSSFRow row = sheet.getRow(rowindex);
			if (row == null) {
				continue;
			}
			// getLastCellNum is one past the last cell index, or -1 for a row without cells, in
			// which case the loop does nothing.
			int cellsize = row.getLastCellNum();
			log.info("rowindex={} cellsize={}", rowindex, cellsize);
			for (int cellindex = 0; cellindex < cellsize; cellindex++) {
				XSSFCell cell = row.getCell(cellindex);
				String cellstrval = this.getCellStrValue(cell);
				List<String> listfinds = RegexUtils.parser(PAIR_REGEX, cellstrval);
				for (String find : listfinds) {
					String mapkey = StringUtils.mid(find, "${", "}");
					String mapval = this.pairdata.get(mapkey);
					if (mapval == null) {
						mapval = "";
					}
					log.info("string  key {} val {}", mapkey, mapval);
					cellstrval = cellstrval.replaceAll("\\$\\{" + mapkey + "\\}", Matcher.quoteReplacement(mapval));
					cell.setCellValue(cellstrval);
				}
			}
		}
	}

	/**
	 * 记录需要循环的行
	 */
	private static String LIST_REGEX = "\\$\\{\\:{2}\\w+\\}";
	/**
	 * Set once the first list-token row is expanded, so later rows holding list tokens, including
	 * the copies just made, are not expanded again.
	 */
	private boolean hasrender;

	/**
	 * Only the first row containing a ${::key} token is expanded; its copies are inserted directly
	 * below it.
	 */
	private void initListUI(XSSFSheet sheet) {
		// 文档中的行数
		int rowsize = sheet.getLastRowNum() + 1;
		log.info("rowsize : " + rowsize);

		for (int rowindex = 0; rowindex < rowsize; rowindex++) {
			XSSFRow row = sheet.getRow(rowindex);
			if (row == null) {
				continue;
			}
			int cellsize = row.getLastCellNum();
			log.info("rowindex={} cellsize={}", rowindex, cellsize);
			for (int cellindex = 0; cellindex < cellsize; cellindex++) {
				XSSFCell cell = row.getCell(cellindex);
				String cellstrval = this.getCellStrValue(cell);

				boolean finded = RegexUtils.find(LIST_REGEX, cellstrval);
				// 只要有一个键匹配到列表就对整行进行复制原样行
				if (finded) {
					int targetindex = rowindex;
					XSSFRow sourceRow = sheet.getRow(targetindex);

					int sourcecellsize = sourceRow.getLastCellNum();
					if (!hasrender) {
						// For 3 list entries the rows below the template row move down 2, leaving
						// room for 2 copies. With one entry, or no row below, nothing moves, and with
						// an empty list the loop below makes no copies.
						if (listdata.size() > 1 && targetindex < sheet.getLastRowNum()) {
							sheet.shiftRows(targetindex + 1, sheet.getLastRowNum(), listdata.size() - 1, true,
									false);
						}

						for (int i = 0; i < listdata.size() - 1; i++) {
							targetindex += 1;
							XSSFRow targetRow = sheet.createRow(targetindex);
							targetRow.setHeight(sourceRow.getHeight());

							// Each cell is copied as trimmed text plus its style, so numbers in
							// the template row become strings in the copies, while list tokens
							// stay in place for the data pass.
							for (int targetcellindex = 0; targetcellindex < sourcecellsize; targetcellindex++) {
								XSSFCell sourcecell = sourceRow.getCell(targetcellindex);

								String sourcecellstrval = this.getCellStrValue(sourcecell);

								XSSFCell targetcell = targetRow.createCell(targetcellindex);
								targetcell.setCellValue(sourcecellstrval);
								if (sourcecell != null) {
									targetcell.setCellStyle(sourcecell.getCellStyle());
								}
							}
						}
						hasrender = true;
					}
				}
			}
		}
	}

	/**
	 * Index of the next listdata entry; advanced once per row that holds a list token.
	 */
	private int listindex = 0;

	/**
	 * Rows are walked top-down, so the n-th list-token row gets the n-th map: with 3 entries the
	 * template row and its 2 copies take maps 0, 1 and 2. Rows past the list's size get no map and
	 * keep their tokens as written.
	 */
	private void initListData(XSSFSheet sheet) {
		// 文档中的行数
		int rowsize = sheet.getLastRowNum() + 1;
		log.info("rowsize : " + rowsize);

		for (int rowindex = 0; rowindex < rowsize; rowindex++) {
			XSSFRow row = sheet.getRow(rowindex);
			if (row == null) {
				continue;
			}
			int cellsize = row.getLastCellNum();

			log.info("rowindex={} cellsize={}", rowindex, cellsize);
			boolean findlisttag = false;

			/*
			 * 找出模板中第一对列表标签, 检测是否行循环对
			 */
			for (int cellindex = 0; cellindex < cellsize; cellindex++) {
				XSSFCell cell = row.getCell(cellindex);
				String cellstrval = this.getCellStrValue(cell);

				findlisttag = RegexUtils.find(LIST_REGEX, cellstrval);
				if (findlisttag) {
					break;
				}
			}

			Map<String, String> rowdata = null;
			if (findlisttag) {
				if (listindex < listdata.size()) {
					rowdata = listdata.get(listindex++);
				}
			}

			for (int listcellindex = 0; listcellindex < cellsize; listcellindex++) {
				XSSFCell cell = row.getCell(listcellindex);
				String cellstrval = this.getCellStrValue(cell);

				List<String> listfinds = RegexUtils.parser(LIST_REGEX, cellstrval);
				for (String find : listfinds) {
					String mapkey = StringUtils.mid(find, "${::", "}");
					if (rowdata != null) {
						String mapval = rowdata.get(mapkey);
						if (mapval == null) {
							mapval = "";
						}

						log.info("list key {} val {}", mapkey, mapval);
						cellstrval = cellstrval.replaceAll("\\$\\{\\:{2}" + mapkey + "\\}", Matcher.quoteReplacement(mapval));
						cell.setCellValue(cellstrval);
					}
				}
			}
		}
	}

	/**
	 * 获取单元格类型并转换为string类型
	 *
	 * @param cell cell
	 * @return cell value to string
	 */
	private String getCellStrValue(XSSFCell cell) {
		// 未定义的单元格按空值处理
		if (cell == null) {
			return "";
		}
		// Formula and error cells fall to default and read as empty. Numbers go through
		// Double.toString and BigDecimal so exponent forms print plainly: 1.0E7 reads as
		// "10000000", while 3 reads as "3.0".
		CellType celltype = cell.getCellTypeEnum();
		String strCell;
		switch (celltype) {
			case NUMERIC:
				double cellnumval = cell.getNumericCellValue();
				BigDecimal decimal = new BigDecimal(Double.toString(cellnumval));
				strCell = decimal.toPlainString();
				break;
			case BOOLEAN:
				strCell = String.valueOf(cell.getBooleanCellValue());
				break;
			case STRING:
				strCell = cell.getStringCellValue();
				break;
			case BLANK:
				strCell = "";
				break;
			default:
				strCell = "";
				break;
		}
		return strCell != null ? strCell.trim() : "";
	}
}
