/*
 * Sends add, modify and delete operations on a linkage's conditions and outputs as one server
 * command, for both plain and security linkages. addLinkage, addSecurityLinkage and modifyLinkage
 * set the type field and delegate to sendRequest, which keeps the six lists in fields before
 * building the command. The server reply, or a failure event built from those saved lists in
 * onAsyncException, comes back as a SetLinkageEvent matched by serial. A successful plain linkage
 * updates the stored name and condition relation, and onResult then receives the per-item results
 * as a LinkageBindResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.event.SetLinkageEvent;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加/修改/删除联动/安防联动
 */
public abstract class LinkageRequest extends BaseRequest2 {
    private static final String TAG = "u2";
    /**
     * Used for every command build and send. It is stored exactly as given, so this request holds
     * the caller's Context for as long as it lives.
     */
    private Context context;
    /***添加联动条件*/
    private List<LinkageCondition> addConditions;
    /***修改联动条件*/
    private List<LinkageCondition> modifyConditions;
    /***删除联动条件*/
    private List<LinkageCondition> deleteConditions;
    /***添加联动输出*/
    private List<LinkageOutput> addOutputs;
    /***修改联动输出*/
    private List<LinkageOutput> modifyOutputs;
    /***删除联动输出*/
    private List<LinkageOutput> deleteOutputs;
    /**
     * 添加安防联动类型。1表示安防联动，0非安防联动
     */
    private int type = 0;

    public LinkageRequest(Context context) {
        this.context = context;
    }

    public abstract void onResult(String uid, int result, LinkageBindResult linkageBindResult);

    /**
     * Only the delete map, output map, condition map and exit list are copied. The linkage id,
     * name and relation stay on the event, and a null event gives a null result.
     */
    private LinkageBindResult toBindResult(SetLinkageEvent setLinkageEvent) {
        if (setLinkageEvent == null) {
            return null;
        }
        LinkageBindResult linkageBindResult = new LinkageBindResult();
        linkageBindResult.setDeleteMap(setLinkageEvent.getDeleteMap());
        linkageBindResult.setLinkageOutputMap(setLinkageEvent.getLinkageOutputMap());
        linkageBindResult.setLinkageConditionMap(setLinkageEvent.getLinkageConditionMap());
        linkageBindResult.setExitList(setLinkageEvent.getExitList());
        return linkageBindResult;
    }

    public void addLinkage(String uid, String userName, String linkageId, String linkageName,
                           List<LinkageCondition> addConditions, List<LinkageOutput> addOutputs,
                           List<LinkageCondition> modifyConditions, List<LinkageOutput> modifyOutputs,
                           List<LinkageCondition> deleteConditions, List<LinkageOutput> deleteOutputs) {
        // Plain linkages send isSecurity 0 and an empty condition relation. type is reset to 0, so
        // an earlier security call on this instance does not suppress the local update.
        type = 0;
        sendRequest(uid, userName, 0, linkageId, linkageName, "", addConditions, addOutputs,
                modifyConditions, modifyOutputs, deleteConditions, deleteOutputs);
    }

    public void addSecurityLinkage(Security security, List<LinkageCondition> addConditions,
                                   List<LinkageOutput> addOutputs,
                                   List<LinkageCondition> modifyConditions,
                                   List<LinkageOutput> modifyOutputs,
                                   List<LinkageCondition> deleteConditions,
                                   List<LinkageOutput> deleteOutputs) {
        String uid = security.getUid();
        // TextUtils.isEmpty also covers null, so a security without a uid sends "" to the builder.
        if (TextUtils.isEmpty(uid)) {
            uid = "";
        }
        type = 1;
        // Security linkages send the security id as the linkage id and an empty name and relation.
        // Type 1 later keeps onEventMainThread from touching the local Linkage table.
        sendRequest(uid, security.getUserName(), 1, security.getSecurityId(), "", "", addConditions,
                addOutputs, modifyConditions, modifyOutputs, deleteConditions, deleteOutputs);
    }

    /**
     * 取消联动及安防联动操作。
     */
    public void cancel() {
        stopRequest();
        unregisterEvent(LinkageRequest.this);
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // The synthetic failure event lists every item that was sent as failed, so callers see
        // which changes were not applied, just as with a server-reported failure.
        SetLinkageEvent setLinkageEvent = new SetLinkageEvent(165, serial, result, uid, 0
                , "", "", 0);
        Map<String, List<LinkageOutput>> linkageOutputMap = new HashMap<>();
        Map<String, List<LinkageCondition>> linkageConditionMap = new HashMap<>();
        Map<String, List<LinkageFail>> deleteMap = new HashMap<>();
        // An empty or null list adds no key at all. Added and modified items are reported as the
        // original objects, while deleted items are reported only by id.
        if (!CollectionUtils.isEmptyCollection(this.addConditions)) {
            linkageConditionMap.put("linkageConditionAddListFail", this.addConditions);
        }
        if (!CollectionUtils.isEmptyCollection(this.modifyConditions)) {
            linkageConditionMap.put("linkageConditionModifyListFail", this.modifyConditions);
        }
        if (!CollectionUtils.isEmptyCollection(this.deleteConditions)) {
            List<LinkageFail> deleteConditionList = new ArrayList<>();
            LinkageFail linkageFail;
            // Each deleted condition becomes one LinkageFail that carries the async result. For
            // example, two delete conditions with result 1 give two entries under
            // linkageConditionDeleteListFail, each with result 1.
            for (int i = 0; i < this.deleteConditions.size(); i++) {
                linkageFail = new LinkageFail();
                linkageFail.setLinkageId(this.deleteConditions.get(i).getLinkageConditionId());
                linkageFail.setResult(result);
                deleteConditionList.add(linkageFail);
            }
            deleteMap.put("linkageConditionDeleteListFail", deleteConditionList);
        }
        if (!CollectionUtils.isEmptyCollection(this.addOutputs)) {
            linkageOutputMap.put("linkageOutputAddListFail", this.addOutputs);
        }
        if (!CollectionUtils.isEmptyCollection(this.modifyOutputs)) {
            linkageOutputMap.put("linkageOutputModifyListFail", this.modifyOutputs);
        }
        if (!CollectionUtils.isEmptyCollection(this.deleteOutputs)) {
            List<LinkageFail> deleteOutputList = new ArrayList<>();
            LinkageFail linkageFail;
            for (int i = 0; i < this.deleteOutputs.size(); i++) {
                linkageFail = new LinkageFail();
                linkageFail.setLinkageId(this.deleteOutputs.get(i).getLinkageOutputId());
                linkageFail.setResult(result);
                deleteOutputList.add(linkageFail);
            }
            deleteMap.put("linkageOutputDeleteListFail", deleteOutputList);
        }
        setLinkageEvent.setLinkageOutputMap(linkageOutputMap);
        setLinkageEvent.setLinkageConditionMap(linkageConditionMap);
        setLinkageEvent.setDeleteMap(deleteMap);
        EventBus.getDefault().post(setLinkageEvent);
    }

    /**
     * 添加/修改/删除  联动/安防联动完成。
     */
    @SuppressWarnings("unused")
    public final void onEventMainThread(SetLinkageEvent setLinkageEvent) {
        long serial = setLinkageEvent.getSerial();
        // Only serials this instance sent are handled. No cmd check is made here, so any
        // SetLinkageEvent with a matching serial is processed.
        if (!needProcess(serial)) {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
            return;
        }

        unregisterEvent(this);

        // When isUpdateData returns true, the method returns before stopRequest, the local update,
        // onResult and the listener.
        if (isUpdateData(serial, setLinkageEvent.getResult())) {
            return;
        }
        stopRequest(serial);
        int result = setLinkageEvent.getResult();
        // Results 0 and 71 both take the local update path, and only when the last call was a
        // plain linkage (type 0).
        if ((result == 0 || result == 71)
                && LinkageRequest.this.type == 0) {
            //非安防联动成功，更新本地联动名称和条件关系
            LinkageDao linkageDao = new LinkageDao();
            // This path relies on the linkage already being stored locally, because the returned
            // object is modified and saved directly.
            Linkage linkage = linkageDao.getLinkageById(setLinkageEvent.getLinkageId());
            // An empty name or relation in the event keeps the stored value, so only non-empty
            // fields overwrite it.
            if (!StringUtil2.isEmpty(setLinkageEvent.getLinkageName())) {
                linkage.setLinkageName(setLinkageEvent.getLinkageName());
            }
            if (!StringUtil2.isEmpty(setLinkageEvent.getConditionRelation())) {
                linkage.setConditionRelation(setLinkageEvent.getConditionRelation());
            }
            linkageDao.save(linkage);
        }
        // After the early returns, onResult runs for every result, success or failure, and then
        // the optional listener receives the raw event.
        onResult(setLinkageEvent.getUid(), result, toBindResult(setLinkageEvent));
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(setLinkageEvent);
        }
    }

    /**
     * 修改联动
     *
     * @param linkage              linkageId联动id, uid家庭id, linkageName联动名称 ,
     *                             conditionRelation联动条件间的限制
     * @param addConditions        添加联动条件
     * @param addOutputs           添加联动输出
     * @param modifyConditions     修改联动条件
     * @param modifyOutputs        修改联动输出
     * @param deleteConditions     删除联动条件
     * @param deleteOutputs        删除联动输出
     */
    public void modifyLinkage(Linkage linkage, List<LinkageCondition> addConditions,
                              List<LinkageOutput> addOutputs, List<LinkageCondition> modifyConditions,
                              List<LinkageOutput> modifyOutputs, List<LinkageCondition> deleteConditions,
                              List<LinkageOutput> deleteOutputs) {
        // The name and relation come from the Linkage object, so the server and the local update
        // get the caller's current values. Type 0 enables that update.
        String uid = linkage.getUid();
        type = 0;
        sendRequest(uid, linkage.getUserName(), 0, linkage.getLinkageId(), linkage.getLinkageName(),
                linkage.getConditionRelation(), addConditions, addOutputs, modifyConditions,
                modifyOutputs, deleteConditions, deleteOutputs);
    }

    /**
     * 发送添加联动/安防联动请求
     *
     * @param isSecurity           0传非安防联动，1传安防联动
     * @param linkageId            添加联动:联动的id,添加安防联动:安防的id
     * @param linkageName          联动名称
     * @param conditionRelation    联动条件间的限制
     * @param addConditions        添加联动条件
     * @param addOutputs           添加联动输出
     * @param modifyConditions     修改联动条件
     * @param modifyOutputs        修改联动输出
     * @param deleteConditions     删除联动条件
     * @param deleteOutputs        删除联动输出
     */
    public void sendRequest(String uid, String userName, int isSecurity, String linkageId,
                            String linkageName, String conditionRelation,
                            List<LinkageCondition> addConditions, List<LinkageOutput> addOutputs,
                            List<LinkageCondition> modifyConditions, List<LinkageOutput> modifyOutputs,
                            List<LinkageCondition> deleteConditions, List<LinkageOutput> deleteOutputs) {
        // The lists are kept by reference so onAsyncException can report them. A later send on the
        // same instance replaces them, so a failure for an earlier serial would report the newer
        // lists.
        this.addConditions = addConditions;
        this.modifyConditions = modifyConditions;
        this.deleteConditions = deleteConditions;
        this.addOutputs = addOutputs;
        this.modifyOutputs = modifyOutputs;
        this.deleteOutputs = deleteOutputs;
        Command command = ServerRequestBuilder.modifyLinkage(context, uid, userName, isSecurity, linkageId, linkageName,
                conditionRelation, addConditions, addOutputs, modifyConditions, modifyOutputs,
                deleteConditions, deleteOutputs);
        doRequestAsync(context,this,command);
    }

}
