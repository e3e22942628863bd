/*
 * Hashes a string's UTF-8 bytes with MD5 into lowercase hex, returning an empty string on empty
 * input or on any failure.
 */
package com.evrobex.utils;

import android.text.TextUtils;

import java.security.MessageDigest;

public class Md5Utils {

	/**
	 * 小写十六进制 MD5; 空字符串返回 ""
	 */
	public static String getMd5Value(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// OR-ing 0x100 keeps the leading zero: 0x0a becomes "10a", then "0a".
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
