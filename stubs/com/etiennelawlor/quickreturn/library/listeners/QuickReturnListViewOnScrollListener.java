// Stand-in for the quick return library (com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener):
// while the list scrolls down the footer slides away by footerTranslation (and, with BOTH, the header
// by headerTranslation, a negative value); scrolling up brings them back.
package com.etiennelawlor.quickreturn.library.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnType;

/**
 * Estimates the scroll offset by treating every row as tall as the first visible child, then adds
 * each change in offset to running totals kept between the minimum translation and zero for header
 * and footer.
 */
public class QuickReturnListViewOnScrollListener implements AbsListView.OnScrollListener {

    private final QuickReturnType mQuickReturnType;
    private final View mHeader;
    private final int mMinHeaderTranslation;
    private final View mFooter;
    private final int mMinFooterTranslation;
    private int mPrevScrollY;
    private int mHeaderDiffTotal;
    private int mFooterDiffTotal;

    public QuickReturnListViewOnScrollListener(QuickReturnType quickReturnType, View headerView, int headerTranslation,
                                               View footerView, int footerTranslation) {
        mQuickReturnType = quickReturnType;
        mHeader = headerView;
        mMinHeaderTranslation = headerTranslation;
        mFooter = footerView;
        mMinFooterTranslation = footerTranslation;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = listView.getChildAt(0);
        int scrollY = first == null ? 0 : firstVisibleItem * first.getHeight() - first.getTop();
        int diff = mPrevScrollY - scrollY;
        mPrevScrollY = scrollY;
        if (diff == 0) {
            return;
        }
        if (mQuickReturnType == QuickReturnType.BOTH && mHeader != null) {
            mHeaderDiffTotal = Math.min(Math.max(mHeaderDiffTotal + diff, mMinHeaderTranslation), 0);
            mHeader.setTranslationY(mHeaderDiffTotal);
        }
        if (mFooter != null) {
            mFooterDiffTotal = Math.min(Math.max(mFooterDiffTotal + diff, -mMinFooterTranslation), 0);
            mFooter.setTranslationY(-mFooterDiffTotal);
        }
    }
}
