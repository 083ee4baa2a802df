/*
 * Runs under Robolectric and checks that the manifest's application class starts and that the
 * app's string resources resolve. It then inflates every layout file found in the source tree with
 * the app theme, collecting each failure so that one run reports them all.
 */
package com.jalvavel.italy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.jalvavel.italy.application.UtilApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {
    @Test
    public void startsTheManifestApplicationAndReadsItsResources() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UtilApplication);
        assertEquals("1000 Italy", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    @Test
    public void everyLayoutOfTheAppInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = activity.getLayoutInflater();
        List<String> failed = new ArrayList<String>();
        // The folder path is relative, so the test must run from the module root. If the folder is
        // missing, list() returns null and the loop throws before anything is inflated.
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            try {
                // Each file name is turned into its R.layout field by reflection. A file without a
                // matching field throws the checked NoSuchFieldException, which the catch below
                // does not take, so the test fails at once. The FrameLayout parent only supplies
                // layout params, since attach is false.
                inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false);
            } catch (RuntimeException e) {
                failed.add(name + ": " + e);
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
    }
}
