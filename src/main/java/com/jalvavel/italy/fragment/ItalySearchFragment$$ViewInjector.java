/*
 * Binds the search fragment's views by id from `source` into its fields. Four of them are wired to
 * the fragment's shared click handler, and `reset` clears all eight fields again, so `inject` must
 * run once the layout exists and `reset` is its teardown counterpart.
 */
package com.jalvavel.italy.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalvavel.italy.R;

public class ItalySearchFragment$$ViewInjector {
  /**
   * Each lookup uses ButterKnife's `findRequiredView`, which fails with the given description if
   * the id is absent from `source`. Because of that, a layout missing any of these ids fails here
   * rather than later with a null field.
   */
  public static void inject(ButterKnife.Finder finder, final com.jalvavel.italy.fragment.ItalySearchFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageDatiOfiline, "field 'imageDatiOfiline' and method 'buttonClickListner'");
    target.imageDatiOfiline = (ImageView) view;
    // `DebouncingOnClickListener` drops clicks that arrive too soon after another one. All four
    // clickable views forward to the same `buttonClickListner`, which branches on the view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.buttonClickListner(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.imageNodeForExccen, "field 'imageNodeForExccen' and method 'buttonClickListner'");
    target.imageNodeForExccen = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.buttonClickListner(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.imageGetOfferte, "field 'imageGetOfferte' and method 'buttonClickListner'");
    target.imageGetOfferte = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.buttonClickListner(p0);
        }
      });
    // This view and the layout, label and progress bar below are only bound, with no click
    // listener, matching the four ids listed in the fragment's `@OnClick`.
    view = finder.findRequiredView(source, R.id.menuSearchEditText, "field 'menuSearchEditText'");
    target.menuSearchEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.blockOfflineLinearLayout, "field 'blockOfflineLinearLayout'");
    target.blockOfflineLinearLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.blockOfflineButton, "field 'blockOfflineButton' and method 'buttonClickListner'");
    target.blockOfflineButton = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.buttonClickListner(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.noCityDownloadedOfflineTextView, "field 'noCityDownloadedOfflineTextView'");
    target.noCityDownloadedOfflineTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.progressItalyBar, "field 'progressItalyBar'");
    target.progressItalyBar = (ProgressBar) view;
  }

  /**
   * Nulls every field set by `inject` so the fragment keeps no view references after
   * `ButterKnife.reset` is called from `onDestroy`.
   */
  public static void reset(com.jalvavel.italy.fragment.ItalySearchFragment target) {
    target.imageDatiOfiline = null;
    target.imageNodeForExccen = null;
    target.imageGetOfferte = null;
    target.menuSearchEditText = null;
    target.blockOfflineLinearLayout = null;
    target.blockOfflineButton = null;
    target.noCityDownloadedOfflineTextView = null;
    target.progressItalyBar = null;
  }
}
