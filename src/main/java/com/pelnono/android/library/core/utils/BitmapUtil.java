/*
 * Final class with no members beyond a private constructor, so it cannot be instantiated.
 */
package com.pelnono.android.library.core.utils;

/**
 * Only the lock object of the with() singletons (AppUtils, CoreAppUtils, CurrencyUtil); nothing
 * else of it is called.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }
}
