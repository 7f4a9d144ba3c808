/*
 * Shows one pill-shaped achievement toast: a black circle pops up, widens into a bar with an icon
 * and a one-line title, swaps in later items, and finally shrinks away. start() and showNext()
 * each end by starting a one-second countdown that calls onAnimEnd, and dismiss() ends by calling
 * onDismiss, all on the callback set with setCallback. The view never chains these stages itself,
 * so whoever holds the callback decides whether showNext or dismiss comes next. bgView and root
 * share one LayoutParams instance, so each width change moves the background and the content row
 * together.
 */
package com.tds.achievement.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tds.achievement.TapAchievementBean;
import com.tds.common.utils.UIUtils;
import com.tds.common.widgets.image.RoundNetImageView;

class PopView extends FrameLayout {
    private LinearLayout root;
    private View bgView;
    private RoundNetImageView iconImage;
    private TextView titleText;
    /**
     * May stay null; both notifications check for null first, so with no callback the stages just
     * end silently.
     */
    private PopViewAnimCallback callback;

    private static final int DURATION_START_CIRCLE_UP = 200; //逐渐变成椭圆形 时长
    private static final int DURATION_START_WIDTH_UP = 200; //逐渐变成长方形 时长
    private static final int DURATION_START_WIDTH_UP_DELAY = 300; //逐渐变成长方形 延迟时间
    private static final int DURATION_CIRCLE_IN = 200; //图标逐渐出现 时长
    private static final int DURATION_INTERVAL_IN_QUEUE = 1000; //队列间隔 时长
    private static final int DURATION_CIRCLE_OUT = 300; //图标逐渐消失 时长
    private static final int DURATION_DISMISS = 300; //消失 时长

    /**
     * Collapsed size in pixels: the circle's width and height and the bar's height, scaled by the
     * device density in UIManager.SCALE.
     */
    int dp40 = UIUtils.dp2pxWithScale(UIManager.SCALE, 40); // 基础大小（是长方形的高）
    /**
     * Expanded bar width in pixels; replaced by the constructor's totalWidth or by resetWidth, and
     * reported by getSize.
     */
    int dp180 = UIUtils.dp2pxWithScale(UIManager.SCALE, 180); //长方形宽度，椭圆形大小为基础大小

    public PopView(Context context) {
        super(context);
        initLayout();
    }

    public PopView(Context context, int totalWidth) {
        super(context);
        dp180 = totalWidth;
        initLayout();
    }

    /**
     * Width is baked into the layout params, so the whole child tree is rebuilt; any shown
     * achievement is replaced by the default logo and title.
     */
    public void resetWidth(int width) {
        dp180 = width;
        initLayout();
    }

    /**
     * 获得当前宽度
     */
    public int getSize() {
        return dp180;
    }

    /**
     * removeAllViews first so rebuilding via resetWidth does not stack a second background and
     * row; root is added after bgView so the icon and text draw over the black shape.
     */
    private void initLayout() {
        removeAllViews();
        Context context = getContext();
        // This frame takes the full expanded size so the centered children can grow from dp40 up
        // to dp180 without clipping.
        LayoutParams lp = new LayoutParams(dp180, dp40);
        setLayoutParams(lp);

        //圆背景，黑色
        bgView = new View(context);
        int pvViewHeight = dp40;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.BLACK);
        // A radius as large as the height makes the ends fully round, so the shape is a circle at
        // dp40 by dp40 and a pill once widened.
        bg.setCornerRadius(pvViewHeight);
        bgView.setBackground(bg);

        //元素是黑底白字和图片
        root = new LinearLayout(context);
        int pvRootPadding = UIUtils.dp2pxWithScale(UIManager.SCALE, 7);
        root.setPadding(pvRootPadding, 0, pvRootPadding, 0);
        root.setGravity(Gravity.CENTER_VERTICAL);

        //item相关，包含图片和文字。
        int pvIconSize = UIUtils.dp2pxWithScale(UIManager.SCALE, 26);
        iconImage = new RoundNetImageView(context, pvIconSize);
        iconImage.setLayoutParams(new LayoutParams(pvIconSize, pvIconSize));
        root.addView(iconImage);

        titleText = new TextView(context);
        titleText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(12);
        titleText.setPadding(UIUtils.dp2pxWithScale(UIManager.SCALE, 4), 0, 0, 0);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END); //最后显示省略号
        // Text starts invisible so only the icon shows while the shape is still a circle.
        titleText.setAlpha(0f);//文字初始透明
        root.addView(titleText);

        // Must run after all four child fields are assigned, since it sets params and content on
        // each of them.
        resetLayoutToDefault();
        addView(bgView);
        addView(root);
    }

    /**
     * 重置视图到默认状态
     */
    private void resetLayoutToDefault() {
        // One params object is given to both bgView and root; centered gravity makes later
        // widening grow evenly to both sides.
        LayoutParams lp = new LayoutParams(dp40, dp40);
        lp.gravity = Gravity.CENTER;
        bgView.setLayoutParams(lp);
        root.setLayoutParams(lp);
        // dismiss leaves the background at scale 0 and showNext animates the icon scale, so both
        // are put back to full size here.
        bgView.setScaleX(1f);//圆形
        bgView.setScaleY(1f);//圆形

        iconImage.setDefaultImageResId(UIUtils.getDrawableId(getContext(), "ic_achievement_pop_logo"));
        iconImage.setImageUrl("");
        iconImage.setScaleX(1f);
        iconImage.setScaleY(1f);

        titleText.setText(UIUtils.getString(getContext(), "tds_achievement_string_pop_title"));
        titleText.setAlpha(0f);
    }

    public void setCallback(PopViewAnimCallback callback) {
        this.callback = callback;
    }

    /**
     * Calls resetLayoutToDefault first, so a repeated call starts again from the default logo and
     * title. Timeline: circle scale-up 0 to 200 ms; title fade 200 to 400 ms; widening waits its
     * own 300 ms delay, running 500 to 700 ms; the countdown then gives onAnimEnd about 1700 ms
     * after the call.
     */
    public void start() {
        resetLayoutToDefault();
        AnimatorSet set = new AnimatorSet();
        ValueAnimator upCircleAnim = ValueAnimator.ofFloat(0, 1.0f).setDuration(DURATION_START_CIRCLE_UP);
        upCircleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curValue = (float) animation.getAnimatedValue();
                bgView.setScaleX(curValue);
                bgView.setScaleY(curValue);
                root.setScaleX(curValue);
                root.setScaleY(curValue);
            }
        });

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(titleText, "alpha", 0f, 1.0f).setDuration(DURATION_START_WIDTH_UP);

        // Animates width in pixels from dp40 to dp180, e.g. at density 2 from 80 to 360.
        ValueAnimator upWidthAnim = ValueAnimator.ofInt(dp40, dp180).setDuration(DURATION_START_WIDTH_UP);
        upWidthAnim.setStartDelay(DURATION_START_WIDTH_UP_DELAY);
        upWidthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Updates the shared params and sets them again on both views so each requests a
                // new layout.
                LayoutParams lp = (LayoutParams) root.getLayoutParams();
                lp.width = (int) animation.getAnimatedValue();
                root.setLayoutParams(lp);
                bgView.setLayoutParams(lp);
            }
        });

        // with() makes the fade and the widening start together once the circle scale-up ends; the
        // widening's start delay still applies inside the set.
        set.play(alphaAnim).with(upWidthAnim).after(upCircleAnim);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Fires after the last animator in the set, i.e. after the delayed widening.
                timer();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * 需要新显示数据
     *
     * @param achievement 要显示的成就
     */
    public void showNext(TapAchievementBean achievement) {
        // Shrinks the icon and fades the title together from 1 to 0 over 300 ms; the bar keeps its
        // width. The new achievement is only read after this ends, inside itemAnimUp.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0f).setDuration(DURATION_CIRCLE_OUT);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                iconImage.setScaleX(scale);
                iconImage.setScaleY(scale);
                titleText.setAlpha(scale);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                itemAnimUp(achievement);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * 播放第二段动画
     *
     * @param achievement 要显示的成就
     */
    private void itemAnimUp(TapAchievementBean achievement) {
        // Content is swapped while the icon is at scale 0 and the title is transparent, so the
        // change is not seen.
        iconImage.setImageUrl(achievement.getAchieveIcon());
        titleText.setText(achievement.getTitle());

        // Grows the new content back over 200 ms, then the countdown gives it another 1000 ms
        // before onAnimEnd.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1.0f).setDuration(DURATION_CIRCLE_IN);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                iconImage.setScaleX(scale);
                iconImage.setScaleY(scale);
                titleText.setAlpha(scale);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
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
        animator.start();
    }

    public void dismiss() {
        // One value v from 100 to 0 over 300 ms drives three curves: background scale v/100; icon
        // scale max(v-80,0)/20, e.g. v=90 gives 0.5 and the icon is gone from v=80; title alpha
        // max(v-50,0)/50, e.g. v=75 gives 0.5 and the text is gone from v=50.
        ValueAnimator animator = ValueAnimator.ofInt(100, 0).setDuration(DURATION_DISMISS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int scale = (int) animation.getAnimatedValue();
                bgView.setScaleX(scale / 100f);
                bgView.setScaleY(scale / 100f);
                iconImage.setScaleX(Math.max(scale - 80, 0) / 20f);
                iconImage.setScaleY(Math.max(scale - 80, 0) / 20f);
                titleText.setAlpha(Math.max(scale - 50, 0) / 50f);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view leaves itself collapsed but attached; it does not remove itself.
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
        animator.start();
    }

    private void timer() {
        // Interval equals the total time, so onTick does no work and onFinish is the only effect,
        // about 1000 ms after the call; a new timer is made on each call.
        CountDownTimer timer = new CountDownTimer(DURATION_INTERVAL_IN_QUEUE, DURATION_INTERVAL_IN_QUEUE) {
            @Override
            public void onTick(long millisUntilFinished) {
                // do nothing.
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

    /**
     * onAnimEnd follows a finished start or showNext plus the countdown; onDismiss follows the end
     * of dismiss.
     */
    interface PopViewAnimCallback {
        void onAnimEnd();

        void onDismiss();
    }
}
