package com.tds.common.utils;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for the common library's navigation bar helpers. A window is made unfocusable while it
 * is shown, so that showing it does not bring the system bars back, then hides the navigation bar
 * and takes focus again. A null window is ignored.
 */
public final class NavigationBarUtil {
    private NavigationBarUtil() {
    }

    public static void focusNotAle(Window window) {
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public static void hideNavigationBar(Window window) {
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    public static void clearFocusNotAle(Window window) {
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
