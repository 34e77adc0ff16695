/*
 * Row entity for the Excel import and export tests. Lombok generates its accessors, builder, both
 * constructors and toString. ExportField supplies the column title and default value for each
 * field. ImportField declares the checks applied when a field is read: required, regex or number
 * and date format.
 */
package cc.zuv.document.support.excel;

import cc.zuv.document.support.excel.annotation.ExportField;
import cc.zuv.document.support.excel.annotation.ImportField;

import java.math.BigDecimal;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class ExcelEntityUser {
	@ExportField(columnTitle = "ID", defaultVal = "1")
	@ImportField(required = true)
	private Integer id;
	@ExportField(columnTitle = "姓名", defaultVal = "张三")
	@ImportField(required = true)
	private String name;
	@ExportField(columnTitle = "年龄", defaultVal = "0")
	@ImportField
	private Integer age;
	@ExportField(columnTitle = "手机号", defaultVal = "")
	@ImportField(regexPattern = "^(1)\\d{10}$", regexMessage = "手机号校验失败")
	private String mobile;
	/**
	 * Two ID forms are accepted: 18 characters ending in a digit or X/x, or 15 digits, each with
	 * month and day parts checked.
	 */
	@ExportField(columnTitle = "身份证", defaultVal = "")
	@ImportField(regexPattern = "(^[1-9]\\d{9}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{7}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)", regexMessage = "身份证校验失败")
	private String idcard;
	/**
	 * Scale 2 with half-even rounding: 1.005 becomes 1.00 and 1.015 becomes 1.02.
	 */
	@ExportField(columnTitle = "收入金额", defaultVal = "100", bdScale = 2, bdMode = BigDecimal.ROUND_HALF_EVEN)
	@ImportField(bdScale = 2, bdMode = BigDecimal.ROUND_HALF_EVEN)
	private BigDecimal money;
	/**
	 * The same yyyy-MM-dd pattern is used for export and import, so a written date reads back as
	 * it was written.
	 */
	@ExportField(columnTitle = "创建时间", dateFormat = "yyyy-MM-dd", defaultVal = "2019-01-01")
	@ImportField(dateFormat = "yyyy-MM-dd")
	private Date cdate;
}
