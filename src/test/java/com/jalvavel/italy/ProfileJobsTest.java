package com.jalvavel.italy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Issue 15: profile and community jobs, each from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest {

    private ThousandHomeActivity home;

    @Before
    public void start() throws Exception {
        AppHost.signIn("giulia", "giulia123");
        AppHost.locate(41.9028, 12.4964);
        home = Robolectric.buildActivity(ThousandHomeActivity.class).setup().get();
        AppHost.settle(10000);
    }

    @Test
    public void profileShowsDiaryAndWallFilteredAndOpensPlace() throws Exception {
        http("POST", "/nodes/4/reservations?people=2&when=2027-03-01T10:00");
        ThousandProfiloActivity profilo = openMenu(R.id.menuProfiloTextView, ThousandProfiloActivity.class);
        assertEquals("Giulia Rossi", text(profilo, R.id.profiloNomeCognTextView));
        ListView list = (ListView) profilo.findViewById(R.id.profilo_frame_list_view);
        assertEquals("[reserved, likes, post_comment, checkin]", verbs(list));
        click(profilo, R.id.wallDiaryRadioButton);
        assertEquals("[reserved, likes, post_comment, checkin]", verbs(list));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.profiloWallNameBachecaTextView).getVisibility());
        click(profilo, R.id.travelDiaryRadioButton);
        String[][] filters = {{"likeProfiloTextView", "likes"}, {"checkProfiloTextView", "checkin"},
                {"reservableProfiloTextView", "reserved"}, {"suggestionProfiloTextView", ""}};
        for (String[] filter : filters) {
            click(profilo, profilo.getResources().getIdentifier(filter[0], "id", profilo.getPackageName()));
            assertEquals(filter[0], filter[1].isEmpty() ? "[]" : "[" + filter[1] + "]", verbs(list));
        }
        click(profilo, R.id.checkProfiloTextView);
        assertTrue(((TextView) row(list, 0).findViewById(R.id.textHeadProfiloBachecaTextView)).getText().toString()
                .contains("COLOSSEO"));
        list.performItemClick(row(list, 0), 1, 0);
        Intent place = shadowOf(profilo).getNextStartedActivity();
        assertEquals(ThousandDetailActivity.class.getName(), place.getComponent().getClassName());
        assertEquals(1, place.getIntExtra("PROFILO_NODE_SELECTED_ID_KEY", 0));
        ThousandDetailActivity detail = Robolectric.buildActivity(ThousandDetailActivity.class, place).setup().get();
        AppHost.settle(10000);
        assertTrue(screen(detail).contains("COLOSSEO"));
    }

    private static void click(android.app.Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        AppHost.settle(10000);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int index) {
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    private static String verbs(ListView list) {
        java.util.List<String> verbs = new java.util.ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            verbs.add(((com.jalvavel.italy.model.profilo.timeline.TimelineDatum) list.getAdapter().getItem(i)).getVerb());
        }
        return verbs.toString();
    }

    /** Calls the backend stand-in as the signed-in user and returns its reply. */
    private static String http(String method, String path) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(AppHost.backend() + path
                + (path.contains("?") ? "&" : "?") + "token=" + com.jalvavel.italy.utility.StatusTracker.TOKEN).openConnection();
        connection.setRequestMethod(method);
        try (java.io.InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void ownPictureAndCoverArePostedAndShown() throws Exception {
        AppHost.installGallery();
        ThousandProfiloActivity profilo = openMenu(R.id.menuProfiloTextView, ThousandProfiloActivity.class);
        String[][] images = {{"profiloImageView", "picture", "0000ff"}, {"profiloImageCoverView", "cover", "00ff00"}};
        for (String[] image : images) {
            ImageView view = (ImageView) profilo.findViewById(
                    profilo.getResources().getIdentifier(image[0], "id", profilo.getPackageName()));
            view.performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            File picked = new File(profilo.getCacheDir(), image[1] + ".png");
            BufferedImage bufferedImage = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics graphics = bufferedImage.getGraphics();
            graphics.setColor(new java.awt.Color(Integer.parseInt(image[2], 16)));
            graphics.fillRect(0, 0, 120, 120);
            ImageIO.write(bufferedImage, "png", picked);
            AppHost.pickImage(profilo, picked);
            AppHost.settle(10000);
            assertEquals(profilo.getString(R.string.upload_complete), ShadowToast.getTextOfLatestToast());
            String url = new org.json.JSONObject(http("GET", "/users/1")).getJSONObject("data").getString(image[1]);
            assertTrue(url, url.contains("/files/"));
            AppHost.passTime(2000);
            Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
            assertEquals(0xff000000 | Integer.parseInt(image[2], 16), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
    }

    private <T extends android.app.Activity> T openMenu(int id, Class<T> cls) throws Exception {
        home.findViewById(id).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        AppHost.settle(10000);
        return activity;
    }

    /** The texts of the screen's visible views, one a line. */
    private static String screen(android.app.Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
