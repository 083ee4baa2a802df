/*
 * Looks up each view the ranking fragment needs in an inflated layout, stores it in the fragment's
 * matching field, and sends clicks on three of those views to the fragment's single click handler.
 * inject must run once the layout exists in source. reset then clears the stored fields. It does
 * not remove the listeners, which stay attached to the views.
 */
package com.jalvavel.italy.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalvavel.italy.R;

public class ClassificaFragment$$ViewInjector {
  /**
   * Every lookup is required. If an id is missing from source, findRequiredView fails, and its
   * description string names the field or method that needed the view. Each cast assumes the
   * layout declares that id with the matching widget type.
   */
  public static void inject(ButterKnife.Finder finder, final com.jalvavel.italy.fragment.ClassificaFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.classificaImageCoverView, "field 'classificaImageCoverView' and method 'clickListner'");
    target.classificaImageCoverView = (ImageView) view;
    // The debouncing wrapper drops a click that arrives straight after another one, so a quick
    // double tap reaches clickListner once. clickListner then branches on the id of p0.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.clickListner(p0);
        }
      });
    // This lookup casts directly instead of going through the view variable; the result is the
    // same as the other assignments.
    target.numberDayTextView = (TextView) finder.findRequiredView(source, R.id.numberDayTextView, "field 'numberDayTextView'");
    view = finder.findRequiredView(source, R.id.descDayTextView, "field 'descDayTextView'");
    target.descDayTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.classificaSeekBar, "field 'classificaSeekBar'");
    target.classificaSeekBar = (SeekBar) view;
    view = finder.findRequiredView(source, R.id.giftSeekBar, "field 'giftSeekBar'");
    target.giftSeekBar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.firstClassificheGroup, "field 'firstClassificheGroup'");
    target.firstClassificheGroup = (info.hoang8f.android.segmented.SegmentedMarginGroup) view;
    view = finder.findRequiredView(source, R.id.profinciaRadioButton, "field 'profinciaRadioButton'");
    target.profinciaRadioButton = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.regioneRadioButton, "field 'regioneRadioButton'");
    target.regioneRadioButton = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.italiaRadioButton, "field 'italiaRadioButton'");
    target.italiaRadioButton = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.secondClassificheGroup, "field 'secondClassificheGroup'");
    target.secondClassificheGroup = (info.hoang8f.android.segmented.SegmentedMarginGroup) view;
    view = finder.findRequiredView(source, R.id.monthRadioButton, "field 'monthRadioButton'");
    target.monthRadioButton = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.totaleRadioButton, "field 'totaleRadioButton'");
    target.totaleRadioButton = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.classificheTextView, "field 'classificheTextView'");
    target.classificheTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.textPointSeek, "field 'textPointSeek'");
    target.textPointSeek = (TextView) view;
    view = finder.findRequiredView(source, R.id.relativeGift, "field 'relativeGift'");
    target.relativeGift = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.classificaLinearContainer, "field 'classificaLinearContainer'");
    target.classificaLinearContainer = (LinearLayout) view;
    // This view is both stored and wired for clicks, like the cover image above.
    view = finder.findRequiredView(source, R.id.arruolatiTexView, "field 'arruolatiTexView' and method 'clickListner'");
    target.arruolatiTexView = (TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.clickListner(p0);
        }
      });
    // The rules text view is only wired for clicks and is never stored in a field, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.regolamentoText, "method 'clickListner'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.clickListner(p0);
        }
      });
  }

  /**
   * Nulls every field that inject assigned, so the fragment drops its references to a layout whose
   * view lifecycle has ended; ButterKnife.reset in onDestroyView leads here. The click listeners
   * set in inject are left on their views.
   */
  public static void reset(com.jalvavel.italy.fragment.ClassificaFragment target) {
    target.classificaImageCoverView = null;
    target.numberDayTextView = null;
    target.descDayTextView = null;
    target.classificaSeekBar = null;
    target.giftSeekBar = null;
    target.firstClassificheGroup = null;
    target.profinciaRadioButton = null;
    target.regioneRadioButton = null;
    target.italiaRadioButton = null;
    target.secondClassificheGroup = null;
    target.monthRadioButton = null;
    target.totaleRadioButton = null;
    target.classificheTextView = null;
    target.textPointSeek = null;
    target.relativeGift = null;
    target.classificaLinearContainer = null;
    target.arruolatiTexView = null;
  }
}
