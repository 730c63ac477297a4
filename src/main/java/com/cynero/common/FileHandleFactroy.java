/*
 * Hands file import and export requests on to concrete handlers. The String constructor fills
 * exportLst with an ExcelExport and a CSVExport. The two methods that take no explicit type walk
 * that list, ask each handler's match about fileType, and keep the result of the last handler that
 * accepts it. All other methods ignore the lists and fileType and build a fresh ExcelExport,
 * PdfExport or ExcelImport on every call, wrapping a workbook path or File in a new FileBaseConfig
 * where the import handler needs one.
 */
package com.cynero.common;

import com.cynero.handle.IExport;
import com.cynero.handle.IImport;
import com.cynero.handle.export.csv.CSVExport;
import com.cynero.handle.export.excel.ExcelExport;
import com.cynero.handle.export.pdf.PdfExport;
import com.cynero.handle.imp.excel.ExcelImport;
import com.cynero.handle.imp.excel.WorkBookUtils;
import com.cynero.handle.imp.excel.model.EImportException;
import com.cynero.handle.model.ExcelOpreateConfig;
import com.cynero.handle.model.FileBaseConfig;
import com.cynero.handle.model.PDFConfig;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;

/**
 * 工厂对象,用来处理文件的各种事务
 */
public class FileHandleFactroy{

    /**
     * Filled with one ExcelImport by the List<File> constructor and empty otherwise.
     */
    private List<IImport> importLst = new ArrayList<IImport>();

    private List<File> fileLst = null;

    /**
     * Read only by exportSingleFileDownLoadData and getZipFileDownLoadData, and empty unless the
     * String constructor ran.
     */
    private List<IExport> exportLst = new ArrayList<IExport>();

    /**
     * Set only by the String constructor and passed unchanged to each handler's match.
     */
    private String fileType ;

    /**
     * With this constructor exportLst stays empty, so exportSingleFileDownLoadData returns null
     * and getZipFileDownLoadData returns an empty list; the per-call methods still work.
     */
    public FileHandleFactroy(){}

    /**
     * Stores the list and registers an ExcelImport, but leaves exportLst empty and fileType null,
     * so the type-driven export methods find no handler.
     */
    public FileHandleFactroy(List<File> fileLst){
        this.fileLst = fileLst;
        IImport excelImport = new ExcelImport();
        importLst.add(excelImport);
    }

    public FileHandleFactroy(String fileType){
        this.fileType = fileType;
        IExport excelExport = new ExcelExport();
        IExport csvExport = new CSVExport();
        // Excel is added before CSV, and the loops keep the last match, so a type that both accept
        // would take the CSV result.
        exportLst.add(excelExport);
        exportLst.add(csvExport);
    }

    public InputStream exportSingleFileDownLoadData(Map<String,Object> map) throws ClassNotFoundException, SQLException {
        InputStream inputStream = null;
        for(IExport export : exportLst){
            // Every matching handler runs, not just the first, and the method returns null when
            // none matches. For "csv", CSVExport writes download.csv to disk and itself returns
            // null, so the caller gets null here too.
            if(export.match(fileType)){
                inputStream = export.exportSingleExcelFile(map);
            }
        }
        return inputStream;
    }

    public List<File> getZipFileDownLoadData(List<Map<String,Object>> list){
        List<File> resultLst = new ArrayList<File>();
        for(IExport export : exportLst){
            // Each match replaces resultLst, so the starting empty list survives only when nothing
            // matches; CSVExport returns null for this call.
            if(export.match(fileType)){
                resultLst =  export.exportMultiExcelFiles(list);
            }
        }

        return resultLst;
    }

    public int exportSingleExcelFile(List dataLst, FileBaseConfig fact){
        // Always uses Excel, whatever fileType holds.
        IExport iExport  = new ExcelExport();
        return iExport.exportSingleExcelFile(dataLst,fact);
    }

    public int exportExcelFileByJsonString(List<JSONObject> data, FileBaseConfig fact) throws Exception{
        IExport iExport  = new ExcelExport();
        return iExport.exportExcelFileByJsonString(data,fact);
    }

    public int exportExcelBySql(String sql, FileBaseConfig fact) throws SQLException,IOException,ClassNotFoundException{
        IExport iExport  = new ExcelExport();
        return iExport.exportExcelBySql(sql,fact);
    }

    public int exportPdfFiles(List<PDFConfig> pdfLst, FileBaseConfig fact) throws Exception{
        IExport iExport  = new PdfExport();
        return iExport.exportPdfFiles(pdfLst,fact);
    }

    public String processData(String workbookPath, int i, int j, int k){
        IImport iImport = new ExcelImport();
        FileBaseConfig fact = new FileBaseConfig();
        // The path string becomes the workbook of a new config, and the three ints go through in
        // order as the interface's subscript, sstart and exclude.
        fact.setWorkbook(workbookPath);
        return iImport.processData(fact,i,j,k);
    }

    public int downloadExcelModel(ExcelOpreateConfig eoc) throws IOException {
        IExport iExport = new ExcelExport();
        return iExport.downloadExcelModel(eoc);
    }

    public void importExcelToDB(File workBook,String schemaName)throws SQLException, ClassNotFoundException{
        IImport iImport = new ExcelImport();
        FileBaseConfig fact = new FileBaseConfig();
        // Same wrapping as processData, but with a File instead of a path.
        fact.setWorkbook(workBook);
        iImport.importExcelToDB(fact,schemaName);
    }

    public String createTemplateTable(File workBook, String schemaName)throws SQLException, ClassNotFoundException{
        IImport iImport = new ExcelImport();
        FileBaseConfig fact = new FileBaseConfig();
        fact.setWorkbook(workBook);
        return iImport.createTemplateTable(fact,schemaName);
    }

    public Map<String , String> checkTableData(String tableName,String schema){
        IImport iImport = new ExcelImport();
        return iImport.checkTableData(tableName, schema);
    }

    public int doAfterSql(String sql,String schemaName) throws SQLException, ClassNotFoundException {
        IImport iImport = new ExcelImport();
        return iImport.doAfterSql(sql, schemaName);
    }

    public int dropTable(String tempTable,String schemaName) throws SQLException, ClassNotFoundException {
        IImport iImport = new ExcelImport();
        return iImport.dropTable(tempTable, schemaName);
    }


    public String getHtmlCode(FileBaseConfig fact) throws Exception {
        // Returns whatever a new PdfExport's getURLSource produces for this config.
        IExport iExport = new PdfExport();
        return iExport.getURLSource(fact);
    }

    public int exportHtml2Pdf(FileBaseConfig fact,String code) throws Exception {
        IExport iExport = new PdfExport();
        int result = iExport.exportHtml2Pdf(fact, code);
        return result;
    }

    public List<String> getSheetsNm(File file){
       // Names come back in the order WorkBookUtils.getSheets lists the sheets.
       List<Sheet> sheets = WorkBookUtils.getSheets(file);
       List<String> resultList = new ArrayList<String>();
       for(Sheet sheet : sheets){
           resultList.add(sheet.getSheetName());
       }
        return resultList;
    }

    public int insertException(List<String> exceptionList) throws SQLException, ClassNotFoundException {
        // Each call uses a fresh ExcelImport, so this class carries nothing from insertException
        // to selectException.
        IImport iImport = new ExcelImport();
        return iImport.insertException(exceptionList);
    }

    public List<EImportException> selectException(String tmpTableName) throws Exception {
        IImport iImport = new ExcelImport();
        return iImport.selectException(tmpTableName);
    }
}
