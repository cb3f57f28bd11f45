/*
 * Checks the rename screen on its own, with no server: a Device that lives only in the intent is
 * handed in, and the text field and save button are found by their view types. On save, a
 * whitespace-only name keeps the screen open. Saving the name the screen opened with finishes it
 * with no result set.
 */
package com.zenlavex.homemate.device.manage.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The rename screen that device info and lock settings open for a result: an empty name is refused
 * with a tip, an unchanged one closes the screen without a request.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceNameActivityTest {

    /**
     * setup() runs the screen through create, start and resume, so its views exist when open()
     * returns.
     */
    private DeviceNameActivity open() {
        Device device = new Device();
        device.setDeviceId("d1");
        device.setUid("u1");
        device.setDeviceName("Lamp");
        Intent intent = new Intent().putExtra("device", device);
        return Robolectric.buildActivity(DeviceNameActivity.class, intent).setup().get();
    }

    /**
     * Searches depth-first with the root itself checked first, and returns the first match in
     * child order, or null. If the layout holds two views of the type, the earlier one wins.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void emptyNameIsRefusedAndUnchangedNameCloses() {
        DeviceNameActivity activity = open();
        View root = activity.findViewById(android.R.id.content);
        EditText name = find(root, EditText.class);
        Button save = find(root, Button.class);
        assertEquals("Lamp", name.getText().toString());

        // Two spaces, not "", so the refusal is shown to cover a name that trims to empty.
        name.setText("  ");
        save.performClick();
        // The tip is posted to the main looper, so it must run before the latest toast can be
        // read.
        ShadowLooper.idleMainLooper();
        Toast tip = ShadowToast.getLatestToast();
        assertEquals(activity.getString(R.string.device_setting_name_empty),
                find(tip.getView(), TextView.class).getText().toString());
        assertFalse(activity.isFinishing());

        name.setText("Lamp");
        // No idle is needed here: the unchanged name finishes the screen within the click.
        save.performClick();
        assertTrue(activity.isFinishing());
        // RESULT_CANCELED is the code the caller reads when no result was set.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }
}
