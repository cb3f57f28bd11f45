/*
 * Turns numeric error strings returned for preview, playback, IPC connect and voice talk into
 * message strings built by CameraMsg.createMsg, and logs each result under one tag. Each method
 * parses the input as an int, picks a text and a code by matching known values, and returns the
 * built message. The four methods share no state and can be called in any order.
 */
package com.fenrofen.sdk;

import android.util.Log;

import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraMsg;
import com.dormelin.ppsplayer.fenrofenIot;

/**
 * 转换IOT发过来的错误码为用户可读的信息
 */
public abstract class CameraErrorMessages {

	public static String toPreviewError(String error) {
        int code;
        try {
            code = Integer.parseInt(error);
        } catch (Exception e) {
            Logger.w("FenrofenDeviceController", "[[[error]]] errorStartPreview msg=" + error);
            // Any input that does not parse as an int, null included, becomes -1 and so takes the
            // generic branch.
            code = -1;
        }
        String msg;
        // -7 and -8 share one text. Every other code, including the -1 fallback, gets the generic
        // text. Both texts carry -5 as the message code.
        if (code == -8 || code == -7) {
            msg = CameraMsg.createMsg("not connected status or be preview-ing,error code:" + code, -5);
        } else {
            msg = CameraMsg.createMsg("startPreview failed,error code:" + code, -5);
        }
        PrefixLogger.logWithPrefix("--->startPreview [ ", msg, "FenrofenDeviceController");
		return msg;
    }

	public static String toPlaybackError(final String result) {
        int error;
        try {
            error = Integer.parseInt(result);
        } catch (Exception e) {
            Logger.w("FenrofenDeviceController", "[[[error]]] errorStartPlaybackSd msg=" + result);
            error = -1;
        }
        String msg;
        if (error == -8 || error == -7) {
            msg = CameraMsg.createMsg("not connected status or be playback-ing,error code:" + error, -5);
        } else if (error == -14) {
            msg = CameraMsg.createMsg("somebody is looking history,error code:" + error, -5);
        } else {
            msg = CameraMsg.createMsg("startPlayback failed,error code:" + error, -5);
        }
        PrefixLogger.logWithPrefix("--->startPlaybackSDCard [ ", msg, "FenrofenDeviceController");
		return msg;
    }

	public static String toConnectIpcMessage(String connectResult) {
        int errorCode;
        try {
            errorCode = Integer.parseInt(connectResult);
        } catch (Exception e) {
            Logger.w("FenrofenDeviceController", "[[[error]]] errorConnectIPC msg=" + connectResult);
            errorCode = -1;
        }
        String msg;
        // -13 and -18 both report a wrong password but keep different message codes, -2 and -18.
        if (errorCode == -4) {
            msg = CameraMsg.createMsg("device is offline,connectIPC failed", -15);
        } else if (errorCode == -13) {
            msg = CameraMsg.createMsg("error password,connectIPC failed", -2);
        } else if (errorCode == -14) {
            msg = CameraMsg.createMsg("device disconnect", -14);
        } else if (errorCode == -18) {
            msg = CameraMsg.createMsg("error password,connectIPC failed", -18);
        } else if (errorCode < -25 || errorCode > -19) {
            Logger.w("FenrofenDeviceController", "not handled errorConnectIPC code! " + errorCode);
            msg = CameraMsg.createMsg("connectIPC failed", -5);
        } else {
            // Within -25..-19 the original code is kept, and its text comes from
            // fenrofenIot.toErrorStr.
            msg = CameraMsg.createMsg(fenrofenIot.toErrorStr(errorCode), errorCode);
        }
        PrefixLogger.logWithPrefix("--->startConnect [ ", msg, "FenrofenDeviceController");
		return msg;
    }

	public static String toVoiceTalkMessage(String error) {
        int errorCode;
        try {
            errorCode = Integer.parseInt(error);
        } catch (Exception e) {
            Logger.w("FenrofenDeviceController", "[[[error]]] errorStartVoiceTalk msg=" + error);
            errorCode = -1;
        }
        // Voice talk has no special cases: the parsed code, or -1, becomes the message code, and
        // the result is logged at error level.
        String msg = CameraMsg.createMsg("errorStartVoiceTalk failed", errorCode);
        Log.e("FenrofenDeviceController", "errorStartVoiceTalk: " + msg);
		return msg;
	}
}
