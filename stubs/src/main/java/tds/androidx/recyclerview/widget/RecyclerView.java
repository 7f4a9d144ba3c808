package tds.androidx.recyclerview.widget;

import android.content.Context;

/**
 * Stand-in for the common library's repackaged RecyclerView: a thin subclass of androidx's, so
 * Adapter, ViewHolder, LayoutParams and the orientation constants resolve through it.
 */
public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }
}
