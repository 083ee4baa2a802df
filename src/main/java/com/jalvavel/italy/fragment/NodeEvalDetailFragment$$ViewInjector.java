/*
 * Binds the views of NodeEvalDetailFragment's inflated layout to its fields and later clears them.
 * inject looks up each required view in source by id, casts it to the field's type and stores it
 * on target. For the four tappable views it also installs a debouncing click listener that hands
 * the tapped view to target.clickListner. reset nulls the same seventeen fields so the fragment no
 * longer holds on to the views.
 */
package com.jalvavel.italy.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.jalvavel.italy.R;

public class NodeEvalDetailFragment$$ViewInjector {
  /**
   * finder decides how source is searched; the fragment passes its inflated root view. Each
   * findRequiredView call carries a description naming the field, which ButterKnife reports when
   * the id is absent. A layout missing any of these ids therefore fails during injection rather
   * than later through a null field.
   */
  public static void inject(ButterKnife.Finder finder, final com.jalvavel.italy.fragment.NodeEvalDetailFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.panelPagerEvaluable, "field 'panelPagerEvaluable'");
    // The cast throws ClassCastException if the layout puts a different view type under this id,
    // so the field types must match the XML.
    target.panelPagerEvaluable = (android.support.v4.view.ViewPager) view;
    view = finder.findRequiredView(source, R.id.nodeNomeNegozioEvalTextView, "field 'nodeNomeNegozioEvalTextView'");
    target.nodeNomeNegozioEvalTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textUserSuggested, "field 'textUserSuggested'");
    target.textUserSuggested = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.youToRecommend, "field 'youToRecommend'");
    target.youToRecommend = (android.widget.TextView) view;
    // All four clickable views get their own listener instance, but each one calls the same
    // clickListner, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.skipText, "field 'skipText' and method 'clickListner'");
    target.skipText = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.clickListner(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.imageTipology1, "field 'imageTipology1'");
    target.imageTipology1 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.imageTipology2, "field 'imageTipology2'");
    target.imageTipology2 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.imageTipology3, "field 'imageTipology3'");
    target.imageTipology3 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.imageTipology4, "field 'imageTipology4'");
    target.imageTipology4 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.imageTipology5, "field 'imageTipology5'");
    target.imageTipology5 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.evaluateUserImageView, "field 'evaluateUserImageView' and method 'clickListner'");
    target.evaluateUserImageView = (android.widget.ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.clickListner(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.minusImageView, "field 'minusImageView' and method 'clickListner'");
    target.minusImageView = (android.widget.ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.clickListner(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.plusImageView, "field 'plusImageView' and method 'clickListner'");
    target.plusImageView = (android.widget.ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.clickListner(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.linearAdresssContainer, "field 'linearAdresssContainer'");
    target.linearAdresssContainer = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.node_indirizzoTextView, "field 'node_indirizzoTextView'");
    target.node_indirizzoTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.node_distanzaTextView, "field 'node_distanzaTextView'");
    target.node_distanzaTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.circleIndicatorEvalNode, "field 'circleIndicatorEvalNode'");
    target.circleIndicatorEvalNode = (com.viewpagerindicator.CirclePageIndicator) view;
  }

  /**
   * Called from the fragment's onDestroy through ButterKnife.reset. After this, every bound field
   * reads null until inject runs again.
   */
  public static void reset(com.jalvavel.italy.fragment.NodeEvalDetailFragment target) {
    target.panelPagerEvaluable = null;
    target.nodeNomeNegozioEvalTextView = null;
    target.textUserSuggested = null;
    target.youToRecommend = null;
    target.skipText = null;
    target.imageTipology1 = null;
    target.imageTipology2 = null;
    target.imageTipology3 = null;
    target.imageTipology4 = null;
    target.imageTipology5 = null;
    target.evaluateUserImageView = null;
    target.minusImageView = null;
    target.plusImageView = null;
    target.linearAdresssContainer = null;
    target.node_indirizzoTextView = null;
    target.node_distanzaTextView = null;
    target.circleIndicatorEvalNode = null;
  }
}
