/*
 * Queues achievement beans and shows them one after another in a single PopupWindow at the top of
 * the screen, reusing one PopView for every toast. show enqueues the bean and opens the window
 * only when it isn't already showing. After that, PopView's callbacks drive the loop: each
 * finished animation hands the next queued bean to showNext. When the queue is empty, the view and
 * then the window are dismissed.
 */
package com.tds.achievement.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tds.achievement.TapAchievementBean;
import com.tds.common.utils.UIUtils;

import java.util.LinkedList;

class PopToastManager implements PopView.PopViewAnimCallback {
    private static PopToastManager instance;
    private PopupWindow popupWindow;
    private PopView popView;
    /**
     * First in, first out: add appends at the tail and pop takes from the head. Beans reach
     * popView only through showNext in onAnimEnd.
     */
    private LinkedList<TapAchievementBean> achievementQueue = new LinkedList<>();

    public PopToastManager() {
    }

    public static PopToastManager getInstance() {
        if (null == instance) {
            synchronized (PopToastManager.class) {
                if (null == instance) {
                    instance = new PopToastManager();
                }
            }
        }
        return instance;

    }

    public void show(Activity activity, TapAchievementBean achievement) {
        achievementQueue.add(achievement);

        TextView tempText = new TextView(activity);
        tempText.setTextSize(12);
        tempText.setText(UIUtils.getString(activity, "tds_achievement_string_pop_title"));
        int dp180 = UIUtils.dp2pxWithScale(UIManager.SCALE, 180);
        // The width is the title's measured width at size 12 plus 45 scaled units, but never less
        // than 180 scaled units. For example, 400 + 135 = 535 against 540 gives 540.
        int widthWithText = (int) (tempText.getPaint().measureText(UIUtils.getString(activity, "tds_achievement_string_pop_title")) + UIUtils.dp2pxWithScale(UIManager.SCALE, 45));
        final int width = Math.max(dp180, widthWithText);
        View view = activity.getWindow().getDecorView();

        // Both views are built on the first call and kept; later calls reuse them, so the PopView
        // keeps the first Activity.
        if (popView == null) {
            popView = new PopView(activity, width);
            popView.setCallback(this);
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
            popupWindow.setHeight(UIUtils.dp2pxWithScale(UIManager.SCALE, 40));
            popupWindow.setContentView(popView);
        }
        // Width is only changed while the window is closed, so a toast already on screen keeps its
        // size.
        if (!popupWindow.isShowing()) {
            popupWindow.setWidth(width);
            if (width != popView.getSize()) {
                popView.resetWidth(width);
            }
        }
        // A call made while the window is showing only enqueues its bean.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(view, Gravity.TOP, 0, UIUtils.dp2pxWithScale(UIManager.SCALE, 24));
            popView.start();
        }
    }

    public void dismiss() {
        if (popupWindow == null) {
            return;
        }
        popupWindow.dismiss();
    }

    /**
     * If beans are waiting, the next one is shown in place; otherwise the view's own dismissal
     * starts.
     */
    @Override
    public void onAnimEnd() {
        if (achievementQueue.size() > 0) {
            popView.showNext(achievementQueue.pop());
        } else {
            popView.dismiss();
        }
    }

    /**
     * If beans arrived while the view was dismissing, the cycle restarts instead of closing the
     * window.
     */
    @Override
    public void onDismiss() {
        if (achievementQueue.size() > 0) {
            popView.start();
        } else {
            dismiss();
        }
    }
}
