/*
 * Answers device queries from one shared instance built over the application context. It covers
 * phone number and device id from TelephonyManager, SIM presence, the first non-loopback IPv4 or
 * IPv6 address, screen size, whether a package is installed and enabled, Wi-Fi MAC address,
 * external storage state, and ANDROID_ID plus a UUID derived from it. with creates the instance
 * once through the Builder, and each query then reads the system service it needs on every call,
 * without caching.
 */
package com.pelnono.android.library.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

/**
 * Device info
 */

@SuppressWarnings("ALL") public class DeviceUtil {
    private static volatile DeviceUtil singleton = null;

    /**
     * Application context from the Builder; getResolution ignores it and uses the Activity it is
     * given.
     */
    final Context context;

    private DeviceUtil(Context context) {
        this.context = context;
    }

    /**
     * The first call's context decides the instance; later calls ignore their argument, and a null
     * context throws only before the instance exists.
     */
    public static DeviceUtil with(Context context) {
        if(singleton == null) {
            synchronized (DeviceUtil.class) {
                if (singleton == null) {
                    singleton = new DeviceUtil.Builder(context).build();
                }
            }
        }

        return singleton;
    }

    /**
     * getLine1Number may return null or a number in other forms; only a "+82" prefix is rewritten,
     * as "+8210..." to "010...", and every other case returns an empty string.
     */
    public String getOwnerPhoneNumberFromRealPhone(){
        TelephonyManager tm= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = tm.getLine1Number();

        String filter_str = "+82";
        if( phoneNumber != null && phoneNumber.startsWith(filter_str) ) {
            phoneNumber = "0" + phoneNumber.substring(filter_str.length(), phoneNumber.length());
        }
        else {
            phoneNumber = "";
        }

        return phoneNumber;
    }

    /**
     * Walks interfaces and their addresses in enumeration order and returns the first IPv4 address
     * that is not loopback; finding none, or any exception, gives an empty string.
     */
    public String getLocalIpv4Address() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    if (inetAddress.isLoopbackAddress()) {
                        continue;
                    }

                    if (inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
            DLog.d("core",ex.toString());
        }
        return "";
    }

    /**
     * Same walk as getLocalIpv4Address, returning the first non-loopback IPv6 address.
     */
    public String getLocalIpV6Address() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress.isLoopbackAddress() || !(inetAddress instanceof Inet6Address)) {
                        continue;
                    }

                    return inetAddress.getHostAddress();
                }
            }
        } catch (Exception ex) {
            DLog.d("core",ex.toString());
        }
        return "";
    }

    /**
     * Returns the raw line number, possibly null, without the "+82" rewriting of
     * getOwnerPhoneNumberFromRealPhone.
     */
    public String getTelNumber(){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getLine1Number();
    }

    public String getTelDeviceID(){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * Only SIM_STATE_ABSENT yields false; every other state, including unknown or locked, counts
     * as present. Both outcomes log at error level when DLog is enabled.
     */
    public boolean checkUSIM(){
        boolean ret = true;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if( telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            ret = false;
            DLog.e("core","checkUSIM false");
        }
        else {
            DLog.e("core","checkUSIM true");
        }

        return ret;
    }

    @SuppressLint("NewApi")
	public Point getResolution(Activity activity) {
        int nVersion = Build.VERSION.SDK_INT;
        Point resolution = null;
        if (nVersion < Build.VERSION_CODES.HONEYCOMB_MR2) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            resolution = new Point(dm.widthPixels, dm.heightPixels);
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            resolution = size;
        }

        return resolution;
    }

    /**
     * True only when the package exists and is enabled; an absent package, or any exception from
     * the lookup, gives false.
     */
    public boolean isInstalledPackage(String strPackage) {
        boolean bInstalled = false;

        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(strPackage, 0);
            if (app != null) {
                bInstalled = app.enabled;
            }
        } catch (Exception e) {
            bInstalled = false;
        }

        return bInstalled;
    }

    /**
     * Reads the MAC from the current Wi-Fi connection info on each call.
     */
    public String getMacAddress() {
        WifiManager mWifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wInfo = mWifiMgr.getConnectionInfo();
        return wInfo.getMacAddress();
    }

    /**
     * Writable requires the full MEDIA_MOUNTED state, while readable below also accepts a
     * read-only mount.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // Name-based UUID derived from the ANDROID_ID
    public String getUniqueAndroidId() {
        // nameUUIDFromBytes hashes the ID into a type 3 UUID, so the same ANDROID_ID always gives
        // the same string; getBytes uses the platform default charset and needs a non-null ID.
        final String androidId = getAndroidId();
        return  UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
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
            // Stores the application context so the long-lived instance does not keep an Activity.
            this.context = context.getApplicationContext();
        }

        /** Create the {@link DeviceUtil} instance. */
        public DeviceUtil build() {
            Context context = this.context;
            return new DeviceUtil(context);
        }
    }
}
