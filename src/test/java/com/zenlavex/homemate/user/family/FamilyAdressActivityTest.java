/*
 * Drives the family details page and the address page together through Robolectric, with
 * StandInHome providing the logged-in account, the family and the server that receives requests.
 * One test follows a single path: the details page is built from the stored family, then the
 * position row, its explanation dialog and the started map intent are checked in turn. The address
 * page is then built from that intent and its Save request is read back from the server. Last, a
 * fresh details page is built from the same intent to check the shown position.
 */
package com.zenlavex.homemate.user.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.user.family.detailsnew.NewFamilyDetailsActivity;
import com.zenlavex.homemate.view.dialog.ImageDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The family's position from its details page: the position row explains itself once, asks for the
 * location permission and opens the family address page (the domestic map), whose Save sends the
 * place there as the family's position, which the details page shows when reopened.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyAdressActivityTest {

    @After
    public void tearDown() {
        // Runs after every test, even a failing one, to stop what StandInHome.start() began.
        StandInHome.stop();
    }

    @Test
    public void positionRowOpensTheAddressPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        // Both location permissions are granted before any page is built, so the position row's
        // request is answered without a system prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Family family = FamilyDao.getInstance().getByFamilyId(StandInHome.FAMILY_ID);
        Intent intent = new Intent(app, NewFamilyDetailsActivity.class).putExtra("family_key", family);
        NewFamilyDetailsActivity details = Robolectric.buildActivity(NewFamilyDetailsActivity.class, intent).setup().get();
        // Drains the main looper so work posted during setup, such as loading the family, has run
        // before views are read.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup positionRow = details.findViewById(R.id.ll_family_position);
        // The row's first child is its label, which must read the position string resource.
        assertEquals(details.getString(R.string.ll_family_position), ((TextView) positionRow.getChildAt(0)).getText().toString());
        positionRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // If several ImageDialog fragments are attached, the loop keeps the last one.
        ImageDialog explanation = null;
        for (Fragment fragment : details.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImageDialog) {
                explanation = (ImageDialog) fragment;
            }
        }
        assertNotNull("no explanation of the position", explanation);
        // The explanation's left button is the one that goes on to the map.
        explanation.getDialog().findViewById(R.id.tv_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent map = shadowOf(details).getNextStartedActivity();
        assertNotNull("the map was not opened", map);
        assertEquals(FamilyAdressActivity.class.getName(), map.getComponent().getClassName());
        FamilyAdressActivity address = Robolectric.buildActivity(FamilyAdressActivity.class, map).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(address.isFinishing());
        // The address page gets the family under the key "family", not "family_key" as the details
        // page does.
        assertEquals(StandInHome.FAMILY_ID, ((Family) address.getIntent().getSerializableExtra("family")).getFamilyId());
        TextView save = address.findViewById(R.id.right_tv);
        assertEquals(View.VISIBLE, save.getVisibility());
        assertEquals(address.getString(R.string.save), save.getText().toString());

        // Save sends the map's place as the family's position; the details page shows it reopened
        save.performClick();
        // Blocks until the server has seen a request with cmd 174, or returns null once the wait
        // runs out.
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 174);
        assertNotNull("the position was not sent", sent);
        // The position travels as a JSON string inside the request, so it is parsed again before
        // province is read.
        assertEquals("Guangdong", new JSONObject(sent.getString("position")).getString("province"));
        assertTrue("the address page did not close", StandInHome.waitFor(address::isFinishing));
        // A new details page from the same intent reads the saved position again instead of
        // reusing the old views.
        details = Robolectric.buildActivity(NewFamilyDetailsActivity.class, intent).setup().get();
        // The comparison is exact, so the trailing space after the city name is part of the
        // expected text.
        assertEquals("Shenzhen ", ((TextView) details.findViewById(R.id.tv_family_position)).getText().toString());
    }
}
