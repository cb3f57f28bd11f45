// Host stand-in: a smart door lock on Bluetooth LE (its UART service and command frames), reached through ShadowLockGatt and ShadowLockScanner.
package com.zenlavex.homemate.ble.lock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import homateap.zenlavex.com.securitylibrary.SecurityAes;

import com.zenlavex.homemate.stub.server.StubCloudServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A smart door lock on Bluetooth LE, one per app process. It advertises as "DOORLOCK" and the end
 * of its address at the address the homemate.lock.address setting gives; a link to that address
 * offers the UART service (6E400001, RX 6E400002 written, TX 6E400003 notifying, with its 2902).
 * It joins the 20-byte writes into frames (55 AA, length, serial, control, AES payload, CRC32),
 * drops a frame whose CRC is wrong, decrypts with the default key or, for a frame marked so, with
 * the private key it made when it was bound (cmd 1; the app keeps it as the lock's gateway
 * password), and answers each command with the request's serial and a status, from what it holds:
 * its identity, its key, its users and their identities, its records, the networks it sees, the
 * alarm hub in its range, the firmware it took (then it restarts on it and its link drops). A bound lock (one that holds a key) answers a handshake without its key with
 * status 2. Each answer and each report starts on a notification of its own; a report comes a
 * second after the answer it follows.
 */
public final class StandInLock {

    static final UUID SERVICE = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    static final UUID RX = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    static final UUID TX = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Records a page of cmd 15 carries at most. */
    private static final int PAGE = 2;
    /** How long after its answer a report comes (the lock's own work: a scan, a write), ms. */
    private static final long REPORT_MS = 1000;

    private static StandInLock lock;

    private final String address = System.getProperty("homemate.lock.address", "C4:7F:51:00:12:34").toUpperCase(Locale.ROOT);
    private final String zigbeeMac = System.getProperty("homemate.lock.zigbeeMac",
            "00158d00" + address.replace(":", "").substring(4).toLowerCase(Locale.ROOT));
    /** The firmware it runs: the setting's, then the one it took last. */
    private String version = System.getProperty("homemate.lock.version", "1.0.0");
    private final String model = System.getProperty("homemate.lock.model", "T1");
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private final List<JSONObject> records = new ArrayList<>();
    /** Users by id: each {id, name, items{item: value}}. */
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    /** Networks it sees: each {ssid, enc, rssi, pwd}. */
    private final List<JSONObject> networks = new ArrayList<>();
    private String privateKey;
    /** The alarm hub in its range (uid), null for none. */
    private String nearHub;
    /** The cloud that holds that hub, which the hub reports the lock to once it joined the hub's network. */
    private StubCloudServer hubCloud;
    private int nwkStatus;
    private String joinedSsid;
    private long userTime;
    private int serial = 1;
    private JSONObject ota;
    private ByteArrayOutputStream otaData;
    private BluetoothGatt gatt;
    private ShadowLockGatt link;
    private BluetoothGattCharacteristic tx;

    private StandInLock() {
    }

    /** The lock of this app process. */
    public static synchronized StandInLock lock() {
        if (lock == null) {
            lock = new StandInLock();
        }
        return lock;
    }

    public String address() {
        return address;
    }

    /** Its address as the app keeps it (a lock's blueExtAddr): hex digits, lower case. */
    public String blueExtAddr() {
        return address.replace(":", "").toLowerCase(Locale.ROOT);
    }

    public String name() {
        return "DOORLOCK" + address.replace(":", "").substring(8);
    }

    public String zigbeeMac() {
        return zigbeeMac;
    }

    /** Its ModelID (cmd 4), which the app binds it with. */
    public String model() {
        return model;
    }

    /** A record it keeps, as a user opened the door: who, how (type), when (s), the mode. */
    public synchronized StandInLock addRecord(int userId, int type, int time, int mode) throws JSONException {
        records.add(new JSONObject().put("userId", userId).put("type", type).put("time", time).put("mode", mode));
        return this;
    }

    /** A Wi-Fi network it sees, with the password that joins it. */
    public synchronized StandInLock addNetwork(String ssid, int rssi, String pwd) throws JSONException {
        networks.add(new JSONObject().put("ssid", ssid).put("enc", pwd.isEmpty() ? 0 : 4).put("rssi", rssi).put("pwd", pwd));
        return this;
    }

    /**
     * An alarm hub in its range, by its uid (one cloud holds); once the lock joined the hub's
     * network (a Wi-Fi set, 14), the hub reports it to cloud as its device.
     */
    public synchronized StandInLock nearHub(StubCloudServer cloud, String uid) {
        hubCloud = cloud;
        nearHub = uid;
        return this;
    }

    /** Its users: id to {id, items{item: value}}. */
    public synchronized Map<Integer, JSONObject> users() {
        return users;
    }

    public synchronized String privateKey() {
        return privateKey;
    }

    /** Bound before (in a family of another phone): it holds a key of its own. */
    public synchronized StandInLock bound() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        privateKey = hex(key);
        return this;
    }

    /** The firmware it took last (null before any), its bytes checked against size and CRC. */
    public synchronized byte[] firmware() {
        return ota != null && ota.optBoolean("done") ? otaData.toByteArray() : null;
    }

    ScanResult advertisement() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ((ShadowBluetoothDevice) Shadow.extract(device)).setName(name());
        byte[] name = name().getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[name.length + 5];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (name.length + 1);
        record[4] = 0x09;
        System.arraycopy(name, 0, record, 5, name.length);
        return new ScanResult(device, ScanRecord.parseFromBytes(record), -50, SystemClock.elapsedRealtimeNanos());
    }

    /** A gatt the app opened: to this lock's address, it offers the UART service and connects. */
    synchronized void linked(BluetoothGatt opened, ShadowLockGatt shadow) {
        if (!address.equalsIgnoreCase(opened.getDevice().getAddress())) {
            return;
        }
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        tx = new BluetoothGattCharacteristic(TX, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        tx.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(tx);
        gatt = opened;
        link = shadow;
        incoming.reset();
        main.post(() -> shadow.notifyConnection(address));
    }

    /** Bytes the app wrote to a characteristic of a gatt. */
    synchronized void written(BluetoothGatt to, UUID characteristic, byte[] value) {
        if (to != gatt || !RX.equals(characteristic) || value == null) {
            return;
        }
        incoming.write(value, 0, value.length);
        byte[] buffer = incoming.toByteArray();
        if (buffer.length < 6 || (buffer[0] & 0xFF) != 0x55 || (buffer[1] & 0xFF) != 0xAA) {
            incoming.reset();
            return;
        }
        int length = readLe(buffer, 2, 4);
        if (buffer.length < length) {
            return;
        }
        incoming.reset();
        byte[] frame = Arrays.copyOf(buffer, length);
        CRC32 crc = new CRC32();
        crc.update(frame, 0, length - 4);
        if (crc.getValue() != (readBe(frame, length - 4) & 0xFFFFFFFFL)) {
            return;
        }
        int frameSerial = readLe(frame, 6, 2);
        boolean keyed = (frame[8] & 0x20) != 0;
        try {
            byte[] payload = aes(Cipher.DECRYPT_MODE, keyed, Arrays.copyOfRange(frame, 9, length - 4));
            if (payload.length > 0 && payload[0] == '{') {
                answer(keyed, frameSerial, new JSONObject(new String(payload, StandardCharsets.UTF_8)));
            } else {
                // a raw frame (firmware data): cmd, serial, bytes
                byte[] data = Arrays.copyOfRange(payload, 3, payload.length);
                JSONObject request = new JSONObject().put("cmd", payload[0] & 0xFF).put("serial", readLe(payload, 1, 2));
                answer(keyed, frameSerial, request, data);
            }
        } catch (Exception e) {
            // not a frame it can read: no answer
        }
    }

    private void answer(boolean keyed, int frameSerial, JSONObject request) throws JSONException {
        answer(keyed, frameSerial, request, null);
    }

    private void answer(boolean keyed, int frameSerial, JSONObject request, byte[] data) throws JSONException {
        int cmd = request.getInt("cmd");
        JSONObject reply = new JSONObject().put("cmd", cmd).put("serial", request.optLong("serial", frameSerial)).put("status", 0);
        List<JSONObject> reports = new ArrayList<>();
        switch (cmd) {
            case 170: // handshake: a bound lock asks for its key
                reply.put("status", privateKey != null && !keyed ? 2 : 0);
                break;
            case 3: // time
                break;
            case 4:
            case 2:
                reply.put("bleMAC", address).put("zigbeeMAC", zigbeeMac).put("bleVersion", version)
                        .put("zigbeeVersion", version).put("mcuVerion", version).put("hardwareVersion", "1.0")
                        .put("ModelID", model).put("mcuUniqueID", address.replace(":", ""));
                break;
            case 6: { // not in a zigbee network, with an alarm hub in range: 20, then a 163 report naming the hub
                int status = nwkStatus == 0 && nearHub != null ? 20 : nwkStatus;
                reply.put("nwkStatus", status).put("paried", joinedSsid != null ? 1 : 0);
                if (status == 20) {
                    reports.add(new JSONObject().put("cmd", 163).put("serial", serial++).put("status", status)
                            .put("uid", nearHub).put("versionId", 0));
                }
                break;
            }
            case 1:
                if (privateKey == null) {
                    byte[] key = new byte[16];
                    new SecureRandom().nextBytes(key);
                    privateKey = hex(key);
                }
                reply.put("privateKey", privateKey);
                break;
            case 17: {
                JSONArray changed = new JSONArray();
                for (JSONObject user : users.values()) {
                    if (user.getLong("time") > request.optLong("timestamp")) {
                        changed.put(new JSONObject().put("id", user.getInt("id")).put("identify", user.getJSONObject("items").length()));
                    }
                }
                reply.put("data", changed).put("timestamp", userTime);
                break;
            }
            case 15: {
                JSONArray page = new JSONArray();
                for (JSONObject record : records) {
                    if (record.getInt("time") > request.optInt("time") && page.length() < PAGE) {
                        page.put(record);
                    }
                }
                reply.put("data", page);
                break;
            }
            case 5:
                // 2 leaves the zigbee network it was in; others join the hub's
                nwkStatus = request.optInt("nwkCmd") == 2 ? 0 : nwkStatus;
                break;
            case 13:
                for (int i = 0; i < networks.size(); i++) {
                    JSONObject seen = networks.get(i);
                    reports.add(new JSONObject().put("cmd", 162).put("serial", serial++).put("ssid", seen.getString("ssid"))
                            .put("enc", seen.getInt("enc")).put("rssi", seen.getInt("rssi")).put("seq", i));
                }
                break;
            case 14: {
                int seq = request.optInt("seq", -1);
                boolean joins = seq >= 0 && seq < networks.size() && networks.get(seq).getString("pwd").equals(request.optString("pwd"));
                if (joins) {
                    joinedSsid = networks.get(seq).getString("ssid");
                    nwkStatus = 23;
                }
                // the hub in its range, set on that network, is named with 20 as after a join status query
                boolean set = joins && nearHub != null;
                if (set) {
                    hubCloud.deviceJoined(nearHub, zigbeeMac, blueExtAddr(), model, 107);
                }
                reports.add(new JSONObject().put("cmd", 163).put("serial", serial++).put("status", set ? 20 : 1)
                        .put("uid", set ? nearHub : "").put("versionId", 0));
                break;
            }
            case 8: { // a new user
                int id = 1;
                while (users.containsKey(id)) {
                    id++;
                }
                userTime = System.currentTimeMillis() / 1000;
                users.put(id, new JSONObject().put("id", id).put("items", new JSONObject()).put("time", userTime));
                reply.put("userId", id).put("timestamp", userTime);
                break;
            }
            case 7:
            case 9:
            case 12: {
                JSONObject user = users.get(request.optInt("userId", -1));
                if (user == null) {
                    reply.put("status", 1);
                } else if (cmd == 12) { // the user deleted
                    users.remove(user.getInt("id"));
                    userTime = System.currentTimeMillis() / 1000;
                    reply.put("userId", user.getInt("id")).put("timestamp", userTime);
                } else {
                    reply.put("userId", user.getInt("id")).put("items", user.getJSONObject("items"));
                }
                break;
            }
            case 10: { // an identity added: password at once, others after 161 progress reports
                JSONObject user = users.get(request.optInt("userId", -1));
                String item = request.optString("item");
                if (user == null || item.isEmpty()) {
                    reply.put("status", 1);
                    break;
                }
                user.getJSONObject("items").put(item, request.optString("value", item));
                userTime = System.currentTimeMillis() / 1000;
                user.put("time", userTime);
                if (!item.startsWith("pwd")) {
                    // each press (status 48, the presses taken so far), then the identity stored (status 0)
                    for (int step = 1; step <= 3; step++) {
                        reports.add(new JSONObject().put("cmd", 161).put("serial", serial++).put("userId", user.getInt("id"))
                                .put("item", item).put("status", 48).put("cur_sum_nbr", "3").put("cur_valid_nbr", step));
                    }
                    reports.add(new JSONObject().put("cmd", 161).put("serial", serial++).put("userId", user.getInt("id"))
                            .put("item", item).put("status", 0).put("cur_sum_nbr", "3").put("cur_valid_nbr", 3).put("timestamp", userTime));
                }
                reply.put("userId", user.getInt("id")).put("item", item)
                        .put("valid_nbr", user.getJSONObject("items").length()).put("timestamp", userTime);
                break;
            }
            case 11: { // an identity deleted
                JSONObject user = users.get(request.optInt("userId", -1));
                if (user == null || user.getJSONObject("items").remove(request.optString("item")) == null) {
                    reply.put("status", 1);
                    break;
                }
                userTime = System.currentTimeMillis() / 1000;
                user.put("time", userTime);
                reply.put("userId", user.getInt("id")).put("timestamp", userTime);
                break;
            }
            case 241: { // a firmware to take: -1 received when it runs that version already, else from the start
                String offered = request.optString("version");
                ota = request;
                otaData = new ByteArrayOutputStream();
                reply.put("version", offered).put("lastReceSize", offered.equals(version) ? -1 : 0).put("localCrc", 0);
                break;
            }
            case 242: { // a part of it, reported written (244) a moment after the answer; the last part checked against size and CRC, then run
                int status = ota == null || data == null ? 1 : 0;
                if (status == 0) {
                    otaData.write(data, 0, data.length);
                    if (otaData.size() >= ota.optLong("fileSize")) {
                        CRC32 crc = new CRC32();
                        crc.update(otaData.toByteArray());
                        boolean whole = otaData.size() == ota.optLong("fileSize") && crc.getValue() == ota.optLong("fileCRC");
                        ota.put("done", whole);
                        status = whole ? 0 : 1;
                        version = whole ? ota.optString("version") : version;
                    }
                }
                reply.put("status", status);
                reports.add(new JSONObject().put("cmd", 244).put("serial", serial++).put("status", status));
                if (status == 0 && ota.optBoolean("done")) {
                    // it restarts on the new firmware once it has reported the last part written:
                    // the link drops, as a restarting lock's does
                    main.postDelayed(this::restart, 2 * REPORT_MS);
                }
                break;
            }
            case 243: // what it took of a firmware dropped
                ota = null;
                otaData = null;
                break;
            default:
                reply.put("status", 1);
        }
        send(keyed, frameSerial, reply);
        for (JSONObject report : reports) {
            main.postDelayed(() -> send(keyed, report.optInt("serial"), report), REPORT_MS);
        }
    }

    /** It restarts: the link it has drops (the app sees it disconnected); a new link reaches it again. */
    private synchronized void restart() {
        if (link != null) {
            link.notifyDisconnection(address);
        }
        gatt = null;
        link = null;
        incoming.reset();
    }

    /** A frame to the app, in 20-byte notifications, on the main thread as a link's callbacks come. */
    private void send(boolean keyed, int frameSerial, JSONObject json) {
        try {
            byte[] payload = aes(Cipher.ENCRYPT_MODE, keyed, json.toString().getBytes(StandardCharsets.UTF_8));
            int length = payload.length + 13;
            byte[] frame = new byte[length];
            frame[0] = 0x55;
            frame[1] = (byte) 0xAA;
            writeLe(length, frame, 2, 4);
            writeLe(frameSerial, frame, 6, 2);
            // ack flag set: an answer; the key bit as the request had it
            frame[8] = (byte) (0x40 | (keyed ? 0x20 : 0));
            System.arraycopy(payload, 0, frame, 9, payload.length);
            CRC32 crc = new CRC32();
            crc.update(frame, 0, length - 4);
            long value = crc.getValue();
            for (int i = 0; i < 4; i++) {
                frame[length - 4 + i] = (byte) (value >> (24 - 8 * i));
            }
            final ShadowLockGatt to = link;
            final BluetoothGattCharacteristic characteristic = tx;
            for (int at = 0; at < length; at += 20) {
                byte[] slice = Arrays.copyOfRange(frame, at, Math.min(length, at + 20));
                main.post(() -> to.notifyChanged(characteristic, slice));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] aes(int mode, boolean keyed, byte[] data) throws Exception {
        if (!keyed || privateKey == null) {
            return mode == Cipher.ENCRYPT_MODE ? SecurityAes.encrypt(data) : SecurityAes.decrypt(data);
        }
        byte[] key = unhex(privateKey);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    private static int readLe(byte[] b, int at, int n) {
        int v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = (v << 8) | (b[at + i] & 0xFF);
        }
        return v;
    }

    private static long readBe(byte[] b, int at) {
        long v = 0;
        for (int i = 0; i < 4; i++) {
            v = (v << 8) | (b[at + i] & 0xFF);
        }
        return v;
    }

    private static void writeLe(int v, byte[] b, int at, int n) {
        for (int i = 0; i < n; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xFF));
        }
        return s.toString();
    }

    private static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
