package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.ControllerPowerData;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.bo.SecLeftCallCount;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.common.lib.HMGson;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.ClotheShorseCountdownDao;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.KKDeviceDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.data.Conf;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.event.ActivateCountdownEvent;
import com.zenlavex.homemate.event.ActivateLinkageEvent;
import com.zenlavex.homemate.event.ActivateTimerEvent;
import com.zenlavex.homemate.event.AddCountdownEvent;
import com.zenlavex.homemate.event.AddTimerEvent;
import com.zenlavex.homemate.event.AlloneLearnedEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ControllerQueryPowerEvent;
import com.zenlavex.homemate.event.DeleteCountdownEvent;
import com.zenlavex.homemate.event.DeleteTimerEvent;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.event.GetSecurityCallCountEvent;
import com.zenlavex.homemate.event.LevelDelayTimeEvent;
import com.zenlavex.homemate.event.ModifyCountdownEvent;
import com.zenlavex.homemate.event.ModifyTimerEvent;
import com.zenlavex.homemate.event.NewSecurityEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.OffDelayTimeEvent;
import com.zenlavex.homemate.event.SetSecurityWarningEvent;
import com.zenlavex.homemate.event.StartLearningEvent;
import com.zenlavex.homemate.event.StartLearningResultEvent;
import com.zenlavex.homemate.event.StatusRecordEvent;
import com.zenlavex.homemate.event.StopLearningEvent;
import com.zenlavex.homemate.event.ThirdBindEvent;
import com.zenlavex.homemate.event.ThirdRegisterEvent;
import com.zenlavex.homemate.event.ThirdUnbindEvent;
import com.zenlavex.homemate.event.ThirdVerifyEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseControlEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseStatusReportEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseTimeReportEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeState;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.model.power.DevicePower;
import com.zenlavex.homemate.model.power.QueryPowerEvent;
import com.zenlavex.homemate.sharedPreferences.GatewayOnlineCache;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.DeviceUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server and gateway response payloads into EventBus events, one private handler per
 * command. Fields read with optX fall back to defaults when absent. Fields read with getX throw
 * JSONException to the caller, which skips that handler's post. Most handlers post under a fixed
 * command number, while the timer handlers pass the incoming cmd through.
 */
public class ProcessPayload {
        private Context mContext; // 上下文
        private DeviceStatusDao mDeviceStatusDao; // 设备状态dao
        private DeviceDao mDeviceDao; // 设备dao

        /**
         * 衣架状态上报。
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void clotheShorseStatusReport(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            MyLogger.commLog().i("ProcessPayload clotheShorseStatusReport():payloadJsonObject=" + payloadJsonObject);
            String uid = payloadJsonObject.optString("uid");
            if (payloadJsonObject.has("deviceId")) {
                String deviceId = payloadJsonObject.optString("deviceId");
                Device device = mDeviceDao.getDevice(deviceId);
                // An unknown deviceId stores nothing and posts no event, so listeners get no
                // report for devices missing from the local table.
                if (device != null) {
                    // 根据返回的状态值，保存数据到数据库
                    ClotheShorseAllStatus clotheShorseStatus = ParseTableData.parseClotheShorseAllStatus(payloadJsonObject);
                    new ClotheShorseStatusDao().insertData(clotheShorseStatus);
                    // 发送事件通知界面更新
                    EventBus.getDefault().post(new ClotheShorseStatusReportEvent(clotheShorseStatus, 99, serial, result));
                    // A second event with result fixed at 0 follows the status report. Listeners
                    // waiting on control see success whenever a status report for a known device
                    // arrives, whatever its result.
                    EventBus.getDefault().post(new ClotheShorseControlEvent(uid, 99, serial, 0, deviceId));
                } else {
                    MyLogger.commLog().e("clotheShorseReport()-Not found the device which deviceId is " + deviceId);
                }
            } else {
                MyLogger.commLog().e("clotheShorseReport()-json not contain deviceId.");
            }
        }

        /**
         * 衣架倒计时上报。
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void clotheShorseTimeReport(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            // Unlike the status report, this does not check that the device exists locally before
            // storing the countdown.
            if (payloadJsonObject.has("deviceId")) {
                // 根据返回的状态值，保存数据到数据库
                ClotheShorseCountdown clotheShorseCountdown = ParseTableData.parseClotheShorseTime(payloadJsonObject);
                new ClotheShorseCountdownDao().insertData(clotheShorseCountdown);
                // 发送事件通知界面更新
                EventBus.getDefault().post(new ClotheShorseTimeReportEvent(clotheShorseCountdown, 99, serial, result));
            } else {
                MyLogger.commLog().e("clotheShorseTimeReport()-json not contain deviceId.");
            }
        }

        /**
         * 万能遥控器红外数据报告。
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void kkIrReport(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            // isNull is true both for a missing key and for JSON null. Either part may be absent,
            // and each present part is stored on its own.
            if (!payloadJsonObject.isNull("kkDevice")) {
                KKDevice kkDevice = ParseTableData.parseKKDevice(payloadJsonObject.optString("kkDevice"));
                KKDeviceDao.getInstance().insertData(kkDevice);
            }
            if (!payloadJsonObject.isNull("kkIr")) {
                KKIr kkIr = ParseTableData.parseKKIr(payloadJsonObject.optString("kkIr"));
                KKIrDao.getInstance().insertData(kkIr);
            }
            // 通知学习结果
            EventBus.getDefault().post(new AlloneLearnedEvent(116, serial, 0));
        }

        /**
         * 上下線上報
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void ooReport(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            String uid = payloadJsonObject.optString("uid");
            String deviceId = payloadJsonObject.optString("deviceId");
            int online = payloadJsonObject.optInt("online");
            // A MixPad hub reports with a uid but no deviceId. Its deviceId is looked up here so
            // the state is stored per device instead of in the gateway cache. If no MixPad device
            // is found, deviceId stays empty and the uid branch below handles it.
            if (!TextUtils.isEmpty(uid) && TextUtils.isEmpty(deviceId)
                    && ProductManager.isMixPadHub(mContext, uid)) {
                // MixPad状态变化
                Device device = DeviceDao.getInstance().getMixPadDevice(uid);
                if (device != null) {
                    deviceId = device.getDeviceId();
                }
                MyLogger.kLog().d("MixPad status changed." + device);
            }
            // A non-empty deviceId takes precedence and updates only that device's row. Otherwise
            // a non-empty uid updates the gateway cache. If both are empty, nothing is stored.
            // Only online == 1 counts as online; any other value, including a missing field read
            // as 0, sets the gateway offline.
            if (!TextUtils.isEmpty(deviceId)) {
                mDeviceStatusDao.updDeviceOnline(deviceId, online);
            } else if (!TextUtils.isEmpty(uid)) {
                if (online == 1) {
                    GatewayOnlineCache.setOnline(mContext, uid);
                } else {
                    GatewayOnlineCache.setOffline(mContext, uid);
                }
            }

            //网关或使用真实在线状态的设备才需要发此事件
            if (ProductManager.getInstance().isHubByUid(uid)) {
                EventBus.getDefault().post(new OOReportEvent(uid, deviceId, online, serial, true));
            } else {
                Device device = mDeviceDao.getDevice(deviceId);
                if (device != null && DeviceUtil.isUseRealOnlineStatusDevice(device.getDeviceType())) {
                    EventBus.getDefault().post(new OOReportEvent(uid, deviceId, online, serial, true));
                }
            }
        }

        /**
         * 提交红外数据开始学习命令。
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void startLearning(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            String uid = payloadJsonObject.optString("uid");
            //结果为3时转为错误码323
            result = result == 3 ? 323 : result;
            EventBus.getDefault().post(new StartLearningEvent(uid, 25, serial, result));
        }

        /**
         * 停止学习
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void stopLearning(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            String uid = payloadJsonObject.optString("uid");
            EventBus.getDefault().post(new StopLearningEvent(uid, 26, serial, result));
        }

        /**
         * 学习完成，学习结果报告
         * 根据学习结果，封装对应数据。
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void startLearningResult(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            DeviceIr deviceIr = null;
            String uid = payloadJsonObject.optString("uid");
            // The learned IR data is parsed only on success; a failed result posts the event with
            // a null deviceIr.
            if (result == 0) {
                deviceIr = ParseTableData.parseDeviceIr(uid, payloadJsonObject);
            }
            EventBus.getDefault().post(new StartLearningResultEvent(43, uid, serial, result, deviceIr));
        }

        /**
         * 添加红外定时信息；添加wifi项目定时信息；添加Zigbee定时信息。
         *
         * @param result            结果
         * @param cmd               命令
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void addTimer(int result, int cmd, long serial, JSONObject payloadJsonObject) throws JSONException {
            Timing timing = null;
            // cmd is passed through because IR, WiFi and Zigbee timers share this handler. The
            // timing is parsed only when result is 0, and is null otherwise.
            if (result == 0) {
                timing = ParseTableData.parseTiming(payloadJsonObject);
            }
            EventBus.getDefault().post(new AddTimerEvent(cmd, serial, result, timing));
        }

        /**
         * 修改红外定时信息；修改Wifi项目定时信息；修改Zigbee定时信息
         *
         * @param result            结果
         * @param cmd               命令
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void modifyTimer(int result, int cmd, long serial, JSONObject payloadJsonObject) throws JSONException {
            // The payload is not read; listeners get only cmd, serial and result. The same holds
            // for delete and activate below.
            EventBus.getDefault().post(new ModifyTimerEvent(cmd, serial, result));
        }

        /**
         * 删除红外定时信息；删除Wifi项目定时信息；删除Zigbee定时信息
         *
         * @param result            结果
         * @param cmd               命令
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void deleteTimer(int result, int cmd, long serial, JSONObject payloadJsonObject) throws JSONException {
            EventBus.getDefault().post(new DeleteTimerEvent(cmd, serial, result));
        }

        /**
         * 启动或者禁用红外定时信息；启动或者禁用wifi项目定时信息； 启动或者禁用Zigbee定时信息
         *
         * @param result            结果
         * @param cmd               命令
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void activateTimer(int result, int cmd, long serial, JSONObject payloadJsonObject) throws JSONException {
            EventBus.getDefault().post(new ActivateTimerEvent(cmd, serial, result));
        }

        /**
         * 添加倒计时信息；添加Wifi项目倒计时信息；添加Zigbee倒计时信息
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void addCountdown(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            Countdown countdown = null;
            // The uid is read only on success and handed to the parser with the payload. A failed
            // result posts a null countdown.
            if (result == 0) {
                String uid = payloadJsonObject.optString("uid");
                countdown = ParseTableData.parseCountdown(uid, payloadJsonObject);
            }
            EventBus.getDefault().post(new AddCountdownEvent(109, serial, result, countdown));
        }

        /**
         * 修改倒计时信息；修改Wifi项目倒计时信息；修改Zigbee倒计时信息
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void modifyCountdown(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            Countdown countdown = null;
            // Same rule as add: the countdown is parsed only on success and is null otherwise.
            if (result == 0) {
                String uid = payloadJsonObject.optString("uid");
                countdown = ParseTableData.parseCountdown(uid, payloadJsonObject);
            }
            EventBus.getDefault().post(new ModifyCountdownEvent(110, serial, result, countdown));
        }

        /**
         * 删除倒计时信息 ；删除Wifi项目倒计时信息；删除Zigbee倒计时信息。
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void deleteCountdown(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            EventBus.getDefault().post(new DeleteCountdownEvent(111, serial, result));
        }

        /**
         * 启动或者禁用倒计时信息；启动或者禁用Wifi项目倒计时信息；启动或者禁用Zigbee倒计时信息.
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void activateCountdown(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            // The local UTC time is the default only when "updateTimeSec" is absent. If it is
            // present but not numeric, getInt throws and no event is posted.
            int updateTimeSec = DateUtil.getUTCTime();
            if (payloadJsonObject.has("updateTimeSec")) {
                updateTimeSec = payloadJsonObject.getInt("updateTimeSec");
            }
            EventBus.getDefault().post(new ActivateCountdownEvent(112, serial, result, updateTimeSec));
        }

        /**
         * 启动或者禁用联动信息.
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void activateLinkage(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            String uid = "";
            String linkageID = "";
            int updateTime = 0;
            // Missing keys fall back to "" and 0. A present updateTime that is not numeric makes
            // getInt throw, and then no event is posted.
            if (payloadJsonObject.has("uid")) {
                uid = payloadJsonObject.getString("uid");
            }
            if (payloadJsonObject.has("linkageId")) {
                linkageID = payloadJsonObject.getString("linkageId");
            }
            if (payloadJsonObject.has("updateTime")) {
                updateTime = payloadJsonObject.getInt("updateTime");
            }
            EventBus.getDefault().post(new ActivateLinkageEvent(167, serial, result, uid, linkageID, updateTime));
        }

        /**
         * 布防通知；安防通知
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void security(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            String familyId = payloadJsonObject.optString("familyId");
            List<String> list = new ArrayList<>();
            int hubCount = 0;
            // hubCount and the offline list are read only when both keys are present and non-null.
            // Otherwise the event carries hubCount 0 and an empty list, never null.
            if (!payloadJsonObject.isNull("hubCount") && !payloadJsonObject.isNull("offLineList")) {
                hubCount = payloadJsonObject.optInt("hubCount");
                JSONArray jsonArray = payloadJsonObject.optJSONArray("offLineList");
                Gson gson = HMGson.getInstance().getGson();
                Type type = new TypeToken<List<String>>() {
                }.getType();
                list = gson.fromJson(jsonArray.toString(), type);
            }
            EventBus.getDefault().post(new NewSecurityEvent(117, serial, familyId, result, hubCount, (ArrayList<String>) list));
        }

        /**
         * 电平响应延时
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void levelDelayTime(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            String uid = payloadJsonObject.optString("uid");
            EventBus.getDefault().post(new LevelDelayTimeEvent(118, serial, uid, result));
        }

        /**
         * 电平关闭延时
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void offDelayTime(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            String uid = payloadJsonObject.optString("uid");
            EventBus.getDefault().post(new OffDelayTimeEvent(119, serial, uid, result));
        }

        /**
         * 第三方注册
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void thirdRegister(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            Account account = null;
            ThirdAccount thirdAccount = null;
            if (result == 0) {
                // 三方账号注册
                JSONObject accountJsonObject = payloadJsonObject.getJSONObject("account");
                account = ParseTableData.parseAccount(accountJsonObject);
                JSONObject thirdAccountJsonObject = payloadJsonObject.getJSONObject("thirdAccount");
                thirdAccount = ParseTableData.parseThirdAccount(null, thirdAccountJsonObject);
            }

            EventBus.getDefault().post(new ThirdRegisterEvent(121, serial, result, account, thirdAccount));
        }

        /**
         * 传感器状态记录.
         *
         * @param baseEvent         baseEvent
         * @param result            result
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException
         */
        private void sensorStatusRecord(BaseEvent baseEvent, int result, JSONObject payloadJsonObject) throws JSONException {
            List<StatusRecord> statusRecordList = null;
            if (result == 0) {
                // On success "statusRecordList" must be present, or getJSONArray throws and no
                // event is posted. On failure the event carries a null list.
                JSONArray jsonArray = payloadJsonObject.getJSONArray("statusRecordList");
                statusRecordList = ParseTableData.parseStatusRecord(jsonArray);
            }
            EventBus.getDefault().post(new StatusRecordEvent(baseEvent, statusRecordList));
        }

        /**
         * 查询电量功率信息.
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void queryPower(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            // uid and deviceId stay null, not "", when the key is missing or JSON null. Listeners
            // must handle null here.
            String uid = null;
            if (!payloadJsonObject.isNull("uid")) {
                uid = payloadJsonObject.optString("uid");
            }
            String deviceId = null;
            if (!payloadJsonObject.isNull("deviceId")) {
                deviceId = payloadJsonObject.optString("deviceId");
            }
            DevicePower devicePower = null;
            if (result == 0) {
                // The readings are passed on as strings, unconverted; a missing reading becomes
                // "". devicePower is built only on success and is null otherwise.
                String power = payloadJsonObject.optString("power");
                String powerFactor = payloadJsonObject.optString("powerFactor");
                String current = payloadJsonObject.optString("current");
                String voltage = payloadJsonObject.optString("voltage");
                devicePower = new DevicePower();
                devicePower.setUid(uid);
                devicePower.setDeviceId(deviceId);
                devicePower.setPower(power);
                devicePower.setPowerFactor(powerFactor);
                devicePower.setCurrent(current);
                devicePower.setVoltage(voltage);

            }
            EventBus.getDefault().post(new QueryPowerEvent(128, serial, uid, deviceId, result, devicePower));
        }

        /**
         * 第三方绑定
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void thirdBind(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            ThirdAccount thirdAccount = null;
            // On success "thirdAccount" is required; getJSONObject throws if it is missing, and
            // then no event is posted.
            if (result == 0) {
                JSONObject thirdAccountJsonObject = payloadJsonObject.getJSONObject("thirdAccount");
                thirdAccount = ParseTableData.parseThirdAccount(null, thirdAccountJsonObject);
            }

            EventBus.getDefault().post(new ThirdBindEvent(122, serial, result, thirdAccount));
        }

        /**
         * 第三方校验
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @param ip                ip
         * @throws JSONException JSONException
         */
        private void thirdVerify(int result, long serial, JSONObject payloadJsonObject, String ip) throws JSONException {
            String userId = null;
            String password = null;
            if (result == 0) {
                userId = payloadJsonObject.optString("userId");
                password = payloadJsonObject.optString("password");
                if (!TextUtils.isEmpty(userId)) {
                    // The ip passed in is saved as this user's host and as the current server host
                    // before the event is posted, so listeners already see the new host. An empty
                    // userId saves nothing. A missing password is passed on as an empty string.
                    HostManager.saveHost(mContext, userId, ip);
                    HostManager.saveCurrentServerHost(ip);
                }
            }

            EventBus.getDefault().post(new ThirdVerifyEvent(123, serial, result, userId, password));
        }

        /**
         * 第三方解绑
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void thirdUnbind(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            EventBus.getDefault().post(new ThirdUnbindEvent(126, serial, result));
        }

        /**
         * 设置布防撤防警告通知成员（新增、修改、删除）
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void setSecurityWarning(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            String secWarningId = "";
            // The key is read exactly as "secWarnindId". Every field is optional and falls back to
            // "", 0 or an empty list. The member lists are never null, so listeners can iterate
            // them directly.
            if (!payloadJsonObject.isNull("secWarnindId")) {
                secWarningId = payloadJsonObject.optString("secWarnindId");
            }
            int warningType = 0;
            if (!payloadJsonObject.isNull("warningType")) {
                warningType = payloadJsonObject.optInt("warningType");
            }
            long updateTime = 0;
            if (!payloadJsonObject.isNull("updateTime")) {
                // updateTime arrives as a date string and is converted to milliseconds; it stays 0
                // when absent.
                updateTime = DateUtil.dateStrToMillisecond(payloadJsonObject.optString("updateTime"));
            }
            List<WarningMember> warningMemberAddList = new ArrayList<>();
            if (!payloadJsonObject.isNull("warningMemberAddList")) {
                warningMemberAddList = ParseTableData.parseWarningMembers(payloadJsonObject.getJSONArray("warningMemberAddList"));
            }
            List<WarningMember> warningMemberModifyList = new ArrayList<>();
            if (!payloadJsonObject.isNull("warningMemberModifyList")) {
                warningMemberModifyList = ParseTableData.parseWarningMembers(payloadJsonObject.getJSONArray("warningMemberModifyList"));
            }
            List<WarningMember> warningMemberDeleteList = new ArrayList<>();
            if (!payloadJsonObject.isNull("warningMemberDeleteList")) {
                warningMemberDeleteList = ParseTableData.parseWarningMembers(payloadJsonObject.getJSONArray("warningMemberDeleteList"));
            }
            EventBus.getDefault().post(new SetSecurityWarningEvent(131, serial, result, secWarningId, warningType, updateTime, warningMemberAddList, warningMemberModifyList, warningMemberDeleteList));
        }

        /**
         * 获取安防服务剩余呼叫次数
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void getSecurityCallCount(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            SecLeftCallCount secLeftCallCount = null;
            // The remaining call count is parsed only on success. A failed result posts a null
            // value.
            if (result == 0) {
                secLeftCallCount = ParseTableData.parseSecLeftCallCount(mContext, payloadJsonObject);
            }
            EventBus.getDefault().post(new GetSecurityCallCountEvent(132, serial, result, secLeftCallCount));
        }

        /**
         * 网关升级状态上报
         * 网关主动上报升级状态
         *
         * @param result            结果
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void upgradeReport(int result, JSONObject payloadJsonObject) throws JSONException {
            String uid = null;
            if (!payloadJsonObject.isNull("uid")) {
                uid = payloadJsonObject.optString("uid");
            }
            int upgradeStatus = payloadJsonObject.optInt("upgradeStatus");
            HubUpgradeEvent hubUpgradeEvent = new HubUpgradeEvent(uid, 138, upgradeStatus);
            // This report carries no serial and is not posted on its own. It is wrapped in a
            // MainEvent of type 4, so only MainEvent subscribers receive it. The result argument
            // is not used.
            MainEvent mainEvent = new MainEvent(4);
            mainEvent.setHubUpgradeEvent(hubUpgradeEvent);
            EventBus.getDefault().post(mainEvent);
        }

        /**
         * 检测设备升级状态
         * 检测设备升级状态，主动向网关检测设备升级状态
         *
         * @param cmd               命令
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void checkUpgradeStatus(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            String uid = null;
            if (!payloadJsonObject.isNull("uid")) {
                uid = payloadJsonObject.optString("uid");
            }
            // -1 is the initial upgrade status until a successful response sets it.
            HubUpgradeEvent hubUpgradeEvent = new HubUpgradeEvent(uid, serial, result, -1);
            hubUpgradeEvent.setCmd(cmd);
            if (result == 0) {
                // Cmd 142 returns a single upgradeStatus. Any other cmd is read as a list under
                // "upgradeStatuses". On a non-zero result the event keeps upgrade status -1 and no
                // state list.
                if (cmd == 142) {
                    int upgradeStatus = payloadJsonObject.optInt("upgradeStatus");
                    hubUpgradeEvent.setUpgradeStatus(upgradeStatus);
                } else {
                    JSONArray jsonArray = payloadJsonObject.optJSONArray("upgradeStatuses");
                    Gson gson = HMGson.getInstance().getGson();
                    Type type = new TypeToken<List<HubUpgradeState>>() {
                    }.getType();
                    List<HubUpgradeState> hubUpgradeStates = gson.fromJson(jsonArray.toString(), type);
                    if (Conf.MODE_DEVELOP) {
                    }
                    hubUpgradeEvent.setHubUpgradeStates(hubUpgradeStates);
                }
            }
            EventBus.getDefault().post(hubUpgradeEvent);
        }

        /**
         * 控电查询
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void queryControllerPower(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            String uid = null;
            if (!payloadJsonObject.isNull("uid")) {
                uid = payloadJsonObject.optString("uid");
            }
            List<ControllerPowerData> powerDatas = new ArrayList<>();
            // "data" is parsed whatever the result. When it is absent or null, the event carries
            // an empty list rather than null.
            if (!payloadJsonObject.isNull("data")) {
                powerDatas = ParseTableData.parsePowerData(payloadJsonObject.getJSONArray("data"));
            }
            EventBus.getDefault().post(new ControllerQueryPowerEvent(159, serial, uid, result, powerDatas));
        }

        /**
         * 配电箱数据查询
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void queryDistributionBoxData(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            String uid = null;
            if (!payloadJsonObject.isNull("uid")) {
                uid = payloadJsonObject.optString("uid");
            }
            DistributionBoxData distributionBoxData = null;
            // On success the whole payload is re-serialised and parsed again. On failure the event
            // carries null data.
            if (result == 0) {
                distributionBoxData = ParseTableData.parseDistributionBoxData(payloadJsonObject.toString());
            }
            EventBus.getDefault().post(new DistributionBoxDataQueryEvent(169, serial, uid, result, distributionBoxData));
        }

}
