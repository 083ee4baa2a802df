/*
 * Shows city and province suggestions as list rows and lets the user centre the map on one, start
 * an offline download of its province, or delete a downloaded province. The adapter also filters
 * the rows by name prefix. getView binds rows from listSuggestionDatums and tags each clickable
 * view with its row position. MyOnclickListner reads that tag back to find the datum and calls the
 * OnSearchSelectedListener. The first filter pass snapshots the shown list into
 * copySuggestionDatums, which becomes the unfiltered source from then on. publishResults replaces
 * the shown list with the matches, and mLock is held around list reads in getView, getCount, add
 * and the filter.
 */
package com.jalvavel.italy.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.jalvavel.italy.R;
import com.jalvavel.italy.application.UtilApplication;
import com.jalvavel.italy.listener.OnSearchSelectedListener;
import com.jalvavel.italy.model.suggestion.SuggestionDatum;
import com.jalvavel.italy.orm.AddressDB;
import com.jalvavel.italy.service.impl.NodesService;
import com.jalvavel.italy.utility.FontUtils;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.StatusTracker;

import java.util.ArrayList;
import java.util.List;

public class SearchCityAdapter extends ArrayAdapter<SuggestionDatum> implements Filterable {

    /**
     * Holder of the row most recently bound; it is only meaningful within a single getView call.
     */
    private SuggestionViewHolder suggestionViewHolder = null;
    /**
     * List currently shown: getCount, getView and the click listeners index into it by position,
     * and publishResults replaces it with each filter result.
     */
    private List<SuggestionDatum> listSuggestionDatums;
    private Context mContext;
    /**
     * When true, rows show the download icon plus region text, and a tap centres on the city's own
     * coordinates. When false, rows show the delete icon, and a tap centres on the province
     * coordinates and marks offline browsing.
     */
    private boolean isSearch;
    private OnSearchSelectedListener mCallback;
    /**
     * Unfiltered backup, null until the first filter pass; once set, every filter pass reads from
     * it and add appends to it instead of the shown list.
     */
    private List<SuggestionDatum> copySuggestionDatums;
    /**
     * Dialog last opened by a download icon; AlertOnClickListner ignores clicks that come from any
     * other dialog.
     */
    private AlertDialog offlineDialog;
    /**
     * One listener shared by all rows; it tells the icons apart by view id and finds the row
     * through the position tag.
     */
    private MyOnclickListner myOnclickListner = new MyOnclickListner();
    private final Object mLock = new Object();
    protected final String LOG_TAG = "SearchNodesAdapter";

    /**
     * The same list object is handed to ArrayAdapter and kept here, so both work on it until a
     * filter result replaces listSuggestionDatums.
     */
    public SearchCityAdapter(Context context, int resource, int textViewResourceId,
                             List<SuggestionDatum> listSuggestionDatums, boolean isSearch, OnSearchSelectedListener mCallback) {
        super(context, resource, textViewResourceId, listSuggestionDatums);
        mContext = context;
        this.isSearch = isSearch;
        this.mCallback = mCallback;
        this.listSuggestionDatums = listSuggestionDatums;
    }

    /**
     * Builds the download confirmation: every "XXX" in the offline text becomes the province name,
     * the positive button starts the download through an AlertOnClickListner bound to this datum,
     * and the negative button only closes. The datum must have a province.
     */
    private AlertDialog createOfflineDialog(SuggestionDatum data) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        // set title
        alertDialogBuilder.setTitle(mContext.getText(R.string.thousand_italy_notify_title));
        // set dialog message
        String strDownloadMsg = mContext.getString(R.string.node_detail_offline_desc);
        strDownloadMsg = strDownloadMsg.replaceAll("XXX", data.getProvince().getName());

        alertDialogBuilder.setMessage(strDownloadMsg);
        alertDialogBuilder.setPositiveButton(R.string.download, new AlertOnClickListner(data));
        alertDialogBuilder.setNegativeButton(R.string.cancel, null);

        // create alert dialog
        return alertDialogBuilder.create();
    }

    /**
     * A row is inflated and wired only when no recycled view is given; otherwise its holder comes
     * back from the view tag. Listeners are attached once at inflation, which works because they
     * read the position from tags that are refreshed on every bind.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.italy_search_customrow, null);
            suggestionViewHolder = new SuggestionViewHolder();

            suggestionViewHolder.downloadDati = (ImageView) convertView.findViewById(R.id.downloadDati);
            suggestionViewHolder.deleteDati = (ImageView) convertView.findViewById(R.id.deleteDati);
            suggestionViewHolder.regioneTextView = (TextView) convertView.findViewById(R.id.downSearchTextView);
            suggestionViewHolder.cityTextView = (TextView) convertView.findViewById(R.id.upperSearchTextView);
            suggestionViewHolder.selectCityTableLayout = (RelativeLayout) convertView.findViewById(R.id.selectCityTableLayout);
            suggestionViewHolder.regioneTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", mContext));
            suggestionViewHolder.cityTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", mContext));

            // Set Listener
            suggestionViewHolder.downloadDati.setOnClickListener(myOnclickListner);
            suggestionViewHolder.selectCityTableLayout.setOnClickListener(myOnclickListner);
            suggestionViewHolder.deleteDati.setOnClickListener(myOnclickListner);
            convertView.setTag(suggestionViewHolder);
        } else {
            suggestionViewHolder = (SuggestionViewHolder) convertView.getTag();
        }
        synchronized (mLock) {
            SuggestionDatum datum = listSuggestionDatums.get(position);

            String city = datum.getName();
            // The datum id must be numeric text, since Long.parseLong throws otherwise.
            Long idProvince = Long.valueOf(Long.parseLong(datum.getId()));

            // Delete mode shows only the delete icon; search mode shows only the download icon and
            // fills the region line.
            if (!isSearch) {
                suggestionViewHolder.deleteDati.setVisibility(View.VISIBLE);
                suggestionViewHolder.downloadDati.setVisibility(View.GONE);
            } else {
                suggestionViewHolder.deleteDati.setVisibility(View.GONE);
                suggestionViewHolder.downloadDati.setVisibility(View.VISIBLE);
                // Region text is "County - Province" when both exist and the province alone
                // otherwise: county "Lazio" with province "Roma" gives "Lazio - Roma", the second
                // setText overwriting the first.
                String provinceName = "";
                if (datum.getProvince() != null) {
                    provinceName = datum.getProvince().getName();
                    suggestionViewHolder.regioneTextView.setText(provinceName);
                }
                if (datum.getProvince() != null && datum.getProvince().getCounty() != null) {
                    String regioneName = datum.getProvince().getCounty().getName();
                    suggestionViewHolder.regioneTextView.setText(regioneName + " - " + provinceName);
                }

                // A province counts as downloaded when any entry in StatusTracker.CITYDOWNLOADED
                // matches its slug; a datum without a province never does. A downloaded province
                // gets the done icon and a disabled button, so the row cannot start a second
                // download.
                Predicate<AddressDB> predicate = datum.getProvince() == null ? null : new NodesService.IsProvincePresent(datum.getProvince().getSlug());
                boolean isInSQLite = predicate != null && Iterables.any(StatusTracker.CITYDOWNLOADED, predicate);
                if (isInSQLite) {
                    suggestionViewHolder.downloadDati.setImageResource(R.drawable.icona_downloaded);
                    suggestionViewHolder.downloadDati.setEnabled(false);
                } else {
                    suggestionViewHolder.downloadDati.setImageResource(R.drawable.icona_download);
                    suggestionViewHolder.downloadDati.setEnabled(true);
                }

            }
            // Position tags are reset on every bind because a recycled view may now show a
            // different row, and the click listener relies on them.
            suggestionViewHolder.downloadDati.setTag(Integer.valueOf(position));
            suggestionViewHolder.selectCityTableLayout.setTag(Integer.valueOf(position));
            suggestionViewHolder.cityTextView.setText(city);
            // Autoboxing stores an Integer here too, so the (Integer) cast in the listener works
            // the same for all three views.
            suggestionViewHolder.deleteDati.setTag(position);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Reports the size of the shown list, which may be filtered.
        synchronized (mLock) {
            return listSuggestionDatums.size();
        }
    }

    @Override
    public void add(SuggestionDatum item) {
        // Before any filtering, the item goes into the shown list. After filtering, it goes into
        // the unfiltered copy, so it appears only once a later filter pass includes it.
        if (copySuggestionDatums != null) {
            synchronized (mLock) {
                copySuggestionDatums.add(item);
                notifyDataSetChanged();
            }
        } else {
            listSuggestionDatums.add(item);
            notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {
        // Filter runs performFiltering on a worker thread and publishResults on the UI thread,
        // hence the locking around the shared lists.
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                final ArrayList<SuggestionDatum> suggestionDatumsList = new ArrayList<SuggestionDatum>();
                // Lowercasing with StatusTracker.LOCALE on both sides makes the prefix match
                // case-insensitive in that locale.
                CharSequence prefix = constraint.toString().toLowerCase(StatusTracker.LOCALE);
                // Only the first pass saves the shown list as the unfiltered source; later passes
                // never refresh it from the shown list.
                if (copySuggestionDatums == null) {
                    synchronized (mLock) {
                        copyListSuggestion();
                    }
                }
                // Keeps names starting with the prefix: "ro" keeps "Roma" and "Rovigo" but drops
                // "Pescara". Every name must be non-null.
                if (prefix != null && prefix.length() != 0) {
                    // filter against the unfiltered copy, not the currently shown list
                    List<SuggestionDatum> snapshot;
                    synchronized (mLock) {
                        snapshot = new ArrayList<SuggestionDatum>(copySuggestionDatums);
                    }
                    for (SuggestionDatum suggestionDatum : snapshot) {
                        String name = suggestionDatum.getName();

                        if (name.toLowerCase(StatusTracker.LOCALE).startsWith(prefix.toString())) {
                            suggestionDatumsList.add(suggestionDatum);
                        }
                    }
                    results.count = suggestionDatumsList.size();
                    results.values = suggestionDatumsList;
                } else {
                    // An empty constraint restores the whole unfiltered list as a fresh copy.
                    synchronized (mLock) {
                        ArrayList<SuggestionDatum> listCopy = new ArrayList<SuggestionDatum>(copySuggestionDatums);
                        results.values = listCopy;
                        results.count = listCopy.size();

                    }
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the shown list is replaced; the unfiltered copy is untouched, so a later
                // delete from a row removes the item from the shown list alone.
                listSuggestionDatums = new ArrayList<>((List<SuggestionDatum>) results.values);

                // An empty result invalidates the list; otherwise the rows are redrawn with the
                // new contents.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;

    }

    /**
     * Callers hold mLock, as performFiltering does.
     */
    private void copyListSuggestion() {
        copySuggestionDatums = new ArrayList<>(listSuggestionDatums);
    }

    static class SuggestionViewHolder {
        ImageView downloadDati;
        ImageView deleteDati;
        TextView regioneTextView;
        TextView cityTextView;
        RelativeLayout selectCityTableLayout;
    }

    private class MyOnclickListner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // The search-mode tap clears HAVE_YOU_SURF_OFFLINE and moves to the datum's
                // lat/lng. The other mode sets the flag and moves to the province's lat/lng, so
                // that datum needs a province.
                case R.id.selectCityTableLayout:
                    int position = (Integer) v.getTag();
                    SuggestionDatum datum = listSuggestionDatums.get(position);
                    if (isSearch) {
                        StatusTracker.HAVE_YOU_SURF_OFFLINE = false;
                        mCallback.onSuggestionSelected(datum.getLat(), datum.getLng());
                    } else {
                        StatusTracker.HAVE_YOU_SURF_OFFLINE = true;
                        mCallback.onSuggestionSelected(datum.getProvince().getLat(), datum.getProvince().getLng());
                    }
                    break;
                case R.id.downloadDati:
                    int pos = (Integer) v.getTag();
                    SuggestionDatum data = listSuggestionDatums.get(pos);
                    // The dialog is stored before show so AlertOnClickListner can recognise clicks
                    // from it.
                    offlineDialog = createOfflineDialog(data);
                    offlineDialog.show();
                    break;
                case R.id.deleteDati:
                    // The row position is captured when the icon is tapped. On OK, the province
                    // data is deleted by slug through the callback, and then that index is removed
                    // from the shown list.
                    final int position1 = (Integer) v.getTag();
                    AlertDialog.Builder builder = HelperMethod.createAltertDialogBuilder(mContext, mContext.getString(R.string.sure_delete_province), "");
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The emptiness check covers an emptied list; the captured position
                            // itself is used as is.
                            if (!listSuggestionDatums.isEmpty()) {
                                SuggestionDatum datum = listSuggestionDatums.get(position1);
                                String province = datum.getProvince().getSlug();
                                mCallback.deleteProvinceDB(province);
                                listSuggestionDatums.remove(position1);
                                notifyDataSetChanged();
                            }
                        }
                    });

                    builder.setNegativeButton(android.R.string.no, null);
                    builder.create().show();
                    break;
            }
        }
    }

    /**
     * Handles the download dialog's buttons for one datum; only the positive button has an effect.
     */
    private class AlertOnClickListner implements DialogInterface.OnClickListener {
        private SuggestionDatum suggestionDatum;

        public AlertOnClickListner(SuggestionDatum suggestionDatum) {
            this.suggestionDatum = suggestionDatum;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Acts only for the dialog currently held in offlineDialog, so a click from an older
            // dialog does nothing.
            if (dialog == offlineDialog) {
                switch (which) {
                    case AlertDialog.BUTTON_POSITIVE:
                        String slug = suggestionDatum.getProvince().getSlug();
                        // Province coordinates go into StatusTracker.CITYDOWNLOADINGLATLNG before
                        // downloadProvince is called. An analytics event follows, which needs
                        // mContext to be a FragmentActivity whose Application is a
                        // UtilApplication.
                        StatusTracker.CITYDOWNLOADINGLATLNG = new LatLng(suggestionDatum.getProvince().getLat(), suggestionDatum.getProvince().getLng());
                        mCallback.downloadProvince(slug);
                        ((UtilApplication) ((FragmentActivity) mContext).getApplication()).sendAnalyticEvent("search", "download-offline", slug);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
