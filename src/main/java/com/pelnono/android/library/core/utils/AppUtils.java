package com.pelnono.android.library.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Process-wide helper reached through with(). It holds only the application context, so it can
 * outlive any Activity that created it.
 */
@Deprecated
public class AppUtils {
    final String TAG = "AppUtils";
    final Context mContext;
    private static volatile AppUtils singleton = null;

    private AppUtils(Context context) {
        mContext = context;
    }

    /**
     * Double-checked locking on the volatile field. The first caller's context builds the
     * instance, and the context argument of every later call is ignored.
     */
    public static AppUtils with(Context context) {
        if (singleton == null) {
            synchronized (BitmapUtil.class) {
                if (singleton == null) {
                    singleton = new Builder(context).build();
                }
            }
        }
        return singleton;
    }

    /**
     * Returns null when the package manager cannot find this app's own package. The getters below
     * fall back to defaults in that case.
     */
    public PackageInfo getPackageInfo() {
        PackageInfo pkgInfo = null;

        try {
            pkgInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return pkgInfo;
    }

    /**
     * Gives "" only when package info is missing; otherwise it passes on versionName as the
     * package stores it.
     */
    public String getVersionName() {
        String versionName = "";
        PackageInfo pkgInfo = getPackageInfo();

        if (pkgInfo != null) {
            versionName = pkgInfo.versionName;
        }

        return versionName;
    }

    /**
     * Falls back to 0 when package info is missing.
     */
    public int getVersionCode() {
        int versionCode = 0;
        PackageInfo pkgInfo = getPackageInfo();

        if (pkgInfo != null) {
            versionCode = pkgInfo.versionCode;
        }

        return versionCode;
    }

    /**
     * The parent of the cache directory is the app's private data directory. Every entry there is
     * handed to deleteFile, the cache itself included, except the entry named "lib".
     */
    public void clearApplicationData() {
        File cache = mContext.getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteFile(new File(appDir, s));
                }
            }
        }
    }

    /**
     * A null argument counts as success. Every child is visited even after a failure, and the
     * result is false once any file below could not be deleted.
     */
    public boolean deleteFile(File dir) {
        if (dir == null) {
            return true;
        }

        boolean result = true;

        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                // The recursive call comes before the &&, so it runs for every child even after an
                // earlier failure.
                if (deleteFile(new File(dir, child)) && result) {
                    result = true;
                } else {
                    result = false;
                }
            }
            result = dir.delete() && result;
        } else {
            result = dir.delete();
        }

        return result;
    }

    /**
     * 현재 앱이 실행중(백그라운드 포함)인지 확인한다. <br/>
     *
     * @return 실행중이면 true 아니면 false 리턴
     */
    public boolean isRunningApplication() {
        return isRunningApplication(getPackageInfo().packageName);
    }

    /**
     * 해당 패키지가 실행중(백그라운드 포함)인지 확인한다. <br/>
     *
     * @param packageName
     *            패키지명
     * @return 실행중이면 true 아니면 false 리턴
     */
    public boolean isRunningApplication(String packageName) {

        boolean result = false;

        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningProcInfo = activityManager.getRunningAppProcesses();

        for (int i = 0; i < runningProcInfo.size(); i++) {
            // This is an exact match on the process name, so secondary processes named like
            // "package:suffix" do not count.
            if (runningProcInfo.get(i).processName.equals(packageName)) {
                DLog.i("core", packageName + " is running");

                result = true;
                break;
            }
        }

        return result;
    }

    public boolean isRunningApplicationOnForeground(String packageName) {

        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningProcInfo = activityManager.getRunningAppProcesses();

        for (int i = 0; i < runningProcInfo.size(); i++) {
            if (runningProcInfo.get(i).processName.equals("com.android.XXXXX")) {

                DLog.i("core", packageName + " is running");

                if (runningProcInfo.get(i).lru == 100) {
                    DLog.i("core", packageName + " is running in foreground");
                }
            }
        }

        return false;
    }

    @Deprecated
    public static String swapCommaType(int number) {
        return NumberFormat.getNumberInstance(Locale.KOREA).format(number);
    }

    /**
     * 3자리 수마다 ,를 추가한다.
     *
     * @param str
     *            3자리수 마다 ,를 붙일 문자열( 예 : 1000000000 )
     * @return 3자리수마다 ,가 붙은 문자열( 예 : 1,000,000,000 )
     */
    public static String swapCommaType(String str) {
        // Integer.parseInt throws NumberFormatException for non-digits or values outside the int
        // range. For example, "1234567" becomes "1,234,567", while "3000000000" throws.
        return NumberFormat.getNumberInstance(Locale.KOREA).format(Integer.parseInt(str));
    }

    /**
     * 해당 패키지 명으로 된 어플리케이션을 실행시킨다.
     *
     * @param context
     *            어플리케이션 시작시 필요한 컨텍스트
     * @param packageName
     *            실행시킬 어플리케이션의 패키지명
     * @return 성공여부
     */
    public static boolean startApplication(Context context, String packageName) {
        return startApplication(context, packageName, null);
    }

    /**
     * 해당 패키지 명으로 된 어플리케이션을 실행시킨다.
     *
     * @param context
     *            어플리케이션 시작시 필요한 컨텍스트
     * @param packageName
     *            실행시킬 어플리케이션의 패키지명
     * @param uri
     *            SCHEME이 적용된 Intent setData와 같이 사용시 필요한 uri
     * @return 성공여부
     */
    public static boolean startApplication(Context context, String packageName, Uri uri) {
        boolean isStart = false;

        try {
            // getLaunchIntentForPackage returns null for a package without a launcher entry. The
            // exception that follows is swallowed and false is returned.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

            // A non-null uri becomes the intent's data; the launch component is kept.
            if (uri != null) {
                intent.setData(uri);
            }

            context.startActivity(intent);

            isStart = true;
        } catch (Exception e) {
        }

        return isStart;
    }

    /**
     * 앱스토어(마켓)의 해당 어플리케이션 화면을 연다.
     *
     * @param context
     *            마켓 실행시 필요한 컨텍스트
     * @param packageName
     *            마켓에서 보여줄 어플리케이션의 패키지명
     */
    public static void startMarket(Context context, String packageName) {
        startMarket(context, packageName, null);
    }

    /**
     * 앱스토어(마켓)의 해당 어플리케이션 화면을 연다.
     *
     * @param context
     *            마켓 실행시 필요한 컨텍스트
     * @param packageName
     *            마켓에서 보여줄 어플리케이션의 패키지명
     * @param uri
     *            SCHEME이 적용된 Intent setData와 같이 사용시 필요한 uri
     */
    public static void startMarket(Context context, String packageName, @Nullable Uri uri) {
        try {
            // A null or empty package name does nothing, even when a uri is given.
            if (TextUtils.isEmpty(packageName) == false) {
                // 1. 마켓으로 이동
                String market = "market://details?id=" + packageName;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(market));
                // Intent를 생성하여 Uri를 셋팅하고 Intent setData 하면됨
                if (uri != null) {
                    intent.setData(uri);
                }
                // Failures such as no app handling the intent are swallowed, and the caller gets
                // no signal.
                context.startActivity(intent);
            }
        } catch (android.content.ActivityNotFoundException anfe) {
        } catch (Exception e) {
        }
    }

    public static boolean isValidateSDK(int sdk) {
        // True when the device's API level is at least sdk, e.g. running on 23 with sdk 21.
        return android.os.Build.VERSION.SDK_INT >= sdk;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            // Only the application context is kept, so the singleton never holds an Activity.
            this.context = context.getApplicationContext();
        }

        public AppUtils build() {
            Context context = this.context;


            return new AppUtils(context);
        }
    }
}
