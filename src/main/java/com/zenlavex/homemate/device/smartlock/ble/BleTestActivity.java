/*
 * Drives a manual test screen for a BLE smart lock: the previous and next buttons move actionIndex
 * around the actions label array, and the request button runs doAction, which switches on that
 * index to build one protocol request, attach a listener and send it. Text in the interval field
 * sets both the UartBleManager send delay and userId, while the position field picks a zero-based
 * slot for password and fingerprint keys. Firmware upgrade is a chain: action 16 reads the image
 * and sends an OTA start, and a successful reply moves to action 17 and clicks the request button
 * so sendUpgrade resumes from the size the device reported. Connection callbacks from
 * UartBleManager start or stop a reconnect timer, and onEventMainThread prepends info lines to the
 * on-screen log list.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.ble.AddIdentifyRequest;
import com.zenlavex.homemate.ble.BleNameRequest;
import com.zenlavex.homemate.ble.BleOtaStartRequest;
import com.zenlavex.homemate.ble.BlePrivateKeyRequest;
import com.zenlavex.homemate.ble.BleReportDispatcher;
import com.zenlavex.homemate.ble.BleResetRequest;
import com.zenlavex.homemate.ble.BleSimpleRequest;
import com.zenlavex.homemate.ble.BleStatusRequest;
import com.zenlavex.homemate.ble.BleStopRequest;
import com.zenlavex.homemate.ble.BleTimestampRequest;
import com.zenlavex.homemate.ble.BleUserIdRequest;
import com.zenlavex.homemate.ble.DeviceInfoQueryRequest;
import com.zenlavex.homemate.ble.JoinStatusQueryRequest;
import com.zenlavex.homemate.ble.MemberInfoQueryRequest;
import com.zenlavex.homemate.ble.QuickBleRequest;
import com.zenlavex.homemate.ble.UserIdentifyRequest;
import com.zenlavex.homemate.ble.UserOperationRequest;
import com.zenlavex.homemate.bo.lock.BleInfoEvent;
import com.zenlavex.homemate.bo.lock.response.AddFingerReport;
import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;
import com.zenlavex.homemate.bo.lock.response.BleQueryMemberInfoResponse;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.LogWriter;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.AesHelper2;
import com.zenlavex.homemate.exception.DecryptException;
import com.zenlavex.homemate.exception.EncryptException;
import com.zenlavex.homemate.model.ble.BleFileUploader;
import com.zenlavex.homemate.uart.HexUtils;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.util.FileUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import app.ble.protocol.BleChecksumUtil;
import app.ble.protocol.ByteUtils2;
import app.ble.protocol.DoorPasswordHelper;
import com.zenlavex.homemate.ble.listener.OnAddFingerReportListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Registered as the click listener of all three buttons, so navigation and sending both go through
 * onClick.
 */
public class BleTestActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "BleDeviceListActivity";
    private List<String> logItems;
    private LogAdapter adapter;
    private Button btnPre, btnNext;
    private EditText etPosition;
    private ListView logList;
    /**
     * Index into actions; onClick wraps it at both ends, doAction switches on it, and a successful
     * OTA start moves it from 16 to 17.
     */
    private int actionIndex = 0;
    /**
     * Overwritten on every press by doAction from the interval field (0 when empty or not numeric)
     * and by the action 7 reply; cases 8 to 13 refuse to send while it is 0 or less.
     */
    private int userId = 1;
    /**
     * Labels shown on the request button by updateAction; onClick wraps over all 21 entries, while
     * doAction's switch handles indices 0 to 19, so pressing at index 20 sends nothing.
     */
    private String[] actions = new String[]{
            "获取秘钥",
            "用户身份验证",
            "时间同步",
            "获取设备信息",
            "zigbee组网控制命令(0,1,2)",
            "获取zigbee组网状态",
            "获取成员信息",
            "增加成员",
            "删除成员",
            "添加用户密码验证",
            "删除用户密码验证",
            "添加用户指纹验证",
            "删除用户指纹验证",
            "取消指纹录入",
            "握手",
            "清除密钥",
            "启动固件升级",
            "固件数据传输",
            "终止升级",
            "wifi热点扫描",
            "清除本地秘钥",
    };
    //设置发送的频率
    private static final int SEND_BURST_COUNT = 6;
    /**
     * doAction raises any smaller interval to this value before passing it to
     * UartBleManager.setDelayMs.
     */
    private static final int MIN_DELAY_MS = 20;   // 发送间隔下限，单位毫秒
    /**
     * Reset by each sendUpgrade call and read in the uploader's onSuccess to show how long the
     * transfer took.
     */
    long startMillis = System.currentTimeMillis();


    /**
     * Reads a value through ByteUtils2.readIntLE with arguments 2 and 4, logs it and returns it
     * unchanged.
     */
    private int parseDesiredLength(byte[] data) {
        int desiredLength = ByteUtils2.readIntLE(data, 2, 4);
        MyLogger.hlog().i("receive data desired length:" + desiredLength);
        return desiredLength;
    }


    /**
     * Builds a six-digit test password by repeating userId five times, appending position + 1 and
     * keeping the first six characters; for example userId 3 at position 0 gives "33333" + "1" =
     * "333331", and userId 12 gives "1212121212" + "1" cut to "121212".
     */
    private String getPassword(int userId, int position) {

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            sb.append(userId + "");
        }
        sb.append((position + 1) + "");


        // Every append adds at least one character, so the string always has six or more
        // characters and this substring cannot go out of range.
        return sb.toString().substring(0, 6);
    }

    /**
     * Rebuilt on each loadFile call; it points at the firmware image only after action 16 has run.
     */
    String firmwarePath = "";

    /**
     * Starts the upgrade chain: resolves the image path, reads it asynchronously, then sends an
     * OTA start whose success hands over to sendUpgrade through action 17.
     */
    private void loadFile() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //获得根目录
            String parentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            // With external storage mounted, the image is expected in the log directory under the
            // external storage root.
            firmwarePath = parentPath + File.separator + LogWriter.logDirName;

        } else {
            // Without mounted external storage, the same directory name is used under the app's
            // private files directory instead.
            String parentPath = ViHomeApplication.getAppContext().getFilesDir().getAbsolutePath();
            firmwarePath = parentPath + File.separator + LogWriter.logDirName;
        }
        firmwarePath = firmwarePath + File.separator + "DOOR_LOCKER2.bin";
        MyLogger.wulog().i("sdcardPath=" + firmwarePath);
        // Everything after the read happens in this callback, so firmwareData, firmwareSize and
        // firmwareChecksum stay unset until the file has been read.
        com.zenlavex.homemate.util.FileProviderUtil.readFileAsync(firmwarePath, new com.zenlavex.homemate.util.FileProviderUtil.ReadCallback() {
            @Override
            public void onRead(byte[] data) {
                File file = new File(firmwarePath);
                // The size sent to the lock is the length of the file on disk, and the checksum is
                // taken over all bytes read, before any resume offset is applied.
                firmwareSize = file.length();
                firmwareData = data;
                //校验码使用完整文件计算
                firmwareChecksum = BleChecksumUtil.calculateChecksum(firmwareData);
                //发送开始升级请求
                BleOtaStartRequest otaStartRequest = new BleOtaStartRequest();
                otaStartRequest.setListener(new BleOtaStartRequest.OtaStartListener() {
                    @Override
                    public void onResult(int result, int size, String version, long startPos) {
                        // A zero result means the lock accepted the start; any other value is
                        // shown as an error toast and the chain stops here.
                        if (result == 0) {
                            //更新lastSize
                            lastSize = size;
                            lastVersion = version;
                            MyLogger.wulog().i("lastSize=" + lastSize + " lastVersion=" + lastVersion);
                            //获取成功从lastSize开始
                            actionIndex = actionIndex + 1;
                            btnRequest.performClick();
                        } else {
                            ToastUtil.showErrorToast(result);
                        }
                    }
                });

                // Sends the start request with the size and checksum computed above; the listener
                // set just before receives the device's reply.
                otaStartRequest.startOta("0.1.1", firmwareSize, firmwareChecksum, 1, 1024);
            }
        });
    }


    /**
     * Shows the label for the current actionIndex; during an upload the button text is replaced by
     * progress until the next navigation press.
     */
    private void updateAction() {
        btnRequest.setText(actions[actionIndex]);
    }

    private Button btnRequest;
    private EditText etSendInterval;
    /**
     * Created on the first sendUpgrade call with firmwareData and kept for later calls, so its
     * listener is attached only once.
     */
    BleFileUploader upgradeSender;

    /**
     * Uploads firmwareData to the lock, resuming at the offset the last OTA start reported; it
     * needs action 16 to have loaded data first.
     */
    private void sendUpgrade() {
        if (firmwareData != null && firmwareData.length > 0) {


            // Timed from each call rather than from the uploader's creation, so the success text
            // shows the duration of the latest attempt.
            startMillis = System.currentTimeMillis();
            if (upgradeSender == null) {
                upgradeSender = new BleFileUploader(firmwareData, 0);
                upgradeSender.setListener(new BleFileUploader.UploadProgressListener() {
                    @Override
                    public void onProgress(final long progress, final long total, int result) {
                        // Progress and success texts are posted through runOnUiThread because the
                        // button must be updated on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnRequest.setText("progress:" + progress + "/" + total);
                            }
                        });

                    }

                    @Override
                    public void onError(int result, long offset, int version) {
                        MyLogger.hlog().e("result>>>>>>>>>>" + result);
                        // A failure only reports the offset reached; lastSize is not changed here,
                        // so a retry resumes from the offset of the last OTA start.
                        ToastUtil.showMessage("发送失败，已成功发送" + offset);
                    }

                    @Override
                    public void onSuccess(int version) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnRequest.setText("文件发送完成" + (System.currentTimeMillis() - startMillis));

                            }
                        });
                    }
                });

            }

            //根据上次发送情况，从对应offset数据位置开始
            upgradeSender.setData(firmwareData);
            // Fresh data and the resume offset are pushed on every call; for example a start reply
            // with size 2048 makes the transfer begin at byte 2048.
            upgradeSender.setOffset(lastSize);
            upgradeSender.sendNext();

        } else {
            // Reached when the image was never read or is empty, so the user must run action 16
            // first.
            ToastUtil.showMessage("得先发送开始升级请求");

        }
    }

    private long firmwareSize;
    private byte[] firmwareData;
    private long firmwareChecksum;
    /**
     * Byte offset from the last successful OTA start reply; while it is still 0 the upload begins
     * at the start of the file.
     */
    int lastSize = 0;
    String lastVersion;

    /**
     * Reads both input fields, applies the send delay, then runs the request chosen by
     * actionIndex; user-dependent cases stop with a toast when userId is 0 or less.
     */
    private void doAction() {
        String strInterval = etSendInterval.getText().toString();
        String strPosition = etPosition.getText().toString();
        // Empty or non-numeric input falls back to 10 ms, which is then raised to the minimum.
        int interval = ConvertUtils.toInteger(strInterval, 10);
        if (interval < MIN_DELAY_MS) {
            interval = MIN_DELAY_MS;
        }
        UartBleManager.getInstance().setDelayMs(interval);
        // The interval field doubles as the user id input, so a value of 3 gives userId 3 and a 20
        // ms delay, and an empty field gives userId 0.
        userId = ConvertUtils.toInteger(strInterval, 0);
        int position = 1;
        if (StringUtil2.isEmpty(strPosition)) {
            strPosition = "1";
        }
        position = ConvertUtils.toInteger(strPosition, 1);
        // Position is typed one-based and used zero-based: an empty field becomes "1" and ends as
        // 0.
        position -= 1;
        switch (actionIndex) {
            case 0:
                // Each case creates a fresh request object and attaches its listener before
                // sending, so replies are reported only through that new listener.
                BlePrivateKeyRequest blePrivateKeyRequest = new BlePrivateKeyRequest();
                blePrivateKeyRequest.setListener(new BlePrivateKeyRequest.PrivateKeyListener() {
                    @Override
                    public void onResult(int result, String privateKey) {
                        showResult(result);
                    }
                });
                blePrivateKeyRequest.requestPrivateKey();
                break;
            case 1:
                UserIdentifyRequest userIdentify = new UserIdentifyRequest();
                userIdentify.setListener(new UserIdentifyRequest.UserIdentifyListener() {
                    @Override
                    public void onResult(int result, int userStatus, int userType) {
                        showResult(result);
                    }
                });
                userIdentify.sendRequest();
                break;
            case 2:
                QuickBleRequest quickBleRequest = new QuickBleRequest();
                quickBleRequest.setListener(new QuickBleRequest.QuickResultListener() {
                    @Override
                    public void onResult(int result) {
                        showResult(result);
                    }
                });
                quickBleRequest.sendRequest();
                break;
            case 3:
                DeviceInfoQueryRequest deviceInfoQueryRequest = new DeviceInfoQueryRequest();
                deviceInfoQueryRequest.setListener(new DeviceInfoQueryRequest.DeviceInfoListener() {
                    @Override
                    public void onResult(int result, BleQueryDeviceInfoResponse data) {
                        showResult(result);
                    }
                });
                deviceInfoQueryRequest.queryDeviceInfo();
                break;
            case 4:
                BleStatusRequest bleStatusRequest = new BleStatusRequest();
                bleStatusRequest.setListener(new BleStatusRequest.BleStatusListener() {
                    @Override
                    public void onResult(int result) {
                        showResult(result);
                    }
                });
                // This request takes the same number typed into the interval field, or 0 when it
                // is empty or not numeric.
                bleStatusRequest.requestStatus(ConvertUtils.toInteger(strInterval, 0));
                break;
            case 5:
                JoinStatusQueryRequest joinStatusQueryRequest = new JoinStatusQueryRequest();
                joinStatusQueryRequest.setListener(new JoinStatusQueryRequest.JoinStatusListener() {
                    @Override
                    public void onSetSsidResult(int result, String data, int sequence, int sum) {
                        showResult(result);
                    }

                    @Override
                    public void onJoinStatus(int result, int nowNum, int maxNum) {
                        showResult(result);
                    }
                });
                joinStatusQueryRequest.queryJoinStatus();
                break;
            case 6:
                MemberInfoQueryRequest memberInfoQueryRequest = new MemberInfoQueryRequest();
                memberInfoQueryRequest.setListener(new MemberInfoQueryRequest.MemberInfoListener() {
                    @Override
                    public void onResult(int result, BleQueryMemberInfoResponse data) {
                        showResult(result);
                        MyLogger.hlog().d("response>>>>" + data);
                    }
                });
                memberInfoQueryRequest.queryMemberInfo(-1);
                break;
            case 7:
                BleUserIdRequest bleUserIdRequest = new BleUserIdRequest();
                bleUserIdRequest.setListener(new BleUserIdRequest.BleUserIdListener() {
                    @Override
                    public void onResult(int result, int userId, long offset) {
                        MyLogger.hlog().e("userId>>>>>" + userId);
                        // Stores the id the lock returned and writes it into the interval field,
                        // so the next press parses the same value back into userId.
                        BleTestActivity.this.userId = userId;
                        etSendInterval.setText("" + userId);
                        showResult(result);
                    }
                });
                bleUserIdRequest.requestUserId();
                break;
            case 8:
                BleTimestampRequest timestampRequest = new BleTimestampRequest();
                timestampRequest.setListener(new BleTimestampRequest.BleTimestampListener() {
                    @Override
                    public void onResult(int result, long offset) {
                        showResult(result);
                    }
                });
                // The listener is attached before this check, but nothing is sent when userId is 0
                // or less.
                if (userId <= 0) {
                    ToastUtil.showMessage("还没有用户");
                    return;
                }
                timestampRequest.requestTimestamp(userId);
                break;
            case 9:
                AddIdentifyRequest addIdentifyRequest = new AddIdentifyRequest();
                addIdentifyRequest.setListener(new AddIdentifyRequest.AddIdentifyListener() {
                    @Override
                    public void onResult(int result, int identifyId, long offset) {
                        showResult(result);
                    }
                });
                if (userId <= 0) {
                    ToastUtil.showMessage("还没有用户");
                    return;
                }
                // Sends the user id, the password key for the zero-based slot and the password
                // from getPassword; for example userId 3, slot 0 sends "333331".
                addIdentifyRequest.requestAddIdentify(userId, DoorPasswordHelper.passwordKey(position), getPassword(userId, position));
                break;
            case 10:
                BleNameRequest bleNameRequest = new BleNameRequest();
                bleNameRequest.setListener(new BleNameRequest.BleNameListener() {
                    @Override
                    public void onReport(int result, String userName, long offset) {
                        MyLogger.hlog().e("result>>>" + result + "," + userName);
                    }

                    @Override
                    public void onResult(int result, long offset) {
                        showResult(result);
                    }
                });
                if (userId <= 0) {
                    ToastUtil.showMessage("还没有用户");
                    return;
                }
                bleNameRequest.requestName(userId, DoorPasswordHelper.passwordKey(position));
                break;
            case 11:
                AddIdentifyRequest addIdentifyRequest2 = new AddIdentifyRequest();
                addIdentifyRequest2.setListener(new AddIdentifyRequest.AddIdentifyListener() {
                    @Override
                    public void onResult(int result, int identifyId, long offset) {
                        showResult(result);
                    }
                });

                if (userId <= 0) {
                    ToastUtil.showMessage("还没有用户");
                    return;
                }
                //添加指纹
                addIdentifyRequest2.requestAddIdentifyNoExtra(userId, DoorPasswordHelper.fingerprintKey(position));
                //注册指纹上报
                if (addFingerReportListener == null) {
                    // Registered only while the field is null, so repeated presses keep one report
                    // listener; onDestroy unregisters it.
                    addFingerReportListener = new OnAddFingerReportListener() {
                        @Override
                        public void onPropertyReport(AddFingerReport dto) {
                            ToastUtil.showMessage("recordnbr:" + dto.getCur_sum_nbr() + " invalidnbr:" + dto.getCur_valid_nbr());
                        }
                    };
                    BleReportDispatcher.getInstance().registerListener(addFingerReportListener);
                }

                break;
            case 12:
                BleNameRequest bleNameRequest2 = new BleNameRequest();
                bleNameRequest2.setListener(new BleNameRequest.BleNameListener() {
                    @Override
                    public void onReport(int result, String userName, long offset) {
                        MyLogger.hlog().e("result>>>" + result + "," + userName);
                    }

                    @Override
                    public void onResult(int result, long offset) {
                        showResult(result);
                    }
                });
                if (userId <= 0) {
                    ToastUtil.showMessage("还没有用户");
                    return;
                }
                bleNameRequest2.requestName(userId, DoorPasswordHelper.fingerprintKey(position));
                break;
            case 13:
                UserOperationRequest userOperationRequest = new UserOperationRequest();
                userOperationRequest.setListener(new UserOperationRequest.UserOperationListener() {
                    @Override
                    public void onResult(int result, int userStatus) {
                        // This case shows the raw result through ToastUtil.showToast instead of
                        // the success or failure message from showResult.
                        ToastUtil.showToast(result);
                    }
                });
                if (userId <= 0) {
                    ToastUtil.showMessage("还没有用户");
                    return;
                }
                userOperationRequest.requestOperation(userId);
                break;
            case 14:
                BleResetRequest bleResetRequest = new BleResetRequest();
                bleResetRequest.setListener(new BleResetRequest.BleResetListener() {
                    @Override
                    public void onResult(int result) {
                        MyLogger.hlog().d("result>>>>>>>>>>>" + result);
                    }
                });
                // Cases 14, 15 and 18 only log the result and show no toast.
                bleResetRequest.requestReset();
                break;
            case 15:
                BleSimpleRequest simpleRequest = new BleSimpleRequest();
                simpleRequest.setListener(new BleSimpleRequest.BleSimpleListener() {
                    @Override
                    public void onResult(int result) {
                        MyLogger.hlog().e("clearResult>>>>>>>>>>>" + result);
                    }
                });
                simpleRequest.requestSimple();
                break;
            case 16:
                // Only starts the OTA chain; the actual data transfer runs as case 17 once the
                // start reply succeeds.
                loadFile();
                break;
            case 17:
                // Can be pressed directly to resend after an interruption; it resumes from
                // lastSize.
                sendUpgrade();
                break;
            case 18:
                BleStopRequest bleStopRequest = new BleStopRequest();
                bleStopRequest.setListener(new BleStopRequest.BleStopListener() {
                    @Override
                    public void onResult(int result) {
                        MyLogger.hlog().d("result>>>>>" + result);
                    }
                });
                bleStopRequest.requestStop();
                break;
            case 19:
                // Opens BleSsidConfigActivity instead of sending a request from this screen.
                ActivityNavigator.startActivityWithSource(this, BleSsidConfigActivity.class);
                break;
        }
    }

    /**
     * Maps any lock reply code to one of two toasts: 0 as success, any other value as failure.
     */
    private void showResult(int result) {
        if (result == 0) {
            ToastUtil.showMessage("请求成功");
        } else {
            ToastUtil.showMessage("请求失败");
        }
    }


    /**
     * Next and previous wrap around: next at index 20 goes to 0, previous at 0 goes to 20.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_next) {
            actionIndex++;
            if (actionIndex >= actions.length) {
                actionIndex = 0;
            }
            updateAction();
        } else if (id == R.id.btn_pre) {
            actionIndex--;
            if (actionIndex < 0) {
                actionIndex = actions.length - 1;
            }
            updateAction();
        } else if (id == R.id.btn_request) {
            doAction();
        }
    }

    /**
     * Binds the views, wires the shared log list to the adapter, shows the first label and
     * registers the connection callback that drives reconnecting.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_ble_test);
        NavigationBar navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText("蓝牙Test");
        btnPre = (Button) findViewById(R.id.btn_pre);
        btnRequest = (Button) findViewById(R.id.btn_request);
        btnNext = (Button) findViewById(R.id.btn_next);
        logList = (ListView) findViewById(R.id.lv_log);
        etSendInterval = (EditText) findViewById(R.id.et_send_interval);
        btnPre.setOnClickListener(this);
        btnRequest.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        etPosition = (EditText) findViewById(R.id.et_position);

        logItems = new ArrayList<>();
        // The adapter holds the same list object as logItems, so onEventMainThread adds to
        // logItems and only has to notify the adapter.
        adapter = new LogAdapter(getApplicationContext(), logItems);
        logList.setAdapter(adapter);
        updateAction();
        // UartBleManager is a singleton holding this callback, which is why onDestroy sets it back
        // to null.
        UartBleManager.getInstance().setConnectionListener(new UartBleManager.UartConnectCallback() {
            @Override
            public void onDeviceDiscovered(BluetoothDevice device) {
            }

            @Override
            public void onDeviceDisconnected(BluetoothDevice device) {
            }

            @Override
            public void onDeviceConnected(BluetoothDevice device) {
                // A successful connection resets the attempt count and stops any running timer, so
                // a later drop gets a fresh set of 20 attempts.
                reconnectCount = 0;
                stopReconnect();
            }

            @Override
            public void onServicesDiscovered(BluetoothDevice device) {
            }

            @Override
            public void onDeviceConnecting(BluetoothDevice device) {
                MyLogger.hlog().e("onDeviceConnecting>>>>>>>>>>>>onDeviceConnecting");
                // A non-null executor means a loop was already started, so repeated connecting
                // callbacks do not start a second timer.
                if (reconnectExecutor != null) {
                    MyLogger.hlog().e("正在开始定时");
                    return;
                }

                startReconnectLoop(device);
            }

            @Override
            public void onConnectTimeout(BluetoothDevice device) {
            }
        });


    }


    /**
     * Non-null from the moment a loop is started until stopReconnect clears it; onDeviceConnecting
     * uses this as its already-running flag.
     */
    private ScheduledExecutorService reconnectExecutor;
    /**
     * Counts loop starts, not connect calls, and is reset only on a successful connection.
     */
    private int reconnectCount;
    private OnAddFingerReportListener addFingerReportListener;

    /**
     * Starts a timer that calls connect at once and then every 10 seconds until stopReconnect
     * shuts it down.
     */
    private void startReconnectLoop(final BluetoothDevice device) {
        reconnectExecutor = Executors.newSingleThreadScheduledExecutor();
        long RECONNECT_INTERVAL = 10000;
        // The 21st start without a successful connection is refused; the executor was already
        // assigned above, so onDeviceConnecting keeps returning early until stopReconnect clears
        // it.
        if (++reconnectCount > 20) {
            MyLogger.hlog().e("超过最大重连次数");
            return;
        }
        // Initial delay 0 means the first attempt happens immediately, then repeats at a fixed
        // 10000 ms rate.
        reconnectExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                MyLogger.hlog().e("开始重连");
                UartBleManager.getInstance().connect(device);
            }
        }, 0, RECONNECT_INTERVAL, TimeUnit.MILLISECONDS);
    }


    /**
     * Clearing the field after shutdownNow lets the next connecting callback start a new loop.
     */
    private void stopReconnect() {
        if (reconnectExecutor != null) {
            reconnectExecutor.shutdownNow();
            reconnectExecutor = null;
        }
    }


    /**
     * Leaving the screen stops the timer so no connect calls are scheduled while the screen is
     * paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopReconnect();
    }

    /**
     * Detaches this screen from the singleton manager and the report dispatcher so neither keeps
     * calling into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        UartBleManager.getInstance().setConnectionListener(null);
        BleReportDispatcher.getInstance().unregisterListener(addFingerReportListener);
        super.onDestroy();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Prepends the current time in milliseconds and the event text so the newest line is at the
     * top, then scrolls there; a null event is ignored.
     */
    public void onEventMainThread(BleInfoEvent event) {
        if (event != null) {
            logItems.add(0, Calendar.getInstance().getTimeInMillis() + ":" + event.info);
            adapter.notifyDataSetChanged();
            logList.smoothScrollToPosition(0);
        }
    }

    private void placeholder() {
    }

    /**
     * Parses the given string into key bytes with StringUtil2.parseBytes, encrypts "hello" with
     * AesHelper2 and decrypts it again, logging each stage as spaced hex; either failure is only
     * printed.
     */
    private void testCrypto(String json) {
        byte[] key = StringUtil2.parseBytes(json);
        MyLogger.hlog().e("json byute>>>" + HexUtils.bytesToSpacedHex(key));

        try {
            byte[] source = "hello".getBytes();

            MyLogger.hlog().e("source:" + HexUtils.bytesToSpacedHex(source));
            byte[] encryprt = AesHelper2.encryptWithKey(source, key);
            MyLogger.hlog().e("encryprt:" + HexUtils.bytesToSpacedHex(encryprt));
            byte[] decrypt = AesHelper2.decryptWithKey(encryprt, key);
            MyLogger.hlog().e("decrypt:" + HexUtils.bytesToSpacedHex(decrypt));
        } catch (EncryptException e) {
            e.printStackTrace();
        } catch (DecryptException e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows each log string as one small black text row, reading directly from the list passed in.
     */
    private static class LogAdapter extends BaseAdapter {
        LayoutInflater inflater;
        List<String> data;

        public LogAdapter(Context context, List<String> data) {
            this.inflater = LayoutInflater.from(context);
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled row when there is one; simple_list_item_1 has a TextView as its
         * root, which is why both paths can cast to TextView.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            if (convertView != null) {
                tv = (TextView) convertView;
            } else {
                tv = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, null);
            }
            // Style is set on every call, so recycled rows and new rows look the same.
            tv.setTextSize(8);
            tv.setTextColor(ContextCompat.getColor(ViHomeProApp.getStaticContext(), android.R.color.black));
            tv.setText(data.get(position));
            return tv;
        }
    }


}
