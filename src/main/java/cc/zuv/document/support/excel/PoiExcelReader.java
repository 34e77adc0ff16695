/*
 * Maps the rows of an .xlsx workbook onto objects of one class, column by column, through the
 * property list that MappingFactory builds from that class. process loads the whole workbook,
 * walks every sheet, and checks and converts each mapped cell into a per-row map of field to
 * value. A clean row becomes an object made through the class's no-argument constructor, with the
 * values set by reflection. The listener gets calls in sheet and row order.
 */
package cc.zuv.document.support.excel;

import cc.zuv.ZuvException;
import cc.zuv.document.support.excel.entity.ErrorEntity;
import cc.zuv.document.support.excel.entity.ExcelEntity;
import cc.zuv.document.support.excel.entity.ExcelProp;
import cc.zuv.document.support.excel.factory.MappingFactory;
import cc.zuv.document.support.excel.listener.ImportListener;
import cc.zuv.lang.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads an .xlsx as PoiExcelWriter writes it: row 0 holds the titles, the data starts at row 1,
 * the columns follow the fields marked @ImportField. Each cell is checked against its field's rules
 * and turned into its type (dates strictly); a row that passes goes to onProcess, each failing cell
 * to onError and its row no further. A row without values is passed over.
 */
public class PoiExcelReader<T> {
	private static final Logger log = LoggerFactory.getLogger(PoiExcelReader.class);

	/**
	 * newEntity needs a no-argument constructor on this class.
	 */
	private Class<T> clazz;

	/**
	 * Built once per reader. Its property order fixes the columns: property i reads cell i.
	 */
	private ExcelEntity mapping;

	private ImportListener<T> listener;

	public PoiExcelReader(Class<T> clazz, ImportListener<T> listener) {
		this.clazz = clazz;
		this.mapping = MappingFactory.loadImportExcelClass(clazz);
		this.listener = listener;
	}

	public void process(File file) {
		try (InputStream is = new FileInputStream(file)) {
			process(is);
		} catch (IOException e) {
			log.error("读取文档错误 {}", e.getMessage());
			throw new ZuvException("读取文档错误", e);
		}
	}

	public void process(InputStream is) {
		XSSFWorkbook workbook;
		try {
			workbook = new XSSFWorkbook(is);
		} catch (IOException e) {
			log.error("读取文档错误 {}", e.getMessage());
			throw new ZuvException("读取文档错误", e);
		}
		List<ExcelProp> props = mapping.getPropertyList();
		for (int sheetindex = 0; sheetindex < workbook.getNumberOfSheets(); sheetindex++) {
			XSSFSheet sheet = workbook.getSheetAt(sheetindex);
			// Titles only name columns in error reports; a sheet without row 0 falls back to field
			// names.
			XSSFRow titles = sheet.getRow(0);
			// getLastRowNum is zero-based and inclusive, hence <=.
			for (int rowindex = 1; rowindex <= sheet.getLastRowNum(); rowindex++) {
				XSSFRow row = sheet.getRow(rowindex);
				// Rows never created in the file are skipped.
				if (row == null) {
					continue;
				}
				Map<Field, Object> values = new HashMap<>();
				List<ErrorEntity> errors = new ArrayList<>();
				boolean blank = true;
				// Only as many columns as the class maps are read, so cells further right are
				// ignored.
				for (int cellindex = 0; cellindex < props.size(); cellindex++) {
					ExcelProp prop = props.get(cellindex);
					// A missing cell reads as empty, and trimming makes a cell of spaces count as
					// empty too.
					String text = PoiExcelParser.cell_value(row.getCell(cellindex)).trim();
					// blank stays true only if every mapped cell is empty.
					blank &= text.isEmpty();
					String message = null;
					if (text.isEmpty()) {
						// An empty optional cell leaves its field unset, so the field keeps the
						// value the constructor gave it.
						if (prop.getRequired()) {
							message = "不能为空";
						}
					} else if (StringUtils.NotEmpty(prop.getRegexPattern()) && !text.matches(prop.getRegexPattern())) {
						// String.matches anchors the pattern at both ends, so the whole text must
						// match.
						message = prop.getRegexMessage();
					} else {
						try {
							// A value is stored only when its conversion succeeds.
							values.put(prop.getFieldEntity(), convert(text, prop));
						} catch (ParseException | IllegalArgumentException | ArithmeticException e) {
							message = "格式错误";
						}
					}
					if (message != null) {
						// The error names its column by the title cell in the same column.
						String column = titles == null ? prop.getFieldEntity().getName() : PoiExcelParser.cell_value(titles.getCell(cellindex));
						errors.add(ErrorEntity.builder().sheetIndex(sheetindex).rowIndex(rowindex).cellIndex(cellindex)
								.cellValue(text).columnName(column).errorMessage(message).build());
					}
				}
				// A row without values is passed over, with no errors.
				if (blank) {
					continue;
				}
				// Every failing cell of the row is reported, not just the first one.
				errors.forEach(listener::onError);
				if (errors.isEmpty()) {
					listener.onProcess(sheetindex, rowindex, newEntity(values));
				}
			}
		}
	}

	/**
	 * The cell's text as the field's type.
	 */
	private Object convert(String text, ExcelProp prop) throws ParseException {
		Class<?> type = prop.getFieldEntity().getType();
		if (type == String.class) {
			return text;
		} else if (type == Integer.class || type == int.class) {
			// "12" and "12.0" both give 12, but 12.5 or a value past the int range throws
			// ArithmeticException.
			return new BigDecimal(text).intValueExact();
		} else if (type == Long.class || type == long.class) {
			return new BigDecimal(text).longValueExact();
		} else if (type == Double.class || type == double.class) {
			return Double.valueOf(text);
		} else if (type == Boolean.class || type == boolean.class) {
			// Only "true", in any letter case, gives true; any other text, such as "yes" or "1",
			// gives false rather than an error.
			return Boolean.valueOf(text);
		} else if (type == BigDecimal.class) {
			// Rounded to the field's scale with its mode; with scale 2 and HALF_UP, "1.005" gives
			// 1.01.
			return new BigDecimal(text).setScale(prop.getBdScale(), prop.getBdMode());
		} else if (type == Date.class) {
			// A date-formatted cell arrives as yyyy-MM-dd HH:mm:ss text from cell_value, so the
			// field's pattern has to accept that form.
			SimpleDateFormat format = new SimpleDateFormat(prop.getDateFormat());
			// Strict parsing refuses dates such as February 30 instead of rolling them over into
			// the next month.
			format.setLenient(false);
			return format.parse(text);
		}
		// Caught in process like any bad value, so an unsupported field type shows up as a format
		// error on every non-empty cell of that column.
		throw new IllegalArgumentException("unsupported field type " + type);
	}

	private T newEntity(Map<Field, Object> values) {
		try {
			T entity = clazz.getDeclaredConstructor().newInstance();
			for (Map.Entry<Field, Object> value : values.entrySet()) {
				// Field.set unboxes a value into a primitive field such as int.
				value.getKey().set(entity, value.getValue());
			}
			return entity;
		} catch (ReflectiveOperationException e) {
			log.error("对象访问错误 {}", e.getMessage());
			throw new ZuvException("对象访问错误", e);
		}
	}
}
