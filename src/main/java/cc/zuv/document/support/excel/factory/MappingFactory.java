/*
 * Scans a class's own declared fields for ImportField or ExportField annotations. Each annotated
 * field is made accessible and its annotation values are turned into an ExcelProp, and the list is
 * then wrapped in an ExcelEntity. Both methods keep no state and throw ZuvException when no field
 * carries the wanted annotation; the file name is left unset.
 */
package cc.zuv.document.support.excel.factory;

import cc.zuv.ZuvException;
import cc.zuv.document.support.excel.annotation.ExportField;
import cc.zuv.document.support.excel.annotation.ImportField;
import cc.zuv.document.support.excel.entity.ExcelEntity;
import cc.zuv.document.support.excel.entity.ExcelProp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 映射工厂
 */
public class MappingFactory {

	/**
	 * 导入初始化映射
	 */
	public static ExcelEntity loadImportExcelClass(Class<?> clazz) {
		List<ExcelProp> props = new ArrayList<>();
		// getDeclaredFields covers only fields declared by this class, not inherited ones, and its
		// order is not guaranteed, so the list order follows whatever order the JVM returns.
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			ImportField importField = field.getAnnotation(ImportField.class);
			if(null != importField) {
				field.setAccessible(true);
				ExcelProp excelPropertyEntity = ExcelProp.builder()
						.fieldEntity(field)
						.required(importField.required())
						.dateFormat(importField.dateFormat().trim())
						.regexPattern(importField.regexPattern().trim())
						.regexMessage(importField.regexMessage().trim())
						.bdScale(importField.bdScale())
						.bdMode(importField.bdMode()).build();
				props.add(excelPropertyEntity);
			}
		}
		// An empty list is rejected here, so callers never get an entity without mappings. For
		// example, a class whose fields carry only @ExportField fails this import check.
		if(props.isEmpty()) {
			throw new ZuvException("[%s] 类未找到标注@ImportField注解的属性", clazz.getName());
		}
		ExcelEntity entity = new ExcelEntity();
		entity.setPropertyList(props);
		return entity;
	}

	/**
	 * 导出初始化映射
	 */
	public static ExcelEntity loadExportExcelClass(Class<?> clazz) {
		List<ExcelProp> props = new ArrayList<>();
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			ExportField exportField = field.getAnnotation(ExportField.class);
			if(null != exportField) {
				field.setAccessible(true);
				ExcelProp excelPropertyEntity = ExcelProp.builder()
						.fieldEntity(field)
						.columnTitle(exportField.columnTitle().trim())
						.bdScale(exportField.bdScale())
						.bdMode(exportField.bdMode())
						.dateFormat(exportField.dateFormat().trim())
						.defaultVal(exportField.defaultVal().trim()).build();
				props.add(excelPropertyEntity);
			}
		}
		if(props.isEmpty()) {
			throw new ZuvException("[%s] 类未找到标注@ExportField注解的属性", clazz.getName());
		}
		ExcelEntity entity = new ExcelEntity();
		entity.setPropertyList(props);
		return entity;
	}

}
