/*
 * Draws a pill-shaped achievement toast and runs its show, swap and hide animations: a black
 * rounded background view sits under a row holding an icon and a title. start() grows a 40dp
 * circle, then fades in the default title and widens the pill to full width. showNext() shrinks
 * the current icon and title, swaps in a new achievement, and grows them back. After start() and
 * after each showNext(), a one-second timer fires the callback's onAnimEnd, so the owner can then
 * call showNext() or dismiss(); the end of dismiss() fires onDismiss. The background and the row
 * share one LayoutParams object, so every width change applies to both.
 */
package com.tds.achievement.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tds.achievement.R;
import com.tds.achievement.TapAchievementBean;
import com.tds.common.utils.UIUtils;
import com.tds.common.widgets.image.RoundNetImageView;

class PopView extends FrameLayout {

    private View bgView;
    private LinearLayout root;
    private RoundNetImageView iconImage;
    private TextView titleText;

    /**
     * Collapsed size in pixels, scaled by display density: the pill's height and the width of the
     * starting circle.
     */
    int dp40 = UIUtils.dp2pxWithScale(UIManager.SCALE, 40f);
    /**
     * Full expanded width in pixels. The two-argument constructor and resetWidth() overwrite the
     * 180dp default, and getSize() reports it.
     */
    int dp180 = UIUtils.dp2pxWithScale(UIManager.SCALE, 180f);

    /**
     * Timings in milliseconds. The START values drive start(), CIRCLE_OUT and CIRCLE_IN drive
     * showNext(), INTERVAL_IN_QUEUE is how long an item stays before onAnimEnd, and DISMISS drives
     * dismiss().
     */
    private final static int DURATION_START_CIRCLE_UP = 200;
    private final static int DURATION_START_WIDTH_UP = 200;
    private final static int DURATION_START_WIDTH_UP_DELAY = 300;
    private final static int DURATION_CIRCLE_OUT = 300;
    private final static int DURATION_CIRCLE_IN = 200;
    private final static int DURATION_INTERVAL_IN_QUEUE = 1000;
    private final static int DURATION_DISMISS = 300;

    public PopView(Context context) {
        super(context);
        initLayout();
    }

    public PopView(Context context, int width) {
        super(context);
        dp180 = width;
        initLayout();
    }

    /**
     * Rebuilds every child for the new width, so the icon and title shown before are replaced and
     * the view returns to the default circle.
     */
    public void resetWidth(int width) {
        dp180 = width;
        initLayout();
    }

    public int getSize() {
        return dp180;
    }

    private void initLayout() {
        // Clearing first keeps a rebuild from stacking a second background and row on top of the
        // old ones.
        removeAllViews();
        Context context = getContext();
        // The view itself reserves the full width from the start; the visible pill inside starts
        // at 40dp and is widened by start().
        setLayoutParams(new FrameLayout.LayoutParams(dp180, dp40));

        bgView = new View(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFF000000);
        // The radius is the full 40dp height, which is more than half of it, so the ends stay
        // semicircles: the drawable is a circle at 40 by 40 and a capsule when it is wider.
        bg.setCornerRadius(dp40);
        bgView.setBackground(bg);

        root = new LinearLayout(context);
        int dp7 = UIUtils.dp2pxWithScale(UIManager.SCALE, 7f);
        root.setPadding(dp7, 0, dp7, 0);
        root.setGravity(Gravity.CENTER_VERTICAL);

        int dp26 = UIUtils.dp2pxWithScale(UIManager.SCALE, 26f);
        iconImage = new RoundNetImageView(context, dp26);
        iconImage.setLayoutParams(new FrameLayout.LayoutParams(dp26, dp26));
        root.addView(iconImage);

        titleText = new TextView(context);
        titleText.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleText.setTextColor(0xFFFFFFFF);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dp2pxWithScale(UIManager.SCALE, 12));
        titleText.setPadding(UIUtils.dp2pxWithScale(UIManager.SCALE, 4f), 0, 0, 0);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setAlpha(0f);
        root.addView(titleText);

        resetLayoutToDefault();

        addView(bgView);
        addView(root);
    }

    private void resetLayoutToDefault() {
        // 默认是圆形
        FrameLayout.LayoutParams bgLP = new LayoutParams(dp40, dp40);
        // The same LayoutParams instance is given to both layers, centred, so the width animation
        // in start() moves them together.
        bgLP.gravity = Gravity.CENTER;
        bgView.setLayoutParams(bgLP);
        root.setLayoutParams(bgLP);

        // init all anim values
        bgView.setScaleX(1f);
        bgView.setScaleY(1f);

        iconImage.setDefaultImageResId(R.drawable.ic_achievement_pop_logo);
        iconImage.setImageUrl("");
        iconImage.setScaleX(1f);
        iconImage.setScaleY(1f);
        titleText.setText(UIUtils.getLocalizedString(getContext(), R.string.achievement_pop_title));
        titleText.setAlpha(0f);
    }

    interface PopViewAnimCallback {
        void onAnimEnd();
        void onDismiss();
    }

    private PopViewAnimCallback callback;

    public void setCallback(PopViewAnimCallback callback) {
        this.callback = callback;
    }

    // 从无到第1个
    public void start() {
        // Resets first so a reused view starts from the 40dp circle with the default logo and
        // hidden title, whatever an earlier run left.
        resetLayoutToDefault();
        AnimatorSet animatorSet = new AnimatorSet();

        // 大圆圈变大,持续时长200ms
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION_START_CIRCLE_UP);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                bgView.setScaleX(scale);
                bgView.setScaleY(scale);
                // Scaling root with the background makes the icon grow with the circle instead of
                // appearing at full size.
                root.setScaleX(scale);
                root.setScaleY(scale);
            }
        });

        // title的alpha从0-1,持续时间200ms
        ObjectAnimator titleAlphaAnim = ObjectAnimator.ofFloat(titleText, "alpha", 0f, 1f).setDuration(DURATION_START_WIDTH_UP);

        // container的size从dp40 到 dp180, 延迟300ms后开始,持续时间200ms
        ValueAnimator widthChangeAnimator = ValueAnimator.ofInt(dp40, dp180).setDuration(DURATION_START_WIDTH_UP);
        // The set plays this after scaleAnim, so the delay counts from the end of the circle
        // growth: the title fades in from 200 to 400 ms, and the width grows from 500 to 700 ms.
        widthChangeAnimator.setStartDelay(DURATION_START_WIDTH_UP_DELAY);
        widthChangeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: halfway through, with dp40 at 120 and dp180 at 540 pixels, the value is
                // 330, so both layers become 330 pixels wide.
                FrameLayout.LayoutParams rootLp = (FrameLayout.LayoutParams) root.getLayoutParams();
                rootLp.width = (Integer) animation.getAnimatedValue();
                root.setLayoutParams(rootLp);
                bgView.setLayoutParams(rootLp);
            }
        });

        animatorSet.play(titleAlphaAnim).with(widthChangeAnimator).after(scaleAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the end of the whole set starts the timer, so onAnimEnd arrives about 1.7
                // seconds after start().
                timer();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    // 从第1个到第N个
    public void showNext(TapAchievementBean achievement) {
        // icon缩小、title淡出,持续时长300ms
        ValueAnimator valueAnim = ValueAnimator.ofFloat(1f, 0f).setDuration(DURATION_CIRCLE_OUT);
        // One value drives both the icon scale and the title alpha, so they shrink and fade
        // together while the background keeps its width.
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float size = (float) animation.getAnimatedValue();
                iconImage.setScaleX(size);
                iconImage.setScaleY(size);
                titleText.setAlpha(size);
            }
        });

        valueAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The new achievement is loaded only once the old icon and title are at zero, so
                // the swap itself is never visible.
                itemAnimUp(achievement);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        valueAnim.start();
    }

    /**
     * Second half of showNext(): sets the icon URL and title while both are invisible, grows them
     * back over 200 ms, then starts the timer that reports onAnimEnd.
     */
    private void itemAnimUp(TapAchievementBean achievement) {
        iconImage.setImageUrl(achievement.getAchieveIcon());
        titleText.setText(achievement.getTitle());
        // icon放大、title淡入, 持续时间200ms
        ValueAnimator valueAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION_CIRCLE_IN);
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float size = (float) animation.getAnimatedValue();
                iconImage.setScaleX(size);
                iconImage.setScaleY(size);
                titleText.setAlpha(size);
            }
        });

        valueAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                timer();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        valueAnim.start();
    }

    public void dismiss() {
        //背景缩小消失,持续时长300ms
        ValueAnimator valueAnim = ValueAnimator.ofInt(100, 0).setDuration(DURATION_DISMISS);
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int size = (int) animation.getAnimatedValue();
                // One value runs from 100 to 0, staggered across three layers. The icon reaches 0
                // at 80, so it is gone in the first fifth, and the title is gone at 50. Example:
                // at 90 the background scale is 0.9, the icon scale 0.5 and the title alpha 0.8.
                bgView.setScaleX(size / 100F);
                bgView.setScaleY(size / 100F);
                iconImage.setScaleX(Math.max(size - 80, 0) / 20F);
                iconImage.setScaleY(Math.max(size - 80, 0) / 20F);
                titleText.setAlpha(Math.max(size - 50, 0) / 50F);
            }
        });

        valueAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        valueAnim.start();
    }

    /**
     * Waits DURATION_INTERVAL_IN_QUEUE once; because the tick interval equals the total, onTick
     * does nothing and only onFinish reports onAnimEnd.
     */
    private void timer() {
        CountDownTimer timer = new CountDownTimer(DURATION_INTERVAL_IN_QUEUE, DURATION_INTERVAL_IN_QUEUE) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onAnimEnd();
                }
            }
        };

        timer.start();
    }
}
