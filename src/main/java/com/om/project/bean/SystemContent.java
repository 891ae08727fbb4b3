/*
 * Holds one system message's text and link; SysAdapter shows only the text in each row and never
 * reads link.
 */
package com.om.project.bean;

/**
 * <p>标题: 系统消息内容</p>
 * 
 */
public class SystemContent {

	// 消息文本
	private String content;

	// 链接地址
	private String link;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
