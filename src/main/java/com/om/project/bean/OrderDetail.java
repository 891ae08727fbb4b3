/*
 * Holds one line of an order. PayAdapter shows only the first detail and turns price into text by
 * concatenation, so 12.5 shows as "12.5", beside orderName and createTime.
 */
package com.om.project.bean;

/**
 * <p>标题: 订单明细实体</p>
 * 
 */
public class OrderDetail {

	// 订单名称
	private String orderName;

	// 价格
	private double price;

	// 时间
	private String createTime;

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
