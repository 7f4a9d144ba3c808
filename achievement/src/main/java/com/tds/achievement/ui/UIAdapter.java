/*
 * Scales design sizes down on screens whose short side is below 375dp, computing one scale factor
 * and caching it for the whole process.
 */
package com.tds.achievement.ui;

import android.app.Activity;

import com.tds.common.utils.UIUtils;

public class UIAdapter {

    /**
     * A value below zero means not yet computed; once set, it never changes. Example: a 1000 px
     * short side against a 1125 px design width gives about 0.889.
     */
    static double screenWeight = -1;

    public static int getValidSize(Activity context, int size) {
        if (context == null) {
            return 0;
        }
        initScreenWeight(context);
        return UIUtils.dp2px(context, (float)(size*screenWeight));
    }

    public static boolean isSmallScreen(Activity activity) {
        if(activity == null) {
            return false;
        }
        initScreenWeight(activity);
        return screenWeight < 1.0f;
    }

    private static void initScreenWeight(Activity context) {
        if(screenWeight < 0) {
            int currentSize = UIUtils.getWindowShortLength(context);
            int designSize = UIUtils.dp2pxWithScale(UIManager.SCALE, 375);
            if(currentSize < designSize) {
                //小屏幕，需要缩放
                screenWeight = (currentSize * 1.0) / designSize;
            } else {
                screenWeight = 1.0f;
            }
        }
    }
}
