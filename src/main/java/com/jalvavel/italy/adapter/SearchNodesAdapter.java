/*
 * Shows NodesDB records in the same row layout as the city search, with both action icons hidden.
 * The top line holds the title, and the bottom line the category name in the category's colour.
 * Items come from ArrayAdapter's own storage through getItem, and the category name and colour are
 * looked up by category id in StatusTracker's maps. No click listeners are attached and filtering
 * is not overridden.
 */
package com.jalvavel.italy.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvavel.italy.R;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.utility.FontUtils;
import com.jalvavel.italy.utility.StatusTracker;

import java.util.List;

public class SearchNodesAdapter extends ArrayAdapter<NodesDB>

{

    /**
     * Holder of the row being bound, only meaningful inside getView.
     */
    private SuggestionViewHolder suggestionViewHolder = null;
    private Context mContext;
    private final Object mLock = new Object();

    /**
     * The list is stored by ArrayAdapter, and getView reads it back through getItem.
     */
    public SearchNodesAdapter(Context context, int resource, int textViewResourceId, List<NodesDB> listNodesDB) {
        super(context, resource, textViewResourceId, listNodesDB);
        mContext = context;
    }

    /**
     * A row is inflated and given a holder only when nothing is recycled; recycled rows return
     * their holder from the view tag.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.italy_search_customrow, null);
            suggestionViewHolder = new SuggestionViewHolder();
            suggestionViewHolder.downloadDati = (ImageView) convertView.findViewById(R.id.downloadDati);
            suggestionViewHolder.deleteDati = (ImageView) convertView.findViewById(R.id.deleteDati);
            suggestionViewHolder.downSearchTextView = (TextView) convertView.findViewById(R.id.downSearchTextView);
            suggestionViewHolder.upperSearchTextView = (TextView) convertView.findViewById(R.id.upperSearchTextView);
            suggestionViewHolder.selectCityTableLayout = (RelativeLayout) convertView.findViewById(R.id.selectCityTableLayout);

            suggestionViewHolder.downSearchTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", mContext));
            suggestionViewHolder.upperSearchTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", mContext));
            convertView.setTag(suggestionViewHolder);
        } else {
            suggestionViewHolder = (SuggestionViewHolder) convertView.getTag();
        }
        // Both icons are hidden on every bind because the layout is shared with rows that show
        // them.
        suggestionViewHolder.deleteDati.setVisibility(View.GONE);
        suggestionViewHolder.downloadDati.setVisibility(View.GONE);
        synchronized (mLock) {

            NodesDB nodesDB = getItem(position);
            suggestionViewHolder.upperSearchTextView.setText(nodesDB.getTitle());

            // The category id must map to a colour string Color.parseColor accepts, such as
            // "#RRGGBB"; the name map may give null, which leaves the text empty.
            String nameCategory = StatusTracker.mapIdNameCategory.get(nodesDB.getCategory_id());
            String colorCategory = StatusTracker.mapIdColor.get(nodesDB.getCategory_id());
            suggestionViewHolder.downSearchTextView.setTextColor(Color.parseColor(colorCategory));
            suggestionViewHolder.downSearchTextView.setText(nameCategory);
        }

        return convertView;
    }

    /**
     * Cached child views of one row, kept in the row's tag.
     */
    static class SuggestionViewHolder {
        TextView downSearchTextView;
        TextView upperSearchTextView;
        ImageView downloadDati;
        ImageView deleteDati;
        RelativeLayout selectCityTableLayout;
    }
}
