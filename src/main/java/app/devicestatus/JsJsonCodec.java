/*
 * Converts between JSON strings and the H5 plugin's request and response objects, all through the
 * JsonParser2 singleton. The to...Json methods either pass a request object to an
 * H5DeviceConverter method and serialize what it returns, or build a response themselves. The
 * parse methods turn a JSON string into a given request class. No method keeps state, so calls can
 * come in any order.
 */
package app.devicestatus;

import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.h5plugin.device.converter.H5DeviceConverter;
import com.zenlavex.homemate.h5plugin.device.jsparam.AuthorizationListJsRequestParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.AuthorizationSetJsRequestParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.CountDownParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.DeviceControlJsResponseParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.DeviceOnStatusCountJsRequestParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.DeviceQueryJsRequestParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.FloorDiscoveryJsRequestParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.NativeJumpJsRequestParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.OpenUrlJsRequestParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.SessionIdJsRequestParam;

import java.util.HashMap;

public class JsJsonCodec {
    /**
     * Serializes the result that getAuthorizationList builds from the request; the request type is
     * the same one parseAuthorizationList returns.
     */
    public static String toAuthorizationListJson(AuthorizationListJsRequestParam authorizationListJsRequestParam) {
        return JsonParser2.getInstance().toJson2(H5DeviceConverter.getAuthorizationList(authorizationListJsRequestParam));
    }

    public static String toDeviceControlJson(HashMap<String, String> hashMap) {
        DeviceControlJsResponseParam deviceControlJsResponseParam = new DeviceControlJsResponseParam();
        // Status is fixed at 0 on every call, and the caller's map becomes the extensions of the
        // response.
        deviceControlJsResponseParam.setStatus(0);
        deviceControlJsResponseParam.setExtensions(hashMap);
        return JsonParser2.getInstance().toJson2(deviceControlJsResponseParam);
    }

    public static String toDeviceQueryJson(DeviceQueryJsRequestParam jsDevice) {
        return JsonParser2.getInstance().toJson2(H5DeviceConverter.getDeviceQuery(jsDevice));
    }

    /**
     * Takes no input: the JSON comes only from getDeviceScreen.
     */
    public static String toDeviceInfoJson() {
        return JsonParser2.getInstance().toJson2(H5DeviceConverter.getDeviceScreen());
    }

    /**
     * Serializes the result of getFamilyDiscovery; it takes no input.
     */
    public static String toEmptyJson() {
        return JsonParser2.getInstance().toJson2(H5DeviceConverter.getFamilyDiscovery());
    }

    public static String toFloorDiscoveryJson(FloorDiscoveryJsRequestParam floorDiscoveryJsRequestParam) {
        return JsonParser2.getInstance().toJson2(H5DeviceConverter.getFloorDiscovery(floorDiscoveryJsRequestParam));
    }

    /**
     * The request is the count query handed to getDeviceOnStatusCount, and the JSON is that
     * converter's result.
     */
    public static String toOnStatusCountJson(DeviceOnStatusCountJsRequestParam countDeviceRequestParam) {
        return JsonParser2.getInstance().toJson2(H5DeviceConverter.getDeviceOnStatusCount(countDeviceRequestParam));
    }

    /**
     * Same pattern for session ids: getSessionId builds the response from the request before
     * serialization.
     */
    public static String toSessionIdJson(SessionIdJsRequestParam sessionIdJsRequestParam) {
        return JsonParser2.getInstance().toJson2(H5DeviceConverter.getSessionId(sessionIdJsRequestParam));
    }

    /**
     * The parse methods differ only in their target class; JsonParser2 decides what fromJson2 does
     * with null or malformed input.
     */
    public static AuthorizationListJsRequestParam parseAuthorizationList(String json) {
        return JsonParser2.getInstance().fromJson2(json, AuthorizationListJsRequestParam.class);
    }

    public static AuthorizationSetJsRequestParam parseAuthorizationSet(String json) {
        return JsonParser2.getInstance().fromJson2(json, AuthorizationSetJsRequestParam.class);
    }

    public static CountDownParam parseCountDown(String json) {
        return JsonParser2.getInstance().fromJson2(json, CountDownParam.class);
    }

    public static DeviceQueryJsRequestParam parseDeviceQuery(String json) {
        return JsonParser2.getInstance().fromJson2(json, DeviceQueryJsRequestParam.class);
    }

    public static FloorDiscoveryJsRequestParam parseFloorDiscovery(String json) {
        return JsonParser2.getInstance().fromJson2(json, FloorDiscoveryJsRequestParam.class);
    }

    /**
     * Generic form of the parse methods: tClass selects the type, so parseJson(json,
     * CountDownParam.class) gives the same result as parseCountDown(json).
     */
    public static <T> T parseJson(String json, Class<T> tClass) {
        return JsonParser2.getInstance().fromJson2(json, tClass);
    }

    public static NativeJumpJsRequestParam parseNativeJump(String json) {
        return JsonParser2.getInstance().fromJson2(json, NativeJumpJsRequestParam.class);
    }

    public static OpenUrlJsRequestParam parseOpenUrl(String json) {
        return JsonParser2.getInstance().fromJson2(json, OpenUrlJsRequestParam.class);
    }

    public static SessionIdJsRequestParam parseSessionId(String json) {
        return JsonParser2.getInstance().fromJson2(json, SessionIdJsRequestParam.class);
    }
}
