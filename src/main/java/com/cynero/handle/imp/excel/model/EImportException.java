/*
 * A plain bean for one import error record: the task it belongs to, the sheet it came from, the
 * message text and the time. All of them are held as strings, and the class has no logic beyond
 * getters and setters.
 */
package com.cynero.handle.imp.excel.model;

/**
 * t_msg_info 中的一条导入异常信息
 */
public class EImportException {
	private String id;
	private String taskId;
	private String emsg;
	private String sheetNm;
	private String time;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getEmsg() {
		return emsg;
	}
	public void setEmsg(String emsg) {
		this.emsg = emsg;
	}
	public String getSheetNm() {
		return sheetNm;
	}
	public void setSheetNm(String sheetNm) {
		this.sheetNm = sheetNm;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
