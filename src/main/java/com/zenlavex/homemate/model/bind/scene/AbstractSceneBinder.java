/*
 * Sends a linkage's or a security linkage's conditions and outputs to the server and reports the
 * outcome through abstract callbacks that subclasses implement. bind3 chooses between a full add
 * through addLinkage and a delta modify through updateLinkage, while bindSecurity always goes
 * through updateSecurity. Each request arms a 40 000 ms timer on a Handler, keyed by its message
 * type. Whichever comes first, the server response or TimeoutCallback, calls the matching result
 * callback and then finishBind, which cancels every timer. Separately, groupOutputsByDevice and
 * groupOutput bucket outputs that have equal delay times and target the same device, scene or
 * custom notification.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import callback.LinkageBindSource;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.model.AddLinkageRequest;
import com.zenlavex.homemate.model.LinkageRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.SceneLinkageUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 绑定器
 */
public abstract class AbstractSceneBinder implements LinkageBindSource {

    //添加
    private static final int MSG_ADD_LINKAGE = 0;
    //修改
    private static final int MSG_SET_LINKAGE = 1;
    //删除
    private static final int MSG_DELETE_LINKAGE = 2;
    /**
     * Used only to build each request object.
     */
    private Context context;
    /**
     * Read once in the constructor and written into every linkage that addLinkage sends, so a
     * later login switch is not picked up by this instance.
     */
    private String userName;
    /**
     * Captured at construction like userName, so a later family switch is not seen by this
     * instance.
     */
    private String familyId;
    /**
     * Delivers delayed timeout messages to TimeoutCallback; message what values are the MSG_
     * constants, so at most one timer per kind is pending.
     */
    private Handler handler;
    /**
     * Created lazily in groupOutput on the first scene-control output and reused afterwards.
     */
    private SceneDao sceneDao;

    /**
     * Handler(Callback) binds to the calling thread's Looper, so the binder must be constructed on
     * a thread that has one; the timeout callbacks then run on that thread.
     */
    public AbstractSceneBinder(Context context) {
        this.context = context;
        userName = VelravikSharedPrefs.getLastLoginUserName(context);
        familyId = FamilyHelper.getCurrentFamilyId();
        handler = new Handler(new TimeoutCallback());
    }

    /**
     * Receives the server result of addLinkage, or the code 10322 with a null bind result when the
     * add timer fires first.
     */
    public abstract void onAddLinkageResult2(int result, LinkageBindResult bindResult);

    /**
     * Sends the delta for an existing linkage. The parameter order interleaves conditions and
     * outputs (add, add, modify, modify, delete, delete), unlike bind3, so arguments must be
     * mapped by name when calling it.
     */
    private void updateLinkage(Linkage linkage, List<LinkageCondition> addLinkageConditions,
                               List<LinkageOutput> addLinkageOutputs, List<LinkageCondition> modifyLinkageConditions,
                               List<LinkageOutput> modifyLinkageOutputs, List<LinkageCondition> deleteLinkageConditions,
                               List<LinkageOutput> deleteLinkageOutputs) {
        int what = MSG_SET_LINKAGE;
        // Arming the timer before the request goes out means a response that never comes still
        // produces a callback.
        startTimeout(what);
        new LinkageRequest(context) {
            @Override
            public void onResult(String uid, int result, LinkageBindResult bindResult) {
                MyLogger.commLog().d("onSetLinkageResult()-uid:" + uid + ",result:" + result);
                MyLogger.jLog().d("uid=" + uid + "  result=" + result);
                // Cancelling here, and again in finishBind, stops TimeoutCallback from later
                // reporting a timed-out result for this request.
                cancelTimeout(MSG_SET_LINKAGE);
                onSetLinkageResult2(result, bindResult);
                finishBind();
            }
        }.modifyLinkage(linkage, addLinkageConditions, addLinkageOutputs, modifyLinkageConditions,
                modifyLinkageOutputs, deleteLinkageConditions, deleteLinkageOutputs);
    }

    /**
     * Shared by updateLinkage and updateSecurity; it receives the server's code, or 10322 with a
     * null bind result on timeout.
     */
    public abstract void onSetLinkageResult2(int result, LinkageBindResult bindResult);


    /**
     * Same flow as updateLinkage but for a security linkage. It reuses the MSG_SET_LINKAGE slot,
     * so starting it while a modify is pending restarts that single timer.
     */
    private void updateSecurity(Security security, List<LinkageCondition> addLinkageConditions,
                                List<LinkageOutput> addLinkageOutputs, List<LinkageCondition> modifyLinkageConditions,
                                List<LinkageOutput> modifyLinkageOutputs, List<LinkageCondition> deleteLinkageConditions,
                                List<LinkageOutput> deleteLinkageOutputs) {
        int what = MSG_SET_LINKAGE;
        startTimeout(what);
        LinkageRequest securityLinkageRequest = new LinkageRequest(context) {
            @Override
            public void onResult(String uid, int result, LinkageBindResult bindResult) {
                MyLogger.commLog().d("onSetLinkageResult()-uid:" + uid + ",result:" + result);
                MyLogger.jLog().d("uid=" + uid + "  result=" + result);
                cancelTimeout(MSG_SET_LINKAGE);
                onSetLinkageResult2(result, bindResult);
                finishBind();
            }
        };
        securityLinkageRequest.addSecurityLinkage(security, addLinkageConditions,
                addLinkageOutputs, modifyLinkageConditions, modifyLinkageOutputs,
                deleteLinkageConditions, deleteLinkageOutputs);
    }

    /**
     * 按key分组，key为设备id或情景编号，自定义通知的key为"custom notification"
     */
    private void groupOutput(int index, LinkageOutput output, Set<Integer> indexSet,
                             HashMap<String, List<LinkageOutput>> keyOutputsMap) {
        // indexSet keeps an output from being placed twice, since groupOutputsByDevice can offer
        // one index in several pairs.
        if (!indexSet.contains(index)) {
            indexSet.add(index);
            String key = "";
            // Key choice: the device id when DeviceUtil says the device or output is grouped by
            // id. Otherwise, for scene-control outputs, the scene number found by looking up the
            // output's device id field. Otherwise, the id of the device that the action targets.
            if (DeviceUtil.isGroupedByDeviceId(output.getDeviceId()) || DeviceUtil.isOutputGroupedByDeviceId(output)) {
                key = output.getDeviceId();
            } else {
                if ("scene control".equals(output.getCommand())) {
                    if (sceneDao == null) {
                        sceneDao = new SceneDao();
                    }
                    Scene scene = sceneDao.getSceneByNo(output.getDeviceId());
                    // A scene that is not found leaves the key empty.
                    if(scene != null){
                        key = scene.getSceneNo();
                    }
                } else {
                    Device device = SceneLinkageUtil.getActionDevice(output);
                    if (device != null) {
                        key = device.getDeviceId();
                    }
                }
            }
            // Outputs with the same key share one list, in the order they were offered.
            if (!StringUtil2.isEmpty(key)) {
                if (keyOutputsMap.containsKey(key)) {
                    List<LinkageOutput> linkageOutputs = keyOutputsMap.get(key);
                    linkageOutputs.add(output);
                } else {
                    List<LinkageOutput> linkageOutputs = new ArrayList<>();
                    linkageOutputs.add(output);
                    keyOutputsMap.put(key, linkageOutputs);
                }
            } else {
                // An output whose key stays empty is kept only if it is a custom notification,
                // under the fixed key. Any other such output is left out of the map, even though
                // its index is now in indexSet.
                if (DeviceUtil.isCustomNotification(output)) {
                    if (keyOutputsMap.containsKey("custom notification")) {
                        List<LinkageOutput> linkageOutputs = keyOutputsMap.get("custom notification");
                        linkageOutputs.add(output);
                    } else {
                        List<LinkageOutput> linkageOutputs = new ArrayList<>();
                        linkageOutputs.add(output);
                        keyOutputsMap.put("custom notification", linkageOutputs);
                    }
                }
            }
        }
    }

    /**
     * Reached on a delete timeout with the code 10322 and a null bind result.
     */
    public abstract void onDeleteLinkageResult(int result, LinkageBindResult bindResult);

    private void addLinkage(Linkage linkage, List<LinkageCondition> linkageConditions, List<LinkageOutput> linkageOutputs) {
        int what = MSG_ADD_LINKAGE;
        // Clears any earlier add timer first, so the early return below leaves no timer behind.
        cancelTimeout(what);
        // With no conditions or no outputs, nothing is sent and no callback fires, so
        // onAddLinkageResult2 is not called in this case.
        if (linkageConditions == null || linkageConditions.isEmpty()
                || linkageOutputs == null || linkageOutputs.isEmpty()) {
            return;
        }
        startTimeout(what);
        // The user name and family id captured at construction are written into the linkage before
        // sending.
        linkage.setUserName(userName);
        linkage.setFamilyId(familyId);
        new AddLinkageRequest(context) {
            @Override
            public void onLinkageBindResult(String uid, int linkageBindResult, LinkageBindResult bindResult) {
                MyLogger.commLog().d("onAddLinkageResult()-uid:" + uid + ",result:" + linkageBindResult);
                cancelTimeout(MSG_ADD_LINKAGE);
                onAddLinkageResult2(linkageBindResult, bindResult);
                finishBind();
            }
        }.sendAddLinkage(linkage, linkageConditions, linkageOutputs);
    }

    /**
     * @see #cancelTimeout(int)
     */
    private void startTimeout(int what) {
        // Cancelling first means a second call restarts the countdown rather than queueing another
        // message.
        cancelTimeout(what);
        // 40 000 ms is 40 seconds.
        long delayMillis = 40000L;
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * @param what MSG_ADD_LINKAGE,MSG_SET_LINKAGE,MSG_DELETE_LINKAGE
     * @see #MSG_ADD_LINKAGE
     * @see #MSG_SET_LINKAGE
     * @see #MSG_DELETE_LINKAGE
     * @see #startTimeout(int)
     * @see #finishBind()
     */
    private void cancelTimeout(int what) {
        // Removes only pending messages of this kind; a timeout that has already been handled is
        // unaffected.
        handler.removeMessages(what);
    }

    /**
     * Logs each non-null list, then routes the request. Example: a linkage id of "" with isAdd
     * false skips the modify branch and reaches addLinkage(addConditions, addOutputs).
     */
    public void bind3(Linkage linkage, boolean isAdd, SceneBindData sceneBindData, List<LinkageCondition> addConditions,
                      List<LinkageCondition> modifyConditions, List<LinkageCondition> deleteConditions,
                      List<LinkageOutput> addOutputs, List<LinkageOutput> modifyOutputs, List<LinkageOutput> deleteOutputs) {
        if (addConditions != null) {
            MyLogger.commLog().d("bind(" + addConditions.size() + ")-addLinkageConditions:" + addConditions);
        }
        if (modifyConditions != null) {
            MyLogger.commLog().d("bind(" + modifyConditions.size() + ")-modifyLinkageConditions:" + modifyConditions);
        }
        if (deleteConditions != null) {
            MyLogger.commLog().d("bind(" + deleteConditions.size() + ")-deleteLinkageConditions:" + deleteConditions);
        }
        if (addOutputs != null) {
            MyLogger.commLog().d("bind(" + addOutputs.size() + ")-addLinkageOutputs:" + addOutputs);
        }
        if (modifyOutputs != null) {
            MyLogger.commLog().d("bind(" + modifyOutputs.size() + ")-modifyLinkageOutputs:" + modifyOutputs);
        }
        if (deleteOutputs != null) {
            MyLogger.commLog().d("bind(" + deleteOutputs.size() + ")-deleteLinkageOutputs:" + deleteOutputs);
        }

        //修改
        if (!StringUtil2.isEmpty(linkage.getLinkageId()) && !isAdd) {
            updateLinkage(linkage, addConditions, addOutputs, modifyConditions,
                    modifyOutputs, deleteConditions, deleteOutputs);
            return;
        }

        //所有都重新绑定，采用模式0进行添加
        if (isAdd) {
            linkage.setMode(0);
            addLinkage(linkage, sceneBindData.getAddedConditions(), sceneBindData.getAddedOutputs());
        } else {
            //添加
            addLinkage(linkage, addConditions, addOutputs);
        }

    }


    /**
     * Unlike bind3 there is no add branch: every change set, even one with only additions, goes
     * through updateSecurity.
     */
    public void bindSecurity(Security security, List<LinkageCondition> addLinkageConditions,
                             List<LinkageCondition> modifyLinkageConditions, List<LinkageCondition> delLinkageConditions,
                             List<LinkageOutput> addLinkageOutputs, List<LinkageOutput> modifyLinkageOutputs,
                             List<LinkageOutput> deleteLinkageOutputs) {
        if (addLinkageConditions != null) {
            MyLogger.commLog().d("bind(" + addLinkageConditions.size() + ")-addLinkageConditions:" + addLinkageConditions);
        }
        if (modifyLinkageConditions != null) {
            MyLogger.commLog().d("bind(" + modifyLinkageConditions.size() + ")-modifyLinkageConditions:" + modifyLinkageConditions);
        }
        if (delLinkageConditions != null) {
            MyLogger.commLog().d("bind(" + delLinkageConditions.size() + ")-deleteLinkageConditions:" + delLinkageConditions);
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
        //修改
        updateSecurity(security, addLinkageConditions, addLinkageOutputs, modifyLinkageConditions,
                modifyLinkageOutputs, delLinkageConditions, deleteLinkageOutputs);
    }

    /**
     * 对联动或情景的输出命令，根据key(设备id、情景编号、分配给自定义通知的key)进行分组
     */
    protected LinkedHashMap<String, List<LinkageOutput>> groupOutputsByDevice(SceneBindData sceneBindData) {
        // A null data set yields null, not an empty map.
        if (sceneBindData == null) {
            return null;
        }
        // Works on all bound outputs, not only the pending ones.
        List<LinkageOutput> linkageOutputs = sceneBindData.getAddedOutputs();
        // A LinkedHashMap keeps keys in the order in which they were first filled.
        LinkedHashMap<String, List<LinkageOutput>> keyOutputsMap = new LinkedHashMap<String, List<LinkageOutput>>();
        DeviceDao2 deviceDao = DeviceDao2.getInstance();
        Set<Integer> indexSet = new HashSet<Integer>();
        // With fewer than two outputs no pair exists, and the result is an empty map.
        if(linkageOutputs.size()>=2) {
            for (int i = 0; i < linkageOutputs.size() - 1; i++) {
                // An output already placed as the j of an earlier pair is not used as the i of a
                // new scan.
                if (!indexSet.contains(i)) {
                    for (int j = i + 1; j < linkageOutputs.size(); j++) {
                        LinkageOutput linkageOutput = linkageOutputs.get(i);
                        LinkageOutput linkageOutput2 = linkageOutputs.get(j);
                        //只对延时时间相同的输出命令分组
                        if (linkageOutput.getDelayTime() == linkageOutput2.getDelayTime()) {
                            String deviceID1 = linkageOutput.getDeviceId();
                            String deviceID2 = linkageOutput2.getDeviceId();
                            // A pair where either device id is empty is never grouped.
                            if ((!TextUtils.isEmpty(deviceID1) && !TextUtils.isEmpty(deviceID2))) {
                                if (DeviceUtil.isSameDeviceGroup(linkageOutput.getDeviceId(), linkageOutput2.getDeviceId())) {
                                    groupOutput(i, linkageOutput, indexSet, keyOutputsMap);
                                    groupOutput(j, linkageOutput2, indexSet, keyOutputsMap);
                                } else if (DeviceUtil.isCustomNotification(linkageOutput) && DeviceUtil.isCustomNotification(linkageOutput2)) {
                                    //自定义通知不在此合并
                                } else {
                                    // Otherwise the pair is grouped when any of these checks
                                    // identifies one target: same extended address, equal device
                                    // ids, ProductManager's device match or DeviceUtil's
                                    // output-target match. Example: ordinary outputs A and B on
                                    // device d1 with delay 0, and C on d2 with delay 5. The pair
                                    // (A,B) is grouped; every pair with C differs in delay, so C
                                    // never enters the map.
                                    if (deviceDao.isSameExtAddr(linkageOutput.getDeviceId(), linkageOutput2.getDeviceId())
                                            || linkageOutput.getDeviceId().equals(linkageOutput2.getDeviceId())
                                            || ProductManager.isSameDevice(linkageOutput, linkageOutput2) || DeviceUtil.isSameOutputTarget(linkageOutput, linkageOutput2)) {
                                        groupOutput(i, linkageOutput, indexSet, keyOutputsMap);
                                        groupOutput(j, linkageOutput2, indexSet, keyOutputsMap);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Outputs never paired with another output are absent from the result.
        return keyOutputsMap;
    }

    /**
     * 判断情景是否包含没有命令的输出
     */
    public boolean hasEmptyCommands(SceneBindData sceneBindData) {
        // A null data set counts as containing an empty command.
        if (sceneBindData == null) {
            return true;
        }
        // Checks pending additions and pending modifications only; other bound outputs are not
        // inspected.
        List<LinkageOutput> linkageOutputs = sceneBindData.getOutputs();
        List<LinkageOutput> modifiedLinkageOutputs = sceneBindData.getModifiedOutputs();
        return containsEmptyCommand(linkageOutputs) || containsEmptyCommand(modifiedLinkageOutputs);
    }

    /**
     * 判断命令是否为空
     */
    protected boolean containsEmptyCommand(List<LinkageOutput> linkageOutputs) {
        // Null or empty lists give false; the loop stops at the first output whose command is
        // empty.
        boolean containsEmptyCommand = false;
        if (linkageOutputs != null && !linkageOutputs.isEmpty()) {
            for (LinkageOutput linkageOutput : linkageOutputs) {
                if (StringUtil2.isEmpty(linkageOutput.getCommand())) {
                    containsEmptyCommand = true;
                    break;
                }
            }
        }
        return containsEmptyCommand;
    }

    /**
     * Cancels all three timers, not just the one for the finished request, so one result ends
     * every pending countdown.
     */
    protected void finishBind() {
        cancelAllTimeouts();
    }

    /**
     * @see #MSG_ADD_LINKAGE
     * @see #MSG_SET_LINKAGE
     * @see #MSG_DELETE_LINKAGE
     */
    public void cancelAllTimeouts() {
        cancelTimeout(MSG_ADD_LINKAGE);
        cancelTimeout(MSG_SET_LINKAGE);
        cancelTimeout(MSG_DELETE_LINKAGE);
    }

    /**
     * Runs on the handler's thread when a timer expires before its response. Each case reports the
     * fixed code 10322 with a null bind result, then clears the remaining timers. Returning true
     * marks the message as handled.
     */
    class TimeoutCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ADD_LINKAGE:
                    onAddLinkageResult2(10322, null);
                    finishBind();
                    break;
                case MSG_SET_LINKAGE:
                    onSetLinkageResult2(10322, null);
                    finishBind();
                    break;
                case MSG_DELETE_LINKAGE:
                    onDeleteLinkageResult(10322, null);
                    finishBind();
                    break;
            }
            return true;
        }
    }
}
