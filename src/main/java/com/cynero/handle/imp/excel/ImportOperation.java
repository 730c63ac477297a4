/*
 * Runs the JDBC work of an Excel import against two databases. Mapping rows are read from the
 * config database named by ExcelOpreateConfig. Statements and drops go to a target database chosen
 * by targetUrl. Both config reads share one generic query that turns each result row into a JSON
 * object keyed by lower-cased column labels and binds it to a model class. Every call opens and
 * closes its own connection, so no connection or transaction spans two calls. setTargetUrl has to
 * be called before operateTargetDB or dropTable whenever the target is another database.
 */
package com.cynero.handle.imp.excel;

import com.cynero.handle.imp.excel.model.TbaseConfig;
import com.cynero.handle.imp.excel.model.TimportConfig;
import com.cynero.handle.model.ExcelOpreateConfig;
import com.alibaba.fastjson.JSONObject;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * 导入用到的数据库操作：配置表在ExcelOpreateConfig的数据库中，模板表在目标数据库中
 */
public class ImportOperation {

    /**
     * 目标数据库的JDBC URL(用户名与密码在URL中)；为null时目标即ExcelOpreateConfig的数据库
     */
    private String targetUrl;

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /**
     * 读取t_base_config中的基础配置，没有时返回null
     */
    public TbaseConfig getTBaseConfig(String configId) throws SQLException, ClassNotFoundException {
        // Only the first matching row is used; the query has no order, so if several rows share
        // the id, which one comes first depends on the database.
        List<TbaseConfig> configs = queryConfig("select * from t_base_config where id = ?", configId, TbaseConfig.class);
        return configs.isEmpty() ? null : configs.get(0);
    }

    /**
     * 读取t_import_config中excel字段与表字段的映射
     */
    public List<TimportConfig> importConfiguration(String configId) throws SQLException, ClassNotFoundException {
        // An unknown configId gives an empty list, never null.
        return queryConfig("select * from t_import_config where configid = ?", configId, TimportConfig.class);
    }

    /**
     * rows为null时执行一次sql；否则每行按"@"拆分，依次绑定参数，批量执行
     */
    public void operateTargetDB(String sql, List<String> rows) throws SQLException, ClassNotFoundException {
        // @@replace1 在此没有对应内容，去掉
        String realSql = sql.replace("@@replace1", "");
        try (Connection connection = targetConnection()) {
            // With no rows the SQL runs once as a plain Statement, so it must contain no ?
            // placeholders; dropTable takes this path.
            if (rows == null) {
                try (Statement statement = connection.createStatement()) {
                    statement.execute(realSql);
                }
                return;
            }
            try (PreparedStatement statement = connection.prepareStatement(realSql)) {
                for (String row : rows) {
                    // The limit -1 keeps trailing empty fields: "a@@" yields ["a", "", ""] and
                    // binds three parameters, so each row must carry exactly as many fields as the
                    // SQL has placeholders.
                    String[] values = row.split("@", -1);
                    for (int i = 0; i < values.length; i++) {
                        statement.setString(i + 1, values[i]);
                    }
                    statement.addBatch();
                }
                // All rows are sent in a single batch after the loop, every value bound as a
                // string.
                statement.executeBatch();
            }
        }
    }

    public void dropTable(String tableName) throws SQLException, ClassNotFoundException {
        operateTargetDB("drop table " + tableName, null);
    }

    private Connection targetConnection() throws SQLException {
        if (targetUrl == null) {
            return configConnection();
        }
        return DriverManager.getConnection(targetUrl);
    }

    private Connection configConnection() throws SQLException {
        ExcelOpreateConfig config = ExcelOpreateConfig.getInstance();
        return DriverManager.getConnection(config.getJdbcUrl(), config.getUserName(), config.getPasswd());
    }

    /**
     * 以id为参数查询配置表，每行按小写列名转为clazz对象
     */
    private <T> List<T> queryConfig(String sql, String id, Class<T> clazz) throws SQLException {
        List<T> result = new ArrayList<T>();
        try (Connection connection = configConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, id);
            try (ResultSet rs = statement.executeQuery()) {
                ResultSetMetaData metaData = rs.getMetaData();
                while (rs.next()) {
                    JSONObject row = new JSONObject();
                    for (int i = 1; i <= metaData.getColumnCount(); i++) {
                        // Labels are lower-cased so that column names in any case bind to the
                        // all-lowercase fields of TbaseConfig and TimportConfig; fastjson leaves
                        // keys without a matching field unused.
                        row.put(metaData.getColumnLabel(i).toLowerCase(), rs.getString(i));
                    }
                    result.add(row.toJavaObject(clazz));
                }
            }
        }
        return result;
    }
}
