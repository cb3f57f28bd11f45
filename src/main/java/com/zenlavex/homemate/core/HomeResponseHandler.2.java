package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadStarter;
import com.zenlavex.homemate.core.load.loadtable.LoadTableHelper;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.DeviceSearcher;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.CollectChannelEvent;
import com.zenlavex.homemate.event.CommonDataEvent;
import com.zenlavex.homemate.event.ControlDeviceEvent;
import com.zenlavex.homemate.event.ModifyNicknameEvent;
import com.zenlavex.homemate.event.ModifyPasswordEvent;
import com.zenlavex.homemate.event.ModifyRoomEvent;
import com.zenlavex.homemate.event.ModifySceneBindEvent;
import com.zenlavex.homemate.event.ModifySceneEvent;
import com.zenlavex.homemate.event.ModifyTimerEvent;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.event.NewSecurityEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.event.SensorReportEvent;
import com.zenlavex.homemate.event.SetFrequentlyModeEvent;
import com.zenlavex.homemate.event.SetMessagePushEvent;
import com.zenlavex.homemate.event.StatusRecordEvent;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindEvent;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindEventAction;
import com.zenlavex.homemate.event.clotheshorse.ClotheshorseTimeSetEvent;
import com.zenlavex.homemate.event.velravik.VelravikApplyServiceEven;
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.event.velravik.VelravikQueryShareUsersEvent;
import com.zenlavex.homemate.event.velravik.VelravikSearchUserNameEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityRoomEvent;
import com.zenlavex.homemate.model.QueryUserMessagePush;
import com.zenlavex.homemate.model.velravik.VelravikApplyServiceResponeBean;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;
import com.zenlavex.homemate.model.velravik.DeviceShareBean;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.util.SqlStringUtil;
import com.zenlavex.homemate.util.AutoCreateGroupHelper;

import de.greenrobot.event.EventBus;

import executor2.GsonHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns parsed server responses and pushes into EventBus events. Some handlers write to the local
 * database first, so subscribers are notified after the write call returns.
 */
public class HomeResponseHandler {

	private DeviceDao2 deviceDao;
	private Context context;
	private LoadStarter loadHelper;

	private void handleModifyNickname(int cmd, long startTime, JSONObject data) throws JSONException {
		EventBus.getDefault().post(new ModifyNicknameEvent(70,startTime,cmd));
	}

	private void handleNewSecurity(int cmd, long startTime, JSONObject data) throws JSONException {
		String uid = data.optString("familyId");
		ArrayList<String> unOnLineList = new ArrayList<>();
		int hubCount = 0;
		// Both keys must be non-null. Otherwise the event carries hubCount 0 and an empty offline
		// list.
		if (!data.isNull("hubCount") && !data.isNull("offLineList")) {
			hubCount = data.optInt("hubCount");
			JSONArray unOnLineHubJsonArray = data.optJSONArray("offLineList");
			Gson gson = GsonHolder.getInstance().getGson();
			unOnLineList = gson.fromJson(unOnLineHubJsonArray.toString(), new TypeToken<List<String>>() {
			}.getType());
		}
		NewSecurityEvent newSecurityEvent = new NewSecurityEvent(117, startTime, uid, cmd, hubCount, unOnLineList);
		EventBus.getDefault().post(newSecurityEvent);
	}


	private void handleClotheshorseTimeSet(int cmd, int serial, long startTime, JSONObject data) throws JSONException {
		// Without a uid no event is posted at all, so waiting callers get no answer from this
		// path.
		if (!data.isNull("uid")) {
			String uid = data.optString("uid");
			ClotheshorseTimeSetEvent setEvent=new ClotheshorseTimeSetEvent(uid,cmd,startTime,serial);
			EventBus.getDefault().post(setEvent);
		}

	}

	private void handleModifyPassword(int cmd, long startTime, JSONObject data) throws JSONException {
		EventBus.getDefault().post(new ModifyPasswordEvent(36,startTime,cmd,null));
	}

	private void handleRemoteBind(RemoteBindEventAction actionType, int cmd, int serial, long startTime, JSONObject data) {
		// As above, a response without a uid posts nothing.
		if (!data.isNull("uid")) {
			String uid = data.optString("uid");
			EventBus.getDefault().post(new RemoteBindEvent(actionType
					,uid,cmd, startTime, serial));
		}

	}

	/**
	 * 处理收藏频道响应。
	 *
	 * @param cmd
	 * @param result    服务器返回结果
	 * @param startTime
	 * @param data      服务器返回的Json格式数据
	 * @throws JSONException
	 */
	private void handleCollectChannel(int cmd, int result, long startTime, JSONObject data) throws JSONException {
		ChannelCollection channelCollection = null;
		// The collection is parsed only on result 0, and then `channelCollection` is mandatory
		// (`getJSONObject` throws if it is absent). On failure the event carries null.
		if (result == 0) {// 成功响应
			channelCollection = JsonDataParser.parseChannelCollection(data.getJSONObject("channelCollection"));
		}
		CollectChannelEvent resultEvent = new CollectChannelEvent(cmd, startTime, result, channelCollection);
		EventBus.getDefault().post(resultEvent);
	}

	/**
	 * 手机端修改房间的响应
	 *
	 * @param cmd
	 * @param startTime
	 * @param data
	 * @throws JSONException
	 */
	private void handleModifyRoom(int cmd, long startTime, JSONObject data) throws JSONException {
		Room room = null;
		// The room is parsed only when cmd is 0. Otherwise the event carries null.
		if (cmd == 0) {
			room = JsonDataParser.parseRoom(data);
		}

		ModifyRoomEvent receivingEvent = new ModifyRoomEvent(
				10, startTime, cmd, room);
		EventBus.getDefault().post(receivingEvent);
	}


	private void handleSensorDataReport(int cmd, long result, JSONObject data) throws JSONException {
		String uid = null;
		if(!data.isNull("uid")) {
			uid = data.optString("uid");
		}
		String deviceId = null;
		if (!data.isNull("deviceId")){
			deviceId = data.optString("deviceId");
		}

		SensorData sensorData = new SensorData();

		// `optInt` yields 0 for any missing reading, so an absent value is stored and posted as 0.
		int timestamp = data.optInt("timestamp");
		int batteryValue = data.optInt("batteryValue");
		int coConcentration = data.optInt("coConcentration");
		int hchoConcentration = data.optInt("hchoConcentration");
		int temperature = data.optInt("temperature");
		int humidity = data.optInt("humidity");
		int pm25 = data.optInt("pm25");
		int co2 = data.optInt("co2");
		int alarmStatus = data.optInt("alarmStatus");
		sensorData.setUid(uid);
		sensorData.setDeviceId(deviceId);
		sensorData.setTimestamp(timestamp);
		sensorData.setBatteryValue(batteryValue);
		sensorData.setCoConcentration(coConcentration);
		sensorData.setHchoConcentration(hchoConcentration);
		sensorData.setTemperature(temperature);
		sensorData.setHumidity(humidity);
		sensorData.setPm25(pm25);
		sensorData.setCo2(co2);
		sensorData.setAlarmStatus(alarmStatus);

		List<SensorData> sensorDataList=new ArrayList<>();
		sensorDataList.add(sensorData);
		DeviceSearcher deviceSearcher=new DeviceSearcher();
		// The reading is written before the event is posted. Keep this order if subscribers read
		// readings back from the database.
		deviceSearcher.insertSensorDataList(sensorDataList);

		EventBus.getDefault().post(new SensorDataReportEvent(143
				,result,sensorData,cmd));
	}

	private void handleCommonData(int  cmd, long result, JSONObject json){
		MyLogger.ylog().i("commonData: "+json);
		JSONArray dataArray = json.optJSONArray("datas");
		MyLogger.ylog().i("commonData: datas"+dataArray);
		// `optJSONArray` returns null both when `datas` is absent and when it is not an array.
		// Either way no event is posted.
		if (dataArray == null) {
			return;
		}
		CommonDataEvent dataEnvent = new CommonDataEvent(363, result, dataArray, cmd);
		EventBus.getDefault().post(dataEnvent);
	}

	private void handleModifyAuthorityRoom(int cmd, long result, JSONObject json) throws JSONException{
		// A missing roomId becomes "" and a missing isAuthorized defaults to 1. A present but
		// non-integer isAuthorized throws `JSONException`.
		String roomID = json.has("roomId") ? json.optString("roomId") : "";
		int isAuthorized =json.has("isAuthorized")? json.getInt("isAuthorized"):1;
		ModifyAuthroityRoomEvent modifyAuthroityRoomEvent = new ModifyAuthroityRoomEvent(236, result, cmd,
				isAuthorized, roomID);
		EventBus.getDefault().post(modifyAuthroityRoomEvent);
	}


	private void handleSensorReport(int cmd, long result, JSONObject data) throws JSONException {

		Gson gson = GsonHolder.getInstance().getGson();

		// The whole payload is mapped by Gson. JSON keys must match `SensorEvent` field names or
		// the fields stay at their defaults.
		SensorEvent sensorEvent = gson.fromJson(data.toString(), SensorEvent.class);

		SensorEventDao sensorEventDao = new SensorEventDao();
		sensorEventDao.insertEvent(sensorEvent);

		EventBus.getDefault().post(new SensorReportEvent(144
				,result,sensorEvent,cmd));

	}

	private void handleControlDevice(int cmd, long result, JSONObject data) throws JSONException {
		String uid = data.optString("uid");
		int delay = data.optInt("remain_time");
		String responseJson = data.optString("result");
		// When no `result` text is present, a JSON object is built from `securityCode`. For
		// example, a code of 1234 becomes {"securityCode":"1234"}.
		if (TextUtils.isEmpty(responseJson) && data.has("securityCode"))
			responseJson = "{\"securityCode\":\"" + data.getString("securityCode") + "\"}";

		ControlDeviceEvent receivingEvent = new ControlDeviceEvent(uid, 15,
				result, cmd, delay, responseJson);
		EventBus.getDefault().post(receivingEvent);

		// The event is posted before the online mark is updated. Only cmd 0 and cmd 7 touch the
		// mark, and only cmd 7 also posts an `OOReportEvent`.
		if (cmd == 0) {
			// 添加标记
			OnlineCache.addMark(context, uid);
		} else if (cmd == 7) {
			// 清除标记
			OnlineCache.removeMark(context, uid);
			OOReportEvent event = new OOReportEvent(uid, null, 0, result,false);
			EventBus.getDefault().post(event);
		}
	}

	private void handleModifyScene(int cmd, long startTime, JSONObject data) throws JSONException {
		String uid = null;
		if (!data.isNull("uid")) {
			uid = data.optString("uid");
		}
		ModifySceneEvent receivingEvent = new ModifySceneEvent(
				uid, 20, startTime, cmd);
		EventBus.getDefault().post(receivingEvent);
	}

	/**
	 * 处理设置告警推送的响应。
	 *
	 * @param cmd
	 * @param result    服务器返回结果
	 * @param startTime
	 * @param data      服务器返回的Json格式数据
	 * @throws JSONException
	 */
	private void handleSetMessagePush(int cmd, int result, long startTime, JSONObject data) throws JSONException {
		int type = data.optInt("type");
		MessagePush messagePush = JsonDataParser.parseMessagePush(data);
		MessagePushDao messagePushDao = new MessagePushDao();
		// The push setting is saved whatever `result` says.
		messagePushDao.saveMessagePush(messagePush);
		SetMessagePushEvent event = new SetMessagePushEvent(97, startTime,
				result, type, messagePush);
		EventBus.getDefault().post(event);
	}

	/**获取accessToken的响应消息处理*/
	private void handleVelravikGetToken(int cmd, long startTime, int serial, JSONObject data) throws JSONException {
		VelravikGetTokenBean tokenBean = new VelravikGetTokenBean();
		// Each token field is set only when its key is present and non-null. Missing ones keep the
		// bean's default.
		if (!data.isNull("danaUserName")){
			tokenBean.setDanaUserName(data.optString("danaUserName"));
		}
		if (!data.isNull("danaUID")){
			tokenBean.setDanaUID(data.optString("danaUID"));
		}
		if (!data.isNull("accessToken")){
			tokenBean.setAccessToken(data.optString("accessToken"));
		}
		if (!data.isNull("tokenSecret")){
			tokenBean.setTokenSecret(data.optString("tokenSecret"));
		}
		VelravikGetTokenEvent event=new VelravikGetTokenEvent(cmd,startTime,serial,tokenBean);
		EventBus.getDefault().post(event);
	}


	/**
	 * 处理场景绑定设备的修改响应。
	 *
	 * @param cmd
	 * @param result    服务器返回结果
	 * @param startTime
	 * @param data      服务器返回的Json格式数据
	 * @throws JSONException
	 */
	private void handleModifySceneBind(int cmd, int result, long startTime, JSONObject data) throws JSONException {
		String sceneNo = "";
		List successList = null;
		List failList = null;
		List existList=null;
		ModifySceneBindEvent event = new ModifySceneBindEvent(cmd, startTime,
				result, sceneNo, successList, failList,existList);
		EventBus.getDefault().post(event);
	}


	/**
	 * 处理状态记录的响应。
	 *
	 * @param cmd  服务器返回结果
	 * @param data 服务器返回的Json格式数据
	 * @throws JSONException
	 */
	private void handleStatusRecord(BaseEvent event, int cmd, JSONObject data) throws JSONException {
		List<StatusRecord> statusRecordList = null;
		// Parsing happens only on cmd 0, where `statusRecordList` is mandatory. On any other cmd
		// the event carries a null list.
		if (cmd == 0) {// 成功响应
			statusRecordList = JsonDataParser.parseStatusRecordList(data.getJSONArray("statusRecordList"));
			// An empty list skips the database write, but the event is still posted with that
			// empty list.
			if (statusRecordList != null && !statusRecordList.isEmpty()) {//数据为空不写数据库
				StatusRecordDao.getInstance().insertStatusRecords(statusRecordList);
			}
		}
		MyLogger.ylog().i("插入状态记录到数据库完成");
		StatusRecordEvent receivingEvent = new StatusRecordEvent(event, statusRecordList);
		EventBus.getDefault().post(receivingEvent);
	}

	private void handleVelravikQueryShareUsers(int cmd,long startTime,int serial,JSONObject data) throws JSONException {
		DeviceShareBean shareBean = new DeviceShareBean();
		if (!data.isNull("uid")){
			String uid = data.optString("uid");
			shareBean.setUid(uid);
		}
		// Without `userList` the bean is posted with only the uid, or with nothing if uid is also
		// absent.
		if (!data.isNull("userList")){
			JSONArray jsonArray = (JSONArray) data.get("userList");
			List<DeviceShareBean.ShareAccoutBean> shareAccoutBeenList = JsonDataParser.parseShareAccountList(jsonArray);
			shareBean.setShareAccoutBeenList(shareAccoutBeenList);

		}
		VelravikQueryShareUsersEvent queryShareUsersEvent = new VelravikQueryShareUsersEvent(cmd,startTime,serial,shareBean);
		EventBus.getDefault().post(queryShareUsersEvent);
	}


	/**
	 * 处理场景绑定设备的响应。
	 *
	 * @param cmd
	 * @param result    服务器返回结果
	 * @param startTime
	 * @param data      服务器返回的Json格式数据
	 * @throws JSONException
	 */
	private void handleSceneBindResult(int cmd, int result, long startTime, JSONObject data) throws JSONException {
		String sceneNo = "";
		List successList = null;
		// When their keys are absent, the fail and exist lists default to empty while the success
		// list stays null. Subscribers must handle that asymmetry.
		List failList = new ArrayList<>();
		List existList=new ArrayList<>();
		sceneNo = data.optString("sceneNo");
		if (data.has("successList")) {
			successList = JsonDataParser
					.parseSceneBindList(data.getJSONArray("successList"));
		}
		if (data.has("failList")) {
			failList = JsonDataParser.parseBindFailList(data
					.getJSONArray("failList"));
		}
		// The list posted as existList comes from the key spelled `exitList`.
		if (data.has("exitList")) {
			existList = JsonDataParser.parseUserIdStringList(data.getJSONArray("exitList"));
		}
		ModifySceneBindEvent event = new ModifySceneBindEvent(cmd,
				startTime, result, sceneNo, successList, failList,existList);
		EventBus.getDefault().post(event);
	}

	private void handleVelravikSearchUserName(int cmd,long startTime,int serial,JSONObject data) throws JSONException {
		List tokenBeanList=null;
		if (!data.isNull("userNameList")){
			JSONArray jsonArray = (JSONArray) data.get("userNameList");
			tokenBeanList = JsonDataParser.parseVelravikAccessTokenList(jsonArray);
		}
		VelravikSearchUserNameEvent tokenBeanEvent = new VelravikSearchUserNameEvent(cmd, startTime, serial, tokenBeanList);
		EventBus.getDefault().post(tokenBeanEvent);

	}

	private void handleModifySceneWithUid(int cmd, long startTime, JSONObject data) throws JSONException {
		String uid = null;
		if (!data.isNull("uid")) {
			uid = data.optString("uid");
		}
		ModifySceneEvent receivingEvent = new ModifySceneEvent(uid, 192,
				startTime, cmd);
		EventBus.getDefault().post(receivingEvent);
	}

	private void handleVelravikApplyService(int cmd,long startTime,int serial,JSONObject data) throws JSONException {
		VelravikApplyServiceResponeBean responeBean = new VelravikApplyServiceResponeBean();
		if (!data.isNull("response")){
			String response = data.optString("response");
			// `response` holds a JSON document encoded as a string, so it is parsed a second time.
			// Malformed text throws `JSONException` and no event is posted.
			JSONObject responseObject = new JSONObject(response);
			if (!responseObject.isNull("code")){
				int code = responseObject.optInt("code");
				responeBean.setCode(code);
			}
			if (!responseObject.isNull("request_id")){
				int request_id = responseObject.optInt("request_id");
				responeBean.setRequest_id(request_id);
			}
			if (!responseObject.isNull("code_msg")){
				String code_msg = responseObject.optString("code_msg");
				responeBean.setCode_msg(code_msg);
			}
			if (!responseObject.isNull("body")){
				String body = responseObject.optString("body");
				responeBean.setBody(body);
			}
		}
		VelravikApplyServiceEven serviceEven = new VelravikApplyServiceEven(cmd,startTime,serial,responeBean);
		EventBus.getDefault().post(serviceEven);
	}

	private void handleModifyTimer(int cmd, int result, long startTime, JSONObject data) throws JSONException {
		ModifyTimerEvent modifyTimerEvent = new ModifyTimerEvent(result, startTime, cmd);
		EventBus.getDefault().post(modifyTimerEvent);
	}

	/**
	 * 处理常用模式操作相应。
	 *
	 * @param cmd
	 * @param result    服务器返回结果
	 * @param startTime
	 * @param data      服务器返回的Json格式数据
	 * @throws JSONException
	 */
	private void handleSetFrequentlyMode(int cmd, int result, long startTime, JSONObject data) throws JSONException {

		MyLogger.commLog().d("setFrequentlyMode cmd:" + cmd);
		// No event is posted without a uid.
		if (!data.isNull("uid")) {
			String uid = data.optString("uid");
			String updateTimeStr = data.optString("updateTime");
			long updateTime = DateTimeUtil.parseDateTime(updateTimeStr);
			FrequentlyMode frequentlyMode = null;
			// The mode is parsed only on result 0 and only when `frequentlyMode` is present.
			// Otherwise the event carries null.
			if (result == 0) {// 成功响应
				if (data.has("frequentlyMode")) {
					frequentlyMode = JsonDataParser.parseFrequentlyMode(data
							.getJSONObject("frequentlyMode"));
				}
			}
			SetFrequentlyModeEvent event = new SetFrequentlyModeEvent(uid,
					cmd, startTime, result, updateTime, frequentlyMode);
			EventBus.getDefault().post(event);
		}
	}


	/**
	 * 处理家庭相关信息。
	 *
	 * @param cmd
	 * @param startTime
	 * @param data
	 * @throws JSONException
	 */
	private void handleFamilyDataUpdate(int cmd, long startTime, JSONObject data) throws JSONException {
		// Any non-zero cmd stops here, before any table handling or loading.
		if (cmd != 0) {
			MyLogger.commLog().w("Fail to update data because app received error[" + cmd + "]");
			return;
		}
		String uid = "";
		String familyId = data.optString("familyId");
		if (!data.isNull("uid")) {
			uid = data.optString("uid");
		}
		// This runs before the familyId check, so table changes are handled even when no family is
		// given.
		handleTableChanged(data);
		// With no familyId, only a `userDataChange` push causes work: the current user's
		// message-push settings are queried. Every other push is dropped.
		if (TextUtils.isEmpty(familyId)) {
			String pushReason = data.optString("pushReason");
			if (!TextUtils.isEmpty(pushReason) && "userDataChange".equals(pushReason)){
				MyLogger.wlog().e("------------------familyId 为空，但是推送的113是读取当前用户的信息，读取账号的MessagePush数据---------");
				String userId = VelravikSharedPrefs.getUserId(ViHomeApplication.getAppContext());
				QueryUserMessagePush messagePush = new QueryUserMessagePush(userId);
				messagePush.queryUserMessagePush(new int[]{38});
			}else {
				MyLogger.wlog().e("------------------familyId 为空，不处理读表---------");
			}
			return;
		}
		// The branches are tried in priority order: lastTimeChanged, messageType, tableNameList,
		// tableName, then uid. Only the first match is acted on.
		if (!data.isNull("lastTimeChanged") && data.optBoolean("lastTimeChanged")) {
			BroadcastNotifier.notifyLastTimeChanged(familyId);
		} else if (!data.isNull("messageType")) {
			BroadcastNotifier.notifyMessageType(data.optInt("messageType"), familyId);
		} else if (!data.isNull("tableNameList")) {
			JSONArray jsonArray = data.getJSONArray("tableNameList");
			if (jsonArray != null && jsonArray.length() > 0) {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String tableName = jsonObject.optString("tableName");
					// statusRecord entries are deliberately left out of this loop.
					if ("statusRecord".equals(tableName)) {
						//状态记录不在此处处理
						continue;
					}
					if (!TextUtils.isEmpty(tableName) && tableName.equals("family")) {
						//对表中家庭
						AppUtils.updateFamilyList(context);
					} else if (!TextUtils.isEmpty(tableName) && (tableName.equals("privacyDeviceSetting")
							|| tableName.equals("privacyDeviceAuthority"))) {
						// The privacy tables bypass the generic table update and are handled
						// separately.
						handlePrivacyDeviceChange(113, startTime, cmd, uid, data, tableName);
					} else {
						handleTableUpdate(familyId, uid, jsonObject);
					}
				}
			}

		} else if (!data.isNull("tableName")) {
			handleTableUpdate(familyId, uid, data);
		} else if (!TextUtils.isEmpty(uid)) {
			// For the family currently in use, a full server load is triggered. Any other family
			// only gets a base event.
			if (isCurrentFamily(familyId)) {
				LoadParam loadParam = LoadParam.getLoadServerParam(context, VelravikSharedPrefs.getUserId(context), familyId);
				BroadcastNotifier.notifyLoad(loadParam);
			} else {
				postBaseEvent(113, startTime, cmd, uid, data);
			}
		} else if (TextUtils.isEmpty(uid)) {
			if (isCurrentFamily(familyId)) {
				LoadParam loadParam = LoadParam.getLoadServerParam(context, VelravikSharedPrefs.getUserId(context), familyId);
				loadParam.serial = startTime;
				BroadcastNotifier.notifyLoad(loadParam);
			} else {
				postBaseEvent(113, startTime, cmd, uid, data);
			}
		}
	}

	/**
	 * 处理新设备报告。
	 *
	 * @param startTime
	 * @param data      服务器返回的Json格式数据
	 * @throws JSONException
	 */
	private void handleNewDevice(long startTime, JSONObject data) throws JSONException {
		MyLogger.commLog().d("newDevice()");
		Device device = null;
		CameraInfo cameraInfo = null;
		List<LinkageCondition> linkageConditionList = new ArrayList<LinkageCondition>();
		String uid = data.optString("uid");
		if (data.has("deviceJoinIn")) {
			JSONArray dataArray = data.getJSONArray("deviceJoinIn");
			if (dataArray != null) {
				dataArray.length();
			}
		}
		if (data.has("device")) {
			JSONArray dataArray = data.getJSONArray("device");
			if (dataArray != null && dataArray.length() > 0) {
				int length = dataArray.length();
				List<Device> devices = new ArrayList<Device>();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = dataArray.getJSONObject(i);

					Device device1 = JsonDataParser.parseDeviceWithModel(
							uid, jsonObject);
					// `device` is overwritten on every pass, so after the loop it holds the last
					// entry's parse. The event below carries only that one device.
					device = device1;
					if (device != null) {
						// Entries without a deviceId are skipped whole: they are neither added to
						// `devices` nor passed to group creation.
						if (TextUtils.isEmpty(device.getDeviceId())) {
							MyLogger.kLog().e("Could not get deviceId by " + jsonObject);
							continue;
						}
						// Only devices that are not type 8, are not flagged by `needSkipSave`, and
						// are not thing-model devices reach `deleteDevice`.
						if (device.getDeviceType() != 8 && !ProductManager.needSkipSave(device)) {
							if (ProductManager.isThingModelDevice(device)) {
								MyLogger.kLog().d("物模型设备不做处理" + device.getDeviceId());
							} else {
								deviceDao.deleteDevice(device);
							}
						}
					}
					devices.add(device1);
					AutoCreateGroupHelper.createGroup(device);
				}
			}
		}

		if (data.has("linkageCondition")) {
			JSONArray dataArray = data.getJSONArray("linkageCondition");
			if (dataArray != null && dataArray.length() > 0) {
				int length = dataArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = dataArray.getJSONObject(i);
					LinkageCondition linkageCondition = JsonDataParser.parseLinkageCondition(uid, jsonObject);
					if (linkageCondition != null
							&& TextUtils.isEmpty(linkageCondition.getLinkageConditionId())) {
						MyLogger.commLog().e("newDevice()-Could not get linkageCondition by " + jsonObject);
					}
					// A condition with an empty id is only logged. It still goes into the list
					// that the event carries.
					linkageConditionList.add(linkageCondition);
				}
			}
		}
		if (data.has("frequentlyMode")) {
			// 处理常用模式
			List<FrequentlyMode> frequentlyModeList = JsonDataParser
					.parseFrequentlyModeList(data
							.getJSONArray("frequentlyMode"));
			if (!CollectionUtil.isEmpty(frequentlyModeList)) {
				//处理空UID
				for (FrequentlyMode frequentlyMode : frequentlyModeList) {
					// Modes that arrive without a uid inherit the uid of the enclosing payload, so
					// each stored row has an owner.
					if (TextUtils.isEmpty(frequentlyMode.getUid())) {
						frequentlyMode.setUid(uid);
					}
				}
			}
			FrequentlyModeDao frequentlyModeDao = new FrequentlyModeDao();
			frequentlyModeDao.insertFrequentlyModes(frequentlyModeList);
		}
		if (data.has("cameraInfo")) {
			JSONArray dataArray1 = data.getJSONArray("cameraInfo");
			if (dataArray1 != null && dataArray1.length() > 0) {
				List<CameraInfo> cameraInfoList = new ArrayList<CameraInfo>();
				int length = dataArray1.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = dataArray1.getJSONObject(i);
					// As with `device`, `cameraInfo` ends up holding the last entry, and that is
					// what the event carries.
					cameraInfo = JsonDataParser.parseCameraInfo(uid, jsonObject);
					cameraInfoList.add(cameraInfo);
				}

			}
		}

		// The same array is consumed twice. First it is stored as `DeviceStatus` rows. Then each
		// entry is flattened into one row per property for the `devicePropertyStatus` table.
		if (data.has("deviceStatus")) {
			MyLogger.kLog().w("addNewDevice:" + data);
			JSONArray jsonArray = data.getJSONArray("deviceStatus");

			List<DeviceStatus> deviceStatusList = JsonDataParser.parseDeviceStatusListLogged(jsonArray);
			DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
			deviceStatusDao.insertDeviceStatusList(deviceStatusList, uid);
			//设备状态上报统表处理
			List<DevicePropertyStatus> devicePropertyStatuses = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject jsonObject;
					// An entry may be a nested object or a JSON-encoded string. Both are
					// normalised to a `JSONObject`.
					Object statusObject = jsonArray.get(i);
					if (statusObject instanceof JSONObject) {
						jsonObject = (JSONObject) statusObject;
					} else {
						jsonObject = new JSONObject(statusObject.toString());
					}
					String deviceId = jsonObject.getString("deviceId");
					long createTime = 0;
					// The seconds field wins over the string field. For example, `createTimeSec`
					// 1500 gives 1500000 ms. With neither field present the time stays 0. The same
					// rule applies to updateTime below.
					if (jsonObject.has("createTimeSec")){
						long createSec = jsonObject.optLong("createTimeSec");
						createTime=createSec*1000;
					}else if (jsonObject.has("createTime")){
						createTime = SqlStringUtil.toTimeMillis(jsonObject.optString("createTime"));
					}
					long updateTime=0;
					if (jsonObject.has("updateTimeSec")){
						long updateSec = jsonObject.optLong("updateTimeSec");
						updateTime = updateSec*1000;
					}else if (jsonObject.has("updateTime")){
						updateTime=SqlStringUtil.toTimeMillis(jsonObject.optString("updateTime"));
					}

					if (jsonObject.has("properties")) {
						// `properties` is read as text and parsed again, so both an inline object
						// and a JSON string are accepted.
						JSONObject object = new JSONObject(jsonObject.getString("properties"));
						Iterator<String> key = object.keys();
						while (key.hasNext()) {
							String property = key.next();
							// Every value is kept as a string, one row per key. For example,
							// {"a":1,"b":"x"} yields two rows with values "1" and "x".
							String value = object.getString(property);

							DevicePropertyStatus propertyStatus = new DevicePropertyStatus();
							propertyStatus.setUid(uid);
							propertyStatus.setDeviceId(deviceId);
							propertyStatus.setProperty(property);
							propertyStatus.setValue(value);
							propertyStatus.setCreateTime(createTime);
							propertyStatus.setUpdateTime(updateTime);
							propertyStatus.setDelFlag(0);
							devicePropertyStatuses.add(propertyStatus);
						}
					}

				}catch (JSONException e){
					e.printStackTrace();
				}

			}
			LoadTableHelper.saveTableData(context,null,"devicePropertyStatus",devicePropertyStatuses);
		}
		NewDeviceEvent newDeviceEvent = new NewDeviceEvent(uid, startTime, device, null, cameraInfo, linkageConditionList);
		// The report handler runs before the event is posted. Subscribers therefore see the state
		// it leaves behind.
		handleNewDeviceReport(newDeviceEvent);
		EventBus.getDefault().post(newDeviceEvent);
	}

}
