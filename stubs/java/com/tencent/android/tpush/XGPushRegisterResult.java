package com.tencent.android.tpush;

import android.os.Bundle;

/**
 * Stand-in for the XG push client's registration result (com.tencent.android.tpush).
 */
public class XGPushRegisterResult {
	private final Bundle data;

	XGPushRegisterResult(Bundle data) {
		this.data = data;
	}

	public long getAccessId() {
		return data.getLong("accessId");
	}

	public String getAccount() {
		return data.getString("account");
	}

	public String getTicket() {
		return data.getString("ticket");
	}

	public int getTicketType() {
		return data.getInt("ticketType");
	}

	public String getToken() {
		return data.getString("token");
	}
}
