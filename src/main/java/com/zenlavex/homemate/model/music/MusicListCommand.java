/*
 * Sends command 0x122 with a uid and a music id list, and reports the result code through
 * onResult. The constructor sets the inherited cmd field before any request is made. Both result
 * handlers are final, so subclasses react only through onResult.
 */
package com.zenlavex.homemate.model.music;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送曲库列表命令
 */
public class MusicListCommand extends BaseRequest2 {

    public MusicListCommand() {
        cmd = 0x122;
    }

    public void onResult(int result) {

    }

    /**
     * 曲库列表, 只有 musicIdList 字段
     */
    public void sendMusicIdList(String uid, JSONArray musicIdList) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            // The list goes out as its JSON text, a string field rather than a nested array.
            json.put("musicIdList", musicIdList.toString());

            request(getCommand(json));

        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // A failed body build reports code 1 and sends nothing.
            callbackFail(1);
        }
    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        onResult(event.getResult());
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        onResult(event.getResult());
    }
}
