/*
 * Holds the settings for one spreadsheet job as plain properties: column-title maps, sheet layout
 * indexes, output paths and flags, row limits, and an opened POI workbook. Apart from the two
 * workbook setters, each setter stores its argument as given and each getter returns the stored
 * reference, so maps handed in stay shared with the caller. Nothing here checks values or ties one
 * field to another; the code that reads the fields decides how they combine.
 */
package com.cynero.handle.model;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class FileBaseConfig {
	
	/**
	 * Both title maps are keyed by the same field name; the sort position is kept as a string, so
	 * readers must parse it.
	 */
	private Map<String,String> titleNM;// dbfieldcn：fieldcn
	private Map<String,String> titleSort;// dbfieldcn：intsort
	private String saveFilePath;
	/**
	 * Only "xlsx" and "xls" have constants below, but the setter accepts any string.
	 */
	private String excelType = "xlsx";//default excelType
	public static final String XLSX_TYPE = "xlsx";
	public static final String XLS_TYPE = "xls";
	private boolean excelHasPic = false;
	private String waterMarkPath;
	/**
	 * The flag and waterMarkPath are set separately; turning the flag on does not check that a
	 * path was given.
	 */
	private boolean waterMark = false;
	private String exclePicUrl;
	private boolean ifZip = false;//default: false
	/**
	 * The four id fields are plain strings with no defaults and stay null until set.
	 */
	private String userId;
	private String taskId;
	private String subjectId;
	private String configId;
	/**
	 * The four index settings below are strings, not ints, with defaults "1", "2", "1" and "0".
	 * Callers must parse them, and the setters accept any text.
	 */
	private String colnmrowindex= "1";
	private String datastartrowindex= "2";
	private String datastartcolindex= "1";
	private String intervallargestemptylines= "0";
	private String separator;
	private String filesux;
	private String filenmvalidationrule;
	private String sheetnmvalidationrule;
	private String sheetcount;
	/**
	 * Starts as null, not as an empty map, so readers must allow for it being unset; titleNM and
	 * titleSort also start null.
	 */
	private Map<String,String> srcTagMap = null;
	/**
	 * Filled only by the setWorkbook overloads; this class opens the workbook but never closes it.
	 */
	private Workbook workbook;
	private String htmlPath;
	private String baseUrl;
	private String pdfSavePath;
	private String pdfName;
	/**
	 * Both limits default to 100000 rows and are independent; setting one leaves the other as it
	 * is.
	 */
	private int defaultQueryLine = 100000;//默认查询最大行数
	private int outputDataLine = 100000;//输出数据限定行数
	
	
	
	public boolean isWaterMark() {
		return waterMark;
	}
	public void setWaterMark(boolean waterMark) {
		this.waterMark = waterMark;
	}
	public String getWaterMarkPath() {
		return waterMarkPath;
	}
	public void setWaterMarkPath(String waterMarkPath) {
		this.waterMarkPath = waterMarkPath;
	}
	public boolean isExcelHasPic() {
		return excelHasPic;
	}
	public void setExcelHasPic(boolean excelHasPic) {
		this.excelHasPic = excelHasPic;
	}
	public String getExclePicUrl() {
		return exclePicUrl;
	}
	public void setExclePicUrl(String exclePicUrl) {
		this.exclePicUrl = exclePicUrl;
	}
	public int getOutputDataLine() {
		return outputDataLine;
	}
	public void setOutputDataLine(int outputDataLine) {
		this.outputDataLine = outputDataLine;
	}
	public int getDefaultQueryLine() {
		return defaultQueryLine;
	}
	public void setDefaultQueryLine(int defaultQueryLine) {
		this.defaultQueryLine = defaultQueryLine;
	}
	public Map<String, String> getTitleSort() {
		return titleSort;
	}
	public void setTitleSort(Map<String, String> titleSort) {
		this.titleSort = titleSort;
	}
	public String getPdfSavePath() {
		return pdfSavePath;
	}
	public void setPdfSavePath(String pdfSavePath) {
		this.pdfSavePath = pdfSavePath;
	}
	public String getPdfName() {
		return pdfName;
	}
	public void setPdfName(String pdfName) {
		this.pdfName = pdfName;
	}
	public String getHtmlPath() {
		return htmlPath;
	}
	public void setHtmlPath(String htmlPath) {
		this.htmlPath = htmlPath;
	}
	public String getBaseUrl() {
		return baseUrl;
	}
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	public Workbook getWorkbook() {
		return workbook;
	}
	/**
	 * WorkbookFactory picks the format from the file's contents, so the same call opens both xls
	 * and xlsx files. On an IOException or InvalidFormatException the stack trace is printed and
	 * the field becomes null, replacing any workbook set before, so getWorkbook can return null
	 * after a failed open.
	 */
	public void setWorkbook(String path) {
		Workbook workbook = null;
		try {
			workbook = WorkbookFactory.create(new File(path));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InvalidFormatException e) {
			e.printStackTrace();
		}
		this.workbook = workbook;
	}
	/**
	 * Works like the path overload but takes a File that is already built; a failure here also
	 * leaves the field null.
	 */
	public void setWorkbook(File file) {
		Workbook workbook = null;
		try {
			workbook = WorkbookFactory.create(file);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InvalidFormatException e) {
			e.printStackTrace();
		}
		this.workbook = workbook;
	}
	public String getExcelType() {
		return excelType;
	}
	public void setExcelType(String excelType) {
		this.excelType = excelType;
	}
	public Map<String, String> getTitleNM() {
		return titleNM;
	}
	public void setTitleNM(Map<String, String> titleNM) {
		this.titleNM = titleNM;
	}
	public String getSaveFilePath() {
		return saveFilePath;
	}
	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}
	public String getColnmrowindex() {
		return colnmrowindex;
	}
	public void setColnmrowindex(String colnmrowindex) {
		this.colnmrowindex = colnmrowindex;
	}
	public String getDatastartrowindex() {
		return datastartrowindex;
	}
	public void setDatastartrowindex(String datastartrowindex) {
		this.datastartrowindex = datastartrowindex;
	}
	public String getDatastartcolindex() {
		return datastartcolindex;
	}
	public void setDatastartcolindex(String datastartcolindex) {
		this.datastartcolindex = datastartcolindex;
	}
	public String getIntervallargestemptylines() {
		return intervallargestemptylines;
	}
	public void setIntervallargestemptylines(String intervallargestemptylines) {
		this.intervallargestemptylines = intervallargestemptylines;
	}
	public String getSeparator() {
		return separator;
	}
	public void setSeparator(String separator) {
		this.separator = separator;
	}
	public String getFilesux() {
		return filesux;
	}
	public void setFilesux(String filesux) {
		this.filesux = filesux;
	}
	public String getFilenmvalidationrule() {
		return filenmvalidationrule;
	}
	public void setFilenmvalidationrule(String filenmvalidationrule) {
		this.filenmvalidationrule = filenmvalidationrule;
	}
	public String getSheetnmvalidationrule() {
		return sheetnmvalidationrule;
	}
	public void setSheetnmvalidationrule(String sheetnmvalidationrule) {
		this.sheetnmvalidationrule = sheetnmvalidationrule;
	}
	public String getSheetcount() {
		return sheetcount;
	}
	public void setSheetcount(String sheetcount) {
		this.sheetcount = sheetcount;
	}
	public Map<String, String> getSrcTagMap() {
		return srcTagMap;
	}
	public void setSrcTagMap(Map<String, String> srcTagMap) {
		this.srcTagMap = srcTagMap;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
	public String getConfigId() {
		return configId;
	}
	public void setConfigId(String configId) {
		this.configId = configId;
	}
	public boolean isIfZip() {
		return ifZip;
	}
	public void setIfZip(boolean ifZip) {
		this.ifZip = ifZip;
	}
	
}
