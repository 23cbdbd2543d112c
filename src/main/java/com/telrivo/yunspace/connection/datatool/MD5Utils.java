/*
 * Turns text into a fixed-length hex digest using the platform MD5 implementation; both checked
 * exceptions become IllegalStateException, so callers need no try block.
 */
package com.telrivo.yunspace.connection.datatool;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要工具，用于密码传输
 */
public class MD5Utils {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex characters. A null text gives null.
	 */
	public static String encode(String text) {
		if (text == null) {
			return null;
		}
		byte[] digest;
		try {
			digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		char[] out = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			// The & 0x0f drops sign bits: byte 0xA3 is -93, shifts to -6, masks to 10 and gives
			// 'a', and its low nibble gives '3', so the pair reads "a3".
			out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[digest[i] & 0x0f];
		}
		return new String(out);
	}
}
