/*
 * Requests a device's filter record from the server and reports the outcome through the
 * overridable onFilterRecordResult hook, where 0 means success and 1 means failure.
 * queryFilterRecord sets cmd and sends the command that buildRequest wraps around a JSON body; the
 * base class then calls one of the two main-thread handlers. Each handler first stops result
 * processing and then maps the reply to a result code. A success reply whose namespace differs
 * from NAMESPACE, or a null parsed reply, produces no callback at all.
 */
package com.zenlavex.homemate.model.thirdplatform.filter;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.family.FamilyHelper;

import java.util.UUID;

import executor2.GsonHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryPhiFilterRecord extends BaseRequest2 {

    /**
     * Written into every request and compared with the reply's namespace, so only matching
     * responses reach the hook.
     */
    public static final String NAMESPACE = "Skill.QueryPhiFilterRecord";

    @Override
    protected final void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        stopProcessResult();
        // A transport failure has no parsed reply, so subclasses receive null with the failure
        // code.
        onFilterRecordResult(1, null);
    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        stopProcessResult();
        try {
            // The payload holds the real reply as a JSON string under "response", and Gson parses
            // it a second time.
            String responseJson = baseEvent.getPayloadJson().optString("response");
            MyLogger.commLog().i("responseJson:" + responseJson);
            FilterRecordResponseBean responseBean = GsonHolder.getInstance().getGson().fromJson(responseJson, FilterRecordResponseBean.class);
            if (responseBean != null && NAMESPACE.equals(responseBean.getNamespace())) {
                int status = responseBean.getStatus();
                // Any non-zero status counts as failure, but the parsed bean is still passed on so
                // subclasses can read its details.
                if (status == 0) {
                    onFilterRecordResult(0, responseBean);
                } else {
                    onFilterRecordResult(1, responseBean);
                }
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
            // A parsing exception is reported as failure with a null bean.
            onFilterRecordResult(1, null);
        }
    }

    @Override
    public void stopProcessResult() {
        super.stopProcessResult();
    }

    public Command buildRequest(String deviceId) {
        try {
            // userId is the creator of the current family as stored locally; if that family is not
            // found, no JSON is built and the method returns null.
            String familyId = FamilyHelper.getCurrentFamilyId();
            Family family = FamilyDao.getInstance().getByFamilyId(familyId);
            if (family != null) {
                JSONObject object = new JSONObject();
                object.put("namespace", NAMESPACE);
                object.put("requestId", UUID.randomUUID());
                object.put("version", "1");
                object.put("userId", family.getCreator());
                object.put("familyId", familyId);
                object.put("deviceId", deviceId);
                object.put("language", "zh");
                object.put("prefixId", "phi");

                JSONObject jsonObject = new JSONObject();
                // The inner object is serialized to a string rather than nested, so it travels as
                // the value of the "request" field.
                jsonObject.put("request", object.toString());
                return ServerRequestBuilder.buildCommand(mContext, jsonObject, 313,
                        ServerRequestBuilder.defaultSerial, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }


    /**
     * 查询空气滤芯信息
     *
     * @param deviceId
     */
    public void queryFilterRecord(String deviceId) {
        this.cmd = 313;
        // cmd is set to the same command code that buildRequest passes to buildCommand.
        request(buildRequest(deviceId));
    }


    /**
     * @param result       0：成功，1：失败
     * @param responseBean 解析出的返回结果，解析失败时为null
     */
    public void onFilterRecordResult(int result, FilterRecordResponseBean responseBean) {

    }

}
