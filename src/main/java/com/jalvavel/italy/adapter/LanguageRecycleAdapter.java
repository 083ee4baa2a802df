/*
 * Shows a list of language strings in a RecyclerView, one language_textview row each. Each holder
 * finds its TextView through ButterKnife once, when it is created, and binding only sets the row's
 * text from the list.
 */
package com.jalvavel.italy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalvavel.italy.R;

import java.util.List;

public class LanguageRecycleAdapter extends RecyclerView.Adapter<LanguageRecycleAdapter.ViewHolder> {

    private List<String> listAvaibleLanguage ;
    private   Context context;

    public LanguageRecycleAdapter(List<String> listLanguages, Context context) {
        this.listAvaibleLanguage = listLanguages;
        this.context = context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent supplies its layout params. attachToRoot is false because
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_textview, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
           // The list is read without copying, so changes to the caller's list appear at the next
           // bind.
           String lingua = listAvaibleLanguage.get(position);
        holder.textLanuage.setText(lingua);
    }

    @Override
    public int getItemCount() {
        return listAvaibleLanguage.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.textLanuage) TextView textLanuage;
        public ViewHolder(View v) {
            super(v);
            // Fills textLanuage through the matching ViewInjector class. It fails if the layout
            // has no textLanuage view.
            ButterKnife.inject(this,v);
        }
    }
}
