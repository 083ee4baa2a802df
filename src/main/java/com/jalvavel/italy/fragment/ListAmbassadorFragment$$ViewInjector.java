/*
 * Binds the two views of a ListAmbassadorFragment layout to its fields and clears them again.
 * inject looks up each view by id in the source through the finder, whose required lookup raises
 * an error on a missing id, and casts it to the field's type. reset nulls both fields.
 */
package com.jalvavel.italy.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.costum.android.widget.LoadMoreListView;
import com.jalvavel.italy.R;

public class ListAmbassadorFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalvavel.italy.fragment.ListAmbassadorFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ambassador_swiperefresh, "field 'ambassadorSwiperefresh'");
    target.ambassadorSwiperefresh = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.ambassador_frame_list_view, "field 'listView'");
    target.listView = (LoadMoreListView) view;
  }

  public static void reset(com.jalvavel.italy.fragment.ListAmbassadorFragment target) {
    target.ambassadorSwiperefresh = null;
    target.listView = null;
  }
}
