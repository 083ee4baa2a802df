/*
 * Fragment that shows one gallery image. newInstance stores an image URL and a category id in its
 * arguments, and onCreate reads them back from saved state if there is any, otherwise from those
 * arguments. onCreateView loads the URL into a CustomImageView with Picasso and passes it the
 * category id. onSaveInstanceState writes both values under the same keys, so they survive
 * recreation.
 */
package com.jalvavel.italy.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvavel.italy.R;
import com.jalvavel.italy.customviews.CustomImageView;
import com.squareup.picasso.Picasso;

public class GalleryFragmentPageAdapter extends Fragment
{

	private String url;

	private int categoryId;

	protected final String LOG_TAG = "GalleryFragmentP";

	private CustomImageView imageView;

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them; data
	 * travels through the arguments bundle instead.
	 */
	public GalleryFragmentPageAdapter()
	{

	}

	public static GalleryFragmentPageAdapter newInstance(String urlCurrent,
			int categoriId)
	{

		GalleryFragmentPageAdapter galleryFragmentPageAdapter = new GalleryFragmentPageAdapter();

		Bundle args = new Bundle();
		args.putString(
				"com.jalvavel.italy.utility.EXTRA_PARAMS",
				urlCurrent);
		args.putInt(
				"com.jalvavel.italy.utility.EXTRA_PARAMS2",
				categoriId);
		galleryFragmentPageAdapter.setArguments(args);
		return galleryFragmentPageAdapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		// Saved state wins over the arguments because setCategoryId may have changed the id after
		// creation.
		if (savedInstanceState != null)
		restoreState(savedInstanceState);
		else
		restoreState(getArguments());
	}
	
	public void restoreState(Bundle savedInstanceState){
		// A null bundle leaves the fields at their defaults: url null and categoryId 0.
		if(savedInstanceState != null)
		{
			url = savedInstanceState.getString("com.jalvavel.italy.utility.EXTRA_PARAMS");
			categoryId = savedInstanceState.getInt("com.jalvavel.italy.utility.EXTRA_PARAMS2");
		}
	
		
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("com.jalvavel.italy.utility.EXTRA_PARAMS", url);
		outState.putInt("com.jalvavel.italy.utility.EXTRA_PARAMS2", categoryId);
	}
	
	


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		View viewRoot = inflater
				.inflate(R.layout.gallery_item, container, false);
		
		imageView = ((CustomImageView) viewRoot
				.findViewById(R.id.idImage));
		// url must be non-null here. fit() waits until the view is measured, and centerInside
		// scales the image to fit without cropping.
		Picasso.with(getActivity()).load(Uri.parse(url)).fit().centerInside().placeholder(R.drawable.logo_white_placeholder).tag(getActivity()).into(imageView);
		imageView.setCategoryId(categoryId);
		return viewRoot;
	}

	public int getCategoryId()
	{
		return categoryId;
	}

	public void setCategoryId(int categoriId)
	{
		this.categoryId = categoriId;
	}
	
	/**
	 * Before onCreateView only the field changes, and it is applied when the view is created;
	 * afterwards the visible image view is updated too.
	 */
	public void setNewCategoryImageView(int categoryId){
		this.setCategoryId(categoryId);
		if(imageView != null)
			imageView.setCategoryId(this.categoryId);
	}

}
