/*
 * Wraps small Android calls for the screens: a short toast, starting an activity by class from the
 * given context, and the package version name, which also feeds the about text; showMessage and
 * openActivity only pass through to the first two.
 */
package com.example.bbqtemperature.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * Small helpers shared by the screens: toasts, opening a screen and the app's version.
 */
public class AppUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String text) {
        showToast(context, text);
    }

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void openActivity(Context context, Class<?> cls) {
        startActivity(context, cls);
    }

    /**
     * 版本名，读不到时为空
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * With version name 1.2 this gives "About  V1.2" (two spaces); when the name cannot be read it
     * ends at "V".
     */
    public static CharSequence getAboutText(Context context) {
        return "About  V" + getVersionName(context);
    }
}
