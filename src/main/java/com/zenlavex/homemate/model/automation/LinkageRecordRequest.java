/*
 * Sends command 204 to trigger a linkage through the server-only config and matches each reply to
 * its request by serial. requestLinkageRecord stores the linkageId and the command timestamp under
 * the command's serial before sending. Success and failure replies both go through handleResult,
 * which removes both entries, calls the overridable onRecordResult hook and reports the timestamp
 * as the record id to ControlRecordPresenter. Replies with an unknown serial are only logged, and
 * stopProcessResult drops all pending entries.
 */
package com.zenlavex.homemate.model.automation;

import android.util.ArrayMap;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.controlrecord.ControlRecordPresenter;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.BaseResult;
import com.zenlavex.homemate.model.base.RequestConfig;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 触发联动
 *
 * @see BaseRequest
 */
public class LinkageRecordRequest extends BaseRequest {
    private ConcurrentHashMap<Long, String> linkageIdsBySerial = new ConcurrentHashMap<>(3);
    private ArrayMap<Long, Long> recordIdsBySerial = new ArrayMap<>();

    public LinkageRecordRequest() {
        super.cmd = 204;
    }

    /**
     * 触发联动的结果
     */
    public void onRecordResult(BaseResult result, String linkageId) {

    }

    /**
     * 处理结果
     */
    private void handleResult(BaseEvent event) {
        long serial = event.getSerial();
        boolean contain = linkageIdsBySerial.containsKey(serial);
        if (contain) {
            String linkageId = linkageIdsBySerial.remove(event.getSerial());
            BaseResult baseResult = BaseEvent.getBaseResult(event);
            onRecordResult(baseResult, linkageId);
            // Both maps are filled together in requestLinkageRecord, so a serial found in the
            // first is looked up in the second. The record id is the timestamp of the sent
            // command.
            long recordId = recordIdsBySerial.remove(serial);
            ControlRecordPresenter.getInstance().reportLinkage(recordId, event.getResult(), linkageId);
        } else {
            MyLogger.kLog().w("Could not found linkageId from " + linkageIdsBySerial + ",baseEvent:" + event);
        }

    }

    /**
     * Final, so subclasses take results through onRecordResult rather than through these
     * callbacks.
     */
    @Override
    final protected void onMainThreadFailResult(BaseEvent ve) {
        handleResult(ve);
    }

    @Override
    final protected void onMainThreadSuccessResult(BaseEvent ve) {
        handleResult(ve);
    }

    @Override
    public void stopProcessResult() {
        super.stopProcessResult();
        linkageIdsBySerial.clear();
        recordIdsBySerial.clear();
    }

    /**
     * @param uid        网关id
     * @param linkageId  联动id
     * @param outputType 触发类型
     */
    public void requestLinkageRecord(String uid, String linkageId, int outputType) {
        try {
            JSONObject bean = new JSONObject();
            bean.put("uid", uid);
            bean.put("linkageId", linkageId);
            bean.put("outputType", outputType);
            Command command = getCommand(bean, RequestConfig.getOnlyRemoteConfig());
            // Entries are stored before request() so that a reply arriving quickly still finds
            // them. If building the JSON fails, nothing is stored or sent and no callback follows.
            linkageIdsBySerial.put(command.getSerial(), linkageId);
            recordIdsBySerial.put(command.getSerial(), command.getTimeStamp());
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().w(e);
        }
    }
}
