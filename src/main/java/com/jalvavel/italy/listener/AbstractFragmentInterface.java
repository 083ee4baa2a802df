/*
 * Lets a fragment offer picking a stored image or taking a camera picture.
 */
package com.jalvavel.italy.listener;

public interface AbstractFragmentInterface {
    void launchPickImage();
    void dispatchTakePictureIntent();
}
