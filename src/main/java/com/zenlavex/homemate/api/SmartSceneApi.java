/*
 * Static helper that sends smart-scene and linkage requests and turns their results into the
 * caller's listener callbacks. Each request method builds a one-shot model object, usually an
 * anonymous subclass whose result hooks have empty bodies. It attaches a listener with
 * setEventDataListener and then fires the request. Some methods hand the caller's listener over as
 * is. Others wrap it in an adapter that checks the concrete event type and repacks its fields. The
 * report methods register a SceneBindReport whose callbacks are filtered by kind. The device
 * helpers delegate to SceneLinkageTool with a numeric type code. Every model shares the single
 * static application context.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.api.listener.AddLinkageListener;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.api.listener.OnSceneBindFinishListener;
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
import com.zenlavex.homemate.model.ActivateLinkage;
import com.zenlavex.homemate.model.AddLinkage;
import com.zenlavex.homemate.model.AddScene;
import com.zenlavex.homemate.model.DeleteLinkage;
import com.zenlavex.homemate.model.DeleteScene;
import com.zenlavex.homemate.model.ModifyScene;
import com.zenlavex.homemate.model.SceneControl;
import com.zenlavex.homemate.model.SetLinkage;
import com.zenlavex.homemate.model.bind.scene.AddSceneBind;
import com.zenlavex.homemate.model.bind.scene.DeleteSceneBind;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;
import com.zenlavex.homemate.model.bind.scene.ModifySceneBind;
import com.zenlavex.homemate.model.bind.scene.SceneBindReport;
import com.zenlavex.homemate.model.bind.scene.SceneLinkageTool;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能场景/智能连动API
 */

public class SmartSceneApi extends ZenlavexApi {

    /**
     * Read once when the class loads and shared by every model built here. If the application
     * context is not yet available at that moment, this field stays null for the life of the
     * class.
     */
    protected static final Context context = ViHomeApplication.getAppContext();

    /**
     * Every member is static, so the constructor is private to prevent instances.
     */
    private SmartSceneApi() {
    }

    /**
     * 创建智能场景任务
     *
     * @param userName   用户名
     * @param familyId   家庭Id
     * @param sceneName  场景名称
     * @param pic        图片
     * @param baseResultListener 结果回调
     */
    public static void createScene(String userName, String familyId, String sceneName, int pic,
                                   final BaseResultListener.DataListener baseResultListener) {
        // The overridden hook has an empty body, so anything delivered through it is dropped here.
        // The caller hears about the result only through the event listener attached below.
        final AddScene addScene = new AddScene(context) {
            @Override
            public void onAddSceneResult(BaseEvent event, String startFlag, Scene scene, int pageTotal) {

            }
        };
        // Adapter that narrows the event to AddSceneEvent and passes the created Scene as the data
        // argument. A null caller listener, or an event of any other type, is silently ignored.
        addScene.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                if (baseResultListener != null && event instanceof AddSceneEvent) {
                    AddSceneEvent addSceneEvent = (AddSceneEvent) event;
                    baseResultListener.onResultReturn(event, addSceneEvent.getScene());
                }
            }
        });
        // The listener is attached before the request is sent, so the reply has somewhere to go.
        addScene.addScene(userName, familyId, sceneName, pic);
    }

    /**
     * 修改智能场景任务
     *  @param userName   用户名
     * @param sceneNo    场景编号
     * @param name       名称
     * @param pic        图片
     * @param lastUpdateTime 更新时间
     *
     * @param baseResultListener   回调
     */
    public static void modifyScene(String userName, String sceneNo, String name, int pic, int lastUpdateTime,
                                   BaseResultListener baseResultListener) {
        ModifyScene modifyScene = new ModifyScene(context) {
            @Override
            public void onModifySceneResult(String startFlag, int pageTotal) {

            }
        };
        // The caller's listener is installed directly as the event listener, with no type check or
        // repacking. A null listener is passed through unchanged.
        modifyScene.setEventDataListener(baseResultListener);
        // An empty string fills the argument between pic and lastUpdateTime in the model call.
        modifyScene.modifyScene(userName, sceneNo, name, pic, "", lastUpdateTime);
    }

    /**
     * 删除智能场景任务
     *  @param userName   用户名
     * @param familyId   家庭Id
     * @param sceneNo    场景编号
     * @param lastUpdateTime 更新时间
     *
     * @param baseResultListener   回调
     */
    public static void deleteScene(final String userName, final String familyId, String sceneNo, int lastUpdateTime,
                                   BaseResultListener baseResultListener) {
        // Same pattern as modifyScene: an empty result hook, with results routed only through the
        // caller's listener.
        final DeleteScene deleteScene = new DeleteScene(context) {
            @Override
            public void onDeleteSceneResult(String startFlag, String uid, int pageTotal) {

            }
        };

        deleteScene.setEventDataListener(baseResultListener);
        // The model expects familyId before userName, the reverse of this method's own parameter
        // order, so keep the two aligned when editing.
        deleteScene.delete(familyId, userName, sceneNo, lastUpdateTime);
    }

    /**
     * 添加智能场景绑定表任务
     */
    public static void addSceneBind(String userName, String sceneNo, List<SceneBind> sceneBinds,
                                    BaseResultListener baseResultListener) {
        // The empty hook discards the success, failure and invalid-control lists here. Only the
        // event listener reports back.
        final AddSceneBind addSceneBind = new AddSceneBind(context) {
            @Override
            public void onAddSceneResult(String startFlag, int pageIndex, List<SceneBind> successBindList, List<BindFail> failBindList,
                                         List<String> invalidControlList) {

            }
        };
        addSceneBind.setEventDataListener(baseResultListener);
        addSceneBind.addSceneBind(userName, sceneNo, sceneBinds);
    }

    /**
     * 编辑智能场景绑定表任务
     */
    public static void modifySceneBind(String userName, String sceneNo, List<SceneBind> sceneBinds,
                                       BaseResultListener baseResultListener) {

        final ModifySceneBind modifySceneBind = new ModifySceneBind(context) {
            @Override
            public void onModifySceneBindResult(String startFlag, int pageIndex, List<SceneBind> successBindList, List<BindFail> failBindList,
                                                List<String> invalidControlList) {

            }
        };
        modifySceneBind.setEventDataListener(baseResultListener);
        // The model's modify takes sceneNo first and userName second, unlike this method's
        // parameters.
        modifySceneBind.modify(sceneNo, userName, sceneBinds);
    }

    /**
     * 删除智能场景绑定表任务
     */
    public static void deleteSceneBind(String userName, String sceneNo, List<SceneBind> sceneBinds,
                                       BaseResultListener baseResultListener) {

        final DeleteSceneBind deleteSceneBind = new DeleteSceneBind(context) {
            @Override
            public void onDeleteResult(String uid, int pageIndex, List<String> sceneBindIds,
                                       List<BindFail> failBindList) {

            }
        };
        deleteSceneBind.setEventDataListener(baseResultListener);
        // The model's delete takes the binding list before sceneNo, again a different order from
        // this method's signature.
        deleteSceneBind.delete(userName, sceneBinds, sceneNo);
    }

    /**
     * 启动智能场景
     *
     * @param userName           用户名
     * @param sceneNo            场景编号
     * @param baseResultListener 返回
     */
    public static void controlScene(String userName, String sceneNo, BaseResultListener baseResultListener) {
        // SceneControl is used directly rather than subclassed, so no result hook needs overriding
        // before the listener is set.
        SceneControl sceneControl = new SceneControl(context);
        sceneControl.setEventDataListener(baseResultListener);
        sceneControl.startControl(userName, sceneNo);
    }

    // ----------------------------------------------------------------------------------------------------
    // 智能连动

    /**
     * 添加智能连动
     */
    public static void addLinkageTask(String userName, String familyId, String name, String trigger,
                                      List<LinkageCondition> linkageConditions, List<LinkageOutput> linkageOutputs,
                                      BaseResultListener.DataListListener baseResultListener) {
        // The hook is left empty, and the linkage outcome reaches the caller only through the
        // adapter below.
        final AddLinkage addLinkage = new AddLinkage(context) {
            @Override
            public void onAddLinkageResult(String uid, int pageIndex, LinkageBindResult linkageBindResult) {

            }
        };
        addLinkage.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // Events other than AddLinkageEvent, and a null caller listener, are dropped
                // without any callback.
                if (baseResultListener != null && event instanceof AddLinkageEvent) {
                    AddLinkageEvent addLinkageEvent = (AddLinkageEvent) event;
                    // The array layout is positional: 0 the linkage, 1 conditions added, 2 outputs
                    // added, 3 conditions that failed to add, 4 outputs that failed to add.
                    // Receivers must index by this exact order.
                    Object[] linkageBindResult = {addLinkageEvent.getLinkage(), addLinkageEvent.getLinkageConditionAddList(),
                            addLinkageEvent.getLinkageOutputAddList(), addLinkageEvent.getLinkageConditionAddFailList(),
                            addLinkageEvent.getLinkageOutputAddFailList()};
                    baseResultListener.onResultReturn(event, linkageBindResult);
                }
            }
        });
        // An empty string is passed as the first model argument, ahead of userName.
        addLinkage.addLinkage("", userName, familyId, name, trigger, linkageConditions, linkageOutputs);
    }

    /**
     * 修改智能连动
     */
    public static void setLinkageTask(Linkage linkage, Security securitySetting,
                                      List<LinkageCondition> linkageConditionAddList, List<LinkageOutput>
                                              linkageOutputAddList, List<LinkageCondition> linkageConditionModifyList,
                                      List<LinkageOutput> linkageOutputModifyList, List<LinkageCondition>
                                              linkageConditionDeleteList, List<LinkageOutput> linkageOutputDeleteList,
                                      AddLinkageListener baseResultListener) {
        // One SetLinkage instance may serve two requests further down, and both share this
        // adapter.
        final SetLinkage setLinkage = new SetLinkage(context) {
            @Override
            public void onSetLinkageResult(String uid, int pageIndex, LinkageBindResult linkageBindResult) {

            }
        };
        setLinkage.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // Only SetLinkageEvent is translated, and other event types never reach the
                // caller.
                if (baseResultListener != null && event instanceof SetLinkageEvent) {
                    SetLinkageEvent setLinkageEvent = (SetLinkageEvent) event;
                    //删除的id
                    List<LinkageFail> linkageConditionDeleteList = setLinkageEvent.getLinkageConditionDeleteList();
                    List<LinkageFail> linkageOutputDeleteList = setLinkageEvent.getLinkageOutputDeleteList();
                    // Fresh lists mean the caller always receives non-null id lists. They stay
                    // empty when the event reports no deletions.
                    List<String> linkageConditionDeleteIdList = new ArrayList<>();
                    List<String> linkageOutputDeleteIdList = new ArrayList<>();
                    // The loop is skipped when the reported list is empty, leaving the id list
                    // empty.
                    if (!CollectionUtils.isEmpty(linkageConditionDeleteList)) {
                        for (LinkageFail linkageFail : linkageConditionDeleteList) {
                            // Only the id is kept from each LinkageFail entry. For example, two
                            // reported entries become two ids, in the same order.
                            linkageConditionDeleteIdList.add(linkageFail.getLinkageId());
                        }
                    }
                    // Same reduction as for conditions, applied to the deleted outputs.
                    if (!CollectionUtils.isEmpty(linkageOutputDeleteList)) {
                        for (LinkageFail linkageFail : linkageOutputDeleteList) {
                            linkageOutputDeleteIdList.add(linkageFail.getLinkageId());
                        }
                    }
                    // The argument order is: event, id, name, condition adds, output adds,
                    // condition modifies, output modifies, then the two deleted-id lists built
                    // above.
                    baseResultListener.onResultReturn(event,
                            setLinkageEvent.getLinkageId(), setLinkageEvent.getLinkageName(),
                            setLinkageEvent.getLinkageConditionAddList(), setLinkageEvent.getLinkageOutputAddList(),
                            setLinkageEvent.getLinkageConditionModifyList(), setLinkageEvent.getLinkageOutputModifyList(),
                            linkageConditionDeleteIdList, linkageOutputDeleteIdList);
                }
            }
        });
        // The linkage and security branches are independent. If both objects are non-null, two
        // requests go out on the same model with the same lists, and the adapter may fire once per
        // reply. If both are null, nothing is sent and the listener is never called.
        if (linkage != null) {
            setLinkage.setLinkage(linkage, linkageConditionAddList, linkageOutputAddList, linkageConditionModifyList,
                    linkageOutputModifyList, linkageConditionDeleteList, linkageOutputDeleteList);
        }
        // Security settings reuse the same add, modify and delete lists passed for the linkage
        // branch.
        if (securitySetting != null) {
            setLinkage.setSecurity(securitySetting, linkageConditionAddList, linkageOutputAddList,
                    linkageConditionModifyList, linkageOutputModifyList, linkageConditionDeleteList,
                    linkageOutputDeleteList);
        }


    }

    /**
     * 删除智能连动
     */
    public static void deleteLinkageTask(String userName, String linkageId, BaseResultListener baseResultListener) {
        // The empty hook discards the command, id and page values, and only the event listener
        // reports the outcome.
        final DeleteLinkage deleteLinkage = new DeleteLinkage(context) {
            @Override
            public void onDeleteLinkageResult(String cmd, String linkageId, int pageIndex) {

            }
        };
        deleteLinkage.setEventDataListener(baseResultListener);
        // An empty string leads the argument list, before userName and linkageId.
        deleteLinkage.deleteLinkage("", userName, linkageId);
    }

    /**
     * 激活智能连动
     *
     * @param userName           用户名
     * @param linkageId          连动任务UID
     * @param activation         是否暂停
     * @param baseResultListener 返回
     */
    public static void activateLinkageTask(String userName, String linkageId, int activation, BaseResultListener
            baseResultListener) {
        // As with the other tasks, the hook body is empty and the result flows through the
        // listener.
        final ActivateLinkage activateLinkage = new ActivateLinkage(context) {
            @Override
            public void onActivateLinkageResult(String cmd, long serial, int pageIndex) {

            }
        };
        activateLinkage.setEventDataListener(baseResultListener);
        // The activation value is forwarded unchanged, with no range check here.
        activateLinkage.startActivateLinkage("", userName, linkageId, activation);
    }

    // ----------------------------------------------------------------------------------------------------
    // 服务器接口回调

    /**
     * 添加智能场景绑定上报
     *
     * @param dataListListener 结果回调
     */
    public static void addSceneBindReport(final BaseResultListener.DataListListener dataListListener) {
        // Each call creates its own SceneBindReport. The add, modify and delete report methods
        // therefore register separate receiver objects.
        SceneBindReport sceneBindReport = new SceneBindReport(context);
        sceneBindReport.acceptSceneBindData(new OnSceneBindFinishListener() {
            @Override
            public void onSceneBindFinish(String sceneNo, boolean addSceneBind, int pageIndex, List<SceneBind> successBindList,
                                          List<BindFail> failBindList, List<String> invalidControlList) {
                // Add and modify reports arrive on the same callback and are told apart by this
                // flag. Here only the add case is forwarded, and modifySceneBindReport handles the
                // other case.
                if (addSceneBind) {
                    // A synthetic event is built from sceneNo and pageIndex, with 0 as its middle
                    // argument, because no server event object is available in this callback.
                    BaseEvent baseEvent = new BaseEvent(sceneNo, 0, pageIndex);

                    // The payload order is fixed: index 0 holds the successful SceneBind list and
                    // index 1 the failures. The invalid-control list is not forwarded.
                    Object[] datas = new Object[2];
                    datas[0] = successBindList;
                    datas[1] = failBindList;
                    // The payload is built before the null check, so with no listener the report
                    // is simply discarded.
                    if (dataListListener != null) {
                        dataListListener.onResultReturn(baseEvent, datas);
                    }
                }

            }

            // Delete reports are ignored here, and deleteSceneBindReport is the method that
            // forwards them.
            @Override
            public void onDeleteSceneBindFinish(String sceneNo, int pageIndex, List<String> successBindList,
                                                List<BindFail> failBindList) {

            }
        });

    }

    /**
     * 修改智能场景绑定表上报
     *
     * @param dataListListener 结果回调
     */
    public static void modifySceneBindReport(final BaseResultListener.DataListListener dataListListener) {
        SceneBindReport sceneBindReport = new SceneBindReport(context);
        sceneBindReport.acceptSceneBindData(new OnSceneBindFinishListener() {
            @Override
            public void onSceneBindFinish(String sceneNo, boolean addSceneBind, int pageIndex, List<SceneBind> successBindList,
                                          List<BindFail> failBindList, List<String> invalidControlList) {
                // This mirrors addSceneBindReport, but it passes only reports whose flag marks
                // them as not an add, which is the modify case.
                if (!addSceneBind) {
                    BaseEvent baseEvent = new BaseEvent(sceneNo, 0, pageIndex);

                    // The layout matches the add report: index 0 holds successes and index 1 holds
                    // failures.
                    Object[] datas = new Object[2];
                    datas[0] = successBindList;
                    datas[1] = failBindList;
                    if (dataListListener != null) {
                        dataListListener.onResultReturn(baseEvent, datas);
                    }
                }

            }

            @Override
            public void onDeleteSceneBindFinish(String sceneNo, int pageIndex, List<String> successBindList,
                                                List<BindFail> failBindList) {

            }
        });
    }


    /**
     * 删除智能场景绑定上报
     *
     * @param dataListListener 结果回调
     */
    public static void deleteSceneBindReport(final BaseResultListener.DataListListener dataListListener) {
        // This receiver leaves the add/modify callback empty and reacts only to delete completion.
        SceneBindReport sceneBindReport = new SceneBindReport(context);
        sceneBindReport.acceptSceneBindData(new OnSceneBindFinishListener() {
            @Override
            public void onSceneBindFinish(String sceneNo, boolean addSceneBind, int pageIndex, List<SceneBind> successBindList,
                                          List<BindFail> failBindList, List<String> invalidControlList) {

            }

            @Override
            public void onDeleteSceneBindFinish(String sceneNo, int pageIndex, List<String> successBindList,
                                                List<BindFail> failBindList) {
                // Every delete report is forwarded, with no flag to filter on, using the same
                // synthetic event shape as the other reports.
                BaseEvent baseEvent = new BaseEvent(sceneNo, 0, pageIndex);

                // Index 0 here holds a list of String ids, not SceneBind objects as in the add and
                // modify reports. Receivers shared between these reports must cast each index
                // accordingly.
                Object[] datas = new Object[2];
                datas[0] = successBindList;
                datas[1] = failBindList;
                if (dataListListener != null) {
                    dataListListener.onResultReturn(baseEvent, datas);
                }
            }
        });
    }

    // ----------------------------------------------------------------------------------------------------
    // 工具

    /**
     * 获取可添加到智能场景的设备列表
     *
     * @param roomId 房间ID
     */
    public static List<Device> getSupportSceneDevices(String roomId) {
        // This delegates to the overload with a null list of already-bound devices, which in turn
        // passes scene type code 2 to SceneLinkageTool.
        return getSupportSceneDevices(roomId, null);
    }

    /**
     * 获取可添加到智能场景的设备列表
     *
     * @param roomId     房间ID
     * @param bindDevice 已添加的设备
     */
    public static List<Device> getSupportSceneDevices(String roomId, List<Device> bindDevice) {
        // 2: 智能场景
        return SceneLinkageTool.getSupportDevices(2, roomId, bindDevice);
    }

    /**
     * 获取可添加到智能连动的设备列表
     *
     * @param roomId 房间ID
     */
    public static List<Device> getSupportLinkageDevices(String roomId) {
        // This delegates with a null list of already-selected devices, and the overload passes
        // linkage type code 3 to the same helper used for scenes.
        return getSupportLinkageDevices(roomId, null);
    }

    /**
     * 获取可添加到智能连动的设备列表
     *
     * @param roomId 房间ID
     * @param linkageConditions 已选择的设备
     */
    public static List<Device> getSupportLinkageDevices(String roomId, List<Device> linkageConditions) {
        // 3: 智能连动
        return SceneLinkageTool.getSupportDevices(3, roomId, linkageConditions);
    }
}
