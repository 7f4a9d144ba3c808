/*
 * Builds one achievement card for the list: a fixed-size frame holding a vertical stack of an icon
 * row, a bold one-line title and a grey two-line description. The constructors build the child
 * views once. setSourceBean is then called, possibly many times, to paint a light grey background
 * and fill the texts and icon from a bean. The background's padding and rounded corners depend on
 * where the card sits in its group. The card's short side is half the window's short length less
 * 20, so two cards plus 20 fit across it.
 */
package com.tds.achievement.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tds.achievement.TapAchievementBean;
import com.tds.common.utils.UIUtils;

class ListItemView extends FrameLayout {


    /**
     * Where a card sits in its group. setSourceBean maps each value to padding on the outer edges
     * and to rounding of the matching outer corners; any other value, such as -1, matches no case.
     */
    public static final int ITEM_POSITION_TOP_LEFT = 0;
    public static final int ITEM_POSITION_TOP_RIGHT = 1;
    public static final int ITEM_POSITION_BOTTOM_LEFT = 2;
    public static final int ITEM_POSITION_BOTTOM_RIGHT = 3;
    public static final int ITEM_POSITION_CENTER_LEFT = 4;
    public static final int ITEM_POSITION_CENTER_RIGHT = 5;
    public static final int ITEM_POSITION_TOP_BOTTOM_LEFT = 6;
    public static final int ITEM_POSITION_TOP_BOTTOM_RIGHT = 7;
    public static final int ITEM_POSITION_TOP_LEFT_RIGHT = 8;
    public static final int ITEM_POSITION_BOTTOM_LEFT_RIGHT = 9;
    public static final int ITEM_POSITION_CENTER_TOP = 10;
    public static final int ITEM_POSITION_CENTER_BOTTOM = 11;

    /**
     * Set once by initLayout and refilled by each setSourceBean call that has a bean.
     */
    TextView titleText;
    TextView descText;
    ItemIconView iconView;

    public ListItemView(Context context) {
        super(context);
        initLayout(false);
    }

    public ListItemView(Context context, boolean isLandscape) {
        super(context);
        initLayout(isLandscape);
    }

    private void initLayout(boolean isLandscape) {
        this.removeAllViews();
        // The cast needs an Activity context; any other Context throws ClassCastException here.
        // Example: a short length of 1080 gives (1080 - 20) / 2 = 530.
        int cardSize = (UIUtils.getWindowShortLength((Activity) getContext()) - 20) / 2;

        // In landscape the card is cardSize wide and fills the height; in portrait it fills the
        // width and is cardSize tall.
        if (isLandscape) {
            setLayoutParams(new LayoutParams(cardSize, LayoutParams.MATCH_PARENT));
        } else {
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, cardSize));

        }

        LinearLayout cardRoot = new LinearLayout(getContext());
        cardRoot.setOrientation(LinearLayout.VERTICAL);
        cardRoot.setGravity(Gravity.CENTER_HORIZONTAL);
        cardRoot.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cardRoot.setBackgroundResource(UIUtils.getDrawableId(getContext(), "ic_achievement_card_bg"));

        LinearLayout iconRoot = new LinearLayout(getContext());
        // The icon row has a fixed scaled height of 108, a top margin of 3 and side margins of 6,
        // and centres the ItemIconView horizontally.
        LayoutParams iconRootLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, UIUtils.dp2pxWithScale(UIManager.SCALE, 108));
        int dp6 = UIUtils.dp2pxWithScale(UIManager.SCALE, 6);
        iconRoot.setGravity(Gravity.CENTER_HORIZONTAL);

        iconRootLp.topMargin = UIUtils.dp2pxWithScale(UIManager.SCALE, 3);
        iconRootLp.leftMargin = dp6;
        iconRootLp.rightMargin = dp6;
        iconView = new ItemIconView(getContext());
        iconRoot.setLayoutParams(iconRootLp);
        iconRoot.addView(iconView);

        titleText = new TextView(getContext());
        titleText.setTextColor(Color.BLACK);
        titleText.setTextSize(12);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int dp12 = UIUtils.dp2pxWithScale(UIManager.SCALE, 12);
        titleLP.leftMargin = dp12;
        titleLP.rightMargin = dp12;
        titleLP.topMargin = UIUtils.dp2pxWithScale(UIManager.SCALE, 5);
        titleLP.gravity = Gravity.CENTER_HORIZONTAL;
        titleText.setLayoutParams(titleLP);
        // The title stays on one line and is cut with an ellipsis at the end, while the
        // description below may wrap to two lines before it is cut.
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        descText = new TextView(getContext());
        descText.setTextColor(0xff999999);
        descText.setTextSize(10);
        LinearLayout.LayoutParams descLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descLP.leftMargin = dp12;
        descLP.rightMargin = dp12;
        descLP.topMargin = UIUtils.dp2pxWithScale(UIManager.SCALE, 4);
        descLP.gravity = Gravity.CENTER_HORIZONTAL;
        descText.setLayoutParams(descLP);
        descText.setGravity(Gravity.CENTER);
        descText.setMaxLines(2);
        descText.setEllipsize(TextUtils.TruncateAt.END);

        // The order of addView sets the vertical stack: icon row, then title, then description.
        cardRoot.addView(iconRoot);
        cardRoot.addView(titleText);
        cardRoot.addView(descText);
        addView(cardRoot);


    }

    /**
     * Fills the card for a grid that draws its own rounded background: square corners, no padding.
     */
    public void setSourceBean(TapAchievementBean source) {
        // -1 matches no switch case, so every corner radius stays 0 and setPadding is never
        // called, leaving the padding as it was.
        setSourceBean(source, -1);
    }

    /**
     * Repaints the background for positionType, then fills the texts and icon from source. The
     * padding insets cardRoot inside the grey drawable, so the grey shows as a strip along the
     * edges the padding touches.
     */
    public void setSourceBean(TapAchievementBean source, int positionType) {
        int padding = UIUtils.dp2pxWithScale(UIManager.SCALE, 3);
        int padding6 = UIUtils.dp2pxWithScale(UIManager.SCALE, 6);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xfff2f2f2);
        int dp10 = UIUtils.dp2pxWithScale(UIManager.SCALE, 10);
        // setCornerRadii reads x and y radius pairs in the order top-left, top-right,
        // bottom-right, bottom-left, so indexes 0-1, 2-3, 4-5 and 6-7 round those corners; all
        // start at 0, which is square.
        float[] radii = new float[8];
        radii[0] = radii[1] = radii[2] = radii[3] = radii[4] = radii[5] = radii[6] = radii[7] = 0;
        // Example: ITEM_POSITION_TOP_RIGHT pads the top by 6 and the right by 3 scaled units, and
        // sets only indexes 2 and 3, rounding the top-right corner.
        switch (positionType) {
            case ITEM_POSITION_TOP_LEFT:
                setPadding(padding, padding6, 0, 0);
                radii[0] = radii[1] = dp10;
                break;
            case ITEM_POSITION_TOP_RIGHT:
                setPadding(0, padding6, padding, 0);
                radii[2] = radii[3] = dp10;
                break;
            case ITEM_POSITION_BOTTOM_LEFT:
                setPadding(padding, 0, 0, 0);
                radii[6] = radii[7] = dp10;
                break;
            case ITEM_POSITION_BOTTOM_RIGHT:
                setPadding(0, 0, padding, 0);
                radii[4] = radii[5] = dp10;
                break;
            // These four cases round two corners at once, and the TOP ones pad the top by padding
            // * 2 rather than padding6.
            case ITEM_POSITION_TOP_BOTTOM_LEFT:
                setPadding(padding, padding * 2, 0, 0);
                radii[0] = radii[1] = dp10;
                radii[6] = radii[7] = dp10;
                break;
            case ITEM_POSITION_TOP_BOTTOM_RIGHT:
                setPadding(0, padding * 2, padding, 0);
                radii[2] = radii[3] = dp10;
                radii[4] = radii[5] = dp10;
                break;
            case ITEM_POSITION_TOP_LEFT_RIGHT:
                setPadding(padding, padding * 2, padding, 0);
                radii[0] = radii[1] = dp10;
                radii[2] = radii[3] = dp10;
                break;
            case ITEM_POSITION_BOTTOM_LEFT_RIGHT:
                setPadding(padding, 0, padding, 0);
                radii[4] = radii[5] = dp10;
                radii[6] = radii[7] = dp10;
                break;
            // The centre cases round no corner and pad at most one edge; CENTER_BOTTOM clears all
            // padding.
            case ITEM_POSITION_CENTER_LEFT:
                setPadding(padding, 0, 0, 0);
                break;
            case ITEM_POSITION_CENTER_RIGHT:
                setPadding(0, 0, padding, 0);
                break;
            case ITEM_POSITION_CENTER_BOTTOM:
                setPadding(0, 0, 0, 0);
                break;
            case ITEM_POSITION_CENTER_TOP:
                setPadding(0, padding6, 0, 0);
                break;
        }
        drawable.setCornerRadii(radii);
        setBackground(drawable);

        // With a null source only the background changes; the texts and icon keep what they last
        // showed.
        if (null != source) {
            // A card shows its real title and subtitle once fully reached or when marked visible;
            // otherwise both texts come from the resource strings for hidden achievements.
            if (source.isFullReached() || source.isVisible()) {
                titleText.setText(source.getTitle());
                descText.setText(source.getSubTitle());
            } else {
                titleText.setText(UIUtils.getString(getContext(), "tds_achievement_string_invisible_title"));
                descText.setText(UIUtils.getString(getContext(), "tds_achievement_string_invisible_subtitle"));
            }
            // The icon gets the bean in both branches, hidden or not.
            iconView.setData(source);
        }
    }

}
