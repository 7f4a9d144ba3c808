/*
 * Gives one shared entry point for achievement UI: a pop toast handed off to PopToastManager, and
 * a sliding achievements sheet. showSheet builds a SlideSheetDialog holding a close-button strip
 * and a two-span RecyclerView grid, laid out sideways in landscape and stacked otherwise, then
 * prepareData fills the adapter. prepareData merges the full local achievement list with the
 * user's progress into reached and not-reached groups and wraps them with a header, a divider and
 * padding placeholders, while addItems gives each card a code from its index. The isLandscape flag
 * written by showSheet is shared state that prepareData and addItems read.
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

import com.tds.achievement.TapAchievement;
import com.tds.achievement.TapAchievementBean;
import com.tds.common.utils.NavigationBarUtil;
import com.tds.common.utils.UIUtils;
import com.tds.common.widgets.behavior.BottomSheetBehavior;
import com.tds.common.widgets.slidesheet.SlideSheetDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import tds.androidx.recyclerview.widget.GridLayoutManager;
import tds.androidx.recyclerview.widget.RecyclerView;

public class UIManager {
    /**
     * System display density, used across this package as the dp-to-pixel factor; read once when
     * the class loads.
     */
    public static final float SCALE = Resources.getSystem().getDisplayMetrics().density;
    private static UIManager instance;

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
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

    //横屏
    private boolean isLandscape = false;

    //弹出成就提示
    public void showPopToast(Activity activity, TapAchievementBean achievement) {
        PopToastManager.getInstance().show(activity, achievement);
    }

    private SlideSheetDialog dialog;

    public void showSheet(Activity context, boolean isLandscape) {
        // Stored before the early return, so even a call that finds the sheet already open changes
        // the flag.
        this.isLandscape = isLandscape;
        if (dialog != null && dialog.isShowing()) {
            // 已经展示过的弹窗就不在展示
            return;
        }
        dialog = new SlideSheetDialog(context, isLandscape);

        LinearLayout viewRoot = new LinearLayout(context);
        viewRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewRoot.setOrientation(isLandscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        GradientDrawable closeBG = new GradientDrawable();
        closeBG.setColor(Color.WHITE);
        int closeBGCorner = UIUtils.dp2pxWithScale(SCALE, 16);
        if (isLandscape) {
            // Radii come as four x,y pairs from top-left clockwise: landscape rounds top-left and
            // bottom-left for a strip on the left, portrait rounds both top corners for a strip on
            // top.
            closeBG.setCornerRadii(new float[]{closeBGCorner, closeBGCorner, 0, 0, 0, 0, closeBGCorner, closeBGCorner});
        } else {
            closeBG.setCornerRadii(new float[]{closeBGCorner, closeBGCorner, closeBGCorner, closeBGCorner, 0, 0, 0, 0});
        }

        FrameLayout closeRoot = new FrameLayout(context);
        // The strip spans the full height in landscape and the full width in portrait.
        LinearLayout.LayoutParams closeRootLP = isLandscape ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        closeRoot.setLayoutParams(closeRootLP);
        closeRoot.setBackground(closeBG);

        ImageView imageView = new ImageView(context);
        int closeLPValue = UIUtils.dp2pxWithScale(SCALE, 44);
        int closeImagePadding = UIUtils.dp2pxWithScale(SCALE, 12);
        // A 44 dp touch target with 12 dp padding on each side leaves 20 dp for the close icon.
        FrameLayout.LayoutParams imageViewLP = new FrameLayout.LayoutParams(closeLPValue, closeLPValue);
        imageViewLP.gravity = Gravity.RIGHT;
        imageView.setLayoutParams(imageViewLP);
        imageView.setPadding(closeImagePadding, closeImagePadding, closeImagePadding, closeImagePadding);
        imageView.setImageResource(UIUtils.getDrawableId(context, "ic_achievement_close"));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the dialog field at click time, so it closes the most recently built
                // dialog.
                dialog.dismiss();
            }
        });
        closeRoot.addView(imageView);
        viewRoot.addView(closeRoot);

        RecyclerView sheetRV = new RecyclerView(context);
        sheetRV.setBackgroundColor(Color.WHITE);
        sheetRV.setOverScrollMode(View.OVER_SCROLL_NEVER);
        int padding = UIUtils.dp2pxWithScale(SCALE, 10);
        if (isLandscape) {
            sheetRV.setPadding(0, padding, padding, padding);
            dialog.dismiss();
        } else {
            sheetRV.setPadding(padding, 0, padding, padding);
        }
        sheetRV.setClipToPadding(false);
        sheetRV.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        GridLayoutManager gridLayoutManager;
        if (isLandscape) {
            // Landscape scrolls sideways with two rows; portrait scrolls down with two columns.
            gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false);
        } else {
            gridLayoutManager = new GridLayoutManager(context, 2);
        }
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the beanList field at layout time, so spans follow whatever list
                // prepareData last built; with no list, the first position spans both cells and
                // the rest take one.
                if (beanList == null || position > beanList.size()) {
                    return position == 0 ? 2 : 1;
                }
                ListItemWrapper item = beanList.get(position);
                switch (item.itemType) {
                    // Item types 1 and 3 take a whole row or column; all other types take one
                    // cell.
                    case 1:
                    case 3:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        sheetRV.setLayoutManager(gridLayoutManager);
        // The adapter must exist before prepareData, which hands it the built list.
        adapter = new ListAdapter(isLandscape);
        sheetRV.setAdapter(adapter);
        viewRoot.addView(sheetRV);

        dialog.setContentView(viewRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Peek height is the longer window side less 80 dp, e.g. 2000 px at density 2 gives 1840
        // px.
        dialog.getBehavior().setPeekHeight(UIUtils.getWindowLongLength(context) - UIUtils.dp2pxWithScale(SCALE, 80));// 设置默认展开高度
        dialog.getBehavior().addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // An offset of 1 means fully expanded; the strip then loses its rounded corners
                // and becomes plain white.
                if (slideOffset == 1) {
                    closeRoot.setBackgroundColor(Color.WHITE);
                } else {
                    closeRoot.setBackground(closeBG);
                }
            }
        });

        // Data is filled before show(); the navigation-bar calls keep their order around show().
        prepareData();
        NavigationBarUtil.focusNotAle(dialog.getWindow());
        dialog.show();
        NavigationBarUtil.hideNavigationBar(dialog.getWindow());
        NavigationBarUtil.clearFocusNotAle(dialog.getWindow());
    }

    private ListAdapter adapter;
    private List<ListItemWrapper> beanList;


    private void prepareData() {
        // Ids seed a LinkedHashMap in full-list order; a fully reached user entry moves to
        // reachedList and leaves the map, while a partial one replaces the map value and keeps its
        // slot, or is appended if its id was new. E.g. full [A,B,C], user [B reached, C partial]
        // gives reached [B] and not reached [A, C from the user list].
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

        beanList = new ArrayList<>();
        //为数据做包装
        //top info
        beanList.add(ListItemWrapper.getHeadInstance(reachedList.size(), allAchievementList.size(), reachedList.size() > 0));

        //reached
        addItems(reachedList);
        // An odd group gets a placeholder so pairs line up and the next section starts on a fresh
        // row; it is told whether the group held exactly one item.
        if (reachedList.size() % 2 == 1) {
            beanList.add(ListItemWrapper.getPlaceHolderInstance(reachedList.size() == 1, isLandscape));
        }

        //divider
        //not reach
        if (notReachList.size() != 0) {
            beanList.add(ListItemWrapper.getNotReachDividerInstance());
            addItems(notReachList);
            if (notReachList.size() % 2 == 1) {
                beanList.add(ListItemWrapper.getPlaceHolderInstance(notReachList.size() == 1, isLandscape));
            }
        }

        adapter.setData(beanList,
                new Pair<>("" + reachedList.size(), "" + allAchievementList.size()));
    }

    private void addItems(List<TapAchievementBean> dataList) {
        // Codes by index: with one or two items, 6 and 7 in portrait or 8 and 9 in landscape.
        // Longer lists give index 0 code 0 and index 1 code 1 (portrait) or 2 (landscape); with
        // the count rounded up to even, the next-to-last slot gets 2 or 1 and the last gets 3; the
        // rest alternate 4 and 5 (portrait) or 10 and 11. E.g. five items in portrait: rounded to
        // 6, codes 0, 1, 4, 5, 2, and no real item gets 3.
        for (int i = 0; i < dataList.size(); i++) {
            int position;
            if (dataList.size() <= 2) {
                if (i == 0) {
                    position = isLandscape ? 8 : 6;
                } else {
                    position = isLandscape ? 9 : 7;
                }
            } else {
                if (i == 0) {
                    position = 0;
                } else if (i == 1) {
                    position = isLandscape ? 2 : 1;
                } else {
                    int size = dataList.size() % 2 == 0 ? dataList.size() : dataList.size() + 1;
                    if (i == size - 2) {//size 为补齐成偶数后的数量
                        position = isLandscape ? 1 : 2;
                    } else if (i == size - 1) {
                        position = 3;
                    } else if (i % 2 == 0) {
                        position = isLandscape ? 10 : 4;
                    } else {
                        position = isLandscape ? 11 : 5;
                    }
                }
            }
            beanList.add(ListItemWrapper.getAchievementInstance(dataList.get(i), position));
        }
    }
}
