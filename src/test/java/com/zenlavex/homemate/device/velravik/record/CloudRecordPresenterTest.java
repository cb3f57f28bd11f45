/*
 * Tests CloudRecordPresenter through a recording View. showRecords keeps the list and the thread
 * that delivered it, and both error callbacks write the one error field, so a null error covers
 * record failures and cloud-info failures alike. The first test points the SDK's platform URL at a
 * server that was started and then stopped, so the call fails, and idles the main looper until
 * records arrive. The second test feeds records straight to onRecordListCallback and checks their
 * order after one looper idle.
 */
package com.zenlavex.homemate.device.velravik.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import app.view.CloudRecordView;

import com.velravik.cloud.CloudRecordInfo;
import com.velravik.cloud.DeviceCloudInfo;
import com.velravik.control.VideoDataType;
import com.velravik.sdk.device.service.response.GetBaseInfoResponse;
import com.velravik.sdk.http.annotation.UrlAnnotationParser;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.VelravikSdkManager;
import com.zenlavex.homemate.stub.server.StubVelravikPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Cloud playback: asking for a day of cloud records with no Velravik server answering still ends
 * with the record list shown on the main thread, empty, and no error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloudRecordPresenterTest {

    /**
     * Named View, this class shadows android.view.View inside the test. Callbacks write its fields
     * and the assertions read them.
     */
    static class View implements CloudRecordView {
        ArrayList<CloudRecordInfo> records;
        Throwable error;
        Thread thread;

        /**
         * The thread is recorded to prove delivery on the main thread.
         */
        public void showRecords(ArrayList<CloudRecordInfo> list) { records = list; thread = Thread.currentThread(); }
        public void showRecordError(Throwable t) { error = t; }
        public void showBaseInfo(GetBaseInfoResponse response) { }
        public void showDeviceCloudError(Throwable e) { error = e; }
        public void showDeviceCloudInfo(DeviceCloudInfo info) { }
        public void onStorageUsed(long count) { }
    }

    @Test
    public void cloudDayWithoutServerShowsAnEmptyList() throws Exception {
        // the camera SDK started as its pages do, its platform calls sent where nothing listens
        VelravikSdkManager.getInstance().initSdk(RuntimeEnvironment.getApplication());
        // Starting and then stopping the server leaves a base URL where nothing listens, so the
        // presenter's platform call cannot connect.
        StubVelravikPlatform gone = new StubVelravikPlatform();
        UrlAnnotationParser.setPlatformBaseUrl(gone.start());
        gone.stop();
        View view = new View();
        CloudRecordPresenter presenter = new CloudRecordPresenter(view, VideoDataType.CLOUD);
        presenter.setId("cam-1");
        presenter.getCloudRecordList(1_700_000_000_000L, 1);

        long until = System.currentTimeMillis() + StandInHome.WAIT_MS;
        // The result reaches the view through the main looper, so each pass idles it to run queued
        // work; without idle, records would stay null.
        while (view.records == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(view.records);
        assertTrue(view.records.isEmpty());
        assertEquals(Looper.getMainLooper().getThread(), view.thread);
        // The failed call must end as an empty list, not as an error callback.
        assertEquals(null, view.error);
    }

    @Test
    public void recordsSharingStartTimesAreShownInOrder() {
        // a day of 32 records, each start time held by several of them
        View view = new View();
        CloudRecordPresenter presenter = new CloudRecordPresenter(view, VideoDataType.CLOUD);
        ArrayList<CloudRecordInfo> records = new ArrayList<>();
        // i % 3 gives offsets of 0, 1 and 2 minutes in turn: 11 records at 0 (i = 0, 3 … 30), 11
        // at 1 minute and 10 at 2 minutes.
        for (int i = 0; i < 32; i++) {
            CloudRecordInfo record = new CloudRecordInfo();
            record.setStartTime(1_700_000_000_000L + i % 3 * 60_000L);
            records.add(record);
        }
        presenter.onRecordListCallback(records);
        // Runs whatever the callback queued on the main looper before the assertions read the
        // view.
        shadowOf(Looper.getMainLooper()).idle();

        // None of the 32 records is dropped despite the shared start times; the first must be the
        // earliest and the last 120 000 ms later.
        assertEquals(32, view.records.size());
        assertEquals(1_700_000_000_000L, view.records.get(0).getStartTime());
        assertEquals(1_700_000_120_000L, view.records.get(31).getStartTime());
    }
}
