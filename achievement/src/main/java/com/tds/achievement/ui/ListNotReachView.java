/*
 * Builds a small marker view: a 12-unit icon followed by bold text from the locked string
 * resource. The two are laid in a row in portrait and in a column in landscape, and everything is
 * fixed at construction.
 */
package com.tds.achievement.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tds.common.utils.UIUtils;

class ListNotReachView extends LinearLayout {

    public ListNotReachView(Context context) {
        super(context);
        initLayout(false);
    }

    public ListNotReachView(Context context, boolean isLandscape) {
        super(context);
        initLayout(isLandscape);
    }

    private void initLayout(boolean isLandscape) {
        ImageView notReachImage = new ImageView(getContext());
        setGravity(Gravity.CENTER);
        int iconSize = UIUtils.dp2pxWithScale(UIManager.SCALE, 12);
        notReachImage.setLayoutParams(new ViewGroup.LayoutParams(iconSize, iconSize));
        notReachImage.setImageResource(UIUtils.getDrawableId(getContext(), "ic_achievement_not_reach"));

        LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The VerticalTextView is given the orientation too; in landscape setEms(1) narrows it to
        // one em wide.
        VerticalTextView textView = new VerticalTextView(getContext(),isLandscape);
        textView.setTextSize(10);
        textView.setCustomText(UIUtils.getString(getContext(), "tds_achievement_string_locked"));
        // The 2-unit gap goes between icon and text: above the text in a column, to its left in a
        // row.
        if (isLandscape) {
            textLP.setMargins(0, UIUtils.dp2pxWithScale(UIManager.SCALE, 2), 0, 0);
            textView.setEms(1);
        } else {
            textLP.setMargins(UIUtils.dp2pxWithScale(UIManager.SCALE, 2), 0, 0, 0);
        }
        textView.setLayoutParams(textLP);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        // Padding of 21 and 9 goes across the layout direction: left and right for the landscape
        // column, top and bottom for the portrait row.
        if (isLandscape) {
            setOrientation(LinearLayout.VERTICAL);
            setPadding(UIUtils.dp2pxWithScale(UIManager.SCALE, 21), 0, UIUtils.dp2pxWithScale(UIManager.SCALE, 9), 0);
            textView.setEms(1);
        } else {
            setOrientation(LinearLayout.HORIZONTAL);
            setPadding(0, UIUtils.dp2pxWithScale(UIManager.SCALE, 21), 0, UIUtils.dp2pxWithScale(UIManager.SCALE, 9));
        }

        addView(notReachImage);
        addView(textView);
    }
}
