/*
 * Binds six views of TellAFriendFragment's layout to its package-visible fields, and routes clicks
 * on the four share icons to onClickShareImage. reset clears the same six fields so the fragment
 * drops its references once its view is destroyed. The fragment calls inject from onCreateView and
 * reset from onDestroyView.
 */
package com.jalvavel.italy.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalvavel.italy.R;

public class TellAFriendFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalvavel.italy.fragment.TellAFriendFragment target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field and method if the id is absent
    // from the layout, so every id here must exist.
    view = finder.findRequiredView(source, R.id.imageFbShare, "field 'imageFbShare' and method 'onClickShareImage'");
    target.imageFbShare = (ImageView) view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so one tap starts
    // one share action.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickShareImage(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.imageTwiterShare, "field 'imageTwiterShare' and method 'onClickShareImage'");
    target.imageTwiterShare = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickShareImage(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.imageSmsShare, "field 'imageSmsShare' and method 'onClickShareImage'");
    target.imageSmsShare = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickShareImage(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.imageMailShare, "field 'imageMailShare' and method 'onClickShareImage'");
    target.imageMailShare = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickShareImage(p0);
        }
      });
    // This view and the next get no click listener, only a field binding.
    view = finder.findRequiredView(source, R.id.backgroudTellRelative, "field 'backgroudTellRelative'");
    target.backgroudTellRelative = (ImageView) view;
    view = finder.findRequiredView(source, R.id.sharedTextView, "field 'sharedTextView'");
    target.sharedTextView = (TextView) view;
  }

  /**
   * Sets every field bound by inject back to null.
   */
  public static void reset(com.jalvavel.italy.fragment.TellAFriendFragment target) {
    target.imageFbShare = null;
    target.imageTwiterShare = null;
    target.imageSmsShare = null;
    target.imageMailShare = null;
    target.backgroudTellRelative = null;
    target.sharedTextView = null;
  }
}
