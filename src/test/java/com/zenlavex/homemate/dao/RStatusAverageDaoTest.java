package com.zenlavex.homemate.dao;

import static org.junit.Assert.assertEquals;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.model.RStatusAverage;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A device's stored averages as GetRStatusAverageList replaces them with the server's list, through
 * the app's own RStatusAverageDao on the app's homemate.db schema.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ViHomeApplication.class)
public class RStatusAverageDaoTest {

    private static RStatusAverage average(long createTime, double value) {
        RStatusAverage average = new RStatusAverage();
        average.setUid("hub1");
        average.setDeviceId("dev1");
        average.setCreateTime(createTime);
        average.setAverage(value);
        return average;
    }

    @After
    public void closeDatabase() {
        BaseDao2.releaseDatabase();
    }

    @Test
    public void aReplaceThatFailsKeepsTheOldAverages() {
        RStatusAverageDao dao = new RStatusAverageDao();
        dao.getDatabase();
        dao.replaceAll("dev1", Collections.singletonList(average(100L, 1.5)));
        // The second entry of the new list is missing, so its insert throws and the replace rolls back.
        dao.replaceAll("dev1", Arrays.asList(average(200L, 2.5), null));
        assertEquals(1, dao.findByDeviceAndTimeRange("dev1", 0L, 1000L).size());
        assertEquals(100L, dao.findByDeviceAndTimeRange("dev1", 0L, 1000L).get(0).getCreateTime());
    }
}
