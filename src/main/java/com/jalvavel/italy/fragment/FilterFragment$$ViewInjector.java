/*
 * Binds the filter screen's views into a FilterFragment and later releases them. inject looks up
 * each required view by resource id inside source through the finder, casts it to the field's
 * declared type and stores it on the target. For the first-filter, category and typology icons and
 * for three of the toggles, it also installs a debouncing click listener that forwards to one of
 * the fragment's handler methods. reset nulls the same fields again. inject must run once the
 * layout holding these ids exists, and reset once that hierarchy is gone, which the fragment
 * triggers from onDestroyView.
 */
package com.jalvavel.italy.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalvavel.italy.R;
import com.jalvavel.italy.customviews.SquareCheckableImageView;
import com.jalvavel.italy.customviews.ToggleableRadioButton;

import info.hoang8f.android.segmented.CheckableImageView;
import info.hoang8f.android.segmented.SegmentedGroup;
import info.hoang8f.android.segmented.SegmentedImageGroup;
import info.hoang8f.android.segmented.SegmentedTogleGroup;

public class FilterFragment$$ViewInjector {
  /**
   * target is final so the anonymous listeners below can capture it, and each listener keeps a
   * reference to the fragment for as long as its view holds the listener. source is the root the
   * fragment passes in, here the list header view, and finder decides how ids are looked up in it.
   */
  public static void inject(ButterKnife.Finder finder, final FilterFragment target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is absent, and the third
    // argument names the field (and the method, where one is bound) for that failure message. The
    // cast that follows throws ClassCastException if the layout declares a different widget type
    // for the id.
    view = finder.findRequiredView(source, R.id.filterFirstSegmentedImageGroup, "field 'filterFirstSegmentedImageGroup'");
    target.filterFirstSegmentedImageGroup = (SegmentedImageGroup) view;
    view = finder.findRequiredView(source, R.id.filterSecondSegmentedImageGroup, "field 'filterSecondSegmentedImageGroup'");
    target.filterSecondSegmentedImageGroup = (SegmentedImageGroup) view;
    view = finder.findRequiredView(source, R.id.ambassadorSegmentedImageGroup, "field 'ambassadorSegmentedImageGroup'");
    target.ambassadorSegmentedImageGroup = (SegmentedImageGroup) view;
    view = finder.findRequiredView(source, R.id.radioTogleGroupFilterPlace, "field 'radioTogleGroupFilterPlace'");
    target.radioTogleGroupFilterPlace = (SegmentedTogleGroup) view;
    view = finder.findRequiredView(source, R.id.segmentFilterSegmentedGroup, "field 'segmentFilterSegmentedGroup'");
    target.segmentFilterSegmentedGroup = (SegmentedGroup) view;
    view = finder.findRequiredView(source, R.id.radioGroupFilterFirstPlace, "field 'radioGroupFilterFirstPlace'");
    target.radioGroupFilterFirstPlace = (SegmentedTogleGroup) view;
    view = finder.findRequiredView(source, R.id.radioGroupReservableGroup, "field 'radioGroupReservableGroup'");
    target.radioGroupReservableGroup = (SegmentedTogleGroup) view;
    // The four first-filter views share onClickCheckableFirstView. That handler only checks the
    // tapped id in filterFirstSegmentedImageGroup, and the group's listener in the fragment
    // unchecks the other three.
    view = finder.findRequiredView(source, R.id.firstFilterImageView1, "field 'firstFilterImageView1' and method 'onClickCheckableFirstView'");
    target.firstFilterImageView1 = (SquareCheckableImageView) view;
    // The listener does not read the local view, which is reassigned by the next lookup. doClick
    // is handed the clicked view as its own parameter, so each handler call sees the right widget.
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // debounced.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickCheckableFirstView(view);
        }
      });
    view = finder.findRequiredView(source, R.id.firstFilterImageView2, "field 'firstFilterImageView2' and method 'onClickCheckableFirstView'");
    target.firstFilterImageView2 = (SquareCheckableImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickCheckableFirstView(view);
        }
      });
    view = finder.findRequiredView(source, R.id.firstFilterImageView3, "field 'firstFilterImageView3' and method 'onClickCheckableFirstView'");
    target.firstFilterImageView3 = (SquareCheckableImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickCheckableFirstView(view);
        }
      });
    view = finder.findRequiredView(source, R.id.firstFilterImageView4, "field 'firstFilterImageView4' and method 'onClickCheckableFirstView'");
    target.firstFilterImageView4 = (SquareCheckableImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickCheckableFirstView(view);
        }
      });
    // Category views route to onClickCheckableCategoryView, which rebuilds icons, price labels,
    // tags and tints for the tapped category.
    view = finder.findRequiredView(source, R.id.categoryFilterImageView1, "field 'categoryFilterImageView1' and method 'onClickCheckableCategoryView'");
    target.categoryFilterImageView1 = (SquareCheckableImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickCheckableCategoryView(view);
        }
      });
    view = finder.findRequiredView(source, R.id.categoryFilterImageView2, "field 'categoryFilterImageView2' and method 'onClickCheckableCategoryView'");
    target.categoryFilterImageView2 = (SquareCheckableImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickCheckableCategoryView(view);
        }
      });
    view = finder.findRequiredView(source, R.id.categoryFilterImageView3, "field 'categoryFilterImageView3' and method 'onClickCheckableCategoryView'");
    target.categoryFilterImageView3 = (SquareCheckableImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickCheckableCategoryView(view);
        }
      });
    view = finder.findRequiredView(source, R.id.categoryFilterImageView4, "field 'categoryFilterImageView4' and method 'onClickCheckableCategoryView'");
    target.categoryFilterImageView4 = (SquareCheckableImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickCheckableCategoryView(view);
        }
      });
    // Typology icons route to onClickCheckabletypologyView, which flips each icon's checked state
    // on its own, so several can be on at once.
    view = finder.findRequiredView(source, R.id.customTipology1, "field 'customTipology1' and method 'onClickCheckabletypologyView'");
    target.customTipology1 = (CheckableImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickCheckabletypologyView(view);
        }
      });
    view = finder.findRequiredView(source, R.id.customTipology2, "field 'customTipology2' and method 'onClickCheckabletypologyView'");
    target.customTipology2 = (CheckableImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickCheckabletypologyView(view);
        }
      });
    view = finder.findRequiredView(source, R.id.customTipology3, "field 'customTipology3' and method 'onClickCheckabletypologyView'");
    target.customTipology3 = (CheckableImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickCheckabletypologyView(view);
        }
      });
    view = finder.findRequiredView(source, R.id.customTipology4, "field 'customTipology4' and method 'onClickCheckabletypologyView'");
    target.customTipology4 = (CheckableImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickCheckabletypologyView(view);
        }
      });
    view = finder.findRequiredView(source, R.id.customTipology5, "field 'customTipology5' and method 'onClickCheckabletypologyView'");
    target.customTipology5 = (CheckableImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickCheckabletypologyView(view);
        }
      });
    // The price buttons, the two labels, the price layout, the reserved toggle and the tag views
    // get no click binding here; the fragment reads their state back when filters are applied.
    view = finder.findRequiredView(source, R.id.priceFilter1, "field 'priceFilter1'");
    target.priceFilter1 = (ToggleableRadioButton) view;
    view = finder.findRequiredView(source, R.id.priceFilter2, "field 'priceFilter2'");
    target.priceFilter2 = (ToggleableRadioButton) view;
    view = finder.findRequiredView(source, R.id.priceFilter3, "field 'priceFilter3'");
    target.priceFilter3 = (ToggleableRadioButton) view;
    view = finder.findRequiredView(source, R.id.priceFilter4, "field 'priceFilter4'");
    target.priceFilter4 = (ToggleableRadioButton) view;
    view = finder.findRequiredView(source, R.id.priceFilter5, "field 'priceFilter5'");
    target.priceFilter5 = (ToggleableRadioButton) view;
    view = finder.findRequiredView(source, R.id.filterByTipologyTextView, "field 'filterByTipologyTextView'");
    target.filterByTipologyTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.filterByPriceTextView, "field 'filterByPriceTextView'");
    target.filterByPriceTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.filterPriceLinearLayou, "field 'filterPriceLinearLayou'");
    target.filterPriceLinearLayou = (LinearLayout) view;
    // tourToggle and the two place toggles route to onClickGeneric, which switches on the view id
    // to check it in its parent group. The field is named tourToogle while the id is tourToggle,
    // and the description string uses the field name.
    view = finder.findRequiredView(source, R.id.tourToggle, "field 'tourToogle' and method 'onClickGeneric'");
    target.tourToogle = (ToggleButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickGeneric(view);
        }
      });
    view = finder.findRequiredView(source, R.id.placeYouAreToggle, "field 'placeYouAreToggle' and method 'onClickGeneric'");
    target.placeYouAreToggle = (ToggleButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickGeneric(view);
        }
      });
    view = finder.findRequiredView(source, R.id.placeYouAreNotToggle, "field 'placeYouAreNotToogle' and method 'onClickGeneric'");
    target.placeYouAreNotToogle = (ToggleButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickGeneric(view);
        }
      });
    // riservatiToggle has no click binding here, so its state is only read through isChecked when
    // filters are applied.
    view = finder.findRequiredView(source, R.id.riservatiToggle, "field 'riservatiToggle'");
    target.riservatiToggle = (ToggleButton) view;
    view = finder.findRequiredView(source, R.id.tagRecycle, "field 'tagRecycle'");
    target.tagRecycle = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.hideTextView, "field 'hideTextView'");
    target.hideTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.editTagView, "field 'editTagView'");
    target.editTagView = (EditText) view;
  }

  /**
   * Nulls the same fields inject assigns, in the same order, so views of a destroyed hierarchy are
   * no longer reachable through these fields. Listeners set on those views are not removed here.
   */
  public static void reset(FilterFragment target) {
    target.filterFirstSegmentedImageGroup = null;
    target.filterSecondSegmentedImageGroup = null;
    target.ambassadorSegmentedImageGroup = null;
    target.radioTogleGroupFilterPlace = null;
    target.segmentFilterSegmentedGroup = null;
    target.radioGroupFilterFirstPlace = null;
    target.radioGroupReservableGroup = null;
    target.firstFilterImageView1 = null;
    target.firstFilterImageView2 = null;
    target.firstFilterImageView3 = null;
    target.firstFilterImageView4 = null;
    target.categoryFilterImageView1 = null;
    target.categoryFilterImageView2 = null;
    target.categoryFilterImageView3 = null;
    target.categoryFilterImageView4 = null;
    target.customTipology1 = null;
    target.customTipology2 = null;
    target.customTipology3 = null;
    target.customTipology4 = null;
    target.customTipology5 = null;
    target.priceFilter1 = null;
    target.priceFilter2 = null;
    target.priceFilter3 = null;
    target.priceFilter4 = null;
    target.priceFilter5 = null;
    target.filterByTipologyTextView = null;
    target.filterByPriceTextView = null;
    target.filterPriceLinearLayou = null;
    target.tourToogle = null;
    target.placeYouAreToggle = null;
    target.placeYouAreNotToogle = null;
    target.riservatiToggle = null;
    target.tagRecycle = null;
    target.hideTextView = null;
    target.editTagView = null;
  }
}
