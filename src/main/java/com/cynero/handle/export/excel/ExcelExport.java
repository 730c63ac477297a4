/*
 * Writes Excel workbooks to disk from four kinds of input: a list of beans read by reflection, a
 * list of JSON objects, the rows of a SQL result set, and maps holding row models. Each export
 * picks a workbook type, fills one sheet with a centred header row and data rows, and writes it
 * under a fixed file name in the configured folder. The header labels come from the config's
 * title-name map, and its sort map can pin headers to columns. The map-based exports reopen a file
 * that already exists through WorkBookUtils, so repeated calls add to the same workbook. match
 * accepts the type "excel".
 */
package com.cynero.handle.export.excel;

import com.cynero.handle.IExport;
import com.cynero.handle.imp.excel.WorkBookUtils;
import com.cynero.handle.model.CellModel;
import com.cynero.handle.model.ExcelOpreateConfig;
import com.cynero.handle.model.FileBaseConfig;
import com.cynero.handle.model.PDFConfig;
import com.cynero.utils.POIUtils;
import com.cynero.utils.ZipUtils;
import com.alibaba.fastjson.JSONObject;
import com.bireturn.jdbcHandler.handler.JdbcHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public class ExcelExport implements IExport {
	/**
	 * 向Excel-workbook中写入数据(支持xls与xlsx)
	 * 
	 * @param beans
	 *            要导出的数据对象
	 * @param fileBaseConfig
	 *            导出配置(文件类型、存储路径、表头)
	 */
	@Override
	public int exportSingleExcelFile(List beans, FileBaseConfig fileBaseConfig) {
		// Mixed bean classes end the export with 0 and no file. Past this check the method returns
		// 1 once the file is written, and 0 when one of the exceptions below is printed instead.
		if (!this.typeMatch(beans)) {
			return 0;
		}
		// "xlsx" and any unrecognised type give a streaming workbook that keeps 10000 rows in
		// memory. Only "xls" gives HSSF. The file name still uses the raw type string, so the type
		// "csv" writes xlsx content to download.csv.
		Workbook wb;
		if ("xlsx".equals(fileBaseConfig.getExcelType())) {
			wb = new SXSSFWorkbook(10000);
		} else if ("xls".equals(fileBaseConfig.getExcelType())) {
			wb = new HSSFWorkbook();
		} else {
			wb = new SXSSFWorkbook(10000);
		}

		FileOutputStream os = null;
		Map<String, String> titleMap = fileBaseConfig.getTitleNM();
		Map<String, String> titleSort = fileBaseConfig.getTitleSort();
		try {
			// The output name is always "download.<type>" in the save folder, so each call
			// replaces the last export there.
			os = new FileOutputStream(fileBaseConfig.getSaveFilePath() + File.separatorChar + "download." + fileBaseConfig.getExcelType());
			// An empty list still produces a file: a sheet holding only the header row.
			if (beans.size() == 0) {
				// 加入表头
				Sheet sheet = wb.createSheet("表单一");// 工作表
				Row row = sheet.createRow(0);// 工作表第一行
				CellStyle hssfCellStyle = wb.createCellStyle();// 创建文件格式
				// 设置文件居中
				hssfCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
				hssfCellStyle
						.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
				Set<Map.Entry<String, String>> sortEntries = titleSort.entrySet();
				for (Map.Entry<String, String> sortEntry : sortEntries) {
					String paramName = sortEntry.getKey();
					// Sort values are 1-based column positions held as strings. "3" places the
					// title in cell index 2 (column C). A value that is not a number throws
					// NumberFormatException, which none of the catches below handle.
					Cell cell = row.createCell(Integer
							.parseInt(titleSort.get(paramName)) - 1);
					cell.setCellValue(titleMap.get(paramName));
					cell.setCellStyle(hssfCellStyle);// 设置对齐方式
				}
			} else {
				// Fields are taken from the first bean's class, which typeMatch has made the class
				// of every bean. Building an instance needs a public no-argument constructor.
				// getDeclaredFields lists the class's own fields only, not inherited ones.
				Field[] fields = Class.forName(
						beans.get(0).getClass().getName()).newInstance()
						.getClass().getDeclaredFields();// 获取字段
				Sheet sheet = wb.createSheet("表单一");// 工作表格
				// 创建文件格式
				CellStyle hssfCellStyle = wb.createCellStyle();
				// 设置文件居中
				hssfCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
				hssfCellStyle
						.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
				Row row = sheet.createRow(0);
				// 按titleSort中的顺序添加表头
				Set<Map.Entry<String, String>> sortEntries = titleSort.entrySet();
				for (Map.Entry<String, String> sortEntry : sortEntries) {
					String paramName = sortEntry.getKey();
					Cell cell = row.createCell(Integer
							.parseInt(titleSort.get(paramName)) - 1);
					cell.setCellValue(titleMap.get(paramName));
					cell.setCellStyle(hssfCellStyle);// 设置对齐方式
				}
				// 开始执行插入
				for (int i = 0; i < beans.size(); i++) {
					Row rows = sheet.createRow(i + 1);// 数据行
					for (int j = 0; j < fields.length; j++) {
						Field field = fields[j];
						field.setAccessible(true);// 允许访问私有字段
						/*
						 * 如果titleMap的<属性，说明>中存在这样的字段
						 */
						String fieldName = field.getName();
						// A field becomes a column only when titleMap gives it a non-empty label.
						// Its column index then comes from titleSort, so a labelled field with no
						// sort entry fails in parseInt.
						if (titleMap.get(fieldName) != null
								&& !"".equals(titleMap.get(fieldName))) {
							Cell cell = rows.createCell(Integer
									.parseInt(titleSort.get(field.getName())) - 1);
							try {
								// The field value is cast to String, so each exported field must
								// hold a String. Any other type throws ClassCastException, which
								// is not caught.
								cell.setCellValue((String) field.get(beans
										.get(i)));
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}// 插入后台查询到的数据
							cell.setCellStyle(hssfCellStyle);
						}
					}
				}
			}
			// The stream is closed here on success. On every path the finally closes it again
			// quietly.
			wb.write(os);
			os.close();
			return 1;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(os);
		}
		// Reached only after one of the caught exceptions has been printed.
		return 0;
	}

	@Override
	public int exportExcelFileByJsonString(List<JSONObject> jsonObjects,
			FileBaseConfig fileBaseConfig) throws Exception {
		Workbook wb;
		if ("xlsx".equals(fileBaseConfig.getExcelType())) {
			wb = new SXSSFWorkbook(10000);
		} else if ("xls".equals(fileBaseConfig.getExcelType())) {
			wb = new HSSFWorkbook();
		} else {
			wb = new SXSSFWorkbook(10000);
		}
		ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
		Map<String, String> titleMap = fileBaseConfig.getTitleNM();
		Sheet sheet = wb.createSheet("表单一");// 工作表
		CellStyle hssfCellStyle = wb.createCellStyle();// 创建文件格式
		// 设置文件居中
		hssfCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		hssfCellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		Row row = sheet.createRow(0);// 工作表第一行
		// Counts header cells from the left when columns are placed by key order rather than by
		// titleSort.
		int titleCount = 0;
		Map<String, String> titleSort = fileBaseConfig.getTitleSort();
		// 如果查询为空,直接加入表头，但数据没有
		if (jsonObjects.size() == 0) {
			// Without a sort map, the headers follow the iteration order of titleMap.
			if (titleSort == null || titleSort.size() == 0) {
				Set<Map.Entry<String, String>> entries = titleMap.entrySet();
				for (Map.Entry<String, String> entry : entries) {
					Cell cell = row.createCell(titleCount);
					titleCount++;
					cell.setCellValue(titleMap.get(entry.getKey()));
					cell.setCellStyle(hssfCellStyle);
				}
			} else {
				Set<Map.Entry<String, String>> sortEntries = titleSort.entrySet();
				for (Map.Entry<String, String> sortEntry : sortEntries) {
					String paramName = sortEntry.getKey();
					Cell cell = row.createCell(Integer
							.parseInt(titleSort.get(paramName)) - 1);
					cell.setCellValue(titleMap.get(paramName));
					cell.setCellStyle(hssfCellStyle);// 设置对齐方式
				}
			}
		}else{
			// 获取标题
			for (Map.Entry<String, Object> entry : jsonObjects.get(0)
					.entrySet()) {
				// Header columns follow the key order of the first object and skip keys with no
				// label. Data cells are placed by a running counter, not by key, so every object
				// must list its labelled keys in that same order. For example, with headers a and
				// b, a later object that lacks a puts its b value under column A.
				if (titleMap.get(entry.getKey()) != null
						&& !"".equals(titleMap.get(entry.getKey()))) {
					Cell cell = row.createCell(titleCount);
					titleCount++;
					cell.setCellValue(titleMap.get(entry.getKey()));
					cell.setCellStyle(hssfCellStyle);
				}
			}
			// 加入内容
			for (int i = 0; i < jsonObjects.size(); i++) {
				Row rows = sheet.createRow(i + 1);// 数据行
				int inCount = 0;
				for (Map.Entry<String, Object> entry : jsonObjects.get(i)
						.entrySet()) {
					if (titleMap.get(entry.getKey()) != null
							&& !"".equals(titleMap.get(entry.getKey()))) {
						Cell cell = rows.createCell(inCount);
						inCount++;
						// Values are cast to String. A number or nested object in the JSON throws
						// ClassCastException, which reaches the caller.
						cell.setCellValue((String) entry.getValue());
						cell.setCellStyle(hssfCellStyle);
					}
				}
			}
		}
		/**
		 * 添加图片
		 */
		if(fileBaseConfig.isExcelHasPic()){
			// 先把读进来的图片放到一个ByteArrayOutputStream中，以便产生ByteArray
			BufferedImage bufferImg = ImageIO.read(new File(fileBaseConfig.getExclePicUrl()));
			// The picture is decoded and re-encoded as PNG into byteArrayOut, so the workbook
			// always receives PNG bytes.
			ImageIO.write(bufferImg, "png", byteArrayOut);
			// 创建画图管理器
			Drawing patriarch = sheet.createDrawingPatriarch();
			// anchor主要用于设置图片的属性
			ClientAnchor anchor = patriarch.createAnchor(0, 0, 255, 255, 3,
					jsonObjects.size() + 2, 8, jsonObjects.size() + 11);
			// The anchor spans from column 3 to column 8 and starts one blank row below the data.
			// With 5 objects (header row 0, data rows 1–5), the picture runs from row 7 to row 16.
			// DONT_MOVE_AND_RESIZE keeps it fixed when cells are resized.
			anchor.setAnchorType(ClientAnchor.DONT_MOVE_AND_RESIZE);
			patriarch.createPicture(anchor,
					wb.addPicture(byteArrayOut.toByteArray(), HSSFWorkbook.PICTURE_TYPE_PNG));
		}
		// 如果有水印,那么添加水印
		if(fileBaseConfig.isWaterMark()&& fileBaseConfig.getWaterMarkPath() != null
				&&!"".equals(fileBaseConfig.getWaterMarkPath())){
			// 添加水印
			POIUtils.setAlpha(fileBaseConfig.getWaterMarkPath());
			// Runs only when the flag is set and the path is non-empty. setAlpha is applied to the
			// same image path before the image is placed on the sheet.
			POIUtils.putWaterRemarkToExcel(wb, sheet, fileBaseConfig.getWaterMarkPath()
					, 0, 10, 9, 52, 3, 50, 0, 0);
		}
		// 文件只在写出时打开,写出失败也会关闭
		try (FileOutputStream os = new FileOutputStream(fileBaseConfig.getSaveFilePath() + File.separatorChar + "download." + fileBaseConfig.getExcelType())) {
			wb.write(os);
		}
		byteArrayOut.close();
		// Reached only when nothing threw. Failures propagate to the caller instead of being
		// turned into 0.
		return 1;
	}

	@Override
	public int exportExcelBySql(String sql, FileBaseConfig fileBaseConfig)
			throws IOException, SQLException, ClassNotFoundException {
		// The in-memory row window comes from the config. This export always writes download.xlsx,
		// whatever Excel type is configured.
		SXSSFWorkbook workbook = new SXSSFWorkbook(fileBaseConfig.getOutputDataLine());
		Map<String, String> titleMap = fileBaseConfig.getTitleNM();
		// 打开一个文件输出流
		FileOutputStream os = new FileOutputStream(fileBaseConfig.getSaveFilePath() + File.separator+"download.xlsx");
		try {
			Sheet sheet = workbook.createSheet("表单一");// 工作表
			CellStyle hssfCellStyle = workbook.createCellStyle();// 创建文件格式
			// 设置文件居中
			hssfCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
			hssfCellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
			Row row = sheet.createRow(0);// 工作表第一行
			int titleCount = 0;
			Map<String, String> titleSort = fileBaseConfig.getTitleSort();
			// count changes only after the write, so every count==0 test in this call passes and
			// the logs show pass 1.
			int count = 0;
			// The next sheet row to fill; row 0 holds the header.
			int realCount = 1;
			Date beforeQuery = new Date();
			ResultSet rs = JdbcHandler.executeToJsonObjList(sql);
			Date finishQuery = new Date();
			// Milliseconds are divided as longs before the conversion, so 2500 ms logs as 2.0.
			System.out.println("************第"+(count+1)+"次查询时间"+Double.valueOf((finishQuery.getTime()-beforeQuery.getTime())/1000L));
			// 结果集为空
			if(!rs.next()){
				// && binds tighter than ||, so this reads: titleSort is null, or it is empty and
				// count is 0.
				if (titleSort == null || titleSort.size() == 0 && count==0) {
					Set<Map.Entry<String, String>> entries = titleMap.entrySet();
					for (Map.Entry<String, String> entry : entries) {
						Cell cell = row.createCell(titleCount);
						titleCount++;
						cell.setCellValue(titleMap.get(entry.getKey()));
						cell.setCellStyle(hssfCellStyle);
					}
				} else {
					if(count==0){
						Set<Map.Entry<String, String>> sortEntries = titleSort.entrySet();
						for (Map.Entry<String, String> sortEntry : sortEntries) {
							String paramName = sortEntry.getKey();
							Cell cell = row.createCell(Integer.parseInt(titleSort
									.get(paramName)) - 1);
							cell.setCellValue(titleMap.get(paramName));
							cell.setCellStyle(hssfCellStyle);// 设置对齐方式
						}
					}
				}
			}else{
				if(count==0){
					// 获取标题
					ResultSetMetaData metaData = rs.getMetaData();
					int columnCount = metaData.getColumnCount();
					for (int i = 1; i <= columnCount; i++) {
						// Column labels (SQL aliases) are the titleMap keys, so the map must be
						// keyed by alias.
						String columnName = metaData.getColumnLabel(i);
						if (titleMap.get(columnName) != null
								&& !"".equals(titleMap.get(columnName))) {
							Cell cell = row.createCell(titleCount);
							titleCount++;
							cell.setCellValue(titleMap.get(columnName));
							cell.setCellStyle(hssfCellStyle);
						}
					}
				}
			    int inCount = 0;
				ResultSetMetaData metaData = rs.getMetaData();
				int columnCount = metaData.getColumnCount();
				Row rows = sheet.createRow(realCount);
				for (int i = 1; i <= columnCount; i++) {
					String columnName = metaData.getColumnLabel(i);
					// Values are read by label. If two columns share a label, JDBC returns the
					// first of them.
					String value = rs.getString(columnName);
					if (titleMap.get(columnName) != null
							&& !"".equals(titleMap.get(columnName))) {
					
							Cell cell = rows.createCell(inCount);
							inCount++;
							cell.setCellValue(value);
							cell.setCellStyle(hssfCellStyle);
					
					}
				}
				realCount++;
				// The metadata and column count from the first row are reused for every later row.
				while (rs.next()) {
					Row rows1 = sheet.createRow(realCount);
					// 每行从第一列开始写入
					inCount = 0;
					for (int i = 1; i <= columnCount; i++) {
						String columnName = metaData.getColumnLabel(i);
						String value = rs.getString(columnName);
						if (titleMap.get(columnName) != null
								&& !"".equals(titleMap.get(columnName))) {
							Cell cell = rows1.createCell(inCount);
							inCount++;
							cell.setCellValue(value);
							cell.setCellStyle(hssfCellStyle);
						}
					}
					realCount++;
				}
			}
			Date finishWrite = new Date();
			System.out.println("************第"+(count+1)+"次写入时间"+Double.valueOf((finishWrite.getTime()-finishQuery.getTime())/1000L));
			count++;
			// 文件输出
			workbook.write(os);
		} finally {
			// 出错时也关闭文件流,释放结果集与连接,并删除刷到磁盘的临时文件
			os.close();
			// Disposing removes the temporary files the streaming workbook flushed rows into.
			workbook.dispose();
			JdbcHandler.closeAll();
		}
		return 1;
	}

	@Override
	public InputStream exportSingleExcelFile(Map<String, Object> map) {
		// Expects the keys "sheetnm", "data" and "filepath". The path is joined directly to the
		// file name, so it needs a trailing separator.
		String sheetNm = (String) map.get("sheetnm");
		List<List<CellModel>> data = (List<List<CellModel>>) map.get("data");
		String filePath = (String) map.get("filepath");
		Workbook workbook = null;
		File f = new File(filePath + "downloadFile.xlsx");
		if (!f.exists()) {
			workbook = new SXSSFWorkbook(1000);
		} else {
			// An existing file is reopened and the new sheet is added to it. A sheet name already
			// in that workbook makes createSheet fail.
			workbook = WorkBookUtils.getWorkbook(f);
		}
		Sheet sheet = null;
		if (sheetNm != null) {
			// 创建工作薄
			sheet = workbook.createSheet(sheetNm);
		} else {
			// 创建工作薄
			sheet = workbook.createSheet();
		}
		CellStyle percentCellStyle = workbook.createCellStyle();
		percentCellStyle.setDataFormat(workbook.createDataFormat().getFormat("0.00%"));
		// No data format is set, so plain numbers keep POI's default format.
		CellStyle numberCellStyle = workbook.createCellStyle();
		for (int i = 0; i < data.size(); i++) {
			List<CellModel> rowDatas = data.get(i);
			// 创建行
			Row row = sheet.createRow(i);
			for (int j = 0; j < rowDatas.size(); j++) {
				// 创建单元格并赋值
				Cell cell = row.createCell(j);
				String value = rowDatas.get(j).getCellValue();
				int type = rowDatas.get(j).getCellType();
				// The cell type is the int code carried by the model; only the numeric code gets
				// parsing below.
				cell.setCellType(type);
				if (type == Cell.CELL_TYPE_NUMERIC) {
					if (value != null) {
						Double val = 0.0;
						// "12.5%" splits to "12.5" and is stored as 0.125, which the 0.00% style
						// shows as 12.50%. Text that is not a number throws NumberFormatException
						// here, uncaught.
						if (value.contains("%")) {
							String v = value.split("%")[0];
							val = (Double.valueOf(v)) / 100;
							cell.setCellValue(val);
							cell.setCellStyle(percentCellStyle);
						} else {
							val = Double.valueOf(value);
							cell.setCellValue(val);
							cell.setCellStyle(numberCellStyle);
						}

					}
				} else {
					// Non-numeric cells keep the text as given.
					cell.setCellValue(value);
				}
			}
		}
		List<File> list = new ArrayList<File>();
		File file = new File(filePath + "downloadFile.xlsx");
		// 新文件与已有文件一样写出:FileOutputStream会创建不存在的文件
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// 每个遍写入到这个文件中
			workbook.write(out);
		} catch (Exception e) {
			e.printStackTrace();
			// Returns null when the workbook could not be written.
			return null;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The single xlsx is zipped into downloadFile.zip beside it. The caller gets a stream on
		// the zip and must close it.
		list.add(file);

		// 压缩文件
		ZipUtils.compressFiles2Zip(list, filePath + "downloadFile.zip");

		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(new File(filePath
					+ "downloadFile.zip"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// Also null when the zip could not be opened.
		return inputStream;
	}

	@Override
	public boolean match(String type) {
		if (type == null) {
			return false;
		}
		// Case-insensitive, so "Excel" and "EXCEL" match; null does not.
		if (type.equalsIgnoreCase("excel")) {
			return true;
		}
		return false;
	}

	/**
	 * 判断导出的数据是否一致
	 */
	@Override
	public boolean typeMatch(List list) {
		// A null or empty list counts as uniform. Classes are compared by exact name, so a
		// subclass mixed with its parent counts as a mismatch.
		if (list == null || list.size() == 0) {
			return true;
		}
		String typeName = list.get(0).getClass().getName();
		for (Object aList : list) {
			if (!typeName.equals(aList.getClass().getName())) {
				return false;
			}
		}
		return true;
	}

	@Override
	public List<File> exportMultiExcelFiles(
			List<Map<String, Object>> workBookModels) {
		List<File> result = new ArrayList<File>();
		// No models gives null rather than an empty list.
		if(workBookModels==null||workBookModels.size()==0){
			return null;
		}
		for(int m=0;m<workBookModels.size();m++){
			Map<String,Object> map = workBookModels.get(m);
			String fileNm = (String) map.get("filenm");
			String filePath = (String) map.get("filepath");
			String sheetNm = (String) map.get("sheetnm");
			List<String> title = (List<String>) map.get("title");
			List<List<String>> data = (List<List<String>>) map.get("data");
			Workbook workbook = null;
			File f = new File(filePath + fileNm);
			if (!f.exists()) {
				// A new file is always built in the xls (HSSF) format, whatever extension fileNm
				// carries.
				workbook = new HSSFWorkbook();
			} else {
				workbook = WorkBookUtils.getWorkbook(f);
			}
			// A sheet that already exists under this name is reused. Its rows are written again at
			// the same indexes.
			Sheet sheet = workbook.getSheet(sheetNm);
			// 创建工作薄
			if (sheet == null) {
				sheet = workbook.createSheet(sheetNm);
			}
			// 第一行写入标题
			if (title != null) {
				Row titleRow = sheet.createRow(0);
				for (int j = 0; j < title.size(); j++) {
					titleRow.createCell(j).setCellValue(title.get(j));
				}
			}
			for (int i = 0; i < data.size(); i++) {
				List<String> rowDatas = data.get(i);
				// 创建数据行(第一行为标题)
				Row row = sheet.createRow(i + 1);
				for (int j = 0; j < rowDatas.size(); j++) {
					// 创建单元格并赋值
					Cell cell = row.createCell(j);
					cell.setCellValue(rowDatas.get(j));
				}
			}
			File file = new File(filePath + fileNm);
			// Removing the entry before the add below keeps a path listed once when several
			// models write to the same file. A path not written before is not in the list.
			result.remove(file);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				// 每个遍写入到这个文件中
				workbook.write(out);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				// 写出失败的文件不列入结果
				continue;
			} finally {
				IOUtils.closeQuietly(out);
			}
			// Skipped by the continue when the write failed.
			result.add(file);
		}
		return result;
	}

	@Override
	public int exportPdfFiles(List<PDFConfig> pdfConfigs,
			FileBaseConfig fileBaseConfig) throws Exception {
		// Reports 0 without reading its arguments.
		return 0;
	}

	@Override
	public int downloadExcelModel(ExcelOpreateConfig excelOpreateConfig) throws IOException {
		File file=new File(excelOpreateConfig.getTargetFile());
		if(!file.exists()){
			// The target file is created empty when absent, before the sheet is copied into it.
			// The method reports 0 whether or not the copy did anything.
			file.createNewFile();
		}
		POIUtils.copySheet(excelOpreateConfig.getFromSheet(),excelOpreateConfig.getToSheet(),
				excelOpreateConfig.getSourceFile(),excelOpreateConfig.getTargetFile());
		return 0;
	}

	@Override
	public int exportHtml2Pdf(FileBaseConfig fileBaseConfig, String htmlStr)
			throws Exception {
		// Reports 0 without reading its arguments.
		return 0;
	}

	@Override
	public String getURLSource(FileBaseConfig fileBaseConfig) throws Exception {
		// Returns null without reading the config.
		return null;
	}
}
