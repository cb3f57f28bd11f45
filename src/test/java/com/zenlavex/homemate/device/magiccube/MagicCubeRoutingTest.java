/*
 * Checks which page DeviceDescUtils.getDeviceActivityName picks for a hub. Each test writes a
 * family row through FamilyDao, marks it current in FamilyPrefs, and then asks for the page of a
 * Device built only in memory. The one input that changes is the family's position string: JSON
 * with a country code in one test, an empty string in the other. Each test leaves the database
 * open, so the @After step releases it.
 */
package com.zenlavex.homemate.device.magiccube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.device.rfhub.RfHubControlActivity;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.util.DeviceDescUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An Allone hub (type 30) and an RF hub (67) open their own control page once the family's address
 * gives the IR library a country; before that, a family address page.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicCubeRoutingTest {

    @After
    public void closeDatabase() {
        // Runs after each test, so the next test starts without the database that the inserted
        // family row went into.
        BaseDao2.releaseDatabase();
    }

    /**
     * Sets only id, uid and type. Both ids are built from the type, so hub(30) gets "hub-30" and
     * "uid-30".
     */
    private static Device hub(int deviceType) {
        Device device = new Device();
        device.setDeviceId("hub-" + deviceType);
        device.setUid("uid-" + deviceType);
        device.setDeviceType(deviceType);
        return device;
    }

    private static void family(String position) {
        Family family = new Family();
        family.setFamilyId("family-1");
        family.setFamilyName("Home");
        family.setPosition(position);
        FamilyDao.getInstance().insertOne(family);
        // Marks the inserted family as current, so the routing sees it as the phone's family and
        // not just a stored row.
        FamilyPrefs.setCurrentFamilyId("family-1");
    }

    @Test
    public void hubsOpenTheirPageOnceTheFamilyHasACountry() {
        family("{\"countryCode\":\"CN\",\"country\":\"China\"}");

        assertEquals(MagicCubeActivity.class.getName(), DeviceDescUtils.getDeviceActivityName(hub(30)));
        assertEquals(RfHubControlActivity.class.getName(), DeviceDescUtils.getDeviceActivityName(hub(67)));
    }

    @Test
    public void aFamilyWithoutAddressIsAskedForIt() {
        family("");

        String page = DeviceDescUtils.getDeviceActivityName(hub(30));
        // The page name is the failure message, so a failing run shows which page was chosen. Only
        // the package prefix is checked, not one class.
        assertTrue(page, page.startsWith("com.zenlavex.homemate.user.family."));
    }
}
