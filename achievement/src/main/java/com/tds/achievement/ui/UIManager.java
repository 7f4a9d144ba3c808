/*
 * Shows the achievement list sheet and passes pop toasts on to PopToastManager, through one lazily
 * created shared instance. showSheet() builds a close bar and a RecyclerView inside a slide-sheet
 * dialog, in a row for landscape and a column for portrait. prepareData() then splits the local
 * achievement lists into reached and not-reached groups and hands the rows to the adapter that
 * showSheet() has just created.
 */
package com.tds.achievement.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tds.achievement.R;
import com.tds.achievement.TapAchievement;
import com.tds.achievement.TapAchievementBean;
import com.tds.common.utils.NavigationBarUtil;
import com.tds.common.utils.UIUtils;
import com.tds.common.widgets.behavior.BottomSheetBehavior;
import com.tds.common.widgets.slidesheet.SlideSheetDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import tds.androidx.recyclerview.widget.LinearLayoutManager;
import tds.androidx.recyclerview.widget.RecyclerView;

public class UIManager {

    /**
     * Density of the system display, read once when the class loads; used here, in PopView and in
     * UIAdapter to turn dp into pixels.
     */
    public static final float SCALE = Resources.getSystem().getDisplayMetrics().density;

    private static UIManager instance;

    public static UIManager getInstance() {
        if (null == instance) {
            synchronized (UIManager.class) {
                if (null == instance) {
                    instance = new UIManager();
                }
            }
        }
        return instance;
    }

    public void showPopToast(Activity activity, TapAchievementBean achievement) {
        PopToastManager.getInstance().show(activity, achievement);
    }

    /**
     * Count of 180dp columns that fit, recomputed by showSheet(), which also uses it to choose the
     * peek height.
     */
    public int spanSize = 2;
    private ListAdapter adapter;

    private SlideSheetDialog dialog;

    public void showSheet(Activity context, boolean isLandscape) {
        // Returns early while a sheet is showing, so repeated calls do not stack dialogs.
        if (dialog != null && dialog.isShowing()) { //不重复弹出
            return;
        }

        // Short window side divided by 180dp, and never less than 2. Example: 1600 px at density 2
        // gives 1600 / 360 = 4; 1080 px at density 3 gives 2.
        spanSize = Math.max(2, UIUtils.getWindowShortLength(context) / UIUtils.dp2pxWithScale(SCALE, 180));
        dialog = new SlideSheetDialog(context, isLandscape);

        //构造viewRoot
        LinearLayout viewRoot = new LinearLayout(context);
        viewRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewRoot.setOrientation(isLandscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        //CLOSE
        GradientDrawable closeBG = new GradientDrawable();
        closeBG.setColor(Color.WHITE);
        int dp16 = UIUtils.dp2pxWithScale(SCALE, 16);
        if (isLandscape) {
            // The radii come in pairs for top-left, top-right, bottom-right and bottom-left, so
            // landscape rounds the left edge of a side bar and portrait rounds the top of a header
            // strip.
            closeBG.setCornerRadii(new float[]{dp16, dp16, 0, 0, 0, 0, dp16, dp16});
        } else {
            closeBG.setCornerRadii(new float[]{dp16, dp16, dp16, dp16, 0, 0, 0, 0});
        }

        FrameLayout closeRoot = new FrameLayout(context);
        // The bar wraps its content along the sheet's main axis and fills the other axis, so it
        // sits above the list in portrait and beside it in landscape.
        LinearLayout.LayoutParams closeRootLP = isLandscape ?
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT) :
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeRoot.setLayoutParams(closeRootLP);
        closeRoot.setBackground(closeBG);

        ImageView imageView = new ImageView(context);
        int dp44 = UIUtils.dp2pxWithScale(SCALE, 44);
        int dp12 = UIUtils.dp2pxWithScale(SCALE, 12f);
        FrameLayout.LayoutParams imageViewLP = new FrameLayout.LayoutParams(dp44, dp44);
        imageViewLP.gravity = Gravity.END;
        imageView.setLayoutParams(imageViewLP);
        imageView.setPadding(dp12, dp12, dp12, dp12);
        imageView.setImageResource(R.drawable.ic_achievement_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        closeRoot.addView(imageView);
        viewRoot.addView(closeRoot);

        // Content
        RecyclerView sheetRV = new RecyclerView(context);
        sheetRV.setBackgroundColor(Color.WHITE);
        sheetRV.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        int dp10 = UIUtils.dp2pxWithScale(SCALE, 10);
        if (isLandscape) {
            sheetRV.setPadding(0, dp10, dp10, dp10);
            dialog.dismiss();
        } else {
            // Padding is left off the edge that touches the close bar, so the list meets the bar
            // directly; clipToPadding false lets items scroll through the padding.
            sheetRV.setPadding(dp10, 0, dp10, dp10);
        }
        sheetRV.setClipToPadding(false);
        sheetRV.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, isLandscape ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false);
        sheetRV.setLayoutManager(layoutManager);

        adapter = new ListAdapter(isLandscape);
        sheetRV.setAdapter(adapter);
        viewRoot.addView(sheetRV);

        dialog.setContentView(viewRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        // Peek height is the long window side minus 140dp when more than two columns fit, and
        // minus 80dp otherwise.
        dialog.getBehavior().setPeekHeight(UIUtils.getWindowLongLength(context) - UIUtils.dp2pxWithScale(SCALE, spanSize > 2 ? 140 : 80));
        dialog.getBehavior().addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // When fully expanded, the bar switches to a flat white fill with square corners;
                // at any other offset it gets the rounded drawable back.
                if (slideOffset == 1) {
                    closeRoot.setBackgroundColor(Color.WHITE);
                } else {
                    closeRoot.setBackground(closeBG);
                }
            }
        });

        // Must run after the adapter above is created, since prepareData() sends its rows to that
        // adapter.
        prepareData();

        NavigationBarUtil.focusNotAle(dialog.getWindow());

        dialog.show();

        NavigationBarUtil.hideNavigationBar(dialog.getWindow());
        NavigationBarUtil.clearFocusNotAle(dialog.getWindow());
    }

    /**
     * Catalog items are keyed by achievement id in catalog order. Each fully reached user item
     * moves to the reached list. Any other user item replaces the catalog entry under its id and
     * keeps that entry's position, or goes to the end if its id is new.
     */
    private void prepareData() {
        List<TapAchievementBean> allAchievementList = TapAchievement.getLocalAllAchievementList();
        List<TapAchievementBean> userAchievementList = TapAchievement.getLocalUserAchievementList();

        List<TapAchievementBean> reachedList = new ArrayList<>();
        LinkedHashMap<String, TapAchievementBean> notReachHashMap = new LinkedHashMap<>();

        for (TapAchievementBean item : allAchievementList) {
            notReachHashMap.put(item.getAchievementId(), item);
        }

        for (TapAchievementBean item : userAchievementList) {
            if (item.isFullReached()) {
                reachedList.add(item);
                notReachHashMap.remove(item.getAchievementId());
            } else {
                notReachHashMap.put(item.getAchievementId(), item);
            }
        }
        List<TapAchievementBean> notReachList = new ArrayList<>(notReachHashMap.values());

        List<ListItemWrapper> beanList = new ArrayList<>();

        // Example: 5 catalog items, plus a user list with 2 reached and 1 in progress, give a
        // header of 2 of 5, a reached group of 2, a divider, and a not-reached group of 3 with the
        // in-progress item in its catalog place.
        beanList.add(ListItemWrapper.getHeadInstance(reachedList.size(), allAchievementList.size(), reachedList.size() > 0));
        if (reachedList.size() > 0) {
            beanList.add(ListItemWrapper.getAchievementGroupInstance(reachedList));
        }

        if (notReachList.size() > 0) {
            beanList.add(ListItemWrapper.getNotReachDividerInstance());
            beanList.add(ListItemWrapper.getAchievementGroupInstance(notReachList));
        }

        adapter.setData(beanList, new Pair<>(reachedList.size() + "", allAchievementList.size() + ""));
    }
}
