package com.zenlavex.homemate.user.family.add;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.user.family.detailsnew.NewFamilyDetailsActivity;
import com.zenlavex.homemate.user.family.member.FamilyManagerActivity;
import com.zenlavex.homemate.util.ClickUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A new family, from the family management page's "create": an empty name is refused (the name
 * dialog stays, the add button stays off); "Beach house" is sent (cmd 173) with an icon picked on
 * the page, and the page uploads the icon for the family the server made (modifyFamilyIcon),
 * switches to it and opens the main page. A new login from the login page opens the main page;
 * the family is the user's, listed on the family management page, its pic the icon picked, which
 * its details page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyAddActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /** Enters name in the page's name dialog and taps its confirm button; the dialog. */
    private static AlertDialog enterName(FamilyAddActivity page, String name) {
        page.findViewById(R.id.cl_name_create).performClick();
        StandInHome.idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("createFamilyName")).getDialog();
        EditText field = (EditText) find(dialog.getWindow().getDecorView());
        field.setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInHome.idle();
        return dialog;
    }

    private static View find(View view) {
        if (view instanceof EditText) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the page's icon row, takes the picker's file entry, and hands back a picture from the
     * picker and then from the crop screen; the cropped file the page keeps for the upload.
     */
    private static File pickIcon(FamilyAddActivity page) throws Exception {
        File picture = new File(page.getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        page.findViewById(R.id.family_icon_layout).performClick();
        StandInHome.idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StandInHome.layout(sheet);
        View row = StandInHome.withText(sheet, page.getString(R.string.floor_upload_image_from_3));
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        StandInHome.idle();
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(page).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return new File(page.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picTemp.png");
    }

    /** The family management page as the Flutter side opens it, with its families listed. */
    private static FamilyManagerActivity manager(int families) throws Exception {
        FlutterSide.openNativePage(FamilyManagerActivity.class.getName(), null);
        FamilyManagerActivity manager = Robolectric.buildActivity(FamilyManagerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView list = manager.findViewById(R.id.rvFamily);
        assertTrue("the families are not listed", StandInHome.waitFor(() -> list.getAdapter().getItemCount() == families));
        StandInHome.layout(list);
        return manager;
    }

    @Test
    public void aNewFamilyIsTheUsersAndSwitchedTo() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        FamilyManagerActivity manager = manager(1);
        while (shadowOf(manager).getNextStartedActivity() != null) {
            // (what the login started before)
        }
        manager.findViewById(R.id.createFamilyButton).performClick();
        Intent add = shadowOf(manager).getNextStartedActivity();
        assertEquals(FamilyAddActivity.class.getName(), add.getComponent().getClassName());
        FamilyAddActivity page = Robolectric.buildActivity(FamilyAddActivity.class, add).setup().get();

        // the mistake: an empty name
        assertTrue("an empty name was taken", enterName(page, "").isShowing());
        assertFalse(page.findViewById(R.id.familyAddBtn).isEnabled());

        enterName(page, "Beach house");
        assertEquals("Beach house", ((TextView) page.findViewById(R.id.tv_family_name)).getText().toString());
        File icon = pickIcon(page);
        ClickUtil.resetClickTime();
        page.findViewById(R.id.familyAddBtn).performClick();
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 173);
        assertNotNull("no new family sent", sent);
        assertEquals("Beach house", sent.getString("familyName"));
        Intent main = null;
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && main == null; i++) {
            StandInHome.idle();
            Intent next = shadowOf(page).getNextStartedActivity();
            main = next != null && MainActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            Thread.sleep(20);
        }
        assertNotNull("the main page was not opened", main);
        Robolectric.buildActivity(MainActivity.class, main).setup();
        String familyId = FamilyHelper.getCurrentFamilyId();
        assertFalse("not switched to the new family", StandInHome.FAMILY_ID.equals(familyId));
        assertEquals("Beach house", FamilyDao.getInstance().getByFamilyId(familyId).getFamilyName());
        JSONObject upload = StandInHome.awaitRequest(r -> r.optString("path").endsWith("/modifyFamilyIcon"));
        assertEquals(familyId, upload.optString("familyId"));

        // a new login: it opens the main page (not the join page of a user without a family); the
        // family is the user's, the family management page lists it
        Intent opened = StandInHome.logInFromPage(StandInHome.USER);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        Family family = FamilyDao.getInstance().getByFamilyId(familyId);
        assertNotNull("the new family is gone", family);
        assertEquals(StandInHome.userId(), family.getCreator());
        assertTrue(family.getPic(), family.getPic() != null && family.getPic().contains("/pictures/"));
        try (InputStream served = new URL(family.getPic()).openStream()) {
            assertArrayEquals("not the icon picked", Files.readAllBytes(icon.toPath()), served.readAllBytes());
        }
        RecyclerView list = manager(2).findViewById(R.id.rvFamily);
        List<String> shown = new ArrayList<>();
        StandInHome.shownTexts(list, shown);
        assertTrue(shown.toString(), shown.contains("Beach house"));
        assertTrue(shown.toString(), shown.contains(StandInHome.FAMILY_NAME));

        // its details page, opened from its row, shows the icon
        View row = StandInHome.withText(list, "Beach house");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
        NewFamilyDetailsActivity details = Robolectric.buildActivity(NewFamilyDetailsActivity.class,
                shadowOf((Activity) list.getContext()).getNextStartedActivity()).setup().get();
        ImageView shownIcon = details.findViewById(R.id.info_family_icon);
        // the picture loaded from its URL, drawn round, in place of the house it shows before
        assertTrue("the icon is not shown", StandInHome.waitFor(() -> shownIcon.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable));
    }
}
