/*
 * Hashes a string with SHA-1 and returns the digest as lowercase hex; RequestManager uses it for
 * request signatures.
 */
package com.obsazo.nymfz.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {
	
	/**
	 * Gets a hexadecimal string of the sha1 hash for a string
	 */
	public static String toSha1Hex(String input) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			digest.update(input.getBytes());
			byte[] messageDigest = digest.digest();
			
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF turns negative bytes positive, and single-digit results get a
				// leading 0, so byte 0x0a becomes "0a" and 20 bytes always give 40 characters.
				String hex = Integer.toHexString(0xFF & messageDigest[i]);
				if (hex.length() < 2) {
					sb.append(0);
				}
				sb.append(hex);
			}
			
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return "";
	}
}
