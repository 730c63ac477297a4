/*
 * Checks the Excel side of FileHandleFactroy against two databases: config rows go to the one
 * ExcelOpreateConfig names, while template tables, imported data and after-SQL results go to the
 * in-memory H2 database TARGET, whose URL every config row carries. The workbook is built once
 * before all tests and only read after that. Each test stores a fresh config with config(), calls
 * one factory operation and reads TARGET back through rows(). All tests share TARGET, so table
 * counts are compared as differences.
 */
package com.cynero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cynero.common.FileHandleFactroy;
import com.cynero.handle.imp.excel.model.EImportException;
import com.cynero.handle.model.ExcelOpreateConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelImportJobsTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes;
     * without it t_done and the template tables would vanish between the separate connections each
     * helper and the factory open.
     */
    private static final String TARGET = "jdbc:h2:mem:target;MODE=MSSQLServer;DB_CLOSE_DELAY=-1;USER=sa";

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static File workbook;

    private final FileHandleFactroy factroy = new FileHandleFactroy();

    /**
     * Sheet "人员": titles on row 0 (the third is not mapped), data from row 1 with one empty row
     * before 王五 and two before 赵六; sheet "其他": one row.
     */
    @BeforeClass
    public static void files() throws Exception {
        workbook = tmp.newFile("import.xlsx");
        try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(workbook)) {
            fill(wb.createSheet("人员"), new String[][] {{"姓名", "城市", "备注"}, {"张三", "北京", "x"},
                {"李四", null, "y"}, {}, {"王五", "广州"}, {}, {}, {"赵六", "深圳"}});
            fill(wb.createSheet("其他"), new String[][] {{}, {"钱七", "天津"}});
            wb.write(out);
        }
        try (Connection c = DriverManager.getConnection(TARGET); Statement s = c.createStatement()) {
            s.execute("create table t_done (name varchar(50))");
        }
    }

    /**
     * Every array entry becomes a Row, even an empty one, so empty rows exist with no cells, and a
     * null entry creates no cell at all; row index equals array index, putting 王五 on row 4 after
     * empty row 3 and 赵六 on row 7 after rows 5 and 6.
     */
    private static void fill(Sheet sheet, String[][] rows) {
        for (int i = 0; i < rows.length; i++) {
            Row row = sheet.createRow(i);
            for (int j = 0; j < rows[i].length; j++) {
                if (rows[i][j] != null) {
                    row.createCell(j).setCellValue(rows[i][j]);
                }
            }
        }
    }

    private static Connection configDb() throws Exception {
        ExcelOpreateConfig config = ExcelOpreateConfig.getInstance();
        return DriverManager.getConnection(config.getJdbcUrl(), config.getUserName(), config.getPasswd());
    }

    /** Stores a base config and the two title mappings; returns its id. */
    private static String config(String emptyLines, String afterSql) throws Exception {
        String id = UUID.randomUUID().toString();
        // Values go in by column position: the id, three fixed values, the empty-row limit, the
        // target JDBC URL and the after-SQL, which may be null.
        try (Connection c = configDb();
             PreparedStatement base = c.prepareStatement("insert into t_base_config values (?, '0', '1', '0', ?, ?, ?)");
             PreparedStatement map = c.prepareStatement("insert into t_import_config values (?, ?, ?)")) {
            base.setString(1, id);
            base.setString(2, emptyLines);
            base.setString(3, TARGET);
            base.setString(4, afterSql);
            base.execute();
            for (String[] pair : new String[][] {{"姓名", "NAME"}, {"城市", "CITY"}}) {
                map.setString(1, id);
                map.setString(2, pair[0]);
                map.setString(3, pair[1]);
                map.execute();
            }
        }
        return id;
    }

    /**
     * Joins each row's columns with | in select order; getString gives null for a SQL NULL, which
     * append writes as the text null, so 李四's missing city reads 人员|李四|null.
     */
    private static List<String> rows(String sql) throws Exception {
        List<String> rows = new ArrayList<String>();
        try (Connection c = DriverManager.getConnection(TARGET); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery(sql)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /**
     * Reads the single count(*) row for tables whose name starts with A, the prefix template
     * tables are expected to carry.
     */
    private static int tableCount() throws Exception {
        return Integer.parseInt(rows("select count(*) from information_schema.tables where table_name like 'A%'").get(0));
    }

    @Test
    public void oneCellTextAndSheetNames() {
        // The expected values fit arguments of sheet index, row, column: sheet 0, row 1, column 1
        // is 北京.
        assertEquals("北京", factroy.processData(workbook.getPath(), 0, 1, 1));
        // Both a missing cell (李四's city) and a row without cells (row 3) are expected as the text
        // null, not a Java null.
        assertEquals("null", factroy.processData(workbook.getPath(), 0, 2, 1));
        assertEquals("null", factroy.processData(workbook.getPath(), 0, 3, 0));
        assertEquals(Arrays.asList("人员", "其他"), factroy.getSheetsNm(workbook));
    }

    @Test
    public void workbookGoesIntoNewTemplateTable() throws Exception {
        // A limit of 3 is above the longest run of empty rows (two, before 赵六), so every data row
        // is expected.
        String id = config("3", null);
        String table = factroy.createTemplateTable(workbook, id);
        assertTrue(table, table.matches("A[A-Za-z0-9]{15}"));
        assertEquals(Arrays.asList("人员|张三|北京", "人员|李四|null", "人员|王五|广州", "人员|赵六|深圳", "其他|钱七|天津"),
                rows("select sheetName, NAME, CITY from " + table));

        // Taken as a difference because other tests leave their own A tables in the shared
        // database and test order is not fixed.
        int before = tableCount();
        factroy.importExcelToDB(workbook, id);
        assertEquals(before + 1, tableCount());
    }

    @Test
    public void importStopsAtTheEmptyRowLimit() throws Exception {
        // Reading is expected to stop once consecutive empty rows reach the limit: with 2, the two
        // empty rows before 赵六 end 人员 but the single one before 王五 does not; with 1, that one ends
        // it too. 钱七 appears both times, so the next sheet is still read.
        String table = factroy.createTemplateTable(workbook, config("2", null));
        assertEquals(Arrays.asList("张三", "李四", "王五", "钱七"), rows("select NAME from " + table));
        table = factroy.createTemplateTable(workbook, config("1", null));
        assertEquals(Arrays.asList("张三", "李四", "钱七"), rows("select NAME from " + table));
    }

    @Test
    public void afterSqlRunsWithEachTableName() throws Exception {
        // The comma list is expected to run the after-SQL once per name, bound to the placeholder,
        // giving t_done the rows A1 and A2 and a return of 1.
        assertEquals(1, factroy.doAfterSql("A1,A2", config("1", "insert into t_done values (?)")));
        assertEquals(Arrays.asList("A1", "A2"), rows("select name from t_done order by name"));
        // A null after-SQL still returns 1 and must insert nothing, so t_done keeps its two rows.
        assertEquals(1, factroy.doAfterSql("A3", config("1", null)));
        assertEquals(2, rows("select name from t_done").size());
    }

    @Test
    public void dropTableRemovesTemplateTable() throws Exception {
        String id = config("1", null);
        String table = factroy.createTemplateTable(workbook, id);
        assertEquals(1, factroy.dropTable(table, id));
        assertTrue(rows("select table_name from information_schema.tables where table_name = '" + table + "'").isEmpty());
    }

    @Test
    public void exceptionsAreWrittenAndReadBack() throws Exception {
        String task = UUID.randomUUID().toString();
        // Each string is a SELECT giving one row of TASKID, EMSG and SHEETNM; the second has no
        // aliases, so columns are expected to be taken by position.
        assertEquals(1, factroy.insertException(Arrays.asList(
                "select '" + task + "' as TASKID, '姓名为空' as EMSG, '人员' as SHEETNM",
                "select '" + task + "', '城市不存在', '其他'")));
        List<EImportException> found = factroy.selectException(task);
        assertEquals(2, found.size());
        EImportException first = "人员".equals(found.get(0).getSheetNm()) ? found.get(0) : found.get(1);
        assertEquals(task, first.getTaskId());
        assertEquals("姓名为空", first.getEmsg());
        // id and time are not in the selects, so the factory is expected to add them: a distinct
        // id per row and a time in yyyy-MM-dd HH:mm:ss form.
        assertNotNull(first.getId());
        assertTrue(first.getTime(), first.getTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertFalse(first.getId().equals(found.get(1).getId()));
    }
}
