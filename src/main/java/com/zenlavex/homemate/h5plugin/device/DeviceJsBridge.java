/*
 * Exposes native device, scene, location and account operations to JavaScript running in a web
 * view through dsbridge. Each @JavascriptInterface method receives the page's message, usually a
 * JSON string, and answers through the CompletionHandler. Most handlers share one shape: a null
 * message is answered with JsResponseFactory's success response. Otherwise the message is logged,
 * parsed by JsJsonCodec or SceneJsonCodec, and passed to a handler, controller or request, and the
 * encoded result is completed. Scene control, Zigbee open and close, and possibly device control
 * answer later from a listener rather than before the method returns.
 */
package com.zenlavex.homemate.h5plugin.device;

import app.callback.ResultListener;
import app.devicestatus.JsJsonCodec;
import scenecodec.SceneJsonCodec;
import app.util.JsResponseFactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DeviceControlEvent;
import com.zenlavex.homemate.h5plugin.activity.H5PluginActivity;
import com.zenlavex.homemate.h5plugin.common.BaseJsRequestParam;
import com.zenlavex.homemate.h5plugin.common.ServiceException;
import com.zenlavex.homemate.h5plugin.device.control.ControlResultListener;
import com.zenlavex.homemate.h5plugin.device.control.DeviceControlDispatcher;
import com.zenlavex.homemate.h5plugin.device.discovery.DeviceDiscoveryJsHandler;
import com.zenlavex.homemate.h5plugin.device.jsparam.DeviceControlJsRequestParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.DeviceDiscoveryJsRequestParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.DeviceOnStatusCountJsRequestParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.NativeJumpJsRequestParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.OpenUrlJsRequestParam;
import com.zenlavex.homemate.h5plugin.scene.SceneController;
import com.zenlavex.homemate.h5plugin.scene.jsparam.SceneControlJsRequestParam;
import com.zenlavex.homemate.model.DeviceSearchRequest;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.AppUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class DeviceJsBridge {
    /**
     * Held weakly, so get() returns null once the activity has been collected; it is used to
     * finish the page, open location settings and start new pages.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Application context taken in the constructor; it serves language lookup and
     * DeviceSearchRequest without holding the activity itself.
     */
    private Context context;
    /**
     * Passed unchanged to DeviceControlDispatcher.control on each device control request.
     */
    private ControlResultListener control;

    public DeviceJsBridge(Activity context, ControlResultListener control) {
        this.context = context.getApplicationContext();
        activityRef = new WeakReference(context);
        this.control = control;
    }

    @JavascriptInterface
    public void getDeviceScreenInfo(Object msg, final CompletionHandler<String> callback) {
        // The message is ignored; the answer is whatever device info JSON JsJsonCodec builds.
        String result = JsJsonCodec.toDeviceInfoJson();
        callback.complete(result);
    }

    @JavascriptInterface
    public void getPhoneNumber(Object msg, final CompletionHandler<String> callback) {
        // Answers with the stored last login user name as a bare string, not wrapped in JSON.
        String result = UserAccountPreferences.getLastLoginUserName(ViHomeApplication.getAppContext());
        callback.complete(result);
    }

    @JavascriptInterface
    public void getAppVersion(Object msg, final CompletionHandler<String> callback) {
        // Answers with the app's version name as a bare string; the message is ignored.
        String result = AppUtils.getVersionName(ViHomeApplication.getAppContext());
        callback.complete(result);
    }

    @JavascriptInterface
    public void getLanguage(Object msg, final CompletionHandler<String> callback) {
        // Answers with {"language": code}; if building the JSON throws, the error is only logged
        // and no answer is sent.
        try {
            String language = CommonUtil2.getLanguageCode(context);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("language", language);
            callback.complete(jsonObject.toString());
        } catch (JSONException e) {
            MyLogger.wlog().i("获取APP语言失败");
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void refreshWebView(Object msg, final CompletionHandler<String> callback) {

    }

    @JavascriptInterface
    public void closeWebView(Object msg, final CompletionHandler<String> callback) {
        // Finishes the host activity only if the weak reference still holds it.
        if (activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    @JavascriptInterface
    public void nativeViewJump(Object msg, final CompletionHandler<String> callback) {
        // A non-null message is always answered with the empty response, whatever the action or
        // device turns out to be; only a null message gets the success response.
        if (msg != null) {
            NativeJumpJsRequestParam param = JsJsonCodec.parseNativeJump(msg.toString());
            MyLogger.kLog().d("request " +param.toString());
            if (activityRef != null && activityRef.get() != null) {
                String action = param.getAction();
                // "back" closes the page at once; every other action needs a device id that
                // resolves through DeviceDao2 to a stored device.
                if ("back".equals(action)) {
                    activityRef.get().finish();
                } else {
                    String deviceId = param.getDeviceId();
                    if (!TextUtils.isEmpty(deviceId)) {
                        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
                        if (device != null) {
                            int deviceType = device.getDeviceType();
                            // Only device type 145 reacts, and only to "timer" or "setting", which
                            // are posted on the default EventBus for its subscribers. Example:
                            // {action:"timer", deviceId:X}, where X is a type 145 device, posts
                            // DeviceControlEvent(145, "timer"). The page then gets the empty
                            // response.
                            if (deviceType == 145) {
                                if ("timer".equals(action)) {
                                    DeviceControlEvent controlEvent = new DeviceControlEvent();
                                    controlEvent.setDeviceType(145);
                                    controlEvent.setAction("timer");
                                    EventBus.getDefault().post(controlEvent);
                                } else if ("setting".equals(action)) {
                                    DeviceControlEvent controlEvent = new DeviceControlEvent();
                                    controlEvent.setDeviceType(145);
                                    controlEvent.setAction("setting");
                                    EventBus.getDefault().post(controlEvent);
                                }
                            }
                        }


                    }
                }
            }
            callback.complete(JsResponseFactory.buildEmptyResponse());
        } else {
            callback.complete(JsResponseFactory.buildSuccessResponse());
        }
    }

    @JavascriptInterface
    public void familyDiscovery(Object msg, final CompletionHandler<String> callback) {
        if (msg != null) {
            MyLogger.commLog().d(msg);
            // The message is mapped onto BaseJsRequestParam, and a non-null message is answered
            // with JsJsonCodec's empty JSON.
            BaseJsRequestParam param = JsJsonCodec.parseJson(String.valueOf(msg), BaseJsRequestParam.class);
            callback.complete(JsJsonCodec.toEmptyJson());
        } else {
            callback.complete(JsResponseFactory.buildSuccessResponse());
        }

    }

    @JavascriptInterface
    public void deviceDiscovery(Object msg, final CompletionHandler<String> callback) {
        if (msg != null) {
            MyLogger.commLog().d(msg);
            // The message is mapped onto DeviceDiscoveryJsRequestParam. A new
            // DeviceDiscoveryJsHandler builds the answer object, and JsonParser2 serialises it
            // before it is logged and returned.
            DeviceDiscoveryJsRequestParam request = JsJsonCodec.parseJson(String.valueOf(msg), DeviceDiscoveryJsRequestParam.class);
            DeviceDiscoveryJsHandler handler = new DeviceDiscoveryJsHandler();
            String result = JsonParser2.getInstance().toJson2(handler.handle(request));
            MyLogger.commLog().d(result);
            callback.complete(result);
        } else {
            callback.complete(JsResponseFactory.buildSuccessResponse());
        }
    }

    @JavascriptInterface
    public void floorDiscovery(Object msg, final CompletionHandler<String> callback) {
        if (msg != null) {
            MyLogger.commLog().d(msg);
            // Parsing and encoding both go through JsJsonCodec, and the JSON result is logged
            // before it is completed.
            String result = JsJsonCodec.toFloorDiscoveryJson(JsJsonCodec.parseFloorDiscovery(String.valueOf(msg)));
            MyLogger.commLog().d(result);
            callback.complete(result);

        } else {
            callback.complete(JsResponseFactory.buildSuccessResponse());
        }

    }

    @JavascriptInterface
    public void deviceRefresh(Object msg, final CompletionHandler<String> callback) {

    }

    @JavascriptInterface
    public void sceneDiscovery(Object msg, CompletionHandler<String> callback) {
        if (msg != null) {
            MyLogger.commLog().d(msg);
            // From the parsed request, only the family id is used to build the scene list JSON.
            String result = SceneJsonCodec.toSceneDiscoveryJson(SceneJsonCodec.parseSceneDiscovery(msg.toString()).getFamilyId());
            MyLogger.commLog().d(result);
            callback.complete(result);

        } else {
            callback.complete(JsResponseFactory.buildSuccessResponse());
        }
    }

    @JavascriptInterface
    public void sceneControl(Object msg, CompletionHandler<String> callback) {
        if (msg != null) {
            MyLogger.commLog().d(msg);
            SceneControlJsRequestParam param = SceneJsonCodec.parseSceneControl(msg.toString());
            SceneController controller = new SceneController(ViHomeApplication.getAppContext());
            // The answer comes from the listener below, not from this method, so the page waits
            // until the controller reports a result.
            controller.setDelayMs(0);
            controller.setListener(new SceneController.SceneControlListener() {
                @Override
                public void onSceneResult(boolean success, String sceneId, int resultCode) {
                    // Success gives the empty response; failure passes the controller's result
                    // code on as a status response.
                    if (success) {
                        callback.complete(JsResponseFactory.buildEmptyResponse());
                    } else {
                        callback.complete(JsResponseFactory.buildStatusResponse(resultCode));

                    }
                }

                @Override
                public void onSceneStarted(String sceneId) {

                }
            });
            // The last login user name serves as the user id for the control request.
            String userId = UserAccountPreferences.getLastLoginUserName(ViHomeApplication.getAppContext());
            // A new Scene carries only the scene number, taken from the scene id in the page's
            // request.
            Scene scene = new Scene();
            scene.setSceneNo(param.getScene().getSceneId());
            controller.startControl(userId, scene);
        } else {
            callback.complete(JsResponseFactory.buildSuccessResponse());
        }
    }

    @JavascriptInterface
    public void deviceSet(Object msg, CompletionHandler<String> callback) {
    }

    @JavascriptInterface
    public void deviceBind(Object msg, CompletionHandler<String> callback) {
    }

    @JavascriptInterface
    public void deviceUnbind(Object msg, CompletionHandler<String> callback) {
    }

    @JavascriptInterface
    public void deviceControl(Object msg, CompletionHandler<String> callback) {
        if (msg != null) {
            MyLogger.commLog().d(msg);
            DeviceControlJsRequestParam param = JsJsonCodec.parseJson(String.valueOf(msg), DeviceControlJsRequestParam.class);
            // The dispatcher receives both the page callback and the listener from the
            // constructor, so it decides when, and with what, the page is answered.
            DeviceControlDispatcher.control(param, callback, control);

        } else {
            callback.complete(JsResponseFactory.buildSuccessResponse());
        }

    }

    @JavascriptInterface
    public void deviceQuery(Object msg, CompletionHandler<String> callback) {
        if (msg != null) {
            MyLogger.commLog().d(msg);
            String result;
            try {
                // Only ServiceException is turned into a failure below; any other runtime
                // exception from parsing or encoding is not caught here.
                result = JsJsonCodec.toDeviceQueryJson(JsJsonCodec.parseDeviceQuery(String.valueOf(msg)));
            } catch (ServiceException e) {
                // no such device or no status for it: the page is answered with a failure
                result = JsResponseFactory.buildFailResponse();
            }
            callback.complete(result);

        } else {
            callback.complete(JsResponseFactory.buildSuccessResponse());
        }
    }

    @JavascriptInterface
    public void deviceOnStatusCount(Object msg, CompletionHandler<String> callback) {
        if (msg != null) {
            MyLogger.commLog().d(msg);
            DeviceOnStatusCountJsRequestParam param = JsJsonCodec.parseJson(String.valueOf(msg), DeviceOnStatusCountJsRequestParam.class);
            // The whole parsed request goes straight to JsJsonCodec for encoding, with no other
            // lookup in this method.
            String result = JsJsonCodec.toOnStatusCountJson(param);
            MyLogger.commLog().d(result);
            callback.complete(result);

        } else {
            callback.complete(JsResponseFactory.buildSuccessResponse());
        }
    }

    @JavascriptInterface
    public void deviceQueryList(Object msg, CompletionHandler<String> callback) {
        if (msg != null) {
            MyLogger.commLog().d(msg);
            // JsJsonCodec.toDeviceControlJson is called with null, so the contents of the message
            // do not change the answer.
            String result = JsJsonCodec.toDeviceControlJson(null);
            callback.complete(result);

        } else {
            callback.complete(JsResponseFactory.buildSuccessResponse());
        }
    }

    @JavascriptInterface
    public void isLocationEnable(Object msg, CompletionHandler<String> callback) {
        // Uses the application context, so it answers even after the activity is gone; the result
        // is wrapped as a boolean response.
        String result = JsResponseFactory.buildBooleanResponse(LocationPermissionUtils.isLocationEnabled(ViHomeApplication.getAppContext()));
        callback.complete(result);
    }


    @JavascriptInterface
    public void enableLocation(Object msg, CompletionHandler<String> callback) {
        // Settings open only while the activity is reachable, but success is answered either way,
        // so the answer does not mean location was turned on.
        Activity activity = activityRef.get();
        if (activity != null) {
            LocationPermissionUtils.openLocationSettings(activity);
        }
        callback.complete(JsResponseFactory.buildSuccessResponse());
    }

    @JavascriptInterface
    public void checkLocationPermission(Object msg, CompletionHandler<String> callback) {
    }

    @JavascriptInterface
    public void getSessionId(Object msg, final CompletionHandler<String> callback) {
        if (msg != null) {
            MyLogger.commLog().d(msg);
            // JsJsonCodec parses the session request and encodes the reply; both the message and
            // the result are logged.
            String result = JsJsonCodec.toSessionIdJson(JsJsonCodec.parseSessionId(String.valueOf(msg)));
            MyLogger.commLog().d(result);
            callback.complete(result);
        } else {
            callback.complete(JsResponseFactory.buildSuccessResponse());
        }
    }

    @JavascriptInterface
    public void openUrl(Object msg, CompletionHandler<String> callback) {
        if (msg != null) {
            // If parseOpenUrl returns null or the url is empty, the page gets the failure
            // response. Otherwise a new plugin page opens and the empty response is sent.
            OpenUrlJsRequestParam param = JsJsonCodec.parseOpenUrl(String.valueOf(msg));
            MyLogger.kLog().d("Open url " +param);
            if (param != null && !TextUtils.isEmpty(param.getUrl()) && activityRef != null) {
                openWebView(param.getUrl());
                callback.complete(JsResponseFactory.buildEmptyResponse());
            } else {
                callback.complete(JsResponseFactory.buildFailResponse());
            }
        } else {
            callback.complete(JsResponseFactory.buildSuccessResponse());
        }
    }

    @JavascriptInterface
    public void authorizationList(Object msg, CompletionHandler<String> callback) {
        if (msg != null) {
            MyLogger.commLog().d(msg);
            // Same parse, encode and log path as the other discovery calls, using the
            // authorization list codec methods.
            String result = JsJsonCodec.toAuthorizationListJson(JsJsonCodec.parseAuthorizationList(String.valueOf(msg)));
            MyLogger.commLog().d(result);
            callback.complete(result);
        } else {
            callback.complete(JsResponseFactory.buildSuccessResponse());
        }
    }

    @JavascriptInterface
    public void authorizationSet(Object msg, CompletionHandler<String> callback) {
        if (msg != null) {
            // A non-null message is only logged here.
            MyLogger.commLog().d(msg);
        } else {
            callback.complete(JsResponseFactory.buildSuccessResponse());
        }
    }

    @JavascriptInterface
    public void authorizationCancel(Object msg, CompletionHandler<String> callback) {
        if (msg != null) {
            MyLogger.commLog().d(msg);
        } else {
            callback.complete(JsResponseFactory.buildSuccessResponse());
        }
    }

    @JavascriptInterface
    public void openZigbeeNetwork(Object msg, CompletionHandler<String> callback) {
        if (msg != null) {
            MyLogger.commLog().d(msg);
            // An empty list of device types is passed to openDeviceList together with the current
            // family id.
            ArrayList<String> deviceTypes = new ArrayList<String>();
            // Declared final so the listener can pass this same request to
            // BaseRequest2.stopRequests when its result arrives.
            final DeviceSearchRequest request = new DeviceSearchRequest(context, FamilyHelper.getCurrentFamilyId());
            String familyId = FamilyHelper.getCurrentFamilyId();
            request.setEventDataListener(new ResultListener() {
                @Override
                public void onResultReturn(BaseEvent eventData) {
                    // The request is stopped on its result, and then the page is completed with no
                    // value.
                    BaseRequest2.stopRequests(request);
                    callback.complete();
                }
            });
            request.openDeviceList(familyId, deviceTypes);
        } else {
            callback.complete(JsResponseFactory.buildSuccessResponse());
        }
    }

    @JavascriptInterface
    public void closeZigbeeNetwork(Object msg, CompletionHandler<String> callback) {
        if (msg != null) {
            MyLogger.commLog().d(msg);
            // Same pattern as opening: close() starts the operation, and the listener stops the
            // request and then completes the page with no value.
            final DeviceSearchRequest request = new DeviceSearchRequest(context, FamilyHelper.getCurrentFamilyId());
            request.setEventDataListener(new ResultListener() {
                @Override
                public void onResultReturn(BaseEvent eventData) {
                    BaseRequest2.stopRequests(request);
                    callback.complete();
                }
            });
            request.close();
        } else {
            callback.complete(JsResponseFactory.buildSuccessResponse());
        }
    }

    /**
     * Starts H5PluginActivity with the url under the extra key "Url" and FLAG_ACTIVITY_NEW_TASK,
     * and returns before starting anything if the url is empty. The host activity must still be
     * reachable, because get() is used here without a check.
     */
    private void openWebView(String url) {
        Intent intent = new Intent(ViHomeApplication.getContext(), H5PluginActivity.class);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        intent.putExtra("Url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityRef.get().startActivity(intent);
    }
}
