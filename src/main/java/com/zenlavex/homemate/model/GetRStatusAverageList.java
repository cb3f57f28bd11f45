/*
 * Fetches averaged status readings for one device and time window with an HTTP GET, can first show
 * cached rows from RStatusAverageDao, then stores the server's list and turns it into chart data
 * for today, yesterday and the day before. starGetRStatus stores deviceId and the window, then
 * initRequestParams fills the session, timestamp, random and sign fields and creates the DAO, so
 * it has to run before loadLocalDate or the callback use them. Local and remote lists both go
 * through dispatchEntries from tasks given to ThreadPoolManager.submitSingle. dispatchEntries
 * buckets rows by day and maps them to minute-of-day points, and splitSegments and getXuxian break
 * each day into solid and dashed pieces. Results and errors reach the caller only through the
 * OnRStatusListener.
 */
package com.zenlavex.homemate.model;

import android.text.TextUtils;

import com.github.mikephil.charting.data.Entry;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.RStatusAverageDao;
import executor2.ThreadPoolManager;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.sharedPreferences.SessionKeyStore;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.util.DateTimeUtil;
import crypto.HmacUtil;
import com.zenlavex.homemate.util.ResourceUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Annotated fields are the optional request parameters, under the names given in their
 * annotations.
 */
@HttpMethod("GET")
@RestMethodUrl(value = "https://api.example/")
@RestMethodExtUrlParam("getRStatusAverageList")
public class GetRStatusAverageList extends HMHttpRequest<ArrayList<RStatusAverage>> {
    private static final int TYPE_CODE = 1;

    /**
     * Set to the current time in initRequestParams and also part of the signed string.
     */
    @OptionalParam("timestamp")
    private long timestamp;
    @OptionalParam("random")
    private String random;
    /**
     * Empty when no key is stored for the current session.
     */
    @OptionalParam("sign")
    private String sign;
    @OptionalParam("deviceId")
    private String deviceId;
    // 用户会话ID
    @OptionalParam("sessionId")
    private String sessionId;
    /**
     * Called from dispatchEntries without a null check, so it has to be set before any data is
     * dispatched.
     */
    private OnRStatusListener onGetRStatusListener;
    // 数据库管理类，用于存储和查询本地数据
    private RStatusAverageDao rstatusAverageDao;
    /**
     * Together with endTime, the window used both for the local query and for the server request,
     * and both are signed.
     */
    @OptionalParam("startTime")
    private long startTime;
    @OptionalParam("endTime")
    private long endTime;

    // 初始化请求参数
    private void initRequestParams() {
        // sessionId has to be read before createSign, because the signing key is looked up by it.
        sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        timestamp = System.currentTimeMillis();
        // timestamp and random are filled before the sign, since both go into the signed string.
        random = ResourceUtil.createRandom();
        sign = createSign();
        // loadLocalDate queries through this instance, so it only works after this method has run.
        rstatusAverageDao = new RStatusAverageDao();
    }

    /**
     * Fields go in a fixed order: deviceId, endTime, random, startTime, sessionId, timestamp, key.
     * Empty string fields are skipped, and numeric fields are always written. For example,
     * deviceId d1, endTime 200, random r, startTime 100, sessionId s, timestamp 5 and key K give
     * "deviceId=d1&endTime=200&random=r&startTime=100&sessionId=s&timestamp=5&key=K". Any change
     * of order or names changes the signature.
     */
    private String createSign() {
        StringBuilder signStringBuilder = new StringBuilder();
        String key;
        key = SessionKeyStore.getKeyBySessionId(ViHomeApplication.getAppContext(), sessionId);
        if (!StringUtil2.isBlank(key)) {
            if (!TextUtils.isEmpty(deviceId)) {
                signStringBuilder.append("deviceId=").append(deviceId);
            }
            signStringBuilder.append("&endTime=").append(endTime);
            if (!TextUtils.isEmpty(random)) {
                signStringBuilder.append("&random=").append(random);
            }
            signStringBuilder.append("&startTime=").append(startTime);
            if (!TextUtils.isEmpty(sessionId)) {
                signStringBuilder.append("&sessionId=").append(sessionId);
            }
            signStringBuilder.append("&timestamp=").append(timestamp);
            signStringBuilder.append("&key=").append(key);
            String signSrc = signStringBuilder.toString();
            // The session key is both the HMAC key and the last field of the signed text.
            return HmacUtil.hmacSha256(key, signSrc);
        } else {
            return "";
        }
    }

    /**
     * 拿到本地数据，显示到ui
     */
    public void loadLocalDate() {

        // The query runs off the calling thread. An empty or null result dispatches nothing, so
        // the listener hears nothing from the cache.
        ThreadPoolManager.getInstance().submitSingle(new Runnable() {
            @Override
            public void run() {
                List<RStatusAverage> list = rstatusAverageDao.findByDeviceAndTimeRange(deviceId, startTime, endTime);
                if (list != null && !list.isEmpty()) {
                    GetRStatusAverageList.this.dispatchEntries(list);
                }
            }
        });

    }

    /**
     * 分发数据到今天、昨天、前天
     */
    private void dispatchEntries(final List<RStatusAverage> list) {
        // Day bounds come from the current clock, so rows outside these three days are dropped.
        long todayDayStart = DateTimeUtil.getStartOfDayMillis(System.currentTimeMillis());
        long todayDayEnd = DateTimeUtil.getEndOfDayMillis(System.currentTimeMillis());
        long yestDayStart = DateTimeUtil.getStartOfDaysAgo(1);
        long yestDayEnd = DateTimeUtil.getEndOfDaysAgo(1);
        long beforeDayStart = DateTimeUtil.getStartOfDaysAgo(2);
        long beforeDayEnd = DateTimeUtil.getEndOfDaysAgo(2);
        ArrayList<Map<Float, Float>> sets = new ArrayList<>();
        ArrayList<Entry> todayList = new ArrayList<>();
        Map<Float, Float> todayMap = new HashMap<>();

        ArrayList<Entry> yestList = new ArrayList<>();
        Map<Float, Float> yestMap = new HashMap<>();

        ArrayList<Entry> beforeList = new ArrayList<>();
        Map<Float, Float> beforeMap = new HashMap<>();
        // The list is walked from its end, so each day's entries are in reverse list order, and
        // splitSegments compares neighbours in that order.
        for (int i = list.size() - 1; i >= 0; i--) {
            RStatusAverage item = list.get(i);
            // Seconds are dropped: 13:05 gives x = 785, so two rows in the same minute share an x
            // and the map keeps the last one put.
            int h = DateTimeUtil.getHourOfDay(item.getCreateTime());
            int min = DateTimeUtil.getMinuteOfHour(item.getCreateTime());
            float value = (float) item.getAverage();
            // x 为当天的分钟数，y 为平均值
            Entry entry = new Entry(h * 60 + min, value);

            // Bounds are inclusive, and the day before yesterday is tested first.
            if (item.getCreateTime() >= beforeDayStart && item.getCreateTime() <= beforeDayEnd) {
                beforeList.add(entry);
                beforeMap.put(entry.getX(), entry.getY());
            } else if (item.getCreateTime() >= yestDayStart && item.getCreateTime() <= yestDayEnd) {
                yestList.add(entry);
                yestMap.put(entry.getX(), entry.getY());
            } else if (item.getCreateTime() >= todayDayStart && item.getCreateTime() <= todayDayEnd) {
                todayList.add(entry);
                todayMap.put(entry.getX(), entry.getY());
            }
        }
        // The map list is ordered today, yesterday, day before.
        sets.add(todayMap);
        sets.add(yestMap);
        sets.add(beforeMap);
        // The varargs receive three split results, in the order today, yesterday, day before.
        onGetRStatusListener.onResult(0, "", sets, todayMap, splitSegments(todayList), splitSegments(yestList), splitSegments(beforeList));
    }


    /**
     * 相邻点间隔超过10时切分成多个实线段，并生成连接各段的虚线段
     */
    private List<List<List<Entry>>> splitSegments(ArrayList<Entry> list) {
        // An empty input returns an empty outer list. With no gaps it holds only the solid
        // segments. Otherwise it holds the solid segments and then the dashed bridges.
        List<List<List<Entry>>> result = new ArrayList<>();
        if (list.isEmpty()) {
            return result;
        }
        List<List<Entry>> lsList = new ArrayList<>();
        List<List<Entry>> xuxianList = new ArrayList<>();

        ArrayList<Integer> disconnectionPoints = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Entry curr = list.get(i);
            // A gap is a rise in x of more than 10 minutes. For x 100, 105, 130 the cut index is
            // 2.
            if (i > 0 && curr.getX() - list.get(i - 1).getX() > 10) {
                disconnectionPoints.add(i);// 记录分割位置
            }
        }

        if (disconnectionPoints.isEmpty()) {
            // No dashed list is added here, so callers get a result of size one.
            lsList.add(list);
            result.add(lsList);
        } else if (disconnectionPoints.size() == 1) {
            // subList returns views backed by the day list, not copies.
            lsList.add(list.subList(0, disconnectionPoints.get(0)));
            // 保留前一个和当前节点以生成虚线段
            List<Entry> xuxian = getXuxian(list.subList(disconnectionPoints.get(0) - 1, disconnectionPoints.get(0) + 1));
            if (xuxian != null && !xuxian.isEmpty()) {
                xuxianList.add(xuxian);
            }
            // The tail runs from the cut to the end. For x 100, 105, 130 the pieces are [100, 105]
            // and [130], bridged by 105 to 130.
            lsList.add(list.subList(disconnectionPoints.get(0), list.size()));

            result.add(lsList);
            result.add(xuxianList);
        } else {
            // Each cut closes the piece that started at the previous cut and bridges across it,
            // and the last cut also adds the tail. Cuts 2 and 5 in eight entries give [0,2), [2,5)
            // and [5,8), with bridges over indexes 1–2 and 4–5.
            for (int i = 0; i < disconnectionPoints.size(); i++) {
                int cutIndex = disconnectionPoints.get(i);
                if (i == 0) {
                    lsList.add(list.subList(0, cutIndex));
                    // 保留前一个和当前节点以生成虚线段
                    List<Entry> xuxian = getXuxian(list.subList(cutIndex - 1, cutIndex + 1));
                    if (xuxian != null && !xuxian.isEmpty()) {
                        xuxianList.add(xuxian);
                    }
                } else if (i == disconnectionPoints.size() - 1) {
                    lsList.add(list.subList(disconnectionPoints.get(i - 1), cutIndex));
                    // 保留前一个和当前节点以生成虚线段
                    List<Entry> xuxian = getXuxian(list.subList(cutIndex - 1, cutIndex + 1));
                    if (xuxian != null && !xuxian.isEmpty()) {
                        xuxianList.add(xuxian);
                    }
                    lsList.add(list.subList(cutIndex, list.size()));
                } else {
                    lsList.add(list.subList(disconnectionPoints.get(i - 1), cutIndex));
                    // 保留前一个和当前节点以生成虚线段
                    List<Entry> xuxian = getXuxian(list.subList(cutIndex - 1, cutIndex + 1));
                    if (xuxian != null && !xuxian.isEmpty()) {
                        xuxianList.add(xuxian);
                    }
                }
            }
            result.add(lsList);
            result.add(xuxianList);
        }
        return result;
    }

    /**
     * Anything other than exactly two entries yields an empty list. A gap under 20 returns the
     * given pair unchanged. Otherwise points are added every 10 on x along the straight line
     * between the two.
     */
    public List<Entry> getXuxian(List<Entry> entries) {
        ArrayList<Entry> list = new ArrayList<>();
        if (entries == null || entries.size() != 2) {
            return list;
        }
        Entry lastVisible = entries.get(0);
        Entry firstSecond = entries.get(1);
        if (firstSecond.getX() - lastVisible.getX() < 20) {
            return entries;
        }
        list.add(lastVisible);
        int interval = 10;
        // The cast applies before the division, so this is integer division. From (100,5) to
        // (140,9): sz = 4, step = 4·10/40 = 1, which adds (110,6), (120,7) and (130,8). The fourth
        // step reaches 140 and stops, and the end point is then appended.
        int sz = (int) (firstSecond.getX() - lastVisible.getX()) / interval;
        float firstXStep = (firstSecond.getY() - lastVisible.getY()) * interval / (firstSecond.getX() - lastVisible.getX());
        float firstX = lastVisible.getX(), firstY = lastVisible.getY();
        for (int k = 0; k < sz; k++) {
            Entry bridge = new Entry();
            firstX += interval;
            bridge.setX(firstX);
            firstY += firstXStep;
            bridge.setY(firstY);
            if (bridge.getX() >= firstSecond.getX()) {
                break;
            }
            list.add(bridge);
        }
        list.add(firstSecond);
        return list;
    }

    /**
     * This has to be called before starGetRStatus, because dispatchEntries calls the listener
     * without checking.
     */
    public void setOnGetAppInfoListener(OnRStatusListener onGetRStatusListener) {
        this.onGetRStatusListener = onGetRStatusListener;
    }


    public void starGetRStatus(final String deviceId, long startOfDay, long endOfDay, boolean isReadFormLocalDb) {
        // The parameters are stored before initRequestParams, because the signature covers them.
        this.deviceId = deviceId;
        this.startTime = startOfDay;
        this.endTime = endOfDay;
        initRequestParams();// 初始化请求参数
        // The cached load and the network request run at the same time, so the listener can be
        // called twice: once for the cache and once for the server.
        if (isReadFormLocalDb) {
            loadLocalDate();// 拿到本地数据，显示到ui
        }

        // 发起网络请求，获取远程数据
        super.request(new HttpCallBack<ArrayList<RStatusAverage>>() {
            @Override
            public void onSuccess(final HttpResult<ArrayList<RStatusAverage>> result) {
                if (result == null) {
                    // 请求结果非法，回调错误信息
                    if (onGetRStatusListener != null) {
                        // The four-argument call leaves the segment varargs empty.
                        onGetRStatusListener.onResult(1, "http result is null.", null, null);
                    }
                } else {
                    // Status 0 means success. Any other status is forwarded as the result code.
                    if (result.getStatus() == 0) {// 请求成功
                        // 异步线程中处理请求成功后的数据, 保存到本地
                        ThreadPoolManager.getInstance().submitSingle(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    if (result.getData() != null && !result.getData().isEmpty()) {
                                        // 保存并回调处理结果
                                        new RStatusAverageDao().replaceAll(deviceId, result.getData());
                                        dispatchEntries(result.getData()); // 显示到ui
                                    } else {
                                        // Empty server data is reported as success with null maps.
                                        onGetRStatusListener.onResult(0, "", null, null);
                                    }
                                } catch (Exception e) {
                                    // An exception while saving or dispatching is reported with
                                    // code 1.
                                    e.printStackTrace();// 处理异常并回调错误信息
                                    if (onGetRStatusListener != null) {
                                        onGetRStatusListener.onResult(1, "response data fail to cast to json.", null, null);
                                    }
                                }
                            }
                        });
                    } else {// 服务器返回错误状态，回调错误信息
                        if (onGetRStatusListener != null) {
                            onGetRStatusListener.onResult(result.getStatus(), result.getMessage(), null, null);
                        }
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {// 请求失败，处理错误信息
                // The failure is logged only when a listener is set.
                if (onGetRStatusListener != null) {
                    MyLogger.sLog().e("errorCode:" + errorCode + " msg:" + msg);
                    onGetRStatusListener.onResult(errorCode, msg, null, null);
                }
            }
        });
    }

    public interface OnRStatusListener {

        /**
         * The third argument receives the list of three day maps built in dispatchEntries. Error
         * calls pass nulls and no segments.
         */
        void onResult(int resultCode, String resultMessage, ArrayList<Map<Float, Float>> fiveDaysMap, Map<Float, Float> todayMap, List<List<List<Entry>>>... bean);

    }


}
