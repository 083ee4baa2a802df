/*
 * Lists nodes from an insertion-ordered map, one row per node. Each row shows the node's image,
 * upper-cased title, plus and minus counts in category colours, distance and vote marker. Row
 * positions map to map keys through keyNodes, which is rebuilt from the key set at construction
 * and on every notifyDataSetChanged, so any change to the map must be followed by that call. Rows
 * are recycled through an EvaluableHolder kept in the view's tag. A tap on the triangle view is
 * forwarded to the supplied OnItemClickListener with the row position.
 */
package com.jalvavel.italy.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fmsirvent.ParallaxEverywhere.PEWImageView;
import com.jalvavel.italy.R;
import com.jalvavel.italy.customviews.CustomTriangleView;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.orm.OfferDB;
import com.jalvavel.italy.utility.FontUtils;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.StatusTracker;
import com.squareup.picasso.Picasso;

import java.util.LinkedHashMap;

public class ListNodesEvaluablesAdapter extends BaseAdapter {

    protected final String LOG_TAG = ListNodesEvaluablesAdapter.class.getSimpleName();

    /**
     * The map is stored without copying, and its insertion order sets the row order.
     */
    private LinkedHashMap<Integer ,NodesDB> listNodeDBs;
    public Context mContext;
    /**
     * Shared across getView calls, this field holds the holder of the row currently being bound.
     */
    EvaluableHolder evaluableHolder;
    /**
     * Guards reads of the map. Because Java monitors are re-entrant, getView can take the lock and
     * then call getItem, which takes it again.
     */
    private final Object mLock = new Object();
    private AdapterView.OnItemClickListener listner;
    /**
     * Snapshot of the map's keys in insertion order. Position i maps to keyNodes[i].
     */
    private Integer[] keyNodes;

    /**
     * resource and textViewResourceId are ignored. listNodeDB must be non-null, since its key set
     * is read straight away.
     */
    public ListNodesEvaluablesAdapter(Context context, int resource, int textViewResourceId, LinkedHashMap<Integer ,NodesDB> listNodeDB, AdapterView.OnItemClickListener listner) {
        this.listNodeDBs = listNodeDB;
        keyNodes = listNodeDBs.keySet().toArray(new Integer[listNodeDBs.size()]);
        this.mContext = (Context) context;
        this.listner = listner;

    }

    @Override
    public int getCount() {
        synchronized (mLock) {
            // After clear has nulled the map, this returns 0.
            return listNodeDBs != null ? listNodeDBs.size() : 0;
        }
    }

    @Override
    public NodesDB getItem(int position) {
        synchronized (mLock) {
            // Position becomes a key and then a map lookup. For example, with keys inserted as 42
            // then 7, position 1 gives key 7 and that key's node.
            return listNodeDBs != null ? listNodeDBs.get(keyNodes[position]) : null;
        }
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView != null) {
            evaluableHolder = (EvaluableHolder) convertView.getTag();
        } else {
            // mContext must be an Activity, because its layout inflater is used.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.list_node_evaluables, parent, false);
            evaluableHolder = new EvaluableHolder(convertView);

            // Typefaces are set only when a row is first inflated. Recycled rows keep them, so the
            // font is loaded just once per new row.
            evaluableHolder.evablesDescriptionTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", mContext));
            evaluableHolder.plusTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", mContext));
            evaluableHolder.minusTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", mContext));
            evaluableHolder.evaluatesNodeDistanzaTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", mContext));

            convertView.setTag(evaluableHolder);

        }

        NodesDB nodesDB = null;

        synchronized (mLock) {
            nodesDB = getItem(position);
        }

        OfferDB offerDB = null;

        if (nodesDB.getListOffertDB() != null && !nodesDB.getListOffertDB().isEmpty()) {
            offerDB = (OfferDB) nodesDB.getListOffertDB().iterator().next();
        }


        // Only category ids 9 to 12 change the plus and minus icons and text style. For any other
        // id, those views keep whatever was set before.
        switch (nodesDB.getCategory_id()) {

            case 9 : // shopping
                evaluableHolder.plusTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.plus_green, 0, 0, 0);
                evaluableHolder.minusTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.minus_green, 0, 0, 0);
                evaluableHolder.plusTextView.setTextAppearance(mContext, R.style.AppBaseTheme_HomeCustomRow_ColorShopping);
                evaluableHolder.minusTextView.setTextAppearance(mContext, R.style.AppBaseTheme_HomeCustomRow_ColorShopping);
                break;
            case 10 :   // food
                evaluableHolder.plusTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.plus_giallo, 0, 0, 0);
                evaluableHolder.minusTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.minus_giallo, 0, 0, 0);
                evaluableHolder.plusTextView.setTextAppearance(mContext, R.style.AppBaseTheme_HomeCustomRow_ColorFoot);
                evaluableHolder.minusTextView.setTextAppearance(mContext, R.style.AppBaseTheme_HomeCustomRow_ColorFoot);

                break;
            case 11 : // Seeing
                evaluableHolder.plusTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.plus_red, 0, 0, 0);
                evaluableHolder.minusTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.minus_red, 0, 0, 0);
                evaluableHolder.plusTextView.setTextAppearance(mContext, R.style.AppBaseTheme_HomeCustomRow_ColorSeeing);
                evaluableHolder.minusTextView.setTextAppearance(mContext, R.style.AppBaseTheme_HomeCustomRow_ColorSeeing);
                break;
            case 12 : // events
                evaluableHolder.plusTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.plus_blu, 0, 0, 0);
                evaluableHolder.minusTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.minus_blu, 0, 0, 0);
                evaluableHolder.plusTextView.setTextAppearance(mContext, R.style.AppBaseTheme_HomeCustomRow_ColorevEvents);
                evaluableHolder.minusTextView.setTextAppearance(mContext, R.style.AppBaseTheme_HomeCustomRow_ColorevEvents);
                break;
        }


        // Upper-casing uses StatusTracker.LOCALE rather than the device default locale.
        evaluableHolder.evablesDescriptionTextView.setText(nodesDB.getTitle().toUpperCase(StatusTracker.LOCALE));
        evaluableHolder.clickEvaluable.setCategoryId(nodesDB.getCategory_id());

        // A plus count of 3 shows as "(3)".
        evaluableHolder.plusTextView.setText("(" + nodesDB.getPlus() + ")");
        evaluableHolder.minusTextView.setText("(" + nodesDB.getMinus() + ")");

        Picasso.with(mContext)
                .load(Uri.parse(nodesDB.getImage()))
                .placeholder(R.drawable.logo_white_placeholder)
                .fit()
                .centerCrop()
                .tag(mContext)
                .into(evaluableHolder.evaluableImageView);

        // The distance text is only set when the node has an address. Otherwise the text view
        // keeps its previous content.
        if (nodesDB.getAddressDB()!=null) {
            String stringDistance = HelperMethod.getStringDistance(mContext, nodesDB.getAddressDB().getLat(), nodesDB.getAddressDB().getLng());
            evaluableHolder.evaluatesNodeDistanzaTextView.setText(stringDistance);
        }

          // A non-zero user_vote shows the ambassador icon. Zero removes the drawable.
          if(nodesDB.getUser_vote() != 0 ) {
            evaluableHolder.clickEvaluable.setImageResource(R.drawable.ic_ambassador_little);
        } else {
            evaluableHolder.clickEvaluable.setImageDrawable(null);
        }

        // The position stored in the tag is read back by the click listener. A fresh listener is
        // created on every bind, holding the current row view.
        evaluableHolder.clickEvaluable.setTag(position);
        MyOnClickListner myOnClickListner = new MyOnClickListner(convertView);

        evaluableHolder.clickEvaluable.setOnClickListener(myOnClickListner);

        return convertView;
    }

    /**
     * Empties the caller's map as well, then drops the map and the context. Afterwards getCount
     * returns 0 and getItem returns null.
     */
    public void clear() {
        if (listNodeDBs != null) listNodeDBs.clear();

        this.listNodeDBs = null;
        this.mContext = null;
    }

    @Override
    public void notifyDataSetChanged() {

        // Keys are rebuilt before observers are notified, so the rows they request next resolve
        // against the current keys.
        setnewKeySet();
        super.notifyDataSetChanged();
    }

    private void setnewKeySet() {

        // With a null map, the previous keyNodes array is kept.
        if (listNodeDBs != null)
            keyNodes = listNodeDBs.keySet().toArray(new Integer[listNodeDBs.size()]);

    }

    /**
     * Turns a tap on the triangle view into an item click on the whole row, with the row view as
     * the view argument.
     */
    private class MyOnClickListner implements View.OnClickListener {

        View convertView;

        public MyOnClickListner(View convertView) {
            this.convertView = convertView;
        }

        @Override
        public void onClick(View v) {
                    int position = (Integer) v.getTag(); // gets the position from the tag

            // The row view's parent is cast to the AdapterView, so the row must be attached
            // directly to it. The id passed is the position itself.
            listner.onItemClick((AdapterView<?>) convertView.getParent(), convertView, position, ListNodesEvaluablesAdapter.this.getItemId(position));
        }
    }

    /**
     * Kept in each row view's tag, this holder lets recycled rows skip the view lookups.
     */
    static class EvaluableHolder {
        @InjectView(R.id.evaluableImageView)
        PEWImageView evaluableImageView;

        @InjectView(R.id.clickEvaluable)
        CustomTriangleView clickEvaluable;

        @InjectView(R.id.evablesDescriptionTextView)
        TextView evablesDescriptionTextView;

        @InjectView(R.id.minusTextView)
        TextView minusTextView;

        @InjectView(R.id.plusTextView)
        TextView plusTextView;

        @InjectView(R.id.evaluatesNodeDistanzaTextView)
        TextView evaluatesNodeDistanzaTextView;

        public EvaluableHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
