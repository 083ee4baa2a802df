/*
 * Builds invitation messages that carry the user's ambassador code and a personal link, and sends
 * them through Facebook, Twitter, SMS or email. onCreate loads the template strings and opens the
 * database service. onCreateView reads the stored profile, fills the code and link into the
 * templates and renders the on-screen text in bold. Each share icon then hands the prepared text
 * to the matching app or dialog. The placeholders are filled in stages: "XXX" and "YYY" mean
 * different things in different templates, and part of the work is deferred until the user clicks.
 */
package com.jalvavel.italy.fragment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalvavel.italy.R;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.ProfiloDB;
import com.jalvavel.italy.service.impl.ProfiloService;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.PicassoImageManager;
import com.jalvavel.italy.utility.StatusTracker;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class TellAFriendFragment extends Fragment {
    private AlertDialog alertDialog;

    @InjectView(R.id.imageFbShare) ImageView imageFbShare;
    @InjectView(R.id.imageTwiterShare) ImageView imageTwiterShare;
    @InjectView(R.id.imageSmsShare) ImageView imageSmsShare;
    @InjectView(R.id.imageMailShare) ImageView imageMailShare;
    @InjectView(R.id.backgroudTellRelative) ImageView backgroudTellRelative;
    @InjectView(R.id.sharedTextView) TextView sharedTextView;

    /**
     * The templates start holding placeholders; after findCodeAndBuildString they hold the
     * substituted text.
     */
    private String shareText ;
    private String shareTextShort ;
    private String descShare ;
    private String shareLink ;
    private String titleShare;
    private String tellshareMail;
    private String tellshareMailSubject;
    private String code;
    private ProfiloService profiloService;
    private DatabaseHelper databaseHelper;
    /**
     * Explicit self reference to this fragment.
     */
    private TellAFriendFragment tellAFriendFragment = this;

    public final static String LOG_TAG = "TellAFriendFragment";

    public TellAFriendFragment() {
    }

    public static TellAFriendFragment newInstance() {
        TellAFriendFragment fragment = new TellAFriendFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleShare = getString(R.string.tell_share_title);
        descShare = getString(R.string.tell_share_desc);
        shareText = getString(R.string.tell_share);
        shareTextShort = getString(R.string.tell_share_short);
        tellshareMail= getString(R.string.tell_mail_desc);
        tellshareMailSubject= getString(R.string.tell_mail_subject);
        // The base link ends with the invitation path; createTellLink later appends the user's
        // code.
        shareLink = "http://www.app-site.example";
        shareLink += getString(R.string.invitation_code_path);

        // Built once and shown by shareByTwitter when no matching app is installed.
        alertDialog = HelperMethod.createAltertOkDialogBuilder(getActivity(), getString(R.string.no_app_share), getString(R.string.info_title));
        setHasOptionsMenu(true);
        inizalizeService();
    }

    /**
     * ORMLite's OpenHelperManager counts references, so this lazy check keeps the helper to one
     * acquisition per fragment, and onDestroy releases it.
     */
    protected DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper =
                    OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        }
        return databaseHelper;
    }

    /**
     * On SQLException it logs, shows an error toast, and leaves profiloService null.
     */
    private void inizalizeService(){
        databaseHelper = getHelper();
        try {
            profiloService = ProfiloService.getInstance(databaseHelper);
        } catch (SQLException e){
            Log.e(LOG_TAG, e.toString());
            HelperMethod.showErrorToast(5, "", getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_tell_afriend, container, false);
        ButterKnife.inject(this, view);
        // Binding must happen before this call, which loads the background into the injected
        // ImageView.
        PicassoImageManager.loadUriFitRes(getActivity(), R.drawable.venezia_bg, backgroudTellRelative);
        findCodeAndBuildString();

        return view;
    }

    /**
     * Order matters: the email body's "YYY" takes the code and its "XXX" takes the full link. The
     * link is substituted only after createTellLink has appended the code. shareTextShort keeps
     * its "YYY" until a Twitter or SMS click. If the query throws SQLException, the templates keep
     * their placeholders.
     */
    private void findCodeAndBuildString(){
        try {
            ProfiloDB profiloDB = profiloService.findProfiloDBById(StatusTracker.USERID);
            code = profiloDB.getAmbassador_invitation_code();
            shareText = shareText.replace("XXX", code);
            descShare = descShare.replace("XXX", code);
            shareTextShort = shareTextShort.replace("XXX", code);
            tellshareMail = tellshareMail.replace("YYY", code);
            setBoldSpannable();
            createTellLink(code);
            tellshareMail = tellshareMail.replace("XXX", shareLink);
        } catch (SQLException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    /**
     * onCreateView can run again for one onCreate, so the check stops the code from being appended
     * twice. For example, with code "AB12" the link gains "/AB12" on the first pass and is
     * unchanged later.
     */
    private void createTellLink(String code){
        if (!shareLink.endsWith(File.separator + code)) {
            shareLink+=File.separator + code;
        }
    }


    /**
     * Bolds two ranges of the text: from the first "5" to the end, and from the start through the
     * end of the first occurrence of R.string.share. For example, if that word is "share" and
     * starts at index 10, the first 15 characters are bold.
     */
    public void setBoldSpannable() {

        String share = getString(R.string.share);
        int indexstar = shareText.indexOf("5");
        int endindexStar = shareText.indexOf(share)+ share.length();
        SpannableString spannablecontent =new SpannableString(shareText);
        spannablecontent.setSpan(new StyleSpan(Typeface.BOLD), indexstar, shareText.length(), 0);
        spannablecontent.setSpan(new StyleSpan(Typeface.BOLD), 0, endindexStar, 0);
        shareText.replace("*", "");
        sharedTextView.setText(spannablecontent);
    }

    @OnClick({R.id.imageFbShare , R.id.imageSmsShare,R.id.imageTwiterShare,R.id.imageMailShare})
    public void onClickShareImage(View view){
        int id = view.getId();

        switch (id) {
            case R.id.imageFbShare:

                ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(shareLink))
                        .setContentTitle(titleShare)
                        .setContentDescription(descShare)
                        .build();
                ShareDialog shareDialog = new ShareDialog(this);
                shareDialog.show(shareLinkContent);
                break;
            case R.id.imageTwiterShare:
                // The replace writes back to the field, so on later clicks "YYY" is already gone
                // and the call has no effect.
                shareTextShort = shareTextShort.replace("YYY", shareLink);
                shareByTwitter();
                break;
            case R.id.imageSmsShare:
                shareTextShort = shareTextShort.replace("YYY", shareLink);
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("sms:"));
                sendIntent.putExtra("sms_body", shareTextShort);
                startActivity(sendIntent);
                break;
            case R.id.imageMailShare:
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                // A mailto URI with no address limits the chooser to email apps and leaves the
                // recipient blank.
                emailIntent.setData(Uri.fromParts("mailto", "", null));
                emailIntent.putExtra(Intent.EXTRA_TEXT, tellshareMail);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, tellshareMailSubject);
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
                break;
        }
    }

    /**
     * Lists every activity that accepts plain-text ACTION_SEND and targets the first one whose
     * class name contains the Twitter app's package string. If no activity matches, it shows the
     * "no app" alert instead.
     */
    public void shareByTwitter(){
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, shareTextShort);

        PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);
        for (final ResolveInfo app : activityList)
        {
            if ((app.activityInfo.name).contains("com.twitter.android"))
            {
                final ActivityInfo activity = app.activityInfo;
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                share.addCategory(Intent.CATEGORY_LAUNCHER);
                // The flags launch the Twitter activity in its own task, started through an
                // explicit component.
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                share.setComponent(name);
                startActivity(share);
                return;
            }
        }
        alertDialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_share, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean flag = true;
        switch (item.getItemId()) {

            // The home/up button behaves like the back key.
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper obtained by getHelper exactly once, then clears the field so a
        // second release cannot happen.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

}
