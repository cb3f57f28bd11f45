/*
 * Sends a LAN family-search command for a list of gateway uids through BaseRequest's async request
 * path. The reply's "familyList" array is parsed on a background thread into Family objects. A
 * non-empty list is passed by message to onHandleMessage, which calls onSearchedFamilies; that
 * hook is empty here and meant for subclasses to override. An empty, missing or wholly unparseable
 * list is reported through callbackFail with result 1.
 */
package com.zenlavex.homemate.model.family;

import android.os.Message;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.Json;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFamilyInLAN extends BaseRequest {

    /**
     * Message code that marks a parsed family list handed from the background thread to
     * onHandleMessage.
     */
    private static final int WHAT_CALLBACK = 1;

    public SearchFamilyInLAN() {
    }

    /**
     * Records the command name in the inherited cmd field before the request is sent
     * asynchronously.
     */
    public void searchFamily(List<String> uidList) {
        Command command = CmdManager.searchFamilyInLAN(mContext, uidList);
        cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onBackgroundThreadSuccessResult(BaseEvent event) {
        // Unregistered as soon as a successful reply arrives, before parsing starts.
        unregisterEvent(this);
        JSONObject payloadJson = event.getPayloadJson();
        JSONArray jsonArray = payloadJson.optJSONArray("familyList");
        if (jsonArray != null && jsonArray.length() > 0) {
            List<Family> families = new ArrayList<>();
            int arrLen = jsonArray.length();
            // Elements that are not JSON objects are skipped, and an entry that fails conversion
            // is logged and dropped. For example, three entries with one bad one yield a two-item
            // list.
            for (int i = 0; i < arrLen; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    try {
                        Family family = Json.get().toObject(jsonObject.toString(), Family.class);
                        families.add(family);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyLogger.commLog().e(e);
                    }
                }
            }
            // A non-empty array whose entries all fail to parse is treated the same as a missing
            // array.
            if (CollectionUtils.isEmpty(families)) {
                callbackFail(event.getCmd(), event.getSerial(), 1);
            } else {
                // Posts the list as a message, so onSearchedFamilies is called from
                // onHandleMessage rather than on this background thread.
                sendMessage(WHAT_CALLBACK, families);
            }
        } else {
            MyLogger.kLog().w("jsonArray is error.payloadJson:" + payloadJson);
            callbackFail(event.getCmd(), event.getSerial(), 1);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onHandleMessage(Message msg) {
        if (msg.what == WHAT_CALLBACK) {
            onSearchedFamilies((List<Family>) msg.obj);
        }
    }

    /**
     * No-op hook; subclasses override it to receive a non-empty family list.
     */
    protected void onSearchedFamilies(List<Family> families) {

    }

    /**
     * Default failure handling only logs and unregisters; a subclass that overrides this replaces
     * both steps.
     */
    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        MyLogger.kLog().w("Fail");
        unregisterEvent(this);
    }
}
