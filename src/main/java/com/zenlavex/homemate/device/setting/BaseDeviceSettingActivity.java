package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.callback.ResultListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ModifyNameDialog;
import com.zenlavex.homemate.common.NameType;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.data.ResultCodes2;
import com.zenlavex.homemate.device.light.LightDeviceUtil;
import com.zenlavex.homemate.event.SetGroupEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.device.FlutterDeviceUtil;
import com.zenlavex.homemate.flutter.device.HmDevice;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.group.groupset.GroupSetPresenter;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.model.GroupSettingModel;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.model.ModifyHomeNameRequest;
import com.zenlavex.homemate.model.SubDeviceTypeSetRequest;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.device.QueryAppConfigsRequest;
import com.zenlavex.homemate.roomfloor.widget.dialog.ActionSheetDialog;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceSubTypeUtil;
import com.zenlavex.homemate.util.DigitTextUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.DeviceSetSelectRoomPopup;
import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.List;
import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.data.om.set.EnumPropertyMap;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.alarmhost.AlarmHostSettingFragment;
import com.zenlavex.homemate.device.clotheshorse.ClotheShorseSetFragment;
import com.zenlavex.homemate.device.distributionbox.DistributionBoxSetFragment;
import com.zenlavex.homemate.device.distributionbox.controller.ControllerSetFragment;
import com.zenlavex.homemate.device.floorheat.FloorHeatSettingFragment;
import com.zenlavex.homemate.device.infrared.IrRepeaterSettingFragment;
import com.zenlavex.homemate.device.infrared.IrSunDeviceSettingFragment;
import com.zenlavex.homemate.device.light.MixPadD1LightSettingFragment;
import com.zenlavex.homemate.device.light.RgbwLightSettingFragment;
import com.zenlavex.homemate.device.light.SoundStripSettingFragment;
import com.zenlavex.homemate.device.magiccube.MagicCubeSettingFragment;
import com.zenlavex.homemate.device.magiccube.RemoteSettingFragment;
import com.zenlavex.homemate.device.fenrofen.FenrofenUtils;
import com.zenlavex.homemate.device.fenrofen.setting.FenrofenSettingFragment;
import com.zenlavex.homemate.device.mixpad.MixPadSettingFragment;
import com.zenlavex.homemate.device.rfhub.RfSonDeviceSettingFragment;
import com.zenlavex.homemate.device.smartlock.LockSettingFragment;
import com.zenlavex.homemate.device.sweeper.SweeperSettingFragment;
import com.zenlavex.homemate.device.vrv.VrvAcSettingFragment;
import com.zenlavex.homemate.device.water.PinkeWaterSettingFragment;
import com.zenlavex.homemate.device.xinfeng.XinFengJiNuoSettingFragment;
import com.zenlavex.homemate.device.xinfeng.XinFengSettingFragment;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.ProductIdLists;
import java.io.Serializable;
import android.annotation.SuppressLint;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.dao.AppProductTypeLanguageDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.device.BaseObjectDeviceSettingFragment;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import android.app.Activity;
import android.widget.Toast;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.device.HopeMusic.HopeMusicHelper;
import com.zenlavex.homemate.device.control.coAndFormalin.ConcentrationHelper;
import com.zenlavex.homemate.device.manage.add.AddZigBeeActivity;
import com.zenlavex.homemate.incrementalupdate.IncrementalUpdateManager;
import com.zenlavex.homemate.sharedPreferences.DeviceStatePrefs;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.uart.UartBleManager;
import java.util.Iterator;
import android.content.Context;
import android.os.Looper;
import android.widget.AdapterView;
import com.blankj.utilcode.util.ColorUtils;
import com.idlefish.flutterboost.FlutterBoost;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Instruction;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.om.set.DurationPropertyMap;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayAction;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayToMixPadService;
import com.zenlavex.homemate.device.vrv.VrvControlActivity;
import com.zenlavex.homemate.flutter.DeviceClickHandler;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;
import com.zenlavex.homemate.incrementalupdate.IncrementalUpdateBean;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.request.GetInstructionsRequest;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.roomfloor.widget.dialog.OnOperItemClickListener;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.sharedPreferences.DeviceStatusPrefs;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.util.AutoDisplayUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.data.om.set.event.ActionKeys;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.group.GroupMemberManagerActivity;
import com.zenlavex.homemate.util.CollectionUtil;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.zenlavex.homemate.dao.AppConfigInfoDao;
import com.zenlavex.homemate.device.bind.SelectDeviceTypeActivity;
import com.zenlavex.homemate.device.distributionbox.SetMainBreakActivity;
import com.zenlavex.homemate.device.light.LightModelIds;
import com.zenlavex.homemate.device.manage.edit.DeviceInfoActivity;
import com.zenlavex.homemate.device.manage.edit.SensorModifyTypeActivity;
import com.zenlavex.homemate.device.manage.edit.SignalEnhancementActivity;
import com.zenlavex.homemate.device.timing.LeaveHomeModeActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.device.smartlock.util.SmartLockUtils;
import com.zenlavex.homemate.model.device.AppConfigInfo;
import com.zenlavex.homemate.sharedPreferences.UserSharedPrefs;
import com.zenlavex.homemate.sharedPreferences.SocketTimeCache;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.KeyboardUtils;
import com.zenlavex.homemate.webview.WebViewActivity;
import com.zenlavex.fenrofen.FenrofenDeviceRenamer;
import com.google.common.base.Function;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.lock.olock.ExitSetupModeRequest;
import com.zenlavex.homemate.model.DeviceCommandSender;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.user.family.FamilyMapClassNames;
import org.json.JSONException;
import org.json.JSONObject;
import com.zenlavex.homemate.data.om.set.event.ActionKeys;

/**
 * 设备设置界面.
 */
public class BaseDeviceSettingActivity extends BaseActivity implements Handler.Callback, ResultListener {

    /**
     * Intent extra key for the modified flag. setResult() writes the same text as a literal rather
     * than through this constant, so both spellings must change together or callers reading the
     * constant miss the flag.
     */
    public static final String MODIFY_INFO_FLAG = "modify_info_flag";
    public static final int DEFAULT_INT = 0;
    /**
     * Created in onCreate with this activity as its Callback, so every Message sent to it ends up
     * in handleMessage, which treats it as a delete failure. Runnables posted to it run on their
     * own without passing through handleMessage: the delayed group-rename update, the 500 ms
     * group-delete finish and the room refresh from refreshSubtitle.
     */
    private Handler handler;
    /**
     * The R.id.fragmentContent container that receives the chosen settings fragment.
     * bindSettingViews exposes it again as fragmentContainer, which showSettingFragment sizes,
     * moves or hides.
     */
    private FrameLayout contentLayout;
    /**
     * Row 0 of the table from DeviceSubTypeUtil.getLightIconIds, filled only for connectable
     * lights. getLightColorIndex looks for each of these strings in the device name and answers
     * with lightColorIds at the same index, so the two arrays must keep the same length and order.
     */
    private int[] lightBrightIds;
    /**
     * The hosted settings fragment, the same object as settingFragment. Camera, type 162 and
     * object-model deletion, the device-info row, forwarded activity results and view-event
     * refreshes all go through it. It stays null when no fragment fits the device, and every
     * caller checks for that.
     */
    private Fragment fragment;
    private Intent settingIntent;
    private GroupSetPresenter groupSetPresenter;
    private CustomItemView seventhItem;
    private int[] lightColorIds;
    private CustomItemView eighthItem;
    private CustomItemView ninthItem;
    private CustomItemView tenthItem;
    /**
     * extAddr kept by showDeleteDialog for types 135, 136, 137 and 143 and for some type 1/102
     * light panels. deleteDevice() sends it for bf57 models and type 500 devices. onResume resets
     * it to null, so it only lives from the dialog to the confirmed delete.
     */
    private String extAddress;
    /**
     * Room id from before the next room change. It is set from the device in onCreate and handed
     * to the group presenter, overwritten by setBeforeModifyRoomId just before a change and by
     * setLightName after a successful one, and sent to Flutter as the first element of
     * reportDeviceRoomChanged.
     */
    private String deviceKey;
    private CustomItemView eleventhItem;
    private CustomItemView twelfthItem;
    private CustomItemView thirteenthItem;
    private CustomItemView fourteenthItem;
    private TextView secondTextView;
    private CustomItemView fifteenthItem;
    private View contentView;
    private int[] lightModeIds;
    private CustomItemView sixteenthItem;
    private CustomItemView seventeenthItem;
    private TextView thirdTextView;
    private CustomItemView eighteenthItem;
    private NavigationBar navigationBar;
    private CustomItemView firstItem;
    private CustomItemView secondItem;
    private CustomItemView thirdItem;
    /**
     * Created on the first power-memory change by setPowerOffMemory and reused afterwards. Each
     * call replaces its listener, so a late answer is handled with the mode of the newest call.
     */
    private DeviceSettingModel deviceSettingModel;
    /**
     * Exists only for connectable lights (initLightIcons). It reports to this activity's
     * onResultReturn, and the rename callback only sends a new sub-device type while it is
     * non-null.
     */
    private SubDeviceTypeSetRequest subDeviceTypeRequest;
    private CustomItemView typeItem;
    private CustomItemView fourthItem;
    private CustomItemView nineteenthItem;
    /**
     * The "from" extra. After a successful delete, deleteDevice() skips the home-screen hide
     * record when this equals "device_card_menu".
     */
    private String configValue;
    private CustomItemView fifthItem;
    private CustomItemView signalEnhancementItem;
    private CustomItemView sixthItem;
    private TextView firstTextView;
    private Button actionButton;
    private CustomItemView twentiethItem;
    private ModifyHomeNameRequest modifyHomeNameRequest;
    private String extraInfo;
    /**
     * The device being edited. onCreate finishes the screen when neither the intent nor the saved
     * state gives one. onResume and onResultReturn replace it with the stored row. A room change
     * writes the new roomId into it before the request and restores the stored one on failure; a
     * rename writes the name only after success.
     */
    private Device device;
    private int position;
    private ModifyDeviceTask modifyDeviceTask;
    private DeleteDeviceRequest deleteDeviceRequest;
    /**
     * Built once, on the first room tap. Its onSelect looks up the device and deviceSetRequest
     * when a room is chosen, so the request rebuilt by each later initOperationCallback is the one
     * used.
     */
    private DeviceSetSelectRoomPopup roomPopup;
    /**
     * Shared confirm dialog for the unknown-device row, built on first use and reused for every
     * later tap.
     */
    private CustomizeDialog alertDialog;
    /**
     * Built on the first rename of a non-hub device and reused afterwards; onDestroy stops it. Its
     * callback reads newName, so newName must be set before each request is sent.
     */
    private ModifyDeviceTask modifyNameTask;
    /**
     * Wireless-bind action sheet. showWirelessBindDialog returns early while one is showing, so
     * repeated taps never stack two sheets.
     */
    private ActionSheetDialog actionSheet;
    /**
     * Single-button tip dialog shown after an identify or pair command succeeds. The control
     * callback builds it lazily, and dismissPopups closes it before the next command.
     */
    private CustomizeDialog confirmDialog;
    private DeviceControlCommands deviceControl;
    /**
     * Text last confirmed in the rename dialog. The result callbacks copy it into the device, the
     * name row and deviceName once the server has answered, which is why it is stored before the
     * request is sent.
     */
    private String newName;
    private String modelName;
    private String deviceName;
    private final int optionTwo = 2;
    private final int optionThree = 3;
    private final int optionFour = 4;
    private final int optionFive = 5;
    /**
     * Set after a successful rename here. setResult reports it, ORed with isCanceled, as the
     * modified flag for the calling screen.
     */
    private boolean isModified = false;
    private boolean isUpdating = false;
    private float brightnessValue = 16.0F;
    private float bottomMargin = 16.0F;
    /**
     * Only assigned here and never changed in this class, so backToHomeOrFinish starts
     * MainActivity before finishing every time it runs.
     */
    private boolean isTouching = true;
    private boolean isFirstShow = true;
    private boolean isEditing = false;
    /**
     * 0 or 1, mirrored from the "homepage_hidden" setting, where "1" means 1 and anything else 0.
     * The switch sends the opposite value, and on failure it is reset to show this one.
     */
    private int homepageHiddenValue = 0;

    /**
     * Static bridges like this one let the anonymous callbacks below read and write private fields
     * of the activity. Each one only reads or assigns the named field or calls the named private
     * method.
     */
    static void accessSetConfigValue(BaseDeviceSettingActivity activity, String configValue) {
        activity.configValue = configValue;
    }

    static Device accessDevice(BaseDeviceSettingActivity activity) {
        return activity.device;
    }

    /**
     * Compares device ids with DigitTextUtil.equalsNonNull. getFilteredDevices uses it to drop the
     * edited device from a uid-wide list. It needs a non-null held device.
     */
    private boolean isSameDevice(Device device) {
        return DigitTextUtil.equalsNonNull(this.device.getDeviceId(), device.getDeviceId());
    }

    static void accessSetDeviceSettingModel(BaseDeviceSettingActivity activity, DeviceSettingModel deviceSettingModel) {
        activity.deviceSettingModel = deviceSettingModel;
    }

    /**
     * 收集同房间内其他设备组的名称（不含类型8的组）
     */
    private void loadGroupNames(Emitter<List<String>> emitter) {
        // Without a group row nothing is emitted; runs on the io scheduler when called from
        // showModifyNameDialog, so no view access belongs here.
        DeviceGroup mDeviceGroup = DeviceGroupDao.getInstance().getGroupById(device.getDeviceId());
        if (mDeviceGroup == null) {
            emitter.onCompleted();
            return;
        }
        // Groups that share the family and the room of this device's group row.
        List<DeviceGroup> groups = DeviceGroupDao.getInstance().getGroupsByRoom(mDeviceGroup.getFamilyId(), mDeviceGroup.getRoomId());
        List<String> result = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            DeviceGroup group = groups.get(i);
            // Skips null rows, groups of type 8 and the group being renamed. Example: groups A
            // (this one), B and C (type 8) in one room give [B], which the dialog receives through
            // setExistingNames.
            if (group != null && group.getGroupType() != 8
                    && !group.getGroupId().equals(mDeviceGroup.getGroupId())) {
                result.add(group.getGroupName());
            }
        }
        emitter.onNext(result);
        emitter.onCompleted();
    }

    static void accessSetAlertDialog(BaseDeviceSettingActivity activity, CustomizeDialog alertDialog) {
        activity.alertDialog = alertDialog;
    }

    private void showModifyNameDialog() {
        // Only a hub that is not a sub hub is renamed through ModifyHomeNameRequest, by its uid.
        // Every other device, groups aside, goes through ModifyDeviceTask.
        boolean isUseHomeName = ProductManager.getInstance().isHubDevice(device.getDeviceType(), device.getSubDeviceType())
                && !ProductManager.getInstance().isSubHub(device);
        if (isUseHomeName) {
            // Built once and kept, so repeated renames reuse one request; onDestroy stops it.
            if (modifyHomeNameRequest == null) {
                modifyHomeNameRequest = new ModifyHomeNameRequest(this) {
                    @Override
                    public void onModifyResult(String uid, long serial, int result) {
                        // Result 0 writes newName into the device, the name row and deviceName,
                        // marks the screen modified and tells Flutter. 10277 shows the timeout
                        // text. 30 shows its error, opens MainActivity and closes this screen. Any
                        // other code goes to the error toast.
                        BaseDeviceSettingActivity.this.dismissDialog();
                        if (result == 0) {
                            BaseDeviceSettingActivity.this.dismissDialog();
                            BaseDeviceSettingActivity.this.device.setDeviceName(BaseDeviceSettingActivity.this.newName);
                            BaseDeviceSettingActivity.this.nameItem.setRightText(BaseDeviceSettingActivity.this.newName);
                            BaseDeviceSettingActivity.this.isModified = true;
                            BaseDeviceSettingActivity.this.deviceName = BaseDeviceSettingActivity.this.newName;
                            FlutterFamilyReporter.reportDeviceStatus(HmDevice.fromDevice(BaseDeviceSettingActivity.this.device, null));
                        } else if (result == 10277) {
                            ToastUtil.showMessage(BaseDeviceSettingActivity.this.getString(R.string.TIMEOUT));
                        } else if (result == 30) {
                            ToastUtil.showErrorToast(30);
                            Intent backIntent = new Intent(BaseDeviceSettingActivity.this, MainActivity.class);
                            BaseDeviceSettingActivity.this.startActivity(backIntent);
                            BaseDeviceSettingActivity.this.finish();
                        } else {
                            ToastUtil.showErrorToast(result);
                        }
                    }
                };
            }
        } else {
            if (modifyNameTask == null) {
                modifyNameTask = new ModifyDeviceTask(mAppContext) {
                    @Override
                    public void onModifyDeviceResult(String uid, long serial, int result) {
                        // super handles its own part of the result first. A success then applies
                        // newName exactly as the hub path does.
                        super.onModifyDeviceResult(uid, serial, result);
                        if (result == 0) {
                            BaseDeviceSettingActivity.this.dismissDialog();
                            BaseDeviceSettingActivity.this.device.setDeviceName(BaseDeviceSettingActivity.this.newName);
                            BaseDeviceSettingActivity.this.nameItem.setRightText(BaseDeviceSettingActivity.this.newName);
                            BaseDeviceSettingActivity.this.isModified = true;
                            BaseDeviceSettingActivity.this.deviceName = BaseDeviceSettingActivity.this.newName;
                            FlutterFamilyReporter.reportDeviceStatus(HmDevice.fromDevice(BaseDeviceSettingActivity.this.device, null));
                            // For a connectable light the new name can pick a new sub-device type.
                            // getNewSubDeviceType matches the name against the light strings, the
                            // device takes that type locally and subDeviceTypeRequest sends it;
                            // its answer in onResultReturn ends in onDeviceUpdated. With no new
                            // type, onNameModified calls onDeviceUpdated at once, so both paths
                            // end in one Flutter and widget refresh.
                            if (LightDeviceUtil.isConnectableDevice(BaseDeviceSettingActivity.this.device)) {
                                int subDeviceType = BaseDeviceSettingActivity.this.getNewSubDeviceType();
                                if (subDeviceType != -1 && BaseDeviceSettingActivity.this.subDeviceTypeRequest != null) {
                                    BaseDeviceSettingActivity.this.device.setSubDeviceType(subDeviceType);
                                    BaseDeviceSettingActivity.this.subDeviceTypeRequest
                                            .setSubDeviceType(BaseDeviceSettingActivity.this.userName, BaseDeviceSettingActivity.this.device);
                                } else {
                                    BaseDeviceSettingActivity.this.onNameModified();
                                }
                            } else {
                                BaseDeviceSettingActivity.this.onNameModified();
                            }
                        } else {
                            // Failures close the progress first and then pick a message. The
                            // checks run in order: a hub's code 30 returns to MainActivity before
                            // the pending-code check, while code 30 on a non-hub device falls
                            // through to the later checks.
                            BaseDeviceSettingActivity.this.dismissDialog();
                            if (result == 10277) {
                                ToastUtil.showMessage(BaseDeviceSettingActivity.this.getString(R.string.TIMEOUT));
                            } else if (result == 30 && ProductManager.getInstance().isHubDevice(
                                    accessDevice(BaseDeviceSettingActivity.this).getDeviceType(),
                                    accessDevice(BaseDeviceSettingActivity.this).getSubDeviceType())) {
                                ToastUtil.showMessage(BaseDeviceSettingActivity.this.getString(R.string.error_code_hub_deleteed));
                                Intent backIntent = new Intent(BaseDeviceSettingActivity.this, MainActivity.class);
                                BaseDeviceSettingActivity.this.startActivity(backIntent);
                                BaseDeviceSettingActivity.this.finish();
                            } else if (ResultCodes2.isPendingCode(result)) {
                                ToastUtil.showErrorToast(result);
                                ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
                            } else if (result == 60) {
                                ToastUtil.showMessage(BaseDeviceSettingActivity.this.getString(R.string.NO_ADMIN_PERMISSIONS));
                            } else {
                                // Code 8 on a device the user may not modify is shown with the
                                // text of code 10373 instead.
                                if (result == 8 && !ProductManager.getInstance().hasModifyPermission(BaseDeviceSettingActivity.this.device)) {
                                    result = 10373;
                                }
                                ToastUtil.showErrorToast(result);
                            }
                        }

                    }
                };
            }
        }

        boolean isGroup = ProductManager.isDeviceGroup(device);
        boolean finalIsUseHomeName = isUseHomeName;
        ModifyNameDialog dialog = new ModifyNameDialog(this, isGroup ? NameType.deviceGroup : NameType.device,
                CommonUtil2.isChinaVersion() ? 10 : 32,
                getString(isGroup ? R.string.set_device_group_name : R.string.device_setting_name_hint),
                device.getDeviceName(), newName -> {
            // Stored first because the result callbacks and modifyGroupName read newName rather
            // than the lambda argument.
            BaseDeviceSettingActivity.this.newName = newName;
            if (isGroup) {
                accessModifyGroupName(BaseDeviceSettingActivity.this, newName);
            } else {
                // Non-group renames show the progress dialog here. The group path shows its own
                // inside modifyGroupName, and only after the group row is found.
                showDialogNow();
                if (finalIsUseHomeName) {
                    BaseDeviceSettingActivity.this.modifyHomeNameRequest.modifyHomeName(userName,
                            BaseDeviceSettingActivity.this.device.getUid(),
                            BaseDeviceSettingActivity.this.newName);
                } else {
                    Device current = BaseDeviceSettingActivity.this.device;
                    // Wi-Fi devices and type 150 go through modifyDeviceWithFlag with the last
                    // flag true; all other devices use modifyDevice. Both pass null as the eighth
                    // argument.
                    if (ProductManager.isWifiDevice(current) || 150 == current.getDeviceType()) {
                        BaseDeviceSettingActivity.this.modifyNameTask.modifyDeviceWithFlag(current.getUid(),
                                VelravikSharedPrefs.getUserId(mAppContext),
                                BaseDeviceSettingActivity.this.newName,
                                current.getDeviceType(),
                                current.getRoomId(),
                                current.getIrDeviceId(), current.getDeviceId(),
                                null, true);
                    } else {
                        BaseDeviceSettingActivity.this.modifyNameTask.modifyDevice(current.getUid(),
                                VelravikSharedPrefs.getUserId(mAppContext),
                                BaseDeviceSettingActivity.this.newName,
                                current.getDeviceType(),
                                current.getRoomId(),
                                current.getIrDeviceId(), current.getDeviceId(),
                                null);
                    }
                }
            }
        });
        if (isGroup) {
            // Groups also load the names of sibling groups on the io scheduler and hand them to
            // the dialog on the main thread. When no group row exists, loadGroupNames completes
            // without a value and setExistingNames is never called.
            Observable.<List<String>>create(emitter -> loadGroupNames(emitter), Emitter.BackpressureMode.NONE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(dialog::setExistingNames);
        }
        // Shown at once; the sibling names may arrive after the dialog is already visible.
        dialog.show(getSupportFragmentManager(), "modifyDeviceName");
    }

    static void accessSetDeviceName(BaseDeviceSettingActivity activity, String deviceName) {
        activity.deviceName = deviceName;
    }

    /**
     * Works on the DeviceGroup row whose id equals the device id. Without such a row, or with an
     * empty group id, it only shows DEVICE_NOT_FOUND and sends nothing.
     */
    private void modifyGroupName(String name) {
        DeviceGroup mDeviceGroup = DeviceGroupDao.getInstance().getGroupById(device.getDeviceId());
        if (mDeviceGroup != null && !StringUtil2.isEmpty(mDeviceGroup.getGroupId())) {
            showDialogNow();
            // The new name is set on the row object before the request so that a success can save
            // that same object. A failure leaves the stored row unchanged.
            mDeviceGroup.setGroupName(name);
            GroupSettingModel groupSettingModel = new GroupSettingModel(this) {
                @Override
                public void onGroupResult(String groupId, int cmd, SetGroupEvent event) {
                    if (event.isSuccess()) {
                        // On success the row is saved, a ViewEvent for the "device" table is
                        // posted and Flutter gets the device. The progress and the screen rows are
                        // updated on the handler 1000 ms later.
                        DeviceGroupDao.getInstance().saveGroup(mDeviceGroup);
                        ViewEvent ve = new ViewEvent();
                        List<String> tableNames = new ArrayList<String>();
                        tableNames.add("device");
                        ve.tableNames = tableNames;
                        EventBus.getDefault().post(ve);
                        FlutterFamilyReporter.reportDeviceStatus(HmDevice.fromDevice(BaseDeviceSettingActivity.this.device, null));
                        BaseDeviceSettingActivity.this.handler.postDelayed(() -> {
                            BaseDeviceSettingActivity.this.dismissDialog();
                            // name and newName hold the same text here, because the rename dialog
                            // stores newName before it calls this method.
                            BaseDeviceSettingActivity.this.device.setDeviceName(name);
                            BaseDeviceSettingActivity.this.nameItem.setRightText(BaseDeviceSettingActivity.this.newName);
                            BaseDeviceSettingActivity.this.isModified = true;
                            BaseDeviceSettingActivity.this.deviceName = BaseDeviceSettingActivity.this.newName;
                            FlutterDeviceUtil.getInstance().updateDeviceById(BaseDeviceSettingActivity.this.device.getDeviceId());
                        }, 1000L);
                    } else {
                        BaseDeviceSettingActivity.this.dismissDialog();
                        ToastUtil.showMessage(BaseDeviceSettingActivity.this.getString(R.string.family_modify_fail));
                    }
                }
            };
            groupSettingModel.sendGroupRequest(mDeviceGroup, null, null);
        } else {
            ToastUtil.showMessage(getString(R.string.DEVICE_NOT_FOUND));
        }
    }

    static void accessSetNewName(BaseDeviceSettingActivity activity, String newName) {
        activity.newName = newName;
    }

    static void accessUpdateDevice(BaseDeviceSettingActivity activity, Device device) {
        activity.updateDevice(device);
    }

    /**
     * Only connectable lights get subDeviceTypeRequest and the icon tables. For any other device
     * the arrays stay null and getLightColorIndex returns -1.
     */
    private void initLightIcons() {
        Device current = device;
        if (current != null && LightDeviceUtil.isConnectableDevice(current)) {
            (subDeviceTypeRequest = new SubDeviceTypeSetRequest(this)).setEventDataListener(this);
            // The rows of the returned table are split into the bright, color and mode id arrays,
            // in that order.
            int[][] iconIds = DeviceSubTypeUtil.getLightIconIds(device.getDeviceType(), 3);
            lightBrightIds = iconIds[0];
            lightColorIds = iconIds[1];
            lightModeIds = iconIds[2];
        }
    }

    static void accessRefreshRoom(BaseDeviceSettingActivity activity) {
        activity.refreshRoom();
    }

    /**
     * Outside the China version the overseas-service config is asked for again. When it answers,
     * setOnLineServiceByConfig applies the stored config to the online service row again.
     */
    private void queryOverseasServiceConfig() {
        if (!CommonUtil2.isChinaVersion()) {
            new QueryAppConfigsRequest("overseasService") {
                @Override
                public void queryAppConfigResult(int result) {
                    super.queryAppConfigResult(result);
                    BaseDeviceSettingActivity.setOnLineServiceByConfig(accessOnlineServiceItem(BaseDeviceSettingActivity.this));
                }
            }.request();
        }
    }

    static void accessRefreshDevice(BaseDeviceSettingActivity activity) {
        activity.refreshDevice();
    }

    private void updateTypeItemLabel() {
        Device current = device;
        // Renames the type row to "electric appliance type" for types 0, 1, 10, 19, 38, 102 and
        // 500 and for smart sockets, outlets and power strips. Other devices keep the label from
        // the layout.
        if (current != null && (current.getDeviceType() == 0 || device.getDeviceType() == 1 || device.getDeviceType() == 102
                || device.getDeviceType() == 19 || device.getDeviceType() == 38 || device.getDeviceType() == 10
                || ProductManager.isSmartSocket(device) || ProductManager.isOutlet(device) || ProductManager.isPowerStrip(device)
                || device.getDeviceType() == 500)) {
            typeItem.setLeftText(getString(R.string.electric_appliance_type));
        }
    }

    static void accessRefreshInfo(BaseDeviceSettingActivity activity) {
        activity.refreshInfo();
    }

    private void updateSignalEnhancementItem() {
        new ArrayList<>();
        // Shows open or closed on the signal enhancement row, read from the "signal_enhancement"
        // setting; a missing setting reads as closed.
        boolean isPanel = ProductManager.getInstance().isMultiPanel(device);
        Device panelDevice = null;
        if (isPanel) {
            // 取同一物理地址下最后一个匹配的面板设备
            for (Device item : DeviceDao.getInstance().getDevicesByExtAddr(device.getUid(), device.getExtAddr())) {
                if (!ProductManager.getInstance().isLightPanel(item) && !ProductManager.getInstance().isScenePanel(item)
                        && !ProductManager.getInstance().isCurtainPanel(item)) {
                    continue;
                }
                panelDevice = item;
            }
        }
        // When no matching panel is found, or the device is not a multi panel, the setting is read
        // for the edited device itself. Example: a light panel, a socket and a scene panel at one
        // extAddr, in that order, make the scene panel the target because it is the last match.
        Device target = panelDevice == null ? device : panelDevice;
        DeviceSetting setting = DeviceSettingDao.getInstance().findSetting(target.getDeviceId(), "signal_enhancement");
        if (setting == null) {
            signalEnhancementItem.setRightText(getResources().getString(R.string.action_close));
            return;
        }
        if (setting.isEnable()) {
            signalEnhancementItem.setRightText(getResources().getString(R.string.action_open));
            return;
        }
        signalEnhancementItem.setRightText(getResources().getString(R.string.action_close));
    }

    static boolean accessIsEditable(BaseDeviceSettingActivity activity) {
        return activity.isEditable();
    }

    static void accessModifyGroupName(BaseDeviceSettingActivity activity, String name) {
        activity.modifyGroupName(name);
    }

    static void accessRefreshItems(BaseDeviceSettingActivity activity) {
        activity.refreshItems();
    }

    private ModifyHomeNameRequest deviceCtrlHelper;

    private Fragment settingFragment;
    private CustomItemView settingItemView;
    private CustomItemView belongHubItemView;
    private CustomItemView extraItemView;
    private CustomItemView bottomItemView;
    private CustomItemView lockItemView;
    /**
     * Second handle on the edited device, set by bindSettingViews and updateDevice.
     * showSettingFragment and showDeviceName read this one, so they must run after
     * bindSettingViews.
     */
    private Device currentDevice;
    private int deviceType;

    private TextView hintTextView;
    private CustomItemView topItemView;
    /**
     * Margins in dp that showSettingFragment applies above and below the fragment container. Its
     * branches set them to 0 for the fragments that sit flush against the rows around them.
     */
    private float topMarginDp;
    private float bottomMarginDp;
    /**
     * The manual URL found by initProductInfoItem, which runs earlier inside initView. The MixPad
     * fragment receives it, and a non-empty value also sets the bottom margin to 0.
     */
    private String mixPadParam;
    /**
     * Fills the belong-hub row with the name of the device this one belongs to, looked up by
     * device type. The first branch that finds a device shows the row and returns. Any exception
     * is caught and printed, and the row stays as it was.
     */
    private void showDeviceName() {
        try {
            if (currentDevice != null) {
                Device device;
                // Third-party remotes, type 93 flag 1 models and isVirtualMixpadD devices show the
                // latest special device under the same uid.
                if (DeviceTypeUtil.isThirdPartyRemote(currentDevice) || ProductManager.getInstance().isType93Flag1(currentDevice.getModel()) || ProductManager.isVirtualMixpadD(currentDevice)) {
                    device = DeviceDao2.getInstance().findLatestSpecialDevice(currentDevice.getUid());
                    if (device != null) {
                        belongHubItemView.setVisibility(View.VISIBLE);
                        belongHubItemView.setRightNoArrowText(device.getDeviceName());
                        return;
                    }
                } else if (currentDevice.getDeviceType() == 1 || ProductManager.getInstance().isType1Or102Flag5(currentDevice)) {
                    device = DeviceDao2.getInstance().findLatestByExtAddrTypes(currentDevice.getExtAddr(), DeviceTypeUtil.getTypesString31());

                    if (device != null) {
                        belongHubItemView.setVisibility(View.VISIBLE);
                        belongHubItemView.setRightNoArrowText(device.getDeviceName());
                        return;
                    }
                } else if (ProductManager.isSubDeviceRangeDevice(currentDevice)) {
                    // Sub types 481 and 451 show the uid's latest type 300 sub 411 device.
                    if (currentDevice.getSubDeviceType() == 481 || currentDevice.getSubDeviceType() == 451) {
                        device = DeviceDao2.getInstance().findLatestByUidTypeSub(currentDevice.getUid(), 300, 411);
                        if (device != null) {
                            belongHubItemView.setVisibility(View.VISIBLE);
                            belongHubItemView.setRightNoArrowText(device.getDeviceName());
                            return;
                        }
                    } else if (currentDevice.getSubDeviceType() == 1117 || currentDevice.getSubDeviceType() == 1119) {
                        // Sub types 1117 and 1119 first look for a sub type 416 device at the same
                        // uid and extAddr, and fall back to the uid's latest special device.
                        device = DeviceDao2.getInstance().findBySubType(currentDevice.getUid(), currentDevice.getExtAddr(),416);
                        if (device == null) {
                            device = DeviceDao2.getInstance().findLatestSpecialDevice(currentDevice.getUid());
                        }
                        if (device != null) {
                            belongHubItemView.setVisibility(View.VISIBLE);
                            belongHubItemView.setRightNoArrowText(device.getDeviceName());
                            return;
                        }
                    } else if (currentDevice.getDeviceType() == 500) {
                        // Two listed type 500 models use the special device and other type 500
                        // devices use the extAddr lookup. The model checked below never shows the
                        // row, even when a device is found.
                        if (currentDevice.getModel().equals("200000086a") || currentDevice.getModel().equals("200000085d")) {
                            device = DeviceDao2.getInstance().findLatestSpecialDevice(currentDevice.getUid());
                        } else {
                            device = DeviceDao2.getInstance().findLatestByExtAddrTypes(currentDevice.getExtAddr(), DeviceTypeUtil.getTypesString31());
                        }
                        if (device != null && !currentDevice.getModel().equals("396483ce8b3f4e0d8e9d79079a35a420")) {
                            belongHubItemView.setVisibility(View.VISIBLE);
                            belongHubItemView.setRightNoArrowText(device.getDeviceName());
                            return;
                        }

                    } else if (currentDevice.getDeviceType() == 501) {
                        if (currentDevice.getSubDeviceType() == 426) {
                            // Type 501 sub 426: model "0000000101" uses the special device, every
                            // other model the extAddr lookup.
                            if ("0000000101".equals(currentDevice.getModel())) {
                                device = DeviceDao2.getInstance().findLatestSpecialDevice(currentDevice.getUid());
                            } else {
                                device = DeviceDao2.getInstance().findLatestByExtAddrTypes(currentDevice.getExtAddr(), DeviceTypeUtil.getTypesString31());
                            }

                            if (device != null) {
                                belongHubItemView.setVisibility(View.VISIBLE);
                                belongHubItemView.setRightNoArrowText(device.getDeviceName());
                                return;
                            }
                        } else if (currentDevice.getSubDeviceType() == 428) {

                            // Sub 428 reads the physical device id from its object-model property
                            // and shows that device. An empty id shows nothing.
                            String physicalDevId = ObjectModelPropertyMap.physicalDevInfoPhysicalDevId.getObjectValue(currentDevice.getDeviceId());
                            MyLogger.ylog().i("onCreate: " + physicalDevId);
                            if (!TextUtils.isEmpty(physicalDevId)) {
                                device = DeviceDao2.getInstance().findByDeviceId(physicalDevId);
                                if (device != null) {
                                    belongHubItemView.setVisibility(View.VISIBLE);
                                    belongHubItemView.setRightNoArrowText(device.getDeviceName());
                                    return;
                                }
                            }
                        } else if (ProductManager.isType501Sub1007(currentDevice)) {
                            showBoundDeviceName();
                            return;
                        }
                    } else if (ProductManager.isHubOrH5Device(currentDevice)) {
                        // Hubs and H5 devices show the latest type 518 device of the uid.
                        device = DeviceDao2.getInstance().findLatestDeviceType518(currentDevice.getUid());

                        if (device != null) {
                            belongHubItemView.setVisibility(View.VISIBLE);
                            belongHubItemView.setRightNoArrowText(device.getDeviceName());
                            return;
                        }
                    } else if (ProductManager.isType507Sub1006(currentDevice)) {
                        showBoundDeviceName();
                        return;
                    } else if (currentDevice.getDeviceType() == 513 && currentDevice.getSubDeviceType() == 416) {
                        // Type 513 sub 416 also relabels the row with belong_hub_name.
                        device = DeviceDao2.getInstance().findLatestSpecialDevice(currentDevice.getUid());
                        if (device != null) {
                            belongHubItemView.setVisibility(View.VISIBLE);
                            belongHubItemView.setRightNoArrowText(device.getDeviceName());
                            belongHubItemView.setLeftText(getString(R.string.belong_hub_name));
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Static bridge used by callbacks to reach the private handler
    static void notifyStatusChanged(BaseDeviceSettingActivity activity, int status) {
        activity.onStatusChanged(status);
    }

    private FrameLayout fragmentContainer;
    private boolean firstEditDevice;
    private Intent startIntent;

    /**
     * Picks one settings fragment. The first matching branch of the if-chain wins, and the switch
     * on deviceType runs only when the chain found nothing. The same branches set the container
     * margins and the bottom lines of the name and room rows. Example: a type 0 device that none
     * of the checks before the type 0/38 branch accept and that has no frequent modes gets no
     * fragment in the chain, so the switch gives it SocketAndSwitchSettingFragment and a top
     * margin of 0.
     */
    private void showSettingFragment() {
        Bundle args = new Bundle();
        BaseFragment fragment = null;
        // Type 67 hubs: a Wi-Fi relay gets RfSonDeviceSettingFragment, and every other one gets
        // RemoteSettingFragment with a bottom line under the name row.
        if (ProductManager.isHubOfType67(currentDevice)) {
            if (ProductManager.isWifiRelay(currentDevice)) {
                if (ProductManager.isNonSelfDeviceType(currentDevice)) {
                    topMarginDp = 0;
                }
                fragment = new RfSonDeviceSettingFragment();
            } else {
                fragment = new RemoteSettingFragment();
                topMarginDp = 0;
                settingItemView.setBottomLine(true);
            }
        } else if (ProductManager.isType405Sub(currentDevice)) {
            fragment = new SoundStripSettingFragment();
        } else if (ProductManager.isSub409(currentDevice)) {
            fragment = new RgbwLightSettingFragment();
            topMarginDp = 0;
        } else if (ProductManager.isSub453(currentDevice)) {
            fragment = new RgbwLightSettingFragment();
            topMarginDp = 0;
        } else if (ProductManager.isModelE1b7(currentDevice) || ProductManager.isMultiModel(currentDevice) || ProductManager.isType503Sub435Or432(currentDevice) || ProductManager.isType1068(currentDevice) || ProductManager.isType505Sub434(currentDevice)) {
            // These lights use RgbwLightSettingFragment. The controllable ones, except type 503
            // sub 435/432, sit flush under the name row and give the room row a bottom line when
            // that row is shown.
            fragment = new RgbwLightSettingFragment();
            if (ProductManager.getInstance().isControllable2(currentDevice) && !ProductManager.isType503Sub435Or432(currentDevice)) {
                topMarginDp = 0;
                if (isBottomItemShown()) {
                    bottomItemView.setBottomLine(true);
                }
            }
        } else if (ProductManager.isVirtualMixpadD(currentDevice) || ProductManager.isHubOrH5Device(currentDevice)) {
            fragment = new MixPadD1LightSettingFragment();
            topMarginDp = 0;
        } else if (ProductManager.isControllerType(currentDevice)) {
            fragment = new RgbwLightSettingFragment();
            topMarginDp = 0;
        } else if (currentDevice.getDeviceType() == 502 || currentDevice.getDeviceType() == 503 || ProductManager.getInstance().isType503Sub436Or439(currentDevice)) {
            fragment = new RgbwLightSettingFragment();
            topMarginDp = 0;
            if (isBottomItemShown()) {
                bottomItemView.setBottomLine(true);
            }
        } else if (currentDevice != null && (currentDevice.getDeviceType() == 0 || currentDevice.getDeviceType() == 38)) {
            // Types 0 and 38: the listed variants always get the light fragment. Plain ones get it
            // only if frequently used modes are stored for the device; otherwise fragment stays
            // null and the switch below picks one by type.
            if (ProductManager.isType0Or38Flag1(currentDevice) || ProductManager.getInstance().isType38Or0Flag2(currentDevice) || ProductManager.getInstance().isSpecialWifi(currentDevice) || ProductManager.getInstance().needsRefresh(currentDevice)) {
                fragment = new RgbwLightSettingFragment();
                if (ProductManager.getInstance().isControllable2(currentDevice)) {
                    topMarginDp = 0;
                    if (isBottomItemShown()) {
                        bottomItemView.setBottomLine(true);
                    }
                }
            } else {
                FrequentlyModeDao frequentlyModeDao = new FrequentlyModeDao();

                List<?> nameList = frequentlyModeDao.getTopModesByDevice(currentDevice.getDeviceId());
                if (!CollectionUtils.isEmptyCollection(nameList)) {
                    fragment = new RgbwLightSettingFragment();
                    if (ProductManager.getInstance().isControllable2(currentDevice)) {
                        topMarginDp = 0;
                        if (isBottomItemShown()) {
                            bottomItemView.setBottomLine(true);
                        }
                    }
                }
            }
        } else if (ProductManager.isHubChild(currentDevice) || ProductManager.isHubType150(currentDevice)) {
            fragment = new RemoteSettingFragment();
            topMarginDp = 0;
            bottomMarginDp = 0;
            settingItemView.setBottomLine(true);
        } else if (ProductManager.isNoGateway(currentDevice)) {
            // Devices without a gateway use LockSettingFragment. Sub 400 devices and those
            // isO8OrQ8 accepts also show the lock help row, wired to onClick, and drop the bottom
            // margin.
            fragment = new LockSettingFragment();
            if (ProductManager.getInstance().isSub400(currentDevice) || ProductManager.getInstance().isO8OrQ8(currentDevice)) {
                bottomMarginDp = 0;
                lockItemView.setVisibility(View.VISIBLE);
                lockItemView.setOnClickListener(this::onClick);
            }
            // For devices isType107OrSub accepts, the firmware list and force-update flag from the
            // launch intent are copied into the fragment arguments, but only when the list is
            // non-empty.
            if (ProductManager.isType107OrSub(currentDevice)) {
                if (startIntent != null) {
                    int is_force_update = startIntent.getIntExtra("is_force_update", 0);
                    List firmwareVersions = (List) startIntent.getSerializableExtra("firmware_versions");
                    if (!CollectionUtils.isEmptyCollection(firmwareVersions)) {
                        args.putInt("is_force_update",is_force_update);
                        args.putSerializable("firmware_versions", (Serializable) firmwareVersions);
                    }
                }
            }
        } else if (DeviceTypeUtil.isQ0Type(currentDevice)) {
            if (DeviceHelper2.isPrimaryEndpoint(currentDevice)) {
                //分布式配电箱
                fragment = new DistributionBoxSetFragment();
            } else {
                //分布式控制器
                fragment = new ControllerSetFragment();
            }
        } else if (DeviceTypeUtil.isOnlineSupported(currentDevice)) {
            fragment = new IrSunDeviceSettingFragment();
        } else if(currentDevice!=null && ProductIdLists.isInGroupThree(currentDevice.getModel())){
            if(currentDevice!=null && DeviceTypeUtil.isSpecialType34(currentDevice.getDeviceType())&&!ProductManager.isHubOrH5(currentDevice)){
                topMarginDp=0;
            }
            fragment = new PercentCurtainSettingFragment();
        } else if (ProductManager.isSub408(currentDevice) || (currentDevice.getSubDeviceType() == 1096)) {
            topMarginDp = 0;
            bottomMarginDp=0;
            settingItemView.setBottomLine(true);
            fragment = new DreamCurtainSettingFragment();
        } else if (deviceType == 34 || deviceType == 109 || deviceType==35 || deviceType==42||DeviceTypeUtil.isSpecialType34(deviceType)) {
            // Curtain types: owned models and special type 34 devices get the percent curtain page
            // unless their sub type is 1111. The rest get CurtainSettingFragment with a top margin
            // of 0.
            if((ProductManager.isOwnedModel(currentDevice.getModel())||DeviceTypeUtil.isSpecialType34(deviceType))&&1111!=currentDevice.getSubDeviceType()){
                if(currentDevice!=null && DeviceTypeUtil.isSpecialType34(currentDevice.getDeviceType())&&!ProductManager.isHubOrH5(currentDevice)){
                    topMarginDp=0;
                }
                //百分比窗帘
                fragment = new PercentCurtainSettingFragment();
            }else {
                if(currentDevice!=null && !ProductIdLists.isInGroupThree(currentDevice.getModel())) {
                    topMarginDp = 0;
                    fragment = new CurtainSettingFragment();
                }
            }
        } else if (currentDevice!=null&&ProductManager.isModelBf57(currentDevice.getModel())) {
            fragment = new VrvAcSettingFragment();
        } else if (ProductManager.getInstance().isType108Flag0(currentDevice)) {
            fragment = new XinFengSettingFragment();
        } else if (ProductManager.getInstance().isType108Flag5(currentDevice)) {
            fragment = new XinFengJiNuoSettingFragment();
        } else if (ProductManager.getInstance().isType115(currentDevice)) {
            fragment = new AlarmHostSettingFragment();
        } else if (ProductManager.getInstance().isType114OrM4(currentDevice)) {
            // Type 114 and M4 hosts hide the delete button. The listed variants and a manual URL
            // set margins to 0, and type 114 V2 also removes the line under the unknown-device
            // row.
            MixPadSettingFragment mixPadSettingFragment = new MixPadSettingFragment();
            fragment = mixPadSettingFragment;
            if (actionButton != null) {
                actionButton.setVisibility(View.GONE);
            }
            if (LowSystemVersionUtil.isDataMigrationRequired(currentDevice) && !firstEditDevice) {
                bottomMarginDp = 0;
            }
            if (ProductManager.getInstance().isType114E2(currentDevice) || ProductManager.getInstance().isJ2Device(currentDevice) || ProductManager.getInstance().isZ1Model(currentDevice) || ProductManager.getInstance().isH2Device(currentDevice)) {
                topMarginDp = 0;
            }
            if (!TextUtils.isEmpty(mixPadParam)) {
                mixPadSettingFragment.setElectronicManualUrl(mixPadParam);
                bottomMarginDp = 0;
            }
            if (ProductManager.getInstance().isType114V2(currentDevice)) {
                extraItemView.setBottomLine(false);
                bottomMarginDp = 0;
            }
        } else if ((currentDevice.getDeviceType() == 300 && currentDevice.getSubDeviceType() == 481) || currentDevice.getDeviceType() == 508 && 1117 == currentDevice.getSubDeviceType()) {
            fragment = new FloorHeatSettingFragment();
        }else if (currentDevice.getDeviceType() == 300 && currentDevice.getSubDeviceType() == 451) {
            fragment = new ObjectAcSettingFragment();
        } else if (currentDevice.getSubDeviceType() ==443) {
            fragment = new ModBusLVAcSettingFragment();
        }
        // Fallback by device type when the chain found nothing. Cases that leave fragment null end
        // with no fragment and an invisible container.
        if (fragment == null) {
            switch (deviceType) {
                case 26:
                    fragment = new InfraredSettingFragment();
                    break;
                case 116:
                case 0:
                case 10:
                case 2:
                case 43:
                case 504:
                case 19:
                case 29:
                case 502:
                    fragment = new SocketAndSwitchSettingFragment();
                    // Every type in this group except 116 sits flush under the name row.
                    if (deviceType != 116) {
                        if (isBottomItemShown()) {
                            bottomItemView.setBottomLine(true);
                        }
                        topMarginDp = 0;
                    }
                    break;
                case 102:
                    // Type 102 uses the socket page for devices isType518Sub1107Or1040 accepts and
                    // the lamp switch page otherwise. Two model groups keep the room row without a
                    // bottom line.
                    if (currentDevice != null && ProductManager.getInstance().isType518Sub1107Or1040(currentDevice)) {
                        fragment = new SocketAndSwitchSettingFragment();
                    } else {
                        fragment = new LampSwitchSettingFragment();
                    }
                    if (isBottomItemShown()) {
                        if (ProductManager.isType102Model(currentDevice) || ProductManager.isModelBbfe(currentDevice)) {
                            bottomItemView.setBottomLine(false);
                        } else {
                            bottomItemView.setBottomLine(true);
                        }
                    }
                    topMarginDp = 0;
                    break;
                case 1:
                case 503:
                    fragment = new LampSwitchSettingFragment();
                    if (isBottomItemShown()) {
                        bottomItemView.setBottomLine(true);
                    }
                    topMarginDp = 0;
                    break;
                case 38:
                    fragment = new LampSwitchSettingFragment();
                    if (isBottomItemShown()) {
                        bottomItemView.setBottomLine(true);
                    }
                    topMarginDp = 0;
                    break;
                case 19999013:
                    fragment = new HeatWaterSettingFragment();
                    break;
                case 19999012:
                    fragment=new SweeperSettingFragment();
                    break;
                case 19999014:
                    fragment=new WaterDispenserSettingFragment();
                    break;
                case 3:
                case 8:
                case 37:
                case 39:
                case 42:
                    // Classic curtain types, skipped for group three models.
                    if(currentDevice!=null && !ProductIdLists.isInGroupThree(currentDevice.getModel())) {
                        topMarginDp = 0;
                        fragment = new CurtainSettingFragment();
                    }
                    break;
                case 153:
                    // Type 153 gets no fragment from this case.
                    if (currentDevice != null) {
                        int subDeviceType = currentDevice.getSubDeviceType();
                    }
                    break;
                case 4:
                    fragment = new SceneWindowShadesSettingFragment();
                    break;
                case 16:
                    fragment = new SmartRemoteSettingFragment();
                    break;

                case 25:
                    fragment = new FlammableGasSettingFragment();
                    break;
                case 22:
                case 23:
                    fragment = new TempAndHumSettingFragment();
                    break;
                case 54:
                case 583:
                    fragment = new WaterSettingFragment();
                    break;
                case 55://一氧化碳
                    fragment = new CoSettingFragment();
                    break;
                case 27:
                    fragment = new SmokeSettingFragment();
                    break;
                case 56://SOS
                    fragment = new SosSettingFragment();
                    break;
                case 46:
                case 49:
                case 48:
                case 47:
                    //门磁
                    fragment = new MagneticSettingFragment();
                    break;
                case 65:
                case 66:
                    fragment = new CoFormalinDectorSettingFragment();//甲醛探测器
                    break;
                case 93: // 传感模组
                    fragment = new SensorModuleSettingFragment();
                    break;
                case 118:
                    topMarginDp = 0;
                    fragment = new CurtainSettingFragment();
                    break;
                case 11:
                    fragment = new IrRepeaterSettingFragment();
                    break;
                //魔方
                case 67:
                case 30:
                    fragment = new MagicCubeSettingFragment();
                    bottomMarginDp = 0;
                    break;
                case 128:
                    fragment = new MixPadMusicSettingFragment();
                    break;
                case 152:
                case 585:
                    fragment = new LivingexistSettingFragment();
                    break;
                case 101:
                    fragment = new PinkeWaterSettingFragment();
                    bottomMarginDp = 0;
                    break;
                case 52:
                    fragment = new ClotheShorseSetFragment();
                    break;
                case 141:
                    fragment = new HVACXinFenSettingFragment();
                    break;
                case 154:
                case 139:
                    fragment = new BleBedSettingFragment();
                    break;
                case 145:
                case 520:
                    fragment = new BathHeaterSettingFragment();//浴霸
                    break;
                case 14:
                    // A camera gets the Fenrofen settings only if its camera info is an NVR type and
                    // the current user is an admin; otherwise it has no fragment.
                    if (FenrofenUtils.isNvrType(new CameraInfoDao().findByUid(currentDevice.getUid())) && FamilyHelper.isCurrentUserAdmin()){
                    fragment = new FenrofenSettingFragment();
                    extraItemView.setBottomLine(false);
                    bottomMarginDp = 0;
                    }
                    break;
                case 162:
                    fragment = new FenrofenSettingFragment();
                    extraItemView.setBottomLine(false);
                    bottomMarginDp = 0;
                    break;
                case 300:
                    if (currentDevice != null && currentDevice.getSubDeviceType() == 491) {
                        fragment = new TempAndHumSettingFragment();
                    }
                    break;
                case 500:
                case 501:
                    fragment = new LampSwitchSettingFragment();
                    break;
                case 129:
                    fragment = new AirmonitorSettingFragment();
                    break;
                case 518:
                    // Matching 518 devices show BachSettingFragment with the fragment container
                    // moved to the top of its parent. The name row loses its margins, and the hint
                    // text gets 16 dp above and below.
                    if (currentDevice != null && (currentDevice.getSubDeviceType() == 424 || currentDevice.getSubDeviceType() == 1107 || ProductManager.getInstance().isType518Str(currentDevice))) {
                        fragment = new BachSettingFragment();
                        ViewGroup viewGroup = (ViewGroup) fragmentContainer.getParent();
                        viewGroup.removeView(fragmentContainer);
                        viewGroup.addView(fragmentContainer, 0);
                        ((ViewGroup.MarginLayoutParams) topItemView.getLayoutParams()).setMargins(0, 0, 0, 0);
                        ((ViewGroup.MarginLayoutParams) hintTextView.getLayoutParams()).setMargins(0, DensityUtil2.dp2px(16), 0, DensityUtil2.dp2px(16));
                    }
                break;
                case 507:
                case 508:
                    // Types 507 and 508 show V160AcAndFloorHeatSettingFragment only when the uid's
                    // latest type 513 sub 1037 device reports a heat-pump host model starting with
                    // "MS-S". Any other model, or no such device, is only logged and leaves no
                    // fragment.
                    DeviceDao2 deviceDao = DeviceDao2.getInstance();
                    Device heatWaterDevice = deviceDao.findLatestByUidTypeSub(currentDevice != null ? currentDevice.getUid() : "", 513, 1037);
                    if (heatWaterDevice != null) {
                        String heatPumpHostModel = new EnumPropertyMap("heatPump", "heatPumpHostModel").getObjectValue(heatWaterDevice.getDeviceId());
                        if (heatPumpHostModel != null && heatPumpHostModel.startsWith("MS-S")) {
                            fragment = new V160AcAndFloorHeatSettingFragment();
                        } else {
                            MyLogger.wlog().i(heatPumpHostModel + " 不支持在App切换主机运行模式");
                        }
                    }
                    break;

                default:
                    break;

            }
            // appDeviceId 6 replaces whatever the switch chose with SmartRemoteSettingFragment.
            if (currentDevice != null && currentDevice.getAppDeviceId() == 6) {
                fragment = new SmartRemoteSettingFragment();
            }
        }

        // Both fields point at the same fragment, or are both null.
        settingFragment = fragment;
        this.fragment = fragment;
        LinearLayout.LayoutParams fragmentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (fragment != null) {
            // Hubs and H5 devices get no bottom margin, whatever bottomMarginDp holds.
            fragmentParams.setMargins(0, DisplayUtil.dipToPx(getApplicationContext(), topMarginDp), 0, ProductManager.isHubOrH5Device(currentDevice) ? 0 : DisplayUtil.dipToPx(getApplicationContext(), bottomMarginDp));
            fragmentContainer.setLayoutParams(fragmentParams);
            args.putSerializable("device", currentDevice);
            args.putSerializable("first_edit_device", firstEditDevice);
            fragment.setArguments(args);
            // After a recreation the fragment manager has already restored the earlier fragment
            // into fragmentContent. That one is kept and the new instance is dropped, so no second
            // copy is added.
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
            if (restored != null) {
                settingFragment = restored;
                this.fragment = restored;
                return;
            }
            //发起一个Fragment的事务
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragmentContent, fragment);
            // commitAllowingStateLoss does not throw when the state was already saved; in that
            // case the transaction can be lost.
            fragmentTransaction.commitAllowingStateLoss();

        } else {
            fragmentParams.setMargins(0, DisplayUtil.dipToPx(getApplicationContext(), topMarginDp), 0, 0);
            fragmentContainer.setLayoutParams(fragmentParams);
            // INVISIBLE keeps the container's space, with the top margin set above.
            fragmentContainer.setVisibility(View.INVISIBLE);
        }
    }
    private CustomItemView instructionManualView;
    private String groupName;
    private CustomItemView bindItem;
    private CustomItemView blackoutMemoryM2View;
    private TextView blackoutMemoryM2Text;
    private CustomItemView hideInHomePageView;
    private TextView hideInHomePageTipsText;
    private CustomItemView belongItem;
    private CustomItemView bottomItem;
    private SubDeviceTypeSetRequest subDeviceTypeSetRequest;
    private CustomItemView blackoutMemoryItem;
    private DeviceControlCommands controlCallback;
    private boolean enableEdit;

    static void accessRefreshSettingItems(BaseDeviceSettingActivity activity) {
        activity.refreshSettingItems();
    }

    /**
     * 初始化产品信息的点击事件
     */
    private void initProductInfoItem() {
        // A missing device or type 128 gets no manual row.
        if (device == null || device.getDeviceType() == 128) {
            return;
        }
        String model = device.getModel();
        AppProductTypeLanguageDao appProductTypeLanguageDao = new AppProductTypeLanguageDao();
        String languageCode = CommonUtil2.getLanguageCode(mAppContext);
        // The manual URL for the model and the app language. It is kept in groupName,
        // instructionManualUrl and mixPadParam. An empty URL, or a type 114/M4 host that shows it
        // inside its fragment, leaves the row hidden.
        groupName = appProductTypeLanguageDao.findManualUrl(model, languageCode);
        instructionManualUrl = groupName;
        mixPadParam = groupName;
        if (TextUtils.isEmpty(groupName) || ProductManager.getInstance().isType114OrM4(device)) {
            return;
        }
        instructionManualView.setVisibility(View.VISIBLE);
        instructionManualView.setOnClickListener(this);
    }

    /**
     * 显示关联设备数量（或分类）
     */
    private void showRelatedCount() {
        // The member row's right text is the number of group members whose group id equals the
        // device id.
        String typeCountStr = "" + GroupMemberDao.getInstance().countByGroupId(device.getDeviceId());
        firstItem.setRightText(typeCountStr);
    }

    /**
     * The model is created once and its listener is set on every call, so the failure handler uses
     * the `mode` of the latest call. On failure both power-memory switches are set to the opposite of
     * that mode: off when it was 2, on otherwise.
     */
    private void setPowerOffMemory(final int mode) {
        if (deviceSettingModel == null) {
            deviceSettingModel = new DeviceSettingModel(getApplicationContext());
        }
        deviceSettingModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent result) {
                MyLogger.ylog().i("setPowerOffMemory onResultReturn: " + result);
                // Success leaves the switch where the user put it. Only a failure flips both
                // switches back and shows the error.
                dismissProgress();
                if (!result.isSuccess()) {
                    if (mode == 2) {
                        accessPowerMemoryView(BaseDeviceSettingActivity.this).setRightCheck(false);
                        accessRelayPowerMemoryView(BaseDeviceSettingActivity.this).setRightCheck(false);
                    } else {
                        accessPowerMemoryView(BaseDeviceSettingActivity.this).setRightCheck(true);
                        accessRelayPowerMemoryView(BaseDeviceSettingActivity.this).setRightCheck(true);
                    }
                    ToastUtil.showErrorToast(result.getResult());
                }
            }
        });
        // mode 2 or 1 comes from the relay switch listener below. The last argument is false here,
        // while the home-page request passes true.
        deviceSettingModel.setPowerStatus(device.getUid(), device.getDeviceId(), userName, mode, false);
    }

    /**
     * 初始化支持断电记忆
     */
    private void initPowerSwitch() {
        boolean relayType = ProductManager.getInstance().isRelayType(device);
        CustomItemView powerView;
        // Relay types use the M2 row and its explaining text; other devices use the plain blackout
        // memory row.
        if (relayType) {
            powerView = blackoutMemoryM2View;
        } else {
            powerView = bindItem;
        }
        if (ProductManager.supportsPowerdownMemory(device) || relayType) {//支持断电记忆
            blackoutMemoryM2Text.setVisibility(relayType ? View.VISIBLE : View.GONE);
            powerView.setVisibility(View.VISIBLE);
            powerView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
                @Override
                public void onSwitchButtonOnOff(SwitchButton s, View view, boolean isOn) {
                    // Shows the title-bar progress. The control callback, or the setPowerOffMemory
                    // listener, hides it.
                    prepareRequest();
                    if (ProductManager.supportsPowerdownMemory(BaseDeviceSettingActivity.this.device)) {
                        // The command is the opposite of the stored property, not of the switch
                        // position that isOn reports.
                        boolean on = ObjectModelPropertyMap.onoffPowerdownMemory.isOn(BaseDeviceSettingActivity.this.device.getDeviceId());
                        BaseDeviceSettingActivity.this.controlCallback.sendProperty(BaseDeviceSettingActivity.this.device, ObjectModelPropertyMap.onoffPowerdownMemory.getKey(), on ? ObjectModelPropertyMap.onoffPowerdownMemory.getOffProperties() : ObjectModelPropertyMap.onoffPowerdownMemory.getOnProperties());
                    } else if (ProductManager.getInstance().isRelayType(BaseDeviceSettingActivity.this.device)) {
                        DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(BaseDeviceSettingActivity.this.device.getDeviceId(), "power_status");
                        MyLogger.ylog().i("onSwitchButtonOnOff 当前数据：" + deviceSetting);
                        // A missing "power_status" setting counts as 1. A stored 2 sends 1, and
                        // anything else sends 2. Example: stored "2" sends 1, and no setting sends
                        // 2.
                        int powerStatus = deviceSetting != null ? StringUtil2.parseIntSafe(deviceSetting.getParamValue()) : 1;
                        accessSetPowerOffMemory(BaseDeviceSettingActivity.this, powerStatus != 2 ? 2 : 1);
                    }
                }
            });
            boolean on = false;
            // The first switch state uses the same sources: the property for object-model devices,
            // and power_status equal to 2 for relay types.
            if (ProductManager.supportsPowerdownMemory(device)) {
                on = ObjectModelPropertyMap.onoffPowerdownMemory.isOn(device.getDeviceId());
            } else if (relayType) {
                DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "power_status");
                MyLogger.ylog().i("onSwitchButtonOnOff 当前数据：" + deviceSetting);
                int powerStatus = deviceSetting != null ? StringUtil2.parseIntSafe(deviceSetting.getParamValue()) : 1;
                on = powerStatus == 2;
            }
            powerView.setRightCheck(on);
        } else {
            powerView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void showDeleteDialog() {
        final int deviceType;
        String message = getString(R.string.app_delete_device_from_family);
        deviceType = device.getDeviceType();
        String deleteDeviceNames;
        boolean onlineOnly = DeviceTypeUtil.isOnlineSupported(device);
        // Only devices that may share one physical address with other endpoints look for related
        // devices. Every excluded kind keeps the plain message and empty names.
        if (!onlineOnly &&
                !DeviceTypeUtil.isAirConditionerType(device) &&
                !ProductManager.isNoLinkageDevice(device) &&
                !ProductManager.isStandaloneDevice(device) &&
                deviceType != 81 &&
                !ProductManager.isIndependentDevice(device) &&
                device.getSubDeviceType() != 443 &&
                device.getSubDeviceType() != 1117) {
            List<Device> relatedDevices = DeviceDao2.getInstance().queryOthersByExtAddr(device.getUid(), device.getExtAddr());
            // relatedDevices includes the edited device, so more than one row means other
            // endpoints exist.
            if (relatedDevices != null && relatedDevices.size() > 1) {
                String multiLightStr = getString(R.string.device_set_delete_mul_device_content);
                if (deviceType == 11) {
                    message = getString(R.string.device_set_delete_mul_ir_device_content);
                    deleteDeviceNames = "";
                } else if (deviceType == 22 || deviceType == 23 || deviceType == 18 || deviceType == 26 || deviceType == 93) {
                    message = String.format(getString(R.string.device_set_delete_mul_temp_device_content), buildDeviceNamesText(relatedDevices));
                    deleteDeviceNames = buildDeviceNamesText(relatedDevices);
                } else if (deviceType != 1 && deviceType != 102
                        && (deviceType != 501 || device.getSubDeviceType() == 428)) {
                    if (deviceType == 10 || "396483ce8b3f4e0d8e9d79079a35a420".equals(device.getModel())) {
                        message = String.format(getString(R.string.device_setting_delete_switch_relay_tip), DigitTextUtil.numberToText(relatedDevices.size()), buildDeviceNamesText(relatedDevices));
                        deleteDeviceNames = buildDeviceNamesText(relatedDevices);
                    } else if (deviceType == 62) {
                        if (CollectionUtils.isNotEmptyCollection(relatedDevices)) {
                            message = String.format(getString(R.string.device_set_delete_mul_temp_device_content), buildDeviceNamesText(relatedDevices));
                            deleteDeviceNames = buildDeviceNamesText(relatedDevices);
                        } else {
                            deleteDeviceNames = "";
                        }
                    } else if (deviceType == 135 || deviceType == 136 || deviceType == 137 || deviceType == 143) {
                        message = String.format(getString(R.string.device_set_delete_mul_temp_device_content_msg), buildDeviceNamesText(relatedDevices));
                        deleteDeviceNames = buildDeviceNamesText(relatedDevices);
                        extAddress = this.device.getExtAddr();
                    } else if (deviceType != 516 && deviceType != 153 && !ProductManager.isSingleDeleteDevice(device)) {
                        ProductManager.getInstance();
                        if (!ProductManager.isSimpleDeleteDevice(device) && deviceType != 500) {
                            if (deviceType == 518) {
                                message = String.format(getString(R.string.device_set_delete_mul_temp_device_content_msg), buildDeviceNamesText(relatedDevices));
                                deleteDeviceNames = buildDeviceNamesText(relatedDevices);
                            } else if (deviceType == 513 && device.getSubDeviceType() == 416) {
                                deleteDeviceNames = buildDeviceNamesText(relatedDevices);
                                // The count is the number of comma-separated names that
                                // buildDeviceNamesText produced after its own filtering.
                                message = String.format(multiLightStr, "" + deleteDeviceNames.split(",").length, deleteDeviceNames);
                            } else {
                                // Sensors get the temperature wording. Other devices count the
                                // others as size minus 1, because the list includes the edited
                                // device. Example: three endpoints at one extAddr give "2" and the
                                // names of the other two.
                                message = usesTempContentMessage()
                                        ? String.format(getString(R.string.device_set_delete_mul_temp_device_content), buildDeviceNamesText(relatedDevices))
                                        : String.format(multiLightStr, "" + (relatedDevices.size() - 1), buildDeviceNamesText(relatedDevices));
                                deleteDeviceNames = buildDeviceNamesText(relatedDevices);
                            }
                        } else {
                            message = getString(R.string.app_delete_device_from_family);
                            deleteDeviceNames = "";
                        }
                    } else {
                        message = getString(R.string.app_delete_device_from_family);
                        deleteDeviceNames = "";
                    }
                } else if (!ProductManager.getInstance().isSmartLightPanel(this.device) && !ProductManager.getInstance().isDualLightPanel(this.device)
                        && !ProductManager.getInstance().isColorLightDevice(this.device) && !ProductManager.getInstance().isLightStripDevice(this.device)
                        && !ProductManager.getInstance().isLightDriverDevice(this.device) && !ProductManager.getInstance().isLightModuleDevice(this.device)
                        && !ProductManager.getInstance().isLightControllerDevice(this.device)
                        && !ProductManager.isLightGroupDevice(this.device)
                        && (deviceType != 501 || device.getSubDeviceType() == 428)) {
                    // Types 1 and 102, and 501 other than sub 428, that are none of the listed
                    // light kinds use the light wording with the endpoint count, and keep the
                    // extAddr for deleteDevice().
                    message = String.format(getString(R.string.dialog_content_setting_delete_light), DigitTextUtil.numberToText(relatedDevices.size()), buildDeviceNamesText(relatedDevices));
                    deleteDeviceNames = buildDeviceNamesText(relatedDevices);
                    extAddress = this.device.getExtAddr();
                } else {
                    deleteDeviceNames = "";
                }
            } else {
                deleteDeviceNames = "";
            }
            // The overrides below replace the message and keep the names collected above, except
            // the branches that build a list of their own and name those devices.
            if (ProductManager.isAlloneSunDevice(device)) {
                message = getString(R.string.device_set_delete_allone_sun_content);
            } else if (deviceType != 30 && deviceType != 67) {
                if (ProductManager.isBleLock(device)) {
                    if (!ProductManager.getInstance().isSpecialBleLockModel(device.getModel())) {
                        message = getString(R.string.device_set_delete_ble_lock_content);
                    }
                } else if (deviceType == 520 && device.getSubDeviceType() == 456) {
                    // Type 520 sub 456 names the uid's latest type 501 device in the message.
                    Device aDevice = DeviceDao2.getInstance().findLatestByUidType(device.getUid(), 501);
                    if (aDevice != null) {
                        message = String.format(getString(R.string.device_set_delete_mul_temp_device_content_msg), buildDeviceNamesText(new ArrayList<Device>() {
                            {
                                add(aDevice);
                            }
                        }));
                        deleteDeviceNames = buildDeviceNamesText(new ArrayList<Device>() {
                            {
                                add(aDevice);
                            }
                        });
                    } else {
                        message = getString(R.string.app_delete_device_from_family);
                    }
                } else if (deviceType == 501 && device.getSubDeviceType() == 428) {
                    String physicalDeviceId = ObjectModelPropertyMap.physicalDevInfoPhysicalDevId.getObjectValue(device.getDeviceId());
                    Device mainDevice = DeviceDao2.getInstance().findByDeviceId(physicalDeviceId);
                    if (mainDevice != null) {
                        message = String.format(getString(R.string.device_set_delete_mul_temp_device_content_msg), buildDeviceNamesText(new ArrayList<Device>() {
                            {
                                add(mainDevice);
                            }
                        }));
                        deleteDeviceNames = buildDeviceNamesText(new ArrayList<Device>() {
                            {
                                add(mainDevice);
                            }
                        });
                    } else {
                        message = getString(R.string.app_delete_device_from_family);
                    }
                } else if (ProductManager.getInstance().isLinkedHostDevice(device)) {
                    List<Device> linkedDevices = DeviceDao2.getInstance().queryByUidTypesSorted(device.getUid(), 507, 501);
                    if (CollectionUtils.isNotEmptyCollection(linkedDevices)) {
                        message = String.format(getString(R.string.device_set_delete_mul_temp_device_content_msg), buildDeviceNamesText(linkedDevices));
                        deleteDeviceNames = buildDeviceNamesText(linkedDevices);
                    } else {
                        message = getString(R.string.app_delete_device_from_family);
                    }
                } else if (ProductManager.getInstance().isCombinedHostDevice(device)) {
                    List<Device> linkedDevices = getFilteredDevices();
                    if (CollectionUtils.isNotEmptyCollection(linkedDevices)) {
                        message = String.format(getString(R.string.device_set_delete_mul_temp_device_content_msg), buildDeviceNamesText(linkedDevices));
                        deleteDeviceNames = buildDeviceNamesText(linkedDevices);
                    } else {
                        message = getString(R.string.app_delete_device_from_family);
                    }
                }
            } else {
                message = getString(R.string.device_set_delete_allone_content);
            }
        } else {
            deleteDeviceNames = "";
        }

        // Devices supported online get their own message, whatever was chosen above.
        if (DeviceTypeUtil.isOnlineSupported(device)) {
            message = getString(R.string.device_set_delete_allone_sun_content);
        }
        int value = 0;
        // A single switch on its first edit is disabled rather than deleted. value 1 changes the
        // title to tips and the button to DISABLE, and skips the offline rewrite below.
        if (isSingleSwitchDisabled()) {
            value = 1;
            message = getString(R.string.disable_device_singleSwtich_msg);
        }
        // When the uid is offline, the message names the server: the uid's latest special device,
        // else the gateway's home name, else empty text. Example: with no related names and no
        // usesAlloneSunTip, the app_delete_device_from_mixpad text gets the server name twice.
        if (value == 0 && !message.equals(getString(R.string.device_set_delete_mul_temp_device_content_msg)) && !ProductManager.getInstance().isDirectConnectDevice(device)) {
            if (!OnlineCache.isOnline(this, device.getUid())) {
                String serverName = "";
                Device serverDevice = DeviceDao2.getInstance().findLatestSpecialDevice(device.getUid());
                if (serverDevice != null) {
                    serverName = serverDevice.getDeviceName();
                } else {
                    Gateway gateway = GatewayDao.getInstance().getByUid(device.getUid());
                    if (gateway != null) {
                        serverName = gateway.getHomeName();
                    }
                }
                if (deviceType != 11) {
                    if (deleteDeviceNames.isEmpty()) {
                        if (ProductManager.getInstance().usesAlloneSunTip(device)) {
                            message = getString(R.string.device_set_delete_allone_sun_content);
                        } else {
                            message = String.format(getString(R.string.app_delete_device_from_mixpad), serverName, serverName);
                        }
                    } else {
                        message = String.format(getString(R.string.app_delete_device_related_devices_from_mixpad), deleteDeviceNames, serverName);
                    }
                }
            }
        }
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(isSingleSwitchDisabled() ? R.string.tips : R.string.delete_device));
        dialog.titleTextSize(18.0F);
        dialog.contentTextSize(14.0F);

        dialog.showTwoBtnCustomDialog(message, value != 0 ? ButtonTextStyle.DISABLE : ButtonTextStyle.DELETE_BTN, new OnBtnClickL[]{
                null,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // In disable mode this button runs the same deletion. The deleteDevice()
                        // callback then returns result_disable_device_id with result code -1000
                        // instead of the deleted device.
                        dialog.dismiss();
                        showDialog();
                        if (deviceType == 14) {
                            CameraInfo info = new CameraInfoDao().findByUid(BaseDeviceSettingActivity.this.device.getUid());
                            // Type 14: when there is no camera info, or its type is neither 1 nor
                            // 2, non-NVR cameras are deleted directly. NVRs are sent to the Fenrofen
                            // fragment's status query.
                            if (info == null || info.getType() != 1 && info.getType() != 2) {
                                if (!FenrofenUtils.isNvrType(info)) {
                                    accessDeleteDevice(BaseDeviceSettingActivity.this);
                                } else if (BaseDeviceSettingActivity.this.fragment != null
                                        && BaseDeviceSettingActivity.this.fragment instanceof FenrofenSettingFragment) {
                                    ((FenrofenSettingFragment) BaseDeviceSettingActivity.this.fragment).queryDeviceStatus();
                                }
                            } else {
                                accessDeleteDevice(BaseDeviceSettingActivity.this);
                            }
                        } else if (deviceType == 162) {
                            if (BaseDeviceSettingActivity.this.fragment != null
                                    && BaseDeviceSettingActivity.this.fragment instanceof FenrofenSettingFragment) {
                                ((FenrofenSettingFragment) BaseDeviceSettingActivity.this.fragment).queryDeviceStatus();
                            }
                        } else if (deviceType == 57) {
                            // Type 57 hosts and type 114 devices are deleted by uid through
                            // deleteDevice(Device). Devices that are not object-model ones use the
                            // type-based deleteDevice(), and object-model devices go through their
                            // fragment.
                            accessDeleteHostDevice(BaseDeviceSettingActivity.this);
                        } else if (deviceType == 114) {
                            accessDeleteLinkedDevice(BaseDeviceSettingActivity.this, BaseDeviceSettingActivity.this.device);
                        } else if (!ProductManager.isObjectModelDevice(BaseDeviceSettingActivity.this.device)) {
                            accessDeleteDevice(BaseDeviceSettingActivity.this);
                        } else if (BaseDeviceSettingActivity.this.fragment != null
                                && BaseDeviceSettingActivity.this.fragment instanceof BaseObjectDeviceSettingFragment) {
                            ((BaseObjectDeviceSettingFragment) BaseDeviceSettingActivity.this.fragment).deleteObjectDevice();
                        }

                    }
                }
        });
    }

    /**
     * 初始化屏蔽主页展示
     */
    private void initHomepageHidden() {
        // Only devices that support home-page hiding show the switch and its tip.
        if (!ProductManager.isHomepageHideSupported(device)) {
            return;
        }
        hideInHomePageView.setVisibility(View.VISIBLE);
        hideInHomePageTipsText.setVisibility(View.VISIBLE);
        DeviceSetting setting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "homepage_hidden");
        if (setting != null) {
            homepageHiddenValue = "1".equals(setting.getParamValue()) ? 1 : 0;
        }
        hideInHomePageView.setRightCheck(homepageHiddenValue == 1);
        hideInHomePageView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton s, View view, boolean isOn) {
                // The model is built on the first tap and cleared after every result, so each
                // request gets a new model with this listener.
                if (accessSettingModel(BaseDeviceSettingActivity.this) == null) {
                    accessSetSettingModel(BaseDeviceSettingActivity.this, new DeviceSettingModel(BaseDeviceSettingActivity.this));
                    accessSettingModel(BaseDeviceSettingActivity.this).setEventDataListener(new ResultListener() {
                        @Override
                        public void onResultReturn(BaseEvent result) {
                            dismissProgress();
                            if (!result.isSuccess()) {
                                // A failure puts the switch back to the stored value. The "device"
                                // ViewEvent is posted after success and after failure.
                                accessHomepageHiddenView(BaseDeviceSettingActivity.this).setRightCheck(BaseDeviceSettingActivity.this.homepageHiddenValue == 1);
                                ToastUtil.showErrorToast(result.getResult());
                            }
                            ViewEvent.postViewEvent("device");
                            accessSetSettingModel(BaseDeviceSettingActivity.this, null);
                        }
                    });
                }
                // The stored setting is read again before sending so that the request flips the
                // current value. Example: a stored "1" sends 0.
                DeviceSetting setting = DeviceSettingDao.getInstance().findSetting(BaseDeviceSettingActivity.this.device.getDeviceId(), "homepage_hidden");
                if (setting != null) {
                    setHomepageHiddenValue(BaseDeviceSettingActivity.this, "1".equals(setting.getParamValue()) ? 1 : 0);
                }
                prepareRequest();
                accessSettingModel(BaseDeviceSettingActivity.this).setHomepageHidden(BaseDeviceSettingActivity.this.device.getUid(), BaseDeviceSettingActivity.this.device.getDeviceId(), userName, BaseDeviceSettingActivity.this.homepageHiddenValue == 1 ? 0 : 1, true);
            }
        });
    }

    /**
     * 发送指令，让设备闪烁
     */
    private void identifyDevice() {
        // The room row of types 11, 30 and 67 calls this instead of opening the room picker. The
        // control callback closes the progress and shows the tip.
        showDialog();
        controlCallback.identify(device.getUid(), device.getDeviceId());
    }

    static Fragment accessFragment(BaseDeviceSettingActivity activity) {
        return activity.fragment;
    }

    //删除设备
    private void deleteDevice(Device device) {
        // Deletes by uid. It is used for type 57 hosts and type 114 devices. Success shows a toast
        // and hands over to onDeleteFinished.
        new DeleteDeviceRequest(mContext) {
            @Override
            public void onDeleteDeviceResult(String uid, long serial, int result) {
                super.onDeleteDeviceResult(uid, serial, result);
                dismissDialog();
                if (result == 0) {
                    ToastUtil.showToastWithDuration(R.string.device_delete_success, 0);
                    onDeleteFinished();
                    return;
                }
                ToastUtil.showErrorToast(result);
            }
        }.deleteDevice(device.getUid(), UserAccountPreferences.getLastLoginUserName(mContext));
    }
    private CustomItemView nameItem;
    private CustomItemView actionItem;
    private CustomItemView linkageItem;
    private CustomItemView deviceTypeItem;
    private CustomItemView advancedItem;
    private String roomName;
    private GroupSetPresenter groupSetController;
    private int[] deviceTypeIds;
    private SubDeviceTypeSetRequest deviceStateHelper;
    private DeleteDeviceRequest deleteTask;
    private boolean isDeleting;
    private boolean firstEdit;
    private final int firstMessageWhat = 1;
    private final int secondMessageWhat = 2;
    private final int thirdMessageWhat = 3;
    private float touchX;
    private float touchY;
    private boolean isChanged;

    private void showDisableDeviceDialog() {
        int deviceType = device.getDeviceType();
        // Only type 1 has this dialog. Confirming sends no request: the device id is returned with
        // result code -1000 and the screen finishes.
        if (deviceType == 1) {
            final CustomizeDialog dialog = new CustomizeDialog(this);
            dialog.showTwoBtnCustomDialog(getString(R.string.disable_device_singleSwtich_msg),
                    ButtonTextStyle.DISABLE, new OnBtnClickL[]{null, new OnBtnClickL() {

                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            showDialog();
                            String deviceId = BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this)
                                    .getDeviceId();
                            Intent data = new Intent();
                            data.putExtra("result_disable_device_id", deviceId);
                            setResult(-1000, data);
                            finish();
                        }
                    }});
        }
    }

    static CustomItemView getActionItem(BaseDeviceSettingActivity activity) {
        return activity.actionItem;
    }

    /**
     * 按设备类型选择删除请求
     */
    private void deleteDevice() {
        // Sends the delete request that fits the device and handles its answer. The request is
        // kept in deleteTask so that onDestroy can stop it.
        final String deviceId = device.getDeviceId();
        deleteTask = new DeleteDeviceRequest(mAppContext) {
            @Override
            public void onDeleteDeviceResult(String uid, long serial, int result) {
                MyLogger.hzqLog().d("onDeleteDeviceResult-> result: " + result);
                if (result == 0) {
                    dismissDialog();
                    // In disable mode a success returns result_disable_device_id with -1000.
                    // Otherwise type 65 concentration data and type 116 settings are cleared, the
                    // device goes back with result 0, widgets refresh, a connected BLE link of
                    // isType107OrSub devices is dropped and onDeviceDeleted closes the screen.
                    if (BaseDeviceSettingActivity.isDisableMode(BaseDeviceSettingActivity.this)) {// 禁用设备
                        ToastUtil.showToastWithDuration(R.string.disable_device_suc_msg, Toast.LENGTH_SHORT);
                        Intent data = new Intent();
                        data.putExtra("result_disable_device_id", deviceId);
                        setResult(-1000, data);
                        finish();
                    } else {
                        ToastUtil.showToastWithDuration(R.string.device_delete_success, Toast.LENGTH_SHORT);
                        if (BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this) != null
                                && BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this).getDeviceType() == 65) {
                            ConcentrationHelper helper = new ConcentrationHelper(BaseDeviceSettingActivity.this, 0);
                            helper.deleteDeviceData(BaseDeviceSettingActivity.this.familyId,
                                    BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this));
                        }
                        if (ProductManager.getInstance().isType116(BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this))) {
                            DeviceStatePrefs.clearDeviceSettings(BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this)
                                    .getDeviceId());
                        }
                        Intent data = new Intent();
                        data.putExtra("device", BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this));
                        setResult(0, data);
                        EventBus.getDefault().post(new WidgetUpdateEvent(0));//删除设备，通知刷新小组件
                        if (ProductManager.isType107OrSub(BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this))
                                && UartBleManager.getInstance().isConnected(
                                BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this).getBlueExtAddr())) {
                            UartBleManager.getInstance().disconnect();
                        }
                        onDeviceDeleted();
                    }
                    // For menu devices, unless the screen was opened from the device card menu or
                    // during pairing, a delete started from the home screen (when the second
                    // activity is MainActivity) records the device as hidden there.
                    if (DeviceDescUtils.isMenuDevice(BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this))
                            && !StringUtil2.isEqual(BaseDeviceSettingActivity.getConfigValue(BaseDeviceSettingActivity.this), "device_card_menu")
                            && !BaseDeviceSettingActivity.isPairingEnabled(BaseDeviceSettingActivity.this)) {
                        Activity secondActivity = ActivityStackManager.getInstance().getSecondActivity();
                        if (secondActivity != null) {
                            Class<? extends Activity> secondClass = secondActivity.getClass();
                            String className = secondClass.getName();
                            // 上一个界面是首页时记录设备隐藏
                            if (MainActivity.class.getName().equals(className)) {
                                ActivityTool.hideDevice(BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this), 0L);
                            }
                        }
                    }
                    // Every success, delete or disable, schedules an incremental update.
                    IncrementalUpdateManager.getInstance().scheduleUpdate(false, null, null, 0);
                } else {
                    dismissDialog();
                    Device targetDevice = BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this);
                    // A failure on a hub uid while the hub is offline, by error code or by
                    // OnlineCache, shows the offline text for delete or disable and stops there.
                    if (targetDevice != null && ProductManager.isHubUid(BaseDeviceSettingActivity.this.mAppContext, targetDevice.getUid())) {
                        if (DeviceTypeUtil.isHubOfflineError(result)
                                || !OnlineCache.isOnline(BaseDeviceSettingActivity.this.mAppContext,
                                BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this).getUid())) {
                            if (BaseDeviceSettingActivity.isDisableMode(BaseDeviceSettingActivity.this)) {// 禁用设备
                                ToastUtil.showToastWithDuration(R.string.scene_linkage_hub_offline, Toast.LENGTH_SHORT);
                            } else {
                                ToastUtil.showToastWithDuration(R.string.device_delete_failure_hub_offline, Toast.LENGTH_SHORT);
                            }
                            return;
                        }
                    }
                    // Code 10322 asks for a retry; other codes go to the error toast.
                    if (result == 10322) {
                        ToastUtil.showToastWithDuration(R.string.del_fail_please_retry, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showErrorToast(result);
                    }
                }
            }
        };
        String userName = UserAccountPreferences.getLastLoginUserName(mAppContext);
        MyLogger.wlog().w("---开始走删除流程1");
        // Type 116 is checked first. The extAddr logic only runs for devices whose uid is not
        // supported, remote-controlled ones, special-flag ones and type 501 sub 1007; every other
        // device is deleted by uid.
        if (deviceType == 116) {
            deleteTask.deleteDeviceWithCheck(device.getUid(), userName, device.getDeviceId());
        } else if (!ProductManager.getInstance().isSupportedUid(device) || ProductManager.isRemoteControlled(device)
                || ProductManager.getInstance().isSpecialFlag(device)
                || ProductManager.isType501Sub1007(device)) {
            // Inside that path, types 44, 45 and 113 are still deleted by uid.
            if (deviceType != 44 && deviceType != 45 && deviceType != 113) {
                // Special-flag devices remove only this endpoint when the uid holds more than one
                // device; a single device is removed by uid.
                if (ProductManager.getInstance().isSpecialFlag(device)) {
                    MyLogger.wlog().w("---开始走删除流程3");
                    List<Device> deviceList = DeviceDao2.getInstance().queryByUid(device.getUid());
                    if (CollectionUtils.isNotEmptyCollection(deviceList) && deviceList.size() > 1) {
                        MyLogger.wlog().w("---开始走删除流程4");
                        deleteTask.sendDeleteDeviceRequest(device.getUid(), userName, device.getDeviceId(), "", 102);
                    } else {
                        MyLogger.wlog().w("---开始走删除流程5");
                        deleteTask.deleteDevice(device.getUid(), userName);
                    }
                } else if (ProductManager.getInstance().isSelfTypeMatch(device)) {
                    // Rows at the extAddr, ignoring types 513 and 511, decide the extAddr
                    // argument: with more than one left an empty string is sent, otherwise the
                    // real extAddr.
                    List<Device> deviceList = DeviceDao2.getInstance().findByExtAddr(device.getExtAddr());
                    Iterator<Device> iterator = deviceList.iterator();
                    while (iterator.hasNext()) {
                        Device deviceTmp = iterator.next();
                        if (deviceTmp.getDeviceType() == 513
                                || deviceTmp.getDeviceType() == 511) {
                            iterator.remove();
                        }
                    }
                    if (CollectionUtils.isNotEmptyCollection(deviceList) && deviceList.size() > 1) {
                        MyLogger.wlog().w("---开始走删除流程6");
                        deleteTask.deleteZigbeeDevice(device.getUid(), userName, device.getDeviceId(), "",
                                device.getDeviceType());
                    } else {
                        MyLogger.wlog().w("---开始走删除流程7");
                        deleteTask.deleteZigbeeDevice(device.getUid(), userName, device.getDeviceId(), device
                                .getExtAddr(), device.getDeviceType());
                    }
                } else if (deviceType == 153) {
                    // Type 153 and sub type 443 follow the same rule, counting only type 153 or
                    // type 507 rows at the uid and extAddr.
                    List<Device> deviceList = DeviceDao2.getInstance().queryByUidExtAddrType(device.getUid(),
                            device.getExtAddr(), 153);
                    if (deviceList.size() > 1) {
                        MyLogger.wlog().w("---开始走删除流程8");
                        deleteTask.deleteZigbeeDevice(device.getUid(), userName, device.getDeviceId(),
                                "", device.getDeviceType());
                    } else {
                        MyLogger.wlog().w("---开始走删除流程9");
                        deleteTask.deleteZigbeeDevice(device.getUid(), userName, device.getDeviceId(), device
                                .getExtAddr(), device.getDeviceType());
                    }
                } else if (device.getSubDeviceType() == 443) {
                    List<Device> deviceList = DeviceDao2.getInstance().queryByUidExtAddrType(device.getUid(),
                            device.getExtAddr(), 507);
                    if (deviceList.size() > 1) {
                        deleteTask.deleteZigbeeDevice(device.getUid(), userName, device.getDeviceId(), "",
                                device.getDeviceType());
                    } else {
                        deleteTask.deleteZigbeeDevice(device.getUid(), userName, device.getDeviceId(), device
                                .getExtAddr(), device.getDeviceType());
                    }
                } else {
                    String extAddr;
                    boolean isType102 = ProductManager.getInstance().isType102Flag1Or3(device)
                            || ProductManager.getInstance().isType102Flag0(device)
                            || ProductManager.getInstance().isType102Flag2(device);
                    boolean isSingleSwitch = ProductManager.getInstance().isType1Or102Flag5(device)
                            || ProductManager.getInstance().isType1Flag7(device)
                            || ProductManager.getInstance().isFlag6Type1(device)
                            || ProductManager.isType501Linked(device)
                            || ProductManager.isType102Model(device)
                            || (device.getDeviceType() == 501 && device.getSubDeviceType() == 429);
                    // Neither type-102 variants nor single switches: the extAddr argument is
                    // worked out below.
                    if (!isType102 && !isSingleSwitch) {
                        boolean isLV6 = ProductManager.isModelBf57(device != null ? device.getModel() : "")
                                || device.getDeviceType() == 500;
                        // bf57 models and type 500 take extAddress, which only showDeleteDialog
                        // sets; otherwise it is null.
                        if (isLV6) {
                            extAddr = extAddress;
                        } else {
                            MyLogger.wlog().w("---开始走删除流程99");
                            List<Device> acDeviceList = DeviceDao2.getInstance().queryByExtAddrAndType(
                                    device.getExtAddr(), device.getDeviceType());
                            MyLogger.wlog().w("---开始走删除流程10 acDeviceList.size=" + (acDeviceList != null ? acDeviceList.size() : 0));
                            // Exactly one row of this type at the extAddr sends the real extAddr.
                            // With none or several, the type checks below choose between the
                            // extAddr and null.
                            if (CollectionUtils.isNotEmptyCollection(acDeviceList)
                                    && acDeviceList.size() <= 1) {
                                extAddr = device.getExtAddr();
                            } else if (deviceType != 1 && deviceType != 102
                                    && (deviceType != 501 || device.getSubDeviceType() == 428)) {
                                if (deviceType == 513 && device.getSubDeviceType() == 416) {
                                    extAddr = device.getExtAddr();
                                } else {
                                    extAddr = null;
                                }
                            } else if (!ProductManager.getInstance().isType102Flag1Or3(device)
                                    && !ProductManager.getInstance().isType102Flag2(device)
                                    && !ProductManager.getInstance().isType102Flag0(device)
                                    && !ProductManager.getInstance().isType1Or102Flag5(device)
                                    && !ProductManager.getInstance().isType1Flag7(device)
                                    && !ProductManager.getInstance().isSelfTypeMatch(device)
                                    && !ProductManager.getInstance().isFlag6Type1(device)
                                    && !ProductManager.isType102Model(device)
                                    && (deviceType != 501 || device.getSubDeviceType() == 428)) {
                                extAddr = device.getExtAddr();
                            } else {
                                extAddr = null;
                            }
                        }
                        // Types 5 and 6 always send null.
                        if (ProductManager.getInstance().isType5Or6(device)) {
                            extAddr = null;
                        }
                        MyLogger.wlog().w("---开始走删除流程11 extAddr=" + extAddr);
                        // Type 107 uses the Bluetooth delete with blueExtAddr. Type 150 hubs send
                        // an empty extAddr with the last flag true. Types 135, 136, 137, 143 and
                        // 10 always send the real extAddr, and the rest send the value worked out
                        // above.
                        if (device != null && device.getDeviceType() == 107) {
                            MyLogger.wlog().w("---开始走删除流程12");
                            deleteTask.deleteBlueDevice(device.getUid(), userName, device.getDeviceId(), extAddr, device.getBlueExtAddr(), device.getDeviceType());
                        } else if (ProductManager.isHubType150(device)) {
                            MyLogger.wlog().w("---开始走删除流程13");
                            deleteTask.startDeleteDeviceRequest(device.getUid(), userName, device.getDeviceId(), "", device.getDeviceType(), true);
                        } else if (deviceType != 135 && deviceType != 136 && deviceType != 137
                                && deviceType != 143 && deviceType != 10) {
                            MyLogger.wlog().w("---开始走删除流程15");
                            deleteTask.deleteZigbeeDevice(device.getUid(), userName, device.getDeviceId(),
                                    extAddr, device.getDeviceType());
                        } else {
                            MyLogger.wlog().w("---开始走删除流程14");
                            deleteTask.deleteZigbeeDevice(device.getUid(), userName, device.getDeviceId(), device
                                    .getExtAddr(), device.getDeviceType());
                        }
                    } else {
                        // Type-102 variants and single switches count the rows at their uid and
                        // extAddr after removeUnsupportedDevices: more than one sends an empty
                        // extAddr, otherwise the real one. The static
                        // AddZigBeeActivity.isDeviceListEnabled is cleared before sending.
                        List<Device> deviceList = DeviceDao2.getInstance().queryByUidExtAddr(device.getUid(), device
                                .getExtAddr());
                        removeUnsupportedDevices(deviceList);
                        MyLogger.hzqLog().d("deleteDevice-> count: " + deviceList.size() + "devices: " + deviceList);
                        AddZigBeeActivity.isDeviceListEnabled = false;
                        if (deviceList.size() > 1) {
                            deleteTask.deleteZigbeeDevice(device.getUid(), userName, device.getDeviceId(), "",
                                    device.getDeviceType());
                        } else {
                            deleteTask.deleteZigbeeDevice(device.getUid(), userName, device.getDeviceId(), device
                                    .getExtAddr(), device.getDeviceType());
                        }
                    }
                }
            } else {
                MyLogger.wlog().w("---开始走删除流程2");
                deleteTask.deleteDevice(device.getUid(), userName);
            }
        } else {
            MyLogger.wlog().w("---开始走删除流程2");
            deleteTask.deleteDevice(device.getUid(), userName);
        }
    }

    private void showDeleteConfirmDialog() {
        // The unknown-device row opens a confirm dialog, with the IR repeater text for type 11,
        // whose continue button opens the room picker.
        if (alertDialog == null) {
            alertDialog = new CustomizeDialog(this);
        }
        String comfirmText = getString(R.string.device_setting_delete_allone_tip);
        if (deviceType == 11) {
            comfirmText = getString(R.string.device_set_modify_ir_repeater_room_tips);
        }
        alertDialog.showTwoBtnCustomDialog(comfirmText, getString(R.string.lock_continue_modify_password),
                new OnBtnClickL[]{null, new OnBtnClickL() {

            @Override
            public void onBtnClick() {
                BaseDeviceSettingActivity.getAlertDialog(BaseDeviceSettingActivity.this).dismiss();
                BaseDeviceSettingActivity.continueModifyRoom(BaseDeviceSettingActivity.this);
            }
        }});
    }

    static int getDeviceType(BaseDeviceSettingActivity activity) {
        return activity.deviceType;
    }

    /**
     * 删除向往音乐设备，向往服务器上已无该设备时继续删除流程
     */
    private void deleteHopeMusicDevice() {
        final HopeMusicHelper helper = HopeMusicHelper.getInstance();
        helper.deleteDevice(device.getIrDeviceId(), new HopeMusicHelper.DeleteHopeMusciListener() {
            @Override
            public void DeleteDeviceFail(String error) {
                // Nothing happens once the screen is finishing or destroyed. A failure asks the
                // server whether it still has the device: if not, the normal deleteDevice() runs;
                // if it does, or the check fails, the delete is reported as failed.
                if (!isFinishingOrDestroyed()) {
                    // 判断向往服务器是否还有该设备
                    String intoHopeMusciDeviceId = BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this)
                            .getIrDeviceId();
                    helper.judgeIsHaveDevice(intoHopeMusciDeviceId, new HopeMusicHelper
                            .JudgeIsHaveListener() {
                        @Override
                        public void isHave(boolean isHave) {
                            if (isHave == false) {
                                // 向往服务器没有该设备
                                BaseDeviceSettingActivity.startDeleteDevice(BaseDeviceSettingActivity.this);
                            } else {
                                // 向往服务器有该设备，删除失败
                                dismissDialog();
                                ToastUtil.showToastWithDuration(R.string.device_delete_failure, 0);
                                MyLogger.wulog().i("向往服务器有该设备但是删除不掉");
                            }

                        }

                        @Override
                        public void error(String errorMsg) {
                            MyLogger.wulog().i("判断向往服务器是否有该设备时异常");
                            dismissDialog();
                            ToastUtil.showToastWithDuration(R.string.device_delete_failure, 0);

                        }
                    });
                }
            }

            @Override
            public void DeleteDeviceSuccess(String success) {
                // Success goes on with the normal deleteDevice(), unless the screen is closing.
                if (!isFinishingOrDestroyed()) {
                    BaseDeviceSettingActivity.startDeleteDevice(BaseDeviceSettingActivity.this);
                }
            }
        });
    }

    static String getDeviceName(BaseDeviceSettingActivity activity) {
        return activity.deviceName;
    }

    private void showRoomSelectPopup() {
        // initOperationCallback builds a new deviceSetRequest on every call, so onDestroy stops
        // the latest one.
        initOperationCallback();
        if (roomPopup == null) {
            roomPopup = new DeviceSetSelectRoomPopup(mContext) {
                @Override
                public void onSelect(Floor floor, Room room) {
                    MyLogger.kLog().d("floor:" + floor + ",room:" + room);
                    // No room selected means an empty room id. Picking the room the device already
                    // has sends nothing.
                    String roomId = room != null ? room.getRoomId() : "";
                    if (StringUtil2.isEqual(roomId, BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this).getRoomId())) {
                        MyLogger.wlog().i("房间没有修改，不发送修改房间命令");
                        return;
                    }
                    // The old room is saved in deviceKey and the new one written into the device
                    // before the request. initOperationCallback restores the stored room if the
                    // server refuses.
                    BaseDeviceSettingActivity.setBeforeModifyRoomId(BaseDeviceSettingActivity.this,
                            BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this).getRoomId());
                    MyLogger.hzqLog().d("modify device room, mBeforeModifyRoomId: "
                            + BaseDeviceSettingActivity.getBeforeModifyRoomId(BaseDeviceSettingActivity.this));
                    BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this).setRoomId(roomId);
                    showDialog();
                    // Controller types move their group through the presenter, passing null when
                    // no group row exists. Other devices send ModifyDeviceTask with the extAddr
                    // only for extAddr device types, E1b7 models and type 142, and null otherwise.
                    if (ProductManager.isControllerType(BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this))) {
                        DeviceGroup group = DeviceGroupDao.getInstance().getGroupById(
                                BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this).getDeviceId());
                        if (group != null) {
                            group.setRoomId(roomId);
                        }
                        BaseDeviceSettingActivity.getGroupSetPresenter(BaseDeviceSettingActivity.this).modifyRoom(group);
                    } else {
                        Device selectedDevice = BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this);
                        String extAddr = DeviceTypeUtil.isExtAddrDeviceType(BaseDeviceSettingActivity.getDeviceType(BaseDeviceSettingActivity.this))
                                || DeviceTypeUtil.isExtAddrDevice(selectedDevice)
                                || ProductManager.isModelE1b7(selectedDevice)
                                || (selectedDevice != null && selectedDevice
                                .getDeviceType() == 142) ? selectedDevice.getExtAddr() : null;
                        BaseDeviceSettingActivity.getOperationCallback(BaseDeviceSettingActivity.this).modifyDevice(
                                selectedDevice.getUid(), BaseDeviceSettingActivity.this.userName,
                                selectedDevice.getDeviceName(), selectedDevice.getDeviceType(),
                                selectedDevice.getRoomId(), selectedDevice.getIrDeviceId(),
                                selectedDevice.getDeviceId(), extAddr);
                    }
                }
            };
        }
        roomPopup.show(device.getRoomId());
    }

    static GroupSetPresenter getGroupSetPresenter(BaseDeviceSettingActivity activity) {
        return activity.groupSetController;
    }

    /**
     * Removes in place the rows of type 511 sub 413, type 128 and type 510. Null rows are kept,
     * and an empty or null list is left untouched.
     */
    private void removeUnsupportedDevices(List<Device> deviceList) {
        if (CollectionUtils.isNotEmptyCollection(deviceList)) {
            Iterator<Device> iterator = deviceList.iterator();
            while (iterator.hasNext()) {
                Device tmpDevice = iterator.next();
                if (tmpDevice != null && ProductManager.getInstance().isType511Sub413(tmpDevice)) {
                    iterator.remove();
                } else if (tmpDevice != null && tmpDevice.getDeviceType() == 128) {
                    iterator.remove();
                } else if (tmpDevice != null && tmpDevice.getDeviceType() == 510) {
                    iterator.remove();
                }
            }
        }
    }
    private ModifyDeviceTask deviceSetRequest;
    private CustomItemView alarmItem;
    private CustomItemView roomItem;
    private CustomItemView roomItem2;
    private TextView deviceInfoText;
    private DeviceSettingModel deviceModelHelper;
    private void checkSharedDeviceRoom() {
        // Special type 2 devices that share their extAddr with other devices first show
        // sensor_change_room_tip with their names, and the modify button opens the room picker. A
        // device alone at its address opens the picker directly.
        List<Device> deviceList = DeviceDao2.getInstance().queryOthersByExtAddr(device.getUid(), device.getExtAddr());
        if (deviceList != null && deviceList.size() > 1) {
            final CustomizeDialog dialog = new CustomizeDialog(this);
            String format = String.format(getString(R.string.sensor_change_room_tip), buildDeviceNamesText(deviceList));
            dialog.showTwoBtnCustomDialog(format, ButtonTextStyle.MODIFY, null, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                    refreshSettings(BaseDeviceSettingActivity.this);
                }
            });
        } else {
            showRoomSelectPopup();
        }
    }

    static Handler getHandler(BaseDeviceSettingActivity activity) {
        return activity.handler;
    }

    /**
     * Joins quoted names with commas. It skips endpoints below the default, the edited device
     * itself and, for type 513 sub 416, siblings of type 513 sub 1118. Example: the edited "Hall"
     * with "Kitchen" and "Porch" gives the quoted Kitchen and Porch names separated by one comma;
     * nothing left gives the empty string.
     */
    private String buildDeviceNamesText(List<Device> devices) {
        StringBuffer sb = new StringBuffer();
        int size = devices.size();
        String thisDeviceId = device.getDeviceId();
        for (int i = 0; i < size; i++) {
            Device thisDevice = devices.get(i);
            if (DeviceHelper2.isEndpointBelowDefault(thisDevice)) {
                continue;
            }
            if (thisDevice.getDeviceId().equals(thisDeviceId)) {
                continue;
            }
            if (device.getDeviceType() == 513 && device.getSubDeviceType() == 416) {
                if (thisDevice.getDeviceType() == 513 && thisDevice.getSubDeviceType() == 1118) {
                    continue;
                }
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append("\"" + thisDevice.getDeviceName() + "\"");
        }
        return sb.toString();
    }
    /**
     * Accepts versions whose major number is 3 or more. Example: "v3.1.2" loses the v, is 5 long
     * and has major 3 and minor 1, so it passes; "2.9.9" fails and "4.0.0" passes. Null, empty or
     * shorter than 5 characters fails, and a NumberFormatException is logged and gives false.
     */
    private boolean isFirmwareVersionSupported(Device device) {
        final int defaultVersion = 3;
        if (device == null) {
            return false;
        }
        String version = device.getVersion();
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        if (version.startsWith("v") || version.startsWith("V")) {
            version = version.substring(1, version.length());
        }
        if (version.length() < 5) {
            return false;
        }
        int firstAppear = version.indexOf(".");
        boolean supported = false;
        try {
            int firstVersion = Integer.parseInt(version.substring(0, firstAppear));
            if (firstVersion > defaultVersion) {
                supported = true;
            } else if (firstVersion == defaultVersion) {
                String subVersion = version.substring(firstAppear + 1, version.length());
                int secondAppear = subVersion.indexOf(".");
                if (Integer.parseInt(subVersion.substring(0, secondAppear)) >= 0) {
                    supported = true;
                }
            }
        } catch (NumberFormatException e) {
            MyLogger.wlog().i("checkSwitchElvesFirmwareVersion(), numberFormatException");
        }
        return supported;
    }

    static int getHomepageHiddenValue(BaseDeviceSettingActivity activity) {
        return activity.homepageHiddenValue;
    }

    private List<Device> getFilteredDevices() {
        // All devices of the uid from queryByUidAndExtra(null, true), minus the edited one.
        List<Device> devices = DeviceDao2.getInstance().queryByUidAndExtra(device.getUid(), null, true);
        CollectionUtils.removeMatching(devices, item -> isSameDevice(item));
        return devices;
    }
    private void showWirelessBindDialog() {
        // Item 0 sends startPair and item 1 clearPair through the pair command, and item 1 is
        // drawn red. The answer arrives in the control callback, which shows a toast for type 300
        // sub 402/403 devices.
        if (actionSheet != null && actionSheet.isShowing()) {
            return;
        }
        actionSheet = new ActionSheetDialog(this, new String[]{getString(R.string.start_wireless_bind), getString(R.string.delete_wireless_bind)}, null);
        actionSheet.setOnOperItemClickListener(new OnOperItemClickListener() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // Open popups and the tip dialog close before the command is sent.
                    dismissPopups();
                    controlCallback.sendCmdEvent(device, ActionKeys.pairCommand.getKey(), ActionKeys.pairCommand.generateCmdJson("startPair"));
                } else if (position == 1) {
                    dismissPopups();
                    controlCallback.sendCmdEvent(device, ActionKeys.pairCommand.getKey(), ActionKeys.pairCommand.generateCmdJson("clearPair"));
                }
                actionSheet.dismiss();
            }
        });
        actionSheet.setShowTitle(false);
        actionSheet.setItemTextColor(1, ColorUtils.getColor(R.color.red)).show();
    }

    static boolean isDeletingInProgress(BaseDeviceSettingActivity activity) {
        return activity.isDeleting;
    }

    private void showUnbindTerminalDialog() {
        final CustomizeDialog deleteDialog = new CustomizeDialog(mContext);
        deleteDialog.showSingleBtnDialog(getString(R.string.please_unbind_terminal), ButtonTextStyle.KNOW_BTN,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        deleteDialog.dismiss();
                    }
                });
    }

    static String getDeviceKey(BaseDeviceSettingActivity activity) {
        return activity.deviceKey;
    }

    private boolean isModelSupported(Device device) {
        // True only for local sub-device types whose model is in group three.
        if (device == null) {
            return false;
        }
        if (DeviceTypeUtil.isLocalSubDeviceType(device.getDeviceType())) {
            return ProductIdLists.isInGroupThree(device.getModel());
        }
        return false;
    }

    static DeviceControlCommands getControlCallback(BaseDeviceSettingActivity activity) {
        return activity.controlCallback;
    }

    private boolean isRelatedFirmwareSupported(Device device) {
        // Types 135, 136 and 137 with the matching flags check their own firmware. A type 1 flag 6
        // switch checks the first sibling found at its uid and extAddr, searching 135, then 136,
        // then 137; a found sibling without the matching flag ends the search with false. Example:
        // a 136 sibling without its flag gives false even if a flagged 137 exists.
        if (device == null) {
            return false;
        }
        if (ProductManager.getInstance().isFlag8Type135(device) ||
                ProductManager.getInstance().isFlag6Or8Type136(device) ||
                ProductManager.getInstance().isFlag6Or8Type137(device)) {
            return isFirmwareVersionSupported(device);
        } else if (ProductManager.getInstance().isFlag6Type1(device)) {
            Device targetDevice = DeviceDao2.getInstance().findByUidExtAddrType(device.getUid(), device.getExtAddr(),
                    135);
            if (targetDevice != null) {
                if (ProductManager.getInstance().isFlag8Type135(targetDevice)) {
                    return isFirmwareVersionSupported(targetDevice);
                } else {
                    return false;
                }
            }
            targetDevice = DeviceDao2.getInstance().findByUidExtAddrType(device.getUid(), device.getExtAddr(),
                    136);
            if (targetDevice != null) {
                if (ProductManager.getInstance().isFlag6Or8Type136(targetDevice)) {
                    return isFirmwareVersionSupported(targetDevice);
                } else {
                    return false;
                }
            }
            targetDevice = DeviceDao2.getInstance().findByUidExtAddrType(device.getUid(), device.getExtAddr(),
                    137);
            if (targetDevice != null && ProductManager.getInstance().isFlag6Or8Type137(targetDevice)) {
                return isFirmwareVersionSupported(targetDevice);
            }
            return false;
        }
        return false;
    }

    static Device getDevice(BaseDeviceSettingActivity activity) {
        return activity.device;
    }

    private void updateIrRemoteName() {
        // Online-supported devices and lock-like devices label the name row as the remote name.
        if (!DeviceTypeUtil.isOnlineSupported(device) && !ProductManager.isLockLike(device)) {
            return;
        }
        nameItem.setLeftText(getString(R.string.device_set_ir_remote_name_text));
    }

    static DeviceSettingModel getDeviceModelHelper(BaseDeviceSettingActivity activity) {
        return activity.deviceModelHelper;
    }

    /**
     * Two chained requests: an access token for the session, then the instructions for the models
     * of this product in the family. Failures and answers after the screen started closing are
     * ignored, leaving the instructions row as laid out.
     */
    private void loadInstructions() {
        Context context = ViHomeApplication.getContext();
        String sessionId = SessionPrefs.getSessionId(context);
        //1.获取令牌(getAccess_token)
        new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                if (!isFinishingOrDestroyed()) {
                    //2.获取设备模板（getInstructions）
                    DeviceDescDao descDao = new DeviceDescDao();
                    // The language code is used twice: for the model lookup and, as the local
                    // userName, for the instructions request.
                    List<String> modelList = descDao.getModelsByProductName(device, familyId, CommonUtil2.getLanguage(ViHomeApplication.getContext()));
                    String access_token = result.getData().getAccess_token();
                    String userName = CommonUtil2.getLanguage(BaseDeviceSettingActivity.this);
                    new GetInstructionsRequest(access_token, userId, userName, modelList).request(new HttpCallBack<List<Instruction>>() {
                        @Override
                        public void onSuccess(HttpResult<List<Instruction>> result) {
                            if (!isFinishingOrDestroyed()) {
                                final List<Instruction> instructions = result.getData();
                                //写到主线程
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<String> names = new ArrayList<>();
                                        for (Instruction instruction : instructions) {
                                            names.add(instruction.getUrl());
                                        }
                                        // The tag holds the URLs. onClick for view_instructions
                                        // casts it to ArrayList<String>, which this list is. The
                                        // row shows only when at least one instruction came back.
                                        getInstructionItem(BaseDeviceSettingActivity.this).setTag(names);
                                        //有指示说明的设备才显示“使用指示”
                                        getInstructionItem(BaseDeviceSettingActivity.this).setVisibility(CollectionUtils.isNotEmptyCollection(instructions) ? View.VISIBLE : View.GONE);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(int resultCode, String message) {
                        }
                    });
                }
            }

            @Override
            public void onFail(int resultCode, String message) {
            }
        });

    }
    private void initRightCheckItem() {
        // The holiday switch starts on only when a stored leave-home value exists and its enable
        // equals the on value. A tap goes to setLeaveModeEnabled.
        alarmItem.setRightArrowVisibility(View.GONE); //不显示最右的箭头
        alarmItem.setShowRightCheck(true);
        //获取当前开关状态
        DurationPropertyMap.Duration value = ObjectModelPropertyMap.leaveHomeEnable.getObjectValue(device.getDeviceId());
        if (value != null) {
            alarmItem.setRightCheck(ObjectModelPropertyMap.onoffStatus.getValueOn().equals(value.enable));
        } else {
            alarmItem.setRightCheck(false);
        }
        alarmItem.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton view, View v, boolean isOn) {
                setAlarmEnabled(isOn);
            }
        });
    }

    static CustomizeDialog getConfirmDialog(BaseDeviceSettingActivity activity) {
        return activity.confirmDialog;
    }

    private void initOperationCallback() {
        // Builds a new room-change request with its result handler; showRoomSelectPopup calls this
        // before every room selection.
        deviceSetRequest = new ModifyDeviceTask(mAppContext) {
            @Override
            public void onModifyDeviceResult(String uid, long serial, int resultCode) {
                dismissDialog();
                // Success refreshes roomName and the room row (getDeviceName2 returns roomName),
                // marks the room as changed, starts the auto-display service with action 4 for
                // type 114 and 1 otherwise, runs an incremental update of the group or the device,
                // and tells Flutter.
                if (resultCode == 0) {
                    setRoomName(BaseDeviceSettingActivity.this, FloorRoomUtil.getRoomFullName(device.getRoomId(), FamilyHelper.getCurrentFamilyId()));
                    getSelectRoomView(BaseDeviceSettingActivity.this).setRightText(getDeviceName2(BaseDeviceSettingActivity.this));
                    setRoomBound(BaseDeviceSettingActivity.this, true);
                    Intent intent = new Intent(BaseDeviceSettingActivity.this, AutoDisplayToMixPadService.class);
                    int actionType = device.getDeviceType() == 114 ? 4 : 1;
                    AutoDisplayAction autoDisplayAction = new AutoDisplayAction(actionType, 1,
                            device.getDeviceId(), device.getRoomId());
                    intent.putExtra("auto_display_action", autoDisplayAction);
                    ServiceLauncher.start(BaseDeviceSettingActivity.this, intent);
                    IncrementalUpdateBean updateBean = new IncrementalUpdateBean();
                    if (ProductManager.isControllerType(device)) {
                        Set<String> updateGroupList = new HashSet<>();
                        updateGroupList.add(device.getDeviceId());
                        updateBean.setUpdateGroupIds(updateGroupList);
                    } else {
                        Set<String> updateDeviceList = new HashSet<>();
                        updateDeviceList.add(device.getDeviceId());
                        updateBean.setUpdateDeviceIds(updateDeviceList);
                    }
                    IncrementalUpdateManager.getInstance().
                            incrementalUpdate(true, updateBean.getUpdateDeviceIds(), updateBean.getUpdateGroupIds());
                    FlutterFamilyReporter.reportFamilyDataReload();
                    ArrayList<String> args = new ArrayList<>();
                    args.add(deviceKey);
                    args.add(device.getRoomId());
                    // deviceKey still holds the old room here, so Flutter receives the old and new
                    // room ids in that order. setLightName then makes the new room the "before"
                    // room of the next change.
                    FlutterFamilyReporter.reportDeviceRoomChanged(device.getDeviceId(), args);
                    setLightName(BaseDeviceSettingActivity.this, device.getRoomId());

                    if (ProductManager.getInstance().isType518Sub1018(device)) {
                        AutoDisplayUtils.startAutoDisplay(device);
                    }

                } else {
                    // A failure puts the stored room back into the held device.
                    Device newDevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
                    if (newDevice != null) {
                        device.setRoomId(newDevice.getRoomId());
                    }
                    // Code 8 while the uid's latest type 114 or 510 hub is stored as offline shows
                    // the text of code 10373 instead.
                    if (resultCode == 8) {
                        Device hub = DeviceDao2.getInstance().findLatestByUidTypes(device.getUid(), 114, 510);
                        if (hub != null) {
                            DeviceStatus status = DeviceStatusDao.getInstance().queryByDeviceId(hub.getDeviceId());
                            if (status != null && !status.isOnline()) {
                                ToastUtil.showErrorToast(10373);
                                return;
                            }
                        }
                    }
                    ToastUtil.showErrorToast(resultCode);
                }
            }
        };

    }

    static ModifyDeviceTask getDeviceSetRequest(BaseDeviceSettingActivity activity) {
        return activity.deviceSetRequest;
    }

    /**
     * Only device type 162 shows the reboot button. A tap does nothing unless the current setting
     * fragment is a FenrofenSettingFragment, which then shows its own reboot confirmation.
     */
    private void initRebootButton() {
        if (deviceType == 162) {
            Button btReboot = findViewById(R.id.rebootBtn);
            btReboot.setVisibility(View.VISIBLE);
            btReboot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getSettingFragment(BaseDeviceSettingActivity.this) == null){
                        return ;
                    }
                    if (getSettingFragment(BaseDeviceSettingActivity.this) instanceof FenrofenSettingFragment) {
                        ((FenrofenSettingFragment)getSettingFragment(BaseDeviceSettingActivity.this)).showRebootConfirm();
                    }
                }
            });
        }
    }

    static CustomizeDialog getAlertDialog(BaseDeviceSettingActivity activity) {
        return activity.alertDialog;
    }

    private void initTitle() {
        navigationBar.setCenterTitleText(getResources().getString(R.string.device_set_title));
        // Only logs the model checks; the title text does not depend on them.
        MyLogger.ylog().i("initTitle: " + ProductManager.checkModel(device.getModel()) + ","
                + ProductManager.checkModelAndType(device.getModel(), device.getDeviceType()) + ","
                + ProductManager.checkDevice(device) + ","
                + ProductManager.checkModelFlag(device.getModel()) + ",");

        // The more button appears only when the screen was opened from "deviceManagerPage", the
        // type is not 11, 16, 150 or 81, and the model is not excluded.
        if ("deviceManagerPage".equals(getIntent().getStringExtra("from"))
                && device.getDeviceType() != 11 && device.getDeviceType() != 16 &&
                device.getDeviceType() != 150
                && device.getDeviceType() != 81 && !ProductManager.isExcludedModel(device.getModel())) {
            navigationBar.setRightTextClickable(true);
            navigationBar.setRightImage(R.drawable.btn_navbar_more_black);
            navigationBar.setRightImageVisibilityState(View.VISIBLE);
            navigationBar.setBarRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 114 and M4 hosts save the selected one for the current family and open
                    // the Flutter device page.
                    if (ProductManager.getInstance().isType114OrM4(device)) {
                        DeviceStatusPrefs.setSelectedMixpad(FamilyPrefs.getCurrentFamilyId(), device.getDeviceId());
                        FlutterBoostRouter.getInstance().openDevicePage(device);
                    } else if (device.getDeviceType() == 81 ||
                            DeviceDescUtils.getDeviceActivityName(device).equals(VrvControlActivity.class.getName())) {
                        final Intent intent = new Intent(v.getContext(), VrvControlActivity.class);
                        intent.putExtra("device", device);
                        startActivity(intent);
                    } else if (ProductManager.isType405Sub(device)) {
                        final String isDirectionSet = ObjectModelPropertyMap.installationIsDirectionSet
                                .getObjectValue(device.getDeviceId());
                        MyLogger.hzqLog().i("go into flutter page, sound strip install direction, isDirectionSet: " + isDirectionSet);
                        // Any value but "notSet", empty included, opens the color strip page.
                        // "notSet" needs the device online and opens the install direction page.
                        if (TextUtils.isEmpty(isDirectionSet) || !isDirectionSet.equals("notSet")) {
                            try {
                                Map<String, Object> arguments = new HashMap<>();
                                HmDevice hmDevice = HmDevice.fromDevice(device, null);
                                arguments.put("device", hmDevice.toMap());
                                MyLogger.hzqLog().i("go into flutter page, sound strip page " + arguments);
                                ActivityTool.openFlutterPage(BaseDeviceSettingActivity.this, "lightColorStripAction",
                                        arguments, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (!DeviceStatusDao.getInstance().isDeviceIdOnline(device.getDeviceId())) {
                                ToastUtil.showMessage(getString(R.string.OFFLINE_DEVICE));
                                return;
                            }
                            DeviceStatus ds = DeviceStatusDao.getInstance().getStatusOfDevice(device);
                            HmDevice hmDevice = HmDevice.fromDevice(device, ds);

                            Map<String, Object> deviceData = new HashMap<>();
                            deviceData.put("device", hmDevice.toMap());
                            deviceData.put("fromPage", "flutter_common_card_page");
                            MyLogger.hzqLog().i("go into flutter page, sound strip install direction: " + deviceData);
                            ActivityTool.openFlutterPage(BaseDeviceSettingActivity.this, "lightColorStripInstallDirection",
                                    deviceData, 1);
                        }
                    } else if (!ActivityTool.tryStartDeviceActivity(BaseDeviceSettingActivity.this, device)) {
                        DeviceClickHandler handler = DeviceClickHandler.getInstance((BaseActivity) FlutterBoost.instance().currentActivity());
                        handler.handleDeviceClick(device, "deviceManagerPage", true);
                    }
                }
            });
        }
    }
    private boolean isCanceled;
    private CustomItemView unknownDeviceItem;// 电子说明书
    private CustomItemView wirelessRemoteBindItem;
    private CustomItemView infoItem;
    private CustomItemView normalQaView;
    private CustomItemView timingCountdownView; // 在首页隐藏
    private CustomItemView ctrlRecordView;
    private ModifyDeviceTask deviceInfoHelper;

    private void initData() {
        // Refills the rows from the held device. onResume calls it after re-reading the device,
        // and the initial visibilities set in initView are overwritten here.
        if (device != null) {

            nameItem.setRightText(device.getDeviceName());

            // 房间
            bottomItem.setVisibility(showRoomItem() ? View.VISIBLE : View.GONE);

            // The name row loses its bottom line when nothing sits below it.
            if (bottomItem.getVisibility() == View.GONE && !ProductManager.hasItemsBelowName(device)
                    && !ProductManager.isSettingsPanelDevice(device)) {
                nameItem.setBottomLine(false);
            }

            unknownDeviceItem.setVisibility(showUnknownDeviceItem() ? View.VISIBLE : View.GONE);
            // Type 513 always shows the info text. Other devices show it only outside the first
            // edit and when shouldShowDeviceInfo allows it.
            deviceInfoText.setVisibility((!firstEdit && shouldShowDeviceInfo()) || device.getDeviceType() == 513
                    ? View.VISIBLE : View.GONE);

            actionButton.setVisibility(!firstEdit && canDeleteDevice()
                            ? View.VISIBLE
                            : View.GONE);

            // The disable button overrides the delete button's text and visibility.
            if (showDisableButton()) {
                actionButton.setText(getString(R.string.disable_device));
                actionButton.setVisibility(View.VISIBLE);
            }
            if (deviceInfoText.getVisibility() == View.GONE) {
                unknownDeviceItem.setBottomLine(false);
            }

            roomName = FloorRoomUtil.getRoomFullName(device.getRoomId(), FamilyHelper.getCurrentFamilyId());
            bottomItem.setRightText(roomName);

            if (canSetDeviceType(device)) {
                deviceTypeItem.setVisibility(View.VISIBLE);
                deviceTypeItem.setOnClickListener(this);
                deviceTypeItem.setRightText(getString(DeviceDescUtils.getDeviceTypeStringId(device.getDeviceType())));
            } else {
                deviceTypeItem.setVisibility(View.GONE);
            }

            if (showSubDeviceTypeItem()) { // 子设备类型
                MyLogger.wlog().i("initData 刷新子设备类型：" + DeviceSubTypeUtil.getSubTypeName(device, device.getSubDeviceType()));
                typeItem.setRightText(DeviceSubTypeUtil.getSubTypeName(device, device.getSubDeviceType()));
            }

            refreshSettingItems();

            // Type 144, key panels and shared-control devices keep their rows visible but
            // unusable. Virtual and hub devices lose the extra rows.
            if (device != null && device.getDeviceType() == 144) {
                setItemsEnabled(false);
            }
            if (ProductManager.isVirtualDevice(device) || ProductManager.getInstance().isHubDevice(device)) {
                hideExtraItems();
            }
            if (ProductManager.isKeyPanel(device)) {
                setItemsEnabled(false);
            }
            if (ProductManager.isSharedControlDevice(device)) {
                setItemsEnabled(false);
            }
            if (device != null) {
                switch (device.getSubDeviceType()) {
                    case 1025:
                    case 1026:
                    case 1027:
                    case 1028:
                    case 1029:
                    case 1030:
                    case 1031:
                    case 1032:
                    case 1073: {
                        // Sub types 1025 to 1032 and 1073: all but 1027 are disabled, the extra
                        // rows are hidden and the uid's latest special device is named in the
                        // belong row.
                        if (device.getSubDeviceType() != 1027) {
                            setItemsEnabled(false);
                        }
                        hideExtraItems();
                        Device mainDevice = DeviceDao2.getInstance().findLatestSpecialDevice(device.getUid());
                        if (mainDevice != null) {
                            belongItem.setVisibility(View.VISIBLE);
                            belongItem.setRightNoArrowText(mainDevice.getDeviceName());
                        }
                        break;
                    }
                }
            }
        }
    }

    private void initView() {
        // Binds the rows and wires their listeners. It ends with bindSettingViews and then
        // initExtraItems, and that order matters: showDeviceName, and later showSettingFragment,
        // read the aliases bound there.
        actionButton = (Button) findViewById(R.id.deleteBtn);
        deviceInfoText = (TextView) findViewById(R.id.deviceInfo);
        unknownDeviceItem = (CustomItemView) findViewById(R.id.unknownDevice);
        bottomItem = (CustomItemView) findViewById(R.id.selectRoomLayout);
        typeItem = (CustomItemView) findViewById(R.id.linkDevice);
        nameItem = (CustomItemView) findViewById(R.id.deviceNameLayout);
        belongItem = (CustomItemView) findViewById(R.id.deviceBelongLayout);
        deviceTypeItem = (CustomItemView) findViewById(R.id.setDeviceTypeLayout);

        linkageItem = (CustomItemView) findViewById(R.id.signalEnhancementLayout);
        contentLayout = (FrameLayout) findViewById(R.id.fragmentContent);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        actionItem = (CustomItemView) findViewById(R.id.view_help);
        roomItem = (CustomItemView) findViewById(R.id.supportVoiceCommandLayout);
        instructionManualView = (CustomItemView) findViewById(R.id.electronicInstructionManualLayout);
        alarmItem = (CustomItemView) findViewById(R.id.viewHolidayMode);
        wirelessRemoteBindItem = (CustomItemView) findViewById(R.id.viewWirelessRemoteBind);
        bindItem = (CustomItemView) findViewById(R.id.viewBlackoutMemory);
        blackoutMemoryM2View = (CustomItemView) findViewById(R.id.viewBlackoutMemoryM2);
        blackoutMemoryM2Text = (TextView) findViewById(R.id.tvBlackoutMemoryM2);
        infoItem = (CustomItemView) findViewById(R.id.viewMinBrightness);
        timingCountdownView = (CustomItemView) findViewById(R.id.viewTimingCodown);
        hideInHomePageView = (CustomItemView) findViewById(R.id.viewHideInHomePage);
        hideInHomePageTipsText = (TextView) findViewById(R.id.viewHideInHomePageTips);
        fifthItem = (CustomItemView) findViewById(R.id.view_instructions);
        normalQaView = (CustomItemView) findViewById(R.id.view_normal_qa);
        advancedItem = (CustomItemView) findViewById(R.id.view_server);
        ctrlRecordView = (CustomItemView) findViewById(R.id.view_ctrl_record);
        contentView = findViewById(R.id.view_ctrl_record_division);
        ctrlRecordView.setOnClickListener(this);
        // The control record row and its divider are shown or hidden together.
        if (DeviceDescUtils.isRecordSupported(device)) {
            ctrlRecordView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
        } else {
            ctrlRecordView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
        }
        fifthItem.setOnClickListener(this);
        normalQaView.setOnClickListener(this);
        advancedItem.setOnClickListener(this);
        nameItem.setOnClickListener(this);

        firstItem = (CustomItemView) findViewById(R.id.group_device_tv);

        // Groups: the button reads delete group, and the member count row opens
        // GroupMemberManagerActivity for request 5. A result 1 from it closes this screen through
        // onBackPressed.
        if (ProductManager.isDeviceGroup(device)) {
            actionButton.setText(getString(R.string.delete_group));
            deviceInfoText.setVisibility(View.GONE);
            unknownDeviceItem.setVisibility(View.GONE);
            nameItem.setLeftText(getString(R.string.group_name));
            firstItem.setVisibility(View.VISIBLE);
            initGroupMemberItem();
            firstItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BaseDeviceSettingActivity.this, GroupMemberManagerActivity.class);
                    String deviceId = getDevice(BaseDeviceSettingActivity.this).getDeviceId();
                    DeviceGroup group = DeviceGroupDao.getInstance().getGroupById(deviceId);
                    if (group != null) {
                        intent.putExtra("group", group);
                        intent.putExtra("group_type", group.getGroupType());
                        intent.putExtra("is_set_group_member", true);
                        startActivityForResult(intent, 5);
                    }
                }
            });
        } else {
            nameItem.setLeftText(getString(R.string.device_name));
            firstItem.setVisibility(View.GONE);
            actionButton.setText(getString(R.string.delete_device));
            // Type 153 hides the info text and the line under the unknown-device row.
            if (deviceType == 153) {
                deviceInfoText.setVisibility(View.GONE);
                unknownDeviceItem.setBottomLine(false);
            } else {
                deviceInfoText.setVisibility(View.VISIBLE);
            }
            unknownDeviceItem.setVisibility(View.VISIBLE);
        }

        deviceInfoText.setOnClickListener(this);
        unknownDeviceItem.setOnClickListener(this);
        bottomItem.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        
        if (canSetDeviceType(device)) {
            deviceTypeItem.setRightText(getString(DeviceDescUtils.getDeviceTypeStringId(device.getDeviceType())));
            deviceTypeItem.setVisibility(View.VISIBLE);
            deviceTypeItem.setOnClickListener(this);
        } else {
            deviceTypeItem.setVisibility(View.GONE);
        }
        
        if (showSubDeviceTypeItem()) {
            bottomItem.setBottomLine(true);
            typeItem.setVisibility(View.VISIBLE);
            typeItem.setOnClickListener(this);
        } else {
            typeItem.setVisibility(View.GONE);
        }

        // Group presenter. A successful delete notifies the home screen when it is the second
        // activity and finishes after 500 ms; a failed one shows the error and re-reads the
        // device. A successful room change refreshes the room row and starts the auto-display
        // service with action 1.
        groupSetController = new GroupSetPresenter(this, userId, new GroupSetPresenter.GroupSetView() {
            @Override
            public void onDeleteResult(boolean isSuccess, int errorCode) {
                MyLogger.hzqLog().d("delResult-> isSuc: " + isSuccess + ", status: " + errorCode);
                if (isSuccess) {
                    Activity activity = ActivityStackManager.getInstance().getSecondActivity();
                    if (activity != null) {
                        String clsName = activity.getClass().getName();
                        if (MainActivity.class.getName().equals(clsName)) {
                            ActivityTool.notifyDeviceDeleted(BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this), 0L);
                        }
                    }
                    BaseDeviceSettingActivity.getHandler(BaseDeviceSettingActivity.this).postDelayed(this::onUnbindSuccess, 500L);
                } else {
                    ToastUtil.showErrorToast(errorCode);
                    BaseDeviceSettingActivity.syncDeviceState(BaseDeviceSettingActivity.this);
                }
            }

            @Override
            public void onModifyResult(int status) {
                if (status == 0) {
                    BaseDeviceSettingActivity.setRoomName(BaseDeviceSettingActivity.this,
                            FloorRoomUtil.getRoomFullName(BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this).getRoomId(),
                                    FamilyHelper.getCurrentFamilyId()));
                    BaseDeviceSettingActivity.getBottomItem(BaseDeviceSettingActivity.this)
                            .setRightText(BaseDeviceSettingActivity.getRoomName(BaseDeviceSettingActivity.this));
                    ToastUtil.showToast(R.string.control_success);
                    Intent intent = new Intent(BaseDeviceSettingActivity.this, AutoDisplayToMixPadService.class);
                    intent.putExtra("auto_display_action", new AutoDisplayAction(1, 1,
                            BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this).getDeviceId(),
                            BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this).getRoomId()));
                    ServiceLauncher.startServiceSafely(BaseDeviceSettingActivity.this, intent);
                } else {
                    ToastUtil.showToast(R.string.FAIL);
                }
            }

            @Override
            public void showLoading() {
                showDialogNow();
            }

            @Override
            public void hideLoading() {
                dismissDialog();
            }

            private void onUnbindSuccess() {
                ToastUtil.showToast(R.string.auth_unbind_success);
                finish();
            }
        });
        // The presenter gets the room the device has before any change.
        groupSetController.setBeforeModifyRoomId(deviceKey);

        // The voice command row appears only for devices with voice control while the store and
        // voice features are on.
        if (DeviceTypeUtil.supportsVoiceControl(device) && CommonUtil2.isStoreAndVoiceEnabled()) { // 如果设备支持语音控制
            roomItem.setVisibility(View.VISIBLE);
            roomItem.setOnClickListener(this);
        }

        initInstructionManualItem();

        // The voice row gets a bottom line when the manual row below it is hidden.
        if (roomItem.getVisibility() == View.VISIBLE && instructionManualView.getVisibility() == View.GONE) {
            roomItem.setBottomLine(true);
        }
		// Holiday-mode devices show the holiday row here; the next block adds the wireless-bind
		// and countdown rows for them.
		if (ProductManager.supportsHolidayMode(device)) {
			alarmItem.setVisibility(View.VISIBLE);
			alarmItem.setOnClickListener(this);
			querySwitchSettings();
		}

        if (ProductManager.supportsHolidayMode(device)) {
            wirelessRemoteBindItem.setVisibility(View.VISIBLE);
            wirelessRemoteBindItem.setOnClickListener(this);
            timingCountdownView.setVisibility(View.VISIBLE);
            timingCountdownView.setOnClickListener(this);
        }

        // Min-brightness devices show that row and the countdown. querySwitchSettings only acts
        // for holiday-mode devices.
        if (ProductManager.supportsMinBrightness(device)) {
            infoItem.setVisibility(View.VISIBLE);
            infoItem.setOnClickListener(this);
            timingCountdownView.setVisibility(View.VISIBLE);
            timingCountdownView.setOnClickListener(this);
			querySwitchSettings();
        }
        initBlackoutMemoryItems();
        initHideInHomePageItem();
        initHelpItems();
        setOnLineServiceByConfig(advancedItem);
        bindSettingViews();
        initExtraItems();
    }

    private boolean isFirstEditWifiAlarm() {
        return firstEdit && ProductManager.isWifiAlarm(device);
    }

    static ModifyDeviceTask getDeviceInfoHelper(BaseDeviceSettingActivity activity) {
        return activity.deviceInfoHelper;
    }

    private boolean isFirstEditLock() {
        return firstEdit && ProductManager.getInstance().isLockProduct(device);
    }

    static CustomItemView getBottomItem(BaseDeviceSettingActivity activity) {
        return activity.bottomItem;
    }

    private boolean isFirstEditWithSubDevices() {
        // True on the first edit of a type 1 device with a model, when its description has flag 5
        // or when the same uid and extAddr also hold a type 135, 136, 137 or 143 device.
        boolean result = false;
        if (firstEdit && deviceType == 1 && !TextUtils.isEmpty(device.getModel())) {
            MyLogger.wulog().i("mDevice.getModel() = " + device.getModel());
            DeviceDesc desc = new DeviceDescDao().getDeviceDescByModel(device.getModel());
            if (desc != null && desc.getDeviceFlag() == 5) {
                result = true;
            }
            if (!result && CollectionUtil.isNotEmpty(DeviceDao2.getInstance().findDevicesByExtAddrAndTypes(
                    device.getUid(), device.getExtAddr(), 135, 136, 137, 143))) {
                return true;
            }
        }
        return result;
    }

    static SubDeviceTypeSetRequest getDeviceStateHelper(BaseDeviceSettingActivity activity) {
        return activity.deviceStateHelper;
    }

    private boolean isFirstEditFlagSevenDevice() {
        // True on the first edit of a type 1 device whose model description has flag 7.
        if (firstEdit && deviceType == 1 && !TextUtils.isEmpty(device.getModel())) {
            MyLogger.wulog().i("mDevice.getModel() = " + device.getModel());
            DeviceDesc desc = new DeviceDescDao().getDeviceDescByModel(device.getModel());
            if (desc != null && desc.getDeviceFlag() == 7) {
                return true;
            }
            MyLogger.wulog().i("deviceDesc is null or deviceFlag not 7");
        }
        return false;
    }

    static String getConfigValue(BaseDeviceSettingActivity activity) {
        return activity.configValue;
    }

    private boolean isFirstEditOutlet() {
        return firstEdit && 501 == device.getDeviceType();
    }

    static String getModelName(BaseDeviceSettingActivity activity) {
        return activity.modelName;
    }

    private boolean isFirstEditAirPurifier() {
        return firstEdit && ProductManager.getInstance().isAirPurifier(device);
    }

    static CustomItemView getBindItem(BaseDeviceSettingActivity activity) {
        return activity.bindItem;
    }

    private boolean canDeleteDevice() {
        // The checks run in order. A remote control relabels the button before the later checks,
        // so the label changes even when false is returned. Only admins can delete.
        if (ProductManager.getInstance().isWifiPanel(device)) {
            return false;
        }

        if (ProductManager.isBluetoothDevice(device) || ProductManager.isBluetoothSubDevice(device)
                || ProductManager.getInstance().isAudioDevice(device)) {
            return false;
        }

        if (ProductManager.isRemoteControl(device)) {
            actionButton.setText(R.string.delete_remote_control);
        }

        if (ProductManager.getInstance().isGatewayProduct(device)) {
            return false;
        }
        if (ProductManager.getInstance().isHiddenModel(device.getModel())) {
            return false;
        }
        if (device != null && device.getDeviceType() == 144) {
            return false;
        }
        if (!FamilyHelper.isCurrentUserAdmin()) {
            return false;
        }
        if (ProductManager.isVirtualDevice(device)) {
            return false;
        }
        if (ProductManager.isSharedControlDevice(device)) {
            return false;
        }
        if (device != null && device.getSubDeviceType() == 1119) {
            return false;
        }
        if (DeviceHelper2.isReadOnlyDevice(device)) {
            return false;
        }
        return true;
    }

    static CustomItemView getBlackoutMemoryM2View(BaseDeviceSettingActivity activity) {
        return activity.blackoutMemoryM2View;
    }

    private boolean shouldShowDeviceInfo() {
        // Virtual, hub, central air and shared-control devices never show it. Past those, type 153
        // shows it early, sub types 1117 and 1119 never do, and a description flag of 4 shows it
        // before the later exclusions.
        if (device == null) {
            return false;
        }
        if (ProductManager.isCameraDevice(device) && "0000000101".equals(device.getModel())) {
            return false;
        }
        if (!ProductManager.isVirtualDevice(device) && !ProductManager.getInstance().isHubDevice(device)
                && !ProductManager.isCentralAirConditioner(device) && !ProductManager.isSharedControlDevice(device)) {
            if (device.getDeviceType() == 144) {
                return false;
            }
            if (device.getDeviceType() == 153) {
                return true;
            }
            if (device.getDeviceType() == 555) {
                return false;
            }
            if (ProductManager.isAccessory(device)) {
                return false;
            }
            if (ProductManager.isCharger(device)) {
                return false;
            }
            if (ProductManager.isPowerStrip(device)) {
                return false;
            }
            if (device.getSubDeviceType() != 1117 && device.getSubDeviceType() != 1119) {
                if (device.getDeviceType() == 554) {
                    return false;
                }
                if (device.getDeviceType() == 501 && ProductManager.getInstance().isBuiltInOutlet(device)) {
                    return false;
                }
                if (ProductManager.isDeviceGroup(device)) {
                    return false;
                }
                if (ProductManager.isBluetoothDevice(device)) {
                    return false;
                }
                if (ProductManager.isBluetoothSubDevice(device)) {
                    return false;
                }
                if (ProductManager.getInstance().isSensorProduct(device)) {
                    return false;
                }
                if (493 == device.getSubDeviceType()
                        && (device.getModel().equals("200000086a") || device.getModel().equals("200000085d"))) {
                    return false;
                }
                if (ProductManager.getInstance().isHiddenModel(device.getModel())) {
                    return false;
                }
                if (ProductManager.getInstance().isGatewayProduct(device)) {
                    return false;
                }
                // Read before the Wi-Fi panel check but only used after it.
                DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDescByModel(device.getModel());
                if (ProductManager.getInstance().isWifiPanel(device)) {
                    return false;
                }
                if (deviceDesc != null && deviceDesc.getDeviceFlag() == 4) {
                    return true;
                }
                if (deviceType == 153) {
                    return false;
                }
                if (ProductManager.isThirdPartyDevice(device)) {
                    return false;
                }
                if (!DeviceHelper2.isReadOnlyDevice(device) && !DeviceTypeUtil.isNoInfoDevice(device)
                        && !ProductManager.isDistributionBox(device) && !ProductManager.isUnlistedModel(device.getModel())) {
                    return true;
                }
            }
        }
        return false;
    }

    static CustomItemView getHideInHomePageView(BaseDeviceSettingActivity activity) {
        return activity.hideInHomePageView;
    }

    private boolean showUnknownDeviceItem() {
        // Hubs, groups and hidden models never show the row. The type list below sets show to
        // false, but later checks can still return true.
        if (ProductManager.getInstance().isHubDevice(device)) {
            return false;
        } else if (ProductManager.isDeviceGroup(device)) {
            return false;
        } else if (device != null) {
            if (ProductManager.getInstance().isHiddenModel(device.getModel())) {
                return false;
            }
        }
        // Starts from whether the product hides its info.
        boolean show = !ProductManager.getInstance().isInfoHiddenProduct(device);
        switch (deviceType) {
            case 14:
            case 16:
            case 18:
            case 21:
            case 22:
            case 23:
            case 25:
            case 26:
            case 27:
            case 46:
            case 47:
            case 48:
            case 49:
            case 54:
            case 55:
            case 56:
            case 64:
            case 65:
            case 66:
            case 81:
            case 107:
            case 108:
            case 112:
            case 114:
            case 115:
            case 125:
            case 128:
            case 129:
            case 130:
            case 132:
            case 139:
            case 141:
            case 142:
            case 144:
            case 145:
            case 154:
            case 510:
            case 554:
            case 555:
            case 583:
            case 19999012:
            case 19999013:
				show = false;
				break;
            case 300:
            case 508:
                // Types 300 and 508: security hosts show it at once, and Wi-Fi alarms and sub
                // types 1117/1119 never do.
                if (ProductManager.isSecurityHost(device)) {
                    return true;
                }
                if (ProductManager.isWifiAlarm(device) || device.getSubDeviceType() == 1117
                        || device.getSubDeviceType() == 1119) {
                    return false;
                }
                break;
            default:
                break;
		}

        // 电视盒子类设备
        if (deviceType == 36 || (deviceType == 5 && device.getAppDeviceId() == 65533)
                || device.getSubDeviceType() == 1109) {
            // TV-box kinds (type 36, type 5 with appDeviceId 65533, sub type 1109) decide here and
            // return: legacy boxes and descriptions that hide the info give false, appDeviceId
            // 65533 gives false, and the rest give true.
            if (ProductManager.isLegacyTvBox(device)) {
                return false;
            }
            DeviceDescDao deviceDescDao = new DeviceDescDao();
            DeviceDesc deviceDesc = deviceDescDao.getDeviceDescByModel(device != null ? device.getModel() : "");
            if (deviceDesc != null && ProductManager.hidesDeviceInfo(deviceType, deviceDesc.getDeviceFlag(),
                    device.getSubDeviceType())) {
                return false;
            } else if (device.getAppDeviceId() != 65533) {
                return true;
            } else {
                return false;
            }

        }
        // The chain returns the first match; only when none matches does the value from the switch
        // decide. Example: a type 14 device that none of these checks accept returns false from
        // the switch.
        if (DeviceTypeUtil.isNoInfoDevice(device)
                || ProductManager.getInstance().isNoInfoType(deviceType, device.getSubDeviceType())
                || DeviceTypeUtil.isNoInfoDeviceType(deviceType)) {
            return false;
        } else if (deviceType == 104) {
            return !DeviceHelper2.isUnknownItemHidden(device);
        } else if(ProductManager.getInstance().isAirPurifier(device)){
			return true;
		} else if(ProductManager.isSettingsPanelDevice(device)) {
            return false;
        } else if(ProductManager.supportsHolidayMode(device)) {
			return false;
		} else if(ProductManager.isCentralAirConditioner(device)) {
			return true;
		} else if (ProductManager.getInstance().isAcControlPanel(device)) {
            return true;
        }else if(ProductManager.isAccessory(device)) {
			return false;
        }else if(ProductManager.isVirtualDevice(device)) {
			return false;
		}else if (ProductManager.isCharger(device)) {
			return false;
		}else if (ProductManager.isPowerStrip(device)) {
			return false;
        } else {
            return show;
        }

    }

    static CustomItemView getAlarmItem(BaseDeviceSettingActivity activity) {
        return activity.alarmItem;
    }
    private CustomItemView extraItem;

    private String instructionManualUrl;
    private int selectedPosition;

    /**
     * 是否显示联动设备项
     */
    private boolean isShowLinkDevice() {
        // The first deciding check wins: hidden kinds, then linked sensors, then type 1/102 with
        // linkable devices (true unless type 19 or a supported light model), type 38, and the
        // light rules.
        if (ProductManager.isLinkDeviceHidden(device)) {
            return false;
        }
        if (device != null && DeviceTypeUtil.isSensorType(device.getDeviceType())
                && ProductManager.getInstance().isSensorLinkSupported(device)) {
            MyLogger.hzqLog().i("isShowLinkDevice1");
            return true;
        }
        if (device != null && ProductManager.getInstance().isType1Or102(device.getDeviceType())
                && ProductManager.hasLinkableDevice(this, device.getUid())) {
            if (device.getDeviceType() != 19 && !LightModelIds.isSupportedLightModel(device)) {
                MyLogger.hzqLog().i("isShowLinkDevice2");
                return true;
            }
            return false;
        }
        if (device != null && device.getDeviceType() == 38 && !LightModelIds.isSupportedLightModel(device)) {
            return true;
        }
        if (device != null && ProductManager.getInstance().isLinkSupported(device)) {
            MyLogger.hzqLog().i("isShowLinkDevice3");
            return true;
        }
        if (ProductManager.isDimmingCalibrationSupported(device)) {
            return true;
        }
        if (ProductManager.isLinkableProduct(device)) {
            return true;
        }
        if (ProductManager.isLightProduct(device)) {
            if (ProductManager.isLinkableLight(device)) {
                return true;
            }
            if (ProductManager.isNonLinkableLight(device)) {
                return false;
            }
            if (LightModelIds.isSupportedLightModel(device)) {
                return false;
            }
            switch (device.getDeviceType()) {
                case 500:
                case 501:
                case 502:
                case 503:
                case 504:
                case 505:
                    return ProductManager.isLightLinkSupported(device);
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * 显示设备详细信息或在线服务
     *
     * @param deviceInfo deviceInfo
     */
    public static void setOnLineServiceByConfig(View deviceInfo) {
        // Outside Chinese the row shows only when the stored "overseasService" content parses as
        // true. Boolean.parseBoolean gives true only for "true" in any letter case, so "TRUE"
        // shows the row and "yes" hides it; a missing config also hides it. In Chinese the row is
        // always shown.
        if (!CommonUtil2.isChinese()) {
            AppConfigInfoDao appConfigInfoDao = new AppConfigInfoDao();
            AppConfigInfo appConfigInfo = appConfigInfoDao.getByParamId("overseasService");
            if (appConfigInfo != null) {
                String overSeasService = appConfigInfo.getContent();
                if (!TextUtils.isEmpty(overSeasService)) {
                    try {
                        boolean config = Boolean.parseBoolean(overSeasService);
                        if (config) {
                            deviceInfo.setVisibility(View.VISIBLE);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            deviceInfo.setVisibility(View.GONE);
        } else {
            deviceInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置返回结果
     */
    private void setResult() {
        // RESULT_OK with the device and whether it was renamed here or on another page.
        Intent intent;
        intent = new Intent();
        intent.putExtra("device", device);
        intent.putExtra("modify_info_flag", isCanceled || isModified);
        setResult(RESULT_OK, intent);
    }

    // 供内部类访问
    static CustomItemView getRoomItem2(BaseDeviceSettingActivity activity) {
        return activity.roomItem2;
    }

    private boolean shouldShowItem() {
        // The row shows unless a hiding rule applies, and a forced or listed model shows it even
        // then.
        boolean forceShow = ProductManager.isItemForceShown(device);
        boolean hideOnlineService = DeviceHelper2.isNonPrimaryEndpoint(device) ||
                DeviceTypeUtil.isOnlineSupported(device) ||
                ProductManager.getInstance().isTypeSetAlt(deviceType, device.getSubDeviceType()) ||
                ProductManager.isItemHidden(device);
        return !hideOnlineService || forceShow || ProductManager.getInstance().isItemShownModel(device.getModel());
    }

    static CustomItemView getFifthItem(BaseDeviceSettingActivity activity) {
        return activity.fifthItem;
    }

    private boolean isEditableType102() {
        return enableEdit && ProductManager.getInstance().isType102Flag1Or3(device);
    }

    static CustomItemView getNormalQaView(BaseDeviceSettingActivity activity) {
        return activity.normalQaView;
    }

    private boolean hasExtraOptions() {
        // True when one of the listed device kinds matches; each check needs editing enabled.
        return isEditableType102() ||
                isEditableType102Flag2() ||
                hasPanelSupport() ||
                hasDeviceSupport() ||
                hasLightSupport() ||
                hasModeSupport() ||
                isEditableFlag6Type1() ||
                isDeviceFlag7() ||
                hasExtendedLightSupport() ||
                (enableEdit && ProductManager.hasExtraOption(device));
    }

    static ActionSheetDialog getActionSheet(BaseDeviceSettingActivity activity) {
        return activity.actionSheet;
    }

    private boolean isEditableFlag6Type1() {
        return enableEdit && ProductManager.getInstance().isFlag6Type1(device);
    }

    static void setRoomName(BaseDeviceSettingActivity activity, String roomName) {
        activity.roomName = roomName;
    }

    private boolean isEditableType102Flag2() {
        return enableEdit && ProductManager.getInstance().isType102Flag2(device);
    }

    static void setCanceled(BaseDeviceSettingActivity activity, boolean canceled) {
        activity.isCanceled = canceled;
    }

    private boolean isTypeSixtyThreeWithModel() {
        // Type 63 whose model description has flag 2.
        return deviceType == 63 && new DeviceDescDao().getDeviceFlag(device.getModel()) == 2;
    }

    static void setSelectedPosition(BaseDeviceSettingActivity activity, int position) {
        activity.selectedPosition = position;
    }

    private void checkMainBreakSetting() {
        // Root plugs need a "general_gate" setting. Without it the screen closes outside the first
        // edit, and on the first edit SetMainBreakActivity opens. firstEdit is cleared first, so
        // later refills treat the device as already edited.
        if (DeviceHelper2.isRootPlug(device)) {
            if (DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "general_gate") == null) {
                MyLogger.wulog().i("deviceSetting = null");
                if (!firstEdit) {
                    finish();
                    return;
                }
                firstEdit = false;
                Intent intent = new Intent(this, SetMainBreakActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("from", "BaseDeviceSettingActivity");
                startActivity(intent);
            } else {
                MyLogger.wulog().i("deviceSetting != null");
            }
        }
    }

    /**
     * Refreshes the Flutter copy of the device and the app widgets. Fenrofen devices and type 162 are
     * also renamed on their own side, using the current name.
     */
    protected void onDeviceUpdated() {
        FlutterDeviceUtil.getInstance().updateDeviceById(device.getDeviceId());
        EventBus.getDefault().post(new WidgetUpdateEvent(0));

        if (ProductManager.isFenrofenDevice(device) || device.getDeviceType() == 162) {
            new FenrofenDeviceRenamer().renameDevice(device.getUid(), device.getDeviceName());
        }
    }

    public void removeFromList(List<String> sORCodes, String itemCode) {
        // Removes every entry equal to itemCode, in place.
        Iterator<String> iterator = sORCodes.iterator();
        while (iterator.hasNext()) {
            String value = iterator.next();
            if (value.equals(itemCode)) {
                iterator.remove();
            }
        }
    }

    public void setCenterTitle(String title) {
        navigationBar.setCenterTitleText(title);
    }

    // 设置底部项是否可点击
    public void setBottomItemEnabled(boolean enable) {
        // A disabled room row hides its arrow and ignores taps.
        if (enable) {
            bottomItem.setRightArrowVisibility(View.VISIBLE);
            bottomItem.setClickable(true);
        } else {
            bottomItem.setRightArrowVisibility(View.GONE);
            bottomItem.setClickable(false);
        }
    }

    void setLeaveModeEnabled(boolean enable) {
        // While the SocketTimeCache flag is unset and a stored leave-home value exists, the switch
        // sends the property with the new state and the stored start and end times. Otherwise the
        // flag is set, so every later tap takes this branch: admins get LeaveHomeModeActivity with
        // the switch put back, and other users get the vacation dialog.
        DurationPropertyMap.Duration value = ObjectModelPropertyMap.leaveHomeDuration.getObjectValue(device.getDeviceId());
        if (!SocketTimeCache.isFlagSet() && value != null) {
            navigationBar.showLoadProgressBar();
            controlCallback.sendProperty(device, ObjectModelPropertyMap.leaveHomeDuration.getKey(),
                    ObjectModelPropertyMap.leaveHomeDuration.generatePropertyJson(
                            enable ? ObjectModelPropertyMap.onOffSwitch.getValueOn()
                                    : ObjectModelPropertyMap.onOffSwitch.getValueOff(),
                            value.startTime, value.endTime));
        } else {
            SocketTimeCache.setFlag();

            if (FamilyHelper.isCurrentUserAdmin()) {
                Intent intent = new Intent(this, LeaveHomeModeActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                alarmItem.setRightCheck(!enable);
            } else {
                final Dialog dialog = new Dialog(this, R.style.MyDialog);
                dialog.show();
                dialog.setContentView(R.layout.dialog_vacation);
                dialog.setCanceledOnTouchOutside(true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .MATCH_PARENT);
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        // Start sends the on value with the stored times, unless a stored value is
                        // missing or already on. Any tap on the dialog closes it.
                        if (id == R.id.btnStart) {
                            if (value != null) {
                                if (ObjectModelPropertyMap.onOffSwitch.getValueOn().equals(value.enable)) {
                                    dialog.dismiss();
                                    return;
                                }
                                getControlManager(BaseDeviceSettingActivity.this).sendProperty(
                                        getDevice(BaseDeviceSettingActivity.this),
                                        ObjectModelPropertyMap.leaveHomeDuration.getKey(),
                                        ObjectModelPropertyMap.leaveHomeDuration.generatePropertyJson(
                                                ObjectModelPropertyMap.onOffSwitch.getValueOn(),
                                                value.startTime, value.endTime)
                                );
                            }
                        }
                        dialog.dismiss();
                    }
                };
                dialog.findViewById(R.id.viewRoot).setOnClickListener(onClickListener);
                dialog.findViewById(R.id.btnStart).setOnClickListener(onClickListener);
            }
        }
    }

    public void showLoadProgress() {
        //显示加载进度
        if (navigationBar != null) {
            navigationBar.showLoadProgressBar();
        }
    }

    public void hideLoadProgress() {
        //隐藏加载进度
        if (navigationBar != null) {
            navigationBar.cancelLoadProgressBar();
        }
    }

    protected int getLightColorIndex() {
        //根据设备名称匹配对应的值
        if (lightBrightIds != null && lightColorIds != null && lightBrightIds.length > 1 && lightBrightIds.length == lightColorIds.length) {
            for (int i = 0; i < lightBrightIds.length; i++) {
                if (device.getDeviceName().contains(getString(lightBrightIds[i])))
                    return lightColorIds[i];
            }
        }
        return -1;
    }

    /**
     * 隐藏底部删除按钮
     */
    public void hideActionButton() {
        if (actionButton != null) {
            actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏文字提示
     */
    public void hideDeviceInfoText() {
        if (deviceInfoText != null) {
            deviceInfoText.setVisibility(View.GONE);
        }
    }

    public void backToHomeOrFinish() {
        // Always goes through MainActivity here, since isTouching keeps its starting value.
        MyLogger.hlog().d("是否回到首页：" + isTouching);
        if (isTouching) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            finish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any Message sent to the handler counts as a delete failure: the progress closes and the
        // failure toast shows.
        dismissDialog();
        ToastUtil.showToast(R.string.device_delete_failure);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 returns the renamed device. It replaces the held one, and isCanceled is set so
        // that setResult reports a change.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            //获取修改名字后的设备
            device = (Device) data.getSerializableExtra("device");
            if (device != null) {
                String message = device.getDeviceName();
                nameItem.setRightText(message);
                isCanceled = true;
            }

        }
        // Request 2 comes from the Bluetooth lock connection page and goes to the fragment.
        // Request 4404 goes only to a sweeper fragment.
        if (requestCode == 2) {
            MyLogger.wulog().i("从蓝牙门锁连接页面返回");
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (requestCode == 4404
                && fragment != null
                && fragment instanceof SweeperSettingFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        // Result 1 from the group member page closes this screen the same way back does.
        if (requestCode == 5 && resultCode == 1) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before the default back handling finishes the activity.
        setResult();
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View view) {
        setResult();
        super.onBarLeftClick(view);
    }

    @Override
    public void onClick(final View v) {
        int i = v.getId();
        Map<String, Object> maps = null;
        if (i == R.id.deviceNameLayout) { // 设备名称
            showModifyNameDialog();
        } else if (i == R.id.selectRoomLayout) { // 选择房间
            KeyboardUtils.hideKeyboard(mContext);
            // Types 11, 30 and 67 identify the device from the room row instead of moving it.
            // Special type 2 checks for shared endpoints first.
            if (deviceType == 11 || deviceType == 30 || deviceType == 67) {
                identifyDevice();
            } else if (DeviceTypeUtil.isSpecialType2(deviceType)) {
                checkSharedDeviceRoom();
            } else {
                showRoomSelectPopup();
            }
        } else if (i == R.id.deviceInfo) {
            // 查看设备详细信息
            // A Fenrofen fragment shows its own device info. Every other case opens
            // DeviceInfoActivity.
            if (fragment != null && fragment instanceof FenrofenSettingFragment) {
                ((FenrofenSettingFragment) fragment).showDeviceInfo();
            } else {
                Intent intent = new Intent(this, DeviceInfoActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        } else if (i == R.id.linkDevice) {
            // 修改传感器设置类型
            Intent intent = new Intent(getApplicationContext(), SensorModifyTypeActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else if (i == R.id.signalEnhancementLayout) {//信号增强
            Intent intent = new Intent(getApplicationContext(), SignalEnhancementActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else if (i == R.id.setDeviceTypeLayout) { // 设置类型
            Intent intent = new Intent(getApplicationContext(), SelectDeviceTypeActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else if (i == R.id.supportVoiceCommandLayout) { // 支持语音命令
            Intent intent = new Intent(getApplicationContext(), SupportVoiceCommandActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else if (i == R.id.deleteBtn) {//删除
            // Groups are deleted through the presenter's own dialog, devices through
            // showDeleteDialog.
            if (ProductManager.isDeviceGroup(device)) {
                DeviceGroup deviceGroup = DeviceGroupDao.getInstance().getGroupById(device.getDeviceId());
                groupSetController.showDeleteDialog(deviceGroup);//分组删除
            } else {
                showDeleteDialog();
            }

        } else if (i == R.id.viewTimingCodown) {//倒计时
            Intent intent = new Intent(this, TimingCountdownActivity.class);
            intent.putExtra("isSingle", false);
            intent.putExtra("device", device);
            intent.putExtra("latestType", 0);
            startActivity(intent);
        } else if (i == R.id.viewHolidayMode) {//假日模式
            Intent intent = new Intent(this, LeaveHomeModeActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else if (i == R.id.unknownDevice) {//点击未知设备
            showDeleteConfirmDialog();
        } else if (i == R.id.electronicInstructionManualLayout) {//电子说明书
            if (!TextUtils.isEmpty(instructionManualUrl)) {
                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                intent.putExtra("isTitleFromH5", true);
                intent.putExtra("webURL", instructionManualUrl);
                intent.putExtra("webTitle", " ");
                startActivity(intent);
            }
        } else if (i == R.id.view_server) {
            Intent intent = new Intent(this, StoreActivity.class);
            intent.putExtra("webURL",
                    DisplayUtil.getQiyuUrl() + UserSharedPrefs.getCurrentUserId(this));
            intent.putExtra("show_delete", false);
            intent.putExtra("singleViewUrl", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (i == R.id.viewMinBrightness) {//点击最小亮度
            // Example: a stored minimum of 0 opens the calibration page at 35 percent, and a
            // stored 20 opens it at 20.
            if (ProductManager.getInstance().isDimmingCalibrationSupported(device)) {
                int value = ObjectModelPropertyMap.minBrightness.getObjectValue(device.getDeviceId());
                int percent = (value <= 0 ? 35 : value);
                Map<String, Object> map = new HashMap<>();
                map.put("uid", device.getUid());
                map.put("deviceId", device.getDeviceId());
                map.put("currentPercent", percent);
                map.put("isFromCard", false);
                FlutterBoostRouteOptions params = new FlutterBoostRouteOptions.Builder()
                        .pageName("DimmingCalibrationSetPage")
                        .arguments(map)
                        .opaque(true)
                        .build();
                FlutterBoost.instance().open(params);
            } else {
                // The light's own action screen, picked by ActivityTool from the device, opens with
                // "device", "is_action" and bindActionType 12 for request code 1.
                ActivityTool.startSelectActionActivity(this, 1, 12, device, null, null);
            }
        } else if (i == R.id.viewWirelessRemoteBind) {//点击无线遥控绑定
            showWirelessBindDialog();
        } else if (i == R.id.view_ctrl_record) {//点击控制记录
            FlutterBoostRouter.getInstance().openDeviceControlRecord(this, device);
        } else if (i == R.id.view_instructions) {
            Object uris = v.getTag();
            if (uris != null) {
                Intent intent = new Intent(this, ProductInstructionsActivity.class);
                intent.putStringArrayListExtra("target", (ArrayList<String>) uris);
                startActivity(intent);
            }
        } else if (i == R.id.view_help) {//点击帮助
            SmartLockUtils.openLockHelpPage(this, device);
        } else if (i == R.id.view_normal_qa) {//点击常见问题
            maps = new HashMap<>();
            maps.put("deviceId", device.getDeviceId());
            // Groups use the common group problem key in place of a model.
            maps.put("model", ProductManager.isDeviceGroup(device) ? "APPCommonProblemDeviceGroup" : device.getModel());
            maps.put("deviceType", device.getDeviceType());
            ActivityTool.startProblemPage(ActivityStackManager.getInstance().getTopActivity(),
                    "ProblemListPage", maps, -1);
        }
    }
    private CustomItemView detailItem;
    private Intent launchIntent;
    private final int requestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen needs the device. It comes from the "device" extra, or from the saved state
        // after a recreation.
        device = (Device) getIntent().getSerializableExtra("device");
        // is_goto_main defaults to true and enables the extra edit options.
        enableEdit = getIntent().getBooleanExtra("is_goto_main", true);
        launchIntent = getIntent();
        setContentView(R.layout.activity_base_device_set);
        firstEdit = getIntent().getBooleanExtra("first_edit_device", false);
        // isNoPop makes onDeviceDeleted simply finish instead of returning home.
        isDeleting = getIntent().getBooleanExtra("isNoPop", false);
        configValue = getIntent().getStringExtra("from");
        handler = new Handler(this);
        if (device == null && savedInstanceState != null && savedInstanceState.getSerializable("device") != null) {
            device = (Device) savedInstanceState.getSerializable("device");
        }
        MyLogger.kLog().d(device);
        if (device != null) {
            deviceName = device.getDeviceName();
            deviceType = device.getDeviceType();

            deviceKey = device.getRoomId();
            // initView must run before showSettingFragment because it binds the aliases that the
            // fragment choice reads.
            initView();
            setDeviceTypeLeftText();
            initTitle();
            updateIrRemoteName();
            showSettingFragment();
            initLightSettings();
            // Created after initView. The row listeners wired there only use it when tapped, by
            // which time it exists.
            if (controlCallback == null) {
                controlCallback = new DeviceControlCommands(mAppContext) {
                    /**
                     * 操作结果
                     */
                    @Override
                    public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                        // Results that arrive after the screen started closing are ignored.
                        if (BaseDeviceSettingActivity.this.isFinishingOrDestroyed()) {
                            return;
                        }
                        BaseDeviceSettingActivity.this.dismissDialog();
                        BaseDeviceSettingActivity.this.refreshAfterControl();
                        if (!ProductManager.isType300Sub402Or403(getDevice(BaseDeviceSettingActivity.this))) {
                            int errorCode = result.errorCode;
                            if (errorCode == 0) {
                                if (getConfirmDialog(BaseDeviceSettingActivity.this) == null) {
                                    setConfirmDialog(BaseDeviceSettingActivity.this, new CustomizeDialog(BaseDeviceSettingActivity.this));
                                }
                                // Other device types get the new_device_set_find_content tip.
                                if (getDeviceMode(BaseDeviceSettingActivity.this) == 0x68) {
                                    getConfirmDialog(BaseDeviceSettingActivity.this).showSingleKnowBtnDialog(BaseDeviceSettingActivity.this.getString(R.string.distribox_light_tip));
                                } else {
                                    getConfirmDialog(BaseDeviceSettingActivity.this).showSingleKnowBtnDialog(BaseDeviceSettingActivity.this.getString(R.string.new_device_set_find_content));
                                }
                            } else {
                                ToastUtil.showErrorToast(errorCode);
                            }
                        } else {

                            // Type 300 sub 402/403: a success whose pluseData carries a
                            // wireless-pair answer shows the start or delete toast. A failure
                            // restores the power-memory switches or the holiday switch from the
                            // stored properties, depending on which key pluseData carries.
                            int errorCode = result.errorCode;
                            int what = -1;
                            if (errorCode == 0) {

                                JSONObject pluseData = result.pluseData;
                                if (pluseData != null && pluseData.has("server")) {
                                    try {
                                        String server = result.pluseData.getString("server");
                                        if (server.equals(ActionKeys.WIRELESS_PAIR.getKey())) {
                                            String name = result.pluseData.getString("name");
                                            switch (name) {
                                                case "startPair":
                                                    what = 0;
                                                    break;
                                                case "clearPair":
                                                    what = 1;
                                                    break;
                                            }
                                            if (what == 0) {
                                                ToastUtil.showToast(R.string.start_wireless_bind_success);
                                            } else if (what == 1) {
                                                ToastUtil.showToast(R.string.delete_success);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                ToastUtil.showErrorToast(errorCode);
                                if (ProductManager.isType300Sub402Or403(getDevice(BaseDeviceSettingActivity.this)) && result.pluseData != null) {
                                    if (result.pluseData.has(ObjectModelPropertyMap.onoffPowerdownMemory.getKey())) {
                                        String deviceId = getDevice(BaseDeviceSettingActivity.this).getDeviceId();
                                        boolean on = ObjectModelPropertyMap.onoffPowerdownMemory.isOn(deviceId);
                                        getBlackoutMemoryView(BaseDeviceSettingActivity.this).setRightCheck(on);
                                        getBlackoutMemoryM2View(BaseDeviceSettingActivity.this).setRightCheck(on);
                                    } else if (result.pluseData.has(ObjectModelPropertyMap.leaveHomeEnable.getKey())) {
                                        String deviceId = getDevice(BaseDeviceSettingActivity.this).getDeviceId();
                                        DurationPropertyMap.Duration duration = ObjectModelPropertyMap.leaveHomeEnable.getObjectValue(deviceId);
                                        if (duration != null) {
                                            String enable = duration.enable;
                                            boolean open = ObjectModelPropertyMap.onoffStatus.getValueOn().equals(enable);
                                            getHolidayModeView(BaseDeviceSettingActivity.this).setRightCheck(open);
                                        } else {
                                            getHolidayModeView(BaseDeviceSettingActivity.this).setRightCheck(false);
                                        }
                                    }
                                }

                            }
                        }
                    }
                };

            }
            // When the async check reports true, the room row text is refreshed and the row shown
            // on the main thread.
            DeviceDescUtils.checkAsync(device, new Function<Object, Object>() {
                @Override
                public Object apply(Object readyState) {
                    if (readyState != null && readyState instanceof Boolean) {
                        boolean ready = (boolean) readyState;
                        if (ready) {
                            refreshSubtitle(BaseDeviceSettingActivity.this);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    getBottomItem(BaseDeviceSettingActivity.this).setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                    return null;
                }
            });
            // This model also shows the common questions row.
            if ("396483ce8b3f4e0d8e9d79079a35a420".equals(device.getModel())) {
                normalQaView.setVisibility(View.VISIBLE);
            }

        } else {
            // Without a device the screen closes at once.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (device != null) {
            // Flutter gets the final device state, and models that isSub401Str accepts leave setup
            // mode.
            FlutterDeviceUtil.getInstance().updateDeviceById(device.getDeviceId());
        }
        if (device != null && ProductManager.getInstance().isSub401Str(device.getModel())) {
            ExitSetupModeRequest.newInstance().exitSetupMode(device.getUid());
        }
        // Pending rename, room-change and delete requests are stopped before super.onDestroy().
        if (modifyHomeNameRequest != null) {
            BaseRequest2.stopRequests(modifyHomeNameRequest);
        }
        if (modifyNameTask != null) {
            BaseRequest2.stopRequests(modifyNameTask);
        }
        if (deviceSetRequest != null) {
            BaseRequest2.stopRequests(deviceSetRequest);
        }
        if (deleteTask != null) {
            BaseRequest2.stopRequests(deleteTask);
        }
        super.onDestroy();
    }


    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report, boolean fromDeniedDialog) {
        super.onPermissionsChecked(report, fromDeniedDialog);
        // Any granted permission opens the family map page, found by class name. The Chinese
        // online build without the feature uses FamilyMapActivity, and every other case uses
        // FAMILY_ADDRESS_CLASS_NAME. A failing lookup is only printed.
        if (report != null) {
            List<PermissionGrantedResponse> grantedPermissionResponses = report.getGrantedPermissionResponses();
            if (CollectionUtils.isNotEmptyCollection(grantedPermissionResponses)) {
                Intent intent = new Intent();
                String currentFamilyId = FamilyHelper.getCurrentFamilyId();
                intent.putExtra("family", FamilyDao.getInstance().getByFamilyId(currentFamilyId));
                intent.putExtra("device", device);
                intent.putExtra("isNeedSaveCountryCode", true);
                try {
                    if (CommonUtil2.isChinese() && AppConfig2.isOnlineMode() && !AppConfig2.isFeatureEnabled()) {
                        ActivityStackManager.startActivityWithIntent(this, Class.forName("com.zenlavex.homemate.user.family.position.FamilyMapActivity"), intent);
                    } else {
                        ActivityStackManager.startActivityWithIntent(this, Class.forName(FamilyMapClassNames.FAMILY_ADDRESS_CLASS_NAME), intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
    }

    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        super.onRefresh(viewEvent);
        // The type row is rewritten only while it is shown.
        if (needsTypeRefresh()) {
            MyLogger.wlog().i("ViewEvent 刷新子设备类型：" + getString(DeviceDescUtils.getDeviceTypeStringIdForDevice(device.getDeviceType(), device)));
            typeItem.setRightText(getString(DeviceDescUtils.getDeviceTypeStringIdForDevice(device.getDeviceType(), device)));
        }
        // For changes to the device table, the name and the room are taken from the stored row
        // when they differ; roomItem2 is the room row.
        if (viewEvent.tableNames.contains("device") && device != null) {
            Device oldTemp = device;
            Device storedDevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            if (storedDevice != null && !StringUtil2.isSameString(storedDevice.getDeviceName(), oldTemp.getDeviceName())) {
                oldTemp.setDeviceName(storedDevice.getDeviceName());
                device = oldTemp;
                nameItem.setRightText(device.getDeviceName());
            }
            if (storedDevice != null && !StringUtil2.isSameString(storedDevice.getRoomId(), oldTemp.getRoomId())) {
                oldTemp.setRoomId(storedDevice.getRoomId());
                device = oldTemp;
                roomName = FloorRoomUtil.getRoomFullName(device.getRoomId(), FamilyHelper.getCurrentFamilyId());
                roomItem2.setRightText(roomName);
            }

        }
        // The fragment refreshes after the activity.
        if (fragment != null && fragment instanceof BaseFragment) {
            BaseFragment currentBaseFragment = (BaseFragment) fragment;
            currentBaseFragment.onRefresh();
        }
    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        // Success re-reads the device; a missing row leaves device null, and onResultHandled then
        // skips the update. IR and hub devices also refresh widgets and post a "device" ViewEvent.
        if (baseEvent.getResult() == 0) {
            if (device != null) {
                Device storedDevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
                device = storedDevice;
                if (storedDevice != null) {

                    if (DeviceUtil.isIrDevice(device) || DeviceTypeUtil.isHubType(device.getDeviceType())) {
                        EventBus.getDefault().post(new WidgetUpdateEvent(0));
                        ViewEvent.postViewEvent("device");
                    }


                }
            }
        }
        dismissDialog();
        onResultHandled();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The DeviceSetting rows refresh first, and extAddress from an earlier delete dialog is
        // dropped.
        refreshDeviceState();
        extAddress = null;
        // Controller types refresh the member count and the rows without re-reading. Other
        // devices, except types 44 and 45, are re-read, and a device no longer stored returns
        // RESULT_CANCELED and closes the screen.
        if (ProductManager.isControllerType(device)) {
            showRelatedCount();
            if (device != null) {
                initData();
            }
        } else if (device != null && !ProductManager.getInstance().isType44Or45(device.getDeviceType())) {
            Device storedDevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            if (storedDevice == null) {
                Intent intent = new Intent();
                intent.putExtra("device", device);
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
                return;
            }
            device = storedDevice;
            initData();
        } else if (device != null && ProductManager.getInstance().isType44Or45(device.getDeviceType())) {
            // a hub of type 44 or 45 is not read again, but its rows (its name among them) are filled
            initData();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The device is kept so that onCreate can restore it when the intent has none.
        if (device != null) {
            outState.putSerializable("device", device);
        }
        super.onSaveInstanceState(outState);
    }

    // ------------------------------------------------------------------ accessors for the callbacks

    static CustomItemView accessOnlineServiceItem(BaseDeviceSettingActivity activity) {
        return activity.advancedItem;
    }

    static CustomItemView accessPowerMemoryView(BaseDeviceSettingActivity activity) {
        return activity.bindItem;
    }

    static CustomItemView accessRelayPowerMemoryView(BaseDeviceSettingActivity activity) {
        return activity.blackoutMemoryM2View;
    }

    static void accessSetPowerOffMemory(BaseDeviceSettingActivity activity, int mode) {
        activity.setPowerOffMemory(mode);
    }

    static CustomItemView accessHomepageHiddenView(BaseDeviceSettingActivity activity) {
        return activity.hideInHomePageView;
    }

    /**
     * The home-page-hidden switch keeps its own model, apart from the power-memory one, because it is
     * cleared after every result.
     */
    static DeviceSettingModel accessSettingModel(BaseDeviceSettingActivity activity) {
        return activity.deviceModelHelper;
    }

    static void accessSetSettingModel(BaseDeviceSettingActivity activity, DeviceSettingModel model) {
        activity.deviceModelHelper = model;
    }

    static void setHomepageHiddenValue(BaseDeviceSettingActivity activity, int value) {
        activity.homepageHiddenValue = value;
    }

    static void accessDeleteDevice(BaseDeviceSettingActivity activity) {
        activity.deleteDevice();
    }

    /**
     * Hosts (type 57) are deleted by uid, which takes their sub devices with them.
     */
    static void accessDeleteHostDevice(BaseDeviceSettingActivity activity) {
        activity.deleteDevice(activity.device);
    }

    /**
     * Devices linked to a host (type 114) are deleted by their own uid as well.
     */
    static void accessDeleteLinkedDevice(BaseDeviceSettingActivity activity, Device device) {
        activity.deleteDevice(device);
    }

    static void startDeleteDevice(BaseDeviceSettingActivity activity) {
        activity.deleteDevice();
    }

    static boolean isDisableMode(BaseDeviceSettingActivity activity) {
        return activity.isSingleSwitchDisabled();
    }

    /**
     * A device that has just been paired is opened with "first_edit_device".
     */
    static boolean isPairingEnabled(BaseDeviceSettingActivity activity) {
        return activity.firstEdit;
    }

    static void continueModifyRoom(BaseDeviceSettingActivity activity) {
        activity.showRoomSelectPopup();
    }

    /**
     * Confirmed room change of a device that shares its extAddr with others: the room picker opens.
     */
    static void refreshSettings(BaseDeviceSettingActivity activity) {
        activity.showRoomSelectPopup();
    }

    /**
     * deviceKey holds the room id from before the next change.
     */
    static void setBeforeModifyRoomId(BaseDeviceSettingActivity activity, String roomId) {
        activity.deviceKey = roomId;
    }

    static String getBeforeModifyRoomId(BaseDeviceSettingActivity activity) {
        return activity.deviceKey;
    }

    /**
     * After a successful room change the new room becomes the "before" room of the next change.
     */
    static void setLightName(BaseDeviceSettingActivity activity, String roomId) {
        activity.deviceKey = roomId;
    }

    static ModifyDeviceTask getOperationCallback(BaseDeviceSettingActivity activity) {
        return activity.deviceSetRequest;
    }

    static String getRoomName(BaseDeviceSettingActivity activity) {
        return activity.roomName;
    }

    /**
     * Returns roomName, which initOperationCallback writes into the room row.
     */
    static String getDeviceName2(BaseDeviceSettingActivity activity) {
        return activity.roomName;
    }

    static CustomItemView getSelectRoomView(BaseDeviceSettingActivity activity) {
        return activity.bottomItem;
    }

    static void setRoomBound(BaseDeviceSettingActivity activity, boolean bound) {
        // Set to true after a successful room change.
        activity.isChanged = bound;
    }

    static CustomItemView getInstructionItem(BaseDeviceSettingActivity activity) {
        return activity.fifthItem;
    }

    static Fragment getSettingFragment(BaseDeviceSettingActivity activity) {
        return activity.settingFragment;
    }

    static CustomItemView getBlackoutMemoryView(BaseDeviceSettingActivity activity) {
        return activity.bindItem;
    }

    static CustomItemView getHolidayModeView(BaseDeviceSettingActivity activity) {
        return activity.alarmItem;
    }

    static DeviceControlCommands getControlManager(BaseDeviceSettingActivity activity) {
        return activity.controlCallback;
    }

    static void setConfirmDialog(BaseDeviceSettingActivity activity, CustomizeDialog dialog) {
        activity.confirmDialog = dialog;
    }

    /**
     * The identify reply names the tip by device type: 0x68 (104) is the distribution-box light.
     */
    static int getDeviceMode(BaseDeviceSettingActivity activity) {
        return activity.deviceType;
    }

    /**
     * Called once DeviceDescUtils.checkAsync finds the device; the room row text is refreshed on
     * the main thread.
     */
    static void refreshSubtitle(BaseDeviceSettingActivity activity) {
        activity.handler.post(activity::refreshRoom);
    }

    /**
     * A failed group delete: the device is read again and the rows are rebuilt from it.
     */
    static void syncDeviceState(BaseDeviceSettingActivity activity) {
        activity.refreshDevice();
        activity.refreshInfo();
    }

    // ------------------------------------------------------------------ private state and rows

    private boolean isEditable() {
        // Holds the is_goto_main extra.
        return enableEdit;
    }

    /**
     * A status from a control or delete callback: 0 is success, any other code is shown.
     */
    private void onStatusChanged(int status) {
        dismissDialog();
        if (status != 0) {
            ToastUtil.showErrorToast(status);
        }
    }

    /**
     * Reads the held device again from the database; a missing row keeps the held one.
     */
    private void refreshDevice() {
        if (device == null) {
            return;
        }
        Device stored = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
        if (stored != null) {
            updateDevice(stored);
        }
    }

    private void refreshInfo() {
        // initData rebuilds the rows from the held device.
        initData();
    }

    private void refreshItems() {
        refreshSettingItems();
    }

    private void refreshRoom() {
        // Skipped before the device or the room row exists.
        if (device == null || bottomItem == null) {
            return;
        }
        roomName = FloorRoomUtil.getRoomFullName(device.getRoomId(), FamilyHelper.getCurrentFamilyId());
        bottomItem.setRightText(roomName);
    }

    private void updateDevice(Device device) {
        // Keeps device and currentDevice on the same object, because the fragment and belong-row
        // code read currentDevice.
        this.device = device;
        this.currentDevice = device;
        deviceName = device.getDeviceName();
        if (nameItem != null) {
            nameItem.setRightText(deviceName);
        }
    }

    /**
     * Points the second set of view fields, used by the fragment and belong-hub code, at the rows of
     * activity_base_device_set. Runs at the end of initView.
     */
    private void bindSettingViews() {
        currentDevice = device;
        startIntent = launchIntent;
        firstEditDevice = firstEdit;
        fragmentContainer = contentLayout;
        settingItemView = nameItem;
        topItemView = nameItem;
        bottomItemView = bottomItem;
        belongHubItemView = belongItem;
        extraItemView = unknownDeviceItem;
        lockItemView = actionItem;
        hintTextView = deviceInfoText;
        signalEnhancementItem = linkageItem;
        roomItem2 = bottomItem;
    }

    /**
     * The room row is shown unless the device is of type 144 or a sub device that follows its main
     * device (sub types 1025 to 1032 and 1073; initData shows the main device in the belong row).
     */
    private boolean showRoomItem() {
        if (device == null || device.getDeviceType() == 144) {
            return false;
        }
        switch (device.getSubDeviceType()) {
            case 1025:
            case 1026:
            case 1027:
            case 1028:
            case 1029:
            case 1030:
            case 1031:
            case 1032:
            case 1073:
                return false;
            default:
                return true;
        }
    }

    /**
     * The room row sits below the fragment; it decides whether the fragment's last row keeps a line.
     */
    private boolean isBottomItemShown() {
        return showRoomItem();
    }

    /**
     * Sensors whose use (sub-device type) can be chosen on SensorModifyTypeActivity: of the
     * sensors, that page lists uses for the sensor module (type 93) only.
     */
    private boolean showSubDeviceTypeItem() {
        return device != null && !ProductManager.isDeviceGroup(device) && !firstEdit
                && device.getDeviceType() == 93;
    }

    /**
     * Devices whose appliance type is chosen on SelectDeviceTypeActivity: the rows that
     * updateTypeItemLabel names "electric appliance type" (switches, sockets, relays).
     */
    private boolean canSetDeviceType(Device device) {
        if (device == null || ProductManager.isDeviceGroup(device) || !FamilyHelper.isCurrentUserAdmin()) {
            return false;
        }
        int type = device.getDeviceType();
        return type == 1 || type == 102 || type == 10 || type == 19 || ProductManager.isSmartSocket(device);
    }

    /**
     * The type row is rewritten on a view event only while it is shown.
     */
    private boolean needsTypeRefresh() {
        return device != null && typeItem != null && typeItem.getVisibility() == View.VISIBLE;
    }

    private void setDeviceTypeLeftText() {
        // The thin wrappers that follow keep the onCreate and initView steps named; each one calls
        // a single method.
        updateTypeItemLabel();
    }

    private void initLightSettings() {
        initLightIcons();
    }

    private void initGroupMemberItem() {
        showRelatedCount();
    }

    private void initInstructionManualItem() {
        initProductInfoItem();
    }

    private void initBlackoutMemoryItems() {
        initPowerSwitch();
    }

    private void initHideInHomePageItem() {
        initHomepageHidden();
    }

    /**
     * Help rows: the lock help page, the usage instructions (loaded from the server) and the
     * control record.
     */
    private void initHelpItems() {
        if (ProductManager.isBLELock(device) || ProductManager.isZigbeeLock(device)) {
            actionItem.setVisibility(View.VISIBLE);
            actionItem.setOnClickListener(this);
        }
        if (!ProductManager.isDeviceGroup(device)) {
            loadInstructions();
        }
    }

    /**
     * The remaining rows: reboot button, signal enhancement, the belong-hub name, the online
     * service config and the main-break check of distribution boxes.
     */
    private void initExtraItems() {
        initRebootButton();
        if (ProductManager.getInstance().isMultiPanel(device)) {
            linkageItem.setVisibility(View.VISIBLE);
            linkageItem.setOnClickListener(this);
            updateSignalEnhancementItem();
        }
        showDeviceName();
        queryOverseasServiceConfig();
        checkMainBreakSetting();
    }

    /**
     * Holiday mode is a switch on the row; its state comes from the stored leave-home property.
     */
    private void querySwitchSettings() {
        if (ProductManager.supportsHolidayMode(device)) {
            // Only holiday-mode devices have the switch to fill.
            initRightCheckItem();
        }
    }

    private void setAlarmEnabled(boolean enable) {
        // The holiday switch tap.
        setLeaveModeEnabled(enable);
    }

    /**
     * Rows that change with the stored device state.
     */
    private void refreshSettingItems() {
        if (device == null) {
            return;
        }
        // The power switch is set again from the stored state, so it follows changes made on other
        // screens.
        if (ProductManager.supportsPowerdownMemory(device) || ProductManager.getInstance().isRelayType(device)) {
            initPowerSwitch();
        }
        // Signal enhancement is refreshed only while its row is shown.
        if (linkageItem.getVisibility() == View.VISIBLE) {
            updateSignalEnhancementItem();
        }
        if (ProductManager.isDeviceGroup(device)) {
            showRelatedCount();
        }
    }

    /**
     * The device's own setting rows below the name and room: they stay visible but can't be used.
     */
    private void setItemsEnabled(boolean enable) {
        nameItem.setEnabled(enable);
        nameItem.setClickable(enable);
        nameItem.setRightArrowVisibility(enable ? View.VISIBLE : View.GONE);
        setBottomItemEnabled(enable);
        deviceTypeItem.setEnabled(enable);
        deviceTypeItem.setClickable(enable);
        typeItem.setEnabled(enable);
        typeItem.setClickable(enable);
    }

    /**
     * Hides the rows that only a real, owned end device has.
     */
    private void hideExtraItems() {
        alarmItem.setVisibility(View.GONE);
        wirelessRemoteBindItem.setVisibility(View.GONE);
        timingCountdownView.setVisibility(View.GONE);
        infoItem.setVisibility(View.GONE);
        bindItem.setVisibility(View.GONE);
        blackoutMemoryM2View.setVisibility(View.GONE);
        blackoutMemoryM2Text.setVisibility(View.GONE);
        hideInHomePageView.setVisibility(View.GONE);
        hideInHomePageTipsText.setVisibility(View.GONE);
        linkageItem.setVisibility(View.GONE);
    }

    /**
     * A single switch found during its first edit to belong to a multi-channel product (flag 5 or 7,
     * or siblings of type 135 to 143) is disabled instead of deleted.
     */
    private boolean isSingleSwitchDisabled() {
        return isFirstEditWithSubDevices() || isFirstEditFlagSevenDevice();
    }

    private boolean showDisableButton() {
        return isSingleSwitchDisabled();
    }

    /**
     * Sensors get the temperature-sensor wording in the delete message, other devices the
     * multi-light one.
     */
    private boolean usesTempContentMessage() {
        return ProductManager.isSensorType(device.getDeviceType(), device.getSubDeviceType());
    }

    /**
     * The new sub-device type read from the device name after a rename, or -1 when the name
     * matches no type or the type is unchanged.
     */
    private int getNewSubDeviceType() {
        int subDeviceType = getLightColorIndex();
        // Example: a name that maps to color value 5 on a device already of sub type 5 gives -1,
        // while sub type 3 would give 5.
        if (subDeviceType == -1 || subDeviceType == device.getSubDeviceType()) {
            return -1;
        }
        return subDeviceType;
    }

    private void onNameModified() {
        // Renames that change no sub-device type end here.
        onDeviceUpdated();
    }

    /**
     * The sub-device type request answered (this activity is its listener).
     */
    private void onResultHandled() {
        if (device != null) {
            onDeviceUpdated();
        }
    }

    /**
     * Rows whose values live in DeviceSetting are read again on every resume.
     */
    private void refreshDeviceState() {
        if (device == null || linkageItem == null) {
            // Skipped before initView has bound the rows.
            return;
        }
        refreshSettingItems();
    }

    private void prepareRequest() {
        // Title-bar progress, not the dialog; dismissProgress and refreshAfterControl hide it.
        showLoadProgress();
    }

    private void dismissProgress() {
        hideLoadProgress();
    }

    private void refreshAfterControl() {
        hideLoadProgress();
    }

    /**
     * Closes the room picker and the pending confirm dialog before a command is sent.
     */
    private void dismissPopups() {
        if (roomPopup != null && roomPopup.isShowing()) {
            roomPopup.dismiss();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    /**
     * A deleted device that was removed by uid: the caller gets the device back and the screen
     * closes.
     */
    private void onDeleteFinished() {
        Intent data = new Intent();
        data.putExtra("device", device);
        setResult(0, data);
        EventBus.getDefault().post(new WidgetUpdateEvent(0));
        onDeviceDeleted();
    }

    /**
     * Opened with "isNoPop" the screen just closes; otherwise it returns to the home screen.
     */
    public void onDeviceDeleted() {
        if (isDeleting) {
            // The caller gets back only what setResult already holds.
            finish();
        } else {
            backToHomeOrFinish();
        }
    }

    /**
     * Light panels (type 1 flag 5): extra edit options while editing is enabled.
     */
    private boolean hasPanelSupport() {
        return enableEdit && ProductManager.isType1Or102Flag5(device);
    }

    private boolean hasDeviceSupport() {
        // The has*Support checks below feed hasExtraOptions, and each one needs editing enabled.
        return enableEdit && ProductManager.getInstance().isType1Flag7(device);
    }

    private boolean hasLightSupport() {
        return enableEdit && ProductManager.getInstance().isType102Flag0(device);
    }

    private boolean hasModeSupport() {
        return enableEdit && ProductManager.getInstance().isType38Or0Flag2(device);
    }

    private boolean isDeviceFlag7() {
        // Flag 7 counts only on the first edit.
        return enableEdit && isFirstEditFlagSevenDevice();
    }

    private boolean hasExtendedLightSupport() {
        // Related firmware of version 3 or above, as isRelatedFirmwareSupported checks it.
        return enableEdit && isRelatedFirmwareSupported(device);
    }

    /**
     * Devices bound to another one (type 501/1007, 507/1006) keep its id in the BIND_DEVICE
     * property; the belong row shows that device's name. Nothing is shown without a bound device.
     */
    private void showBoundDeviceName() {
        String boundDeviceId = ObjectModelPropertyMap.BIND_DEVICE.getObjectValue(currentDevice.getDeviceId());
        // A missing or empty BIND_DEVICE value leaves the row as it was.
        if (TextUtils.isEmpty(boundDeviceId)) {
            return;
        }
        Device boundDevice = DeviceDao2.getInstance().findByDeviceId(boundDeviceId);
        if (boundDevice != null) {
            belongHubItemView.setVisibility(View.VISIBLE);
            belongHubItemView.setRightNoArrowText(boundDevice.getDeviceName());
        }
    }

    // ------------------------------------------------------------------ called by the hosted fragments

    private boolean subSettingShown;

    /**
     * The fragments show the progress dialog of this screen while a command of theirs runs.
     */
    public void showProcessDialog() {
        showDialog();
    }

    public void hideProcessDialog() {
        // Each show and hide pair here maps to the same progress dialog, so a hide from one pair
        // closes a show from another.
        dismissDialog();
    }

    public void showLoadingDialog() {
        showDialog();
    }

    public void dismissLoadingDialog() {
        dismissDialog();
    }

    public void dismissProgressDialog() {
        dismissDialog();
    }

    /**
     * A light command that has not answered within the fragment's one-second wait: the progress
     * dialog is shown until hideProcessing or dismissWaitingDialog.
     */
    public void onProcessTimeout() {
        showDialog();
    }

    public void onWaitTimeout() {
        showDialog();
    }

    public void hideProcessing() {
        dismissDialog();
    }

    public void dismissWaitingDialog() {
        dismissDialog();
    }

    /**
     * The fragment changed the device: it is read again and the rows are rebuilt.
     */
    public void refreshSettingView() {
        refreshDevice();
        refreshInfo();
    }

    /**
     * Devices whose fragment shows the options itself hide this screen's extra rows.
     */
    public void setHideOptions(boolean hide) {
        if (hide) {
            hideExtraItems();
        }
    }

    public void setNavigationRightVisible(boolean visible) {
        navigationBar.setRightImageVisibilityState(visible ? View.VISIBLE : View.GONE);
    }

    public void updateTitle() {
        // Restores the fixed settings title.
        navigationBar.setCenterTitleText(getResources().getString(R.string.device_set_title));
    }

    /**
     * Ends any progress still shown in the title bar.
     */
    public void updateNavigationBar() {
        hideLoadProgress();
    }

    /**
     * A fragment tells whether it shows one of its own sub pages; back on the main page the screen
     * title comes back.
     */
    public void setSubSettingShown(boolean shown) {
        subSettingShown = shown;
        // Leaving a sub page restores the title; entering one leaves the title to the fragment.
        if (!shown) {
            updateTitle();
        }
    }

    public void setTitleText(String title) {
        // Lets a fragment set its own title.
        setCenterTitle(title);
    }
}
