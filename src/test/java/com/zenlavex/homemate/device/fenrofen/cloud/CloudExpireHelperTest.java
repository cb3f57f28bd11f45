/*
 * Checks CloudExpireHelper's stored state: a per-family cached report, saved as a Gson JSON list
 * of camera id and expiry time, decides isExpired, and a separate per-camera closed flag decides
 * isIgnored and isTipsClosed. isExpired takes only a camera id, so the current family has to be
 * set before the report is read.
 */
package com.zenlavex.homemate.device.fenrofen.cloud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.model.family.FamilyPrefs;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Cloud-storage expiry reminders of the current family's cameras, from the cached expiry report,
 * and the banner the user closed; logout clears both.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudExpireHelperTest {

    @Test
    public void expiryComesFromTheCurrentFamilysReportAndLogoutClearsIt() {
        // Preferences get the application context before any helper call below.
        SharedPreferencesUtil.setContext(ViHomeProApp.getAppContext());
        FamilyPrefs.setCurrentFamilyId("family1");
        // camOld expired a minute ago (now - 60000 ms), while camNew expires a day on (now +
        // 86400000 ms, 24 h).
        long now = System.currentTimeMillis();
        CloudExpireHelper.saveReportCache("family1", new Gson().toJson(Arrays.asList(
                new FenrofenCloudInfoReportBean("camOld", now - 60000),
                new FenrofenCloudInfoReportBean("camNew", now + 86400000))));
        CloudExpireHelper.setTipsClosed("camOld", true);

        assertTrue(CloudExpireHelper.isExpired("camOld"));
        assertFalse(CloudExpireHelper.isExpired("camNew"));
        // A camera missing from the report reads as not expired.
        assertFalse(CloudExpireHelper.isExpired("camUnknown"));
        // isIgnored follows the closed flag, which is set for camOld only.
        assertTrue(CloudExpireHelper.isIgnored("camOld"));
        assertFalse(CloudExpireHelper.isIgnored("camNew"));

        // After clear, family1 is still current, yet its report and camOld's flag are both gone.
        CloudExpireHelper.clear();
        assertNull(CloudExpireHelper.getReportCache("family1"));
        assertFalse(CloudExpireHelper.isExpired("camOld"));
        assertFalse(CloudExpireHelper.isTipsClosed("camOld"));
    }
}
