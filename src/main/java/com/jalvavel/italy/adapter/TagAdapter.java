/*
 * Lists SuperCategory names, one text view per row. getView reuses the TagsHolder kept in a
 * recycled row's tag, or inflates a new row and lets ButterKnife fill the holder, then sets the
 * name from getItem. getListTags hands back the same list object the constructor received.
 */
package com.jalvavel.italy.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalvavel.italy.R;
import com.jalvavel.italy.model.filters.SuperCategory;
import com.jalvavel.italy.utility.FontUtils;

import java.util.List;

public class TagAdapter extends ArrayAdapter<SuperCategory> {

    private List<SuperCategory> listTags;
    private Context context;
    /**
     * Holder of the last row bound, only meaningful during a getView call.
     */
    private TagsHolder tagsHolder;

    public TagAdapter(Context context, int resource, List<SuperCategory> objects) {
        super(context, resource, objects);
        this.context = context;
        this.listTags = objects;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            tagsHolder = (TagsHolder) convertView.getTag();
        } else {
            // Inflating against the parent without attaching gives the row the list's layout
            // parameters.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.tags_layout_row, parent, false);
            tagsHolder = new TagsHolder(convertView);
            tagsHolder.listTagTextTag.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", context));
            convertView.setTag(tagsHolder);
        }
        SuperCategory superCategory = getItem(position);
        tagsHolder.listTagTextTag.setText(superCategory.getName());

        return convertView;
    }

    /**
     * Returns the constructor's list object, which ArrayAdapter also holds, so edits to it change
     * the adapter's items.
     */
    public List<SuperCategory> getListTags() {
        return listTags;
    }

    static class TagsHolder {

        @InjectView(R.id.listTagTextTag)
        TextView listTagTextTag;

        public TagsHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }
}
