/*
 * Sets the contract every exporter fulfils. match tells whether a handler serves a file-type
 * string. The other methods export from a settings map, a data list, JSON objects, an SQL query,
 * PDF configs or an HTML page, and return an int, a stream, files or text. An implementation must
 * supply every method, even for formats it does not produce.
 */
package com.cynero.handle;

import com.cynero.handle.model.ExcelOpreateConfig;
import com.cynero.handle.model.FileBaseConfig;
import com.cynero.handle.model.PDFConfig;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * 定义所有导出操作的接口
 */
public interface IExport {
    public boolean match(String fileTpye);

    /**
     * This overload takes a settings map and returns a stream; the one below takes data rows and
     * returns an int.
     */
    public InputStream exportSingleExcelFile(Map<String,Object> map) throws ClassNotFoundException, SQLException;

    public List<File> exportMultiExcelFiles(List<Map<String,Object>> list);

    public boolean typeMatch(List dataLst);

    public int exportSingleExcelFile(List dataLst, FileBaseConfig fact);

    public int exportExcelFileByJsonString(List<JSONObject> jacd, FileBaseConfig fact)throws Exception;

    public int exportExcelBySql(String sql, FileBaseConfig fact)throws IOException, SQLException,ClassNotFoundException;

    public int exportPdfFiles(List<PDFConfig> pdfs,FileBaseConfig fact) throws Exception;

    public int downloadExcelModel(ExcelOpreateConfig eoc) throws IOException;


    public int exportHtml2Pdf(FileBaseConfig fact,String code) throws Exception;

    public String getURLSource(FileBaseConfig fact) throws Exception;

}
