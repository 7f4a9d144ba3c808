/*
 * Lays out the summary header: a logo next to an unlocked count such as "3" followed by a smaller
 * "/10", plus a row that holds an icon and the localized unlocked label. In portrait the header is
 * a full-width vertical column; in landscape it becomes a full-height horizontal strip whose inner
 * groups stack vertically, and the label uses the landscape form of VerticalTextView. initLayout
 * builds every view once for the chosen orientation, and afterwards updateText is the only place
 * where the counts and the label row's visibility change.
 */
package com.tds.achievement.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tds.achievement.R;
import com.tds.common.utils.UIUtils;

class ListHeadView extends LinearLayout {
  TextView reachNumberTextView;
  TextView allNumberTextView;
  /**
   * Holds the icon and the label; updateText shows or hides them together.
   */
  LinearLayout reachedContainer;

  /**
   * Builds the portrait layout.
   */
  public ListHeadView(Context context) {
    super(context);

    initLayout(false);
  }

  public ListHeadView(Context context, boolean isLandscape) {
    super(context);

    initLayout(isLandscape);
  }

  private void initLayout(boolean isLandscape) {
    Context context = getContext();

    // Landscape gives a content-wide, full-height strip laid out left to right; portrait gives a
    // full-width, content-high column.
    if (isLandscape) {
      setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.MATCH_PARENT));
      setOrientation(HORIZONTAL);
    } else {
      setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
      setOrientation(VERTICAL);
    }
    setGravity(Gravity.CENTER);

    LinearLayout headContainer = new LinearLayout(context);
    headContainer.setGravity(Gravity.CENTER);
    // The logo-and-count group runs against the outer orientation, so it is side by side in
    // portrait and stacked in landscape.
    if (isLandscape) {
      headContainer.setOrientation(VERTICAL);
    } else {
      headContainer.setOrientation(HORIZONTAL);
    }

    ImageView logoView = new ImageView(context);
    int logoViewSize = UIUtils.dp2pxWithScale(UIManager.SCALE, 48);
    ViewGroup.LayoutParams logoViewLP =
        new ViewGroup.LayoutParams(logoViewSize, logoViewSize);
    logoView.setLayoutParams(logoViewLP);
    logoView.setImageResource(R.drawable.ic_achievement_landing_icon);

    LinearLayout textContainer = new LinearLayout(context);
    textContainer.setLayoutParams(
        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
   // textContainer keeps LinearLayout's default horizontal orientation, and bottom gravity lines
   // the 14-size total up with the bottom of the 30-size count.
   textContainer.setGravity(Gravity.BOTTOM);

    reachNumberTextView = new TextView(context);
    reachNumberTextView.setTextColor(0xff000000);
    reachNumberTextView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, UIUtils.dp2pxWithScale(UIManager.SCALE, 30));
    reachNumberTextView.setSingleLine();

    allNumberTextView = new TextView(context);
    allNumberTextView.setTextColor(0xff000000);
    allNumberTextView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, UIUtils.dp2pxWithScale(UIManager.SCALE, 14));
    allNumberTextView.setSingleLine();

    textContainer.addView(reachNumberTextView);
    textContainer.addView(allNumberTextView);

    headContainer.addView(logoView);
    headContainer.addView(textContainer);

    reachedContainer = new LinearLayout(context);
    reachedContainer.setGravity(Gravity.CENTER);
    if (isLandscape) {
      reachedContainer.setOrientation(VERTICAL);
      LayoutParams reachedContainerLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
      // In landscape the label column sits 50 away from the counts with 8 after it; portrait
      // instead puts 30 above the row and 8 below it.
      reachedContainerLP.setMargins(
              UIUtils.dp2pxWithScale(UIManager.SCALE, 50),
              0,
              UIUtils.dp2pxWithScale(UIManager.SCALE, 8),
              0);
      reachedContainer.setLayoutParams(reachedContainerLP);
    } else {
      reachedContainer.setOrientation(HORIZONTAL);
      LayoutParams reachedContainerLP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      reachedContainerLP.setMargins(0, UIUtils.dp2pxWithScale(UIManager.SCALE, 30), 0,
          UIUtils.dp2pxWithScale(UIManager.SCALE, 8));
      reachedContainer.setLayoutParams(reachedContainerLP);
    }

    ImageView reachIcon = new ImageView(context);
    int reachIconSize = UIUtils.dp2pxWithScale(UIManager.SCALE, 12);
    reachIcon.setImageResource(R.drawable.ic_achievement_reach);
    reachIcon.setLayoutParams(
        new ViewGroup.LayoutParams(
            reachIconSize, reachIconSize));

    LinearLayout.LayoutParams textLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    VerticalTextView textView = new VerticalTextView(context, isLandscape);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dp2pxWithScale(UIManager.SCALE, 10));
    textView.setCustomText(UIUtils.getLocalizedString(getContext(), R.string.achievement_unlocked));
    if (isLandscape) {
      textLP.setMargins(0, UIUtils.dp2pxWithScale(UIManager.SCALE, 2), 0, 0); // 调节这个margin就好
      // setEms(1) fixes the view's width at one em.
      textView.setEms(1);
    } else {
      textLP.setMargins(UIUtils.dp2pxWithScale(UIManager.SCALE, 2), 0, 0, 0); // 适配有localization的情况
    }
    textView.setLayoutParams(textLP);
    textView.setTextColor(0xff000000);
    textView.setTypeface(Typeface.DEFAULT_BOLD);

    reachedContainer.addView(reachIcon);
    reachedContainer.addView(textView);
    addView(headContainer);
    addView(reachedContainer);
  }

  /**
   * Shows the counts as given, with no clamping: updateText(3, 10, false) displays "3" and "/10"
   * and hides the reached row.
   */
  public void updateText(int reachNumber, int allNumber, boolean hasReachedRecord) {
    reachNumberTextView.setText(String.valueOf(reachNumber));
    allNumberTextView.setText("/" + allNumber);
    if (hasReachedRecord) {
      reachedContainer.setVisibility(VISIBLE);
    } else {
      reachedContainer.setVisibility(GONE);
    }
  }
}
