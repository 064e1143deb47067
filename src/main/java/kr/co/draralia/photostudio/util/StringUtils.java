/*
 * Holds one check that treats null or whitespace-only strings as empty.
 */
package kr.co.draralia.photostudio.util;

public class StringUtils {

	/**
	 * null, "" 또는 공백만 있는 문자열이면 true
	 */
	public static boolean isEmptyOrBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
