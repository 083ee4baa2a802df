/*
 * Handles a choice in the profile fragment's image dialog. The tapped index picks a label from the
 * pick_image_array resource. That label, compared case-insensitively with three localized strings,
 * decides whether to pick, show or shoot an image. A label matching none does nothing.
 */
package com.jalvavel.italy.listener;

import android.content.DialogInterface;

import com.jalvavel.italy.R;
import com.jalvavel.italy.fragment.ProfiloFragment;

import java.lang.ref.WeakReference;

public class ProfiloAllertSelectImageListner implements DialogInterface.OnClickListener {
    private WeakReference<ProfiloFragment> weakReference;

    String[] pick_image_array;

    public ProfiloAllertSelectImageListner(ProfiloFragment profiloFragment) {
        weakReference = new WeakReference<>(profiloFragment);
        // Read once here, so its order must match the dialog's items for which to index the right
        // label.
        pick_image_array = profiloFragment
                       .getResources().getStringArray(R.array.pick_image_array);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProfiloFragment profiloFragment = weakReference.get();

        String selected=pick_image_array[which];

        if(selected.equalsIgnoreCase(profiloFragment.getString(R.string.pick_image))){
            profiloFragment.launchPickImage();
        }else if(selected.equalsIgnoreCase(profiloFragment.getString(R.string.show_image))){
            profiloFragment.launchShowImage();
        }else if(selected.equalsIgnoreCase(profiloFragment.getString(R.string.pick_image_shoot))){
            profiloFragment.dispatchTakePictureIntent();
        }
    }
}
