// Stand-in for the Facebook SDK (com.facebook.share.widget.ShareDialog): there is no Facebook app to
// share through, so it only keeps the last content it was asked to show.
package com.facebook.share.widget;

import android.support.v4.app.Fragment;

import com.facebook.share.model.ShareContent;

public final class ShareDialog {

    public static ShareContent lastShown;

    public ShareDialog(Fragment fragment) {
    }

    public void show(ShareContent content) {
        lastShown = content;
    }
}
