// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served): BLE client. No radio here: searches find
// the quick-connect device stand-ins in range (stub/quickconnect) and run out after their planned time; connects,
// writes and notifies reach those devices, and fail with Code.REQUEST_FAILED for any other address; the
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
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.zenlavex.homemate.stub.quickconnect.QuickConnectDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BluetoothClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, List<BleConnectStatusListener>> connectStatusListeners = new HashMap<>();
    private final List<BluetoothStateListener> stateListeners = new ArrayList<>();
    private SearchResponse searchResponse;
    private Runnable searchEnd;
    /** mac -> the MTU of each connected device stand-in */
    private final Map<String, Integer> connected = new ConcurrentHashMap<>();
    /** mac -> the notify response of its fff7 */
    private final Map<String, BleNotifyResponse> notified = new ConcurrentHashMap<>();
    private static final UUID SERVICE = UUID.fromString("00010203-0405-0607-0809-0a0b0c0dfff0");
    private static final UUID WRITE = UUID.fromString("00010203-0405-0607-0809-0a0b0c0dfff6");
    private static final UUID NOTIFY = UUID.fromString("00010203-0405-0607-0809-0a0b0c0dfff7");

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

    /**
     * Called only from openBluetooth and closeBluetooth, so listeners hear only switches made
     * through this client; no system Bluetooth broadcast is watched here, unlike BluetoothKit.
     */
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
        BluetoothAdapter adapter = adapter();
        for (QuickConnectDevice device : QuickConnectDevice.nearby()) {
            if (adapter != null) {
                SearchResult found = new SearchResult(adapter.getRemoteDevice(device.getBleMac()), -50, device.advertisement());
                handler.post(() -> {
                    if (searchResponse == response) {
                        response.onDeviceFounded(found);
                    }
                });
            }
        }
        searchEnd = () -> {
            searchEnd = null;
            searchResponse = null;
            response.onSearchStopped();
        };
        // A null request gives a zero delay, so onSearchStopped follows the found devices at once.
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
        return connected.containsKey(mac) ? Constants.STATUS_DEVICE_CONNECTED : Constants.STATUS_DEVICE_DISCONNECTED;
    }

    public void connect(String mac, BleConnectResponse response) {
        connect(mac, new BleConnectOptions.Builder().build(), response);
    }

    /**
     * A device stand-in in range connects: its status listeners hear STATUS_CONNECTED and the
     * response gets its profile (service fff0: write fff6, notify fff7). For any other address the
     * listeners hear STATUS_DISCONNECTED and the response gets REQUEST_FAILED without a profile.
     */
    public void connect(final String mac, BleConnectOptions options, final BleConnectResponse response) {
        handler.post(() -> {
            boolean found = QuickConnectDevice.find(mac) != null;
            if (found) {
                // The options are ignored and a connect succeeds on its first try with an MTU of
                // 23; BluetoothKit uses them for connect and service-discovery retries and
                // timeouts.
                connected.put(mac, 23);
            }
            List<BleConnectStatusListener> list = connectStatusListeners.get(mac);
            if (list != null) {
                for (BleConnectStatusListener listener : new ArrayList<>(list)) {
                    listener.onConnectStatusChanged(mac, found ? Constants.STATUS_CONNECTED : Constants.STATUS_DISCONNECTED);
                }
            }
            if (response != null && found) {
                response.onResponse(Code.REQUEST_SUCCESS, new BleGattProfile(Collections.singletonList(new BleGattService(SERVICE,
                        Arrays.asList(new BleGattCharacter(WRITE, 0x08, 0), new BleGattCharacter(NOTIFY, 0x10, 0))))));
            } else if (response != null) {
                response.onResponse(Code.REQUEST_FAILED, null);
            }
        });
    }

    public void disconnect(String mac) {
        if (connected.remove(mac) != null) {
            notified.remove(mac);
            List<BleConnectStatusListener> list = connectStatusListeners.get(mac);
            for (BleConnectStatusListener listener : list != null ? new ArrayList<>(list) : new ArrayList<BleConnectStatusListener>()) {
                handler.post(() -> listener.onConnectStatusChanged(mac, Constants.STATUS_DISCONNECTED));
            }
        }
    }

    private void fail(final BleResponse response) {
        if (response != null) {
            handler.post(() -> response.onResponse(Code.REQUEST_FAILED));
        }
    }

    /**
     * A write to fff6 of a connected device stand-in reaches it; its answers come back on fff7 in
     * notifications of at most the MTU less 3 bytes.
     */
    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        QuickConnectDevice device = QuickConnectDevice.find(mac);
        if (!connected.containsKey(mac) || device == null || !SERVICE.equals(service) || !WRITE.equals(character)) {
            fail(response);
            return;
        }
        List<byte[]> answers = device.receive(value);
        handler.post(() -> {
            if (response != null) {
                response.onResponse(Code.REQUEST_SUCCESS);
            }
            // Example: at the MTU of 23 each chunk is 20 bytes, so a 45-byte answer arrives as 20,
            // 20 and 5 bytes. Answers are dropped when notify was not enabled or the device has
            // disconnected by the time this runs.
            int size = connected.containsKey(mac) ? connected.get(mac) - 3 : 0;
            BleNotifyResponse listener = notified.get(mac);
            for (int i = 0; listener != null && size > 0 && i < answers.size(); i++) {
                byte[] answer = answers.get(i);
                for (int from = 0; from < answer.length; from += size) {
                    listener.onNotify(SERVICE, NOTIFY, Arrays.copyOfRange(answer, from, Math.min(answer.length, from + size)));
                }
            }
        });
    }

    public void writeNoRsp(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        // Takes the same path as write; no separate write-without-response is made here.
        write(mac, service, character, value, response);
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        if (!connected.containsKey(mac) || !SERVICE.equals(service) || !NOTIFY.equals(character)) {
            fail(response);
            return;
        }
        notified.put(mac, response);
        if (response != null) {
            handler.post(() -> response.onResponse(Code.REQUEST_SUCCESS));
        }
    }

    /** A connected device stand-in takes an MTU up to 256. */
    public void requestMtu(String mac, int mtu, final BleMtuResponse response) {
        boolean found = connected.containsKey(mac);
        if (found) {
            // For example, a request of 512 sets 256, which the response then reports; write
            // splits its answers by that value less 3.
            connected.put(mac, Math.min(mtu, 256));
        }
        if (response != null) {
            handler.post(() -> response.onResponse(found ? Code.REQUEST_SUCCESS : Code.REQUEST_FAILED, found ? connected.get(mac) : null));
        }
    }
}
