/*
 * Holds the order parameters for a top-up: the constructor copies five known keys into typed
 * fields and keeps the whole map, which getData hands back for PayMethod.doPay to copy into the
 * order request.
 */
package com.ct108.sdk.payment.common;

import java.util.Map;

/**
 * 存储用于充值的订单信息。
 * <pre>
 * 订单信息包含参数如下：
 * Product_Name（商品名称）
 * Product_Price（商品价格）
 * Role_Name（角色名称）
 * Pay_Title（支付标题）
 * Pay_Content（支付内容）
 * </pre>
 */
public class PayInfo {
	private String productName;
	private int price;
	private String name;
	private String payTitle;
	private String payContent;

	private Map<String, Object> mapData;

	public Map<String, Object> getData() {
		return mapData;
	}
	/**
	 * Absent keys leave fields at null or 0, and a null map also leaves getData returning null. A
	 * Product_Price that isn't an integer string throws NumberFormatException from here; "600"
	 * gives 600.
	 */
	public PayInfo(Map<String, Object> map) {
		if (map != null) {
			if (map.containsKey("Product_Name")) {
				this.productName = map.get("Product_Name").toString();
			}

			if (map.containsKey("Product_Price")) {
				this.price = Integer.valueOf(map.get("Product_Price").toString());
			}

			if (map.containsKey("Role_Name")) {
				this.name = map.get("Role_Name").toString();
			}

			if (map.containsKey("Pay_Title")) {
				this.payTitle = map.get("Pay_Title").toString();
			}

			if (map.containsKey("Pay_Content")) {
				this.payContent = map.get("Pay_Content").toString();
			}

			mapData = map;
		}
	}

	public String getName() {
		return this.name;
	}
	public int getPrice() {
		return this.price;
	}
	public String getPayContent() {
		return this.payContent;
	}
	public String getPayTitle() {
		return this.payTitle;
	}
	public String getProductName() {
		return this.productName;
	}
}
