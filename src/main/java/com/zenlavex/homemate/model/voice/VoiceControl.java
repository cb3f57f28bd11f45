/*
 * Builds a voice-control command from family ID, user ID, this phone's device ID and the spoken
 * text, and sends it asynchronously through the base request. The reply comes back on the main
 * thread. The success and fail paths both unregister this object and then share dealResult, so the
 * single listener hears about both outcomes. Set the listener before calling sendVoice, or the
 * result is dropped.
 */
package com.zenlavex.homemate.model.voice;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.Json;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.PhoneUtil;

import org.json.JSONObject;

/**
 * 发送语音控制请求，并把结果回调给监听者。
 */
public class VoiceControl extends BaseRequest {

    /**
     * 此频道还没有加入你的频道列表
     */
    public static final int STATUS_ASK_ADD_CHANNEL = 142;



    private OnVoiceControlListener mOnVoiceControlListener;

    public VoiceControl(Context context) {
        mContext = context;
        // cmd is the base-class request field; it is fixed here, before any sendVoice call uses
        // it.
        cmd = 238;
    }

    public void sendVoice(String familyId, String userId, String voice) {
        Command command = CmdManager.voiceControl(familyId, userId, PhoneUtil.getDeviceID(mContext),
                voice);
        // This object is passed as the receiver, so the reply arrives in onMainThreadSuccessResult
        // or onMainThreadFailResult below.
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        unregisterEvent(this);
        dealResult(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        unregisterEvent(this);
        MyLogger.kLog().d("this:" + this);
        dealResult(event);
    }

    /**
     * If the event has a JSON payload, it is mapped into a VoiceControlResult; if not, an empty
     * result carries only the event's result code as its status. If mapping throws, the listener
     * receives null.
     */
    private void dealResult(BaseEvent event) {
        JSONObject payloadJson = event.getPayloadJson();
        VoiceControlResult voiceControlResult = null;
        try {
            if (payloadJson != null) {
                voiceControlResult = Json.get().toObject(payloadJson.toString(),
                        VoiceControlResult.class);
            } else {
                voiceControlResult = new VoiceControlResult();
                voiceControlResult.setStatus(event.getResult());
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        // With no listener set, the result is discarded.
        if (mOnVoiceControlListener != null) {
            mOnVoiceControlListener.onVoiceControl(voiceControlResult);
        }
    }

    public void setOnVoiceControlListener(OnVoiceControlListener listener) {
        mOnVoiceControlListener = listener;
    }

    public interface OnVoiceControlListener {
        void onVoiceControl(VoiceControlResult result);
    }
}
