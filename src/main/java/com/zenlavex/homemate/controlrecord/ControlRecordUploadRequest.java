package com.zenlavex.homemate.controlrecord;

import com.google.gson.Gson;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.Collections;

/**
 * Upload of control records: the body is a JSON array of ControlRecord. Subclasses override
 * uploadCallback to mark the local rows; result 0 means the server took the records.
 * <p>
 * The app's record server is not part of this build (no cloud is rebuilt), so startUpload reports
 * result 7 (network error) and the rows stay at status 0 for the next retry.
 */
public abstract class ControlRecordUploadRequest {

    public static final int RESULT_NET_ERROR = 7;

    private String reqData;

    public void setReqData(ControlRecord controlRecord) {
        this.reqData = new Gson().toJson(Collections.singletonList(controlRecord));
    }

    public void setReqData(String reqData) {
        this.reqData = reqData;
    }

    public String getReqData() {
        return reqData;
    }

    public void startUpload() {
        MyLogger.wlog().i("control record upload, no record server: " + reqData);
        uploadCallback(RESULT_NET_ERROR, null, reqData);
    }

    /**
     * @param resultCode 0 when the server took the records
     * @param response   the server's reply, null without one
     * @param reqData    the body that was sent
     */
    public void uploadCallback(int resultCode, Object response, String reqData) {
        MyLogger.wlog().i("control record upload result: " + resultCode);
    }
}
