/*
 * Builds an achievement badge out of stacked child views: a square icon with two cover images over
 * it, a crown image for full achievements, a cover whose height shows the remaining progress, a
 * percent bubble, and a rarity banner with an optional leaf background behind it. initLayout
 * creates every child once, with fixed sizes that depend on isDetail. setData then changes
 * visibility, images and the cover height from a TapAchievementBean, and calls setLevelInfo to
 * choose the rarity art and label from the stats level. All sizes go through
 * UIAdapter.getValidSize with the context cast to Activity, so the view must be built from an
 * Activity.
 */
package com.tds.achievement.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

import com.tds.achievement.R;
import com.tds.achievement.TapAchievementBean;
import com.tds.common.utils.UIUtils;
import com.tds.common.widgets.image.TdsImage;

class ItemIconView extends FrameLayout {

  ImageView iconImage; // 托底icon

  ImageView iconHighlightCoverImage; // 托底icon 有光圈遮罩

  /**
   * setData swaps this image between two cover drawables depending on whether the achievement is
   * full, and keeps it visible in both cases.
   */
  ImageView iconHexagonCoverImage; // icon 带六边形遮罩

  ImageView crownImage; // 满星icon

  /**
   * Its height starts at 0 and is set only in setData; it grows downward from the icon's top edge.
   */
  View progressCoverImage; // 进度icon cover

  ImageView progressImage; // 进度icon

  TextView progressText; // 进度icon text

  ImageView ultraRareBgImage; // 绿色叶子六边形

  ImageView levelImage; // 稀有度背景

  ImageView leftRarityImage; // 稀有度

  TextView levelText; // 成就稀有度文字

  ImageView rightRarityImage; // 稀有度

  /**
   * Read only by initLayout, which runs from the constructors, so changing it later does not
   * resize the children that already exist.
   */
  boolean isDetail = false;

  public ItemIconView(Context context, boolean isDetail) {
    super(context);
    // Must be assigned before initLayout runs, because every size is chosen from it.
    this.isDetail = isDetail;

    initLayout();
  }

  /**
   * Keeps isDetail false, so the smaller list-cell sizes are used.
   */
  public ItemIconView(Context context) {
    super(context);

    initLayout();
  }

  private void initLayout() {
    // 1. 移除所有 子view
    removeAllViews();

    // 2. 初始化变量
    int dp108 = UIAdapter.getValidSize((Activity) getContext(), 108);
    // dp108 and dp136 are reused for the root height and for the leaf background width, so both
    // follow the same mode.
    int dp136 = UIAdapter.getValidSize((Activity) getContext(), 136);

    // 3. 设置root 容器
    setLayoutParams(
        new LayoutParams(
            UIAdapter.getValidSize((Activity) getContext(), isDetail ? 178 : 150),
            isDetail ? dp136 : dp108));
    // 4. 设置iconImage
    iconImage = new ImageView(getContext());
    // The icon is 72 in list mode and 100 in detail mode; setData gives the full progress cover
    // these same values.
    int iconRootSize = UIAdapter.getValidSize((Activity) getContext(), isDetail ? 100 : 72);
    // This one LayoutParams object is shared by the icon and both covers, so all three always take
    // the same box; changing it moves them together.
    LayoutParams iconLP = new LayoutParams(iconRootSize, iconRootSize);
    iconLP.topMargin = UIAdapter.getValidSize((Activity) getContext(), 21);
    iconLP.gravity = Gravity.CENTER_HORIZONTAL;
    iconImage.setLayoutParams(iconLP);
    iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

    iconHighlightCoverImage = new ImageView(getContext());
    iconHighlightCoverImage.setLayoutParams(iconLP);
    iconHighlightCoverImage.setImageResource(R.drawable.ic_achievement_icon_highlight_cover);

    iconHexagonCoverImage = new ImageView(getContext());
    iconHexagonCoverImage.setLayoutParams(iconLP);
    iconHexagonCoverImage.setImageResource(R.drawable.ic_achievement_icon_hexagon_cover);

    // 5. 设置满星
    crownImage = new ImageView(getContext());
    crownImage.setImageResource(R.drawable.ic_achievement_full_crown);
    int dp14 = UIAdapter.getValidSize((Activity) getContext(), 14);
    LayoutParams crownImageLP = new LayoutParams(dp14, dp14);
    crownImageLP.gravity = Gravity.TOP | Gravity.END;
    crownImageLP.topMargin = UIAdapter.getValidSize((Activity) getContext(), 13);
    crownImageLP.rightMargin = UIAdapter.getValidSize((Activity) getContext(), 47);
    crownImage.setLayoutParams(crownImageLP);

    // 6. 设置进度 cover
    progressCoverImage = new View(getContext());
    // A height of 0 keeps the cover invisible until setData computes it; the same 21 top margin as
    // the icon anchors it to the icon's top edge.
    LayoutParams progressCoverImageLP = new LayoutParams(iconRootSize, 0);
    progressCoverImageLP.topMargin = UIAdapter.getValidSize((Activity) getContext(), 21);
    progressCoverImageLP.gravity = Gravity.CENTER_HORIZONTAL;
    progressCoverImage.setLayoutParams(progressCoverImageLP);
    progressCoverImage.setBackground(getProgressCoverDrawable());

    // 7. 设置进度icon
    progressImage = new ImageView(getContext());
    int dp34 = UIAdapter.getValidSize((Activity) getContext(), 34);
    LayoutParams progressImageLP = new LayoutParams(dp34, dp34);
    progressImageLP.gravity = Gravity.TOP | Gravity.END;
    progressImageLP.topMargin = UIAdapter.getValidSize((Activity) getContext(), 9);
    progressImage.setLayoutParams(progressImageLP);
    progressImage.setImageResource(R.drawable.ic_achievement_progress_bubble);
    // Stays hidden until setData finds partial progress.
    progressImage.setVisibility(GONE);

    // 8. 设置进度 text
    progressText = new TextView(getContext());
    // Reusing the bubble's params puts the centered percent text exactly over the bubble image.
    progressText.setLayoutParams(progressImageLP);
    progressText.setTextColor(Color.WHITE);
    progressText.setTextSize(
        TypedValue.COMPLEX_UNIT_PX, UIAdapter.getValidSize((Activity) getContext(), 12));
    progressText.setGravity(Gravity.CENTER);
    progressText.setIncludeFontPadding(false);
    progressText.setVisibility(GONE);

    // 9. 绿色叶子六边形
    ultraRareBgImage = new ImageView(getContext());
    LayoutParams ultraRareBgImageLP =
        new LayoutParams(
            isDetail ? dp136 : dp108, UIAdapter.getValidSize((Activity) getContext(), 45));
    ultraRareBgImageLP.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    ultraRareBgImageLP.bottomMargin = UIAdapter.getValidSize((Activity) getContext(), isDetail ? 17 : 13);
    ultraRareBgImage.setLayoutParams(ultraRareBgImageLP);
    ultraRareBgImage.setImageResource(isDetail ? R.drawable.ic_achievement_leaves_detail : R.drawable.ic_achievement_leaves);
    ultraRareBgImage.setVisibility(GONE);

    // 10. 稀有度背景
    levelImage = new ImageView(getContext());
    levelImage.setScaleType(ImageView.ScaleType.FIT_XY);
    LayoutParams levelLP =
        new LayoutParams(dp108, UIAdapter.getValidSize((Activity) getContext(), 30));
    levelLP.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    // Only detail mode lifts the banner off the bottom edge.
    if (isDetail) {
      levelLP.bottomMargin = UIAdapter.getValidSize((Activity) getContext(), 3);
    }
    levelImage.setLayoutParams(levelLP);

    // 11. 左右稀有度 容器
    LinearLayout levelRoot = new LinearLayout(getContext());
    LayoutParams levelRootLP =
        new LayoutParams(
            LayoutParams.WRAP_CONTENT, UIAdapter.getValidSize((Activity) getContext(), 20));
    levelRootLP.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    levelRootLP.bottomMargin = UIAdapter.getValidSize((Activity) getContext(), isDetail ? 10 : 7);
    levelRoot.setLayoutParams(levelRootLP);
    levelRoot.setGravity(Gravity.CENTER);

    // 12. 左稀有度
    leftRarityImage = new ImageView(getContext());
    int dp18 = UIAdapter.getValidSize((Activity) getContext(), 18);
    // Both side images share rarityLP, so they always have the same size.
    LayoutParams rarityLP = new LayoutParams(dp18, dp18);
    leftRarityImage.setLayoutParams(rarityLP);
    leftRarityImage.setScaleType(ImageView.ScaleType.FIT_XY);

    // 13. 右稀有度
    rightRarityImage = new ImageView(getContext());
    rightRarityImage.setLayoutParams(rarityLP);
    rightRarityImage.setScaleType(ImageView.ScaleType.FIT_XY);

    // 14. 中间文字
    levelText = new TextView(getContext());
    levelText.setTextColor(Color.WHITE);
    levelText.setTextSize(
        TypedValue.COMPLEX_UNIT_PX, UIAdapter.getValidSize((Activity) getContext(), 10));
    // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      levelText.setLetterSpacing(-0.1f);
    }
    int dp2 = UIAdapter.getValidSize((Activity) getContext(), 2);
    levelText.setPadding(dp2, 0, dp2, 0);

    // 添加到容器中去
    levelRoot.addView(leftRarityImage);
    levelRoot.addView(levelText);
    levelRoot.addView(rightRarityImage);

    // 逆向添加, 保证层级关系正确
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

  /**
   * A plain fill for the progress cover; it has no bounds of its own and stretches to whatever
   * height setData gives the view.
   */
  private Drawable getProgressCoverDrawable() {
    GradientDrawable gd = new GradientDrawable();
    gd.setColor(0xb3ffffff);
    return gd;
  }

  public void setData(TapAchievementBean source) {
    // A null source leaves every child exactly as it was.
    if (source != null) {
      // 1. achieveIcon
      if (source.isFullReached() || source.isVisible()) {
        iconHighlightCoverImage.setVisibility(VISIBLE);
        TdsImage.get(getContext())
            .load(source.getAchieveIcon())
            .placeholder(R.drawable.ic_achievement_icon_placeholder)
            .into(iconImage);
        // 5. level和 rarity
        setLevelInfo(source.getStats().getLevel());
      } else {
        iconHighlightCoverImage.setVisibility(GONE);
        iconImage.setImageResource(R.drawable.ic_achievement_icon_invisible);
        // 5. level和 rarity
        setLevelInfo(-1);
      }

      // 2. 设置是否为满星状态
      if (source.isFullAchievement()) {
        crownImage.setVisibility(VISIBLE);
        iconHexagonCoverImage.setImageResource(R.drawable.ic_achievement_icon_hexagon_cover);
        iconHexagonCoverImage.setVisibility(VISIBLE);
      } else {
        crownImage.setVisibility(GONE);
        iconHexagonCoverImage.setImageResource(R.drawable.ic_achievement_icon_round_cover);
        iconHexagonCoverImage.setVisibility(VISIBLE) ;
      }

      // 3. 设置是否显示进度icon
      if (source.isVisible() && !source.isFullReached() && source.getStep() > 1 && source.getReachedStep() > 0) {
        progressImage.setVisibility(VISIBLE);
        progressText.setVisibility(VISIBLE);
      } else {
        progressImage.setVisibility(GONE);
        progressText.setVisibility(GONE);
      }

      // 4. 设置进度icon 与cover的 heightd
      if (source.isVisible()) {
        progressCoverImage.setVisibility(VISIBLE);
      } else {
        progressCoverImage.setVisibility(GONE);
      }

      // 4.1. text
      String progressStr = source.getReachedStep() * 100 / source.getStep() + "";
      progressText.setText(getProgressString(progressStr));

      // 4.2. cover
      LayoutParams lp = (LayoutParams) progressCoverImage.getLayoutParams();
      // With no step reached the cover spans the whole icon (72 or 100). Otherwise it spans only
      // the 59 or 85 part, scaled by the fraction of steps still left.
      if (source.getReachedStep() == 0) {
        lp.height = UIAdapter.getValidSize((Activity) getContext(), isDetail ? 100 : 72);
      } else {
        // Multiplying before dividing keeps precision: in list mode with getValidSize(59) = 59,
        // step 4 and reachedStep 1 give 59 * 3 / 4 = 44, and reachedStep equal to step gives 0.
        lp.height =
            UIAdapter.getValidSize((Activity) getContext(), isDetail ? 85 : 59)
                * (source.getStep() - source.getReachedStep())
                / source.getStep();
      }
    }
  }

  /**
   * Appends a percent sign carrying its own size span, while the digits keep progressText's size;
   * for example "66" becomes "66%".
   */
  private SpannableStringBuilder getProgressString(String progress) {

    SpannableStringBuilder spb = new SpannableStringBuilder(progress);
    SpannableString percentSpannable = new SpannableString("%");
    // The size 8 is in dip because of the true flag.
    percentSpannable.setSpan(new AbsoluteSizeSpan(8, true), 0, percentSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    spb.append(percentSpannable);
    return spb;
  }

  /**
   * Maps levels 1 to 4 onto the banner image, the two side images, the label and the leaf
   * visibility; any other value, including the -1 from setData, clears them.
   */
  private void setLevelInfo(int level) {
    int mTextViewWidth = UIAdapter.getValidSize((Activity) getContext(), 70);
    // 缩小字号, 直到文字宽度不超过可用宽度
    while ((levelText.getPaint().measureText(UIUtils.getLocalizedString(getContext(), R.string.achievement_rarity_uncommon))) > mTextViewWidth) {
      // The check always measures the uncommon label, so one size fits that label for every level.
      // Each pass drops 2 px, and because the smaller size stays on levelText, later calls skip
      // the loop once the label fits.
      int textSize = (int) levelText.getTextSize();
      textSize = textSize - 2;
      levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    String levelStr;
    switch (level) {
      case 1:
        levelImage.setImageResource(R.drawable.ic_achievement_level_common);
        leftRarityImage.setImageResource(R.drawable.ic_achievement_rarity_common_left);
        levelStr = UIUtils.getLocalizedString(getContext(), R.string.achievement_rarity_common);
        levelText.setText(levelStr);
        rightRarityImage.setImageResource(R.drawable.ic_achievement_rarity_common_right);
        ultraRareBgImage.setVisibility(GONE);
        break;
      case 2:
        levelImage.setImageResource(R.drawable.ic_achievement_level_uncommon);
        leftRarityImage.setImageResource(R.drawable.ic_achievement_rarity_uncommon_left);
        levelStr = UIUtils.getLocalizedString(getContext(), R.string.achievement_rarity_uncommon);
        levelText.setText(levelStr);
        rightRarityImage.setImageResource(R.drawable.ic_achievement_rarity_uncommon_right);
        ultraRareBgImage.setVisibility(GONE);
        break;
      case 3:
        levelImage.setImageResource(R.drawable.ic_achievement_level_rare);
        leftRarityImage.setImageResource(R.drawable.ic_achievement_rarity_rare_left);
        levelStr = UIUtils.getLocalizedString(getContext(), R.string.achievement_rarity_rare);
        levelText.setText(levelStr);
        rightRarityImage.setImageResource(R.drawable.ic_achievement_rarity_rare_right);
        ultraRareBgImage.setVisibility(GONE);
        break;
      case 4:
        levelImage.setImageResource(R.drawable.ic_achievement_level_ultra_rare);
        leftRarityImage.setImageResource(R.drawable.ic_achievement_rarity_ultrarare_left);
        levelStr = UIUtils.getLocalizedString(getContext(), R.string.achievement_rarity_ultra_rare);
        levelText.setText(levelStr);
        rightRarityImage.setImageResource(R.drawable.ic_achievement_rarity_ultrarare_right);
        // Level 4 is the only case that shows the leaf background behind the banner.
        ultraRareBgImage.setVisibility(VISIBLE);
        break;
      default:
        // 没有内容
        levelImage.setImageDrawable(null);
        leftRarityImage.setImageDrawable(null);
        levelText.setText("");
        rightRarityImage.setImageDrawable(null);
        ultraRareBgImage.setVisibility(GONE);
        break;
    }
  }
}
