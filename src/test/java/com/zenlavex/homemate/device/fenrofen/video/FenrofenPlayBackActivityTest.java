package com.zenlavex.homemate.device.fenrofen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RelativeLayout;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.sun.net.httpserver.HttpServer;
import com.zenlavex.fenrofen.FenrofenSdkHelper;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.fenrofen.FenrofenSyncManager;
import com.zenlavex.homemate.stub.server.StubCloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A Fenrofen camera's cloud and SD-card playback pages, opened as the camera's live page opens
 * them (the device and the record type): each shows its page with the video area as the layout
 * parent, and asks for the camera's records.
 */
@RunWith(RobolectricTestRunner.class)
public class FenrofenPlayBackActivityTest {

    private HttpServer rest;
    private final List<String> restPaths = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        if (rest != null) {
            rest.stop(0);
        }
        StandInHome.stop();
    }

    private FenrofenPlayBackActivity open(com.zenlavex.homemate.bo.Device device, int type) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FenrofenPlayBackActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("start_video_record_type_key", type);
        FenrofenPlayBackActivity page = Robolectric.buildActivity(FenrofenPlayBackActivity.class, intent).setup().get();
        StandInHome.idle();
        return page;
    }

    @Test
    public void cloudAndSdCardPlaybackOpenAndAskTheirRecords() throws Exception {
        StubCloudServer server = StandInHome.start();
        String id = StandInHome.addDevice(14, "Camera", StandInHome.ROOM_1, "b7f6a21d367c4bf59333ed0e944a3ab3");
        rest = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        rest.createContext("/", exchange -> {
            restPaths.add(exchange.getRequestURI().getPath());
            byte[] body = "{\"resultCode\":\"1003\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        rest.start();
        server.addFenrofenConfig("http://127.0.0.1:" + rest.getAddress().getPort(), "cam@example.com", "u-17", "token-1");
        assertEquals(0, StandInHome.login());
        FenrofenSdkHelper.getInstance().init(ViHomeProApp.getInstance(), false);
        new FenrofenSyncManager().syncCameras(StandInHome.FAMILY_ID);
        long end = System.currentTimeMillis() + 20000;
        while (restPaths.isEmpty() && System.currentTimeMillis() < end) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertTrue(FenrofenUser.getInstance().isLogin());
        com.zenlavex.homemate.bo.Device device = DeviceDao.getInstance().getDevice(id);

        int[] types = {FenrofenPlayBackActivity.TYPE_CLOUD, FenrofenPlayBackActivity.TYPE_SD_CARD};
        String[] fragments = {"FenrofenCloudRecordVideoPlayBackFragment", "FenrofenSDCardVideoPlayBackFragment"};
        String[] askedFor = {"/v1/app/cloud/video/day", "/v1/app/msg/alert/list"};
        for (int i = 0; i < 2; i++) {
            // the camera as the live page hands it on from the SDK's camera list (its ids are
            // numbers)
            CameraInfo camera = new CameraInfo();
            camera.setDeviceID("1000123");
            camera.setDeviceName("Camera");
            FenrofenUser.getInstance().setCameraInfo(camera);
            int asked = restPaths.size();

            FenrofenPlayBackActivity page = open(device, types[i]);
            assertFalse(page.isFinishing());
            assertTrue(page.getSupportFragmentManager().findFragmentByTag(fragments[i]) != null);
            assertTrue(page.findViewById(R.id.layout_parent) instanceof RelativeLayout);
            end = System.currentTimeMillis() + 10000;
            while (!restPaths.subList(asked, restPaths.size()).contains(askedFor[i]) && System.currentTimeMillis() < end) {
                StandInHome.idle();
                Thread.sleep(20);
            }
            assertTrue(fragments[i] + " asked for no records", restPaths.subList(asked, restPaths.size()).contains(askedFor[i]));
        }
    }
}
