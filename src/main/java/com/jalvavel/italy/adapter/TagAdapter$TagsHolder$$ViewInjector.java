/*
 * Fills TagsHolder's one field: inject looks up listTagTextTag in the source through ButterKnife's
 * Finder, which fails when the view is absent, and reset sets the field back to null.
 */
package com.jalvavel.italy.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalvavel.italy.R;

public class TagAdapter$TagsHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TagAdapter.TagsHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listTagTextTag, "field 'listTagTextTag'");
    target.listTagTextTag = (TextView) view;
  }

  public static void reset(TagAdapter.TagsHolder target) {
    target.listTagTextTag = null;
  }
}
