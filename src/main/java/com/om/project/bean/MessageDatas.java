/*
 * Pairs a message's type code with its content, which this class keeps as unparsed JSON text.
 */
package com.om.project.bean;

/**
 * <p>标题: 消息中心单条消息</p>
 * 
 */
public class MessageDatas {

	// 消息类型 0系统 1导航 2订单
	private int type;

	// 消息内容(JSON文本)
	private String content;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
