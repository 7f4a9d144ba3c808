/*
 * Draws an empty skeleton card in place of an achievement card: a pale rounded panel with a grey
 * icon block and two grey bars. The card is sized like ListItemView, from half the window's short
 * length less 20. setPosition then paints a darker grey background with padding and corner
 * rounding for the card's place in its group, so the panel sits inset within a grey edge. Only the
 * two-argument constructor records the orientation that setPosition reads.
 */
package com.tds.achievement.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.tds.common.utils.UIUtils;

class ListPlaceHolderView extends FrameLayout {

    /**
     * Read only by setPosition; the one-argument constructor leaves it false.
     */
    private boolean isLandscape;

    public ListPlaceHolderView(Context context) {
        super(context);
        initLayout(false);
    }

    public ListPlaceHolderView(Context context, boolean isLandscape) {
        super(context);
        initLayout(isLandscape);
        // Stored after initLayout, which takes the flag as a parameter instead of reading this
        // field.
        this.isLandscape = isLandscape;
    }

    private void initLayout(boolean isLandscape) {
        // Needs an Activity context for the cast, like ListItemView; for example, a short length
        // of 1080 gives 530.
        int cardSize = (UIUtils.getWindowShortLength((Activity) getContext()) - 20) / 2;

        if (isLandscape) {
            setLayoutParams(new LayoutParams(cardSize, LayoutParams.MATCH_PARENT));
        } else {
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, cardSize));
        }

        // Children are placed in the FrameLayout by top margin. The panel fills the card, the
        // 72-unit icon block sits 21 units down, and the bars sit 114 and 133 units down.
        View cardImage = new View(getContext());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xfffafafa);
        drawable.setCornerRadius(UIUtils.dp2pxWithScale(UIManager.SCALE, 6));
        cardImage.setBackground(drawable);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        cardImage.setLayoutParams(lp);
        addView(cardImage);

        View iconImage = new View(getContext());
        int dp72 = UIUtils.dp2pxWithScale(UIManager.SCALE, 72);
        FrameLayout.LayoutParams iconImageLP = new FrameLayout.LayoutParams(dp72, dp72);
        iconImageLP.gravity = Gravity.CENTER_HORIZONTAL;
        iconImageLP.topMargin = UIUtils.dp2pxWithScale(UIManager.SCALE, 21);
        iconImage.setLayoutParams(iconImageLP);
        iconImage.setBackgroundResource(UIUtils.getDrawableId(getContext(), "ic_achievement_card_placeholder_icon"));
        addView(iconImage);


        // The 80-wide bar sits above the 62-wide one, each 10 high; iconImageLP is reused as the
        // variable for their layout params.
        View view = new View(getContext());
        iconImageLP = new LayoutParams(UIUtils.dp2pxWithScale(UIManager.SCALE, 80), UIUtils.dp2pxWithScale(UIManager.SCALE, 10));
        iconImageLP.gravity = Gravity.CENTER_HORIZONTAL;
        iconImageLP.topMargin = UIUtils.dp2pxWithScale(UIManager.SCALE, 114);
        view.setLayoutParams(iconImageLP);
        drawable = new GradientDrawable();
        drawable.setColor(0xfff2f2f2);
        drawable.setCornerRadius(UIUtils.dp2pxWithScale(UIManager.SCALE, 6));
        view.setBackground(drawable);
        addView(view);


        view = new View(getContext());
        iconImageLP = new LayoutParams(UIUtils.dp2pxWithScale(UIManager.SCALE, 62), UIUtils.dp2pxWithScale(UIManager.SCALE, 10));
        iconImageLP.gravity = Gravity.CENTER_HORIZONTAL;
        iconImageLP.topMargin = UIUtils.dp2pxWithScale(UIManager.SCALE, 133);
        view.setLayoutParams(iconImageLP);
        drawable = new GradientDrawable();
        drawable.setColor(0xfff2f2f2);
        drawable.setCornerRadius(UIUtils.dp2pxWithScale(UIManager.SCALE, 6));
        view.setBackground(drawable);
        addView(view);
    }


    /**
     * Branches on the three positions that ListItemWrapper.getPlaceHolderInstance assigns; any
     * other value falls into the last branch.
     */
    public void setPosition( int itemPosition) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xfff2f2f2);
        int dp10 = UIUtils.dp2pxWithScale(UIManager.SCALE, 10);
        int dp3 = UIUtils.dp2pxWithScale(UIManager.SCALE, 3);
        int dp6 = UIUtils.dp2pxWithScale(UIManager.SCALE, 6);

        // Corner pairs run top-left, top-right, bottom-right, bottom-left. TOP_BOTTOM_RIGHT rounds
        // both right corners and pads all four sides, with 3 on the left.
        if (itemPosition == ListItemView.ITEM_POSITION_TOP_BOTTOM_RIGHT) {
            setPadding(dp3, dp6, dp6, dp6);
            drawable.setCornerRadii(new float[]{0, 0, dp10, dp10, dp10, dp10, 0, 0});
        } else if (itemPosition == ListItemView.ITEM_POSITION_BOTTOM_LEFT_RIGHT) {
            setPadding( dp6, 0, dp6, dp6);
            drawable.setCornerRadii(new float[]{0, 0, 0, 0, dp10, dp10, dp10, dp10});
        } else {
            // Both branches pad the same. Only portrait rounds the bottom-right corner, so in
            // landscape every corner stays square.
            if (isLandscape) {
                setPadding(dp3, 0, dp6, dp6);
            } else {
                setPadding(dp3, 0, dp6, dp6);
                drawable.setCornerRadii(new float[]{0, 0, 0, 0, dp10, dp10, 0, 0});
            }
        }
        this.setBackground(drawable);

    }
}
