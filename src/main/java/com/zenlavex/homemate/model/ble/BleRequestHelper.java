/*
 * Static one-shot helpers, each of which builds one Bluetooth request, attaches a listener and
 * starts the request. The listener forwards the single result to the caller's callback when that
 * callback is non-null. No request reference is kept, so nothing here can cancel a request once it
 * has started, and the calls share no state.
 */
package com.zenlavex.homemate.model.ble;

import com.zenlavex.homemate.ble.BleOtaStartRequest;
import com.zenlavex.homemate.ble.BleStatusRequest;
import com.zenlavex.homemate.ble.BleStopRequest;
import com.zenlavex.homemate.ble.DeviceInfoQueryRequest;
import com.zenlavex.homemate.ble.UserOperationRequest;
import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;

public class BleRequestHelper {

    /**
     * Forwards both the error code and the operation result; reportValue is passed to the request
     * unchanged.
     */
    public static void requestDeviceState(int reportValue, StateListener listener) {
        UserOperationRequest request = new UserOperationRequest();
        request.setListener(new UserOperationRequest.UserOperationListener() {
            @Override
            public void onResult(int errorCode, int result) {
                if (listener != null) {
                    listener.onResult(errorCode, result);
                }
            }
        });
        request.requestOperation(reportValue);
    }

    /**
     * The response object is forwarded as received, without checking errorCode first.
     */
    public static void queryDeviceInfo(DeviceInfoListener listener) {
        DeviceInfoQueryRequest request = new DeviceInfoQueryRequest();
        request.setListener(new DeviceInfoQueryRequest.DeviceInfoListener() {
            @Override
            public void onResult(int errorCode, BleQueryDeviceInfoResponse response) {
                if (listener != null) {
                    listener.onResult(errorCode, response);
                }
            }
        });
        request.queryDeviceInfo();
    }

    /**
     * Same shape as requestDeviceState, except that the result is only an error code.
     */
    public static void sendCommand(int reportValue, CommandListener listener) {
        BleStatusRequest request = new BleStatusRequest();
        request.setListener(new BleStatusRequest.BleStatusListener() {
            @Override
            public void onResult(int errorCode) {
                if (listener != null) {
                    listener.onResult(errorCode);
                }
            }
        });
        request.requestStatus(reportValue);
    }

    /**
     * The callback receives offset, version and timeout as returned in the response. The
     * listener's parameters shadow this method's own offset and version, which go only to
     * startOta.
     */
    public static void uploadFile(String version, long offset, long allSize, int deviceType,
                                  int fileType, UploadCallback callback) {
        BleOtaStartRequest request = new BleOtaStartRequest();
        request.setListener(new BleOtaStartRequest.OtaStartListener() {
            @Override
            public void onResult(int errorCode, int offset, String version, long timeout) {
                if (callback != null) {
                    callback.onResult(errorCode, offset, version, timeout);
                }
            }
        });
        request.startOta(version, offset, allSize, deviceType, fileType);
    }

    /**
     * Completes through a BleStopRequest, and only its error code is forwarded.
     */
    public static void startListening(ReadyListener listener) {
        BleStopRequest request = new BleStopRequest();
        request.setListener(new BleStopRequest.BleStopListener() {
            @Override
            public void onResult(int errorCode) {
                if (listener != null) {
                    listener.onResult(errorCode);
                }
            }
        });
        request.requestStop();
    }


    public interface DeviceInfoListener {
        void onResult(int errorCode, BleQueryDeviceInfoResponse infoResponse);
    }


    public interface CommandListener {
        void onResult(int errorCode);
    }


    public interface StateListener {
        void onResult(int errorCode, int result);
    }


    /**
     * offset is an int here, although uploadFile takes its offset as a long.
     */
    public interface UploadCallback {
        void onResult(int errorCode, int offset, String version, long timeout);
    }


    public interface ReadyListener {
        void onResult(int errorCode);
    }


}
