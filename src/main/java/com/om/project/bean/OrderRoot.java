/*
 * Holds the order list reply: OrderContent entries, a status code and a total, with plain
 * accessors and no validation on any field.
 */
package com.om.project.bean;

import java.util.List;

/**
 * <p>标题: 订单根目录</p>
 * 
 */
public class OrderRoot {

	private List<OrderContent> datas;
	
	private int statusCode;
	
	/**
	 * total is kept separately and may differ from datas.size().
	 */
	private int total;

	public void setDatas(List<OrderContent> datas) {
		this.datas = datas;
	}

	public List<OrderContent> getDatas() {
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
