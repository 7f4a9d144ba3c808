package com.tds.common.widgets.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Stand-in for the common library's image loader, on Picasso: get(context).load(url)
 * .placeholder(resId).into(imageView). An empty url shows only the placeholder.
 */
public final class TdsImage {
    private final Picasso picasso;

    private TdsImage(Picasso picasso) {
        this.picasso = picasso;
    }

    public static TdsImage get(Context context) {
        return new TdsImage(Picasso.with(context));
    }

    public RequestCreator load(String url) {
        return picasso.load(TextUtils.isEmpty(url) ? null : url);
    }

    void cancel(ImageView view) {
        picasso.cancelRequest(view);
    }
}
