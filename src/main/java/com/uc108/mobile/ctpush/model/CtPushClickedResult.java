/*
 * Holds a notification click result in a form that does not depend on the backend.
 * CtXGPush.getCtPushResult fills it by copying the fields of the library's click result one by
 * one. The class only stores values and checks none of them.
 */
package com.uc108.mobile.ctpush.model;

/**
 * 点击通知消息后返回的结果
 * 
 */
public class CtPushClickedResult {
	private long msgId = 0;
	private String title = "";
	private String content = "";
	private String customContent = "";
	private String activityName = "";
	private long actionType = 0;
	/**
	 * These defaults apply only when a setter is never called. getCtPushResult sets every field,
	 * so it replaces all of them.
	 */
	private int notificationActionType = 1;

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public int getNotificationActionType() {
		return notificationActionType;
	}

	public void setNotificationActionType(int notificationActionType) {
		this.notificationActionType = notificationActionType;
	}

	public long getActionType() {
		return actionType;
	}

	public void setActionType(long actionType) {
		this.actionType = actionType;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getCustomContent() {
		return customContent;
	}

	public void setCustomContent(String customContent) {
		this.customContent = customContent;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Builds a one-line debug string from every field except content.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CtPushResult [msgId=").append(msgId)
				.append(", title=").append(title)
				.append(", customContent=").append(customContent)
				.append(", activityName=").append(activityName)
				.append(", actionType=").append(actionType)
				.append(", notificationActionType=")
				.append(notificationActionType).append("]");
		return builder.toString();
	}

}
