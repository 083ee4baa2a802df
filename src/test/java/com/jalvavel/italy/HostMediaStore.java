package com.jalvavel.italy;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;

/**
 * The phone's media provider, as far as a camera request needs it. The Android 15 host hands a
 * file: output of an app that targets an older SDK to the provider's scan and passes on the URI it
 * gives back; here the scan gives the file's own location, so the camera writes to the file the
 * app made, as Android 5.1, which the manifest targets, passes the file: output on.
 */
@Implements(MediaStore.class)
public class HostMediaStore extends ShadowMediaStore {

    @Implementation
    protected static Uri scanFile(ContentResolver resolver, File file) {
        return Uri.fromFile(file);
    }
}
