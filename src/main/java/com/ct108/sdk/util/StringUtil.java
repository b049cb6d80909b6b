package com.ct108.sdk.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {
	/** A mainland mobile number: eleven digits, the first a 1. */
	public static boolean isPhoneNumber(String text) {
		// matches() covers the whole text, so "13800138000" passes while a +86 prefix or
		// surrounding spaces fail.
		return text != null && text.matches("1\\d{10}");
	}

	/** The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits. */
	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// BigInteger drops leading zero bytes; %032x pads them back, so a digest starting 0x0f
			// still prints 32 digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected in practice.
			throw new IllegalStateException(e);
		}
	}
}
