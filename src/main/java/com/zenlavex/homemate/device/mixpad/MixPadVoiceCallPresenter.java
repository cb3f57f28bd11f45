/*
 * Keeps MixPad voice-call settings in two copies: currentSetBean holds the user's choices and
 * cachedSetBean the last synced baseline, and each push sends a section only when it differs.
 * loadConfig fills currentSetBean from stored MessagePush rows on a pool thread, then
 * queryAllowedDevices loads the authorized devices, resets the baseline and posts MSG_APPLY_RESULT
 * to the main-looper handler, whose applyResult updates MixPadVoiceCallView. The set methods and
 * saveConfig push changed sections through one MessagePushRequest, whose success moves the
 * baseline and whose failure posts a delayed toast; saveAllowedDevices sends grant and revoke
 * entries for the allowed device list.
 */
package com.zenlavex.homemate.device.mixpad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.MixPadVoiceCallSetBean;
import com.zenlavex.homemate.bo.authority.AuthorityOperation;
import com.zenlavex.homemate.bo.authority.BaseAuthority;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryAuthroityEvent;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.QueryAuthorityDevicesRequest;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import executor2.ThreadPoolManager;

/**
 * Desc 语音对讲的维护类
 */
public class MixPadVoiceCallPresenter implements Handler.Callback {


    /**
     * Receives every UI update; calls reach it from applyResult on the main thread, and from
     * loadConfig's null-device path and saveConfig on the caller's thread.
     */
    private MixPadVoiceCallView callbackView;
    /**
     * 修改设置的对象
     */
    private AuthorityOperation authorityModifier;
    /**
     * 查询可见设备的对象
     */
    private QueryAuthorityDevicesRequest authorityQuery;

    /**
     * Delay before the error toast after a failed push; a newer failure within this window
     * replaces the pending toast.
     */
    private static final int RETRY_DELAY_MS = 500;

    /**
     * Posted by the authority query callback and handled by applyResult, with the result code in
     * arg1.
     */
    private static final int MSG_APPLY_RESULT = 1;

    /**
     * Posted after a failed push; handleMessage only shows an error toast for the result code in
     * arg1.
     */
    private static final int MSG_RETRY_APPLY = 2;

    /**
     * Bound to the main looper so handleMessage, and through it applyResult, runs on the UI thread
     * even when the query result arrives on another thread.
     */
    private Handler handler;

    /**
     * Created once in initPushCallback, which the constructor runs before anything can push; every
     * push method sends through it.
     */
    private MessagePushRequest messagePusher;

    /**
     * The user's working settings; the set methods, refreshAllowedDevices and loadConfig change it
     * in place.
     */
    private MixPadVoiceCallSetBean currentSetBean;
    /**
     * Baseline that the push methods compare against; a section is sent only when it differs from
     * its copy here.
     */
    private MixPadVoiceCallSetBean cachedSetBean;

    public MixPadVoiceCallPresenter(MixPadVoiceCallView callbackView) {
        this.callbackView = callbackView;
        handler = new Handler(Looper.getMainLooper(), this);
        initPushCallback();
        initSettings();
    }

    /**
     * Finds the current family's named room devices whose ids match the given ids, then joins
     * their room full names, each name once, with the ideographic comma. For example, devices in
     * Kitchen, Kitchen and Study give "Kitchen、Study". Null, empty or unmatched input returns an
     * empty string.
     */
    private String getRoomNamesForDevices(String[] deviceIds) {
        StringBuffer roomNames = new StringBuffer();
        if (deviceIds == null || deviceIds.length <= 0) {
            return "";
        }
        List<Device> listRoomDeviceWithName = DeviceDao2.getInstance().queryRoomDevicesWithNames(FamilyHelper.getCurrentFamilyId());
        if (!CollectionUtil.isNotEmptyCollection(listRoomDeviceWithName)) {
            return "";
        }
        List<Device> devicesWithName = new ArrayList<>();
        for (Device device : listRoomDeviceWithName) {
            String deviceId = device.getDeviceId();
            // Every stored device is checked against every given id, and isSameId decides the
            // match rather than equals.
            for (String setDiviceId : deviceIds) {
                if (StringUtil2.isSameId(setDiviceId, deviceId)) {
                    devicesWithName.add(device);
                }
            }
        }
        if (!CollectionUtil.isNotEmptyCollection(devicesWithName)) {
            return "";
        }
        int size = devicesWithName.size();
        List<String> roomIds = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String roomId = devicesWithName.get(i).getRoomId();
            String roomName = FloorRoomUtil.getRoomFullName(roomId, FamilyHelper.getCurrentFamilyId());
            // roomIds holds room names, not ids, and serves only to skip a name that was already
            // appended.
            if (!StringUtil2.isEmpty(roomName) && !roomIds.contains(roomName)) {
                roomIds.add(roomName);
                roomNames.append(roomName).append("\u3001");
            }
        }
        String roomDevicesNames = roomNames.toString();
        // Drops the trailing separator left by the last append.
        if (roomDevicesNames.endsWith("\u3001")) {
            roomDevicesNames = roomNames.substring(0, roomNames.length() - 1);
        } else {
            roomDevicesNames = roomNames.toString();
        }
        roomIds.clear();
        return roomDevicesNames;
    }

    /**
     * Fills the fields that every push shares: current family, current user id, the gateway uid as
     * uid and the device id as taskId; callers add the type and values.
     */
    private MessagePush buildMessagePush(String deviceId, String taskId) {
        MessagePush messagePush = new MessagePush();
        messagePush.setFamilyId(FamilyHelper.getCurrentFamilyId());
        messagePush.setUserId(VelravikSharedPrefs.getCurrentUserId(ViHomeProApp.getAppContext()));
        messagePush.setUid(deviceId);
        messagePush.setTaskId(taskId);
        return messagePush;
    }

    /**
     * Builds the changes between the two id arrays: ids only in current become grants
     * (isAuthorized 1) and ids only in cached become revocations (isAuthorized 0). For current [A,
     * B] and cached [B, C], the result is A granted and C revoked. Null or empty ids, such as
     * slots left empty by queryAllowedDevices, are skipped, and a null array on either side yields
     * an empty list.
     */
    private List<BaseAuthority> diffAuthorities(String[] currentDeviceIds, String[] cachedDeviceIds) {
        List<BaseAuthority> diffAuthorityList = new ArrayList<>();
        if (currentDeviceIds == null || cachedDeviceIds == null) {
            return diffAuthorityList;
        }
        List<String> cachedDeviceIdList = Arrays.asList(cachedDeviceIds);
        for (String currentDeviceId : currentDeviceIds) {
            if (!TextUtils.isEmpty(currentDeviceId) && !cachedDeviceIdList.contains(currentDeviceId)) {
                BaseAuthority authority = new BaseAuthority();
                authority.objId = currentDeviceId;
                authority.isAuthorized = 1;
                diffAuthorityList.add(authority);
            }
        }
        List<String> currentDeviceIdList = Arrays.asList(currentDeviceIds);
        for (String cachedDeviceId : cachedDeviceIds) {
            if (!TextUtils.isEmpty(cachedDeviceId) && !currentDeviceIdList.contains(cachedDeviceId)) {
                BaseAuthority authority = new BaseAuthority();
                authority.objId = cachedDeviceId;
                authority.isAuthorized = 0;
                diffAuthorityList.add(authority);
            }
        }
        return diffAuthorityList;
    }

    /**
     * Turns "HH:mm:ss" into {hour, minute}; the string must split into more than two parts, so
     * "07:30:00" gives {7, 30} while "07:30", null or text that fails to parse gives {0, 0}.
     */
    private int[] parseTime(String timeStr) {
        int[] time = {0, 0};
        try {
            if (!TextUtils.isEmpty(timeStr)) {
                String[] timeParts = timeStr.split(":");
                if (timeParts != null && timeParts.length > 2) {
                    // Both parts are parsed before either is stored, so a parse failure leaves the
                    // result at {0, 0}.
                    int hour = Integer.valueOf(timeParts[0]);
                    int minute = Integer.valueOf(timeParts[1]);
                    time[0] = hour;
                    time[1] = minute;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Pads hour and minute to two digits and appends zero seconds, so (7, 5) gives "07:05:00", the
     * form that parseTime reads back.
     */
    private String formatTime(int hour, int minute) {
        String hourStr = String.valueOf(hour);
        String minStr = String.valueOf(minute);

        if (hour < 10) {
            hourStr = "0" + hour;
        }
        if (minute < 10) {
            minStr = "0" + minute;
        }

        return hourStr + ":" + minStr + ":" + "00";
    }

    /**
     * Sets the defaults (visibility off with no devices, no auto answer, quiet hours disabled from
     * 23:00 to 07:00) and copies them to the baseline, so nothing counts as changed before
     * loading.
     */
    private void initSettings() {
        currentSetBean = new MixPadVoiceCallSetBean();
        MixPadVoiceCallSetBean.Visibility visibility = currentSetBean.getVisibility();
        visibility.setVisible(0);
        visibility.setDeviceArray(new String[0]);

        MixPadVoiceCallSetBean.Answer answer = currentSetBean.getAnswer();
        answer.setAutoAnswer(0);
        answer.setDelayAnswerTime(0);

        MixPadVoiceCallSetBean.NotDisturbTime notDisturbTime = currentSetBean.getNotDisturbTime();
        notDisturbTime.setEnabled(0);
        notDisturbTime.setStartTime("23:00:00");
        notDisturbTime.setEndTime("07:00:00");

        cachedSetBean = currentSetBean.clone();
    }

    private void initPushCallback() {
        // One callback serves all three push types; result 0 means success.
        messagePusher = new MessagePushRequest() {
            @Override
            public void onResult(int result, MessagePush messagePush) {
                if (result == 0) {
                    if (messagePush != null) {
                        int type = messagePush.getType();

                        switch (type) {
                            case MixPadConstants.TYPE_VISIBLE:
                                MyLogger.wlog().i("set show operate page success");
                                break;

                            case MixPadConstants.TYPE_AUTO_ANSWER:
                                MyLogger.wlog().i("set anto answer success");
                                break;
                            case MixPadConstants.TYPE_NOT_DISTURB:
                                MyLogger.wlog().i("set not disturbTime success");
                                break;
                            default:
                                break;
                        }
                    }
                    // The old device list is read before the clone replaces the baseline, so it
                    // can be put back below.
                    MixPadVoiceCallSetBean.Visibility previousVisibility = cachedSetBean.getVisibility();
                    String[] cachedDeviceIds = previousVisibility != null ? previousVisibility.getDeviceArray() : null;
                    cachedSetBean = currentSetBean.clone();
                    // The allowed device list is saved separately, so its baseline is kept.
                    if (cachedSetBean.getVisibility() != null) {
                        cachedSetBean.getVisibility().setDeviceArray(cachedDeviceIds);
                    }
                } else {
                    MyLogger.wlog().w("set MessagePush fail result = " + result + " and messagePush = " + messagePush);

                    // 延迟后在主线程提示错误
                    handler.removeMessages(MSG_RETRY_APPLY);
                    // Removing any pending toast first means that several failures within the
                    // delay show only one toast.
                    Message msg = new Message();
                    msg.what = MSG_RETRY_APPLY;
                    msg.arg1 = result;
                    handler.sendMessageDelayed(msg, RETRY_DELAY_MS);
                }
            }
        };
    }

    /**
     * Runs on the main thread from handleMessage. On success it sends each section of
     * currentSetBean to the view, turning device ids into room names and time strings into {hour,
     * minute}; on failure it shows an error toast. onSaveFinished is called in both cases.
     */
    private void applyResult(int result) {
        if (result == 0) {
            MixPadVoiceCallSetBean.Visibility visibility = currentSetBean.getVisibility();
            if (visibility != null) {
                String[] deviceIds = visibility.getDeviceArray();
                String roomNames = getRoomNamesForDevices(deviceIds);
                int selectedOption = visibility.getVisible();
                callbackView.onVisibilityChanged(selectedOption, roomNames);
            }

            MixPadVoiceCallSetBean.Answer answer = currentSetBean.getAnswer();
            if (answer != null) {
                int selectedOption = answer.getAutoAnswer();
                callbackView.onAutoAnswerChanged(selectedOption);
            }

            MixPadVoiceCallSetBean.NotDisturbTime notDisturbTime = currentSetBean.getNotDisturbTime();
            if (notDisturbTime != null) {
                int selectedOption = notDisturbTime.getEnabled();
                String startTimeStr = notDisturbTime.getStartTime();
                String endTimeStr = notDisturbTime.getEndTime();
                int[] beginTime = parseTime(startTimeStr);
                int[] endTime = parseTime(endTimeStr);
                callbackView.onNotDisturbChanged(selectedOption, beginTime, endTime);
            }
        } else {
            ToastUtil.showErrorToast(result);
        }
        callbackView.onSaveFinished(result);
    }

    /**
     * Stores the ids of the given devices, in list order, as the allowed list in currentSetBean
     * only, and shows their room names joined by the ideographic comma, each name once; the map
     * must be keyed by room id. A null or empty list stores an empty array and shows an empty
     * string. Because cachedSetBean is left alone, saveAllowedDevices will later see the change.
     */
    public void refreshAllowedDevices(List<Device> allowedDevices, Map<String, String> devicesRoomNames) {
        StringBuffer roomNames = new StringBuffer();
        String[] deviceIds = new String[0];
        List<String> roomIds = new ArrayList<>();
        String roomNameStr;
        if (CollectionUtil.isNotEmptyCollection(allowedDevices)) {
            int size = allowedDevices.size();
            deviceIds = new String[size];
            for (int i = 0; i < size; i++) {
                Device d = allowedDevices.get(i);
                String roomName = devicesRoomNames.get(d.getRoomId());

                deviceIds[i] = d.getDeviceId();


                if (!StringUtil2.isEmpty(roomName) && !roomIds.contains(roomName)) {
                    roomIds.add(roomName);
                    roomNames.append(roomName).append("\u3001");
                }
            }

            roomNameStr = roomNames.toString();
            if (roomNameStr.endsWith("\u3001")) {
                roomNameStr = roomNames.substring(0, roomNames.length() - 1);
            } else {
                roomNameStr = roomNames.toString();
            }
            roomIds.clear();
        } else {
            roomNameStr = "";
        }

        if (currentSetBean != null && currentSetBean.getVisibility() != null) {
            currentSetBean.getVisibility().setDeviceArray(deviceIds);
        }

        callbackView.showAllowedRoomNames(roomNameStr);
    }

    /**
     * Acts only while the visibility default setting is 0; loadConfig and setVisible2 set it to 1,
     * after which an added device no longer rewrites the allowed list.
     */
    public void onDeviceAdded(Device device, String roomId) {
        if (currentSetBean == null
                || currentSetBean.getVisibility().getDefaultSetting() != 0)
            return;

        List<Device> filteredDeviceList = DeviceItemHelper.getFilteredDevices(device, roomId);
        refreshAllowedDevices(filteredDeviceList, FloorRoomUtil.getRoomNamesForDevices(filteredDeviceList));
    }

    /**
     * Each time setter edits currentSetBean and pushes at once; the device's uid is sent as the
     * gateway uid and its device id as the task id.
     */
    public void setNotDisturbEnd(int hour, int minute, Device device) {
        String time = formatTime(hour, minute);
        if (currentSetBean != null && currentSetBean.getNotDisturbTime() != null) {
            currentSetBean.getNotDisturbTime().setEndTime(time);
            pushNotDisturbChange(device.getUid(), device.getDeviceId(), currentSetBean.getNotDisturbTime(), cachedSetBean.getNotDisturbTime());
        }
    }

    public void setNotDisturbStart(int hour, int minute, Device device) {
        String time = formatTime(hour, minute);
        if (currentSetBean != null && currentSetBean.getNotDisturbTime() != null) {
            currentSetBean.getNotDisturbTime().setStartTime(time);
            pushNotDisturbChange(device.getUid(), device.getDeviceId(), currentSetBean.getNotDisturbTime(), cachedSetBean.getNotDisturbTime());
        }
    }

    /**
     * The delay is fixed at 3 on the bean, but pushAnswerChange sends only the auto answer option.
     */
    public void setAutoAnswer2(int selectedOption, Device device) {
        if (currentSetBean != null && currentSetBean.getAnswer() != null) {
            currentSetBean.getAnswer().setAutoAnswer(selectedOption);
            currentSetBean.getAnswer().setDelayAnswerTime(3);
            pushAnswerChange(device.getUid(), device.getDeviceId(), currentSetBean.getAnswer(), cachedSetBean.getAnswer());
        }
    }

    /**
     * Marks quiet hours as explicitly set before pushing.
     */
    public void setNotDisturbEnabled(int selectedOption, Device device) {
        if (currentSetBean != null && currentSetBean.getNotDisturbTime() != null) {
            currentSetBean.getNotDisturbTime().setEnabled(selectedOption);
            currentSetBean.getNotDisturbTime().setDefaultSetting(1);
            pushNotDisturbChange(device.getUid(), device.getDeviceId(), currentSetBean.getNotDisturbTime(), cachedSetBean.getNotDisturbTime());
        }
    }

    /**
     * Only the visible option is pushed here; the allowed device list goes through
     * saveAllowedDevices.
     */
    public void setVisible2(int selectedOption, Device device) {
        if (currentSetBean != null && currentSetBean.getVisibility() != null) {
            currentSetBean.getVisibility().setVisible(selectedOption);
            currentSetBean.getVisibility().setDefaultSetting(1);
            pushVisibilityChange(device.getUid(), device.getDeviceId(), currentSetBean.getVisibility(), cachedSetBean.getVisibility());
        }
    }

    /**
     * Returns the allowed ids from currentSetBean, which may hold null slots after
     * queryAllowedDevices, or null when there is no visibility section.
     */
    public String[] getAllowedDeviceArray() {
        if (currentSetBean != null && currentSetBean.getVisibility() != null) {
            return currentSetBean.getVisibility().getDeviceArray();
        }
        return null;
    }


    @Override
    public boolean handleMessage(Message msg) {
        int result = msg.arg1;
        switch (msg.what) {
            case MSG_APPLY_RESULT:
                applyResult(result);
                break;

            case MSG_RETRY_APPLY:
                ToastUtil.showErrorToast(result);
                break;
        }
        return false;
    }

    /**
     * Falls back to {0, 0} through parseTime when there is no setting.
     */
    public int[] getNotDisturbEndTime() {
        String endTime = null;
        if (currentSetBean != null && currentSetBean.getNotDisturbTime() != null) {
            endTime = currentSetBean.getNotDisturbTime().getEndTime();
        }
        return parseTime(endTime);
    }

    public int[] getNotDisturbStartTime() {
        String startTime = null;
        if (currentSetBean != null && currentSetBean.getNotDisturbTime() != null) {
            startTime = currentSetBean.getNotDisturbTime().getStartTime();
        }
        return parseTime(startTime);
    }

    /**
     * The request object is created on first use and then reused, so stopQuery can reach it; each
     * call starts a new query for the current family and gateway.
     */
    public void queryAllowedDevices(final String gatewayUid) {
        if (authorityQuery == null) {
            authorityQuery = new QueryAuthorityDevicesRequest() {
                @Override
                public void onAuthorityResult(QueryAuthroityEvent event) {
                    if (event.getResult() == 0) {
                        List authorityObjectList = event.getAuthorityObjectList();
                        if (CollectionUtil.isNotEmptyCollection(authorityObjectList)) {
                            int size = authorityObjectList.size();
                            // The array is sized to the whole result, and entries that are not
                            // authorized stay null at their index, so the stored list can contain
                            // null slots.
                            String[] deviceIds = new String[size];
                            for (int i = 0; i < size; i++) {
                                if (((Device) authorityObjectList.get(i)).getIsAuthorized() == 1) {
                                    deviceIds[i] = ((Device) authorityObjectList.get(i)).getDeviceId();
                                }
                            }
                            currentSetBean.getVisibility().setDeviceArray(deviceIds);
                        }
                    }
                    // The baseline is reset whatever the result, so the loaded state counts as
                    // unchanged.
                    cachedSetBean = currentSetBean.clone();
                    Message msg = new Message();
                    msg.arg1 = event.getResult();
                    msg.what = MSG_APPLY_RESULT;
                    // Posting instead of calling applyResult directly keeps the view update on the
                    // main thread.
                    handler.sendMessage(msg);
                }
            };
        }
        authorityQuery.queryAuthorityDevices(FamilyHelper.getCurrentFamilyId(), gatewayUid);
    }


    /**
     * Reads stored settings on a pool thread, where authorizedId carries each section's option
     * value, then queries the allowed devices, whose callback finishes the load. A null device
     * reports result 1 through onSaveFinished.
     */
    public void loadConfig(final Device device) {
        if (device != null) {
            ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                @Override
                public void run() {
                    MessagePushDao messagePushDao = new MessagePushDao();
                    final List<MessagePush> messagePushList = messagePushDao.listByFamilyAndUid(FamilyHelper.getCurrentFamilyId(), device.getUid());
                    if (CollectionUtil.isNotEmptyCollection(messagePushList)) {
                        for (MessagePush messagePush : messagePushList) {
                            int authorizedId = messagePush.getAuthorizedId();
                            int type = messagePush.getType();
                            switch (type) {
                                case MixPadConstants.TYPE_VISIBLE:
                                    MixPadVoiceCallSetBean.Visibility visibility = currentSetBean.getVisibility();
                                    visibility.setVisible(authorizedId);
                                    visibility.setDefaultSetting(1);
                                    break;
                                case MixPadConstants.TYPE_AUTO_ANSWER:
                                    MixPadVoiceCallSetBean.Answer answer = currentSetBean.getAnswer();
                                    answer.setAutoAnswer(authorizedId);
                                    break;
                                case MixPadConstants.TYPE_NOT_DISTURB:
                                    MixPadVoiceCallSetBean.NotDisturbTime notDisturbTime = currentSetBean.getNotDisturbTime();
                                    notDisturbTime.setEnabled(authorizedId);
                                    notDisturbTime.setDefaultSetting(1);
                                    String startTime = messagePush.getStartTime();
                                    String endTime = messagePush.getEndTime();
                                    notDisturbTime.setStartTime(startTime);
                                    notDisturbTime.setEndTime(endTime);
                                    break;
                            }
                        }
                    }
                    // Called even when no rows are stored, so the defaults still reach the view
                    // through the query callback.
                    queryAllowedDevices(device.getUid());
                }
            });
        } else {
            MyLogger.wlog().e("deviceId is null");
            callbackView.onSaveFinished(1);
        }
    }

    public void stopQuery() {
        if (authorityQuery != null) {
            authorityQuery.stopProcessResult();
        }
    }

    /**
     * Sends allowed-list changes only when the visible option is 1 and the ids differ from the
     * baseline. Arrays.equals is order-sensitive, so the same ids in a new order pass this check,
     * give an empty diff and send nothing.
     */
    public void saveAllowedDevices(String gatewayUid) {
        MixPadVoiceCallSetBean.Visibility setVisibility = currentSetBean.getVisibility();
        MixPadVoiceCallSetBean.Visibility cacheVisibility = cachedSetBean.getVisibility();
        if (setVisibility == null || cacheVisibility == null) {
            return;
        }
        int visibility = setVisibility.getVisible();
        if (visibility != 1) {
            return;
        }

        String[] currentDeviceIds = setVisibility.getDeviceArray();
        String[] cacheDeviceIds = cacheVisibility.getDeviceArray();
        if (currentDeviceIds == null && cacheDeviceIds == null) {
            MyLogger.wlog().e("setDeviceIds and cacheDeviceIds is null");
            return;
        }
        if (Arrays.equals(currentDeviceIds, cacheDeviceIds)) {
            MyLogger.wlog().i("允许呼叫的MixPad列表没有变化");
            return;
        }
        List<BaseAuthority> diffAuthorityList = diffAuthorities(currentDeviceIds, cacheDeviceIds);
        if (CollectionUtil.isNotEmptyCollection(diffAuthorityList)) {
            if (authorityModifier == null) {
                authorityModifier = new AuthorityOperation() {
                    @Override
                    public void onRequestResult(BaseEvent baseEvent, List<BaseAuthority> devicesAuthority) {
                        MyLogger.wlog().i("modify allow voice call mixpad result = " + baseEvent.getResult());
                    }
                };
            }
            // The baseline list moves as soon as the request is sent; the result callback above
            // only logs.
            authorityModifier.sendDeleteRequest(gatewayUid, FamilyHelper.getCurrentFamilyId(), 3, diffAuthorityList);
            cacheVisibility.setDeviceArray(currentDeviceIds);
        }
    }

    /**
     * Sends the auto answer option only when the answer section differs from the baseline; the
     * baseline moves in the push callback once the result is 0.
     */
    public void pushAnswerChange(String gatewayUid, String taskId, MixPadVoiceCallSetBean.Answer setAnswer, MixPadVoiceCallSetBean.Answer cacheAnswer) {
        if (setAnswer == null || setAnswer.equals(cacheAnswer)) {
            return;
        }
        MessagePush messagePush = buildMessagePush(gatewayUid, taskId);
        messagePush.setType(MixPadConstants.TYPE_AUTO_ANSWER);
        messagePush.setAuthorizedId(setAnswer.getAutoAnswer());
        messagePusher.sendMessagePush(messagePush);
    }

    /**
     * needSaveToDb is true when nothing has changed. Otherwise all three sections are pushed on a
     * pool thread, each skipped if unchanged, and the baseline is cloned right after sending.
     * onNoChange is called in both branches, before the pushes finish.
     */
    public void saveConfig(final Device device) {
        if (device == null || currentSetBean == null || cachedSetBean == null) {
            MyLogger.wlog().e("save mixpad voice call config,mixpad =" + device + " and mMixPadVoiceCallSetBean = " + currentSetBean);
            callbackView.onNoChange();
            return;
        }

        boolean needSaveToDb = currentSetBean.equals(cachedSetBean);

        if (needSaveToDb) {
            MyLogger.wlog().i("未对该MixPad的语音对讲设置进行修改");
            callbackView.onNoChange();
        } else {
            ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                @Override
                public void run() {
                    String uid = device.getUid();
                    String deviceId = device.getDeviceId();

                    pushVisibilityChange(uid, deviceId, currentSetBean.getVisibility(), cachedSetBean.getVisibility());
                    pushAnswerChange(uid, deviceId, currentSetBean.getAnswer(), cachedSetBean.getAnswer());
                    pushNotDisturbChange(uid, deviceId, currentSetBean.getNotDisturbTime(), cachedSetBean.getNotDisturbTime());
                    cachedSetBean = currentSetBean.clone();
                }
            });
            callbackView.onNoChange();
        }
    }

    /**
     * Sends the enabled flag and both times as one push when the quiet-hours section differs from
     * the baseline.
     */
    public void pushNotDisturbChange(String gatewayUid, String taskId, MixPadVoiceCallSetBean.NotDisturbTime setNotDisturbTime, MixPadVoiceCallSetBean.NotDisturbTime cacheNotDisturbTime) {

        if (setNotDisturbTime == null || setNotDisturbTime.equals(cacheNotDisturbTime)) {
            return;
        }

        MessagePush messagePush = buildMessagePush(gatewayUid, taskId);
        messagePush.setType(MixPadConstants.TYPE_NOT_DISTURB);
        messagePush.setAuthorizedId(setNotDisturbTime.getEnabled());
        messagePush.setStartTime(setNotDisturbTime.getStartTime());
        messagePush.setEndTime(setNotDisturbTime.getEndTime());
        messagePusher.sendMessagePush(messagePush);
    }

    /**
     * Sends the visible option under TYPE_VISIBLE when the visibility section differs from the
     * baseline.
     */
    public void pushVisibilityChange(String gatewayUid, String taskId, MixPadVoiceCallSetBean.Visibility setVisibility, MixPadVoiceCallSetBean.Visibility cacheVisibility) {

        if (setVisibility == null || setVisibility.equals(cacheVisibility)) {
            return;
        }

        MessagePush messagePush = buildMessagePush(gatewayUid, taskId);
        messagePush.setType(MixPadConstants.TYPE_VISIBLE);
        messagePush.setAuthorizedId(setVisibility.getVisible());
        messagePusher.sendMessagePush(messagePush);
    }


}
