/*
 * Scroll listener for a RecyclerView laid out by a LinearLayoutManager. It waits until the item
 * count grows past the last recorded total, then fires onLoadMore once the first visible position
 * comes within visibleThreshold items of the end. It then waits for the list to grow again before
 * it can fire another time.
 */
package com.jalvavel.italy.listener;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore with the next page number when the list is scrolled within visibleThreshold
 * items of its end, once per growth of the list.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 5;
    private int current_page = 1;

    private LinearLayoutManager mLinearLayoutManager;

    public EndlessRecyclerOnScrollListener(Context context, LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // loading starts true with previousTotal 0, so the first callback with items only records
        // the count. If a load adds no rows, the count never grows and no further load fires.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // For example, with 20 items, 6 children on screen and first visible position 9, 20 − 6 =
        // 14 ≤ 9 + 5 = 14, so page 2 is requested.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            current_page++;
            onLoadMore(current_page);
            loading = true;
        }
    }

    /**
     * Receives the page number after it has been incremented, starting at 2; subclasses start the
     * fetch for that page here.
     */
    public abstract void onLoadMore(int current_page);
}
