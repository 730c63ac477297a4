/*
 * JUnit tests for the export side of FileHandleFactroy and for the template copy. Beans, JSON
 * objects, SQL rows and cell models are written to xls, xlsx, csv and zip outputs in a per-test
 * temporary folder. The files are then read back with POI to check headers, order, values,
 * pictures and encoding. One in-memory H2 database in SQL Server mode holds a two-row person
 * table, set up once and wired into the JdbcConfig singleton.
 */
package com.cynero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.bireturn.jdbcHandler.model.DriveEnum;
import com.bireturn.jdbcHandler.model.JdbcConfig;
import com.cynero.common.FileHandleFactroy;
import com.cynero.handle.imp.excel.ExcelImport;
import com.cynero.handle.model.CellModel;
import com.cynero.handle.model.ExcelOpreateConfig;
import com.cynero.handle.model.FileBaseConfig;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelExportJobsTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
     * the table from database() survives for every test.
     */
    private static final String DB = "jdbc:h2:mem:export;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";

    /**
     * A fresh folder per test, deleted afterwards, so fixed names such as download.xls never carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Exported bean; the no-argument form gives null fields and is used for the mixed-type case.
     */
    public static class Person {
        private String name;
        private String city;

        public Person() {
        }

        Person(String name, String city) {
            this.name = name;
            this.city = city;
        }
    }

    /**
     * A second bean type, mixed with Person to check that a list of different classes exports
     * nothing.
     */
    public static class Other {
        private String name;
    }

    @BeforeClass
    public static void database() throws Exception {
        // Runs once before all tests; the same URL and user are then set on JdbcConfig so that SQL
        // exports query this table.
        try (Connection c = DriverManager.getConnection(DB, "sa", ""); Statement s = c.createStatement()) {
            s.execute("create table person (name varchar(20), city varchar(20), note varchar(20))");
            s.execute("insert into person values ('张三', '北京', 'x'), ('李四', '上海', 'y')");
        }
        JdbcConfig config = JdbcConfig.getInstance();
        config.setDIRVER_NAME(DriveEnum.DRIVER_MSSQL);
        config.setJDBC_URL(DB);
        config.setUSER_NAME("sa");
        config.setPASSWORD("");
    }

    /**
     * titles map source keys to header text, and sort maps keys to column positions; with null,
     * the column order follows the data.
     */
    private FileBaseConfig fact(String type, Map<String, String> titles, Map<String, String> sort) {
        FileBaseConfig fact = new FileBaseConfig();
        fact.setSaveFilePath(tmp.getRoot().getPath());
        fact.setExcelType(type);
        fact.setTitleNM(titles);
        fact.setTitleSort(sort);
        return fact;
    }

    /**
     * Alternating key, value arguments go into an insertion-ordered map, so the title order is
     * deterministic; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> map(String... pairs) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * The row iterator skips cells that were never created, so gaps in a row do not show up in the
     * list.
     */
    private static List<String> row(Sheet sheet, int index) {
        List<String> values = new ArrayList<String>();
        for (Cell cell : sheet.getRow(index)) {
            values.add(cell.toString());
        }
        return values;
    }

    private File file(String name) {
        return new File(tmp.getRoot(), name);
    }

    /**
     * Writes a 40×20 black RGB png, used as picture or watermark.
     */
    private static File png(File file) throws Exception {
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void beansGoToXlsAndXlsxByTitleSort() throws Exception {
        // Sort value 1 puts city in the first column and 2 puts name in the second; row 0 is the
        // header, so row 2 holds the second bean.
        for (String type : new String[] {"xls", "xlsx"}) {
            FileBaseConfig fact = fact(type, map("name", "姓名", "city", "城市"), map("name", "2", "city", "1"));
            // 1 is the success result, and the file is expected to be named download plus the
            // export type.
            assertEquals(1, new FileHandleFactroy().exportSingleExcelFile(
                    Arrays.asList(new Person("张三", "北京"), new Person("李四", "上海")), fact));
            Sheet sheet = WorkbookFactory.create(file("download." + type)).getSheetAt(0);
            assertEquals(Arrays.asList("城市", "姓名"), row(sheet, 0));
            assertEquals(Arrays.asList("上海", "李四"), row(sheet, 2));
        }
    }

    @Test
    public void jsonRowsWithPictureAndWatermark() throws Exception {
        FileBaseConfig fact = fact("xls", map("a", "甲", "b", "乙"), null);
        fact.setExcelHasPic(true);
        fact.setExclePicUrl(png(file("pic.png")).getPath());
        fact.setWaterMark(true);
        fact.setWaterMarkPath(png(file("mark.png")).getPath());
        // The ordered JSONObject keeps a, skip, b in insertion order; skip has no title and must
        // not reach the sheet.
        JSONObject json = new JSONObject(true);
        json.put("a", "1");
        json.put("skip", "x");
        json.put("b", "2");
        assertEquals(1, new FileHandleFactroy().exportExcelFileByJsonString(Collections.singletonList(json), fact));

        HSSFSheet sheet = (HSSFSheet) WorkbookFactory.create(file("download.xls")).getSheetAt(0);
        assertEquals(Arrays.asList("甲", "乙"), row(sheet, 0));
        assertEquals(Arrays.asList("1", "2"), row(sheet, 1));
        // One picture plus 3 × 50 watermark tiles gives 151 drawing children.
        assertEquals(1 + 3 * 50, sheet.getDrawingPatriarch().getChildren().size());
        // The watermark file itself is expected to be rewritten half-transparent: its alpha byte,
        // taken by shifting the ARGB int right by 24, must be 0x7f within 1, i.e. about 0.5 × 255.
        assertEquals(0x7f, ImageIO.read(file("mark.png")).getRGB(0, 0) >>> 24, 1);
    }

    @Test
    public void jsonPictureGoesToXlsxToo() throws Exception {
        FileBaseConfig fact = fact("xlsx", map("a", "甲"), null);
        fact.setExcelHasPic(true);
        fact.setExclePicUrl(png(file("pic.png")).getPath());
        JSONObject json = new JSONObject();
        json.put("a", "1");
        assertEquals(1, new FileHandleFactroy().exportExcelFileByJsonString(Collections.singletonList(json), fact));
        XSSFSheet sheet = (XSSFSheet) WorkbookFactory.create(file("download.xlsx")).getSheetAt(0);
        assertEquals(1, sheet.getDrawingPatriarch().getShapes().size());
    }

    @Test
    public void queryRowsGoToXlsx() throws Exception {
        // The type is "xls", yet the SQL export is expected to write download.xlsx.
        FileBaseConfig fact = fact("xls", map("CITY", "城市", "NAME", "姓名"), null);
        assertEquals(1, new FileHandleFactroy().exportExcelBySql("select name, city, note from person order by name", fact));
        Sheet sheet = WorkbookFactory.create(file("download.xlsx")).getSheetAt(0);
        // Headers follow the select's column order (name, city), not the title map order; note has
        // no title and is left out.
        assertEquals(Arrays.asList("姓名", "城市"), row(sheet, 0));
        assertEquals(Arrays.asList("张三", "北京"), row(sheet, 1));
        assertEquals(Arrays.asList("李四", "上海"), row(sheet, 2));
    }

    @Test
    public void csvExportWritesGbkFile() throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("sql", "select name, city, note from person order by name");
        // NOTE maps to an empty title and is expected to vanish from both header and rows.
        map.put("fact", fact(null, map("NAME", "姓名", "CITY", "城市", "NOTE", ""), null));
        // The csv export returns null instead of a stream and writes download.csv into the folder.
        assertNull(new FileHandleFactroy("csv").exportSingleFileDownLoadData(map));
        // Every field is followed by a comma, each line ends with CRLF, and the bytes are GBK.
        assertEquals("姓名,城市,\r\n张三,北京,\r\n李四,上海,\r\n",
                new String(Files.readAllBytes(file("download.csv").toPath()), Charset.forName("GBK")));
    }

    @Test
    public void csvQuotesValuesAndReportsWriteFailure() throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("sql", "select 'a,b' as name, 'say \"hi\"' as city");
        map.put("fact", fact(null, map("NAME", "姓名", "CITY", "城市"), null));
        new FileHandleFactroy("csv").exportSingleFileDownLoadData(map);
        // A value with a comma is wrapped in quotes, and a value with quotes is wrapped with its
        // inner quotes doubled.
        assertEquals("姓名,城市,\r\n\"a,b\",\"say \"\"hi\"\"\",\r\n",
                new String(Files.readAllBytes(file("download.csv").toPath()), Charset.forName("GBK")));

        ((FileBaseConfig) map.get("fact")).setSaveFilePath(file("missing").getPath());
        // Saving into a folder that does not exist makes the export throw UncheckedIOException.
        assertThrows(UncheckedIOException.class, () -> new FileHandleFactroy("csv").exportSingleFileDownLoadData(map));
    }

    private static List<List<CellModel>> cells(String... values) {
        List<CellModel> row = new ArrayList<CellModel>();
        for (String value : values) {
            CellModel cell = new CellModel();
            // Values made only of digits, dots and percent signs are typed FLOAT, all others
            // VARCHAR: "12.5%" is FLOAT.
            cell.setCellType(value.matches("[0-9.%]+") ? "FLOAT" : "VARCHAR");
            cell.setCellValue(value);
            row.add(cell);
        }
        return Collections.singletonList(row);
    }

    @Test
    public void cellModelsAreZippedAndSecondCallAddsSheet() throws Exception {
        FileHandleFactroy factroy = new FileHandleFactroy("excel");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("filepath", tmp.getRoot().getPath() + File.separator);
        map.put("sheetnm", "一");
        map.put("data", cells("名称", "12.5%", "3"));
        // This export returns a stream of a zip with one downloadFile.xlsx entry, and the workbook
        // is read straight from that stream.
        try (ZipInputStream zip = new ZipInputStream(factroy.exportSingleFileDownLoadData(map))) {
            ZipEntry entry = zip.getNextEntry();
            assertEquals("downloadFile.xlsx", entry.getName());
            Row row = WorkbookFactory.create(zip).getSheet("一").getRow(0);
            assertEquals("名称", row.getCell(0).getStringCellValue());
            // "12.5%" is stored as the number 0.125, shown with a two-decimal percent format.
            assertEquals(0.125, row.getCell(1).getNumericCellValue(), 0);
            assertEquals("12.50%", new DataFormatter().formatCellValue(row.getCell(1)));
            assertEquals(3.0, row.getCell(2).getNumericCellValue(), 0);
        }
        map.put("sheetnm", "二");
        // A second call with another sheet name adds sheet 二 at index 1 to the same file on disk
        // and keeps the first sheet's data.
        factroy.exportSingleFileDownLoadData(map).close();
        Workbook wb = WorkbookFactory.create(file("downloadFile.xlsx"));
        assertEquals("二", wb.getSheetName(1));
        assertEquals("名称", wb.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
    }

    /**
     * One workbook entry: target file name, folder with a trailing separator, sheet name and a
     * one-cell data grid.
     */
    private Map<String, Object> model(String file, String sheet, String value) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("filenm", file);
        map.put("filepath", tmp.getRoot().getPath() + File.separator);
        map.put("sheetnm", sheet);
        map.put("data", Collections.singletonList(Collections.singletonList(value)));
        return map;
    }

    @Test
    public void severalWorkbooksListEachFileOnce() throws Exception {
        Map<String, Object> titled = model("a.xls", "S1", "1");
        titled.put("title", Arrays.asList("编号"));
        List<File> files = new FileHandleFactroy("excel").getZipFileDownLoadData(
                Arrays.asList(titled, model("a.xls", "S2", "2"), model("b.xls", "S1", "3")));
        assertEquals(Arrays.asList(file("a.xls"), file("b.xls")), files);
        Workbook a = WorkbookFactory.create(file("a.xls"));
        assertEquals("编号", a.getSheet("S1").getRow(0).getCell(0).getStringCellValue());
        // With a title, the header fills row 0 and the data row 1; S2 has no title, yet its data
        // are still expected at row 1.
        assertEquals("1", a.getSheet("S1").getRow(1).getCell(0).getStringCellValue());
        assertEquals("2", a.getSheet("S2").getRow(1).getCell(0).getStringCellValue());
    }

    @Test
    public void templateSheetIsCopiedIntoNewTargetFile() throws Exception {
        File source = file("model.xlsx");
        try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(source)) {
            Row row = wb.createSheet("模板").createRow(1);
            row.createCell(0).setCellValue("标题");
            row.createCell(2).setCellValue(7);
            wb.getSheet("模板").addMergedRegion(new CellRangeAddress(1, 1, 0, 1));
            wb.write(out);
        }
        // The copy settings travel on the shared singleton, whose first getInstance reads
        // jdbc.properties from the classpath.
        ExcelOpreateConfig eoc = ExcelOpreateConfig.getInstance();
        eoc.setSourceFile(source.getPath());
        // target.xlsx does not exist yet, so a new .xlsx workbook is expected to be created for
        // it.
        eoc.setTargetFile(file("target.xlsx").getPath());
        eoc.setFromSheet("模板");
        eoc.setToSheet("下载");
        new FileHandleFactroy().downloadExcelModel(eoc);

        Sheet sheet = WorkbookFactory.create(file("target.xlsx")).getSheet("下载");
        assertEquals("标题", sheet.getRow(1).getCell(0).getStringCellValue());
        assertEquals(7.0, sheet.getRow(1).getCell(2).getNumericCellValue(), 0);
        assertEquals("A2:B2", sheet.getMergedRegion(0).formatAsString());
    }

    @Test
    public void mixedBeansAndUnwritableFolderGiveZero() {
        FileBaseConfig fact = fact("xls", map("name", "姓名"), map("name", "1"));
        // A list of Person and Other yields 0 and writes no file.
        assertEquals(0, new FileHandleFactroy().exportSingleExcelFile(Arrays.asList(new Person(), new Other()), fact));
        assertFalse(file("download.xls").exists());
        fact.setSaveFilePath(file("missing").getPath());
        // A save folder that does not exist also yields 0 rather than an exception.
        assertEquals(0, new FileHandleFactroy().exportSingleExcelFile(Arrays.asList(new Person()), fact));
    }

    @Test
    public void onlyTheMatchingTypeExports() throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("sql", "select name from person");
        map.put("fact", fact(null, map("NAME", "姓名"), null));
        // A type with no matching exporter gives null from the export and an empty list from the
        // zip call; the no-argument factory also gives null.
        assertNull(new FileHandleFactroy("pdf").exportSingleFileDownLoadData(map));
        assertNull(new FileHandleFactroy().exportSingleFileDownLoadData(map));
        assertTrue(new FileHandleFactroy("pdf").getZipFileDownLoadData(null).isEmpty());
        assertFalse(file("download.csv").exists());
        // Type matching ignores case, so "CSV" still writes the csv file.
        new FileHandleFactroy("CSV").exportSingleFileDownLoadData(map);
        assertTrue(file("download.csv").exists());
        // The excel exporter returns null for a null list of workbooks.
        assertNull(new FileHandleFactroy("Excel").getZipFileDownLoadData(null));
        // ExcelImport matches by file extension: xlsx yes, csv no.
        assertTrue(new ExcelImport().match("a.xlsx"));
        assertFalse(new ExcelImport().match("a.csv"));
    }

    @Test
    public void emptyResultsWriteOnlyHeaders() throws Exception {
        FileHandleFactroy factroy = new FileHandleFactroy();
        String none = "select name, city from person where 1 = 0";
        // where 1 = 0 gives no rows, so only header row 0 exists and getLastRowNum is 0.
        factroy.exportExcelBySql(none, fact(null, map("CITY", "城市", "NAME", "姓名"), null));
        Sheet sheet = WorkbookFactory.create(file("download.xlsx")).getSheetAt(0);
        assertEquals(Arrays.asList("城市", "姓名"), row(sheet, 0));
        assertEquals(0, sheet.getLastRowNum());

        // A sort value maps to its column index minus one: NAME 1 goes to cell 0 and CITY 3 to
        // cell 2, leaving cell 1 empty.
        factroy.exportExcelBySql(none, fact(null, map("CITY", "城市", "NAME", "姓名"), map("CITY", "3", "NAME", "1")));
        Row header = WorkbookFactory.create(file("download.xlsx")).getSheetAt(0).getRow(0);
        assertEquals("姓名", header.getCell(0).getStringCellValue());
        assertEquals("城市", header.getCell(2).getStringCellValue());

        factroy.exportExcelFileByJsonString(new ArrayList<JSONObject>(), fact("xlsx", map("a", "甲", "b", "乙"), null));
        assertEquals(Arrays.asList("甲", "乙"), row(WorkbookFactory.create(file("download.xlsx")).getSheetAt(0), 0));

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("sql", none);
        map.put("fact", fact(null, map("CITY", "城市", "NAME", "姓名"), map("CITY", "2", "NAME", "1")));
        new FileHandleFactroy("csv").exportSingleFileDownLoadData(map);
        // With sort CITY 2, NAME 1 and no rows, the csv holds only the GBK header line.
        assertArrayEquals("姓名,城市,\r\n".getBytes("GBK"), Files.readAllBytes(file("download.csv").toPath()));
    }
}
