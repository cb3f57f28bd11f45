/*
 * Exercises ControlRecordDao on the application's database through the full life of one record.
 * The record is inserted as not uploaded, survives a cleanup with a cutoff in the future, and is
 * returned by findUnuploaded with its object id, type and serialized data. After markUploaded it
 * no longer appears. Each test releases the shared database afterwards.
 */
package com.zenlavex.homemate.controlrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.dao.BaseDao2;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Control records kept in deviceCtrlRecord until their upload succeeds: a record is stored as not
 * uploaded, stays through the cleanup of old records, and is dropped from the retry list once
 * marked uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ViHomeApplication.class)
public class ControlRecordDaoTest {

    @After
    public void closeDatabase() {
        // Releasing the database after each test keeps a connection from carrying over into the
        // next Robolectric application.
        BaseDao2.releaseDatabase();
    }

    @Test
    public void aRecordIsRetriedUntilItsUploadSucceeds() {
        ControlRecord record = new ControlRecord();
        record.setUserId("user1");
        record.setFamilyId("family1");
        record.setType(6);
        record.setTimestamp(1000L);
        CtrlInfo ctrlInfo = new CtrlInfo();
        ctrlInfo.setType("device");
        ctrlInfo.setId("lamp");

        // An empty anonymous subclass is enough here, since only setReqData and getReqData are
        // used.
        ControlRecordUploadRequest request = new ControlRecordUploadRequest() {
        };
        request.setReqData(record);
        ControlRecordDao dao = new ControlRecordDao();
        // The 1000L passed here is the same value later given to markUploaded, and 0 is the state
        // that findUnuploaded returns; markUploaded writes 1.
        dao.insertRecord(request.getReqData(), ctrlInfo, 1000L, 0);

        // The cutoff of now plus a minute lies after the record's stored time, so the record still
        // being found shows that the cleanup keeps records not yet uploaded.
        dao.deleteRecordsBefore(System.currentTimeMillis() + 60000L);
        List<ControlRecordDbBean> pending = dao.findUnuploaded();
        assertEquals(1, pending.size());
        assertEquals("lamp", pending.get(0).getObjId());
        assertEquals("device", pending.get(0).getType());
        // The control data holds the record as JSON, so the family id appears as a quoted key and
        // value.
        assertTrue(pending.get(0).getCtrlData().contains("\"familyId\":\"family1\""));

        dao.markUploaded(1000L, 1);
        assertTrue(dao.findUnuploaded().isEmpty());
    }
}
