/*
 * Edits Excel workbooks with POI. setAlpha prepares a watermark image, putWaterRemarkToExcel tiles
 * that image over a sheet, and copySheet copies one sheet's cells and merges between files. The
 * tiling embeds the file bytes as PNG, which matches the file setAlpha writes. The tiling only
 * changes the workbook in memory; only copySheet writes to disk.
 */
package com.cynero.utils;

import com.cynero.handle.imp.excel.WorkBookUtils;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * excel的水印与sheet复制
 */
public class POIUtils {

    /**
     * 把图片改写为半透明的png，水印不遮住数据
     */
    public static void setAlpha(String imagePath) throws IOException {
        File file = new File(imagePath);
        BufferedImage source = ImageIO.read(file);
        // A new ARGB image is needed because the source may have no alpha channel; drawing it with
        // a 0.5 SRC_OVER composite leaves each pixel's alpha at about half of 255.
        BufferedImage image = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        g.drawImage(source, 0, 0, null);
        g.dispose();
        // The file is overwritten as PNG whatever its extension, and the original pixels are lost.
        ImageIO.write(image, "png", file);
    }

    /**
     * 图片加入wb一次，在sheet上从(startCol, startRow)起放countAcross × countDown个，
     * 每步移动图片大小加间隔；宽或高为0时取图片本身的大小。sheet上已有的图片保留
     */
    public static void putWaterRemarkToExcel(Workbook wb, Sheet sheet, String imagePath, int startCol, int startRow,
            int colsBetween, int rowsBetween, int countAcross, int countDown, int widthInCols, int heightInRows)
            throws IOException {
        // The bytes are added to the workbook once, and every tile refers to the same index.
        int pictureIdx = wb.addPicture(Files.readAllBytes(new File(imagePath).toPath()), Workbook.PICTURE_TYPE_PNG);
        Drawing drawing = sheet.getDrawingPatriarch();
        if (drawing == null) {
            drawing = sheet.createDrawingPatriarch();
        }
        // Example: startCol 0, startRow 0, widthInCols 2, heightInRows 3, colsBetween 1,
        // rowsBetween 1. The first tile spans columns 0–2 and rows 0–3, the next starts at column
        // 3, and the second row of tiles starts at row 4.
        int row = startRow;
        for (int i = 0; i < countDown; i++) {
            int col = startCol;
            int height = 0;
            for (int j = 0; j < countAcross; j++) {
                ClientAnchor anchor = wb.getCreationHelper().createClientAnchor();
                anchor.setCol1(col);
                anchor.setRow1(row);
                anchor.setCol2(col + widthInCols);
                anchor.setRow2(row + heightInRows);
                Picture picture = drawing.createPicture(anchor, pictureIdx);
                // With a zero width or height the picture is resized to its own size, then any
                // nonzero given size is set again, so only the zero dimension comes from the
                // image.
                if (widthInCols == 0 || heightInRows == 0) {
                    picture.resize();
                    anchor = picture.getClientAnchor();
                    if (widthInCols > 0) {
                        anchor.setCol2(col + widthInCols);
                    }
                    if (heightInRows > 0) {
                        anchor.setRow2(row + heightInRows);
                    }
                }
                // The next column comes from the anchor actually used, so resized tiles are spaced
                // by their real size.
                col = anchor.getCol2() + colsBetween;
                // height keeps the last tile's height; countAcross 0 leaves it 0, and rows then
                // advance by rowsBetween alone.
                height = anchor.getRow2() - row;
            }
            row += height + rowsBetween;
        }
    }

    /**
     * 把sourceFile中名为fromSheet的sheet(单元格值及其类型、合并区域)复制到targetFile的toSheet并保存；
     * targetFile为空文件时按扩展名新建工作簿
     */
    public static void copySheet(String fromSheet, String toSheet, String sourceFile, String targetFile)
            throws IOException {
        Sheet source = WorkBookUtils.getWorkbook(new File(sourceFile)).getSheet(fromSheet);
        File target = new File(targetFile);
        Workbook targetWb;
        // A missing target also has length 0, so a new workbook is made: an .xlsx name (in any
        // case) gives XSSF, every other name HSSF.
        if (target.length() > 0) {
            targetWb = WorkBookUtils.getWorkbook(target);
        } else if (targetFile.toLowerCase().endsWith(".xlsx")) {
            targetWb = new XSSFWorkbook();
        } else {
            targetWb = new HSSFWorkbook();
        }
        // An existing sheet of that name is reused and written over row by row.
        Sheet sheet = targetWb.getSheet(toSheet);
        if (sheet == null) {
            sheet = targetWb.createSheet(toSheet);
        }
        for (Row sourceRow : source) {
            Row row = sheet.createRow(sourceRow.getRowNum());
            for (Cell sourceCell : sourceRow) {
                // Cells keep their column index and type, but only values are copied, not styles.
                // Blank and other types get a typed cell with no value.
                Cell cell = row.createCell(sourceCell.getColumnIndex(), sourceCell.getCellType());
                switch (sourceCell.getCellType()) {
                    case Cell.CELL_TYPE_NUMERIC:
                        cell.setCellValue(sourceCell.getNumericCellValue());
                        break;
                    case Cell.CELL_TYPE_STRING:
                        cell.setCellValue(sourceCell.getStringCellValue());
                        break;
                    case Cell.CELL_TYPE_BOOLEAN:
                        cell.setCellValue(sourceCell.getBooleanCellValue());
                        break;
                    case Cell.CELL_TYPE_FORMULA:
                        cell.setCellFormula(sourceCell.getCellFormula());
                        break;
                    case Cell.CELL_TYPE_ERROR:
                        cell.setCellErrorValue(sourceCell.getErrorCellValue());
                        break;
                    default:
                        break;
                }
            }
        }
        // Merged areas are added after the cells and keep their source coordinates.
        for (int i = 0; i < source.getNumMergedRegions(); i++) {
            sheet.addMergedRegion(source.getMergedRegion(i));
        }
        // The whole target workbook is written back, replacing targetFile.
        try (OutputStream out = new FileOutputStream(target)) {
            targetWb.write(out);
        }
    }
}
