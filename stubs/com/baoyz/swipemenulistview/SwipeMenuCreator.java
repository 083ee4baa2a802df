// Stand-in for the swipe menu list view library (com.baoyz.swipemenulistview.SwipeMenuCreator).
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
