/*
 * Process-wide helper for app metadata, wiping app data, running-state checks, number formatting
 * and launching other apps or the store. with() lazily builds one instance through Builder, which
 * keeps only the application context, and every instance method reads that context. The running
 * checks choose an API by SDK level: below M the recent running tasks are scanned, from M on the
 * app's own tasks, and both compare each task's top activity against the activity names from the
 * package manifest. Launch and store helpers take their own context and signal failure only by a
 * false return or by doing nothing.
 */
package com.pelnono.android.library.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CoreAppUtils {
    final String TAG = "AppUtils";
    final Context mContext;
    private static volatile CoreAppUtils singleton = null;

    private CoreAppUtils(Context context) {
        mContext = context;
    }

    /**
     * Double-checked locking on the volatile field builds the instance once; later calls return it
     * and ignore the context they pass.
     */
    public static CoreAppUtils with(Context context) {
        if (singleton == null) {
            synchronized (BitmapUtil.class) {
                if (singleton == null) {
                    singleton = new Builder(context).build();
                }
            }
        }
        return singleton;
    }

    public PackageInfo getPackageInfo() {
        PackageInfo pkgInfo = null;

        try {
            // Flags 0 request only the basic package record; a missing package is logged and gives
            // null, which getVersionName and getVersionCode turn into "" and 0.
            pkgInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return pkgInfo;
    }

    public String getVersionName() {
        String versionName = "";
        PackageInfo pkgInfo = getPackageInfo();

        if (pkgInfo != null) {
            versionName = pkgInfo.versionName;
        }

        return versionName;
    }

    public int getVersionCode() {
        int versionCode = 0;
        PackageInfo pkgInfo = getPackageInfo();

        if (pkgInfo != null) {
            versionCode = pkgInfo.versionCode;
        }

        return versionCode;
    }

    public void clearApplicationData() {
        File cache = mContext.getCacheDir();
        // The parent of the cache directory is the app's private data directory; every entry in it
        // except "lib" is deleted recursively.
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
     * Returns true for null. Children are deleted before their directory because File.delete only
     * removes an empty directory; a failed child makes the result false, but the remaining
     * children are still deleted.
     */
    public boolean deleteFile(File dir) {
        if (dir == null) {
            return true;
        }

        boolean result = true;

        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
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
     * manifest에 <br/>
     * {@code <uses-permission android:name="android.permission.GET_TASKS"/> } 이 추가되어 있어야 한다. <br/>
     *
     *
     * @return 실행중이면 true 아니면 false 리턴
     */
    public boolean isRunningApplication() {
        return isRunningApplication(mContext);
    }

    public static String[] getAllActivities(Context context) {
        PackageManager pManager = context.getPackageManager();
        String packageName = context.getApplicationContext().getPackageName();
        String[] activityArr = null;
        try {
            // GET_ACTIVITIES makes the record carry the manifest's activity entries; entries that
            // are null or unnamed are skipped. A missing package is logged and yields null, which
            // the callers treat as not running.
            PackageInfo packageInfo = pManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activities = packageInfo.activities;

            ArrayList<String> activityList = new ArrayList<>();

            for (ActivityInfo activity : activities) {
                if (activity != null && !TextUtils.isEmpty(activity.name)) {
                    activityList.add(activity.name);
                }
            }

            activityArr = activityList.toArray(new String[activityList.size()]);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return activityArr;
    }

    /**
     * context의 앱이 실행중(백그라운드 포함)인지 확인한다. <br/>
     * manifest에 <br/>
     * {@code <uses-permission android:name="android.permission.GET_TASKS"/> } 이 추가되어 있어야 한다. <br/>
     *
     * @return 실행중이면 true 아니면 false 리턴
     */
    public static boolean isRunningApplication(Context context) {
        boolean result = false;

        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Below Android M the task list comes from getRunningTasks; from M on getAppTasks is
            // used, which lists only this app's own tasks. Any exception is printed and leaves
            // false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                result = isAppRunning(context);
            }else {
                String[] activities = getAllActivities(context);
                if (activities != null) {
                    List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
                    for (ActivityManager.AppTask appTask : appTasks) {
                        // A task counts as this app's when its top activity class name equals one
                        // of the manifest activity names; the outer break stops at the first
                        // match.
                        String activityName = appTask.getTaskInfo().topActivity.getClassName();
                        for (String name : activities) {
                            if (TextUtils.equals(activityName, name)) {
                                result = true;
                                break;
                            }
                        }
                        if (result) {
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static boolean isAppRunning(Context context) {
        boolean running = false;

        String[] activities = getAllActivities(context);
        if (activities != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the 10 most recent running tasks are checked, so an app whose task is older
            // than those is reported as not running.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
                String runningActivity = runningTaskInfo.topActivity.getClassName();
                for (String activity : activities) {
                    if (runningActivity.equals(activity)) {
                        running = true;
                        break;
                    }
                }

                if (running) {
                    break;
                }
            }
        }

        return running;
    }


    /**
     * 현재 앱이 실행중(백그라운드 포함)인지 확인한다. <br/>
     * manifest에 <br/>
     * {@code <uses-permission android:name="android.permission.GET_TASKS"/> } 이 추가되어 있어야 한다. <br/>
     *
     * @param packageName
     *            패키지명 (사용되지 않음)
     * @return 실행중이면 true 아니면 false 리턴
     */
    public boolean isRunningApplication(String packageName) {
        return isRunningApplication(mContext);
    }

    public boolean isRunningApplicationOnForeground(String packageName) {
        try {
            ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> runningProcessInfo = activityManager.getRunningAppProcesses();

            ActivityManager.RunningAppProcessInfo runningProcess;
            for(Iterator iterator = runningProcessInfo.iterator(); iterator.hasNext();){
                runningProcess = (ActivityManager.RunningAppProcessInfo)iterator.next();
                DLog.i("core", "package name " + runningProcess.processName);
                DLog.i("core", "package name " + runningProcess.importance);
                // True only when a process named exactly packageName reports
                // IMPORTANCE_FOREGROUND; a process that is running but in the background gives
                // false, as does any exception.
                if(TextUtils.equals(runningProcess.processName, packageName) && runningProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    return true;
                }

            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Deprecated
    public String swapCommaType(int number) {
        // Korean-locale grouping inserts a comma every three digits, e.g. 1234567 becomes
        // "1,234,567".
        return NumberFormat.getNumberInstance(Locale.KOREA).format(number);
    }

    /**
     * 3자리 수마다 ,를 추가한다.
     *
     * @param str
     *            3자리수 마다 ,를 붙일 문자열( 예 : 1000000000 )
     * @return 3자리수마다 ,가 붙은 문자열( 예 : 1,000,000,000 )
     */
    public String swapCommaType(String str) {
        // Integer.parseInt throws NumberFormatException for text that is not a whole number or
        // lies outside int range, e.g. "3000000000", and the exception reaches the caller.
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
    public boolean startApplication(Context context, String packageName) {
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
    public boolean startApplication(Context context, String packageName, Uri uri) {
        boolean isStart = false;

        try {
            // getLaunchIntentForPackage gives the package's launcher entry; if resolving or
            // starting fails in any way, the exception is swallowed and false is returned.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

            if (uri != null) {
                // The uri is attached as data to the launch intent, so the target app's launcher
                // activity receives it.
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
    public void startMarket(Context context, String packageName) {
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
    public void startMarket(Context context, String packageName, @Nullable Uri uri) {
        try {
            // A null or empty package name does nothing, even when a uri is given.
            if (TextUtils.isEmpty(packageName) == false) {
                // 1. 마켓으로 이동
                String market = "market://details?id=" + packageName;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(market));
                // Intent를 생성하여 Uri를 셋팅하고 Intent setData 하면됨
                if (uri != null) {
                    // setData replaces the store URI built above, so when uri is given the intent
                    // views that uri instead of the store page.
                    intent.setData(uri);
                }
                context.startActivity(intent);
            }
        } catch (android.content.ActivityNotFoundException anfe) {
        } catch (Exception e) {
        }
    }

    public static boolean isValidateSDK(int sdk) {
        // True when the device API level is at least sdk, e.g. isValidateSDK(23) is true on API 23
        // and every later level.
        return android.os.Build.VERSION.SDK_INT >= sdk;
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            // Only the application context is kept, so the singleton never holds an Activity
            // passed in by a caller; a null context fails here with IllegalArgumentException.
            this.context = context.getApplicationContext();
        }

        public CoreAppUtils build() {
            Context context = this.context;


            return new CoreAppUtils(context);
        }
    }
}
