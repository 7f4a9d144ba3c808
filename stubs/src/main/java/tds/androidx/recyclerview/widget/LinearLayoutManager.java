package tds.androidx.recyclerview.widget;

import android.content.Context;

/**
 * Stand-in for the common library's repackaged LinearLayoutManager: a thin subclass of androidx's.
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
