/*
 * Holds the footprint list reply: AddressGoInfo entries, a status code and a total count, read and
 * written only through plain accessors with no checks.
 */
package com.om.project.bean;

import java.util.List;

/**
 * <p>标题: 足迹根目录</p>
 * 
 */
public class FootMarkRoot {

	private List<AddressGoInfo> datas;
	
	private int statusCode;
	
	/**
	 * The total is a separate field and is not derived from the length of datas.
	 */
	private int total;

	public void setDatas(List<AddressGoInfo> datas) {
		this.datas = datas;
	}

	public List<AddressGoInfo> getDatas() {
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
