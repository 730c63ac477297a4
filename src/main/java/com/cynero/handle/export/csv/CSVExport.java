/*
 * Writes the result of an SQL query to a GBK-encoded file named download.csv in the configured
 * save directory. The query and config arrive in a map, and the titleNM map decides which columns
 * appear and what their header cells say. An empty result still yields a header line, ordered by
 * titleSort when that map has entries. A non-empty result writes a header from the result's column
 * labels and then one line per row. Output reaches the caller only through the file, since the
 * method returns null.
 */
package com.cynero.handle.export.csv;

import com.cynero.handle.IExport;
import com.cynero.handle.model.ExcelOpreateConfig;
import com.cynero.handle.model.FileBaseConfig;
import com.cynero.handle.model.PDFConfig;
import com.alibaba.fastjson.JSONObject;
import com.bireturn.jdbcHandler.handler.JdbcHandler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CSVExport implements IExport {


    /**
     * Cell separator; every header and data line also ends with one before the line break, as in
     * "A,B,\r\n".
     */
    private static final String CSV_COLUMN_SEPARATOR = ",";

    /**
     * Line terminator for every written line.
     */
    private static final String CSV_RN = "\r\n";


    /**
     * These IExport methods return null, false or 0 without doing any work; only match and the map
     * overload of exportSingleExcelFile act.
     */
    @Override
    public List<File> exportMultiExcelFiles(List<Map<String, Object>> list) {
        return null;
    }

    @Override
    public boolean typeMatch(List dataLst) {
        return false;
    }

    @Override
    public int exportSingleExcelFile(List dataLst, FileBaseConfig fact) {
        return 0;
    }

    @Override
    public InputStream exportSingleExcelFile(Map<String, Object> map) throws ClassNotFoundException, SQLException {

        // The map must carry a String under "sql" and a FileBaseConfig under "fact"; without
        // "fact", the next line throws a NullPointerException.
        String sql = (String)map.get("sql");
        FileBaseConfig fact = (FileBaseConfig)map.get("fact");
        Map<String, String> titleMap = fact.getTitleNM();
        Map<String, String> titleSort = fact.getTitleSort();

        Date beforeQuery = new Date();
        // The query runs before the file is opened, so a failing query leaves no new file.
        ResultSet rs = JdbcHandler.executeToJsonObjList(sql);
        Date finishQuery = new Date();
        // The millisecond difference is divided by 1000 in long arithmetic before becoming a
        // Double, so 1999 ms prints as 1.0.
        System.out.println("************查询时间"+Double.valueOf((finishQuery.getTime()-beforeQuery.getTime())/1000));
        /* ---------------查询数据库内容,将结果集放到ResultSet当中------------------ */
        FileOutputStream os = null;
        OutputStreamWriter write = null;
        BufferedWriter bufwriter = null;
        try {
            // Fixed file name: each call truncates and overwrites the previous download.csv in
            // that directory.
            os = new FileOutputStream(fact.getSaveFilePath()+ File.separator+"download.csv");
            StringBuffer buf = new StringBuffer();
            // GBK, so titles and values must be representable in that charset.
            write = new OutputStreamWriter(os,"GBK");
            bufwriter = new BufferedWriter(write);
            Date writeBeforeQuery = new Date();
            // next() already moves onto the first row, which is why the else branch writes that
            // row before its own while loop calls next again.
            if(!rs.next()){

                // Empty result: the header lists every title in titleSort order, or in titleMap
                // order if titleSort is null or empty, without regard to the query's columns.
                if(titleSort!= null && titleSort.size()!=0){
                    // 根据sort 排序模板值
                    // 一开始先获取所有title的排序值
                    Set<Map.Entry<String,String>> sortEntries = titleSort.entrySet();
                    List<Integer> sorLst = new ArrayList<Integer>();
                    for(Map.Entry<String,String> sortEntry : sortEntries){
                        // Every titleSort value must parse as an int, or the exception reaches the
                        // caller and the file is left with no header. Values "2","1","3" give the
                        // order 1,2,3.
                        sorLst.add(Integer.parseInt(titleSort.get(sortEntry.getKey())));
                    }
                    Collections.sort(sorLst);
                    for(int n = 0; n < sorLst.size(); n++){
                        int sortValue = sorLst.get(n);
                        // Titles that share a sort value are taken one after another, in map order.
                        // A value like "01" parses to 1, no key holds "1", and get throws.
                        String paramName = getKey(String.valueOf(sortValue), titleSort)
                                .get(n - sorLst.indexOf(sortValue));
                        // A sort key with no entry in titleMap appends the text "null".
                        buf.append(titleMap.get(paramName)).append(CSV_COLUMN_SEPARATOR);
                    }
                    buf.append(CSV_RN);
                    bufwriter.write(buf.toString());
                    bufwriter.flush();
                }else{
                    // The order is whatever titleMap's entry set iterates in.
                    Set<Map.Entry<String,String>> entries  = titleMap.entrySet();
                    for(Map.Entry<String,String> entry : entries){
                        buf.append(titleMap.get(entry.getKey())).append(CSV_COLUMN_SEPARATOR);
                    }
                    buf.append(CSV_RN);
                    bufwriter.write(buf.toString());
                    bufwriter.flush();
                }
            }else{
                // Counts rows written, starting at 1 for the row that next() has already read.
                int count = 1;
                ResultSetMetaData metaData = rs.getMetaData();
                int columnCount = metaData.getColumnCount();
                for (int i =1;i<=columnCount; i++) {
                    // Labels honour SQL column aliases, so aliases must match titleMap keys to be
                    // exported.
                    String columnName = metaData.getColumnLabel(i);
                    // A column whose title is missing or empty is skipped here and in every data
                    // row, so header and cells stay aligned.
                    if(titleMap.get(columnName)==null || "".equals(titleMap.get(columnName)))
                        continue;
                    buf.append(titleMap.get(columnName)).append(CSV_COLUMN_SEPARATOR);
                }
                buf.append(CSV_RN);
                bufwriter.write(buf.toString());
                bufwriter.flush();
                // A new buffer stops the header from being written again with the first row.
                buf =  new StringBuffer();

                for (int i =1;i<=columnCount; i++) {
                    String columnName = metaData.getColumnLabel(i);
                    String value = rs.getString(columnName);
                    if(titleMap.get(columnName)==null || "".equals(titleMap.get(columnName)))
                        continue;
                    // A null value is appended as the text "null".
                    buf.append(quote(value)).append(CSV_COLUMN_SEPARATOR);
                }
                buf.append(CSV_RN);
                bufwriter.write(buf.toString());
                bufwriter.flush();
                while (rs.next()) {
                    count++;
                    buf =  new StringBuffer();
                    for (int i =1;i<=columnCount; i++) {
                        String columnName = metaData.getColumnLabel(i);
                        String value = rs.getString(columnName);
                        if(titleMap.get(columnName)==null || "".equals(titleMap.get(columnName)))
                            continue;
                        buf.append(quote(value)).append(CSV_COLUMN_SEPARATOR);
                    }
                    buf.append(CSV_RN);
                    bufwriter.write(buf.toString());
                    // An explicit flush every 50000 rows, for example at rows 50000 and 100000.
                    if(count%50000==0){
                        bufwriter.flush();
                    }
                }
                // Pushes out the rows written since the last multiple of 50000.
                bufwriter.flush();
                Date writeFinishQuery = new Date();
                System.out.println("************写入时间"+Double.valueOf((writeFinishQuery.getTime()-writeBeforeQuery.getTime())/1000));
            }
        } catch (IOException e) {
            // 写文件失败时抛给调用方,否则调用方会把缺失或残缺的文件当作导出成功
            throw new UncheckedIOException(e);
        }finally{
            // Closing the buffered writer also closes the OutputStreamWriter and FileOutputStream
            // it wraps.
            if(bufwriter!=null){
                try {
                    bufwriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached even when writing fails, but not when the query itself throws.
            JdbcHandler.closeAll();
        }
        // Always returns null, whatever was written.
        return null;
    }

    @Override
    public boolean match(String fileTpye) {
        // 参数为null的情况不需要做处理
        if(fileTpye == null)
            return false;

        // Case-insensitive, so "CSV" and "Csv" match too.
        if(fileTpye.equalsIgnoreCase("csv"))
            return true;
        return false;
    }

    @Override
    public int exportExcelBySql(String sql, FileBaseConfig fact) throws IOException, SQLException, ClassNotFoundException {
        return 0;
    }

    @Override
    public int exportPdfFiles(List<PDFConfig> pdfLst, FileBaseConfig fact) throws Exception {
        return 0;
    }

    @Override
    public int downloadExcelModel(ExcelOpreateConfig eoc) {
        return 0;
    }

    @Override
    public int exportExcelFileByJsonString(List<JSONObject> jacd, FileBaseConfig fact) throws Exception {
        return 0;
    }

    @Override
    public int exportHtml2Pdf(FileBaseConfig fact, String code) throws Exception {
        return 0;
    }

    @Override
    public String getURLSource(FileBaseConfig fact) throws Exception {
        return null;
    }

    /**
     * Quotes a value holding a comma, quote or line break, doubling its quotes, so it stays one
     * cell.
     */
    private static String quote(String value) {
        // Example: a,"b" becomes "a,""b""", while plain text is returned unchanged.
        if (value != null && (value.contains(CSV_COLUMN_SEPARATOR) || value.contains("\"")
                || value.contains("\r") || value.contains("\n"))) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }

    /**
     * Returns every key whose value equals the given string, in entry-set order, or an empty list.
     * With titleSort {x:"1", y:"1", z:"2"} the sorted list is [1,1,2]. At n=0 and n=1,
     * indexOf(1)=0 picks x and then y from getKey("1"). At n=2, indexOf(2)=2 picks z from
     * getKey("2").
     */
    private ArrayList<String> getKey(String value, Map<String,String> mapp) {
        ArrayList<String> keyList = new ArrayList<String>();
        Set<Map.Entry<String,String>> set = mapp.entrySet();
        Iterator<Map.Entry<String,String>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<String,String> entry = it.next();
            if (entry.getValue().equals(value)) {
                keyList.add(entry.getKey());
            }
        }
        return keyList;
    }
}
