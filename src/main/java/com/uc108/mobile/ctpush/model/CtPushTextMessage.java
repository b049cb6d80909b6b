/*
 * A plain holder for a received pass-through text message: its title, its content and a separate
 * custom-content string, each readable and writable with no checks.
 */
package com.uc108.mobile.ctpush.model;

/**
 * 收到的透传文本消息，由CtXGPush.getCtPushTextMessage从厂商消息复制
 */
public class CtPushTextMessage {
	private String title;
	private String content;
	private String customContent;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCustomContent() {
		return customContent;
	}

	public void setCustomContent(String customContent) {
		this.customContent = customContent;
	}
}
