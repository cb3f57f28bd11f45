/*
 * Switches the server-side linkage service on or off with command 186 and matches each reply to
 * its request by serial. requestServerLinkage sends uid, linkageId, outputType and the
 * enableServerLinkageService flag with the caller's RequestConfig, recording linkageId and uid
 * under the command's serial. Success and failure replies both pass through handleResult, which
 * removes those entries, copies the uid onto the BaseResult and calls the overridable
 * onLinkageResult hook. Unknown serials are only logged, and stopProcessResult clears all pending
 * entries.
 */
package com.zenlavex.homemate.model.automation;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.BaseResult;
import com.zenlavex.homemate.model.base.RequestConfig;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器联动服务开关请求.
 *
 * @see BaseRequest
 */
public class ServerLinkageRequest extends BaseRequest {
    private static final String ENABLE_SERVER_LINKAGE_KEY = "enableServerLinkageService";
    private ConcurrentHashMap<Long, String> linkageIdsBySerial = new ConcurrentHashMap<>(3);
    private ConcurrentHashMap<Long, String> uidsBySerial = new ConcurrentHashMap<>(3);

    public ServerLinkageRequest() {
        super.cmd = 186;
    }

    /**
     * 联动设置结果
     */
    public void onLinkageResult(BaseResult result, String linkageId) {

    }

    /**
     * 处理结果
     */
    private void handleResult(BaseEvent event) {
        long serial = event.getSerial();
        boolean contain = linkageIdsBySerial.containsKey(serial);
        if (contain) {
            String linkageId = linkageIdsBySerial.remove(serial);
            BaseResult baseResult = BaseEvent.getBaseResult(event);
            String uid = uidsBySerial.remove(serial);
            // An empty or missing stored uid leaves whatever uid the BaseResult already carried.
            if (!TextUtils.isEmpty(uid)) {
                baseResult.uid = uid;
            }
            onLinkageResult(baseResult, linkageId);
        } else {
            MyLogger.kLog().w("Could not found linkageId from " + linkageIdsBySerial + ",baseEvent:" + event);
        }

    }

    /**
     * Final, so subclasses receive results only through onLinkageResult.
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
        uidsBySerial.clear();
    }

    /**
     * @param uid          网关id
     * @param linkageId    联动id
     * @param outputType   触发类型
     * @param isChecked    参数0为关，参数1为开
     * @param requestIsTwo 请求配置
     */
    public void requestServerLinkage(String uid, String linkageId, int outputType,
                                     int isChecked, RequestConfig requestIsTwo) {
        try {
            JSONObject bean = new JSONObject();
            bean.put("uid", uid);
            bean.put("linkageId", linkageId);
            bean.put("outputType", outputType);
            bean.put(ENABLE_SERVER_LINKAGE_KEY, isChecked);
            Command command = getCommand(bean, requestIsTwo);
            // Both entries are stored before request() so that a quick reply finds them. A
            // JSONException skips storing and sending and produces no callback.
            linkageIdsBySerial.put(command.getSerial(), linkageId);
            uidsBySerial.put(command.getSerial(), uid);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().w(e);
        }
    }


}
