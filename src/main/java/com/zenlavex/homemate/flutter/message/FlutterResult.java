/*
 * Holds one reply for Flutter: an error code, a message, optional data, the request serial and an
 * action name. Its constructors fill these fields from explicit values, from an HttpResult
 * (status, message and data) or from a BaseEvent (result code and payload JSON).
 */
package com.zenlavex.homemate.flutter.message;

import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.event.BaseEvent;

import java.io.Serializable;

public class FlutterResult implements Serializable {
    /**
     * -1 is only the field default; every constructor overwrites it.
     */
    protected int errorCode = -1;
    protected String errorMessage;
    protected long serial;
    protected Object data;
    protected String action;

    /**
     * This constructor sets no data, so getData returns null.
     */
    public FlutterResult(int errorCode, String errorMessage, long serial, String action) {
        this.action = action;
        this.serial = serial;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public Object getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // Prints errorCode under the label status and leaves serial out.
        return "HttpResult{" +
                "status=" + errorCode +
                ", message='" + errorMessage + '\'' +
                ", data=" + data +
                ", action=" + action +
                '}';
    }

    public FlutterResult(int errorCode, String errorMessage, long serial, String action, Object data) {
        this.action = action;
        this.serial = serial;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.data = data;
    }

    public FlutterResult(HttpResult httpResult, long serial, String action) {
        this.action = action;
        this.serial = serial;
        errorCode = httpResult.getStatus();
        errorMessage = httpResult.getMessage();
        // Status, message and data are read from the HttpResult once here, so later changes to it
        // are not reflected.
        data = httpResult.getData();
    }
    public FlutterResult(BaseEvent event, long serial, String action) {
        this.action = action;
        this.serial = serial;
        errorCode = event.getResult();
        // The event supplies no message, so errorMessage stays null for results built this way.
        data = event.getPayloadJson();
    }
}
