/*
 * A plain holder for the result of a push registration: access id, account, ticket and ticket
 * type, and token, each with a getter and setter and no logic.
 */
package com.uc108.mobile.ctpush.model;

/**
 * 注册推送后返回的结果，由CtXGPush.getCtPushRegisterResult从厂商结果逐项复制
 */
public class CtPushRegisterResult {
	/**
	 * The only long field; like the ints it reads 0 until set.
	 */
	private long accessId;
	private String account;
	private String ticket;
	private int ticketType;
	private String token;

	public long getAccessId() {
		return accessId;
	}

	public void setAccessId(long accessId) {
		this.accessId = accessId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public int getTicketType() {
		return ticketType;
	}

	public void setTicketType(int ticketType) {
		this.ticketType = ticketType;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
