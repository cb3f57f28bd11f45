/*
 * Runs the whole add flow against StandInHome: start its server, set the hub to type 30, log in,
 * give the family a country, open the launch and main pages, and tap the hub. Each page is built
 * from the intent the previous page started, so the pages run in order and a wrong page fails at
 * once. The saved remote is checked twice. First it is read from the phone's device table when the
 * learn page opens. Then its row is deleted and a fresh login has to bring it back from the
 * server.
 */
package com.zenlavex.homemate.device.magiccube.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.device.magiccube.MagicCubeActivity;
import com.zenlavex.homemate.device.magiccube.irlearn.RemoteLearnActivity;
import com.zenlavex.homemate.flutter.DeviceClickHandler;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A custom remote added on the family's Allone hub (30), from its page's add row and the add page's
 * custom remote row: once unnamed (a hint, nothing sent), then named; the stand-in server keeps it
 * (cmd 115) and the remote's learn page opens; a new login brings it back.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomRemoteAddTest {

    @After
    public void tearDown() {
        // Stops the server that the test started, so the next test starts its own.
        StandInHome.stop();
    }

    /**
     * Fails if the started page is not the expected class. Otherwise it builds that page from the
     * same intent, so the intent's extras reach it.
     */
    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> page) {
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(page, opened).setup().get();
    }

    /**
     * Searches depth-first for the text of the first TextView in a view tree. This finds a toast's
     * message even when its view wraps the text in a layout. Returns null if no TextView is found.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // The loop condition ends at once for a leaf that is neither a TextView nor a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = text(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    @Test
    public void aNamedCustomRemoteIsKept() throws Exception {
        StandInHome.start();
        StandInHome.setDeviceField(StandInHome.HUB_DEVICE_ID, "deviceType", 30);
        // A login result of 0 is required before any page is opened.
        assertEquals(0, StandInHome.login());
        // the family's address gives the IR library its country
        Family family = FamilyDao.getInstance().getByFamilyId(StandInHome.FAMILY_ID);
        family.setPosition("{\"countryCode\":\"CN\",\"country\":\"China\"}");
        FamilyDao.getInstance().save(family);
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Lets queued work run before the launch page's started intent is read.
        StandInHome.idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        StandInHome.idle();

        DeviceClickHandler.getInstance(main).onDeviceClick(DeviceDao2.getInstance().getDevice(StandInHome.HUB_DEVICE_ID), false);
        MagicCubeActivity hubPage = next(main, MagicCubeActivity.class);
        hubPage.findViewById(R.id.deviceAdd).performClick();
        RemoteAddActivity addPage = next(hubPage, RemoteAddActivity.class);
        addPage.findViewById(R.id.ll_add_self_remote).performClick();
        RemoteNameAddActivity namePage = next(addPage, RemoteNameAddActivity.class);

        namePage.findViewById(R.id.right_tv).performClick();
        Toast hint = ShadowToast.getLatestToast();
        assertEquals(namePage.getString(R.string.device_set_input_devicename_hint), text(hint.getView()));
        // Peeking leaves the queue of started intents unchanged. A null result means the empty
        // name opened no page.
        assertNull(shadowOf(namePage).peekNextStartedActivity());

        ((EditTextWithCompound) namePage.findViewById(R.id.userNicknameEditText)).setText("Fan remote");
        namePage.findViewById(R.id.right_tv).performClick();
        // The learn page is not started at once after the tap, so the test polls until some page
        // has been started.
        assertTrue("the learn page never opened", StandInHome.waitFor(() -> shadowOf(namePage).peekNextStartedActivity() != null));
        Intent learn = shadowOf(namePage).getNextStartedActivity();
        assertEquals(RemoteLearnActivity.class.getName(), learn.getComponent().getClassName());
        assertTrue(learn.getBooleanExtra("is_start_learn", false));
        // The learn page's device extra carries the new remote's id, which is used to find its
        // row.
        String remoteId = ((Device) learn.getSerializableExtra("device")).getDeviceId();
        Device added = DeviceDao2.getInstance().findByDeviceId(remoteId);
        assertEquals("Fan remote", added.getDeviceName());
        assertEquals(33, added.getDeviceType());

        // a new login, on a phone that holds no row of the remote: the server's rows hold it
        DeviceDao2.getInstance().deleteByDeviceId(remoteId);
        // logInFromPage returns the intent opened after login, and that intent must be the main
        // page.
        assertEquals(MainActivity.class.getName(), StandInHome.logInFromPage(StandInHome.USER).getComponent().getClassName());
        assertTrue(StandInHome.waitFor(() -> DeviceDao2.getInstance().findByDeviceId(remoteId) != null));
        Device held = DeviceDao2.getInstance().findByDeviceId(remoteId);
        assertEquals("Fan remote", held.getDeviceName());
        assertEquals(33, held.getDeviceType());
        assertEquals(StandInHome.HUB_UID, held.getUid());
        assertEquals(StandInHome.ROOM_1, held.getRoomId());
        // Besides name and type, the row returned by the server keeps the hub's uid, the first
        // room and a company of "-1".
        assertEquals("-1", held.getCompany());
    }
}
