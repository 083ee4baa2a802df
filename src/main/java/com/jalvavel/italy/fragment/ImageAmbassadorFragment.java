/*
 * Shows a single ambassador from a ProfiloDatum passed in the arguments bundle. With a picture
 * URL, Picasso loads it centre-cropped to the mini-gallery size and the initials label is hidden;
 * without one, the label shows initials and the image is hidden. Both views send a tap to the host
 * activity with the profile id.
 */
package com.jalvavel.italy.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.jalvavel.italy.R;
import com.jalvavel.italy.listener.OnSearchSelectedListener;
import com.jalvavel.italy.model.profilo.ProfiloDatum;
import com.squareup.picasso.Picasso;

/**
 * One ambassador of the mini gallery: the square picture, or the initials when there is none. A
 * tap opens the profile.
 */
public class ImageAmbassadorFragment extends Fragment implements View.OnClickListener {

    public static final String LOG_TAG = "ImageAmbassadorFragment";

    private ProfiloDatum profiloDatum;

    /**
     * The empty public constructor lets the framework recreate the fragment; the data comes only
     * from the arguments that newInstance sets.
     */
    public ImageAmbassadorFragment() {

    }

    public static ImageAmbassadorFragment newInstance(ProfiloDatum profiloDatum) {
        ImageAmbassadorFragment imageAmbassadorFragment = new ImageAmbassadorFragment();
        Bundle args = new Bundle();
        args.putSerializable("com.jalvavel.italy.utility.EXTRA_PARAMS", profiloDatum);
        imageAmbassadorFragment.setArguments(args);
        return imageAmbassadorFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        profiloDatum = (ProfiloDatum) getArguments().getSerializable("com.jalvavel.italy.utility.EXTRA_PARAMS");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ambassador_image, container, false);
        ImageView imageGalleryAmbassador = (ImageView) view.findViewById(R.id.imageGalleryAmbassador);
        TextView label_ambassadorGallery = (TextView) view.findViewById(R.id.label_ambassadorGallery);
        imageGalleryAmbassador.setOnClickListener(this);
        label_ambassadorGallery.setOnClickListener(this);

        String pictures = profiloDatum.getPicture();
        if (!Strings.isNullOrEmpty(pictures)) {
            // The request is tagged with the activity, so it can be paused or cancelled by that
            // tag together with the other loads that use the same tag.
            Picasso.with(getActivity()).load(Uri.parse(pictures)).placeholder(R.drawable.logo_white_placeholder).resizeDimen(R.dimen.dim_minigallery, R.dimen.dim_minigallery).centerCrop().tag(getActivity()).into(imageGalleryAmbassador);
            label_ambassadorGallery.setVisibility(View.GONE);
        } else {
            // For example, first name "Marco" and last name "Rossi" give "MR". With no first name
            // the username's first letter is used, so username "anna" with no names gives "a".
            String name = !Strings.isNullOrEmpty(profiloDatum.getFirst_name()) ? profiloDatum.getFirst_name() : profiloDatum.getUsername();
            String initials = String.valueOf(name.charAt(0));
            initials += !Strings.isNullOrEmpty(profiloDatum.getLast_name()) ? String.valueOf(profiloDatum.getLast_name().charAt(0)) : "";
            label_ambassadorGallery.setText(initials);
            imageGalleryAmbassador.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        ((OnSearchSelectedListener) getActivity()).openProfiloDB(profiloDatum.getId());
    }
}
