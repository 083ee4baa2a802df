// Stand-in for the Facebook SDK (com.facebook.FacebookSdk): nothing to initialise.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static synchronized void sdkInitialize(Context context) {
    }
}
