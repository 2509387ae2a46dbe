package com.lorrono.support.utils;

import java.security.MessageDigest;

public class EnCodeUtil {

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes of s.
	 */
	public static String MD5Encode(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				// & 0xff maps the signed byte to 0–255, so each byte gives exactly two hex digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// A null s also ends up here, wrapped in IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
