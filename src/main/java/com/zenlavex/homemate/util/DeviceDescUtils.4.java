package com.zenlavex.homemate.util;
import android.content.Context;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.ActionTypes;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

import command.ExecCmd;

public class DeviceDescUtils {
    /**
     * This is read once, when the class is initialised. Every label below comes from this context.
     */
    private static Context appContext = ViHomeProApp.getStaticContext();

    /**
     * 生成指令
     *
     * @param device 控制设备
     */
    public static List<Action> createActions(Device device, Action fromAction,
                                             int actionData, Device subDevice, String... value) {
        // The result is never null. A device type with no match, or a sub-case whose conditions
        // all fail, returns an empty list.
        List<Action> actions = new ArrayList<>();
        if (device == null) {
            // With no device, only two inputs produce actions. Action data 7 with exactly one
            // value uses that value as the id for the security actions. Action data 9 with a
            // source action copies its device id and value2 to value4 into automation open (0) and
            // close (1). Any other input returns an empty list.
            if (actionData == 7 && value.length == 1) {
                actions.addAll(getSecurityActions(value[0]));
            } else if (actionData == 9 && fromAction != null) {
                actions.add(new Action(fromAction.getDeviceId(), "automation control", 0,
                        fromAction.getValue2(), fromAction.getValue3(),
                        fromAction.getValue4(), appContext.getString(R.string.automatic_open)));
                actions.add(new Action(fromAction.getDeviceId(), "automation control", 1,
                        fromAction.getValue2(), fromAction.getValue3(),
                        fromAction.getValue4(), appContext.getString(R.string.automatic_close)));
            }
            return actions;
        }
        // A device from the current family with action data 2 or 3 gets only the security actions
        // for its id, whatever its device type. The type switch is skipped.
        if (DeviceUtil.isCurrentFamilyDevice(device) && (actionData == 3 || actionData == 2)) {
            actions.addAll(getSecurityActions(device.getDeviceId()));
            return actions;
        }
        int deviceType = device.getDeviceType();
        String deviceId = device.getDeviceId();
        switch (deviceType) {
            case 1:
            case 10:
            case 102:
                actions.add(new Action(deviceId, "on", 0, 0, 0, 0, appContext.getString(R.string.bind_device_open)));
                actions.add(new Action(deviceId, "off", 1, 0, 0, 0, appContext.getString(R.string.bind_device_close)));
                // Toggle (value1 2) is added only when ActionTypes.supportsToggle accepts the
                // action data. Open and close are always added.
                if (ActionTypes.supportsToggle(actionData)) {
                    actions.add(new Action(deviceId, "toggle", 2, 0, 0, 0, appContext.getString(R.string.rf_switch_no_status)));
                }
                break;
            case 2:
            case 29:
            case 43:
            case 64:
            case 104:
                actions.add(new Action(deviceId, "on", 0, 0, 0, 0, appContext.getString(R.string.bind_device_open)));
                actions.add(new Action(deviceId, "off", 1, 0, 0, 0, appContext.getString(R.string.bind_device_close)));
                break;
            case 3:
                actions.add(new Action(deviceId, "close", 0, 0, 0, 0, appContext.getString(R.string.action_open)));
                actions.add(new Action(deviceId, "open", 100, 0, 0, 0, appContext.getString(R.string.action_close)));
                actions.add(new Action(deviceId, "stop", 50, 0, 0, 0, appContext.getString(R.string.action_stop)));
                break;
            case 36:
                fillDeviceActions(actions, device, fromAction);
                break;
            case 42:
            case 105:
            case 106:
                // Hub detection comes first. Other devices of types 42, 105 and 106 fall through
                // to the curtain actions.
                if (ProductManager.isHubOfType67(device)) {
                    actions.add(new Action(deviceId, "rf control", 380000, 0, 0, 0, appContext.getString(R.string.action_open)));
                    actions.add(new Action(deviceId, "rf control", 380001, 0, 0, 0, appContext.getString(R.string.action_close)));
                    actions.add(new Action(deviceId, "rf control", 380002, 0, 0, 0, appContext.getString(R.string.action_stop)));
                    // This break keeps type-67 hubs from also getting the curtain open/close/stop
                    // actions. Without it they would fall through into case 8.
                    break;
                }
                // 其余按窗帘处理
            case 8:
            case 37:
            case 39:
                actions.add(new Action(deviceId, "open", 100, 0, 0, 0, appContext.getString(R.string.action_open)));
                actions.add(new Action(deviceId, "close", 0, 0, 0, 0, appContext.getString(R.string.action_close)));
                actions.add(new Action(deviceId, "stop", 50, 0, 0, 0, appContext.getString(R.string.action_stop)));
                // The linked-curtain action (value1 -1) needs both action data 4 and a sub device
                // that CurtainHelper accepts.
                if (actionData == 4 && CurtainHelper.isLinkedDeviceSupported(subDevice)) {
                    actions.add(new Action(deviceId, "mixctrl2 curtain", -1, 0, 0, 0,
                            appContext.getString(R.string.rf_switch_no_status)));
                }
                break;
            case 101:
                // Water-pot and music actions address the IR device id instead of the device id.
                actions.add(new Action(device.getIrDeviceId(), "wp control", 4, 1, 0, 0, appContext.getString(R.string.water_boiling)));
                // The simple pot offers programs 3, 10 and 5. Other pots offer 10, 8, 6 and 7. The
                // custom temperature action is added to both.
                if (ProductManager.isSimpleHealthPot(device)) {
                    actions.add(new Action(device.getIrDeviceId(), "wp control", 3, 1, 0, 0, appContext.getString(R.string.water_red)));
                    actions.add(new Action(device.getIrDeviceId(), "wp control", 10, 1, 0, 0, appContext.getString(R.string.water_baby)));
                    actions.add(new Action(device.getIrDeviceId(), "wp control", 5, 1, 0, 0, appContext.getString(R.string.water_honey)));
                } else {
                    actions.add(new Action(device.getIrDeviceId(), "wp control", 10, 1, 0, 0, appContext.getString(R.string.water_baby)));
                    actions.add(new Action(device.getIrDeviceId(), "wp control", 8, 1, 0, 0, appContext.getString(R.string.water_desssert)));
                    actions.add(new Action(device.getIrDeviceId(), "wp control", 6, 1, 0, 0, appContext.getString(R.string.water_soup)));
                    actions.add(new Action(device.getIrDeviceId(), "wp control", 7, 1, 0, 0, appContext.getString(R.string.water_prooidge)));
                }
                actions.add(new Action(device.getIrDeviceId(), "temperature setting", 0, 0, 0, 0, appContext.getString(R.string.water_tmp_custom)));
                break;
            case 109:
                // For type 109, position 0 is labelled open and 100 is labelled close. Type 110
                // below uses the opposite mapping, and both send the "open" command.
                actions.add(new Action(deviceId, "open", 0, 0, 0, 0, appContext.getString(R.string.action_open)));
                actions.add(new Action(deviceId, "open", 100, 0, 0, 0, appContext.getString(R.string.action_close)));
                actions.add(new Action(deviceId, "stop", 50, 0, 0, 0, appContext.getString(R.string.action_stop)));
                break;
            case 110:
                actions.add(new Action(deviceId, "open", 100, 0, 0, 0, appContext.getString(R.string.action_open)));
                actions.add(new Action(deviceId, "open", 0, 0, 0, 0, appContext.getString(R.string.action_close)));
                actions.add(new Action(deviceId, "stop", 50, 0, 0, 0, appContext.getString(R.string.action_stop)));
                break;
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
                if (ProductManager.isHubOfType67(device)) {
                    // On a type-67 hub, open and close take device-derived RF codes. Stop uses the
                    // fixed 380002, the same code as the hub curtain stop.
                    actions.add(new Action(deviceId, "rf control", RfCodeHelper.getOtherCategoryCode(device), 0, 0, 0, appContext.getString(R.string.action_open)));
                    actions.add(new Action(deviceId, "rf control", RfCodeHelper.getBulbCategoryCode(device), 0, 0, 0, appContext.getString(R.string.action_close)));
                    actions.add(new Action(deviceId, "rf control", 380002, 0, 0, 0, appContext.getString(R.string.action_stop)));
                    break;
                }
                // For non-hub devices the list from addIrActions is returned directly. Nothing
                // after the switch runs for them.
                return addIrActions(actions, deviceId);
            case 300:
            case 501:
            case 502:
                // Types 300 and 502 get actions only for the listed subtypes. Type 501 always
                // qualifies. Other subtypes of 300 and 502 get nothing unless the subtype is 481.
                if (ProductManager.isType300Sub402Or403(device) || ProductManager.isType502Sub1061(device)
                        || device.getDeviceType() == 501) {
                    // The on and off states both pass value1 0. The state is carried only in the
                    // property JSON string.
                    actions.add(new Action(deviceId, "set property", 0, ObjectModelPropertyMap.onoffStatus.generateProperties("on").toString(), appContext.getString(R.string.bind_device_open)));
                    actions.add(new Action(deviceId, "set property", 0, ObjectModelPropertyMap.onoffStatus.generateProperties("off").toString(), appContext.getString(R.string.bind_device_close)));
                    // Toggle here depends on action data being exactly 4, not on
                    // ActionTypes.supportsToggle as it does for types 1 and 116.
                    if (actionData == 4) {
                        actions.add(new Action(deviceId, "exec cmd", 0, ExecCmd.commands.getToggle().toString(), appContext.getString(R.string.rf_switch_no_status)));
                    }
                } else if (device.getSubDeviceType() == 481) {
                    actions.add(new Action(deviceId, "set property", 0, ObjectModelPropertyMap.onoffStatus.generateProperties("on").toString(), appContext.getString(R.string.bind_device_open)));
                    actions.add(new Action(deviceId, "set property", 0, ObjectModelPropertyMap.onoffStatus.generateProperties("off").toString(), appContext.getString(R.string.bind_device_close)));
                }
                break;
            case 52:
                if (ProductManager.isHubOfType67(device)) {
                    actions.add(new Action(deviceId, "rf control", 381001, 0, 0, 0, appContext.getString(R.string.cth_lighting)));
                    actions.add(new Action(deviceId, "rf control", 381004, 0, 0, 0, appContext.getString(R.string.cth_sterilizing)));
                    actions.add(new Action(deviceId, "rf control", 381002, 0, 0, 0, appContext.getString(R.string.cth_wind_drying)));
                    actions.add(new Action(deviceId, "rf control", 381003, 0, 0, 0, appContext.getString(R.string.cth_heat_drying)));
                    actions.add(new Action(deviceId, "rf control", 381000, 0, 0, 0, appContext.getString(R.string.action_off)));
                    actions.add(new Action(deviceId, "rf control", 381005, 0, 0, 0, appContext.getString(R.string.cth_up)));
                    actions.add(new Action(deviceId, "rf control", 381007, 0, 0, 0, appContext.getString(R.string.cth_down)));
                } else {
                    // For each action, the value1 code must match the code passed to
                    // buildControlJson. Flag-8 devices get lighting only. Flag-5 devices add
                    // sterilizing, wind drying and off (11). Other devices add heat drying as
                    // well.
                    if (ProductManager.getInstance().isFlag8Type52(device)) {
                        actions.add(new Action(deviceId, "raw protocol control", 1, DeviceUtil.buildControlJson(device, 1), appContext.getString(R.string.lighting_ctrl_open)));
                        actions.add(new Action(deviceId, "raw protocol control", 2, DeviceUtil.buildControlJson(device, 2), appContext.getString(R.string.lighting_ctrl_close)));
                    } else if (ProductManager.getInstance().isFlag5Type52(device)) {
                        actions.add(new Action(deviceId, "raw protocol control", 1, DeviceUtil.buildControlJson(device, 1), appContext.getString(R.string.lighting_ctrl_open)));
                        actions.add(new Action(deviceId, "raw protocol control", 2, DeviceUtil.buildControlJson(device, 2), appContext.getString(R.string.lighting_ctrl_close)));
                        // 消毒
                        actions.add(new Action(deviceId, "raw protocol control", 3, DeviceUtil.buildControlJson(device, 3), appContext.getString(R.string.sterilizing_ctrl_open)));
                        actions.add(new Action(deviceId, "raw protocol control", 4, DeviceUtil.buildControlJson(device, 4), appContext.getString(R.string.sterilizing_ctrl_close)));
                        // 风暖
                        actions.add(new Action(deviceId, "raw protocol control", 5, DeviceUtil.buildControlJson(device, 5), appContext.getString(R.string.winddrying_ctrl_open)));
                        actions.add(new Action(deviceId, "raw protocol control", 6, DeviceUtil.buildControlJson(device, 6), appContext.getString(R.string.winddrying_ctrl_close)));
                        // 关闭
                        actions.add(new Action(deviceId, "raw protocol control", 11, DeviceUtil.buildControlJson(device, 11), appContext.getString(R.string.cth_off)));
                    } else {
                        // 其他
                        actions.add(new Action(deviceId, "raw protocol control", 1, DeviceUtil.buildControlJson(device, 1), appContext.getString(R.string.lighting_ctrl_open)));
                        actions.add(new Action(deviceId, "raw protocol control", 2, DeviceUtil.buildControlJson(device, 2), appContext.getString(R.string.lighting_ctrl_close)));
                        // 消毒
                        actions.add(new Action(deviceId, "raw protocol control", 3, DeviceUtil.buildControlJson(device, 3), appContext.getString(R.string.sterilizing_ctrl_open)));
                        actions.add(new Action(deviceId, "raw protocol control", 4, DeviceUtil.buildControlJson(device, 4), appContext.getString(R.string.sterilizing_ctrl_close)));
                        // 风暖
                        actions.add(new Action(deviceId, "raw protocol control", 5, DeviceUtil.buildControlJson(device, 5), appContext.getString(R.string.winddrying_ctrl_open)));
                        actions.add(new Action(deviceId, "raw protocol control", 6, DeviceUtil.buildControlJson(device, 6), appContext.getString(R.string.winddrying_ctrl_close)));
                        // 热暖
                        actions.add(new Action(deviceId, "raw protocol control", 7, DeviceUtil.buildControlJson(device, 7), appContext.getString(R.string.heatdrying_ctrl_open)));
                        actions.add(new Action(deviceId, "raw protocol control", 8, DeviceUtil.buildControlJson(device, 8), appContext.getString(R.string.heatdrying_ctrl_close)));
                        // 关闭
                        actions.add(new Action(deviceId, "raw protocol control", 11, DeviceUtil.buildControlJson(device, 11), appContext.getString(R.string.cth_off)));

                    }
                    // Every non-hub type-52 device gets motor up (9) and down (10), whichever flag
                    // branch ran.
                    actions.add(new Action(deviceId, "raw protocol control", 9, DeviceUtil.buildControlJson(device, 9), appContext.getString(R.string.motor_ctrl_up)));
                    actions.add(new Action(deviceId, "raw protocol control", 10, DeviceUtil.buildControlJson(device, 10), appContext.getString(R.string.motor_ctrl_down)));
                }
                break;
            case 57:
                actions.add(new Action(device.getIrDeviceId(), "hope play", 0, 0, 0, 0, appContext.getString(R.string.play_music)));
                actions.add(new Action(device.getIrDeviceId(), "hope pause", 0, 0, 0, 0, appContext.getString(R.string.pause_music)));
                actions.add(new Action(device.getIrDeviceId(), "hope order play", 0, 0, 0, 0, appContext.getString(R.string.order_play_music)));
                break;
            case 77:
                actions.add(new Action(deviceId, "rf control", 0, 0, 0, 0, appContext.getString(R.string.action_open)));
                actions.add(new Action(deviceId, "rf control", 1, 0, 0, 0, appContext.getString(R.string.action_close)));
                break;
            case 78:
                actions.add(new Action(deviceId, "rf control", 2, 0, 0, 0, appContext.getString(R.string.rf_switch_no_status)));
                break;
            case 116:
                actions.add(new Action(deviceId, "on", 0, 0, 0, 0, appContext.getString(R.string.bind_device_open)));
                actions.add(new Action(deviceId, "off", 1, 0, 0, 0, appContext.getString(R.string.bind_device_close)));
                if (ActionTypes.supportsToggle(actionData)) {
                    actions.add(new Action(deviceId, "toggle", 2, 0, 0, 0, appContext.getString(R.string.rf_switch_no_status)));
                }
                actions.add(new Action(deviceId, "theme control", 0, 0, 0, 0, appContext.getString(R.string.action_open_color_control)));
                // 继续添加扫地机指令
            case 19999012: {
                // Subtypes 2 and 3 use mode value 2. Subtype 1 and every other subtype use mode
                // value 1.
                if (device.getSubDeviceType() == 1) {
                    Action action = new Action(deviceId, "mode setting", 0, 1, 0, 0, appContext.getString(R.string.sweeper_action_name_sweeping));
                    // Both the action name and the name are set explicitly to the same label.
                    action.setActionName(appContext.getString(R.string.sweeper_action_name_sweeping));
                    action.setName(appContext.getString(R.string.sweeper_action_name_sweeping));
                    actions.add(action);
                } else if (device.getSubDeviceType() == 2) {
                    Action action = new Action(deviceId, "mode setting", 0, 2, 0, 0, appContext.getString(R.string.sweeper_action_name_sweeping));
                    action.setActionName(appContext.getString(R.string.sweeper_action_name_sweeping));
                    action.setName(appContext.getString(R.string.sweeper_action_name_sweeping));
                    actions.add(action);
                } else if (device.getSubDeviceType() == 3) {
                    Action action = new Action(deviceId, "mode setting", 0, 2, 0, 0, appContext.getString(R.string.sweeper_action_name_sweeping));
                    action.setActionName(appContext.getString(R.string.sweeper_action_name_sweeping));
                    action.setName(appContext.getString(R.string.sweeper_action_name_sweeping));
                    actions.add(action);
                } else {
                    Action action = new Action(deviceId, "mode setting", 0, 1, 0, 0, appContext.getString(R.string.sweeper_action_name_sweeping));
                    action.setActionName(appContext.getString(R.string.sweeper_action_name_sweeping));
                    action.setName(appContext.getString(R.string.sweeper_action_name_sweeping));
                    actions.add(action);
                }
                // The back-charge action is added for every subtype, after the mode action, so it
                // is always last in the list.
                Action action = new Action(deviceId, "status setting", 2, 0, 0, 0, appContext.getString(R.string.sweeper_action_name_back_charge));
                action.setActionName(appContext.getString(R.string.sweeper_action_name_back_charge));
                action.setName(appContext.getString(R.string.sweeper_action_name_back_charge));
                actions.add(action);
                break;
            }
            case 118:
                appendDeviceActions(actions, deviceId);
                break;
            case 139:
            case 154:
                // Every bed preset sends value1 1, with the position code in value2. The list
                // order follows display order, not code order.
                actions.add(new Action(deviceId, "ble_bed_control", 1, 4, 0, 0, appContext.getString(R.string.yoga)));
                actions.add(new Action(deviceId, "ble_bed_control", 1, 2, 0, 0, appContext.getString(R.string.zer_pressure)));
                actions.add(new Action(deviceId, "ble_bed_control", 1, 3, 0, 0, appContext.getString(R.string.anti_snoring)));
                actions.add(new Action(deviceId, "ble_bed_control", 1, 7, 0, 0, appContext.getString(R.string.casual)));
                actions.add(new Action(deviceId, "ble_bed_control", 1, 5, 0, 0, appContext.getString(R.string.view)));
                actions.add(new Action(deviceId, "ble_bed_control", 1, 6, 0, 0, appContext.getString(R.string.read)));
                actions.add(new Action(deviceId, "ble_bed_control", 1, 1, 0, 0, appContext.getString(R.string.lie_flat)));
                break;
            case 141: {
                // A missing cached status is allowed and leaves value2 at 0.
                Action action = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);
                int value2 = 0;
                if (action != null) {
                    value2 = ModeCodec.getMiddleByte(action.getValue2());
                }
                // The stored status's middle byte is shifted into the upper bits and the loop mode
                // goes in the low four bits, so the current value is kept and only the mode
                // changes. For example, a middle byte of 3 gives 3 << 4 | 1 = 49 for inner loop,
                // 50 for outer loop and 51 for auto. With no stored status every value is 0 << 4,
                // giving 1, 2 and 3.
                actions.add(new Action(deviceId, "status control", 0, value2 << 4 | 1, 0, 0, appContext.getString(R.string.inner_loop)));
                actions.add(new Action(deviceId, "status control", 0, value2 << 4 | 2, 0, 0, appContext.getString(R.string.outer_loop)));
                actions.add(new Action(deviceId, "status control", 0, value2 << 4 | 3, 0, 0, appContext.getString(R.string.ac_state_auto)));
                // This off action uses value1 1, the same as the generic off in the switch cases.
                actions.add(new Action(deviceId, "off", 1, 0, 0, 0, appContext.getString(R.string.device_close)));
                break;
            }
            case 144:
                actions.add(new Action(deviceId, "humidify", 0, 0, 0, 0, appContext.getString(R.string.humidifyin)));
                actions.add(new Action(deviceId, "dehumidify", 0, 0, 0, 0, appContext.getString(R.string.ac_state_model_dry)));
                actions.add(new Action(deviceId, "automatic", 0, 0, 0, 0, appContext.getString(R.string.ac_state_auto)));
                actions.add(new Action(deviceId, "close", 1, 0, 0, 0, appContext.getString(R.string.device_close)));
                break;
            case 506:
                // Type 506 subtypes other than 1111 return an empty list.
                if (device.getSubDeviceType() == 1111) {
                    try {
                        actions.add(new Action(deviceId, "set property", 0,
                                new JSONObject().put(ObjectModelPropertyMap.curtainAction.getKey(),
                                        ObjectModelPropertyMap.curtainAction.generatePropertyValue("open")).toString(),
                                appContext.getString(R.string.bind_device_open)));
                        actions.add(new Action(deviceId, "set property", 0,
                                new JSONObject().put(ObjectModelPropertyMap.curtainAction.getKey(),
                                        ObjectModelPropertyMap.curtainAction.generatePropertyValue("close")).toString(),
                                appContext.getString(R.string.action_close)));
                        actions.add(new Action(deviceId, "set property", 0,
                                new JSONObject().put(ObjectModelPropertyMap.curtainAction.getKey(),
                                        ObjectModelPropertyMap.curtainAction.generatePropertyValue("pause")).toString(),
                                appContext.getString(R.string.action_stop)));
                        // This uses the same linked-curtain rule as the plain curtain types.
                        if (actionData == 4 && CurtainHelper.isLinkedDeviceSupported(subDevice)) {
                            actions.add(new Action(deviceId, "mixctrl2 curtain", -1, 0, 0, 0,
                                    appContext.getString(R.string.rf_switch_no_status)));
                        }
                    } catch (JSONException e) {
                        // A JSON failure aborts the whole call with an unchecked exception, so
                        // callers never receive a partial curtain list.
                        throw new RuntimeException(e);
                    }
                }
                break;
            case 554:
                actions.add(new Action(deviceId, "set property", 0, ObjectModelPropertyMap.zeroColdWaterStatus.generateProperties("on").toString(), appContext.getString(R.string.water_on)));
                actions.add(new Action(deviceId, "set property", 0, ObjectModelPropertyMap.zeroColdWaterStatus.generateProperties("off").toString(), appContext.getString(R.string.water_off)));
                break;
            default:
                break;
        }
        return actions;
    }

}
