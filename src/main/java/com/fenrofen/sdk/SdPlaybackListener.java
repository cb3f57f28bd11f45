/*
 * Translates the player's SD-card playback result for a device listener. Success data is logged
 * and forwarded as is. A failure message is parsed as a numeric code and rewritten as a JSON error
 * object before it is passed to onFailed.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraMsg;
import com.dormelin.ppsplayer.CameraPlayerListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdPlaybackListener implements CameraPlayerListener {
    public final PrtpDeviceController controller;
    public final FenrofenDeviceListener listener;

    public SdPlaybackListener(PrtpDeviceController controller, FenrofenDeviceListener listener) {
        super();
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void PPFailureError(String msg) {
        PrefixLogger.logWithPrefix("--->startPlaybackSDCard--failed: ", msg, this.controller.TAG);
        String temp;
        JSONObject resultObj;
        int code;
        // A message that is not an integer, or is null, falls back to code -1. For example,
        // "timeout" gives errorcode -1 with "playback failed".
        try {
            code = Integer.parseInt(msg);
        }
        catch(Exception e) {
            code = -1;
            Logger.w("FenrofenDeviceController", "[[[error]]] errorStartPlaybackSd msg=" + msg);
        }

        try {
            resultObj = new JSONObject();
            resultObj.put("errorcode", code);
            // -14 gets its own text, so "-14" yields {"errorcode":-14,"errormsg":"somebody is
            // looking history"}; any other code gets "playback failed".
            if(code == -14) {
                resultObj.put("errormsg", "somebody is looking history");
            }
            else {
                resultObj.put("errormsg", "playback failed");
            }

            temp = resultObj.toString();
        }
        catch(JSONException e) {
            // If building the JSON throws, the listener still receives a message, built from the
            // exception text with code -5.
            temp = CameraMsg.createMsg(e.getMessage(), -5);
        }

        this.listener.onFailed(temp);
    }

    @Override
    public final void PPSuccessHandler(String data) {
        PrefixLogger.logWithPrefix("--->startPlaybackSDCard--success: ", data, this.controller.TAG);
        this.listener.onSuccess(data);
    }
}
