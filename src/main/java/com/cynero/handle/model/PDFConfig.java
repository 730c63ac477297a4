/*
 * Holds a file path, a CSS path and an untyped model list as plain properties; nothing is checked
 * or copied when they are set.
 */
package com.cynero.handle.model;

import java.util.List;

public class PDFConfig {
	private String filePath;
	private String cssPath;
	private List modelList;
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getCssPath() {
		return cssPath;
	}
	public void setCssPath(String cssPath) {
		this.cssPath = cssPath;
	}
	public List getModelList() {
		return modelList;
	}
	public void setModelList(List modelList) {
		this.modelList = modelList;
	}
	
}
