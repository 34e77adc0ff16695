/*
 * Describes one import problem by its sheet, row and cell position, together with the offending
 * cell text, its column name and a message. Instances come from the Lombok builder and can be
 * changed afterwards through the setters.
 */
package cc.zuv.document.support.excel.entity;

import lombok.Builder;
import lombok.Getter;

import java.beans.ConstructorProperties;

/**
 * error
 */
@Getter
@Builder
public class ErrorEntity {

    private Integer sheetIndex;
    private Integer rowIndex;
    private Integer cellIndex;

    private String  cellValue;
    private String  columnName;
    private String  errorMessage;

    @ConstructorProperties({ "sheetIndex", "rowIndex", "cellIndex", "cellValue", "columnName", "errorMessage" })
    ErrorEntity(Integer sheetIndex, Integer rowIndex, Integer cellIndex, String cellValue, String columnName, String errorMessage) {
        this.sheetIndex = sheetIndex;
        this.rowIndex = rowIndex;
        this.cellIndex = cellIndex;
        this.cellValue = cellValue;
        this.columnName = columnName;
        this.errorMessage = errorMessage;
    }

    public void setSheetIndex(Integer sheetIndex) {
        this.sheetIndex = sheetIndex;
    }

    public void setRowIndex(Integer rowIndex) {
        this.rowIndex = rowIndex;
    }

    public void setCellIndex(Integer cellIndex) {
        this.cellIndex = cellIndex;
    }

    public void setCellValue(String cellValue) {
        this.cellValue = cellValue;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

}
