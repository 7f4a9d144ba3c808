/*
 * Renders one group of achievements as a rounded grid of ListItemView cells, filling along rows in
 * portrait and down columns in landscape, with UIManager's spanSize cells per line. setData
 * rebuilds every child on each bind and pads the last line with placeholder views so each line is
 * full. It also gives each cell a click handler that opens a DetailDialog for that bean and the
 * shared status pair. cellParams turns each cell's own size into a weighted grid slot.
 */
package com.tds.achievement.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import com.tds.achievement.TapAchievementBean;
import com.tds.common.utils.NavigationBarUtil;
import com.tds.common.utils.UIUtils;

import java.util.List;

public class ListItemGroupView extends GridLayout {

  /**
   * One dialog per group view; a click is ignored while the previous dialog is still showing.
   */
  private DetailDialog dialog;

  public ListItemGroupView(Context context) {
    super(context);
  }

  public ListItemGroupView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ListItemGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public ListItemGroupView(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public void setData(
      List<TapAchievementBean> list,
      boolean isLandscape,
      final Pair<String, String> status) {
    // 复用时清除上一次绑定的子view
    removeAllViews();
    // Landscape fills down columns of spanSize rows, and portrait fills across rows of spanSize
    // columns.
    if (isLandscape) {
      setLayoutParams(
          new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
      setOrientation(GridLayout.VERTICAL);
      setRowCount(UIManager.getInstance().spanSize);
    } else {
      setLayoutParams(
          new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      setOrientation(GridLayout.HORIZONTAL);
      setColumnCount(UIManager.getInstance().spanSize);
    }
    int dp4 = UIUtils.dp2pxWithScale(UIManager.SCALE, 4);
    setPadding(dp4, UIUtils.dp2pxWithScale(UIManager.SCALE, 8), dp4, 0);
    // Because bean is final, each click listener captures its own achievement.
    for (final TapAchievementBean bean : list) {
      ListItemView itemView = new ListItemView(getContext(), isLandscape);
      itemView.setSourceBean(bean);
      addView(itemView, cellParams(itemView, isLandscape));
      itemView.setOnClickListener(
          new OnClickListener() {
            @Override
            public void onClick(View v) {
              // Stops repeated taps: while this group's dialog is up, further clicks do nothing.
              if (dialog != null && dialog.isShowing()) {
                return;
              }
              dialog = new DetailDialog((Activity) getContext(),
                  bean, status);
              // The window calls surround show() in a fixed order on the same window: one before
              // it and two after it.
              NavigationBarUtil.focusNotAle(dialog.getWindow());
              dialog.show();
              NavigationBarUtil.hideNavigationBar(dialog.getWindow());
              NavigationBarUtil.clearFocusNotAle(dialog.getWindow());
            }
          });
    }
    // 用占位view补齐最后一行/列
    int placeHolderCount = (list.size() % UIManager.getInstance().spanSize);
    if (placeHolderCount != 0) {
      placeHolderCount = UIManager.getInstance().spanSize - placeHolderCount;
    }
    for (int i = 0; i < placeHolderCount; i++) {
      ListPlaceHolderView placeHolderView = new ListPlaceHolderView(getContext(), isLandscape);
      addView(placeHolderView, cellParams(placeHolderView, isLandscape));
    }

    // A new background drawable is built on every bind, with its corner radius scaled through
    // UIManager.SCALE.
    GradientDrawable drawable = new GradientDrawable();
    drawable.setColor(0xFFF2F2F2);
    drawable.setCornerRadius(UIUtils.dp2pxWithScale(UIManager.SCALE, 10));
    setBackground(drawable);
  }

  /**
   * The cards size themselves to fill a list cell; in the grid each takes an equal share of the
   * row (of the column in landscape) instead, and keeps its own length the other way.
   */
  private LayoutParams cellParams(View cell, boolean isLandscape) {
    // Reads the size the cell set for itself, so the cell must already carry layout params when
    // this is called.
    ViewGroup.LayoutParams own = cell.getLayoutParams();
    // In portrait the column spec gets weight 1 with width 0, so GridLayout divides the row among
    // the cells, while the row spec gets weight 0 and the cell keeps its own height; landscape
    // swaps the two.
    LayoutParams lp = new LayoutParams(
        spec(UNDEFINED, isLandscape ? 1f : 0f), spec(UNDEFINED, isLandscape ? 0f : 1f));
    lp.width = isLandscape ? own.width : 0;
    lp.height = isLandscape ? 0 : own.height;
    return lp;
  }
}
