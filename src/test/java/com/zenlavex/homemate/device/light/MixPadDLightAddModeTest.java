package com.zenlavex.homemate.device.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.util.ActivityTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The MixPad D's dimming light opened from the device router: its page's "add" mode tile opens the
 * mode editor; a mode saved without a name is refused, one saved with a name is added by the server
 * (cmd 365), shows on the light's page and is read back after a new login.
 */
@RunWith(RobolectricTestRunner.class)
public class MixPadDLightAddModeTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    private static FrequentlyMode named(String lightId, String name) {
        List<FrequentlyMode> modes = new FrequentlyModeDao().getDisplayModes(lightId, true);
        for (int i = 0; modes != null && i < modes.size(); i++) {
            if (name.equals(modes.get(i).getName())) {
                return modes.get(i);
            }
        }
        return null;
    }

    @Test
    public void anAddedModeStaysAfterANewLogin() throws Exception {
        StandInHome.start();
        String lightId = StandInHome.addDevice(0, "Ceiling", StandInHome.ROOM_1, "VirtualModelidForMixpadD");
        assertEquals(0, StandInHome.login());

        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), DeviceDao2.getInstance().findByDeviceId(lightId));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SingleLightActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<SingleLightActivity> opened = Robolectric.buildActivity(SingleLightActivity.class, started).setup();
        SingleLightActivity page = opened.get();
        RecyclerView modes = page.findViewById(R.id.gv_mode);
        assertTrue(StandInHome.waitFor(() -> {
            StandInHome.layout(modes);
            return StandInHome.withText(modes, page.getString(R.string.add)) != null;
        }));
        modes.findContainingItemView(StandInHome.withText(modes, page.getString(R.string.add))).performClick();
        started = shadowOf(page).getNextStartedActivity();
        assertEquals(EditLightModeActivity.class.getName(), started.getComponent().getClassName());
        opened.pause().stop();
        EditLightModeActivity edit = Robolectric.buildActivity(EditLightModeActivity.class, started).setup().get();

        // saving without a name is refused (a user's pause first: the page drops a tap within 500 ms of the last)
        Thread.sleep(600);
        edit.onBarRightClick(edit.findViewById(R.id.navigationCocoBar));
        StandInHome.idle();
        List<String> shown = new ArrayList<>();
        StandInHome.shownTexts(ShadowToast.getLatestToast().getView(), shown);
        assertEquals(Arrays.asList(edit.getString(R.string.frequently_mode_name_null_error)), shown);
        Thread.sleep(600);
        ((EditText) edit.findViewById(R.id.frequentlyModeName)).setText("Reading");
        edit.onBarRightClick(edit.findViewById(R.id.navigationCocoBar));
        assertTrue("the mode page did not close", StandInHome.waitFor(edit::isFinishing));
        opened.restart().resume();
        assertTrue(StandInHome.waitFor(() -> {
            StandInHome.layout(modes);
            return StandInHome.withText(modes, "Reading") != null;
        }));

        // a new login, on a phone that holds no row of the mode: the server's modes hold it
        String modeId = named(lightId, "Reading").getFrequentlyModeId();
        new FrequentlyModeDao().deleteByFrequentlyModeId(modeId);
        assertEquals(MainActivity.class.getName(), StandInHome.logInFromPage(StandInHome.USER).getComponent().getClassName());
        assertTrue(StandInHome.waitFor(() -> named(lightId, "Reading") != null));
        assertEquals(modeId, named(lightId, "Reading").getFrequentlyModeId());
        assertNotNull(named(lightId, "Reading").getCommand());
    }
}
