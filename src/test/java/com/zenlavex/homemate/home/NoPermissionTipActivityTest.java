/*
 * Opens NoPermissionTipActivity with RECORD_AUDIO as its "permission" extra. It checks the texts
 * chosen for that permission, that back does not finish the tip, and that the set button starts a
 * settings screen and then finishes.
 */
package com.zenlavex.homemate.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.zenlavex.homemate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tip shown when the microphone permission is missing: back is ignored, "set" opens the app's settings. */
@RunWith(RobolectricTestRunner.class)
public class NoPermissionTipActivityTest {

    @Test
    public void recordAudioTipLeadsToPermissionSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoPermissionTipActivity.class)
                .putExtra("permission", Manifest.permission.RECORD_AUDIO);
        NoPermissionTipActivity activity = Robolectric.buildActivity(NoPermissionTipActivity.class, intent).setup().get();

        TextView title = activity.findViewById(R.id.tv_title_tip);
        assertEquals(activity.getString(R.string.colorful_music_permission_error), title.getText().toString());
        TextView content = activity.findViewById(R.id.tv_content_tip);
        // Only containment is checked: the content must include app_name somewhere.
        assertTrue(content.getText().toString().contains(activity.getString(R.string.app_name)));

        activity.onBackPressed();
        // Still not finishing after onBackPressed, so back cannot dismiss the tip.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btn_to_set).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no settings screen opened", next);
        // The settings intent names this app through its extra_pkgname extra.
        assertEquals(activity.getPackageName(), next.getStringExtra("extra_pkgname"));
        // Checked after the start: the tip finishes once it has opened the settings.
        assertTrue(activity.isFinishing());
    }
}
