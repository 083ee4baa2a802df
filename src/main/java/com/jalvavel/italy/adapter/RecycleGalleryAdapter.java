/*
 * Shows a gallery of profiles in a RecyclerView, one cell per ProfiloDatum. Each cell shows the
 * profile picture loaded by Picasso when a picture URL exists, or otherwise the person's initials
 * in a label. The adapter itself is the click listener for both views. onBindViewHolder stores the
 * profile id as each view's tag, and onClick reads it back and passes it to the callback's
 * openProfiloDB.
 */
package com.jalvavel.italy.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.common.base.Strings;
import com.jalvavel.italy.R;
import com.jalvavel.italy.listener.OnItemFramgentSelectedListener;
import com.jalvavel.italy.model.profilo.ProfiloDatum;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecycleGalleryAdapter extends RecyclerView.Adapter<RecycleGalleryAdapter.ViewHolder> implements View.OnClickListener {

	private List<ProfiloDatum> listProfiloDatums;
	private Context context;
	private OnItemFramgentSelectedListener mCallback;
	float numberPhoto;

	public RecycleGalleryAdapter(List<ProfiloDatum> listProfiloDatums, Context context, OnItemFramgentSelectedListener mCallback) {
		this.listProfiloDatums = listProfiloDatums;
		this.context = context;
		this.mCallback = mCallback;

	}

	@Override
	public RecycleGalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ambassador_image, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(final RecycleGalleryAdapter.ViewHolder holder, int position) {
		ProfiloDatum profiloDatum = listProfiloDatums.get(position);
		String pictures = profiloDatum.getPicture();
		int id = profiloDatum.getId();
		// The id is autoboxed into the tag. onClick casts it back, so both views need it whichever
		// one is visible.
		holder.imageGalleryAmbassador.setTag(id);
		holder.label_ambassadorGallery.setTag(id);
		holder.imageGalleryAmbassador.setOnClickListener(this);
		holder.label_ambassadorGallery.setOnClickListener(this);
		if (!Strings.isNullOrEmpty(pictures)) {
			// Picasso shows the placeholder while loading, then scales the image to a square of
			// dim_minigallery and center-crops it. Tagging the request with the context groups it
			// with the other requests from that context.
			Picasso.with(context).load(Uri.parse(pictures)).placeholder(R.drawable.logo_white_placeholder).resizeDimen(R.dimen.dim_minigallery, R.dimen.dim_minigallery).centerCrop().tag(context).into(holder.imageGalleryAmbassador);
			holder.label_ambassadorGallery.setVisibility(View.GONE);
			holder.imageGalleryAmbassador.setVisibility(View.VISIBLE);
		} else {
			String initials = extraxtInitalNameSurname(profiloDatum);
			holder.label_ambassadorGallery.setText(initials);
			holder.imageGalleryAmbassador.setVisibility(View.GONE);
			holder.label_ambassadorGallery.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Takes the first letter of the first name, or of the username when the first name is empty,
	 * then appends the first letter of the last name if there is one. For example, Anna Rossi
	 * gives "AR", and username "marco" with no names gives "m".
	 */
	private String extraxtInitalNameSurname(ProfiloDatum profiloDatum) {
		String initials;
		if (!Strings.isNullOrEmpty(profiloDatum.getFirst_name()))
			initials = String.valueOf(profiloDatum.getFirst_name().charAt(0));
		else
			initials = String.valueOf(profiloDatum.getUsername().charAt(0));
		initials += !Strings.isNullOrEmpty(profiloDatum.getLast_name()) ? String.valueOf(profiloDatum.getLast_name().charAt(0)) : "";
		return initials;
	}

	@Override
	public void onClick(View v) {
		// Depends on the Integer tag set in onBindViewHolder for this view.
		int id = (int) v.getTag();
		mCallback.openProfiloDB(id);
	}

	@Override
	public int getItemCount() {
		return listProfiloDatums.size();
	}

	/**
	 * Its fields are filled in the constructor by ButterKnife.inject, which sets them from the
	 * view's children by the ids in the annotations.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		@InjectView(R.id.imageGalleryAmbassador) ImageView imageGalleryAmbassador;
		@InjectView(R.id.label_ambassadorGallery)TextView label_ambassadorGallery;

		public ViewHolder(View v) {
			super(v);
			ButterKnife.inject(this,v);
		}
	}


}
