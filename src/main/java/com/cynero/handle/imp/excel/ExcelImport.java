/*
 * Imports Excel workbooks into a database through a temporary template table. createTemplateTable
 * loads the import settings by config id through ImportOperation and matches title-row cells to
 * target column names. It collects every sheet's data rows as "@"-joined strings, then creates a
 * table with a generated name and inserts those rows into the configured target data source.
 * doAfterSql and dropTable later run the follow-up SQL and drop that table by name.
 * insertException and selectException store and read messages in t_msg_info: they first load the
 * connection settings from the ExcelOpreateConfig singleton into the JdbcConfig singleton, and
 * only then call JdbcHandler.
 */
package com.cynero.handle.imp.excel;

import com.cynero.handle.IImport;
import com.cynero.handle.imp.excel.model.EImportException;
import com.cynero.handle.imp.excel.model.TbaseConfig;
import com.cynero.handle.imp.excel.model.TimportConfig;
import com.cynero.handle.model.ExcelOpreateConfig;
import com.cynero.handle.model.FileBaseConfig;
import com.cynero.utils.TmpNameMaker;
import com.alibaba.fastjson.JSON;
import com.bireturn.jdbcHandler.handler.JdbcHandler;
import com.bireturn.jdbcHandler.model.DriveEnum;
import com.bireturn.jdbcHandler.model.JdbcConfig;

import java.io.File;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class ExcelImport implements IImport {


    @Override
    public void processData(Map<String, List<List<String>>> result, FileBaseConfig fileConfig, List<File> fileLst) {
        List<File> matchedFiles = matchFileName(fileConfig , fileLst);
        fileConfig.getSheetnmvalidationrule();
        for(File file : matchedFiles){
            List<Sheet> sheetLst = WorkBookUtils.getSheets(file);
            file.getName();
            for(Sheet sheet : sheetLst){
                sheet.getSheetName();
            }

        }
    }

    @Override
    public String processData(FileBaseConfig config, int index, int rows, int cols) {
        // Delegates cell reads to WorkBookUtils using sheet index, row and column. isAllNull
        // treats the string "null" returned here as an empty cell.
        return WorkBookUtils.getCellValue(config.getWorkbook() , index , rows ,cols  );
    }

    /**
     * 确认要处理的是excel文件
     */
    @Override
    public boolean match(String fileSux) {
        // The suffix check is case-sensitive and needs no dot, so "a.xls" and "a.xlsx" match but
        // "a.XLSX" does not.
        if(fileSux==null){
            return false;
        }
        if(!fileSux.endsWith("xlsx") &&!fileSux.endsWith("xls")){
            return false;
        }
        return true;
    }

    private List<File> matchFileName(FileBaseConfig fileConfig ,List<File> fileLst){
        fileConfig.getFilenmvalidationrule();
        List<File> result = new ArrayList<File>();
        Iterator<File> fileIt = fileLst.iterator();
        File tmpFile;
        String tmpFileName;
        while (fileIt.hasNext()){
            tmpFile = fileIt.next();
            tmpFileName = tmpFile.getName();
        }
        return result;
    }

    /**
     * 将excel表格数据导入数据库中，首先创建模板表，再校验模板表数据
     * @param config 保存了配置信息与excel数据
     * @param configuuid 配置信息主键
     */
    @Override
    public void importExcelToDB(FileBaseConfig config , String configuuid) throws SQLException,ClassNotFoundException {
        // The template table must exist and be filled before its data can be checked, so the two
        // steps run in this order.
        String targetTableNM = createTemplateTable(config ,configuuid );
        Map<String,String> checkMap = checkTableData(  targetTableNM ,  configuuid);

    }

    /**
     * 将excel数据导入到目标数据库的模板表中（按sheet页分类保存）
     * @param config 用户操作上传之后的基础配置信息
     * @param configuuid 配置记录主键
     */
    @Override
    public String createTemplateTable(FileBaseConfig config , String configuuid) throws SQLException, ClassNotFoundException {
        ImportOperation importOperation = new ImportOperation();
        TbaseConfig tbaseConfig = importOperation.getTBaseConfig(configuuid);
        // The row and column settings are stored as strings, and parseInt throws
        // NumberFormatException if any of them is null or not numeric.
        int titleRowIndex = Integer.parseInt(tbaseConfig.getColnmrowindex());
        int startRowIndex = Integer.parseInt(tbaseConfig.getDatastartrowindex());
        int startColIndex = Integer.parseInt(tbaseConfig.getDatastartcolindex());
        int maxEmptyIndex = Integer.parseInt(tbaseConfig.getIntervallargestemptylines());
        String targetDB = tbaseConfig.getTargetdatasourceid();
        // The table name is "A" followed by a 15-character generated name, so it always begins
        // with a letter.
        String targetTableNM = "A" + TmpNameMaker.createTmpName(15);                    //目标表名

        List<TimportConfig> timportConfigs = importOperation.importConfiguration( configuuid );                //获取excel字段与表字段的映射

        // Column names come only from the first sheet's title row, yet data is read from every
        // sheet with the same column indexes, so all sheets must share that layout.
        Sheet sheet = config.getWorkbook().getSheetAt(0);
        // 读取标题行，即excel各字段的名字
        assert sheet != null;
        Row titleRow = sheet.getRow(titleRowIndex);
        //标题表格每个格子所对应的索引与字段映射  <索引，字段名>
        Map<Integer,String> titleIndex = new HashMap<Integer, String>();
        String cellValue;
        // getLastCellNum is one past the last cell, so the loop covers startColIndex through the
        // last cell. If two mappings share a source name, the later one overwrites the earlier for
        // that column.
        for(int i = startColIndex ; i< titleRow.getLastCellNum() ; i++){
            cellValue = WorkBookUtils.getCellValue(config.getWorkbook(), 0 , titleRow.getRowNum(),  i);
            for(TimportConfig timportConfig : timportConfigs){
               if(cellValue.equals( timportConfig.getSourcefieldnm())){
                    titleIndex.put(i , timportConfig.getTargetfieldnm());
               }
            }
        }
        Iterator<Map.Entry<Integer,String>> it = titleIndex.entrySet().iterator();
        StringBuilder insertSql = new StringBuilder();
        // The first placeholder is for the sheet name and one more is added per mapped column. For
        // example, 3 mapped columns give "values (?,?,?,?);" and no mapped columns give "(?);".
        insertSql.append("insert into ").append(targetTableNM).append(" values ").append("(?")
                .append(titleIndex.size() > 0 ? ",":"");
        for(int i = 0 ; i < titleIndex.size() ;i++){
            insertSql.append("?");
            if( i!=titleIndex.size()-1){
                insertSql.append(",");
            }
        }
        insertSql.append(");");
        List<String> dataList = new ArrayList<String>();
        for(int i = 0 ;i< config.getWorkbook().getNumberOfSheets();i++ ){
            // Counts consecutive rows whose mapped cells are all "null". Any data row resets it to
            // 0, and the sheet ends when the count reaches maxEmptyIndex. With maxEmptyIndex 3,
            // two empty rows are skipped and the third ends the sheet; with 1 or less, the first
            // empty row ends it.
            int count = 0;          //连续遍历到空单元格计数
            int index = startRowIndex;
            Sheet currSheet = config.getWorkbook().getSheetAt(i);
            while (true){
                // A fresh iterator is needed for every row because building the previous row used
                // up the last one.
                it = titleIndex.entrySet().iterator();
                if(isAllNull(config,i,index,titleIndex)){
                    count ++;
                    if(count<maxEmptyIndex){
                        index ++;
                        continue;
                    }else break;
                }
                count  = 0;
                if(!isAllNull(config,i,index,titleIndex)){
                    String subStr = "";
                    StringBuilder dataStr = new StringBuilder();
                    // Each row becomes sheetName@value1@value2..., in the same HashMap order as
                    // the placeholders and the table columns.
                    dataStr.append(currSheet.getSheetName()).append("@");
                    while(it.hasNext()){
                        Map.Entry<Integer,String> entry = it.next();
                        subStr = processData(config,i,index,entry.getKey());
                        dataStr.append(subStr);
                        if(it.hasNext()){
                            dataStr .append("@");
                        }
                    }
                    dataList.add(dataStr.toString());
                    index++;
                }
            }
        }
        StringBuilder createTableSql = new StringBuilder("create table ").append(targetTableNM).append("(sheetName VARCHAR(100)")
                .append(titleIndex.size()>0?",":"");
        // it is unused at this point: every sheet loop ends by break right after it is reassigned,
        // and with zero sheets it is the one created above. So the columns follow the same HashMap
        // order as the inserted values.
        while(it.hasNext()){
            Map.Entry<Integer,String> entry = it.next();
            // Every mapped column is created as VARCHAR(500) after a VARCHAR(100) sheetName
            // column, matching the insert's first placeholder.
            createTableSql.append(entry.getValue()).append(" VARCHAR(500)");
            if(it.hasNext()){
                createTableSql.append(",");
            }
        }
        createTableSql.append(")");
        // The target data source must be set before either statement, and the table must be
        // created before the insert.
        importOperation.setTargetUrl(targetDB);
        importOperation.operateTargetDB(createTableSql.toString() , null);      //创建模板表
        importOperation.operateTargetDB(insertSql.toString(),dataList);         //模板表插入数据
        return targetTableNM;
    }

    /**
     * 校验模板表中的数据，当前直接返回null
     * @param tableNM 模板表名
     * @param configuuid 配置信息主键
     */
    @Override
    public Map<String,String> checkTableData(String tableNM,String configuuid){
        return null;
    }

    /**
     * 从指定表中取数据，加载规则配置，完成数据插入，更新，删除等操作
     * @param tableNM 模板表名
     * @param configuuid 配置信息主键
     */
    @Override
    public int doAfterSql(String tableNM,String configuuid) throws SQLException, ClassNotFoundException {
        ImportOperation importOperation = new ImportOperation();
        TbaseConfig tbaseConfig = importOperation.getTBaseConfig(configuuid);
        importOperation.setTargetUrl(tbaseConfig.getTargetdatasourceid());
        // When no after-SQL is configured, it returns 1 without running anything.
        if(tbaseConfig.getAftersql()==null || "".equals(tbaseConfig.getAftersql())){
            return 1;
        }
        // The table-name argument is split on commas into statement parameters, so "A1,A2" becomes
        // two parameters.
        String [] params = tableNM.split(",");
        List<String> paramList = Arrays.asList(params);
        importOperation.operateTargetDB(tbaseConfig.getAftersql(),paramList);
        return 1;
    }

    /**
     * 销毁模板表
     * @param tableNM 模板表名
     * @param configuuid 配置表主键
     * @return 销毁结果 1成功
     */
    @Override
    public int dropTable(String tableNM, String configuuid) throws SQLException, ClassNotFoundException {
        ImportOperation importOperation = new ImportOperation();
        TbaseConfig tbaseConfig = importOperation.getTBaseConfig(configuuid);
        // The target data source is set before the drop so the table is removed from the database
        // it was created in.
        importOperation.setTargetUrl(tbaseConfig.getTargetdatasourceid());
        importOperation.dropTable(tableNM);

        return 1;
    }

    /**
     * 判断指定行内，指定列的单元格内容是否全部为null
     * @param config 基础配置信息
     * @param sheetIndex sheet页的索引
     * @param rows 指定行的索引
     * @param map 指定列的索引，存放在Map的key中
     * @return 判断结果，true全部为null值，false不为null值
     */
    private boolean isAllNull(FileBaseConfig config , int sheetIndex ,int rows , Map<Integer,String> map){
        String tmpStr;
        // Returns true for an empty map, so with no mapped columns every row counts as empty. Only
        // the literal string "null" counts as empty; any other value, including "", makes the row
        // non-empty.
        for(Map.Entry<Integer,String> entry : map.entrySet()){
            tmpStr = processData(config,sheetIndex,rows,entry.getKey());
            if(!tmpStr.equals("null")){
                return false;
            }
        }
        return true;
    }

    @Override
    public int insertException(List<String> sqlList) throws SQLException, ClassNotFoundException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuilder sqlBuilder = new StringBuilder();
        // Joins the given SELECT statements with UNION ALL. For example, three statements become
        // "s1 union all s2 union all s3".
        for(int i = 0  ; i< sqlList.size() ; i++){
            String sql = sqlList.get(i);
            sqlBuilder.append(sql);
            if((i+1) !=sqlList.size()){
                sqlBuilder.append(" union all ");
            }
        }
        //查询excel当前上传环境所在的数据库连接信息
        ExcelOpreateConfig excelOpreateConfig = ExcelOpreateConfig.getInstance();
        JdbcConfig jdbcConfig = JdbcConfig.getInstance();
        // JdbcHandler reads these singleton settings, so they must be set here before the query
        // runs.
        jdbcConfig.setDIRVER_NAME(DriveEnum.DRIVER_MSSQL);
        jdbcConfig.setJDBC_URL(excelOpreateConfig.getJdbcUrl());
        jdbcConfig.setUSER_NAME(excelOpreateConfig.getUserName());
        jdbcConfig.setPASSWORD(excelOpreateConfig.getPasswd());
        ResultSet rs = JdbcHandler.executeToJsonObjList(sqlBuilder.toString());
        List<String> dataList = new ArrayList<String>();
        ResultSetMetaData metaData = rs.getMetaData();
        int columnCount = metaData.getColumnCount();                //select查询所获得的列数
        while (rs.next()){
            // Each row is built as a random UUID, then every column value followed by "@", then
            // the current time. A null column value is written as "null".
            StringBuilder tmpData = new StringBuilder(UUID.randomUUID().toString()).append("@");
            for(int i =1 ; i<=columnCount;i++){
                String columnName = metaData.getColumnLabel(i);
                String value = rs.getString(columnName);
                tmpData.append(value);
                tmpData.append("@");
            }
            tmpData.append(format.format(new Date()));
            String [] comfirmArr = tmpData.toString().split("@");
            // A row is kept only if splitting on "@" gives five parts, which requires exactly
            // three result columns and no "@" inside any value.
            if(comfirmArr.length==5){
                dataList.add(tmpData.toString());    //     uuid@taskId@emsg@sheetNM@time
            }
        }
        String insertSql = "insert into t_msg_info (ID, TASKID, EMSG, SHEETNM, @@replace1TIME) values (?,?,?,?,?)";
        ImportOperation importOperation = new ImportOperation();
        int flag;
        // With no valid rows, nothing is inserted and 1 is returned. An insert failure is caught
        // and gives 0, while a failure in the query itself propagates to the caller.
        if(dataList.size()==0){
            flag = 1;
        }else {
            try {
                importOperation.operateTargetDB(insertSql , dataList);
                System.out.println("插入异常信息成功");
                flag = 1;
            }catch (Exception e){
                System.out.println(e.toString());
                flag = 0;
            }
        }
        JdbcHandler.closeAll();

        return flag;
    }

    /**
     * 查询exception表，获取所有异常信息
     * @param tmpTableName 模板表名
     * @return 异常信息列表
     * @throws Exception
     */
    @Override
    public List<EImportException> selectException(String tmpTableName) throws Exception{
        // 转义单引号，避免拼接SQL时被注入
        String taskId = tmpTableName == null ? null : tmpTableName.replace("'", "''");
        // For example, A'b becomes TASKID = 'A''b'. A null name produces the literal text 'null'.
        String selectSql = "select * from t_msg_info where TASKID = '"+taskId+"'";
        ExcelOpreateConfig excelOpreateConfig = ExcelOpreateConfig.getInstance();
        JdbcConfig jdbcConfig = JdbcConfig.getInstance();
        jdbcConfig.setDIRVER_NAME(DriveEnum.DRIVER_MSSQL);
        jdbcConfig.setJDBC_URL(excelOpreateConfig.getJdbcUrl());
        jdbcConfig.setUSER_NAME(excelOpreateConfig.getUserName());
        jdbcConfig.setPASSWORD(excelOpreateConfig.getPasswd());
        String jsonArrStr = JdbcHandler.execute(selectSql);
        // JdbcHandler.execute returns a JSON array string, which fastjson maps onto
        // EImportException objects.
        List<EImportException> resultList = JSON.parseArray(jsonArrStr , EImportException.class);
        return resultList;
    }

}
