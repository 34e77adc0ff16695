/*
 * Carries the settings of one annotated field together with its reflected Field, and
 * MappingFactory builds one per field. The import path fills the required, date, regex and decimal
 * settings. The export path fills the column title, default value, date and decimal settings.
 */
package cc.zuv.document.support.excel.entity;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import java.beans.ConstructorProperties;
import java.lang.reflect.Field;

/**
 * property
 */
@Getter
@Setter
@Builder
public class ExcelProp {

	/**
	 * MappingFactory has already made this field accessible, so private fields can be read and
	 * written through it.
	 */
	private Field fieldEntity;
	private String columnTitle;
	private String defaultVal;
	private String dateFormat;
	private String regexPattern;
	private String regexMessage;
	private Integer bdScale;
	private Integer bdMode;
	private Boolean required;

	@ConstructorProperties({ "fieldEntity", "columnTitle", "defaultVal", "dateFormat", "regexPattern", "regexMessage", "bdScale", "bdMode", "required" })
	ExcelProp(Field fieldEntity, String columnTitle, String defaultVal, String dateFormat, String regexPattern, String regexMessage, Integer bdScale, Integer bdMode, Boolean required) {
		this.fieldEntity = fieldEntity;
		this.columnTitle = columnTitle;
		this.defaultVal = defaultVal;
		this.dateFormat = dateFormat;
		this.regexPattern = regexPattern;
		this.regexMessage = regexMessage;
		this.bdScale = bdScale;
		this.bdMode = bdMode;
		this.required = required;
	}

}
