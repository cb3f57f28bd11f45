/*
 * Wraps a FenrofenDeviceListener and normalizes the reply listing playback time fragments before
 * passing it on. A reply that is a JSON array is rebuilt into an object of st, et and rt entries.
 * Any other reply, empty or not, is forwarded as received, and failures pass straight through.
 */
package com.fenrofen.sdk;

import android.text.TextUtils;

import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;

import org.json.JSONException;

public final class PlaybackVideoTimesListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public PlaybackVideoTimesListener(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String message) {
        String resultMessage = message;
        if (TextUtils.isEmpty(resultMessage)) {
            this.listener.onSuccess(resultMessage);
            return;
        }
        // A plain array of "start-end" strings is turned into a video_fragments object
        if (resultMessage.startsWith("[")) {
            BaseJSONObject jsonObject = new BaseJSONObject();
            BaseJSONArray outerArray = new BaseJSONArray();
            jsonObject.put("video_fragments", outerArray);
            try {
                BaseJSONArray fragmentArray = new BaseJSONArray(resultMessage);
                for (int i = 0; i < fragmentArray.length(); ++i) {
                    String[] parts = fragmentArray.get(i).toString().split("-");
                    // Keeps only entries that split into exactly two parts of at least six
                    // characters each. For example, "080000-093000" gives st "080000" and et
                    // "093000", while "0800-0930", or a value containing two dashes, is dropped.
                    // Each kept entry has rt set to 0.
                    if (parts.length == 2 && parts[0].length() >= 6 && parts[1].length() >= 6) {
                        BaseJSONObject timeRange = new BaseJSONObject();
                        timeRange.put("st", parts[0]);
                        timeRange.put("et", parts[1]);
                        timeRange.put("rt", 0);
                        outerArray.put(timeRange);
                    }
                }
            } catch (JSONException e) {
                // On a parse error the fragments collected so far are kept, and the partly filled
                // object is still delivered as a success.
                Logger.e(PlaybackVideoTimesListener.class.getName(), e.getMessage());
            }
            resultMessage = jsonObject.toString();
        }
        PrefixLogger.logWithPrefix("--->getPlaybackVideoTimesInDayWithRecType--success: ", resultMessage, this.controller.TAG);
        this.listener.onSuccess(resultMessage);
    }

    @Override
    public void onFailed(String message) {
        this.listener.onFailed(message);
    }
}
