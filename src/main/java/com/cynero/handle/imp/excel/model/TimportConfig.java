/*
 * A plain bean for one Excel-title-to-column mapping; both field names must match the lower-cased
 * t_import_config columns they are bound from.
 */
package com.cynero.handle.imp.excel.model;

/**
 * t_import_config 中的一条映射：excel标题名 -> 模板表字段名
 */
public class TimportConfig {
	private String sourcefieldnm;
	private String targetfieldnm;

	public String getSourcefieldnm() {
		return sourcefieldnm;
	}
	public void setSourcefieldnm(String sourcefieldnm) {
		this.sourcefieldnm = sourcefieldnm;
	}
	public String getTargetfieldnm() {
		return targetfieldnm;
	}
	public void setTargetfieldnm(String targetfieldnm) {
		this.targetfieldnm = targetfieldnm;
	}
}
