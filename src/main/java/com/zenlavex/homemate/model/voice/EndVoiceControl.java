/*
 * Builds and sends an end-of-voice request, then reports the server's result code to an optional
 * listener. A caller creates it with a context, may set a listener, and calls sendEndVoice, which
 * hands the command to doRequestAsync. The answer arrives in one of the two main-thread callbacks,
 * and each one unregisters this object from events before notifying. Success and failure are
 * reported the same way, so the listener gets only the int result and must tell them apart by its
 * value.
 */
package com.zenlavex.homemate.model.voice;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.PhoneUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结束语音控制：tells the server that the voice dialog of this phone has ended, on the same
 * command as VoiceControl (238), and reports the result to the listener.
 */
public class EndVoiceControl extends BaseRequest2 {

    private OnEndVoiceControlListener mOnEndVoiceControlListener;

    public EndVoiceControl(Context context) {
        mContext = context;
        cmd = 238;
    }

    /**
     * The body carries familyId, the current user ID, the device ID under the key token, and a
     * voice object whose end field is 1.
     */
    public void sendEndVoice(String familyId) {
        Command command = null;
        try {
            JSONObject voice = new JSONObject();
            voice.put("end", 1);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            jsonObject.put("userId", UserAccountPreferences.getCurrentUserId(mContext));
            jsonObject.put("token", PhoneUtil.getDeviceID(mContext));
            jsonObject.put("voice", voice);
            // If building the JSON throws, command stays null and nothing is sent, so the listener
            // is never called for that attempt.
            command = ServerRequestBuilder.buildCommand(mContext, jsonObject, cmd, ServerRequestBuilder.defaultSerial, null);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        if (command != null) {
            doRequestAsync(mContext, this, command);
        }
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        // This is unregistered before the listener runs, so this instance stops receiving events
        // once it has its one answer.
        unregisterEvent(this);
        onEndVoiceControl(event.getResult());
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        unregisterEvent(this);
        onEndVoiceControl(event.getResult());
    }

    /**
     * Does nothing when no listener is set. The listener can be replaced at any time with
     * setOnEndVoiceControlListener.
     */
    private void onEndVoiceControl(int result) {
        if (mOnEndVoiceControlListener != null) {
            mOnEndVoiceControlListener.onEndVoiceControl(result);
        }
    }

    public void setOnEndVoiceControlListener(OnEndVoiceControlListener listener) {
        mOnEndVoiceControlListener = listener;
    }

    public interface OnEndVoiceControlListener {
        void onEndVoiceControl(int result);
    }
}
