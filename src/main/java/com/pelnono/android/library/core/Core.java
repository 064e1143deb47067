/*
 * Holds the shared log tag that the HTTP controllers pass to DLog.
 */
package com.pelnono.android.library.core;

/**
 * Core Class
 */
public class Core {
  public static final String TAG = "core";
}
