/*
 * Drives the family album through Robolectric against StandInHome's server: after login it opens
 * the details page, follows the album row, waits for the getPics read and the empty view, then
 * hands two pictures back as the add page's result. The album is then destroyed, its cached "imgs"
 * folder deleted, and reopened from the same intent; once both images load, a crop offset is
 * returned and editPics awaited, and the second picture is deleted by long press and the confirm
 * dialog. A last reopening must show one picture whose left is 7. openAlbum and albumBean both
 * read the rv_data adapter that every step checks.
 */
package com.zenlavex.homemate.user.family.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.model.family.bean.FamilyAlbumBean;
import com.zenlavex.homemate.user.family.detailsnew.NewFamilyDetailsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.stream.Stream;

/**
 * The family album from the family details page: its pictures are read from the server over
 * HTTP (token first); with none, the empty album shows, and "add" opens the page for adding
 * pictures (none so far). Two pictures the add page gives are uploaded (storage token, COS) and
 * added, and the album opened again without a copy of them (as on another phone) loads and shows
 * them; one moved in the crop screen and the other deleted, the album shows the one left with its
 * new crop.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyAlbumActivityTest {

    /**
     * Runs after every test, even a failing one, so what start() began is always stopped.
     */
    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void emptyAlbumOffersToAddPictures() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());

        Intent details = new Intent(RuntimeEnvironment.getApplication(), NewFamilyDetailsActivity.class);
        // The details page reads its family from the "family_key" extra; the Family comes from
        // FamilyDao, which the login has filled.
        details.putExtra("family_key", FamilyDao.getInstance().getByFamilyId(StandInHome.FAMILY_ID));
        NewFamilyDetailsActivity detailsPage = Robolectric.buildActivity(NewFamilyDetailsActivity.class, details).setup().get();
        StandInHome.idle();
        detailsPage.findViewById(R.id.info_family_album_layout).performClick();
        Intent album = shadowOf(detailsPage).getNextStartedActivity();
        assertEquals(FamilyAlbumActivity.class.getName(), album.getComponent().getClassName());
        // The album's family id travels in the "target" extra, which is why the same intent can be
        // reused for each reopening below.
        assertEquals(StandInHome.FAMILY_ID, album.getStringExtra("target"));

        ActivityController<FamilyAlbumActivity> page = Robolectric.buildActivity(FamilyAlbumActivity.class, album).setup();
        FamilyAlbumActivity activity = page.get();
        View empty = activity.findViewById(R.id.ll_empty);
        JSONObject read = null;
        // The loop ends after WAIT_MS / 20 rounds of 20 ms, or sooner once a getPics request was
        // seen and the empty view is visible; each round rescans every received request and keeps
        // the last getPics match.
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && !(read != null && empty.getVisibility() == View.VISIBLE); i++) {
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
        // The add page gets how many pictures the album already holds; it is 0 while the album is
        // empty.
        assertEquals(0, add.getIntExtra("count", -1));

        // Each map carries what the album reads from the "fileList" result: path, name, and width
        // and height as strings.
        ArrayList<HashMap<String, Object>> picked = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            File file = new File(activity.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // 1280 by 960 PNGs, matching the "1280" and "960" strings put in each map.
                Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("path", file.getPath());
            map.put("name", name);
            map.put("width", "1280");
            map.put("height", "960");
            picked.add(map);
        }
        // receiveResult delivers the result straight to the album page, so the add page itself
        // never runs.
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("fileList", picked));
        // Done once the adapter holds two rows and row 1's modifySnapPath is still null.
        assertTrue("the pictures were not added", StandInHome.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rv_data))
                .getAdapter().getItemCount() == 2 && albumBean(activity, 1).getModifySnapPath() == null));

        // as on another phone: the album left, and no copy of its pictures here; opened again, it
        // loads them from the picture host the host lookup named
        page.destroy();
        // Files.walk lists a folder before its contents; reverse order deletes every file before
        // its folder, so the "imgs" folder itself can be removed too.
        try (Stream<Path> files = Files.walk(new File(activity.getCacheDir(), "imgs").toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
        }
        // Reopened from the same intent; openAlbum waits until the two pictures are listed again.
        FamilyAlbumActivity reopened = openAlbum(album, 2);
        RecyclerView rows = reopened.findViewById(R.id.rv_data);
        assertTrue("the pictures were not loaded", StandInHome.waitFor(() -> {
            // Measuring and laying out on each poll makes the RecyclerView bind rows, so
            // getChildAt(0) and getChildAt(1) return views; the check passes only when both image
            // views have a drawable.
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 1000);
            return ((ImageView) rows.getChildAt(0).findViewById(R.id.iv_image)).getDrawable() != null
                    && ((ImageView) rows.getChildAt(1).findViewById(R.id.iv_image)).getDrawable() != null;
        }));
        rows.getChildAt(0).performClick();
        Intent crop = shadowOf(reopened).getNextStartedActivity();
        assertNotNull("the crop screen was not opened", crop);
        // The crop result carries only an x offset of 7; the final reopening checks getLeft is 7.
        shadowOf(reopened).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("com.zenlavex.homemate.OffsetX", 7));
        assertNotNull(StandInHome.awaitRequest(r -> r.optString("path").endsWith("album/editPics")));
        // Deleting takes three steps: long press the row, tap tv_delete, then the dialog's button
        // labelled R.string.delete.
        rows.getChildAt(1).performLongClick();
        reopened.findViewById(R.id.tv_delete).performClick();
        StandInHome.idle();
        StandInHome.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), reopened.getString(R.string.delete)).performClick();
        assertTrue("the picture was not deleted", StandInHome.waitFor(() -> rows.getAdapter().getItemCount() == 1));

        // This opening reads the album from the server again, so a left of 7 shows the editPics
        // change was kept there.
        FamilyAlbumActivity left = openAlbum(album, 1);
        assertEquals(7, albumBean(left, 0).getLeft());
    }

    /** The album as the details page opens it, once it shows count pictures. */
    private static FamilyAlbumActivity openAlbum(Intent album, int count) throws InterruptedException {
        // setup takes the activity through create, start and resume before the wait begins.
        ActivityController<FamilyAlbumActivity> page = Robolectric.buildActivity(FamilyAlbumActivity.class, album).setup();
        FamilyAlbumActivity activity = page.get();
        RecyclerView rows = activity.findViewById(R.id.rv_data);
        assertTrue("the album does not show " + count, StandInHome.waitFor(() -> rows.getAdapter().getItemCount() == count));
        // Laid out at 1000 by 1000 so callers can reach rows through getChildAt.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        return activity;
    }

    private static FamilyAlbumBean albumBean(FamilyAlbumActivity activity, int position) {
        // The raw BaseQuickAdapter cast gives getData, the list of FamilyAlbumBean the rows are
        // bound from; position must be below its size.
        return (FamilyAlbumBean) ((BaseQuickAdapter) ((RecyclerView) activity.findViewById(R.id.rv_data)).getAdapter())
                .getData().get(position);
    }
}
