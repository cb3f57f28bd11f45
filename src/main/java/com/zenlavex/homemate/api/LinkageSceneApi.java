/*
 * Static entry points for scene and linkage work: listing candidate devices, creating, activating,
 * modifying and deleting linkages and scenes, binding and unbinding scene devices, and subscribing
 * to bind results. Most request methods follow the same pattern. They build a request model as an
 * anonymous subclass whose result hook is empty, attach a listener to it, and send. The caller
 * therefore learns the outcome only through that listener, sometimes after the event has been
 * narrowed or repacked into an argument array. The three result-subscription methods each register
 * their own SceneBindEventReceiver and forward one kind of bind result.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import app.callback.ExtendedResultListener;
import app.callback.LinkageListener;
import app.callback.ResultListener;
import app.callback.SceneBindResultListener;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.event.AddLinkageEvent;
import com.zenlavex.homemate.event.AddSceneEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SetLinkageEvent;
import com.zenlavex.homemate.model.ActivateLinkageRequest;
import com.zenlavex.homemate.model.AddLinkageRequest;
import com.zenlavex.homemate.model.AddSceneRequest;
import com.zenlavex.homemate.model.DeleteLinkageModel;
import com.zenlavex.homemate.model.DeleteSceneTask;
import com.zenlavex.homemate.model.LinkageRequest;
import com.zenlavex.homemate.model.ModifySceneRequest;
import com.zenlavex.homemate.model.SceneController;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;
import com.zenlavex.homemate.model.bind.scene.SceneBindEventReceiver;
import com.zenlavex.homemate.model.bind.scene.SceneBindModel;
import com.zenlavex.homemate.model.bind.scene.SceneBindRequest;
import com.zenlavex.homemate.model.bind.scene.SceneBindTask;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class LinkageSceneApi extends BaseApi {
    /**
     * Private constructor; the class is used only through its static methods.
     */
    private LinkageSceneApi() {
    }

    /**
     * Captured once when this class is initialized. Unlike BaseApi.appContext, initApp does not
     * refresh it, and every request model below is built with it.
     */
    protected static final Context context = ViHomeApplication.getAppContext();

    /**
     * 获取全部在线设备
     *
     * @return 全部在线设备
     */
    public static List<Device> getOnlineDevices(String familyId) {
        // Delegates with a null exclusion list, so the result is whatever the helper returns for
        // selector 3 with nothing to exclude.
        return getOnlineDevicesFiltered(familyId, null);
    }

    /**
     * 通用获取在线设备方法(过滤 entranceDevices)
     *
     * @param entranceDevices 过滤的设备
     * @return 全部在线设备
     */
    public static List<Device> getOnlineDevicesFiltered(String familyId, List<Device> entranceDevices) {
        // Online and all-device listings share one helper and differ only in the selector: 3 here,
        // 2 in getAllDevicesFiltered.
        return LinkageConditionHelper.filterDevicesForLinkage(3, familyId, entranceDevices);
    }


    /**
     * 获取全部设备
     *
     * @param familyId familyId
     * @return 全部设备
     */
    public static List<Device> getAllDevices(String familyId) {
        // Same as getAllDevicesFiltered with a null exclusion list.
        return getAllDevicesFiltered(familyId, null);
    }

    /**
     * 通用获取设备方法(过滤 entranceDevices)
     *
     * @param familyId        homeId
     * @param entranceDevices 进入页面前的设备列表
     * @return 全部设备
     */
    public static List<Device> getAllDevicesFiltered(String familyId, List<Device> entranceDevices) {
        return LinkageConditionHelper.filterDevicesForLinkage(2, familyId, entranceDevices);
    }

    /**
     * 激活联动
     *
     * @param familyId  familyId
     * @param linkageNo linkagNo
     * @param mode      mode
     * @param listener  监听
     */
    public static void addSceneDevice(String familyId, String linkageNo, int mode, ExtendedResultListener listener) {
        // The result hook is left empty; the activation result reaches the caller only through the
        // listener set below.
        ActivateLinkageRequest activateLinkageRequest = new ActivateLinkageRequest(context) {
            @Override
            public void onActivateLinkageResult(String uid, long linkageNo, int mode) {
            }
        };
        activateLinkageRequest.setEventDataListener(listener);
        // The linkage number stays a String here and is passed on unchanged, with an empty uid.
        activateLinkageRequest.activateLinkage("", familyId, linkageNo, mode);
    }

    /**
     * 提交新建联动
     *
     * @param userName                用户名
     * @param familyId                家庭Id
     * @param linkageName             情景名称
     * @param uid                     uid
     * @param typeKey                 情景类型
     * @param styleId                 样式Id
     * @param conditionRelation       情景条件关联
     * @param linkageConditionList    情景条件列表
     * @param linkageOutputList       情景输出列表
     * @param listener                监听
     */
    public static void addLinkage(String userName, String familyId, String linkageName, String uid, int typeKey,
                                  int styleId, String conditionRelation, List<LinkageCondition> linkageConditionList, List<LinkageOutput> linkageOutputList,
                                  ExtendedResultListener.ArrayEventListener listener) {
        // The model's own bind-result hook is unused; results come back through the ResultListener
        // below.
        AddLinkageRequest addLinkageRequest = new AddLinkageRequest(context) {
            @Override
            public void onLinkageBindResult(String familyId, int addType, LinkageBindResult result) {

            }
        };
        addLinkageRequest.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // Only AddLinkageEvent is forwarded, so other event types and a null listener are
                // silently dropped.
                if (listener != null && event instanceof AddLinkageEvent) {
                    AddLinkageEvent addLinkageEvent = (AddLinkageEvent) event;
                    // The argument order is fixed and listeners index into it: 0 linkage, 1
                    // conditions added, 2 outputs added, 3 conditions that failed, 4 outputs that
                    // failed.
                    Object[] args = new Object[]{addLinkageEvent.getLinkage(), addLinkageEvent.getLinkageConditionAddList(),
                            addLinkageEvent.getLinkageOutputAddList(), addLinkageEvent.getLinkageConditionAddFailList(), addLinkageEvent.getLinkageOutputAddFailList()};
                    listener.onArrayEvent(event, args);
                }
            }
        });
        // Builds the linkage header sent with the condition and output lists. Note that typeKey
        // becomes the type and styleId becomes the mode.
        Linkage linkage = new Linkage();
        linkage.setUid(uid);
        linkage.setFamilyId(familyId);
        linkage.setLinkageName(linkageName);
        linkage.setUserName(userName);
        linkage.setConditionRelation(conditionRelation);
        linkage.setType(typeKey);
        linkage.setMode(styleId);
        addLinkageRequest.sendAddLinkage(linkage, linkageConditionList, linkageOutputList);
    }

    /**
     * 提交新建联动(默认类型和样式)
     *
     * @param userName             用户名
     * @param familyId             家庭Id
     * @param linkageName          情景名称
     * @param conditionRelation    情景条件关联
     * @param linkageConditionList 情景条件列表
     * @param linkageOutputList    情景输出列表
     * @param listener             监听
     */
    public static void addLinkageWithDefaults(String userName, String familyId, String linkageName, String conditionRelation,
                                              List<LinkageCondition> linkageConditionList, List<LinkageOutput> linkageOutputList,
                                              ExtendedResultListener.ArrayEventListener listener) {
        // Fills in an empty uid and 0 for both type and mode, then takes the same path as
        // addLinkage.
        addLinkage(userName, familyId, linkageName, "", 0, 0,
                conditionRelation, linkageConditionList, linkageOutputList, listener);
    }

    /**
     * 添加联动设备
     *
     * @param userId        用户id
     * @param sceneNo       情景编号
     * @param sceneBindList 添加设备后的完整设备列表
     * @param listener      监听
     */
    public static void bindSceneDevices(String userId, String sceneNo, List<SceneBind> sceneBindList, ExtendedResultListener listener) {
        // Empty override; bind progress is reported only through the listener passed in.
        SceneBindModel sceneBindModel = new SceneBindModel(context) {
            @Override
            public void onBindFinished(String familyId, int linkageNo, List<SceneBind> addList,
                                     List<BindFail> bindFailedList, List<String> sourceList) {
            }
        };
        sceneBindModel.setEventDataListener(listener);
        // The list must be the full set of bindings after the addition, not just the new ones.
        sceneBindModel.startBind(userId, sceneNo, sceneBindList);
    }

    /**
     * 获取联动设备
     *
     * @param listener 监听
     */
    public static void getSceneBindResults(final ExtendedResultListener.ArrayEventListener listener) {
        // Each call registers a new receiver, and this one reports scene results only when isAdd
        // is true.
        SceneBindEventReceiver eventReceiver = new SceneBindEventReceiver(context);
        eventReceiver.acceptSceneBindData2(new SceneBindResultListener() {
            @Override
            public void onSceneBindResult(String familyId, boolean isAdd, int sceneNo, List<SceneBind> sceneBindSuccessList,
                                          List<BindFail> bindFailList, List<String> sourceList) {
                if (isAdd) {
                    // Packs the result into a BaseEvent with the family id, 0 as the second value
                    // and the scene number. The arguments are [success list, fail list], and
                    // sourceList is not passed on.
                    BaseEvent event = new BaseEvent(familyId, 0L, sceneNo);
                    Object[] args = new Object[]{sceneBindSuccessList, bindFailList};
                    if (listener != null) {
                        listener.onArrayEvent(event, args);
                    }
                }
            }

            @Override
            public void onGroupBindResult(String familyId, int groupId, List<String> sourceList, List<BindFail> bindFailList) {
            }
        });
    }

    /**
     * 发送控制到指定的情景
     *
     * @param uid      uid
     * @param sceneNo  sceneNo
     * @param listener 监听
     */
    public static void sendSceneRequest(String uid, String sceneNo, final ExtendedResultListener listener) {
        SceneController sceneController = new SceneController(context);
        // SceneController takes the listener through setEventListener, unlike the
        // setEventDataListener used by the other models.
        sceneController.setEventListener(listener);
        sceneController.controlSceneByNo(uid, sceneNo);
    }

    /**
     * 添加情景
     *
     * @param uid       uid
     * @param familyId  familyId
     * @param sceneName sceneName
     * @param styleId   styleId
     * @param listener  监听
     */
    public static void addScene(String uid, String familyId, String sceneName, int styleId, final ExtendedResultListener.SceneEventListener listener) {
        AddSceneRequest addSceneRequest = new AddSceneRequest(context) {
            @Override
            public void onAddSceneResult(BaseEvent event, String familyId, Scene scene, int result) {
            }
        };
        addSceneRequest.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // Only AddSceneEvent is forwarded, and the listener receives the event together
                // with the created Scene.
                if (listener != null && event instanceof AddSceneEvent) {
                    listener.onSceneEvent(event, ((AddSceneEvent) event).getScene());
                }
            }
        });
        addSceneRequest.addSceneSimple(uid, familyId, sceneName, styleId);
    }


    /**
     * 修改联动器
     *
     * @param familyId    familyId
     * @param linkageNo   linkageNo
     * @param linkageName linkageName
     * @param mode        mode
     * @param listener    listener
     */
    public static void updateSceneOutput(String familyId, String linkageNo, String linkageName, int mode, int resultCode, ExtendedResultListener listener) {
        ModifySceneRequest modifySceneRequest = new ModifySceneRequest(context) {
            @Override
            public void onModifyResult(String familyId, int resultCode) {
            }
        };
        modifySceneRequest.setEventDataListener(listener);
        // The linkage name and mode are passed with an empty value in the fifth position, and the
        // caller's resultCode is passed through unchanged.
        modifySceneRequest.modifySceneDetail(familyId, linkageNo, linkageName, mode, "", resultCode);
    }

    /**
     * 删除联动
     *
     * @param familyId   familyId
     * @param categoryId 情景（场景/联动）Id
     * @param listener   listern
     */
    public static void deleteLinkage(String familyId, String categoryId, ExtendedResultListener listener) {
        DeleteLinkageModel deleteLinkage = new DeleteLinkageModel(context) {
            @Override
            public void onDeleteResult(String familyId, String categoryId, int type) {
            }
        };
        deleteLinkage.setEventDataListener(listener);
        // Passes an empty uid with the family and category ids; the outcome arrives through the
        // listener.
        deleteLinkage.sendDeleteLinkage("", familyId, categoryId);
    }

    /**
     * 修改联动
     *
     * @param familyId   familyId
     * @param sceneName  sceneName
     * @param categoryId categoryId
     * @param styleId    styleId
     * @param listener   listener
     */
    public static void modifyLinkage(String familyId, String sceneName, String categoryId, int styleId, ExtendedResultListener listener) {
        // The rename is sent through DeleteSceneTask.deleteScene. Note the argument order: name
        // first, then family, category id and style.
        DeleteSceneTask deleteSceneTask = new DeleteSceneTask(context) {
            @Override
            public void onDeleteSceneResult(String uid, String familyId, int resultCode) {
            }
        };
        deleteSceneTask.setEventDataListener(listener);
        deleteSceneTask.deleteScene(sceneName, familyId, categoryId, styleId);
    }

    /**
     * 删除联动设备
     *
     * @param uid              uid
     * @param sceneNo          sceneNo
     * @param sceneBindSublist sceneBindSublist
     * @param listener         listener
     */
    public static void unbindSceneDevices(String uid, String sceneNo, List<SceneBind> sceneBindSublist, ExtendedResultListener listener) {
        SceneBindTask sceneBindTask = new SceneBindTask(context) {
            @Override
            public void onBindComplete(String uid, int scene, List<String> sucBinds, List<BindFail> failBinds) {
            }
        };
        sceneBindTask.setEventDataListener(listener);
        // SceneBindTask.startBind takes the bind list before the scene number, the reverse of the
        // parameter order of this method.
        sceneBindTask.startBind(uid, sceneBindSublist, sceneNo);
    }

    /**
     * 修改联动设备
     *
     * @param uid           uid
     * @param sceneNo       sceneNo
     * @param sceneBindList sceneBindList
     * @param listener      listener
     */
    public static void updateSceneBind(String uid, String sceneNo, List<SceneBind> sceneBindList, ExtendedResultListener listener) {
        SceneBindRequest sceneBindRequest = new SceneBindRequest(context) {
            @Override
            public void finishBind(String familyId, int sceneNo, List<SceneBind> bindList,
                                     List<BindFail> bindFailList, List<String> sourceList) {
            }
        };
        sceneBindRequest.setEventDataListener(listener);
        // bindScenes takes sceneNo first, then uid.
        sceneBindRequest.bindScenes(sceneNo, uid, sceneBindList);
    }

    /**
     * 获取全部的绑定情况
     *
     * @param listener 监听
     */
    public static void getSceneBindFailures(final ExtendedResultListener.ArrayEventListener listener) {
        // Despite sharing the receiver type with getSceneBindResults, this subscription forwards
        // group bind results only and ignores scene results.
        SceneBindEventReceiver eventReceiver = new SceneBindEventReceiver(context);
        eventReceiver.acceptSceneBindData2(new SceneBindResultListener() {
            @Override
            public void onSceneBindResult(String familyId, boolean bind, int sceneNo, List<SceneBind> sceneBindSuccessList, List<BindFail> bindFailList, List<String> sourceList) {
            }

            @Override
            public void onGroupBindResult(String familyId, int groupNo, List<String> sucBindList, List<BindFail> bindFailList) {
                // The group number goes in the scene-number slot of the event, and the arguments
                // are [successful ids, failures].
                BaseEvent event = new BaseEvent(familyId, 0L, groupNo);
                Object[] args = new Object[]{sucBindList, bindFailList};
                if (listener != null) {
                    listener.onArrayEvent(event, args);
                }
            }
        });
    }

    /**
     * 获取非添加的联动设备绑定结果
     *
     * @param listener 监听
     */
    public static void getSceneUnbindResults(final ExtendedResultListener.ArrayEventListener listener) {
        SceneBindEventReceiver eventReceiver = new SceneBindEventReceiver(context);
        eventReceiver.acceptSceneBindData2(new SceneBindResultListener() {
            @Override
            public void onSceneBindResult(String familyId, boolean isAdd, int sceneNo, List<SceneBind> sceneBindSuccessList,
                                          List<BindFail> bindFailList, List<String> sourceList) {
                // The mirror of getSceneBindResults: only results with isAdd false are forwarded,
                // and they are packed the same way.
                if (!isAdd) {
                    BaseEvent event = new BaseEvent(familyId, 0L, sceneNo);
                    Object[] args = new Object[]{sceneBindSuccessList, bindFailList};
                    if (listener != null) {
                        listener.onArrayEvent(event, args);
                    }
                }
            }

            @Override
            public void onGroupBindResult(String familyId, int groupId, List<String> sourceList, List<BindFail> bindFailList) {
            }
        });
    }

    /**
     * 保存联动信息（用于的编辑情景后修改联动，多条件修改等）
     */
    public static void setLinkage(Linkage oldLinkage, Security oldSecutity,
                                  List<LinkageCondition> linkageConditionAddList, List<LinkageOutput> linkageOutputAddList,
                                  List<LinkageCondition> linkageConditionModifyList, List<LinkageOutput> linkageOutputModifyList,
                                  List<LinkageCondition> linkageConditionDeleteList, List<LinkageOutput> linkageOutputDeleteList,
                                  final LinkageListener listener) {
        // One request object serves both the linkage and the security branch below, so both report
        // to the same listener.
        LinkageRequest linkageRequest = new LinkageRequest(context) {
            @Override
            public void onResult(String uid, int result, LinkageBindResult linkageBindResult) {
            }
        };
        linkageRequest.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                if (listener != null && event instanceof SetLinkageEvent) {
                    SetLinkageEvent setLinkageEvent = (SetLinkageEvent) event;
                    // The delete lists of the event carry LinkageFail entries, and only their
                    // linkage ids are handed to the caller.
                    List<LinkageFail> linkageFailConditionList = setLinkageEvent.getLinkageConditionDeleteList();
                    List<LinkageFail> linkageFailOutputList = setLinkageEvent.getLinkageOutputDeleteList();
                    List<String> linkageConditionFailList = new ArrayList<>();
                    List<String> linkageOutputFailList = new ArrayList<>();
                    // A null or empty fail list gives an empty id list instead of null. For
                    // example, two failures with ids "a" and "b" give ["a", "b"].
                    if (!CollectionUtils.isEmptyCollection(linkageFailConditionList)) {
                        for (LinkageFail linkageFailCondition : linkageFailConditionList) {
                            linkageConditionFailList.add(linkageFailCondition.getLinkageId());
                        }
                    }
                    if (!CollectionUtils.isEmptyCollection(linkageFailOutputList)) {
                        for (LinkageFail linkageFailOutput : linkageFailOutputList) {
                            linkageOutputFailList.add(linkageFailOutput.getLinkageId());
                        }
                    }
                    listener.onLinkageResult(event, setLinkageEvent.getLinkageId(), setLinkageEvent.getLinkageName(),
                            setLinkageEvent.getLinkageConditionAddList(), setLinkageEvent.getLinkageOutputAddList(),
                            setLinkageEvent.getLinkageConditionModifyList(), setLinkageEvent.getLinkageOutputModifyList(),
                            linkageConditionFailList, linkageOutputFailList);
                }
            }
        });
        // Both branches run when both are non-null, and nothing is sent when both are null.
        if (oldLinkage != null) {
            linkageRequest.modifyLinkage(oldLinkage, linkageConditionAddList, linkageOutputAddList, linkageConditionModifyList,
                    linkageOutputModifyList, linkageConditionDeleteList, linkageOutputDeleteList);
        }
        if (oldSecutity != null) {
            linkageRequest.addSecurityLinkage(oldSecutity, linkageConditionAddList, linkageOutputAddList, linkageConditionModifyList,
                    linkageOutputModifyList, linkageConditionDeleteList, linkageOutputDeleteList);
        }
    }

}
