/*
 * Sends feedback with an attached picture and checks that the server keeps the very bytes picked.
 * An 8×8 PNG is written to the cache, returned as the gallery's result, and the feedback is
 * submitted from the navigation bar's right text. The test then finds the upload and feedback
 * requests and downloads the feedback's picUrl to compare with the file.
 */
package com.zenlavex.homemate.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * Feedback with a picture, against the stand-in server: the picture the user picked is uploaded
 * (uploadFeedbackPic), and the feedback names the URL the server keeps it at, which serves it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackPictureTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void thePickedPictureIsKeptAndNamedByTheFeedback() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        // The file's bytes are the reference the downloaded picture must match exactly.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lamp.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        UserFeedBackActivity page = Robolectric.buildActivity(UserFeedBackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserFeedBackActivity.class)).setup().get();
        // the add cell opens the gallery, where the user chooses the picture
        GridView pictures = page.findViewById(R.id.pic_gridView);
        // Position 0 is the add cell. A null view and id 0 are enough for the grid's item click to
        // reach its listener.
        pictures.performItemClick(null, 0, 0);
        Intent gallery = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Delivers the file's URI as the result of the gallery intent just started, as if the user
        // had picked it.
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ((EditText) page.findViewById(R.id.inputcontent_editText)).setText("The hall lamp blinks");
        ((EditText) page.findViewById(R.id.inputPhoneOrEmail_editText)).setText("user@example.com");
        ((NavigationBar) page.findViewById(R.id.navigationBar)).getRightTextView().performClick();

        // The page finishing is taken as the sign that the feedback was sent.
        assertTrue("the feedback was not sent", StandInHome.waitFor(page::isFinishing));
        // picType is expected to be png, matching the picked file.
        JSONObject upload = StandInHome.awaitRequest(r -> r.optString("path").endsWith("/uploadFeedbackPic"));
        assertEquals("png", upload.optString("picType"));
        JSONObject feedback = StandInHome.awaitRequest(r -> r.optString("path").endsWith("feedback/addFeedback"));
        assertNotNull(feedback);
        assertEquals("The hall lamp blinks", feedback.optString("content"));
        // Fetches picUrl over the network; the server must serve the uploaded bytes unchanged.
        try (InputStream kept = new URL(feedback.optString("picUrl")).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), kept.readAllBytes());
        }
    }
}
