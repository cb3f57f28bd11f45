/*
 * Runs a device command class by reflection and wraps its integer result code in an RxJava 1
 * Observable of the command's response object. The public call and callImmediate methods only pick
 * the response object and the scheduler, then delegate to _call. _call checks the inputs, invokes
 * the command's call method, retries certain codes and reports the outcome to the subscriber. Code
 * 0 emits the filled response and completes; any other code sends the response itself to onError.
 * Each step is written to LogTool and to the shared LogReportCache.
 */
package com.velravik.sdk.device.util;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.LogReportCache;

import com.velravik.sdk.device.SdkManager;
import com.velravik.sdk.device.bean.CmdDeviceInfo;
import com.velravik.sdk.device.service.BaseCmd;
import com.velravik.sdk.device.service.BaseCmdRequest;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.cmd.StartVideo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Defines how a Request turn into a Response
 */

public class RxHelper<T extends BaseCmdResponse> {

    private static final String TAG = "RxHelper";

    /**
     * Null inputs come back as an error Observable instead of a thrown exception, so the caller
     * sees them through onError. The body of the returned Observable runs once per subscription,
     * so subscribing twice sends the command twice.
     */
    private Observable<T> _call(final Class<? extends BaseCmd> cmdClass, final CmdDeviceInfo deviceInfo, final BaseCmdRequest request, final BaseCmdResponse response) {
        if (CheckUtil.checkNull(deviceInfo)) return Observable.error(ExceptionUtil.getNullException(CmdDeviceInfo.class, "RxHelper.call"));
        if (CheckUtil.checkNull(request)) return Observable.error(ExceptionUtil.getNullException(BaseCmdRequest.class, "RxHelper.call"));
        if(CheckUtil.checkNull(response)) return Observable.error(ExceptionUtil.getNullException(BaseCmdResponse.class, "RxHelper.call"));

        Log.e("rxtrace", "RxHelper.call request = " + request + ", deviceId = " + deviceInfo.getDevice_id());
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public void call(Subscriber<? super T> responseSubscriber) {
                // This check runs at subscription time, on the subscribing scheduler. It ends the
                // stream with an error without invoking the command.
                if (request.checkNull()) {
                    responseSubscriber.onError(ExceptionUtil.getNullException(request.getClass(), "RxHelper.call request.checkNull is true"));
                    return;
                }
                LogTool.logCmd(cmdClass.getSimpleName() + " begin request:" + String.valueOf(request) + "; connect = " + deviceInfo.getConnectWay());
                deviceLogReportCache.addDeviceLog(LogFileUtil.getCurrentTime() + " : RxHelper : " + cmdClass.getSimpleName() + " begin request:" + String.valueOf(request) + "; connect = " + deviceInfo.getConnectWay() + "\n");
                // Trace for a code that stays 8009: the first attempt takes retryCount to 2, the
                // second to 1, and the third to 0, which breaks the loop after three invocations.
                int retryCount = 3;
                // The comparison is by simple name, so any command class whose simple name is
                // StartVideo gets a single attempt, whatever its code.
                boolean needRetryWhenTimeout = !cmdClass.getSimpleName().equals(StartVideo.class.getSimpleName());
                Object result = 0;
                Integer resCode = null;
                do {
                    try {
                        // A new command instance is created on each attempt, so the command class
                        // needs a public no-argument constructor.
                        Object cmd = cmdClass.newInstance();
                        // getMethod matches parameter types exactly against the runtime classes of
                        // the three arguments. A call method declared with supertypes such as
                        // BaseCmdRequest is not found and ends in NoSuchMethodException.
                        Method method = cmdClass.getMethod("call", deviceInfo.getClass(), request.getClass(), response.getClass());
                        Log.e("rxtrace", "RxHelper.call.invoke before");
                        result = method.invoke(cmd, deviceInfo, request, response);
                        Log.e("rxtrace", "RxHelper.call.invoke end");
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                        responseSubscriber.onError(e);
                        return;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        responseSubscriber.onError(e);
                        return;
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                        responseSubscriber.onError(e);
                        return;
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        responseSubscriber.onError(e);
                        return;
                    }

                    deviceLogReportCache.addDeviceLog(LogFileUtil.getCurrentTime() + " : RxHelper : " +  cmdClass.getSimpleName() + " response code " + result + "\n");
                    // The command's call method must return an Integer; any other result type
                    // fails this cast.
                    resCode = (Integer) result;
                    if (needRetryWhenTimeout) {
                        // up to 3 attempts in total while the result code is 8009 or 8020
                        if ((resCode == 8009 || resCode == 8020)
                                && --retryCount != 0)
                            continue;
                    }
                    break;
                } while (true);

                response.code = resCode;
                LogTool.logCmd("response : " + String.valueOf(response));
                deviceLogReportCache.addDeviceLog(LogFileUtil.getCurrentTime() + " : RxHelper : " +  cmdClass.getSimpleName() + " : response : " + String.valueOf(response) + "\n");
                if (resCode == 0) {
                    LogTool.logCmd(cmdClass.getSimpleName() + " succ " + String.valueOf(response) + ", deviceId = " + deviceInfo.getDevice_id());
                    // The unchecked cast relies on the response, whether passed in or built by
                    // findResponse, being of type T.
                    responseSubscriber.onNext((T) response);
                    responseSubscriber.onCompleted();
                } else {
                    // Code 2 also sends a local broadcast through the SDK context before the error
                    // is reported.
                    if(resCode == 2) {
                        //退出当前登陆
                        Intent intent = new Intent("com.velravik.video.force_logout");
                        LocalBroadcastManager.getInstance(SdkManager.get().getContext()).sendBroadcast(intent);
                    }
                    LogTool.logCmd(cmdClass.getSimpleName() + " fail " + String.valueOf(response.getCode()) + " ; " + String.valueOf(response) + ", deviceId = " + deviceInfo.getDevice_id());
                    deviceLogReportCache.addDeviceLog(LogFileUtil.getCurrentTime() + " : RxHelper : " +  cmdClass.getSimpleName() + " fail " + String.valueOf(response.getCode()) + " ; " + String.valueOf(response) + "\n");
                    // onError takes a Throwable, so BaseCmdResponse must extend Throwable.
                    // Subscribers receive the response object, carrying the last code, as the
                    // error.
                    responseSubscriber.onError(response);
                }
                LogTool.logCmd("current thread id : " + Thread.currentThread().getId());
            }
        });
    }

    /**
     * Derives the response class by cutting the request's simple name at the first "Request" and
     * appending "Response". For example, GetInfoRequest loads
     * com.velravik.sdk.device.service.response.GetInfoResponse. The name must contain "Request":
     * otherwise indexOf returns -1 and substring throws. A missing class or a failed instantiation
     * falls back to a plain BaseCmdResponse.
     */
    private static BaseCmdResponse findResponse(Class<? extends BaseCmdRequest> clazz) {
        String requestName = clazz.getSimpleName();
        String responseName = requestName.substring(0, requestName.indexOf("Request"))  + "Response";
        BaseCmdResponse response;
        try {
            Class<?> responseClass = Class.forName("com.velravik.sdk.device.service.response." + responseName);
            try {
                response =  (BaseCmdResponse)responseClass.newInstance();
                return response;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            return new BaseCmdResponse();
        }
        return new BaseCmdResponse();
    }

    /**
     * Runs the command on a new thread for each subscription, using the response object the caller
     * supplies.
     */
    public Observable<T> call(final Class<? extends BaseCmd> cmdClass, final CmdDeviceInfo deviceInfo, final BaseCmdRequest request, final BaseCmdResponse response) {
        return _call(cmdClass, deviceInfo, request, response)
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * Runs the command on the subscribing thread, so subscribe blocks until the command and any
     * retries finish.
     */
    public Observable<T> callImmediate(final Class<? extends BaseCmd> cmdClass, final CmdDeviceInfo deviceInfo, final BaseCmdRequest request) {
        return _call(cmdClass, deviceInfo, request, findResponse(request.getClass()))
                .subscribeOn(Schedulers.immediate());
    }

    public Observable<T> call(final Class<? extends BaseCmd> cmdClass, final CmdDeviceInfo deviceInfo, final BaseCmdRequest request) {
        return _call(cmdClass, deviceInfo, request, findResponse(request.getClass()))
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * Set when the helper is constructed and shared by every subscription this helper creates.
     */
    LogReportCache deviceLogReportCache = LogReportCache.getInstance();

}
