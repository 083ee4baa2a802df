/*
 * Shows SuperCategory tags in a RecyclerView as toggleable CustomTextTagView chips and records
 * each toggle in the item's checked flag. onBindViewHolder writes the name, category id and
 * checked state into a chip, tags it with its position, and registers the adapter itself as click
 * listener. onClick reads the position back to flip both the chip and the model. The adapter keeps
 * its own copy of the constructor's list, while setListTag stores the caller's list as is.
 */
package com.jalvavel.italy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalvavel.italy.R;
import com.jalvavel.italy.customviews.CustomTextTagView;
import com.jalvavel.italy.model.filters.SuperCategory;
import com.jalvavel.italy.utility.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class TagRecycleAdapter extends RecyclerView.Adapter<TagRecycleAdapter.ViewHolder> implements View.OnClickListener {

    private List<SuperCategory> listTag;
    private Context context;
    /**
     * Passed to every chip on bind, so set it before the rows are bound.
     */
    private int categoryId;

    @Override
    public void onClick(View v) {
        // The chip and its item flip together, so a later rebind restores the same state through
        // setChecked.
        CustomTextTagView customTextTagView = (CustomTextTagView) v;
        customTextTagView.toggle();
        int position = (Integer) customTextTagView.getTag();
        SuperCategory superCategory = listTag.get(position);
        superCategory.setIsCecket(!superCategory.isCecket());
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.textTag)
        CustomTextTagView textTag;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.inject(this, v);
        }

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tag_list_layout, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.textTag.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", context));
        SuperCategory superCategory1 = listTag.get(position);
        holder.textTag.setText(superCategory1.getName());
        holder.textTag.setCategoryId(categoryId);
        holder.textTag.setOnClickListener(this);
        holder.textTag.setChecked(superCategory1.isCecket());

        // Reset on every bind because holders are reused for other positions, and onClick depends
        // on it.
        holder.textTag.setTag(position);

    }

    @Override
    public int getItemCount() {
        return listTag.size();
    }

    public TagRecycleAdapter(List<SuperCategory> listDatum, Context context) {
        this.context = context;
        // Copying means later changes to the caller's list do not reach this adapter.
        listTag = new ArrayList<>(listDatum);
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Appends without notifying the RecyclerView, so the new tag shows only after a notify call or
     * a rebind.
     */
    public void addSubCategory(SuperCategory superCategory) {
        listTag.add(superCategory);
    }

    public List<SuperCategory> getListTag() {
        return listTag;
    }

    public void setListTag(List<SuperCategory> listTag) {
        this.listTag = listTag;
    }

}
