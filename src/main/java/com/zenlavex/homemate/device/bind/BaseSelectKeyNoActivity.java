/*
 * Shows each key of a bindable device together with what it is bound to, and opens a bind-type
 * screen when a key is tapped. onCreate reads the device from the intent and, for IR-type-group
 * devices, parses the key configuration from the object-model property map into remoteBinds.
 * onResume starts a reload of the family's remoteBind table and redraws at once from local data;
 * onLoadResult and onRefresh redraw again when tables arrive. refreshKeyViews walks keyViews,
 * picks a background style by device type, and hands each key to setBindInfo or to an unbound
 * reset. The protected key-number view maps are read without setup, so they must be filled before
 * onResume runs. selectKeyNo clears the selectable flag on a tap and a one-second thread sets it
 * back, which limits rapid taps to one launched screen.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.RGBData;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.SceneViewBean;
import com.zenlavex.homemate.bo.thingmodel.ThingModelAction;
import com.zenlavex.homemate.bo.thingmodel.ThingModelClass;
import com.zenlavex.homemate.bo.thingmodel.ThingModelTemplateCache;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.dao.SceneViewDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.hub.DeviceUpdateActivity;
import com.zenlavex.homemate.device.hub.DeviceVersionCache;
import com.zenlavex.homemate.device.light.colorfullight.ColorTemperatureHelper;
import com.zenlavex.homemate.device.light.colorfullight.ColorfulThemeHelper;
import com.zenlavex.homemate.device.mixpad.MixPadVoiceCallSettingActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.sweeper.ledong.PluseDataBean;
import com.zenlavex.homemate.event.FlutterSelectActionEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.ColorUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceTypeUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.RemoteBindParser;
import com.zenlavex.homemate.util.SecurityCodeUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.KeySetColorView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.ui.ConfirmAndCancelPopup;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import executor2.GsonHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.theme.ThemeDrawables;

/**
 * 选择按键
 */
public class BaseSelectKeyNoActivity extends BaseActivity implements LoadTableController.LoadStateListener {
    /**
     * Used only for the offline tip of four-key remote models; dismissed in onDestroy if still
     * showing.
     */
    private DismissConfirmPopup popup;
    private DeviceDao2 deviceDao;
    private RemoteBindDao remoteBindDao;
    private SceneDao keyBindDao;
    private SceneViewDao sceneDao;
    private DeviceStatusDao deviceStatusDao;
    /**
     * Request code passed to startActivityForResult when a bind-type screen is opened from a key
     * tap.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Read from the intent in onCreate and replaced whenever the device table refreshes. It can
     * become null there if the device row is gone, and refreshKeyViews then finishes the activity.
     */
    protected Device device;
    protected NavigationBar navigationBar;

    private static final int PRESSED_DRAWABLE = R.drawable.tv_number_pressed;
    //按键布局
    protected Map<Integer, TextView> subTitleViews;
    /**
     * All of these maps are keyed by the same key number. keyViews decides which keys are drawn
     * and matched on tap. nameViews, detailViews and arrowViews are read with get() and no null
     * check, so each key in keyViews needs an entry in them. colorViews may be null or partial,
     * because both color helpers check it.
     */
    protected Map<Integer, View> keyViews;
    protected Map<Integer, View> arrowViews;
    protected Map<Integer, KeySetColorView> colorViews;
    protected Map<Integer, TextView> nameViews;
    protected Map<Integer, TextView> detailViews;

    /**
     * Rebuilt on every refreshKeyViews from the key numbers the remoteBind table holds for this
     * device; used only to decide the bound look of each key.
     */
    private Set<Integer> boundKeyNos;
    /**
     * Set on the UI thread during a tap; -1 marks a tap whose view matched no entry in keyViews.
     */
    private volatile int selectedKeyNo;
    /**
     * Filled only by initObjectModelKeyInfo, so it stays null for devices outside the IR type
     * group. Key number maps to the RemoteBind parsed from the device's key configuration, and
     * getRemoteBind reads it instead of the database for those devices.
     */
    protected SparseArray<RemoteBind> remoteBinds;
    /**
     * Cleared at the start of a handled tap. It is set back either by an early return in
     * selectKeyNo or by ResetSelectableThread one second after a screen is launched.
     */
    private boolean selectable = true;
    /**
     * Never set here; when true, a key tap opens the voice-call setting screen instead of a
     * bind-type screen.
     */
    protected boolean isMixPad = false;
    /**
     * Computed once in onCreate. When true, refreshKeyViews treats every key as bound, so
     * setBindInfo alone decides from the parsed key config whether a key shows as unbound.
     */
    protected boolean isRemoteDevice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device is a Serializable extra under "device"; it may be absent, and the later null
        // checks cover that.
        device = (Device) getIntent().getSerializableExtra("device");
        isRemoteDevice = ProductManager.getInstance().isIrTypeGroup(device);
        // The key configuration must be parsed here, before onResume's first refreshKeyViews,
        // because getRemoteBind reads remoteBinds for these devices.
        if (null != device && isRemoteDevice) {//先将物模型的按键配置信息初始化好
            initObjectModelKeyInfo();
        }

        MyLogger.kLog().d("onCreate-> device:" + device);
        remoteBindDao = new RemoteBindDao();
        keyBindDao = new SceneDao();
        sceneDao = new SceneViewDao();
        deviceDao = DeviceDao2.getInstance();
        deviceStatusDao = DeviceStatusDao.getInstance();


        popup = new DismissConfirmPopup();

        // Registers for table-load results so onLoadResult can redraw; onDestroy removes the
        // registration so the controller stops calling into a dead activity.
        LoadTableController.getInstance(mAppContext).addStateListener(this);
    }

    @Override
    public void onLoadResult(LoadTarget loadTarget, boolean result, int dataType) {
        if (!isFinishingOrDestroyed()) {
            // Per the inline note, dataType 0 with a true result means a table read succeeded. Any
            // successful table, not only remoteBind, triggers a full redraw.
            if (dataType == 0 && result && loadTarget != null) {//读表成功
                MyLogger.jLog().d();
                MyLogger.wlog().i(loadTarget.tableName + "读表完成");
                refreshKeyViews();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The popup reference is cleared only when it was showing; otherwise it is left as is.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            popup = null;
        }
        // Pairs with the registration in onCreate.
        LoadTableController.getInstance(mAppContext).removeStateListener(this);
        super.onDestroy();
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Both branches are exclusive. When an event lists remoteBind and device together, only
        // the redraw runs and the cached device is not re-read.
        if (isLoadedTables(event, "remoteBind") && !isFinishingOrDestroyed()) {
            refreshKeyViews();
        } else if (event.tableNames.contains("device") && this.device != null) {
            // Re-reads the device so later taps and redraws use its current name, model and
            // version. A null result is kept, which makes the next refreshKeyViews finish the
            // activity.
            Device device = DeviceDao2.getInstance().findByDeviceId(this.device.getDeviceId());
            this.device = device;
            if (device != null) {
                if (navigationBar != null) {
                    navigationBar.setCenterTitleText(device.getDeviceName());
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The load is asynchronous. The immediate refreshKeyViews draws from what the local
        // database already holds, and the redraw after the load comes through onLoadResult or
        // onRefresh.
        loadRemoteBindTable();
        refreshKeyViews();
    }

    public void selectKeyNo(View view) {
        // Checked before the selectable flag is touched, so an offline tap leaves the flag
        // unchanged.
        if (!NetworkUtil.isNetworkAvailable(BaseSelectKeyNoActivity.this)) {
            ToastUtil.showToast(R.string.NET_DISCONNECT);
            return;
        }
        if (device == null) {
            MyLogger.wlog().e("mDevice is null");
            return;
        }
        MyLogger.wlog().i("selectKeyNo-1");
        // While a previous tap is still inside its one-second window, taps are ignored without
        // feedback.
        if (selectable) {
            // Cleared before validation. Each early return below sets it back so a rejected tap
            // does not lock the keys.
            setSelectable(false);
            String keyName = null;
            selectedKeyNo = -1;
            // Matches by view id and stops at the first hit. The visible label is taken as keyName
            // only when the key view itself is a TextView.
            for (Map.Entry<Integer, View> entry : keyViews.entrySet()) {
                if (view.getId() == entry.getValue().getId()) {
                    selectedKeyNo = entry.getKey();
                    if (entry.getValue() instanceof TextView) {
                        keyName = ((TextView) entry.getValue()).getText().toString();
                    }
                    break;
                }
            }
            if (selectedKeyNo == -1) {
                MyLogger.hzqLog().d("selectKeyNo-> keyNo is illegal, please check.");
                setSelectable(true);
                return;
            }
            // Forbidden keys exist only for device type 16; see isKeyForbidden.
            if (isKeyForbidden(device.getDeviceType(), selectedKeyNo)) {
                ToastUtil.showToast(R.string.REMOTE_KEY_FORBIDDEN);
                setSelectable(true);
                return;
            }
            MyLogger.wlog().i("selectKeyNo-2");
            DeviceStatus deviceStatus = deviceStatusDao.getStatusByDeviceId(device.getDeviceId());
            // With no status row, online stays 0, so a device without a status is treated as
            // offline by the two checks below.
            int online = 0;
            if (deviceStatus != null) {
                online = deviceStatus.getOnline();
            }

            // For device types 16 and 132, an offline device blocks binding: type 16 shows the
            // remote bind tip and type 132 a wake-up dialog.
            if (device.getDeviceType() == 16 && online == 0) {//离线提示
                showRemoteBindTips();
                setSelectable(true);
                return;
            }
            if (device.getDeviceType() == 132 && online == 0) {
                new CustomizeDialog(this).showSingleKnowBtnDialog(getString(R.string.wake_up_device));
                setSelectable(true);
                return;
            }
            // Default value for the "keyName" extra is the decimal key number; the branches below
            // replace it per device kind.
            String currentKeyNo = "" + selectedKeyNo;
            // 四键遥控器的按键编号映射为1~4
            if (device.getDeviceType() == 16 && !StringUtil2.isEmpty(device.getModel()) && ProductManager.isFourKeyRemoteModel(device.getModel())) {
                // Four-key remote models map layout key numbers to 1 to 4: 3 gives "1", 11 gives
                // "2", 7 gives "3", 15 gives "4", and any other number falls back to "1".
                currentKeyNo = "" + (selectedKeyNo == 3 ? 1 : selectedKeyNo == 11 ? 2 : selectedKeyNo == 7 ? 3 : selectedKeyNo == 15 ? 4 : 1);
            } else if (device.getDeviceType() == 16 && !StringUtil2.isEmpty(keyName)) {
                // Other type 16 remotes pass the key view's own label text instead of the number.
                currentKeyNo = keyName;
            } else {
                if (device.getDeviceType() == 114) {
                    // Type 114 turns the key number into a security code, a mode code for two-way
                    // devices and an alarm code otherwise, both from SecurityCodeUtil.
                    if (ProductManager.getInstance().isTwoWayDevice(device)) {//双向
                        currentKeyNo = SecurityCodeUtil.toSecurityModeCode(selectedKeyNo);
                    } else {
                        currentKeyNo = SecurityCodeUtil.toSecurityAlarmCode(selectedKeyNo);
                    }
                } else if (ProductManager.getInstance().isMixSwitch(device) || ProductManager.getInstance().isOtherMixSwitch(device)
                        || ProductManager.getInstance().isFlag5Type137(device)) {
                    // Mix-switch kinds with a major firmware version below 2, or with no version
                    // string, get an upgrade prompt and no bind screen.
                    if (isOldMixSwitchFirmware()) {
                        showUpdateFirmwareDialog(device.getExtAddr());
                        setSelectable(true);
                        return;
                    }
                    currentKeyNo = "" + selectedKeyNo;
                } else {
                    MyLogger.kLog().d("mCurrentKeyNo:" + selectedKeyNo + ",设备mDevice:" + device);
                    currentKeyNo = "" + selectedKeyNo;
                }
            }
            MyLogger.wlog().i("selectKeyNo-3");

            Intent intent;
            if (isMixPad) {
                intent = new Intent(mContext, MixPadVoiceCallSettingActivity.class);
                intent.putExtra("mixpad_voice_call_bind_key", "mixpad_voice_call_bind_value");
            } else {
                MyLogger.wlog().i("selectKeyNo-4");
                // Unite-bind devices use the unite bind-type screen; all others outside the MixPad
                // case use the standard one.
                if (ProductManager.getInstance().usesUniteBindType(device) || ProductManager.getInstance().isUniteBindDevice(device)) {
                    intent = new Intent(mContext, UniteSelectBindTypeActivity.class);
                } else {
                    intent = new Intent(mContext, SelectBindTypeActivity.class);
                }

            }
            MyLogger.wlog().i("selectKeyNo-5");
            // keyName carries the display string built above, while keyNo always carries the raw
            // key number.
            intent.putExtra("keyName", currentKeyNo);
            intent.putExtra("device", device);
            intent.putExtra("keyNo", selectedKeyNo);
            //当前按键的动作为0
            intent.putExtra("keyAction", 0);
            // An existing binding is passed on only when its command is non-empty and not "none",
            // so the next screen sees an unbound key as having no remoteBind extra.
            RemoteBind remoteBind = getRemoteBind(selectedKeyNo);
            if (remoteBind != null && !TextUtils.isEmpty(remoteBind.getCommand()) && !"none".equals(remoteBind.getCommand())) {
                intent.putExtra("remoteBind", remoteBind);
            }
            startActivityForResult(intent, REQUEST_CODE);
            // Sets selectable back after one second, whatever the launched screen does.
            new ResetSelectableThread().start();
        }
    }

    private RemoteBind getRemoteBind(int selectedKeyNo) {
        // For IR-type-group devices the bind comes from the in-memory remoteBinds, and the device
        // id is written onto that shared object before it is returned. Other devices query the
        // remoteBind table by device, key number and action 0. The result may be null.
        RemoteBind remoteBind = null;
        if (ProductManager.getInstance().isIrTypeGroup(device)) {
            remoteBind = remoteBinds.get(selectedKeyNo);
            if (null != remoteBind) {
                remoteBind.setDeviceId(device.getDeviceId());
            }
        } else {
            remoteBind = remoteBindDao.getByDeviceKeyAction(device.getDeviceId(), selectedKeyNo, 0);
        }
        return remoteBind;
    }

    /**
     * 判断按键是否是功能键
     *
     * @return
     */
    private boolean isKeyForbidden(int deviceType, int keyNo) {
        // Only device type 16 has forbidden keys: numbers 13 and 16 through 20. Every other type
        // allows every key.
        return deviceType == 16 && (keyNo == 13 || keyNo == 16 || keyNo == 17 ||
                keyNo == 18 || keyNo == 19 || keyNo == 20);
    }


    private void loadRemoteBindTable() {
        if (device != null) {
            // Requests a reload of the single remoteBind table for the current family (familyId is
            // inherited). Completion is reported through onLoadResult and onRefresh, not returned
            // here.
            LoadTableController.getInstance(mAppContext).startLoad(
                    LoadParam.getLoadFamilySingleTableParam(mAppContext, familyId, "remoteBind"));
        } else {
            MyLogger.kLog().w("mDevice is null.");
        }
    }

    /**
     * 展示按键已学，和所绑定的详情
     *
     * @param keyNo
     */
    private void setBindInfo(int keyNo) {
        // The subtitle is hidden first and made visible again only by the scene and device
        // branches, so other bind kinds show no stale subtitle.
        if (CollectionUtils.isNotEmptyMap(subTitleViews)) {
            subTitleViews.get(keyNo).setVisibility(View.GONE);
        }
        RemoteBind remoteBind = getRemoteBind(keyNo);
        MyLogger.kLog().d("setBindInfo-> order: " + keyNo + " remoteBind:" + remoteBind);
        String floorRoomName = "";
        // The name falls back to the key number text. It is replaced only when a scene or a bound
        // device supplies a name.
        String name = keyNo + "";
        if (remoteBind != null) {
            // A bind with neither a command nor pulse data counts as unbound, as does the "none"
            // command below.
            if (TextUtils.isEmpty(remoteBind.getCommand()) && TextUtils.isEmpty(remoteBind.getPluseData())) {
                setKeyUnbound(keyNo);
                return;
            }
            if ("none".equals(remoteBind.getCommand())) {
                setKeyUnbound(keyNo);
                return;
            }
            if ("scene control".equals(remoteBind.getCommand())) {
                // For scene binds, the bound-device-id field holds the scene number. A scene that
                // no longer exists shows the key as unbound.
                SceneViewBean sceneBean = sceneDao.findBySceneNo(remoteBind.getBindedDeviceId());
                if (sceneBean == null) {
                    setKeyUnbound(keyNo);
                    return;
                }
                arrowViews.get(keyNo).setVisibility(View.GONE);
                MyLogger.kLog().d("scene:" + sceneBean);
                name = sceneBean.getSceneName();
                if (subTitleViews != null) {
                    // Global scenes show the all-rooms label. Otherwise the floor name is prefixed
                    // only when the current family has more than one floor, for example "floor
                    // room" with two floors and just "room" with one.
                    if (StringUtil2.isGlobalRoomId(sceneBean.getRoomId(), "global")) {
                        floorRoomName = getString(R.string.all_room_scene);
                    } else {
                        if (FloorDao.getInstance().countByFamilyId(FamilyPrefs.getCurrentFamilyId()) > 1) {
                            floorRoomName = sceneBean.getFloorName() + " " + sceneBean.getRoomName();
                        } else {
                            floorRoomName = sceneBean.getRoomName();
                        }
                    }
                    if (subTitleViews.get(keyNo) != null) {
                        subTitleViews.get(keyNo).setVisibility(View.VISIBLE);
                        subTitleViews.get(keyNo).setText(floorRoomName);
                    }
                }
                nameViews.get(keyNo).setText(name);
            } else if ("outside security".equals(remoteBind.getCommand()) || "inside security".equals(remoteBind.getCommand()) || "cancel security".equals(remoteBind.getCommand()) || "security card".equals(remoteBind.getCommand())) {//安防
                arrowViews.get(keyNo).setVisibility(View.GONE);
                String actionDesc = DeviceIconUtil.getActionDesc(mContext, remoteBind);
                nameViews.get(keyNo).setText(actionDesc);
            } else if (ActionChecks.isCallAction(remoteBind)) {
                // Voice intercom calls show the fixed "call" name, hide the color chip, and put
                // the bound device's full room name in the detail, or an empty string if that
                // device is gone. Other call actions show the bind's action name.
                if (ActionChecks.isVoiceIntercom(remoteBind)) {
                    arrowViews.get(keyNo).setVisibility(View.VISIBLE);
                    String bindedDeviceId = remoteBind.getBindedDeviceId();
                    Device bindedDevice = deviceDao.findByDeviceId(bindedDeviceId);
                    floorRoomName = bindedDevice != null ? FloorRoomUtil.getRoomFullName(bindedDevice.getRoomId(), familyId) : "";
                    nameViews.get(keyNo).setText(getString(R.string.call));
                    setKeyColorVisibility(keyNo, View.GONE);
                    detailViews.get(keyNo).setText(floorRoomName);
                } else {
                    arrowViews.get(keyNo).setVisibility(View.GONE);
                    nameViews.get(keyNo).setText(remoteBind.getActionName());
                }
            } else {
                arrowViews.get(keyNo).setVisibility(View.VISIBLE);
                // Default branch: the key is bound to a device, and a bound device that cannot be
                // found makes the key show as unbound.
                Device device = DeviceIconUtil.getDeviceById(remoteBind.getBindedDeviceId());
                MyLogger.kLog().d("device:" + device);
                if (device != null) {
                    if (ProductManager.isRgbwWhiteDevice(device)) {//绑定RGBW的W设备，需要显示RGBW的RGB设备名称
                        // The white channel of an RGBW light takes its name from the RGB device
                        // (type 19) with the same uid and extAddr. If none is found, the name
                        // stays the key number.
                        Device rgbDevice = DeviceDao2.getInstance().findByUidExtAddrType(device.getUid(), device.getExtAddr(), 19);
                        MyLogger.kLog().d("绑定RGBW的W设备，需要显示RGBW的RGB设备名称" + rgbDevice);
                        if(rgbDevice!=null) {
                            name = rgbDevice.getDeviceName();
                        }
                    } else {
                        name = device.getDeviceName();
                    }
                    floorRoomName = FloorRoomUtil.getRoomFullName(device.getRoomId(), familyId);
                    nameViews.get(keyNo).setText(name);
                    String actionDesc = DeviceIconUtil.getActionDesc(mContext, remoteBind);
                    // The subtitle appears only when a room name was resolved and the subtitle map
                    // is non-empty.
                    if (!TextUtils.isEmpty(floorRoomName) && CollectionUtils.isNotEmptyMap(subTitleViews)) {
                        subTitleViews.get(keyNo).setVisibility(View.VISIBLE);
                        subTitleViews.get(keyNo).setText(floorRoomName);
                    }

                    if ("color control".equals(remoteBind.getCommand())) {
                        setKeyColorVisibility(keyNo, View.VISIBLE);
                        if (ProductManager.getInstance().isColorfulLight(device)) {
                            int color = ColorfulThemeHelper.toArgbColor(remoteBind.getValue3(), remoteBind.getValue4());
                            setKeyBackgroundColor(keyNo, color);
                            // Colorful lights keep the level in value2 on a 0 to 120 scale, shown
                            // as a rounded percent: 120 gives 100% and 60 gives 50%. The chip
                            // color comes from value3 and value4.
                            String level = String.format(mContext.getString(R.string.action_level), (int) Math.round(remoteBind.getValue2() * 100 / 120.0) + "%");
                            detailViews.get(keyNo).setText(level + "");
                        } else {
                            Object[] args = new Object[1];
                            RGBData rgbData = new RGBData();
                            // Other lights rebuild the color through RGBData from the array
                            // [value4, value3, value2, value1]. The chip uses its RGB, and the
                            // detail shows its brightness as a percent.
                            rgbData.setHsl(new int[]{remoteBind.getValue4(), remoteBind.getValue3(), remoteBind.getValue2(), remoteBind.getValue1()});
                            setKeyBackgroundColor(keyNo, Color.rgb(rgbData.getRgb()[0], rgbData.getRgb()[1], rgbData.getRgb()[2]));
                            String level = mContext.getString(R.string.action_level);
                            args[0] = com.zenlavex.homemate.util.DeviceDescUtils.toPercentValue(rgbData.getBrightness()) + "%";
                            level = String.format(level, args);
                            detailViews.get(keyNo).setText(level);
                        }
                    } else if ("color temperature".equals(remoteBind.getCommand())) {
                        setKeyColorVisibility(keyNo, View.VISIBLE);
                        if (ProductManager.getInstance().isColorfulLight(device)) {
                            // Colorful lights show a chip colored for the temperature in value3
                            // and value4 and the same 0 to 120 level scale as above.
                            int color = ColorTemperatureHelper.getInstance(mContext).getPixelForTemperature(remoteBind.getValue3(), remoteBind.getValue4());
                            setKeyBackgroundColor(keyNo, color);
                            String level = String.format(mContext.getString(R.string.action_level), (int) Math.round(remoteBind.getValue2() * 100 / 120.0) + "%");
                            detailViews.get(keyNo).setText(level + "");
                        } else {
                            // Other lights hide the chip and show text such as "<kelvin><unit>
                            // <percent><unit>", converting value3 to a temperature for this
                            // device.
                            setKeyColorVisibility(keyNo, View.GONE);
                            int whiteLight = ColorUtils.deviceToTemperature(device, remoteBind.getValue3());
                            String whiteLightUnit = ColorUtils.UNIT_KELVIN;
                            int level = com.zenlavex.homemate.util.DeviceDescUtils.toPercentValue(remoteBind.getValue2());
                            String levelUnit = ColorUtils.UNIT_PERCENT;
                            detailViews.get(keyNo).setText(whiteLight + whiteLightUnit + "  " + level + levelUnit);
                        }
                    } else if (ProductManager.isColorObjectLight(remoteBind.getBindedDeviceId()) || ProductManager.isColorObjectDevice(remoteBind.getBindedDeviceId())) {
                        // 颜色信息保存在pluseData中
                        try {
                            String objectMode = remoteBind.getPluseData();
                            // Pulse data stores the inner JSON as a quoted string. Removing the
                            // first "{ quote pair and the first }" pair turns {"k":"{...}"} into
                            // {"k":{...}} so the nested object parses. Null pulse data or bad JSON
                            // throws, and the catch hides the chip.
                            objectMode = objectMode.replaceFirst("\"\\{", "\\{").replaceFirst("\\}\"", "\\}");
                            MyLogger.hzqLog().d("object mode device action: " + objectMode);
                            JSONObject jsonObject = new JSONObject(objectMode);
                            JSONObject colorJsonObject = jsonObject.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_COLOR);
                            if (colorJsonObject != null) {
                                // The chip color comes from the HSL object inside the color entry;
                                // see getColorFromJson.
                                setKeyBackgroundColor(keyNo, getColorFromJson(colorJsonObject));
                                setKeyColorVisibility(keyNo, View.VISIBLE);
                            } else {
                                setKeyColorVisibility(keyNo, View.GONE);
                            }
                            detailViews.get(keyNo).setText(actionDesc + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            setKeyColorVisibility(keyNo, View.GONE);
                        }
                    } else if (ProductManager.isTopicLight(remoteBind.getBindedDeviceId()) || ProductManager.isTopicLightDevice(remoteBind.getBindedDeviceId()) || ProductManager.getInstance().isTopicObjectModelDevice(remoteBind.getBindedDeviceId())) {
                        // 自定义颜色主题时显示所选颜色
                        try {
                            String objectMode = remoteBind.getPluseData();
                            objectMode = objectMode.replaceFirst("\"\\{", "\\{").replaceFirst("\\}\"", "\\}");
                            MyLogger.hzqLog().d("object mode device action: " + objectMode);
                            JSONObject jsonObject = new JSONObject(objectMode);
                            JSONObject colorTopicJsonObject = jsonObject.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_LIGHT_TOPIC);
                            // The chip is shown only when the current topic equals the custom
                            // color key and an HSL object is present. Any other topic, or no topic
                            // object, hides it.
                            if (colorTopicJsonObject != null) {
                                String currentTopic = colorTopicJsonObject.optString(FlutterSelectActionEvent.OBJ_KEY_CURRENT_TOPIC);
                                if (DeviceTypeUtils.customColorKey.equals(currentTopic)) {
                                    try {
                                        JSONObject colorJsonObject = jsonObject.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_COLOR);
                                        if (colorJsonObject != null) {
                                            JSONObject hslJsonObject = colorJsonObject.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_HSL);
                                            if (hslJsonObject != null) {
                                                String hString = hslJsonObject.optString(FlutterSelectActionEvent.OBJ_KEY_H);
                                                String sString = hslJsonObject.optString(FlutterSelectActionEvent.OBJ_KEY_S);
                                                String lString = hslJsonObject.optString(FlutterSelectActionEvent.OBJ_KEY_L);
                                                // Hue and saturation strings are parsed with empty
                                                // values counted as 0. A parse failure is caught by
                                                // the inner try and leaves the chip as it was.
                                                int[] argb = ColorUtils.hsvToRgb(TextUtils.isEmpty(hString) ? 0 : Integer.parseInt(hString), TextUtils.isEmpty(sString) ? 0 : Integer.parseInt(sString));
                                                setKeyBackgroundColor(keyNo, Color.argb(argb[0], argb[1], argb[2], argb[3]));
                                                setKeyColorVisibility(keyNo, View.VISIBLE);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    setKeyColorVisibility(keyNo, View.GONE);
                                }
                            } else {
                                setKeyColorVisibility(keyNo, View.GONE);
                            }
                            // The detail is blanked rather than left stale when no action
                            // description exists.
                            if (actionDesc == null) {
                                detailViews.get(keyNo).setText("");
                            } else {
                                detailViews.get(keyNo).setText(actionDesc + "");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            setKeyColorVisibility(keyNo, View.GONE);
                        }
                    } else {
                        // 物模型设备的按键触发设置
                        if (device.getDeviceType() == 504) {
                            // Thing-model devices (type 504) look up their class template by sub
                            // type to see which actions they support.
                            ThingModelClass tmc = ThingModelTemplateCache.getInstance().getThingModelClass(device.getSubDeviceType());
                            String objectMode = remoteBind.getPluseData();
                            // Null pulse data becomes an empty string, which makes the JSON parse
                            // below throw a JSONException that is caught, so the chip stays
                            // hidden.
                            objectMode = objectMode == null ? "" : objectMode.replaceFirst("\"\\{", "\\{").replaceFirst("\\}\"", "\\}");
                            MyLogger.hzqLog().d("object mode device action: " + objectMode);
                            if (tmc != null && tmc.getActions() != null && tmc.getActions().size() > 0) {
                                for (ThingModelAction thingModelAction :
                                        tmc.getActions()) {
                                    // For each template action whose language id is "colorAction",
                                    // the chip is hidden first and shown only if an HSL hue is
                                    // found. The hue is converted with hslToRgb using fixed second
                                    // and third arguments 240 and 120, at full alpha.
                                    if ("colorAction".equals(thingModelAction.getLanguageId())) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(objectMode);
                                            setKeyColorVisibility(keyNo, View.GONE);
                                            JSONObject colorJsonObject = jsonObject.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_COLOR);
                                            if (colorJsonObject != null) {
                                                JSONObject hslJsonObject = colorJsonObject.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_HSL);
                                                if (hslJsonObject != null) {
                                                    String hString = hslJsonObject.optString(FlutterSelectActionEvent.OBJ_KEY_H);
                                                    int[] rgb = ColorUtils.hslToRgb(TextUtils.isEmpty(hString) ? 0 : Integer.parseInt(hString), 240, 120);
                                                    setKeyBackgroundColor(keyNo, Color.argb(255, rgb[0], rgb[1], rgb[2]));
                                                    setKeyColorVisibility(keyNo, View.VISIBLE);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // With a usable template the detail is a fresh action description;
                                // without one it uses the description computed earlier.
                                detailViews.get(keyNo).setText(DeviceIconUtil.getActionDesc(mContext, remoteBind));
                            } else {
                                detailViews.get(keyNo).setText(actionDesc);
                            }
                        } else {
                            setKeyColorVisibility(keyNo, View.GONE);
                            // Type 34 shows the action description only for a non-"stop" command
                            // whose value1 is neither 0 nor 100. Other binds of that type fall
                            // through to the later checks.
                            if (device.getDeviceType() == 34 && !"stop".equals(remoteBind.getCommand()) && remoteBind.getValue1() != 0 && remoteBind.getValue1() != 100) {
                                detailViews.get(keyNo).setText(actionDesc);
                            } else if (ProductManager.isActionNameDevice(device) && !ProductManager.isActionNameExcluded(device)) {
                                detailViews.get(keyNo).setText(remoteBind.getActionName());
                            } else if (ProductManager.isSweeper(device)) {
                                // Sweepers: "status setting" shows the back-charge text, value2 of
                                // 2 shows sweeping, and value2 of 3 reads the sweep type from the
                                // pulse data JSON (1 area, 2 sub-area). Any other case leaves the
                                // detail text unchanged.
                                if ("status setting".equals(remoteBind.getCommand())) {
                                    detailViews.get(keyNo).setText(getString(R.string.sweeper_action_name_back_charge));
                                } else {
                                    if (remoteBind.getValue2() == 2){
                                        detailViews.get(keyNo).setText(getString(R.string.sweeper_action_name_sweeping));
                                    } else if (remoteBind.getValue2() == 3 && !TextUtils.isEmpty(remoteBind.getPluseData())){
                                        final PluseDataBean pluseDataBean = GsonHolder.getInstance().getGson().fromJson(remoteBind.getPluseData(), PluseDataBean.class);
                                        if (pluseDataBean != null) {
                                            if (pluseDataBean.getType() == 1) {
                                                detailViews.get(keyNo).setText(getString(R.string.area_sweep));
                                            } else if (pluseDataBean.getType() == 2){
                                                detailViews.get(keyNo).setText(getString(R.string.subarea_sweep));
                                            }
                                        }
                                    }
                                }
                            } else if (ProductManager.isBathHeater(device)) {
                                // Bath heaters show "off" when value1 is 1 and value3 is 0.
                                // Otherwise the text is built from value1, value2, value3 and
                                // value4 below.
                                if (remoteBind.getValue1() == 1 && remoteBind.getValue3() == 0) {
                                    detailViews.get(keyNo).setText(getString(R.string.device_set_remote_off));
                                } else {
                                    StringBuffer stringBuffer = new StringBuffer();
                                    // With value1 of 0, a light part comes first: the night light
                                    // text when value2 is 50, else light on. A comma then joins
                                    // the mode chosen by value3 (0 to 5).
                                    if (remoteBind.getValue1() == 0) {
                                        if (remoteBind.getValue2() == 50) {
                                            stringBuffer.append(getString(R.string.open_night_light));
                                        } else {
                                            stringBuffer.append(getString(R.string.magic_light_turn_on));
                                        }
                                        switch (remoteBind.getValue3()) {
                                            case 0:
                                                stringBuffer.append(", ").append(getString(R.string.smart_standby));
                                                break;
                                            case 1:
                                                stringBuffer.append(", ").append(getString(R.string.natural_wind));
                                                // Modes 1, 4 and 5 add the sweep-wind text when the
                                                // low four bits of value4 equal 1. For example,
                                                // value1 0, value2 50, value3 4 and value4 0x11 give
                                                // night light, weak hot wind, sweep wind.
                                                if (((remoteBind.getValue4()) & 0x0F) == 1) {
                                                    stringBuffer.append(", "+getString(R.string.ac_commands_sweep_wind));
                                                }
                                                break;
                                            case 2:
                                                stringBuffer.append(", ").append(getString(R.string.change_air));
                                                break;
                                            case 3:
                                                stringBuffer.append(", ").append(getString(R.string.cth_heat_drying));
                                                break;
                                            case 4:
                                                stringBuffer.append(", ").append(getString(R.string.hot_wind_weak));
                                                if (((remoteBind.getValue4()) & 0x0F) == 1) {
                                                    stringBuffer.append(", "+getString(R.string.ac_commands_sweep_wind));
                                                }
                                                break;
                                            case 5:
                                                stringBuffer.append(", ").append(getString(R.string.hot_wind_strong));
                                                if (((remoteBind.getValue4()) & 0x0F) == 1) {
                                                    stringBuffer.append(", "+getString(R.string.ac_commands_sweep_wind));
                                                }
                                                break;
                                        }
                                    } else {
                                        // Without the light part, the mode text starts the string
                                        // with no leading comma. A value3 outside 0 to 5 adds
                                        // nothing, so the detail may be empty.
                                        switch (remoteBind.getValue3()) {
                                            case 0:
                                                stringBuffer.append(getString(R.string.smart_standby));
                                                break;
                                            case 1:
                                                stringBuffer.append(getString(R.string.natural_wind));
                                                if (((remoteBind.getValue4()) & 0x0F) == 1) {
                                                    stringBuffer.append(", "+getString(R.string.ac_commands_sweep_wind));
                                                }
                                                break;
                                            case 2:
                                                stringBuffer.append(getString(R.string.change_air));
                                                break;
                                            case 3:
                                                stringBuffer.append(getString(R.string.cth_heat_drying));
                                                break;
                                            case 4:
                                                stringBuffer.append(getString(R.string.hot_wind_weak));
                                                if (((remoteBind.getValue4()) & 0x0F) == 1) {
                                                    stringBuffer.append(", "+getString(R.string.ac_commands_sweep_wind));
                                                }
                                                break;
                                            case 5:
                                                stringBuffer.append(getString(R.string.hot_wind_strong));
                                                if (((remoteBind.getValue4()) & 0x0F) == 1) {
                                                    stringBuffer.append(", "+getString(R.string.ac_commands_sweep_wind));
                                                }
                                                break;
                                        }
                                    }
                                    detailViews.get(keyNo).setText(stringBuffer.toString());
                                }
                            } else {
                                detailViews.get(keyNo).setText(actionDesc);
                            }
                        }
                    }

                } else {
                    // The bound device id no longer resolves to a device.
                    setKeyUnbound(keyNo);
                }
            }
        } else {
            // No bind row or config entry exists for this key.
            setKeyUnbound(keyNo);
        }
    }


    /**
     * 按值设置按键响应的动作值
     *
     * @param value
     */
    private void setActionLevelText(int keyNo, int value) {
        try {
            // Formats a raw value as a percent through toPercentValue into the action-level
            // string. Any failure, such as a missing detail view, is logged rather than thrown.
            String level = String.format(mContext.getString(R.string.action_level), com.zenlavex.homemate.util.DeviceDescUtils.toPercentValue(value) + "%");
            detailViews.get(keyNo).setText(level + "");
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }

    }

    private void setKeyBackgroundColor(int keyNo, int color) {
        // No-op when there are no color views or none for this key, so layouts without color chips
        // can share setBindInfo.
        if (null == colorViews || colorViews.get(keyNo) == null) {
            return;
        }
        colorViews.get(keyNo).setBackgroundColor(color);
    }

    private void setKeyColorVisibility(int keyNo, int visible) {
        // Same guard as setKeyBackgroundColor.
        if (null == colorViews || colorViews.get(keyNo) == null) {
            return;
        }
        colorViews.get(keyNo).setVisibility(visible);
    }

    /**
     * Synchronized because the flag is written both on the UI thread and from
     * ResetSelectableThread.
     */
    private synchronized void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }


    protected void refreshKeyViews() {
        // A missing device closes the screen rather than drawing empty keys.
        if (device == null) {
            finish();
            return;
        }
        List<Integer> keyNos = remoteBindDao.getKeyNoList(device.getDeviceId());
        MyLogger.wlog().d("keyNos:" + keyNos);
        // A set of bound key numbers lets each key's check below be a constant-time lookup.
        boundKeyNos = new HashSet<>(keyNos);
        for (Map.Entry<Integer, View> entry : keyViews.entrySet()) {//遍历按键
            int keyNo = entry.getKey();
            View keyView = entry.getValue();
            boolean isBound = false;
            if (boundKeyNos.contains(keyNo)) {
                isBound = true;
            }
            // For remote (IR-group) devices, presence in the remoteBind table is ignored and
            // setBindInfo decides from the parsed key config.
            if (isRemoteDevice) {
                isBound = true;
            }
            if (device.getDeviceType() == 50) {
                updateFiveKeyBackground(keyView, keyNo, isBound);
            } else if (device.getDeviceType() == 51) {
                updateMixSwitchBackground(keyView, keyNo, isBound);
            } else if (device.getDeviceType() == 15) {
                updateSevenKeyBackground(keyView, keyNo, isBound);
            } else if (device.getDeviceType() == 114 || ProductManager.getInstance().isIrTypeGroup(device)) {
                if (ProductManager.getInstance().isTwoWayDevice(device)) {//双向设备
                    refreshKeyState(keyView, keyNo, isBound);
                } else if (ProductManager.getInstance().isIrTypeGroup(device)) {
                    refreshKeyState(keyView, keyNo, isBound);
                } else {
                    refreshKeyText(keyView, keyNo, isBound);
                }
            } else if (device.getDeviceType() == 62) {
                updateSevenKeyStyle(keyView, keyNo, isBound);
            } else if (device.getDeviceType() == 132) {
                updateSevenKeySmall(keyView, keyNo, isBound);
            } else if (device.getDeviceType() == 63) {
                updateKeyBackground(keyView, keyNo, isBound);
            } else if (device.getDeviceType() == 135) {
                updateMixSwitchKey(keyView, keyNo, isBound);
            } else if (device.getDeviceType() == 136) {
                updateMixSwitchTwoKey(keyView, keyNo, isBound);
            } else if (device.getDeviceType() == 137) {
                // Type 137 uses the three-key left/middle/right styling only for the flag-5
                // variant; other type 137 devices use the seven-key style.
                if (ProductManager.getInstance().isFlag5Type137(device)) {
                    updateMixSwitchThreeKey(keyView, keyNo, isBound);
                } else {
                    updateSevenKeyBackground(keyView, keyNo, isBound);
                }
            } else if (device.getDeviceType() == 143) {
                updateKeyWithoutBackground(keyView, keyNo, isBound);
            } else if (!StringUtil2.isEmpty(device.getModel()) && ProductManager.isFourKeyRemoteModel(device.getModel())) {
                updateFourKeyRemoteKey(keyView, keyNo, isBound);
            } else {//通用
                // The generic branch only swaps backgrounds: a themed dual-state drawable for
                // unbound keys and a theme-tinted pressed drawable for bound ones. It never calls
                // setBindInfo, so names and details are left as they are.
                Drawable drawable = ThemeDrawables.getInstance().getDualStateDrawable(getResources().getDrawable(
                        R.drawable.tv_number_unlearn_normal), getResources().getDrawable(R.drawable.tv_number_pressed));
                Drawable drawable1 = ThemeDrawables.getInstance().getTopicDrawable(getResources().getDrawable(
                        R.drawable.tv_number_pressed));
                keyView.setBackgroundDrawable(isBound ? drawable1 : drawable);
            }
        }
    }

    private int getColorFromJson(JSONObject jsonObject) {
        // Reads H and S from the HSL object, with empty strings counted as 0, and uses hsvToRgb's
        // four entries as alpha, red, green and blue. Without an HSL object it returns 0, a fully
        // transparent color. A non-numeric H or S throws NumberFormatException to the caller.
        JSONObject hslJsonObject = jsonObject.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_HSL);
        if (hslJsonObject != null) {
            String hString = hslJsonObject.optString(FlutterSelectActionEvent.OBJ_KEY_H);
            String sString = hslJsonObject.optString(FlutterSelectActionEvent.OBJ_KEY_S);
            String lString = hslJsonObject.optString(FlutterSelectActionEvent.OBJ_KEY_L);
            int[] argb = ColorUtils.hsvToRgb(TextUtils.isEmpty(hString) ? 0 : Integer.parseInt(hString), TextUtils.isEmpty(sString) ? 0 : Integer.parseInt(sString));
            return Color.argb(argb[0], argb[1], argb[2], argb[3]);
        }
        return 0;
    }

    private void updateFourKeyRemoteKey(View keyView, int keyNo, boolean isBound) {
        // Bound and unbound keys use different remote drawables. Unbound keys are labelled with
        // SecurityCodeUtil's status code for the key number.
        if (isBound) {
            keyView.setBackgroundResource(R.drawable.jiyue_remote_bind);
            setBindInfo(keyNo);
        } else {
            keyView.setBackgroundResource(R.drawable.jiyue_remote_unbind);
            resetKeyToUnbound(keyNo);
            nameViews.get(keyNo).setText(SecurityCodeUtil.toSecurityStatusCode(keyNo));
        }
    }

    private void refreshKeyState(View keyView, int keyNo, boolean isBound) {
        // Leaves the background alone. An unbound key gets the device-specific default label from
        // setKeyUnbound.
        if (isBound) {
            setBindInfo(keyNo);
        } else {
            setKeyUnbound(keyNo);
        }
    }

    /**
     * 刷新按键的绑定信息，如果没有绑定则显示"绑定动作"并置灰
     *
     * @param isBound
     */
    private void refreshKeyText(View keyView, int keyNo, boolean isBound) {
        // Unbound keys are labelled with the security alarm code of their number rather than the
        // plain number.
        if (isBound) {
            setBindInfo(keyNo);
        } else {
            resetKeyToUnbound(keyNo);
            nameViews.get(keyNo).setText(SecurityCodeUtil.toSecurityAlarmCode(keyNo));
        }
    }

    private void resetKeyToUnbound(int keyNo) {
        // Gives a key the unbound look: arrow shown, gray "bind action" placeholder in the detail,
        // and color chip hidden. Callers set the name themselves.
        arrowViews.get(keyNo).setVisibility(View.VISIBLE);
        detailViews.get(keyNo).setTextColor(getResources().getColor(R.color.gray_deep));
        detailViews.get(keyNo).setText(getResources().getString(R.string.device_set_bind_type_action_right));
        setKeyColorVisibility(keyNo, View.GONE);
    }

    private void updateSevenKeyBackground(View keyView, int keyNo, boolean isBound) {
        // The seven-key, seven-key style, small seven-key, mix-switch and mix-switch background
        // variants share this pattern: choose the bound or unbound drawable, then fill bind info
        // or reset and show the plain key number.
        if (isBound) {
            keyView.setBackgroundResource(R.drawable.seven_key_bind_small);
            setBindInfo(keyNo);
        } else {
            keyView.setBackgroundResource(R.drawable.seven_key_unbind_small);
            resetKeyToUnbound(keyNo);
            nameViews.get(keyNo).setText(keyNo + "");
        }
    }

    private void updateSevenKeyStyle(View keyView, int keyNo, boolean isBound) {
        if (isBound) {
            keyView.setBackgroundResource(R.drawable.seven_key_bind_small);
            setBindInfo(keyNo);
        } else {
            keyView.setBackgroundResource(R.drawable.seven_key_unbind_small);
            resetKeyToUnbound(keyNo);
            nameViews.get(keyNo).setText(keyNo + "");
        }
    }

    private void updateMixSwitchKey(View keyView, int keyNo, boolean isBound) {
        if (isBound) {
            // The mix-switch selector drawable is the same in both states, so only the text views
            // show whether the key is bound.
            keyView.setBackgroundResource(R.drawable.shape_mixswitch_bg_selector);
            setBindInfo(keyNo);
        } else {
            keyView.setBackgroundResource(R.drawable.shape_mixswitch_bg_selector);
            resetKeyToUnbound(keyNo);
            nameViews.get(keyNo).setText(keyNo + "");
        }
    }

    private void updateMixSwitchBackground(View keyView, int keyNo, boolean isBound) {
        if (isBound) {
            keyView.setBackgroundResource(R.drawable.shape_mixswitch_bg_selector);
            setBindInfo(keyNo);
        } else {
            keyView.setBackgroundResource(R.drawable.shape_mixswitch_bg_selector);
            resetKeyToUnbound(keyNo);
            nameViews.get(keyNo).setText(keyNo + "");
        }
    }

    /**
     * 三键：按序号设置右、中、左背景
     */
    private void updateMixSwitchThreeKey(View keyView, int keyNo, boolean isBound) {
        if (isBound) {
            // Key 1 takes the right, 2 the middle and 3 the left drawable in either state. Other
            // numbers keep whatever background they had.
            if (keyNo == 1) {
                keyView.setBackgroundResource(R.drawable.shape_mixswitch_bg_right_selector);
            } else if (keyNo == 2) {
                keyView.setBackgroundResource(R.drawable.shape_mixswitch_bg_middle_selector);
            } else if (keyNo == 3) {
                keyView.setBackgroundResource(R.drawable.shape_mixswitch_bg_left_selector);
            }
            setBindInfo(keyNo);
        } else {
            if (keyNo == 1) {
                keyView.setBackgroundResource(R.drawable.shape_mixswitch_bg_right_selector);
            } else if (keyNo == 2) {
                keyView.setBackgroundResource(R.drawable.shape_mixswitch_bg_middle_selector);
            } else if (keyNo == 3) {
                keyView.setBackgroundResource(R.drawable.shape_mixswitch_bg_left_selector);
            }
            resetKeyToUnbound(keyNo);
            nameViews.get(keyNo).setText(keyNo + "");
        }
    }

    private void updateSevenKeySmall(View keyView, int keyNo, boolean isBound) {
        if (isBound) {
            keyView.setBackgroundResource(R.drawable.seven_key_bind_small);
            setBindInfo(keyNo);
        } else {
            keyView.setBackgroundResource(R.drawable.seven_key_unbind_small);
            resetKeyToUnbound(keyNo);
            nameViews.get(keyNo).setText(keyNo + "");
        }
    }

    /**
     * 无背景
     */
    private void updateKeyWithoutBackground(View keyView, int keyNo, boolean isBound) {
        if (isBound) {
            // Only the texts change; the key's background is never touched.
            setBindInfo(keyNo);
        } else {
            resetKeyToUnbound(keyNo);
            nameViews.get(keyNo).setText(keyNo + "");
        }
    }

    private void updateKeyBackground(View keyView, int keyNo, boolean isBound) {
        // Type 63 keys are drawn exactly like mix-switch keys.
        updateMixSwitchKey(keyView, keyNo, isBound);
    }

    /**
     * 两键：按序号设置右、左背景
     */
    private void updateMixSwitchTwoKey(View keyView, int keyNo, boolean isBound) {
        if (isBound) {
            // Key 1 takes the right and key 2 the left drawable in either state; other numbers
            // keep their background.
            if (keyNo == 1) {
                keyView.setBackgroundResource(R.drawable.shape_mixswitch_bg_right_selector);
            } else if (keyNo == 2) {
                keyView.setBackgroundResource(R.drawable.shape_mixswitch_bg_left_selector);
            }
            setBindInfo(keyNo);
        } else {
            if (keyNo == 1) {
                keyView.setBackgroundResource(R.drawable.shape_mixswitch_bg_right_selector);
            } else if (keyNo == 2) {
                keyView.setBackgroundResource(R.drawable.shape_mixswitch_bg_left_selector);
            }
            resetKeyToUnbound(keyNo);
            nameViews.get(keyNo).setText(keyNo + "");
        }
    }

    /**
     * 五键：按序号设置各按键背景
     */
    private void updateFiveKeyBackground(View keyView, int keyNo, boolean isBound) {
        if (isBound) {
            // The same per-key drawables are used whether bound or not. Keys 1 to 4 get their own,
            // and any other number gets the fifth.
            if (keyNo == 1) {
                keyView.setBackgroundResource(R.drawable.five_key_scene_btn_one_unbind);
            } else if (keyNo == 2) {
                keyView.setBackgroundResource(R.drawable.five_key_scene_btn_two_unbind);
            } else if (keyNo == 3) {
                keyView.setBackgroundResource(R.drawable.five_key_scene_btn_three_unbind);
            } else if (keyNo == 4) {
                keyView.setBackgroundResource(R.drawable.five_key_scene_btn_four_unbind);
            } else {
                keyView.setBackgroundResource(R.drawable.five_key_scene_btn_five_unbind);
            }
            setBindInfo(keyNo);
        } else {
            if (keyNo == 1) {
                keyView.setBackgroundResource(R.drawable.five_key_scene_btn_one_unbind);
            } else if (keyNo == 2) {
                keyView.setBackgroundResource(R.drawable.five_key_scene_btn_two_unbind);
            } else if (keyNo == 3) {
                keyView.setBackgroundResource(R.drawable.five_key_scene_btn_three_unbind);
            } else if (keyNo == 4) {
                keyView.setBackgroundResource(R.drawable.five_key_scene_btn_four_unbind);
            } else {
                keyView.setBackgroundResource(R.drawable.five_key_scene_btn_five_unbind);
            }
            resetKeyToUnbound(keyNo);
            nameViews.get(keyNo).setText(keyNo + "");
        }
    }

    private void showRemoteBindTips() {
        // Four-key remote models show the shared popup with only a know button; other type 16
        // remotes get a one-button dialog with the bind tip.
        if (!StringUtil2.isEmpty(device.getModel()) && ProductManager.isFourKeyRemoteModel(device.getModel())) {
            popup.showPopupWithImage(mContext, getResources().getString(R.string.warm_tips), null, getResources().getString(R.string.know), null);
        } else {
            new CustomizeDialog(mContext).showSingleKnowBtnDialog(getResources().getString(R.string.device_set_remote_bind_tips));
        }
    }

    /**
     * Confirm only closes the popup; no action follows.
     */
    private class DismissConfirmPopup extends ConfirmAndCancelPopup {
        @Override
        public void confirm() {
            dismiss();
        }
    }

    protected void openDeviceSetting() {
        // Opens the device settings screen for the current device, passing it under the same
        // "device" key this activity reads.
        Intent intent = new Intent(BaseSelectKeyNoActivity.this, BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * 固件版本过低，提示更新
     */
    private void showUpdateFirmwareDialog(String macAddr) {
        // The upgrade button closes the dialog and opens the device update screen with the
        // device's extAddr as "mac_addr" and the cached version infos as "versionKey". The tap
        // that led here has already been re-enabled by the caller.
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showTwoBtnCustomDialog(getString(R.string.update_firmware_version_low_tips), ButtonTextStyle.UPGRADE, null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                Intent intent = new Intent(BaseSelectKeyNoActivity.this, DeviceUpdateActivity.class);
                intent.putExtra("mac_addr", macAddr);
                intent.putExtra("versionKey", (Serializable) DeviceVersionCache.getInstance().getVersionInfos());
                startActivity(intent);
            }
        });
    }

    /**
     * 提示固件需要更新
     */
    private void showMixSwitchUpdateDialog(String macAddr) {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        // One know-button dialog that only dismisses itself.
        dialog.showSingleBtnDialog(getString(R.string.mixswitch_update_firmware_tips), ButtonTextStyle.KNOW_BTN, null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 判断是否是老版本的固件（主版本号小于2）
     */
    private boolean isOldMixSwitchFirmware() {
        // A null device counts as not old. An empty version string counts as old.
        if (device != null) {
            if (TextUtils.isEmpty(device.getVersion())) {
                return true;
            } else if (device.getVersion().length() >= 5) {
                int versionType;
                int index = device.getVersion().indexOf(".");
                try {
                    versionType = Integer.parseInt(device.getVersion().substring(0, index));
                } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                    MyLogger.wlog().i("checkMixSwitchFirmwareVersion(), numberFormatException");
                    return true;
                }
                return versionType < 2;
            }
        }
        return false;
    }

    /**
     * 将按键显示为未绑定状态，并设置默认按键名
     */
    private void setKeyUnbound(int keyNo) {
        // Resets the unbound look, then picks the default name. Unite-bind devices show the key
        // number. IR-group devices show the key's 1-based position in remoteBinds: with keys {2,
        // 5, 9}, key 5 shows "2". A key missing there gets a negative index from indexOfKey, so
        // its label is 0 or lower. Other devices show the security mode code.
        resetKeyToUnbound(keyNo);
        if (ProductManager.getInstance().isUniteBindDevice(device)) {
            nameViews.get(keyNo).setText(keyNo+"");
        } else if (ProductManager.getInstance().isIrTypeGroup(device)) {
            nameViews.get(keyNo).setText((remoteBinds.indexOfKey(keyNo) + 1) + "");
        } else {
            nameViews.get(keyNo).setText(SecurityCodeUtil.toSecurityModeCode(keyNo));
        }
        setKeyColorVisibility(keyNo, View.GONE);
    }

    /**
     * 停留1s后恢复可点击，防止重复点击
     */
    private class ResetSelectableThread extends Thread {
        @Override
        public void run() {
            try {
                Thread.sleep(1000);
                setSelectable(true);
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    //以下为物模型按键配置信息相关设置
    protected void initObjectModelKeyInfo() {
        try {
            // The map is rebuilt from scratch on each call so entries from a previous parse cannot
            // linger.
            if (remoteBinds == null) {
                remoteBinds = new SparseArray<RemoteBind>();
            } else {
                remoteBinds.clear();
            }
            JSONArray objectArrayValue = null;
            // Some models keep their key bindings in the keyConfigs property and the rest in
            // keyConfig; both are read for this device id.
            if (ProductManager.getInstance().usesKeyConfigs(device.getModel())) {
                objectArrayValue = ObjectModelPropertyMap.keyConfigs.getObjectValue(device.getDeviceId());
            } else {
                objectArrayValue = ObjectModelPropertyMap.keyConfig.getObjectValue(device.getDeviceId());
            }

            // No config leaves remoteBinds empty but non-null, so every key later renders as
            // unbound.
            if (objectArrayValue == null || objectArrayValue.length() <= 0) {
                MyLogger.wlog().e("objectArrayValue is empty");
                return;
            }
            MyLogger.hzqLog().d("initObjectModelKeyInfo-> obj model dev key config: " + objectArrayValue.toString());
            for (int i = 0; i < objectArrayValue.length(); i++) {
                JSONObject json = objectArrayValue.optJSONObject(i);
                if (json != null) {
                    MyLogger.hzqLog().d("initObjectModelKeyInfo-> obj model dev key config: " + json.toString());
                    // Each array element is parsed into a RemoteBind. A nested "value" object may
                    // then refine it.
                    RemoteBind remoteBind = RemoteBindParser.parseRemoteBind(json);
                    boolean isBridgeHandled = false;
                    if (json.has("value")) {
                        JSONObject jsonObject = json.optJSONObject("value");
                        if (jsonObject != null) {
                            if (!TextUtils.isEmpty(remoteBind.getBindedDeviceId())) {
                                // When the bound device is an object-model or topic object-model
                                // device that does not use remote-bind values, the "value" object
                                // is kept as pulse data. Its nested "pluseData" object is used if
                                // present, otherwise the whole "value" object. The outer bind is
                                // stored below.
                                if ((ProductManager.getInstance().isObjectModelDevice(remoteBind.getBindedDeviceId()) || ProductManager.getInstance().isTopicObjectModelDevice(remoteBind.getBindedDeviceId())) && !ProductManager.getInstance().usesRemoteBindValue(remoteBind.getBindedDeviceId())) {
                                    if (jsonObject.has("pluseData")) {
                                        if (jsonObject.optJSONObject("pluseData") != null) {
                                            remoteBind.setPluseData(jsonObject.optJSONObject("pluseData").toString());
                                        }
                                    } else {
                                        remoteBind.setPluseData(jsonObject.toString());
                                    }
                                    isBridgeHandled = true;
                                    MyLogger.hzqLog().d("initObjectModelKeyInfo-> 解析物模型设备按键绑定信息, remoteBind:" + remoteBind);
                                }
                            }

                            if (!isBridgeHandled) {
                                // Otherwise the "value" object is parsed as its own bind and takes
                                // the outer entry's bind type description, key number, bound
                                // device id and command. Only this inner bind is stored.
                                RemoteBind valueRemoteBind = RemoteBindParser.parseRemoteBind(jsonObject);
                                valueRemoteBind.setBindTypeDesc(remoteBind.getBindTypeDesc());
                                valueRemoteBind.setKeyNo(remoteBind.getKeyNo());
                                valueRemoteBind.setBindedDeviceId(remoteBind.getBindedDeviceId());
                                valueRemoteBind.setCommand(remoteBind.getCommand());
                                // Entries with key number 0 are dropped on both paths. A repeated
                                // key number overwrites the earlier entry.
                                if (remoteBind.getKeyNo() != 0) {
                                    remoteBinds.put(valueRemoteBind.getKeyNo(), valueRemoteBind);
                                    MyLogger.hzqLog().d("initObjectModelKeyInfo-> 解析非物模型设备按键绑定信息, valueRemoteBind:" + valueRemoteBind);
                                    continue;
                                }
                            }
                        }
                    }

                    if (remoteBind.getKeyNo() != 0) {
                        remoteBinds.put(remoteBind.getKeyNo(), remoteBind);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
