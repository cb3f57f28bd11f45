/*
 * Drives FlutterSide.openNativePage with a class name and an argument map, then reads the started
 * Intent back from Robolectric's shadow of the application. The first test checks the target
 * component and that each extra keeps its type (String, boolean, int); the second checks that an
 * empty page name starts nothing.
 */
package com.zenlavex.homemate.flutter.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * A native page a Flutter page asks FlutterBoost for opens with the arguments it passes.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterBoostRouterTest {

    @Test
    public void nativeRouteOpensItsPageWithTheArguments() {
        // Three value types, so an argument turned into the wrong type fails its typed read below,
        // since getBooleanExtra and getIntExtra return their defaults (false, 0) on a mismatch.
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("familyId", "f1");
        arguments.put("fromFlutter", true);
        arguments.put("count", 3);

        FlutterSide.openNativePage(FamilyJoinActivity.class.getName(), arguments);

        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity pops the next Intent started since the test began, or null if
        // none was started.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the route opened nothing", opened);
        assertEquals(FamilyJoinActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("f1", opened.getStringExtra("familyId"));
        assertEquals(true, opened.getBooleanExtra("fromFlutter", false));
        assertEquals(3, opened.getIntExtra("count", 0));
    }

    @Test
    public void routeWithoutPageNameOpensNothing() {
        FlutterSide.openNativePage("", new HashMap<String, Object>());

        // Null here: no activity was started for the empty page name.
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
