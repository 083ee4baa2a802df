/*
 * Shows a list of photos as ViewPager pages. Each page inflates gallery_item, gives its
 * CustomImageView the adapter's category id, and lets Picasso load the photo URL into it with a
 * placeholder, sized by fit and centerCrop. The page view itself is the key object returned to the
 * pager, so destroyItem removes it and isViewFromObject compares by identity. The category id can
 * be changed later, but only the most recently built image view receives the new id.
 */
package com.jalvavel.italy.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.jalvavel.italy.R;
import com.jalvavel.italy.customviews.CustomImageView;
import com.jalvavel.italy.model.photos.PhotoDatum;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GalleryPagerAdapter extends PagerAdapter {

    private List<PhotoDatum> listPhotoDatums;
    private int categoryId;
    private Context mContext;
    /**
     * Each instantiateItem call overwrites this field. It therefore refers to the last page built,
     * which need not be the visible one, since the pager also builds neighbouring pages.
     */
    private CustomImageView imageView;
    protected final String LOG_TAG = GalleryPagerAdapter.class.getSimpleName();

    public GalleryPagerAdapter(Context mContex, List<PhotoDatum> listPhotoDatums, int categoriId) {
        this.listPhotoDatums = listPhotoDatums;
        mContext = mContex;

        setCategoryId(categoriId);
    }

    @Override
    public int getCount() {
        return listPhotoDatums.size();
    }

    @Override
    public Object instantiateItem(View collection, int position) {

        Log.d(LOG_TAG, "instantiateItem " + position);

        LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent and then inserted into the pager at index 0 below.
        View view = inflater.inflate(R.layout.gallery_item, null);
        imageView = (CustomImageView) view.findViewById(R.id.idImage);
        imageView.setCategoryId(categoryId);

        String url  = listPhotoDatums.get(position).getUrl();

        // Tagging each request with the context puts all of this adapter's loads under one Picasso
        // tag, so they can be paused or cancelled together through that tag.
        Picasso.with(mContext)
                .load(Uri.parse(url))
                .placeholder(R.drawable.logo_white_placeholder)
                .fit()
                .centerCrop().tag(mContext)
                .into(imageView);
        ((ViewPager) collection).addView(view, 0);

        return view;

    }


    @Override
    public void destroyItem(View collection, int position, Object object) {
        ((ViewPager) collection).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == ((View) arg1);
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no state, so the pager restores nothing for this adapter after
        // recreation.
        return null;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoriId) {
        this.categoryId = categoriId;
    }

    public void setNewCategoryImageView(int categoriId) {
        setCategoryId(categoriId);
        if (imageView!=null)
        imageView.setCategoryId(categoryId);
    }

    public void destroyAdapter() {
        // This clears the same list object that was passed to the constructor, since it was stored
        // without copying. The caller's list is emptied too, and getCount returns 0.
        if (listPhotoDatums!=null) listPhotoDatums.clear();
    }

}
