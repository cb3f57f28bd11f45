package com.zenlavex.homemate.user.family.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.user.family.detailsnew.NewFamilyDetailsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The family album from the family details page: its pictures are read from the server over
 * HTTP (token first); with none, the empty album shows, and "add" opens the page for adding
 * pictures (none so far).
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyAlbumActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void emptyAlbumOffersToAddPictures() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());

        Intent details = new Intent(RuntimeEnvironment.getApplication(), NewFamilyDetailsActivity.class);
        details.putExtra("family_key", FamilyDao.getInstance().getByFamilyId(StandInHome.FAMILY_ID));
        NewFamilyDetailsActivity page = Robolectric.buildActivity(NewFamilyDetailsActivity.class, details).setup().get();
        StandInHome.idle();
        page.findViewById(R.id.info_family_album_layout).performClick();
        Intent album = shadowOf(page).getNextStartedActivity();
        assertEquals(FamilyAlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(StandInHome.FAMILY_ID, album.getStringExtra("target"));

        FamilyAlbumActivity activity = Robolectric.buildActivity(FamilyAlbumActivity.class, album).setup().get();
        View empty = activity.findViewById(R.id.ll_empty);
        JSONObject read = null;
        for (int i = 0; i < 750 && !(read != null && empty.getVisibility() == View.VISIBLE); i++) {
            for (JSONObject received : StandInHome.server().getReceived()) {
                if (received.optString("path").endsWith("family/album/getPics")) {
                    read = received;
                }
            }
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertNotNull("the album was not read", read);
        assertEquals(StandInHome.FAMILY_ID, read.getString("familyId"));
        assertEquals(View.VISIBLE, empty.getVisibility());

        activity.findViewById(R.id.tv_add).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the add page was not opened", add);
        assertEquals(FamilyAlbumAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(0, add.getIntExtra("count", -1));
    }
}
