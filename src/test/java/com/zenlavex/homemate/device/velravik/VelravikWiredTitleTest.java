/*
 * Follows the add flow through two activities, each built by Robolectric from the Intent the
 * previous step produced. DeviceAddHelper.getNextIntent for the SC30PT scheme must resolve to
 * VelravikMatchActivity, and its wired option must start VelravikAddFirstLevelPageActivity. Both
 * NavigationBar titles are compared with the plain add string, so any text appended from a missing
 * type name fails the test.
 */
package com.zenlavex.homemate.device.velravik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikAddFirstLevelPageActivity;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A Velravik camera's add flow opened by its add-device scheme with no device type name (as a
 * scanned product without a language row gives it): the match page and the wired search page
 * title read "Add", never "Addnull".
 */
@RunWith(RobolectricTestRunner.class)
public class VelravikWiredTitleTest {

    @Test
    public void wiredSearchTitleHasNoNull() {
        Context context = RuntimeEnvironment.getApplication();
        // The scheme is also put as the add_device_scheme extra, and no type name extra is set.
        Intent open = DeviceAddHelper.getNextIntent(context, DeviceAddHelper.SCHEME_CAMERA_SC30PT)
                .putExtra("add_device_scheme", DeviceAddHelper.SCHEME_CAMERA_SC30PT);
        assertEquals(VelravikMatchActivity.class.getName(), open.getComponent().getClassName());
        VelravikMatchActivity match = Robolectric.buildActivity(VelravikMatchActivity.class, open).setup().get();
        String add = context.getString(R.string.add);
        // Exact equality: the title must be the add string alone.
        assertEquals(add, ((NavigationBar) match.findViewById(R.id.navigationBar)).getTitleTextView().getText().toString());

        // The match activity starts the next page itself, so its own shadow holds the started
        // Intent.
        match.findViewById(R.id.wire_select_tv).performClick();
        Intent wired = shadowOf(match).getNextStartedActivity();
        assertEquals(VelravikAddFirstLevelPageActivity.class.getName(), wired.getComponent().getClassName());
        VelravikAddFirstLevelPageActivity search = Robolectric.buildActivity(VelravikAddFirstLevelPageActivity.class, wired).setup().get();
        assertEquals(add, ((NavigationBar) search.findViewById(R.id.navigationBar)).getTitleTextView().getText().toString());
    }
}
