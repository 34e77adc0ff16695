/*
 * Exports objects as an .xlsx workbook whose columns come from a mapping loaded for the entity
 * class. render asks the listener for pages from 1 until it returns null or an empty list, writes
 * a bold header on each sheet and one text row per object, and opens a new sheet after 8000 data
 * rows. Column widths are tracked per sheet from the longest text seen and reapplied after each
 * row, and both cell styles are built once per workbook. render_template writes only the header
 * and a row of each column's default value.
 */
package cc.zuv.document.support.excel;

import cc.zuv.ZuvException;
import cc.zuv.document.support.excel.entity.ExcelEntity;
import cc.zuv.document.support.excel.entity.ExcelProp;
import cc.zuv.document.support.excel.factory.MappingFactory;
import cc.zuv.document.support.excel.listener.ExportListener;
import cc.zuv.lang.StringUtils;
import cc.zuv.utility.DateUtils;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PoiExcelWriter<T> {
	private static final Logger log = LoggerFactory.getLogger(PoiExcelWriter.class);

	/**
	 * Column list for the entity class; property order sets column order.
	 */
	private ExcelEntity mapping;

	private String sheetname;

	/**
	 * Column index to the widest width seen on the current sheet, in characters.
	 */
	private Map<Integer, Integer> columnWidthMap = new HashMap<>();
	public static final int CHINESE_ATUO_SIZE_COLUMN_WIDTH_MAX = 60;
	public static final int CHINESE_ATUO_SIZE_COLUMN_WIDTH_MIN = 15;
	/**
	 * Data rows per sheet, not counting the header row.
	 */
	public static final int MAX_SIZE_PER_SHEET = 8000;
	public static final String SHEET_PREFIX_NAME = "PAGE-";

	/**
	 * Colour scheme for both styles; null gives a header with no fill or font colour and data
	 * cells with no colour set.
	 */
	private CELL_STYLE cellstyle;
	private XSSFCellStyle headCellStyle;
	private XSSFCellStyle dataCellStyle;

	public PoiExcelWriter(Class<T> clazz, String sheetname) {
		mapping = MappingFactory.loadExportExcelClass(clazz);
		// An empty name falls back to "PAGE-"; a sheet number from 1 is appended, giving "PAGE-1",
		// "PAGE-2".
		this.sheetname = StringUtils.NotEmpty(sheetname) ? sheetname : SHEET_PREFIX_NAME;
	}

	/**
	 * The stream is written but not closed here, so the caller owns it.
	 */
	public void process(OutputStream os, Map<String, String> param, ExportListener<T> listener) {
		XSSFWorkbook workbook = render(param, listener);
		try {
			workbook.write(os);
		} catch (IOException e) {
			log.error("写入文档错误 {}", e.getMessage());
	        throw new ZuvException("写入文档错误", e);
		}
	}

	/**
	 * The file is created or truncated; its stream is closed quietly in finally.
	 */
	public void process(File file, Map<String, String> param, ExportListener<T> listener) {
		XSSFWorkbook workbook = render(param, listener);
		FileOutputStream fos = null;
		try{
			fos = new FileOutputStream(file);
			workbook.write(fos);
			fos.flush();
		} catch (IOException e) {
			log.error("写入文档错误 {}", e.getMessage());
	        throw new ZuvException("写入文档错误", e);
		} finally  {
            IOUtils.closeQuietly(fos);
		}
	}

	public void process_template(OutputStream os) {
		XSSFWorkbook workbook = render_template();
		try {
			workbook.write(os);
		} catch (IOException e) {
			log.error("写入文档错误 {}", e.getMessage());
	        throw new ZuvException("写入文档错误", e);
		}
	}

	public void process_template(File file) {
		XSSFWorkbook workbook = render_template();
		FileOutputStream fos = null;
		try{
			fos = new FileOutputStream(file);
			workbook.write(fos);
			fos.flush();
		} catch (IOException e) {
			log.error("写入文档错误 {}", e.getMessage());
	        throw new ZuvException("写入文档错误", e);
		} finally  {
            IOUtils.closeQuietly(fos);
		}
	}

	/**
	 * The header takes row 0 and data starts at row 1. After row 8000 is written rowindex is 8001,
	 * which exceeds MAX_SIZE_PER_SHEET, so the next object opens a new sheet with its own header
	 * and restarts at row 1. The page loop ends only when the listener returns null or an empty
	 * list.
	 */
	public XSSFWorkbook render(Map<String, String> params, ExportListener<T> listener) {
		XSSFWorkbook workbook = new XSSFWorkbook();
		int sheetindex = 0;
		int rowindex = 0;
		// Styles belong to one workbook, so each new workbook gets its own.
		headCellStyle = dataCellStyle = null;

		// Both styles are created before any sheet and shared by every sheet of this workbook.
		CellStyle headstyle = this.getHeadCellStyle(workbook);
		CellStyle datastyle = this.getDataCellStyle(workbook);

		XSSFSheet sheet = this.render_sheet(workbook, this.sheetname + (++sheetindex), headstyle, rowindex++);

		for (int page=1;;page ++) {
			List<T> list = listener.pager(params, page);
			if (list == null) {
				break;
			}
			if (list.size() == 0) {
				break;
			}

			for (T entity : list) {
				if (rowindex > MAX_SIZE_PER_SHEET) {
					rowindex = 0;
					sheet = this.render_sheet(workbook, this.sheetname + (++sheetindex), headstyle, rowindex++);
				}
				this.render_row(sheet, datastyle, rowindex ++, entity);
			}
		}

		return workbook;
	}

	public XSSFWorkbook render_template() {
		XSSFWorkbook workbook = new XSSFWorkbook();
		headCellStyle = dataCellStyle = null;

		CellStyle headstyle = this.getHeadCellStyle(workbook);
		CellStyle datastyle = this.getDataCellStyle(workbook);

		XSSFSheet sheet = this.render_sheet(workbook, this.sheetname + 1, headstyle, 0);
		// The default row goes at index 1, right under the header.
		this.render_default(sheet, datastyle, 1);
		return workbook;
	}

	/**
	 * 创建sheet
	 *
	 * @param workbook  workbook
	 * @param sheetname sheet name
	 * @param rowindex  row index
	 * @return XSSFSheet
	 */
	private XSSFSheet render_sheet(XSSFWorkbook workbook, String sheetname, CellStyle style, int rowindex) {
		// Widths restart for each sheet, so a new sheet is sized only from its own header and
		// rows.
		this.columnWidthMap.clear();

		XSSFSheet sheet = workbook.createSheet(sheetname);
		XSSFRow row = sheet.createRow(rowindex);
		// 32磅固定行高
		row.setHeight((short) 640);
		List<ExcelProp> props = mapping.getPropertyList();
		for (int propindex = 0; propindex < props.size(); propindex++) {
			ExcelProp prop = props.get(propindex);
			XSSFCell cell = row.createCell(propindex);
			cell.setCellValue(prop.getColumnTitle());
			if (style != null) {
				cell.setCellStyle(style);
			}
			calcColumnWidth(cell, propindex);
		}

		return sheet;
	}

	/**
	 * 写入模板定义的默认值
	 *
	 * @param sheet sheet
	 * @param rowindex  row index
	 * @return XSSFRow
	 */
	private XSSFRow render_default(XSSFSheet sheet, CellStyle style, int rowindex) {
		XSSFRow row = sheet.createRow(rowindex);
		// 26磅固定行高
		row.setHeight((short) 520);
		List<ExcelProp> props = mapping.getPropertyList();
		for (int propindex = 0; propindex < props.size(); propindex++) {
			ExcelProp prop = props.get(propindex);
			String dftval = prop.getDefaultVal();
			XSSFCell cell = row.createCell(propindex);

			cell.setCellValue(dftval);
			if (style != null) {
				cell.setCellStyle(style);
			}
			calcColumnWidth(cell, propindex);
		}

		this.sizeColumnWidth(sheet, props.size());
		return row;
	}

	/**
	 * 写入一行导出的数据
	 *
	 * @param sheet sheet
	 * @param style cell style
	 * @param rowindex  row index
	 * @param entity entity
	 * @return XSSFRow
	 */
	private XSSFRow render_row(XSSFSheet sheet, CellStyle style, int rowindex, T entity) {
		XSSFRow row = sheet.createRow(rowindex);
		// 26磅固定行高
		row.setHeight((short) 520);
		List<ExcelProp> props = mapping.getPropertyList();
		for (int propindex = 0; propindex < props.size(); propindex++) {
			ExcelProp prop = props.get(propindex);

			XSSFCell cell = row.createCell(propindex);
			setCellValue(cell, entity, prop);
			if (style != null) {
				cell.setCellStyle(style);
			}
			calcColumnWidth(cell, propindex);
		}

		// Widths are reapplied after every row, so each column ends at the widest value written to
		// it so far on this sheet.
		this.sizeColumnWidth(sheet, props.size());
		return row;
	}

	/**
	 * Reads the mapped field by reflection and writes a string in every branch, matching the text
	 * format "@" on both styles. A BigDecimal keeps its scale when the mapping's scale is -1;
	 * otherwise it is rescaled with the mapping's rounding mode, so 1.235 with scale 2 and half-up
	 * becomes "1.24". Dates use the mapping's pattern, and null becomes an empty cell.
	 */
	private void setCellValue(XSSFCell cell, T entity, ExcelProp prop) {
		try {
			Field field = prop.getFieldEntity();
			Object cellValue = field.get(entity);
			if (cellValue == null) {
				cell.setCellValue("");
			} else if (cellValue instanceof BigDecimal) {
				int scale = prop.getBdScale();
				int mode = prop.getBdMode();
				BigDecimal decimal = scale == -1 ? (BigDecimal) cellValue : ((BigDecimal) cellValue).setScale(scale, mode);
				cell.setCellValue(decimal.toString());
			} else if (cellValue instanceof Date) {
				String format = prop.getDateFormat();
				cell.setCellValue(DateUtils.format((Date) cellValue, format));
			} else {
				cell.setCellValue(cellValue.toString());
			}
		} catch (IllegalAccessException e) {
			log.error("对象访问错误 {}", e.getMessage());
            throw new ZuvException("对象访问错误", e);
		}
	}

	/**
	 * 设置sheet列宽
	 *
	 * @param sheet      sheet
	 * @param columnSize column num
	 */
	private void sizeColumnWidth(XSSFSheet sheet, Integer columnSize) {
		for (int j = 0; j < columnSize; j++) {
			if (this.columnWidthMap.get(j) != null) {
				// setColumnWidth counts in 1/256 of a character, hence the factor; columns never
				// measured keep the sheet default.
				sheet.setColumnWidth(j, this.columnWidthMap.get(j) * 256);
			}
		}
	}

	/**
	 * 计算列宽
	 *
	 * @param cell  cell
	 * @param index index
	 */
	private void calcColumnWidth(XSSFCell cell, Integer index) {
		// Reading the cell as a string holds because every cell this class fills is given a string
		// value.
		String cellValue = cell.getStringCellValue();
		int length = cellValue.getBytes().length;
		// Width starts at the byte count in the platform default charset; the integer half of (3 ×
		// chars − bytes) is then scaled by 0.1 and rounded up. Under UTF-8, "编号" gives 6 bytes and
		// 0 extra, so 6, raised to the minimum 15; a 200-char ASCII text gives 200 + ceil(200 ×
		// 0.1) = 220, capped at 60.
		length += (int) Math.ceil((cellValue.length() * 3 - length) / 2 * 0.1);
		length = Math.max(length, CHINESE_ATUO_SIZE_COLUMN_WIDTH_MIN);
		length = Math.min(length, CHINESE_ATUO_SIZE_COLUMN_WIDTH_MAX);

		// Only a larger width replaces the stored one, so each column keeps its maximum.
		if (this.columnWidthMap.get(index) == null) {
			this.columnWidthMap.put(index, length);
		} else {
			if (this.columnWidthMap.get(index) < length) {
				this.columnWidthMap.put(index, length);
			}
		}
	}

	public enum CELL_STYLE {
		BLUEBLACK,
		GREENBLACK;
	}

	/**
	 * Takes effect on the next render or render_template, since both drop the cached styles.
	 */
	public void setCellStyle(CELL_STYLE cellstyle) {
		this.cellstyle = cellstyle;
	}

	/**
	 * The style is built once and cached on this writer until render or render_template starts a
	 * new workbook.
	 */
	public CellStyle getHeadCellStyle(XSSFWorkbook workbook) {
		if (headCellStyle == null) {
			XSSFColor bgcolor = null;
			IndexedColors fontcolor = null;

			// Both named schemes give a solid light-gray header fill; only the font colour
			// differs, blue or green.
			if (cellstyle != null && cellstyle == CELL_STYLE.BLUEBLACK) {
				bgcolor = new XSSFColor(Color.lightGray);
				fontcolor = IndexedColors.BLUE;
			} else if (cellstyle != null && cellstyle == CELL_STYLE.GREENBLACK) {
				bgcolor = new XSSFColor(Color.lightGray);
				fontcolor = IndexedColors.GREEN;
			}
			headCellStyle = this.createHeadStyle(workbook, bgcolor, fontcolor);
		}
		return headCellStyle;
	}

	public CellStyle getDataCellStyle(XSSFWorkbook workbook) {
		if (dataCellStyle == null) {
			XSSFColor bgcolor = null;
			IndexedColors fontcolor = null;

			// Either named scheme gives a white background colour and black font for data cells.
			if (cellstyle != null && (cellstyle == CELL_STYLE.BLUEBLACK || cellstyle == CELL_STYLE.GREENBLACK)) {
				bgcolor = new XSSFColor(Color.white);
				fontcolor = IndexedColors.BLACK;
			}

			dataCellStyle = this.createDataStyle(workbook, bgcolor, fontcolor);
		}
		return dataCellStyle;
	}

	private XSSFCellStyle createHeadStyle(XSSFWorkbook workbook, XSSFColor bgcolor, IndexedColors fontcolor) {
		XSSFCellStyle style = workbook.createCellStyle();
		// 横向居中
		style.setAlignment(HorizontalAlignment.CENTER);
		// 垂直居中
		style.setVerticalAlignment(VerticalAlignment.CENTER);
		// 所有单元格设为文本格式
		style.setDataFormat(workbook.createDataFormat().getFormat("@"));

		// Borders are cleared and the solid fill applied only when a scheme supplies a colour.
		if (bgcolor != null) {
			// 上下左右空
			style.setBorderTop(BorderStyle.NONE);
			style.setBorderRight(BorderStyle.NONE);
			style.setBorderBottom(BorderStyle.NONE);
			style.setBorderLeft(BorderStyle.NONE);
			style.setFillForegroundColor(bgcolor);
			// 设置单元格前景填充样式
			style.setFillPattern( FillPatternType.SOLID_FOREGROUND);
		}

		Font font = workbook.createFont();
		font.setFontName("微软雅黑");
		if (fontcolor != null) {
			// The font colour is set from the indexed palette, not as an RGB value.
			font.setColor(fontcolor.index);
		}

		font.setBold(true);
		style.setFont(font);
		return style;
	}

	private XSSFCellStyle createDataStyle(XSSFWorkbook workbook, XSSFColor bgcolor, IndexedColors fontcolor) {
		XSSFCellStyle style = workbook.createCellStyle();
		// 横向居中
		style.setAlignment(HorizontalAlignment.CENTER);
		// 垂直居中
		style.setVerticalAlignment(VerticalAlignment.CENTER);

		style.setDataFormat(workbook.createDataFormat().getFormat("@"));
		if (bgcolor != null) {
			// 设置单元格背景颜色
			style.setFillBackgroundColor(bgcolor);
		}

		Font font = workbook.createFont();
		font.setFontName("微软雅黑");
		if (fontcolor != null) {
			font.setColor(fontcolor.index);
		}

		font.setBold(false);
		style.setFont(font);
		return style;
	}
}
