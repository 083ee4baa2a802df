/*
 * Binds the two views that NodesEvaluablesFragmentFragment marks with @InjectView. inject looks
 * each one up by id in source, fails if it is absent, and casts it into the target field. reset
 * sets both fields back to null so the fragment drops its references to the views.
 */
package com.jalvavel.italy.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.jalvavel.italy.R;

// Generated code from Butter Knife. Do not modify!
public class NodesEvaluablesFragmentFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalvavel.italy.fragment.NodesEvaluablesFragmentFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_frame_list_view, "field 'loadMoreListView'");
    target.loadMoreListView = (com.costum.android.widget.LoadMoreListView) view;
    view = finder.findRequiredView(source, R.id.home_swiperefresh, "field 'home_swiperefresh'");
    target.home_swiperefresh = (android.support.v4.widget.SwipeRefreshLayout) view;
  }

  public static void reset(com.jalvavel.italy.fragment.NodesEvaluablesFragmentFragment target) {
    target.loadMoreListView = null;
    target.home_swiperefresh = null;
  }
}
