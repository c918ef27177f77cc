/*
 * String helpers: a blank-string check and an MD5 hex digest.
 */
package com.dordazo.weibo.utils;

import java.security.MessageDigest;

public class StringUtils {

	public static boolean isNullOrEmpty(String str) {
		// A string of only whitespace counts as empty, so "  " returns true.
		return str == null || str.trim().length() == 0;
	}

	public static String getMD5Str(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking gives 0 to 255, so each byte becomes two lowercase hex digits, 32
				// characters in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// A null input also throws inside the try block, so it too yields null.
			return null;
		}
	}
}
