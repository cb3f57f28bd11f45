package com.zenlavex.homemate.schemejump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.user.AppToAppResultPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Links sent from a browser or another app, as the system delivers them (a VIEW intent resolved by
 * the app's manifest): the payment page's return and a deep link reach the app's link page, which
 * goes on to the launch screen while the app is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class HomemateLinkEntryTest {

    /** The page the system resolves a browsable VIEW intent for the link to, started with it. */
    private static Activity open(Uri link) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo found = app.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("nothing in the app takes " + link, found);
        assertEquals(AppToAppResultPageActivity.class.getName(), found.activityInfo.name);
        view.setClassName(app, found.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(found.activityInfo.name);
        return Robolectric.buildActivity(page, view).setup().get();
    }

    @Test
    public void paymentReturnAndDeepLinkEnterTheApp() throws Exception {
        Activity payment = open(Uri.parse("homemate://app_from_allinpay/?orderNo=20261215001"));
        Intent next = shadowOf(payment).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(payment.isFinishing());

        Uri deviceLink = Uri.parse("homemate://jump?origin=2&userId=user-1&familyId=family-1&deviceId=device-1");
        Activity linked = open(deviceLink);
        next = shadowOf(linked).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(deviceLink, next.getParcelableExtra(SchemeJumpKeys.SCHEME_URI));
        assertTrue(linked.isFinishing());
    }
}
