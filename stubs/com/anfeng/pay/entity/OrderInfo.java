package com.anfeng.pay.entity;

/**
 * Stand-in (stubs/) for the AnFeng pay SDK's order: order id, price in yuan ("6.00"), goods name and
 * goods description.
 */
public class OrderInfo {

	private final String orderId;
	private final String price;
	private final String goodsName;
	private final String goodsDesc;

	public OrderInfo(String orderId, String price, String goodsName, String goodsDesc) {
		this.orderId = orderId;
		this.price = price;
		this.goodsName = goodsName;
		this.goodsDesc = goodsDesc;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPrice() {
		return price;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}
}
