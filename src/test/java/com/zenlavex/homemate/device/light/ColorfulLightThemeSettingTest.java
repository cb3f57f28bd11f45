/*
 * Runs one Robolectric test that seeds a speed-6000 theme on the stub cloud server, logs in,
 * reaches the light's page through the router intent, switches to the theme tab and clicks a
 * theme's name to open its settings. There it presses "default" and waits for the shown speed to
 * change. The local theme is then put back to 6000 and a fresh login follows, so the final speed
 * of 3000 can only come from the server's copy. tearDown is paired with the start call at the top
 * of the test.
 */
package com.zenlavex.homemate.device.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.ThemeDao;
import com.zenlavex.homemate.device.light.colorfullight.ColorfulThemeSettingActivtiy;
import com.zenlavex.homemate.service.MDNSService;
import com.zenlavex.homemate.stub.server.StubCloudServer;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A colourful light (type 116): a theme's name on its page's theme tab opens the theme's settings,
 * whose "default" sets the theme's default speed (cmd 271); the page shows it, and a new login
 * reads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorfulLightThemeSettingTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aThemeSetToItsDefaultStaysSoAfterANewLogin() throws Exception {
        StubCloudServer server = StandInHome.start();
        String lampId = StandInHome.addDevice(116, "Strip", StandInHome.ROOM_1);
        long now = System.currentTimeMillis();
        // The row has to be on the server before login, when the phone reads it. A speed of 6000
        // later shows as "6.00s", so the page reads the speed as milliseconds.
        server.addTableRows("theme", new JSONArray().put(new JSONObject()
                .put("themeId", "t0000000000000000000000000000001").put("deviceId", lampId)
                .put("themeType", 3).put("nameType", 3).put("speed", 6000).put("sequence", 1)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        // The test treats a result of zero as a successful login.
        assertEquals(0, StandInHome.login());

        // the page binds the LAN search service; Robolectric hands on its binder when named
        MDNSService mdns = Robolectric.setupService(MDNSService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MDNSService.class), mdns.onBind(null));
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), DeviceDao2.getInstance().findByDeviceId(lampId));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The page is made visible so its views sit in a window and the theme list can lay out
        // rows.
        Activity page = Robolectric.buildActivity(SingleLightActivity.class, started).setup().visible().get();
        // Lets work queued during setup run before the tab is switched.
        StandInHome.idle();
        ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        // A one-element array because the lambda may only capture effectively final locals, while
        // the found view is needed after it.
        View[] name = new View[1];
        // Each poll lays the list out again, because rows appear only once themes load. A text
        // view with a tag is taken as a bound theme row, and the last such row wins.
        assertTrue(StandInHome.waitFor(() -> {
            RecyclerView themes = page.findViewById(R.id.recycler_theme);
            StandInHome.layout(themes);
            for (int c = 0; c < themes.getChildCount(); c++) {
                View text = themes.getChildAt(c).findViewById(R.id.textView);
                if (text != null && text.getTag() != null) {
                    name[0] = text;
                }
            }
            return name[0] != null;
        }));
        // The name is clicked, not the image. That opens settings, while a tap on the image sends
        // theme control instead.
        name[0].performClick();
        started = shadowOf(page).getNextStartedActivity();
        assertEquals(ColorfulThemeSettingActivtiy.class.getName(), started.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(ColorfulThemeSettingActivtiy.class, started).setup().get();
        TextView speed = settings.findViewById(R.id.tv_speed);
        // 6000 ms as seconds with two decimals.
        assertEquals("6.00s", speed.getText().toString());

        settings.findViewById(R.id.tv_setting_default).performClick();
        // The new speed arrives after a round trip, so the test polls. 3000 ms shows as "3.00s".
        assertTrue(StandInHome.waitFor(() -> "3.00s".contentEquals(speed.getText())));

        // a new login, on a phone that still holds the theme's old speed: the server's theme holds the default
        Theme theme = ThemeDao.getInstance().findByDeviceAndNameType(lampId, 3);
        // The local row goes back to the old speed, so only a fresh read from the server can make
        // it 3000 again.
        theme.setSpeed(6000);
        ThemeDao.getInstance().insertData(theme);
        // Logging in from the login page must land on MainActivity before the theme is checked.
        assertEquals(MainActivity.class.getName(), StandInHome.logInFromPage(StandInHome.USER).getComponent().getClassName());
        assertTrue(StandInHome.waitFor(() -> ThemeDao.getInstance().findByDeviceAndNameType(lampId, 3).getSpeed() == 3000));
    }
}
