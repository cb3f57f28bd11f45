package com.zenlavex.homemate.user.family.detailsnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.FamilyDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The family's icon row on its details page offers the album and the file manager; the album
 * entry opens the picker of images (it went to the camera's branch and opened nothing).
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyIconAlbumTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void theAlbumEntryOpensThePicker() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFamilyDetailsActivity.class)
                .putExtra("family_key", FamilyDao.getInstance().getFamily(StandInHome.FAMILY_ID));
        NewFamilyDetailsActivity page = Robolectric.buildActivity(NewFamilyDetailsActivity.class, intent).setup().get();

        page.findViewById(R.id.info_family_icon_layout).performClick();
        StandInHome.idle();
        // The sheet is the latest dialog shown; laying it out creates the list rows withText
        // searches.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StandInHome.layout(sheet);
        View row = StandInHome.withText(sheet, page.getString(R.string.floor_upload_image_from_2));
        // Climbs to the ListView's direct child so performItemClick gets the row and its position.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        StandInHome.idle();
        // A null intent here means the entry started no activity.
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertNotNull("the album entry opened nothing", picker);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
    }
}
