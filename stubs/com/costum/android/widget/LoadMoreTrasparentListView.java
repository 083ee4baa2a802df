// Stand-in for the load-more list view library (com.costum.android.widget.LoadMoreTrasparentListView):
// the same list as LoadMoreListView (the original differs only in its see-through footer).
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LoadMoreTrasparentListView extends LoadMoreListView {

    public LoadMoreTrasparentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
