package com.jalvavel.italy.utility;

import android.os.Build;

public class Utils {

    /**
     * True from API 16, where ActivityOptions animations and View.setBackground exist.
     */
    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
