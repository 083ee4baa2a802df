// Stand-in for the swipe menu list view library (com.baoyz.swipemenulistview.SwipeMenuListView): only
// its click listener, in the early form that returns nothing, is used here; the swiping list itself
// is com.costum.android.widget.LoadMoreSwipeListView.
package com.baoyz.swipemenulistview;

public class SwipeMenuListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
