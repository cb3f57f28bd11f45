package com.zenlavex.homemate.dao;

import static org.junit.Assert.assertEquals;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.SensorHourData;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A sensor's hourly averages as SensorAverageModel replaces them with a reply's list, through the
 * app's own SensorHourDataDao on the app's homemate.db schema.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ViHomeApplication.class)
public class SensorHourDataDaoTest {

    private static SensorHourData hour(String time, float average) {
        SensorHourData data = new SensorHourData();
        data.setFamilyId("family1");
        data.setUid("hub1");
        data.setDeviceId("dev1");
        data.setDataType("2");
        data.setTime(time);
        data.setAverage(average);
        return data;
    }

    @After
    public void closeDatabase() {
        BaseDao2.releaseDatabase();
    }

    @Test
    public void aReplaceThatFailsKeepsTheOldHours() {
        SensorHourDataDao dao = new SensorHourDataDao();
        dao.getDatabase();
        dao.replaceData("family1", "hub1", "2", "dev1", Collections.singletonList(hour("2024-01-01 10", 20f)));
        // The second entry of the new list is missing, so its insert throws and the replace rolls back.
        dao.replaceData("family1", "hub1", "2", "dev1", Arrays.asList(hour("2024-01-01 11", 21f), null));
        List<SensorHourData> hours = dao.queryDataList("family1", "dev1", 2);
        assertEquals(1, hours.size());
        assertEquals("2024-01-01 10", hours.get(0).getTime());
    }
}
