/*
 * Shows one device's status-record history as a grouped list with pinned section headers, filled
 * from the local StatusRecordDao and refreshed from the server through a StatusRecordRequest. The
 * device comes in as a serializable intent extra and is read again from DeviceDao2 on each resume,
 * after which onResume draws the local records through loadRecords. Pull-down refresh and matching
 * push messages call queryLatestRecords, and a footer click asks for an older page; both paths end
 * in the request callback, which sets the list footer state and reloads from the database. The
 * isPullUpRefresh flag and the sequence field are shared between the code that sends a request and
 * that callback, so the flag must be set before each request.
 */
package com.zenlavex.homemate.message;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.InfoPushPropertyReportInfo;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.StatusRecordRequest;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.security.SecurityDeviceUtils;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import executor2.ThreadPoolManager;

/**
 * Registers itself as a push listener in onCreate and removes itself in onDestroy, so push
 * messages reach onPushMessage only while the activity exists.
 */
public class SensorStatusRecordActivity extends BaseActivity implements PushNotificationManager.OnPushMessageListener {

    private static final Logger LOG = LoggerFactory.getLogger(SensorStatusRecordActivity.class);

    private static final String TAG = SensorStatusRecordActivity.class.getSimpleName();
    /**
     * Request code passed to startActivityForResult when opening device settings from
     * onBarRightClick and matched in onActivityResult.
     */
    private static final int REQUEST_DELETE_DEVICE = 1;
    /**
     * Page size sent to the server and the DAO, and also the threshold for the "no more" footer: a
     * page or list shorter than 20 rows is treated as the end.
     */
    private static final int PAGE_SIZE = 20;
    private NavigationBar navigationBar;
    private PinnedSectionListView listView;
    private PullListMaskController maskController;
    private Device device;
    private StatusRecordRequest statusRecordRequest;
    private StatusRecordDao statusRecordDao;
    /**
     * Records grouped by key in insertion order; a fresh load replaces the whole map, while
     * loading more with a subtype merges new rows into it.
     */
    private LinkedHashMap<String, List<StatusRecord>> recordMap;
    //区别于上拉刷新和默认查询
    private boolean isPullUpRefresh = false;
    /**
     * Created lazily by the first loadRecords call; later loads only swap its data.
     */
    private StatusRecordAdapter adapter;
    private RelativeLayout listLayout;
    private String deviceId;
    /**
     * Read from the intent with default 0; 0 loads every record unpaged, and any other value
     * filters and pages by subtype.
     */
    private int subType;
    /**
     * Set true in onStop and false in onResume; while true, push messages do not trigger a server
     * query.
     */
    private boolean isPaused;
    private ConstraintLayout offlineWarningLayout;

    /**
     * 加载更多时候保存的从加载的sequence
     */
    private long sequence = -1;

    /**
     * initView must run before initDevice because initDevice writes to navigationBar, and
     * initRequest must run before any list listener can fire a request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_status_record);
        initView();
        initDevice();
        initListeners();
        initRequest();
        PushNotificationManager.getInstance(this).addListener(this);
        // Stops any alert sound that is still playing when the record screen opens.
        SoundPlayer.getInstance().stopSound();
    }

    private void initView() {
        navigationBar = (NavigationBar) findViewById(R.id.statusRecordNavigationBar);
        offlineWarningLayout = findViewById(R.id.device_offline_warning_layout);
        offlineWarningLayout.setOnClickListener(this);
        listLayout = (RelativeLayout) findViewById(R.id.list_rl);
        listView = (PinnedSectionListView) findViewById(R.id.statusRecordListView);
        ErrorMaskView maskView = (ErrorMaskView) findViewById(R.id.maskView);
        // The controller switches both the list footer and the error mask between refreshing,
        // complete, failed and no-more states.
        maskController = new PullListMaskController(listView, maskView);
        statusRecordDao = StatusRecordDao.getInstance();
    }

    /**
     * Returns an empty string rather than null when no device is loaded, so request calls always
     * receive a non-null uid.
     */
    private String getDeviceUid() {
        if (device != null) {
            return device.getUid();
        }
        return "";
    }

    /**
     * Also called from onNewIntent; deviceId is only replaced when the extra really is a Device,
     * otherwise the previous id stays.
     */
    private void initDevice() {
        subType = getIntent().getIntExtra("subType", 0);
        Serializable serializable = getIntent().getSerializableExtra("device");
        if (serializable != null && serializable instanceof Device) {
            device = (Device) serializable;
            deviceId = device.getDeviceId();
        }

        if (device != null) {
            int deviceType = device.getDeviceType();
            // For these three device types the right bar shows a text "clear" action;
            // onBarRightClick repeats the same check, so both lists of types must stay in step.
            if (deviceType == 66 || deviceType == 65 || deviceType == 129) {
                navigationBar.setRightText(mContext.getResources().getString(R.string.message_clear));
                navigationBar.setRightTextVisibility(View.VISIBLE);
                navigationBar.setRightBarLayoutVisibility(View.VISIBLE);
                // An app-level font color string is parsed with Color.parseColor when set, and the
                // green resource is used when it is empty.
                String colorTxt = AppSettingUtil.getFontColor();
                if (!TextUtils.isEmpty(colorTxt)) {
                    navigationBar.setRightTextColor(Color.parseColor(colorTxt));
                } else {
                    navigationBar.setRightTextColor(getResources().getColor(R.color.green));
                }
            }
        }
    }

    private void initListeners() {
        listView.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network no request is sent; the list is switched straight to the
                // refresh-failed state.
                if (NetworkUtil.isNetworkAvailable(SensorStatusRecordActivity.this)) {
                    if (device != null) {
                        queryLatestRecords();
                    }
                } else {
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_FAIL);
                }
            }
        });

        listView.setOnClickFootViewListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                MyLogger.wlog().i("----SensorStatusRecordActivity----开始加载更多----");
                // Setting the flag before sending the request makes the callback treat the reply
                // as an older page instead of a fresh refresh.
                isPullUpRefresh = true;
                if (device != null) {
                    if (subType != 0) {
                        // Uses the adapter's last shown sequence when it is positive; otherwise
                        // the sequence kept from the previous response is sent.
                        long aseq  = adapter.getLastSequence();
                        if (aseq > 0) {
                            sequence = aseq;
                        }
                        // The lower bound prefers the synced delete sequence when it is positive
                        // and otherwise falls back to the int stored under "familyId:deviceId"
                        // (default -1); for example syncSeq 0 and a stored 57 give seq 57.
                        long rssequence = SharedPreferencesUtil.getInt2(familyId + ":" + deviceId, -1);
                        long syncSeq = SharedPreferencesUtil.getLong3(SharedPreferencesUtil.buildDelSqeKey(familyId, deviceId));
                        long seq = syncSeq > 0 ? syncSeq : rssequence;
                        MyLogger.commLog().d("PullRefreshView.OnClickFootViewListener：onClickFootView()：加载更多的数据,form sequence=" + sequence);
                        statusRecordRequest.startStatusRecordRequestWithType(getDeviceUid(),familyId,userName, device.getDeviceId(), sequence ,seq, PAGE_SIZE, 0, subType);
                    } else {
                        // Without a subtype, paging starts from the oldest sequence already stored
                        // in the local database for this family and device.
                        long dbSeq = statusRecordDao.getOldestSequence(familyId, deviceId);
                        long rssequence  = SharedPreferencesUtil.getInt2(familyId + ":" + deviceId, -1);
                        long syncSeq = SharedPreferencesUtil.getLong3(SharedPreferencesUtil.buildDelSqeKey(familyId, deviceId));
                        long seq = syncSeq > 0 ? syncSeq : rssequence;
                        MyLogger.commLog().d("PullRefreshView.OnClickFootViewListener：onClickFootView()：加载更多的数据,form sequence=" + dbSeq);
                        statusRecordRequest.requestStatusRecords(getDeviceUid(),familyId,userName,device.getDeviceId(), dbSeq, seq, PAGE_SIZE);
                    }
                }
            }
        });
    }

    private void initRequest() {
        // Anonymous subclass whose callback is the single place where server replies for both
        // refresh and load-more are handled.
        statusRecordRequest = new StatusRecordRequest(mAppContext) {
            @Override
            public void onStatusRecordResult(int result, List<StatusRecord> statusRecords, long sequence) {
                MyLogger.wlog().i("---SensorStatusRecordActivity-----请求接口回调");
                MyLogger.commLog().d(TAG + " StatusRecordRequest--onStatusRecordRequestResult():result=" + result);
                MyLogger.wulog().i("SensorStatusRecordActivity isPullUpRefresh ="+isPullUpRefresh);
                if (result == 0) {
                    MyLogger.wlog().i("---SensorStatusRecordActivity-----请求接口回调成功");
                    // On a successful fresh refresh the footer is reset to "has more", then set to
                    // "no more" when returned plus already shown rows are under PAGE_SIZE; for
                    // example 5 returned and 8 shown gives 13 < 20. The count is read before the
                    // list is reloaded.
                    if (!isPullUpRefresh && statusRecords != null) {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_MORE_COMPLETE);
                        maskController.showViewStatus(PullListMaskController.ListViewState.PULL_DOWN_LIST_HAS_MORE);
                        int size = statusRecords.size();
                        MyLogger.wulog().i("statusRecords.size() ="+size);
                        if (size + adapter.getCount() < PAGE_SIZE) {
                            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                        }
                    }

                    // For a load-more page, fewer than PAGE_SIZE rows means the end, and exactly
                    // PAGE_SIZE leaves the footer ready for another page.
                    if (isPullUpRefresh && statusRecords.size() < PAGE_SIZE) {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                    } else if (isPullUpRefresh && statusRecords.size() == PAGE_SIZE) {
                        maskController.showViewStatus(PullListMaskController.ListViewState.PULL_DOWN_LIST_HAS_MORE);
                    }
                }else {
                    MyLogger.wlog().i("---SensorStatusRecordActivity-----请求接口回调失败");
                    // On failure a fresh refresh just ends its spinner, a load-more marks the list
                    // as having no more, and the result code is shown as an error toast.
                    if (!isPullUpRefresh) {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                    }else {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                    }
                    ToastUtil.showErrorToast(result);
                }
                // Only a non-empty reply reloads the list; if the adapter has no sequence yet, the
                // first returned record's sequence plus one is used, so 120 becomes 121.
                if (!CollectionUtil.isEmpty(statusRecords)) {
                    SensorStatusRecordActivity.this.sequence = adapter.getLastSequence();
                    if (SensorStatusRecordActivity.this.sequence < 0) {
                        SensorStatusRecordActivity.this.sequence = statusRecords.get(0).getSequence() + 1;
                    }
                    SensorStatusRecordActivity.this.loadRecords(isPullUpRefresh, SensorStatusRecordActivity.this.sequence);
                }
            }
        };
    }

    private void setOfflineWarningVisible(boolean isOnline) {
        if (isOnline) {
            offlineWarningLayout.setVisibility(View.GONE);
        } else {
            offlineWarningLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新设备状态提示
     */
    private void refreshOfflineWarning() {
        // Runs on a pool thread so the DAO read stays off the main thread; the visibility change
        // is posted to the main looper because views may only be touched there.
        if (!TextUtils.isEmpty(deviceId)) {
            boolean isOnline = DeviceStatusDao.getInstance().isOnline(deviceId);
            new Handler(Looper.getMainLooper()).post(() -> setOfflineWarningVisible(isOnline));
        }
    }

    /**
     * sequence By query server return
     */
    private synchronized void loadRecords(boolean isLoadingMore, long sequence) {
        if (device == null) {
            return;
        }
        if (subType != 0) {
            if (isLoadingMore) {
                MyLogger.ylog().i("加载更多数据，");
                LinkedHashMap<String, List<StatusRecord>> map  = statusRecordDao.queryMoreGroupedRecordsBySubType(familyId, deviceId, subType,sequence,PAGE_SIZE);
                if (CollectionUtil.isMapNotEmpty(map)) {
                    for(Map.Entry<String,List<StatusRecord>> entry : map.entrySet()) {
                        String key = entry.getKey();
                        List<StatusRecord> value = entry.getValue();
                        // Merging by key keeps a day or group that spans two pages in one section:
                        // new rows are appended to the existing list, or added as a new list copy.
                        if (recordMap.containsKey(key)) {
                            List<StatusRecord> recorList = recordMap.get(key);
                            recorList.addAll(value);
                        } else {
                            recordMap.put(key, new ArrayList<>(value));
                        }
                    }
                }
            } else {
                recordMap = statusRecordDao.queryGroupedRecordsBySubType(familyId, deviceId, subType, PAGE_SIZE);
            }
        } else {
            recordMap = statusRecordDao.queryAllGroupedRecords(familyId, deviceId);
        }
        MyLogger.commLog().d("PullRefreshView.OnClickFootViewListener：onClickFootView()：refresh sequence=");
        // The first load creates and binds the adapter; later loads hand it the new map and notify
        // it, so scroll position and bindings stay.
        if (adapter == null) {
            adapter = new StatusRecordAdapter(mContext, device, recordMap);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(recordMap);
            adapter.notifyDataSetChanged();
        }
        // An empty result hides the whole list container rather than showing an empty list.
        if (CollectionUtil.isMapEmpty(recordMap)) {
            listLayout.setVisibility(View.GONE);
        } else {
            listLayout.setVisibility(View.VISIBLE);
        }
        // Applied after every load, so a short local list also disables the footer even when the
        // server reply suggested more.
        if (adapter.getCount() < PAGE_SIZE) {
            //小于20条，说明本地消息已经查询完，需要设置无更多消息
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
        }
    }

    private void queryLatestRecords() {
        // Resetting the flag marks the coming reply as a fresh refresh in the callback.
        isPullUpRefresh = false;
        StatusRecord statusRecord = null;
        // Only the unfiltered view uses the newest local record as a starting point; with a
        // subtype the statusRecord stays null.
        if (subType == 0) {
            statusRecord = statusRecordDao.getLatestStatusRecord(familyId, device);
        }
        // The deleted sequence comes from the stored int for "familyId:deviceId" and is overridden
        // by the synced delete sequence when that is positive.
        long deletedSequence = SharedPreferencesUtil.getInt3(familyId + ":" + deviceId);

        long syncSeq = SharedPreferencesUtil.getLong3(SharedPreferencesUtil.buildDelSqeKey(familyId, deviceId));
        if (syncSeq > 0) {
            deletedSequence = syncSeq;
        }

        // Local newest 80 with deleted 50 gives 80; no local record with deleted 50 gives 50;
        // local 40 with deleted 50, or nothing and deleted 0, gives -1.
        long sequence;
        if (statusRecord != null && statusRecord.getSequence() > deletedSequence) {
            sequence = statusRecord.getSequence();
        } else if (statusRecord == null && deletedSequence != 0) {
            sequence = deletedSequence;
        } else {
            sequence = -1;
        }
        MyLogger.wulog().i("已删除的状态记录sequence=" + deletedSequence);
        MyLogger.wulog().i("本地能查询到的状态记录sequence=" + (statusRecord != null ? statusRecord.getSequence() : "statusRecord is null"));
        // Both request kinds pass -1 as the start sequence, asking for the newest page above the
        // chosen bound.
        if (subType != 0) {
            statusRecordRequest.startStatusRecordRequestWithType(getDeviceUid(), familyId, userName,device.getDeviceId(), -1, sequence, PAGE_SIZE, 0, subType);
        } else {
            statusRecordRequest.requestStatusRecords(getDeviceUid(), familyId, userName,device.getDeviceId(), -1, sequence, PAGE_SIZE);
        }
    }

    /**
     * 异步刷新离线警告
     */
    private void refreshOfflineWarningAsync() {
        // Submitted to a pool so refreshOfflineWarning can read the device status off the main
        // thread.
        ThreadPoolManager.getInstance().submitPool4(this::refreshOfflineWarning);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Device settings return isDeleteDevice when the device was removed; the local status
        // records are then reset and this screen closes.
        if (requestCode == REQUEST_DELETE_DEVICE) {
            if (data != null) {
                boolean isDeleteDevice = data.getBooleanExtra("isDeleteDevice", false);
                if (isDeleteDevice) {
                    DeviceIconUtil.resetStatusRecord(familyId, device);
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When MainActivity is not already in the stack it is started with the tab extra set to 2
        // before the normal back handling runs.
        if (!ActivityStackManager.getInstance().containsActivity(MainActivity.class.getName())) {
            Intent intent = new Intent(SensorStatusRecordActivity.this,MainActivity.class);
            intent.putExtra("tab",2);
            this.startActivity(intent);
        }
        startMainActivity();
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    /**
     * The three clear-capable types ask for confirmation and then reset the records and reload
     * from local data; other types open settings for a result; with no device a toast is shown and
     * the screen closes.
     */
    @Override
    public void onBarRightClick(View v) {
        if (device != null) {
            int deviceType = device.getDeviceType();
            if (deviceType == 66 || deviceType == 65 || deviceType == 129) {
                CustomizeDialog dialog = new CustomizeDialog(this);
                dialog.showTwoBtnCustomDialog(getString(R.string.message_clear_confirm), getString(R.string.message_clear), null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        DeviceIconUtil.resetStatusRecord(familyId, device);
                        // 包涵更新adapter

                        loadRecords(false,-1);
                    }
                });
            } else {
                Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
                intent.putExtra("device", device);
                startActivityForResult(intent, REQUEST_DELETE_DEVICE);
            }
        } else {
            ToastUtil.showToast(R.string.DATA_NOT_EXIST);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.device_offline_warning_layout) {
            // The help screen is only opened when a device id is known.
            String deviceId = device != null ? device.getDeviceId() : "";
            if (!TextUtils.isEmpty(deviceId)) {
                ActivityTool.startDeviceOfflineHelpActivity(deviceId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending request so its callback no longer updates this activity, and removes
        // the push listener added in onCreate.
        if (statusRecordRequest != null) {
            statusRecordRequest.stopRequest();
        }
        PushNotificationManager.getInstance(this).removeListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before initDevice because initDevice reads getIntent(); the records
        // are reloaded by the onResume that follows.
        setIntent(intent);
        initDevice();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // A view event reloads the first page from the local database only; no server request is
        // sent.
        loadRecords(false, -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        if (deviceId != null) {
            // Reads the device again by id so changes made elsewhere, such as a new name, show up
            // on return.
            device = DeviceDao2.getInstance().getDevice(deviceId);
        }

        if (device != null) {
            // 安防设备，使用子设备去判断
            int deviceType;
            // For this type the title logic uses the sensor type mapped from the sub-device type
            // instead of the device's own type.
            if (device.getDeviceType() == 93) {
                deviceType = SecurityDeviceUtils.mapSensorType(device.getSubDeviceType());
            } else {
                deviceType = device.getDeviceType();
            }
            // Non-Wi-Fi devices whose sub-device type is neither 96 nor -1 get the history title
            // only when DeviceDescUtils allows it or the type is 129, otherwise the title stays.
            // All others show the device name, except types 152 and 585, which hide the right
            // image and get the light-state title when subType is 3.
            if (!DeviceTypeUtil.isWifiDevice(device, deviceType) && device.getSubDeviceType() != 96 && device.getSubDeviceType() != -1) {
                if (DeviceDescUtils.showsHistoryMessage(device) || deviceType == 129) {
                    navigationBar.setCenterTitleText(mContext.getString(R.string.history_message));
                }
            } else if (deviceType != 152 && deviceType != 585) {
                navigationBar.setCenterTitleText(device.getDeviceName());
            } else {
                navigationBar.setRightImageVisibilityState(View.GONE);
                if (subType == 3) {
                    //检测光线状态
                    navigationBar.setCenterTitleText(getString(R.string.livingexist_light_state));
                }
            }
            // Local records are shown first, then the list is put into its refreshing state.
            loadRecords(false, -1);
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESHING_AND_REFRESH);
        }
        // The offline banner is checked on every resume, even when no device was found.
        refreshOfflineWarningAsync();
    }

    @Override
    protected void onStop(){
        super.onStop();
        isPaused = true;
    }

    @Override
    public void onPushMessage(InfoPushMsg pushMsg) {
        if (pushMsg != null) {
            // Only property-report pushes of info type 1 for this same device trigger a fresh
            // server query, and only while the activity is not stopped.
            if (pushMsg.getInfoType() == 1 && !isPaused) {
                if (pushMsg instanceof InfoPushPropertyReportInfo) {
                    String deviceId = ((InfoPushPropertyReportInfo) pushMsg).getDeviceId();
                    if (device != null && deviceId != null) {
                        if (device.getDeviceId().equals(deviceId)) {
                            queryLatestRecords();
                        }
                    }
                }
            }
        }
    }
}
