package com.ct108.sdk.payment.common;

/**
 * The card typed into the card top-up dialog, with the captcha's code and key.
 */
public class PayCardInfo {
	public String cardNumber;
	public String cardPwd;
	/**
	 * The code the user read off the captcha image that verifyCodeKey identifies; the two are sent
	 * together.
	 */
	public String verifyCode;
	public String verifyCodeKey;
}
