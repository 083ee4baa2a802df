// Stand-in for the Facebook SDK (com.facebook.AccessToken): holds the current token and tells the
// trackers when it changes. No sign-in makes one.
package com.facebook;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken oldAccessToken = currentAccessToken;
        currentAccessToken = accessToken;
        if (oldAccessToken != accessToken) {
            AccessTokenTracker.changed(oldAccessToken, accessToken);
        }
    }
}
