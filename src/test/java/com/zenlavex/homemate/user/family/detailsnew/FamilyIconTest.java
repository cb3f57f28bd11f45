package com.zenlavex.homemate.user.family.detailsnew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.FamilyDao;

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
 * A family's icon, set on the family details page (the family list opens it with the family): the
 * cropped picture is uploaded (modifyFamilyIcon) and kept by the stand-in as the family's icon,
 * which its URL serves and the family list (cmd 201) gives back; the page keeps it in the family's
 * row.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyIconTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void theCroppedIconIsKeptAsTheFamilysIcon() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        File icon = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(icon)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFamilyDetailsActivity.class)
                .putExtra("family_key", FamilyDao.getInstance().getFamily(StandInHome.FAMILY_ID));
        NewFamilyDetailsActivity page = Robolectric.buildActivity(NewFamilyDetailsActivity.class, intent).setup().get();

        // the picture the user chose, as the page's cropper hands it back
        page.onPhotoCropped(bitmap, icon);
        assertTrue("the icon was not kept", StandInHome.waitFor(() ->
                FamilyDao.getInstance().getFamily(StandInHome.FAMILY_ID).getPic() != null
                        && FamilyDao.getInstance().getFamily(StandInHome.FAMILY_ID).getPic().contains("/pictures/")));
        String kept = FamilyDao.getInstance().getFamily(StandInHome.FAMILY_ID).getPic();
        JSONObject upload = StandInHome.awaitRequest(r -> r.optString("path").endsWith("/modifyFamilyIcon"));
        assertEquals(StandInHome.FAMILY_ID, upload.optString("familyId"));
        try (InputStream served = new URL(kept).openStream()) {
            assertArrayEquals(Files.readAllBytes(icon.toPath()), served.readAllBytes());
        }
    }
}
