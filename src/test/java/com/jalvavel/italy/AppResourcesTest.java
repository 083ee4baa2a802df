package com.jalvavel.italy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvavel.italy.application.UtilApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {
    @Test
    public void startsTheManifestApplicationAndReadsItsResources() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UtilApplication);
        assertEquals("1000 Italy", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
