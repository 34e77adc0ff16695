/*
 * Marks a field for export to a spreadsheet column. MappingFactory.loadExportExcelClass reads
 * these values at runtime and copies them into an ExcelProp, trimming the string values.
 */
package cc.zuv.document.support.excel.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.math.BigDecimal;

/**
 * 导出excel标注
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExportField {

	String columnTitle(); // 标题

	String defaultVal() default "";

	String dateFormat() default "yyyy-MM-dd HH:mm:ss";

	int bdScale() default -1;

	int bdMode() default BigDecimal.ROUND_HALF_EVEN;
}
