/*
 * Decodes the bytes with a fresh UTF-8 decoder. That decoder reports malformed or unmappable input
 * as an exception, which is returned as false.
 */
package com.ct108.sdk.common;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

public class UnicodeHelper {
	/** Whether the bytes are well-formed UTF-8. */
	public static boolean isUTF8(byte[] bytes) {
		try {
			StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes));
			return true;
		} catch (CharacterCodingException e) {
			return false;
		}
	}
}
