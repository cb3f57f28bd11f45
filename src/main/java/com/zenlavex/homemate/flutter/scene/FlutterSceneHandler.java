/*
 * Bridges scene requests from Flutter pages to native scene storage and scene control, and posts
 * each reply back through FlutterMessage under the caller's namespace. dispatchAction copies the
 * namespace, serial, action, location and params of each request into fields and routes by action.
 * Every reply built later, including asynchronous callbacks, reads those fields when it fires, so
 * it carries the values of the most recent dispatch on this instance. Common scenes are ranked by
 * stored scores, capped at MAX_SCENE_COUNT, padded from family scenes and sorted with
 * SceneComparator. In the China region, with no local control history, the list instead comes from
 * a server query that a static per-family set keeps from running twice at once.
 */
package com.zenlavex.homemate.flutter.scene;

import com.zenlavex.homemate.view.popup.SceneBindActionFailPopup;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.idlefish.flutterboost.FlutterBoost;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.CommonScene;
import com.zenlavex.homemate.bo.CommonSceneControl;
import com.zenlavex.homemate.bo.CommonSceneUpdate;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.dao.CommonSceneDao;
import com.zenlavex.homemate.dao.CommonSceneUpdateDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.RoomCommonSceneDao;
import com.zenlavex.homemate.dao.SceneControlDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.device.home.RoomScenePresenter;
import com.zenlavex.homemate.event.AddSceneEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.model.AddSceneRequest;
import com.zenlavex.homemate.model.CommonDataModel;
import com.zenlavex.homemate.model.bind.scene.SceneBindInfo;
import com.zenlavex.homemate.model.bind.scene.SceneBindRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.roomfloor.util.SceneImageUtil;
import com.zenlavex.homemate.scenelinkage.SceneInfoHolder;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.sharedPreferences.SceneSortPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.smartscene.manager.SceneControlManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceSupportUtil;
import com.zenlavex.homemate.util.JsonUtil2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.SceneComparator;
import com.zenlavex.homemate.util.SceneRoomUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FlutterSceneHandler {
    /**
     * Request context, overwritten by every dispatchAction call and read by sendResponse and by
     * all reply callbacks.
     */
    private String namespace;
    private Map<String, Object> params;
    private long serial;
    private String action;
    private String location;

    /**
     * Cache of family IDs with in-flight server queries for common scenes,
     * to avoid duplicate queries.
     */
    static Set<String> pendingCommonQueries = new HashSet<>();
    /**
     * Created lazily by ensureBindModifier and then reused for every later bind edit on this
     * instance.
     */
    private SceneBindRequest sceneBindModifier;

    /**
     * Built once in setupSceneControl on the main thread; its callback forwards every control
     * result to Flutter.
     */
    private SceneControlManager sceneControl;
    /**
     * Failure popup for bind edits, created with whichever FlutterBoost activity is current when
     * it is first needed.
     */
    private SceneBindActionFailPopup progressDialog;

    /**
     * sceneType, roomId and sceneName are filled only by the lightAtmosphereScene action.
     */
    private int sceneType;
    private String roomId;
    private String sceneName;
    /**
     * The three strings below are the only data values sent back for a bind edit: success, fail,
     * or a user request to retry.
     */
    private final String resultSuccess = "success";
    private final String resultFail = "fail";
    private final String resultRetry = "retry";

    public FlutterSceneHandler() {
    }

    /**
     * Turns the array back into text and lets Gson map it onto SceneBind objects, so the JSON keys
     * must match the names Gson maps for SceneBind fields.
     */
    public static List<SceneBind> parseSceneBinds(JSONArray json) {
        return new Gson().fromJson(json.toString(), new TypeToken<List<SceneBind>>() {
        }.getType());
    }

    /**
     * Wraps data together with the current serial into a JSON string under "message" and sends it
     * with the namespace. For example, serial 7 and data "success" produce a message holding
     * serial 7 and data "success".
     */
    private void sendResponse(Object data) {
        Gson gson = new Gson();
        Map<String, Object> message = new HashMap<>();
        message.put("serial", serial);
        message.put("data", data);

        Map<String, Object> arguMap = new HashMap<>();
        arguMap.put("namespace", namespace);
        arguMap.put("message", gson.toJson(message));
        FlutterMessage.getInstance().sendToFlutter(arguMap);
    }

    /**
     * Creation and update time both get the same value. Whether saveData inserts or replaces an
     * existing row is decided by CommonSceneDao.
     */
    private void updateCommonSceneRecord(CommonSceneDao dao, String familyId, String sceneNo, String userId, int score, long updateTime) {
        MyLogger.ylog().i("updateCommonSceneRecord: " + sceneNo + "," + score);
        CommonScene common = new CommonScene();
        common.setFamilyId(familyId);
        common.setSceneNo(sceneNo);
        common.setUserId(userId);
        common.setScore(score);
        common.setCreateTime(updateTime);
        common.setUpdateTime(updateTime);
        dao.saveData(common);
    }

    /**
     * Stores a refresh marker for the current family and user. updateTimeSec is in seconds, while
     * the create and update times are in milliseconds.
     */
    private void updateCommonSceneTime() {
        // Milliseconds divided by 1000 and cast to int. For example, 1,700,000,000,123 ms becomes
        // 1,700,000,000 s, which still fits in an int.
        int updateTime = (int) (System.currentTimeMillis() / 1000);
        MyLogger.ylog().i("updateCommonTime: " + updateTime);
        CommonSceneUpdate update = new CommonSceneUpdate();
        update.setFamilyId(FamilyHelper.getCurrentFamilyId());
        update.setUserId(UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext()));
        update.setCreateTime(System.currentTimeMillis());
        update.setUpdateTime(System.currentTimeMillis());
        update.setUpdateTimeSec(updateTime);
        CommonSceneUpdateDao dao = new CommonSceneUpdateDao();
        dao.saveData(update);
    }

    /**
     * Upper bound on the common-scene list that is checked before scenes are added and while
     * padding with family scenes.
     */
    private final static int MAX_SCENE_COUNT = 4;


    /**
     * Asks the server to create a scene with a picture for the current family and room. The result
     * arrives in the anonymous subclass's onAddSceneResult, which replies to Flutter and shows a
     * toast for failures. The new scene is not executed here.
     */
    private void createScene(String roomId, int sceneType, String sceneName) {
        String uid = UserAccountPreferences.getLastLoginUserName(ViHomeProApp.getAppContext());
        String familyId = FamilyPrefs.getCurrentFamilyId();

        SoundPlayer.getInstance().playSwitchSound(3);
        new AddSceneRequest(ViHomeProApp.getAppContext()) {

            @Override
            public void onAddSceneResult(BaseEvent event, String uid, Scene scene, int result) {
                MyLogger.hzqLog().d("scene create, code: " + result + ", uid: " + uid + ", scene: " + scene);

                // The request handles a single result, so it unregisters itself before doing
                // anything else.
                unregisterEvent(this);

                // The errorCode and serial reply goes out for every result code, failures
                // included, so Flutter learns the outcome either way.
                try {
                    JSONObject errorObj = new JSONObject();
                    errorObj.put("errorCode", result);
                    errorObj.put("serial", serial);

                    Map<String, Object> arguMap = new HashMap<>();
                    arguMap.put("namespace", namespace);
                    arguMap.put("message", errorObj.toString());
                    FlutterMessage.getInstance().sendToFlutter(arguMap);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Codes 0 and 513 are both treated as success and only logged.
                if (result == 0 || result == 513) {
                    MyLogger.hzqLog().d("scene create success, scene: " + scene);
                } else if (result == 74) {
                    // The limit shown in the toast comes from the AddSceneEvent when there is one.
                    // It falls back to 130 when the event is another type or reports 0 or less;
                    // for example, getLimitCount() returning 0 shows 130.
                    int maxCount = 0;
                    if (event instanceof AddSceneEvent) {
                        AddSceneEvent addSceneEvent = (AddSceneEvent) event;
                        maxCount = addSceneEvent.getLimitCount();
                    }
                    if (maxCount <= 0) maxCount = 130;
                    // The string resource is read through the current FlutterBoost activity and
                    // formatted with maxCount.
                    ToastUtil.showMessage(String.format(FlutterBoost.instance().currentActivity().getString(R.string.out_of_max_scene), maxCount));
                } else {
                    ToastUtil.showErrorToast(result);
                }
            }
        }.addSceneWithPic(uid, familyId, roomId, sceneName, sceneType);
    }

    /**
     * Looks up the scene for the current family, room and scene type. An existing scene is
     * executed with the location extra; otherwise a scene is created, which only replies with the
     * creation result.
     */
    private void startSceneByRoom(String roomId, int sceneType, String sceneName, String location) {
        MyLogger.hzqLog().d(String.format("roomId: %s, sceneType: %d, sceneName: %s", roomId, sceneType, sceneName));

        String familyId = FamilyPrefs.getCurrentFamilyId();

        SceneDao sceneDao = new SceneDao();
        Scene scene = sceneDao.getSceneByFamilyRoomType(familyId, roomId, sceneType);

        // A non-empty location becomes {"page": location}. An empty one leaves the extra null.
        JSONObject locationJson = null;
        if (!TextUtils.isEmpty(location)) {
            locationJson = new JSONObject();
            try {
                locationJson.put("page", location);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (scene != null) {
            executeScene(scene, locationJson);
        } else {
            createScene(roomId, sceneType, sceneName);
        }
    }

    /**
     * Reads sceneNo and sceneBindList from the dispatched params. Any exception while reading or
     * parsing them replies "fail" straight away.
     */
    private void editRoomLightAdjustment() {
        try {
            String sceneNo = JsonUtil2.getString("sceneNo", params, "");
            MyLogger.hzqLog().d("editRoomLightAdjustmentScene sceneNo: " + sceneNo);

            List sceneJson = (List) JsonUtil2.getObject("sceneBindList", params);
            List<SceneBind> sceneBinds = parseSceneBinds(new JSONArray(sceneJson));

            // The bind edit is deferred by a 10 ms timer and runs on the main thread, where
            // modifySceneBinds builds the popup with the current activity. Errors in this
            // subscription are only printed, and no reply is sent for them.
            Observable.timer(10, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(time -> modifySceneBinds(sceneBinds, sceneNo, time),
                            error -> error.printStackTrace());
        } catch (Exception e) {
            e.printStackTrace();
            sendResponse(resultFail);
        }
    }

    /**
     * Without a network, this shows an error toast and returns without any reply to Flutter.
     * Otherwise it posts to the main handler, and the outcome reaches Flutter later through the
     * sceneControl callback.
     */
    private void executeScene(Scene scene, JSONObject locationJson) {
        MyLogger.hzqLog().d("execu scene: " + scene);

        if (!NetworkUtil.isNetworkAvailable(ViHomeProApp.getAppContext())) {
            ToastUtil.showErrorToast(10319);
            return;
        }

        FlutterBoostRouter.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                SoundPlayer.getInstance().playSwitchSound(3);
                // Must run before startControlWithExtra, because sceneControl is created lazily
                // here on first use.
                setupSceneControl();
                String uid = UserAccountPreferences.getLastLoginUserName(ViHomeProApp.getStaticContext());
                sceneControl.startControlWithExtra(uid, scene, locationJson);
            }
        });
    }

    /**
     * Matches each failure to the submitted binds by bindId against sceneBindId. Each match
     * becomes a SceneBindInfo with the bind's device ID and the failure's result as count. For
     * example, failures [b2 → 5] against binds b1 and b2 give one entry for b2's device with count
     * 5. A failure with a null bindId matches nothing, and an empty failure list gives an empty
     * result.
     */
    private List<SceneBindInfo> collectFailedBinds(List<SceneBind> allBinds, List<BindFail> failedList) {
        List<SceneBindInfo> failedResult = new ArrayList<>(1);
        if (!CollectionUtil.isEmptyCollection(failedList)) {
            for (BindFail bindFail : failedList) {
                for (SceneBind bind : allBinds) {
                    if (bindFail.getBindId() != null && bindFail.getBindId().equals(bind.getSceneBindId())) {
                        SceneBindInfo info = new SceneBindInfo(bind.getDeviceId(), "");
                        info.setCount(bindFail.getResult());
                        failedResult.add(info);
                    }
                }
            }
        }

        return failedResult;
    }

    /**
     * fetch the server-side common scene list for the family, convert to a
     * flat list of scene objects, merge with any legacy "initial" common scenes
     * (marked by the caller in {@code legacySceneNos}) and send back to Flutter.
     *
     * @param legacySceneNos a set of scene numbers that were determined locally to be
     *                       common scenes; their score gets +10.
     */
    private void queryCommonScenesByServer(Set<String> legacySceneNos) {
        // If a query for this family is already pending, this returns without sending any reply;
        // the pending query's callback will answer instead.
        String familyId = FamilyHelper.getCurrentFamilyId();
        if (pendingCommonQueries.contains(familyId)) {
            // request already in progress
            MyLogger.ylog().i("getCommonSceneByServer: 查询中，防重复查询" + familyId);
            return;
        }

        final String uid = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
        // The callback reads serial, action and namespace when it fires, so it answers with
        // whatever request was dispatched last.
        CommonDataModel commonDataModel = new CommonDataModel() {
            @Override
            public void onDataResult(final JSONArray data) {
                // remove from the pending set so that subsequent queries can proceed
                pendingCommonQueries.remove(familyId);
                MyLogger.ylog().i("onGetCommonDataResult: " + data);
                CommonSceneDao dao = new CommonSceneDao();
                SceneControlDao sdao = new SceneControlDao();
                RoomCommonSceneDao roomDao = new RoomCommonSceneDao();
                List<Scene> commonScenes = new ArrayList<>();
                // This local familyId shadows the captured one and is read again at callback time,
                // so scores are saved under whichever family is current when the data arrives.
                String familyId = FamilyHelper.getCurrentFamilyId();

                // Empty server data falls back to local rules. Every scene from
                // getScenesOutsideRoomCommon is saved with score 10. Then every family scene is
                // saved, with 10 added to its score when it is a room common scene. Only the first
                // four scenes collected are kept in the list.
                if (data == null || data.length() <= 0) {
                    // fallback to old logic when server returns nothing
                    List<Scene> allScenes = new SceneDao().getScenesOutsideRoomCommon(familyId);
                    if (allScenes != null) {
                        for (Scene scene : allScenes) {
                            scene.setScore(10);
                            updateCommonSceneRecord(dao, familyId, scene.getSceneNo(), uid, scene.getScore(), System.currentTimeMillis());
                            if (commonScenes.size() < MAX_SCENE_COUNT) {
                                commonScenes.add(scene);
                            }
                        }
                    }
                    MyLogger.ylog().i("selFromCommonScene: 旧版本常用场景");
                    MyLogger.ylog().i("selFromCommonScene: 场景 -> " + commonScenes.size());

                    List<Scene> familyScenes = new SceneDao().getScenesByFamilyAndTypes(true, familyId);
                    if (familyScenes != null && familyScenes.size() > 0) {
                        for (Scene familyScene : familyScenes) {
                            MyLogger.ylog().i("selFromCommonScene: for -> " + familyScene.getSceneName() + "," + familyScene.getSceneNo());
                            boolean isRoomScene = roomDao.hasRoomScene(familyScene.getSceneNo());
                            if (isRoomScene) {
                                // 首页常用场景，标记基础分数10分。
                                MyLogger.ylog().i("onGetCommonDataResult: 初始分数+10分 -> " + familyScene.getSceneNo() + "，" + familyScene.getSceneName());
                                familyScene.setScore(familyScene.getScore() + 10);
                            }
                            // 保存分数
                            updateCommonSceneRecord(dao, familyId, familyScene.getSceneNo(), uid, familyScene.getScore(), System.currentTimeMillis());
                            if (commonScenes.size() < MAX_SCENE_COUNT) {
                                commonScenes.add(familyScene);
                            }
                        }
                    }
                } else {
                    SceneDao sceneDao = new SceneDao();
                    // Each server item carries the scene number in "id" and a use count in
                    // "times". The score is times × 6, plus 10 for a legacy scene; for example,
                    // times 3 gives 18, or 28 for a legacy scene. Items with an empty id, unknown
                    // scenes and deleted scenes (delFlag 1) are skipped, and no record is saved
                    // for them.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.optJSONObject(i);
                        if (item != null) {
                            String sceneNo = item.optString("id");
                            if (TextUtils.isEmpty(sceneNo)) continue;
                            Scene oneScene = sceneDao.getSceneByNo(sceneNo);
                            if (oneScene == null) {
                                MyLogger.ylog().i("onGetCommonDataResult: 查询为空 -> " + sceneNo);
                                continue;
                            }
                            if (oneScene.getDelFlag() == 1) {
                                MyLogger.ylog().i("selFromCommonScene 新条目: " + oneScene.getSceneName() + "," + oneScene.getDelFlag() + ",已删除，跳过");
                            } else {
                                // 服务端次数换算分数
                                int score = item.optInt("times") * 6;
                                oneScene.setScore(score);

                                // 旧版本常用场景(共存升级场景)，标记基础分数10分。
                                if (legacySceneNos.contains(oneScene.getSceneNo())) {
                                    MyLogger.ylog().i("onGetCommonDataResult: 初始分数+10分 -> " + sceneNo + "，" + oneScene.getSceneName());
                                    oneScene.setScore(oneScene.getScore() + 10);
                                    // Removes the number from the set, which belongs to the
                                    // caller, so the leftover loop below does not add the scene a
                                    // second time.
                                    legacySceneNos.remove(oneScene.getSceneNo());
                                }

                                MyLogger.ylog().i("selFromCommonScene: for -> " + oneScene.getSceneName() + "," + oneScene.getSceneNo());
                                sdao.recordInitScore(oneScene);
                                // 保存服务端分数，
                                updateCommonSceneRecord(dao, familyId, oneScene.getSceneNo(), uid, oneScene.getScore(), System.currentTimeMillis());

                                if (commonScenes.size() < MAX_SCENE_COUNT) commonScenes.add(oneScene);
                            }
                        }
                    }

                    // 旧版本客户端常用场景，标记基础分数10分。
                    if (legacySceneNos.size() > 0) {
                        for (String sceneNo : legacySceneNos) {
                            Scene oneScene = sceneDao.getSceneByNo(sceneNo);
                            if (oneScene == null) {
                                MyLogger.ylog().i("onGetCommonDataResult: 旧常用场景，查询为空 -> " + sceneNo);
                                continue;
                            }
                            oneScene.setScore(10);
                            commonScenes.add(oneScene);
                            updateCommonSceneRecord(dao, familyId, oneScene.getSceneNo(), uid, oneScene.getScore(), System.currentTimeMillis());
                        }
                    }
                }

                // 更新常用场景刷新时间
                updateCommonSceneTime();

                // Padding step. Existing numbers are joined as ",s1,s2", and the test checks
                // ",s1,s2," for ",sX,". The surrounding commas keep "s1" from matching "s10".
                // Family scenes are added until the list reaches four, and padded scenes get no
                // saved score.
                if (commonScenes.size() < MAX_SCENE_COUNT) {
                    String existingSceneNos = "";
                    for (Scene scene : commonScenes) {
                        existingSceneNos = existingSceneNos + "," + scene.getSceneNo();
                    }
                    MyLogger.ylog().i("selFromCommonScene 已存入: " + new Gson().toJson(existingSceneNos));

                    List<Scene> familyScenes = new SceneDao().getScenesByFamilyAndTypes(true, FamilyHelper.getCurrentFamilyId());
                    if (familyScenes != null && familyScenes.size() > 0) {
                        for (Scene familyScene : familyScenes) {
                            if ((existingSceneNos + ",").contains("," + familyScene.getSceneNo() + ",")) continue;
                            commonScenes.add(familyScene);
                            MyLogger.ylog().i("selFromCommonScene 补充: " + familyScene.getSceneNo() + ", " + familyScene.getSceneName());
                            if (commonScenes.size() >= MAX_SCENE_COUNT) {
                                break;
                            }
                        }
                    }
                }

                MyLogger.ylog().i("onGetCommonDataResult sort before: " + new Gson().toJson(commonScenes));
                // Final order comes from SceneComparator, applied after padding.
                if (commonScenes.size() > 0) {
                    Collections.sort(commonScenes, new SceneComparator());
                }

                MyLogger.ylog().i("onGetCommonDataResult sort after: " + new Gson().toJson(commonScenes));

                // The reply uses the current action and serial, with the Scene list serialised by
                // Gson as data.
                Map<String, Object> response = new HashMap<>();
                response.put("action", action);
                response.put("data", commonScenes);
                response.put("serial", serial);

                Map<String, Object> args = new HashMap<>();
                args.put("namespace", namespace);
                args.put("message", new Gson().toJson(response));
                FlutterMessage.getInstance().sendToFlutter(args);
            }
        };
        // mark query as pending and kick off the request
        pendingCommonQueries.add(familyId);
        commonDataModel.requestInModeTwo(familyId, uid, 500);
    }

    /**
     * Keys floors by floor ID; with duplicate IDs the later floor wins, and a null or empty list
     * gives an empty map.
     */
    private Map<String, Floor> mapFloorsById(List<Floor> floors) {
        Map<String, Floor> floorMap   = new HashMap<>();

         if(CollectionUtil.isNotEmptyCollection(floors)){
            for(Floor floor : floors){
                floorMap.put(floor.getFloorId(), floor);
            }
         }

        return floorMap;
    }

    /**
     * Configures the manager once with no delay and with its own error reporting turned off.
     * onStarted does nothing. onResult sends only errorCode and serial to Flutter, not the success
     * flag.
     */
    private void setupSceneControl() {
        if (sceneControl != null) return;
        sceneControl = new SceneControlManager(ViHomeProApp.getStaticContext());
        sceneControl.setDelayTime(0);
        sceneControl.setReportErrors(false);
        sceneControl.setCallback(new SceneControlManager.ControlCallback() {
            @Override
            public void onStarted(String sceneNo) {

            }

            @Override
            public void onResult(boolean success, String sceneNo, int errorCode) {
                try {
                    MyLogger.hzqLog().d("scene ctl, result: " + success + ", sceneNo: " + sceneNo + ", status: " + errorCode);
                    JSONObject errorObj = new JSONObject();
                    errorObj.put("errorCode", errorCode);
                    errorObj.put("serial", serial);

                    Map<String, Object> arguMap = new HashMap<>();
                    arguMap.put("namespace", namespace);
                    arguMap.put("message", errorObj.toString());
                    FlutterMessage.getInstance().sendToFlutter(arguMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The anonymous request captures sceneBinds from the call that creates it. Because it is
     * reused afterwards, collectFailedBinds always matches failures against that first list.
     */
    private void ensureBindModifier(List<SceneBind> sceneBinds) {
        if (sceneBindModifier == null) {
            sceneBindModifier = new SceneBindRequest(ViHomeProApp.getAppContext()) {

                @Override
                protected void onBatchFinished(String uid, int result, List<SceneBind> successBindList,
                                               List<BindFail> failBindList, List<String> allSuccessDelBindIdList) {
                    // Keeps the base class's batch handling and only adds logging.
                    super.onBatchFinished(uid, result, successBindList, failBindList, allSuccessDelBindIdList);
                    MyLogger.hzqLog().d("onModifyReport()-uid:" + uid + ",result:" + result);
                    MyLogger.hzqLog().d("onModifyReport()-successBindList:" + successBindList);
                    MyLogger.hzqLog().d("onModifyReport()-failBindList:" + failBindList);
                }

                @Override
                public void finishBind(String uid, int result, List<SceneBind> successBindList, List<BindFail> failBindList,
                                       List<String> allSuccessDelBindIdList) {
                    MyLogger.hzqLog().d("onModifySceneBindResult()-uid:" + uid + ",result:" + result);
                    MyLogger.hzqLog().d("onModifySceneBindResult()-successBindList:" + successBindList);
                    MyLogger.hzqLog().d("onModifySceneBindResult()-failBindList:" + failBindList);

                    // Result 0 replies "success". A partial failure, meaning a non-empty failure
                    // list and a non-null success list, shows the failed binds and the success
                    // count in the popup and sends no reply until the user cancels or retries.
                    // Anything else replies "fail" and shows an error toast.
                    if (result == 0) {
                        sendResponse(resultSuccess);
                    } else if (failBindList != null && failBindList.size() > 0 && successBindList != null) {
                        List<SceneBindInfo> failedBinds = collectFailedBinds(sceneBinds, failBindList);
                        progressDialog.setFailSceneBinds(failedBinds, successBindList.size());
                    } else {
                        sendResponse(resultFail);
                        ToastUtil.showErrorToast(result);
                    }
                }
            };
        }
    }

    /**
     * Cancel dismisses the popup and replies "fail"; retry is delegated to handleRetry.
     */
    protected void ensureProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new SceneBindActionFailPopup(FlutterBoost.instance().currentActivity()) {
                @Override
                protected void onCancel() {
                    MyLogger.hzqLog().d("Flutter Modify SceneBind cancel.");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    sendResponse(resultFail);
                }

                @Override
                protected void onRetry() {
                    handleRetry();
                }
            };
        }
    }

    /**
     * Does not resend the binds itself. It dismisses the popup and replies "retry" so Flutter can
     * act on it.
     */
    protected void handleRetry() {
        progressDialog.dismiss();
        sendResponse(resultRetry);
    }

    /**
     * The popup is ensured first because finishBind uses progressDialog for partial failures. An
     * empty bind list replies "fail" without contacting the server.
     */
    private void modifySceneBinds(List<SceneBind> sceneBinds, String sceneNo, Long aLong) {
        ensureProgressDialog();
        ensureBindModifier(sceneBinds);

        MyLogger.hzqLog().d("editRoomLightAdjustmentScene sceneBinds : " + sceneBinds);

        if (sceneBindModifier == null || sceneBinds.size() <= 0) {
            MyLogger.hzqLog().d("mModifySceneBind is null or  sceneBinds is null: " + sceneBinds);
            sendResponse(resultFail);
            return;
        }
        String uid = UserAccountPreferences.getLastLoginUserName(ViHomeProApp.getAppContext());
        sceneBindModifier.bindScenes(sceneNo, uid, sceneBinds);
    }

    /**
     * Replies with the scenes for one room, or with the common scenes when roomId is empty or "0".
     * The message carries roomId, data, serial, action and namespace at its top level.
     */
    public void sendRoomScenes(String roomId) {
        SceneDao dao = new SceneDao();
        Map<String, Object> arguMap = new HashMap<>();
        arguMap.put("namespace", namespace);

        List<Scene> sceneList;

        if (TextUtils.isEmpty(roomId) || "0".equals(roomId)) {
            sceneList = queryCommonScenes();
            // A null result means the China-region server query is in flight and its callback will
            // send the reply, so nothing is sent here.
            if (sceneList == null) return;

            HashMap<String, List<Scene>> sceneMap = new HashMap<>();
            SceneRoomUtil.groupByRoom(sceneList, sceneMap);

        } else {
            // Scenes are grouped by room and only the entry for roomId is kept. That entry may be
            // null, in which case data is sent as null.
            List<Scene> scenes = dao.getScenesByRoomId(roomId);
            HashMap<String, List<Scene>> sceneMap = new HashMap<>();
            SceneRoomUtil.groupByRoom(scenes, sceneMap);
            sceneList = sceneMap.get(roomId);
        }

        MyLogger.ylog().i("roomScene: " + new Gson().toJson(sceneList));
        if (sceneList != null) {
            for (int i = 0; i < sceneList.size(); i++) {
                Scene scene = sceneList.get(i);
                if (scene != null) {
                    // Fills localImgUrl from the scene picture so Flutter gets a local image path
                    // for each scene.
                    sceneList.get(i).localImgUrl = SceneImageUtil.getLocalImgUrl(scene.getPic());
                }
            }
        }

        arguMap.put("roomId", roomId);
        arguMap.put("data", sceneList);
        arguMap.put("serial", serial);
        arguMap.put("action", action);

        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("namespace", namespace);
        messageMap.put("message", new Gson().toJson(arguMap));

        FlutterMessage.getInstance().sendToFlutter(messageMap);
    }

    /**
     * Builds up to four common scenes and returns them sorted. It returns null when it hands off
     * to the server query, which then replies to Flutter directly.
     */
    public List<Scene> queryCommonScenes() {
        List<Scene> commonScenes = new ArrayList<>();
        CommonSceneDao dao = new CommonSceneDao();
        CommonSceneUpdateDao updateDao = new CommonSceneUpdateDao();
        String familyId = FamilyHelper.getCurrentFamilyId();
        String uid = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());

        // Scene numbers from getScenesOutsideRoomCommon act as legacy common scenes, which get a
        // 10-point bonus once each.
        List<Scene> allScenes = new SceneDao().getScenesOutsideRoomCommon(familyId);
        Set<String> normalSceneNos = new HashSet<>();
        if (allScenes != null) {
            for (Scene scene : allScenes) {
                normalSceneNos.add(scene.getSceneNo());
            }
        }
        MyLogger.ylog().i("selFromCommonScene: " + normalSceneNos);
        // 判断是否需要从总表读取或者更新结到总表
        boolean shouldRefresh = updateDao.shouldUpdate();

        if (!shouldRefresh) {
            // 从总表读取数据
            MyLogger.ylog().i("selFromCommonScene refresh: false");
            // Cached path: stored rows are read in the DAO's order, missing or deleted scenes are
            // skipped, each stored score is copied onto its scene, and reading stops at four.
            List<CommonScene> data = dao.getFamilyScenes();
            for (CommonScene item : data) {
                MyLogger.ylog().i("selFromCommonScene 总表取条目: " + item.getSceneNo() + "," + item.getScore());
                Scene oneScene = new SceneDao().getSceneByNo(item.getSceneNo());
                if (oneScene == null) continue;
                if (oneScene.getDelFlag() == 1) continue;
                if (commonScenes.size() < MAX_SCENE_COUNT) {
                    oneScene.setScore(item.getScore());
                    commonScenes.add(oneScene);
                } else {
                    break;
                }
            }
        } else {
            // 计算新数据
            MyLogger.ylog().i("selFromCommonScene refresh: true");

            // Recent-controls path: each control sum becomes the score, plus 10 for a legacy
            // scene; for example, sum 12 on a legacy scene gives 22. The record is saved under the
            // control's own family and user, and reading stops at four.
            List<CommonSceneControl> data = new SceneControlDao().getRecentControls();
            if (data != null && data.size() > 0) {
                for (CommonSceneControl item : data) {
                    MyLogger.ylog().i("selFromCommonScene 新条目: " + item.getSceneNo() + "," + item.getSum());
                    Scene oneScene = new SceneDao().getSceneByNo(item.getSceneNo());
                    if (oneScene == null) continue;
                    if (oneScene.getDelFlag() == 1) continue;
                    if (normalSceneNos.contains(oneScene.getSceneNo())) {
                        // 旧版本常用场景，标记基础分数10分。
                        item.setSum(item.getSum() + 10);
                        normalSceneNos.remove(oneScene.getSceneNo());
                    }
                    updateCommonSceneRecord(dao, item.getFamilyID(), item.getSceneNo(), item.getUserId(), item.getSum(), System.currentTimeMillis());
                    oneScene.setScore(item.getSum());
                    commonScenes.add(oneScene);
                    if (commonScenes.size() >= MAX_SCENE_COUNT) {
                        break;
                    }
                }
                // The refresh marker is written only in this branch; the non-China fallback below
                // does not write it.
                updateCommonSceneTime();
            } else {
                boolean isChinaRegion = DeviceSupportUtil.isChinaRegion();
                if (isChinaRegion) {
                    // The set passed here is the same legacy set, and the server callback removes
                    // numbers from it.
                    queryCommonScenesByServer(normalSceneNos);
                    // return early and let the server return the result via FlutterMessage
                    return null;
                } else {
                    // 旧版逻辑
                    if (allScenes != null) {
                        for (Scene scene : allScenes) {
                            scene.setScore(10);
                            updateCommonSceneRecord(dao, familyId, scene.getSceneNo(), uid, scene.getScore(), System.currentTimeMillis());
                            if (commonScenes.size() < MAX_SCENE_COUNT) {
                                commonScenes.add(scene);
                            }
                        }
                    }
                    MyLogger.ylog().i("selFromCommonScene: 旧版本常用场景");
                    MyLogger.ylog().i("selFromCommonScene: 场景 -> " + commonScenes.size());

                    List<Scene> familyScenes = new SceneDao().getScenesByFamilyAndTypes(true, familyId);
                    if (familyScenes != null && familyScenes.size() > 0) {
                        for (Scene familyScene : familyScenes) {
                            MyLogger.ylog().i("selFromCommonScene: for -> " + familyScene.getSceneName() + "," + familyScene.getSceneNo());
                            if (normalSceneNos.contains(familyScene.getSceneNo())) {
                                familyScene.setScore(familyScene.getScore() + 10);
                                normalSceneNos.remove(familyScene.getSceneNo());
                            }
                            // 保存分数
                            updateCommonSceneRecord(dao, familyId, familyScene.getSceneNo(), uid, familyScene.getScore(), System.currentTimeMillis());
                            if (commonScenes.size() < MAX_SCENE_COUNT) {
                                commonScenes.add(familyScene);
                            }
                        }
                    }
                    // These scenes were already handled by the loop over allScenes above.
                    normalSceneNos.clear();
                }
            }

            // 旧版本客户端常用场景，标记基础分数10分。
            if (normalSceneNos.size() > 0) {
                for (String sceneNo : normalSceneNos) {
                    Scene oneScene = new SceneDao().getSceneByNo(sceneNo);
                    if (oneScene == null) {
                        MyLogger.ylog().i("onGetCommonDataResult: 旧常用场景，查询为空 -> " + sceneNo);
                        continue;
                    }
                    oneScene.setScore(10);
                    commonScenes.add(oneScene);
                    updateCommonSceneRecord(dao, familyId, oneScene.getSceneNo(), uid, oneScene.getScore(), System.currentTimeMillis());
                }
            }
        }

        // Same comma-delimited padding as in the server callback: family scenes not already
        // present are added until there are four.
        if (commonScenes.size() < MAX_SCENE_COUNT) {
            String existingSceneNos = "";
            for (Scene scene : commonScenes) {
                existingSceneNos = existingSceneNos + "," + scene.getSceneNo();
            }
            MyLogger.ylog().i("selFromCommonScene 已存入: " + new Gson().toJson(existingSceneNos));

            List<Scene> familyScenes = new SceneDao().getScenesByFamilyAndTypes(true, FamilyHelper.getCurrentFamilyId());
            if (familyScenes != null && familyScenes.size() > 0) {
                for (Scene familyScene : familyScenes) {
                    if ((existingSceneNos + ",").contains("," + familyScene.getSceneNo() + ",")) continue;
                    commonScenes.add(familyScene);
                    MyLogger.ylog().i("selFromCommonScene 补充: " + familyScene.getSceneNo() + ", " + familyScene.getSceneName());
                    if (commonScenes.size() >= MAX_SCENE_COUNT) {
                        break;
                    }
                }
            }
        }

        MyLogger.ylog().i("selFromCommonScene sort before: " + new Gson().toJson(commonScenes));
        if (commonScenes.size() > 0) {
            Collections.sort(commonScenes, new SceneComparator());
        }
        MyLogger.ylog().i("selFromCommonScene sort after: " + new Gson().toJson(commonScenes));
        return commonScenes;
    }

    /**
     * An empty or unknown sceneNo does nothing and sends no reply.
     */
    public void startScene(Map<String, Object> arguMap) {
        String sceneNo = JsonUtil2.getString("sceneNo", arguMap, "");
        String location = JsonUtil2.getString("location", arguMap, "");
        if (!StringUtil2.isEmpty(sceneNo)) {
            SceneDao dao = new SceneDao();
            Scene scene = dao.getSceneByNo(sceneNo);
            if (scene != null) {
                // 记录分数
                MyLogger.ylog().i("controlScene: " + scene.toString() + "," + location);
                JSONObject locationJson = null;
                if (!TextUtils.isEmpty(location)) {
                    locationJson = new JSONObject();
                    try {
                        locationJson.put("page", location);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                executeScene(scene, locationJson);
                // The location score is recorded even when executeScene returned early for lack of
                // network.
                new SceneControlDao().addScoreForLocation(scene, location);
            }
        }
    }

    /**
     * Uses the same pending set as queryCommonScenesByServer, so a query in flight for a family
     * blocks both methods for that family.
     */
    public void queryFamilyCommonScenes() {
        String familyId = FamilyHelper.getCurrentFamilyId();
        if (pendingCommonQueries.contains(familyId)) {
            // request already in progress
            MyLogger.ylog().i("getFamilyCommonSceneByServer: 查询中，防重复查询" + familyId);
            return;
        }

        final String uid = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
        CommonDataModel commonDataModel = new CommonDataModel() {
            @Override
            public void onDataResult(final JSONArray data) {
                // remove from the pending set so that subsequent queries can proceed
                pendingCommonQueries.remove(familyId);
                MyLogger.ylog().i("onGetCommonDataResult: " + data);
                // Raw server items are passed through unchanged once their scene exists locally
                // and is not deleted. Nothing is scored or saved here, and empty data replies with
                // an empty list.
                List<JSONObject> commonScenes = new ArrayList<>();

                if (data != null && data.length() > 0) {
                    SceneDao sceneDao = new SceneDao();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.optJSONObject(i);
                        if (item != null) {
                            String sceneNo = item.optString("id");
                            if (TextUtils.isEmpty(sceneNo)) continue;
                            Scene oneScene = sceneDao.getSceneByNo(sceneNo);
                            if (oneScene == null) {
                                MyLogger.ylog().i("onGetCommonDataResult: 查询为空 -> " + sceneNo);
                                continue;
                            }
                            if (oneScene.getDelFlag() == 1) {
                                MyLogger.ylog().i("selFromCommonScene 新条目: " + oneScene.getSceneName() + "," + oneScene.getDelFlag() + ",已删除，跳过");
                            } else {
                                commonScenes.add(item);
                            }
                        }
                    }
                }

                Map<String, Object> response = new HashMap<>();
                // The action is fixed rather than taken from the field, and the message is built
                // with org.json instead of Gson.
                response.put("action", "newCommonScene");
                response.put("data", commonScenes);
                response.put("serial", serial);

                Map<String, Object> args = new HashMap<>();
                args.put("namespace", namespace);
                args.put("message", new JSONObject(response).toString());
                FlutterMessage.getInstance().sendToFlutter(args);
            }
        };
        // mark query as pending and kick off the request
        pendingCommonQueries.add(familyId);
        commonDataModel.requestInModeTwo(familyId, uid, 500);
    }

    /**
     * Each call first overwrites the shared request fields, with serial defaulting to -1 and
     * action and location to "".
     */
    public boolean dispatchAction(String namespace, Map<String, Object> arguMap) {
        params = arguMap;
        this.namespace = namespace;
        serial = JsonUtil2.getLong("serial", arguMap, -1);
        action = JsonUtil2.getString("action", arguMap, "");
        location = JsonUtil2.getString("location", arguMap, "");

        switch (action) {
            case "startScene":
                startScene(params);
                break;
            case "roomScene":
                sendRoomScenes(JsonUtil2.getString("roomId", arguMap, ""));
                break;

            case "newCommonScene":
                queryFamilyCommonScenes();
                break;
            case "editRoomLightAdjustmentScene":
                editRoomLightAdjustment();
                break;

            case "allScene":

                String familyId = FamilyPrefs.getCurrentFamilyId();
                String uid = UserAccountPreferences.getLastLoginUserName(ViHomeProApp.getAppContext());

                MyLogger.commLog().d("run()-userName:" + uid + ",familyId:" + familyId);
                ArrayList<SceneInfoHolder> sceneList = new ArrayList<SceneInfoHolder>();
                List<String> mootTitleList = new ArrayList<String>();

                // With no logged-in user name, sceneList stays empty and Flutter receives an empty
                // list.
                if (!StringUtil2.isEmpty(uid)) {
                    DeviceDao2 deviceDao = DeviceDao2.getInstance();
                    boolean isContainDefaultScene = false;

                    if (RoomScenePresenter.canShowDefaultScene(deviceDao, familyId)) {
                        isContainDefaultScene = true;
                    }

                    MyLogger.hlog().i("isContainDefaultScene:" + isContainDefaultScene);

                    SceneDao sceneDao = new SceneDao();
                    List<Scene> sceneDataBaseList = sceneDao.getSortedScenes(familyId, isContainDefaultScene, SceneSortPrefs.isSceneSorted());
                    mootTitleList.clear();
                    List<Scene> listAll = new ArrayList<Scene>();

                    if (sceneDataBaseList != null && sceneDataBaseList.size() > 0) {
                        for (Scene scene : sceneDataBaseList) {
                            // Keeps every scene except those whose onOffFlag is 3 with a non-zero
                            // type.
                            if (scene.getOnOffFlag() != 3 || scene.getType() == 0) {
                                mootTitleList.add(scene.getSceneName());
                                listAll.add(scene);
                            }
                        }
                    }

                    if (!listAll.isEmpty()) {
                        // Seconds since midnight and seconds left in the day; for example,
                        // 14:30:15 gives 52215 and 86400 − 52215 = 34185.
                        Calendar calendar = Calendar.getInstance();
                        int currentTime = calendar.get(Calendar.HOUR_OF_DAY) * 3600
                                + calendar.get(Calendar.MINUTE) * 60
                                + calendar.get(Calendar.SECOND);
                        int surplusTime = 86400 - currentTime;
                        SceneRoomUtil.buildSceneGroups(ViHomeProApp.getAppContext(), listAll, sceneList, familyId,
                                ViHomeProApp.getAppContext().getString(R.string.all_room_scene), currentTime, surplusTime);
                    }
                }

                List<Map<String, Object>> allScenes = new ArrayList<>();

                // Each group becomes a map with its scenes, its title, and either familyId for the
                // "AllRoom" group or roomId for a room group. Each scene is turned into a map
                // through Gson and given localImgUrl.
                for (SceneInfoHolder sceneInfo : sceneList) {
                    Map<String, Object> sceneItem = new HashMap<>();
                    List<Map<String, Object>> scenelist = new ArrayList<>();
                    if (sceneInfo.sceneItems != null && sceneInfo.sceneItems.size() > 0) {
                        for (SceneItemInfo sceneItemInfo : sceneInfo.sceneItems) {
                            String json = new com.google.gson.Gson().toJson(sceneItemInfo.scene);
                            MyLogger.ylog().i("checkPropertiesToJson: " + json);
                            Map<String, Object> obj = JsonUtil2.jsonToMap(json);
                            obj.put("localImgUrl", SceneImageUtil.getLocalImgUrl(sceneItemInfo.scene.getPic()));
                            scenelist.add(obj);
                        }
                    }

                    sceneItem.put("sceneList", scenelist);
                    sceneItem.put("topTitleName", sceneInfo.sceneName);
                    if (sceneInfo.sceneId.equals("AllRoom")) {
                        sceneItem.put("familyId", FamilyHelper.getCurrentFamilyId());
                    } else {
                        sceneItem.put("roomId", sceneInfo.sceneId);
                    }
                    allScenes.add(sceneItem);
                }
                sendResponse(allScenes);
                break;
            case "lightAtmosphereScene":
                // These values are stored in fields; sceneType defaults to -1 and the strings to
                // "".
                sceneType = JsonUtil2.getInt("sceneType", arguMap, -1);
                roomId = JsonUtil2.getString("roomId", arguMap, "");
                sceneName = JsonUtil2.getString("sceneName", arguMap, "");
                location = JsonUtil2.getString("location", arguMap, "");

                startSceneByRoom(roomId, sceneType, sceneName, location);
                break;

            // Unknown actions return false, after the request fields above have already been
            // overwritten.
            default:
                return false;
        }

        return true;
    }
}
