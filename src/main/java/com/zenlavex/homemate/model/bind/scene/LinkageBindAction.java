/*
 * Submits a linkage's condition and output changes to the server and guards each request with a
 * timeout. bind chooses the add request when the linkage has no ID and the set request otherwise;
 * the security overload always uses the set request. Each request schedules a delayed Handler
 * message of its own kind. A server reply cancels that message, while an expiry reports result 322
 * with no result object instead. In both cases the subclass callback runs first, and onFinish then
 * cancels every pending timeout. The class also checks pending outputs for empty commands and
 * groups outputs that clash on a device.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.api.listener.OnLinkageOutputFinishListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.model.AddLinkage;
import com.zenlavex.homemate.model.SetLinkage;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.LibIntelligentSceneTool;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 绑定联动的执行动作，包含添加，更新，删除等动作。
 */

public abstract class LinkageBindAction implements OnLinkageOutputFinishListener {

    /**
     * Message kinds for the timeout Handler. Each request kind has at most one pending timeout,
     * because sendTimeOutMsg clears its kind before scheduling a new one.
     */
    private static final int WHAT_BIND_ADD = 0;
    private static final int WHAT_BIND_SET = 1;
    private static final int WHAT_BIND_DELETE = 2;

    private Context mContext;
    /**
     * The user name and family ID are read once at construction, so every later request uses the
     * values current when the object was built, not when the request is sent.
     */
    private String mUserName;
    private String mFamilyId;
    private Handler mHandler;

    public LinkageBindAction(Context context) {
        this.mContext = context;
        mUserName = UserCache.getCurrentUserName(context);
        mFamilyId = FamilyManager.getCurrentFamilyId();
        // The one-argument Handler constructor binds to the Looper of the constructing thread. The
        // object must therefore be created on a thread with a Looper, and timeout callbacks run on
        // that thread.
        mHandler = new Handler(new MyHandlerCallback());
    }

    /**
     * Cancels the timeouts of all three kinds. onFinish calls it after every result, so finishing
     * one request also drops any other pending timeout of this object.
     */
    public void stop() {
        stopTimeOutMsg(WHAT_BIND_ADD);
        stopTimeOutMsg(WHAT_BIND_SET);
        stopTimeOutMsg(WHAT_BIND_DELETE);
    }

    /**
     * Removing the old message first keeps a single timer per kind. With the 40000 ms delay, a
     * request that gets no reply is reported after 40 seconds.
     */
    private void sendTimeOutMsg(int msgWhat) {
        stopTimeOutMsg(msgWhat);
        mHandler.sendEmptyMessageDelayed(msgWhat, 40000L);
    }

    private void stopTimeOutMsg(int msgWhat) {
        mHandler.removeMessages(msgWhat);
    }

    /**
     * 绑定入口，将所有联动执行动作以分类的形式存放，依次执行
     *
     * @param newLinkage             所要保存到数据库的新联动
     * @param addLinkageConditions   添加的联动条件列表
     * @param modifyLinkageConditions 修改的联动条件列表
     * @param deleteLinkageConditions 删除的联动条件列表
     * @param addLinkageOutputs      添加的联动动作列表
     * @param modifyLinkageOutputs   修改的联动动作列表
     * @param deleteLinkageOutputs   删除的联动动作列表
     */
    public void bind(Linkage newLinkage, List<LinkageCondition> addLinkageConditions,
                     List<LinkageCondition> modifyLinkageConditions, List<LinkageCondition> deleteLinkageConditions,
                     List<LinkageOutput> addLinkageOutputs, List<LinkageOutput> modifyLinkageOutputs,
                     List<LinkageOutput> deleteLinkageOutputs) {
        // Null lists are skipped only for logging; they are still passed on below unchanged.
        if (addLinkageConditions != null) {
            MyLogger.commLog().d("bind(" + addLinkageConditions.size() + ")-addLinkageConditions:" + addLinkageConditions);
        }
        if (modifyLinkageConditions != null) {
            MyLogger.commLog().d("bind(" + modifyLinkageConditions.size() + ")-modifyLinkageConditions:" + modifyLinkageConditions);
        }
        if (deleteLinkageConditions != null) {
            MyLogger.commLog().d("bind(" + deleteLinkageConditions.size() + ")-deleteLinkageConditions:" + deleteLinkageConditions);
        }
        if (addLinkageOutputs != null) {
            MyLogger.commLog().d("bind(" + addLinkageOutputs.size() + ")-addLinkageOutputs:" + addLinkageOutputs);
        }
        if (modifyLinkageOutputs != null) {
            MyLogger.commLog().d("bind(" + modifyLinkageOutputs.size() + ")-modifyLinkageOutputs:" + modifyLinkageOutputs);
        }
        if (deleteLinkageOutputs != null) {
            MyLogger.commLog().d("bind(" + deleteLinkageOutputs.size() + ")-deleteLinkageOutputs:" + deleteLinkageOutputs);
        }
        //1.添加联动 2.修改联动
        if (StringUtil.isEmpty(newLinkage.getLinkageId())) {
            // A linkage without an ID has not been created yet, so only the add lists are sent and
            // the modify and delete lists are ignored. newLinkage itself must not be null.
            addLinkages(newLinkage.getLinkageName(), newLinkage.getConditionRelation(), addLinkageConditions, addLinkageOutputs);
        } else {
            // An existing linkage sends all six lists together in one set request.
            SetLinkages(newLinkage, addLinkageConditions, addLinkageOutputs, modifyLinkageConditions,
                    modifyLinkageOutputs, deleteLinkageConditions, deleteLinkageOutputs);
        }
    }

    /**
     *撤防,布防
     * @param security
     * @param addLinkageConditions
     * @param modifyLinkageConditions
     * @param deleteLinkageConditions
     * @param addLinkageOutputs
     * @param modifyLinkageOutputs
     * @param deleteLinkageOutputs
     */
    public void bind(Security security, List<LinkageCondition> addLinkageConditions,
                     List<LinkageCondition> modifyLinkageConditions, List<LinkageCondition> deleteLinkageConditions,
                     List<LinkageOutput> addLinkageOutputs, List<LinkageOutput> modifyLinkageOutputs,
                     List<LinkageOutput> deleteLinkageOutputs) {
        if (addLinkageConditions != null) {
            MyLogger.commLog().d("bind(" + addLinkageConditions.size() + ")-addLinkageConditions:" + addLinkageConditions);
        }
        if (modifyLinkageConditions != null) {
            MyLogger.commLog().d("bind(" + modifyLinkageConditions.size() + ")-modifyLinkageConditions:" + modifyLinkageConditions);
        }
        if (deleteLinkageConditions != null) {
            MyLogger.commLog().d("bind(" + deleteLinkageConditions.size() + ")-deleteLinkageConditions:" + deleteLinkageConditions);
        }
        if (addLinkageOutputs != null) {
            MyLogger.commLog().d("bind(" + addLinkageOutputs.size() + ")-addLinkageOutputs:" + addLinkageOutputs);
        }
        if (modifyLinkageOutputs != null) {
            MyLogger.commLog().d("bind(" + modifyLinkageOutputs.size() + ")-modifyLinkageOutputs:" + modifyLinkageOutputs);
        }
        if (deleteLinkageOutputs != null) {
            MyLogger.commLog().d("bind(" + deleteLinkageOutputs.size() + ")-deleteLinkageOutputs:" + deleteLinkageOutputs);
        }
        //撤防
        SetSecuritys(security, addLinkageConditions, addLinkageOutputs
                , modifyLinkageConditions, modifyLinkageOutputs, deleteLinkageConditions, deleteLinkageOutputs);
    }

    /**
     * 向服务器添加联动关系
     *
     * @param linkageName           联动的名称
     * @param conditionRelation     联动条件之间的关系
     * @param linkageConditions     添加的联动条件列表
     * @param linkageOutputs        联动执行的动作列表
     */
    private void addLinkages(String linkageName, String conditionRelation, List<LinkageCondition> linkageConditions,
                             List<LinkageOutput> linkageOutputs) {
        // Clears any earlier add timeout, even when nothing is sent below.
        stopTimeOutMsg(WHAT_BIND_ADD);
        // Both lists must be non-empty. Otherwise no request is sent, no timeout is scheduled, and
        // neither onAddLinkageOutput nor onFinish is called, so the caller receives no result.
        if (linkageConditions != null && !linkageConditions.isEmpty()
                && linkageOutputs != null && !linkageOutputs.isEmpty()) {
            sendTimeOutMsg(WHAT_BIND_ADD);
            new AddLinkage(mContext) {

                @Override
                public void onAddLinkageResult(String uid, int result, LinkageBindResult linkageBindResult) {
                    MyLogger.commLog().d("onAddLinkageResult()-uid:" + uid + ",result:" + result);
                    MyLogger.jLog().d("uid=" + uid + "  result=" + result);
                    // Cancelling the timeout before the subclass callback keeps the handler from
                    // later reporting a second, timed-out result for the same request.
                    LinkageBindAction.this.stopTimeOutMsg(WHAT_BIND_ADD);
                    LinkageBindAction.this.onAddLinkageOutput(result, linkageBindResult);
                    LinkageBindAction.this.onFinish();
                }
            }.addLinkage("", mUserName, mFamilyId, linkageName, conditionRelation, linkageConditions, linkageOutputs);
        }
    }

    /**
     * 向服务器修改联动关系
     * 1.设置/修改联动条件和执行动作
     * 2.增加联动条件和执行动作
     * 3.删除联动条件和执行动作
     *
     * @param linkage                   联动
     * @param linkageConditionAddList   添加的联动条件列表
     * @param linkageOutputAddList      注册的联动执行的动作列表
     * @param linkageConditionModifyList  修改的联动条件列表
     * @param linkageOutputModifyList    修改的联动执行的动作列表
     * @param linkageConditionDeleteList  删除的联动条件
     * @param linkageOutputDeleteLists    删除的联动执行的动作列表
     */
    private void SetLinkages(Linkage linkage, List<LinkageCondition> linkageConditionAddList,
                             List<LinkageOutput> linkageOutputAddList, List<LinkageCondition> linkageConditionModifyList,
                             List<LinkageOutput> linkageOutputModifyList, List<LinkageCondition> linkageConditionDeleteList,
                             List<LinkageOutput> linkageOutputDeleteLists) {
        // Unlike addLinkages, this schedules a timeout whatever the lists hold. onSetLinkageOutput
        // therefore runs either from the reply or from the expiry.
        sendTimeOutMsg(WHAT_BIND_SET);
        new SetLinkage(mContext) {

            @Override
            public void onSetLinkageResult(String uid, int result, LinkageBindResult event) {
                MyLogger.commLog().d("onSetLinkageResult()-uid:" + uid + ",result:" + result);
                MyLogger.jLog().d("uid=" + uid + "  result=" + result);
                LinkageBindAction.this.stopTimeOutMsg(WHAT_BIND_SET);
                LinkageBindAction.this.onSetLinkageOutput(result, event);
                LinkageBindAction.this.onFinish();
            }
        }.setLinkage(linkage, linkageConditionAddList, linkageOutputAddList, linkageConditionModifyList,
                linkageOutputModifyList, linkageConditionDeleteList, linkageOutputDeleteLists);
    }
    /**
     * 向服务器修改安防关系
     * 1.设置/修改联动条件和执行动作
     * 2.增加联动条件和执行动作
     * 3.删除联动条件和执行动作
     *
     * @param linkageConditionAddList   添加的联动条件列表
     * @param linkageOutputAddList      注册的联动执行的动作列表
     * @param linkageConditionModifyList  修改的联动条件列表
     * @param linkageOutputModifyList    修改的联动执行的动作列表
     * @param linkageConditionDeleteList  删除的联动条件
     * @param linkageOutputDeleteLists    删除的联动执行的动作列表
     */
    private void SetSecuritys(Security security, List<LinkageCondition> linkageConditionAddList,
                             List<LinkageOutput> linkageOutputAddList, List<LinkageCondition> linkageConditionModifyList,
                             List<LinkageOutput> linkageOutputModifyList, List<LinkageCondition> linkageConditionDeleteList,
                             List<LinkageOutput> linkageOutputDeleteLists) {
        // Shares the WHAT_BIND_SET kind with SetLinkages. Starting one while the other is pending
        // replaces the other's timeout, and a reply to either cancels the shared timer.
        sendTimeOutMsg(WHAT_BIND_SET);
        new SetLinkage(mContext) {

            @Override
            public void onSetLinkageResult(String uid, int result, LinkageBindResult event) {
                MyLogger.commLog().d("onSetLinkageResult()-uid:" + uid + ",result:" + result);
                MyLogger.jLog().d("uid=" + uid + "  result=" + result);
                LinkageBindAction.this.stopTimeOutMsg(WHAT_BIND_SET);
                LinkageBindAction.this.onSetLinkageOutput(result, event);
                LinkageBindAction.this.onFinish();
            }
        }.setSecurity(security, linkageConditionAddList, linkageOutputAddList, linkageConditionModifyList,
                linkageOutputModifyList, linkageConditionDeleteList, linkageOutputDeleteLists);
    }

    /**
     * 是否有空的联动执行动作，返回true表示有空的动作，绑定执行动作时，提示修改"输出组件"
     *
     * @return
     */
    public boolean hasEmptyAction(LinkageBindStatistics mLinkageBIndStatistics) {
        // A missing statistics object counts as having an empty action, so the method returns
        // true.
        if (mLinkageBIndStatistics == null) {
            return true;
        }
        //添加的联动执行动作为空
        if (hasEmptyOutput(mLinkageBIndStatistics.getAddLinkageOutputs())) {
            return true;
        }
        //修改的联动执行动作可能为空，允许用户编辑，但添加到修改列表中，不允许添加到添加列表中
        if (hasEmptyOutput(mLinkageBIndStatistics.getModifyLinkageOutputs())) {
            return true;
        }
        // The delete list is never checked; only the add and modify lists can make this method
        // return true.
        return false;
    }

    /**
     * 判断列表中是否含有空的联动执行动作，command为空则为空的联动执行动作
     *
     * @param linkageBinds
     * @return
     */
    protected boolean hasEmptyOutput(List<LinkageOutput> linkageBinds) {
        // A null or empty list yields false. Otherwise the loop stops at the first output whose
        // command StringUtil.isEmpty reports as empty.
        boolean hasEmptyAction = false;
        if (linkageBinds != null && !linkageBinds.isEmpty()) {
            for (LinkageOutput linkageBind : linkageBinds) {
                String action = linkageBind.getCommand();
                //有空的动作
                if (StringUtil.isEmpty(action)) {
                    hasEmptyAction = true;
                    break;
                }
            }
        }
        return hasEmptyAction;
    }

    /**
     * when the bind has finished，the method will be executed
     */
    protected void onFinish() {
        // An override that skips this call leaves pending timeouts scheduled, and they may fire
        // after the bind has finished.
        stop();
    }

    /**
     * 获取冲突的红外(主设备或子设备)及对应的动作
     *
     * @return
     */
    protected LinkedHashMap<String, List<LinkageOutput>> getConflictIrDevice(LinkageBindStatistics mLinkageBIndStatistics) {
        // Returns null when there is no statistics object. Otherwise it returns a map, possibly
        // empty, from a grouping key to the outputs that clash on it, ordered by when each key was
        // first found.
        LinkedHashMap<String, List<LinkageOutput>> conflictLinkageOutput = null;
        if (mLinkageBIndStatistics != null) {
            List<LinkageOutput> linkageBinds = mLinkageBIndStatistics.getLinkageOutputs();
            conflictLinkageOutput = new LinkedHashMap<String, List<LinkageOutput>>();

            DeviceDao deviceDao = DeviceDao.getInstance();

            // Holds the indices already placed in the map. An index found here is not used again
            // as the left side of a pair and is never added twice.
            Set<Integer> keySet = new HashSet<>();
            int size = linkageBinds.size();
            // Compares each pair once, with i before j. The last index is never on the left, but
            // it is still reached as j.
            for (int i = 0; i < size - 1; i++) {
                if (!keySet.contains(i)) {
                    boolean isConflict = false;
                    int tempSize = linkageBinds.size();
                    for (int j = i + 1; j < tempSize; j++) {
                        LinkageOutput linkageBind = linkageBinds.get(i);
                        LinkageOutput temLinkageBind = linkageBinds.get(j);
                        // Outputs with different delay times never conflict, whatever device they
                        // target.
                        if (linkageBind.getDelayTime() == temLinkageBind.getDelayTime()) {//只比较设备来源
                            //相同的设备
                            boolean isEqualAutomatic = linkageBind.getDeviceId().equals(temLinkageBind.getDeviceId());
                            if (isEqualAutomatic) {
                                isConflict = true;
                            } else {
                                //两个都是消息通知则不冲突
                                if (BindTool.isAppNotification(linkageBind) && BindTool.isAppNotification(temLinkageBind)) {
                                    // Two app notifications never conflict with each other, even
                                    // at the same delay.
                                    continue;
                                }
                                //相同遥控器
                                boolean isEqualIrRepeater = deviceDao.isEqualIrRepeater(linkageBind.getDeviceId(),
                                        temLinkageBind.getDeviceId());
                                // Different device IDs that the DAO reports as behind the same IR
                                // repeater also conflict.
                                if (isEqualIrRepeater) {
                                    isConflict = true;
                                } else {
                                    boolean isSameDevice = linkageBind.getDeviceId().equals(temLinkageBind.getDeviceId());
                                    if (isSameDevice) {
                                        isConflict = true;
                                    } else {
                                        // Otherwise SceneLinkageTool decides whether the two
                                        // outputs target the same sub device.
                                        isConflict = SceneLinkageTool.isSameAlloneSubDevice(linkageBind, temLinkageBind);
                                    }
                                }
                            }

                            if (isConflict) {
                                // Both sides of a conflicting pair are recorded. For example, take
                                // outputs A (device d1, delay 0), B (d2, delay 5) and C (d1, delay
                                // 0). Pair A-B is skipped for the delay and A-C conflicts, so
                                // indices 0 and 2 are grouped. At i = 1, pair B-C is skipped for
                                // the delay.
                                addConflictLinkageOutput(i, linkageBind, keySet, conflictLinkageOutput);
                                addConflictLinkageOutput(j, temLinkageBind, keySet, conflictLinkageOutput);
                            }
                        }
                    }
                }
            }
        }
        return conflictLinkageOutput;
    }

    /**
     * Records one output under a grouping key. For scene control the key is the scene number read
     * from the database, for automation control it is the output's device ID, and for other
     * commands it is the ID of the device that LibIntelligentSceneTool resolves.
     */
    private void addConflictLinkageOutput(int index, LinkageOutput linkageBind, Set<Integer> keySet, HashMap<String, List<LinkageOutput>> conflictLinkageOutput) {
        if (!keySet.contains(index)) {
            // The index is marked even when no key is found below and the output is dropped. Such
            // an output is never added later.
            keySet.add(index);
            String deviceId = "";
            if ("scene control".equals(linkageBind.getCommand())) {
                // The SceneDao is created on first need and kept in the field for later calls.
                if (sceneDao == null) {
                    sceneDao = new SceneDao();
                }
                Scene scene = sceneDao.selScene(linkageBind.getDeviceId());
                if (scene != null) {
                    deviceId = scene.getSceneNo();
                }
            } else if ("automation control".equals(linkageBind.getCommand())) {
                deviceId = linkageBind.getDeviceId();
            } else {
                Device device = LibIntelligentSceneTool.getDeviceByAction(linkageBind);
                if (device != null) {
                    deviceId = device.getDeviceId();
                }
            }
            if (!StringUtil.isEmpty(deviceId)) {
                if (conflictLinkageOutput.containsKey(deviceId)) {
                    conflictLinkageOutput.get(deviceId).add(linkageBind);
                } else {
                    List<LinkageOutput> hashBind = new ArrayList<>();
                    hashBind.add(linkageBind);
                    conflictLinkageOutput.put(deviceId, hashBind);
                }
            } else {//消息通知统一归到同一个key下
                // An output with no key is kept only if it is an app notification. All such
                // notifications share the "custom notification" entry, and any other keyless
                // output is left out.
                if (BindTool.isAppNotification(linkageBind)) {
                    if (conflictLinkageOutput.containsKey("custom notification")) {
                        conflictLinkageOutput.get("custom notification").add(linkageBind);
                    } else {
                        List<LinkageOutput> hashBind = new ArrayList<>();
                        hashBind.add(linkageBind);
                        conflictLinkageOutput.put("custom notification", hashBind);
                    }
                }
            }
        }
    }

    /**
     * Subclass hooks. They receive the server's result on a reply, or 322 with a null result
     * object when the timeout expires.
     */
    public abstract void onAddLinkageOutput(int result, LinkageBindResult linkageBindResult);

    /**
     * In this class it is called only when a delete timeout expires.
     */
    public abstract void onDeleteLinkageOutput(int result, LinkageBindResult linkageBindResult);

    public abstract void onSetLinkageOutput(int result, LinkageBindResult linkageBindResult);

    class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Each expired kind reports result 322 with no result object, then onFinish clears the
            // remaining timers.
            switch (msg.what) {
                case WHAT_BIND_ADD:
                    onAddLinkageOutput(322, null);
                    onFinish();
                    break;
                case WHAT_BIND_SET:
                    onSetLinkageOutput(322, null);
                    onFinish();
                    break;
                case WHAT_BIND_DELETE:
                    onDeleteLinkageOutput(322, null);
                    onFinish();
                    break;

            }
            // Returns true for every what value, marking the message as handled.
            return true;
        }

    }

    /**
     * Created lazily by addConflictLinkageOutput. It stays null until the first scene control
     * output is grouped.
     */
    private SceneDao sceneDao;

}
