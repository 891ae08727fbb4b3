/*
 * Holds a version-check reply: status code, whether a newer version exists, its notes and its
 * download address. An instance whose setUpdate is never called reports false, meaning no new
 * version.
 */
package com.om.project.bean;

/**
 * <p>标题: 版本更新信息</p>
 * 
 */
public class UpdateInfo {

	// 状态码 1成功
	private int statusCode;

	// 是否有新版本
	private boolean update;

	// 更新说明
	private String content;

	// 新版本下载地址
	private String url;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
