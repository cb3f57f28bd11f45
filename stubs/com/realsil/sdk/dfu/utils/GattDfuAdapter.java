// Stand-in for the Realtek DFU SDK (rtk-dfu, not served): DFU over BLE GATT with the devices in range, those the
// system property homemate.ble.devices names ("ADDRESS/RSSI", comma-separated, as the host's BLE scan finds them).
// A connect to one of them reads its device info (STATE_PREPARED), any other ends in STATE_CONNECT_FAILED; an OTA
// sends the given file to it: process state START_DFU_PROCESS, progress by chunks of the file's size, then
// IMAGE_ACTIVE_SUCCESS (the device restarts on the new image). An image starts with the version it carries, as text
// ended by a zero byte; the device, back on it, makes that version known to the stand-in cloud the app's HTTP is
// pointed at (OkHttpRequestClient.SERVER, 127.0.0.1 only: an HTTP GET of "device/online" with its address as the
// app keeps it, as mac, and the version).
package com.realsil.sdk.dfu.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.OtaModeInfo;
import com.realsil.sdk.dfu.model.Throughput;
import com.zenlavex.common.client.OkHttpRequestClient;
import com.zenlavex.homemate.stub.server.StubCloudServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class GattDfuAdapter extends DfuAdapter {

    private static GattDfuAdapter instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DfuHelperCallback callback;
    private OtaDeviceInfo otaDeviceInfo;
    private int state = STATE_INIT_OK;

    private GattDfuAdapter(Context context) {
    }

    public static synchronized GattDfuAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new GattDfuAdapter(context);
        }
        return instance;
    }

    public void initialize(DfuHelperCallback callback) {
        this.callback = callback;
        state = STATE_INIT_OK;
    }

    public int getState() {
        return state;
    }

    public boolean connectDevice(ConnectParams params) {
        if (params == null || params.getAddress() == null) {
            return false;
        }
        handler.post(() -> {
            if (inRange(params.getAddress())) {
                otaDeviceInfo = new OtaDeviceInfo(0);
                otaDeviceInfo.address = params.getAddress();
                changeState(STATE_PREPARED);
            } else {
                changeState(STATE_CONNECT_FAILED);
            }
        });
        return true;
    }

    /** Whether homemate.ble.devices names the address. */
    private static boolean inRange(String address) {
        for (String device : System.getProperty("homemate.ble.devices", "").split(",")) {
            if (!device.trim().isEmpty() && device.trim().split("/")[0].equalsIgnoreCase(address)) {
                return true;
            }
        }
        return false;
    }

    private void changeState(int newState) {
        state = newState;
        if (callback != null) {
            callback.onStateChanged(newState);
        }
    }

    public OtaDeviceInfo getOtaDeviceInfo() {
        return otaDeviceInfo;
    }

    /**
     * @return the work mode to use for the wanted one; the wanted mode itself here
     */
    public OtaModeInfo getPriorityWorkMode(int mode) {
        return new OtaModeInfo(mode);
    }

    /**
     * Sends the file to the prepared device, a tenth of it a step, on the main thread.
     *
     * @return false when no device is prepared or the file is missing or empty
     */
    public boolean startOtaProcedure(DfuConfig dfuConfig) {
        if (state != STATE_PREPARED || dfuConfig == null || dfuConfig.getFilePath() == null
                || new File(dfuConfig.getFilePath()).length() <= 0) {
            return false;
        }
        int size = (int) new File(dfuConfig.getFilePath()).length();
        DfuProgressInfo progress = new DfuProgressInfo();
        progress.setTotalFileCount(1);
        progress.initialize(0, 0, size, false);
        progress.start();
        Throughput throughput = new Throughput();
        throughput.startTime = progress.startTime;
        handler.post(() -> processState(PROGRESS_START_DFU_PROCESS, throughput));
        for (int step = 1; step <= 10; step++) {
            int sent = (int) ((long) size * step / 10);
            handler.postDelayed(() -> {
                progress.setBytesSent(sent);
                progress.setTotalBytesSent(sent);
                throughput.bytes = sent;
                if (callback != null) {
                    callback.onProgressChanged(progress);
                }
                if (progress.isFileSent()) {
                    progress.finish();
                    processState(PROGRESS_IMAGE_ACTIVE_SUCCESS, throughput);
                    restartOn(dfuConfig.getAddress(), dfuConfig.getFilePath());
                }
            }, step * 100L);
        }
        return true;
    }

    /**
     * The device at address restarts on the image at path and makes the version it carries known to
     * the stand-in cloud (on a thread of its own); an image that carries none is not reported.
     */
    private static void restartOn(String address, String path) {
        String version = carriedVersion(path);
        String server = OkHttpRequestClient.SERVER;
        if (version.isEmpty() || server == null || address == null) {
            return;
        }
        String mac = address.replace(":", "").toLowerCase();
        new Thread(() -> StubCloudServer.announceOnline(server, "mac", mac, "version", version)).start();
    }

    /** The version an image carries: its text up to the first zero byte (at most 32 bytes), "" for none. */
    private static String carriedVersion(String path) {
        byte[] head = new byte[32];
        int read;
        try (InputStream in = new FileInputStream(path)) {
            read = in.read(head);
        } catch (IOException e) {
            return "";
        }
        for (int i = 0; i < read; i++) {
            if (head[i] == 0) {
                return new String(head, 0, i, StandardCharsets.US_ASCII);
            }
            if (head[i] < 0x20 || head[i] > 0x7e) {
                return "";
            }
        }
        return "";
    }

    private void processState(int processState, Throughput throughput) {
        if (callback != null) {
            callback.onProcessStateChanged(processState, throughput);
        }
    }

    public void abort() {
        handler.removeCallbacksAndMessages(null);
    }

    public void close() {
        abort();
        callback = null;
        otaDeviceInfo = null;
        state = STATE_INIT_OK;
    }
}
