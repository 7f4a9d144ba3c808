package com.tds.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * Stand-in for the common library's UI helpers: dp conversion, window size, and resources looked
 * up by id or by name in the app's package.
 */
public final class UIUtils {
    private UIUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return dp2pxWithScale(context.getResources().getDisplayMetrics().density, dp);
    }

    public static int dp2pxWithScale(float scale, float dp) {
        return (int) (dp * scale + 0.5f);
    }

    public static int getWindowShortLength(Activity activity) {
        DisplayMetrics metrics = windowMetrics(activity);
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getWindowLongLength(Activity activity) {
        DisplayMetrics metrics = windowMetrics(activity);
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    private static DisplayMetrics windowMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static String getLocalizedString(Context context, int resId) {
        return context.getString(resId);
    }

    /**
     * The string resource of that name in the app's package, or "" when there is none.
     */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * The drawable resource id of that name in the app's package, or 0 when there is none.
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static Drawable getPackageIconDrawable(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(info.loadLabel(context.getPackageManager()));
    }
}
