/*
 * Controls a device group through remote or local commands and reports one result per control
 * call. control saves the parameter in DeviceGroupCache, gives the group a handler message id,
 * schedules a 20-second timeout on a main-thread Handler, loads member uids from GroupMemberDao
 * and picks a path. Remote failures are either reported or retried locally with one command per
 * member, and local replies are tallied per gateway. notifyResult is the single exit: it removes
 * the timeout and cache entry, then calls onControlResult, which does nothing here and is meant to
 * be overridden.
 */
package com.zenlavex.homemate.model.device.deviceGroup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.data.ResultCodes2;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.CtrlCmdParam;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.sharedPreferences.MixPadPrefs;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 设备组控制类
 */
public class DeviceGroupControl implements Handler.Callback {
    // 只是用于生成日志的前缀，方便区分
    private final String logPrefix = "device group ctrl, ";
    // 设备组控制超时时间
    private static final int TIMEOUT_MS = 20 * 1000;
    // 消息what类型，MSG_TIMEOUT_BASE 这个值后的都是设备组超时消息，MSG_EMPTY_GROUP 则是空的情况
    private static final int MSG_TIMEOUT_BASE = 100;
    /**
     * Timeout ids start at 101 because messageWhat starts at 100 and nextWhat pre-increments, so
     * this value 1 never collides with them in handleMessage.
     */
    private static final int MSG_EMPTY_GROUP = 1;

    /**
     * Shared by all instances and used only in the construction log.
     */
    private static int instanceCount;

    private Context context;
    private DeviceControlCommands remoteControl;    // 远程控制
    private DeviceControlCommands localControl;     // 局域网控制
    private DeviceGroupCache groupCache;
    private Handler handler;
    /**
     * Ids are unique within one instance; each instance has its own handler, so ids from different
     * instances never meet.
     */
    private volatile int messageWhat = 100;         // 自增的消息id

    /**
     * <p>添加控制后的回调方法
     *
     * @param result  0：表示成功，其他表示错误码
     * @param groupId 设备组id
     * @param action  控制命令
     */
    public void onControlResult(int result, String groupId, Action action) {

    }

    public DeviceGroupControl(Context context) {
        MyLogger.hzqLog().d(logPrefix + "DeviceGroupControl init count: " + (++instanceCount)
                + ", threadName: " + Thread.currentThread().getName());
        this.context = context;
        groupCache = new DeviceGroupCache();
        initControls();
        // The main looper runs handleMessage, so timeout and empty-group results reach
        // onControlResult on the main thread.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * 本地、远程返回的结果处理
     */
    private void notifyResult(int result, String groupId, Action action) {
        MyLogger.hzqLog().d(logPrefix + "callbackResult-> result: " + result + ", groupId: " + groupId);
        if (!TextUtils.isEmpty(groupId)) {
            // Releasing before the callback removes the timeout and the cache entry, so later
            // replies for this group find getWhat -1 or recordResult false and are ignored.
            releaseGroup(groupId);
        }

        // Result 8 is reported to callers as 10373.
        if (result == 8) {
            result = 10373;
        }
        onControlResult(result, groupId, action);
    }

    /**
     * 判断是否可以局域网控制，根据配网、wifi、MixPad情况来判断
     */
    private boolean canControlLocally(List<String> memberUids) {
        // Local control needs a non-empty member list and either WiFi or, on a MixPad, at least
        // one member whose socket mode is off.
        return CollectionUtil.isNotEmptyCollection(memberUids)
                && (NetworkUtil.isWifiConnected(context)
                || (AppUtils.isMixPadDevice() && hasLocalDevice(memberUids)));
    }

    /**
     * 构建控制的配置
     *
     * @param isRemote 控制类型，true远程，false局域网
     * @param param    控制命令参数
     */
    private RequestConfig buildRequestConfig(boolean isRemote, CtrlCmdParam param) {
        RequestConfig config;
        // A no-process parameter gets type 1, originalTarget copied from target, and its own
        // RequestConf built from 1, 5 000 ms and 5 000 ms; other parameters use the plain remote
        // or local config.
        if (param.isNoProcess()) {
            if (isRemote) {
                config = RequestConfig.getOnlyRemoteConfig();
                config.originalTarget = config.target;
                config.type = 1;
            } else {
                config = RequestConfig.getOnlyLocalConfig();
                config.originalTarget = config.target;
                config.type = 1;
            }
            config.requestConf = RequestConf.getRequestsConf(1, 5 * 1000, 5 * 1000);
        } else {
            if (isRemote) {
                config = RequestConfig.getOnlyRemoteConfig();
            } else {
                config = RequestConfig.getOnlyLocalConfig();
            }
        }
        return config;
    }

    /**
     * 获取下一个消息类型，防止重复
     */
    private synchronized int nextWhat() {
        return ++messageWhat;
    }

    /**
     * 获取对应groupId的消息类型
     */
    private int getWhat(String groupId) {
        int what = groupCache.getWhat(groupId);
        // A group just saved has what 0 and an absent group -1, so both get a fresh id, e.g. 101
        // on the first call; a group still pending keeps its id, so control can cancel its old
        // timeout.
        if (what <= 0) {
            what = nextWhat();
        }
        MyLogger.hzqLog().d(logPrefix + "getWhat-> what: " + what);
        return what;
    }

    /**
     * 初始化
     */
    private void initControls() {
        if (remoteControl == null) {
            remoteControl = new DeviceControlCommands(context) {
                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                    MyLogger.hzqLog().d(logPrefix + "onControlDeviceResult-> result: " + result.errorCode);
                    if (result.errorCode != 0) {
                        // Pending and local result codes, a failure without a group id, or a group
                        // that cannot be reached locally are reported at once; otherwise the group
                        // is retried by local control while its timeout keeps running.
                        if (ResultCodes2.isPendingCode(result.errorCode)) {
                            notifyResult(result.errorCode, result.deviceId, null);
                        } else if (ResultCodes2.isLocalCode(result.errorCode)) {
                            notifyResult(result.errorCode, result.deviceId, null);
                        } else if (TextUtils.isEmpty(result.deviceId) || !canControlLocally(groupCache.getMembers(result.deviceId))) {
                            notifyResult(result.errorCode, result.deviceId, null);
                        } else {
                            controlLocally(result.deviceId);
                        }
                    } else {
                        notifyResult(0, result.deviceId, result.action);
                    }
                }
            };
        }
        if (localControl == null) {
            localControl = new DeviceControlCommands(context) {
                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                    if (result.errorCode != 0) {
                        // Failures are stored per gateway uid and only the last one is reported,
                        // once every member has answered: with members [A, B], A failing waits and
                        // B failing reports B's code. If a member never answers, the timeout
                        // reports 10322 instead.
                        if (groupCache.recordResult(result.uid, result.deviceId, result.errorCode)) {
                            if (groupCache.isAllResultsReceived(result.deviceId)) {
                                notifyResult(result.errorCode, result.deviceId, null);
                            }
                        }
                    } else {
                        // A single gateway's success is reported at once and releases the group,
                        // even if other members have not answered yet. Results for a group that
                        // is already released are ignored.
                        if (groupCache.getWhat(result.deviceId) != -1) {
                            notifyResult(0, result.deviceId, result.action);
                        }
                    }
                }
            };
        }
    }

    /**
     * 判断组成员是否仅有当前网关
     */
    private boolean isOnlyCurrentGateway(List<String> members) {
        // True only for a one-member group whose member is this MixPad's own uid.
        if (members.size() == 1 && members.contains(MixPadPrefs.getMixpadUid())) {
            return true;
        }
        return false;
    }

    /**
     * 判断组中的设备是否含有局域网的设备
     */
    private boolean hasLocalDevice(List<String> deviceUids) {
        if (deviceUids == null) {
            return false;
        }
        for (String uid : deviceUids) {
            if (SocketModeCache.isSocketModeOff(context, uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 远程控制失败时，开始去本地控制设备组
     */
    private void controlLocally(String groupId) {
        MyLogger.kLog().d("Start local control device group." + "groupId:" + groupId);
        // Reads the members and parameter cached by control, so this has to run while the group is
        // still in the cache.
        sendLocalControl(groupCache.getMembers(groupId), groupCache.getParam(groupId));
    }

    /**
     * 局域网设备组控制
     */
    private void sendLocalControl(List<String> members, CtrlCmdParam param) {
        if (CollectionUtil.isNotEmptyCollection(members)) {
            for (String uid : members) {
                // Each member gets its own copy of the parameter aimed at its uid, and all are
                // sent at once; their replies come back through localControl.
                CtrlCmdParam ctrlCmdParam = CtrlCmdParam.getNewCtrlCmd(param, uid);
                RequestConfig config = buildRequestConfig(false, ctrlCmdParam);
                if (StringUtil2.isSameUid(uid, MixPadPrefs.getMixpadUid())) {
                    // 只针对当前网关不需要配网
                    config.isNoNeedNetwork = true;
                }
                localControl.startControlDevice(ctrlCmdParam, config);
            }
        } else {
            MyLogger.kLog().w("Some thing wrong,device group member uid is empty.");
            // The group is released here and the 520 result is posted as a message, so it reaches
            // onControlResult on the main thread after this call returns.
            releaseGroup(param.getGroupId());
            handler.sendMessage(handler.obtainMessage(MSG_EMPTY_GROUP, param));
        }
    }

    /**
     * 释放组相关设备。移除消息队列，清除缓存组相关设备
     */
    private void releaseGroup(String groupId) {
        int what = groupCache.getWhat(groupId);

        MyLogger.hzqLog().d(logPrefix + "release-> what: " + what);
        // An absent group gives what -1, which matches no posted message.
        handler.removeMessages(what);
        groupCache.remove(groupId);
    }

    //////////////////////////////////////////////////////////
    //  以下为开放的方法
    //////////////////////////////////////////////////////////

    /**
     * <p>设备组控制
     *
     * @param param 控制命令
     */
    public void control(CtrlCmdParam param) {
        String groupId = param.getGroupId();
        // saveParam must come first, since setWhat and setGroupMembers only update an existing
        // entry.
        groupCache.saveParam(param);
        int what = getWhat(groupId);
        groupCache.setWhat(groupId, what);
        // Cancels the earlier timeout of a group controlled again before it finished, so only the
        // newest 20-second timeout is pending.
        handler.removeMessages(what);
        Message msg = handler.obtainMessage(what, param);
        handler.sendMessageDelayed(msg, TIMEOUT_MS);
        List<String> members = GroupMemberDao.getInstance()
                .getUidsByGroupId(groupId);
        groupCache.setGroupMembers(groupId, members);
        // No cached members means remote only; a MixPad controls itself locally when it is the
        // only member, otherwise goes remote while the server socket is connected and falls back
        // to per-member local control; other devices go remote when connected or off WiFi, and
        // local otherwise.
        if (CollectionUtil.isEmptyCollection(members)) {
            remoteControl.startControlDevice(param, RequestConfig.getOnlyRemoteConfig());
        } else if (AppUtils.isMixPadDevice()) {
            if (isOnlyCurrentGateway(members)) {
                localControl.startControlDevice(param, RequestConfig.getOnlyLocalConfig(true));
            } else {
                if (SocketConnectionManager.getInstance().isServerConnected()) {
                    remoteControl.startControlDevice(param, buildRequestConfig(true, param));
                } else {
                    sendLocalControl(members, param);
                }

            }
        } else {
            if (SocketConnectionManager.getInstance().isServerConnected()
                    || !NetworkUtil.isWifiConnected(context)) {
                remoteControl.startControlDevice(param, buildRequestConfig(true, param));
            } else {
                sendLocalControl(members, param);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        MyLogger.hzqLog().d(logPrefix + "handleMessage-> what: " + msg.what);
        // Any id above 100 is a group timeout, reported as 10322 with the group id from the saved
        // parameter.
        if (msg.what > MSG_TIMEOUT_BASE) {
            CtrlCmdParam param = (CtrlCmdParam) msg.obj;
            MyLogger.kLog().w(logPrefix + "Device group control timeout." + param);
            notifyResult(10322, param.getGroupId(), null);
        } else if (msg.what == MSG_EMPTY_GROUP) {
            CtrlCmdParam param = (CtrlCmdParam) msg.obj;
            MyLogger.kLog().w(logPrefix + "Device group is empty." + param);
            notifyResult(520, param.getGroupId(), null);
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    /**
     * <p>销毁回收资源
     */
    public void destroy() {
        // Stops both command objects, forgets all groups and drops every queued message, so groups
        // still pending get no result after this.
        BaseRequest2.stopRequests(remoteControl, localControl);
        groupCache.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
