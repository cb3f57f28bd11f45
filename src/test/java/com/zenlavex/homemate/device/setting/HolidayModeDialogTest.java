package com.zenlavex.homemate.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.sharedPreferences.SocketTimeCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A family member who is not its admin turns on a floor heating panel's holiday mode on its
 * settings page, having seen the holiday tip before: the holiday dialog shows its own title, tip
 * and Start, and nothing else (no second title bar, no setting rows).
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayModeDialogTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aMembersHolidaySwitchShowsJustTheHolidayDialog() throws Exception {
        StandInHome.start();
        String panelId = StandInHome.addDevice(112, "Floor heating", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.loginAsMember("u0000000000000000000000000000009"));

        // the holiday tip was already seen once (the page sends the switch directly until then)
        SocketTimeCache.dismissHolidayModeDialog();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        intent.putExtra("device", DeviceDao2.getInstance().findByDeviceId(panelId));
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup().get();
        settings.findViewById(R.id.viewHolidayMode).findViewById(R.id.rightCheck).performClick();
        StandInHome.idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no holiday dialog", dialog);
        List<String> shown = new ArrayList<>();
        StandInHome.shownTexts(dialog.getWindow().getDecorView(), shown);
        assertEquals(Arrays.asList(settings.getString(R.string.holiday_mode),
                settings.getString(R.string.start_holiday_mode_tips), settings.getString(R.string.start)), shown);
    }
}
