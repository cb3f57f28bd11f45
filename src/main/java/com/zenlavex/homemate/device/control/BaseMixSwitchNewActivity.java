/*
 * Lets the user see and change what each key of a multi-key switch is bound to: a scene, another
 * device, or the switch's own default light action. onCreate takes the device from the intent and,
 * for object-model devices, parses the device's key config into objectModelBinds. onStart asks for
 * the remoteBind table to be reloaded and calls refreshBindings. refreshBindings picks a bind for
 * each key in keyRows and draws it into the per-key view maps, which this class never fills
 * itself. Tapping a key goes through selectKeyNo to a bind-type screen, and its result comes back
 * through onActivityResult, which stores the bind and redraws. The bar's right button opens
 * settings or, when smartConfig is 0 on a switch that is not an object-model mix switch, uploads
 * the key list and closes the screen.
 */
package com.zenlavex.homemate.device.control;

import com.blankj.utilcode.util.BarUtils;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.bind.MixSwitchSelectBindTypeActivity;
import com.zenlavex.homemate.device.hub.DeviceUpdateActivity;
import com.zenlavex.homemate.device.hub.DeviceVersionCache;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.roomfloor.widget.dialog.BottomTitledPopup;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.RemoteBindParser;
import com.zenlavex.homemate.util.SceneRoomUtil;
import com.zenlavex.homemate.util.SecurityCodeUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.ui.ConfirmAndCancelPopup;
import app.callback.ExtendedResultListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 混合开关基类
 */
public class BaseMixSwitchNewActivity extends BaseActivity implements LoadTableController.LoadStateListener {
    /**
     * Key number to tappable key view; selectKeyNo finds the chosen key by matching the clicked
     * view's id against these values.
     */
    protected Map<Integer, View> keyButtons;
    /**
     * Key number to row layout; its key set decides which keys refreshBindings draws and which
     * keys saveRemoteBinds uploads, in this map's iteration order.
     */
    protected Map<Integer, View> keyRows;
    /**
     * Key number to bind for devices that are not object-model mix switches. refreshBindings
     * replaces it from the table when smartConfig is 1 and adds default binds when smartConfig is
     * 0; onActivityResult also writes into it.
     */
    private HashMap<Integer, RemoteBind> remoteBinds;
    /**
     * Key number to bind parsed from the object model key config by loadObjectModelKeys. It stays
     * null unless that method has run.
     */
    protected SparseArray<RemoteBind> objectModelBinds;

    protected Device device;
    private RemoteBindDao remoteBindDao;
    private SceneDao sceneDao;

    private DeviceDao2 deviceDao;

    /**
     * getRemoteBind, refreshKeyView and showUnboundState call get(keyNo) on bindTypeViews,
     * nameViews and actionViews without null checks, and refreshKeyView does the same on hintViews
     * for device binds. Each of these maps needs a view for every key drawn; extraViews may be
     * null as a whole.
     */
    protected Map<Integer, View> bindTypeViews;
    protected Map<Integer, TextView> nameViews;
    protected Map<Integer, TextView> actionViews;
    protected Map<Integer, View> hintViews;
    protected Map<Integer, View> extraViews;
    /**
     * Starts as an empty map, so showRoomName does nothing when no room labels are supplied.
     */
    protected Map<Integer, TextView> roomViews = new HashMap<>();

    protected boolean initialized = false;

    private ConfirmPopup confirmPopup;
    private BottomTitledPopup roomFloorDialog;
    /**
     * Created lazily by findindDevice and then reused for later identify requests.
     */
    private DeviceControlCommands deviceIdentifier;
    private CustomizeDialog dialog;

    protected NavigationBar navigationBar;
    protected TextView tipsView;
    protected TextView footerView;

    /**
     * 1 means binds come from the remoteBind table and the right bar button opens settings. 0
     * means unbound keys get a default "mixctrl2 light" bind and the right button uploads the key
     * list through saveRemoteBinds.
     */
    protected int smartConfig = 1;
    /**
     * Set by selectKeyNo to the tapped key, or -1 when no key button matches. It is read again
     * when the bind-type screen returns.
     */
    private volatile int selectedKeyNo;
    /**
     * Request code passed when the bind-type selector is opened.
     */
    private static final int REQUEST_CODE_SELECT_BIND_TYPE = 1;

    // 是否首次编辑设备
    private boolean firstEditDevice = false;

    /**
     * Builds one bind per key row, numbering itemId 1, 2, 3… in keyRows order. An unbound key gets
     * a default bind of this switch to "mixctrl2 light". Keys 5 and 6 are skipped when unbound and
     * use no itemId, so rows 1, 2, 5, 3 with key 5 unbound get itemIds 1, 2, 3.
     */
    private void saveRemoteBinds() {
        if (device == null) {
            MyLogger.kLog().e("mDevice 为空");
            return;
        }
        // The progress bar shown here is cancelled in the callback, unless the activity is already
        // destroyed by then.
        navigationBar.showLoadProgressBar();
        ArrayList<RemoteBind> saveRemoteBinds = new ArrayList<RemoteBind>();

        int i = 1;
        Iterator<Map.Entry<Integer, View>> iterator = keyRows.entrySet().iterator();
        int key;
        while (iterator.hasNext()) {
            Map.Entry<Integer, View> entry = iterator.next();
            key = entry.getKey();
            RemoteBind remoteBind = getRemoteBind(key);
            if (remoteBind == null) {
                // 按键5、6没有绑定时不生成默认绑定
                if (key == 0x05 || key == 0x06) {
                    continue;
                }
                remoteBind = new RemoteBind();
                remoteBind.setDelayTime(0);
                remoteBind.setItemId(i);
                remoteBind.setKeyNo(key);  // itemKey
                remoteBind.setKeyAction(0);
                remoteBind.setDeviceType(0);
                remoteBind.setCommand("mixctrl2 light");  // itemValue
                remoteBind.setDeviceId(device.getDeviceId());
                remoteBind.setDeviceName(getString(R.string.rf_lamp));  // 绑定设备的名字
                remoteBind.setRoomId(device.getRoomId());
                saveRemoteBinds.add(remoteBind);
            } else {
                // An existing bind object is reused and only has its itemId renumbered, so the
                // mapped instance itself changes.
                remoteBind.setItemId(i);
                saveRemoteBinds.add(remoteBind);
            }
            i++;
        }

        // Sends the whole list under the device uid. On success it asks for a family data reload
        // and closes the screen, otherwise it stays with an error toast.
        DeviceApi.queryRemoteBindInfo(device.getUid(), saveRemoteBinds, new ExtendedResultListener.ObjectEventListener() {
            @Override
            public void onObjectEvent(BaseEvent event, Object object) {
                // The callback can arrive after the screen is gone; touching views then is
                // skipped.
                if (isDestroyed()) {
                    return;
                }
                navigationBar.cancelLoadProgressBar();
                if (event.isSuccess()) {
                    FlutterFamilyReporter.reportFamilyDataReload();
                    finish();
                } else if (event.getResult() == 29) {
                    DeviceStatusDao statusDao = DeviceStatusDao.getInstance();
                    DeviceStatus status = statusDao.getStatusOfDevice(device);
                    if (status != null && !status.isOnline()) {
                        ToastUtil.showErrorToast(8);
                        return;
                    }
                    ToastUtil.showErrorToast(event.getResult());
                } else {
                    ToastUtil.showErrorToast(event.getResult());
                }
            }
        });
    }

    /**
     * 检查混合开关固件版本是否过低，版本号为空、主版本号小于2或者解析版本号失败时都认为是低版本
     *
     * @return true低版本，false不是(设备为空或版本号长度小于5时返回false)
     */
    private boolean isFirmwareVersionLow() {
        if (device != null) {
            if (TextUtils.isEmpty(device.getVersion())) {
                return true;
            }
            if (device.getVersion().length() < 5) {
                return false;
            }
            // Worked cases: "1.2.03" has its dot at index 1, parses "1" and is low; "3.0.01"
            // parses 3 and is not low; "a.1.00" throws NumberFormatException and counts as low.
            int dotIndex = device.getVersion().indexOf(".");
            int version = 0;
            try {
                version = Integer.parseInt(device.getVersion().substring(0, dotIndex));
            } catch (NumberFormatException e) {
                MyLogger.wlog().i("checkMixSwitchFirmwareVersion(), numberFormatException");
                return true;
            }
            return version < 2;
        }
        return false;
    }

    /**
     * Nests two formats: the key label format gets the key number as text, e.g. "3" for key 3, and
     * that label is placed into the dialog title format.
     */
    private String getKeyDialogTitle() {
        return String.format(getString(R.string.switch_dialog_title),
                String.format(getString(R.string.device_set_title_key), String.valueOf(selectedKeyNo)));
    }

    /**
     * Sets smartConfig to 1 when the device's smart_config setting equals "1", or when any stored
     * bind with keyAction 0 exists for the device. Otherwise it leaves the current value, and it
     * never sets 0.
     */
    private void refreshSmartConfig() {
        if (device != null) {
            DeviceSettingDao deviceSettingDao = DeviceSettingDao.getInstance();
            DeviceSetting deviceSetting = deviceSettingDao.findSetting(device.getDeviceId(),
                    "smart_config");
            if (deviceSetting != null && StringUtil2.isEqual("1", deviceSetting.getParamValue())) {
                smartConfig = 1;
            } else {
                RemoteBindDao remoteBindDao = new RemoteBindDao();
                List<RemoteBind> remoteBinds = remoteBindDao.getByDeviceIdAndKeyAction(device.getDeviceId(), 0);
                if (remoteBinds != null && !remoteBinds.isEmpty()) {
                    smartConfig = 1;
                }
            }
        }
        MyLogger.kLog().d("getIsSmartConfig:" + smartConfig);
    }

    /**
     * Object-model mix switches read from objectModelBinds and stamp the current deviceId on the
     * bind found. This needs loadObjectModelKeys to have created the array. Other devices read
     * remoteBinds, which refreshBindings guarantees is non-null.
     */
    private RemoteBind getRemoteBind(int keyNo) {
        if (ProductManager.getInstance().isObjectModelMixSwitch(device)) {
            RemoteBind objectModelBind = objectModelBinds.get(keyNo);
            if (objectModelBind != null) {
                objectModelBind.setDeviceId(device.getDeviceId());
            }
            return objectModelBind;
        }
        return remoteBinds.get(keyNo);
    }

    /**
     * Only device type 16 has forbidden keys: 0x0d and 0x10 to 0x14. For example, key 0x11 on type
     * 16 is rejected, while the same key on any other type is allowed.
     */
    private boolean isKeyForbidden(int deviceType, int keyNo) {
        return deviceType == 16 && (keyNo == 0x0d || keyNo == 0x10 || keyNo == 0x11 || keyNo == 0x12 || keyNo == 0x13 || keyNo == 0x14);
    }

    /**
     * Only requests a reload of the family's remoteBind table. The new rows are drawn later, when
     * onLoadResult or onRefresh calls refreshBindings.
     */
    private void loadRemoteBinds() {
        if (device != null) {
            LoadTableController.getInstance(mAppContext).startLoad(LoadParam.getLoadFamilySingleTableParam(mAppContext, familyId, "remoteBind"));
            return;
        }
        MyLogger.kLog().w("mDevice is null.");
    }

    /**
     * Draws a bound key; a null bind leaves the views untouched, so callers handle the unbound
     * case. A command of "scene control" marks a scene bind; any other command is treated as a
     * bind to a device.
     */
    private void refreshKeyView(int keyNo, RemoteBind remoteBind) {
        MyLogger.kLog().d("order: " + keyNo + " remoteBind:" + remoteBind);
        String keyText = keyNo + "";
        String roomName = "";
        String bindKeyText;
        if (remoteBind != null) {
            if ("scene control".equals(remoteBind.getCommand())) {// 场景控制
                bindTypeViews.get(keyNo).setVisibility(View.VISIBLE);
                // 从SceneTable中获取
                Scene scene = sceneDao.getSceneByNo(remoteBind.getBindedDeviceId());
                if (scene != null) {
                    // Room label rules: an empty roomId asks SceneRoomUtil; "allRoom", "allHouse"
                    // and "global" use the whole-home label. A known room with a known floor is
                    // prefixed by the floor name only when the current family has more than one
                    // floor, e.g. "F1 Kitchen" versus "Kitchen". An unknown room falls back to the
                    // whole-home label.
                    if (StringUtil2.isEmpty(scene.getRoomId())) {
                        roomName = SceneRoomUtil.getSceneRoomName(scene, familyId);
                    } else if ("allRoom".equals(scene.getRoomId()) || "allHouse".equals(scene.getRoomId()) || "global".equals(scene.getRoomId())) {
                        roomName = getString(R.string.all_room_scene);
                    } else {
                        Room room = RoomDao.getInstance().getRoom(scene.getRoomId());
                        String floorId = RoomDao.getInstance().getFloorIdByRoom(scene.getRoomId());
                        Floor floor = FloorDao.getInstance().findByFloorId(floorId);
                        if (room != null && floor != null) {
                            List<Floor> floors = FloorDao.getInstance().findByFamilyId(FamilyHelper.getCurrentFamilyId());
                            if (floors != null && floors.size() > 1) {
                                roomName = floor.getFloorName() + " " + room.getRoomName();// 例- 一楼 客厅
                            } else {
                                roomName = room.getRoomName();
                            }
                        } else {
                            if (room != null) {
                                roomName = room.getRoomName();
                            } else {
                                if (scene.getRoomId() != null && "allRoom".equals(scene.getRoomId())) {
                                    roomName = StringUtils.getString(R.string.all_room_scene);
                                } else {
                                    roomName = StringUtils.getString(R.string.all_room_scene);
                                }
                            }
                        }

                    }
                }
                MyLogger.kLog().d("scene:" + scene);
                if (scene != null) {
                    bindKeyText = scene.getSceneName();
                } else {
                    if (!StringUtil2.isEmpty(device.getModel()) && ProductManager.isSceneKeyPanel(device.getModel())) {
                        bindKeyText = SecurityCodeUtil.toSecurityStatusCode(keyNo);
                        MyLogger.hlog().d("the scene is null but the device model is " + device.getModel() + ":" + bindKeyText);
                    } else {
                        bindKeyText = keyText;
                    }
                }
                nameViews.get(keyNo).setVisibility(View.VISIBLE);
                nameViews.get(keyNo).setText(bindKeyText);
                showRoomName(keyNo, roomName);
                // Scene binds show no action text, and the text is cleared so stale device-action
                // text does not remain.
                actionViews.get(keyNo).setVisibility(View.GONE);
                actionViews.get(keyNo).setText("");
            } else {
                // The bound device is resolved by id; if it no longer exists, the key is drawn as
                // unbound.
                Device bindedDevice = DeviceIconUtil.getDevice(remoteBind.getBindedDeviceId());
                if (bindedDevice != null) {
                    MyLogger.kLog().d("device:" + bindedDevice);
                    roomName = FloorRoomUtil.getRoomFullName(bindedDevice.getRoomId(), familyId);
                    bindKeyText = bindedDevice.getDeviceName();
                    bindTypeViews.get(keyNo).setVisibility(View.VISIBLE);
                    nameViews.get(keyNo).setText(bindKeyText);
                    nameViews.get(keyNo).setVisibility(View.VISIBLE);
                    hintViews.get(keyNo).setVisibility(View.GONE);
                    showRoomName(keyNo, roomName);
                    // Commands starting with "mixctrl2", like the default "mixctrl2 light", show
                    // no action line. Other commands show the action name from DeviceIconUtil,
                    // which is hidden when empty.
                    if (remoteBind.getCommand().startsWith("mixctrl2")) {
                        actionViews.get(keyNo).setVisibility(View.GONE);
                    } else {
                        String bindTypeName = DeviceIconUtil.getRemoteBindActionName(mAppContext, remoteBind);
                        actionViews.get(keyNo).setVisibility(TextUtils.isEmpty(bindTypeName) ? View.GONE : View.VISIBLE);
                        // The same TextView is set to 16 by showUnboundState, so the smaller size
                        // is set again each time a device bind is drawn.
                        actionViews.get(keyNo).setTextSize(12);
                        actionViews.get(keyNo).setText(bindTypeName);
                    }
                    if (extraViews != null) {
                        extraViews.get(keyNo).setVisibility(View.GONE);
                    }
                } else {
                    showUnboundState(keyNo);
                }
            }
        }
    }

    /**
     * Formats the brightness percent from DeviceIconUtil into the level string, e.g. "50%"; any
     * failure is only logged.
     */
    private void showLevelText(int keyNo, int brightness) {
        try {
            // 显示亮度百分比
            String actionName = String.format(mContext.getString(R.string.action_level), DeviceIconUtil.getBrightnessPercent(brightness) + "%");
            actionViews.get(keyNo).setText("" + (actionName));
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * Every view map except roomViews must hold a view for keyNo, or this throws.
     */
    private void showUnboundState(int keyNo) {
        nameViews.get(keyNo).setVisibility(View.GONE);
        if (roomViews != null && roomViews.get(keyNo) != null) {
            roomViews.get(keyNo).setVisibility(View.GONE);
        }
        // In the unbound state the action view is reused as a white "bind" prompt at size 16.
        bindTypeViews.get(keyNo).setVisibility(View.VISIBLE);
        TextView textView = actionViews.get(keyNo);
        textView.setTextSize(16);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setVisibility(View.VISIBLE);
        textView.setText(getResources().getString(R.string.device_set_bind_type_action_right));
    }

    /**
     * A null bind shows the unbound prompt and clears the name text; a bind goes to
     * refreshKeyView.
     */
    private void updateKeyState(View rowLayout, int keyNo, RemoteBind remoteBind) {
        if (remoteBind == null) {
            showUnboundState(keyNo);
            nameViews.get(keyNo).setText("");
        } else {
            refreshKeyView(keyNo, remoteBind);
        }
    }

    /**
     * Only keys that have a room label view get the text; other keys are skipped silently.
     */
    private void showRoomName(int keyNo, String roomName) {
        if (roomViews != null && !roomViews.isEmpty()) {
            TextView textView = roomViews.get(keyNo);
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(roomName);
            }
        }
    }

    /**
     * Handles a null or non-null bind the same way updateKeyState does.
     */
    private void updateKeyStateSimple(View rowLayout, int i, RemoteBind remoteBind) {
        if (remoteBind != null) {
            refreshKeyView(i, remoteBind);
        } else {
            showUnboundState(i);
            nameViews.get(i).setText("");
        }
    }

    /**
     * Handles a null or non-null bind the same way updateKeyState does.
     */
    private void updateKeyStateLite(View rowLayout, int i, RemoteBind remoteBind) {
        if (remoteBind != null) {
            refreshKeyView(i, remoteBind);
        } else {
            showUnboundState(i);
            nameViews.get(i).setText("");
        }
    }

    /**
     * Handles a null or non-null bind the same way updateKeyState does.
     */
    private void updateKeyStateAlt(View rowLayout, int i, RemoteBind remoteBind) {
        if (remoteBind != null) {
            refreshKeyView(i, remoteBind);
        } else {
            showUnboundState(i);
            nameViews.get(i).setText("");
        }
    }

    /**
     * Handles a null or non-null bind the same way updateKeyState does.
     */
    private void updateKeyStateAltTwo(View rowLayout, int i, RemoteBind remoteBind) {
        if (remoteBind != null) {
            refreshKeyView(i, remoteBind);
        } else {
            showUnboundState(i);
            nameViews.get(i).setText("");
        }
    }

    /**
     * Scene key panel models get the image popup with a warm-tips title; other models get a
     * single-button text dialog.
     */
    private void showRemoteBindTips() {
        if (!StringUtil2.isEmpty(device.getModel()) && ProductManager.isSceneKeyPanel(device.getModel())) {
            confirmPopup.showPopupWithImage(mContext,
                    getResources().getString(R.string.warm_tips),
                    null,
                    getResources().getString(R.string.know), null);
        } else {
            new CustomizeDialog(mContext).showSingleKnowBtnDialog(getResources().getString(R.string.device_set_remote_bind_tips));
        }
    }

    /**
     * Passes the key number both as text and as a number, with keyAction 0 and the current
     * smartConfig. An existing bind is passed only if it has a remoteBindId, or always, possibly
     * null, for object-model mix switches. The reply arrives in onActivityResult.
     */
    private void openBindTypeSelector() {
        Intent intent = new Intent(mContext, MixSwitchSelectBindTypeActivity.class);
        intent.putExtra("keyName", String.valueOf(selectedKeyNo));
        intent.putExtra("device", device);
        intent.putExtra("keyNo", selectedKeyNo);
        intent.putExtra("keyAction", 0);
        RemoteBind remoteBind = getRemoteBind(selectedKeyNo);
        if ((remoteBind != null && !TextUtils.isEmpty(remoteBind.getRemoteBindId())) || ProductManager.getInstance().isObjectModelMixSwitch(device)) {
            intent.putExtra("remoteBind", remoteBind);
        }
        intent.putExtra("smartConfig", smartConfig);
        startActivityForResult(intent, REQUEST_CODE_SELECT_BIND_TYPE);
    }

    /**
     * The first button has no listener; the second closes the dialog and opens the update screen
     * with the given address and the cached version info.
     */
    private void showUpgradeDialog(String macAddr) {
        CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showTwoBtnCustomDialog(getString(R.string.update_firmware_version_low_tips), ButtonTextStyle.UPGRADE, new OnBtnClickL[]{null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                Intent intent = new Intent(BaseMixSwitchNewActivity.this, DeviceUpdateActivity.class);
                intent.putExtra("mac_addr", macAddr);
                intent.putExtra("versionKey", (Serializable) DeviceVersionCache.getInstance().getVersionInfos());
                startActivity(intent);
            }
        }});
    }

    /**
     * Shows a fixed firmware tips message whose only button closes the dialog.
     */
    private void showUpdateFirmwareTips(String tips) {
        CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showSingleBtnDialog(getString(R.string.mixswitch_update_firmware_tips), ButtonTextStyle.KNOW_BTN, new OnBtnClickL[]{null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }});
    }

    /**
     * Central redraw, called from onStart, onActivityResult, onLoadResult and onRefresh. Every row
     * is made visible and its name text reset to white before the key's bind is drawn. Device
     * types 0x0087, 0x0088, 0x0089 and 0x008f draw the bind from getRemoteBind. Other types are
     * matched against layout checks in ProductManager and read objectModelBinds directly, which
     * must exist then. A type matching no check leaves the row visible but not redrawn.
     */
    protected void refreshBindings() {
        if (device == null) {
            MyLogger.commLog().e("设备对象是空的，mDevice == null");
            return;
        }
        // With smartConfig 1 the map is rebuilt from the table on every call, so an entry put by
        // onActivityResult lasts only until this runs.
        if (smartConfig == 1) {
            remoteBinds = remoteBindDao.getKeyNoMap(device.getDeviceId(), 0);
        }
        if (remoteBinds == null) {
            remoteBinds = new HashMap<Integer, RemoteBind>();
        }
        Iterator<Map.Entry<Integer, View>> iterator = keyRows.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, View> entry = iterator.next();
            int keyNo = entry.getKey();
            View rowLayout = entry.getValue();
            if (rowLayout != null) {
                rowLayout.setVisibility(View.VISIBLE);
            }
            if (nameViews.get(keyNo) != null) {
                nameViews.get(keyNo).setTextColor(ContextCompat.getColor(this, R.color.white));
            }
            RemoteBind remoteBind = getRemoteBind(keyNo);
            // 按键5、6没有绑定时不生成默认绑定
            if (remoteBind == null && smartConfig == 0 && keyNo != 0x05 && keyNo != 0x06) {
                remoteBind = new RemoteBind();
                remoteBind.setDelayTime(0);
                remoteBind.setKeyNo(keyNo);  // itemKey
                remoteBind.setKeyAction(0);
                remoteBind.setDeviceType(0);
                remoteBind.setCommand("mixctrl2 light");  // itemValue
                remoteBind.setDeviceId(device.getDeviceId());
                remoteBind.setDeviceName(getString(R.string.rf_lamp));  // 绑定设备的名字
                remoteBind.setRoomId(device.getRoomId());
                remoteBinds.put(keyNo, remoteBind);
            }
            if (device.getDeviceType() == 0x0087) {
                updateKeyState(rowLayout, keyNo, remoteBind);
            } else if (device.getDeviceType() == 0x0088) {
                updateKeyStateAltTwo(rowLayout, keyNo, remoteBind);
            } else if (device.getDeviceType() == 0x0089) {
                if (ProductManager.getInstance().isMixSwitchModule(device)) {
                    updateKeyStateAlt(rowLayout, keyNo, remoteBind);
                } else {
                    updateKeyStateLite(rowLayout, keyNo, remoteBind);
                }
            } else if (device.getDeviceType() == 0x008f) {
                updateKeyStateSimple(rowLayout, keyNo, remoteBind);
            } else if (ProductManager.getInstance().isAltKeyLayout(device.getDeviceType(), device.getModel())) {
                updateKeyStateAlt(rowLayout, keyNo, objectModelBinds.get(keyNo));
            } else if (ProductManager.getInstance().isAltTwoKeyLayout(device.getDeviceType(), device.getModel())) {
                updateKeyStateAltTwo(rowLayout, keyNo, objectModelBinds.get(keyNo));
            } else if (ProductManager.getInstance().isSimpleKeyLayout(device.getDeviceType(), device.getModel())) {
                updateKeyStateSimple(rowLayout, keyNo, objectModelBinds.get(keyNo));
            } else if (ProductManager.getInstance().isDefaultKeyLayout(device.getDeviceType(), device.getModel())) {
                updateKeyState(rowLayout, keyNo, objectModelBinds.get(keyNo));
            }
        }
    }

    /**
     * 初始化物模型设备按键配置信息
     */
    protected void loadObjectModelKeys() {
        // Rebuilds objectModelBinds from the device's key config array. Entries with a "value"
        // object are handled in one of two ways. For pulse-data devices, the outer bind keeps the
        // pulse data. Otherwise the inner bind replaces the outer one, inheriting its description,
        // keyNo, bound id and command. Entries whose keyNo is 0 are dropped. A later entry with
        // the same keyNo overwrites an earlier one. An exception stops parsing and leaves whatever
        // entries were already stored.
        try {
            if (objectModelBinds == null) {
                objectModelBinds = new SparseArray<>();
            } else {
                objectModelBinds.clear();
            }

            JSONArray objectArrayValue;

            // Some models keep their keys under the multi-key property, others under the single
            // property; both are read by deviceId.
            if (ProductManager.getInstance().usesMultiKeyConfig(device.getModel())) {
                objectArrayValue = ObjectModelPropertyMap.keyConfigs.getObjectValue(device.getDeviceId());
            } else {

                objectArrayValue = ObjectModelPropertyMap.keyConfig.getObjectValue(device.getDeviceId());
            }
            // With no config the array is left empty, as cleared above, so every object-model key
            // then reads as unbound.
            if (objectArrayValue == null || objectArrayValue.length() <= 0) {
                MyLogger.wlog().e("objectArrayValue is empty");
                return;
            }

            MyLogger.hzqLog().d("initObjectModelKeyInfo-> obj model dev key config: " + objectArrayValue.toString());
            for (int i = 0; i < objectArrayValue.length(); i++) {
                JSONObject jsonObject = objectArrayValue.optJSONObject(i);
                if (jsonObject != null) {
                    MyLogger.hzqLog().d("initObjectModelKeyInfo-> obj model dev key config: " + jsonObject.toString());
                    RemoteBind remoteBind = RemoteBindParser.parseRemoteBind(jsonObject);
                    if (jsonObject.has("value")) {
                        JSONObject values = jsonObject.optJSONObject("value");
                        if (values != null) {
                            // 绑定的设备使用脉冲数据
                            if (!TextUtils.isEmpty(remoteBind.getBindedDeviceId()) &&
                                    (ProductManager.getInstance().needsPulseData(remoteBind.getBindedDeviceId()) || ProductManager.getInstance().supportsPulseData(remoteBind.getBindedDeviceId()))
                                    && !ProductManager.getInstance().excludesPulseData(remoteBind.getBindedDeviceId())) {
                                // The nested "pluseData" object is stored as a string when
                                // present; without that key, the whole value object is stored. A
                                // "pluseData" key that is not an object leaves the field unset.
                                if (values.has("pluseData")) {
                                    if (values.optJSONObject("pluseData") != null) {
                                        remoteBind.setPluseData(values.optJSONObject("pluseData").toString());
                                    }
                                } else {
                                    remoteBind.setPluseData(values.toString());
                                }
                                MyLogger.hzqLog().d("initObjectModelKeyInfo-> 解析物模型设备按键绑定信息, remoteBind:" + remoteBind);
                            } else {
                                RemoteBind valueRemoteBind = RemoteBindParser.parseRemoteBind(values);
                                valueRemoteBind.setBindTypeDesc(remoteBind.getBindTypeDesc());
                                valueRemoteBind.setKeyNo(remoteBind.getKeyNo());
                                valueRemoteBind.setBindedDeviceId(remoteBind.getBindedDeviceId());
                                valueRemoteBind.setCommand(remoteBind.getCommand());
                                if (remoteBind.getKeyNo() != 0) {
                                    objectModelBinds.put(valueRemoteBind.getKeyNo(), valueRemoteBind);
                                    MyLogger.hzqLog().d("initObjectModelKeyInfo-> 解析非物模型设备按键绑定信息, valueRemoteBind:" + valueRemoteBind);
                                }
                                // Skips the outer bind so the inner one, already stored, is not
                                // overwritten by it.
                                continue;
                            }
                        }
                    }
                    if (remoteBind.getKeyNo() != 0) {
                        objectModelBinds.put(remoteBind.getKeyNo(), remoteBind);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws only after a successful (code 0) manual load with a known target; failed or
     * automatic loads are ignored here.
     */
    @Override
    public void onLoadResult(LoadTarget loadTarget, boolean manual, int resultCode) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (resultCode == 0) {
            if (manual && loadTarget != null) {
                MyLogger.jLog().d();
                MyLogger.wlog().i(loadTarget.tableName + "读表完成");
                refreshBindings();
            }
        }
    }

    /**
     * Taps within 1000 ms of the last one are ignored. The command object is created once and
     * reused, and its result is only logged.
     */
    public void findindDevice(View view) {
        MyLogger.kLog().w("findindDevice");
        if (ClickUtil.isFastClickWithin(1000)) {
            return;
        }
        if (device == null) {
            MyLogger.kLog().e("mDevice 为空");
            return;
        }
        if (deviceIdentifier == null) {
            deviceIdentifier = new DeviceControlCommands(mAppContext) {
                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                    MyLogger.kLog().w("findindDevice result:" + controlResult.errorCode);
                }
            };
        }
        deviceIdentifier.identify(device.getUid(), device.getDeviceId());
    }

    /**
     * Full-screen transparent tips dialog, since -1 is MATCH_PARENT for both sides. It closes on
     * the root view, the close button, or a touch outside. The dialog is shown first, then given
     * its window styling and content.
     */
    public void instruction(View view) {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.show();
        BarUtils.transparentStatusBar(dialog.getWindow());
        dialog.setContentView(R.layout.dialog_mixswitch_use_tips);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window mWindow = dialog.getWindow();
        mWindow.setWindowAnimations(R.style.MyDialogStyle);
        mWindow.setLayout(-1, -1);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.viewRoot).setOnClickListener(listener);
        dialog.findViewById(R.id.btnClose).setOnClickListener(listener);
    }

    /**
     * smartConfig 1, or an object-model mix switch, opens a settings page: a product-specific one
     * when ProductManager reports one, otherwise the generic page with the first-edit flag.
     * Otherwise the key list is uploaded and the screen closes on success.
     */
    protected void openSettings() {
        if (smartConfig == 1 || ProductManager.getInstance().isObjectModelMixSwitch(device)) {
            if (ProductManager.getInstance().hasCustomSettingPage(device)) {
                ActivityTool.startDeviceSetting(this, device, false);
            } else {
                // 打开设备设置界面
                Intent intent = new Intent(BaseMixSwitchNewActivity.this, BaseDeviceSettingActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("first_edit_device", firstEditDevice);
                startActivity(intent);
            }
        } else {
            saveRemoteBinds();
        }
    }

    /**
     * Runs for any request code and any result. A returned bind is stored under the key chosen in
     * selectKeyNo, and the table is always reloaded and redrawn, even after a cancel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Serializable checkRemoteBind = data.getSerializableExtra("checkRemoteBind");
            if (checkRemoteBind != null) {
                RemoteBind remoteBind = (RemoteBind) checkRemoteBind;
                MyLogger.commLog().d("onActivityResult() - checkRemoteBind" + remoteBind);
                remoteBinds.put(selectedKeyNo, remoteBind);
            }
        }
        loadRemoteBinds();
        refreshBindings();
    }

    /**
     * Fast repeated taps are ignored so settings cannot open twice.
     */
    @Override
    public void onBarRightClick(View view) {
        if (ClickUtil.isFastClick()) {
            MyLogger.hlog().v("不处理快速点击");
        } else {
            openSettings();
        }
    }

    /**
     * The object model key config is parsed only here in this class, so later calls to
     * refreshBindings reuse this parse. The listener added here is removed in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
        firstEditDevice = getIntent().getBooleanExtra("first_edit_device", false);
        MyLogger.kLog().d(" device:" + device);
        remoteBindDao = new RemoteBindDao();
        sceneDao = new SceneDao();
        deviceDao = DeviceDao2.getInstance();
        confirmPopup = new ConfirmPopup();
        LoadTableController.getInstance(mAppContext).addStateListener(this);
        if (device != null && ProductManager.getInstance().isObjectModelDevice(device)) {
            loadObjectModelKeys();
        }
    }

    /**
     * Unregistering keeps load callbacks from reaching this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (confirmPopup != null && confirmPopup.isShowing()) {
            confirmPopup.dismiss();
            confirmPopup = null;
        }
        LoadTableController.getInstance(mAppContext).removeStateListener(this);
        super.onDestroy();
    }

    /**
     * Redraws when a refresh event reports the remoteBind table as loaded, unless the screen is
     * closing.
     */
    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        if (isLoadedTables(event, "remoteBind")) {
            if (!isFinishingOrDestroyed()) {
                refreshBindings();
            }
        }
    }

    /**
     * Reloads the device from the database so a changed name shows in the title, keeping the
     * intent's copy if none is found. With no name, a generic switch title is used.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            Device latestDevice = deviceDao.findByDeviceId(device.getDeviceId());
            if (latestDevice != null) {
                device = latestDevice;
            }
        }
        if (navigationBar != null) {
            if (device != null && !TextUtils.isEmpty(device.getDeviceName())) {
                navigationBar.setCenterTitleText(device.getDeviceName());
            } else {
                navigationBar.setCenterTitleText(getString(R.string.device_add_switch));
            }
            navigationBar.setRightImage(R.drawable.icon_more_black);
            navigationBar.setLeftImage(R.drawable.btn_navbar_back_black);
        }
        if (tipsView != null) {
            tipsView.setText(getString(R.string.device_set_scene_tips));
            tipsView.setTextSize(16f);
        }
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * onStart runs before onResume, so this first redraw uses the device from the intent before
     * onResume reloads it. With smartConfig 0 the right button reads as a finish action, matching
     * openSettings' save path.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadRemoteBinds();
        refreshBindings();
        String from = getIntent().getStringExtra("from");
        if (smartConfig == 0) {
            if (navigationBar != null) {
                navigationBar.setRightText(getString(R.string.add_device_finish), getResources().getColor(R.color.color_F18F00));
            }
        }
        if (navigationBar != null && StringUtil2.isEqual(from, "AllDeviceForFamilyActivity")) {
            navigationBar.setLeftImage(R.drawable.btn_navbar_back_black);
        }
    }

    /**
     * Resolves the tapped key by view id after fast-tap and network checks. Forbidden keys show a
     * toast. Mix switches, panels and modules with low firmware get the upgrade dialog, keyed by
     * the device's extAddr. All other cases open the bind-type selector.
     */
    public void selectKeyNo(View view) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(R.string.NET_DISCONNECT);
            return;
        }
        selectedKeyNo = -1;
        Set<Map.Entry<Integer, View>> keyButtonSet = keyButtons.entrySet();
        for (Map.Entry<Integer, View> keyButton : keyButtonSet) {
            if (view.getId() == keyButton.getValue().getId()) {
                selectedKeyNo = keyButton.getKey();
                break;
            }
        }

        // 按键禁用处理
        if (isKeyForbidden(device.getDeviceType(), selectedKeyNo)) {
            ToastUtil.showToast(R.string.REMOTE_KEY_FORBIDDEN);
            return;
        }

        if (ProductManager.getInstance().isMixSwitch(device) || ProductManager.getInstance().isMixSwitchPanel(device) || ProductManager.getInstance().isMixSwitchModule(device)) {
            if (isFirmwareVersionLow()) {
                // 固件版本过低时不支持绑定按键
                showUpgradeDialog(device.getExtAddr());
                return;
            }
        } else {
            MyLogger.kLog().d("mCurrentKeyNo:" + selectedKeyNo + ",设备mDevice:" + device);
        }

        openBindTypeSelector();
    }

    /**
     * Confirming only closes the popup; no action follows.
     */
    private class ConfirmPopup extends ConfirmAndCancelPopup {
        @Override
        public void confirm() {
            dismiss();
        }
    }
}
