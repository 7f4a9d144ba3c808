/*
 * Builds one achievement tile in code as a stack of layered image and text views inside a frame,
 * then restyles that same stack from an achievement bean. The constructors fix all sizes once, and
 * the detail flag picks the larger dimensions. setData later toggles visibility, swaps drawables,
 * loads the remote icon and resizes the translucent progress overlay. It hands the rarity row at
 * the bottom to setLevelInfo, which also shrinks the rarity label font until it fits. Every child
 * view is created in initLayout, which both constructors call before setData can run.
 */
package com.tds.achievement.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tds.achievement.TapAchievementBean;
import com.tds.common.utils.UIUtils;
import com.tds.common.widgets.image.TdsImage;

class ItemIconView extends FrameLayout {

    /**
     * Set per instance before initLayout runs. The one-argument constructor leaves it false, which
     * gives the smaller list-tile sizes.
     */
    boolean isDetail=false;
    ImageView iconImage;
    ImageView iconHighlightCoverImage;
    ImageView iconHexagonCoverImage;
    ImageView crownImage;
    /**
     * A plain view rather than an image. It is a translucent white block whose height setData
     * derives from the share of steps not yet reached, so it covers that much of the icon from the
     * top.
     */
    View progressCoverImage;
    ImageView progressImage;
    TextView progressText;
    ImageView ultraRareBgImage;
    ImageView levelImage;
    ImageView leftRarityImage;
    TextView levelText;
    ImageView rightRarityImage;


    public ItemIconView(Context context,boolean isDetail) {
        super(context);
        this.isDetail=isDetail;
        initLayout();
    }

    public ItemIconView(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        // Clears any earlier children so the view tree is rebuilt from scratch; every field below
        // is reassigned here.
        removeAllViews();
        int iconWidth = UIUtils.dp2pxWithScale(UIManager.SCALE, 108);
        int iconHeight=UIUtils.dp2pxWithScale(UIManager.SCALE, 136);
        // Outer size is 178 dp wide by 136 dp high in detail mode, otherwise 150 dp by 108 dp, all
        // passed through the shared scale factor.
        setLayoutParams(new LayoutParams(UIUtils.dp2pxWithScale(UIManager.SCALE, isDetail?178:150), isDetail?iconHeight:iconWidth));

        // Init all icons
        // 初始化各元素icon
        iconImage = new ImageView(getContext());
        int iconRootSize = UIUtils.dp2pxWithScale(UIManager.SCALE,isDetail?100:72);
        // The icon and both cover images share this one LayoutParams object, so they always occupy
        // the same square 21 dp below the top; changing it moves all three.
        LayoutParams iconLP = new LayoutParams (iconRootSize, iconRootSize);
        iconLP.topMargin = UIUtils.dp2pxWithScale(UIManager.SCALE, 21);
        iconLP.gravity= Gravity.CENTER_HORIZONTAL;
        iconImage.setLayoutParams(iconLP);
        iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        iconHighlightCoverImage = new ImageView(getContext());
        iconHighlightCoverImage.setLayoutParams(iconLP);
        iconHighlightCoverImage.setImageResource(UIUtils.getDrawableId(getContext(), "ic_achievement_icon_highlight_cover"));

        iconHexagonCoverImage = new ImageView(getContext());
        iconHexagonCoverImage.setLayoutParams(iconLP);
        iconHexagonCoverImage.setImageResource(UIUtils.getDrawableId(getContext(), "ic_achievement_icon_hexagon_cover"));

        crownImage = new ImageView(getContext());
        crownImage.setImageResource(UIUtils.getDrawableId(getContext(), "ic_achievement_full_crown"));
        int crownSize = UIUtils.dp2pxWithScale(UIManager.SCALE, 14);
        LayoutParams crownImageLP = new LayoutParams(crownSize, crownSize);
        crownImageLP.gravity = Gravity.TOP | Gravity.END;
        crownImageLP.topMargin = UIUtils.dp2pxWithScale(UIManager.SCALE, 13);
        crownImageLP.rightMargin = UIUtils.dp2pxWithScale(UIManager.SCALE, 47);
        crownImage.setLayoutParams(crownImageLP);

        progressCoverImage = new View(getContext());
        // Starts at zero height so nothing is covered until setData computes the real height. Its
        // width and top margin match the icon square so the overlay lines up with it.
        LayoutParams progressCoverImageLP = new LayoutParams(iconRootSize, 0);
        progressCoverImageLP.topMargin = UIUtils.dp2pxWithScale(UIManager.SCALE, 21);
        progressCoverImageLP.gravity= Gravity.CENTER_HORIZONTAL;
        progressCoverImage.setLayoutParams(progressCoverImageLP);
        progressCoverImage.setBackground(getProgressCoverDrawable());

        progressImage= new ImageView(getContext());
        int bubbleSize = UIUtils.dp2pxWithScale(UIManager.SCALE, 34);
        LayoutParams progressImageLP = new LayoutParams(bubbleSize, bubbleSize);
        progressImageLP.gravity = Gravity.TOP | Gravity.END;
        progressImageLP.topMargin = UIUtils.dp2pxWithScale(UIManager.SCALE, 9);
        progressImage.setLayoutParams(progressImageLP);
        progressImage.setImageResource(UIUtils.getDrawableId(getContext(), "ic_achievement_progress_bubble"));
        progressImage.setVisibility(View.GONE);

        progressText = new TextView(getContext());
        // Reuses the bubble's LayoutParams so the percentage text sits exactly over the bubble
        // image, centred by the gravity below.
        progressText.setLayoutParams(progressImageLP);
        progressText.setTextColor(Color.WHITE);
        progressText.setTextSize(12);
        progressText.setGravity(Gravity.CENTER);
        progressText.setIncludeFontPadding(false);
        progressText.setVisibility(View.GONE);

        ultraRareBgImage = new ImageView(getContext());
        // The leaf background uses the tile's height value as its width: 136 dp in detail mode,
        // 108 dp otherwise.
        int leafBgWidth = isDetail?iconHeight:iconWidth;
        LayoutParams ultraRareBgImageLP = new LayoutParams(leafBgWidth,
                UIUtils.dp2pxWithScale(UIManager.SCALE, 45));
        ultraRareBgImageLP.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        ultraRareBgImageLP.bottomMargin = UIUtils.dp2pxWithScale(UIManager.SCALE, isDetail?17:13);
        ultraRareBgImage.setLayoutParams(ultraRareBgImageLP);
        ultraRareBgImage.setImageResource(UIUtils.getDrawableId(getContext(),isDetail? "ic_achievement_leaves_detail":"ic_achievement_leaves"));
        ultraRareBgImage.setVisibility(View.GONE);

        levelImage = new ImageView(getContext());
        levelImage.setScaleType((ImageView.ScaleType.FIT_XY));
        LayoutParams levelLP = new LayoutParams(iconWidth, UIUtils.dp2pxWithScale(UIManager.SCALE, 30));
        levelLP.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        if (isDetail){
            levelLP.bottomMargin= UIUtils.dp2pxWithScale(UIManager.SCALE, 3);
        }
        levelImage.setLayoutParams(levelLP);

        LinearLayout levelRoot = new LinearLayout(getContext());
        LayoutParams levelRootLP = new LayoutParams (LayoutParams.WRAP_CONTENT,
                UIUtils.dp2pxWithScale(UIManager.SCALE,20));
        levelRootLP.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        levelRootLP.bottomMargin = UIUtils.dp2pxWithScale(UIManager.SCALE,isDetail?10:7);
        levelRoot.setLayoutParams(levelRootLP);
        levelRoot.setGravity(Gravity.CENTER);

        leftRarityImage=new ImageView(getContext());
        int leftLightSize = UIUtils.dp2pxWithScale(UIManager.SCALE, 18);
        // The left and right rarity images share this 18 dp square LayoutParams object.
        LayoutParams rarityLP = new LayoutParams(leftLightSize, leftLightSize);
        leftRarityImage.setLayoutParams(rarityLP);
        leftRarityImage.setScaleType((ImageView.ScaleType.FIT_XY));

        rightRarityImage=new ImageView(getContext());
        rightRarityImage.setLayoutParams(rarityLP);
        rightRarityImage.setScaleType((ImageView.ScaleType.FIT_XY));

        levelText=new TextView(getContext());
        levelText.setTextColor(Color.WHITE);
        levelText.setTextSize(10);
        // setLetterSpacing exists only from API level 21, so older devices keep the default
        // spacing.
        if (Build.VERSION.SDK_INT >=21 ){
            levelText.setLetterSpacing(-0.1f);
        }
        int textPadding = UIUtils.dp2pxWithScale(UIManager.SCALE, 2);
        levelText.setPadding(textPadding, 0, textPadding, 0);

        // Add views dynamically
        // 添加各view
        levelRoot.addView(leftRarityImage);
        levelRoot.addView(levelText);
        levelRoot.addView(rightRarityImage);

        // Order matters because a FrameLayout draws later children over earlier ones. The covers
        // and overlay sit above the icon, the crown above them, and the rarity row is topmost.
        addView(progressImage);
        addView(progressText);
        addView(iconImage);
        addView(iconHighlightCoverImage);
        addView(iconHexagonCoverImage);
        addView(progressCoverImage);
        addView(crownImage);
        addView(ultraRareBgImage);
        addView(levelImage);
        addView(levelRoot);
    }

    private Drawable getProgressCoverDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        // ARGB colour: alpha 0xB3 gives a white fill about 70% opaque.
        drawable.setColor(0xB3FFFFFF);
        return drawable;
    }

    /**
     * A null bean changes nothing, so the view keeps whatever an earlier call left. Each branch
     * below sets visibility both ways, so a second call with a different bean fully overrides the
     * first.
     */
    public void setData(TapAchievementBean source) {
        if (source != null) {
            // Show the real icon only when it is visible or fully reached
            if (source.isFullReached() || source.isVisible()) {
                // icon
                iconHighlightCoverImage.setVisibility(View.VISIBLE);
                // The highlight cover is shown only alongside a real icon. TdsImage loads the
                // remote icon into iconImage, with the placeholder drawable given here.
                TdsImage.get(getContext()).load(source.getAchieveIcon()).
                        placeholder(UIUtils.getDrawableId(getContext(), "ic_achievement_icon_placeholder")).
                        into(iconImage);
                setLevelInfo(source.getStats().getLevel());
            } else {
                iconHighlightCoverImage.setVisibility(View.GONE);
                iconImage.setImageResource(UIUtils.getDrawableId(getContext(), "ic_achievement_icon_invisible"));
                // -1 falls into the default case of setLevelInfo, which clears the rarity images
                // and text so a hidden achievement shows no rarity.
                setLevelInfo(-1);
            }

            if (source.isFullAchievement()) {
                // crown
                crownImage.setVisibility(View.VISIBLE);
                // One cover view shows either the hexagon drawable with the crown for a full
                // achievement, or the round drawable otherwise. Because the view is shared, its
                // resource is set again on every call.
                iconHexagonCoverImage.setImageResource(UIUtils.getDrawableId(getContext(), "ic_achievement_icon_hexagon_cover"));
                iconHexagonCoverImage.setVisibility(View.VISIBLE);
            } else {
                // round cover
                crownImage.setVisibility(View.GONE);
                iconHexagonCoverImage.setImageResource(UIUtils.getDrawableId(getContext(), "ic_achievement_icon_round_cover"));
                iconHexagonCoverImage.setVisibility(View.VISIBLE);
            }

            // Example: a visible bean that is not fully reached, with step 5 and reachedStep 2,
            // shows the bubble. A single-step achievement or one with no progress never shows it.
            if (source.isVisible() && !source.isFullReached() && source.getStep() > 1 && source.getReachedStep() > 0) {
                // progress
                progressImage.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
            } else {
                progressImage.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
            }

            if (source.isVisible()){
                // progress cover
                progressCoverImage.setVisibility(View.VISIBLE);
            } else {
                progressCoverImage.setVisibility(View.GONE);
            }

            // Integer arithmetic truncates: reachedStep 2 of step 5 gives 200 / 5 = 40, and 1 of 3
            // gives 33. The text is set even when the bubble is hidden.
            String progressStr = (100 * source.getReachedStep() / source.getStep()) + "";
            progressText.setText(getProgressString(progressStr));

            LayoutParams lp = (LayoutParams) progressCoverImage.getLayoutParams();
            // With no step reached, the overlay covers the whole icon square of 72 or 100 dp.
            // Otherwise it scales 59 or 85 dp by the unreached fraction: in list mode, step 4 with
            // reachedStep 1 gives 59 dp in pixels times 3 / 4. When every step is reached the
            // height becomes 0; the LayoutParams object is changed in place.
            if (source.getReachedStep() == 0) {
                lp.height = UIUtils.dp2pxWithScale(UIManager.SCALE,isDetail?100:72);
            } else {
                lp.height = UIUtils.dp2pxWithScale(UIManager.SCALE,isDetail?85:59) *
                        (source.getStep() - source.getReachedStep())  / source.getStep();
            }


        }
    }

    private SpannableStringBuilder getProgressString(String progress) {
        // Returns the number followed by a '%' drawn at a fixed 8 dp through AbsoluteSizeSpan with
        // dip set to true. For example '40' becomes '40%', with the percent sign smaller than the
        // 12 sp digits.
        SpannableStringBuilder builder = new SpannableStringBuilder(progress);
        SpannableString unitSpan = new SpannableString("%");
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(8, true);
        unitSpan.setSpan(sizeSpan, 0, unitSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(unitSpan);
        return builder;
    }

    private void setLevelInfo(int level) {

        // Width budget for the rarity label, 70 dp after scaling.
        int mTextViewWidth = UIUtils.dp2pxWithScale(UIManager.SCALE, 70);

        // Shrink the text until the uncommon label fits the available width
        while (true) {
            // Measures the uncommon label rather than the one about to be shown, so every level
            // uses the same font size. Each pass that is too wide cuts 2 px and measures again.
            // The reduced size stays on levelText, so later calls start from it.
            Paint textPaint = levelText.getPaint();
            float textPaintWidth = textPaint.measureText( UIUtils.getString(getContext(),"tds_achievement_string_rarity_uncommon")); //the whole String
            if (textPaintWidth > mTextViewWidth) {
                int textSize = (int) (levelText.getTextSize());
                textSize -= 2;
                levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else {
                break;
            }
        }

        // Show the icons and text for levels 1-4; anything else clears them
        // 根据level 1-4显示对应icon和文字，其他值清空
        switch (level) {
            // Only level 4 shows the leaf background. The other cases hide it again, so a view
            // that once showed ultra rare does not keep it.
            case 4:
                levelImage.setImageResource(UIUtils.getDrawableId(getContext(), "ic_achievement_level_ultra_rare"));
                leftRarityImage.setImageResource(UIUtils.getDrawableId(getContext(), "ic_achievement_rarity_ultrarare_left"));
                levelText.setText(UIUtils.getString(getContext(), "tds_achievement_string_rarity_ultra_rare"));
                rightRarityImage.setImageResource(UIUtils.getDrawableId(getContext(), "ic_achievement_rarity_ultrarare_right"));
                ultraRareBgImage.setVisibility(View.VISIBLE);
                break;
            case 3:
                levelImage.setImageResource(UIUtils.getDrawableId(getContext(), "ic_achievement_level_rare"));
                leftRarityImage.setImageResource(UIUtils.getDrawableId(getContext(), "ic_achievement_rarity_rare_left"));
                levelText.setText(UIUtils.getString(getContext(), "tds_achievement_string_rarity_rare"));
                rightRarityImage.setImageResource(UIUtils.getDrawableId(getContext(), "ic_achievement_rarity_rare_right"));
                ultraRareBgImage.setVisibility(View.GONE);
                break;
            case 2:
                levelImage.setImageResource(UIUtils.getDrawableId(getContext(), "ic_achievement_level_uncommon"));
                leftRarityImage.setImageResource(UIUtils.getDrawableId(getContext(), "ic_achievement_rarity_uncommon_left"));
                levelText.setText(UIUtils.getString(getContext(), "tds_achievement_string_rarity_uncommon"));
                rightRarityImage.setImageResource(UIUtils.getDrawableId(getContext(), "ic_achievement_rarity_uncommon_right"));
                ultraRareBgImage.setVisibility(View.GONE);
                break;
            case 1:
                levelImage.setImageResource(UIUtils.getDrawableId(getContext(), "ic_achievement_level_common"));
                leftRarityImage.setImageResource(UIUtils.getDrawableId(getContext(), "ic_achievement_rarity_common_left"));
                levelText.setText(UIUtils.getString(getContext(), "tds_achievement_string_rarity_common"));
                rightRarityImage.setImageResource(UIUtils.getDrawableId(getContext(), "ic_achievement_rarity_common_right"));
                ultraRareBgImage.setVisibility(View.GONE);
                break;
            // Handles the -1 passed by setData and any value outside 1 to 4.
            default:
                levelImage.setImageDrawable(null);
                levelImage.setImageDrawable(null);
                leftRarityImage.setImageDrawable(null);
                levelText.setText("");
                rightRarityImage.setImageDrawable(null);
                ultraRareBgImage.setVisibility(View.GONE);
                break;
        }
    }
}
