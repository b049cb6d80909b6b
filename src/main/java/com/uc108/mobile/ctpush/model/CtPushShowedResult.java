/*
 * Holds the data of a notification that was just shown, in a form that does not depend on the
 * backend. CtXGPush.getCtPushShowedResult fills it by copying each field from the library's shown
 * result. It stores values only and checks nothing.
 */
package com.uc108.mobile.ctpush.model;

public class CtPushShowedResult {
	/**
	 * No field has an initial value. Until they are set, strings stay null and numbers stay 0.
	 */
	private long msgId;
	private String title;
	private String content;
	private String customContent;
	private String activity;
	private int notifactionId;
	private int notificationActionType;

	public void setNotificationActionType(int action) {

		this.notificationActionType = action;
	}

	public void setActivity(String str) {

		this.activity = str;
	}

	public void setContent(String str) {
		this.content = str;
	}

	public void setTitle(String str) {
		this.title = str;
	}

	public void setMsgId(long id) {
		this.msgId = id;
	}

	public void setNotifactionId(int id) {
		this.notifactionId = id;
	}

	public void setCustomContent(String customContent) {
		this.customContent = customContent;
	}

	public int getNotifactionId() {
		return this.notifactionId;
	}

	public long getMsgId() {
		return this.msgId;
	}

	public String getTitle() {
		return this.title;
	}

	public String getContent() {
		return this.content;
	}

	public String getCustomContent() {
		return this.customContent;
	}

	public String getActivity() {
		return this.activity;
	}

	public int getNotificationActionType() {
		return this.notificationActionType;
	}

	/**
	 * StringBuilder appends an unset string as the text "null". notifactionId and the rest of the
	 * fields are listed, but notifactionId is left out.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("XGPushShowedResult [");
		builder.append("msgId=").append(this.msgId).append(", title=")
				.append(this.title).append(", content=").append(this.content)
				.append(", customContent=").append(this.customContent)
				.append(", activity=").append(this.activity)
				.append(", notificationActionType=")
				.append(this.notificationActionType).append("]");
		return builder.toString();
	}
}
