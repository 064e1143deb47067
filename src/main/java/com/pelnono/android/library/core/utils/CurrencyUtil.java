/*
 * Turns integer amounts into display strings: an amount is divided by a unit once it reaches that
 * unit, grouped with Korean-locale separators, wrapped in an HTML font tag and followed by one of
 * two suffix strings loaded from resources. getDefaultCurrency runs that chain on the digits found
 * in a larger string and splices the result back in. with hands out one shared instance, built by
 * the nested Builder from the application context, which keeps both suffixes for its lifetime.
 */
package com.pelnono.android.library.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pelnono.android.library.core.R;

import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.Locale;

@SuppressWarnings("ALL") public class CurrencyUtil {

    final String TAG = "CurrencyUtil";
    /**
     * Volatile so the double-checked null test in with sees a fully built instance from other
     * threads.
     */
    private static volatile CurrencyUtil singleton;
    final Context mContext;

    /**
     * Divisors passed as unit; UNIT_WON means no division and always selects the WON suffix.
     */
    public static final int UNIT_WON = 0;
    public static final int UNIT_MILLION = 10000;
    public static final int UNIT_BILLION = 1000000;

    private final String WON;
    private final String MILLION_WON;

    private CurrencyUtil(Context context) {
        mContext = context;
        WON = mContext.getString(R.string.core_korea_won);
        MILLION_WON = mContext.getString(R.string.core_korea_billion_won);
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever they
     * pass, and a null context throws only while no instance exists yet.
     */
    public static CurrencyUtil with(Context context) {
        if(singleton == null) {
            synchronized (BitmapUtil.class) {
                if (singleton == null) {
                    singleton = new CurrencyUtil.Builder(context).build();
                }
            }
        }

        return singleton;
    }

    public String swapCommaType(int src) {
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.KOREA);
        return nf.format(src);
    }

    public String swapCommaType(float src) {
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.KOREA);
        return nf.format(src);
    }

    /**
     * Plain-digit strings go through the int overload, anything with a sign or decimal point
     * through the float one; an empty string counts as digits-only and fails in Integer.parseInt.
     */
    public String swapCommaType(String digits) {
        if (TextUtils.isDigitsOnly(digits))
            return swapCommaType(Integer.parseInt(digits));
        else
            return swapCommaType(Float.parseFloat(digits));
    }

    public String transToUnit(String src, int unit) {
        return transToUnit(Integer.parseInt(src), unit);
    }

    /**
     * Amounts below unit are returned unchanged; otherwise they are divided, e.g. 25000 with
     * UNIT_MILLION gives 2.5 and prints "2.5", while 30000 gives 3.0 and prints "3" through the
     * int branch.
     */
    public String transToUnit(int src, int unit) {
        float result;
        if (src < unit || unit == UNIT_WON) {
            result = src;
        }
        else {
            result = (float) src/unit;
        }

        if ((result - (int)result) > 0) {
            return Float.toString(result);
        }

        return String.valueOf((int)result);
    }

    public String transToUnitWithWon(String src, int unit) {
        return transToUnitWithWon(Integer.parseInt(src), unit);
    }

    public String transToUnitWithWon(int src, int unit) {
        String result = "";

        // Uses the same test as transToUnit, so the suffix matches whether the number was divided.
        if (src < unit || unit == UNIT_WON) {
            result = WON;
        }
        else {
            result = MILLION_WON;
        }

        result = transToUnit(src, unit) + result;

        return result;
    }

    public String getUnitString(String numStr, int unit) {
        String result;

        if(TextUtils.isDigitsOnly(numStr))
            result = getUnitString(Integer.parseInt(numStr), unit);
        else
            result = getUnitString(Float.parseFloat(numStr), unit);

        return result;
    }

    public String getUnitString(float src, int unit) {
        String result = "";

        if (src < unit || unit == UNIT_WON) {
            result = WON;
        }
        else {
            result = MILLION_WON;
        }

        return result;
    }

    public String getUnitString(int src, int unit) {
        String result = "";

        if (src < unit || unit == UNIT_WON) {
            result = WON;
        }
        else {
            result = MILLION_WON;
        }

        return result;
    }

    public String transColor(String src, String color){
        String result = "";
        result += "<font color=\"#";
        result += color;
        result += "\">";
        result += src + "</font>";

        return result;
    }

    public String getDefaultCurrency(String src, String color) {
        return getDefaultCurrency(src, color, UNIT_MILLION);
    }

    public String getDefaultCurrency(String src, String color, int unit) {
        String digits = "";
        // Joins every digit in src, so "a 12,000 b" yields "12000"; when digits are split like
        // this, the joined string does not occur in src and the replace below leaves src
        // unchanged.
        for(int i = 0; i < src.length(); i++) {
            char ch = src.charAt(i);
            boolean isDigits = Character.isDigit(ch);
            if(isDigits) {
                digits += String.valueOf(ch);
            }
        }

        // Digits past the int range leave src unchanged.
        if (!TextUtils.isEmpty(digits) && new BigInteger(digits).bitLength() < 32) {
            // With UNIT_MILLION, digits "25000" become "2.5", stay "2.5" after grouping, are
            // wrapped in a font tag with the given color, and get the MILLION_WON suffix.
            String result = transToUnit(digits, unit);
            result = swapCommaType(result);
            result = transColor(result, color);
            result += getUnitString(digits, unit);

            src = src.replace(digits, result);
        }

        return src;
    }

    public static class Builder {

        private final Context context;

        /**
         * Constructs a new {@code Builder}.
         *
         * @param context an {@link android.app.Activity} or {@link android.app.Application}
         *          object.
         */
        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context.getApplicationContext();
        }

        /** Create the {@link CurrencyUtil} instance. */
        public CurrencyUtil build() {
            Context context = this.context;
            return new CurrencyUtil(context);
        }
    }
}
