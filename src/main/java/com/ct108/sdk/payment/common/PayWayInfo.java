package com.ct108.sdk.payment.common;

/**
 * A way to pay: its id, name, the PayMethod class that pays through it, and its version.
 */
public class PayWayInfo {
	private int id;
	private String name;
	/**
	 * A fully qualified class name, as Class.forName in PayCenter needs.
	 */
	private String payMethod;
	private int version;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	public int getVersion() {
		return version;
	}
}
