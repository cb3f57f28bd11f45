/*
 * Base screen for infrared remotes that handles key presses either by sending the key's IR code to
 * the device or, in action mode, by building an Action from one key or a group of keys and passing
 * it to the attached fragment through DeviceEventCallback. Launch extras read in onCreate
 * (is_home_click, is_voice_click, is_action, action) pick the mode. Codes for bound third-party
 * remotes come from IrData cached in AcStatePreferences or fetched asynchronously through
 * KookongSDK, after which the key handling resumes through the static helpers. In home mode it
 * also shows an offline dialog from online reports. It refreshes the fragment on IrDataEvent and
 * opens MainActivity when a control result reports the device deleted. refreshListener is set in
 * onAttachFragment and must exist before any key action or data event arrives.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import callback.ControlCallback;
import callback.DeviceEventCallback;

import com.hzy.tvmao.BaseACManager;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.IrData;
import com.seldeno.app.data.IrDataList;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.IrKeyApi;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.RemoteCodeInfo;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.ACStateCodec;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.IrDataEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.model.OOReportManager;
import com.zenlavex.homemate.device.magiccube.listener.OnKeyClickListener;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.user.GoMarkDialogFragment;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.util.DialogHelper;
import com.zenlavex.homemate.util.IrKeySplitter;
import com.zenlavex.homemate.util.TimingActionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

import app.callback.ExtendedResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseRemoteControlActivity extends BaseRemoteDataActivity implements ControlCallback, ExtendedResultListener, OOReportManager.ReportListener, OnKeyClickListener {
    /**
     * Copied from the device in onCreate; type 5 is handled as an air conditioner throughout this
     * class.
     */
    protected int deviceType;

    protected static final int FLAG_VALUE_1 = 1;
    protected static final int FLAG_VALUE_3 = 3;
    /**
     * From the is_home_click extra: sends to the real deviceId, plays feedback, enables the
     * offline dialog and turns the more menu on at start.
     */
    protected boolean isHomeClick = false;
    /**
     * Code for the key handled by onKKIrKeyClick; reset to null at the start of each such press
     * and filled from the bound device's data, so onIrKeyPressed sees null when none was found.
     */
    protected RemoteCodeInfo controlData;
    /**
     * Action being edited; may arrive in the launch intent, otherwise created on the first key and
     * reused for later ones.
     */
    protected Action action;
    /**
     * Set from the last attached non-dialog fragment; null until then, and both action changes and
     * loaded IR data are reported through it.
     */
    protected DeviceEventCallback refreshListener;
    /**
     * IR data of this screen's own device, loaded in onCreate and replaced when an IrDataEvent
     * carries data; its type decides whether AC action names are generated.
     */
    protected IrData mainIrData;
    protected boolean hasStarted = false;
    private CustomizeDialog customizeDialog;
    /**
     * Last key sent or set up; cleared when the matching bar moves to another remote.
     */
    protected IrKeyButton selectedButton;
    protected boolean isVoiceClick = false;
    /**
     * From the is_action extra: key presses build an Action instead of controlling the device.
     */
    protected boolean isActionMode = false;
    protected List<IrKeyButton> keyButtons;
    /**
     * Whether the title bar's right button opens the more menu (settings, timing and countdown)
     * rather than the settings page directly. Set in onCreate for a device opened from home,
     * since timing needs an existing device; screens may turn it off.
     */
    protected boolean showMoreMenu;
    /**
     * Built on first use and reused.
     */
    protected PopupWindow morePopup;

    public void setupAction(IrKeyButton irKeyButton) {
        // Keys without a learned code are ignored silently for an AC (type 5); for other types the
        // user is told.
        if (irKeyButton.isMatched()) {
            if (action == null) {
                action = new Action();
            }
            int fid = irKeyButton.getFid();
            RemoteCodeInfo controlData = irKeyButton.getControlData();
            String actionName = irKeyButton.getText().toString();
            // Falls back to the stock name for fid when the button has no text.
            if (TextUtils.isEmpty(actionName)) {
                actionName = DeviceTypeUtil2.getRemoteKeyName(fid);
            }
            MyLogger.wlog().i("set Action name = " + actionName);
            action.setValue2(fid);

            if (null == mainIrData) {
                MyLogger.wlog().w("mainIrData is null");
            } else {
                MyLogger.wlog().i("mainIrData.type = " + mainIrData.type);
            }
            // For an AC with a stored status, value1, value3 and value4 are merged by ACStateCodec
            // with the Kookong manager's current power, mode, wind speed, swing and temperature;
            // without a status or manager the action keeps its earlier values.
            if (device.getDeviceType() == 5) {  //空调，按当前状态更新动作的属性值
                Action status = DeviceStatusDao.getInstance().getStatus(device);
                if (status != null) {
                    int power = status.getValue1();
                    int speed = status.getValue3();
                    int temp = status.getValue4();
                    BaseACManager kkacManagerV2 = irKeyButton.getkKACManagerV2();
                    if (kkacManagerV2 != null) {
                        power = ACStateCodec.packMode(ACStateCodec.packPower(power, kkacManagerV2.getPowerState()), kkacManagerV2.getCurModelType());
                        speed = ACStateCodec.packSwing(ACStateCodec.packWindSpeed(speed, kkacManagerV2.getCurWindSpeed()), kkacManagerV2.getCurUDDirect());
                        // A status value without the codec's marker is treated as an older report,
                        // so the temperature is packed from the key's flag instead.
                        if (ACStateCodec.hasMarker(temp)) {
                            temp = ACStateCodec.packTemperature(temp, kkacManagerV2.getCurTemp());
                        } else {
                            MyLogger.sLog().d("不是新版本的属性报告");
                            temp = ACStateCodec.packTemperature(controlData.getFlag(), kkacManagerV2.getCurTemp());
                        }
                        action.setValue1(power);
                        action.setValue3(speed);
                        action.setValue4(temp);
                    } else {
                        MyLogger.wlog().e("kkacManagerV2 is null");
                    }
                }
            }
            // Skipped when mainIrData is null or of type 1, which keeps the key's own name.
            if (deviceType == 5 && mainIrData != null && mainIrData.type != 1) {
                //空调的动作名称由value1,3,4生成
                actionName = TimingActionUtils.getActionName(action.getValue1(), action.getValue3(), action.getValue4(), device);
            }
            MyLogger.wlog().i("actionName = " + actionName);
            action.setName(actionName);
            action.setActionName(actionName);
            // One key's frequency, pulse count and pulse data travel in the action under the
            // command "ir control".
            action.setFreq(controlData.getType());
            action.setPluseNum(controlData.getCodeCount());
            action.setPluseData(controlData.getCodeList());
            action.setCommand("ir control");
            // Needs refreshListener, so a fragment must already be attached.
            refreshListener.onActionChanged(action);
        } else if (deviceType != 5) {
            onButtonNotLearned(irKeyButton);
            ToastUtil.showToast(R.string.allone_ation_no_learn_tip);
        }
    }

    protected void onButtonNotLearned(IrKeyButton irKeyButton) {
    }

    /**
     * 把多个按键组合成一个动作
     */
    public void sendMultiIrAction(List<IrKeyButton> irKeyButtons) {
        if (!CollectionUtil.isEmptyCollection(irKeyButtons)) {
            if (action == null) {
                action = new Action();
            }
            StringBuilder nameSb = new StringBuilder();
            JSONArray jsonArray = new JSONArray();
            int fid = 0;
            // Names are joined without separators, e.g. "Power" + "Mute" gives "PowerMute"; fid
            // ends as the last key's, used only for the fallback name.
            for (IrKeyButton irKeyButton : irKeyButtons) {
                fid = irKeyButton.getFid();
                nameSb.append(irKeyButton.getText().toString());
                RemoteCodeInfo remoteCodeInfo = irKeyButton.getControlData();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("freq", remoteCodeInfo.getType());
                    jsonObject.put("pluseNum", remoteCodeInfo.getCodeCount());
                    jsonObject.put("pluseData", remoteCodeInfo.getCodeList());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }
            String actionName = nameSb.toString();
            if (TextUtils.isEmpty(actionName)) {
                actionName = DeviceTypeUtil2.getRemoteKeyName(fid);
            }
            MyLogger.wlog().i("set Action name = " + actionName);
            // 0 because no single fid stands for a group of keys.
            action.setValue2(0);
            if (null == mainIrData) {
                MyLogger.wlog().w("mainIrData is null");
            } else {
                MyLogger.wlog().i("mainIrData.type = " + mainIrData.type);
            }
            if (deviceType == 5 && mainIrData != null && mainIrData.type != 1) {
                //空调的动作名称由value1,3,4生成
                actionName = TimingActionUtils.getActionName(action.getValue1(), action.getValue3(), action.getValue4(), device);
            }
            MyLogger.wlog().i("actionName = " + actionName);
            action.setName(actionName);
            action.setActionName(actionName);
            // The AC name above is computed from value1 before this overwrites it with the IR
            // device id, which must be numeric or parseInt throws NumberFormatException.
            action.setValue1(Integer.parseInt(device.getIrDeviceId()));
            // Per-key codes live in the JSON array in pluseData, so frequency and pulse count are
            // zeroed and the command becomes "irs control".
            action.setFreq(0);
            action.setPluseNum(0);
            action.setPluseData(jsonArray.toString());
            action.setCommand("irs control");
            refreshListener.onActionChanged(action);
        } else {
            // Empty list: an existing action's command is cleared, and refreshListener is not
            // told.
            if (action != null) {
                action.setCommand("");
            }
        }
    }

    /**
     * 从红外数据中取出按键，发送学习请求
     *
     * @param irData
     * @param device
     */
    private void handleIrData(IrData irData, Device device) {
        // Looks only for the key with fid 1 in the data.
        IrData.IrKey irKey = IrKeySplitter.findKey(irData, 1);
        if (irKey != null) {
            // Sends the bound device's id and its IR device id parsed as int, with this screen's
            // deviceId as the owner.
            sendIrRequest(device.getDeviceId(), Integer.parseInt(device.getIrDeviceId()), irKey.fid);
        } else {
            ToastUtil.showToast(R.string.allone_error_tip1);
        }
    }

    /**
     * Shows a progress dialog while IrKeyApi adds the key; result 0 posts an IrDataEvent so
     * onEventMainThread refreshes the fragment, any other result shows its error toast.
     */
    private void sendIrRequest(String deviceId, int ir_did, int fid) {
        showDialog();
        IrKeyApi.addIrKey(userName, uid, this.deviceId, null, 1, deviceId, ir_did, fid, new ExtendedResultListener.ArrayEventListener() {
            @Override
            public void onArrayEvent(BaseEvent baseEvent, Object[] objects) {
                dismissDialog();
                if (baseEvent.getResult() == 0)
                    EventBus.getDefault().post(new IrDataEvent());
                else
                    ToastUtil.showErrorToast(baseEvent.getResult());
            }
        });
    }

    /**
     * 点击快捷控制中的红外插座/红外主机的按键时
     *
     * @param irKeyButton
     */
    private void onIrKeyPressed(IrKeyButton irKeyButton) {
        // Without a code only an unmatched button gets the not-learned feedback; a matched one
        // returns silently.
        if (controlData == null || controlData.isCodeListEmpty()) {
            if (!irKeyButton.isMatched()) {   //学习到的数据有问题时取不到数据
                onButtonNotLearned(irKeyButton);
                ToastUtil.showToast(R.string.allone_ation_no_learn_tip);
            }
            return;
        }
        selectedButton = irKeyButton;
        // The fetched code is stored on the button first because setupAction reads it from there.
        if (isActionMode) {
            irKeyButton.setControlData(controlData);
            setupAction(irKeyButton);
        } else {
            // Only home-click mode plays the sound and flashes a dot, preferring the title-bar dot
            // when both are visible.
            if (isHomeClick) {
                //控制
                SoundPlayer.getInstance().playSwitchSound(4);
                if (getCircleView() != null && getCircleView().getVisibility() == View.VISIBLE) {
                    showCircle(getCircleView());
                } else if (getGridView() != null && getGridView().getVisibility() == View.VISIBLE) {
                    showGridCircle();
                }
            }
            // Results come back through onResultReturn.
            DeviceControlApi.controlSingle(device.getUid(), deviceId, controlData.getType(), controlData.getCodeCount(), controlData.getCodeList(), false, this);
        }
    }

    @Override
    public void onReport(OOReportEvent event) {
        MyLogger.commLog().d("event:" + event);
        if (isHomeClick) {
            // Only hub or server reports for this screen's uid count, compared case-insensitively;
            // status 0 shows the offline dialog.
            if (event.isHubOrServerReport() && event.getUid().equalsIgnoreCase(uid)) {
                if (event.getOoStatus() == 0) {
                    DialogHelper.showMagicCubeOfflineDialog(customizeDialog);
                }
            }
        }
    }

    /**
     * 快捷控制里面点击具体的key
     *
     * @param irKeyButton
     */
    @Override
    public void onKeyClick(IrKeyButton irKeyButton) {
        if (irKeyButton.isMatched()) {
            selectedButton = irKeyButton;
            if (!isActionMode) {
                // AC keys play no switch sound here.
                if (deviceType != 5) {
                    SoundPlayer.getInstance().playSwitchSound(4);
                }
                if (getCircleView() != null && getCircleView().getVisibility() == View.VISIBLE) {
                    showCircle(getCircleView());
                } else if (getGridView() != null && getGridView().getVisibility() == View.VISIBLE) {
                    showGridCircle();
                }
            }
            RemoteCodeInfo remoteCodeInfo = irKeyButton.getControlData();
            if (isHomeClick) {
                DeviceControlApi.controlSingleWithParams(device.getUid(), deviceId, remoteCodeInfo, false, this);
            } else {
                // Outside home-click mode, the literal device id "1" is sent instead of
                // deviceId.
                DeviceControlApi.controlSingleWithParams(device.getUid(), "1", remoteCodeInfo, false, this);
            }
        } else {
            onButtonNotLearned(irKeyButton);
            ToastUtil.showToast(R.string.allone_ation_no_learn_tip);
        }
    }

    /**
     * 点击快捷控制中的宫格时
     *
     * @param kkIr
     * @param irKeyButton
     */
    @Override
    public void onTvClick(KKIr kkIr, IrKeyButton irKeyButton) {
        onKKIrKeyClick(kkIr, irKeyButton);
    }

    @Override
    public void onTvBind(Device device) {
        onIrDeviceClick(device);
    }

    public void onKKIrKeyClick(KKIr kkIr, final IrKeyButton irKeyButton) {
        if (kkIr == null) { //未匹配到数据
            ToastUtil.showToast(R.string.allone_ation_no_learn_tip);
            return;
        }
        // Cleared first so a key that yields no code reaches onIrKeyPressed with null and gets its
        // feedback there.
        controlData = null;
        String bindDeviceId = kkIr.getBindDeviceId();
        Device bindDevice = DeviceDao2.getInstance().findByDeviceId(bindDeviceId);
        if (bindDevice != null) {
            //先取出数据，再传入此中按键处理
            if (ProductManager.isSelfCompany(bindDevice)) {  //本产库的数据
                controlData = new RemoteCodeInfo(kkIr.getFreq(), kkIr.getPluse());
            } else {
                IrData bindIrData = AcStatePreferences.getIrData(bindDevice.getDeviceId());
                // The fetch is asynchronous. onIrKeyPressed runs through handleButtonStatic once
                // the data arrives.
                if (bindIrData == null) {
                    // The fetch returns early; on success the first entry of the list is cached
                    // for the bound device and the key's code taken from it.
                    showDialog();
                    //从后台查询红外数据
                    KookongSDK.getIRDataById(bindDevice.getIrDeviceId(), DeviceTypeUtil2.getRemoteCategory(deviceType), CommonUtil2.getLanguageCode(ViHomeApplication.getContext()), new IRequestResult<IrDataList>() {
                        @Override
                        public void onSuccess(String msg, IrDataList irDataList) {
                            dismissDialog();
                            IrData irData = irDataList.getIrDataList().get(0);
                            AcStatePreferences.saveIrData(irData, bindDevice.getDeviceId());
                            IrData.IrKey irKey = IrKeySplitter.findKey(irData, kkIr.getFid());
                            if (irKey != null) {
                                controlData = new RemoteCodeInfo(irData.fre, irKey.pulse);
                            } else {
                                controlData = null;
                            }
                            handleButtonStatic(BaseRemoteControlActivity.this, irKeyButton);
                        }

                        @Override
                        public void onFail(Integer errorCode, String errorMsg) {
                            dismissDialog();
                            ToastUtil.showToast(R.string.allone_error_data_tip);
                        }
                    });
                    return;
                } else {
                    // A key missing from the cached data leaves controlData null.
                    IrData.IrKey irKey = IrKeySplitter.findKey(bindIrData, kkIr.getFid());
                    if (irKey != null) {
                        controlData = new RemoteCodeInfo(bindIrData.fre, irKey.pulse);
                    }
                }
            }
        }
        // Also reached with null controlData when the bound device isn't found locally.
        onIrKeyPressed(irKeyButton);
    }

    public void onIrDeviceClick(Device device) {
        if (ProductManager.isSelfCompany(device)) {     //本产品库的设备，直接发送学习请求
            // Uses fid 1, the same key that handleIrData looks for in fetched data.
            sendIrRequest(device.getDeviceId(), Integer.parseInt(device.getIrDeviceId()), 1);
        } else {
            IrData irData = AcStatePreferences.getIrData(device.getDeviceId());
            if (irData == null) {
                showDialog();
                //从后台查询红外数据
                KookongSDK.getIRDataById(device.getIrDeviceId(), DeviceTypeUtil2.getRemoteCategory(deviceType), CommonUtil2.getLanguageCode(ViHomeApplication.getContext()), new IRequestResult<IrDataList>() {
                    @Override
                    public void onSuccess(String msg, IrDataList irDataList) {
                        dismissDialog();
                        IrData irData = irDataList.getIrDataList().get(0);
                        AcStatePreferences.saveIrData(irData, device.getDeviceId());
                        handleIrDataStatic(BaseRemoteControlActivity.this, irData, device);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        // A failed fetch only dismisses the dialog; no toast, unlike
                        // onKKIrKeyClick.
                        dismissDialog();
                    }
                });
            } else {    //直接处理本地保存的irData
                handleIrData(irData, device);
            }
        }
    }

    @Override
    public void onBarRightClick(View v) {
        // With the menu off the superclass handles the button, which opens settings directly.
        if (showMoreMenu) {
            showMorePopup(v);
        } else {
            super.onBarRightClick(v);
        }
    }

    /**
     * The more menu under the title bar's right button: settings (handled here) and timing and
     * countdown (settingsTextView / shareTextView, the latter handled by the screen's onClick).
     */
    private void showMorePopup(View anchor) {
        // The transparent background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        if (morePopup == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.popup_remote_control_more, null);
            // Both items route to this activity's onClick; settingsTextView is handled there,
            // shareTextView falls through to super.onClick.
            view.findViewById(R.id.settingsTextView).setOnClickListener(this);
            view.findViewById(R.id.shareTextView).setOnClickListener(this);
            morePopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            morePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            morePopup.setOutsideTouchable(true);
        }
        morePopup.showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        // The menu is dismissed first so it doesn't stay open over the settings screen.
        if (v.getId() == R.id.settingsTextView) {
            if (morePopup != null) {
                morePopup.dismiss();
            }
            openDeviceSetting();
            return;
        }
        super.onClick(v);
    }

    /**
     * The matching bar's arrow moved on to another remote: the key waiting for a response no
     * longer counts.
     */
    public void leftToRightImgOnClick(View view) {
        // Stops a later response from being tied to a key on the previous remote.
        selectedButton = null;
    }

    /**
     * The red dot of the screen's own title bar, shown when the navigation bar is replaced by the
     * tab bar; null when the screen has none.
     */
    protected View getCircleView() {
        // Null here; screens with their own title bar override it.
        return null;
    }

    /** The screen's navigation bar, whose dot flashes on a key press; null when none. */
    protected NavigationBar getNavigationBar() {
        return null;
    }

    /** The view holding the navigation bar's dot: the navigation bar itself. */
    protected View getGridView() {
        return getNavigationBar();
    }

    /** Flashes the navigation bar's dot to show that a code was sent. */
    protected void showGridCircle() {
        // Both callers check that getGridView() is non-null and visible before calling.
        getNavigationBar().showViewCircle();
    }

    /** Flashes the title bar's dot: red at once, back to normal shortly after. */
    protected void showCircle(final View circleView) {
        // Red for 300 ms, then back to normal through a delayed post on the same view.
        circleView.setBackgroundResource(R.drawable.circle_red);
        circleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                circleView.setBackgroundResource(R.drawable.circle_normal);
            }
        }, 300);
    }

    /**
     * Used by the KookongSDK success callback to reach handleIrData.
     */
    static void handleIrDataStatic(BaseRemoteControlActivity activity, IrData irData, Device device) {
        activity.handleIrData(irData, device);
    }

    static void handleButtonStatic(BaseRemoteControlActivity activity, IrKeyButton irKeyButton) {
        activity.onIrKeyPressed(irKeyButton);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Dialog fragments are exempt; any other fragment must implement DeviceEventCallback or a
        // ClassCastException is thrown, and each new one replaces refreshListener.
        if (fragment instanceof GoMarkDialogFragment || fragment instanceof ProgressDialogFragment) {
            super.onAttachFragment(fragment);
            return;
        }
        try {
            refreshListener = (DeviceEventCallback) fragment;
        } catch (Exception e) {
            throw new ClassCastException(toString() + " must implement onRefreshListener");
        }
        super.onAttachFragment(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy so reports stop reaching this activity once it
        // is destroyed.
        OOReportManager.getInstance2(getApplicationContext()).addReportListener(this);
        isHomeClick = getIntent().getBooleanExtra("is_home_click", false);
        // The more menu starts on only when opened from home; subclasses may turn it off after
        // this.
        showMoreMenu = isHomeClick;
        isVoiceClick = getIntent().getBooleanExtra("is_voice_click", false);
        isActionMode = getIntent().getBooleanExtra("is_action", false);
        action = (Action) getIntent().getSerializableExtra("action");
        // Relies on super.onCreate having set deviceId and device.
        mainIrData = AcStatePreferences.getIrData(deviceId);
        deviceType = device.getDeviceType();
        customizeDialog = new CustomizeDialog(this);
    }

    @Override
    protected void onDestroy() {
        OOReportManager.getInstance2(getApplicationContext()).removeReportListener(this);
        super.onDestroy();
    }

    /**
     * 红外数据变化时刷新界面
     *
     * @param irDataEvent irData
     */
    public void onEventMainThread(IrDataEvent irDataEvent) {
        MyLogger.jLog().d("main event=");
        if (!isFinishingOrDestroyed()) {
            // Keeps the previous data when the event carries none, then notifies the fragment
            // either way.
            if (irDataEvent.getIrData() != null)
                mainIrData = irDataEvent.getIrData();
            refreshListener.onIrDataLoaded(mainIrData);
        }
    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        if (!isFinishingOrDestroyed()) {
            dismissDialog();
            if (baseEvent != null && DeviceTypeUtil2.handleEventResult(baseEvent)) {
                // Checked only after handleEventResult returns true; this activity is not finished
                // here.
                if (baseEvent.getResult() == 30 || baseEvent.getResult() == 26) {//设备已被删除
                    MyLogger.kLog().e(device + " is deleted,go to mainactivity");
                    startActivity(new Intent(this, MainActivity.class));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
