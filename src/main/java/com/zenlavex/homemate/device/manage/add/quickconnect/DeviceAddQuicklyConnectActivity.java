/*
 * Finds nearby BLE devices that advertise a particular name tag and onboards them through a
 * two-step signature handshake. Once location permissions are granted and Bluetooth is on, a scan
 * passes each advertisement to parseBeaconData, which fills the list. Tapping an item or "add all"
 * connects to the device, requests an MTU, and then handleGattProfile subscribes to notifications
 * and sends a state query. Incoming frames are reassembled per device. A complete 0x85 message is
 * checked against the built-in public key, which triggers a random challenge, and the 0x86 reply
 * is checked against the device key taken from the first message. Per-device handshake progress is
 * kept in maps keyed by BLE address, and onBleConnected clears them on each successful connection.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnBtnClickL;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.beacon.BeaconItem;
import com.inuker.bluetooth.library.beacon.BeaconParser;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.manage.adapter.DeviceAddQuicklyConnectAdapter;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyConnectMessageFrame;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyInfo;
import com.zenlavex.homemate.encryption.EncryptVerify;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;



import app.ble.protocol.ByteUtils2;

import app.protocol.command.CommandFrames;

import app.bluetooth.search.DeviceSearchObserver;

import app.theme.ThemeDrawables;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own Dexter permission listener and as the list adapter's action listener, so
 * permission results and row taps both arrive as callbacks on this class.
 */
public class DeviceAddQuicklyConnectActivity extends BaseActivity implements MultiplePermissionsListener,
        DeviceAddQuicklyConnectAdapter.DeviceAddActionListener {
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.tv_scan_tips)
    TextView tv_scan_tips;
    @BindView(R.id.tvConnectCountdown)
    TextView tvConnectCountdown;
    @BindView(R.id.fl_scan_ble_device)
    FrameLayout fl_scan_ble_device;
    @BindView(R.id.ivRadarConnectScanner)
    AppCompatImageView ivRadarConnectScanner;
    // 动画对象
    private Animation rotateAnimation;
    // 扫描倒计时，30s后停止
    private Subscription countdownSubscription;

    /**
     * Created only in initBluetooth, after every permission is granted, so it is null before then;
     * onItemSelected and onDestroy check for that.
     */
    private BluetoothClient bluetoothClient;
    /**
     * Set only when Bluetooth was off at init. The listener unregisters itself on the first state
     * change, and onDestroy unregisters it again in case that change never came.
     */
    private BluetoothStateListener bluetoothStateListener;

    @BindView(R.id.rv_ble_devices)
    RecyclerView rv_ble_devices;
    /**
     * The adapter holds its own view of scannedDevices, so every change to the map is followed by
     * setDevicesFromMap to refresh the list.
     */
    private DeviceAddQuicklyConnectAdapter deviceAdapter;
    @BindView(R.id.tv_add_all)
    TextView tv_add_all;

    //设备信息（支持蓝牙设备列表）
    private HashMap<String, DeviceQuicklyInfo> scannedDevices;
    //发送给各设备的随机数
    private HashMap<String, byte[]> randomBytesMap = new HashMap<>();

    // 两次验签的消息帧
    private HashMap<String, DeviceQuicklyConnectMessageFrame> verifyFrameMap = new HashMap<>();
    /**
     * Each map entry is created from a device's first 0xA5 frame and filled by continuation
     * frames. The completed 0x85 entry stays in verifyFrameMap, because verifyRandomSignature
     * later reads the device public key from it.
     */
    private HashMap<String, DeviceQuicklyConnectMessageFrame> randomFrameMap = new HashMap<>();

    // 各设备最近一次收到的消息类型
    private HashMap<String, Integer> lastMsgTypeMap = new HashMap<>();
    // 用户从列表中删除的设备
    private final HashSet<String> deletedMacs = new HashSet<>();
    /**
     * Prefix for every log line from this screen; MtuResponseCallback repeats the same text
     * literally.
     */
    private final String logPrefix = "Scan add ble device, ";
    /**
     * Matched against UUID.toString(), which yields lowercase hex, so these constants must stay
     * lowercase for handleGattProfile to find the service and characteristics.
     */
    private final String serviceUuid = "00010203-0405-0607-0809-0a0b0c0dfff0";
    private final String notifyUuid = "00010203-0405-0607-0809-0a0b0c0dfff7";
    private final String characteristicUuid = "00010203-0405-0607-0809-0a0b0c0dfff6";
    /**
     * Requested right after connecting. MtuResponseCallback continues to GATT setup whatever the
     * MTU result is.
     */
    private final int mtu = 256;
    /**
     * Hex form of the fixed ECC public key that verifyDeviceSignature checks the device's first
     * signed message against.
     */
    private final String eccPublicKeyHex = "f59fa61ed3f0132c969370a9024d90e6f67a5fd97ae14fffcc6fcb69a4390b51f81438ab85077d32731238a2ff79df319c27818493cde0a60211c68d76aff134";

    /**
     * Uses views bound by ButterKnife, so onCreate must call it after bind. The rotate animation
     * loaded here is the one that startRadarAnimation plays and stopRadarAnimation clears.
     */
    private void initView() {
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        ivRadarConnectScanner.setImageDrawable(ThemeDrawables.getInstance().getTopicDrawable(mContext.getResources().getDrawable(R.drawable.add_radar_upper1)));
        initRecyclerView();
    }

    /**
     * Needs scannedDevices to be non-null already; onCreate creates the map before initView runs.
     */
    private void initRecyclerView() {
        rv_ble_devices.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        deviceAdapter = new DeviceAddQuicklyConnectAdapter(this);
        deviceAdapter.setListener(this);
        deviceAdapter.setDevicesFromMap(scannedDevices);
        rv_ble_devices.setAdapter(deviceAdapter);
    }

    /**
     * Toggle rather than a plain connect: an empty address is ignored, and a device whose connect
     * status equals 1 is only disconnected. A later call is needed to connect it again.
     */
    private void connectBleDevice(String bleMac) {
        if (TextUtils.isEmpty(bleMac)) {
            MyLogger.hzqLog().d(logPrefix + " connect fail， cause by mac is null,");
            return;
        }
        int blueStatus = bluetoothClient.getConnectStatus(bleMac);
        if (blueStatus == 1) {
            bluetoothClient.disconnect(bleMac);
            MyLogger.hzqLog().d(logPrefix + ", " + "添加设备, 已连接， 发送断开指令. bleMac: " + bleMac);
            return;
        }
        MyLogger.hzqLog().d(logPrefix + ", " + "添加设备, 连接设备, bleMac: " + bleMac);
        // On completion the library calls onBleConnected with the result code and GATT profile,
        // which starts the MTU step and the rest of the handshake.
        bluetoothClient.connect(bleMac, (code, profile) -> onBleConnected(bleMac, code, profile));
    }

    /**
     * Concatenates two random UUID strings (72 characters) and strips their 8 dashes, leaving 64
     * hex digits to convert into the challenge bytes.
     */
    private byte[] generateRandomBytes() {
        String uuidString = UUID.randomUUID().toString() + UUID.randomUUID().toString();
        uuidString = uuidString.replace("-", "");
        byte[] randomBytes = ByteUtils2.hexStringToBytes(uuidString);
        MyLogger.hzqLog().d(logPrefix + "hexStr: " + uuidString + ", randomBytes length: " + randomBytes.length);
        return randomBytes;
    }

    /**
     * Package-private so that MtuResponseCallback can call it after the MTU reply. A null profile
     * or a missing service stops with a toast; a missing write or notify characteristic stops with
     * only a log line. In those cases nothing is subscribed and no query is sent.
     */
    void handleGattProfile(String bleMac, BleGattProfile profile) {
        if (null == profile) {
            ToastUtil.showMessage("没有获取到蓝牙服务相关信息.");
            MyLogger.hzqLog().d(logPrefix + "没有获取到蓝牙服务相关信息");
            return;
        }
        BleGattService bleGattService = profile.getService(UUID.fromString(serviceUuid));
        if (null == bleGattService) {
            ToastUtil.showMessage("没有获取到ORVIBO蓝牙设备服务信息.");
            MyLogger.hzqLog().d(logPrefix + "没有获取到ORVIBO蓝牙设备服务信息");
            return;
        }
        UUID characTeristicUUID = null;
        UUID notifyUUID = null;
        // Picks out the write and notify characteristics by comparing their lowercase UUID strings
        // with the constants. Other characteristics are ignored.
        for (BleGattCharacter character : bleGattService.getCharacters()) {
            if (character.getUuid().toString().equals(characteristicUuid)) {
                characTeristicUUID = character.getUuid();
            } else if (character.getUuid().toString().equals(notifyUuid)) {
                notifyUUID = character.getUuid();
            }
        }
        if (null == characTeristicUUID) {
            MyLogger.hzqLog().d(logPrefix + "characteristic_uuid is null, request verify certificate fail.");
            return;
        }

        if (null == notifyUUID) {
            MyLogger.hzqLog().d(logPrefix + "notify_uuid is null, init recv data listener fail.");
            return;
        }

        MyLogger.hzqLog().d(logPrefix + "add ble notify listener, notify_uuid: " + notifyUUID.toString());
        // Each notification is either the first frame of a message (first byte 0xA5) or a
        // continuation. Continuations are routed by the message type last recorded for this
        // address in lastMsgTypeMap.
        bluetoothClient.notify(bleMac, bleGattService.getUUID(), notifyUUID, new BleNotifyResponse() {
            @Override
            public void onResponse(int code) {
                MyLogger.hzqLog().d(logPrefix + "read Notify, onResponse, code: " + code);
            }

            @Override
            public void onNotify(UUID service, UUID character, byte[] bytes) {

                MyLogger.hzqLog().d(logPrefix + "read Notify, onNotify, bleMac: " + bleMac + " " +
                        "serviceUUID: " + service.toString() + ", notifyUUID: " + character.toString() + ", receiver data: " + StringUtil2.bytesToHexString(bytes));
                // Only frames longer than 6 bytes are read as headers: byte 0 marks the frame kind
                // and byte 6 the message type. A shorter frame gets -1 for both and so is always
                // treated as a continuation.
                int verifyType = bytes.length > 6 ? bytes[0] & 0xFF : -1;
                int msgType = bytes.length > 6 ? bytes[6] & 0xFF : -1;
                if (0xA5 == verifyType) {
                    //VERIFY MSG
                    handleNotifyFrame(bleMac, UUID.fromString(serviceUuid), UUID.fromString(characteristicUuid), msgType, bytes);
                } else {
                    // A continuation is appended only when the last header seen for this address
                    // was 0x85 or 0x86 and its reassembly entry exists; otherwise it is dropped
                    // silently.
                    if (Integer.valueOf(0x85).equals(lastMsgTypeMap.get(bleMac))) {
                        //VERIFY MSG
                        if (verifyFrameMap.containsKey(bleMac)) {
                            DeviceQuicklyConnectMessageFrame verifyBleMsg = verifyFrameMap.get(bleMac);
                            if (verifyBleMsg != null) {
                                // A return value of 0 from appendFrameByte means the message is
                                // complete, and only then is the signature checked.
                                int isReadFinished = verifyBleMsg.appendFrameByte(scannedDevices.get(bleMac), bytes);
                                MyLogger.hzqLog().d(logPrefix + "read Notify, onNotify, isReadFinish: " + isReadFinished);
                                if (isReadFinished == 0) {
                                    verifyDeviceSignature(bleMac, UUID.fromString(serviceUuid), UUID.fromString(characteristicUuid), verifyBleMsg);
                                }
                            }
                        }
                    } else if (Integer.valueOf(0x86).equals(lastMsgTypeMap.get(bleMac))) {
                        // RANDOM MSG
                        if (randomFrameMap.containsKey(bleMac)) {
                            DeviceQuicklyConnectMessageFrame verifyBleMsg = randomFrameMap.get(bleMac);
                            if (verifyBleMsg != null) {
                                int isReadFinished = verifyBleMsg.appendFrameByte(scannedDevices.get(bleMac), bytes);
                                MyLogger.hzqLog().d(logPrefix + "read Notify, onNotify, isReadFinish: " + isReadFinished);
                                if (isReadFinished == 0) {
                                    verifyRandomSignature(bleMac, UUID.fromString(serviceUuid), UUID.fromString(characteristicUuid), verifyBleMsg);
                                }
                            }
                        }
                    }
                }
            }
        });
        // Sent after the notify subscription is requested, so that the device's answer to the
        // state query can arrive through onNotify.
        byte[] queryState_frame = CommandFrames.buildStateQueryCmd();
        sendBleCommand(bleMac, bleGattService.getUUID(), characTeristicUUID, queryState_frame);
    }

    /**
     * If Bluetooth is off, it asks the system to enable it and waits for a single state change
     * before scanning. If Bluetooth is already on, it scans at once.
     */
    private void initBluetooth() {
        MyLogger.hzqLog().d(logPrefix + "初始化蓝牙相关.");
        bluetoothClient = new BluetoothClient(this);
        if (!bluetoothClient.isBluetoothOpened()) {
            bluetoothStateListener = new BluetoothStateListener() {
                @Override
                public void onBluetoothStateChanged(boolean openOrClosed) {
                    MyLogger.hzqLog().d(logPrefix + "openOrClosed: " + openOrClosed);
                    // The listener is one-shot: it removes itself before acting, so later
                    // Bluetooth toggles do not start extra scans.
                    if (bluetoothStateListener != null) {
                        bluetoothClient.unregisterBluetoothStateListener(bluetoothStateListener);
                    }
                    if (openOrClosed) {
                        startScan();
                    } else {
                        runOnUiThread(() -> ToastUtil.showMessage("蓝牙打开失败."));
                    }
                }
            };
            bluetoothClient.registerBluetoothStateListener(bluetoothStateListener);
            bluetoothClient.openBluetooth();
        } else {
            startScan();
        }
    }

    /**
     * A non-zero code ends the flow here, with only a log line. On success, leftover frames from
     * an earlier session are dropped first, so a reconnect restarts the handshake instead of
     * treating new headers as duplicates.
     */
    private void onBleConnected(String bleMac, int code, BleGattProfile profile) {
        MyLogger.hzqLog().d(logPrefix + "code: " + code + ", " + profile);
        if (code == 0) {
            verifyFrameMap.remove(bleMac);
            randomFrameMap.remove(bleMac);
            lastMsgTypeMap.remove(bleMac);
            // 请求设置MTU
            bluetoothClient.requestMtu(bleMac, mtu, new MtuResponseCallback(this, bleMac, profile));
        }
    }

    /**
     * Called on the main thread each tick, with tick values 0, 1, 2, … starting one second after
     * subscription. Tick 0 shows "30s" and tick 29 shows "1s". Tick 30 shows "0s", then
     * unsubscribes and hides the label. The scan itself runs for as long as its SearchRequest
     * sets, not for this countdown.
     */
    private void updateCountdown(Long seconds) {
        tvConnectCountdown.setText((30L - seconds) + "s");
        // 在主线程更新UI
        if (seconds == 30) {
            if (countdownSubscription != null) {
                countdownSubscription.unsubscribe();
                tvConnectCountdown.setVisibility(View.GONE);
                MyLogger.hzqLog().d(logPrefix + "stop ble scan cut down.");
            }
        }
    }


    /**
     * Scans the advertisement items for a Complete Local Name (AD type 9) that contains the device
     * tag. It then reads the item right after it as the device record, and adds the device only if
     * it is new and not deleted by the user.
     */
    private void parseBeaconData(SearchResult device, Beacon scanRecord) {
        if (scanRecord.mItems == null) {
            MyLogger.hzqLog().d(logPrefix + "ble dev info is null.");
            return;
        }
        for (int i = 0; i < scanRecord.mItems.size(); i++) {
            BeaconItem field = scanRecord.mItems.get(i);
            if (field == null) {
                continue;
            }
            if (field.type == 9) {
                String dataFlag = new String(field.bytes);
                MyLogger.hzqLog().d(logPrefix + "dataFlag: " + dataFlag);
                if (dataFlag.contains("ZENLAVEX-DEV")) {
                    // The record must be the very next item. A tag in the last item, or a null
                    // next item, adds nothing.
                    if (i + 1 < scanRecord.mItems.size()) {
                        BeaconItem valueField = scanRecord.mItems.get(i + 1);
                        if (valueField == null) {
                            continue;
                        }
                        // Accepts only manufacturer-specific data (AD type 255) whose length field
                        // is 0x12. Any other shape is skipped, even when the name matched.
                        if (valueField.type == 255 &&
                                valueField.len == 0x12) {
                            BeaconParser reader = new BeaconParser(valueField);
                            byte[] macBytes = new byte[8];
                            // The first 8 payload bytes become a 16-hex-digit identifier. It keys
                            // scannedDevices and deletedMacs, while the BLE address is stored
                            // separately for connecting.
                            System.arraycopy(valueField.bytes, 0, macBytes, 0, 8);
                            String macStr = StringUtil2.bytesToHexString(macBytes);
                            MyLogger.hzqLog().d(logPrefix + "macStr 000 111: " + macStr);
                            MyLogger.hzqLog().d(logPrefix + "macStr 000 11111: " + StringUtil2.bytesToHexString(valueField.bytes));
                            // Repeated advertisements of a device already listed, or of one the
                            // user deleted, are ignored, so each identifier is added once per
                            // screen session.
                            if (!scannedDevices.containsKey(macStr) && !deletedMacs.contains(macStr)) {
                                DeviceQuicklyInfo dev = new DeviceQuicklyInfo();
                                dev.setMac(macStr);
                                dev.setBleMac(device.getAddress());
                                byte[] productIdBytes = new byte[5];
                                // Bytes 8 to 12 are the product id, and the parser then reads the
                                // status byte at offset 13 and the advertising period byte after
                                // it.
                                System.arraycopy(valueField.bytes, 8, productIdBytes, 0, 5);
                                String productID = StringUtil2.bytesToHexString(productIdBytes);
                                MyLogger.hzqLog().d(logPrefix + "productID: " + productID);
                                dev.setProductID(productID);
                                reader.setPosition(13);
                                dev.setStatus(reader.readByte());
                                dev.setAdvPeriod(reader.readByte());
                                MyLogger.hzqLog().d(logPrefix + dev.toString());
                                scannedDevices.put(macStr, dev);
                                if (deviceAdapter != null) {
                                    deviceAdapter.setDevicesFromMap(scannedDevices);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Records the type first, so that later continuation frames are routed to the right reassembly
     * entry. It then sizes a buffer from the header length and appends this first frame. If the
     * frame already completes the message, the signature check runs straight away.
     */
    private void handleNotifyFrame(String bleDevMac, UUID serviceUUID, UUID characterUUID, int msgType, byte[] msgFrame) {
        lastMsgTypeMap.put(bleDevMac, msgType);
        // The length bytes at offsets 3 and 4 are swapped before the little-endian read, so byte 3
        // is the high byte. Example: 0x01 0x02 becomes {0x02, 0x01}, read as 0x0102 = 258.
        byte[] dataLength = new byte[2];
        dataLength[0] = msgFrame[4];
        dataLength[1] = msgFrame[3];
        short msgDataLength = ByteUtils2.readShortLE(dataLength, 0);
        MyLogger.hzqLog().d(logPrefix + " msgType: " + msgType + ", msgLength: " + msgDataLength + ", msgFrame: " + StringUtil2.bytesToHexString(msgFrame));
        switch (msgType) {
            case 0x85: {
                // Only the first header of each message type per connection is used. A repeated
                // header is logged and ignored until onBleConnected clears the map.
                if (verifyFrameMap.containsKey(bleDevMac)) {
                    MyLogger.hzqLog().d(logPrefix + "deviceVerifyMap exist dev: " + bleDevMac + ", VERIFY MSG.");
                } else {
                    DeviceQuicklyConnectMessageFrame verifyBleMsg = new DeviceQuicklyConnectMessageFrame();
                    verifyBleMsg.setMsgTotalLength(msgDataLength);
                    verifyBleMsg.setFrameData(new byte[msgDataLength]);
                    verifyBleMsg.resetAlreadyReadIndex();
                    int isReadFinished = verifyBleMsg.appendFrameByte(scannedDevices.get(bleDevMac), msgFrame);
                    MyLogger.hzqLog().d(logPrefix + "read Notify, onNotify, isReadFinish: " + isReadFinished);
                    if (isReadFinished == 0) {
                        verifyDeviceSignature(bleDevMac, serviceUUID, characterUUID, verifyBleMsg);
                    }
                    // Stored even after a single-frame message has completed, because the
                    // random-signature step later reads this entry for the device public key.
                    verifyFrameMap.put(bleDevMac, verifyBleMsg);
                }
                break;
            }

            case 0x86: {
                if (randomFrameMap.containsKey(bleDevMac)) {
                    MyLogger.hzqLog().d(logPrefix + "deviceVerifyMap exist dev: " + bleDevMac + ", RANDOM MSG.");
                } else {
                    DeviceQuicklyConnectMessageFrame randomBleMsg = new DeviceQuicklyConnectMessageFrame();
                    randomBleMsg.setMsgTotalLength(msgDataLength);
                    randomBleMsg.setFrameData(new byte[msgDataLength]);
                    randomBleMsg.resetAlreadyReadIndex();
                    int isReadFinished = randomBleMsg.appendFrameByte(scannedDevices.get(bleDevMac), msgFrame);
                    if (isReadFinished == 0) {
                        verifyRandomSignature(bleDevMac, serviceUUID, characterUUID, randomBleMsg);
                    }
                    randomFrameMap.put(bleDevMac, randomBleMsg);
                }
                break;
            }

        }
    }

    /**
     * Fire-and-forget write: a zero status is logged, a non-zero status is silently ignored, and
     * no retry is made.
     */
    private void sendBleCommand(String bleDevMac, UUID serviceUUID, UUID characterUUID, byte[] command) {
        MyLogger.hzqLog().d(logPrefix + "send ble cmd, " + StringUtil2.bytesToHexString(command));
        MyLogger.hzqLog().d(logPrefix + "send ble cmd, bleDevMac: " + bleDevMac + ", serviceUUID: " + serviceUUID.toString() + ", characterUUID: " + characterUUID.toString());
        bluetoothClient.write(bleDevMac, serviceUUID, characterUUID, command, new BleWriteResponse() {
            @Override
            public void onResponse(int statusCode) {
                if (statusCode == 0) {
                    // 指令发送成功
                    MyLogger.hzqLog().d(logPrefix + "send ble cmd, recv statusCode: " + statusCode);
                }
            }
        });
    }

    /**
     * The first button has no listener. The second closes the dialog and opens this app's system
     * settings page, where permanently denied permissions can be granted by hand.
     */
    private void showLocationSettingsDialog() {
        CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.location_permission_title));
        dialog.showTwoBtnCustomDialog(getString(R.string.permission_location), ButtonTextStyle.GO_OPEN,
                new OnBtnClickL[]{null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // 跳转到应用详情设置页
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                }});
    }

    /**
     * Results come back to this activity through onPermissionRationaleShouldBeShown and
     * onPermissionsChecked.
     */
    public void requestPermissions() {
        Dexter.withActivity(this).withPermissions(LocationPermissionUtils.getLocationPermissions()).withListener(this)
                .withErrorListener(new PermissionErrorLogger()).check();
    }

    /**
     * Order matters: views are bound before initView uses them, the device map exists before the
     * adapter is given it, and permissions are requested last, since their grant starts Bluetooth.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_quickly_connect);
        ButterKnife.bind(this);
        scannedDevices = new HashMap<String, DeviceQuicklyInfo>();
        initView();
        requestPermissions();
    }

    /**
     * All cleanup is skipped when bluetoothClient was never created, that is when permissions were
     * not all granted. Each listed device is disconnected by its BLE address.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bluetoothClient != null) {
            if (bluetoothStateListener != null) {
                bluetoothClient.unregisterBluetoothStateListener(bluetoothStateListener);
            }
            if (countdownSubscription != null) {
                countdownSubscription.unsubscribe();
            }
            for (DeviceQuicklyInfo dev : scannedDevices.values()) {
                bluetoothClient.disconnect(dev.getBleMac());
            }
            bluetoothClient.stopSearch();
        }
    }

    /**
     * Shows no UI: every pending permission continues straight to the system prompt through
     * showPermissionRationale.
     */
    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken
            permissionToken) {
        for (PermissionRequest permission : list) {
            showPermissionRationale(permission, permissionToken);
        }
    }

    /**
     * Bluetooth starts only when no permission was denied. A single denial shows the
     * denied-permission handling and leaves scanning off.
     */
    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.getDeniedPermissionResponses().size() > 0) {
            for (PermissionDeniedResponse deniedResponse : report.getDeniedPermissionResponses()) {
                showPermissionDenied(deniedResponse.getPermissionName(), deniedResponse.isPermanentlyDenied());
            }
        } else {
            // 所有权限都被授予
            initBluetooth();
        }
    }

    /**
     * The advertised identifier goes into deletedMacs so that parseBeaconData will not add the
     * device again. The list changes only when the adapter exists, while the manager exclusion
     * always happens.
     */
    @Override
    public void onDeleteClick(DeviceQuicklyInfo deviceQuicklyInfo) {
        QuicklyConnectBleManager.getInstance().excludeBleDevice(deviceQuicklyInfo.getBleMac());
        if (deviceAdapter != null) {
            deletedMacs.add(deviceQuicklyInfo.getMac());
            scannedDevices.remove(deviceQuicklyInfo.getMac());
            deviceAdapter.setDevicesFromMap(scannedDevices);
        }
    }

    /**
     * Only a permanent denial leads to the settings dialog, since the system will no longer show
     * its own prompt for it.
     */
    @Override
    public void showPermissionDenied(String permission, boolean isPermanentlyDenied) {
        super.showPermissionDenied(permission, isPermanentlyDenied);
        if (isPermanentlyDenied) {
            showLocationSettingsDialog();
        }
    }

    @Override
    public void showPermissionGranted(String permission) {
        super.showPermissionGranted(permission);
        MyLogger.ylog().i("showPermissionGranted: ");
    }

    /**
     * Continues the request without any explanation; a null token is only logged.
     */
    @Override
    public void showPermissionRationale(PermissionRequest permission, PermissionToken token) {
        if (token != null) {
            MyLogger.kLog().d("Continue premission request." + permission);
            token.continuePermissionRequest();
        } else {
            MyLogger.kLog().e("token is null");
        }
    }

    /**
     * Tapping the tip label starts a fresh scan and countdown, after an earlier scan has ended.
     */
    @OnClick(R.id.tv_scan_tips)
    public void tryScanBleDevice() {
        startScan();
    }

    /**
     * 启动扫描
     */
    private void startScan() {
        // 配置扫描参数
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(3000, 10)
                .searchBluetoothClassicDevice(5000)
                .build();

        // 开始倒计时
        startCountdown();

        // The request sets a BLE search of 3000 ms with a count of 10, plus a 5000 ms classic
        // search. Results and lifecycle events arrive through the callbacks below, and UI changes
        // are moved to the main thread.
        bluetoothClient.search(request, new SearchResponse() {
            @Override
            public void onDeviceFounded(SearchResult device) {
                // 解析广播
                Beacon scanRecord = new Beacon(device.scanRecord);
                MyLogger.hzqLog().d(logPrefix + String.format("beacon for %s\n%s", device.getAddress(), scanRecord.toString()));
                parseBeaconData(device, scanRecord);
            }

            @Override
            public void onSearchStarted() {
                runOnUiThread(() -> {
                    showScanUi();
                });
                MyLogger.hzqLog().d(logPrefix + "start scan ble device.");
            }

            @Override
            public void onSearchStopped() {
                // 当扫描结束时，雷达效果才随之关闭
                runOnUiThread(() -> {
                    stopRadarAfterStop();
                });
                MyLogger.hzqLog().e(logPrefix + "stop scan ble device.");
            }

            @Override
            public void onSearchCanceled() {
                runOnUiThread(() ->
                        stopRadarUi());
                MyLogger.hzqLog().e(logPrefix + "cancel scan ble device.");
            }
        });
    }


    /**
     * 启动倒计时
     */
    private void startCountdown() {
        // Unsubscribes any running countdown first, so repeated scans never leave two timers
        // updating the label.
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
            tvConnectCountdown.setText("30s");
        }

        tvConnectCountdown.setVisibility(View.VISIBLE);

        // 创建每秒执行一次的倒计时任务，30秒后停止
        countdownSubscription = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateCountdown);
    }


    /**
     * 显示扫描UI
     */
    private void showScanUi() {
        // Hides the navigation bar's right-hand area while scanning and shows the scan area, tip
        // and rotating radar.
        navigationBar.setRightBarLayoutVisibility(View.GONE);
        fl_scan_ble_device.setVisibility(View.VISIBLE);
        tv_scan_tips.setVisibility(View.VISIBLE);
        startRadarAnimation();
    }

    /**
     * 停止雷达动画
     */
    private void stopRadarAfterStop() {
        // Used when the search stops on its own; it stops the radar the same way a cancel does.
        stopRadarAnimation();
    }

    /**
     * 停止扫描UI
     */
    private void stopRadarUi() {
        // Used when the search is cancelled; it has the same effect as the normal stop path.
        stopRadarAnimation();

    }

    private void startRadarAnimation() {
        if (ivRadarConnectScanner != null) {
            ivRadarConnectScanner.startAnimation(rotateAnimation);
        }
    }

    /**
     * 停止雷达动画
     */
    private void stopRadarAnimation() {
        if (ivRadarConnectScanner != null) {
            ivRadarConnectScanner.clearAnimation();
        }
    }

    /**
     * Runs connectBleDevice for every listed device, so any that is already connected is
     * disconnected rather than connected.
     */
    @OnClick(R.id.tv_add_all)
    public void addAll() {
        for (DeviceQuicklyInfo dev : deviceAdapter.getDevices()) {
            connectBleDevice(dev.getBleMac());
        }
    }

    @Override
    public void onStatusClick(DeviceQuicklyInfo deviceQuicklyInfo) {

    }

    /**
     * Shows a toast before checking the client, then stops if Bluetooth was never set up;
     * otherwise the connection toggle runs for this row.
     */
    @Override
    public void onItemSelected(DeviceQuicklyInfo deviceQuicklyInfo) {
        MyLogger.hzqLog().d(logPrefix + ", " + "添加设备: " + deviceQuicklyInfo.toString());
        ToastUtil.showMessage("添加设备： " + deviceQuicklyInfo.toString());
        if (bluetoothClient == null) {
            ToastUtil.showMessage("设备添加失败， BluetoothClient is not init.");
            return;
        }
        connectBleDevice(deviceQuicklyInfo.getBleMac());
    }

    /**
     * First handshake step. The first 77 payload bytes are hashed with SHA-256, and the remaining
     * bytes are the signature checked against the fixed key. The result byte is always sent back
     * to the device. A result of 0 disconnects; any other value sends a fresh random challenge.
     */
    private void verifyDeviceSignature(String bleDevMac, UUID serviceUUID, UUID characterUUID, DeviceQuicklyConnectMessageFrame verifyBleMsg) {
        try {
            byte[] publicKey = ByteUtils2.hexStringToBytes(eccPublicKeyHex);
            // If the payload is shorter than 77 bytes, copyOf pads it with zeros; copyOfRange
            // below then throws, and the catch ends the step without sending a result.
            byte[] needSha256Bytes = Arrays.copyOf(verifyBleMsg.getPayloadData(), 77);
            MyLogger.hzqLog().d(logPrefix + " needSha256Bytes: " + StringUtil2.bytesToHexString(needSha256Bytes));
            MessageDigest contentSHA256 = MessageDigest.getInstance("SHA-256");
            contentSHA256.update(needSha256Bytes);
            byte[] sha256Bytes = contentSHA256.digest();
            MyLogger.hzqLog().d(logPrefix + " contentHash: " + StringUtil2.bytesToHexString(sha256Bytes));
            byte[] signData = Arrays.copyOfRange(verifyBleMsg.getPayloadData(), 77, verifyBleMsg.getPayloadData().length);
            MyLogger.hzqLog().d(logPrefix + " sign: " + StringUtil2.bytesToHexString(signData));
            int result = EncryptVerify.eccVerify(publicKey, sha256Bytes, signData);
            // 验签结果发送给设备
            sendBleCommand(bleDevMac, serviceUUID, characterUUID, CommandFrames.buildSingleByteCmd(result));
            if (result == 0) {
                // 验签失败， 断开设备连接
                bluetoothClient.disconnect(bleDevMac);
                MyLogger.hzqLog().d(logPrefix + " verifyData1 illegality,  disconnect ble. result" + result + "bleMac: " + bleDevMac);
                return;
            }
            MyLogger.hzqLog().d(logPrefix + " verifyData1, result, " + result + "bleMac: " + bleDevMac + ",service: " + serviceUUID.toString() + ", character: " + characterUUID.toString());
            // A new challenge is stored per address, replacing any earlier one, so
            // verifyRandomSignature compares the reply with the latest challenge sent.
            byte[] randomBytes = generateRandomBytes();
            randomBytesMap.put(bleDevMac, randomBytes);
            byte[] cmd = CommandFrames.buildFrame6(randomBytes);
            sendBleCommand(bleDevMac, serviceUUID, characterUUID, cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second handshake step: checks the device's signature over the challenge it was sent. The
     * result byte is sent back, but unlike the first step a result of 0 does not disconnect here.
     */
    private void verifyRandomSignature(String bleDevMac, UUID serviceUUID, UUID characterUUID, DeviceQuicklyConnectMessageFrame verifyBleMsg) {
        byte[] firstVerifyPayloadBytes = verifyFrameMap.get(bleDevMac).getPayloadData();
        MyLogger.hzqLog().d(logPrefix + " verifyData2, firstVerifyPayloadBytes: " + StringUtil2.bytesToHexString(firstVerifyPayloadBytes));
        // Bytes 9 to 72 of the first verified payload (64 bytes) are used as the device's own
        // public key.
        byte[] firstVerifyPublicKey = Arrays.copyOfRange(firstVerifyPayloadBytes, 9, 73);
        MyLogger.hzqLog().d(logPrefix + " verifyData2, firstVerifyPublicKey: " + StringUtil2.bytesToHexString(firstVerifyPublicKey));
        byte[] randomBytes = randomBytesMap.get(bleDevMac);
        if (randomBytes == null) {
            MyLogger.hzqLog().d(logPrefix + " verifyData2, no random bytes sent to bleMac: " + bleDevMac);
            return;
        }
        MyLogger.hzqLog().d(logPrefix + " verifyData2, randomBytes: " + StringUtil2.bytesToHexString(randomBytes));
        byte[] randomSignData = verifyBleMsg.getPayloadData();
        MyLogger.hzqLog().d(logPrefix + " verifyData2, randomSign: " + StringUtil2.bytesToHexString(randomSignData));
        // The raw challenge bytes are passed to the check as they are, without the SHA-256 step
        // used for the first message.
        int result = EncryptVerify.eccVerify(firstVerifyPublicKey, randomBytes, randomSignData);
        MyLogger.hzqLog().d(logPrefix + " verifyData2, result: " + result);
        sendBleCommand(bleDevMac, serviceUUID, characterUUID, CommandFrames.buildSingleByteCmd(result));
    }
}
