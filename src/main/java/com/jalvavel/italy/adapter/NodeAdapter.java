/*
 * Binds a list of comment records to reusable list rows, each showing the author's name, optional
 * message, creation date, avatar and first attached photo, with both images loaded asynchronously
 * by Picasso. Row widgets are looked up once and kept in a holder stored as the row's tag, so
 * recycled rows skip inflation. Reads of the backing list go through a private lock. Whether the
 * author id equals StatusTracker.USERID sets both the row's view type and which extra action icons
 * show, and clear() drops the list so the count becomes zero.
 */
package com.jalvavel.italy.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.jalvavel.italy.R;
import com.jalvavel.italy.customviews.CustomImageView;
import com.jalvavel.italy.model.comments.CommentsDatum;
import com.jalvavel.italy.model.comments.From;
import com.jalvavel.italy.model.comments.Photo;
import com.jalvavel.italy.utility.DateUtils;
import com.jalvavel.italy.utility.FontUtils;
import com.jalvavel.italy.utility.StatusTracker;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NodeAdapter extends ArrayAdapter<CommentsDatum> {
    protected final String LOG_TAG = NodeAdapter.class.getSimpleName();

    /**
     * Caches the widgets of one inflated row so that binding a recycled row needs no further
     * findViewById calls.
     */
    static class NodeHolder
    {
        public ImageView nodeProfiloImageView;
        public ImageView extraFunctionCommentImageView;
        public ImageView extraFunctionRetriveImageView;
        public CustomImageView uploadCommentImageView;
        public TextView nomeCognomeTextView;
        public TextView commentiTextView;
        public TextView dataTextView;
    }

    /**
     * Reassigned on every getView call, so it only ever refers to the holder of the row currently
     * being bound.
     */
    private NodeHolder nodeHolder;
    private Context mContext;

    private List<CommentsDatum> listCommentsDatums;
    private int categoryId;
    /**
     * Guards the reads of listCommentsDatums in getCount, getItem and getView.
     */
    private final Object mLock = new Object();

    /**
     * The list is kept in a field of its own, and count and item lookups read that field rather
     * than the superclass's storage.
     */
    public NodeAdapter(Context context, int resource, int textViewResourceId, List<CommentsDatum> objects, int categoryId) {
        super(context, resource, textViewResourceId, objects);

        this.mContext = context;
        this.listCommentsDatums = objects;
        this.categoryId = categoryId;
    }

    /**
     * Returns 0 once clear() has set the list to null.
     */
    public int getCount() {
        synchronized (mLock) {
            return this.listCommentsDatums != null ? this.listCommentsDatums.size():0;
        }
    }

    public CommentsDatum getItem(int position) {
        synchronized (mLock) {
            return this.listCommentsDatums != null ? this.listCommentsDatums.get(position) : null;
        }
    }

    /**
     * The context must be an Activity, because it is cast to one to obtain the layout inflater.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(R.layout.node_customrow, null);

            nodeHolder = new NodeHolder();
            nodeHolder.nodeProfiloImageView = (ImageView) row.findViewById(R.id.nodeProfiloImageView);
            nodeHolder.nomeCognomeTextView = (TextView) row.findViewById(R.id.nomeCognomeTextView);
            nodeHolder.commentiTextView = (TextView) row.findViewById(R.id.commentiTextView);
            nodeHolder.dataTextView = (TextView) row.findViewById(R.id.dataTextView);
            nodeHolder.uploadCommentImageView = (CustomImageView) row.findViewById(R.id.uploadCommentImageView);
            nodeHolder.extraFunctionCommentImageView = (ImageView) row.findViewById(R.id.extraFunctionCommentImageView);
            nodeHolder.extraFunctionRetriveImageView = (ImageView) row.findViewById(R.id.extraFunctionRetriveImageView);

            // The same font asset is loaded separately for each of the three text views.
            nodeHolder.nomeCognomeTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", mContext));
            nodeHolder.commentiTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", mContext));
            nodeHolder.dataTextView.setTypeface(FontUtils.loadFontFromAssets("fonts/DINPro-Regular.otf", mContext));

            row.setTag(nodeHolder);
        }
        else {
            // A recycled row already carries its holder as its tag.
            nodeHolder = (NodeHolder) row.getTag();
        }

        CommentsDatum commentsDatum;

        synchronized(mLock){
            commentsDatum = this.listCommentsDatums.get(position);
        }

        From from = commentsDatum.getFrom();
        String message = commentsDatum.getMessage();
        List<Photo> listPhoto = commentsDatum.getPhotos();
        String urlImageUser = from.getPicture();

        nodeHolder.nomeCognomeTextView.setText(from.getName());
        // A null or empty message hides the text view with GONE, so the row takes no space for it.
        if(!Strings.isNullOrEmpty(message)) {
            nodeHolder.commentiTextView.setText(message);
            nodeHolder.commentiTextView.setVisibility(View.VISIBLE);
        }
        else {
            nodeHolder.commentiTextView.setVisibility(View.GONE);
        }

        // On the user's own comment, the retrieve icon is shown only when the comment id is "-1".
        // On anyone else's comment, both extra icons are hidden.
        if(from.getId().intValue() == StatusTracker.USERID) {
            if(commentsDatum.getId().equals("-1"))
                nodeHolder.extraFunctionRetriveImageView.setVisibility(View.VISIBLE);
            else nodeHolder.extraFunctionRetriveImageView.setVisibility(View.GONE);
        }
        else {
            nodeHolder.extraFunctionRetriveImageView.setVisibility(View.GONE);
            nodeHolder.extraFunctionCommentImageView.setVisibility(View.GONE);
        }


        // Only the first photo is shown. Its URL is also stored as the view's tag, together with
        // the category id, on the custom image view.
        if(listPhoto !=null && !listPhoto.isEmpty()){
            nodeHolder.uploadCommentImageView.setVisibility(View.VISIBLE);
            String urlImage = listPhoto.get(0).getUrl();
            // Tagging the request with the context groups it with this adapter's other loads, so
            // Picasso can pause or cancel them together.
            Picasso.with(mContext)
                    .load(Uri.parse(urlImage))
                    .placeholder(R.drawable.logo_white_placeholder)
                    .fit()
                    .centerCrop()
                    .tag(mContext)
                    .into(nodeHolder.uploadCommentImageView);
            nodeHolder.uploadCommentImageView.setCategoryId(categoryId);
            nodeHolder.uploadCommentImageView.setTag(urlImage);
        }
        else nodeHolder.uploadCommentImageView.setVisibility(View.GONE);


        // With no avatar URL, no load is started.
        if(!Strings.isNullOrEmpty(urlImageUser)) {

            Picasso.with(mContext)
                    .load(Uri.parse(urlImageUser))
                    .resizeDimen(R.dimen.dim_minigallery, R.dimen.dim_minigallery)
                    .placeholder(R.drawable.logo_white_placeholder)
                    .centerInside()
                    .tag(mContext)
                    .into(nodeHolder.nodeProfiloImageView);
        }

        // The comment's creation date is formatted by DateUtils.
        nodeHolder.dataTextView.setText(DateUtils.dateToString(commentsDatum.getCreated())); //mette la data di creazione del commento se esiste

        return row;
    }

    /**
     * Matches the two values, 0 and 1, that getItemViewType returns.
     */
    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        // For example, a comment whose author id equals USERID gets type 0, and any other comment
        // gets type 1. This is the same test that getView uses for the icons.
        CommentsDatum commentsDatum = this.listCommentsDatums.get(position);
        if(commentsDatum.getFrom().getId().intValue() == StatusTracker.USERID)
            return 0;
        else return 1;
    }

    /**
     * Resets categoryId to 0, then empties and drops the held list before the superclass clears
     * its own items.
     */
    @Override
    public void clear() {
        categoryId = 0;
        if(this.listCommentsDatums!=null)
            this.listCommentsDatums.clear();
        this.listCommentsDatums = null;
        super.clear();
    }
}
