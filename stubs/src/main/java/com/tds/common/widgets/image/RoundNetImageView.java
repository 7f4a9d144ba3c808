package com.tds.common.widgets.image;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the common library's round network image: shows the default image for an empty
 * url, else the image at the url (the default image while it loads), clipped round.
 */
public class RoundNetImageView extends TdsRoundImageView {
    private int defaultImageResId;

    public RoundNetImageView(Context context, int radius) {
        super(context);
        setCornerRadius(radius);
    }

    public void setDefaultImageResId(int resId) {
        defaultImageResId = resId;
    }

    public void setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            TdsImage.get(getContext()).cancel(this);
            setImageResource(defaultImageResId);
        } else {
            TdsImage.get(getContext()).load(url).placeholder(defaultImageResId).into(this);
        }
    }
}
