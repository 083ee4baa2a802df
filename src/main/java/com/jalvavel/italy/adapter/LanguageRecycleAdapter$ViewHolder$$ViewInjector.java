/*
 * Binds LanguageRecycleAdapter.ViewHolder through ButterKnife. inject looks up the required
 * textLanuage view in source and assigns it to the holder, and reset sets that field back to null.
 */
package com.jalvavel.italy.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalvavel.italy.R;

/**
 * Finds and injects <code>public</code>, <code>protected</code>, and <code>package private</code>
 * fields.
 */
public class LanguageRecycleAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, LanguageRecycleAdapter.ViewHolder target, Object source) {
        View view;
        // The quoted field name is used in ButterKnife's error when the view is missing.
        view = finder.findRequiredView(source, R.id.textLanuage, "field 'textLanuage'");
        target.textLanuage = (TextView) view;
    }

    public static void reset(LanguageRecycleAdapter.ViewHolder target) {
        target.textLanuage = null;

    }
}
