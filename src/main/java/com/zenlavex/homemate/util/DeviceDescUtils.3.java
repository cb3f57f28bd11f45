package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.thingmodel.Source;
import com.zenlavex.homemate.bo.thingmodel.ThingModelAction;
import com.zenlavex.homemate.bo.thingmodel.ThingModelClass;
import com.zenlavex.homemate.bo.thingmodel.ThingModelTemplateCache;
import com.zenlavex.homemate.bo.thingmodel3.ActionData;
import com.zenlavex.homemate.bo.thingmodel3.ActionDataInfo;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.HopeMusic.BindMusicActivity;
import com.zenlavex.homemate.device.action.ActionSecurityActivity;
import com.zenlavex.homemate.device.action.AlarmHostActionActivity;
import com.zenlavex.homemate.device.action.FloorHeatActionActivity;
import com.zenlavex.homemate.device.action.XinFengActionActivity;
import com.zenlavex.homemate.device.action.XinFengHitachiActionActivity;
import com.zenlavex.homemate.device.action.XinFengHolTopActionActivity;
import com.zenlavex.homemate.device.action.XinFengJiNuoActionActivity;
import com.zenlavex.homemate.device.action.infrareddevice.ActionAcPanelActivity;
import com.zenlavex.homemate.device.action.infrareddevice.ActionSTBControllerActivity;
import com.zenlavex.homemate.device.action.infrareddevice.ActionSelfRemoteActivity;
import com.zenlavex.homemate.device.action.infrareddevice.ActionTVControllerActivity;
import com.zenlavex.homemate.device.bathheater.BathHeaterActionActivity;
import com.zenlavex.homemate.device.control.Curtain2SelectActionActivity;
import com.zenlavex.homemate.device.control.DreamCurtainSelectActionActivity;
import com.zenlavex.homemate.device.control.SmartCurtainSelectActionActivity;
import com.zenlavex.homemate.device.control.TemperatureHumidityInOneActivity;
import com.zenlavex.homemate.device.light.action.ColorfulPopActionActivity;
import com.zenlavex.homemate.device.light.action.MultipleActionLightActivity;
import com.zenlavex.homemate.device.magiccube.RemoteControlActivity;
import com.zenlavex.homemate.device.magiccube.irlearn.RemoteLearnActivity;
import com.zenlavex.homemate.device.fenrofen.FenrofenCameraActionActivity;
import com.zenlavex.homemate.device.midea.MideaAirControlActivity;
import com.zenlavex.homemate.device.mideafan.MideaFanControlActivity;
import com.zenlavex.homemate.device.rfhub.SelectActionActivity;
import com.zenlavex.homemate.device.sweeper.ledong.SweeperLdActionActivity;
import com.zenlavex.homemate.device.vrv.VrvControlActivity;
import com.zenlavex.homemate.device.waterheater.HeatPumpWaterActionActivity;
import com.zenlavex.homemate.device.waterheater.WaterHeaterActionActivity;
import com.zenlavex.homemate.event.FlutterSelectActionEvent;
import com.zenlavex.homemate.flutter.FlutterBaseActivity;
import com.zenlavex.homemate.sharedPreferences.IrDataCache;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class DeviceDescUtils {

    /**
     * Builds the readable text for one action JSON. Returns "" when device or JSON is null.
     * Thing-model text, if any matches, is returned on its own; otherwise per-action template text
     * wins over the on/off text.
     */
    private static String buildActionText(String feed, JSONObject jsonObject, Device device) {
        if (device == null || jsonObject == null) {
            return "";
        }

        StringBuilder actionBuilder = new StringBuilder();
        StringBuilder hasStatusBuffer = new StringBuilder();
        // Static entries match on their whole property set, custom entries on their source
        // element; every match is joined with a single space.
        if (ProductManager.getInstance().isThingModelDevice(device)) {
            // 走物模型逻辑，先看看有没有 static/custom 字段
            ActionData actionData = ThingModelTemplateCache.getInstance().getActionData();
            if (actionData != null) {
                Map<String, ActionDataInfo> actionDataInfoMap = actionData.getActions();
                for (Map.Entry<String, ActionDataInfo> actionInfo : actionDataInfoMap.entrySet()) {
                    ActionDataInfo dataInfo = actionInfo.getValue();
                    if (StringUtil2.isNotEmpty(dataInfo.getValueType()) && dataInfo.getValueType().equals("static")) {
                        if (dataInfo.getProperties() != null) {
                            // 匹配对应的字段
                            if (isSameJson(jsonObject, dataInfo.getProperties())) {
                                if (!hasStatusBuffer.toString().equals("")) {
                                    hasStatusBuffer.append(" ");
                                }
                                // 使用 languageId 的字段
                                hasStatusBuffer.append(getStatusDescription(actionInfo.getValue().getLanguageId(), "", ""));
                            }
                        }
                    } else if (StringUtil2.isNotEmpty(dataInfo.getValueType()) && dataInfo.getValueType().equals("custom")) {
                        // 匹配 source 中的字段
                        ActionDataInfo.Source source = dataInfo.getSource();
                        if (source == null) {
                            continue;
                        }
                        if (hasSourceElement(jsonObject, source)) {
                            if (!hasStatusBuffer.toString().equals("")) {
                                hasStatusBuffer.append(" ");
                            }
                            hasStatusBuffer.append(resolveActionText(jsonObject, dataInfo));
                        }
                    }
                }
                // A non-empty result here skips the template and on/off handling below.
                if (!hasStatusBuffer.toString().equals("")) {
                    return hasStatusBuffer.toString();
                }
            }
        }

        // 获得开关的状态
        JSONObject onOffObject = jsonObject.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_ONOFF);
        // 通过子设备类型获取到对应的动作模板
        ThingModelClass templateInfo = ThingModelTemplateCache.getInstance().getThingModelClass(device.getSubDeviceType());
        if (templateInfo != null) {
            if (onOffObject != null) {
                String onOffStatus = onOffObject.optString(FlutterSelectActionEvent.OBJ_KEY_STATUS);
                // 获取开或关的值
                String status = ThingModelActionUtil.getOnOffLanguageId(templateInfo.getActions(), onOffStatus);
                // "off" is always described. "on" is described only when brightness, colour
                // temperature and colour are all absent, so a light action with those values is
                // shown by its values alone.
                if ("off".equals(onOffStatus)) {
                    hasStatusBuffer.append(getStatusDescription(status, "", ""));
                } else {
                    if (!jsonObject.has(ObjectModelPropertyMap.BRIGHTNESS.getKey())
                            && !jsonObject.has(ObjectModelPropertyMap.COLOR_TEMPERATURE.getKey())
                            && !jsonObject.has(ObjectModelPropertyMap.COLOR.getKey())) {
                        hasStatusBuffer.append(getStatusDescription(status, "", ""));
                    }
                }
            }

            // Removing onOff before the loop keeps the per-action matching below from seeing it.
            // This changes the caller's JSON object.
            jsonObject.remove(FlutterSelectActionEvent.OBJ_KEY_ONOFF);
            List<ThingModelAction> thingModelActionList = templateInfo.getActions();
            for (ThingModelAction thingModelAction : thingModelActionList) {
                String actionText = ThingModelActionUtil.getActionLanguageId(feed, thingModelAction, jsonObject);
                // Colour actions produce no text here.
                if (TextUtils.isEmpty(actionText) || actionText.equals("colorAction")) {
                    continue;
                }
                actionBuilder.append(getStatusDescription(actionText, "", ""));
                Source source = thingModelAction.getSource();
                String actionValue = ThingModelActionUtil.getActionValue(jsonObject, source);
                // A "0" value keeps the action label but adds no value, unit or trailing space.
                if ("0".equals(actionValue)) {
                    continue;
                }
                if (!TextUtils.isEmpty(actionValue)) {
                    actionBuilder.append(actionValue);
                    actionBuilder.append(ThingModelActionUtil.getUnit(device, source.getServer(), source.getElement()));
                }
                actionBuilder.append(" ");
            }
        }

        MyLogger.hlog().i("actionBuilder:" + actionBuilder.toString().trim() + ", onoff:" + hasStatusBuffer.toString());
        // Template action text takes precedence; the on/off text is returned only when no action
        // text was built.
        if (actionBuilder.toString().trim().length() > 0) {
            return actionBuilder.toString().trim();
        }
        return hasStatusBuffer.toString();
    }

    /**
     * 判断值是否为16或132
     */
    public static boolean isCode16Or132(int code) {
        return code == 16 || code == 132;
    }

    /**
     * 获取设备对应的选择动作界面
     *
     * @param device 设备
     * @return ActionActivity name
     */
    public static String getActionActivityName(Device device) {

        // This must run before the type is read below. It writes type 1 into the passed device, so
        // the caller's object is changed, and those devices then take the type-1 branch.
        if (ProductManager.isTypeOneCompatible(device)
                && !ProductManager.isTypeOneExcluded(device)) {
            device.setDeviceType(1);
        }
        int deviceType = device.getDeviceType();
        String model = device.getModel();
        // RF hub devices use the generic selection screen whatever their type, so this check has
        // to stay ahead of the switch.
        if (DeviceUtil.isRfHubDevice(device.getDeviceId())) {
            return SelectActionActivity.class.getName();
        }
        switch (deviceType) {
            case 0:
            case 19:
            case 38:
                // 灯光类设备在 switch 之后处理
                break;

            case 1:
            case 2:
            case 10:
            case 29:
            case 43:
            case 52:
            case 64:
            case 77:
            case 78:
            case 101:
            case 102:
            case 104:
            case 139:
            case 141:
            case 144:
            case 154:
                return SelectActionActivity.class.getName();

            // Type -2 is routed by sub type alone.
            case -2:
                return getActivityForSubType(device.getSubDeviceType());

            case 3:
            case 8:
            case 37:
            case 39:
            case 42:
            case 105:
            case 106:
            case 118:
            case 19999012:
                // Within this group only sub type 3 gets the sweeper screen.
                if (device.getSubDeviceType() == 3) {
                    return SweeperLdActionActivity.class.getName();
                }
                return SelectActionActivity.class.getName();

            case 4:
            case 34:
            case 70:
            case 73:
            case 74:
            case 75:
            case 76:
            case 126:
            case 127:
            case 155:
            case 156:
            case 157:
            case 158:
            case 159:
                // Curtains behind a type-67 gateway use the generic selection screen instead of
                // the curtain screen.
                Device gwDevice = DeviceDao.getInstance().selectGatewayByDeviceId(device.getDeviceId());
                if (gwDevice != null && gwDevice.getDeviceType() == 67) {
                    return SelectActionActivity.class.getName();
                }
                return Curtain2SelectActionActivity.class.getName();

            case 5:
                // Infrared devices behind a type 30, 67 or 150 gateway are routed by remote kind.
                // A learned remote is checked first and overrides the sub type.
                Device controlDevice = DeviceDao.getInstance().selectGatewayByDeviceId(device.getDeviceId());
                if (controlDevice != null
                        && (controlDevice.getDeviceType() == 30
                        || controlDevice.getDeviceType() == 67
                        || controlDevice.getDeviceType() == 150)) {
                    if (ProductManager.isLearnedRemote(device)) {
                        return RemoteLearnActivity.class.getName();
                    }
                    if (device.getDeviceType() == 5 && device.getSubDeviceType() == 2) {
                        return FlutterBaseActivity.class.getName();
                    } else if (device.getDeviceType() == 5
                            && device.getSubDeviceType() == 1) {
                        return RemoteControlActivity.class.getName();
                    } else {
                        // With no cached IR data, or a type other than 2, the standard remote
                        // screen is used.
                        IrData irData = IrDataCache.getIrData(device.getDeviceId());
                        if (irData != null) {
                            if (irData.type == 2) {
                                return FlutterBaseActivity.class.getName();
                            } else {
                                return RemoteControlActivity.class.getName();
                            }
                        }
                        return RemoteControlActivity.class.getName();
                    }
                } else if (device.getAppDeviceId() == 65533) {
                    if (!StringUtil2.isEmpty(model)
                            && model.equals("81dc0561b6dc496781b6cf69971a96c8")) {
                        return ActionAcPanelActivity.class.getName();
                    }
                    return RemoteControlActivity.class.getName();
                }
                return FlutterBaseActivity.class.getName();

            case 6: {
                if (ProductManager.isLearnedRemote(device)) {
                    return RemoteLearnActivity.class.getName();
                }
                if (ProductManager.isStandardRemote(device)) {
                    return RemoteControlActivity.class.getName();
                }
                return ActionTVControllerActivity.class.getName();
            }

            case 32: {
                if (ProductManager.isLearnedRemote(device)) {
                    return RemoteLearnActivity.class.getName();
                }
                if (ProductManager.isStandardRemote(device)) {
                    return RemoteControlActivity.class.getName();
                }
                return ActionSTBControllerActivity.class.getName();
            }

            case 33: {
                if (ProductManager.isLearnedRemote(device)) {
                    return RemoteLearnActivity.class.getName();
                }
                // The self-remote screen is used only when the device is neither a learned nor a
                // self-learn remote.
                if (ProductManager.isSelfLearnRemote(device)) {
                    return RemoteLearnActivity.class.getName();
                }
                return ActionSelfRemoteActivity.class.getName();
            }

            case 7:
            case 58:
            case 59:
            case 60:
            case 119:
            case 146:
                if (ProductManager.isLearnedRemote(device)) {
                    return RemoteLearnActivity.class.getName();
                }
                return RemoteControlActivity.class.getName();

            case 14:
                if (ProductManager.isFenrofenCamera(device)) {
                    return FenrofenCameraActionActivity.class.getName();
                }
                // A null return means the device has no action selection screen; callers must
                // handle null here and in the other null branches.
                return null;

            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                return ActionSecurityActivity.class.getName();

            case 35:
            case 109:
            case 110:
            case 111:
                return Curtain2SelectActionActivity.class.getName();

            case 36: {
                if (ProductManager.usesFlutterPanel(device)) {
                    return FlutterBaseActivity.class.getName();
                }
                return SelectActionActivity.class.getName();
            }

            case 57:
            case 120:
                return BindMusicActivity.class.getName();

            case 81:
            case 142:
                return VrvControlActivity.class.getName();

            case 108:
                if (ProductManager.getInstance().isJiNuoFreshAir(device)) {
                    return XinFengJiNuoActionActivity.class.getName();
                }
                return XinFengActionActivity.class.getName();

            case 112:
                return FloorHeatActionActivity.class.getName();

            case 115:
                return AlarmHostActionActivity.class.getName();

            case 116:
                return ColorfulPopActionActivity.class.getName();

            case 145:
                return BathHeaterActionActivity.class.getName();

            case 153:
                // Sub types 147 and 108 are checked before the Flutter and floor-heat tests, so
                // those tests never apply to them.
                if (device.getSubDeviceType() == 147) {
                    return WaterHeaterActionActivity.class.getName();
                } else if (device.getSubDeviceType() == 108) {
                    if (ProductManager.isHitachiFreshAir(device)) {
                        return XinFengHitachiActionActivity.class.getName();
                    } else if (ProductManager.isHolTopFreshAir(device)) {
                        return XinFengHolTopActionActivity.class.getName();
                    }
                    return XinFengActionActivity.class.getName();
                } else if (ProductManager.isFlutterWifiDevice(device)
                        || ProductManager.isFlutterWifiPanel(device)
                        || ProductManager.isFlutterWifiController(device)) {
                    return FlutterBaseActivity.class.getName();
                } else if (ProductManager.isWifiFloorHeat(device)) {
                    return FloorHeatActionActivity.class.getName();
                } else {
                    return null;
                }

            case 300:
            case 501:
            case 503:
            case 504:
            case 505:
            case 506:
            case 507:
            case 508:
            case 520:
            case 554:
            case 555:
                // Order matters: when any of these is true, including every type 501, the sub-type
                // branches below are never reached.
                if (ProductManager.usesRfSelectAction(device) || ProductManager.usesSelectAction(device) || deviceType == 501) {
                    return SelectActionActivity.class.getName();
                } else if (device.getSubDeviceType() == 481
                        || device.getSubDeviceType() == 1117) {
                    return FloorHeatActionActivity.class.getName();
                } else if (device.getSubDeviceType() == 451
                        || device.getSubDeviceType() == 1006
                        || device.getSubDeviceType() == 1073
                        || device.getSubDeviceType() == 1025
                        || device.getSubDeviceType() == 1030
                        || device.getSubDeviceType() == 443
                        || device.getSubDeviceType() == 1109
                        || device.getSubDeviceType() == 1116
                        || device.getSubDeviceType() == 1119) {
                    return FlutterBaseActivity.class.getName();
                } else if (device.getSubDeviceType() == 405
                        || device.getSubDeviceType() == 403) {
                    return ColorfulPopActionActivity.class.getName();
                } else if (device.getSubDeviceType() == 408) {
                    return DreamCurtainSelectActionActivity.class.getName();
                } else if (device.getSubDeviceType() == 1020) {
                    return SmartCurtainSelectActionActivity.class.getName();
                } else if (device.getSubDeviceType() == 409
                        || device.getSubDeviceType() == 453
                        || device.getSubDeviceType() == 456
                        || device.getSubDeviceType() == 436
                        || device.getSubDeviceType() == 439) {
                    return FlutterBaseActivity.class.getName();
                } else if (ProductManager.usesFlutterAction(device)) {
                    return FlutterBaseActivity.class.getName();
                } else if (ProductManager.isFloorHeatPanel(device)) {
                    return FloorHeatActionActivity.class.getName();
                } else if (device.getSubDeviceType() == 1027) {
                    return HeatPumpWaterActionActivity.class.getName();
                } else if (device.getSubDeviceType() == 1028) {
                    return TemperatureHumidityInOneActivity.class.getName();
                } else if (device.getSubDeviceType() == 1096) {
                    return SmartCurtainSelectActionActivity.class.getName();
                } else if (device.getSubDeviceType() == 1111) {
                    return SelectActionActivity.class.getName();
                } else {
                    return null;
                }

            case 502:
                if (!ProductManager.isColorfulLight(device)) {
                    return SelectActionActivity.class.getName();
                } else {
                    return ColorfulPopActionActivity.class.getName();
                }

            case 516:
                return FlutterBaseActivity.class.getName();

            case 19999001:
                return MideaFanControlActivity.class.getName();
            case 19999002:
                return MideaAirControlActivity.class.getName();
            case 19999013:
                return WaterHeaterActionActivity.class.getName();

            default:
                return null;
        }

        // Types 0, 19 and 38 arrive here from the switch; every other type has already returned.
        if (ProductManager.isMultiActionLight(device)) {
            return MultipleActionLightActivity.class.getName();
        }

        return ColorfulPopActionActivity.class.getName();
    }

    /**
     * 获得各个状态的文字描述
     */
    private static String getActionStatusText(Context context, String command,
                                              int value1, int value2,
                                              int value3, int value4,
                                              String deviceId, int actionType) {
        // Only position and angle curtains get a description; for every other device this returns
        // an empty string.
        String statusText = "";
        Resources res = context.getResources();
        Device device = DeviceDao.getInstance().selectDevice(deviceId);
        boolean isPositionCurtain = ProductManager.getInstance().isPositionCurtain(device);
        if (isPositionCurtain || ProductManager.getInstance().isAngleCurtain(device)) {
            Action action = new Action();
            action.setCommand(command);
            action.setValue1(value1);
            action.setValue2(value2);
            action.setValue3(value3);
            action.setValue4(value4);
            action.setDeviceId(deviceId);
            action.setUid(device.getUid());
            action.setActionType(actionType);
            // Status 3 and 4 both read as stop, and 7 shows value1 as a percentage; any other
            // status leaves the text empty.
            int actionStatus = CurtainActionUtil.getActionStatus(action);
            if (actionStatus == 1) {
                statusText = res.getString(R.string.action_open);
            }
            if (actionStatus == 2) {
                statusText = res.getString(R.string.action_close);
            } else if (actionStatus == 3) {
                statusText = res.getString(R.string.action_stop);
            } else if (actionStatus == 4) {
                statusText = res.getString(R.string.action_stop);
            } else if (actionStatus == 5) {
                statusText = res.getString(R.string.all_on);
            } else if (actionStatus == 6) {
                statusText = res.getString(R.string.all_off);
            } else if (actionStatus == 7) {
                String percent = value1 + "%";
                statusText = String.format(res.getString(R.string.action_on_percent), percent);
            }
            // The angle is appended only for angle curtains when value3 is 1, after the open/close
            // text and separated by "、".
            if (value3 == 1 && ProductManager.getInstance().isAngleCurtain(device)) {
                // 角度按 30° 取整
                int angle = (int) (value2 / 100.0 * 180);
                int mod = angle % 30;
                if (mod > 15) {
                    angle = angle / 30 + 1;
                } else {
                    angle /= 30;
                }
                statusText = statusText + "、" + 30 * angle + "°";
            }
        }
        return statusText;
    }

    /**
     * 判断endpoint、extAddr 和设备类型是否相同
     *
     * @return true 表示是相同的，false表示不相同
     */
    public static boolean isSameDeviceEndpoint(Device device, Device device2) {
        if (device == null
                || device2 == null) {
            return false;
        }
        String extAddr1 = device.getExtAddr();
        String extAddr2 = device2.getExtAddr();
        int type1 = device.getDeviceType();
        int type2 = device2.getDeviceType();
        boolean isSameDeviceEndpoint = false;
        // Both addresses must be non-empty, so two devices with empty extAddr never count as the
        // same endpoint.
        if (!TextUtils.isEmpty(extAddr1) && !TextUtils.isEmpty(extAddr2)
                && extAddr1.equals(extAddr2) && device.getEndpoint() == device2.getEndpoint()
                && type1 == type2) {
            isSameDeviceEndpoint = true;
        }
        return isSameDeviceEndpoint;
    }


    /**
     * Any sub type other than 3, 4 or 10 falls back to the generic selection screen.
     */
    public static String getActivityForSubType(int subType) {
        switch (subType) {
            case 3:
            case 4:
                return ColorfulPopActionActivity.class.getName();
            case 10:
                return FlutterBaseActivity.class.getName();
        }
        return SelectActionActivity.class.getName();
    }

    /**
     * 将原始值转换为 1~100 的百分比
     */
    public static int toPercentValue(int percent) {
        // Maps a raw level onto 1..100 with rounding (+128 is about half of 253), e.g. 255 ->
        // 25428/253 = 100, 128 -> 12728/253 = 50, 2 -> 128/253 = 0.
        int percentValue = (100 * (percent - 2) + 128) / 253;
        // Any positive input that rounds to 0 (1 or 2) still gives 1.
        if (percentValue == 0 && percent > 0) {
            percentValue = 1;
        }
        // The clamp keeps every result in 1..100; 0 and negative inputs come out as 1, and
        // anything that computes above 100 comes out as 100.
        percentValue = Math.min(100, Math.max(1, percentValue));
        return percentValue;
    }


    /**
     * 判断类型是否为 25、26 或 27
     */
    public static boolean isSecurityType(int flag2) {
        return flag2 == 25
                || flag2 == 26
                || flag2 == 27;
    }

}
