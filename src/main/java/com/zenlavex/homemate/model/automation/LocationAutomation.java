/*
 * Keeps one geofence for the current family on this phone in step with the location automations
 * stored for it, and reports when the phone enters or leaves that fence. Table-change events,
 * successful results for commands 164 to 167, and direct calls all lead into
 * checkLocationAutomation, which schedules a single delayed check. The check runs on a thread
 * pool, queries the user's geofences, and then creates, keeps or removes the local fence. Fence
 * crossings arrive through onGeofenceChanged and are reported, throttled per family by timestamps
 * that the report callback writes and the check clears. release undoes every registration made in
 * the constructor.
 */
package com.zenlavex.homemate.model.automation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.fence.GeoFence;
import com.amap.api.location.DPoint;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.lib.ZenlavexThreadPool;
import com.zenlavex.homemate.common.lib.PhoneUniqueId;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.cmd.CmdExecuteListener;
import com.zenlavex.homemate.core.cmd.CmdObserver;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.data.Conf;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.automation.QueryUserGeofence.FamilyGeofence;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.ReportFamilyGeofence;
import com.zenlavex.homemate.model.family.UserTerminalInfo;
import com.zenlavex.homemate.model.location.geofence.HMGeofence;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：位置自动化管理
 */

public class LocationAutomation implements HMGeofence.OnHMGeofenceListener,
        Handler.Callback, CmdExecuteListener {

    /**
     * 用于保存家庭上报地理围栏数据的时间
     * <p>
     * key为家庭id，value为上报时间。
     */
    private ConcurrentHashMap<String, Integer> mFamilyReportGeogenceTimes = new ConcurrentHashMap<>(5);
    /**
     * 上报地理围栏触发数据最短时间 = 300s
     */
    private static final int TIME_REPORT_MIN = 300;
    /**
     * 检测后，延时多久再开始处理，单位：毫秒
     */
    private static final int TIME_CHECK_LOCATION_AUTOMATION = 2000;

    private Context mContext;

    private HMGeofence mHMGeofence;

    private static LocationAutomation sLocationAutomation;

    private ReportFamilyGeofence mReportFamilyGeofence;

    private QueryUserGeofence mQueryUserGeofence;

    private static final int WHAT_CHECK_LOCATION_AUTOMATION = 1;

    /**
     * Handler(Callback) binds to the Looper of the thread that builds this object, so the first
     * getInstance call must run on a thread with a Looper; delayed check messages come back to
     * handleMessage on that thread.
     */
    private Handler mHandler = new Handler(this);

    /**
     * Both request objects are built before this registers as a command listener and EventBus
     * subscriber, so any callback that leads to doCheck finds mQueryUserGeofence already set.
     */
    private LocationAutomation() {
        mContext = ViHomeApplication.getContext();
        mHMGeofence = HMGeofence.getHMGeofence();
        initUserGeofence();
        initReportGeofence();
        CmdObserver.getInstance().addCmdExecuteListener(this);
        try {
            // greenrobot EventBus throws when the same subscriber registers twice; the exception
            // is caught and only logged, so construction still completes.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            MyLogger.kLog().w("多次注册同一个eventbus");
        }
    }


    /**
     * Lazily creates the shared instance; after release sets it to null, the next call builds a
     * fresh one that registers its listeners again.
     */
    public static LocationAutomation getInstance() {
        if (sLocationAutomation == null) {
            sLocationAutomation = new LocationAutomation();
        }
        return sLocationAutomation;
    }

    /**
     * 检查Location自动化，延时后开始处理。
     */
    public void checkLocationAutomation() {
        if (Conf.isSupportLocationAutomation()) {
            MyLogger.kLog().d("Start to check location automation after " + TIME_CHECK_LOCATION_AUTOMATION + " ms");
            // Collapses bursts of triggers: while a check is pending no new message is queued, so
            // three table-change events within 2000 ms produce one doCheck, timed from the first.
            if (!mHandler.hasMessages(WHAT_CHECK_LOCATION_AUTOMATION)) {
                mHandler.sendEmptyMessageDelayed(WHAT_CHECK_LOCATION_AUTOMATION,
                        TIME_CHECK_LOCATION_AUTOMATION);
            }
        } else {
            MyLogger.kLog().d("不支持位置自动化功能，不做任何处理");
        }
    }

    /**
     * Runs off the handler thread. With no current family, or no linkage conditions for this
     * family and this phone's unique id, every local fence is dropped and the report timestamps
     * cleared, so later crossings are not throttled by stale times. Otherwise the server is asked
     * for this user's fences for this phone, and the answer arrives in deliverGeofences.
     */
    private void doCheck() {
        MyLogger.kLog().d("Start to check location automation.");
        ZenlavexThreadPool.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                String familyId = FamilyManager.getCurrentFamilyId();
                if (TextUtils.isEmpty(familyId)) {
                    MyLogger.kLog().w("当前账号没有创建家庭，结束." + "familyId:" + familyId);
                    mHMGeofence.removeAllGeofences();
                    mFamilyReportGeogenceTimes.clear();
                } else {
                    List<LinkageCondition> linkageConditions = LinkageConditionDao
                            .getInstance().findByFamilyIdAndDeviceId(familyId,
                                    PhoneUniqueId.getPhoneUniqueId(mContext));
                    if (CollectionUtils.isEmpty(linkageConditions)) {
                        MyLogger.kLog().d(familyId + "家庭下没有当前手机位置相关的自动化");
                        mHMGeofence.removeAllGeofences();
                        mFamilyReportGeogenceTimes.clear();
                    } else {
                        MyLogger.kLog().d(familyId + "家庭下有当前手机位置相关的自动化，查询终端围栏");
                        mQueryUserGeofence.query(UserCache.getCurrentUserId(mContext),
                                PhoneUniqueId.getPhoneUniqueId(mContext));
                    }
                }
            }
        });
    }

    /**
     * Result 0 means success. The current family's fence is compared with the local one looked up
     * by family id: missing or changed means recreate, equal means leave it. If the current family
     * has no fence in the list, all local fences are removed. On failure nothing changes, so the
     * previous fence stays active.
     */
    private void initUserGeofence() {
        mQueryUserGeofence = new QueryUserGeofence() {
            @Override
            public void deliverGeofences(int result, List<FamilyGeofence> familyGeofences) {
                if (result == 0) {
                    FamilyGeofence familyGeofence = getCurrentFamilyGeofence(familyGeofences);
                    if (familyGeofence != null) {
                        GeoFence geoFence = mHMGeofence.getGeoFence(familyGeofence.familyId);
                        if (geoFence == null) {
                            MyLogger.kLog().w("当前没有创建地理围栏，准备创建地理围栏。familyGeofence:" + familyGeofence);
                            createGeofence(familyGeofence);
                        } else if (isGeofenceChanged(familyGeofence, geoFence)) {
                            MyLogger.kLog().d("地理围栏数据已改变，重新创建地理围栏");
                            createGeofence(familyGeofence);
                        } else {
                            MyLogger.kLog().d("地理围栏数据没有变化，不需要重新创建地理围栏");
                        }
                    } else {
                        mHMGeofence.removeAllGeofences();
                        MyLogger.kLog().w("当前家庭没有设置地理围栏，不创建地理围栏。familyGeofences：" + familyGeofences);
                    }
                } else {
                    MyLogger.kLog().w("查询用户地理围栏失败。result:" + result);
                }
            }
        };
    }

    /**
     * For each family in a successful report answer, stores the current time in seconds;
     * isLessMinReportTime reads these times. A failed or empty answer stores nothing, so the next
     * crossing is not throttled.
     */
    private void initReportGeofence() {
        mReportFamilyGeofence = new ReportFamilyGeofence() {
            @Override
            public void onReportFamilyGeofenceResult(int result, List<UserTerminalInfo> userTerminalInfoList) {
                MyLogger.kLog().d("上报地理围栏结果。result:" + result + ",userTerminalInfoList:" + userTerminalInfoList);
                if (result == 0 && CollectionUtils.isNotEmpty(userTerminalInfoList)) {
                    for (UserTerminalInfo userTerminalInfo : userTerminalInfoList) {
                        if (userTerminalInfo != null) {
                            mFamilyReportGeogenceTimes.put(userTerminalInfo.familyId, DateUtil.getCurrentTimeSeconds());
                        }
                    }
                }
            }
        };
    }

    private void createGeofence(FamilyGeofence familyGeofence) {
        MyLogger.kLog().d("Start to create geofence." + familyGeofence);
        // Removing first means the recreate path in deliverGeofences replaces existing fences
        // instead of adding beside them; the listener is attached before creation so crossings of
        // the new fence reach onGeofenceChanged.
        mHMGeofence.removeAllGeofences();
        mHMGeofence.addHMGeofenceListener(this);
        List<FamilyGeofence> familyGeofences = new ArrayList<>(1);
        familyGeofences.add(familyGeofence);
        mHMGeofence.createGeofences(familyGeofences);
    }

    /**
     * 获取当前家庭的user地理围栏
     *
     * @param familyGeofences 当前用户下所有设置的地理围栏
     * @return 在当前家庭下的用户地理围栏, 如果家庭列表为空或者当前家庭下没有用户地理围栏信息就返回null.
     */
    private FamilyGeofence getCurrentFamilyGeofence(List<FamilyGeofence> familyGeofences) {
        // Returns the first entry whose family id matches the current one; an empty list yields
        // null, which deliverGeofences treats as no fence for this family.
        String curFamilyId = FamilyManager.getCurrentFamilyId();
        for (FamilyGeofence geofence : familyGeofences) {
            String familyId = geofence.familyId;
            if (StringUtil.isEqual(curFamilyId, familyId)) {
                return geofence;
            }
        }
        return null;
    }

    /**
     * 判断地理围栏数据是否已经改变。无法判断时视为已改变。
     */
    private boolean isGeofenceChanged(FamilyGeofence familyGeofence, GeoFence geoFence) {
        if (familyGeofence == null || geoFence == null) {
            MyLogger.kLog().e("数据异常，无法判断地理围栏是否变化。familyGeofence:" + familyGeofence + ",geoFence:" + geoFence);
            return true;
        }

        // The local radius is cast to int before comparing, so a local radius of 200.7 matches a
        // stored radius of 200 and does not force a recreate.
        int curRadius = (int) geoFence.getRadius();
        if (familyGeofence.getRadius() == curRadius) {
            DPoint dPoint = geoFence.getCenter();
            DPoint newDPoint = familyGeofence.getDPoint();
            if (dPoint == null || newDPoint == null) {
                MyLogger.kLog().w("有数据为空，无法继续判断地理围栏是否变化。dPoint:" + dPoint + ",newDPoint:" + newDPoint);
            } else {
                // Coordinates are compared exactly, with no tolerance; any difference in latitude
                // or longitude counts as a change.
                if (dPoint.getLatitude() == newDPoint.getLatitude() &&
                        dPoint.getLongitude() == newDPoint.getLongitude()) {
                    MyLogger.kLog().d("地理围栏数据没有变化");
                    return false;
                } else {
                    MyLogger.kLog().d("地理围栏数据已改变");
                    return true;
                }
            }
        } else {
            MyLogger.kLog().d("地理围栏半径不一样。curRadius:" + curRadius + ",familyGeofence:" + familyGeofence);
            return true;
        }
        // Reached only when a center point is null; that case counts as changed, so the fence gets
        // recreated.
        return true;
    }

    /**
     * 创建地理围栏的回调接口，会回调返回创建的地理围栏
     *
     * @param geoFenceList 创建的围栏列表
     * @param errorCode    创建围栏返回的错误码
     */
    @Override
    public final void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode) {
        MyLogger.kLog().d("完成创建地理围栏。errorCode:" + errorCode + ",geoFenceList:" + geoFenceList);
    }

    /**
     * 判断距离上一次上报地理围栏触发时间是否大于等于300秒，如果小于300秒，则不上报地理围栏。
     *
     * @param familyId 家庭id
     * @return true：上一次上报时间与当前要上报时间间隔时间小于300秒；
     */
    private boolean isLessMinReportTime(String familyId) {
        // Example: a report stored at second 1000 blocks a crossing at 1200 (200 < 300) but not
        // one at 1300 (300 is not less than 300). A family with no stored time is never blocked;
        // if reading the time throws, the exception is logged and the report is allowed.
        if (mFamilyReportGeogenceTimes.containsKey(familyId)) {
            try {
                int preReportTime = mFamilyReportGeogenceTimes.get(familyId);
                //当前上报时间与上次上报时间的间隔时间小于300秒，不上报。
                return DateUtil.getCurrentTimeSeconds() - preReportTime < TIME_REPORT_MIN;
            } catch (Exception e) {
                MyLogger.kLog().w(e.getMessage());
            }
        }
        return false;
    }

    /**
     * 地理围栏的状态变化的通知,回调该方法时，会回调触发的围栏的状态和围栏信息
     *
     * @param familyId  家庭id
     * @param fenceId   围栏的Id
     * @param status    围栏的状态
     * @param geoFence  围栏
     */
    @Override
    public final void onGeofenceChanged(String familyId, String fenceId, int status, GeoFence geoFence) {
        String curFamilyId = FamilyManager.getCurrentFamilyId();
        // Only statuses 1 and 2 are reported; crossings of a family other than the current one are
        // ignored as well.
        if (status == 1 || status == 2) {
            if (StringUtil.isEqual(familyId, curFamilyId)) {
                if (isLessMinReportTime(familyId)) {
                    MyLogger.kLog().w("上一次上报地理围栏时间与当前要上报时间间隔时间小于" + TIME_REPORT_MIN + "秒，不上报地理围栏触发。familyId:" + familyId);
                    return;
                }
                // The old timestamp is dropped before sending, so if this report fails no time is
                // stored and the next crossing goes through; a successful answer stores a fresh
                // time via the report callback.
                if (mFamilyReportGeogenceTimes.containsKey(familyId)) {
                    mFamilyReportGeogenceTimes.remove(familyId);
                }
                MyLogger.kLog().i("地理围栏触发。familyId:" + familyId + ",fenceId:" + fenceId +
                        ",status:" + status + ",geoFence:" + geoFence);
                UserTerminalInfo userTerminalInfo = new UserTerminalInfo();
                userTerminalInfo.familyId = familyId;
                userTerminalInfo.identifier = PhoneUniqueId.getPhoneUniqueId(mContext);
                userTerminalInfo.value = status;
                // The payload carries the fence center as strings and the radius truncated to int,
                // e.g. longitude "1.5", latitude "2.5", radius 200 for a radius of 200.9; if
                // building the JSON throws, geofence stays unset and the report is still sent.
                DPoint dPoint = geoFence.getCenter();
                try {
                    int radius = (int) geoFence.getRadius();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("longitude", "" + dPoint.getLongitude());
                    jsonObject.put("latitude", "" + dPoint.getLatitude());
                    jsonObject.put("radius", radius);
                    userTerminalInfo.geofence = jsonObject.toString();
                } catch (JSONException e) {
                    MyLogger.kLog().e(e);
                }
                List<UserTerminalInfo> userTerminalInfos = new ArrayList<>();
                userTerminalInfos.add(userTerminalInfo);
                mReportFamilyGeofence.reportFamilyGeofence(UserCache.getCurrentUserId(mContext),
                        userTerminalInfos);
            } else {
                MyLogger.kLog().w("地理围栏触发的家庭不是当前家庭，不处理地理围栏结果。familyId:" + familyId +
                        ",curFamilyId:" + curFamilyId);
            }
        } else {
            MyLogger.kLog().d("地理围栏触发，非IN和OUT动作，不处理");
        }
    }

    /**
     * Order: pending requests are stopped, fences removed and this listener detached, queued
     * checks cancelled, then the EventBus and command registrations undone; clearing the singleton
     * last lets getInstance build a clean replacement.
     */
    public void release() {
        MyLogger.kLog().d("释放位置自动化资源");
        BaseRequest.stopRequests(mReportFamilyGeofence, mQueryUserGeofence);
        mHMGeofence.removeAllGeofences();
        mHMGeofence.removeHMGeofenceListener(this);
        mHandler.removeCallbacksAndMessages(null);
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            MyLogger.kLog().d("注销eventbus异常");
        }
        CmdObserver.getInstance().removeCmdExecuteListener(this);
        sLocationAutomation = null;
    }

    /**
     * linkage、linkageCondition或family表改变时，检查位置自动化。
     */
    public final void onEventMainThread(ViewEvent event) {
        // A ViewEvent naming the linkage, linkageCondition or family table schedules a check;
        // events with no table names or only other tables are ignored. EventBus delivers
        // onEventMainThread methods on the main thread.
        List<String> tableNames = event.tableNames;
        if (CollectionUtils.isNotEmpty(tableNames) && (tableNames.contains("linkage") ||
                tableNames.contains("linkageCondition") || tableNames.contains("family"))) {
            MyLogger.kLog().d(tableNames + " changed,start to check position automation.");
            checkLocationAutomation();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets Handler continue to its own handleMessage after this callback; the
        // check has already been scheduled by then.
        switch (msg.what) {
            case WHAT_CHECK_LOCATION_AUTOMATION:
                doCheck();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 接口请求结果回调。
     * <p>
     * 根据接口请求结果，判断是否要再次检测地理围栏。
     *
     * @param cmd               接口id
     * @param result            返回结果，0表示成功
     * @param serial            请求序列号
     * @param payloadJsonObject 返回结果的json对象
     */
    @Override
    public void onCmdCallback(int cmd, int result, long serial, JSONObject payloadJsonObject) {
        // Failed commands never trigger a check; successful ones do so only for the ids accepted
        // by isAutomationCmd.
        if (result == 0) {
            if (isAutomationCmd(cmd)) {
                MyLogger.kLog().d("收到自动化相关接口结果，检测是否需要添加地理围栏。cmd:" + cmd);
                checkLocationAutomation();
            }
        }
    }

    /**
     * Accepts command ids 164 through 167 only; every other id returns false.
     */
    private boolean isAutomationCmd(int cmd) {
        switch (cmd) {
            case 164:
            case 165:
            case 166:
            case 167:
                return true;
        }
        return false;
    }
}
