/*
 * Checks that LinkageDao.deleteLinkageByDeviceId finds linkages through their condition rows and
 * deletes each one with a condition on the given device. Linkages and conditions are saved by
 * separate DAOs in the same database and joined only by linkageId. The database is released after
 * the test.
 */
package com.zenlavex.homemate.dao;

import static org.junit.Assert.assertNull;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A family's automations (linkages) and their trigger conditions as LinkageDao and
 * LinkageConditionDao keep them in the app's homemate.db.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ViHomeApplication.class)
public class LinkageDaoTest {

    /**
     * Every linkage belongs to family1; only the id and the name built from it vary.
     */
    private static Linkage linkage(String linkageId) {
        Linkage linkage = new Linkage();
        linkage.setLinkageId(linkageId);
        linkage.setFamilyId("family1");
        linkage.setLinkageName("Automation " + linkageId);
        return linkage;
    }

    /**
     * A condition ties one device to one linkage through linkageId.
     */
    private static LinkageCondition condition(String conditionId, String linkageId, String deviceId) {
        LinkageCondition condition = new LinkageCondition();
        condition.setLinkageConditionId(conditionId);
        condition.setLinkageId(linkageId);
        condition.setDeviceId(deviceId);
        return condition;
    }

    @After
    public void closeDatabase() {
        BaseDao2.releaseDatabase();
    }

    @Test
    public void removingADeviceDeletesEveryLinkageItTriggers() {
        LinkageDao dao = new LinkageDao();
        dao.insertBoList(Arrays.asList(linkage("l1"), linkage("l2")));
        // Both conditions name the device "sensor", so one device triggers two linkages.
        LinkageConditionDao.getInstance().insertBoList(Arrays.asList(
                condition("c1", "l1", "sensor"), condition("c2", "l2", "sensor")));

        dao.deleteLinkageByDeviceId("sensor");

        // Both lookups must be null: the delete has to remove every linkage the device triggers,
        // not only the first it finds.
        assertNull(dao.getLinkageById("l1"));
        assertNull(dao.getLinkageById("l2"));
    }
}
