/*
 * Holds the message center reply: a list of MessageDatas with its status code and total, exposed
 * through simple getter and setter pairs.
 */
package com.om.project.bean;

import java.util.List;

/**
 * <p>标题: 消息中心根目录</p>
 * 
 */
public class MessageRoot {

	private List<MessageDatas> datas;
	
	private int statusCode;
	
	/**
	 * total is set independently of datas, so a caller cannot assume it matches the list size.
	 */
	private int total;
	
	public void setDatas(List<MessageDatas> datas) {
		this.datas = datas;
	}

	public List<MessageDatas> getDatas() {
		return datas;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotal() {
		return total;
	}
}
