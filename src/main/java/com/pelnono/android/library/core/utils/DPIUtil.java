/*
 * Keeps one snapshot of the default display's metrics and uses it to convert between dp and
 * pixels. The snapshot is taken when with first creates the shared instance through the Builder.
 * Conversions and size getters all read that snapshot, so they do not follow later display changes
 * such as rotation.
 */
package com.pelnono.android.library.core.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

public class DPIUtil {

    private static volatile DPIUtil mSingleton = null;
    private static DPIUtil instance = null;
    public DisplayMetrics mDisplayMetrics  = null;

    private final Context mContext;

    /**
     * Metrics are read once here, from the window manager of the application context that the
     * Builder passes in.
     */
    protected DPIUtil(Context context)
    {
        mDisplayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);

        mContext = context;
    }

    public static DPIUtil with(Context context) {
        if(mSingleton == null) {
            synchronized (DPIUtil.class) {
                if (mSingleton == null) {
                    mSingleton = new Builder(context).build();
                }
            }
        }

        return mSingleton;
    }

    public DisplayMetrics getMetrics() {
        return mDisplayMetrics;
    }

    /**
     * Takes a dimension resource id rather than a dp value; the resource system applies the
     * density itself.
     */
    public float dp2px(int id) {
        // getDimension already scales to pixels
        float px = mContext.getResources().getDimension(id);
        return px;
    }

    public float dp2px(float value) {
        // Multiplies by density, e.g. 16 dp at density 2.0 gives 32 px.
        float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mDisplayMetrics);
        return pixel;
    }

    public float px2dp( float value) {
        // Inverse of dp2px(float): 48 px at density 3.0 gives 16 dp.
        float dp = value / mDisplayMetrics.density;
        return dp;
    }

    public int getWidthPixels() {
        return mDisplayMetrics.widthPixels;
    }

    public int getHeightPixels() {
        return mDisplayMetrics.heightPixels;
    }

    public String getMetricsInfo() {
        String out = "";
        out += "densityDpi : " + mDisplayMetrics.densityDpi + "\n";
        out += "density : " + mDisplayMetrics.density + "\n";
        out += "Width : " + mDisplayMetrics.widthPixels + "Height : " + mDisplayMetrics.heightPixels;

        return out;
    }

    public static class Builder {

        private final Context mContext;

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
            // Keeps the application context so the singleton does not hold an Activity.
            mContext = context.getApplicationContext();
        }

        /** Create the {@link DPIUtil} instance. */
        public DPIUtil build() {
            Context context = this.mContext;
            return new DPIUtil(context);
        }
    }
}
