/*
 * Uploads a user's terminal info list with command 278, turning each UserTerminalInfo into an
 * element of a JSON "data" array. The list passed in is stored in pendingRequests under the
 * command's serial. The success and failure handlers remove it by the event's serial and pass it
 * with the result to onResult. onResult does nothing here and is the hook that subclasses
 * override.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TerminalInfoUploader extends BaseRequest2 {

    /**
     * Keyed by command serial so that several uploads in flight each get their own list back. An
     * entry stays in the map until a result with its serial arrives.
     */
    private Map<Long, List<UserTerminalInfo>> pendingRequests = new HashMap<>();

    public TerminalInfoUploader() {
        cmd = 278;
    }

    /**
     * 上传终端信息
     *
     * @param userId    用户Id
     * @param terminals 终端信息列表
     */
    public void requestUploadTerminals(String userId, List<UserTerminalInfo> terminals) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            JSONArray jsonArray = new JSONArray();
            int size = terminals.size();
            for (int i = 0; i < size; i++) {
                UserTerminalInfo userTerminalInfo = terminals.get(i);
                // Each object is serialized with JsonParser2 and parsed again so it can be added
                // to the JSONArray as a JSONObject.
                String userTerminalString = JsonParser2.getInstance().toJson2(userTerminalInfo);
                JSONObject userTerminalJsonObject = new JSONObject(userTerminalString);
                jsonArray.put(userTerminalJsonObject);
            }
            jsonObject.put("data", jsonArray);
            Command command = getCommand(jsonObject);
            // The list is stored before the request is sent, so a result handler can find it by
            // serial.
            pendingRequests.put(command.getSerial(), terminals);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // On a JSON failure nothing has been stored in pendingRequests, because the put comes
            // after the payload is built.
            callbackFail(1);
        }
    }

    public void onResult(int result, List<UserTerminalInfo> terminals) {

    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // remove gives null for a serial that is not pending, and onResult then receives a null
        // list.
        List<UserTerminalInfo> terminalInfos = pendingRequests.remove(event.getSerial());
        onResult(event.getResult(), terminalInfos);
    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        List<UserTerminalInfo> terminalInfos = pendingRequests.remove(event.getSerial());
        onResult(event.getResult(), terminalInfos);
    }
}
