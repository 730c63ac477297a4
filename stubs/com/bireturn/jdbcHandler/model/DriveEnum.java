/*
 * Stand-in for the outside JDBC helper com.bireturn.jdbcHandler, which no registry serves:
 * only the members this project calls.
 */
package com.bireturn.jdbcHandler.model;

/**
 * JDBC driver classes the handler can load.
 */
public enum DriveEnum {
    DRIVER_MSSQL("com.microsoft.sqlserver.jdbc.SQLServerDriver");

    private final String driverClass;

    DriveEnum(String driverClass) {
        this.driverClass = driverClass;
    }

    public String getDriverClass() {
        return driverClass;
    }
}
