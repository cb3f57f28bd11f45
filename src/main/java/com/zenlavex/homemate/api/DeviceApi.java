/*
 * Exposes the app's device operations as one static facade over many request, model and report
 * classes. Most methods follow one pattern: obtain a request object (a new one per call, or a
 * shared getInstance() singleton), attach the caller's listener, then send. Many methods wrap that
 * listener in an adapter that unpacks the event into a device, id, list or two-slot array before
 * passing it on. Singleton requesters carry whichever listener the latest caller set, and the
 * static sNewDevicePresenter keeps the one new-device presenter between start and stop calls.
 * Several report methods install listeners that stop or unregister themselves after the first
 * matching result.
 */
package com.zenlavex.homemate.api;

import android.text.TextUtils;

import app.callback.BindFailListener;
import app.callback.ClotheShorseStatusListener;
import app.callback.DeviceListener;
import app.callback.DeviceStatusListener;
import app.callback.ExtendedResultListener;
import app.callback.ExtendedResultListener.ArrayEventListener;
import app.callback.ResultListener.ObjectEventListener;
import app.callback.RemoteBindResultListener;
import app.callback.ResultListener;
import app.callback.StringPairListener;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.GatewayBindInfo;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.event.AddCameraEvent;
import com.zenlavex.homemate.event.AddDeviceEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DeviceQueryUnbindEvent;
import com.zenlavex.homemate.event.bindaction.remote.NRemoteBindEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeState;
import com.zenlavex.homemate.event.lock.AuthUnlockEvent;
import com.zenlavex.homemate.model.AddCameraModel;
import com.zenlavex.homemate.model.AddDeviceTask;
import com.zenlavex.homemate.model.ClockSyncModel;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.model.DeviceQueryUnbindModel;
import com.zenlavex.homemate.model.DeviceResetModel;
import com.zenlavex.homemate.model.FamilySyncModel;
import com.zenlavex.homemate.model.FrequentlyModeModel;
import com.zenlavex.homemate.model.FrequentlyModeRequest;
import com.zenlavex.homemate.model.LevelDelayModel;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.model.ModifyHomeNameRequest;
import com.zenlavex.homemate.model.NewDevicePresenter;
import com.zenlavex.homemate.model.OffDelayTimeModel;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.SecurityArmModel;
import com.zenlavex.homemate.model.bind.remote.DeleteRemoteBindReportHandler;
import com.zenlavex.homemate.model.bind.remote.RemoteBindAddTask;
import com.zenlavex.homemate.model.bind.remote.RemoteBindDeleteModel;
import com.zenlavex.homemate.model.bind.remote.RemoteBindDeleteTask;
import com.zenlavex.homemate.model.bind.remote.RemoteBindEditModel;
import com.zenlavex.homemate.model.bind.remote.RemoteBindModifyTask;
import com.zenlavex.homemate.model.bind.remote.RemoteBindObjectTask;
import com.zenlavex.homemate.model.bind.remote.RemoteBindReportModel;
import com.zenlavex.homemate.model.bind.remote.SmartConfigBindModel;
import com.zenlavex.homemate.model.clotheshorse.ControlClotheShorse;
import com.zenlavex.homemate.model.clotheshorse.QueryClotheShorseStatus;
import com.zenlavex.homemate.model.clotheshorse.ClotheShorseStatusReporter;
import com.zenlavex.homemate.model.clotheshorse.ClotheShorseTimeSet;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.velravik.VelravikApplyServiceRequester;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenRequester;
import com.zenlavex.homemate.model.velravik.VelravikQueryShareUsersRequester;
import com.zenlavex.homemate.model.velravik.VelravikSearchUserNameRequester;
import com.zenlavex.homemate.model.device.DeviceDeletionNotifier;
import com.zenlavex.homemate.model.distributionbox.DistributionBoxDataQuery;
import com.zenlavex.homemate.model.distributionbox.DistributionBoxSlotQuery;
import com.zenlavex.homemate.model.gateway.GatewayBindingHandler;
import com.zenlavex.homemate.model.gateway.upgrade.HubUpgradeRequest;
import com.zenlavex.homemate.model.lock.AuthCancelUnlockRequest;
import com.zenlavex.homemate.model.lock.AuthClearRecordRequest;
import com.zenlavex.homemate.model.lock.AuthResendUnlockRequest;
import com.zenlavex.homemate.model.lock.AuthSetNameRequest;
import com.zenlavex.homemate.model.lock.AuthUnlockRequest;
import com.zenlavex.homemate.model.lock.ble.BleAuthUnlockRequest;
import com.zenlavex.homemate.model.lock.ble.BleDoorUserBindRequest;
import com.zenlavex.homemate.model.lock.ble.BleDoorUserEditRequest;
import com.zenlavex.homemate.model.lock.ble.BleDoorUserUnbindRequest;
import com.zenlavex.homemate.model.lock.ble.BleLockAuthRequest;
import com.zenlavex.homemate.model.power.PowerQuery;
import com.zenlavex.homemate.sharedPreferences.GatewayCache;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.searchgateway.GatewaySearch;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设备相关Api：设备控制、添加、编辑、远程绑定、门锁等
 */
public class DeviceApi extends BaseApi {
    /**
     * The constructor is private and every member is static, so callers use the class only through
     * its static methods.
     */
    private DeviceApi() {
    }

    /**
     * 同步设备时间
     *
     * @param listener 监听器
     */
    public static void startDeviceOperation(String uid, String deviceId, String extAddr, int digital, int analog, ExtendedResultListener listener) {
        // A new model per call means this listener belongs only to this clock sync, not to any
        // other sync running at the same time.
        ClockSyncModel clockSyncModel = new ClockSyncModel(appContext);
        // The listener is set before syncClock so that the result event of this request has
        // somewhere to go.
        clockSyncModel.setEventDataListener(listener);
        // The arguments go out as deviceId then uid, the reverse of this method's parameter order,
        // so callers must not swap them to match.
        clockSyncModel.syncClock(deviceId, uid, extAddr, digital, analog);
    }

    /**
     * 衣架控制
     *
     * @param listener 监听器
     */
    public static void startClotheshorseOperation(String uid, String portUid, String extAddr, String keepTime, String keepTime1, String keepTime2, String keepTime3, String keepTimer1, String keepTimer2, String keepTimer3, ExtendedResultListener listener) {
        // Each call builds its own controller, so concurrent clothes-horse commands do not share a
        // listener.
        ControlClotheShorse clotheShorseControl = new ControlClotheShorse(appContext);
        // A method reference on a null receiver throws NullPointerException as soon as it is
        // evaluated, so the ternary passes null instead when no listener is given.
        clotheShorseControl.setEventDataListener(listener == null ? null : listener::onResultReturn);
        // All ten timing strings are forwarded unchanged in the order they were received; this
        // method checks and converts none of them.
        clotheShorseControl.control(uid, portUid, extAddr, keepTime, keepTime1, keepTime2, keepTime3, keepTimer1, keepTimer2, keepTimer3);
    }

    /**
     * 衣架时间设置，监听器在请求发出后设置
     *
     * @param listener 监听器
     */
    public static void startClotheshorseControl(String uid, String portUid, String extAddr, int powerConfig, int revStop, int pauseTime, int forStop, ExtendedResultListener listener) {
        // The listener is set on the shared instance before setTime is sent, so this request's
        // result reaches it.
        ClotheShorseTimeSet.getInstance().setEventDataListener(listener == null ? null : listener::onResultReturn);
        // Both lines call getInstance(), so the time setting goes out on the same shared instance
        // that just received the listener, not on a separate object.
        ClotheShorseTimeSet.getInstance().clotheShorseTimeSet(uid, portUid, extAddr, powerConfig, revStop, pauseTime, forStop);
    }

    /**
     * 控制设备
     */
    public static void controlDevice(String uid, String familyId, String cmd, int digital, final int analog,
                                     String apDeviceId, int extSta5, int extSta6, int pushNotification,
                                     int pushGateway, final int controlOrigin, final ExtendedResultListener listener) {
        // The anonymous subclass leaves onControlDeviceResult empty, so the outcome reaches the
        // caller only through the event listener attached below.
        BaseControlDevice controlDevice = new BaseControlDevice() {
            @Override
            public void onControlDeviceResult(ControlResult controlResult) {

            }
        };
        // The listener is attached before startControlDevice so that a quick reply is not missed.
        controlDevice.setEventDataListener(listener);
        // The trailing false, 1, 1 are fixed for every call from this method; pushNotification and
        // pushGateway are passed through from the caller.
        controlDevice.startControlDevice(uid, familyId, cmd, digital, analog, apDeviceId, extSta5, extSta6, pushNotification, pushGateway, controlOrigin, false, 1, 1);
    }

    /**
     * 控制设备
     *
     * @param uid 设备在家庭下的唯一标识
     */
    public static void controlDeviceSimple(String uid, String familyId, String apDeviceId, String cmd,
                                           final int analog, int digital, int extSta5,
                                           int extSta6, final int controlOrigin, final ExtendedResultListener listener) {
        // Built the same way as in controlDevice, with an empty result callback so that only the
        // event listener reports back.
        BaseControlDevice controlDevice = new BaseControlDevice() {
            @Override
            public void onControlDeviceResult(ControlResult controlResult) {

            }
        };
        // Set before sending, as in controlDevice.
        controlDevice.setEventDataListener(listener);
        // This twelve-argument overload differs from the one in controlDevice: apDeviceId comes
        // before cmd, analog before digital, and there are no push flags.
        controlDevice.startControlDevice(uid, familyId, apDeviceId, cmd, analog, digital, extSta5, extSta6, controlOrigin, false, 1, 1);
    }

    /**
     * 添加设备
     *
     * @param familyId 新设备所在家庭id
     * @param userId   用户id
     * @param listener 监听器
     */
    public static void addDeviceWithCallback(String familyId, String userId, int category, int type, String name,
                                             String apDeviceId, String deviceId, String deviceKey, String token, final ObjectEventListener listener) {
        // The empty onAddDeviceResult override means results are delivered only through the
        // ResultListener set below.
        AddDeviceTask addDeviceModel = new AddDeviceTask(appContext) {
            @Override
            public void onAddDeviceResult(AddDeviceEvent event) {
            }
        };

        // The adapter forwards only AddDeviceEvent, together with its Device; events of other
        // types and a null listener are dropped without any callback.
        addDeviceModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (listener != null && baseEvent instanceof AddDeviceEvent) {
                    listener.onObjectEvent(baseEvent, ((AddDeviceEvent) baseEvent).getDevice());
                }
            }
        });
        // userId is passed before familyId here, the reverse of this method's own parameter order.
        addDeviceModel.addDeviceSimple(userId, familyId, category, name, type, apDeviceId, deviceId, deviceKey, token);
    }

    /**
     * 添加设备
     *
     * @param familyId 新设备所在家庭id
     * @param userId   用户id
     * @param category 设备类型 category
     * @param isMatch  true 调用 addDeviceDefault，false 调用 addDeviceByCode
     * @param listener 监听器
     */
    public static void addDeviceByMode(String familyId, String userId, int category, String name, String gatewayName, String macAddress, String product_UUID, String customName, boolean isMatch, final ObjectEventListener listener) {
        // Same empty-callback task as addDeviceWithCallback; the listener adapter below does the
        // reporting.
        AddDeviceTask addDeviceModel = new AddDeviceTask(appContext) {
            @Override
            public void onAddDeviceResult(AddDeviceEvent event) {
            }
        };
        // Same adapter as the other add methods: it forwards only AddDeviceEvent and its Device,
        // and only when a listener exists.
        addDeviceModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (listener != null && baseEvent instanceof AddDeviceEvent) {
                    listener.onObjectEvent(baseEvent, ((AddDeviceEvent) baseEvent).getDevice());
                }
            }
        });

        // The two paths differ in whether customName is sent. For example, isMatch=true calls
        // addDeviceDefault with name, category, gatewayName, macAddress and product_UUID, while
        // isMatch=false calls addDeviceByCode with those plus customName.
        if (isMatch) {
            addDeviceModel.addDeviceDefault(userId, familyId, name, category, gatewayName, macAddress, product_UUID);
        } else {
            addDeviceModel.addDeviceByCode(userId, familyId, name, category, gatewayName, macAddress, product_UUID, customName);
        }
    }

    /**
     * 添加设备
     *
     * @param userId   用户id
     * @param category 设备大类
     * @param type     设备型号
     * @param name     设备名称
     * @param listener 监听器
     */
    public static void addDeviceWithCount(String uid, String userId, int category, int type, String name, String qrdata, String randomCodeOrUUid, String deviceKey, String token, int deviceFirstType, final ObjectEventListener listener) {
        // Each call creates its own task, so separate token-based adds do not share listeners.
        AddDeviceTask addDeviceModel = new AddDeviceTask(appContext) {
            @Override
            public void onAddDeviceResult(AddDeviceEvent event) {
            }
        };
        // Unwraps AddDeviceEvent to its Device for the caller, as in the other add methods.
        addDeviceModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (listener != null && baseEvent instanceof AddDeviceEvent) {
                    listener.onObjectEvent(baseEvent, ((AddDeviceEvent) baseEvent).getDevice());
                }
            }
        });

        // uid goes in the second position and deviceFirstType last; type sits after name, unlike
        // this method's parameter order.
        addDeviceModel.addDeviceWithToken(userId, uid, category, name, type, qrdata, randomCodeOrUUid, deviceKey, token, deviceFirstType);
    }


    /**
     * 添加设备
     *
     * @param listener 监听器
     */
    public static void addDeviceExtended(String userId, String familyId, int category,
                                         int type, String name, String gatewayId,
                                         String mac, String cmd, String conpennent,
                                         String appDeviceID, String appDeviceServeName,
                                         int openMode, final ObjectEventListener listener) {
        // Another per-call AddDeviceTask whose own result callback is left empty.
        AddDeviceTask addDeviceModel = new AddDeviceTask(appContext) {
            @Override
            public void onAddDeviceResult(AddDeviceEvent event) {
            }
        };
        // Only AddDeviceEvent results reach the caller, paired with the added Device.
        addDeviceModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (listener != null && baseEvent instanceof AddDeviceEvent) {
                    listener.onObjectEvent(baseEvent, ((AddDeviceEvent) baseEvent).getDevice());
                }
            }
        });
        // familyId leads here, whereas addDeviceSimple and addDeviceWithToken take userId first;
        // each argument must match its own overload.
        addDeviceModel.addDevice(familyId, userId, category, name, type, gatewayId, mac,
                cmd, conpennent, appDeviceID, appDeviceServeName, openMode);
    }

    /**
     * Danale申请服务
     */
    public static void setVelravikDeviceInfo(int deviceSource, String deviceId, int category, String extAddr, int type, ExtendedResultListener listener) {
        // The requester is a shared singleton, so the listener set here applies to the request
        // sent on the next line through that same instance.
        VelravikApplyServiceRequester.getInstance().setEventDataListener(listener);
        VelravikApplyServiceRequester.getInstance().sendApplyRequest(deviceSource, deviceId, category, extAddr, type);
    }

    /**
     * Danale获取Token
     */
    public static void startVelravikLogin(String uid, String name, ResultListener listener) {
        // Shared singleton: the token result goes to the listener most recently set on this
        // instance.
        VelravikGetTokenRequester.getInstance().setEventDataListener(listener);
        VelravikGetTokenRequester.getInstance().requestToken(uid, name);
    }

    /**
     * Danale查询共享用户
     */
    public static void queryVelravikDevice(String account, ExtendedResultListener listener) {
        // Listener set on the shared share-users requester before the query for this account is
        // sent.
        VelravikQueryShareUsersRequester.getInstance().setEventDataListener(listener);
        VelravikQueryShareUsersRequester.getInstance().queryShareUsers(account);
    }

    /**
     * Danale查询用户名
     */
    public static void queryVelravikDevices(List<String> deviceUids, ExtendedResultListener listener) {
        // The whole list of device uids is forwarded in one request on the shared requester.
        VelravikSearchUserNameRequester.getInstance().setEventDataListener(listener);
        VelravikSearchUserNameRequester.getInstance().searchUserName(deviceUids);
    }

    /**
     * 删除设备
     */
    public static void sendCommand(String deviceId, String familyId, ExtendedResultListener listener) {
        // A new request object per deletion keeps each caller's listener separate.
        DeleteDeviceRequest deleteDeviceRequest = new DeleteDeviceRequest(appContext);
        deleteDeviceRequest.setEventDataListener(listener);
        // deleteDevice takes familyId first and deviceId second, the reverse of this method's
        // parameters.
        deleteDeviceRequest.deleteDevice(familyId, deviceId);
    }

    /**
     * 删除设备
     */
    public static void sendCommandWithParams(String familyId, String userId, String macAddress, String deviceId, int category, ExtendedResultListener listener) {
        // This variant also sends userId, macAddress and category, through sendDeleteDeviceRequest
        // rather than deleteDevice.
        DeleteDeviceRequest deleteDeviceRequest = new DeleteDeviceRequest(appContext);
        deleteDeviceRequest.setEventDataListener(listener);
        deleteDeviceRequest.sendDeleteDeviceRequest(userId, familyId, macAddress, deviceId, category);
    }

    /**
     * 设置常用模式
     */
    public static void startFrequentlyMode(String familyId, String userId,
                                           FrequentlyMode frequentlyMode,
                                           ExtendedResultListener listener) {
        // Unlike most requests here, FrequentlyModeRequest is built without the application
        // context.
        FrequentlyModeRequest frequentlyModeRequest = new FrequentlyModeRequest();
        frequentlyModeRequest.setEventDataListener(listener);
        // The listener receives whatever result removeMode reports for this family, user and mode.
        frequentlyModeRequest.removeMode(familyId, userId, frequentlyMode);
    }

    /**
     * 远程绑定请求，结果回调remoteBindId
     *
     * @param remoteBind 远程绑定
     */
    public static void addRemoteBindWithResult(String requestId, RemoteBind remoteBind,
                                               final ObjectEventListener listener) {
        // The remote bind request here goes through RemoteBindDeleteModel, created fresh per call.
        RemoteBindDeleteModel remoteBindDeleteModel = new RemoteBindDeleteModel(appContext);
        // The adapter forwards only NRemoteBindEvent, with its remoteBindId as the object; it
        // calls the listener without a null check, so a non-null listener is required.
        remoteBindDeleteModel.setEventDataListener(new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (baseEvent instanceof NRemoteBindEvent) {
                    listener.onObjectEvent(baseEvent, ((NRemoteBindEvent) baseEvent).getRemoteBindId());
                }
            }
        });
        // Only the host device (getDeviceId) decides the path; the bound device is not checked
        // here.
        boolean isObjectModelDev1 = ProductManager.getInstance().isObjectModelDevice(remoteBind.getDeviceId());
        if (isObjectModelDev1) {
            // Object-model hosts send the whole RemoteBind together with the current user id from
            // getUserId().
            remoteBindDeleteModel.deleteRemoteBind(requestId, getUserId(), remoteBind);
        } else {
            // Other hosts send only the remote bind id taken from the RemoteBind.
            remoteBindDeleteModel.deleteRemoteBindById(requestId, remoteBind.getRemoteBindId());
        }
    }

    /**
     * 删除远程绑定
     *
     * @param listener 监听器
     */
    public static void deleteRemoteBinds(String requestId, String familyId, List<String> remoteBindId, final ExtendedResultListener listener) {
        // The empty onDeleteResult override leaves result reporting to the event listener.
        RemoteBindDeleteTask remoteBindDeleteTask = new RemoteBindDeleteTask(appContext) {
            @Override
            public void onDeleteResult(String familyId, int result) {
            }

        };
        remoteBindDeleteTask.setEventDataListener(listener);
        // The arguments go out as familyId, requestId, then the id list, not in this method's
        // parameter order.
        remoteBindDeleteTask.deleteRemoteBindForFamily(familyId, requestId, remoteBindId);
    }

    /**
     * 远程绑定结果上报，回调一次后停止
     *
     * @param listener
     */
    public static void stopBindAfterCompletion(final BindFailListener listener) {
        // A new handler per call, so each caller gets its own one-shot report listener.
        DeleteRemoteBindReportHandler deleteRemoteBindReportHandler = new DeleteRemoteBindReportHandler(appContext);
        // The wrapper passes the report to the caller first and calls stop() only afterwards; the
        // caller's listener is invoked without a null check, so it must be non-null.
        deleteRemoteBindReportHandler.setListener(new BindFailListener() {
            @Override
            public void onBindFailed(String familyId, int cmd, List<String> elseFamilyIds, List<BindFail> bindFails) {
                listener.onBindFailed(familyId, cmd, elseFamilyIds, bindFails);
                deleteRemoteBindReportHandler.stop();
            }
        });
    }

    /**
     * 注册衣架状态监听器，收到一次状态后注销
     *
     * @param listener
     */
    public static void listenClotheshorseStatus(final ClotheShorseStatusListener listener) {
        // Inside this anonymous class, this refers to the wrapper. Registering the wrapper rather
        // than the caller's listener is what lets it unregister itself.
        ClotheShorseStatusListener clotheShorseStatusListener = new ClotheShorseStatusListener() {
            @Override
            public void onStatusReport(ClotheShorseStatus clotheShorseStatus) {
                listener.onStatusReport(clotheShorseStatus);
                // Unregistering after forwarding means the caller sees exactly the report that
                // triggered removal; the caller's listener must be non-null because it is called
                // unchecked.
                ClotheShorseStatusReporter.getInstance(appContext).unregisterStatusListener(this);
            }
        };
        // Registration goes to the reporter singleton obtained with appContext, the same one the
        // wrapper later unregisters from.
        ClotheShorseStatusReporter.getInstance(appContext).registerStatusListener(clotheShorseStatusListener);
    }

    /**
     * 删除设备的监听器
     *
     * @param listener
     */
    public static void registerDeviceListener(StringPairListener listener) {
        // The listener is added to the shared notifier; this class offers no matching removal, so
        // it stays registered for as long as the notifier keeps it.
        DeviceDeletionNotifier.getInstance().addListener(listener);
    }

    /**
     * Sends a power status query through the shared LevelDelayModel, passing both the current user
     * from getUserId() and the userId argument. The listener is set on that singleton just before
     * the request.
     */
    public static void updateDeviceInfo(String requestId, String userId, String familyId, final ExtendedResultListener listener) {
        LevelDelayModel.getInstance().setEventDataListener(listener);
        LevelDelayModel.getInstance().requestPowerStatus(getUserId(), requestId, userId, familyId);
    }

    /**
     * 注册或注销设备属性上报监听器
     *
     * @param listener
     * @param regist   true 注册，false 注销
     */
    public static void setDeviceRegistration(DeviceStatusListener listener, boolean regist) {
        // Both branches reach the same PropertyReportManager singleton through appContext, so a
        // register followed by an unregister works on one registry.
        if (regist) {
            PropertyReportManager.getInstance(appContext).registerNewPropertyReport(listener);
        } else {
            PropertyReportManager.getInstance(appContext).unregisterNewPropertyReport(listener);
        }
    }

    /**
     * Uses the same LevelDelayModel singleton as updateDeviceInfo and setLightBrightness; each
     * sets its listener before sending. isGet is forwarded to requestLevelDelayTime unchanged.
     */
    public static void updateDeviceConfig(String familyId, String deviceId, int extSta1, boolean isGet, final ExtendedResultListener listener) {
        LevelDelayModel.getInstance().setEventDataListener(listener);
        LevelDelayModel.getInstance().requestLevelDelayTime(getUserId(), familyId, deviceId, extSta1, isGet);
    }

    /**
     * 设置缓亮、缓灭
     *
     * @param uid      设备在家庭下的唯一标识
     * @param time     设置的时间
     * @param channel  "brightness_delay_time" 为缓亮，否则为缓灭
     * @param listener listener
     */
    public static void setLightBrightness(String familyId, String uid, int time, boolean isBright, String channel, int digital, final ExtendedResultListener listener) {
        // Logs time, isBright and channel before any branch runs, so both paths are traced.
        MyLogger.zlog().i("智慧光源---设置缓亮、缓灭-----> " + time + " === " + isBright + " === " + channel);
        // Object-model devices get the setting as a property write and return early; every other
        // device falls through to the LevelDelayModel request below.
        if (ProductManager.getInstance().isObjectModelDevice(uid)) {
            Map<String, Integer> bValue = new HashMap<>();
            // channel must be non-null, because equals is called on it. Example: channel
            // "brightness_delay_time" with time 3 gives {slowBrightTime=3}, and any other channel
            // with time 3 gives {slowDownTime=3}.
            bValue.put(channel.equals("brightness_delay_time") ? "slowBrightTime" : "slowDownTime", time);
            Map<String, Map> normalValue = new HashMap<>();
            // Nests the inner map under the brightness-percent property key, giving a JSON shape
            // of {brightnessKey: {slowBrightTime or slowDownTime: time}}.
            normalValue.put(ObjectModelPropertyMap.brightnessPercentEnum.getKey(), bValue);
            // The control result comes back through this override, which wraps errorCode and uid
            // in a BaseEvent; the listener is called without a null check on this path.
            DeviceControlCommands deviceControlCommands = new DeviceControlCommands(appContext) {
                @Override
                public void onControlDeviceResult(ControlResult controlResult) {
                    listener.onResultReturn(new BaseEvent(controlResult.errorCode, controlResult.uid));
                }
            };
            // The Device is looked up with uid passed to findByDeviceId, and the second argument
            // is an empty string. isBright and digital are not used on this path.
            deviceControlCommands.sendProperty(DeviceDao2.getInstance().findByDeviceId(uid), "", new JSONObject(normalValue));
            // Returning here keeps object-model devices from also sending the LevelDelayModel
            // request below.
            return;
        }
        // Non-object-model devices use the shared LevelDelayModel with the listener set just
        // before sending.
        LevelDelayModel.getInstance().setEventDataListener(listener);
        // The non-object-model request carries isBright, channel and digital as received, plus the
        // current user id as its first argument.
        LevelDelayModel.getInstance().requestLevelDelayWithType(getUserId(), familyId, uid, time, isBright, channel, digital);
    }

    public static void setLightBrightnessDefault(String familyId, String uid, int time, boolean isBright, String channel, final ExtendedResultListener listener) {
        // Delegates with digital fixed at 0; all other arguments pass through unchanged.
        setLightBrightness(familyId, uid, time, isBright, channel, 0, listener);
    }

    /**
     * Sends an off-delay property write via the shared OffDelayTimeModel, with the current user id
     * first and the boolean value last.
     */
    public static void setDevicePropertyValue(String uid, String devId, int propertyCode, boolean value, final ExtendedResultListener listener) {
        OffDelayTimeModel.getInstance().setEventDataListener(listener);
        OffDelayTimeModel.getInstance().setOffDelay(getUserId(), uid, devId, propertyCode, value);
    }


    /**
     * 修改设备
     *
     * @param listener
     */
    public static void addTimerTask(String timerId, String enable, String dataTime,
                                    String familyId, int category, String isAdd, String type,
                                    String datas, final ExtendedResultListener listener) {
        // A fresh ModifyDeviceTask for each change, so its listener receives only this result.
        ModifyDeviceTask modifyDeviceTask = new ModifyDeviceTask(appContext);
        modifyDeviceTask.setEventDataListener(listener);
        // enable is sent before timerId, and dataTime moves after type, so the positions differ
        // from this method's parameter list.
        modifyDeviceTask.modifyDevice(enable, timerId, familyId, category, isAdd, type, dataTime, datas);
    }

    /**
     * 修改设备
     *
     * @param listener
     */
    public static void updateTimerTask(String timerId, String enable, String dataTime,
                                       String familyId, int category, String isAdd, String type,
                                       String datas, boolean isPrivate, final ExtendedResultListener listener) {
        // Same as addTimerTask, but through modifyDeviceWithFlag.
        ModifyDeviceTask modifyDeviceTask = new ModifyDeviceTask(appContext);
        modifyDeviceTask.setEventDataListener(listener);
        // isPrivate is added as the last argument; the other values keep the order used by
        // modifyDevice.
        modifyDeviceTask.modifyDeviceWithFlag(enable, timerId, familyId, category, isAdd, type, dataTime, datas, isPrivate);
    }

    /**
     * 修改家庭信息
     *
     * @param familyId
     * @param address
     * @param listener
     */
    public static void startTimedTask(String familyId, String address, String modeId, final ExtendedResultListener listener) {
        // The empty onModifyResult override means the result arrives only through the listener set
        // below.
        ModifyHomeNameRequest modifyHomeNameRequest = new ModifyHomeNameRequest(appContext) {
            @Override
            public void onModifyResult(String action, long sequence, int result) {
            }
        };
        modifyHomeNameRequest.setEventDataListener(listener);
        // familyId, address and modeId are forwarded in the order received.
        modifyHomeNameRequest.modifyHomeName(familyId, address, modeId);
    }

    /**
     * 添加远程绑定
     *
     * @param requestId
     * @param remoteBind
     * @param listener
     */
    public static void addRemoteBindForDevice(String requestId, RemoteBind remoteBind, final ArrayEventListener listener) {
        // A new RemoteBindEditModel per call, so each add reports to its own adapter.
        RemoteBindEditModel remoteBindEditModel = new RemoteBindEditModel(appContext);
        remoteBindEditModel.setEventDataListener(new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // The two-slot array is built for every event. On failure, or for another event
                // type, both slots stay null, yet the listener is still called with the event.
                Object[] result = new Object[2];
                // A result code of 0 counts as success; only then are the deleted remote bind id
                // (slot 0) and the remote bind (slot 1) filled in.
                if (baseEvent.getResult() == 0 && baseEvent instanceof NRemoteBindEvent) {
                    result[0] = ((NRemoteBindEvent) baseEvent).getDeleteRemoteBindId();
                    result[1] = ((NRemoteBindEvent) baseEvent).getRemoteBind();
                }

                // A null listener is allowed here: the array is built and then discarded.
                if (listener != null) {
                    listener.onArrayEvent(baseEvent, result);
                }
            }
        });
        // getBindedDeviceId() and getCommand() are compared with StringUtil2.isEqual, as in
        // addRemoteBindListener.
        Boolean isHostObjectModelDev = ProductManager.getInstance().isObjectModelDevice(remoteBind.getDeviceId());
        // The bound device counts as object-model if it either is one or is marked object-model
        // compatible.
        Boolean isNeedBindObjectModelDev = ProductManager.getInstance().isObjectModelDevice(remoteBind.getBindedDeviceId())
                || ProductManager.getInstance().isObjectModelCompatible(remoteBind.getBindedDeviceId());

        // Tells a device bound to itself apart from a binding between two devices.
        boolean isSameDev = StringUtil2.isEqual(remoteBind.getBindedDeviceId(), remoteBind.getDeviceId());

        //对讲
        Boolean isVoiceIntercomService = StringUtil2.isEqual("voice intercom", remoteBind.getCommand());

        // Logs the three flags that choose the path below, so a wrong path can be traced back to
        // them.
        MyLogger.hzqLog().d("addRemoteBind-> host dev: "+remoteBind.getDeviceId()+", isHostObjectModelDev: "+isHostObjectModelDev
                 +" |  ,need bind dev: "+remoteBind.getBindedDeviceId()+", isNeedBindObjectModelDev: "+ isNeedBindObjectModelDev+", isVoiceIntercomService: "+isVoiceIntercomService);

        // When the host is not object-model, addRemoteBind is used. When it is, voice intercom
        // sends the flag false; otherwise the flag is bound-is-object-model and not same device.
        // Example: object-model host, compatible bound device with a different id, command "on"
        // gives true.
        if (isHostObjectModelDev) {
            if (isVoiceIntercomService) {
                remoteBindEditModel.addObjectModelRemoteBind(requestId, getUserId(), remoteBind, false);
            } else {
                remoteBindEditModel.addObjectModelRemoteBind(requestId, getUserId(), remoteBind, isNeedBindObjectModelDev && !isSameDev);
            }
        } else {
            remoteBindEditModel.addRemoteBind(requestId, getUserId(), remoteBind);
        }
    }

    /**
     * 修改远程绑定，带上直连设备的名称和房间
     *
     * @param requestId
     * @param deviceName
     * @param roomId
     * @param remoteBind
     * @param listener
     */
    public static void setRemoteBindWithDevice(String requestId, String deviceName, String roomId, RemoteBind remoteBind,
                                               final ArrayEventListener listener) {
        // Each call uses its own edit model, as in addRemoteBindForDevice.
        RemoteBindEditModel remoteBindEditModel = new RemoteBindEditModel(appContext);
        remoteBindEditModel.setEventDataListener(new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                Object[] result = new Object[2];
                // Same two-slot layout as addRemoteBindForDevice: deleted remote bind id, then the
                // remote bind.
                if (baseEvent.getResult() == 0 && baseEvent instanceof NRemoteBindEvent) {
                    result[0] = ((NRemoteBindEvent) baseEvent).getDeleteRemoteBindId();
                    result[1] = ((NRemoteBindEvent) baseEvent).getRemoteBind();
                }
                if (listener != null) {
                    listener.onArrayEvent(baseEvent, result);
                }
            }
        });
        // deviceName and roomId are sent along with the RemoteBind and the current user id.
        remoteBindEditModel.addRemoteBindWithDevice(requestId, getUserId(), deviceName, roomId, remoteBind);
    }

    /**
     * 添加摄像头
     *
     * @param listener
     */
    public static void addCamera(String requestId, String cameraName, int catetory, String mac,
                                 final ArrayEventListener listener) {
        // The empty onAddCameraResult override leaves reporting to the event listener below.
        AddCameraModel addModel =
                new AddCameraModel(appContext) {
                    @Override
                    public void onAddCameraResult(String action, long sequence,
                                                  int result, Device device) {
                    }
                };
        addModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // Slot 0 receives the added Device and slot 1 the camera info, both only when the
                // result is 0 and the event is an AddCameraEvent; otherwise both stay null.
                Object[] result = new Object[2];
                if (event.getResult() == 0 && event instanceof AddCameraEvent) {
                    result[0] = ((AddCameraEvent) event).getDevice();
                    result[1] = ((AddCameraEvent) event).getCameraInfo();
                }
                // A null listener is tolerated: the array is simply not delivered.
                if (listener != null) {
                    listener.onArrayEvent(event, result);
                }
            }
        });
        // cameraName goes before requestId, the reverse of this method's parameter order.
        addModel.addCamera(cameraName, requestId, catetory, mac);

    }

    /**
     * 编辑远程绑定
     *
     * @param familyId
     * @param remoteBindId
     * @param remoteBind
     * @param listener
     */
    public static void updateRemoteBind(String requestId, String familyId, String remoteBindId, RemoteBind remoteBind,
                                        final ArrayEventListener listener) {
        // A per-call edit model for this edit.
        RemoteBindEditModel remoteBindEditModel = new RemoteBindEditModel(appContext);
        remoteBindEditModel.setEventDataListener(new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // Same layout as the add methods: deleted remote bind id in slot 0 and remote bind
                // in slot 1, filled only on a success result from an NRemoteBindEvent.
                Object[] result = new Object[2];
                if (baseEvent.getResult() == 0 && baseEvent instanceof NRemoteBindEvent) {
                    result[0] = ((NRemoteBindEvent) baseEvent).getDeleteRemoteBindId();
                    result[1] = ((NRemoteBindEvent) baseEvent).getRemoteBind();
                }

                if (listener != null) {
                    listener.onArrayEvent(baseEvent, result);
                }
            }
        });
        // familyId and remoteBindId select the bind to edit; the current user id is inserted after
        // requestId.
        remoteBindEditModel.editRemoteBind(requestId, getUserId(), familyId, remoteBindId, remoteBind);
    }

    /**
     * 设置常用模式
     *
     * @param type     设置的类型
     * @param listener
     */
    public static void addFrequentlyModeRemote(String requestId, String familyId, FrequentlyMode frequentlyMode,
                                               int type, final ExtendedResultListener listener) {
        // A new request per call, with no application context.
        FrequentlyModeRequest frequentlyModeRequest = new FrequentlyModeRequest();
        frequentlyModeRequest.setEventDataListener(listener);
        // type is passed last to saveMode, after the mode itself.
        frequentlyModeRequest.saveMode(requestId, familyId, frequentlyMode, type);
    }

    /**
     * 修改远程绑定
     *
     * @param familyId
     * @param remoteBinds
     * @param listener
     */
    public static void queryRemoteBindList(String requestId, String familyId, List<RemoteBind> remoteBinds,
                                           final ExtendedResultListener listener) {
        // The empty onModifyResult override leaves the result to the event listener.
        RemoteBindModifyTask remoteBindModifyTask = new RemoteBindModifyTask(appContext) {
            @Override
            public void onModifyResult(String familyId, int result) {
            }

        };
        remoteBindModifyTask.setEventDataListener(listener);
        // familyId is sent before requestId, followed by the full list of binds to modify.
        remoteBindModifyTask.modifyRemoteBind(familyId, requestId, remoteBinds);
    }

    /**
     * 添加远程绑定
     *
     * @param remoteBind
     * @param listener
     */
    public static void addRemoteBindListener(String requestId, RemoteBind remoteBind, final ObjectEventListener listener) {
        // RemoteBindObjectTask is used here, instead of the edit model used by
        // addRemoteBindForDevice.
        RemoteBindObjectTask remoteBindObjectTask = new RemoteBindObjectTask(appContext);
        remoteBindObjectTask.setEventDataListener(new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // Only NRemoteBindEvent reaches the caller, with the resulting RemoteBind; the
                // listener is called unchecked, so it must be non-null.
                if (baseEvent instanceof NRemoteBindEvent) {
                    listener.onObjectEvent(baseEvent, ((NRemoteBindEvent) baseEvent).getRemoteBind());
                }
            }
        });
        boolean isObjectModelDev1 = ProductManager.getInstance().isObjectModelDevice(remoteBind.getDeviceId());
        // The bound device counts as object-model if it is one or is compatible with one.
        boolean isObjectModelDev2 = ProductManager.getInstance().isObjectModelDevice(remoteBind.getBindedDeviceId())
                || ProductManager.getInstance().isObjectModelCompatible(remoteBind.getBindedDeviceId());
        boolean isSameDev = StringUtil2.isEqual(remoteBind.getBindedDeviceId(), remoteBind.getDeviceId());
        boolean isVoiceIntercomService = StringUtil2.isEqual("voice intercom", remoteBind.getCommand());
        MyLogger.hzqLog().d("addRemoteBind-> host dev: "+remoteBind.getDeviceId()+", isHostObjectModelDev: "+isObjectModelDev1
                +" ,need bind dev: "+remoteBind.getBindedDeviceId()+", isNeedBindObjectModelDev: "+ isObjectModelDev2+", isVoiceIntercomService: "+isVoiceIntercomService);
        // Same decision as addRemoteBindForDevice: a non-object-model host uses addRemoteBind; for
        // an object-model host, voice intercom forces false, and otherwise the flag is
        // bound-object-model and not same device.
        if (isObjectModelDev1) {
            if (isVoiceIntercomService) {
                remoteBindObjectTask.addObjectModelBinds(requestId, getUserId(), remoteBind, false);
            } else {
                remoteBindObjectTask.addObjectModelBinds(requestId, getUserId(), remoteBind, isObjectModelDev2 && !isSameDev);
            }
        } else {
            remoteBindObjectTask.addRemoteBind(requestId, getUserId(), remoteBind);
        }
    }

    /**
     * 添加远程绑定，带上直连设备的名称和房间
     *
     * @param requestId
     * @param deviceName
     * @param roomId
     * @param remoteBind
     * @param listener
     */
    public static void addRemoteBindWithDevice(String requestId, String deviceName, String roomId, RemoteBind remoteBind,
                                               final ObjectEventListener listener) {
        // Each call uses its own object task.
        RemoteBindObjectTask remoteBindObjectTask = new RemoteBindObjectTask(appContext);
        remoteBindObjectTask.setEventDataListener(new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // As in addRemoteBindListener, only the remote bind event reaches the listener.
                if (baseEvent instanceof NRemoteBindEvent) {
                    listener.onObjectEvent(baseEvent, ((NRemoteBindEvent) baseEvent).getRemoteBind());
                }
            }
        });
        // Despite the add wording of the description, this call is updateRemoteBind, carrying
        // deviceName and roomId.
        remoteBindObjectTask.updateRemoteBind(requestId, getUserId(), deviceName, roomId, remoteBind);
    }

    /**
     * 远程绑定结果上报，非client结果回调一次后停止
     *
     * @param listener
     */
    public static void addRemoteBindFinished(final RemoteBindResultListener listener) {
        // Declared final so the anonymous listener can call stop() on this very model.
        final RemoteBindReportModel addRemoteBindReportModel = new RemoteBindReportModel(appContext);
        addRemoteBindReportModel.setListener(new RemoteBindResultListener() {
            @Override
            public void onRemoteBindResult(String familyId, boolean isClient, int result, List<RemoteBind> successRemoteBinds, List<BindFail> bindFails) {
                // Client reports are ignored and the model keeps listening; only the first
                // non-client report is forwarded, after which the model stops.
                if (!isClient) {
                    listener.onRemoteBindResult(familyId, isClient, result, successRemoteBinds, bindFails);
                    // stop() runs after the caller has been notified, so the caller handles the
                    // report before the model shuts down.
                    addRemoteBindReportModel.stop();
                }
            }
        });
    }

    /**
     * 编辑远程绑定
     *
     * @param requestId
     * @param familyId
     * @param remoteBindId
     * @param remoteBind
     * @param listener
     */
    public static void updateRemoteBindEvent(String requestId, String familyId, String remoteBindId, RemoteBind remoteBind, final ObjectEventListener listener) {
        // A per-call task for this edit.
        RemoteBindObjectTask remoteBindObjectTask = new RemoteBindObjectTask(appContext);
        remoteBindObjectTask.setEventDataListener(new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // Only the remote bind event is forwarded, with the edited RemoteBind, to a
                // listener that must be non-null.
                if (baseEvent instanceof NRemoteBindEvent) {
                    listener.onObjectEvent(baseEvent, ((NRemoteBindEvent) baseEvent).getRemoteBind());
                }
            }
        });
        // The current user id is inserted after requestId; familyId and remoteBindId identify the
        // bind.
        remoteBindObjectTask.editRemoteBind(requestId, getUserId(), familyId, remoteBindId, remoteBind);
    }

    /**
     * Holds the presenter from the latest start call; it is null before any start and after a
     * stop.
     */
    private static NewDevicePresenter sNewDevicePresenter;

    /**
     * 启动或者停止新设备监听
     */
    public static void startOrStopService(boolean start, DeviceListener listener) {
        // Start builds a new presenter and sets the listener on it before registering. Stop
        // unregisters the presenter kept from the last start.
        if (start) {
            // A repeated start first unregisters the earlier presenter, so this class keeps at
            // most one registered.
            if (sNewDevicePresenter != null) {
                sNewDevicePresenter.unregisterEvents();
            }
            NewDevicePresenter newDevicePresenter = new NewDevicePresenter();
            newDevicePresenter.setListener(listener);
            newDevicePresenter.registerEvents(appContext);
            // Kept so that the next stop, or the next start, can unregister exactly this
            // presenter.
            sNewDevicePresenter = newDevicePresenter;
        } else if (sNewDevicePresenter != null) {
            sNewDevicePresenter.unregisterEvents();
            // Clearing the field makes a second stop a no-op instead of unregistering twice.
            sNewDevicePresenter = null;
        }
    }

    /**
     * 添加远程绑定
     *
     * @param requestId
     * @param familyId    familyId
     * @param remoteBinds
     * @param listener
     */
    public static void unbindRemoteBind(String requestId, String familyId, List<RemoteBind> remoteBinds,
                                        final ExtendedResultListener listener) {
        // The empty onAddResult override means only the event listener reports back.
        RemoteBindAddTask remoteBindAddTask = new RemoteBindAddTask(appContext) {
            @Override
            public void onAddResult(String deviceId, int result) {
            }

        };
        remoteBindAddTask.setEventDataListener(listener);
        // familyId is sent first, then requestId, then the list of binds.
        remoteBindAddTask.requestAddRemoteBind(familyId, requestId, remoteBinds);
    }

    /**
     * 查询衣架状态
     *
     * @param list
     * @param listener 监听器
     */
    public static void setClotheshorseList(List<String> list, ExtendedResultListener listener) {
        // A new querier per call, with the whole list of ids sent in one query.
        QueryClotheShorseStatus clotheShorseStatusQuerier = new QueryClotheShorseStatus(appContext);
        // The ternary avoids the NullPointerException that a method reference on a null listener
        // would throw.
        clotheShorseStatusQuerier.setEventDataListener(listener == null ? null : listener::onResultReturn);
        clotheShorseStatusQuerier.queryClotheShorseStatus(list);
    }

    /**
     * 远程绑定请求，回调对象为null
     *
     * @param deviceIds
     * @param listener
     */
    public static void queryRemoteBindInfo(String requestId, List<RemoteBind> deviceIds, final ObjectEventListener listener) {
        SmartConfigBindModel model = new SmartConfigBindModel(appContext);
        // Every event is forwarded with a null object and no type check; the listener must be
        // non-null.
        model.setEventDataListener(new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                listener.onObjectEvent(baseEvent, null);
            }
        });
        // The current user id is inserted between requestId and the list of binds.
        model.requestRemoteBind(requestId, getUserId(), deviceIds);
    }


    /**
     * 配电箱数据查询
     *
     * @param deviceId deviceId
     * @param listener listener
     */
    public static void queryDistributionBox(String requestId, String deviceId, ExtendedResultListener listener) {
        // Uses the shared singleton query, setting the listener before requesting data for this
        // device.
        DistributionBoxDataQuery.getInstance().setEventDataListener(listener);
        DistributionBoxDataQuery.getInstance().requestData(requestId, deviceId);
    }


    /**
     * 远程绑定结果上报，client结果回调一次后停止
     *
     * @param listener 监听器
     */
    public static void addRemoteBindCompleted(final RemoteBindResultListener listener) {
        // Declared final so the wrapper can stop this same model.
        final RemoteBindReportModel addRemoteBindReportModel = new RemoteBindReportModel(appContext);
        addRemoteBindReportModel.setListener(new RemoteBindResultListener() {
            @Override
            public void onRemoteBindResult(String familyId, boolean isClient, int result, List<RemoteBind> successRemoteBinds, List<BindFail> bindFails) {
                // The mirror image of addRemoteBindFinished: non-client reports are ignored, and
                // the first client report is forwarded and then stops the model.
                if (isClient) {
                    listener.onRemoteBindResult(familyId, isClient, result, successRemoteBinds, bindFails);
                    addRemoteBindReportModel.stop();
                }
            }
        });
    }

    /**
     * 配电箱单路数据查询
     *
     * @param deviceId deviceId
     * @param channel  channel
     * @param listener listener
     */
    public static void sendDistributionBoxCommand(String requestId, String deviceId, int channel, ExtendedResultListener listener) {
        // Unlike the whole-box query, the per-channel query is a new object for each call.
        DistributionBoxSlotQuery singleSlotQuery = new DistributionBoxSlotQuery();
        singleSlotQuery.setEventDataListener(listener);
        singleSlotQuery.requestSlotData(requestId, deviceId, channel);
    }

    /**
     * 取消授权开门
     *
     * @param requestId
     * @param deviceId  设备id
     * @param doorCode  doorCode
     * @param listener  监听器
     */
    public static void lockOperation(String requestId, String deviceId, String doorCode, final ExtendedResultListener listener) {
        // The cancel request is a singleton; the listener is set just before sending for this
        // device and door code.
        AuthCancelUnlockRequest.getInstance().setEventDataListener(listener);
        AuthCancelUnlockRequest.getInstance().cancelUnlock(requestId, deviceId, doorCode);
    }

    /**
     * 查询电量
     *
     * @param requestId
     * @param deviceId
     * @param listener
     */
    public static void startPowerTask(String requestId, String deviceId, final ExtendedResultListener listener) {
        // A new PowerQuery per call, bound to appContext.
        PowerQuery powerQuery = new PowerQuery(appContext);
        powerQuery.setEventDataListener(listener);
        powerQuery.queryPower(requestId, deviceId);
    }

    /**
     * 门锁记录清除
     *
     * @param familyId
     * @param listener
     */
    public static void startLockRequest(String requestId, String familyId, int serial, String lockId,
                                        final ExtendedResultListener listener) {
        AuthClearRecordRequest.getInstance().setEventDataListener(listener);
        // serial and lockId are forwarded with the family id to clear the lock records.
        AuthClearRecordRequest.getInstance().clearRecord(requestId, familyId, serial, lockId);
    }

    /**
     * 设备复位
     *
     * @param requestId
     * @param familyId
     * @param uid
     * @param listener
     */
    public static void setNotifyRequest(String requestId, String familyId, int uid, final ExtendedResultListener listener) {
        // A new reset model per call; uid is an int here, unlike the string uids elsewhere in this
        // class.
        DeviceResetModel deviceResetModel = new DeviceResetModel(appContext);
        deviceResetModel.setEventDataListener(listener);
        // familyId is sent before requestId, then the uid.
        deviceResetModel.sendReset(familyId, requestId, uid);
    }

    /**
     * 重新发送授权开门
     *
     * @param requestId
     * @param familyId
     * @param doorCode
     * @param listener
     */
    public static void startLockTask(String requestId, String familyId, String doorCode, String lockId,
                                     final ExtendedResultListener listener) {
        // The resend goes through the shared singleton with the listener set just before it.
        AuthResendUnlockRequest.getInstance().setEventDataListener(listener);
        AuthResendUnlockRequest.getInstance().resendUnlock(requestId, familyId, doorCode, lockId);
    }

    /**
     * 同步家庭设备
     *
     * @param requestId
     * @param familyId
     */
    public static void sendSyncRequest(String requestId, String familyId, boolean isFloor, final ExtendedResultListener listener) {
        // familyId is given both to the constructor and to the sync call below.
        FamilySyncModel familySyncModel = new FamilySyncModel(appContext, familyId);
        familySyncModel.setEventDataListener(listener);
        // With isFloor true, syncWithFloors gets a null floor list; with false, a plain sync of
        // the family runs.
        if (isFloor) {
            familySyncModel.syncWithFloors(familyId, null);
        } else {
            familySyncModel.sync(familyId);
        }
    }

    /**
     * 设置门锁名称
     *
     * @param lockId
     * @param name
     * @param listener
     */
    public static void startLockSync(String requestId, String familyId, String lockId, String name, final ExtendedResultListener listener) {
        // Listener set on the shared set-name request before sending the new lock name.
        AuthSetNameRequest.getInstance().setEventDataListener(listener);
        AuthSetNameRequest.getInstance().setName(requestId, familyId, lockId, name);
    }

    /**
     * 同步家庭设备
     *
     * @param requestId
     * @param familyId
     * @param floorInfo 楼层信息
     */
    public static void sendSyncRequestWithList(String requestId, String familyId, boolean isFloor, List<String> floorInfo, final ExtendedResultListener listener) {
        FamilySyncModel familySyncModel = new FamilySyncModel(appContext, familyId);
        familySyncModel.setEventDataListener(listener);
        // floorInfo is used only when isFloor is true; otherwise it is ignored and sync(familyId)
        // runs.
        if (isFloor) {
            familySyncModel.syncWithFloors(familyId, floorInfo);
        } else {
            familySyncModel.sync(familyId);
        }
    }

    /**
     * 开始授权开门，成功时更新本地数据库（auth-unlock和door-user）
     *
     * @param bleLockAuthUnLock 授权开锁对象
     * @param listener          监听器
     */
    public static void authUnlockLock(BleLockAuthUnLock bleLockAuthUnLock, final ArrayEventListener listener) {
        // The unlock request is a shared singleton, so this adapter is the listener for the unlock
        // sent at the end of this method.
        AuthUnlockRequest.getInstance().setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // Events that are not AuthUnlockEvent are ignored, and no listener call happens
                // for them.
                if (baseEvent instanceof AuthUnlockEvent) {
                    AuthUnlockEvent event = (AuthUnlockEvent) baseEvent;
                    // Only a result of 0 changes the local database: the auth-unlock record is
                    // removed and the door user is replaced. This happens before the listener
                    // runs, so the listener sees the updated data.
                    if (baseEvent.getResult() == 0) {
                        AuthUnlockDao.getInstance().removeData(event.getAuthUnlockData());
                        DoorUserDao.getInstance().replaceBo(event.getDoorUserData());
                    }
                    if (listener != null) {
                        // The array is sent on failure as well: slot 0 holds the auth-unlock data
                        // and slot 1 the door-user data.
                        Object[] object = new Object[2];
                        object[0] = event.getAuthUnlockData();
                        object[1] = event.getDoorUserData();
                        listener.onArrayEvent(baseEvent, object);
                    }
                }
            }
        });
        AuthUnlockRequest.getInstance().unlock(bleLockAuthUnLock);
    }

    /**
     * 搜索局域网网关
     *
     * @param isStartSearch true 开始搜索，false 停止搜索
     * @param listener
     */
    public static void searchGateways(boolean isStartSearch, final ObjectEventListener listener) {
        // Results come back through onSearchFinished on this anonymous subclass.
        GatewaySearch gatewaySearch = new GatewaySearch(appContext) {
            @Override
            public void onSearchFinished(List<GatewayInfo> gatewayInfo) {
                // 0 means gateways were found; it is set to 1 when the list is null or empty, and
                // the list passed on is then empty.
                int result = 0;
                List<GatewayBindInfo> gatewayBindInfos = new ArrayList<GatewayBindInfo>();
                if (gatewayInfo == null || gatewayInfo.isEmpty()) {
                    result = 1;
                } else {
                    for (GatewayInfo info : gatewayInfo) {
                        // For each gateway found, the bind info gets its uid, the model cached for
                        // that uid in GatewayCache, and state 0.
                        final String uid = info.uid;
                        GatewayBindInfo bindInfo = new GatewayBindInfo();
                        bindInfo.uid = uid;
                        bindInfo.model = GatewayCache.getModel(uid);
                        bindInfo.state = 0;
                        gatewayBindInfos.add(bindInfo);
                    }

                }

                if (listener != null) {
                    // The found-or-not code goes in the event's result field; action and sequence
                    // are fixed at 0 and 0L.
                    BaseEvent event = new BaseEvent(0, 0L, result);
                    listener.onObjectEvent(event, gatewayBindInfos);
                }
            }
        };
        // A new GatewaySearch is built on each call, so both startSearch and stopSearch act on the
        // instance created in this call.
        if (isStartSearch) {
            gatewaySearch.startSearch();
        } else {
            gatewaySearch.stopSearch();
        }
    }

    /**
     * 绑定网关
     *
     * @param familyId 家庭id
     * @param uid      网关id
     * @param listener 绑定结果监听器
     */
    public static void queryFamilyGateway(String familyId, String uid, final ExtendedResultListener listener) {
        // TextUtils.isEmpty is true for both null and "", so either one throws
        // NullPointerException before any binding starts.
        if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(uid)) {
            throw new NullPointerException("familyId or uid is empty.");
        }
        // The bind callback's action, sequence and result are wrapped in a BaseEvent for the
        // listener.
        GatewayBindingHandler gatewayBindingHandler = new GatewayBindingHandler(appContext) {
            @Override
            public void onBindFinished(String action, long sequence, int result) {
                if (listener != null) {
                    BaseEvent event = new BaseEvent(action, sequence, result);
                    listener.onResultReturn(event);
                }
            }
        };
        // uid is sent before familyId, the reverse of this method's parameters.
        gatewayBindingHandler.bindGateway(uid, familyId);
    }

    /**
     * 查询未绑定的设备列表
     *
     * @param familyID 家庭ID
     * @param listener 监听器
     */
    public static void queryUnbindDevices(String familyID, final ObjectEventListener listener) {
        DeviceQueryUnbindModel deviceQueryUnbindModel = new DeviceQueryUnbindModel(appContext);
        // Only DeviceQueryUnbindEvent is forwarded, together with its unbound-device list, and
        // only when a listener exists.
        deviceQueryUnbindModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (listener != null && baseEvent instanceof DeviceQueryUnbindEvent) {
                    listener.onObjectEvent(baseEvent, ((DeviceQueryUnbindEvent) baseEvent).getDeviceUnbindList());
                }
            }
        });
        // The context and a fixed false are passed ahead of the family id.
        deviceQueryUnbindModel.queryUnbinds(appContext, false, familyID);
    }

    /**
     * 开始Ble门锁认证开门
     *
     * @param authUnLock 锁的信息
     * @param listener   结果回调
     */
    public static void startBleLockOperation(BleLockAuthUnLock authUnLock, BleLockAuthRequest.BleLockAuthCallback listener) {
        // A new BLE request per call; its own callback type receives the result directly.
        BleLockAuthRequest request = new BleLockAuthRequest();
        request.setListener(listener);
        request.authorizeUnlock(authUnLock);
    }

    /**
     * 设置安防状态
     *
     * @param familyId 家庭ID
     * @param deviceId 设备
     */
    public static void setSecurityStatus(String familyId, String deviceId, int armVal, int ctl, int beep, final ExtendedResultListener listener) {
        // The empty onArmResult override means the listener set below receives the outcome.
        SecurityArmModel securityArmModel = new SecurityArmModel(appContext) {
            @Override
            public void onArmResult(String familyId, int result, Security security, int sequence, ArrayList<String> prioritys) {
            }
        };
        securityArmModel.setEventDataListener(listener);
        // The current user id from getUserId() is inserted after familyId; armVal, ctl and beep
        // pass through unchanged.
        securityArmModel.requestArm(familyId, getUserId(), deviceId, armVal, ctl, beep);
    }

    /**
     * 开始认证开门
     *
     * @param listener 监听器
     */
    public static void startBleAuthUnlock(Device device, AuthUnlockData authUnlockData, BleAuthUnlockRequest.AuthUnlockListener listener) {
        // A new request per call, with the caller's listener attached before authorizeUnlock.
        BleAuthUnlockRequest request = new BleAuthUnlockRequest();
        request.setListener(listener);
        request.authorizeUnlock(device, authUnlockData);
    }

    /**
     * 设置常用模式
     *
     * @param familyId
     * @param deviceId
     * @param listener
     */
    public static void sendFrequentlyModeRequest(String familyId, String deviceId, FrequentlyMode mode, int controlValue, ExtendedResultListener listener) {
        // Built without the application context, like FrequentlyModeRequest.
        FrequentlyModeModel frequentlyModeModel = new FrequentlyModeModel();
        frequentlyModeModel.setEventDataListener(listener);
        frequentlyModeModel.setFrequentlyMode(familyId, deviceId, mode, controlValue);
    }

    /**
     * 门锁用户绑定
     *
     * @param userUnBindInfo 门锁绑定信息
     * @param listener       监听器
     */
    public static void startBleUnbind(DoorUserBind userUnBindInfo, BleDoorUserBindRequest.DoorUserBindListener listener) {
        BleDoorUserBindRequest request = new BleDoorUserBindRequest();
        request.setListener(listener);
        // The bind info goes out through bindDoorUser with a fixed 0L as the second argument.
        request.bindDoorUser(userUnBindInfo, 0L);
    }

    /**
     * 设置常用模式，controlValue 默认0
     *
     * @param familyId
     * @param deviceId
     * @param timeDalay
     * @param listener
     */
    public static void sendFrequentlyModeDefault(String familyId, String deviceId,
                                                 FrequentlyMode timeDalay, ExtendedResultListener listener) {
        // Delegates with controlValue 0 and every other argument unchanged.
        sendFrequentlyModeRequest(familyId, deviceId, timeDalay, 0, listener);
    }

    /**
     * 门锁解绑
     *
     * @param userUnBindInfo 门锁相关的参数
     * @param listener       监听器
     */
    public static void startBleKeyOperation(DoorUserBind userUnBindInfo, BleDoorUserUnbindRequest.DoorUserUnbindListener listener) {
        BleDoorUserUnbindRequest request = new BleDoorUserUnbindRequest();
        request.setListener(listener);
        // Unbinding also passes a fixed 0L second argument.
        request.unbindDoorUser(userUnBindInfo, 0L);
    }

    /**
     * 修改门锁用户
     *
     * @param doorUserBind 需要修改的DoorUserBind
     * @param doorUserId   doorUserId
     * @param newTitle     newTitle
     * @param listener     监听器
     */
    public static void startBleDoorUser(DoorUserBind doorUserBind, String doorUserId, String newTitle, BleDoorUserEditRequest.DoorUserEditListener listener) {
        BleDoorUserEditRequest request = new BleDoorUserEditRequest();
        request.setListener(listener);
        // doorUserId and newTitle are sent with the bind record, with a fixed 0L last.
        request.editDoorUserBindField(doorUserBind, doorUserId, newTitle, 0L);
    }

    /**
     * Requests a family gateway upgrade for requestId. The listener gets one HubUpgradeEvent built
     * from the callback's state and per-hub state list.
     */
    public static void upgradeGateway(String requestId, final ExtendedResultListener listener) {
        HubUpgradeRequest hubUpgradeRequest = new HubUpgradeRequest(appContext) {
            @Override
            protected void onUpgradeResult(List<HubUpgradeState> result, int state) {
                // The superclass handling runs first, then the request is cancelled, and only
                // after that is the listener told.
                super.onUpgradeResult(result, state);
                cancelRequest();
                // The callback's state goes into the event, and the per-hub states are attached on
                // the next line.
                final HubUpgradeEvent event = new HubUpgradeEvent(null, -1, state, -1);
                event.setHubUpgradeStates(result);
                if (listener != null) {
                    listener.onResultReturn(event);
                }
            }
        };
        hubUpgradeRequest.requestFamilyUpgrade(requestId);
    }

    /**
     * 空实现
     *
     * @param deviceName 设备名称
     * @param listener   监听器
     */
    public static void upgradeGatewayNoop(String deviceName, final ExtendedResultListener listener) {
    }

    /**
     * Same as upgradeGateway, except the argument goes to requestGatewayUpgrade instead of
     * requestFamilyUpgrade.
     */
    public static void upgradeGatewayWithName(String phoneNumber, final ExtendedResultListener listener) {
        HubUpgradeRequest hubUpgradeRequest = new HubUpgradeRequest(appContext) {
            @Override
            protected void onUpgradeResult(List<HubUpgradeState> result, int state) {
                super.onUpgradeResult(result, state);
                // The request is cancelled once a result arrives, before the event is built and
                // delivered.
                cancelRequest();
                final HubUpgradeEvent event = new HubUpgradeEvent(null, -1, state, -1);
                event.setHubUpgradeStates(result);
                if (listener != null) {
                    listener.onResultReturn(event);
                }
            }
        };
        hubUpgradeRequest.requestGatewayUpgrade(phoneNumber);
    }

    /**
     * 设置灯组的上电状态
     *
     * @param status   "0" off, "1" on, "2" the state before power loss (see SetPowerUpStateRequest)
     * @param listener gets the result event
     */
    public static void setGroupPowerStatus(String uid, String deviceId, String status, final ExtendedResultListener listener) {
        // A temporary Device carries only uid, deviceId and the current user id, which is set as
        // its user name for the request.
        Device group = new Device();
        group.setUid(uid);
        group.setDeviceId(deviceId);
        group.setUserName(getUserId());
        // Integer.parseInt throws NumberFormatException for non-numeric text, so "1" becomes 1
        // while "on" fails before any request is sent.
        new com.zenlavex.homemate.device.light.SetPowerUpStateRequest(appContext, group, Integer.parseInt(status),
                listener == null ? null : listener::onResultReturn).startRequest();
    }
}
