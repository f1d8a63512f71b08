/*
 * Small app and device queries: whether this is the main process, the channel from manifest
 * metadata and its flag for the version API, and the installed version code. It also reports
 * lock-screen state and reads an image's pixel size without loading the bitmap.
 */
package com.fensazo.android.parent.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Process;

import com.fensazo.android.parent.AppApplication;

public class AppUtils {

    private static final String CHANNEL_TEST = "develop";

    /**
     * 是否是主进程
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null; in that case, or when this pid is not listed,
        // the result is false.
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    // True only when this process's name equals the package name exactly.
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }

    /**
     * 渠道，manifest 里的 meta-data CHANNEL
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing metadata bundle, a missing CHANNEL key or a failed lookup yields an empty
            // string.
            if (info.metaData != null && info.metaData.getString("CHANNEL") != null) {
                return info.metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 版本更新接口的 channelFlag：测试渠道 1，其他 0
     */
    public static int getChannelTag(String channel) {
        // Only the exact channel develop maps to 1; empty or other channels give 0.
        return CHANNEL_TEST.equals(channel) ? 1 : 0;
    }

    public static int getPackageVersionCode() {
        Context context = AppApplication.getContext();
        try {
            // The versionCode comes from the installed package, and 0 is returned if the package
            // can't be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 是否锁屏
     */
    public static boolean isScreenLock(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    /**
     * 本地图片的宽高
     */
    public static int[] getLocalPictureSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without allocating
        // pixels; an unreadable file leaves both at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
