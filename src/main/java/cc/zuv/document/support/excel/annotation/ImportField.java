/*
 * Marks a field for import from a spreadsheet, with a required flag, a date format, a regex check
 * and decimal scale and rounding. MappingFactory.loadImportExcelClass copies these values into an
 * ExcelProp at runtime.
 */
package cc.zuv.document.support.excel.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.math.BigDecimal;

/**
 * 导入excel标注
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ImportField {

	boolean required() default false; // 是否必填

	String dateFormat() default "yyyy-MM-dd HH:mm:ss";

	String regexPattern() default ""; // 正则表达式

	String regexMessage() default "正则表达式验证失败";

	int bdScale() default 2;

	int bdMode() default BigDecimal.ROUND_HALF_EVEN;
}
