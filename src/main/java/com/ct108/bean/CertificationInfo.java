/*
 * Six independent flags, three per scene, each behind a plain getter and setter with no checks or
 * side effects. CT108SDKManager.init replaces the cached instance with a new one on every call, so
 * flags set before a later init are lost.
 */
package com.ct108.bean;

/**
 * The real-name settings cached for the scenes after sign-in and before payment.
 */
public class CertificationInfo {
	/**
	 * Unset flags read false, Java's default for boolean fields, so a scene with nothing set reads
	 * as all three off.
	 */
	private boolean allowDefaultAfterLogin;
	private boolean allowCloseAfterLogin;
	private boolean showRealNameDialogAfterLogin;
	/**
	 * The before-payment trio mirrors the after-sign-in trio field for field.
	 */
	private boolean allowDefaultBeforePay;
	private boolean allowCloseBeforePay;
	private boolean showRealNameDialogBeforePay;

	public boolean isAllowDefaultAfterLogin() {
		return allowDefaultAfterLogin;
	}

	public void setAllowDefaultAfterLogin(boolean allowDefaultAfterLogin) {
		this.allowDefaultAfterLogin = allowDefaultAfterLogin;
	}

	public boolean isAllowCloseAfterLogin() {
		return allowCloseAfterLogin;
	}

	public void setAllowCloseAfterLogin(boolean allowCloseAfterLogin) {
		this.allowCloseAfterLogin = allowCloseAfterLogin;
	}

	public boolean isShowRealNameDialogAfterLogin() {
		return showRealNameDialogAfterLogin;
	}

	public void setShowRealNameDialogAfterLogin(boolean showRealNameDialogAfterLogin) {
		this.showRealNameDialogAfterLogin = showRealNameDialogAfterLogin;
	}

	public boolean isAllowDefaultBeforePay() {
		return allowDefaultBeforePay;
	}

	public void setAllowDefaultBeforePay(boolean allowDefaultBeforePay) {
		this.allowDefaultBeforePay = allowDefaultBeforePay;
	}

	public boolean isAllowCloseBeforePay() {
		return allowCloseBeforePay;
	}

	public void setAllowCloseBeforePay(boolean allowCloseBeforePay) {
		this.allowCloseBeforePay = allowCloseBeforePay;
	}

	public boolean isShowRealNameDialogBeforePay() {
		return showRealNameDialogBeforePay;
	}

	public void setShowRealNameDialogBeforePay(boolean showRealNameDialogBeforePay) {
		this.showRealNameDialogBeforePay = showRealNameDialogBeforePay;
	}
}
