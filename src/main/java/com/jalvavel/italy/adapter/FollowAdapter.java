/*
 * Shows a list of users, where each row has a picture, a name with an optional city line, an
 * ambassador badge and a follow toggle. getView builds or reuses a FollowHolder, tags the three
 * clickable views with the user's id, and gives them one shared click listener. Tapping the
 * picture or the name opens ThousandProfiloActivity for that id. Tapping the toggle flips it:
 * turning it on asks the FollowFragment to post a follow at once, and turning it off first asks
 * for confirmation in a dialog. The dialog's answer either sends the delete request or sets the
 * toggle back to checked.
 */
package com.jalvavel.italy.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.jalvavel.italy.R;
import com.jalvavel.italy.ThousandProfiloActivity;
import com.jalvavel.italy.customviews.CustomImageViewIcon;
import com.jalvavel.italy.fragment.FollowFragment;
import com.jalvavel.italy.model.follow.FollowDatum;
import com.jalvavel.italy.utility.FontUtils;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.PicassoImageManager;
import com.jalvavel.italy.utility.RestServiceUrlHelper;
import com.jalvavel.italy.utility.StatusTracker;
import com.squareup.picasso.Picasso;

import info.hoang8f.android.segmented.CheckableImageView;

import java.util.List;

import org.springframework.web.util.UriComponents;

public class FollowAdapter extends ArrayAdapter<FollowDatum>
{

    /**
     * Guards reads of listFollowDatum in getCount, getItem and the binding in getView.
     */
    private final Object mLock = new Object();
    private List<FollowDatum> listFollowDatum;
    private Context mContext;
    protected final String LOG_TAG = "FollowAdapter";

    /**
     * Holder of the row getView is currently filling, replaced on every call.
     */
    private FollowHolder followHolder;

    private FollowFragment follFragment;
    private MyOnClickListner myOnClickListner = new MyOnClickListner();
    /**
     * Most recent stop-following dialog; the dialog listener reacts only to clicks from this
     * dialog.
     */
    private AlertDialog allertDialogStopFollow;

    public FollowAdapter(Context context, int resource, int textViewResourceId, List<FollowDatum> lisFollowDatum,
                         FollowFragment followFragment)
    {
        // ArrayAdapter receives the same list object stored below, and the overridden getCount and
        // getItem read that field.
        super(context, resource, textViewResourceId, lisFollowDatum);
        mContext = context;
        listFollowDatum = lisFollowDatum;
        this.follFragment = followFragment;
    }

    @Override
    public int getCount()
    {
        synchronized (mLock)
        {
            // A null list counts as empty.
            return (listFollowDatum != null) ? listFollowDatum.size() : 0;
        }
    }

    @Override
    public FollowDatum getItem(int position)
    {
        synchronized (mLock)
        {
            // A null list gives null; otherwise an out-of-range position throws from List.get.
            return (listFollowDatum != null) ? listFollowDatum.get(position) : null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // Assumes mContext is an Activity. The row is inflated with no parent, so layout
            // attributes on its root are not resolved against the list.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.follow_row, null);
            followHolder = new FollowHolder();
            followHolder.followUserImageView = (CustomImageViewIcon) convertView.findViewById(R.id.followUserImageView);
            followHolder.followUserImageView.setLittlephoto();

            followHolder.followNameBachecaTextView = (TextView) convertView
                    .findViewById(R.id.followNameBachecaTextView);

            followHolder.followingListNotFollowingRadioButton = (CheckableImageView) convertView
                    .findViewById(R.id.followingListNotFollowingRadioButton);

            followHolder.followNameBachecaTextView.setTypeface(FontUtils.loadFontFromAssets(
                    "fonts/DINPro-Regular.otf", mContext));

            convertView.setTag(followHolder);
        } else
            followHolder = (FollowHolder) convertView.getTag();

        // The whole binding runs under the lock, so the datum is read and shown while no other
        // locked read runs.
        FollowDatum followDatum = null;
        synchronized (mLock)
        {
            followDatum = getItem(position);

            String followNameString;
            String city;

            // If both names are empty the username is shown; otherwise first and last are joined
            // and trimmed, so first "Anna" with no last name gives "Anna".
            if (Strings.isNullOrEmpty(followDatum.getFirst_name())
                    && Strings.isNullOrEmpty(followDatum.getLast_name()))
            {
                followNameString = followDatum.getUsername();
            } else
            {
                followNameString = (Strings.nullToEmpty(followDatum.getFirst_name()) + " "
                        + Strings.nullToEmpty(followDatum.getLast_name())).trim();
            }

            city = followDatum.getCity();

            // The city goes on a second line only when present.
            if (!Strings.isNullOrEmpty(city))
                followHolder.followNameBachecaTextView.setText(followNameString + "\n" + city);
            else
                followHolder.followNameBachecaTextView.setText(followNameString);

            if (HelperMethod.isAmabassadorState(followDatum.getAmbassador_type()))
                followHolder.followUserImageView.setShowAmbassador(true);
            else
                followHolder.followUserImageView.setShowAmbassador(false);

            // The toggle starts from the server's followed flag each time the row is bound, which
            // overrides any state left on a reused view.
            followHolder.followingListNotFollowingRadioButton.setChecked(followDatum.isFollowed());

            // The row whose id equals StatusTracker.USERID gets no toggle.
            followHolder.followingListNotFollowingRadioButton
                    .setVisibility((followDatum.getId() == StatusTracker.USERID) ? View.GONE : View.VISIBLE);

            // Tags carry the user id, not the position. The click listener and the dialog read it
            // back to build URLs and intents.
            followHolder.followingListNotFollowingRadioButton.setTag(Integer.valueOf(followDatum.getId()));
            followHolder.followNameBachecaTextView.setTag(Integer.valueOf(followDatum.getId()));
            followHolder.followUserImageView.setTag(Integer.valueOf(followDatum.getId()));

            followHolder.followingListNotFollowingRadioButton.setOnClickListener(myOnClickListner);
            followHolder.followNameBachecaTextView.setOnClickListener(myOnClickListner);
            followHolder.followUserImageView.setOnClickListener(myOnClickListner);
            // check if image of user
            if (!Strings.isNullOrEmpty(followDatum.getPicture()))
                Picasso.with(mContext).load(Uri.parse(followDatum.getPicture()))
                        .placeholder(R.drawable.profilo_new)
                        .resizeDimen(R.dimen.dim_minigallery, R.dimen.dim_minigallery)
                        .centerCrop().tag(mContext)
                        .into(followHolder.followUserImageView);
                // set Image Not found
            else
            {
                // With no picture URL the default profile drawable is shown.
                PicassoImageManager.loadUriRes(mContext, R.drawable.profilo_new, followHolder.followUserImageView);
            }
        }
        return convertView;
    }

    /**
     * Caches the row's views so a reused row skips the findViewById calls.
     */
    private static class FollowHolder
    {
        private CustomImageViewIcon followUserImageView;
        private TextView followNameBachecaTextView;
        private CheckableImageView followingListNotFollowingRadioButton;
    }

    private class MyOnClickListner implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Picture and name clicks do the same thing; both start the profile activity for the
            // id in the tag.
            int idProfilo = 0;
            switch (v.getId())
            {
                case R.id.followUserImageView:
                    idProfilo = (int) v.getTag();
                    Intent i = new Intent(mContext, ThousandProfiloActivity.class);
                    // The extras are the fragment-type flag 1 and the profile id, both read by
                    // ThousandProfiloActivity.
                    i.putExtra("SHOW_KEY_TYPE_FRAGMENT", 1);
                    i.putExtra("id", idProfilo);
                    mContext.startActivity(i);
                    HelperMethod
                            .enterPendingTrasaction((FragmentActivity) mContext);
                    break;
                case R.id.followNameBachecaTextView:
                    idProfilo = (int) v.getTag();
                    Intent i1 = new Intent(mContext, ThousandProfiloActivity.class);
                    i1.putExtra("SHOW_KEY_TYPE_FRAGMENT", 1);
                    i1.putExtra("id", idProfilo);
                    mContext.startActivity(i1);
                    HelperMethod
                            .enterPendingTrasaction((FragmentActivity) mContext);
                    break;

                case R.id.followingListNotFollowingRadioButton:

                    int idUserToFollow = (int) v.getTag();
                    CheckableImageView checkImageView = (CheckableImageView) v;
                    // The toggle is flipped before it is tested, so checked now means the user has
                    // just turned following on. Unchecked means a confirmation is needed, and the
                    // toggle stays unchecked until the dialog is answered.
                    checkImageView.setChecked(!checkImageView.isChecked());
                    if (checkImageView.isChecked())
                    {
                        // The follow and unfollow paths build their URL with the same helper and
                        // differ only in which fragment method receives it.
                        UriComponents postUrl = RestServiceUrlHelper.postDeleteFollowers(follFragment
                                .getActivity(), idUserToFollow);

                        follFragment
                                .launchPostFollow(postUrl);
                    } else
                    {
                        // Stored so the dialog listener can tell this dialog from others.
                        allertDialogStopFollow = createAlertSureStopFollowing((CheckableImageView) v);
                        allertDialogStopFollow.show();
                    }

                    break;
            }

        }

    }

    /**
     * One listener instance handles both buttons and keeps the toggle that opened the dialog.
     */
    private AlertDialog createAlertSureStopFollowing(CheckableImageView checkableImageView)
    {
        MyDialogClickListner myDialogClickListner = new MyDialogClickListner(checkableImageView);
        AlertDialog.Builder builder = HelperMethod.createAltertDialogBuilder(mContext,
                mContext.getString(R.string.stop_following), "");
        builder.setPositiveButton(android.R.string.yes, myDialogClickListner);
        builder.setNegativeButton(android.R.string.no, myDialogClickListner);
        return builder.create();
    }

    private class MyDialogClickListner implements DialogInterface.OnClickListener
    {
        /**
         * Toggle whose tag gives the user id and whose state is restored if the user cancels.
         */
        CheckableImageView followingListNotFollowingRadioButton;

        public MyDialogClickListner(CheckableImageView checkableImageView)
        {
            followingListNotFollowingRadioButton = checkableImageView;
        }

        public void onClick(DialogInterface dialog, int which)
        {
            // Clicks from any dialog other than the one last shown are ignored.
            if (dialog == allertDialogStopFollow)
            {
                // Yes sends the delete request for the tagged id; No sets the toggle back to
                // checked, undoing the flip done in onClick.
                if (which == DialogInterface.BUTTON_POSITIVE)
                {
                    int idUserToFollow = (int) followingListNotFollowingRadioButton.getTag();
                    UriComponents deleteUrl = RestServiceUrlHelper.postDeleteFollowers(follFragment
                            .getActivity(), idUserToFollow);
                    follFragment.launchDeleteFollow(deleteUrl);
                } else if (which == DialogInterface.BUTTON_NEGATIVE)
                    followingListNotFollowingRadioButton.setChecked(true);
            }
        }
    }


}
