/*
 * The test never builds the picker. It builds MixPadBindActivity with firstAdd set and an
 * authority_list of six bare Scene objects. It then checks, after setup and one idle, that no
 * intent was queued and that the latest toast shows the limit text. firstText pulls that text out
 * of the toast's view.
 */
package com.zenlavex.homemate.device.mixpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.dao.DeviceDao2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * A scene panel of type 510 sub type 440 takes at most 6 bound scenes (the cap the scene picker
 * SelectBindSceneActivity applies to it): on first add with 6 scenes already bound, the bind page
 * shows the limit and does not open the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class MixPadBindSceneCapTest {

    /**
     * Stops StandInHome after each test, pass or fail.
     */
    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void panelWithSixScenesDoesNotOpenThePicker() throws Exception {
        StandInHome.start();
        String panelId = StandInHome.addDevice(510, "Scene panel", StandInHome.ROOM_1);
        // The sub type is set before login, so the device read from DeviceDao2 carries 440.
        StandInHome.setDeviceField(panelId, "subDeviceType", 440);
        assertEquals(0, StandInHome.login());
        Device panel = DeviceDao2.getInstance().getDevice(panelId);
        ArrayList<Scene> bound = new ArrayList<>();
        // The scenes carry no fields; the test relies on their number alone, six.
        for (int i = 0; i < 6; i++) {
            bound.add(new Scene());
        }

        // firstAdd makes the page act as soon as it opens, with no tap, which is why the check
        // follows setup directly.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MixPadBindActivity.class)
                .putExtra("device", panel).putExtra("mixpadAuthorityDevice", false)
                .putExtra("firstAdd", true).putExtra("authority_list", bound);
        MixPadBindActivity bind = Robolectric.buildActivity(MixPadBindActivity.class, open).setup().get();
        StandInHome.idle();

        assertNull("the picker was opened past the cap", shadowOf(bind).getNextStartedActivity());
        Toast toast = ShadowToast.getLatestToast();
        // The expected text is the page's own resource with 6 filled in, so it follows the
        // resource's wording. A missing toast yields null, and the assertion then fails on the
        // comparison instead of throwing.
        assertEquals(String.format(bind.getString(R.string.scenes_maxinum), 6), toast == null ? null : firstText(toast.getView()));
    }

    /**
     * A depth-first search that returns the first TextView's text in tree order, even if it is
     * empty, or null when there is none.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
