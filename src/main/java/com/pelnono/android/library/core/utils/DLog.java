/*
 * Wraps android.util.Log behind one process-wide switch: every level method and toString write
 * only after setEnable(true), and toString logs an object's Gson JSON from DataUtils at debug
 * level.
 */
package com.pelnono.android.library.core.utils;

import android.util.Log;

public class DLog {
    /**
     * Volatile so a switch flipped on one thread takes effect for logging calls on others; off by
     * default.
     */
    private static volatile boolean mIsDebugMode = false;
    public static void setEnable(boolean isEnable) {
        mIsDebugMode = isEnable;
    }

    public static boolean isEnabled() {
        return mIsDebugMode;
    }

    public static final void e(String TAG, String str) {
        if( mIsDebugMode ) {
            Log.e(TAG, str);
        }
    }

    public static final void w(String TAG, String str) {
        if( mIsDebugMode ) {
            Log.w(TAG, str);
        }
    }

    public static final void i(String TAG, String str) {
        if( mIsDebugMode ) {
            Log.i(TAG, str);
        }
    }

    public static final void d(String TAG, String str) {
        if( mIsDebugMode ) {
            Log.d(TAG, str);
        }
    }

    public static final void v(String TAG, String str) {
        if( mIsDebugMode ) {
            Log.v(TAG, str);
        }
    }

    public static final void toString(String TAG, Object obj) {
        // Null objects are skipped, and the JSON is built only while logging is on.
        if( mIsDebugMode && obj != null) {
            Log.d(TAG, DataUtils.toJson(obj));
        }
    }
}
