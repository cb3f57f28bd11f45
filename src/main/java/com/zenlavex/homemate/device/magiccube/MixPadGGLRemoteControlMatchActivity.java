/*
 * Walks the user through candidate IR code sets, given as the remoteIds list from the intent, one
 * at a time, and saves the one the user confirms. Each candidate is shown in either a simple or a
 * full matching fragment, chosen from the IrData type (deviceType 5) or its fids (other types).
 * The two fragments are kept and toggled with hide/show. Fragment callbacks drive navigation: a
 * decline moves to the next index through loadRemoteAt, which uses irDataCache or fetches the data
 * through KookongSDK. A confirmation goes to saveRemote, which either updates the existing device
 * (hasStarted) and finishes through RemoteSaveCallback, or adds a new device and opens the success
 * screen.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import app.callback.ExtendedResultListener;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.IrData;
import com.seldeno.app.data.IrDataList;
import com.seldeno.app.data.StbList;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.data.AlloneSaveData;
import com.zenlavex.homemate.device.magiccube.add.DeviceBrandListActivity;
import com.zenlavex.homemate.device.magiccube.add.IPTVListActivity;
import com.zenlavex.homemate.device.magiccube.add.StbBrandListActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.IrDataEvent;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.util.IrKeySplitter;
import com.zenlavex.homemate.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MixPad精灵红外遥控器匹配界面：逐个切换码库进行匹配，匹配成功后添加或替换遥控设备
 */

public class MixPadGGLRemoteControlMatchActivity extends BaseRemoteControlActivity implements
        MpGglRemoteControlMatchingFragment.RemoteControlMatchingListener {

    /**
     * Resolved once in initData. It is the room of the latest stored record for the device uid, or
     * the device's own roomId if there is no such record, or "" when device is null. Only the
     * add-device path uses it.
     */
    private String roomId;
    /**
     * Ordered candidate remote ids from the intent. currentIndex, the "n/total" label, the index
     * picker and onUserDeclined all count positions in this list.
     */
    private List<Integer> remoteIds;
    /**
     * Keyed by IrData.rid. It is seeded from the intent list and filled by loadRemoteAt, so an
     * index whose data is already here is shown without a request.
     */
    private Map<Integer, IrData> irDataCache = new HashMap<>();
    /**
     * Zero-based position of the candidate on screen. It is set by showRemoteFragment and
     * showFragmentAtIndex before the fragment swap, and also before their null and range checks.
     */
    private int currentIndex;
    private ConstraintLayout matchFailLayout;
    private TextView feedbackView;
    private Button rematchButton;
    /**
     * The full matching fragment, created by createFragment or lazily when a candidate needing it
     * is first shown. Once both fragments exist, they stay in the container and only their
     * visibility is switched.
     */
    private MpGglRemoteControlMatchingFragment remoteFragment;
    private MpGglAcSimpleMatchingFragment simpleFragment;
    private FragmentManager fragmentManager;
    private ImageView changeCodebaseView;
    private TextView indexTextView;
    /**
     * Initial IrData from the intent, read by position in buildArgs and showFragmentAtIndex.
     * loadMoreRemotes appends fetched entries to it.
     */
    protected List<IrData> irDataList;
    /**
     * 型号选择器
     */
    private ModelSelectPopup indexSelector;

    /**
     * True while a KookongSDK request is outstanding. loadMoreRemotes refuses to start another
     * request while it is set.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // True means an existing device's remote is being replaced. saveRemote then updates that
        // device instead of adding a new one.
        hasStarted = getIntent().getBooleanExtra("is_change_remote", false);
        setContentView(com.zenlavex.homemate.R.layout.activity_remote_control_match);
        deviceType = getIntent().getIntExtra("deviceType", 5);
        remoteIds = getIntent().getIntegerArrayListExtra("all_one_remote_ids");
        saveData = (AlloneSaveData) getIntent().getSerializableExtra("all_one_save_data");
        // createFragment(0) reads element 0 of this list, so the intent must carry at least one
        // IrData.
        irDataList = (List<IrData>) getIntent().getSerializableExtra("all_one_data");
        stb = (StbList.Stb) getIntent().getSerializableExtra("splist_stb_key");
        // Seeding the cache before any navigation means candidates that arrived with the intent
        // are shown by loadRemoteAt without a network call.
        cacheIrData(irDataList);
        // Must be assigned before initData, because createFragment commits transactions through
        // it.
        fragmentManager = getSupportFragmentManager();
        // initView has to run before initData, because updateIndexText uses changeCodebaseView and
        // indexTextView.
        initView();
        initData();
        setupTitleLongClick();
    }

    private void initView() {
        matchFailLayout = findViewById(com.zenlavex.homemate.R.id.layout_match_fail);
        feedbackView = findViewById(com.zenlavex.homemate.R.id.tv_feedback);
        rematchButton = findViewById(com.zenlavex.homemate.R.id.btn_rematch);
        changeCodebaseView = findViewById(com.zenlavex.homemate.R.id.iv_change_codebase);
        indexTextView = findViewById(com.zenlavex.homemate.R.id.tv_irdata_index);
        changeCodebaseView.setOnClickListener(this);
        rematchButton.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
    }

    private void initData() {
        roomId = getRoomIdOfDevice();
        // The first candidate comes from irDataList position 0, while currentIndex keeps its
        // default of 0 for the label.
        createFragment(0);
        updateIndexText();
    }

    private String getRoomIdOfDevice() {
        String roomId = "";
        if (this.device != null) {
            // Prefers the latest stored record for this uid, so the room stored there wins over
            // the one on the passed-in device.
            Device device = DeviceDao2.getInstance().findLatestSpecialDevice(this.device.getUid());
            if (device != null) {
                roomId = device.getRoomId();
            } else {
                MyLogger.wlog().e("获取不到MixPad精灵的设备对象，uid=" + this.device.getUid() + "; 直接使用智能遥控的房间Id=" + this.device.getRoomId());
                roomId = this.device.getRoomId();
            }
        }
        return roomId;
    }

    /**
     * 创建Fragment
     */
    private void createFragment(int index) {
        // Type 5: IrData type 1 gets the simple fragment, anything else the complex one. Other
        // types: fid 1 or 50 selects the common fragment, otherwise the simple fragment.
        if (deviceType == 5) {
            int type = irDataList.get(index).type;
            if (1 == type) {
                simpleFragment = new MpGglAcSimpleMatchingFragment();
            } else {
                remoteFragment = new MpGglAcComplexMatchingFragment();
            }
        } else {
            List<Integer> fids = IrKeySplitter.getFids(irDataList.get(index));
            if (fids.contains(1) || fids.contains(50)) {
                //有开关按钮,进入通用遥控点控制成功
                remoteFragment = new MpGglRcCommonMatchingFragment();
            } else {
                //没有开关按钮，使用简易界面
                simpleFragment = new MpGglAcSimpleMatchingFragment();
            }
        }

        // On the first call only one field has been set, so exactly one fragment is added.
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved.
        if (remoteFragment != null) {
            remoteFragment.setArguments(buildArgs(index));
            remoteFragment.setListener(this);
            fragmentManager.beginTransaction().add(com.zenlavex.homemate.R.id.fragment_container, remoteFragment).commitAllowingStateLoss();
        }
        if (simpleFragment != null) {
            simpleFragment.setArguments(buildArgs(index));
            simpleFragment.setListener(this);
            fragmentManager.beginTransaction().add(com.zenlavex.homemate.R.id.fragment_container, simpleFragment).commitAllowingStateLoss();
        }
    }

    /**
     * 缓存匹配过的IrData
     */
    private void cacheIrData(List<IrData> irDataList) {
        if (CollectionUtils.isNotEmptyCollection(irDataList)) {
            for (IrData irData : irDataList) {
                // If two entries share a rid, the later one in the list overwrites the earlier
                // one.
                irDataCache.put(irData.rid, irData);
            }
        }
    }

    private void setupTitleLongClick() {
        View titleView = findViewById(com.zenlavex.homemate.R.id.title_tv);
        titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Shows the id of the current candidate, for example remoteIds [1200, 1305] with
                // currentIndex 1 gives 1305. Returning false when out of range lets the long press
                // fall through to default handling.
                if (CollectionUtils.isNotEmptyCollection(remoteIds) && currentIndex >= 0 && currentIndex < remoteIds.size()) {
                    String showContent = getString(com.zenlavex.homemate.R.string.magiccube_remote_id);
                    showContent = String.format(showContent, String.valueOf(remoteIds.get(currentIndex)));
                    ToastUtil.showMessage(showContent);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onRetryStart() {
        // Stops the user from switching code sets while the fragment is retrying; onMatchFinished
        // re-enables the button.
        changeCodebaseView.setEnabled(false);
    }

    @Override
    public void onUserDeclined() {
        // This is measured against remoteIds, not irDataList. With 3 ids, a decline at index 2
        // shows the failure layout, while a decline at index 0 loads index 1.
        if (currentIndex == remoteIds.size() - 1) {
            matchFailLayout.setVisibility(View.VISIBLE);
        } else {
            loadRemoteAt(currentIndex + 1);
        }
    }

    @Override
    public void onMatchFinished() {
        changeCodebaseView.setEnabled(true);
    }

    /**
     * 匹配成功，来自用户确认，则保存短Id
     */
    @Override
    public void onIrDataSelected(IrData irData) {
        // Drops rapid repeat taps so a second save request is not sent for the same confirmation.
        if (ClickUtil.isFastClick()) {
            return;
        }
        // With no saveData or no irData nothing is saved and the user gets no message.
        if (saveData != null && irData != null) {
            String deviceName = buildRemoteName();
            String extAddr = device.getExtAddr();
            String model = device.getModel();
            saveRemote(deviceName, deviceType, irData, this.saveData.toString(), extAddr, model);
        }
    }

    private String buildRemoteName() {
        int count = 1;
        if (device != null) {
            // Counts this user's devices with the same type and model, then adds one. With 2
            // existing devices, count is 3 and the name becomes the type name followed by "3".
            count = DeviceDao2.getInstance().countByTypeAndModel(deviceType, userName, device.getModel()) + 1;
        }
        String deviceTypeName = DeviceTypeUtil2.getDeviceTypeName(deviceType);
        // Type 119, and type 32 when the UI is English, take their names from string resources
        // instead of DeviceTypeUtil2.
        if (deviceType == 119) {
            deviceTypeName = getString(com.zenlavex.homemate.R.string.magic_light_remote_control);
        } else if (deviceType == 32 && CommonUtil2.isEnglish()) {
            deviceTypeName = getString(com.zenlavex.homemate.R.string.device_set_ir_repeater_tv_box);
        }
        // The first device of its kind (count 1) gets the bare type name with no number.
        if (count > 1) {
            deviceTypeName += count;
        }
        return deviceTypeName;
    }

    /**
     * 替换遥控时更新已有设备，否则添加新设备
     */
    public void saveRemote(final String deviceName, int deviceType, final IrData irData,
                           String saveData, String extAddr, String model) {
        // The replace path sends irData.rid as the new remote id and passes the activity's
        // deviceName field rather than the deviceName parameter. RemoteSaveCallback handles the
        // result and ends the screen.
        if (hasStarted) {
            showDialog();
            DeviceApi.updateTimerTask(userName, uid, deviceId, this.deviceName, deviceType, device.getRoomId(), String.valueOf(irData.rid), null, true, new RemoteSaveCallback(this, irData));
        } else {
            // subType is set only for deviceType 5: IrData type 1 gives 1, type 2 gives 2, and
            // anything else, or a null irData, leaves 0.
            int subType = 0;
            if (deviceType == 5) {
                if (irData != null &&
                        (1 == irData.type)) {
                    subType = 1;
                } else if (irData != null &&
                        (2 == irData.type)) {
                    subType = 2;
                }
            }
            //MixPad精灵，添加设备
            DeviceApi.addDeviceExtended(userName, uid, device.getAppDeviceId(), deviceType,
                    deviceName, roomId, String.valueOf(irData.rid), deviceId, saveData, extAddr, model, subType, new ExtendedResultListener.ObjectEventListener() {
                        @Override
                        public void onObjectEvent(BaseEvent event, Object object) {
                            Device device = (Device) object;
                            // Only result 0 is handled; any other result leaves the screen as it
                            // is with no message from this listener.
                            if (event.getResult() == 0) {
                                // Stores the IrData under the new device id before any fragment
                                // reads the AC state for that id.
                                AcStatePreferences.saveIrData(irData, device.getDeviceId());
                                isHomeClick = true;
                                mainIrData = irData;
                                // From here on the activity works with the device returned by the
                                // server, including its new id and name.
                                MixPadGGLRemoteControlMatchActivity.this.device = device;
                                deviceId = device.getDeviceId();
                                MixPadGGLRemoteControlMatchActivity.this.deviceName = device.getDeviceName();
                                if (device.getDeviceType() == 5) {
                                    //空调复杂匹配界面需要保存空调状态
                                    if (1 != irData.type && getRemoteFragment() instanceof MpGglAcComplexMatchingFragment) {
                                        ((MpGglAcComplexMatchingFragment) getRemoteFragment()).setMatchParams(isHomeClick, device);
                                        ((MpGglAcComplexMatchingFragment) getRemoteFragment()).saveACStatus();
                                    }
                                }

                                Intent intent = new Intent(MixPadGGLRemoteControlMatchActivity.this, MpGglMatchDeviceSuccessActivity.class);
                                intent.putExtra("device",device);
                                startActivity(intent);
                                // Closes this screen and the earlier guide and brand-list screens,
                                // so Back from the success screen does not return into the add
                                // flow.
                                finish();
                                ActivityStackManager.getInstance().finishActivityByName(MpGglAddIrDeviceGuideActivity.class.getName());
                                ActivityStackManager.getInstance().finishActivityByName(DeviceBrandListActivity.class.getName());
                                ActivityStackManager.getInstance().finishActivityByName(StbBrandListActivity.class.getName());
                                ActivityStackManager.getInstance().finishActivityByName(IPTVListActivity.class.getName());
                                MyLogger.wlog().i("创建设备成功");
                            }
                        }
                    });
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case com.zenlavex.homemate.R.id.iv_change_codebase:
                showIndexPicker();
                break;
            case com.zenlavex.homemate.R.id.tv_feedback:
                Intent intent = new Intent(this, RemoteControlFeedBackActivity.class);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("brand_key", brand);
                // Feedback carries the set-top-box extra when present, otherwise the sp extra, and
                // neither when both are null.
                if (stb != null) {
                    intent.putExtra("splist_stb_key", stb);
                } else if (stb == null && sp != null) {
                    intent.putExtra("splist_sp_key", sp);
                }
                startActivity(intent);
                break;
            case com.zenlavex.homemate.R.id.btn_rematch:
                // Rematch restarts from position 0 of irDataList through showFragmentAtIndex, not
                // through loadRemoteAt.
                matchFailLayout.setVisibility(View.GONE);
                showFragmentAtIndex(0);
                break;
        }
    }

    private void showIndexPicker() {
        // The popup is built once over remoteIds and reused, opening on the current index each
        // time. A confirmed index is loaded through the cache-or-fetch path.
        if (indexSelector == null) {
            indexSelector = new ModelSelectPopup(this, remoteIds) {
                @Override
                public void onConfirmed(int selectedIndex) {
                    super.onConfirmed(selectedIndex);
                    loadRemoteAt(selectedIndex);
                }
            };
        }
        indexSelector.showPopup(currentIndex);
    }

    /**
     * Reached from RemoteSaveCallback or AcStatusCallback once a replacement is saved. It posts an
     * IrDataEvent carrying the chosen data, shows a success toast and closes the screen.
     */
    void finishMatch(IrData irData) {
        dismissDialog();
        unregisterEvent(this);
        EventBus.getDefault().post(new IrDataEvent(irData));
        ToastUtil.showMessage(getString(com.zenlavex.homemate.R.string.remote_control_change) + getString(com.zenlavex.homemate.R.string.SUCCESS));
        finish();
    }

    /**
     * 加载过的，显示Fragment；没有加载过的，请求远程数据
     */
    private synchronized void loadRemoteAt(final int index) {
        // An index outside remoteIds is ignored, with no message.
        if (index >= 0 && index < remoteIds.size()) {
            final int remoteId = remoteIds.get(index);
            IrData irData = irDataCache.get(remoteId);
            // A cache hit switches the fragment immediately, with no dialog or request.
            if (irData != null) {
                showRemoteFragment(index, remoteId, irData);
            } else {
                loading = true;
                showDialog();
                final String idStr = String.valueOf(remoteId);
                // Requests only this one id, in the category of the device type and the app's
                // language.
                KookongSDK.getIRDataById(idStr, DeviceTypeUtil2.getRemoteCategory(deviceType),
                        CommonUtil2.getLanguageCode(ViHomeApplication.getContext()), new IRequestResult<IrDataList>() {
                            @Override
                            public void onSuccess(String tag, IrDataList irDataList) {
                                dismissDialog();
                                loading = false;
                                MyLogger.jLog().d("load and index=" + index);
                                // The response can arrive after the activity has closed; returning
                                // here keeps the callback away from its views.
                                if (isFinishingOrDestroyed()) {
                                    return;
                                }
                                // Only the first entry of the sorted result is cached and shown.
                                // An empty result leaves currentIndex and the screen unchanged.
                                List<IrData> sortIrDataList = DeviceTypeUtil2.sortIrDataList(idStr, irDataList.getIrDataList());
                                if (CollectionUtils.isNotEmptyCollection(sortIrDataList)) {
                                    irDataCache.put(remoteId, sortIrDataList.get(0));
                                    showRemoteFragment(index, remoteId, sortIrDataList.get(0));
                                } else {
                                    MyLogger.hlog().e("the newIndex is error,current size is 0");
                                }
                            }

                            @Override
                            public void onFail(Integer errorCode, String message) {
                                dismissDialog();
                                MyLogger.jLog().d("error=" + message);
                                loading = false;
                                // A failed fetch leaves the previous candidate on screen and only
                                // shows a toast.
                                ToastUtil.showToast(com.zenlavex.homemate.R.string.allone_error_data_tip);
                            }
                        });
            }
        }
    }

    private synchronized void loadMoreRemotes() {
        int nextIndex = currentIndex + 1;
        // Fetches only when the next position is exactly one past the loaded data, more ids
        // remain, and no request is in flight. Otherwise the else branch below runs.
        if (nextIndex == irDataList.size() && nextIndex < remoteIds.size() && !loading) {
            loading = true;
            showDialog();
            // The request id string is built from remoteIds together with the number of entries
            // already loaded.
            final String idStr = IrKeySplitter.joinFids(remoteIds, irDataList.size());
            KookongSDK.getIRDataById(idStr, DeviceTypeUtil2.getRemoteCategory(deviceType), CommonUtil2.getLanguageCode(ViHomeApplication.getContext()), new IRequestResult<IrDataList>() {
                @Override
                public void onSuccess(String tag, IrDataList irDataList) {
                    dismissDialog();
                    loading = false;
                    MyLogger.jLog().d("load and index=" + nextIndex);

                    if (isFinishingOrDestroyed()) {
                        return;
                    }
                    if (MixPadGGLRemoteControlMatchActivity.this.irDataList == null) {
                        return;
                    }

                    List<IrData> sortIrDataList = DeviceTypeUtil2.sortIrDataList(idStr, irDataList.getIrDataList());
                    // Fetched entries are appended after the existing ones, in the order
                    // sortIrDataList returns them.
                    MixPadGGLRemoteControlMatchActivity.this.irDataList.addAll(sortIrDataList);
                    if (CollectionUtils.isEmptyCollection(MixPadGGLRemoteControlMatchActivity.this.irDataList)) {
                        MyLogger.hlog().e("the newIndex is error,current size is 0");
                        return;
                    }
                    // If the response did not extend the list as far as nextIndex, nothing is
                    // shown and the index stays put.
                    if (nextIndex < MixPadGGLRemoteControlMatchActivity.this.irDataList.size()) {
                        showFragmentAtIndex(nextIndex);
                    } else {
                        MyLogger.hlog().e("the newIndex is error,current size is : " +
                                MixPadGGLRemoteControlMatchActivity.this.irDataList.size());
                    }


                }

                @Override
                public void onFail(Integer errorCode, String message) {
                    dismissDialog();
                    MyLogger.jLog().d("error=" + message);
                    loading = false;
                    ToastUtil.showToast(com.zenlavex.homemate.R.string.allone_error_data_tip);
                }
            });

        } else {
            // The next entry is already loaded, so it is shown without a request.
            if (nextIndex < irDataList.size()) {
                showFragmentAtIndex(nextIndex);
            } else {
                if (remoteIds.size() != 0) {
                    //TODO 已经没有码库
                }
            }
        }
    }

    private synchronized void showPreviousRemote() {
        int previousIndex = currentIndex - 1;
        // At position 0 there is nothing earlier, so nothing happens.
        if (previousIndex >= 0) {
            showFragmentAtIndex(previousIndex);
        } else {
            //TODO 已经到第一个
        }
    }

    private void updateIndexText() {
        if (CollectionUtils.isNotEmptyCollection(remoteIds)) {
            // With a single candidate there is nothing to switch to, so the change-codebase button
            // is hidden.
            if (remoteIds.size() == 1) {
                changeCodebaseView.setVisibility(View.GONE);
            } else {
                changeCodebaseView.setVisibility(View.VISIBLE);
            }
            // Shows a one-based position, for example currentIndex 0 of 4 ids gives "1/4" inside
            // the model_index string.
            String index = (currentIndex + 1) + "/" + remoteIds.size();
            String text = String.format(getString(com.zenlavex.homemate.R.string.model_index), index);
            indexTextView.setText(text);
        } else {
            MyLogger.wlog().e("该品牌的红外码为空");
        }
    }

    private void showRemoteFragment(int index, int remoteId, IrData irData) {
        // The index and label move before the null check, so the label advances even when irData
        // is null and no fragment changes.
        currentIndex = index;
        updateIndexText();
        if (irData == null) {
            MyLogger.wlog().e("remoteId = " + remoteId + ",IrData 为空");
            return;
        }
        List<Integer> fids = IrKeySplitter.getFids(irData);

        // Same selection rule as createFragment: deviceType 5 with IrData type 1, or another type
        // without fid 1 or 50, uses the simple fragment.
        if ((deviceType == 5 && 1 == irData.type) ||
                (deviceType != 5 && !fids.contains(1) && !fids.contains(50))) {
            //空调简易界面
            if (simpleFragment == null) {
                simpleFragment = new MpGglAcSimpleMatchingFragment();
                Bundle args = buildArgsForData(irData);
                simpleFragment.setArguments(args);
                simpleFragment.setListener(this);
            } else {
                // An existing fragment is handed the new data through onIrDataReceived instead of
                // being recreated.
                simpleFragment.onIrDataReceived(irData);
            }
            // The fragment is added the first time, shown if it is hidden, and left alone if it is
            // already visible.
            if (!simpleFragment.isAdded()) {
                fragmentManager.beginTransaction()
                        .hide(remoteFragment)
                        .add(com.zenlavex.homemate.R.id.fragment_container, simpleFragment)
                        .commitAllowingStateLoss();
            } else if (simpleFragment.isHidden()) {
                fragmentManager.beginTransaction()
                        .hide(remoteFragment)
                        .show(simpleFragment)
                        .commitAllowingStateLoss();
            }
        } else {
            MyLogger.hlog().v("更新界面时停止控制请求");
            // Stops any control request still running before the full fragment switches to a
            // different code set.
            DeviceControlApi.stopControl();
            if (remoteFragment == null) {
                if (deviceType == 5) {
                    remoteFragment = new MpGglAcComplexMatchingFragment();
                } else {
                    remoteFragment = new MpGglRcCommonMatchingFragment();
                }
                Bundle args = buildArgsForData(irData);
                remoteFragment.setArguments(args);
                remoteFragment.setListener(this);
            } else {
                remoteFragment.onIrDataReceived(irData);
            }
            // Same add-or-show rule as for the simple fragment, this time hiding the simple one.
            if (!remoteFragment.isAdded()) {
                fragmentManager.beginTransaction()
                        .hide(simpleFragment)
                        .add(com.zenlavex.homemate.R.id.fragment_container, remoteFragment)
                        .commitAllowingStateLoss();
            } else if (remoteFragment.isHidden()) {
                fragmentManager.beginTransaction()
                        .hide(simpleFragment)
                        .show(remoteFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    private void showFragmentAtIndex(int newIndex) {
        // Works like showRemoteFragment but takes data by position in irDataList. currentIndex is
        // updated even when the index turns out to be out of range.
        currentIndex = newIndex;
        updateIndexText();
        if (!CollectionUtils.isEmptyCollection(irDataList)) {
            // Valid positions run from 0 to size-1; for example index 3 on a 3-entry list is
            // logged and nothing is shown.
            if (newIndex < 0 || newIndex > irDataList.size() - 1) {
                MyLogger.hlog().e("invalid index:" + newIndex);
                return;
            }
            IrData irData = irDataList.get(currentIndex);
            List<Integer> fids = IrKeySplitter.getFids(irData);
            if ((deviceType == 5 && 1 == irData.type) ||
                    (deviceType != 5 && !fids.contains(1) && !fids.contains(50))) {
                //空调简易界面
                if (simpleFragment == null) {
                    simpleFragment = new MpGglAcSimpleMatchingFragment();
                    Bundle args = buildArgs(newIndex);
                    simpleFragment.setArguments(args);
                    simpleFragment.setListener(this);
                } else {
                    // Reuses the simple fragment and hands it the entry at the new position.
                    simpleFragment.onIrDataReceived(irDataList.get(newIndex));
                }
                if (!simpleFragment.isAdded()) {
                    fragmentManager.beginTransaction()
                            .hide(remoteFragment)
                            .add(com.zenlavex.homemate.R.id.fragment_container, simpleFragment)
                            .commitAllowingStateLoss();
                } else if (simpleFragment.isHidden()) {
                    fragmentManager.beginTransaction()
                            .hide(remoteFragment)
                            .show(simpleFragment)
                            .commitAllowingStateLoss();
                }
            } else {
                MyLogger.hlog().v("更新界面时停止控制请求");
                // Stops running control requests before the full fragment gets new data.
                DeviceControlApi.stopControl();
                if (remoteFragment == null) {
                    if (deviceType == 5) {
                        remoteFragment = new MpGglAcComplexMatchingFragment();
                    } else {
                        remoteFragment = new MpGglRcCommonMatchingFragment();
                    }
                    Bundle args = buildArgs(newIndex);
                    remoteFragment.setArguments(args);
                    remoteFragment.setListener(this);
                } else {
                    remoteFragment.onIrDataReceived(irDataList.get(newIndex));
                }
                if (!remoteFragment.isAdded()) {
                    fragmentManager.beginTransaction()
                            .hide(simpleFragment)
                            .add(com.zenlavex.homemate.R.id.fragment_container, remoteFragment)
                            .commitAllowingStateLoss();
                } else if (remoteFragment.isHidden()) {
                    fragmentManager.beginTransaction()
                            .hide(simpleFragment)
                            .show(remoteFragment)
                            .commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * The save callbacks use this to reach the complex AC fragment for state saving.
     */
    MpGglRemoteControlMatchingFragment getRemoteFragment() {
        return remoteFragment;
    }

    private Bundle buildArgs(int index) {
        Bundle args = new Bundle();
        args.putSerializable("all_one_data", irDataList.get(index));
        // This changes the type on the shared device object itself, so the activity's device also
        // carries the current deviceType afterwards.
        device.setDeviceType(deviceType);
        args.putSerializable("device", device);
        args.putBoolean("is_home_click", isHomeClick);
        args.putBoolean("is_action", isActionMode);
        // is_change_remote is only written once remoteFragment exists; otherwise the bundle has no
        // value under that key.
        if (remoteFragment != null) {
            if (remoteFragment != null) {
                args.putBoolean("is_change_remote", hasStarted);
            }
        }
        args.putSerializable("action", action);
        if (brand != null) {
            args.putSerializable("brand_key", brand);
        }
        return args;
    }

    /**
     * Builds the same keys as buildArgs, but from a given IrData rather than a position in
     * irDataList, for data fetched by loadRemoteAt.
     */
    private Bundle buildArgsForData(IrData irData) {
        Bundle args = new Bundle();
        args.putSerializable("all_one_data", irData);
        device.setDeviceType(deviceType);
        args.putSerializable("device", device);
        args.putBoolean("is_home_click", isHomeClick);
        args.putBoolean("is_action", isActionMode);
        if (remoteFragment != null) {
            if (remoteFragment != null) {
                args.putBoolean("is_change_remote", hasStarted);
            }
        }
        args.putSerializable("action", action);
        if (brand != null) {
            args.putSerializable("brand_key", brand);
        }
        return args;
    }
}
