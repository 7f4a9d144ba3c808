package com.tds.achievement.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * A label that reads top to bottom in landscape, one character a line, and on one line otherwise.
 */
class VerticalTextView extends TextView {
    private final boolean isLandscape;

    public VerticalTextView(Context context, boolean isLandscape) {
        super(context);
        this.isLandscape = isLandscape;
        setSingleLine(!isLandscape);
    }

    public void setCustomText(String text) {
        if (isLandscape && text != null) {
            setText(TextUtils.join("\n", text.split("")));
        } else {
            setText(text);
        }
    }
}
