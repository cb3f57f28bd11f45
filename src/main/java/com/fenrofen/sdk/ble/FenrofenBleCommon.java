/*
 * Runs a BLE session with one device: it scans through the BleManager singleton, keeps scan
 * results whose name prefix and native-parsed manufacturer data match, then steps through connect,
 * token, MTU, notify and auth stages recorded in mState.retryCount. Each stage method checks for
 * the previous stage and advances it, so callbacks that arrive late or twice are ignored.
 * commonRequest builds a native packet, splits it into headered frames no larger than the MTU and
 * writes them through BleWriteHelper. It then either finishes on write or waits for a
 * PendingRequestCallback reply matched by seq in handlePacket. stopConnect undoes all of this:
 * native session, stage, scan, writes, pending callbacks and main-handler tasks.
 */
package com.fenrofen.sdk.ble;



import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.fenrofen.ble.MrNativeBle;
import com.fenrofen.ble.MrNativeBleAd;
import com.fenrofen.ble.MrNativeBlePacket;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.UserRequestManager;
import com.fenrofen.sdk.ble.callback.FenrofenBleCommonDataListener;
import com.fenrofen.sdk.ble.callback.FenrofenBleLogDataListener;
import com.fenrofen.sdk.callback.IGetCapabilityCallback;
import com.fenrofen.sdk.callback.IGetDeviceParamsCallback;
import com.fenrofen.sdk.StringLogger;
import com.fenrofen.sdk.utils.ArraysUtil;
import com.fenrofen.sdk.utils.ByteUtils;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.MySynchronizedHashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class FenrofenBleCommon {
    /**
     * Service, notify and write characteristic UUIDs. Each is a 16-bit value written out in full
     * using the standard Bluetooth base UUID.
     */
    static final String DEV_SERVICE_UUID = "00005656-0000-1000-8000-00805f9b34fb";
    static final String DEV_NOTIFY_UUID = "00005657-0000-1000-8000-00805f9b34fb";
    static final String DEV_WRITE_UUID = "00005658-0000-1000-8000-00805f9b34fb";
    /**
     * checkDevice keeps only devices whose advertised name starts with this prefix. The field is
     * static, so setDevBleNamePrefix changes it for every instance.
     */
    public static String DEV_BLE_NAME_PREFIX = "STRN_BLE_";

    /**
     * commonRequest and setMtuImpl pass the literal -2 to onFail with the same meaning, and
     * stopConnect uses this constant for drained requests.
     */
    public static final int ERROR_NOT_CONNECTED = -2;

    /**
     * commonRequest uses the literal -3 for requests sent in the wrong auth stage.
     */
    public static final int ERROR_NOT_AUTH = -3;
    public static final int DEFAULT_SCAN_DEVICE_TIMEOUT_MS = 10 * 1000;
    /**
     * Reply timeout that the commonRequest overloads without an explicit timeout hand to
     * PendingRequestCallback.
     */
    private static final int REQUEST_RESPONSE_TIMEOUT_MS = 6 * 1000;
    /**
     * resetState restores mState.mtu to this value, so frames are sized for 20 bytes until the MTU
     * stage raises the MTU.
     */
    private static final int DEFAULT_BLE_PACKET_SIZE = 20;
    private static final int EXPECTED_BLE_PACKET_SIZE = 259;
    private static final int MTU_PACKET_DIFF = 4;
    private static final int PROTOCOL_VERSION = 0;

    /**
     * Read on each scanDevice call, so a change applies from the next scan.
     */
    private int scanDeviceTimeoutMs = DEFAULT_SCAN_DEVICE_TIMEOUT_MS;
    private final Charset charset = StandardCharsets.UTF_8;
    MrNativeBlePacket parseOutMrNativeBlePacket = new MrNativeBlePacket();
    /**
     * Reused by every request. commonRequest reads its data and seq straight after the native
     * call, so its contents are valid only until the next request is built.
     */
    private MrNativeBlePacket createOutNativeBlePacket = new MrNativeBlePacket();
    /**
     * Subscription to the auth chain. It is disposed when auth restarts and when stopConnect runs.
     */
    private Disposable authDisposable;
    /**
     * Pending replies keyed by packet seq. handlePacket removes an entry when the reply arrives,
     * and stopConnect fails and clears whatever is left.
     */
    final MySynchronizedHashMap<Long, PendingRequestCallback> requestCallbackMap = new MySynchronizedHashMap<>();
    /**
     * Write subscriptions keyed by callback sequenceId, so disposeWrite can cancel writes still in
     * flight.
     */
    private final LongSparseArray<Disposable> disposableMap = new LongSparseArray<>();
    private DeviceWifiCallback deviceWifiCallback;
    /**
     * Collects networks across every 0x0105 packet in arrival order. A network already present is
     * not added again, as judged by DeviceWifi equality, and stopDeviceWifiScan empties the set.
     */
    private final Set<DeviceWifi> wifiSet = new LinkedHashSet<>();
    /**
     * Created once and reused. Each startDataRecvListener call only swaps in the new opCallback.
     */
    private NotifyCallbackDispatcher bleNotifyCallback;
    /**
     * Bound to the main looper, so parse tasks and anything posted with a request token run on the
     * UI thread; stopConnect removes everything posted here.
     */
    final Handler mainHandler;
    /**
     * Copy-on-write, so handleLogData can iterate over the list while listeners are added or
     * removed from other threads.
     */
    final CopyOnWriteArrayList<FenrofenBleCommonDataListener> dataListenerList = new CopyOnWriteArrayList<>();
    /**
     * Holds one state listener. Registering a new one replaces the old one, and it receives
     * connect, disconnect and failed events.
     */
    FenrofenBleCallback mStateCallback;
    // retryCount holds the connection stage: 0 idle, 1 connected, 2 token, 3 MTU, 4 notify, 5 authorizing, 6 authorized
    BleConnectState mState = new BleConnectState();
    boolean enableOfflineMode;
    /**
     * Set true by stopConnect and reset to false when scanDevice or startConnectByDevice starts
     * new work.
     */
    boolean isStopped;

    public FenrofenBleCommon() {
        this(false);
    }

    public FenrofenBleCommon(boolean isEnable) {
        enableOfflineMode = isEnable;
        // The main looper is used so that this object can be constructed on any thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns a device only when the name and MAC are non-empty, the name carries the prefix, the
     * scan record has manufacturer data, native parseAd returns 0 and the parsed SN is non-empty.
     * Every other case gives null.
     */
    final FenrofenBleDevice checkDevice(BleDevice device) {
        String name = device.getName();
        String mac = device.getMac();
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mac) && name.startsWith(DEV_BLE_NAME_PREFIX)) {
            BleManufacturer manufacturer = BleAdParser.getManufacturerData(device.getScanRecord());
            if (manufacturer != null && manufacturer.data != null) {
                MrNativeBleAd mrNativeBleAd = new MrNativeBleAd();
                // Any non-zero result from the native advert parser rejects the device before its
                // SN is read.
                int ret = MrNativeBle.parseAd(mrNativeBleAd, manufacturer.data, manufacturer.data.length);
                if (ret != 0) {
                    return null;
                }

                String sn = mrNativeBleAd.getSn();
                if (TextUtils.isEmpty(sn)) {
                    Logger.i("ble-log", "not fenrofen configWifi bleDevice. " + name + "_" + mac + "_" + sn);
                    return null;
                }

                FenrofenBleDevice fenrofenDevice = new FenrofenBleDevice(name, mac, sn, mrNativeBleAd.getBtWifiMode(), mrNativeBleAd);
                Logger.i("ble-log", "fenrofen bleDevice. " + fenrofenDevice);
                return fenrofenDevice;
            }
        }
        return null;
    }

    public void scanDevice(DeviceScanCallback callback) {
        // Tearing down any current session first means a scan never overlaps a live connection;
        // isStopped is then reset because stopConnect set it to true.
        stopConnect();

        isStopped = false;
        long timeoutMillis = scanDeviceTimeoutMs;

        ScanResultCallback scanCallback = new ScanResultCallback(this, callback);
        // The scan rule is stored on the BleManager singleton, so it also applies to any other
        // code that scans through it. autoConnect is off, and the scan stops after the configured
        // timeout.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setAutoConnect(false)
                .setScanTimeOut(timeoutMillis)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);

        BleManager.getInstance().scan(scanCallback);
    }

    public void cancelGetDeviceLogFile(@Nullable FenrofenBleOpCallback callback) {
        commonRequest(0x2007, null, callback);
    }

    /**
     * Sends the same opcode as getDp with no filter list.
     */
    public void getDeviceApWifiInfo(FenrofenBleRequestCallback callback) {
        commonRequest(0x010c, null, callback);
    }

    public void getSimInfo(FenrofenBleRequestCallback callback) {
        JSONObject param = new JSONObject();
        // The request body is always {"v":1}.
        param.put("v", 1);
        commonRequest(0x0201, param.toJSONString(), callback);
    }

    public void send4GInfo(@NonNull String wifiConfigJson, FenrofenBleOpCallback callback) {
        // Empty input fails locally with -1, before the connection check in commonRequest runs.
        if (TextUtils.isEmpty(wifiConfigJson)) {
            if (callback != null) {
                callback.onFail(-1, "empty params!");
            }
            return;
        }

        commonRequest(0x0203, wifiConfigJson, callback);
    }

    public void sendSetIp(@NonNull String ipJsonStr, FenrofenBleOpCallback callback) {
        if (TextUtils.isEmpty(ipJsonStr)) {
            if (callback != null) {
                callback.onFail(-1, "empty params!");
            }
            return;
        }

        commonRequest(0x2002, ipJsonStr, callback);
    }

    public void sendGetIp(FenrofenBleRequestCallback callback) {
        commonRequest(0x2000, null, callback);
    }

    public void controlAuthReq(String param, FenrofenBleRequestCallback callback) {
        if (TextUtils.isEmpty(param)) {
            if (callback != null) {
                callback.onFail(-1, "empty params!");
            }
            return;
        }

        commonRequest(0x0508, param, callback);
    }

    /**
     * Builds a body such as {"s":"home","p":"","t":"tok"}; a null password is sent as an empty
     * string, while ssid and token go in as given.
     */
    public void setWifiInfo(@NonNull String ssid, String pwd, @NonNull String token, FenrofenBleOpCallback callback) {
        JSONObject object = new JSONObject();
        object.put("s", ssid);
        object.put("p", pwd == null ? "" : pwd);
        object.put("t", token);
        commonRequest(0x0106, object.toJSONString(), callback);
    }

    /**
     * Every public overload passes -1 as the child id when none is given, uses the 6 s timeout
     * unless one is supplied, and waits for a device reply.
     */
    public void commonRequest(int requestOpcode, @Nullable String param, @Nullable FenrofenBleRequestCallback callback) {
        commonRequest(requestOpcode, -1, param, REQUEST_RESPONSE_TIMEOUT_MS, callback, true);
    }

    public void commonRequest(int requestOpcode, @Nullable String param, int timeout, @Nullable FenrofenBleRequestCallback callback) {
        commonRequest(requestOpcode, -1, param, timeout, callback, true);
    }

    public void commonRequest(int requestOpcode, @Nullable String param, @Nullable FenrofenBleOpCallback callback) {
        commonRequest(requestOpcode, -1, param, REQUEST_RESPONSE_TIMEOUT_MS, callback, true);
    }

    /**
     * Passes needCallbackResponse=false, so the callback succeeds as soon as the frames are
     * written and no device reply is matched.
     */
    public void commonRequestSuccessIfWriteOk(int requestOpcode, @Nullable String param, @Nullable FenrofenBleOpCallback callback) {
        commonRequest(requestOpcode, -1, param, REQUEST_RESPONSE_TIMEOUT_MS, callback, false);
    }

    public void commonRequest(int requestOpcode, int requestOpcodeChildId, @Nullable String param, @Nullable FenrofenBleRequestCallback callback) {
        commonRequest(requestOpcode, requestOpcodeChildId, param, REQUEST_RESPONSE_TIMEOUT_MS, callback, true);
    }

    public void commonRequest(int requestOpcode, int requestOpcodeChildId, @Nullable String param, @Nullable FenrofenBleOpCallback callback) {
        commonRequest(requestOpcode, requestOpcodeChildId, param, REQUEST_RESPONSE_TIMEOUT_MS, callback, true);
    }

    public void commonRequestSuccessIfWriteOk(int requestOpcode, int requestOpcodeChildId, @Nullable String param, @Nullable FenrofenBleOpCallback callback) {
        commonRequest(requestOpcode, requestOpcodeChildId, param, REQUEST_RESPONSE_TIMEOUT_MS, callback, false);
    }

    /**
     * Shared path for every request: connection check, stage gate, native packet build, MTU
     * framing, then a write whose completion depends on needCallbackResponse.
     */
    private void commonRequest(int requestOpcode, int requestOpcodeChildId, @Nullable String param, int timeoutMillis, @Nullable FenrofenBleFailCallback callback, boolean needCallbackResponse) {
        if (mState.device == null || !BleManager.getInstance().isConnected(mState.device)) {
            if (callback != null) {
                callback.onFail(-2, "device not connected");
            }
            return;
        }

        // Opcodes 0x0100, 0x0102 and 0x0112 are accepted only while authorizing (stage 5); every
        // other opcode needs a fully authorized session (stage 6).
        if (requestOpcode != 0x0100 && requestOpcode != 0x0102 && requestOpcode != 0x0112) {
            if (mState.retryCount != 6) {
                if (callback != null) {
                    callback.onFail(-3, "device not auth");
                }
                return;
            }
        } else if (mState.retryCount != 5) {
            if (callback != null) {
                callback.onFail(-3, "device not on auth ing");
            }
            return;
        }

        // The native call builds the packet for the session held in pendingCmd and fills
        // createOutNativeBlePacket with its bytes and seq. A negative return is passed straight to
        // onFail as the error code.
        int ret = MrNativeBle.createAppDataWithSeq(mState.pendingCmd, requestOpcode, requestOpcodeChildId, param, createOutNativeBlePacket);

        if (ret < 0) {
            if (callback != null) {
                callback.onFail(ret, "ble create app error!");
            }
            return;
        }

        byte[] packetBytes = createOutNativeBlePacket.data;
        int mtu = mState.mtu;
        DataPacketList packetList = new DataPacketList();
        // If the native layer produced no bytes, nothing is framed and packetList is left as
        // constructed.
        if (packetBytes != null) {
            // split the native packet into BLE frames, each one prefixed by its own header
            int remaining = packetBytes.length;
            int packetIndex = 0;
            int offset = 0;
            ArrayList<byte[]> packets = null;
            while (remaining > 0) {
                PacketHeader header = new PacketHeader(false, 0);
                // The frame size starts at the header's maximum. It is raised to at least
                // max(headerSize, 20) when the MTU is smaller than that, lowered to the MTU when
                // the MTU fits, and set to 0 when even the header maximum is below the minimum.
                int packetSize = header.maxPacketSize();
                int minSize = Math.max(header.headerSize(), 20);
                if (packetSize < minSize) {
                    packetSize = 0;
                } else if (mtu < minSize) {
                    packetSize = minSize;
                } else if (mtu <= packetSize) {
                    packetSize = mtu;
                }
                int payloadSize = -1;
                if (packetSize != 0) {
                    int available = packetSize - header.headerSize();
                    if (available <= 0) {
                        Logger.i("ble-log", "generateOneHeaders0 ERROR, payload=0!");
                    } else {
                        // The frame index is kept to one byte, so it wraps to 0 after 256 frames.
                        int index = packetIndex & 0xff;
                        // Frame type 0 marks a packet that fits in one frame, 1 marks a frame with
                        // more to follow, and 3 marks the last of several; the final frame shrinks
                        // its payload to what is left.
                        if (index == 0) {
                            if (remaining > available) {
                                header.prepare(false);
                                header.frameType[0] = 1;
                            } else {
                                header.prepare(false);
                                header.frameType[0] = 0;
                                available = remaining;
                            }
                        } else if (remaining > available) {
                            header.prepare(false);
                            header.frameType[0] = 1;
                        } else {
                            header.prepare(false);
                            header.frameType[0] = 3;
                            available = remaining;
                        }
                        header.setPayloadLength(available);
                        header.prepare(false);
                        header.frameIndex[0] = (byte) index;
                        payloadSize = available;
                    }
                }
                // A single frame that cannot be sized ends the whole split, and packets is set to
                // null, so packetList.items ends up null.
                if (payloadSize < 0) {
                    Logger.i("ble-log", "generateOneHeaders0 ERROR!");
                    packets = null;
                    break;
                }
                // Extension bytes go into the header only when bit 7 of the control byte is set.
                byte[] extension = ByteUtils.getBitValue(header.control[0], 7) == 1
                        ? ArraysUtil.concat(null, header.extension) : null;
                // Header layout on the wire: frame type, frame index, payload length, control,
                // then the optional extension, followed by the payload slice.
                byte[] headerBytes = ArraysUtil.concat(header.frameType, header.frameIndex, header.payloadLength,
                        header.control, extension);
                byte[] packet = new byte[headerBytes.length + payloadSize];
                System.arraycopy(headerBytes, 0, packet, 0, headerBytes.length);
                System.arraycopy(packetBytes, offset, packet, headerBytes.length, payloadSize);
                offset += payloadSize;
                remaining -= payloadSize;
                packetIndex++;
                if (packets == null) {
                    packets = new ArrayList<>();
                }
                packets.add(packet);
            }
            if (packets != null) {
                for (byte[] packet : packets) {
                    Logger.i("ble-log", "----blePacket:" + Arrays.toString(packet));
                }
            }
            packetList.items = packets;
        }
        SequencedBleOpCallback opCallback;
        // Without needCallbackResponse the request completes once the write finishes. Otherwise a
        // PendingRequestCallback waits for a reply, which handlePacket matches by the seq read here.
        if (!needCallbackResponse) {
            opCallback = new OpCallbackAdapter(this, callback);
        } else {
            // The seq is read from the packet just built, so it matches the seq the device echoes
            // in its reply.
            opCallback = new PendingRequestCallback(this,
                    createOutNativeBlePacket.seq, requestOpcode, timeoutMillis, callback);
        }
        Disposable disposable = BleWriteHelper.writeData(
                mState.device, packetList, opCallback);
        // Stored so that stopConnect can dispose the write if it is still running.
        addWriteDisposable(opCallback.sequenceId, disposable);
    }

    /**
     * Packets with cmd 0x0105, 0x0504 or 0x2006 are consumed by the handlers above before any seq
     * lookup, so those commands never complete a pending request.
     */
    final void handlePacket(MrNativeBlePacket packet) {
        if (handleWifi(packet)) {
            return;
        }

        if (handleDpUpload(packet)) {
            return;
        }

        if (handleLogData(packet)) {
            return;
        }

        // The int seq is widened to the long map key. A reply with no entry, because it was
        // already handled, drained or unsolicited, is dropped.
        PendingRequestCallback writeCallback = requestCallbackMap.remove((long) packet.seq);
        if (writeCallback == null) {
            return;
        }
        // Removes main-handler callbacks and messages whose token is the boxed requestId.
        mainHandler.removeCallbacksAndMessages(Long.valueOf(writeCallback.requestId));

        String data = null;
        boolean resultOk = false;
        byte[] source = packet.data;
        if (source != null) {
            try {
                data = new String(source, charset);
                // For cmd 0x503, any non-null payload counts as success without JSON parsing;
                // every other cmd needs a JSON object whose rsp is 200.
                if (packet.cmd == 0x503) {
                    resultOk = true;
                } else {
                    JSONObject json = JSON.parseObject(data);
                    Integer rsp = json.getInteger("rsp");
                    if (rsp != null && rsp == 200) {
                        resultOk = true;
                    }
                    // A successful 0x2005 reply gets dataRequestTag set to its seq, the same key
                    // that handleLogData adds to the headers of 0x2006 chunks.
                    if (resultOk && packet.cmd == 0x2005) {
                        json.put("dataRequestTag", packet.seq);
                        data = json.toJSONString();
                    }
                }
            } catch (Exception e) {
                StringBuilder builder = new StringBuilder();
                builder.append("json data error! ").append(e.getMessage()).append("\n");
                StringLogger.appendAndLog(builder, new String(packet.data, charset), "ble-log");
            }
        }

        // A null payload, a non-200 rsp and a parse error all lead to onFail(-1, "device rsp
        // error"); the device's own rsp value is not passed on.
        if (resultOk) {
            writeCallback.onResult(data);
        } else if (writeCallback.failCallback != null) {
            writeCallback.failCallback.onFail(-1, "device rsp error");
        }
    }

    /**
     * Expects a JSON array of objects with s (SSID), a, q and m. getIntValue yields 0 for missing
     * numbers, and entries with an empty SSID are skipped.
     */
    private boolean handleWifi(MrNativeBlePacket packet) {
        if (packet.cmd != 0x0105) {
            return false;
        }

        try {
            String wifiJson = new String(packet.data, charset);
            JSONArray wifiArray = JSON.parseArray(wifiJson);
            for (int i = 0; i < wifiArray.size(); i++) {
                JSONObject ssidJson = wifiArray.getJSONObject(i);
                String ssid = ssidJson.getString("s");
                int auth = ssidJson.getIntValue("a");
                int strength = ssidJson.getIntValue("q");
                String capabilities = ssidJson.getString("m");
                if (TextUtils.isEmpty(ssid)) {
                    Logger.i("ble-log", "ssid empty! " + ssidJson.toString());
                }
                if (TextUtils.isEmpty(ssid)) {
                    continue;
                }

                // The callback runs only for a newly added network and receives a copy, so the
                // caller never holds the live set.
                boolean add = wifiSet.add(new DeviceWifi(ssid, auth, strength, capabilities));
                if (add && deviceWifiCallback != null) {
                    deviceWifiCallback.callback(new LinkedHashSet<>(wifiSet));
                }
            }

            // When the array added nothing and the set is still empty, the caller is told once
            // with an empty set, so it still learns the scan found no networks.
            if (wifiSet != null && wifiSet.size() == 0 && deviceWifiCallback != null) {
                deviceWifiCallback.callback(new LinkedHashSet<>(wifiSet));
            }
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            builder.append("wifi data error! ").append(e.getMessage()).append("\n");
            StringLogger.appendAndLog(builder, packet.data == null ? "null" : new String(packet.data, charset), "ble-log");
            // On malformed data the caller still receives whatever networks were collected so far.
            if (deviceWifiCallback != null) {
                deviceWifiCallback.callback(new LinkedHashSet<>(wifiSet));
            }
        }
        return true;
    }

    /**
     * Treats the upload as valid only when the payload is a JSON object with at least one key; an
     * empty object or a parse failure becomes null.
     */
    private boolean handleDpUpload(MrNativeBlePacket packet) {
        if (packet.cmd != 0x0504) {
            return false;
        }

        String dpData = null;
        try {
            dpData = new String(packet.data, charset);
            JSONObject json = JSON.parseObject(dpData);
            Map<String, Object> data = json.getInnerMap();
            if (data.isEmpty()) {
                dpData = null;
            }
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            builder.append("upload dp data error! ").append(e.getMessage()).append("\n");
            StringLogger.appendAndLog(builder, packet.data == null ? "null" : new String(packet.data, charset), "ble-log");
            dpData = null;
        }
        responseAndCallbackDpUpload(packet.seq, dpData);
        return true;
    }

    /**
     * Answers with opcode 0x0505 and uses the upload's seq as the child id, sending rsp 200 for
     * valid data and 201 otherwise. Because this goes through commonRequestSuccessIfWriteOk, it
     * still needs stage 6 and waits for no reply.
     */
    private void responseAndCallbackDpUpload(int seq, String dpData) {
        boolean dataValid = dpData != null;
        commonRequestSuccessIfWriteOk(0x0505, seq,
                "{\"rsp\":" + (dataValid ? 200 : 201) + "}", new DpUploadOpCallback(this, dataValid, dpData));
    }

    /**
     * Payload layout: two little-endian int32 values (header length, data length), then the JSON
     * header, then raw data. For example, headLen 10 and dataLen 100 require exactly 118 bytes.
     */
    private boolean handleLogData(MrNativeBlePacket packet) {
        if (packet.cmd != 0x2006) {
            return false;
        }
        if (packet.data == null || packet.data.length < 8) {
            Logger.i("ble-log", "logData error. null");
            return true;
        }

        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        byteBuffer.put(packet.data, 0, 8);
        ((Buffer) byteBuffer).rewind();
        IntBuffer intBuffer = byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
        int headLen = intBuffer.get(0);
        int dataLen = intBuffer.get(1);
        int offset = 8;
        // Packets whose declared lengths do not add up to the bytes after the 8-byte prefix are
        // dropped but still reported as handled.
        if (headLen + dataLen != packet.data.length - offset) {
            Logger.i("ble-log", "logData error. len");
            return true;
        }

        try {
            String headStr = new String(packet.data, offset, headLen, charset);
            JSONObject head = JSON.parseObject(headStr);
            head.put("dataRequestTag", packet.seq);
            for (FenrofenBleCommonDataListener listener : dataListenerList) {
                FenrofenBleLogDataListener logListener = null;
                if (listener instanceof FenrofenBleLogDataListener) {
                    logListener = (FenrofenBleLogDataListener) listener;
                }
                if (logListener != null) {
                    // Only listeners that implement the log interface are called. They receive the
                    // shared packet array with an offset of 8 + headLen and a length of dataLen,
                    // not a copy.
                    logListener.onLogDataCallback(head.toJSONString(), packet.data, offset + headLen, dataLen);
                }
            }
        } catch (Exception e) {
            Logger.i("ble-log", "logData error! " + e.getMessage());
        }
        return true;
    }

    public void startConnectByDevice(FenrofenBleDevice fenrofenBleDevice) {
        startConnectByDevice(fenrofenBleDevice, null);
    }

    /**
     * A non-null btMac is later passed to handleToken as is, skipping the server token lookup in
     * getDeviceToken.
     */
    public void startConnectByDevice(FenrofenBleDevice fenrofenBleDevice, String btMac) {
        // stopConnect returns the stage to 0, which connectDevice requires.
        stopConnect();

        isStopped = false;
        mState.mac = btMac;
        connectDevice(fenrofenBleDevice);
    }

    private void connectDevice(FenrofenBleDevice device) {
        // Any stage other than 0 means a connection is already in progress, so the call is
        // ignored.
        if (mState.retryCount != 0) {
            Logger.i("ble-log", "not on [NO DEVICE state]");
            return;
        }

        mState.fenrofenDevice = device;
        // The stage moves to 1 before the connect call, so a second call made while this one is
        // pending is rejected.
        mState.retryCount = 1;
        String mac = device.getMac();
        ConnectGattCallback callback = new ConnectGattCallback(this);
        BleManager.getInstance().connect(mac, callback);
    }

    /**
     * Advances the stage from 2 to 3 and requests a larger MTU; any other stage is logged and
     * ignored.
     */
    final void requestMtu() {
        if (mState.retryCount != 2 || mState.device == null) {
            Logger.i("ble-log", "[DEVICE NULL]");
            return;
        }
        mState.retryCount = 3;

        initMtu(mState.device, new MtuChangedCallback(this));
    }

    /**
     * Advances the stage from 3 to 4 and starts listening for notifications; any other stage is
     * ignored.
     */
    final void startRecv() {
        if (mState.retryCount != 3 || mState.device == null) {
            Logger.i("ble-log", "[DEVICE TOKEN]");
            return;
        }
        mState.retryCount = 4;

        startDataRecvListener(mState.device, new DataRecvStartCallback(this));
    }

    /**
     * Static, so the change affects checkDevice on every instance from the next scan result on.
     */
    public static void setDevBleNamePrefix(String devPrefix) {
        DEV_BLE_NAME_PREFIX = devPrefix;
    }

    public void getDeviceLogFile(@NonNull FenrofenBleRequestCallback callback) {
        commonRequest(0x2004, null, callback);
    }

    private void startDataRecvListener(BleDevice device, FenrofenBleOpCallback recvOpCallback) {
        if (bleNotifyCallback == null) {
            bleNotifyCallback = new AckNotifyCallback(this);
        }

        bleNotifyCallback.opCallback = recvOpCallback;
        PacketParserHolder packetParserHolder = new PacketParserHolder();
        NotifyCallbackAdapter callbackAdapter = new NotifyCallbackAdapter(packetParserHolder, bleNotifyCallback);
        NotifyDeviceHolder notifyDeviceHolder = new NotifyDeviceHolder(callbackAdapter, device);
        NotifyOpCallback tempCallback = new NotifyOpCallback(bleNotifyCallback);
        // retry(1) resubscribes once after an error. The notify setup runs on
        // BleWriteHelper.scheduler, and its success or failure is reported on the main thread.
        Observable.create(new BleNotifySubscriber(notifyDeviceHolder)).retry(1L).subscribeOn(BleWriteHelper.scheduler)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new NotifySuccessConsumer(tempCallback), new NotifyErrorConsumer(tempCallback));
    }

    /**
     * Bytes arriving before stage 5 are dropped. Accepted bytes are parsed 100 ms later on the
     * main handler, and stopConnect cancels any parse still queued.
     */
    final void handleDataReceived(byte[] data) {
        if (mState.retryCount >= 5) {
            mainHandler.postDelayed(new PacketParseTask(this, data), 100L);
        }
        else {
            Logger.i("ble-log", "state err! " + mState.retryCount);
        }
    }

    public int getScanDeviceTimeoutMs() {
        return scanDeviceTimeoutMs;
    }

    public void setScanDeviceTimeoutMs(int scanDeviceTimeoutMs) {
        // Non-positive values fall back to the default, so 0 or -5 becomes 10000 while 5000 is
        // kept.
        this.scanDeviceTimeoutMs = scanDeviceTimeoutMs <= 0 ? DEFAULT_SCAN_DEVICE_TIMEOUT_MS : scanDeviceTimeoutMs;
    }

    public void getDp(@Nullable List<String> dpFilterKeyList, FenrofenBleRequestCallback responseCallback) {
        String params = null;
        // A null or empty list sends no body; otherwise the keys are sent as a JSON array such as
        // ["a","b"].
        if (dpFilterKeyList != null && !dpFilterKeyList.isEmpty()) {
            params = JSON.toJSONString(dpFilterKeyList);
        }
        commonRequest(0x010c, params, responseCallback);
    }

    /**
     * Sends opcode 0x0502 with the default timeout; the overload below lets the caller set the
     * timeout.
     */
    public void setDpImpl(String dpJsonStr, FenrofenBleRequestCallback responseCallback) {
        if (TextUtils.isEmpty(dpJsonStr)) {
            if (responseCallback != null) {
                responseCallback.onFail(-1, "empty params!");
            }
            return;
        }

        commonRequest(0x0502, dpJsonStr, responseCallback);
    }

    public void setDpImpl(String dpJsonStr, int timeout, FenrofenBleRequestCallback responseCallback) {
        if (TextUtils.isEmpty(dpJsonStr)) {
            if (responseCallback != null) {
                responseCallback.onFail(-1, "empty params!");
            }
            return;
        }

        commonRequest(0x0502, dpJsonStr, timeout, responseCallback);
    }

    /**
     * Uses the same opcode 0x0502 as setDpImpl and sends the given string as the body.
     */
    public void setFingerprint(String checkFingerprint, FenrofenBleRequestCallback responseCallback) {
        if (TextUtils.isEmpty(checkFingerprint)) {
            if (responseCallback != null) {
                responseCallback.onFail(-1, "empty params!");
            }
            return;
        }

        commonRequest(0x0502, checkFingerprint, responseCallback);
    }

    private void initMtu(BleDevice bleDevice, BleMtuChangedCallback callback) {
        // 263 equals EXPECTED_BLE_PACKET_SIZE plus MTU_PACKET_DIFF (259 + 4).
        BleManager.getInstance().setMtu(bleDevice, 263, callback);
    }

    public static void getDpImpl(IGetDeviceParamsCallback callback) {

    }

    public static void getCapabilityImpl(IGetCapabilityCallback manager) {
    }

    public void setMtu(int mtu, FenrofenBleRequestCallback callback) {
        setMtuImpl(mtu, callback);
    }

    /**
     * Checks only the connection, not the auth stage, so it can be called at any stage once
     * connected.
     */
    private void setMtuImpl(int mtu, FenrofenBleRequestCallback callback) {
        if (mState.device == null || !BleManager.getInstance().isConnected(mState.device)) {
            if (callback != null) {
                callback.onFail(-2, "device not connected");
            }
            return;
        }

        MtuChangedCallback2 mtuCallback = new MtuChangedCallback2(callback);
        BleManager.getInstance().setMtu(mState.device, mtu, mtuCallback);
    }

    /**
     * The callback is stored before the request so that 0x0105 results reach it. Networks from an
     * earlier scan stay in wifiSet until stopDeviceWifiScan clears them.
     */
    public void startDeviceWifiScan(@NonNull FenrofenBleOpCallback responseCallback, DeviceWifiCallback callback) {
        deviceWifiCallback = callback;
        commonRequestSuccessIfWriteOk(0x0104, null, responseCallback);
    }

    /**
     * Only clears local state and sends nothing to the device.
     */
    public void stopDeviceWifiScan(@Nullable FenrofenBleRequestCallback responseCallback) {
        wifiSet.clear();
        deviceWifiCallback = null;
    }

    private void addWriteDisposable(long sequenceId, Disposable disposable) {
        // LongSparseArray.put replaces any earlier disposable stored under the same sequenceId.
        disposableMap.put(sequenceId, disposable);
    }

    final void removeWriteDisposable(long sequenceId) {
        disposableMap.remove(sequenceId);
    }

    final void disconnect() {
        if (mStateCallback != null) {
            mStateCallback.disconnect();
        }
    }

    final void connectOk() {
        if (mStateCallback != null) {
            mStateCallback.connect();
        }
    }

    /**
     * Reports the failure first and then tears down the whole session, so after this call the
     * stage is 0.
     */
    final void connectFail(String errorTag) {
        if (mStateCallback != null) {
            mStateCallback.failed(errorTag);
        }

        stopConnect();
    }

    public FenrofenBleDevice getDeviceInfo() {
        // Null after stopConnect, since resetState clears fenrofenDevice.
        FenrofenBleDevice mDevice = null;
        if (mState != null && mState.fenrofenDevice != null) {
            mDevice = mState.fenrofenDevice;
        }

        return mDevice;
    }

    /**
     * These static helpers act on the BleManager singleton, so they affect every instance.
     */
    public static boolean bleEnable() {
        return BleManager.getInstance().isBlueEnable();
    }

    public static void enable(boolean isEnable) {
        if (isEnable) {
            BleManager.getInstance().enableBluetooth();
        } else {
            BleManager.getInstance().disableBluetooth();
        }
    }

    public static void clearAllCache() {
        // Destroys the BleManager singleton's state for all users, not just this instance.
        BleManager.getInstance().destroy();
    }

    public static void init(Application app) {
        BleWriteHelper.init2(app);
    }

    /**
     * The order matters: the native session is destroyed while pendingCmd still holds its handle,
     * and device references are kept before resetState clears them.
     */
    public void stopConnect() {
        isStopped = true;

        // 停止ble通信session--同步
        MrNativeBle.destroySession(mState.pendingCmd);

        BleConnectState mState0 = mState;
        BleDevice bleDevice = mState0.device;
        FenrofenBleDevice fenrofenDevice = mState0.fenrofenDevice;
        resetState();
        if (authDisposable != null) {
            authDisposable.dispose();
            authDisposable = null;
        }

        Logger.i("ble-log", "cancelScan===:");
        if (BleManager.getInstance().getScanSate() != BleScanState.STATE_IDLE) {
            BleManager.getInstance().cancelScan();
        }

        // Cancels user requests registered under this instance, such as the token lookup that
        // getDeviceToken starts.
        FenrofenUser.getInstance().cancelRequest(this);
        disposeWrite();
        // The pending callbacks are copied and the map cleared before they are failed, so each
        // callback runs against an empty map.
        List<PendingRequestCallback> pendingCallbacks = new ArrayList<>(requestCallbackMap.values());
        requestCallbackMap.clear();
        for (PendingRequestCallback pendingCallback : pendingCallbacks) {
            if (pendingCallback.failCallback != null) {
                pendingCallback.failCallback.onFail(ERROR_NOT_CONNECTED, "device not connected");
            }
        }
        // A null token removes every queued parse task and posted timeout on the main handler.
        mainHandler.removeCallbacksAndMessages(null);
        // BleManager is destroyed only when a device had been selected, so stopping a plain scan
        // keeps its state.
        if (fenrofenDevice != null) {
            Logger.i("ble-log", "clear all device...start");
            BleManager.getInstance().destroy();
            Logger.i("ble-log", "clear all device...end");
        }
    }

    public void stopScan() {
        Logger.i("ble-log", "cancelScan===:");
        if (BleManager.getInstance().getScanSate() != BleScanState.STATE_IDLE) {
            BleManager.getInstance().cancelScan();
        }
    }

    /**
     * Walks the array by index, disposes each live subscription, then empties the array.
     */
    private void disposeWrite() {
        int size = disposableMap.size();
        for (int i = 0; i < size; i++) {
            long sequenceId = disposableMap.keyAt(i);

            Disposable disposable = disposableMap.get(sequenceId);
            if (disposable == null || disposable.isDisposed()) {
                continue;
            }

            disposable.dispose();
        }
        disposableMap.clear();
    }

    /**
     * Returns the session to stage 0 with the default 20-byte MTU and no native session (-1).
     */
    private void resetState() {
        mState.retryCount = 0;
        mState.device = null;
        mState.fenrofenDevice = null;
        mState.mac = null;

        mState.offline = false;

        mState.mtu = DEFAULT_BLE_PACKET_SIZE;
        mState.pendingCmd = -1;
    }

    public void addDataListener(FenrofenBleCommonDataListener dataListener) {
        // addIfAbsent prevents one listener from being registered twice.
        dataListenerList.addIfAbsent(dataListener);
    }

    public void removeDataListener(FenrofenBleCommonDataListener dataListener) {
        dataListenerList.remove(dataListener);
    }

    public void registerBlueStateCallback(FenrofenBleCallback stateCallback) {
        mStateCallback = stateCallback;
    }

    /**
     * The argument is ignored, and whatever callback is registered is removed.
     */
    public void unregisterBlueStateCallback(FenrofenBleCallback stateCallback) {
        mStateCallback = null;
    }

    /**
     * Reconnects with btMac null, so the token always comes from the server. After stopConnect
     * fenrofenDevice is null, so this does nothing.
     */
    public void reconnect() {
        if (mState != null && mState.fenrofenDevice != null) {
            startConnectByDevice(mState.fenrofenDevice);
        }
    }

    /**
     * Sets stage 5 before the chain starts because commonRequest admits opcodes 0x0100, 0x0102 and
     * 0x0112 only in stage 5.
     */
    final void auth() {
        if (mState.retryCount != 4 || mState.device == null) {
            Logger.i("ble-log", "[DEVICE NULL]");
            return;
        }
        mState.retryCount = 5;
        if (authDisposable != null) {
            authDisposable.dispose();
            authDisposable = null;
        }

        // concat runs the login-key, login and token steps one after another, and lastElement
        // passes only the final result to ConnectOkConsumer. An error in any step goes to
        // ConnectFailConsumer.
        authDisposable = Observable.concat(Observable.create(new LoginKeySubscribe(this)),
                        Observable.create(new LoginSubscribe(this)), Observable.create(new TokenSubscriber(this))).lastElement()
                .subscribe(new ConnectOkConsumer(this), new ConnectFailConsumer(this));
    }

    /**
     * Advances the stage from 1 to 2. Without a given MAC it asks the server for the token by SN;
     * otherwise it hands the MAC straight to handleToken.
     */
    final void getDeviceToken() {
        if (mState.retryCount != 1 || mState.fenrofenDevice == null) {
            Logger.i("ble-log", "not on [DEVICE CONNECTED] or [DEVICE NULL]");
            return;
        }
        mState.retryCount = 2;

        DeviceTokenCallback tokenCallback = new DeviceTokenCallback(this);
        if (mState.mac == null) {
            UserRequestManager.getInstance().getDeviceToken(this,
                    mState.fenrofenDevice.getSn(), tokenCallback);
        } else {
            tokenCallback.handleToken(false, mState.mac);
        }
    }

    /**
     * The ACK is sent only over a connected, authorized session and is otherwise dropped silently.
     * The bytes go out as one frame without framing, and no reply is awaited.
     */
    final void sendFenrofenTransACK(byte[] ackBytes) {
        if (mState.device == null ||
                !BleManager.getInstance().isConnected(mState.device) ||
                mState.retryCount != 6) {
            return;
        }

        SequencedBleOpCallback opCallback = new WriteCompleteCallback(this);
        DataPacketList packetList = new DataPacketList(Collections.singletonList(ackBytes));
        Disposable disposable = BleWriteHelper.writeData(mState.device, packetList, opCallback);
        addWriteDisposable(opCallback.sequenceId, disposable);
    }
}
