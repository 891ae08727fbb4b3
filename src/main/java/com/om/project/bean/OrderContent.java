/*
 * Holds one order with its number, time and detail list. PayAdapter shows the first detail; when
 * the list is null or empty it shows serialNo and createTime instead, so both matter for such
 * orders.
 */
package com.om.project.bean;

import java.util.List;

/**
 * <p>标题: 订单实体</p>
 * 
 */
public class OrderContent {

	// 订单id
	private int id;

	// 订单号
	private String serialNo;

	// 下单时间
	private String createTime;

	// 订单明细
	private List<OrderDetail> details;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public List<OrderDetail> getDetails() {
		return details;
	}

	public void setDetails(List<OrderDetail> details) {
		this.details = details;
	}
}
