/*
 * Adds a linkage with its conditions and outputs through one server command and reports the bind
 * result. sendAddLinkage keeps the lists so that onAsyncException can post an AddLinkageEvent
 * (command 164) marking every condition and output as failed. Real replies pass through the same
 * handler. On result 0 a flag of 1 is stored in ZenlavexPrefs under the linkage's family and
 * linkage ids, then onLinkageBindResult gets a LinkageBindResult copied from the event and any
 * eventDataListener gets the event. cancelRequest calls stopRequest and unregisterEvent.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.AddLinkageEvent;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;
import com.zenlavex.homemate.sharedPreferences.ZenlavexPrefs;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import app.callback.ResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:添加联动
 */
public abstract class AddLinkageRequest extends BaseRequest2 {

    /**
     * Held only to build the failure maps in onAsyncException, and replaced on each
     * sendAddLinkage.
     */
    private List<LinkageCondition> conditions;
    private List<LinkageOutput> outputs;
    private Context context;

    public AddLinkageRequest(Context context) {
        this.context = context;
    }

    public void cancelRequest() {
        stopRequest();
        unregisterEvent(this);
    }


    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // Async result 10322 becomes 10296 before posting, and other codes are kept.
        if (result == 10322) {
            result = 10296;
        }
        AddLinkageEvent event = new AddLinkageEvent(164, serial, result, uid);
        Map<String, List<LinkageOutput>> outputMap = new HashMap<>();
        Map<String, List<LinkageCondition>> conditionMap = new HashMap<>();
        // A null or empty list adds no key, so either map may stay empty. For example, two
        // conditions and no outputs give a condition map with one key and an empty output map.
        if (!CollectionUtils.isEmptyCollection(conditions)) {
            conditionMap.put("linkageConditionAddListFail", conditions);
        }
        if (!CollectionUtils.isEmptyCollection(outputs)) {
            outputMap.put("linkageOutputAddListFail", outputs);
        }
        event.setLinkageOutputMap(outputMap);
        event.setLinkageConditionMap(conditionMap);
        EventBus.getDefault().post(event);
    }

    public final void onEventMainThread(AddLinkageEvent event) {
        final long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 164) {
            unregisterEvent(this);
            // Unregisters on any matching reply, but goes on to storage and callbacks only when
            // isUpdateData returns false for this serial and result.
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                int result = event.getResult();
                if (result == 0) {
                    // 联动添加成功标志
                    Linkage linkage = event.getLinkage();
                    // On success the event must carry a Linkage, since its family id and linkage
                    // id key the stored flag.
                    ZenlavexPrefs.putZenlavexInt(linkage.getFamilyId(), linkage.getLinkageId(), 1);
                }

                onLinkageBindResult(event.getUid(), result, buildBindResult(event));
                ResultListener listener = eventDataListener;
                if (listener != null) {
                    listener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }


    /**
     * 构造相关数据对象
     */
    private LinkageBindResult buildBindResult(AddLinkageEvent event) {
        if (event == null) {
            return null;
        }
        LinkageBindResult bindResult = new LinkageBindResult();
        bindResult.setDeleteMap(event.getDeleteMap());
        bindResult.setLinkageOutputMap(event.getLinkageOutputMap());
        bindResult.setLinkageConditionMap(event.getLinkageConditionMap());
        bindResult.setLinkage(event.getLinkage());
        bindResult.setExitList(event.getExitList());
        return bindResult;
    }

    public void sendAddLinkage(Linkage linkage, List<LinkageCondition> conditions, List<LinkageOutput> outputs) {
        this.conditions = conditions;
        this.outputs = outputs;
        Command cmd = ServerRequestBuilder.addLinkage(context, linkage, conditions, outputs);
        doRequestAsync(context, this, cmd);
    }

    public abstract void onLinkageBindResult(String uid, int result, LinkageBindResult bindResult);
}
