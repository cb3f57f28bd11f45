/*
 * Builds FenrofenAddActivity with the camera scheme, looks up the guide fragment by its tag,
 * recreates the activity, and looks the fragment up again. It then reads
 * FenrofenReportDispatcher's loginOnOtherDeviceReports list through reflection. The old instance
 * must be gone from that list and the restored one must be in it.
 */
package com.zenlavex.homemate.device.fenrofen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zenlavex.fenrofen.FenrofenReportDispatcher;
import com.zenlavex.homemate.util.DeviceAddHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A camera add page's guide fragment is told of a login on another device also after the page is
 * recreated (a rotation), when the fragment comes back from saved state.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFenrofenFragmentTest {

    @Test
    public void aRestoredFragmentHearsOfLoginsElsewhere() throws Exception {
        Intent add = new Intent(RuntimeEnvironment.getApplication(), FenrofenAddActivity.class)
                .putExtra("add_device_scheme", DeviceAddHelper.SCHEME_CAMERA_JUMU);
        ActivityController<FenrofenAddActivity> page = Robolectric.buildActivity(FenrofenAddActivity.class, add).setup();
        // The fragment is found by tag; recreating restores a new instance under the same tag, so
        // before and after are different objects.
        Fragment before = page.get().getSupportFragmentManager().findFragmentByTag("FenrofenResetGuideFragment");
        assertNotNull(before);

        page.recreate();

        Fragment after = page.get().getSupportFragmentManager().findFragmentByTag("FenrofenResetGuideFragment");
        assertNotNull(after);
        assertFalse(listeners().contains(before));
        assertTrue("the restored fragment is not told of logins elsewhere", listeners().contains(after));
    }

    private static List<?> listeners() throws Exception {
        // getDeclaredField with setAccessible reads the field whatever its access; renaming the
        // field makes this throw NoSuchFieldException at runtime.
        Field field = FenrofenReportDispatcher.class.getDeclaredField("loginOnOtherDeviceReports");
        field.setAccessible(true);
        return (List<?>) field.get(FenrofenReportDispatcher.getInstance());
    }
}
