/*
 * Single callback for when a Google Play services dialog is dismissed.
 */
package com.jalvavel.italy.listener;

public interface OnGooglePlayServiceListener {
    void onDialogDismissed();
}
