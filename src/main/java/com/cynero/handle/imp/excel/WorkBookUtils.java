/*
 * Loads a whole workbook from disk and reads cell text out of it. getSheets and getCellValue both
 * build on getWorkbook, which turns any read error into a null result. POI tells xls from xlsx by
 * the content, not by the file name.
 */
package com.cynero.handle.imp.excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * 读取excel工作簿、sheet页与单元格内容的工具
 */
public class WorkBookUtils {

    /**
     * 读入已有的xls或xlsx文件。整个文件读入内存，之后可以写回同一个文件；读取失败时打印异常并返回null
     */
    public static Workbook getWorkbook(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return WorkbookFactory.create(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按顺序返回文件中的所有sheet页
     */
    public static List<Sheet> getSheets(File file) {
        Workbook workbook = getWorkbook(file);
        List<Sheet> sheets = new ArrayList<Sheet>();
        for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
            sheets.add(workbook.getSheetAt(i));
        }
        return sheets;
    }

    /**
     * 返回单元格显示的文本，索引从0开始；行、单元格不存在或为空时返回字符串"null"
     */
    public static String getCellValue(Workbook workbook, int sheetIndex, int rowIndex, int colIndex) {
        Row row = workbook.getSheetAt(sheetIndex).getRow(rowIndex);
        Cell cell = row == null ? null : row.getCell(colIndex);
        // Missing rows, missing cells and blank cells all give the text "null", so callers see
        // them the same as a cell that literally holds "null".
        if (cell == null || cell.getCellType() == Cell.CELL_TYPE_BLANK) {
            return "null";
        }
        // The formula evaluator makes formula cells show their computed value, and number formats
        // apply: 0.125 in a "0.00%" cell reads as "12.50%".
        return new DataFormatter().formatCellValue(cell, workbook.getCreationHelper().createFormulaEvaluator());
    }
}
