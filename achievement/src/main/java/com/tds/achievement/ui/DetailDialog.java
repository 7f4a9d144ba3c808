/*
 * Builds, entirely in code, a card showing one achievement's details, wrapped in a Dialog kept in
 * a field. The constructor does all the layout work through initLayout. It creates a header (app
 * icon, app name, status line, close button) and a divider. Below that come a scrolling middle
 * (achievement icon, rarity percentage, title, subtitle) under a fading bottom edge, and then an
 * earned-date line. Hidden achievements the user has not completed show placeholder texts and no
 * percentage. show, getWindow and isShowing only forward to the dialog. Every size passes through
 * UIUtils.dp2pxWithScale with UIManager.SCALE.
 */
package com.tds.achievement.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tds.achievement.TapAchievementBean;
import com.tds.common.localize.LocalizeManager;
import com.tds.common.utils.UIUtils;
import com.tds.common.widgets.image.TdsRoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class DetailDialog {

    /**
     * Assigned at the end of initLayout. The close listener reads it at click time, after
     * construction has finished.
     */
    private Dialog dialog;

    // constructor
    public DetailDialog(Activity context,
                        TapAchievementBean source,
                        Pair<String, String> status) {
        initLayout(context, source, status);
    }

    private void initLayout(final Activity context,
                            final TapAchievementBean source,
                            final Pair<String, String> status) {
        // The card itself: white, with 16dp rounded corners, stacking its children vertically
        // inside a fixed square set near the end.
        final LinearLayout root = new LinearLayout(context);
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setCornerRadius(UIUtils.dp2pxWithScale(UIManager.SCALE, 16));
        bgDrawable.setColor(0xFFFFFFFF);
        root.setBackground(bgDrawable);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        // head-root
        LinearLayout headRoot = new LinearLayout(context);
        headRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UIUtils.dp2pxWithScale(UIManager.SCALE, 68)));
        {
            GradientDrawable headBG = new GradientDrawable();
            int dp16 = UIUtils.dp2pxWithScale(UIManager.SCALE, 16);
            // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left.
            // Only the top corners are rounded, matching the card's corners, while the header
            // meets the divider with a straight edge.
            headBG.setCornerRadii(new float[]{dp16, dp16, dp16, dp16, 0, 0, 0, 0});
            headBG.setColor(0xFFFAFAFA);
            headRoot.setBackground(headBG);
        }

        // head-icon
        TdsRoundImageView iconImage = new TdsRoundImageView(context);
        int iconSize = UIUtils.dp2pxWithScale(UIManager.SCALE, 48);
        LinearLayout.LayoutParams iconImageLP = new LinearLayout.LayoutParams(iconSize, iconSize);
        int dp10 = UIUtils.dp2pxWithScale(UIManager.SCALE, 10);
        iconImageLP.setMargins(dp10, dp10, dp10, dp10);
        iconImage.setLayoutParams(iconImageLP);
        iconImage.setCornerRadius(UIUtils.dp2pxWithScale(UIManager.SCALE, 11));

        // The header shows the host app's icon and name, not anything from the achievement.
        iconImage.setImageDrawable(UIUtils.getPackageIconDrawable(context));

        headRoot.addView(iconImage);

        // head-title-root
        LinearLayout titleRoot = new LinearLayout(context);
        titleRoot.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1 lets the title column take whatever width remains between the
        // icon and the close button.
        LinearLayout.LayoutParams titleRootLP = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.f);
        titleRoot.setGravity(Gravity.CENTER_VERTICAL);
        titleRoot.setLayoutParams(titleRootLP);

        // head-title-name
        TextView nameText = new TextView(context);
        nameText.setTextColor(0xFF000000);
        nameText.setTextSize(14);
        nameText.setText(UIUtils.getAppName(context));
        nameText.setTypeface(Typeface.DEFAULT_BOLD);
        titleRoot.addView(nameText);

        // head-title-status
        TextView statusText = new TextView(context);
        LinearLayout.LayoutParams statusTextLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusTextLP.topMargin = UIUtils.dp2pxWithScale(UIManager.SCALE, 4);
        statusText.setLayoutParams(statusTextLP);
        statusText.setTextColor(0xFF999999);
        statusText.setTextSize(12);
        // status.first and status.second fill the placeholders of the localized format in that
        // order.
        statusText.setText(String.format(UIUtils.getString(context, "tds_achievement_string_dialog_status"), status.first, status.second));
        titleRoot.addView(statusText);
        headRoot.addView(titleRoot);

        // close-image
        ImageView closeImage = new ImageView(context);
        closeImage.setImageResource(UIUtils.getDrawableId(context, "ic_achievement_close"));
        int dp11 = UIUtils.dp2pxWithScale(UIManager.SCALE, 11);
        int dp12 = UIUtils.dp2pxWithScale(UIManager.SCALE, 12);
        closeImage.setPadding(dp12, dp11, dp12, dp11);
        closeImage.setLayoutParams(new ViewGroup.LayoutParams(UIUtils.dp2pxWithScale(UIManager.SCALE, 44),
                UIUtils.dp2pxWithScale(UIManager.SCALE, 42)));
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        headRoot.addView(closeImage);

        // --add-head-root--
        root.addView(headRoot);

        // split line
        View divider = new View(context);
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UIUtils.dp2pxWithScale(UIManager.SCALE, 1)));
        divider.setBackgroundColor(0xFFEEEEEE);
        root.addView(divider);

        // scroll-root
        FrameLayout scrollContainer = new FrameLayout(context);
        // Zero height with weight 1 makes the scroll area take the card height left over after the
        // header, divider and date line. Long text then scrolls instead of pushing the date out of
        // the square card.
        LinearLayout.LayoutParams scrollLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        scrollLp.weight = 1;
        scrollContainer.setLayoutParams(scrollLp);

        // scroll-view
        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // set scroll-view
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);

        LinearLayout scrollLinearLayout = new LinearLayout(context);
        scrollLinearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        scrollLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout iconRoot = new LinearLayout(context);
        LinearLayout.LayoutParams iconRootLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconRootLP.topMargin = UIUtils.dp2pxWithScale(UIManager.SCALE, 11);
        iconRoot.setLayoutParams(iconRootLP);
        iconRoot.setGravity(Gravity.CENTER_HORIZONTAL);

        ItemIconView iconView = new ItemIconView(context, true);
        // setData receives the whole bean, so any state-dependent look of the icon is decided
        // inside ItemIconView.
        iconView.setData(source);

        iconRoot.addView(iconView);

        // --add-icon-root--
        scrollLinearLayout.addView(iconRoot);

        // percent
        final TextView percentText = new TextView(context);
        percentText.setTextColor(0xFF000000);
        percentText.setTextSize(10);
        LinearLayout.LayoutParams percentTextLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        percentTextLP.topMargin = UIUtils.dp2pxWithScale(UIManager.SCALE, 17);
        percentText.setLayoutParams(percentTextLP);

        // Rarity is treated as a fraction. Below 0.001 a fixed low string replaces the number;
        // otherwise it is multiplied by 100 for the format. Example: 0.0005 shows the low string,
        // while 0.123 passes 12.3. getStats never returns null, so this runs even without rarity
        // data.
        if (source.getStats().getRarity() < 0.001) {
            percentText.setText(UIUtils.getString(context, "tds_achievement_string_dialog_percent_low"));
        } else {
            percentText.setText(String.format(
                    UIUtils.getString(context, "tds_achievement_string_dialog_percent"),
                    source.getStats().getRarity() * 100));
        }

        // --add-percent--
        scrollLinearLayout.addView(percentText);

        // INVISIBLE rather than GONE keeps the line's space, so the title sits at the same height
        // either way. This happens only for hidden achievements that are not yet completed.
        if (!source.isFullReached()
                && !source.isVisible()) {
            percentText.setVisibility(View.INVISIBLE);
        }

        // title
        TextView titleText = new TextView(context);
        titleText.setTextColor(0xFF000000);
        titleText.setTextSize(14);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams titleTextLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int dp20 = UIUtils.dp2pxWithScale(UIManager.SCALE, 20);
        titleTextLP.topMargin = dp20;
        titleTextLP.leftMargin = dp20;
        titleTextLP.rightMargin = dp20;
        titleText.setLayoutParams(titleTextLP);
        titleText.setGravity(Gravity.CENTER);
        // Same rule as the percentage: completed or visible achievements show their real text, and
        // all others get a localized placeholder.
        if (source.isFullReached()
                || source.isVisible()) {
            titleText.setText(source.getTitle());
        } else {
            titleText.setText(UIUtils.getString(context, "tds_achievement_string_invisible_title"));
        }

        // --add-title--
        scrollLinearLayout.addView(titleText);

        // subtitle
        TextView subTitleText = new TextView(context);
        subTitleText.setTextColor(0xFF999999);
        subTitleText.setTextSize(12);

        LinearLayout.LayoutParams subTitleTextLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subTitleTextLP.topMargin = UIUtils.dp2pxWithScale(UIManager.SCALE, 4);
        subTitleTextLP.leftMargin = dp10;
        subTitleTextLP.rightMargin = dp10;
        subTitleTextLP.bottomMargin = dp10;
        subTitleText.setLayoutParams(subTitleTextLP);
        subTitleText.setGravity(Gravity.CENTER);
        if (source.isFullReached()
                || source.isVisible()) {
            // The subtitle follows the same completed-or-visible rule as the title.
            subTitleText.setText(source.getSubTitle());
        } else {
            subTitleText.setText(UIUtils.getString(context, "tds_achievement_string_invisible_subtitle"));
        }

        // --add-sub-title--
        scrollLinearLayout.addView(subTitleText);

        // --add-into-scroll-view--
        scrollView.addView(scrollLinearLayout);

        // --add-scroll-view--
        scrollContainer.addView(scrollView);

        // --add-cover-view--
        View gradientView = new View(context);
        // Added to the FrameLayout after the scroll view, so it draws on top. It fades from
        // transparent to the card's white over the bottom 12dp, making clipped text fade out
        // instead of being cut sharply.
        GradientDrawable bg = new GradientDrawable();
        bg.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        bg.setColors(new int[]{0x00FFFFFF, 0xFFFFFFFF});
        gradientView.setBackground(bg);
        FrameLayout.LayoutParams gradientViewLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dp2pxWithScale(UIManager.SCALE, 12));
        gradientViewLP.gravity = Gravity.BOTTOM;
        gradientView.setLayoutParams(gradientViewLP);
        scrollContainer.addView(gradientView);

        // --add-scroll-container--
        root.addView(scrollContainer);

        // date
        TextView dateText = new TextView(context);
        dateText.setTextColor(0xFFC8C8C8);
        dateText.setTextSize(10);
        LinearLayout.LayoutParams dateTextLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dateTextLP.gravity = Gravity.CENTER_HORIZONTAL;
        dateTextLP.topMargin = UIUtils.dp2pxWithScale(UIManager.SCALE, 6);
        dateTextLP.bottomMargin = UIUtils.dp2pxWithScale(UIManager.SCALE, 12);
        dateText.setLayoutParams(dateTextLP);
        // The date line is added even when the achievement is not complete. It then stays empty
        // but keeps its margins, so the card layout does not shift. The date pattern depends only
        // on whether the preferred language string contains zh.
        if (source.isFullReached()) {
            SimpleDateFormat sdf;
            if (LocalizeManager.getPreferredLanguageString()
                    .contains("zh")) {
                sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINESE);
            } else {
                sdf = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
            }
            // getReachedTime is treated as epoch milliseconds, as reach and makeSteps store it
            // from System.currentTimeMillis.
            String dateStr = sdf.format(new Date(source.getReachedTime()));
            dateText.setText(
                    String.format(UIUtils.getString(context, "tds_achievement_string_dialog_earned_date"), dateStr));
        }

        // --add-date--
        root.addView(dateText);

        // --container--
        FrameLayout dialogRoot = new FrameLayout(context);
        // The same value is used for width and height: UIUtils.getWindowShortLength minus a scaled
        // 48dp. The card is therefore square whatever its content, and dialogRoot, which fills the
        // window, centers it.
        int rootSize = UIUtils.getWindowShortLength(context) - UIUtils.dp2pxWithScale(UIManager.SCALE, 48);
        FrameLayout.LayoutParams rootLP = new FrameLayout.LayoutParams(rootSize, rootSize);
        rootLP.gravity = Gravity.CENTER;

        root.setLayoutParams(rootLP);
        dialogRoot.addView(root);

        dialog = new Dialog(context);
        // requestFeature must come before setContentView, or Android throws. Dropping the title
        // leaves the custom content as the whole dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(dialogRoot, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A transparent window background lets only the rounded white card show, while the rest of
        // the full-window dialogRoot stays see-through.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Run after the content is set, so the lookup searches the finished dialog view tree.
        fixHoloDialogBlueLine(dialog);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public Window getWindow() {
        if (dialog != null) {
            return dialog.getWindow();
        }
        return null;
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        // Reports false when no dialog exists rather than failing.
        return false;
    }

    /**
     * Looks up the platform title divider id by name and clears its color when the view is found.
     * Any exception is printed and swallowed, so the lookup can never stop the dialog from being
     * built.
     */
    public static void fixHoloDialogBlueLine(Dialog dialog) {
        try {
            Context context = dialog.getContext();
            int dividerID = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialog.findViewById(dividerID);
            if(divider != null){
                divider.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
