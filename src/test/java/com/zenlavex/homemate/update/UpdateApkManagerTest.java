/*
 * Runs UpdateApkManager's version check and Downloader against HttpServer instances on the
 * loopback address, each serving one fixed body. The version check answers through its listener,
 * and check waits for that answer by sleeping and draining the main looper in turns. The download
 * reports through Handler messages on the main looper, which are waited for the same way. Each
 * test's server is kept in a field so the @After method stops it.
 */
package com.zenlavex.homemate.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.sharedPreferences.FindNewVersion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The app update check: the version XML from the server against the installed versionCode. */
@RunWith(RobolectricTestRunner.class)
public class UpdateApkManagerTest {

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    /**
     * Binds a new server on a free loopback port with one context that answers with the given XML,
     * status 200 and its exact byte length; the returned URL points at that context.
     */
    private String serve(String xml) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/version.xml", exchange -> {
            byte[] body = xml.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/version.xml";
    }

    /** Runs the check as AboutActivity does and waits for the answer on the main thread. */
    private Object[] check(String url) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Object[] result = new Object[2];
        UpdateApkManager manager = new UpdateApkManager(app);
        // result[0] holds the update flag and result[1] the map read from the version XML; the
        // third listener argument is not kept.
        manager.setOnUpdateInfoListener((update, map, showUpdate) -> {
            result[0] = update;
            result[1] = map;
        });
        manager.checkVersionUpdae(app.getPackageName(), url);
        // Runs at most WAIT_MS / 50 rounds of a 50 ms sleep and a main-looper drain. The loop ends
        // early once result[0] is set, and a false answer sets it too, since Boolean false is not
        // null.
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer from the update check", result[0]);
        return result;
    }

    @Test
    public void newerServerVersionIsReportedAndRemembered() throws Exception {
        // Version 100 must be above the installed versionCode for an update to be reported; the
        // map carries the XML's version, url and message as strings.
        String url = serve("<?xml version=\"1.0\" encoding=\"utf-8\"?><update><version>100</version>"
                + "<name>HomeMate</name><url>http://127.0.0.1/app.apk</url><message>fixes</message></update>");
        Object[] result = check(url);
        assertTrue((Boolean) result[0]);
        @SuppressWarnings("unchecked")
        HashMap<String, String> map = (HashMap<String, String>) result[1];
        assertEquals("100", map.get("version"));
        assertEquals("http://127.0.0.1/app.apk", map.get("url"));
        assertEquals("fixes", map.get("message"));
        assertTrue(FindNewVersion.getIsNewVersion(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void unreadableVersionIsNoUpdate() throws Exception {
        // A version that is not a number gives false, and nothing is remembered as a new version.
        Object[] result = check(serve("<update><version>abc</version></update>"));
        assertFalse((Boolean) result[0]);
        assertFalse(FindNewVersion.getIsNewVersion(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void apkOverTwentyOneMegabytesDownloadsToSuccess() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, 22_000_000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[22_000_000]);
            }
        });
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        List<Integer> seen = new ArrayList<>();
        // The handler records each message's what on the main looper. The loop waits for SUCCESS
        // or FAIL in the same rounds as check, and the failure message lists every code seen.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> seen.add(msg.what));
        File apk = new File(app.getCacheDir(), "app.apk");
        new Downloader(app, handler).download(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk"), apk, 1);
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && !seen.contains(Downloader.SUCCESS) && !seen.contains(Downloader.FAIL); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(seen.toString(), seen.contains(Downloader.SUCCESS));
    }
}
