/*
 * Follows drags in raw screen coordinates along one axis. onTouchEvent runs the same check as
 * onInterceptTouchEvent, then grows or shrinks the sheet by the distance moved since the last
 * event, clamped between the peek height and the parent's size. The state changes only when a
 * resize lands exactly on either end, so sizes in between keep the last state.
 */
package com.tds.common.widgets.behavior;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the common library's bottom sheet behaviour. The sheet opens at the peek height
 * (its width when it slides in from the side); dragging it towards full size grows it, reporting
 * onSlide from 0 at the peek height to 1 at full size.
 */
public class BottomSheetBehavior {
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }

    private final View sheet;
    private final boolean horizontal;
    private final int touchSlop;
    private final List<BottomSheetCallback> callbacks = new ArrayList<>();
    private int peekHeight;
    private int state = STATE_COLLAPSED;
    private float lastPos;
    private boolean dragging;

    public BottomSheetBehavior(View sheet, boolean horizontal) {
        this.sheet = sheet;
        this.horizontal = horizontal;
        touchSlop = ViewConfiguration.get(sheet.getContext()).getScaledTouchSlop();
    }

    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
        ViewGroup.LayoutParams lp = sheet.getLayoutParams();
        if (horizontal) {
            lp.width = peekHeight;
        } else {
            lp.height = peekHeight;
        }
        sheet.setLayoutParams(lp);
    }

    public void addBottomSheetCallback(BottomSheetCallback callback) {
        callbacks.add(callback);
    }

    /**
     * Takes over a move that goes further than the touch slop while the sheet can still grow, or
     * shrink back towards the peek height.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float pos = horizontal ? ev.getRawX() : ev.getRawY();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastPos = pos;
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float delta = lastPos - pos;
            int size = size();
            dragging = Math.abs(delta) > touchSlop && size < fullSize() && (delta > 0 || size > peekHeight);
        }
        return dragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (onInterceptTouchEvent(ev) && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float pos = horizontal ? ev.getRawX() : ev.getRawY();
            resize(size() + Math.round(lastPos - pos));
            lastPos = pos;
        }
        return true;
    }

    private int size() {
        return horizontal ? sheet.getLayoutParams().width : sheet.getLayoutParams().height;
    }

    private int fullSize() {
        View parent = (View) sheet.getParent();
        return horizontal ? parent.getWidth() : parent.getHeight();
    }

    private void resize(int size) {
        int full = fullSize();
        size = Math.max(peekHeight, Math.min(full, size));
        ViewGroup.LayoutParams lp = sheet.getLayoutParams();
        if (horizontal) {
            lp.width = size;
        } else {
            lp.height = size;
        }
        sheet.setLayoutParams(lp);
        float offset = full > peekHeight ? (size - peekHeight) / (float) (full - peekHeight) : 1f;
        for (BottomSheetCallback callback : callbacks) {
            callback.onSlide(sheet, offset);
        }
        int newState = size == full ? STATE_EXPANDED : size == peekHeight ? STATE_COLLAPSED : state;
        if (newState != state) {
            state = newState;
            for (BottomSheetCallback callback : callbacks) {
                callback.onStateChanged(sheet, newState);
            }
        }
    }
}
