/*
 * String emptiness checks in which null counts as empty.
 */
package com.brametix.util;

public class Utils {

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
