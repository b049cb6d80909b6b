package com.uc108.mobile.ctpush_xg;

public final class R {
	public static final class string {
		public static final int app_name = 0x7f060003;
	}
}
