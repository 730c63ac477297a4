/*
 * Sets the contract every importer fulfils: reading workbooks described by a FileBaseConfig and
 * loading them into tables of a named schema. It also covers checking table data, running
 * follow-up SQL, dropping temporary tables, and recording and reading back import exceptions.
 */
package com.cynero.handle;

import com.cynero.handle.imp.excel.model.EImportException;
import com.cynero.handle.model.FileBaseConfig;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * 定义所有导入处理的接口
 */
public interface IImport{
    /**
     * 判断参数对应文件类型是否得到支持
     */
    public boolean match(String fType);

    /**
     * This processData overload fills the given map and returns nothing; the next one returns a
     * String.
     */
    public void processData(Map<String,List<List<String>>> datas,FileBaseConfig fact,List<File> files);

    public String processData(FileBaseConfig fact,int subscript,int sstart,int exclude);

    public void importExcelToDB(FileBaseConfig factl,String schemaName) throws SQLException, ClassNotFoundException ;

    public String createTemplateTable(FileBaseConfig factl, String schemaName) throws SQLException, ClassNotFoundException;

    public Map<String , String> checkTableData(String tempTable, String schName);

    public int doAfterSql(String sql,String schemaName) throws SQLException, ClassNotFoundException;

    public int dropTable(String tempTable,String schemaName) throws SQLException, ClassNotFoundException;

    public int insertException(List<String> sql) throws SQLException, ClassNotFoundException ;

    public List<EImportException> selectException(String tempTable) throws Exception;
}
