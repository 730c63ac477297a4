/*
 * A plain bean holding one import's base settings. Every value stays a string, so numeric ones
 * such as the row and column indexes or the empty-line limit must be parsed by whoever reads them.
 */
package com.cynero.handle.imp.excel.model;

/**
 * t_base_config 中的一条导入基础配置，行列索引从0开始
 */
public class TbaseConfig {
	/**
	 * Field names must equal the lower-cased column labels of t_base_config, because
	 * ImportOperation binds rows to this class by name through a JSON object; a renamed field
	 * would silently stay null.
	 */
	private String colnmrowindex;//标题行索引
	private String datastartrowindex;//数据起始行索引
	private String datastartcolindex;//数据起始列索引
	private String intervallargestemptylines;//连续空行数达到此值时停止读取
	private String targetdatasourceid;//目标数据库的JDBC URL，含用户名与密码
	private String aftersql;//导入后执行的SQL，以模板表名为参数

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
	public String getTargetdatasourceid() {
		return targetdatasourceid;
	}
	public void setTargetdatasourceid(String targetdatasourceid) {
		this.targetdatasourceid = targetdatasourceid;
	}
	public String getAftersql() {
		return aftersql;
	}
	public void setAftersql(String aftersql) {
		this.aftersql = aftersql;
	}
}
