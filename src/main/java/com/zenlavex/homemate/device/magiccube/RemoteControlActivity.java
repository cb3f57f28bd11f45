/*
 * Runs the control screen for an infrared remote in three modes, chosen by flags inherited from
 * the base activity: controlling an added device (isHomeClick), replacing the remote of an
 * existing device (hasStarted), and matching a new remote by stepping through candidate IrData
 * sets. During matching, candidate remote ids and a first batch of IrData arrive by intent. The
 * bottom view collects response and no-response taps per candidate, and KookongSDK supplies
 * further batches when the loaded list runs out. Saving either adds a new device or swaps the
 * remote of the existing one, caches the IrData in AcStatePreferences, notifies listeners through
 * EventBus and the Flutter bridge, and leaves the screen. Type 5 devices switch between a simple
 * and a complex fragment by IrData type, while types 6 and 32 in plain control mode get a two-tab
 * bar that swaps the control fragment with a channel list.
 */
package com.zenlavex.homemate.device.magiccube;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.IrData;
import com.seldeno.app.data.IrDataList;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.data.AlloneSaveData;
import com.zenlavex.homemate.data.IrLibraryCache;
import com.zenlavex.homemate.device.magiccube.add.CountryListActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteNameAddActivity;
import com.zenlavex.homemate.device.magiccube.fragment.ACComplexControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.ACSimpleControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.BaseRemoteControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.ChangeChannelListFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.event.AcTypeChangedEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.IrDataEvent;
import com.zenlavex.homemate.flutter.FlutterDeviceNotifier;
import com.zenlavex.homemate.flutter.device.DeviceCallbackRegistry;
import com.zenlavex.homemate.flutter.device.FlutterDeviceUtil;
import com.zenlavex.homemate.flutter.device.Refreshable;
import com.zenlavex.homemate.incrementalupdate.IncrementalUpdateManager;
import com.zenlavex.homemate.model.SubDeviceTypeSetRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.util.IrKeySplitter;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.AlloneNotFitTipsDialog;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.RemoteControlBottomView;
import com.zenlavex.homemate.view.custom.TimingCountdownTabView;

import app.callback.ExtendedResultListener;
import app.callback.ResultListener;
import callback.KeyClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 万能遥控 空调遥控器设备控制界面
 */
public class RemoteControlActivity extends BaseRemoteControlActivity implements RemoteControlBottomView.RemoteControlBottomBtnClickListener,
        KeyClickListener, TimingCountdownTabView.OnTabSelectedListener, Refreshable {

    /**
     * Target passed to the bottom view as the number of matched keys; updateTitle lowers the
     * target to 1 when the shown IrData has fewer keys than this.
     */
    public static final int PASS_COUNT = 3;//学习的有效键值个数
    /**
     * Candidate or current IrData sets, indexed in step with the bottom view's index; in matching
     * mode showNextRemote appends batches to it, and in control mode it holds only the device's
     * own remote.
     */
    protected List<IrData> irDataList;
    private RemoteControlBottomView bottomView;
    private TimingCountdownTabView tabView;
    private View circleView;
    private NavigationBar navigationBar;
    private RelativeLayout tipsLayout;
    private ImageView settingImage;

    private ImageView tipsCloseButton;
    private TextView tipsText;
    private TextView matchFailTips;

    /**
     * Every candidate remote id for matching, taken from the intent; its size bounds how far
     * matching can go. It may be null outside matching, which showBottomView treats as zero pages.
     */
    private List<Integer> remoteIds;
    private ChangeChannelListFragment channelListFragment;
    /**
     * complexFragment is the control fragment for every device type; simpleFragment is only
     * created for type 5 when the IrData type is 1, and the two share fragment_container, swapped
     * by hide and show.
     */
    private Fragment complexFragment;
    private Fragment simpleFragment;
    /**
     * Read in a field initializer during construction; selectTab and hideTabBar fetch the manager
     * again instead of using this field.
     */
    FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Set while a batch fetch is in flight so showNextRemote starts at most one at a time; both
     * the success and failure callbacks clear it.
     */
    private boolean loadingMore = false;

    /**
     * Counts no-response taps for the whole screen; nothing here resets it, so after it reaches
     * maxNoResponse every later tap keeps the failure tip visible.
     */
    private int noResponseCount = 0;
    private final int maxNoResponse = 3;//学习的无响应最大个数
    private static final int REQUEST_TYPE = 1;
    /**
     * Polls every 200 ms until sendToFlutter is true, then pushes the device to the Flutter side,
     * returns to the Flutter page and finishes. saveRemote posts the first message 1000 ms after a
     * successful add, and onDestroy removes pending messages so the loop stops with the activity.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == REQUEST_TYPE) {
                Device device = (Device) msg.obj;
                MyLogger.wlog().i("是否已经发送设备信息给flutter：" + sendToFlutter);
                if (sendToFlutter) {
                    FlutterDeviceUtil.getInstance().updateDevice(device, null);
                    ActivityTool.returnToFlutterPage(RemoteControlActivity.this, device);
                    finish();
                } else {
                    // A new Message is built rather than reposting msg, because the Looper
                    // recycles msg once handleMessage returns.
                    Message message = new Message();
                    message.what = REQUEST_TYPE;
                    message.obj = device;
                    handler.sendMessageDelayed(message, 200);
                }
            }
        }
    };
    /**
     * Gate read by the handler: saveRemote clears it at the start of each add result and sets it
     * just before posting the delayed message, and refresh() can also set it.
     */
    private boolean sendToFlutter = false;

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The system back key and the left bar button share handleExit, so both leave the screen the
     * same way.
     */
    @Override
    public void onBackPressed() {
        handleExit();
    }

    @Override
    public void onBarLeftClick(View view) {
        handleExit();
    }

    /**
     * In control mode, types that DeviceTypeUtil2 reports as not remote supported have the more
     * menu turned off before the base class handles the click; in matching or change mode the
     * right button opens the user guide for this device instead.
     */
    @Override
    public void onBarRightClick(View view) {
        if (isHomeClick) {
            if (!DeviceTypeUtil2.isRemoteSupported(deviceType)) {
                showMoreMenu = false;
            }
            super.onBarRightClick(view);
        } else {
            Intent intent = new Intent(this, MagicCubeUserGuideActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        }
    }

    /**
     * Action mode finishes in every case but returns RESULT_OK only when an action exists, with
     * the device and the action stamped with the device id. A non-home entry just finishes. A home
     * entry finishes when opened by voice or from the device manager page, and otherwise starts
     * MainActivity and finishes.
     */
    private void handleExit() {
        if (isActionMode) {
            if (action != null) {
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                resultIntent.putExtra("device", device);
                action.setDeviceId(device.getDeviceId());
                bundle.putSerializable("action", action);
                resultIntent.putExtras(bundle);
                setResult(Activity.RESULT_OK, resultIntent);
            }
            finish();
        } else if (!isHomeClick) {
            finish();
        } else {
            if (isVoiceClick || "deviceManagerPage".equals(getIntent().getStringExtra("from"))) {
                finish();
            } else {
                ActivityNavigator.startActivityAndFinish(this, MainActivity.class);
            }
        }
    }

    /**
     * After the base class handles the event, type 5 replaces the whole list with mainIrData
     * alone, then position 0 is shown without forcing a device refresh; other types only reach
     * showControlFragment, which does nothing for them.
     */
    @Override
    public void onEventMainThread(IrDataEvent event) {
        super.onEventMainThread(event);
        if (deviceType == 5) {
            irDataList.clear();
            irDataList.add(mainIrData);

        }
        showControlFragment(0, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the country check because that check excludes the change-remote flow.
        hasStarted = getIntent().getBooleanExtra("is_change_remote", false);
        // An admin opening a type 6 or 32 device from home, outside action or change mode, needs a
        // stored country for this uid. If the global current code exists it is copied to the uid;
        // otherwise the same intent is redirected to CountryListActivity and this screen finishes
        // before any layout is set.
        if (FamilyHelper.isCurrentUserAdmin() && isHomeClick && !isActionMode && !hasStarted) {
            if ((deviceType == 6 || deviceType == 32) && TextUtils.isEmpty(AcStatePreferences.getCountryCode(uid))) {
                String countryCode = AcStatePreferences.getCurrentCountryCode();
                if (TextUtils.isEmpty(countryCode)) {
                    MyLogger.hlog().w("device has no countryCode");
                    Intent intent = getIntent();
                    intent.setClass(this, CountryListActivity.class);
                    intent.putExtra("toMainSource", RemoteControlActivity.class.getName());
                    startActivity(intent);
                    finish();
                    return;
                } else {
                    AcStatePreferences.saveCountry(uid, AcStatePreferences.getCurrentCountryCode(), DeviceTypeUtil2.getCountryName(countryCode));
                }
            }
        }
        setContentView(R.layout.activity_remote_control);
        // These three extras are only expected in matching mode; in control mode irDataList stays
        // null here until initData builds it from the cache or a fetch.
        remoteIds = getIntent().getIntegerArrayListExtra("all_one_remote_ids");
        saveData = (AlloneSaveData) getIntent().getSerializableExtra("all_one_save_data");

        irDataList = (List<IrData>) getIntent().getSerializableExtra("all_one_data");
        // keyButtons must exist before initView and initData clear it. initView also sets
        // deviceType, which initData and refreshTabBar read, so the call order below matters.
        keyButtons = new ArrayList<>();
        initView();
        initData();
        refreshTabBar();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Only a non-empty list is cleared and dropped; an empty list is left as it is.
        if (null != irDataList && !irDataList.isEmpty()) {
            irDataList.clear();
            irDataList = null;
        }
        // Removing this Refreshable from the registry stops refresh() from reaching a destroyed
        // screen, and clearing the handler stops the Flutter polling loop from navigating or
        // finishing after destruction.
        DeviceCallbackRegistry.getInstance().removeListener(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Control and change modes show the device name first; change mode then overwrites it in
        // updateTitle with the matching title and page counter.
        if (null != device && ((isHomeClick || hasStarted) && !isActionMode)) {
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
        if (hasStarted) {
            updateTitle();
        }
        // The setting image was looked up by refreshTabBar under the same control-mode condition,
        // and only admins in a Chinese city get to see it.
        if ((deviceType == 6 || deviceType == 32)
                && DeviceTypeUtil2.isChinaCity(uid) && isHomeClick && !isActionMode && !hasStarted) {
            settingImage.setVisibility(FamilyHelper.isCurrentUserAdmin() ? View.VISIBLE : View.GONE);
        }
        // Runs on every resume, not only in onCreate, so the tab bar follows the current
        // deviceType and mainIrData.
        refreshTabBar();
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        super.onResultReturn(event);
        // After a successful control result, the Response button is highlighted only for a
        // selected button that is not yet counted as matched.
        if (null != event && event.getResult() == 0) {
            if (null == selectedButton || keyButtons.contains(selectedButton)) {
                MyLogger.hlog().w("the current button is null");
                return;
            } else {
                bottomView.showResponse();
            }
        }
    }

    @Override
    public void onTabSelected(int position) {
        MyLogger.commLog().d("onTabSelected()-position:" + position);
        if (isFinishingOrDestroyed()) {
            return;
        }
        selectTab(position);
    }

    /**
     * 0 while the remote is shown, 1 while the channel list is shown; refreshTabBar skips its
     * setup when this is not 0, and hideTabBar resets it to 0.
     */
    private int currentTab;

    /**
     * Tab 0 hides the channel list and shows complexFragment only if the channel list was ever
     * created, meaning tab 1 was visited. Tab 1 hides the control fragment, lazily creates the
     * channel list, and adds or shows it. Any other position only updates currentTab and commits
     * an empty transaction; commitAllowingStateLoss lets the switch run after state is saved.
     */
    private void selectTab(int tabPosition) {
        if (tabView != null) {
            tabView.setTabSelectedView(tabPosition);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (tabPosition) {
            case 0:
                hideFragment(transaction, channelListFragment);
                if (null != channelListFragment) {
                    showFragment5(transaction, complexFragment);
                }
                break;
            case 1:
                hideFragment(transaction, complexFragment);
                showChannelList();
                showFragment5(transaction, channelListFragment);
                break;
        }
        currentTab = tabPosition;
        transaction.commitAllowingStateLoss();
    }

    //添加遥控名称
    private void openRemoteNameAdd() {
        // Opens the remote-name step for a fresh remote of this device type, with the
        // custom-remote flag off; reached from the link in the match-failure tip.
        Intent intent = new Intent(this, RemoteNameAddActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("is_add_custom_remote_control", false);
        intent.putExtra("deviceType", deviceType);
        startActivity(intent);
    }

    /**
     * Clearing the selection means a following Response tap has no button to count, and the arrow
     * hint is turned off while the bottom bar is visible.
     */
    @Override
    protected void onButtonNotLearned(IrKeyButton button) {
        super.onButtonNotLearned(button);
        selectedButton = null;
        if (bottomView.getVisibility() == View.VISIBLE) {
            bottomView.showArrow(false);
        }
    }

    /**
     * @param position
     * @param refresh true：强制更新
     */
    private void showControlFragment(int position, boolean refresh) {
        if (deviceType == 5) {
            if (1 == (irDataList.get(position).type)) {
                if (null == simpleFragment) {
                    simpleFragment = new ACSimpleControlFragment();
                    simpleFragment.setArguments(buildFragmentArgs(position));
                } else {
                    ((ACSimpleControlFragment) simpleFragment).setIrData(irDataList.get(position));
                }
                if (!simpleFragment.isAdded()) {
                    // The other fragment is hidden in the same transaction so only one control
                    // fragment is visible in the container.
                    fragmentManager.beginTransaction().hide(complexFragment).add(R.id.fragment_container, simpleFragment).commitAllowingStateLoss();
                } else if (simpleFragment.isHidden()) {
                    fragmentManager.beginTransaction().hide(complexFragment).show(simpleFragment).commitAllowingStateLoss();
                }
            } else {
                MyLogger.hlog().v("更新界面时停止控制请求");
                DeviceControlApi.stopControl(); // 切换界面时停止控制请求
                selectedButton = null;
                if (null == complexFragment) {
                    complexFragment = new ACComplexControlFragment();
                    complexFragment.setArguments(buildFragmentArgs(position));
                } else {
                    if (refresh) {//刷新设备数据
                        ((ACComplexControlFragment) complexFragment).setDeviceInfo(isHomeClick, device);
                    }
                    //设置按钮数据
                    ((ACComplexControlFragment) complexFragment).setIrData(irDataList.get(position));
                }
                if (!complexFragment.isAdded()) {
                    fragmentManager.beginTransaction().hide(simpleFragment).add(R.id.fragment_container, complexFragment).commitAllowingStateLoss();
                } else if (complexFragment.isHidden()) {
                    fragmentManager.beginTransaction().hide(simpleFragment).show(complexFragment).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Takes a color resource id, resolved through getResources, not a packed color value; the same
     * holds for setBottomBackground.
     */
    public void setRootBackground(int resColor) {
        View root = findViewById(R.id.rootView);
        if (root != null) {
            root.setBackgroundColor(getResources().getColor(resColor));
        }
    }

    public void setBottomBackground(int resColor) {
        if (null != bottomView) {
            bottomView.setBackgroundColor(getResources().getColor(resColor));
        }
    }

    public void setMatchFailVisibility(int visibility) {
        if (null != matchFailTips) {
            matchFailTips.setVisibility(visibility);
        }
    }

    @Override
    protected View getCircleView() {
        return circleView;
    }

    @Override
    protected NavigationBar getNavigationBar() {
        return navigationBar;
    }

    /**
     * Reached when showNextRemote runs past the last candidate id; only devices ProductManager
     * reports as allone get the dialog, others see nothing.
     */
    public void showNotFitDialog() {

        if (ProductManager.isAlloneDevice(device)) {
            AlloneNotFitTipsDialog alloneNotFitTipsDialog = new AlloneNotFitTipsDialog(this, device, deviceType);
            alloneNotFitTipsDialog.show();
        }
    }

    /**
     * Prepares the bar for matching: one page per remote id, or 0 when no ids came in, the default
     * pass target, then updateTitle, which may lower that target for a remote with few keys.
     */
    public void showBottomView() {
        bottomView.setVisibility(View.VISIBLE);
        bottomView.initData(remoteIds != null ? remoteIds.size() : 0, this);
        bottomView.setPassCount(PASS_COUNT);
        updateTitle();
        bottomView.showArrow();
    }


    @Override
    public void leftToRightImgOnClick(View view) {
        super.leftToRightImgOnClick(view);
    }

    /**
     * Reads the bottom view's current index as the remote to show, and resets matched keys first
     * because they were counted against the previous remote.
     */
    @Override
    public void preView() {
        clearMatchedButtons();
        int currentPosition = bottomView.getIndex();
        updateTitle();
        showControlFragment(currentPosition, false);
        refreshListener.onIrDataLoaded(irDataList.get(currentPosition));
    }

    @Override
    public void nextView() {
        clearMatchedButtons();
        showNextRemote();
    }

    /**
     * Counts each selected key at most once: a null selection or a button already in keyButtons is
     * ignored, so repeated taps on one key cannot reach the target. With a pass count of 3, the
     * first two matches show the try-another-key toast and the third only updates the count.
     */
    @Override
    public void responseClick() {
        if (null == selectedButton || keyButtons.contains(selectedButton)) {
            return;
        }
        selectedButton.setPhysicalMatched(true);
        keyButtons.add(selectedButton);
        int responseNumber = keyButtons.size();
        int passCount = bottomView.getPassCount();
        if (responseNumber < passCount) {
            ToastUtil.showMessage(getString(R.string.tips_try_fid));
        }
        bottomView.setMatchedCount(responseNumber);
    }

    @Override
    public void noResponseClick() {
        noResponseCount++;
        // Example: 5 ids and index 4 gives 4 + 1 >= 5, so a non-allone device only shows the arrow
        // hint. An allone device still goes to nextView, where showNextRemote finds no more ids
        // and shows the not-fit dialog.
        if (bottomView.getIndex() + 1 >= remoteIds.size() && !ProductManager.isAlloneDevice(device)) {  //最后一套键值
            bottomView.showArrow();
        } else {
            nextView();
        }
        // Below three no-response taps the tip stays INVISIBLE, keeping its layout space; from the
        // third tap on it shows the text with the clickable copy-remote link.
        if (noResponseCount >= maxNoResponse) {
            matchFailTips.setText(buildMatchFailSpan(getMatchFailText()));
            matchFailTips.setMovementMethod(LinkMovementMethod.getInstance());
            matchFailTips.setVisibility(View.VISIBLE);
        } else {
            matchFailTips.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void middleClick() {
        showSaveDialog();
    }

    /**
     * Starts the save directly. While the bottom bar is shown it saves the remote at the bar's
     * index, otherwise the first IrData; without saveData, which only arrives by intent, or with
     * no IrData, nothing is saved.
     */
    protected void showSaveDialog() {
        // 如果当前界面可操作，则保存当前界面
        int index = 0;
        if (bottomView.isShown()) {
            index = bottomView.getIndex();
        }
        if (null != saveData && null != irDataList && irDataList.size() > 0) {
            saveRemote(getDeviceTitle(), deviceType, irDataList.get(index), saveData.toString());
        }
    }

    /**
     * Change mode replaces the remote of the existing device through addTimerTask with the new
     * rid, and SaveResultListener handles the reply; that call uses the activity's current
     * deviceName, not the name passed in. Otherwise a new device is added, and for type 5 its
     * subtype follows IrData.type, 1 or 2, and is 0 for anything else.
     */
    public void saveRemote(String deviceName, int deviceType, final IrData irData, String saveData) {
        showDialog();
        if (hasStarted) {
            String irDataId = String.valueOf(irData.rid);
            DeviceApi.addTimerTask(userName, uid, deviceId, this.deviceName, deviceType, device.getRoomId(), irDataId, null, new SaveResultListener(irData));
        } else {
            int subType = 0;
            if (deviceType == 5) {
                if (null != irData && 1 == irData.type){
                    subType = 1;
                } else if (null != irData && 2 == irData.type) {
                    subType = 2;
                }
            }
            String irDataId = String.valueOf(irData.rid);
            DeviceApi.addDeviceWithCount(userName, uid,
                    device.getAppDeviceId(), deviceType, deviceName, device.getRoomId(),
                    irDataId, deviceId, saveData, subType, new ResultListener.ObjectEventListener(){
                        @Override
                        public void onObjectEvent(BaseEvent event, Object object) {
                            // Cleared first so the handler cannot complete on a value left over
                            // from an earlier save.
                            sendToFlutter = false;
                            Device device = (Device) object;
                            dismissDialog();
                            // On success the screen turns into control mode for the new device:
                            // the IrData is cached under the new id, the device fields are
                            // replaced, and ActivityFinishEvent is posted.
                            if (event.getResult() == 0) {
                                matchFailTips.setVisibility(View.GONE);
                                AcStatePreferences.saveIrData(irData, device.getDeviceId());
                                isHomeClick = true;
                                RemoteControlActivity.this.device = device;
                                deviceId = device.getDeviceId();
                                RemoteControlActivity.this.deviceName = device.getDeviceName();
                                ToastUtil.showMessage(getString(R.string.allone_device_add_success));
                                EventBus.getDefault().post(new ActivityFinishEvent());
                                // For type 5, only a non-type-1 IrData pushes the device into the
                                // complex AC fragment and saves its state; other device types cast
                                // complexFragment to BaseRemoteControlFragment.
                                if (device.getDeviceType() == 5) {
                                    if (1 != irData.type && complexFragment instanceof ACComplexControlFragment) {
                                        ((ACComplexControlFragment) complexFragment).setDeviceInfo(isHomeClick, device);
                                        ((ACComplexControlFragment) complexFragment).saveCurrentState();
                                    }
                                } else {
                                    ((BaseRemoteControlFragment) complexFragment).setHomeClickAndDevice(true, device);
                                }

                                // mainIrData is read back from the cache just written, then passed
                                // to the fragment listener and used to record the single or dual
                                // AC type.
                                mainIrData = AcStatePreferences.getIrData(deviceId);
                                refreshListener.onIrDataLoaded(mainIrData);
                                saveDefaultRemote(mainIrData);
                                // 通知添加的设备ID,key=newDevice
                                Set<String> deviceIds = new HashSet<>();
                                deviceIds.add(device.getDeviceId());
                                // The new id goes both to the incremental update manager and,
                                // under the key newDevice, to the Flutter notifier.
                                IncrementalUpdateManager.getInstance().scheduleUpdate(true, deviceIds, null, 0);
                                List<String> newlyAddDeviceIds = new ArrayList<>();
                                newlyAddDeviceIds.add(device.getDeviceId());
                                FlutterDeviceNotifier.sendNewDeviceId(newlyAddDeviceIds,"newDevice");
                                // A type-1 IrData keeps this screen and rebuilds its views in
                                // control mode; any other type hands off to Flutter through the
                                // handler after 1000 ms.
                                if (null != irData && irData.type == 1) {
                                    initView();
                                    refreshTabBar();
                                } else {
                                    sendToFlutter = true;
                                    Message message = handler.obtainMessage(REQUEST_TYPE);
                                    message.obj = device;
                                    handler.sendMessageDelayed(message,1000);
                                }
                            } else {
                                ToastUtil.showErrorToast(event.getResult());
                            }
                        }
                    });
        }
    }

    /**
     * Handles the change-remote reply. The old IrData is read before the new one overwrites it so
     * onRemoteChanged can compare their types; a failure only closes the progress dialog and shows
     * the error code.
     */
    private class SaveResultListener implements ExtendedResultListener {
        IrData irData;

        public SaveResultListener(final IrData irData) {
            this.irData = irData;
        }

        @Override
        public void onResultReturn(BaseEvent event) {
            if (event.getResult() == 0) {
                final IrData oldIrData = AcStatePreferences.getIrData(deviceId);
                AcStatePreferences.saveIrData(irData, deviceId);
                saveDefaultRemote(irData);
                updateSubDeviceType(device, irData);
                // With the complex AC fragment and a non-empty status, the status is saved through
                // KookongSDK first, and onRemoteChanged runs whether that save succeeds or fails.
                // Any other fragment passes null as the old data, so onRemoteChanged never takes
                // its type-change path.
                if (complexFragment instanceof ACComplexControlFragment) {
                    String acStatus = ((ACComplexControlFragment) complexFragment).getAcStatus();
                    if (!TextUtils.isEmpty(acStatus)) {
                        KookongSDK.saveACStatus(deviceId, acStatus, new IRequestResult<String>() {
                            @Override
                            public void onSuccess(String s, String result) {
                                onRemoteChanged(irData, oldIrData);
                            }

                            @Override
                            public void onFail(Integer integer, String s) {
                                onRemoteChanged(irData, oldIrData);
                            }
                        });
                        return;
                    }
                    onRemoteChanged(irData, oldIrData);
                    return;
                }
                onRemoteChanged(irData, null);
            } else {
                dismissDialog();
                ToastUtil.showErrorToast(event.getResult());
            }
        }
    }

    /**
     * Settings goes to the base class, the close icon hides the tips, and the shareTextView entry
     * of the more popup closes the popup and opens the timing and countdown screen for this
     * device.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.settingsTextView) {
            super.onClick(v);
        } else if (id == R.id.iv_remote_control_tips_close) {
            tipsLayout.setVisibility(View.GONE);
        } else if (id == R.id.shareTextView) {
            morePopup.dismiss();
            Intent intent = new Intent(this, TimingCountdownActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        }

    }

    /**
     * In action mode a key press records an action instead of sending the IR code.
     */
    @Override
    public void onKeyClick(final IrKeyButton button) {
        if (isActionMode) {
            setupAction(button);
        } else {
            super.onKeyClick(button);
        }
    }


    /**
     * Multi-key selections only build an action in action mode; otherwise they are logged and
     * ignored.
     */
    @Override
    public void onSelectedKeysChanged(List<IrKeyButton> buttonList) {
        if (isActionMode) {
            sendMultiIrAction(buttonList);
        } else {
            MyLogger.hlog().v("不处理多个按键控制事件");
        }
    }

    /**
     * Refreshable callback; it only raises sendToFlutter, which lets a pending handler poll
     * finish.
     */
    @Override
    public void refresh() {
        sendToFlutter = true;
    }


    /**
     * Fetches one IrData by id in the app's language, for the category mapped from deviceType. The
     * first item is used: it becomes mainIrData only when none is set, is cached under deviceId,
     * and builds the one-item list and its fragment. An empty reply is only logged, leaving no
     * control fragment.
     */
    public void fetchIrData(String irDataId) {
        showDialog();

        int type = DeviceTypeUtil2.getRemoteCategory(deviceType);
        KookongSDK.getIRDataById(irDataId, type, CommonUtil2.getLanguageCode(ViHomeApplication.getContext()), new IRequestResult<IrDataList>() {
            @Override
            public void onSuccess(String logId, IrDataList irDataList) {
                dismissDialog();
                List<IrData> list = irDataList.getIrDataList();
                if (CollectionUtils.isNotEmptyCollection(list)) {
                    IrData irData = list.get(0);
                    if (mainIrData == null) {
                        mainIrData = irData;
                    }

                    AcStatePreferences.saveIrData(irData, deviceId);
                    setIrDataList(irData);
                    saveDefaultRemote(irData);
                } else {
                    MyLogger.kLog().w(" irData is empty.");
                }
            }

            @Override
            public void onFail(Integer integer, String s) {
                dismissDialog();
                ToastUtil.showToast(R.string.allone_error_data_tip);
            }
        });
    }

    /**
     * Replaces any earlier list with a single item, so position 0 is always the device's own
     * remote in control mode.
     */
    private void setIrDataList(IrData irData) {
        irDataList = new ArrayList<>();
        irDataList.add(irData);
        addControlFragment(0);
    }

    /**
     * Also runs again after a successful add, when isHomeClick is true. Each of the three branches
     * sets deviceType: from the device in control and change modes, and from the intent extra,
     * defaulting to 5, in matching mode. Control mode hides the bottom bar and tips; supported
     * types get the more icon, others a settings icon visible only to admins, and action mode
     * swaps the title and hides the right-hand controls.
     */
    private void initView() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        tipsLayout = (RelativeLayout) findViewById(R.id.rl_remote_control_tips_layout);
        tipsText = (TextView) findViewById(R.id.tv_remote_control_tips);
        matchFailTips = (TextView) findViewById(R.id.tv_match_fail_tips);
        tipsCloseButton = (ImageView) findViewById(R.id.iv_remote_control_tips_close);
        bottomView = (RemoteControlBottomView) findViewById(R.id.remote_control_bottom_view);
        bottomView.setDevice(device);
        if (isHomeClick) {
            deviceType = device.getDeviceType();
            tipsLayout.setVisibility(View.GONE);
            navigationBar.setCenterTitleText(deviceName);
            bottomView.setVisibility(View.GONE);
            clearMatchedButtons();
            if (DeviceTypeUtil2.isRemoteSupported(deviceType)) {
                navigationBar.setRightImage(R.drawable.btn_navbar_more_black);
            } else {
                navigationBar.setRightImage(R.drawable.btn_navbar_setting_black);
                navigationBar.setRightImageVisibilityState(FamilyHelper.isCurrentUserAdmin() ? View.VISIBLE : View.INVISIBLE);
            }
            if (isActionMode) {
                navigationBar.setCenterTitleText(getString(R.string.device_set_action_tip));
                navigationBar.setRightImageVisibilityState(View.GONE);
                navigationBar.setRightTextVisibility(View.GONE);
            } else {
                navigationBar.setViewCircleVisibility(View.VISIBLE);
            }
        } else if (hasStarted) {
            deviceType = device.getDeviceType();
            tipsLayout.setVisibility(View.VISIBLE);
            navigationBar.setRightText(getString(R.string.allone_userguide));
            navigationBar.setViewCircleVisibility(View.VISIBLE);
            initRemoteIdLongClick();
        } else {
            deviceType = getIntent().getIntExtra("deviceType", 5);
            navigationBar.setRightText(getString(R.string.allone_userguide));
            if (!isActionMode) {
                navigationBar.setViewCircleVisibility(View.VISIBLE);
            }
            tipsLayout.setVisibility(View.VISIBLE);
            initRemoteIdLongClick();
        }
        // 拦截底部栏的触摸事件
        bottomView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * In control mode the cached IrData is kept only when its rid matches the device's ir id.
     * Example: a cached rid of 1200 against an ir id of "1300" clears the cache and fetches 1300,
     * and an empty cache also fetches. Matching mode fills the tip with the type name and starts
     * matching with the intent data.
     */
    private void initData() {
        clearMatchedButtons();
        if (isHomeClick) {
            IrData cachedIrData = AcStatePreferences.getIrData(deviceId);
            mainIrData = cachedIrData;
            if (cachedIrData != null && device != null && !String.valueOf(cachedIrData.rid).equals(device.getIrDeviceId())) {
                MyLogger.hlog().w("缓存数据不对，清除缓存");
                AcStatePreferences.removeIrData(deviceId);
                mainIrData = null;
            }
            if (mainIrData == null) {
                fetchIrData(device.getIrDeviceId());
                return;
            }
            setIrDataList(mainIrData);
            return;
        }
        String tips = String.format(getString(R.string.remote_control_tips),
                DeviceTypeUtil2.getDeviceTypeName(deviceType));
        tipsText.setText(tips);
        initRemoteMatch();
    }

    private void initListener() {
        tipsCloseButton.setOnClickListener(this);
        DeviceCallbackRegistry.getInstance().addListener(this);
    }

    /**
     * Unmarks every counted button before emptying the list, so no key keeps its matched look when
     * the remote changes.
     */
    private void clearMatchedButtons() {
        if (!CollectionUtils.isEmpty(keyButtons)) {
            for (IrKeyButton button : keyButtons) {
                button.setPhysicalMatched(false);
            }
            keyButtons.clear();
        }
    }

    /**
     * Numbers the default name by how many devices of this type and model the user already has.
     * Example: two existing gives count 3 and the name plus "3"; none existing gives 1 and the
     * plain name. Without a device the plain name is used, the type name falls back to the
     * lower-cased generic remote string, and type 119, or type 32 in the China build, uses a fixed
     * name.
     */
    private String getDeviceTitle() {
        int count;
        if (device != null) {
            count = DeviceDao2.getInstance().countByTypeAndModel(deviceType, userName, device.getModel()) + 1;
        } else {
            count = 1;
        }
        String title = StringUtil2.getOrDefault(DeviceTypeUtil2.getDeviceTypeName(deviceType),
                getString(R.string.device_type_REMOTE_16).toLowerCase());
        if (deviceType == 119) {
            title = getString(R.string.magic_light_remote_control);
        } else if (deviceType == 32 && CommonUtil2.isChinaVersion()) {
            title = getString(R.string.device_set_ir_repeater_tv_box);
        }
        if (count > 1) {
            return title + count;
        }
        return title;
    }

    /**
     * Writes deviceType into the device before serializing it. The is_change_remote flag depends
     * on complexFragment at call time, not on which fragment gets the bundle, so the call sites
     * that create the complex fragment assign it before building its args.
     */
    private Bundle buildFragmentArgs(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("all_one_data", irDataList.get(position));
        device.setDeviceType(deviceType);
        bundle.putSerializable("device", device);
        bundle.putBoolean("is_home_click", isHomeClick);
        bundle.putBoolean("is_action", isActionMode);
        if (complexFragment instanceof ACComplexControlFragment) {
            bundle.putBoolean("is_change_remote", hasStarted);
        }
        bundle.putSerializable("action", action);
        if (brand != null) {
            bundle.putSerializable("brand_key", brand);
        }
        return bundle;
    }

    private String getMatchFailText() {
        return String.format(getResources().getString(R.string.match_fail_tips),
                getString(R.string.copy_remote_control));
    }

    /**
     * Makes the copy-remote phrase inside the tip clickable and colored, using fontColor when set
     * and the green resource otherwise. If the phrase is absent, indexOf gives -1, setSpan throws,
     * both spans are skipped after logging, and the plain text is returned.
     */
    private SpannableString buildMatchFailSpan(String text) {
        String linkText = getString(R.string.copy_remote_control);
        int start = text.indexOf(linkText);
        int end = linkText.length() + start;
        SpannableString spannable = new SpannableString(text);
        try {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    openRemoteNameAdd();
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setUnderlineText(false);
                }
            }, start, end, 33);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        try {
            if (!TextUtils.isEmpty(fontColor)) {
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), start, end, 33);
            } else {
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)),
                        start, end, 33);
            }
        } catch (IndexOutOfBoundsException e) {
            MyLogger.commLog().e(e);
        } catch (Resources.NotFoundException e) {
            MyLogger.commLog().e(e);
        }
        return spannable;
    }

    /**
     * Null-safe, so a tab switch can run before the fragment was ever created.
     */
    private void hideFragment(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }

    /**
     * Only creates the channel list with the device as its argument; adding it to the container is
     * left to showFragment5.
     */
    private void showChannelList() {
        if (channelListFragment == null) {
            channelListFragment = new ChangeChannelListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", device);
            channelListFragment.setArguments(bundle);
        }
    }

    /**
     * For type 5, IrData type 1 creates the simple fragment and anything else the complex one;
     * other types get whatever DeviceTypeUtil2 builds from the current complexFragment. Every
     * non-null fragment field then receives args for the same position and is added to the
     * container.
     */
    private void addControlFragment(int position) {
        int type = deviceType;
        if (type == 5) {
            if (1 == irDataList.get(position).type) {
                simpleFragment = new ACSimpleControlFragment();
            } else {
                complexFragment = new ACComplexControlFragment();
            }
        } else {
            complexFragment = DeviceTypeUtil2.createControlFragment(type, complexFragment);
        }
        if (complexFragment != null) {
            complexFragment.setArguments(buildFragmentArgs(position));
            fragmentManager.beginTransaction().add(R.id.fragment_container, complexFragment).commitAllowingStateLoss();
        }
        if (simpleFragment != null) {
            simpleFragment.setArguments(buildFragmentArgs(position));
            fragmentManager.beginTransaction().add(R.id.fragment_container, simpleFragment).commitAllowingStateLoss();
        }
    }

    /**
     * The tab bar exists only for types 6 and 32 in plain control mode, and its views are looked
     * up lazily. A non-learning device whose remote has no number keys returns early, keeping the
     * normal navigation bar without calling hideTabBar; a null mainIrData skips that check.
     */
    private void refreshTabBar() {
        if (deviceType != 6 && deviceType != 32) {
            hideTabBar();
            return;
        }
        if (isHomeClick && !isActionMode && !hasStarted) {
            if (tabView == null) {
                tabView = (TimingCountdownTabView) findViewById(R.id.topTimingCountdownTabView);
            }
            if (circleView == null) {
                circleView = findViewById(R.id.view_circle_nav);
            }
            if (settingImage == null) {
                settingImage = (ImageView) findViewById(R.id.iv_setting);
            }
            if (!ProductManager.isLearningDevice(device)) {
                if (mainIrData != null) {
                    IrLibraryCache keyInfo = IrKeySplitter.fromIrData(mainIrData, device.getDeviceType());
                    if (keyInfo != null && !keyInfo.hasNumberKeys()) {
                        MyLogger.hlog().v("当前遥控器没有数字键，不显示tab页");
                        return;
                    }
                }
            } else {
                MyLogger.hlog().v("学码设备都有数字键");
            }
            // currentTab other than 0 means the channel list is on screen, so setup is skipped to
            // keep that page.
            if (tabView != null && currentTab != 0) {
                MyLogger.hlog().i("该页面已经在前面了");
                return;
            }
            // The custom bar replaces the navigation bar; its settings image opens the more menu
            // through onBarRightClick, and tab 0 is selected as the starting page.
            navigationBar.setVisibility(View.GONE);
            findViewById(R.id.bar_rl).setVisibility(View.VISIBLE);
            initStatusBar(findViewById(R.id.status_bar));
            settingImage.setImageResource(R.drawable.btn_navbar_more_black);
            showMoreMenu = true;
            settingImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RemoteControlActivity.this.onBarRightClick(view);
                }
            });
            circleView.setVisibility(View.VISIBLE);
            tabView.setOnTabSelectedListener(this);
            tabView.initName(getResources().getString(R.string.tv_remote_control),
                    getResources().getString(R.string.change_channel));
            tabView.setArmView(true);
            tabView.setSelectedPosition(0);
            circleView.setBackgroundDrawable(ContextCompat.getDrawable(ViHomeProApp.getApp(),
                    R.drawable.circle_normal));
            return;
        }
        hideTabBar();
    }

    /**
     * Shows the change-success toast and finishes; onRemoteChanged schedules it after opening a
     * fresh remote page.
     */
    private void showChangeSuccess() {
        ToastUtil.showMessage(getString(R.string.remote_control_change)
                + getString(R.string.SUCCESS));
        finish();
    }

    // 长按右上角文字显示当前遥控器ID
    private void initRemoteIdLongClick() {
        // Only the matching and change modes install this, and the toast shows the rid at the
        // bottom view's index; the long click is consumed only when the list has data.
        findViewById(R.id.right_tv).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (irDataList != null && irDataList.size() > 0) {
                    String format = getString(R.string.magiccube_remote_id);
                    ToastUtil.showMessage(String.format(format,
                            String.valueOf(irDataList.get(bottomView.getIndex()).rid)));
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * IrData type 1 maps to subtype 1 and any other type to 2; SubDeviceTypeSetRequest is only
     * sent when isSubDeviceTypeChanged reports a difference.
     */
    private void updateSubDeviceType(Device device, IrData irData) {
        if (isSubDeviceTypeChanged(device, irData)) {
            device.setSubDeviceType(irData.type != 1 ? 2 : 1);
            new SubDeviceTypeSetRequest(this).setSubDeviceType(userName, device);
        }
    }

    /**
     * Events are unregistered before IrDataEvent is posted, so this screen does not react to its
     * own event. When the activity from getActivityFromTop(2) is MainActivity or another
     * RemoteControlActivity, and both IrData are present with different types, an older remote
     * screen and any settings screen are finished, a fresh remote page is opened, a loading view
     * is shown, and this screen closes 4000 ms later; otherwise it toasts and finishes at once.
     */
    private void onRemoteChanged(IrData newIrData, IrData oldIrData) {
        dismissDialog();
        unregisterEvent(this);
        EventBus.getDefault().post(new IrDataEvent(newIrData));
        Activity previousActivity = ActivityStackManager.getInstance().getActivityFromTop(2);
        if (previousActivity != null) {
            String name = previousActivity.getClass().getName();
            if ((name.equals(MainActivity.class.getName()) || name.equals(RemoteControlActivity.class.getName()))
                    && newIrData != null && oldIrData != null && newIrData.type != oldIrData.type) {
                if (name.equals(RemoteControlActivity.class.getName())) {
                    previousActivity.finish();
                }
                Activity settingActivity = ActivityStackManager.getInstance().findActivityByName(BaseDeviceSettingActivity.class.getName());
                if (settingActivity != null) {
                    settingActivity.finish();
                }
                ActivityTool.toRemoteControlPage(device, deviceName, 0L);
                findViewById(R.id.rlLoading).setVisibility(View.VISIBLE);
                new Handler(Looper.getMainLooper()).postDelayed(() -> showChangeSuccess(), 4000L);
                return;
            }
        }
        ToastUtil.showMessage(getString(R.string.remote_control_change)
                + getString(R.string.SUCCESS));
        finish();
    }

    /**
     * True only for type 5 devices whose stored subtype differs from the IrData type; a null
     * device or IrData gives false.
     */
    private boolean isSubDeviceTypeChanged(Device device, IrData irData) {
        return device != null && irData != null && device.getDeviceType() == 5 && device.getSubDeviceType() != irData.type;
    }

    /**
     * Only type 5 records whether the remote is single, meaning IrData type 1, or dual; change
     * mode also stores the device's ir id for a dual remote, and AcTypeChangedEvent is posted in
     * both cases.
     */
    private void saveDefaultRemote(IrData irData) {
        if (deviceType == 5) {
            if (irData.type != 1) {
                if (hasStarted) {
                    AcStatePreferences.saveIrDeviceId(deviceId, device.getIrDeviceId());
                }
                AcStatePreferences.setSingleType(deviceId, false);
            } else {
                AcStatePreferences.setSingleType(deviceId, true);
            }
            EventBus.getDefault().post(new AcTypeChangedEvent());
        }
    }

    /**
     * With candidates, the first one is shown with the bottom bar; with none, only the tips are
     * hidden and no control fragment is added.
     */
    private void initRemoteMatch() {
        if (irDataList != null && irDataList.size() > 0) {
            addControlFragment(0);
            showBottomView();
            return;
        }
        tipsLayout.setVisibility(View.GONE);
    }

    /**
     * The title reads as the match title plus "(2/10)" for index 1 of 10 pages. The pass target
     * becomes 1 when the current remote has fewer than PASS_COUNT keys, for example 2, and
     * PASS_COUNT otherwise; an empty list, an out-of-range index or an IrData without keys leaves
     * the target unchanged.
     */
    private void updateTitle() {
        if (bottomView != null) {
            String title = getString(R.string.title_match_remote_cube);
            int index = bottomView.getIndex();
            String text = title + " (" + (index + 1) + "/" + bottomView.getViewpagerSize() + ")";
            navigationBar.setCenterTitleText(text);
            if (!CollectionUtils.isEmpty(irDataList)) {
                int size = irDataList.size();
                if (index >= 0 && index < size) {
                    IrData irData = irDataList.get(index);
                    if (irData != null && !CollectionUtils.isEmpty(irData.keys)) {
                        int keySize = irData.keys.size();
                        MyLogger.hlog().i("data size:" + keySize);
                        if (keySize < PASS_COUNT) {
                            bottomView.setPassCount(1);
                            return;
                        }
                        bottomView.setPassCount(PASS_COUNT);
                    }
                }
            }
            return;
        }
        MyLogger.hlog().e("the remote_control_bottom_view is null");
    }

    /**
     * Restores the normal navigation bar, and if the channel list was on screen, switches back to
     * the control fragment so the screen is not left without a visible control fragment.
     */
    private void hideTabBar() {
        navigationBar.setVisibility(View.VISIBLE);
        if (circleView != null) {
            circleView.setVisibility(View.GONE);
        }
        findViewById(R.id.bar_rl).setVisibility(View.GONE);
        if (currentTab == 1) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            hideFragment(transaction, channelListFragment);
            showFragment5(transaction, complexFragment);
            currentTab = 0;
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Adds the fragment on its first show and shows it afterwards; an IllegalStateException is
     * logged rather than propagated, which leaves the fragment out of the transaction.
     */
    private synchronized void showFragment5(FragmentTransaction transaction, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        try {
            boolean added = fragment.isAdded();
            MyLogger.commLog().d("showFragment()-baseFragment:" + fragment + ",isAdded:" + added);
            if (!added) {
                transaction.add(R.id.fragment_container, fragment);
            } else {
                transaction.show(fragment);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * Three cases by nextIndex. At the end of the loaded data, with more ids and no fetch in
     * flight, the next batch is fetched; within loaded data the next remote is shown locally; past
     * the last id the not-fit dialog appears. Example: 10 ids, 5 loaded and index 4 give nextIndex
     * 5, equal to the size and below 10, so a fetch starts, while a fetch already in flight makes
     * the same tap do nothing.
     */
    private synchronized void showNextRemote() {
        final int nextIndex = bottomView.getIndex() + 1;
        if (nextIndex == irDataList.size() && nextIndex < remoteIds.size() && !loadingMore) {
            // 已加载的键值用完，继续加载下一批
            loadingMore = true;
            showDialog();
            final String ids = IrKeySplitter.joinFids(remoteIds, irDataList.size());
            KookongSDK.getIRDataById(ids, DeviceTypeUtil2.getRemoteCategory(deviceType), CommonUtil2.getLanguageCode(ViHomeApplication.getContext()),
                    new IRequestResult<IrDataList>() {
                        @Override
                        public void onSuccess(String logId, IrDataList result) {
                            dismissDialog();
                            loadingMore = false;
                            MyLogger.jLog().d("load and index=" + nextIndex);
                            // A reply arriving after the screen closed, or after onDestroy dropped
                            // the list, is ignored.
                            if (isFinishingOrDestroyed() || irDataList == null) {
                                return;
                            }
                            // The batch is reordered against the requested ids before it is
                            // appended, so list positions stay in step with remoteIds.
                            List<IrData> list = DeviceTypeUtil2.sortIrDataList(ids, result.getIrDataList());
                            irDataList.addAll(list);
                            if (!bottomView.isShown()) {
                                bottomView.setVisibility(View.VISIBLE);
                            }
                            // The pager advances only if its index is still the one the request
                            // started from; the fragment, title and listener below move to
                            // nextIndex in either case.
                            if (nextIndex == bottomView.getIndex() + 1) {
                                bottomView.showNext();
                            }
                            if (!CollectionUtils.isEmpty(irDataList)) {
                                if (nextIndex < irDataList.size()) {
                                    showControlFragment(nextIndex, false);
                                    updateTitle();
                                    refreshListener.onIrDataLoaded(irDataList.get(nextIndex));
                                    return;
                                }
                                MyLogger.hlog().e("the newIndex is error,current size is : " + irDataList.size());
                                return;
                            }
                            MyLogger.hlog().e("the newIndex is error,current size is 0");
                        }

                        @Override
                        public void onFail(Integer integer, String s) {
                            dismissDialog();
                            MyLogger.jLog().d("error=" + s);
                            loadingMore = false;
                            ToastUtil.showToast(R.string.allone_error_data_tip);
                        }
                    });
        } else if (nextIndex < irDataList.size()) {
            bottomView.showNext();
            updateTitle();
            showControlFragment(nextIndex, false);
            refreshListener.onIrDataLoaded(irDataList.get(nextIndex));
        } else if (nextIndex >= remoteIds.size()) {
            showNotFitDialog();
        }
    }

}
