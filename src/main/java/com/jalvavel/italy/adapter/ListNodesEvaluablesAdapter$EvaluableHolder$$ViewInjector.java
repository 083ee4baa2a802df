/*
 * Binds the six row views of ListNodesEvaluablesAdapter.EvaluableHolder through ButterKnife.
 * inject looks up each id in source, casts it to the field's type, and assigns it to the holder.
 * reset sets all six fields back to null.
 */
package com.jalvavel.italy.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fmsirvent.ParallaxEverywhere.PEWImageView;
import com.jalvavel.italy.R;
import com.jalvavel.italy.customviews.CustomTriangleView;

/**
 * Finds and injects <code>public</code>, <code>protected</code>, and <code>package private</code>
 * fields.
 */
public class ListNodesEvaluablesAdapter$EvaluableHolder$$ViewInjector {
    /**
     * findRequiredView fails if any id is missing from source. Each cast also fails if the layout
     * declares a different view type for that id, for example a plain ImageView instead of a
     * CustomTriangleView.
     */
    public static void inject(ButterKnife.Finder finder, ListNodesEvaluablesAdapter.EvaluableHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.evaluableImageView, "field 'evaluableImageView'");
        target.evaluableImageView = (PEWImageView) view;
        view = finder.findRequiredView(source, R.id.clickEvaluable, "field 'clickEvaluable'");
        target.clickEvaluable = (CustomTriangleView) view;
        view = finder.findRequiredView(source, R.id.evablesDescriptionTextView, "field 'evablesDescriptionTextView'");
        target.evablesDescriptionTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.minusTextView, "field 'minusTextView'");
        target.minusTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.plusTextView, "field 'plusTextView'");
        target.plusTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.evaluatesNodeDistanzaTextView, "field 'evaluatesNodeDistanzaTextView'");
        target.evaluatesNodeDistanzaTextView = (TextView) view;
    }

    /**
     * Setting the fields to null leaves the holder with no references to the row's views once it
     * is reset.
     */
    public static void reset(ListNodesEvaluablesAdapter.EvaluableHolder target) {
        target.evaluableImageView = null;
        target.clickEvaluable = null;
        target.evablesDescriptionTextView = null;
        target.minusTextView = null;
        target.plusTextView = null;
        target.evaluatesNodeDistanzaTextView = null;

    }
}
