/*
 * Checks that EnergyUploadWeekDao.getWeeksByTypeAsc returns a family's stored weeks oldest first.
 * The rows are inserted out of order and span a year change. Only the id and the week text differ
 * between rows.
 */
package com.zenlavex.homemate.dao;

import static org.junit.Assert.assertEquals;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;
import com.zenlavex.homemate.dao.energy.EnergyUploadWeekDao;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A water device's weekly usage as its statistics page reads it, oldest week first, through the
 * app's own EnergyUploadWeekDao on the app's homemate.db schema.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ViHomeApplication.class)
public class EnergyUploadWeekDaoTest {

    private static EnergyUploadWeek week(String id, String week) {
        // All rows share hub, device, user and family, plus the same fixed numbers in the
        // constructor's later positions, so only the id and the week decide the order.
        return new EnergyUploadWeek("hub1", "purifier", "user1", "family1", id, week, "1.5", 60, 2, 0, 100L, 100L);
    }

    @After
    public void closeDatabase() {
        BaseDao2.releaseDatabase();
    }

    @Test
    public void weeksAcrossANewYearComeInCalendarOrder() {
        EnergyUploadWeekDao dao = EnergyUploadWeekDao.getInstance();
        // Weeks are "year_week".
        dao.insertBoList(Arrays.asList(week("w1", "2025_1"), week("w2", "2024_52"), week("w3", "2025_2")));
        // The insert order was 2025_1, 2024_52, 2025_2; the expected result moves 2024_52 to the
        // front, so the query sorts instead of returning rows as inserted.
        List<EnergyUploadWeek> weeks = dao.getWeeksByTypeAsc("family1", "purifier", 2);
        assertEquals(3, weeks.size());
        assertEquals("2024_52", weeks.get(0).getWeek());
        assertEquals("2025_1", weeks.get(1).getWeek());
        assertEquals("2025_2", weeks.get(2).getWeek());
    }
}
