// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served): BLE client. No radio here: searches find
// nothing and run out after their planned time, connects and requests fail with Code.REQUEST_FAILED, and the
// Bluetooth switch is read from (and set on) the phone's BluetoothAdapter.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BluetoothClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, List<BleConnectStatusListener>> connectStatusListeners = new HashMap<>();
    private final List<BluetoothStateListener> stateListeners = new ArrayList<>();
    private SearchResponse searchResponse;
    private Runnable searchEnd;

    public BluetoothClient(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    private static BluetoothAdapter adapter() {
        try {
            return BluetoothAdapter.getDefaultAdapter();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public boolean isBluetoothOpened() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    @SuppressWarnings("deprecation")
    public boolean openBluetooth() {
        BluetoothAdapter adapter = adapter();
        boolean ok = adapter != null && adapter.enable();
        if (ok) {
            notifyBluetoothState(true);
        }
        return ok;
    }

    @SuppressWarnings("deprecation")
    public boolean closeBluetooth() {
        BluetoothAdapter adapter = adapter();
        boolean ok = adapter != null && adapter.disable();
        if (ok) {
            notifyBluetoothState(false);
        }
        return ok;
    }

    private void notifyBluetoothState(final boolean opened) {
        for (final BluetoothStateListener listener : new ArrayList<>(stateListeners)) {
            handler.post(() -> listener.onBluetoothStateChanged(opened));
        }
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        stateListeners.remove(listener);
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        if (mac == null || listener == null) {
            return;
        }
        List<BleConnectStatusListener> list = connectStatusListeners.get(mac);
        if (list == null) {
            list = new ArrayList<>();
            connectStatusListeners.put(mac, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = connectStatusListeners.get(mac);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Starts a search: onSearchStarted now, onSearchStopped once the request's planned time has
     * run out. A running search is cancelled first.
     */
    public void search(SearchRequest request, SearchResponse response) {
        stopSearch();
        if (response == null) {
            return;
        }
        searchResponse = response;
        handler.post(response::onSearchStarted);
        searchEnd = () -> {
            searchEnd = null;
            searchResponse = null;
            response.onSearchStopped();
        };
        handler.postDelayed(searchEnd, request != null ? request.getTotalDuration() : 0L);
    }

    /**
     * Cancels the running search, if any (onSearchCanceled).
     */
    public void stopSearch() {
        if (searchEnd != null) {
            handler.removeCallbacks(searchEnd);
            searchEnd = null;
            SearchResponse response = searchResponse;
            searchResponse = null;
            if (response != null) {
                handler.post(response::onSearchCanceled);
            }
        }
    }

    public int getConnectStatus(String mac) {
        return Constants.STATUS_DEVICE_DISCONNECTED;
    }

    public void connect(String mac, BleConnectResponse response) {
        connect(mac, new BleConnectOptions.Builder().build(), response);
    }

    /**
     * No device answers here: the status listeners of mac hear STATUS_DISCONNECTED and the
     * response gets REQUEST_FAILED without a profile.
     */
    public void connect(final String mac, BleConnectOptions options, final BleConnectResponse response) {
        handler.post(() -> {
            List<BleConnectStatusListener> list = connectStatusListeners.get(mac);
            if (list != null) {
                for (BleConnectStatusListener listener : new ArrayList<>(list)) {
                    listener.onConnectStatusChanged(mac, Constants.STATUS_DISCONNECTED);
                }
            }
            if (response != null) {
                response.onResponse(Code.REQUEST_FAILED, null);
            }
        });
    }

    public void disconnect(String mac) {
    }

    private void fail(final BleResponse response) {
        if (response != null) {
            handler.post(() -> response.onResponse(Code.REQUEST_FAILED));
        }
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        fail(response);
    }

    public void writeNoRsp(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        fail(response);
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        fail(response);
    }

    public void requestMtu(String mac, int mtu, final BleMtuResponse response) {
        if (response != null) {
            handler.post(() -> response.onResponse(Code.REQUEST_FAILED, null));
        }
    }
}
