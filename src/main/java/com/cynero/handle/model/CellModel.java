/*
 * Holds one cell's text, a format string and a POI cell-type constant. The type is set by a
 * field-type name and turned into the constant through a static lookup table.
 */
package com.cynero.handle.model;

import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;

public class CellModel {
    private static Map<String,Integer> fieldTypeAndPOIMap;
    static{
        fieldTypeAndPOIMap = new HashMap<String,Integer>();
        fieldTypeAndPOIMap.put("FLOAT",Cell.CELL_TYPE_NUMERIC);
        fieldTypeAndPOIMap.put("VARCHAR",Cell.CELL_TYPE_STRING);
    }
    private String cellValue;
    private int cellType;
    private String cellDataFormat;

    public String getCellValue() {
        return cellValue;
    }

    public void setCellValue(String cellValue) {
        this.cellValue = cellValue;
    }

    public int getCellType() {
        return cellType;
    }

    public void setCellType(String cellType) {
        // Only "FLOAT" and "VARCHAR" are mapped, and case counts. Any other name, null included,
        // gets null from the map, and unboxing that into the int throws NullPointerException.
        this.cellType = fieldTypeAndPOIMap.get(cellType);
    }

    public String getCellDataFormat() {
        return cellDataFormat;
    }

    public void setCellDataFormat(String cellDataFormat) {
        this.cellDataFormat = cellDataFormat;
    }
    
}
