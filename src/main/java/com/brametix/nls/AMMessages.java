/*
 * Holds fixed Korean label texts as public static string constants, reused by name.
 */
package com.brametix.nls;

public class AMMessages {

	public static final String Gubun = "구분";
	public static final String Work_count = "작품수";
}
