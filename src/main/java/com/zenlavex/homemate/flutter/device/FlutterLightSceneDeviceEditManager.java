/*
 * Handles light-scene editing requests from Flutter. handle either schedules a preview, answers a
 * colour-temperature range query on the calling thread, or queues a room light query on a pool
 * thread. A preview stores its device list and posts a debounced main-thread message. When that
 * message fires, the list is parsed into commands, and each command is reposted 300 ms apart and
 * sent from a pool thread by controlDevice. controlDevice sends on/off and then level or property
 * data, chosen by device type, through the lazily created control objects. Query replies go back
 * through FlutterMessage with the namespace and serial.
 */
package com.zenlavex.homemate.flutter.device;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.light.LightDeviceUtil;
import com.zenlavex.homemate.flutter.base.FlutterMessageHandler;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.CtrlCmdBuilder;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.device.deviceGroup.DeviceGroupControl;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.ColorUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceListUtil;
import com.zenlavex.homemate.util.DeviceTypeUtils;
import com.zenlavex.homemate.util.JsonUtil2;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import executor2.ThreadPoolManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlutterLightSceneDeviceEditManager extends FlutterMessageHandler {


    /**
     * Prefix put before most log lines of this class.
     */
    private final String logTag = "light card scene edit, ";

    protected static final int PRESET_ID_LOW = 12;

    protected static final int PRESET_ID_HIGH = 13;

    /**
     * Timeout passed to the on, off, dimming and colour-temperature calls in controlDevice.
     */
    public static final int DEFAULT_TIMEOUT = 30;
    public static final int MAX_SEND_COUNT = 10;
    /**
     * Message codes for the handler: MSG_DIM_ALL starts a preview and MSG_CTRL_CMD carries one
     * command to send.
     */
    private static final int MSG_DIM_ALL = 1;
    private static final int MSG_CTRL_CMD = 2;
    /**
     * Created by initControls on the first preview and reused afterwards. controlDevice uses it
     * for single-device switching, level and property commands without a null check.
     */
    private DeviceControlCommands controlCmd;
    /**
     * Also created by initControls. controlDevice uses it for controller-type and type -2 devices.
     */
    private DeviceGroupControl deviceGroupControl;

    /**
     * Main-looper handler that debounces preview requests and spaces out the commands for each
     * device.
     */
    private Handler handler;

    /**
     * Device list of the latest preview request, taken in handle and read by startLightPreview.
     */
    private volatile List pendingDevicePropertiesList;

    /**
     * Serialises the array to text and lets Gson bind each element to a command by field name. An
     * empty array gives an empty list.
     */
    public static List<FlutterLightCardSceneCtrlCmd> parseCtrlCmds(JSONArray jsonArray) {
        return new Gson().fromJson(jsonArray.toString(), new TypeToken<List<FlutterLightCardSceneCtrlCmd>>() {
        }.getType());
    }


    /**
     * One device's preview settings: on/off text, dimming and colour-temperature values, and an
     * optional property map that some device types send instead of the values. The order field is
     * passed unchanged to the dimming, colour-temperature, group and property command builders.
     */
    class FlutterLightCardSceneCtrlCmd implements Serializable {
        private String deviceId;
        private String onOff;
        private int dimmingValue;
        private int colorTempValue;
        private String uid;
        private String order;
        private Map properties;

        public FlutterLightCardSceneCtrlCmd(String deviceId, String onOff, int dimmingValue, int colorTempValue, String uid, String order) {
            this.deviceId = deviceId;
            this.onOff = onOff;
            this.dimmingValue = dimmingValue;
            this.colorTempValue = colorTempValue;
            this.uid = uid;
            this.order = order;
        }

        /**
         * Same as the six-argument constructor, but also sets the property map, which the other
         * constructor leaves null.
         */
        public FlutterLightCardSceneCtrlCmd(String deviceId, String onOff, int dimmingValue, int colorTempValue, String uid, String order, Map properties) {
            this.deviceId = deviceId;
            this.onOff = onOff;
            this.dimmingValue = dimmingValue;
            this.colorTempValue = colorTempValue;
            this.uid = uid;
            this.order = order;
            this.properties = properties;
        }

        public int getColorTempValue() {
            return colorTempValue;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public int getDimmingValue() {
            return dimmingValue;
        }

        public String getOnOff() {
            return onOff;
        }

        public String getOrder() {
            return order;
        }

        public Map getProperties() {
            return properties;
        }

        public String getUid() {
            return uid;
        }

        public void setColorTempValue(int colorTempValue) {
            this.colorTempValue = colorTempValue;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDimmingValue(int dimmingValue) {
            this.dimmingValue = dimmingValue;
        }

        public void setOnOff(String onOff) {
            this.onOff = onOff;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public void setProperties(Map properties) {
            this.properties = properties;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        @Override
        public String toString() {
            return "FlutterLightCardSceneCtrlCmd{" +
                    "deviceId='" + deviceId + '\'' +
                    ", onOff='" + onOff + '\'' +
                    ", dimmingValue=" + dimmingValue +
                    ", colorTempValue=" + colorTempValue +
                    ", uid='" + uid + '\'' +
                    ", order='" + order + '\'' +
                    ", properties=" + properties +
                    '}';
        }
    }

    /**
     * The handler is tied to the main looper, so delayed messages are handled on the UI thread.
     * The actual device sends are moved to a pool thread.
     */
    public FlutterLightSceneDeviceEditManager() {
        handler = new Handler(Looper.getMainLooper()) {
            private void dispatchControl(FlutterLightCardSceneCtrlCmd cmd) {
                controlDevice(cmd);
            }

            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_DIM_ALL:
                        startLightPreview();
                        break;
                    case MSG_CTRL_CMD:
                        // Ignores messages whose payload is not a command.
                        if (msg.obj == null || !(msg.obj instanceof FlutterLightCardSceneCtrlCmd)) {
                            break;
                        }
                        final FlutterLightCardSceneCtrlCmd cmd = (FlutterLightCardSceneCtrlCmd) msg.obj;
                        // Sending on a pool thread keeps the database lookups and control calls in
                        // controlDevice off the main thread.
                        ThreadPoolManager.getInstance().submitPool4(() -> dispatchControl(cmd));
                        break;
                }
            }
        };
    }


    /**
     * 灯效预览
     *
     * @return true-执行了预览, false-执行预览失败
     */
    private boolean startLightPreview() {
        try {
            // 设备属性
            MyLogger.wlog().i("灯光氛围场景预览开始");
            // Must run before any MSG_CTRL_CMD is handled, because controlDevice uses both control
            // objects directly.
            initControls();
            // Taken when handle was called, so the device list of the latest preview request is
            // used even if another action arrives in between.
            List devicePropertiesList = pendingDevicePropertiesList;
            List<FlutterLightCardSceneCtrlCmd> flutterLightCardSceneCtrlCmds = parseCtrlCmds(new JSONArray(devicePropertiesList));
            MyLogger.hzqLog().d(logTag + "灯光氛围场景预览开始 flutterLightCardSceneCtrlCmds:" + flutterLightCardSceneCtrlCmds);
            // An empty list posts nothing and reports false.
            if (flutterLightCardSceneCtrlCmds.isEmpty()) {
                MyLogger.hzqLog().e(logTag + "flutterLightCardSceneCtrlCmds is isEmpty.");
                return false;
            }
            // Command i is posted i × 300 ms after this point. For example, three commands go out
            // at 0, 300 and 600 ms, so the sends are spread over time.
            int ms = 0;
            int interval = 300;
            for (FlutterLightCardSceneCtrlCmd item : flutterLightCardSceneCtrlCmds) {
                Message message = new Message();
                message.what = MSG_CTRL_CMD;
                message.obj = item;
                handler.sendMessageDelayed(message, ms * interval);
                ms++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Creates each control object at most once. The overridden callbacks only log each control
     * result.
     */
    private void initControls() {
        if (controlCmd == null) {
            controlCmd = new DeviceControlCommands(ViHomeProApp.getStaticContext()) {
                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                    MyLogger.hzqLog().d(logTag + String.format("device control result: uid: %s, deviceId: %s, result: %s", controlResult.uid, controlResult.deviceId, controlResult.errorCode));
                }
            };
        }

        if (deviceGroupControl == null) {
            deviceGroupControl = new DeviceGroupControl(ViHomeProApp.getStaticContext()) {
                @Override
                public void onControlResult(int serial, String deviceGroupId, Action action) {
                    // Calls the parent first, so its own result handling runs before the log line.
                    super.onControlResult(serial, deviceGroupId, action);
                    MyLogger.hzqLog().d(logTag + String.format("device group control result: groupId: %s, result: %s", deviceGroupId, serial));
                }
            };
        }
    }

    /**
     * Computes the colour-temperature range shared by all listed devices, which is the overlap of
     * their Kelvin ranges, and sends it to Flutter.
     */
    private boolean queryColorTempDevicesMaxMin() {
        try {
            List<String> deviceIds = (List<String>) JsonUtil2.getObject("deviceIdList", arguments);
            MyLogger.hzqLog().d(logTag + "deviceIds:" + deviceIds);
            if (deviceIds.isEmpty()) {
                MyLogger.hzqLog().e(logTag + "deviceIds is isEmpty.");
                return false;
            }
            DeviceDao2 deviceDao2 = DeviceDao2.getInstance();
            int finalMax = 0;
            int finalMin = 0;
            for (String deviceId : deviceIds) {
                // Ids with no stored device are skipped and do not narrow the range.
                Device itemDevice = deviceDao2.findByDeviceId(deviceId);
                if (itemDevice != null) {
                    // The range array is read as index 0 = minimum and index 1 = maximum.
                    int[] deviceTemperatureKelvinRange = ColorUtils.deviceKelvinRange(itemDevice);
                    int max = deviceTemperatureKelvinRange[1];
                    int min = deviceTemperatureKelvinRange[0];

                    MyLogger.hzqLog().d(logTag + String.format("device: %s, max: %d , min: %d", itemDevice.getDeviceName(), max, min));
                    // A running 0/0 means nothing has been taken yet, so the first device found
                    // seeds the range. Later devices raise the minimum and lower the maximum. For
                    // example, ranges 2700–6500 and 3000–5700 give min 3000 and max 5700. A device
                    // whose own range is 0/0 leaves the seed empty, so the next device seeds it
                    // instead.
                    if (finalMax == 0 && finalMin == 0) {
                        finalMax = max;
                        finalMin = min;
                    } else {
                        if (min > finalMin) {
                            finalMin = min;
                        }
                        if (max < finalMax) {
                            finalMax = max;
                        }
                    }
                    MyLogger.hzqLog().d(logTag + String.format("max: %d , min: %d", finalMax, finalMin));
                }

            }
            // If no id matched, both values stay 0 and are sent as 0.
            MyLogger.hzqLog().d(logTag + String.format("final max: %d , final min: %d", finalMax, finalMin));

            Gson gson = new Gson();
            // The reply is {serial, data:{maxColorTempValue, minColorTempValue}} as JSON under
            // "message", next to the namespace. Unlike the room reply, it carries no action.
            Map<String, Object> responseData = new HashMap<>();
            responseData.put("serial", serial);
            Map<String, Object> data = new HashMap<>();
            data.put("maxColorTempValue", finalMax);
            data.put("minColorTempValue", finalMin);
            responseData.put("data", data);
            Map<String, Object> result = new HashMap<>();
            result.put("namespace", namespace);
            result.put("message", gson.toJson(responseData));
            FlutterMessage.getInstance().sendToFlutter(result);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * 查询当前家庭内所有的灯光类设备
     */
    private void queryRoomLights() {
        try {
            long start = System.currentTimeMillis();
            String roomId = JsonUtil2.getString("roomId", arguments, "");
            MyLogger.hzqLog().d(logTag + "param roomId: " + roomId);
            // An empty roomId returns without any reply. Past this check, roomId is only logged,
            // and the lookup below filters by the current family and type codes.
            if (TextUtils.isEmpty(roomId)) {
                MyLogger.hzqLog().d(logTag + "query fail, param roomId is null.");
                return;
            }
            MyLogger.ylog().i("queryRoomAllLightDevice 1: " + (System.currentTimeMillis() - start));
            // Loads the current family's devices of the listed type codes. An empty result also
            // returns without a reply.
            List<Device> lightDevices = DeviceDao2.getInstance().queryByUidTypesGrouped(FamilyHelper.getCurrentFamilyId(), 0, 1, 9, 10, 19, 38, 116, 102, 300, 501, 502, 503,
                    504, 505, 500);
            if (lightDevices.isEmpty()) {
                MyLogger.hzqLog().d(logTag + "query fail, result is null.");
                return;
            }
            MyLogger.ylog().i("queryRoomAllLightDevice 2: " + (System.currentTimeMillis() - start));
            // Sorting happens before filtering, so the reply keeps the sorted order.
            lightDevices = DeviceListUtil.sortDevicesBySequenceAndType(lightDevices);
            List<HmDevice> result = new ArrayList<>();
            MyLogger.ylog().i("queryRoomAllLightDevice 3: " + (System.currentTimeMillis() - start));
            for (Device device : lightDevices) {
                // Devices outside the sub-device range are always kept. Inside it, type-300 sub
                // 402/403 devices and types 500/501 are kept only when they are standard products.
                // Subtype 405 is dropped. Types 502–505 are kept. Other type-300 devices are kept
                // only when they are standard products, and any remaining device only when
                // needsCustomControl says so. Devices that are not kept are only logged.
                if (ProductManager.isSubDeviceRangeDevice(device)) {
                    if ((ProductManager.isType300Sub402Or403(device) || device.getDeviceType() == 501 || device.getDeviceType() == 500)) {
                        if (LightDeviceUtil.isStandardProduct(device)) {
                            result.add(HmDevice.justDevice(device, DeviceStatusDao.getInstance().getStatusOfDevice(device), true));
                        } else {
                            String appliancesType = ObjectModelPropertyMap.appliancesType.getObjectValue(device.getDeviceId());
                            MyLogger.wlog().i("不是灯" + device + ", appliances: " + appliancesType);
                        }
                    } else if (device.getSubDeviceType() != 405) {
                        if (device.getDeviceType() == 501
                                || device.getDeviceType() == 502
                                || device.getDeviceType() == 503
                                || device.getDeviceType() == 504
                                || device.getDeviceType() == 505) {
                            result.add(HmDevice.justDevice(device, DeviceStatusDao.getInstance().getStatusOfDevice(device), true));
                        } else {
                            MyLogger.wlog().i("不是物模型的灯" + device);
                            if (device.getDeviceType() == 300) {
                                if (LightDeviceUtil.isStandardProduct(device)) {
                                    result.add(HmDevice.justDevice(device, DeviceStatusDao.getInstance().getStatusOfDevice(device), true));
                                } else {
                                    String appliancesType = ObjectModelPropertyMap.appliancesType.getObjectValue(device.getDeviceId());
                                    MyLogger.wlog().i("不是灯" + device + ", appliances: " + appliancesType);
                                }
                            } else {
                                if (DeviceTypeUtils.needsCustomControl(device)) {
                                    result.add(HmDevice.justDevice(device, DeviceStatusDao.getInstance().getStatusOfDevice(device), true));
                                } else {
                                    MyLogger.hzqLog().i("不是灯" + device);
                                }
                            }
                        }
                    }
                } else {
                    result.add(HmDevice.justDevice(device, DeviceStatusDao.getInstance().getStatusOfDevice(device), true));
                }


            }
            MyLogger.ylog().i("queryRoomAllLightDevice 4: " + (System.currentTimeMillis() - start));
            // Logs the count before filtering, not the number of devices returned.
            MyLogger.hzqLog().d(logTag + "query room all light device, count: " + lightDevices.size());

            // The reply carries the action, the kept devices as HmDevice entries and the serial,
            // serialised by Gson.
            Map<String, Object> responseData = new HashMap<>();
            responseData.put("action", action);
            responseData.put("data", result);
            responseData.put("serial", serial);
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("namespace", namespace);
            resultMap.put("message", new Gson().toJson(responseData));
            FlutterMessage.getInstance().sendToFlutter(resultMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 灯光控制
     */
    private void controlDevice(FlutterLightCardSceneCtrlCmd ctrlCmd) {
        try {
            MyLogger.hzqLog().d(logTag + "ctrlCmd: " + ctrlCmd);
            String deviceId = ctrlCmd.getDeviceId();
            String uid = ctrlCmd.getUid();
            String onOff = ctrlCmd.getOnOff();
            int dimmingValue = ctrlCmd.getDimmingValue();
            int colorTempValue = ctrlCmd.getColorTempValue();
            // An unknown device is logged and skipped, and nothing is reported back to Flutter.
            Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
            if (device == null) {
                MyLogger.hzqLog().e(logTag + "deviceId: " + deviceId + ", 设备不存在");
                return;
            }
            MyLogger.hzqLog().i(logTag + String.format("灯光氛围场景预览开始 ctrl device, name: %s, onOff:%s, dimmingValue:%d, colorTempValue:%d ,  deviceType: %d", device.getDeviceName(), onOff, dimmingValue, colorTempValue, device.getDeviceType()));
            int deviceType = device.getDeviceType();
            // Controller-type devices switch through the group control, and fourth-Wi-Fi ones send
            // the property map instead of on/off. Other devices get on/off only when their type is
            // 1, 500 or 501.
            if (ProductManager.isControllerType(device)) {
                if (ProductManager.getInstance().isFourthWifi(device)) {
                    // This path sends this command's properties as the property payload.
                    if (ctrlCmd.getProperties() != null) {
                        deviceGroupControl.control(CtrlCmdBuilder.buildPropertyParam(device.getDeviceId(), "set property", new JSONObject(ctrlCmd.getProperties()), 0, 0));
                    }
                } else {
                    // onOff values other than "on" or "off" send no switch command.
                    if (!(TextUtils.isEmpty(onOff)) && "on".equals(onOff)) {
                        deviceGroupControl.control(CtrlCmdBuilder.buildOnParam(deviceId, DEFAULT_TIMEOUT));
                    }
                    if (!(TextUtils.isEmpty(onOff)) && "off".equals(onOff)) {
                        deviceGroupControl.control(CtrlCmdBuilder.buildOffParam(deviceId, DEFAULT_TIMEOUT));
                    }
                    MyLogger.hzqLog().e(logTag + "控制设备组开关, 设备组名字：" + device.getDeviceName());
                }
            } else {
                // Arrays.asList boxes the codes as Integer, and contains matches them against the
                // boxed device type with equals.
                List types = Arrays.asList(1, 501, 500);
                if (types.contains(device.getDeviceType())) {
                    if (!(TextUtils.isEmpty(onOff)) && "on".equals(onOff)) {
                        controlCmd.on(uid, deviceId, DEFAULT_TIMEOUT);
                    }
                    if (!(TextUtils.isEmpty(onOff)) && "off".equals(onOff)) {
                        controlCmd.off(uid, deviceId, 1, DEFAULT_TIMEOUT);
                    }
                }
            }
            MyLogger.hzqLog().i(logTag + String.format("灯光氛围场景预览开始2 ctrl device, name: %s, onOff:%s, dimmingValue:%d, colorTempValue:%d ,  deviceType: %d", device.getDeviceName(), onOff, dimmingValue, colorTempValue, device.getDeviceType()));

            // Fetches the device again for this check. For devices outside the sub-device range, a
            // 0 dimming value together with a 0 colour value stops here, after any on/off already
            // sent. Sub-range devices go on even with zeros.
            if (!ProductManager.isSubDeviceRangeDevice(DeviceDao2.getInstance().findByDeviceId(deviceId))) {
                if (colorTempValue == 0 && dimmingValue == 0) {
                    MyLogger.hzqLog().d("light device relativeK or lightValue is 0, send ctrl fail.");
                    return;
                }
            }
            switch (deviceType) {
                // Colour-temperature lights send both values, with the command's order.
                case 38:
                    controlCmd.colorTempLight(uid, deviceId, 0
                            , dimmingValue, colorTempValue, DEFAULT_TIMEOUT, true, ctrlCmd.getOrder());
                    break;
                case 0:
                    controlCmd.dimmingLightControl(uid, deviceId, dimmingValue, DEFAULT_TIMEOUT, true, ctrlCmd.getOrder());
                    break;
                case -2:
                    // isSub4 sends dimming and colour temperature with 1 as the sixth argument.
                    // isSub3 sends only the converted dimming value as a delayed command.
                    // Fourth-Wi-Fi devices send this command's properties, and the rest
                    // send dimming and colour temperature with 0.
                    if (ProductManager.getInstance().isSub4(device)) {
                        deviceGroupControl.control(CtrlCmdBuilder.buildCmdParam(deviceId, ctrlCmd.getOrder(), 0, dimmingValue, colorTempValue, 1, 0));
                        break;
                    } else if (ProductManager.getInstance().isSub3(device)) {
                        int value1 = DeviceIconUtil.percentToLevel(dimmingValue);
                        deviceGroupControl.control(CtrlCmdBuilder.buildDelayedCmdParam(deviceId, ctrlCmd.getOrder(), 0, value1, 0, 0, 0));
                    } else {
                        if (ProductManager.getInstance().isFourthWifi(device)) {
                            if (ctrlCmd.getProperties() != null) {
                                deviceGroupControl.control(CtrlCmdBuilder.buildPropertyParam(device.getDeviceId(), ctrlCmd.getOrder(), new JSONObject(ctrlCmd.getProperties()), 0, 0));
                            }
                        } else {
                            deviceGroupControl.control(CtrlCmdBuilder.buildCmdParam(deviceId, ctrlCmd.getOrder(), 0, dimmingValue, colorTempValue, 0, 0));
                        }
                    }
                    break;
                case 19:
                case 116:
                    MyLogger.hzqLog().d("light ctl rgb");
                    int brightness = -1;
                    if (device.getDeviceType() == 19 || device.getDeviceType() == 116) {
                        int base;

                        // The base comes from the stored status: value3 and value4 both 0 give
                        // 240, and anything else gives 120. For example, dimming 50 gives
                        // 50×240/100 = 120 with base 240, or 60 with base 120. Results over 255
                        // are capped at 255.
                        Action action = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);
                        if (action.getValue3() == 0 && action.getValue4() == 0) {
                            base = 240;
                        } else {
                            base = 120;
                        }
                        // Runs after the base is chosen, so it does not change this command's
                        // base.
                        if (action.getValue3() != 240) {
                            action.setValue3(240);
                        }
                        MyLogger.ylog().i("controlDevice: base-> " + base + ",brightness-> " + dimmingValue);
                        // Rounds half up to a whole number.
                        int scale = BigDecimal.valueOf(dimmingValue).multiply(new BigDecimal(base)).divide(new BigDecimal(100), 0, BigDecimal.ROUND_HALF_UP).intValue();
                        if (scale <= 255) {
                            brightness = scale;
                        } else {
                            brightness = 255;
                        }
                    } else {
                        brightness = BigDecimal.valueOf(dimmingValue).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(255)).intValue();
                    }
                    // The clamped brightness is sent with fixed 240 and 0 as the next two
                    // arguments.
                    brightness = DeviceTypeUtils.clampBrightness(deviceId, brightness);
                    controlCmd.rgbLight(uid, deviceId, brightness, 240, 0, false);
                    break;
                // Object-model light types send only the property map, so a command without one
                // sends nothing here.
                case 500:
                case 501:
                case 502:
                case 503:
                case 504:
                case 505:
                    if (ctrlCmd.getProperties() != null) {
                        controlCmd.sendProperty(device, new JSONObject(ctrlCmd.getProperties()));
                    }
                    break;
                // Type 300 sends properties only for sub 402/403 devices.
                case 300:
                    if (ProductManager.isType300Sub402Or403(device)) {
                        if (ctrlCmd.getProperties() != null) {
                            controlCmd.sendProperty(device, new JSONObject(ctrlCmd.getProperties()));
                        }
                    }
                    break;
                // Other types get no level command, only any on/off sent above.
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handle(Map<String, Object> arguments) {
        // Runs before action is read below. The query methods also read the inherited arguments,
        // serial and namespace.
        super.parseParams(arguments);
        MyLogger.hzqLog().d("light card scene edit, action:" + action);
        if (TextUtils.isEmpty(action)) {
            MyLogger.hzqLog().e("light card scene edit, action is null.");
            return false;
        }
        if (arguments == null) {
            MyLogger.hzqLog().e("light card scene edit, paramsMap is null.");
            return false;
        }
        // The three known actions return true as soon as their work is started or scheduled. Any
        // other action returns false.
        switch (action) {
            case "controlAllLightDevicesDimming":// 灯光氛围场景预览
                // Debounce: a new request cancels a pending one and replaces the stored list, so
                // only the last request within 200 ms runs. For example, requests at 0 and 150 ms
                // give one preview at 350 ms that uses the second list.
                handler.removeMessages(MSG_DIM_ALL);
                pendingDevicePropertiesList = (List) JsonUtil2.getObject("devicePropertiesList", arguments);
                handler.sendEmptyMessageDelayed(MSG_DIM_ALL, 200);
                return true;
            case "colorTempDevicesMaxMinValue":// 氛围场景色温最大最小值
                // Runs synchronously on the calling thread.
                queryColorTempDevicesMaxMin();
                return true;
            case "roomLightDevice":
                long start = System.currentTimeMillis();
                // The room query and its reply run on the pool thread once the task executes.
                ThreadPoolManager.getInstance().submitFlutterTask(action, JsonUtil2.getString("roomId", arguments, ""), new Runnable() {
                    @Override
                    public void run() {
                        MyLogger.ylog().i("queryRoomAllLightDevice start: " + start);
                        queryRoomLights();
                        MyLogger.ylog().i("queryRoomAllLightDevice end: " + (System.currentTimeMillis() - start));
                    }
                });
                return true;
            default:
                return false;
        }
    }

}
