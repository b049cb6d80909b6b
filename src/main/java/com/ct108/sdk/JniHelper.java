package com.ct108.sdk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The card charge's protocol values: the way a card is charged through and the password as it
 * goes over the wire.
 */
public class JniHelper {
	/** The card's way (Way_Op): "card" and the card's series, the first two characters of its number. */
	public static String GetCardPayWay(String cardNumber) {
		// A number shorter than two characters is used whole: "1234" gives "card12" and "7" gives
		// "card7".
		return "card" + cardNumber.substring(0, Math.min(2, cardNumber.length()));
	}

	/** The card password as the charge sends it: its UTF-8 bytes in Base64. */
	public static String GetCardPayPwd(String cardPwd) {
		// NO_WRAP keeps the encoded text on one line.
		return Base64.encodeToString(cardPwd.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
