package com.baidu.location;

/** Stand-in for Baidu's location client option (com.baidu.location): whether GPS is used, and the span between fixes. */
public class LocationClientOption {
	boolean openGps;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** The least time between two fixes, in milliseconds. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
