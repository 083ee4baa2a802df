/*
 * Loads typefaces from the app's assets and keeps each one in a process-wide cache keyed by asset
 * path, so a path is read from assets at most once per process. Callers may pass the path
 * constants or any other asset path.
 */
package com.jalvavel.italy.utility;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontUtils {

    public static final String FONT_DIN_MEDIUM = "fonts/DIN-Medium.ttf";
    public static final String FONT_DIN_REGULAR = "fonts/DIN-Regular.ttf";
    public static final String FONT_DIN_PRO_REGULAR = "fonts/DINPro-Regular.otf";
    public static final String FONT_DIN_PRO_BOLD = "fonts/DINPro-Bold.otf";

    /**
     * Reads and writes happen inside a block synchronized on this table, and entries are never
     * removed.
     */
    private static final Hashtable<String, Typeface> mCache = new Hashtable<String, Typeface>();

    public static Typeface loadFontFromAssets(String fontname, Context context) {

        synchronized (mCache) {
            if (!mCache.containsKey(fontname)) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontname);
                mCache.put(fontname, typeface);
            }
            return mCache.get(fontname);
        }
    }
}
