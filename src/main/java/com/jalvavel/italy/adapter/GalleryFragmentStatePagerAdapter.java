/*
 * Shows profile entries as ImageAmbassadorFragment pages that are narrower than the pager, so
 * several fit side by side. The constructor computes one width fraction from the screen width and
 * the dim_minigallery dimension, and getPageWidth returns it for every position.
 */
package com.jalvavel.italy.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalvavel.italy.R;
import com.jalvavel.italy.fragment.ImageAmbassadorFragment;
import com.jalvavel.italy.model.profilo.ProfiloDatum;
import com.jalvavel.italy.utility.StatusTracker;

import java.util.List;

public class GalleryFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private  List<ProfiloDatum> listProfiloDatums;
    float numberPhoto;
    private Context context;

    public GalleryFragmentStatePagerAdapter(FragmentManager fm, List<ProfiloDatum> listProfiloDatums, Context context) {
        super(fm);
        this.listProfiloDatums = listProfiloDatums;
        this.context = context;
        calcPageWidth();
    }

    private void calcPageWidth() {

        int dimn = context.getResources().getDimensionPixelOffset(R.dimen.dim_minigallery);
        int with = StatusTracker.POINT.x;

        // Integer division truncates before the float conversion, so a 1000 px screen with a 360
        // px item gives 2 items per page and a width fraction of 0.5, not about 0.36.
        float elemnPerPage = with / dimn;
        this.numberPhoto = 1 / elemnPerPage;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageAmbassadorFragment.newInstance(listProfiloDatums.get(position));
    }

    @Override
    public int getCount() {
        return listProfiloDatums.size();
    }

    @Override
    public float getPageWidth(int position) {

        return   numberPhoto ;
    }

}
