/*
 * Holds a file name and the column mappings of one annotated class; MappingFactory sets only the
 * mapping list.
 */
package cc.zuv.document.support.excel.entity;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * excel
 */
@Getter
@Setter
public class ExcelEntity {

	private String fileName;
	
	private List<ExcelProp> propertyList;

}
