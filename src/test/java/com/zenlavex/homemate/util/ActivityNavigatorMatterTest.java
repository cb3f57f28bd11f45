package com.zenlavex.homemate.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.fragment.ScanCode2Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A scanned "MT:" code goes through the Matter decoder: on the add-device scan tab, a code that is
 * no Matter payload, and a valid Matter code without the maker's data (model id, MAC), end in the
 * scan-failed toast and close the add page.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityNavigatorMatterTest {

    @Test
    public void aMatterCodeThatIsNoPayloadEndsInTheFailureToast() {
        scanEndsInTheFailureToast("MT:NOTACODE");
    }

    @Test
    public void aValidCodeWithoutTheMakersDataEndsInTheFailureToast() {
        scanEndsInTheFailureToast("MT:Y.K9042C00KA0648G00");
    }

    /** The add page's scan tab decodes code: the scan-failed toast, and the add page closes. */
    private static void scanEndsInTheFailureToast(String code) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewDeviceAddActivity.class)
                .putExtra(NewDeviceAddActivity.initShowTabIndexKey, 2);
        NewDeviceAddActivity add = Robolectric.buildActivity(NewDeviceAddActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ScanCode2Fragment scan = null;
        for (Fragment fragment : add.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ScanCode2Fragment) {
                scan = (ScanCode2Fragment) fragment;
            }
        }
        assertNotNull(scan);

        scan.handleDecode(code);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(add.getString(R.string.qr_scanning_failed_tip), text(ShadowToast.getLatestToast().getView()));
        assertTrue(add.isFinishing());
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = text(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
