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
	 * Shared by import and export mappings, so fields the other direction does not set stay null.
	 */
	private Field fieldEntity;
	private String columnTitle;
	private String defaultVal;
	private String dateFormat;
	private String regexPattern;
	private String regexMessage;
	private Integer bdScale;
	private Integer bdMode;
	/**
	 * Boxed, so an export mapping leaves it null rather than false; unbox it only on import
	 * mappings.
	 */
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

	/**
	 * Declared by hand alongside the Lombok builder annotation; the mapping factory calls this to
	 * get a fresh builder.
	 */
	public static ExcelPropBuilder builder() {
		return new ExcelPropBuilder();
	}

	public void setFieldEntity(Field fieldEntity) {
		this.fieldEntity = fieldEntity;
	}

	public void setColumnTitle(String columnTitle) {
		this.columnTitle = columnTitle;
	}

	public void setDefaultVal(String defaultVal) {
		this.defaultVal = defaultVal;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public void setRegexPattern(String regexPattern) {
		this.regexPattern = regexPattern;
	}

	public void setRegexMessage(String regexMessage) {
		this.regexMessage = regexMessage;
	}

	public void setBdScale(Integer bdScale) {
		this.bdScale = bdScale;
	}

	public void setBdMode(Integer bdMode) {
		this.bdMode = bdMode;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

}
