package com.zenlavex.homemate.device.setting;

import app.callback.ResultListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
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
import com.zenlavex.homemate.model.ModifyHomeNameRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.ProductIdLists;
import com.zenlavex.homemate.view.custom.CustomItemView;

import java.io.Serializable;
import java.util.List;

/**
 * Settings screen for one device. It picks a settings fragment by type, sub-type and model, and
 * shows the name of the device it belongs to in the belong-hub row.
 */
public class BaseDeviceSettingActivity extends BaseActivity implements Handler.Callback, ResultListener {

    private ModifyHomeNameRequest deviceCtrlHelper;

    private Fragment settingFragment;
    private CustomItemView settingItemView;
    private CustomItemView belongHubItemView;
    private CustomItemView extraItemView;
    private CustomItemView bottomItemView;
    private CustomItemView lockItemView;
    private Button actionButton;
    private Device currentDevice;
    private int deviceType;

    private TextView hintTextView;
    private CustomItemView topItemView;
    private float topMarginDp;
    private float bottomMarginDp;
    private String mixPadParam;
    /**
     * Looks up the parent device and shows its name in the belong-hub row. Every branch returns
     * once a name is shown. When nothing is found, or any lookup throws, the row keeps whatever
     * visibility and text it already had.
     */
    private void showDeviceName() {
        try {
            if (currentDevice != null) {
                Device device;
                // Branch order matters: a device matching these checks never reaches the type 1 or
                // sub-device-range lookups below, even if it would also match them.
                if (DeviceTypeUtil.isThirdPartyRemote(currentDevice) || ProductManager.getInstance().isType93Flag1(currentDevice.getModel()) || ProductManager.isVirtualMixpadD(currentDevice)) {
                    device = DeviceDao2.getInstance().findLatestSpecialDevice(currentDevice.getUid());
                    if (device != null) {
                        belongHubItemView.setVisibility(View.VISIBLE);
                        belongHubItemView.setRightNoArrowText(device.getDeviceName());
                        return;
                    }
                } else if (currentDevice.getDeviceType() == 1 || ProductManager.getInstance().isType1Or102Flag5(currentDevice)) {
                    // Type 1 and type 1/102 flag-5 devices find their parent by extended address
                    // among the types listed by getTypesString31.
                    device = DeviceDao2.getInstance().findLatestByExtAddrTypes(currentDevice.getExtAddr(), DeviceTypeUtil.getTypesString31());

                    if (device != null) {
                        belongHubItemView.setVisibility(View.VISIBLE);
                        belongHubItemView.setRightNoArrowText(device.getDeviceName());
                        return;
                    }
                } else if (ProductManager.isSubDeviceRangeDevice(currentDevice)) {
                    // Sub-types 481 and 451 take the latest device under the same uid with type
                    // 300 and sub-type 411.
                    if (currentDevice.getSubDeviceType() == 481 || currentDevice.getSubDeviceType() == 451) {
                        device = DeviceDao2.getInstance().findLatestByUidTypeSub(currentDevice.getUid(), 300, 411);
                        if (device != null) {
                            belongHubItemView.setVisibility(View.VISIBLE);
                            belongHubItemView.setRightNoArrowText(device.getDeviceName());
                            return;
                        }
                    } else if (currentDevice.getSubDeviceType() == 1117 || currentDevice.getSubDeviceType() == 1119) {
                        // Sub-types 1117 and 1119 first look for a sub-type 416 device with the
                        // same uid and extended address. Only if that fails do they fall back to
                        // the latest special device by uid.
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
                        // A null model throws NullPointerException here. The outer catch absorbs
                        // it, so the row is left unchanged.
                        if (currentDevice.getModel().equals("200000086a") || currentDevice.getModel().equals("200000085d")) {
                            device = DeviceDao2.getInstance().findLatestSpecialDevice(currentDevice.getUid());
                        } else {
                            device = DeviceDao2.getInstance().findLatestByExtAddrTypes(currentDevice.getExtAddr(), DeviceTypeUtil.getTypesString31());
                        }
                        // This model never shows the belong-hub row, even when a parent was found.
                        if (device != null && !currentDevice.getModel().equals("396483ce8b3f4e0d8e9d79079a35a420")) {
                            belongHubItemView.setVisibility(View.VISIBLE);
                            belongHubItemView.setRightNoArrowText(device.getDeviceName());
                            return;
                        }

                    } else if (currentDevice.getDeviceType() == 501) {
                        if (currentDevice.getSubDeviceType() == 426) {
                            // The constant is on the left, so a null model just takes the
                            // extended-address lookup.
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

                            // Sub-type 428 finds its parent through the physical device id stored
                            // as an object-model property. A null or empty id skips the lookup.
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
                            // Returns even when no bound device is shown, so no later branch is
                            // tried.
                            showBoundDeviceName();
                            return;
                        }
                    } else if (ProductManager.isHubOrH5Device(currentDevice)) {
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
                        device = DeviceDao2.getInstance().findLatestSpecialDevice(currentDevice.getUid());
                        if (device != null) {
                            belongHubItemView.setVisibility(View.VISIBLE);
                            belongHubItemView.setRightNoArrowText(device.getDeviceName());
                            // Only this branch also replaces the row's left label.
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
     * Chooses exactly one settings fragment, or none. The if-chain is checked in order and the
     * first match wins. The deviceType switch runs only when the chain produced no fragment.
     * topMarginDp and bottomMarginDp are fields that branches only ever set to 0, so any other
     * value comes from before this call. currentDevice must be non-null here, because several
     * early branches call it without a check.
     */
    private void showSettingFragment() {
        Bundle args = new Bundle();
        BaseFragment fragment = null;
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
            fragment = new RgbwLightSettingFragment();
            // Type 503 sub-type 435/432 devices keep their top margin even when controllable.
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
            if (ProductManager.isFlag1Type0Or38(currentDevice) || ProductManager.getInstance().isType38Or0Flag2(currentDevice) || ProductManager.getInstance().isSpecialWifi(currentDevice) || ProductManager.getInstance().needsRefresh(currentDevice)) {
                fragment = new RgbwLightSettingFragment();
                if (ProductManager.getInstance().isControllable2(currentDevice)) {
                    topMarginDp = 0;
                    if (isBottomItemShown()) {
                        bottomItemView.setBottomLine(true);
                    }
                }
            } else {
                // A type 0/38 device that is not one of the light variants gets a fragment here
                // only if it has frequently used modes. Otherwise the fragment stays null and the
                // switch below applies: type 0 gets SocketAndSwitchSettingFragment and type 38
                // gets LampSwitchSettingFragment.
                FrequentlyModeDao frequentlyModeDao = new FrequentlyModeDao();

                List<String> nameList = frequentlyModeDao.getTopModesByDevice(currentDevice.getDeviceId());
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
            fragment = new LockSettingFragment();
            if (ProductManager.getInstance().isSub400(currentDevice) || ProductManager.getInstance().isO8OrQ8(currentDevice)) {
                bottomMarginDp = 0;
                lockItemView.setVisibility(View.VISIBLE);
                lockItemView.setOnClickListener(this::onClick);
            }
            // Firmware extras are forwarded only when the intent carries a non-empty version list.
            // is_force_update defaults to 0 when absent.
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
            // The primary endpoint opens the distribution-box settings; every other endpoint opens
            // the controller settings.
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
            // Sub-type 1111 is kept off the percent-curtain screen even for owned models or
            // special type-34 devices.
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
            MixPadSettingFragment mixPadSettingFragment = new MixPadSettingFragment();
            fragment = mixPadSettingFragment;
            if (actionButton != null) {
                actionButton.setVisibility(View.GONE);
            }
            // The bottom margin is dropped only when data migration is required and this is not
            // the first edit.
            if (LowSystemVersionUtil.isDataMigrationRequired(currentDevice) && !firstEditDevice) {
                bottomMarginDp = 0;
            }
            if (ProductManager.getInstance().isType114E2(currentDevice) || ProductManager.getInstance().isJ2Device(currentDevice) || ProductManager.getInstance().isZ1Model(currentDevice) || ProductManager.getInstance().isH2Device(currentDevice)) {
                topMarginDp = 0;
            }
            // The parameter is handed to the fragment only when non-empty, and then the bottom
            // margin is removed.
            if (!TextUtils.isEmpty(mixPadParam)) {
                mixPadSettingFragment.setMixPadParam(mixPadParam);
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
                    // Type 116 shares the fragment but keeps its margins and bottom line as they
                    // were.
                    if (deviceType != 116) {
                        if (isBottomItemShown()) {
                            bottomItemView.setBottomLine(true);
                        }
                        topMarginDp = 0;
                    }
                    break;
                case 102:
                    if (currentDevice != null && ProductManager.getInstance().isType518Sub1107Or1040(currentDevice)) {
                        fragment = new SocketAndSwitchSettingFragment();
                    } else {
                        fragment = new LampSwitchSettingFragment();
                    }
                    if (isBottomItemShown()) {
                        // These models get no bottom line on the bottom row; other type 102
                        // devices do.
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
                    if(currentDevice!=null && !ProductIdLists.isInGroupThree(currentDevice.getModel())) {
                        topMarginDp = 0;
                        fragment = new CurtainSettingFragment();
                    }
                    break;
                case 153:
                    // Type 153 never gets a fragment from this case; only the appDeviceId check
                    // below can give it one.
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
                    if (currentDevice != null && (currentDevice.getSubDeviceType() == 424 || currentDevice.getSubDeviceType() == 1107 || ProductManager.getInstance().isType518Str(currentDevice))) {
                        fragment = new BachSettingFragment();
                        // The container is removed before being re-added, because a view that
                        // still has a parent cannot be added again. Inserting it at index 0 puts
                        // the fragment above the other rows.
                        ViewGroup viewGroup = (ViewGroup) fragmentContainer.getParent();
                        viewGroup.removeView(fragmentContainer);
                        viewGroup.addView(fragmentContainer, 0);
                        ((ViewGroup.MarginLayoutParams) topItemView.getLayoutParams()).setMargins(0, 0, 0, 0);
                        ((ViewGroup.MarginLayoutParams) hintTextView.getLayoutParams()).setMargins(0, DensityUtil2.dp2px(16), 0, DensityUtil2.dp2px(16));
                    }
                break;
                case 507:
                case 508:
                    DeviceDao2 deviceDao = DeviceDao2.getInstance();
                    // With no current device the lookup runs with an empty uid.
                    Device heatWaterDevice = deviceDao.findLatestByUidTypeSub(currentDevice != null ? currentDevice.getUid() : "", 513, 1037);
                    if (heatWaterDevice != null) {
                        String heatPumpHostModel = new EnumPropertyMap("heatPump", "heatPumpHostModel").getObjectValue(heatWaterDevice.getDeviceId());
                        // Only heat pump host models starting with "MS-S" get the combined AC and
                        // floor-heat screen. Any other value, including null, is logged and leaves
                        // no fragment.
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
            // appDeviceId 6 overrides whatever the switch chose, but only on this path, where the
            // if-chain gave no fragment.
            if (currentDevice != null && currentDevice.getAppDeviceId() == 6) {
                fragment = new SmartRemoteSettingFragment();
            }
        }

        // Stays null when no fragment was chosen.
        settingFragment = fragment;
        LinearLayout.LayoutParams fragmentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (fragment != null) {
            // Hub and H5 devices always get a zero bottom margin, whatever bottomMarginDp holds.
            fragmentParams.setMargins(0, DisplayUtil.dipToPx(getApplicationContext(), topMarginDp), 0, ProductManager.isHubOrH5Device(currentDevice) ? 0 : DisplayUtil.dipToPx(getApplicationContext(), bottomMarginDp));
            fragmentContainer.setLayoutParams(fragmentParams);
            // The same bundle may already hold the firmware extras added for lock devices above.
            args.putSerializable("device", currentDevice);
            args.putSerializable("first_edit_device", firstEditDevice);
            fragment.setArguments(args);
            //发起一个Fragment的事务
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.v();
            fragmentTransaction.f(R.id.fragmentContent, fragment);
            fragmentTransaction.r();

        } else {
            fragmentParams.setMargins(0, DisplayUtil.dipToPx(getApplicationContext(), topMarginDp), 0, 0);
            fragmentContainer.setLayoutParams(fragmentParams);
            // INVISIBLE rather than GONE, so the empty container still takes up its space and
            // keeps its top margin.
            fragmentContainer.setVisibility(View.INVISIBLE);
        }
    }
}
