package com.jalvavel.italy.utility;

import android.content.Context;

import com.jalvavel.italy.R;

import java.util.HashMap;
import java.util.Map;

public class Helper {

    /**
     * Icon slug from the API to its slot 1 to 5 (the _0N suffix of the typo_* strings). The slugs
     * are the typo_* string resources, so the map is filled from them when the app starts.
     */
    public static final Map<String, Integer> SLUGICONMAP = new HashMap<String, Integer>();

    private static final int[][] TYPO_SLUGS = {
            {R.string.typo_comprare_01, R.string.typo_comprare_02, R.string.typo_comprare_03, R.string.typo_comprare_04, R.string.typo_comprare_05},
            {R.string.typo_mangiare_01, R.string.typo_mangiare_02, R.string.typo_mangiare_03, R.string.typo_mangiare_04, R.string.typo_mangiare_05},
            {R.string.typo_visitare_01, R.string.typo_visitare_02, R.string.typo_visitare_03, R.string.typo_visitare_04, R.string.typo_visitare_05},
            {R.string.typo_eventi_01, R.string.typo_eventi_02, R.string.typo_eventi_03, R.string.typo_eventi_04, R.string.typo_eventi_05}};

    public static void fillSlugIconMap(Context context) {
        for (int[] category : TYPO_SLUGS) {
            for (int i = 0; i < category.length; i++) {
                SLUGICONMAP.put(context.getString(category[i]), i + 1);
            }
        }
    }
}
