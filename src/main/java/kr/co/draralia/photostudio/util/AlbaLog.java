/*
 * Writes debug logs through Log.d, under the fixed "PhotoStudio" tag or a given one.
 */
package kr.co.draralia.photostudio.util;

import android.util.Log;

/**
 * 앱 공통 로그 (android.util.Log)
 */
public class AlbaLog {

	private static final String TAG = "PhotoStudio";

	public static void print(String msg) {
		// String.valueOf turns a null msg into "null", so Log.d never receives null.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void print(String tag, String msg) {
		Log.d(String.valueOf(tag), String.valueOf(msg));
	}

	public static void print(String tag, String method, String msg) {
		// print("Utils", "close", "x") logs "[close] x" under tag "Utils".
		Log.d(String.valueOf(tag), "[" + method + "] " + msg);
	}
}
