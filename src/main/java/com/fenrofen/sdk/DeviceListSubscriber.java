/*
 * Runs once per subscription. It posts a signed request with funSwitch set to "1" to the device
 * info endpoint. The reply is parsed into a FenrofenDevice, which is stored on the FenrofenUser
 * singleton, and one RequestResult is emitted. When the reply holds qualifying IoT cameras,
 * emission is handed to DeviceListResultCallback after UserRequestManager.refreshCameraIots;
 * otherwise it happens here directly. onComplete is not called in this code.
 */
package com.fenrofen.sdk;

import android.text.TextUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.CameraIotsInfo;
import com.fenrofen.sdk.bean.FenrofenDevice;
import com.fenrofen.sdk.bean.RequestResult;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.FenrofenDeviceUtil;
import com.fenrofen.sdk.utils.SdkUtils;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the device list from the server, links chime sub-devices to their chimes and, when IoT
 * devices are present, queries their state before emitting the result.
 */
public final class DeviceListSubscriber implements ObservableOnSubscribe<RequestResult> {

    /**
     * Used only to send the follow-up IoT state query.
     */
    public final UserRequestManager api;

    /**
     * Set on both the device list request and the IoT query, so the two requests share one tag.
     */
    public final Object requestTag;

    public DeviceListSubscriber(UserRequestManager api, Object requestTag) {
        this.api = api;
        this.requestTag = requestTag;
    }

    @Override
    public final void subscribe(final ObservableEmitter<RequestResult> emitter) {
        // One RequestResult serves every path. Its code is set before the branch, so a failed
        // result still carries the server code.
        final RequestResult requestResult = new RequestResult();
        RequestParams params = RequestFactory.createRequest(5, "funSwitch", "1");
        Logger.i("UserRequestManager", "--->getDeviceList--start: ", FenrofenSmartSdk.apiServer + "/v1/app/device/info/get");
        HttpRequest request = (new PostRequest2(UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/device/info/get"))).headers(SdkUtils.getOKHttpHeader("/v1/app/device/info/get")).params(params.getSignedParamsWithToken());
        request.tag = requestTag;
        request.execute(new ResponseStringCallback((data, code) -> {
            String result = data.getResult();
            Logger.i("tag", "--->getDeviceList:", result);
            int resultCode = data.getResultCode();
            requestResult.setResultCode(resultCode);
            // Only ResponseData.RESULT_OK goes on to parsing; every other code falls to default.
            switch (resultCode) {
                case ResponseData.RESULT_OK:
                    BaseJSONObject json = data.getJsonResult();
                    // Runs before the new list is stored on FenrofenUser below, so the clear never
                    // follows setFenrofenDevice.
                    if (json.has("clearLocalCache") && json.optBoolean("clearLocalCache")) {
                        UserRequestManager.clearRedirectAndFenrofenIotCache();
                    }

                    FenrofenDevice mFenrofenDevice = JsonUtil.getFenrofenDevice(data.getJsonResult());
                    // Stored before the disposal check and the IoT query, so FenrofenUser is updated
                    // even if nobody receives the result.
                    FenrofenUser.getInstance().setFenrofenDevice(mFenrofenDevice);
                    List<CameraInfo> allDeviceList = mFenrofenDevice.getAllList();
                    // Collects one CameraIotsInfo per qualifying camera for the state query. Every
                    // entry shares the same dpMsgList instance, which holds the single data point
                    // "118".
                    ArrayList iotList = new ArrayList();
                    ArrayList<String> dpMsgList = new ArrayList<>();
                    dpMsgList.add("118");
                    for (CameraInfo cameraInfo : allDeviceList) {
                        // Low-power, friend-shared and chime entries are skipped even when IoT. A
                        // list made only of those takes the direct emission path.
                        if (cameraInfo.isIot() && !cameraInfo.isLowPowerDevice() && !cameraInfo.isAsFriend() && !cameraInfo.isChime()) {
                            CameraIotsInfo cameraIotsInfo = new CameraIotsInfo();
                            cameraIotsInfo.setIotType(cameraInfo.getIotType());
                            cameraIotsInfo.setThingName(cameraInfo.getAwsThingName());
                            cameraIotsInfo.setSn(cameraInfo.getSnNum());
                            cameraIotsInfo.setDpGetParas(dpMsgList);
                            cameraIotsInfo.setDeviceSignature(cameraInfo.getDeviceSignature());
                            cameraIotsInfo.setT(cameraInfo.getT());
                            iotList.add(cameraIotsInfo);
                        }
                        // attach a sub-device to the chime whose serial number it relays through
                        if (!TextUtils.isEmpty(cameraInfo.getRelayLicenseID())) {
                            // Chime serial numbers are compared with the relay ID, and the loop
                            // stops at the first match. A sub-device whose relay ID matches no
                            // chime stays unattached.
                            for (CameraInfo masterCameraInfo : mFenrofenDevice.getChimes()) {
                                if (masterCameraInfo.getSnNum().equals(cameraInfo.getRelayLicenseID())) {
                                    masterCameraInfo.addChimeSub(cameraInfo);
                                    break;
                                }
                            }
                        }
                    }
                    // This check comes after FenrofenUser is updated and chimes are linked. A
                    // disposed subscriber therefore still leaves the user state refreshed, but
                    // gets no emission and triggers no IoT query.
                    if (emitter.isDisposed()) {
                        return;
                    }
                    // Example: three cameras, all low-power, give an empty iotList, so success is
                    // emitted here with the raw JSON and the parsed device list.
                    if (iotList.size() == 0) {
                        requestResult.setSuccess(true);
                        requestResult.setResult(data.getResult());
                        requestResult.setDeviceList(FenrofenDeviceUtil.ParsingDevice(mFenrofenDevice));
                        requestResult.setFenrofenDevice(mFenrofenDevice);
                        emitter.onNext(requestResult);
                        return;
                    }
                    final FenrofenDevice finalMFenrofenDevice = mFenrofenDevice;
                    final List<CameraInfo> finalAllDeviceList = allDeviceList;
                    // From here DeviceListResultCallback owns emission. It gets the shared result,
                    // the response, the device and the full list, and this branch emits nothing
                    // itself.
                    api.refreshCameraIots(requestTag, iotList, new DeviceListResultCallback(requestResult, data, finalMFenrofenDevice, emitter, finalAllDeviceList));
                    break;
                default:
                    Logger.i("tag", ResultCodeAppender.append(data, new StringBuilder("--->getDeviceList failed ,code:"), " ;message:").append(data.getErrorMessage()).toString());
                    requestResult.setSuccess(false);
                    // Neither the result string nor the device list is set, so a failure carries
                    // only the code and success false.
                    emitter.onNext(requestResult);
                    break;
            }

        }));
    }
}
