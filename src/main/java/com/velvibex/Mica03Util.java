/*
 * Static helpers for an Android activity. They measure the display cutout's horizontal safe inset,
 * open a URL or launch another app, report free bytes on the data partition, end the process, and
 * load an asset file as UTF-8 text. The methods share no state and each takes what it needs as
 * arguments; readJSONFile is a fixed-name shortcut over readJSONFromAssets.
 */
package com.velvibex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.io.IOException;
import java.io.InputStream;

public class Mica03Util {


    /*水滴屏适配*/
    public static int getNotchSize(Activity activity) {
        if (activity == null) {
            return 0;
        }
        // Display cutout APIs exist only from API 28, so older devices always report 0.
        if (isAndroidP()) {
            return androidPGetNotchSize(activity);
        }
        return 0;
    }
    /*------------------------------------------水滴屏适配*/
    private static int androidPGetNotchSize(Activity activity) {
        try {
            // Root insets are null until the decor view is attached to a window, so calling this
            // too early yields 0 rather than the real inset.
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets == null) {
                return 0;
            }
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout == null) {
                return 0;
            }
            // Takes the wider side, e.g. left 0 and right 80 gives 80; top and bottom insets are
            // not considered.
            return Math.max(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetRight());
        } catch (Throwable throwable) {
            return 0;
        }
    }
    private static boolean isAndroidP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean OpenApplicationURL(Activity activity, String appUrlOrPackageName) {
        Uri uri = Uri.parse(appUrlOrPackageName);
        // A value with a scheme (https://, market://) is opened; anything else is a package name.
        Intent intent = uri.getScheme() != null
                ? new Intent(Intent.ACTION_VIEW, uri)
                : activity.getPackageManager().getLaunchIntentForPackage(appUrlOrPackageName);
        // The launch intent is null when the package is not installed or has no launcher activity.
        if (intent == null) {
            return false;
        }
        try {
            // Returns false instead of throwing when no installed app can handle the view intent.
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    //获取空间可用
    public static long GetAvailableSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Counts the bytes available to this app on the data partition, which can be less than its
        // total free space.
        return statFs.getAvailableBytes();
    }
    public static void KillProcess() {
        int pid = Process.myPid();
        Process.killProcess(pid);
        System.exit(0);

    }

    /*
   * 读取json文件
   */
    public static String readJSONFile(Activity activity) {

        // The asset name is fixed, so callers get that file's UTF-8 text or an empty string on
        // failure.
        return readJSONFromAssets(activity.getAssets(), "mica_sdk_new.json");
    }


    public static String readJSONFromAssets(AssetManager am, String fileName) {
        try {

            InputStream is = am.open(fileName);

            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // Convert the buffer into a string.
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On any IOException, such as a missing asset, the stack trace is printed and an empty
        // string is returned, so callers cannot tell a missing file from an empty one.
        return "";
    }
}
