/*
 * Attaches the six view fields of SearchAdapter.SuggestionViewHolder to views found by id in a
 * row, and can later clear them. inject looks up each id with the finder, then casts the result to
 * the field's declared type; reset sets the same six fields back to null.
 */
package com.jalvavel.italy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalvavel.italy.R;
import com.jalvavel.italy.customviews.CustomImageViewIcon;

/**
 * Binds the views of {@link SearchAdapter.SuggestionViewHolder}.
 */
public class SearchAdapter$SuggestionViewHolder$$ViewInjector {
    /**
     * Each lookup uses findRequiredView, so an id missing from the source fails with the quoted
     * field description instead of leaving that field null.
     */
    public static void inject(ButterKnife.Finder finder, SearchAdapter.SuggestionViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.searchUpTextView, "field 'searchUpTextView'");
        target.searchUpTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.searchDownTextView, "field 'searchDownTextView'");
        target.searchDownTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.searchUserImageView, "field 'searchUserImageView'");
        target.searchUserImageView = (CustomImageViewIcon) view;
        view = finder.findRequiredView(source, R.id.downloadDati, "field 'downloadDati'");
        target.downloadDati = (ImageView) view;
        view = finder.findRequiredView(source, R.id.deleteDati, "field 'deleteDati'");
        target.deleteDati = (ImageView) view;
        view = finder.findRequiredView(source, R.id.linearItalySearchContainer, "field 'linearItalySearchContainer'");
        target.linearItalySearchContainer = (LinearLayout) view;
    }

    /**
     * Clears exactly the fields inject sets, so the holder no longer refers to the row's views.
     */
    public static void reset(SearchAdapter.SuggestionViewHolder target) {
        target.searchUpTextView = null;
        target.searchDownTextView = null;
        target.searchUserImageView = null;
        target.downloadDati = null;
        target.deleteDati = null;
        target.linearItalySearchContainer = null;
    }
}
