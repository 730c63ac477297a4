/*
 * Stand-in for the outside JDBC helper com.bireturn.jdbcHandler, which no registry serves:
 * only the members this project calls, handing on to plain JDBC.
 */
package com.bireturn.jdbcHandler.handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bireturn.jdbcHandler.model.JdbcConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs queries against the database JdbcConfig names. The last query's connection, statement and
 * result set are held until closeAll.
 */
public class JdbcHandler {

    private static Connection connection;
    private static Statement statement;
    private static ResultSet resultSet;

    /**
     * Runs the query and returns its open ResultSet; closeAll releases it.
     */
    public static ResultSet executeToJsonObjList(String sql) throws ClassNotFoundException, SQLException {
        JdbcConfig config = JdbcConfig.getInstance();
        Class.forName(config.getDIRVER_NAME().getDriverClass());
        connection = DriverManager.getConnection(config.getJDBC_URL(), config.getUSER_NAME(), config.getPASSWORD());
        statement = connection.createStatement();
        resultSet = statement.executeQuery(sql);
        return resultSet;
    }

    /**
     * Runs the query and returns its rows as a JSON array text, one object per row keyed by column
     * label.
     */
    public static String execute(String sql) throws ClassNotFoundException, SQLException {
        try {
            ResultSet rs = executeToJsonObjList(sql);
            ResultSetMetaData metaData = rs.getMetaData();
            JSONArray rows = new JSONArray();
            while (rs.next()) {
                JSONObject row = new JSONObject(true);
                for (int i = 1; i <= metaData.getColumnCount(); i++) {
                    row.put(metaData.getColumnLabel(i), rs.getObject(i));
                }
                rows.add(row);
            }
            return rows.toJSONString();
        } finally {
            closeAll();
        }
    }

    public static void closeAll() throws SQLException {
        try {
            if (resultSet != null) {
                resultSet.close();
            }
            if (statement != null) {
                statement.close();
            }
        } finally {
            if (connection != null) {
                connection.close();
            }
            resultSet = null;
            statement = null;
            connection = null;
        }
    }
}
