/*
 * Holds a request count, an interval time and a last timeout time. The static factories take
 * explicit or default numbers and clamp them. The Command constructor starts from a
 * transport-based default, overrides it per command code in a switch, and for some codes consults
 * the device tables. Every path that assigns times ends by passing intervalTime and
 * lastTimeoutTime through PortOffsetHelper.offsetPortByNetwork with the application context, so
 * the stored values are the adjusted ones.
 */
package com.zenlavex.homemate.bo;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.PortOffsetHelper;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 请求的超时时间和次数的封装类
 */

public class RequestConf implements Serializable {

    /**
     * getRequestsConf never lets this fall below 1, but the Command constructor leaves it at 0
     * when given null.
     */
    public int totalCount;
    public int intervalTime;
    public int lastTimeoutTime;

    /**
     * Each instance takes the DAO singletons at construction; only case 15 of the Command
     * constructor uses these fields.
     */
    private DeviceStatusDao mDeviceStatusDao = DeviceStatusDao.getInstance();
    private DeviceDao2 mDeviceDao = DeviceDao2.getInstance();

    public static final int UNIT_TIME_500 = 500;
    public static final int UNIT_TIME_1000 = 1000;


    public static final int DEFAULT_REQUEST_COUNT = 2;
    public static final int DEFAULT_SERVER_INTERVAL_TIME = 3500;
    public static final int DEFAULT_SERVER_LAST_TIME = 5000;
    /**
     * The hub defaults match the non-internet starting values in the Command constructor, and the
     * server defaults match the internet ones.
     */
    public static final int DEFAULT_HUB_INTERVAL_TIME = 2000;
    public static final int DEFAULT_HUB_LAST_TIME = 3000;


    /**
     * 兜底超时时间
     */
    private static final int FALLBACK_INTERVAL_TIME = 3500;

    public static RequestConf getHubDefaultRequestConf(){
        return getRequestsConf(DEFAULT_REQUEST_COUNT,DEFAULT_HUB_INTERVAL_TIME,DEFAULT_HUB_LAST_TIME);
    }

    public static RequestConf getServerDefaultRequestConf(){
        return getRequestsConf(DEFAULT_REQUEST_COUNT,DEFAULT_SERVER_INTERVAL_TIME,DEFAULT_SERVER_LAST_TIME);
    }

    /**
     * Clamps the inputs, then applies the network offset to both times. Example:
     * getRequestsConf(0, -1, -1) raises the count to 1 and leaves the interval at -1, because the
     * fallback applies only when the count is above 1. It sets the last timeout to 5000 before the
     * offset.
     */
    public static RequestConf getRequestsConf(int totalCount, int intervalTime, int lastTimeoutTime) {
        RequestConf requestConf = new RequestConf();
        if (totalCount < 1) {
            totalCount = 1;
        }
        // 请求次数大于1，超时时间如果不赋值，设定兜底超时时间
        if (totalCount > 1 && intervalTime < 0) {
            intervalTime = FALLBACK_INTERVAL_TIME;
        }
        // 赋默认值5秒
        if (lastTimeoutTime < 0) {
            lastTimeoutTime = 5000;
        }

        // The no-argument constructor applies no offset, so on this path the adjustment happens
        // exactly once.
        requestConf.intervalTime = PortOffsetHelper.offsetPortByNetwork(ViHomeApplication.getContext(), intervalTime);
        requestConf.lastTimeoutTime = PortOffsetHelper.offsetPortByNetwork(ViHomeApplication.getContext(), lastTimeoutTime);
        requestConf.totalCount = totalCount;
        return requestConf;
    }

    public RequestConf() {
    }

    /**
     * A null command returns before any assignment and before the offset, leaving all three values
     * at 0. A non-null command must have a non-null RequestConfig.
     */
    public 	RequestConf(Command command) {
        if (command == null) {
            return;
        }
        int cmd = command.getCmd();
        RequestConfig requestConfig = command.getRequestConfig();
        // A request counts as internet transmission when state is 2, or when state is 0 and target
        // is 1. Any other pair, such as state 1, takes the shorter 2000/3000 defaults.
        boolean isInternetTransmission = false;
        if (requestConfig.state == 2) {
            isInternetTransmission = true;
        }
        if (requestConfig.state == 0 && requestConfig.target == 1) {
            isInternetTransmission = true;
        }

        if (isInternetTransmission) {
            totalCount = 2;
            intervalTime = 3500;
            lastTimeoutTime = 5000;
        } else {
            totalCount = 2;
            intervalTime = 2000;
            lastTimeoutTime = 3000;
        }

        // 按命令码调整请求次数和超时时间
        switch (cmd) {
            // One attempt whose times depend on transport: 5000/5000 over internet, 4000/4000
            // otherwise.
            case 0:
                totalCount = 1;
                if (isInternetTransmission) {
                    intervalTime = 5000;
                    lastTimeoutTime = 5000;
                } else {
                    intervalTime = 4000;
                    lastTimeoutTime = 4000;
                }
                break;

            case 4:
            case 3:
                totalCount = 1;
                intervalTime = 5500;
                lastTimeoutTime = 7000;
                break;

            case 52:
                totalCount = 1;
                intervalTime = 14000;
                lastTimeoutTime = 14000;
                break;
            case 17:
                totalCount = 1;
                intervalTime = 14000;
                lastTimeoutTime = 14000;
                break;
            case 22:
                totalCount = 1;
                intervalTime = 40000;
                lastTimeoutTime = 40000;
                break;
            case 23:
            case 24:
            case 21:
                totalCount = 1;
                intervalTime = 40000;
                lastTimeoutTime = 40000;
                break;

            case 60:
            case 61:
                totalCount = 1;
                intervalTime = 7000;
                lastTimeoutTime = 18000;
                break;
            case 164:
            case 165:
            case 167:
            case 166:
                totalCount = 1;
                intervalTime = 7000;
                lastTimeoutTime = 18000;
                break;
            case 191:
            case 192:
            case 193:
            case 194:
            case 195:
            case 196:
            case 197:
            case 219:
            case 220:
            case 221:
            case 310:
            case 311:
                totalCount = 1;
                intervalTime = 7000;
                lastTimeoutTime = 18000;
                break;
            case 360:
                totalCount = 1;
                intervalTime = 35000;
                lastTimeoutTime = 63000;
                break;
            case 25:
                totalCount = 2;
                intervalTime = 3500;
                lastTimeoutTime = 3500;
                break;
            case 215:
                totalCount = 1;
                intervalTime = 15000;
                lastTimeoutTime = 20000;
                break;
            case 15:
                totalCount = 2;
                intervalTime = 3000;
                lastTimeoutTime = 5000;
                // Starts from two attempts, a 3000 interval and a 5000 last timeout, then refines
                // these from the JSON order and deviceId; an empty or null deviceId keeps these
                // values.
                JSONObject object = command.getJsonObject();
                try {
                    String orderName = object.optString("order");
                    String deviceId = null;
                    if (!object.isNull("deviceId")) {
                        deviceId = object.optString("deviceId");
                    }
                    int deviceType = mDeviceDao.getDeviceType(deviceId);

                    if (!TextUtils.isEmpty(deviceId)) {
                        // 没有order或场景控制时保持默认值
                        if (TextUtils.isEmpty(orderName) || "scene control".equals(orderName)) {
                            // This break exits the whole switch, so the offset after it still
                            // applies.
                            break;
                        }
                        // The checks run in order and the first match wins: offline, then the
                        // color and level orders, then ProductManager.isFlagMatch, then the
                        // on/off/open/stop/close orders, then device type 6.
                        boolean isMyDeviceOnline = mDeviceStatusDao.isDeviceIdOnline(deviceId);
                        Device device = mDeviceDao.findByDeviceId(deviceId);
                        if (!isMyDeviceOnline) {
                            // 设备不在线，只请求1次
                            totalCount = 1;
                        } else if ("color control".equals(orderName)
                                || "color temperature".equals(orderName)
                                || "move to level".equals(orderName)) {
                            // Example: an online device of type 116 told to move to level ends
                            // with one attempt and 10000/10000 regardless of transport. Another
                            // type gets a 5000 or 3000 interval and keeps the 5000 last timeout.
                            totalCount = 1;
                            if (isInternetTransmission){
                                intervalTime = 5000;
                            } else {
                                intervalTime = 3000;
                            }
                            if (deviceType == 116) {
                                intervalTime = 10000;
                                lastTimeoutTime = 10000;
                            }
                        } else if (ProductManager.isFlagMatch(device)) {
                            intervalTime = 5000;
                            lastTimeoutTime = 5000;
                        } else if ("on".equals(orderName) || "off".equals(orderName)
                                || "open".equals(orderName) || "stop".equals(orderName)
                                || "close".equals(orderName)) {
                            // Only open and close lengthen the interval to 5000; on, off and stop
                            // keep two attempts at 3000/5000.
                            if (StringUtil2.isEqual(orderName, "open")
                                    || StringUtil2.isEqual(orderName, "close")) {
                                intervalTime = 5000;
                            }
                        } else if (deviceType == 6) {
                            totalCount = 1;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
                break;

            case 49:
            case 68:
                totalCount = 1;
                intervalTime = 8000;
                lastTimeoutTime = 10000;
                break;
            case 69:
            case 50:
                totalCount = 2;
                intervalTime = 3500;
                lastTimeoutTime = 5000;
                break;
            case 5:
                totalCount = 2;
                intervalTime = 4000;
                lastTimeoutTime = 5000;
                break;
            case 147:
                totalCount = 1;
                intervalTime = 6000;
                lastTimeoutTime = 6000;
                break;
            case 105:
                totalCount = 1;
                intervalTime = 10000;
                lastTimeoutTime = 10000;
                break;
            case 63:
            case 137:
            case 148:
                // Codes 63, 137 and 148 trade retries for length: one 10000 attempt over internet,
                // two shorter 3000/4000 attempts otherwise.
                if (isInternetTransmission) {
                    totalCount = 1;
                    intervalTime = 10000;
                    lastTimeoutTime = 10000;
                } else {
                    totalCount = 2;
                    intervalTime = 3000;
                    lastTimeoutTime = 4000;
                }
                break;
            case 198:
                totalCount = 1;
                intervalTime = 10000;
                lastTimeoutTime = 10000;
                break;
            case 238:
                totalCount = 1;
                intervalTime = 5000;
                lastTimeoutTime = 5000;
                break;

            case 128:
                totalCount = 2;
                intervalTime = 5000;
                lastTimeoutTime = 5000;
                break;
            case 271:
                totalCount = 2;
                intervalTime = 5000;
                lastTimeoutTime = 5000;
                break;
            case 18:
                // Keeps the transport defaults, including two attempts, unless DeviceTypeUtil
                // reports the device found for deviceId as an air conditioner, which raises both
                // times to 20000.
                String deviceId = command.getJsonObject().optString("deviceId");
                boolean isAirCondition = DeviceTypeUtil.isAirConditionerType(DeviceDao2.getInstance().findByDeviceId(deviceId));
                if(isAirCondition){
                    intervalTime = 20000;
                    lastTimeoutTime = 20000;
                }
                break;

            case 250:
                totalCount = 1;
                intervalTime = 8000;
                lastTimeoutTime = 8000;
                break;

            case 289:
                totalCount = 1;
                intervalTime = 8000;
                lastTimeoutTime = 8000;
                break;

            case 246:
                totalCount = 1;
                intervalTime = 6000;
                lastTimeoutTime = 6000;
                break;
            case 171:
                totalCount = 1;
                intervalTime = 30000;
                lastTimeoutTime = 30000;
                break;

            case 363:
                MyLogger.ylog().i("RequestConf: VIHOME_CMD_QUERY_COMMON_DATA");
                totalCount = 1;
                intervalTime = 4000;
                lastTimeoutTime = 4000;
                break;
            case 365:
                // Like code 0, this is one attempt whose waits depend on transport: 6500/10000
                // over internet, 4000/6000 otherwise.
                if (isInternetTransmission){
                    totalCount = 1;
                    intervalTime = 6500;
                    lastTimeoutTime = 10000;
                } else {
                    totalCount = 1;
                    intervalTime = 4000;
                    lastTimeoutTime = 6000;
                }
                break;

        }
        // Applied once after the switch, so every command code, including unlisted ones, gets the
        // same network-based adjustment.
        intervalTime = PortOffsetHelper.offsetPortByNetwork(ViHomeApplication.getContext(), intervalTime);
        lastTimeoutTime = PortOffsetHelper.offsetPortByNetwork(ViHomeApplication.getContext(), lastTimeoutTime);
    }

    @Override
    public String toString() {
        return "RequestConf{" +
                "totalCount=" + totalCount +
                ", intervalTime=" + intervalTime +
                ", lastTimeoutTime=" + lastTimeoutTime +
                '}';
    }
}
