/*
 * Binds the six view fields of ClassificaAdapter.StatsHolder to views found by id in a source, and
 * clears them again. inject looks up each id through the ButterKnife finder and casts the view to
 * the field's type; reset sets the same six fields to null, so the holder stops pointing at the
 * row's views.
 */
package com.jalvavel.italy.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalvavel.italy.R;
import com.jalvavel.italy.customviews.CustomImageViewIcon;

public class ClassificaAdapter$StatsHolder$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, whose last argument names the field in the error raised
   * when the id is absent from the source. The casts hold only if the layout declares each id with
   * the matching widget type.
   */
  public static void inject(ButterKnife.Finder finder, final ClassificaAdapter.StatsHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.classificaRowUserImageView, "field 'classificaRowUserImageView'");
    target.classificaRowUserImageView = (CustomImageViewIcon) view;
    view = finder.findRequiredView(source, R.id.nomeClassiRowTextView, "field 'nomeClassiRowTextView'");
    target.nomeClassiRowTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.puntiClassiRowTextView, "field 'puntiClassiRowTextView'");
    target.puntiClassiRowTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.seekRowClassifica, "field 'seekRowClassifica'");
    target.seekRowClassifica = (SeekBar) view;
    view = finder.findRequiredView(source, R.id.linearClassificaLayoutRow, "field 'linearClassificaLayoutRow'");
    target.linearClassificaLayoutRow = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.classificaTextInit, "field 'classificaTextInit'");
    target.classificaTextInit = (TextView) view;
  }

  /**
   * Clears exactly the fields that inject assigns, in the same order.
   */
  public static void reset(ClassificaAdapter.StatsHolder target) {
    target.classificaRowUserImageView = null;
    target.nomeClassiRowTextView = null;
    target.puntiClassiRowTextView = null;
    target.seekRowClassifica = null;
    target.linearClassificaLayoutRow = null;
    target.classificaTextInit = null;
  }
}
