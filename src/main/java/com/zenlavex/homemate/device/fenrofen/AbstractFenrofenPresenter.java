/*
 * Shared base for presenters that bind, unbind and list cameras through the Fenrofen request
 * models. Subclasses post MSG_BIND_CAMERA or MSG_UNBIND_CAMERA with a camera uid in obj to the
 * main-thread handler, which calls bindCamera or unbindCamera. The anonymous request models then
 * pass each result to onBindResult2 or onUnbindResult2. startSearch queries bound devices and
 * hands the list to onSearchResult. cameraInfos, which this class only reads, supplies the model
 * and serial number for a bind. Callers pair register with unregister, and call release to stop
 * requests and drop queued messages.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fenrofen.sdk.bean.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.model.DeviceUnbindRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.fenrofen.FenrofenAddDeviceReport;
import com.zenlavex.fenrofen.FenrofenReportDispatcher;
import com.zenlavex.fenrofen.device.DeviceListListener;
import com.zenlavex.fenrofen.device.DeviceListQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for presenters that bind, unbind and list Fenrofen cameras. Results reach subclasses through
 * the abstract *2 methods and onSearchResult.
 */
public abstract class AbstractFenrofenPresenter
        implements FenrofenAddDeviceReport {
    protected static final int REQUEST_TIMEOUT_MS = 3000;
    /**
     * The message codes the handler switches on; for bind and unbind the message obj must be the
     * camera uid as a String, or the cast in the handler methods fails.
     */
    protected static final int MSG_REFRESH = 1;
    protected static final int MSG_UNBIND_CAMERA = 2;
    protected static final int MSG_BIND_CAMERA = 3;
    protected Context context;
    protected String userId;
    protected String appId;
    protected com.zenlavex.homemate.device.fenrofen.DeviceListListener listener;
    protected DeviceBindRequest bindModel;
    protected DeviceUnbindRequest unbindModel;
    protected DeviceListQuery cameraSearcher;
    /**
     * Keyed by camera uid and read by bindCamera; a uid with no entry is still bound, but with an
     * empty model string and an empty serial number.
     */
    protected Map<String, CameraInfo> cameraInfos = new HashMap<>();
    protected List<Device> devices = new ArrayList<>();
    /**
     * Sent with every bind; setCountryCode only replaces it with a non-empty value.
     */
    protected String countryCode = "CN";
    /**
     * Bound to the main looper, so bind, unbind and refresh work runs on the UI thread; any code
     * not listed in the switch goes to handleOtherMessage.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH:
                    onRefreshMessage(msg);
                    break;
                case MSG_BIND_CAMERA:
                    bindCamera(msg);
                    break;
                case MSG_UNBIND_CAMERA:
                    unbindCamera(msg);
                    break;
                default:
                    handleOtherMessage(msg);
                    break;
            }

        }
    };

    /**
     * The user id is read once from the last login in preferences, so a later account switch is
     * not reflected until a new presenter is built.
     */
    public AbstractFenrofenPresenter(Context context, String appid, com.zenlavex.homemate.device.fenrofen.DeviceListListener listener) {
        this.context = context;
        userId = UserAccountPreferences.getLastLoginUserName(context);
        appId = appid;
        this.listener = listener;
        initModels();
    }

    /**
     * Each anonymous model runs the base result handling first and only then calls the subclass
     * hook, so the hook sees whatever state the base handler has left.
     */
    private void initModels() {
        bindModel = new DeviceBindRequest() {

            @Override
            public void onBindResult(String uid, long deviceId, int resultCode, UserGatewayBind bindInfo) {
                super.onBindResult(uid, deviceId, resultCode, bindInfo);
                onBindResult2(uid, deviceId, resultCode, bindInfo);
            }
        };
        unbindModel = new DeviceUnbindRequest() {
            @Override
            public void onUnbindResult(String uid, long deviceId, int resultCode) {
                super.onUnbindResult(uid, deviceId, resultCode);
                onUnbindResult2(uid, deviceId, resultCode);
            }
        };
    }


    /**
     * Subscribes to add-device reports; without a matching unregister the dispatcher keeps a
     * reference to this presenter.
     */
    public void register() {
        FenrofenReportDispatcher.getInstance().addAddDeviceReport(this);
    }

    /**
     * 处理其他消息
     *
     * @param msg
     */
    protected void handleOtherMessage(Message msg) {
    }


    public List<Device> getDevices() {
        return devices;
    }

    /**
     * The device type comes from the cached model string plus appId, and modelId is added only
     * when FenrofenModelUtils maps that type to one. If building the JSON throws, the error is
     * logged and no bind request is sent.
     */
    protected void bindCamera(Message msg) {
        String uid = (String) msg.obj;
        CameraInfo cameraInfo = cameraInfos.get(uid);
        String deviceModel = cameraInfo != null ? cameraInfo.getTp() : "";
        int type = FenrofenModelUtils.getModelType(deviceModel, appId);
        String modelId = FenrofenModelUtils.getModelId(type);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user", userId);
            jsonObject.put("password", "");
            jsonObject.put("type", type);
            if (modelId != null) {
                jsonObject.put("modelId", modelId);
            }
            String snNum = cameraInfo != null ? cameraInfo.getSnNum() : "";
            bindModel.bindFenrofenCamera(context, uid, jsonObject, snNum, countryCode, type);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    protected void onRefreshMessage(Message msg) {

    }

    protected void unbindCamera(Message msg) {
        String uid = (String) msg.obj;
        unbindModel.unBind(context, uid);
    }


    /**
     * Each call builds a new query and replaces cameraSearcher; its results go straight to
     * onSearchResult.
     */
    protected void startSearch() {
        cameraSearcher = new DeviceListQuery(new DeviceListListener() {
            @Override
            public void onDeviceListResult(int resultCode, String msg, List<CameraInfo> cameraInfos) {
                onSearchResult(resultCode, msg, cameraInfos);
            }
        });
        cameraSearcher.queryBindDevices();
    }

    protected abstract void onBindResult2(String uid, long id, int result, UserGatewayBind userGatewayBind);

    protected abstract void onUnbindResult2(String uid, long id, int result);

    protected abstract void onSearchResult(int resultCode, String msg, List<CameraInfo> cameraInfos);

    /**
     * Stops both request models and removes every pending message and callback, since a null token
     * matches all of them.
     */
    public void release() {
        bindModel.stopBind();
        bindModel.stopRequest();
        unbindModel.stopRequest();
        handler.removeCallbacksAndMessages(null);
    }

    public void unregister() {
        FenrofenReportDispatcher.getInstance().removeAddDeviceReport(this);
    }

    /**
     * Null or empty input is ignored, so the previous code, "CN" by default, stays in use.
     */
    public void setCountryCode(String countryCode) {
        if (!TextUtils.isEmpty(countryCode)) {
            this.countryCode = countryCode;
        }
    }


}
