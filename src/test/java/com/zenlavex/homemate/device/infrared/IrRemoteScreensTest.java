/*
 * Each test stores a hub device with device() and opens one of its screens. The control pages are
 * reached through ActivityTool's router via openThroughRouter. The learn and scene-action pages
 * are opened by class names from DeviceIconUtil and DeviceDescUtils. The checks cover learned and
 * unlearned keys on the air conditioner's remote, the learn page's tips and the TV remote's keys.
 * They also cover the TV action picker, which refuses an unlearned key with a toast and returns a
 * learned key's command and name as its result. The database is released after each test.
 */
package com.zenlavex.homemate.device.infrared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.device.action.infrareddevice.ActionTVControllerActivity;
import com.zenlavex.homemate.device.infrared.irlearn.ConditionerIrLearnActivity;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.view.custom.IrButton;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The learned IR remotes of a hub's air conditioner (type 5) and TV (type 6), opened through the
 * device router: their control, learn and scene-action screens.
 */
@RunWith(RobolectricTestRunner.class)
public class IrRemoteScreensTest {

    @After
    public void closeDatabase() {
        BaseDao2.releaseDatabase();
    }

    /**
     * Builds a device under hub uid hubA with update time 100, stores it in the local database and
     * returns the same object, which the intents then carry.
     */
    private static Device device(String deviceId, String name, int deviceType) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setUid("hubA");
        device.setDeviceName(name);
        device.setDeviceType(deviceType);
        device.setUpdateTime(100L);
        DeviceDao2.getInstance().insertBoList(Arrays.asList(device));
        return device;
    }

    /** Opens the device's page through the router and builds the Activity it started. */
    private static <T extends Activity> T openThroughRouter(Device device, Class<T> expected) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ActivityTool.openDeviceActivity(home, device));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    /**
     * Reads the page title from the title view of the NavigationBar with id nbTitle.
     */
    private static String title(Activity activity) {
        return ((NavigationBar) activity.findViewById(R.id.nbTitle)).getTitleTextView().getText().toString();
    }

    @Test
    public void airConditionerRemoteShowsItsLearnedKeys() {
        Device ac = device("ac-1", "Bedroom AC", 5);
        DeviceIr power = new DeviceIr();
        power.setDeviceIrId("ir-1");
        power.setDeviceId("ac-1");
        // The power button counts as learned below because a key with this command is stored for
        // ac-1; nothing is stored for the mode key.
        power.setCommand(AcStateHelper.KEY_POWER);
        power.setKeyName("Power");
        DeviceIrDao.getInstance().insertOne(power);

        ConditionerActivity remote = openThroughRouter(ac, ConditionerActivity.class);

        assertEquals("Bedroom AC", title(remote));
        IrButton powerKey = remote.findViewById(R.id.irButtonPower);
        IrButton modeKey = remote.findViewById(R.id.irButtonMode);
        assertTrue(powerKey.isLearned());
        assertEquals("Power", powerKey.getKeyName());
        // A key that was never learned is shown faded.
        assertFalse(modeKey.isLearned());
        // The faded look is checked as any alpha below 1, not as a fixed value.
        assertTrue(modeKey.getAlpha() < 1f);
    }

    @Test
    public void airConditionerLearnPageShowsTheLearnTips() {
        Device ac = device("ac-2", "Hall AC", 5);
        // The intent names the class DeviceIconUtil gives for type 5 with false; buildActivity is
        // still given ConditionerIrLearnActivity explicitly.
        Intent intent = new Intent().setClassName("com.zenlavex.homemate", DeviceIconUtil.getIrLearnActivityName(5, false));
        intent.putExtra("device", ac);

        ConditionerIrLearnActivity learn = Robolectric.buildActivity(ConditionerIrLearnActivity.class, intent).setup().get();

        assertEquals(learn.getString(R.string.device_ir_learn_title), title(learn));
        assertEquals(View.VISIBLE, learn.findViewById(R.id.ir_learn_tips).getVisibility());
        // The temperature-up key being present shows that the air conditioner's key layout was
        // inflated.
        assertNotNull(learn.findViewById(R.id.irButtonTempUp));
    }

    @Test
    public void tvRemoteOpensWithTheTvKeys() {
        Device tv = device("tv-1", "Living room TV", 6);

        TVControllerActivity remote = openThroughRouter(tv, TVControllerActivity.class);

        assertEquals("Living room TV", title(remote));
        assertTrue(remote.findViewById(R.id.irButtonVolumeAdd) instanceof IrButton);
        assertTrue(remote.findViewById(R.id.irButtonChannelMinus) instanceof IrButton);
    }

    @Test
    public void tvActionPickerRefusesAKeyThatWasNeverLearned() {
        Device tv = device("tv-2", "Bedroom TV", 6);
        // DeviceDescUtils gives the action page's class name for this device, and the device
        // travels as the device extra, as on the other pages.
        Intent intent = new Intent().setClassName("com.zenlavex.homemate", DeviceDescUtils.getActionActivityName(tv));
        intent.putExtra("device", tv);
        ActionTVControllerActivity picker = Robolectric.buildActivity(ActionTVControllerActivity.class, intent).setup().get();

        picker.findViewById(R.id.irButtonPower).performClick();
        // Calls the bar's right-side handler directly with a null view; this is the confirm whose
        // visibility the last test checks.
        picker.onBarRightClick(null);
        // Idles the main looper so that a toast posted by the refusal is shown before it is read.
        ShadowLooper.idleMainLooper();

        Toast tip = ShadowToast.getLatestToast();
        assertEquals(picker.getString(R.string.select_learned_key_tips), textOf(tip.getView()));
        // A refused pick leaves the picker open.
        assertFalse(picker.isFinishing());
    }

    @Test
    public void tvActionPickerTakesALearnedKeyByItsKeyCode() {
        Device tv = device("tv-3", "Study TV", 6);
        DeviceIr power = new DeviceIr();
        power.setDeviceIrId("ir-3");
        power.setDeviceId("tv-3");
        // The stored command must come back unchanged as the action's command in the result.
        power.setCommand("310110");
        power.setKeyName("Power");
        DeviceIrDao.getInstance().insertOne(power);
        Intent intent = new Intent().setClassName("com.zenlavex.homemate", DeviceDescUtils.getActionActivityName(tv));
        intent.putExtra("device", tv);
        ActionTVControllerActivity picker = Robolectric.buildActivity(ActionTVControllerActivity.class, intent).setup().get();

        picker.findViewById(R.id.irButtonPower).performClick();
        picker.onBarRightClick(null);

        // A learned key finishes the picker with no looper idle in between. Its result intent
        // carries the Action with the stored command and key name.
        assertTrue(picker.isFinishing());
        Action action = (Action)
                shadowOf(picker).getResultIntent().getSerializableExtra("action");
        assertEquals("310110", action.getCommand());
        assertEquals("Power", action.getKeyName());
    }

    @Test
    public void tvActionPickerShowsItsConfirm() {
        Device tv = device("tv-4", "Hall TV", 6);
        Intent intent = new Intent().setClassName("com.zenlavex.homemate", DeviceDescUtils.getActionActivityName(tv));
        intent.putExtra("device", tv);
        ActionTVControllerActivity picker = Robolectric.buildActivity(ActionTVControllerActivity.class, intent).setup().get();

        // Only the visibility of the right-side confirm is checked, not its text.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.right_tv).getVisibility());
    }

    /**
     * Depth-first search for the first non-empty text under a view. A TextView returns its own
     * text even when it is empty, and a view with no text at all gives null.
     */
    private static String textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = textOf(group.getChildAt(i));
                if (text != null && text.length() > 0) {
                    return text;
                }
            }
        }
        return null;
    }
}
