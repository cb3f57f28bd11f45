/*
 * Drives the camera's playback pages under Robolectric against StubFenrofenRest and StandInHome.
 * Each test first fills the REST server with a camera and its recordings, clips or alerts, then
 * logIn starts it and names its address in the family's camera platform config. The cloud tests
 * reach the page through openCloudPlayback and check the ruler, the lists and the order of REST
 * requests through firstRequest. The SD-card tests build the page straight from an intent that
 * holds the device and TYPE_SD_CARD, with the camera set on FenrofenUser beforehand.
 */
package com.zenlavex.homemate.device.fenrofen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceAlarmMessage;
import com.zenlavex.homemate.R;
import com.zenlavex.fenrofen.FenrofenSdkHelper;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.fenrofen.FenrofenSyncManager;
import com.zenlavex.homemate.device.fenrofen.timeruler.AlarmTimeSlot;
import com.zenlavex.homemate.device.fenrofen.timeruler.TimeRulerAdapter;
import com.zenlavex.homemate.stub.server.StubCloudServer;
import com.zenlavex.homemate.stub.server.StubFenrofenRest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.widget.WidgetLauncher;

/**
 * A Fenrofen camera's cloud playback as a user reaches it: the camera's live page (as the
 * single-device widget opens it), its cloud storage button, the camera platform's device list,
 * the playback page (an event-recording camera's too, whose day is in clips, with its alarms of
 * the day); and its SD-card playback page, opened as the live page opens it. The camera platform's
 * REST server is the stand-in, holding the camera and its cloud recordings, clips or alarms.
 */
@RunWith(RobolectricTestRunner.class)
public class FenrofenPlayBackActivityTest {

    /** The camera's id on the platform, which is its uid in the family's device table. */
    private static final String CAMERA = "1000123";
    /**
     * Turns a slot's second of the day into text, e.g. 43800 s gives 12:10:00.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    /**
     * The camera platform's REST server: it records each request with its path so tests can read
     * them in arrival order. logIn starts it and tearDown stops it.
     */
    private final StubFenrofenRest rest = new StubFenrofenRest();
    /**
     * The family device's id from addDevice; logIn sets it and every test reads it.
     */
    private String deviceId;

    @After
    public void tearDown() {
        rest.stop();
        StandInHome.stop();
    }

    /** The user logged in, the family holding the camera, the platform's config naming the stand-in. */
    private void logIn() throws Exception {
        StubCloudServer server = StandInHome.start();
        // The camera's own uid is then set to CAMERA, so the device row and the platform's
        // deviceID name the same camera.
        deviceId = StandInHome.addDevice(14, "Camera", StandInHome.ROOM_1, "b7f6a21d367c4bf59333ed0e944a3ab3");
        StandInHome.setOwnUid(deviceId, CAMERA);
        long now = System.currentTimeMillis();
        // A cameraInfo row that links CAMERA's uid to the device; the type and delFlag values are
        // passed as they stand.
        server.addTableRows("cameraInfo", new JSONArray().put(new JSONObject()
                .put("cameraInfoId", "c0000000000000000000000000000001").put("uid", CAMERA)
                .put("deviceId", deviceId).put("type", 8).put("delFlag", 0)
                .put("createTime", now).put("updateTime", now)));
        // rest.start() returns the server's base address, which the config gives as the platform's
        // API server; userID 17 matches the userID on every test camera.
        server.addFenrofenConfig(StandInHome.FAMILY_ID, rest.start(), "cam@example.com", 17, "token-1");
        // The test requires login to return 0 before anything is opened.
        assertEquals(0, StandInHome.login());
    }

    /** The live page as the widget opens it, and the page its cloud storage button starts. */
    private FenrofenPlayBackActivity openCloudPlayback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The widget only starts an activity, so the live page's intent is taken from the shadow
        // application's started activities and then built by hand.
        WidgetLauncher.startDeviceControl(app, DeviceDao.getInstance().getDevice(deviceId));
        Intent live = shadowOf(app).getNextStartedActivity();
        // setup takes the activity through create, start, resume and visible, so the cloud storage
        // button exists and can be clicked.
        FenrofenCameraMonitorActivity livePage = Robolectric.buildActivity(FenrofenCameraMonitorActivity.class, live).setup().get();
        livePage.findViewById(R.id.tv_cloud_storage).performClick();
        // The click may start playback later, so the test polls with peek, which leaves the intent
        // in place for getNextStartedActivity to take.
        assertTrue("the cloud storage button opened nothing", StandInHome.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent playback = shadowOf(app).getNextStartedActivity();
        assertEquals(FenrofenPlayBackActivity.class.getName(), playback.getComponent().getClassName());
        return Robolectric.buildActivity(FenrofenPlayBackActivity.class, playback).setup().get();
    }

    /**
     * Index of the first request with this path, or -1 if there is none; since indices follow
     * arrival order, the tests compare them to check which request came first.
     */
    private int firstRequest(String path) {
        List<JSONObject> received = rest.getReceived();
        for (int i = 0; i < received.size(); i++) {
            if (path.equals(received.get(i).optString("path"))) {
                return i;
            }
        }
        return -1;
    }

    /** The recorded spans the time ruler draws, hour by hour, as HH:mm:ss-HH:mm:ss. */
    private static List<String> rulerSpans(FenrofenPlayBackActivity page) {
        // The adapter is cast to TimeRulerAdapter; any other adapter throws ClassCastException
        // here.
        RecyclerView ruler = page.findViewById(R.id.ruler_recy);
        TimeRulerAdapter adapter = (TimeRulerAdapter) ruler.getAdapter();
        List<String> spans = new ArrayList<>();
        for (int hour = 1; hour <= 24; hour++) {
            // Each position 1 to 24 is bound into a fresh holder, and the slots its rulerItem then
            // holds are gathered in that order, so spans come out by time of day.
            TimeRulerAdapter.RulerItemHolder cell = (TimeRulerAdapter.RulerItemHolder) adapter.createViewHolder(ruler, 0);
            adapter.bindViewHolder(cell, hour);
            for (AlarmTimeSlot slot : cell.rulerItem.getVedioTimeSlot()) {
                // Slot times are seconds of the day, e.g. 28800 to 30599 gives 08:00:00-08:29:59.
                spans.add(LocalTime.ofSecondOfDay(slot.getStartTime()).format(TIME) + "-"
                        + LocalTime.ofSecondOfDay(slot.getEndTime()).format(TIME));
            }
        }
        return spans;
    }

    @Test
    public void cloudPlaybackShowsTheDaysThreeRecordings() throws Exception {
        LocalDate today = LocalDate.now();
        // The camera's entry in the platform's list, with cloudStatus 3 passed as it stands.
        rest.addCamera(new JSONObject().put("deviceID", CAMERA).put("deviceName", "Camera")
                .put("snNum", "SN" + CAMERA).put("cloudStatus", 3).put("userID", 17));
        // The same three recordings for today, yesterday and the day before; the ruler must show
        // only today's three.
        for (int day = 0; day < 3; day++) {
            rest.addRecording(CAMERA, today.minusDays(day).atTime(8, 0), today.minusDays(day).atTime(8, 29, 59));
            rest.addRecording(CAMERA, today.minusDays(day).atTime(12, 10), today.minusDays(day).atTime(12, 19, 59));
            rest.addRecording(CAMERA, today.minusDays(day).atTime(18, 30), today.minusDays(day).atTime(18, 44, 59));
        }
        logIn();

        FenrofenPlayBackActivity page = openCloudPlayback();
        // Once the alarm request is seen, the earlier recording request is in too, so the checks
        // below no longer wait.
        assertTrue("the day's alarm list was not asked", StandInHome.waitFor(() -> firstRequest("/v1/app/msg/alert/list") >= 0));

        assertEquals(Arrays.asList("08:00:00-08:29:59", "12:10:00-12:19:59", "18:30:00-18:44:59"), rulerSpans(page));
        // playback starts with the half hour of the day's first recording, then the alarms follow
        int clip = firstRequest("/v1/app/cloud/video/list");
        assertTrue("no recording was asked for", clip >= 0);
        // Request times are yyyy/MM/dd/HH/mm/ss, so 08:00:00 today is written as the day followed
        // by /08/00/00.
        String day = String.format("%04d/%02d/%02d", today.getYear(), today.getMonthValue(), today.getDayOfMonth());
        assertEquals(day + "/08/00/00", rest.getReceived().get(clip).getString("startTime"));
        assertEquals(day + "/08/29/59", rest.getReceived().get(clip).getString("endTime"));
        // The recording request arrived before the alarm request.
        assertTrue(clip < firstRequest("/v1/app/msg/alert/list"));
    }

    @Test
    public void anEventRecordingCameraShowsTheDaysClipsAndAlarms() throws Exception {
        LocalDate today = LocalDate.now();
        // evt 1 is what sets this camera apart from the others; the page then asks the v3 clip
        // paths rather than the v1 video list.
        rest.addCamera(new JSONObject().put("deviceID", CAMERA).put("deviceName", "Camera")
                .put("snNum", "SN" + CAMERA).put("cloudStatus", 3).put("userID", 17).put("evt", 1));
        // Two clips today, 30 s and 60 s long; the last argument is passed as it stands.
        rest.addClip(CAMERA, today.atTime(8, 5), today.atTime(8, 5, 29), 2);
        rest.addClip(CAMERA, today.atTime(12, 10), today.atTime(12, 10, 59), 0);
        // the camera's alarms in those clips, and one of the day before
        LocalDateTime[] alerts = {today.atTime(8, 5, 10), today.atTime(12, 10, 20), today.minusDays(1).atTime(8, 5, 10)};
        // msgIDs 501, 502 and 503; each alert carries its time twice, as createDate in yyyy-MM-dd
        // HH:mm:ss and as eventTime in yyyyMMddHHmmss.
        for (int i = 0; i < alerts.length; i++) {
            LocalDateTime time = alerts[i];
            rest.addAlert(CAMERA, new JSONObject().put("msgID", 501 + i)
                    .put("deviceID", Long.parseLong(CAMERA)).put("imageAlertType", 2).put("isRead", "N")
                    .put("createDate", time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                    .put("eventTime", time.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))));
        }
        logIn();

        FenrofenPlayBackActivity page = openCloudPlayback();
        // The clip request is waited for before the ruler is read.
        assertTrue("no clip was asked for", StandInHome.waitFor(() -> firstRequest("/v3/app/cloud/video/oss/info") >= 0));
        // Each clip shows on the ruler as exactly its own span, with no block around it.
        assertEquals(Arrays.asList("08:05:00-08:05:29", "12:10:00-12:10:59"), rulerSpans(page));
        // playback asks for the 20 minutes of the day's first clip
        assertEquals(today.format(DateTimeFormatter.BASIC_ISO_DATE) + "0800",
                rest.getReceived().get(firstRequest("/v3/app/cloud/video/oss/info")).getString("index"));
        // the event list shows the day's two alarms, newest first
        ListView alarms = page.findViewById(R.id.rcv_event_list);
        // The list fills later; waiting for exactly two rows also shows that yesterday's alert is
        // left out.
        assertTrue("the day's alarms are not listed", StandInHome.waitFor(() -> alarmTimes(alarms).size() == 2));
        // Rows show HH:mm, with 12:10 above 08:05.
        assertEquals(Arrays.asList("12:10", "08:05"), alarmTimes(alarms));
        // The first event-list request names today in yyyyMMdd form and index "0".
        JSONObject asked = rest.getReceived().get(firstRequest("/v3/app/event/list"));
        assertEquals(today.format(DateTimeFormatter.BASIC_ISO_DATE), asked.getString("day"));
        assertEquals("0", asked.getString("index"));
    }

    /** The times the alarm list shows, in its order. */
    private static List<String> alarmTimes(ListView list) {
        List<String> times = new ArrayList<>();
        // getAdapter may be null before the list is filled, which yields an empty result; rows
        // whose item is not a DeviceAlarmMessage are skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof DeviceAlarmMessage) {
                // A null convertView makes the adapter inflate a fresh row, so the time is read
                // just as the row would show it.
                View row = list.getAdapter().getView(i, null, list);
                times.add(((TextView) row.findViewById(R.id.tv_alarm_time)).getText().toString());
            }
        }
        return times;
    }

    @Test
    public void cloudPlaybackOfACameraWithoutRecordsShowsNoRecord() throws Exception {
        // Only the camera is added, with no recordings at all.
        rest.addCamera(new JSONObject().put("deviceID", CAMERA).put("deviceName", "Camera")
                .put("snNum", "SN" + CAMERA).put("cloudStatus", 3).put("userID", 17));
        logIn();

        FenrofenPlayBackActivity page = openCloudPlayback();
        // The message is a toast with a custom view; its textToast_tv text is compared with the
        // resource string.
        String noRecord = page.getString(R.string.no_video_record);
        assertTrue("no \"" + noRecord + "\" shown", StandInHome.waitFor(() -> ShadowToast.getLatestToast() != null
                && noRecord.equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textToast_tv)).getText().toString())));
        // The page asked for the day's recordings and, finding none, never asked for a video list.
        assertTrue(firstRequest("/v1/app/cloud/video/day") >= 0);
        assertEquals(-1, firstRequest("/v1/app/cloud/video/list"));
    }

    @Test
    public void sdCardPlaybackOpensAndAsksTheDaysAlarms() throws Exception {
        // cloudStatus 0, passed as it stands.
        rest.addCamera(new JSONObject().put("deviceID", CAMERA).put("deviceName", "Camera")
                .put("snNum", "SN" + CAMERA).put("cloudStatus", 0).put("userID", 17));
        logIn();
        // the SDK started and logged in, as the home's camera card and the family's sync do
        FenrofenSdkHelper.getInstance().init(ViHomeProApp.getInstance(), false);
        // Waiting for the home list request shows the sync reached the REST server before the page
        // opens.
        new FenrofenSyncManager().syncCameras(StandInHome.FAMILY_ID);
        assertTrue(StandInHome.waitFor(() -> firstRequest("/v1/app/home/list") >= 0));
        // the camera as the live page hands it on from the platform's camera list
        CameraInfo camera = new CameraInfo();
        // Only the id and name are set; the SD-card page takes the camera from FenrofenUser.
        camera.setDeviceID(CAMERA);
        camera.setDeviceName("Camera");
        FenrofenUser.getInstance().setCameraInfo(camera);

        Device device = DeviceDao.getInstance().getDevice(deviceId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FenrofenPlayBackActivity.class);
        intent.putExtra("device", device);
        // TYPE_SD_CARD under this key makes the page open the SD-card fragment.
        intent.putExtra("start_video_record_type_key", FenrofenPlayBackActivity.TYPE_SD_CARD);
        FenrofenPlayBackActivity page = Robolectric.buildActivity(FenrofenPlayBackActivity.class, intent).setup().get();

        // The page stays open, its SD-card fragment sits under its tag, and the parent layout
        // inflated as a RelativeLayout.
        assertFalse(page.isFinishing());
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("FenrofenSDCardVideoPlayBackFragment"));
        assertTrue(page.findViewById(R.id.layout_parent) instanceof RelativeLayout);
        assertTrue("the SD card page asked for no alarms", StandInHome.waitFor(() -> firstRequest("/v1/app/msg/alert/list") >= 0));
    }

    @Test
    public void sdCardRulerLeftWhereNoVideoIsShowsNoVideo() throws Exception {
        // No sync runs in this test; the camera on FenrofenUser holds just its deviceID.
        rest.addCamera(new JSONObject().put("deviceID", CAMERA).put("deviceName", "Camera")
                .put("snNum", "SN" + CAMERA).put("cloudStatus", 0).put("userID", 17));
        logIn();
        CameraInfo camera = new CameraInfo();
        camera.setDeviceID(CAMERA);
        FenrofenUser.getInstance().setCameraInfo(camera);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FenrofenPlayBackActivity.class);
        intent.putExtra("device", DeviceDao.getInstance().getDevice(deviceId));
        intent.putExtra("start_video_record_type_key", FenrofenPlayBackActivity.TYPE_SD_CARD);
        FenrofenPlayBackActivity page = Robolectric.buildActivity(FenrofenPlayBackActivity.class, intent).setup().get();
        // Found by the tag the page adds it under; the cast fails if another fragment holds that
        // tag.
        FenrofenSDCardVideoPlayBackFragment sdCard = (FenrofenSDCardVideoPlayBackFragment)
                page.getSupportFragmentManager().findFragmentByTag("FenrofenSDCardVideoPlayBackFragment");

        // the time ruler lets go where no recording is: it reports -1 s
        sdCard.timeBarMoveListener.onBarMoveFinish(-1000);

        String noVideo = page.getString(R.string.current_time_no_video);
        // The toast's text is matched as in the no-record test.
        assertTrue("no \"" + noVideo + "\" shown", StandInHome.waitFor(() -> ShadowToast.getLatestToast() != null
                && noVideo.equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textToast_tv)).getText().toString())));
    }

    @Test
    public void aRecreatedSdCardPlaybackKeepsOnePage() throws Exception {
        rest.addCamera(new JSONObject().put("deviceID", CAMERA).put("deviceName", "Camera")
                .put("snNum", "SN" + CAMERA).put("cloudStatus", 0).put("userID", 17));
        logIn();
        CameraInfo camera = new CameraInfo();
        camera.setDeviceID(CAMERA);
        FenrofenUser.getInstance().setCameraInfo(camera);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FenrofenPlayBackActivity.class);
        intent.putExtra("device", DeviceDao.getInstance().getDevice(deviceId));
        intent.putExtra("start_video_record_type_key", FenrofenPlayBackActivity.TYPE_SD_CARD);
        // recreate tears the activity down and builds it again from its saved state, as a
        // configuration change does.
        FenrofenPlayBackActivity page = Robolectric.buildActivity(FenrofenPlayBackActivity.class, intent).setup().recreate().get();

        // After the rebuild there is one fragment and one back-stack entry, so the restored
        // fragment was not added a second time.
        assertEquals(1, page.getSupportFragmentManager().getFragments().size());
        assertEquals(1, page.getSupportFragmentManager().getBackStackEntryCount());
    }
}
