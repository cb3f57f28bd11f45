/*
 * Passes device events from the app to the JavaScript in a DWebView. The constructor configures
 * the view, exposes a DeviceJsBridge to page scripts, and subscribes to property reports, online
 * reports, device deletions, server data loads and EventBus language events. Each callback turns
 * its event into one JSON string and sends it to a named JS handler; the handler's integer reply
 * is only logged. release undoes every subscription and destroys the view, so it has to be called
 * when the page closes, and nothing should be sent afterwards.
 */
package com.zenlavex.homemate.h5plugin.activity;

import app.callback.DeviceStatusListener;
import app.callback.StringPairListener;
import app.devicestatus.DeviceStatusMapper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.load.loadserver.LoadServerListener;
import com.zenlavex.homemate.core.load.loadserver.LoadServerManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.event.LanguageSettingEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.h5plugin.device.DeviceJsBridge;
import com.zenlavex.homemate.h5plugin.device.control.ControlResultListener;
import com.zenlavex.homemate.h5plugin.device.converter.DeviceTypeNames;
import com.zenlavex.homemate.h5plugin.device.converter.SubDeviceTypeNames;
import com.zenlavex.homemate.h5plugin.device.jsparam.DeviceStatusJsRequestParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.RefreshAllJsRequestParam;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.model.OOReportManager;
import com.zenlavex.homemate.model.device.DeviceDeletionNotifier;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

/**
 * 处理接收到的消息，并andH5进行交互
 */

public class H5PluginController implements OOReportManager.ReportListener, StringPairListener,
        DeviceStatusListener, LoadServerListener {
    /**
     * Application context, used for the manager singletons and preferences; only the
     * DeviceJsBridge receives the activity itself.
     */
    private Context context;
    private DWebView webView;
    private ControlResultListener listener;

    public H5PluginController(Activity activity, DWebView webView, ControlResultListener listener) {
        this.context = activity.getApplicationContext();
        this.webView = webView;
        this.listener = listener;
        // The fields must be assigned first, because initWebSettings uses webView and hands
        // listener to the bridge.
        initWebSettings(activity);
        registerListeners();
        // A failure to register on EventBus is printed and ignored. The listener-based events
        // still arrive, but language changes would then not reach the page.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * uid and deviceId come from the status record. The property map, type name and subtype come
     * from the device, and the user id from the current account.
     */
    private void sendDeviceStatus(Device device, DeviceStatus deviceStatus) {
        DeviceStatusJsRequestParam param = new DeviceStatusJsRequestParam();
        param.setUid(deviceStatus.getUid());
        param.setUserId(UserAccountPreferences.getCurrentUserId(context));
        param.setDeviceId(deviceStatus.getDeviceId());
        param.setProperties(DeviceStatusMapper.buildStatusMap(device, deviceStatus));
        param.setDeviceTypeName(DeviceTypeNames.getDeviceTypeName(device.getDeviceType()));
        param.setSubDeviceType(SubDeviceTypeNames.getSubDeviceTypeName(device));
        callDeviceStatus(param);
    }

    private void callDeviceStatus(DeviceStatusJsRequestParam param) {
        MyLogger.commLog().i(param);
        // The param is serialized into a single JSON string that is the handler's only argument.
        webView.callHandler("deviceStatus", new Object[]{JsonParser2.getInstance().toJson2(param)}, new OnReturnValue<Integer>() {
            @Override
            public void onValue(Integer value) {
                MyLogger.commLog().d("mWebView callHandler deviceStatus result is " + value);
            }
        });
    }

    /**
     * Each registration here is paired with a removal in release, and the two lists must stay in
     * step.
     */
    private void registerListeners() {
        DeviceStatusManager.getInstance(context).registerNewPropertyReport2(this);
        OOReportManager.getInstance2(context).addReportListener(this);
        DeviceDeletionNotifier.getInstance().addListener(this);
        LoadServerManager.getInstance(context).addCallback(this);
    }

    /**
     * Tells the page which tables changed, tagged with the current family and user, so it can
     * reload that data.
     */
    private void sendRefreshAll(List<String> tableNames) {
        RefreshAllJsRequestParam param = new RefreshAllJsRequestParam();
        param.setFamilyId(FamilyHelper.getCurrentFamilyId());
        param.setUserId(UserAccountPreferences.getCurrentUserId(context));
        param.setTableNames(tableNames);
        MyLogger.commLog().d(param);
        webView.callHandler("refreshAll", new Object[]{JsonParser2.getInstance().toJson2(param)}, new OnReturnValue<Integer>() {
            @Override
            public void onValue(Integer value) {
                MyLogger.commLog().d("mWebView callHandler refreshAll result is " + value);
            }
        });
    }

    @Override
    public void onReport(OOReportEvent reportEvent) {
        String deviceId = reportEvent.getDeviceId();
        Device device = reportEvent.getDevice();
        // The DAO lookup only runs when the event has no device but does have a non-empty id. It
        // takes the first bound device with that id in the current family.
        if (device == null && !TextUtils.isEmpty(deviceId)) {
            device = DeviceDao2.getInstance().findFirstBound(FamilyHelper.getCurrentFamilyId(),
                    deviceId);
        }
        if (device == null) {
            MyLogger.kLog().w("device is null,deviceId=" + deviceId);
            device = new Device();
            device.setDeviceId(deviceId);
            device.setUid(reportEvent.getUid());
        }
        // A stored status is sent as stored; the event's ooStatus is only used when no status row
        // exists for this id. For an id found in neither table, the page gets a stub device plus a
        // status holding just the id, uid and ooStatus.
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().queryByDeviceId(deviceId);
        if (deviceStatus == null) {
            deviceStatus = new DeviceStatus();
            deviceStatus.setDeviceId(deviceId);
            deviceStatus.setUid(reportEvent.getUid());
            deviceStatus.setOnline(reportEvent.getOoStatus());
        }
        sendDeviceStatus(device, deviceStatus);
    }


    @Override
    public void onStringResult(String uid, String deviceId) {
        // Deletion callback: "deviceId" is added only when non-empty, so uid "u1" with an empty id
        // sends just {"uid":"u1"}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            if (!TextUtils.isEmpty(deviceId)) {
                jsonObject.put("deviceId", deviceId);
            }
            webView.callHandler("deviceDeletedReport", new Object[]{jsonObject.toString()}, new OnReturnValue<Integer>() {
                @Override
                public void onValue(Integer value) {
                    MyLogger.commLog().d("mWebView callHandler refreshAll result is " + value);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Public so it can be called directly as well as from the LanguageSettingEvent subscriber.
     */
    public void sendLanguageChanged(String language) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("language", language);
            webView.callHandler("phoneLanguageChanged", new Object[]{jsonObject.toString()}, new OnReturnValue<Integer>() {
                @Override
                public void onValue(Integer value) {
                    MyLogger.commLog().d("mWebView callHandler [phoneLanguageChanged] result is " + value);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备属性上报监听
     */
    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        // Property reports already carry their device and status, so the lookups done in onReport
        // are skipped.
        sendDeviceStatus(device, deviceStatus);
    }

    /**
     * Applies the same settings as BaseH5PluginActivity.createWebView, then exposes a
     * DeviceJsBridge that holds the activity and the control result listener, so page scripts can
     * call it.
     */
    public void initWebSettings(Activity activity) {
        webView.getSettings().setJavaScriptEnabled(true);
        //不支持缩放
        webView.getSettings().setSupportZoom(false);
        //文字自动调整大小
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        DWebView.setWebContentsDebuggingEnabled(MyLogger.isLogEnable());
        addJavascriptObject(new DeviceJsBridge(activity, listener));
    }

    public void loadUrl(String url) {
        loadUrlWithParams(url, null);
    }

    public void loadUrlWithParams(String url, Map<String, String> params) {
        MyLogger.kLog().d("webview url is " + url + "\nparam=" + params);
        // A null or empty map goes to the one-argument loadUrl. Otherwise the map goes to
        // loadUrl(url, map), which WebView sends as extra HTTP request headers.
        if (CollectionUtil.isEmptyMap(params)) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, params);
        }
    }

    /**
     * 向 js 中添加一个不带命名空间的 JavaScript 对象
     */
    public void addJavascriptObject(Object object) {
        webView.addJavascriptObject(object, null);
    }

    /**
     * 释放所有的资源
     */
    public void release() {
        MyLogger.kLog().d("release h5 plugin");
        // Removes the controller from the same sources that registerListeners and the constructor
        // joined, then destroys the view. The send methods use webView without a check, so they
        // must not run after this.
        DeviceStatusManager.getInstance(context).unregisterNewPropertyReport(this);
        OOReportManager.getInstance2(context).removeReportListener(this);
        DeviceDeletionNotifier.getInstance().removeListener(this);
        LoadServerManager.getInstance(context).removeCallback(this);
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webView != null) {
            webView.destroy();
        }
    }

    public void reload() {
        webView.reload();
    }

    public void sendCountDown(boolean needCountDown) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The payload is {"needCountDown": true} or {"needCountDown": false}.
            jsonObject.put("needCountDown", needCountDown);
            webView.callHandler("countDown", new Object[]{jsonObject.toString()}, new OnReturnValue<Integer>() {
                @Override
                public void onValue(Integer value) {
                    MyLogger.commLog().d("mWebView callHandler [phoneLanguageChanged] result is " + value);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus finds this method by its onEventMainThread name and calls it on the main thread, so
     * the WebView call happens on the UI thread.
     */
    public void onEventMainThread(LanguageSettingEvent event) {
        sendLanguageChanged(event.getLanguage());
    }

    @Override
    public void onLoadServerFinish(String sessionId, List<String> tables, int type) {
        // Only non-empty table lists reach the page; sessionId and type are ignored.
        if (CollectionUtil.isNotEmptyCollection(tables)) {
            sendRefreshAll(tables);
        }

    }
}
