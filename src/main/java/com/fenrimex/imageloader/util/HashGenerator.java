/*
 * Turns a string into a key, the decimal text of its hashCode; a null string throws.
 */
package com.fenrimex.imageloader.util;

/**
 * 产生的URL的HASH值
 */
public class HashGenerator {
	public String generateKey(final String s) {
		return String.valueOf(s.hashCode());
	}
}
