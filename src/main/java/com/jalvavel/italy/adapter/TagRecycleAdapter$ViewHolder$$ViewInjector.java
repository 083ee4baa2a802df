/*
 * Fills ViewHolder's textTag field: inject finds the required view by id through ButterKnife's
 * Finder and casts it to CustomTextTagView, and reset clears the field.
 */
package com.jalvavel.italy.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.jalvavel.italy.R;
import com.jalvavel.italy.customviews.CustomTextTagView;

public class TagRecycleAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TagRecycleAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textTag, "field 'textTag'");
    target.textTag = (CustomTextTagView) view;
  }

  public static void reset(TagRecycleAdapter.ViewHolder target) {
    target.textTag = null;
  }
}
