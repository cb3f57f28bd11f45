/*
 * Lets the user pick the gateway that the data of a source device, passed in the intent extra
 * "device", will be migrated to. GatewayMigrationPresenter queries the family's hubs on every
 * resume and hands them back through setDevices, which fills the list. A tapped row passes through
 * up to four steps before setMigrationDevice records it and enables Next: a one-time C2 warning,
 * an authority query, a missing-feature dialog and a music-service transfer dialog. Next calls
 * prepareMigration, and the presenter reports progress through the listener callbacks. A
 * successful position change, or a push whose replaceStatus is 0, opens DataMigrationActivity
 * once, guarded by migrationStarted.
 */
package com.zenlavex.homemate.device.datamigration;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.google.gson.Gson;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.authority.HomeMateAuthority;
import com.zenlavex.homemate.bo.infopush.GatewayReplaceMsg;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.hub.addhub.AddHubBean;
import com.zenlavex.homemate.device.manage.add.ManuallyAddSecondActivity;
import com.zenlavex.homemate.model.datamigration.GatewayReplace;
import com.zenlavex.homemate.model.device.music.DiscountDetails;
import com.zenlavex.homemate.model.device.mixpad.FamilyAuthorityQuery;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.music.MusicServiceDiscountRequest;
import com.zenlavex.homemate.model.music.bo.DiscountDetailsResult;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.sharedPreferences.GatewayReplacePrefs;
import com.zenlavex.homemate.user.mixpadmanager.music.MixPadMusicPresenter;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicStatusListener;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceMigrationUtil;
import com.zenlavex.homemate.util.DeviceSupportUtil;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.ResourceUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.dialog.VerticalStyleDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description 数据迁移，选中网关界面
 */

public class DataMigrationSelectHubActivity extends BaseActivity implements DataMigrationCallbacks.DataMigrationListener, AdapterView.OnItemClickListener, PushNotificationManager.OnPushMessageListener {
    /**
     * Its load progress bar is shown when Next is pressed and cancelled by almost every presenter
     * callback, so each outcome ends the visible wait.
     */
    NavigationBar navigationBar;
    /**
     * Read from the intent in onCreate. onItemClick, onPushMessage and the failure dialog call
     * methods on it directly, so the screen depends on the extra being present.
     */
    private Device sourceDevice;
    ListView hubListView;
    /**
     * The header occupies list position 0, which is why setMigrationDevice subtracts one before
     * marking the adapter selection.
     */
    private View headerView, footerView;
    /**
     * Created once, on the first list result; later results only refresh it, so the scroll
     * position and the ListView binding survive repeated queries.
     */
    private DataMigrationDeviceAdapter hubAdapter;

    /**
     * The chosen destination. It is set by onDeviceSelected, setMigrationDevice,
     * checkMixpadSetting and onPushMessage, used in dialog texts, and passed to
     * DataMigrationActivity as "data_migration_in_device".
     */
    private Device targetDevice;
    Button nextButton;
    TextView addMixpadText;

    private GatewayMigrationPresenter migrationPresenter;
    /**
     * The row sent by Next to prepareMigration; it holds either an existing Device or an
     * AddHubBean.
     */
    private DataMigrationDevice migrationDevice;
    /**
     * True when the last selection carried an AddHubBean; the failure dialog then names hubBean
     * instead of targetDevice.
     */
    private boolean isHubMode = false;
    /**
     * Most of these are rebuilt on each callback. noMatchDialog also acts as a flag: once it
     * exists, onItemClick selects without running the model check again, and showNoMatchTips never
     * shows a second warning.
     */
    private CustomizeDialog knowDialog, singleKnowDialog, noMatchDialog, noDeviceDialog, queryFailedDialog, damagedDialog, confirmDialog;
    private CustomizeDialog failedDialog;
    /**
     * Created on the first qualifying tap only; while it is non-null, showMixpadC2Tips returns
     * false and the warning is not repeated.
     */
    private CustomizeDialog mixpadC2Dialog;
    private AddHubBean hubBean;
    private PushNotificationManager pushManager;

    /**
     * Set by the add-MixPad event and consumed by the next showHubList, which binds
     * newMixpadDevice once the refreshed list is shown.
     */
    private boolean needSelectNewMixpad = false;
    private Device newMixpadDevice;
    /**
     * Both the success callback and the push handler can start the migration; this flag lets only
     * the first one launch the next screen and finish this one.
     */
    private boolean migrationStarted = false; // 防重复执行
    /**
     * Counts delayed setting checks for the current device change; onDeviceChanged resets it to 0.
     */
    private int retryCount = 0; // 重试次数
    private int maxRetryCount = 3; // 最大重试次数

    /**
     * Skipped once the activity is finishing, so no dialog is attached to a dying window.
     */
    @Override
    public void onConfirm() {
        if (isFinishingOrDestroyed()) {
            return;
        }
        showDialog();
    }

    /**
     * Asks whether to keep going. The first listener only dismisses and stops the progress bar.
     * The second calls prepareTransfer(false) on the presenter. onDeviceRemoved's damage dialog
     * also routes here.
     */
    @Override
    public void onCancel() {
        String tips = getResources().getString(R.string.data_migration_tips_6);
        String new_tips = String.format(tips, sourceDevice != null ? sourceDevice.getDeviceName() : "");
        confirmDialog = new CustomizeDialog(mContext);
        confirmDialog.showTwoBtnCustomDialog(new_tips, getResources().getString(R.string.continueDo), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                navigationBar.cancelLoadProgressBar(true);
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                if (migrationPresenter != null) {
                    migrationPresenter.prepareTransfer(false);
                }
            }
        });
    }

    /**
     * Stops the wait and tells the user with tips_3, formatted with the target's name, or an empty
     * string when there is no target.
     */
    @Override
    public void onRefresh() {
        navigationBar.cancelLoadProgressBar(true);
        String tips = getResources().getString(R.string.data_migration_tips_3);
        String new_tips = String.format(tips, targetDevice != null ? targetDevice.getDeviceName() : "");
        noDeviceDialog = new CustomizeDialog(mContext);
        noDeviceDialog.showSingleKnowBtnDialog(new_tips);
    }

    /**
     * Reports a failed query with tips_7, naming the target, after cancelling the progress bar.
     */
    @Override
    public void onScanFinished() {
        navigationBar.cancelLoadProgressBar(true);
        String tips = getResources().getString(R.string.data_migration_tips_7);
        String new_tips = String.format(tips, targetDevice != null ? targetDevice.getDeviceName() : "");
        queryFailedDialog = new CustomizeDialog(mContext);
        queryFailedDialog.showSingleKnowBtnDialog(new_tips);
    }

    /**
     * A zero code means success and leaves the progress bar running. Code 8 shows the
     * gateway-offline toast. Any other code, such as 5, goes to showMigrationFailedDialog(100511);
     * that is not 100510, so the dialog names the target or the hub.
     */
    @Override
    public void onRetry(int errorCode) {
        if (errorCode != 0) {
            navigationBar.cancelLoadProgressBar(true);
            if (errorCode == 8) {
                ToastUtil.showMessage(getResources().getString(R.string.gateway_offline));
            } else {
                showMigrationFailedDialog(100511);
            }
        }
    }

    @Override
    public void onFinish() {
        navigationBar.cancelLoadProgressBar(true);
        String tips = getResources().getString(R.string.data_migration_tips_8);
        singleKnowDialog = new CustomizeDialog(mContext);
        singleKnowDialog.showSingleKnowBtnDialog(tips);
    }

    /**
     * Picks the tip by check type. An unsupported target uses tips_4, a failed or timed-out target
     * check uses tips_9, and a failed source check uses tips_8. Any other type leaves tips empty,
     * and an empty single-button dialog is still shown.
     */
    @Override
    public void onPageChanged(int type) {
        navigationBar.cancelLoadProgressBar(true);
        String tips = "";
        if (type == MigrationCheckType.TARGET_NOT_SUPPORTED) {
            String format = getResources().getString(R.string.data_migration_tips_4);
            tips = String.format(format, targetDevice != null ? targetDevice.getDeviceName() : "");
        } else if (type == MigrationCheckType.TARGET_CHECK_FAILED || type == MigrationCheckType.TARGET_CHECK_TIMEOUT) {
            String format = getResources().getString(R.string.data_migration_tips_9);
            tips = String.format(format, targetDevice != null ? targetDevice.getDeviceName() : "");
        } else if (type == MigrationCheckType.SOURCE_CHECK_FAILED) {
            tips = getString(R.string.data_migration_tips_8);
        }
        singleKnowDialog = new CustomizeDialog(mContext);
        singleKnowDialog.showSingleKnowBtnDialog(tips);
    }

    /**
     * Zero means success. Code 44 only shows a try-later toast. Other codes call the failure
     * dialog with 100510, the one code that makes it name the source device rather than the
     * target.
     */
    @Override
    public void onItemRemoved(int errorCode) {
        if (errorCode != 0) {
            navigationBar.cancelLoadProgressBar(true);
            if (errorCode == 44) {
                ToastUtil.showMessage(mContext.getResources().getString(R.string.try_later));
            } else {
                showMigrationFailedDialog(100510);
            }
        }
    }

    /**
     * The progress bar stops in both cases; only a zero code continues into startDataMigration. A
     * non-zero code is passed straight to the failure dialog.
     */
    @Override
    public void onPositionChanged(int errorCode) {
        navigationBar.cancelLoadProgressBar(true);
        if (errorCode != 0) {
            showMigrationFailedDialog(errorCode);
        } else {
            startDataMigration();
        }
    }

    /**
     * On success the polling starts over from zero, and the first setting check runs 3 s later
     * through retryCheckDeviceSetting. On failure the loading dialog and the progress bar are both
     * cleared.
     */
    @Override
    public void onDeviceChanged(int errorCode, Device changedDevice) {
        if (errorCode == 0) {
            retryCount = 0;
            retryCheckDeviceSetting(changedDevice);
        } else {
            dismissDialog();
            navigationBar.cancelLoadProgressBar(true);
        }
    }

    /**
     * Missing devices fall back to an empty uid before the comparison. When the removed uid equals
     * the source's uid, a two-button damage dialog appears whose first button leads into onCancel.
     * Otherwise the hub is reported offline with a toast.
     */
    @Override
    public void onDeviceRemoved(Device oldDevice) {
        String oldUid = oldDevice == null ? "" : oldDevice.getUid();
        String new_tips;
        if (StringUtil2.isEqual(oldUid, sourceDevice == null ? "" : sourceDevice.getUid())) {
            String tips = getResources().getString(R.string.data_migration_tips_5);
            new_tips = String.format(tips, sourceDevice != null ? sourceDevice.getDeviceName() : "");
            damagedDialog = new CustomizeDialog(mContext);
            damagedDialog.showTwoBtnCustomDialog2(new_tips, true, getResources().getString(R.string.device_damaged), getResources().getString(R.string.dialog_btn_ok), new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    if (damagedDialog != null) {
                        damagedDialog.dismiss();
                    }
                    onCancel();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    if (damagedDialog != null) {
                        damagedDialog.dismiss();
                    }
                    navigationBar.cancelLoadProgressBar(true);
                }
            });
        } else {
            navigationBar.cancelLoadProgressBar(true);
            ToastUtil.showMessage(getString(R.string.HUB_OFFLINE));
        }
    }

    @Override
    public void onTargetDeviceUnsupported() {
        navigationBar.cancelLoadProgressBar(true);
        String tips = getResources().getString(R.string.data_migration_tips_1);
        String new_tips = String.format(tips, targetDevice != null ? targetDevice.getDeviceName() : "");
        knowDialog = new CustomizeDialog(mContext);
        knowDialog.showSingleKnowBtnDialog(new_tips);
    }

    /**
     * A null device leaves targetDevice and migrationDevice as they were, but it is still passed
     * to the adapter and Next is still enabled when the adapter exists.
     */
    @Override
    public void onDeviceSelected(Device device) {
        // 数据迁移列表中目标位置选中一个已存在设备到列表中
        MyLogger.sLog().d("device:" + device);
        if (device != null) {
            targetDevice = device;
            if (migrationDevice == null) {
                migrationDevice = new DataMigrationDevice();
            }
            migrationDevice.setDevice(device);
        }

        if (hubAdapter != null) {
            hubAdapter.setSelectedDevice(device);
            if (nextButton != null) {
                nextButton.setEnabled(true);
            }
        }

    }

    @Override
    public void onReset() {

    }

    /**
     * The room and floor lookup runs on the thread that delivered the result; only the list update
     * is posted to the UI thread.
     */
    @Override
    public void setDevices(List<DataMigrationDevice> selectHubs) {
        Map<String, String> mapRoom = buildRoomFloorMap(selectHubs);
        runOnUiThread(() -> {
            showHubList(selectHubs, mapRoom);
        });
    }

    /**
     * initView must run before the listener and enable calls below use its views. The presenter is
     * built after sourceDevice is read because its constructor takes it. Next stays disabled until
     * a row is chosen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_migration_select_hub);
        initView();
        sourceDevice = (Device) getIntent().getSerializableExtra("device");
        hubListView.setOnItemClickListener(this);
        migrationPresenter = new GatewayMigrationPresenter(this, sourceDevice, this);
        nextButton.setEnabled(false);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The push listener added here is removed in onDestroy.
        pushManager = PushNotificationManager.getInstance(mAppContext);
        pushManager.addListener(this);
        migrationPresenter.startReplaceStatusCheck(sourceDevice);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (migrationPresenter != null) {
            // Hub search is stopped here.
            migrationPresenter.stopHubSearch();
        }
        if (pushManager != null) {
            pushManager.removeListener(this);
        }
    }

    /**
     * Runs on the main thread through EventBus. It only records the new MixPad; binding waits for
     * the next list result after onResume queries again.
     */
    public final void onEventMainThread(AddMixPadFinishEvent event) {
        needSelectNewMixpad = true;
        newMixpadDevice = event.getMixpadDevice();
        MyLogger.sLog().d("newAddMixpadDevice:" + newMixpadDevice);
    }

    /**
     * Rows without a tag, such as the header and footer, return early. If neither a Device nor an
     * AddHubBean is present, the model stays "", which never equals the source model, so the
     * authority check runs.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DataMigrationDevice clickedDevice = (DataMigrationDevice) view.getTag(R.id.tag_device);
        if (clickedDevice == null) {
            return;
        }
        // M2 不能复制到C2 如果有提示，就不再检查是否有功能缺失。
        if (showMixpadC2Tips(clickedDevice, position)) {
            return;
        }
        String deviceModel = "";
        if (clickedDevice.getDevice() != null) {
            deviceModel = clickedDevice.getDevice().getModel();
            MyLogger.ylog().i("onItemClick device: " + deviceModel);
        } else if (clickedDevice.getAddHubBean() != null) {
            deviceModel = clickedDevice.getAddHubBean().getModel();
            MyLogger.ylog().i("onItemClick addhub: " + deviceModel);
        }
        // 选择的设备型号和源网关相同，或已提示过功能缺失时，直接选中
        if (deviceModel.equals(sourceDevice.getModel()) || noMatchDialog != null) {
            confirmAndSelectDevice(clickedDevice, position);
        } else {
            checkModelAuthority(clickedDevice, position);
        }
    }

    /**
     * Every return to this screen shows the loading dialog and queries again. This is how a MixPad
     * added on ManuallyAddSecondActivity appears in the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showDialog();
        MyLogger.commLog().i("数据迁移，开始查询家庭下的网关：" + System.currentTimeMillis());
        migrationPresenter.queryHubs();
    }

    /**
     * Only a GatewayReplaceMsg counts, and only when its replaceStatus is 0 and its source uid
     * equals this screen's source.
     */
    @Override
    public void onPushMessage(InfoPushMsg msg) {
        MyLogger.sLog().d("infoPushMsg:" + msg);
        if (msg == null || !(msg instanceof GatewayReplaceMsg)) {
            return;
        }
        GatewayReplace gatewayReplace = ((GatewayReplaceMsg) msg).getGatewayReplace();
        if (gatewayReplace == null) {
            return;
        }
        int replaceStatus = gatewayReplace.getReplaceStatus();
        MyLogger.sLog().d("mDevice:" + sourceDevice + " gatewayReplace:" + gatewayReplace);
        if (replaceStatus == 0 && !StringUtil2.isEmpty(gatewayReplace.getSrcUid())
                && gatewayReplace.getSrcUid().equals(sourceDevice.getUid())) {
            // The destination must resolve to a known local device; otherwise the push is ignored
            // and nothing is stored.
            targetDevice = DeviceIconUtil.getDevice(gatewayReplace.getDestUid());
            if (targetDevice != null) {
                GatewayReplacePrefs.getInstance();
                // The key joins family id, source uid and target uid with no separator: family
                // "f1", source "A" and target "B" give "f1AB". The value is the replace id from
                // the push.
                GatewayReplacePrefs.putReplaceValue(FamilyHelper.getCurrentFamilyId() + sourceDevice.getUid() + targetDevice.getUid(), gatewayReplace.getGatewayReplaceId());
                startDataMigration();
            }
        }
    }

    /**
     * Header and footer are added here, before showHubList sets the adapter. This activity
     * receives both click listeners and handles them in onClick.
     */
    private void initView() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        hubListView = (ListView) findViewById(R.id.lv_hub);
        headerView = LayoutInflater.from(this).inflate(R.layout.data_migration_select_hub_header, null);
        footerView = LayoutInflater.from(this).inflate(R.layout.data_migration_select_hub_footer, null);
        hubListView.addHeaderView(headerView);
        hubListView.addFooterView(footerView);
        nextButton = (Button) findViewById(R.id.nextButton);
        addMixpadText = (TextView) findViewById(R.id.tv_add_mixpad);
        nextButton.setOnClickListener(this);
        addMixpadText.setOnClickListener(this);
    }

    /**
     * retryCount is reset on each successful device change, so each change polls at most
     * maxRetryCount times (3), 3 s apart. That is about 9 s of waiting in total. After the cap,
     * calls here post nothing.
     */
    private void retryCheckDeviceSetting(Device selectedDevice) {
        // Each call that passes the cap check posts exactly one delayed check on the main looper.
        // checkMixpadSetting may call back here, which gives a chain of at most three checks.
        if (retryCount < maxRetryCount) {
            retryCount++;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                checkMixpadSetting(selectedDevice);
            }, 3000);
        }
    }

    /**
     * Only rows that carry a Device are looked up; AddHubBean rows are skipped. For example, three
     * rows of which two have a Device query two names. When no rows qualify, the result is null,
     * and the adapter receives null.
     */
    private Map<String, String> buildRoomFloorMap(List<DataMigrationDevice> selectHubs) {
        List<Device> roomDeviceList = new ArrayList<>();
        MyLogger.commLog().i("数据迁移，开始查询网关的楼层房间信息：" + System.currentTimeMillis());
        MyLogger.commLog().i("数据迁移，需要查询的数据：" + selectHubs.size());
        if (CollectionUtils.isNotEmptyCollection(selectHubs)) {
            for (DataMigrationDevice dataMigrationDevice : selectHubs) {
                Device device = dataMigrationDevice.getDevice();
                if (device != null)
                    roomDeviceList.add(device);
            }
        }
        MyLogger.commLog().i("数据迁移，需要查询的设备：" + roomDeviceList.size());
        if (CollectionUtils.isNotEmptyCollection(roomDeviceList))
            return FloorRoomUtil.getRoomNamesForDevices(roomDeviceList);
        return null;
    }

    /**
     * The loading dialog shown by onResume or onConfirm is dismissed first.
     */
    private void showHubList(List<DataMigrationDevice> hubs, Map<String, String> mapRoom) {
        dismissDialog();
        MyLogger.commLog().i("数据迁移，开始查询家庭下本地的网关回调，开始显示：" + System.currentTimeMillis());
        MyLogger.commLog().i("数据迁移，网关数量：" + hubs.size());
        if (hubAdapter == null) {
            hubAdapter = new DataMigrationDeviceAdapter(this, hubs, mapRoom); // 只设置一次Adapter
            hubListView.setAdapter(hubAdapter);
            hubAdapter.notifyDataSetChanged();
        } else {
            hubAdapter.refresh(hubs, mapRoom);
        }
        MyLogger.sLog().d("isNeedSelectItem；" + needSelectNewMixpad);
        MyLogger.commLog().i("数据迁移，开始查询家庭下本地的网关，显示完成：" + System.currentTimeMillis());
        // The flag is cleared before binding, so a later refresh of the list does not bind the
        // same MixPad again.
        if (needSelectNewMixpad) {
            needSelectNewMixpad = false;
            if (migrationPresenter != null) {
                migrationPresenter.startBindDevice(newMixpadDevice);
            }
        }
    }

    /**
     * If a row carries both a Device and an AddHubBean, the hub branch runs last and isHubMode
     * ends true. In hub mode targetDevice keeps whatever value it had before.
     */
    private void setMigrationDevice(DataMigrationDevice clickedDevice, int position) {
        migrationDevice = clickedDevice;
        if (migrationDevice != null) {
            if (migrationDevice.getDevice() != null) {
                isHubMode = false;
                targetDevice = migrationDevice.getDevice();
            }
            if (migrationDevice.getAddHubBean() != null) {
                isHubMode = true;
                hubBean = migrationDevice.getAddHubBean();
            }
        }
        nextButton.setEnabled(true);
        // 列表有header，选中位置减一
        hubAdapter.setSelectedPosition(position - 1);
    }

    /**
     * The source goes under "device" and the chosen target under "data_migration_in_device". The
     * flag is set before startActivity, so a second trigger returns immediately.
     */
    private void startDataMigration() {
        if (!migrationStarted) {
            migrationStarted = true;
            Intent intent = new Intent(mContext, DataMigrationActivity.class);
            intent.putExtra("device", sourceDevice);
            intent.putExtra("data_migration_in_device", targetDevice);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Code 100510 names the source device; every other code names hubBean in hub mode, or else
     * targetDevice. The button only re-enables clicks on Next.
     */
    public void showMigrationFailedDialog(int errorCode) {
        navigationBar.cancelLoadProgressBar(true);
        String tips;
        if (errorCode == 100510) {
            tips = String.format(getResources().getString(R.string.data_migration_failed_tips), sourceDevice.getDeviceName());
        } else {
            tips = String.format(getResources().getString(R.string.data_migration_failed_tips), isHubMode ? hubBean.getHubName() : targetDevice.getDeviceName());
        }
        failedDialog = new CustomizeDialog(mContext);
        failedDialog.showSingleBtnDialog(tips, ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                if (failedDialog != null) {
                    failedDialog.dismiss();
                }
                nextButton.setClickable(true);
            }
        });
    }

    /**
     * Reads the "mixpadVersion" setting. Traced from onDeviceChanged: the count is 1 at the 3 s
     * check, 2 at 6 s and 3 at 9 s. While the device qualifies and the setting is still missing,
     * the first two checks schedule another. At the third, 3 < 3 fails, so the method proceeds to
     * prepareMigration with or without the setting.
     */
    private void checkMixpadSetting(Device selectedDevice) {
        DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(selectedDevice.getDeviceId(), "mixpadVersion");
        MyLogger.wlog().i("重复查询DeviceSetting次数 checkDeviceSettingCount = " + retryCount);
        if (LowSystemVersionUtil.isNonMixPadDevice(selectedDevice) && deviceSetting == null && retryCount < maxRetryCount) {
            MyLogger.wlog().w("支持动态配置的MixPad, 查询不到DeviceSetting数据，再等3秒重新查询");
            retryCheckDeviceSetting(selectedDevice);
            return;
        }
        dismissDialog();
        // A fresh DataMigrationDevice wraps the changed device, so prepareMigration gets the
        // current device rather than the stored row.
        targetDevice = selectedDevice;
        DataMigrationDevice dataMigrationDevice = new DataMigrationDevice();
        dataMigrationDevice.setDevice(selectedDevice);
        if (null != migrationPresenter)
            migrationPresenter.prepareMigration(dataMigrationDevice, sourceDevice);
    }

    /**
     * Asks the discount service about moving the source's music service to uid. A failure, or a
     * result without data, shows nothing and never calls clickListener, so the row is not
     * selected.
     */
    private void showQqMusicTipDialog(String uid, Device device, String hubName, MusicStatus migrationMusicStatus, android.view.View.OnClickListener clickListener) {
        new MusicServiceDiscountRequest(userId, device.getUid(), familyId, 0, uid, "").request(new HttpCallBack<DiscountDetailsResult>() {
            @Override
            public void onSuccess(HttpResult<DiscountDetailsResult> httpResult) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                if (httpResult != null && httpResult.getData() != null) {
                    Gson gson = new Gson();
                    // The typed data is only checked for null. The body is parsed again from the
                    // raw response into DiscountDetailsResult, and its own data field is what is
                    // used.
                    DiscountDetailsResult result = gson.fromJson(httpResult.getRawData(), DiscountDetailsResult.class);
                    if (result.getData() != null) {
                        DiscountDetails details = result.getData();
                        String tips = String.format(getString(R.string.music_migration_confirmation_msg), device.getDeviceName(), hubName);
                        SpannableString spannableMsg = MixPadMusicPresenter.buildConvertDayText(DataMigrationSelectHubActivity.this, details);
                        VerticalStyleDialog dialog = new VerticalStyleDialog(getString(R.string.music_migration_confirmation),
                                tips, spannableMsg);

                        View view = View.inflate(DataMigrationSelectHubActivity.this, R.layout.view_music_migration_tip, null);
                        TextView tvMigration = view.findViewById(R.id.tvMigration);
                        TextView tvExpiredTime = view.findViewById(R.id.tvExpiredTime);
                        tvExpiredTime.setTextDirection(View.TEXT_DIRECTION_LTR); // 强制从左到右显示
                        tvMigration.setText(String.format(getString(R.string.migration_music_days), hubName, details.getQqDays() + ""));
                        // The end time is in seconds: endTimeSec plus qqDays times 86,400. For
                        // example, 30 days add 2,592,000 s, and the sum is multiplied by 1000L to
                        // give milliseconds for formatting.
                        long overTime = migrationMusicStatus.getEndTimeSec() + details.getQqDays() * 24 * 60 * 60;
                        String time = TimeUtil.formatDate(overTime * 1000L);
                        tvExpiredTime.setText(String.format(getString(R.string.music_service_expires_qq), time));
                        dialog.setTextDirection(View.TEXT_DIRECTION_LTR); // 设置从左到右
                        dialog.addExtraView(view);
                        dialog.setMsgTextColor(getResources().getColor(R.color.color_000000));
                        dialog.setExtraMsgColor(getResources().getColor(R.color.category_tab_text));
                        dialog.setTvExtraMsgTop((int) getResources().getDimension(R.dimen.dp14));
                        dialog.setContentGravity(Gravity.LEFT);
                        dialog.setExtraMsgGravity(Gravity.LEFT);
                        dialog.setMainBtnTextColor(getResources().getColor(R.color.color_8C4508));
                        dialog.setMainBtnText(getString(R.string.continueNext));
                        dialog.setSubBtnText(getString(R.string.cancelNext));
                        dialog.setMainBtnBgResId(R.drawable.button_background_update_music_service);
                        dialog.setOnButtonClickListener(new VerticalStyleDialog.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(View v) {
                                dialog.dismiss();
                                if (clickListener != null) {
                                    clickListener.onClick(v);
                                }
                            }
                        });
                        // Only the main and sub buttons reach the listener, and both dismiss
                        // first. clickListener therefore runs on either button, with the clicked
                        // view.
                        dialog.show(getSupportFragmentManager(), "");
                    }

                }
            }

            @Override
            public void onFail(int errorCode, String resultString) {

            }
        });
    }

    /**
     * Same discount query, keyed by the selected hub's uid. The dialog appears only when miguDays
     * is positive; otherwise selection goes ahead at once, with a null view.
     */
    private void showMiguMusicTipDialog(String uid, String hubUid, String hubName,
                                        MusicStatus migrationMusicStatus, View.OnClickListener clickListener) {
        new MusicServiceDiscountRequest(userId, hubUid, familyId, 0, uid, "").request(new HttpCallBack<DiscountDetailsResult>() {
            @Override
            public void onSuccess(HttpResult<DiscountDetailsResult> httpResult) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                if (httpResult != null && httpResult.getData() != null) {
                    Gson gson = new Gson();
                    DiscountDetailsResult result = gson.fromJson(httpResult.getRawData(), DiscountDetailsResult.class);
                    if (result.getData() != null) {
                        DiscountDetails details = result.getData();
                        if (details.getMiguDays() > 0) {
                            int oldDays = details.getQqDays();
                            // The new expiry adds qqDays, not miguDays, to the end time of the
                            // service being moved. For example, 10 days add 864,000 s.
                            long overTime = migrationMusicStatus.getEndTimeSec() + 24 * 60 * 60 * oldDays;
                            String time = TimeUtil.formatDate(overTime * 1000L);
                            String tips = String.format(getString(R.string.migration_migu_tip), hubName, hubName, oldDays + "", time);
                            SpannableString spannableMsg = MixPadMusicPresenter.buildMigrationText(DataMigrationSelectHubActivity.this, hubName, details);
                            VerticalStyleDialog dialog = new VerticalStyleDialog(getString(R.string.music_migration_confirmation),
                                    tips, spannableMsg);
                            dialog.setTextDirection(View.TEXT_DIRECTION_LTR); // 设置从左到右
                            dialog.setMsgTextColor(getResources().getColor(R.color.color_000000));
                            dialog.setExtraMsgColor(getResources().getColor(R.color.category_tab_text));
                            dialog.setTvExtraMsgTop((int) getResources().getDimension(R.dimen.dp14));
                            dialog.setContentGravity(Gravity.LEFT);
                            dialog.setExtraMsgGravity(Gravity.LEFT);
                            dialog.setMainBtnTextColor(getResources().getColor(R.color.color_8C4508));
                            dialog.setMainBtnText(getString(R.string.continueNext));
                            dialog.setSubBtnText(getString(R.string.cancelNext));
                            dialog.setMainBtnBgResId(R.drawable.button_background_update_music_service);
                            dialog.setOnButtonClickListener(new VerticalStyleDialog.OnButtonClickListener() {
                                @Override
                                public void onButtonClick(View v) {
                                    dialog.dismiss();
                                    if (clickListener != null) {
                                        clickListener.onClick(v);
                                    }
                                }
                            });
                            dialog.show(getSupportFragmentManager(), "");
                            return;
                        }
                        if (clickListener != null) {
                            clickListener.onClick(null);
                        }
                    }

                }
            }

            @Override
            public void onFail(int errorCode, String resultString) {

            }
        });
    }

    /**
     * The uid and name come from the row's Device, or else its AddHubBean. The boolean sent to the
     * fetch tells whether an AddHubBean was present. With no uid, selection happens at once
     * without a network call.
     */
    private void checkMusicFactories(DataMigrationDevice clickedDevice, View.OnClickListener clickListener) {
        Device cDevice = clickedDevice.getDevice();
        AddHubBean hubBean = clickedDevice.getAddHubBean();
        String uid = cDevice != null ? cDevice.getUid() : hubBean != null ? hubBean.getUid() : "";
        String hubName = cDevice != null ? cDevice.getDeviceName() : hubBean != null ? hubBean.getHubName() : "";
        if (StringUtil2.isNotEmpty(uid)) {
            MixPadMusicPresenter.fetchMusicStatusWithCallback(sourceDevice, hubBean != null, uid, new MusicStatusListener() {
                @Override
                public void onStatusChanged(String resultUid, MusicStatus migrationMusicStatus, MusicStatus selectMusicStatus) {
                    // This callback dismisses the loading dialog that confirmAndSelectDevice
                    // showed.
                    dismissDialog();
                    // A transfer dialog is shown only when both sides report extraPayStatus 1 and
                    // the two factories form one of the two listed pairs; every other case selects
                    // the row immediately.
                    if (migrationMusicStatus != null //理论不为空
                            && migrationMusicStatus.getExtraPayStatus() == 1 //允许转移
                            && selectMusicStatus != null //理论不为空
                            && selectMusicStatus.getExtraPayStatus() == 1) { //迁移后选择的网关服务已解锁服务才提示转移
                        if ("migu_music".equals(migrationMusicStatus.getMusicFactory())//咪咕转到QQ网关下
                                && "qq_music".equals(selectMusicStatus.getMusicFactory())) {
                            showQqMusicTipDialog(resultUid, sourceDevice, hubName, selectMusicStatus, clickListener);
                        } else if ("qq_music".equals(migrationMusicStatus.getMusicFactory())//QQ转到咪咕网关下
                                && "migu_music".equals(selectMusicStatus.getMusicFactory())) {
                            showMiguMusicTipDialog(resultUid, uid, hubName, migrationMusicStatus, clickListener);
                        } else { // 转移到其他类型网关下
                            if (clickListener != null) {
                                clickListener.onClick(null);
                            }
                        }
                    } else {
                        if (clickListener != null) {
                            clickListener.onClick(null);
                        }
                    }
                }
            });
        } else {
            if (clickListener != null) {
                clickListener.onClick(null);
            }
        }
    }

    /**
     * The loading dialog is shown at once, before the music check. The row is recorded only when
     * clickListener finally fires.
     */
    private void confirmAndSelectDevice(DataMigrationDevice clickedDevice, int position) {
        showDialogNow();
        checkMusicFactories(clickedDevice, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMigrationDevice(clickedDevice, position);
            }
        });
    }


    /**
     * True only on the tap that first creates the dialog, when the source passes isType114OrM4, is
     * not an S2 and the tapped model passes isGc2. The second listener then runs the
     * missing-feature check before selecting.
     */
    private boolean showMixpadC2Tips(DataMigrationDevice clickedDevice, int position) {
        String model = null;
        if (clickedDevice != null) {
            if (clickedDevice.getDevice() != null) {
                model = clickedDevice.getDevice().getModel();
            } else if (clickedDevice.getAddHubBean() != null) {
                model = clickedDevice.getAddHubBean().getModel();
            }
        }
        if (clickedDevice != null) {
            boolean show = ProductManager.getInstance().isType114OrM4(sourceDevice) && !ProductManager.getInstance().isS2Device(sourceDevice) && ProductManager.getInstance().isGc2(model);
            if (show && mixpadC2Dialog == null) {
                mixpadC2Dialog = new CustomizeDialog(mContext);
                mixpadC2Dialog.showTwoBtnCustomDialog(getString(R.string.data_migration_select_mixpadc2_tips), getString(R.string.continueDo), new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        mixpadC2Dialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        mixpadC2Dialog.dismiss();
                        if (!showNoMatchTips(clickedDevice, position)) {
                            confirmAndSelectDevice(clickedDevice, position);
                        }
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when it creates the warning dialog; the dialog's second listener then
     * selects the row. Once noMatchDialog exists, this returns false and the caller selects
     * directly.
     */
    private boolean showNoMatchTips(DataMigrationDevice clickedDevice, int position) {
        if (clickedDevice != null) {
            String model = null;
            if (clickedDevice.getDevice() != null) {
                model = clickedDevice.getDevice().getModel();
                MyLogger.ylog().i("showSelectMixPadDiffTipsDialog device: " + model);
            } else if (clickedDevice.getAddHubBean() != null) {
                model = clickedDevice.getAddHubBean().getModel();
                MyLogger.ylog().i("showSelectMixPadDiffTipsDialog addhub: " + model);
            }
            // 获取缺失的设备列表
            List<String> missingDevices = getMatchingDeviceNames(model, sourceDevice);

            // 源网关是特殊设备而新网关不是时，提示视频对讲缺失
            boolean isOldSmartHub = DeviceMigrationUtil.isSpecialDevice(sourceDevice);
            // For an AddHubBean row the Device is null, and that null is passed here as the new
            // gateway.
            boolean isNewSmartHub = DeviceMigrationUtil.isSpecialDevice(clickedDevice.getDevice());
            // True means the source is special and the target is not; it becomes the
            // video-intercom switch in getExtraFunctionTips.
            boolean type = isOldSmartHub && !isNewSmartHub;

            // 获取缺失的额外功能列表
            List<String> missingFunctions = getExtraFunctionTips(model, sourceDevice, type);
            // Missing device names come first, then the extra functions, all in one list.
            missingDevices.addAll(missingFunctions);

            // 如果noMatchDialog为null且有缺失功能，显示确认对话框
            if (noMatchDialog == null && missingDevices.size() > 0) {
                // Names are joined with "、" and each is wrapped in 【】: ["A","B"] becomes
                // "【A】、【B】".
                StringBuilder stringBuilder = new StringBuilder();
                for (String catName : missingDevices) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("、");
                    }
                    stringBuilder.append("【")
                            .append(catName)
                            .append("】");
                }

                if (stringBuilder.length() > 0) {
                    noMatchDialog = new CustomizeDialog(mContext);
                    noMatchDialog.showTwoBtnCustomDialog(

                            String.format(getString(R.string.mixpad_m2_data_migeation_no_match_tips), stringBuilder),
                            getString(R.string.continueDo),
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    noMatchDialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    noMatchDialog.dismiss();
                                    confirmAndSelectDevice(clickedDevice, position);
                                }
                            }
                    );
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查指定型号网关所缺失支持的设备列表
     *
     * @param newModel    新网关的型号
     * @param oldHubModel 旧网关设备
     * @return 缺失支持的设备名称列表
     */
    public List<String> getMatchingDeviceNames(String newModel, Device oldHubModel) {
        List<String> resultList = new ArrayList<>();
        if (newModel == null || oldHubModel == null) return resultList;
        // 获取两个网关的Flag
        int newDeviceFlag = new DeviceDescDao().getDeviceFlag(newModel);
        int oldHubFlag = new DeviceDescDao().getDeviceFlag(oldHubModel.getModel());

        List<DeviceItem> deviceItems = getUnaddedDeviceItems();// 去除已添加的
        if (deviceItems == null || deviceItems.size() <= 0) {
            return resultList;
        }
        // 每类设备对应支持它的网关Flag列表，旧网关支持而新网关不支持时记为缺失
        for (DeviceItem deviceItem : deviceItems) {
            Device tempDevice = deviceItem.getDevice();
            if (tempDevice == null) {
                continue;
            }
            List<Integer> subDeviceFlags = null;

            // Type -2 gets a list only when isSub3 holds; other type -2 devices match nothing
            // further and are skipped.
            if (tempDevice.getDeviceType() == -2) {
                if (ProductManager.getInstance().isSub3(tempDevice)) {
                    subDeviceFlags = new ArrayList<Integer>() {
                        {
                            add(15);
                            add(16);
                            add(11);
                            add(17);
                            add(21);
                            add(411);
                            add(25);
                            add(24);
                            add(22);
                            add(27);
                        }
                    };
                }
            } else if (tempDevice.getDeviceType() == 39 || tempDevice.getDeviceType() == 8 || tempDevice.getDeviceType() == 118 || ProductManager.isNonSelfDeviceType(tempDevice) || ProductManager.isType52Flag(tempDevice)) {
                subDeviceFlags = new ArrayList<Integer>() {
                    {
                        add(3);
                        add(2);
                        add(6);
                        add(15);
                        add(16);
                        add(21);
                        add(411);
                        add(25);
                        add(24);
                    }
                };
            } else if (tempDevice.getDeviceType() == 52 && !ProductManager.isType52Flag(tempDevice)) {
                subDeviceFlags = new ArrayList<Integer>() {
                    {
                        add(3);
                        add(2);
                        add(6);
                    }
                };
            } else if (tempDevice.getDeviceType() == 58) {
                subDeviceFlags = new ArrayList<Integer>() {
                    {
                        add(15);
                        add(16);
                        add(21);
                        add(411);
                        add(25);
                        add(24);
                    }
                };
            } else if (tempDevice.getDeviceType() == 108 || tempDevice.getDeviceType() == 141 || ProductManager.isType112(tempDevice)) {
                subDeviceFlags = new ArrayList<Integer>() {
                    {
                        add(3);
                        add(2);
                        add(6);
                        add(15);
                        add(16);
                        add(21);
                        add(411);
                        add(25);
                        add(24);
                    }
                };
            } else if (ProductManager.getInstance().isSub400(tempDevice)) {
                subDeviceFlags = new ArrayList<Integer>() {
                    {
                        add(15);
                        add(16);
                        add(11);
                        add(17);
                        add(21);
                        add(411);
                        add(25);
                        add(24);
                        add(22);
                        add(27);
                    }
                };
            } else if (tempDevice.getDeviceType() == 139 || tempDevice.getDeviceType() == 154 || tempDevice.getDeviceType() == 19999014 || tempDevice.getDeviceType() == 19999015 || ProductManager.isType145(tempDevice) || tempDevice.getDeviceType() == 19999001 || tempDevice.getDeviceType() == 10001002
                    || tempDevice.getDeviceType() == 19999012
                    && !tempDevice.getModel().equals("89956dfa390e4334acf58dd8817ed0ae")
                    && !tempDevice.getModel().equals("6d386b36fdf04896902bc0dcf0633d04")
            ) {
                subDeviceFlags = new ArrayList<Integer>() {
                    {
                        add(3);
                        add(2);
                        add(6);
                        add(15);
                        add(16);
                        add(21);
                        add(411);
                        add(25);
                        add(24);
                    }
                };
            } else if (tempDevice.getDeviceType() == 19999013) {
                subDeviceFlags = new ArrayList<Integer>() {
                    {
                        add(3);
                        add(2);
                        add(6);
                    }
                };
            } else if (tempDevice.getDeviceType() == 300 && tempDevice.getSubDeviceType() == 481 || tempDevice.getDeviceType() == 300 && tempDevice.getSubDeviceType() == 451) {
                subDeviceFlags = new ArrayList<Integer>() {
                    {
                        add(411);
                    }
                };
            }

            if (subDeviceFlags != null && isTypeCompatible(subDeviceFlags, newDeviceFlag, oldHubFlag)) {
                resultList.add(tempDevice.getDeviceName());
            }
        }
        return resultList;
    }

    /**
     * 检查新网关缺失的额外功能
     *
     * @param newModel      新网关的型号
     * @param oldHubModel   旧网关的设备
     * @param isNewSmartHub 为true时提示视频对讲功能缺失
     * @return 缺失的功能名称列表
     */
    public List<String> getExtraFunctionTips(String newModel, Device oldHubModel, boolean isNewSmartHub) {
        List<String> extraFunctions = new ArrayList<>();
        if (newModel == null || oldHubModel == null) return extraFunctions;
        // 获取两个网关的Flag
        int newDeviceFlag = new DeviceDescDao().getDeviceFlag(newModel);
        int oldHubFlag = new DeviceDescDao().getDeviceFlag(oldHubModel.getModel());
        // 遥控器
        List<Integer> subDeviceFlags = new ArrayList<Integer>() {
            {
                add(21);
                add(411);
                add(22);
                add(27);
            }
        };
        // With this list, an old flag of 22 and a new flag of 11, the remote-control tip is added.
        if (isTypeCompatible(subDeviceFlags, newDeviceFlag, oldHubFlag)) {
            extraFunctions.add(ResourceUtil.getString(R.string.device_add_remote_control));
        }
        // 视频对讲
        if (isNewSmartHub) {
            extraFunctions.add(ResourceUtil.getString(R.string.device_add_video_intercom));
        }
        // 相册
        List<Integer> alumFlags = new ArrayList<Integer>() {
            {
                add(11);
                add(17);
                add(22);
                add(27);
            }
        };
        if (isTypeCompatible(alumFlags, newDeviceFlag, oldHubFlag)) {
            extraFunctions.add(ResourceUtil.getString(R.string.device_add_family_gallery));
        }
        return extraFunctions;
    }


    // 旧网关Flag在列表中而新网关Flag不在时返回true
    private boolean isTypeCompatible(List<Integer> flags, int newDeviceFlag, int oldHubFlag) {
        MyLogger.ylog().i("checkContains: " + flags.contains(newDeviceFlag) + "，" + flags.contains(oldHubFlag));
        return flags.contains(oldHubFlag) && !flags.contains(newDeviceFlag);
    }

    /**
     * Sources matching any of the four model checks return every item unfiltered. Otherwise an
     * item is kept when it has no Device, or its Device has an empty extAddr, or no type-150
     * record exists for that extAddr.
     */
    private List<DeviceItem> getUnaddedDeviceItems() {
        List<DeviceItem> items = DeviceSupportUtil.getDeviceItems2(sourceDevice, false);
        List<DeviceItem> unaddedItems = new ArrayList<>();
        try {
            if (ProductManager.getInstance().isFlag13Model(sourceDevice.getModel())
                    || ProductManager.getInstance().isType114Flag16(sourceDevice)
                    || ProductManager.getInstance().isFlag15Or2(sourceDevice)
                    || ProductManager.getInstance().isType114V3(sourceDevice)) {
                unaddedItems.addAll(items);
                return unaddedItems;
            }
            for (DeviceItem deviceItem : items) {
                Device device = deviceItem.getDevice();
                if (device == null) {
                    unaddedItems.add(deviceItem);
                } else {
                    String extAddr = device.getExtAddr();
                    Device subDeviceSetting = DeviceDao2.getInstance().findByExtAddrAndType(extAddr, 150);
                    if (TextUtils.isEmpty(extAddr) || subDeviceSetting == null) {
                        unaddedItems.add(deviceItem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unaddedItems;
    }

    /**
     * Queries the source's family authorities with the loading dialog up. Once they load, the
     * dialog is dismissed and the missing-feature check runs; the loaded lists themselves are not
     * read here.
     */
    public void checkModelAuthority(DataMigrationDevice clickedDevice, int position) {
        showDialog();
        new FamilyAuthorityQuery(sourceDevice) {
            @Override
            public void onAuthoritiesLoaded(List<HomeMateAuthority> lists, int modelLevel) {
                super.onAuthoritiesLoaded(lists, modelLevel);
                dismissDialog();

                if (!showNoMatchTips(clickedDevice, position)) {
                    confirmAndSelectDevice(clickedDevice, position);
                }
            }
        }.query();
    }

    /**
     * The product type is looked up by its small icon file in the current language, then again in
     * English. If neither is found, nothing opens.
     */
    private void openAddMixpadPage() {
        AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
        AppProductType appProductType = appProductTypeDao.findBySmallIconUrl(AppConstants.brandNameMutable, CommonUtil2.getLanguageCode(mAppContext), AppUtils.getVersionCode(mAppContext), 2, "device_mixpad_s_120.png");
        if (appProductType == null) {
            appProductType = appProductTypeDao.findBySmallIconUrl(AppConstants.brandNameMutable, CommonUtil2.getEnglishCode(), AppUtils.getVersionCode(mAppContext), 2, "device_mixpad_s_120.png");
        }
        if (appProductType != null) {
            Intent intent = new Intent(this, ManuallyAddSecondActivity.class);
            intent.putExtra("productType", appProductType);
            startActivity(intent);
        }
    }

    /**
     * Defers to the base activity; no migration state is cleared on going back.
     */
    @Override
    public void onBarLeftClick(View v) {
        super.onBarLeftClick(v);
    }

    /**
     * Next shows the progress bar and sends the stored selection to prepareMigration. The results
     * come back through the listener callbacks above, which cancel the bar. The add-MixPad link
     * opens the add page.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.nextButton) {
            if (migrationPresenter != null) {
                navigationBar.showLoadProgressBar();
                migrationPresenter.prepareMigration(migrationDevice, sourceDevice);
            }
        } else if (id == R.id.tv_add_mixpad) {
            openAddMixpadPage();
        }
    }

}
