package com.tds.common.widgets.slidesheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tds.common.widgets.behavior.BottomSheetBehavior;

/**
 * Stand-in for the common library's sheet dialog: a full-window dialog whose content view sits in
 * a sheet at the bottom, or at the right side in landscape, sized and dragged by its
 * BottomSheetBehavior. A tap beside the sheet cancels the dialog.
 */
public class SlideSheetDialog extends Dialog {
    private final FrameLayout sheet;
    private final BottomSheetBehavior behavior;

    public SlideSheetDialog(Context context, boolean isLandscape) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(context);
        root.setOnClickListener(v -> cancel());
        sheet = new FrameLayout(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return behavior.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return behavior.onTouchEvent(ev);
            }
        };
        int match = ViewGroup.LayoutParams.MATCH_PARENT;
        root.addView(sheet, new FrameLayout.LayoutParams(match, match, isLandscape ? Gravity.END : Gravity.BOTTOM));
        behavior = new BottomSheetBehavior(sheet, isLandscape);
        super.setContentView(root);
        Window window = getWindow();
        window.setLayout(match, match);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.5f);
    }

    public BottomSheetBehavior getBehavior() {
        return behavior;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        sheet.removeAllViews();
        sheet.addView(view, params);
    }
}
