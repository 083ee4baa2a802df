/*
 * Wires the two views of a gallery ViewHolder from a source view by resource id, and clears them
 * again. inject uses the Finder's required lookup for each id, passing a field description for its
 * error message. reset drops both references.
 */
package com.jalvavel.italy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalvavel.italy.R;

public class RecycleGalleryAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalvavel.italy.adapter.RecycleGalleryAdapter.ViewHolder target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.imageGalleryAmbassador, "field 'imageGalleryAmbassador'");
      target.imageGalleryAmbassador = (ImageView) view;
      view = finder.findRequiredView(source, R.id.label_ambassadorGallery, "field 'label_ambassadorGallery'");
      target.label_ambassadorGallery = (TextView) view;
    }

  /**
   * Nulling both fields lets the holder stop referencing views of a layout that is no longer in
   * use.
   */
  public static void reset(com.jalvavel.italy.adapter.RecycleGalleryAdapter.ViewHolder target) {
    target.imageGalleryAmbassador = null;
    target.label_ambassadorGallery = null;
  }
}
