/*
 * Asks the server for the families bound to a list of gateway uids and hands the parsed list to
 * subclasses. requestFamiliesByUids builds the query and sends it asynchronously. On success the
 * payload's familyList array is parsed in the background callback, and a non-empty list is passed
 * through sendMessage to onHandleMessage, which calls the onFamilyListResult hook. An empty or
 * unparsable answer becomes a failure with result 1. Both the success callback and the default
 * failure callback unregister the request from events.
 */
package com.zenlavex.homemate.model.family;

import android.os.Message;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据网关uid查询家庭列表
 */
public class FamilyListRequest extends BaseRequest2 {

    /**
     * Tags the family list message sent from onBackgroundThreadSuccessResult to onHandleMessage.
     */
    private static final int MSG_FAMILY_LIST = 1;

    @Override
    protected void onBackgroundThreadSuccessResult(BaseEvent baseEvent) {
        this.unregisterEvent(this);
        JSONObject payloadJson = baseEvent.getPayloadJson();
        JSONArray jsonArray = payloadJson.optJSONArray("familyList");
        if (jsonArray != null && jsonArray.length() > 0) {

            List<Family> familyList = new ArrayList<Family>();
            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                JSONObject familyJson = jsonArray.optJSONObject(i);
                if (familyJson != null) {
                    try {
                        // A family that fails to parse is logged and skipped, and the rest still
                        // count, so three entries with one bad one give a list of two.
                        Family family = JsonParser2.getInstance().fromJson2(familyJson.toString(), Family.class);
                        familyList.add(family);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyLogger.commLog().e(e);
                    }
                }
            }
            // If every entry fails or none is a JSON object, the request ends in failure with
            // result 1, the same as a missing array.
            if (CollectionUtils.isEmptyCollection(familyList)) {
                callbackFail(baseEvent.getCmd(), baseEvent.getSerial(), 1);
            } else {
                // The list goes from the background callback to onHandleMessage via sendMessage.
                sendMessage(MSG_FAMILY_LIST, familyList);
            }
        } else {
            MyLogger.kLog().w("jsonArray is error.payloadJson:" + payloadJson);
            callbackFail(baseEvent.getCmd(), baseEvent.getSerial(), 1);
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FAMILY_LIST:
                List<Family> familyList = (List<Family>) msg.obj;
                onFamilyListResult(familyList);
                break;
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        MyLogger.kLog().w("Fail");
        this.unregisterEvent(this);
    }

    /**
     * Does nothing by default; subclasses override it to receive a non-empty family list.
     */
    protected void onFamilyListResult(List<Family> familyList) {
    }

    public void requestFamiliesByUids(List<String> uids) {
        Command command = ServerRequestBuilder.queryByUidList(mContext, uids);
        // The command's cmd is stored on the request before it is sent.
        this.cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }
}
