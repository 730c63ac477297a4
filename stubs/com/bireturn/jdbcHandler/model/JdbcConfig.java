/*
 * Stand-in for the outside JDBC helper com.bireturn.jdbcHandler, which no registry serves:
 * only the members this project calls.
 */
package com.bireturn.jdbcHandler.model;

/**
 * The connection settings JdbcHandler uses; one instance per JVM.
 */
public class JdbcConfig {

    private static final JdbcConfig INSTANCE = new JdbcConfig();

    private DriveEnum DIRVER_NAME;
    private String JDBC_URL;
    private String USER_NAME;
    private String PASSWORD;

    private JdbcConfig() {
    }

    public static JdbcConfig getInstance() {
        return INSTANCE;
    }

    public DriveEnum getDIRVER_NAME() {
        return DIRVER_NAME;
    }

    public void setDIRVER_NAME(DriveEnum DIRVER_NAME) {
        this.DIRVER_NAME = DIRVER_NAME;
    }

    public String getJDBC_URL() {
        return JDBC_URL;
    }

    public void setJDBC_URL(String JDBC_URL) {
        this.JDBC_URL = JDBC_URL;
    }

    public String getUSER_NAME() {
        return USER_NAME;
    }

    public void setUSER_NAME(String USER_NAME) {
        this.USER_NAME = USER_NAME;
    }

    public String getPASSWORD() {
        return PASSWORD;
    }

    public void setPASSWORD(String PASSWORD) {
        this.PASSWORD = PASSWORD;
    }
}
