/*
 * Keeps one process-wide instance. On the first getInstance it reads the config database's
 * connection data from jdbc.properties, once. It also carries the mutable template-copy settings.
 * Every caller shares the instance, so the source, target and sheet setters affect all later users
 * until they are set again.
 */
package com.cynero.handle.model;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * excel上传环境的配置：配置表所在数据库的连接信息(读自classpath下的jdbc.properties)，
 * 以及下载模板时的源文件、目标文件与sheet名
 */
public class ExcelOpreateConfig {

	private static ExcelOpreateConfig instance;

	private String jdbcUrl;
	private String userName;
	private String passwd;
	private String sourceFile;
	private String targetFile;
	private String fromSheet;
	private String toSheet;

	private ExcelOpreateConfig() {
		Properties properties = new Properties();
		// An IOException while reading becomes an IllegalStateException; instance then stays null,
		// so a later getInstance tries again.
		try (InputStream in = ExcelOpreateConfig.class.getResourceAsStream("/jdbc.properties")) {
			properties.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("jdbc.properties can't be read", e);
		}
		jdbcUrl = properties.getProperty("jdbcUrl");
		userName = properties.getProperty("userName");
		passwd = properties.getProperty("passwd");
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance.
	 */
	public static synchronized ExcelOpreateConfig getInstance() {
		if (instance == null) {
			instance = new ExcelOpreateConfig();
		}
		return instance;
	}

	public String getJdbcUrl() {
		return jdbcUrl;
	}
	public String getUserName() {
		return userName;
	}
	public String getPasswd() {
		return passwd;
	}
	public String getSourceFile() {
		return sourceFile;
	}
	public void setSourceFile(String sourceFile) {
		this.sourceFile = sourceFile;
	}
	public String getTargetFile() {
		return targetFile;
	}
	public void setTargetFile(String targetFile) {
		this.targetFile = targetFile;
	}
	public String getFromSheet() {
		return fromSheet;
	}
	public void setFromSheet(String fromSheet) {
		this.fromSheet = fromSheet;
	}
	public String getToSheet() {
		return toSheet;
	}
	public void setToSheet(String toSheet) {
		this.toSheet = toSheet;
	}
}
