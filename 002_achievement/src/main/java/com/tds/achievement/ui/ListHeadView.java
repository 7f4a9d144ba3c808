/*
 * Builds the header of the achievement list: a logo next to the reached count and the total, plus
 * an unlocked indicator that updateText shows or hides. initLayout lays everything out once, and
 * the landscape flag turns the whole block sideways. In landscape the root runs horizontally and
 * each inner group vertically; in portrait it is the reverse. updateText only changes the two
 * numbers and the indicator's visibility, so it can be called again for each new binding.
 */
package com.tds.achievement.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tds.common.utils.UIUtils;

class ListHeadView extends LinearLayout {

    TextView reachNumberTextView;
    TextView allNumberTextView;
    LinearLayout reachedContainer;

    /**
     * Defaults to the portrait layout.
     */
    public ListHeadView(Context context) {
        super(context);
        initLayout(false);
    }

    public ListHeadView(Context context,boolean isLandscape) {
        super(context);
        initLayout(isLandscape);
    }

    private void initLayout(boolean isLandscape){
        Context context = getContext();
        // Landscape wraps the width and fills the height, while portrait fills the width and wraps
        // the height, each matching the orientation set with it.
        if (isLandscape){
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setOrientation(LinearLayout.HORIZONTAL);
        }else {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setOrientation(LinearLayout.VERTICAL);
        }
        setGravity(Gravity.CENTER);

        LinearLayout headContainer=new LinearLayout(context);
        headContainer.setGravity(Gravity.CENTER);
        if (isLandscape){
            headContainer.setOrientation(VERTICAL);
        }else {
            headContainer.setOrientation(HORIZONTAL);
        }

        ImageView logoView = new ImageView(context);
        int iconSize = UIUtils.dp2pxWithScale(UIManager.SCALE, 48);
        ViewGroup.LayoutParams logoViewLP = new ViewGroup.LayoutParams(iconSize, iconSize);
        logoView.setLayoutParams(logoViewLP);
        logoView.setImageResource(UIUtils.getDrawableId(context, "ic_achievement_landing_icon"));

        // TextViews
        LinearLayout textContainer=new LinearLayout(context);
        textContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // Bottom gravity aligns the bottoms of the large 30 sp count and the smaller 14 sp total,
        // for example '3' followed by '/10'.
        textContainer.setGravity(Gravity.BOTTOM);

        reachNumberTextView = new TextView(context);
        reachNumberTextView.setTextColor(Color.BLACK);
        reachNumberTextView.setTextSize(30);
        reachNumberTextView.setSingleLine();

        allNumberTextView = new TextView(context);
        allNumberTextView.setTextColor(Color.BLACK);
        allNumberTextView.setTextSize(14);
        allNumberTextView.setSingleLine();

        // Add views dynamically
        // 动态添加view
        textContainer.addView(reachNumberTextView);
        textContainer.addView(allNumberTextView);

        headContainer.addView(logoView);
        headContainer.addView(textContainer);

        // Unlocked indicator
        reachedContainer= new LinearLayout(context);
        reachedContainer.setGravity(Gravity.CENTER);

        if (isLandscape){
            reachedContainer.setOrientation(VERTICAL);
            // Landscape puts a 50 dp gap before the indicator and 8 dp after it, side to side;
            // portrait puts 30 dp above it and 8 dp below.
            LinearLayout.LayoutParams reachedContainerLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT
                    , LayoutParams.MATCH_PARENT);
            reachedContainerLP.setMargins(UIUtils.dp2pxWithScale(UIManager.SCALE, 50), 0, UIUtils.dp2pxWithScale(UIManager.SCALE, 8), 0);
            reachedContainer.setLayoutParams(reachedContainerLP);
        }else {
            reachedContainer.setOrientation(HORIZONTAL);
            LinearLayout.LayoutParams reachedContainerLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT
                    , LayoutParams.WRAP_CONTENT);
            reachedContainerLP.setMargins(0, UIUtils.dp2pxWithScale(UIManager.SCALE, 30), 0, UIUtils.dp2pxWithScale(UIManager.SCALE, 8));
            reachedContainer.setLayoutParams(reachedContainerLP);
        }


        ImageView reachIcon = new ImageView(context);
        int reachIconSize = UIUtils.dp2pxWithScale(UIManager.SCALE, 12);
        reachIcon.setImageResource(UIUtils.getDrawableId(context, "ic_achievement_reach"));
        reachIcon.setLayoutParams(new ViewGroup.LayoutParams(reachIconSize, reachIconSize));
        LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

        // In landscape, setEms(1) narrows the label to one em and its 2 dp margin goes on top,
        // under the vertically stacked icon. In portrait the margin goes on the left, beside the
        // icon.
        VerticalTextView textView = new VerticalTextView(context,isLandscape);
        textView.setTextSize(10);
        textView.setCustomText(UIUtils.getString(getContext(),"tds_achievement_string_unlocked"));
        if (isLandscape){
            textLP.setMargins(0, UIUtils.dp2pxWithScale(UIManager.SCALE, 2), 0, 0);
            textView.setEms(1);
        }else {
            textLP.setMargins(UIUtils.dp2pxWithScale(UIManager.SCALE, 2), 0, 0, 0);
        }
        textView.setLayoutParams(textLP);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        reachedContainer.addView(reachIcon);
        reachedContainer.addView(textView);

        addView(headContainer);
        addView(reachedContainer);
    }

    public void updateText(int reachNumber, int allNumber, boolean hasReachRecord) {
        // Example: 3 reached of 10 shows '3' in large type, then '/10'. GONE rather than INVISIBLE
        // means the indicator takes no space when there is no reach record.
        reachNumberTextView.setText(String.valueOf(reachNumber));
        allNumberTextView.setText("/" + allNumber);
        if (hasReachRecord) {
            reachedContainer.setVisibility(VISIBLE);
        } else {
            reachedContainer.setVisibility(GONE);
        }
    }
}
