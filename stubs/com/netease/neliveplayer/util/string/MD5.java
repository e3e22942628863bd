/*
 * Stand-in for the NetEase player utilities' MD5: lower-case hex MD5, "" on failure.
 */
package com.netease.neliveplayer.util.string;

import java.security.MessageDigest;

public class MD5 {

	public static String getStringMD5(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
