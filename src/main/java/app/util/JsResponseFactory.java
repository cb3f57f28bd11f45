/*
 * Builds JSON strings for Js responses by filling a BaseJsResponseParam or BooleanJsResponseParam
 * and serializing it with the shared JsonParser2 instance, and parses request JSON into a
 * BaseJsRequestParam. The boolean, empty and success responses carry status 0; buildFailResponse
 * passes status 1 to buildStatusResponse, which in turn calls buildErrorResponse with an empty
 * message, so every status-only response still sets an error message field.
 */
package app.util;

import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.h5plugin.common.BaseJsRequestParam;
import com.zenlavex.homemate.h5plugin.common.BaseJsResponseParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.BooleanJsResponseParam;

/**
 * 用于生成Js Response参数
 */
public class JsResponseFactory {

    public static String buildBooleanResponse(boolean result) {
        BooleanJsResponseParam res = new BooleanJsResponseParam();
        res.setStatus(0);
        res.setValue(result);
        return JsonParser2.getInstance().toJson2(res);
    }

    public static String buildFailResponse() {
        return buildStatusResponse(1);
    }

    public static String buildStatusResponse(int status) {
        return buildErrorResponse(status, "");
    }

    public static String buildErrorResponse(int status, String errorMsg) {
        BaseJsResponseParam res = new BaseJsResponseParam();
        res.setStatus(status);
        res.setErrorMsg(errorMsg);
        return JsonParser2.getInstance().toJson2(res);
    }

    /**
     * Unlike buildStatusResponse(0), the error message is never set here, so it keeps whatever
     * BaseJsResponseParam starts with.
     */
    public static String buildEmptyResponse() {
        BaseJsResponseParam res = new BaseJsResponseParam();
        res.setStatus(0);
        return JsonParser2.getInstance().toJson2(res);
    }

    public static BaseJsRequestParam parseJsRequest(String request) {
        return JsonParser2.getInstance().fromJson2(request, BaseJsRequestParam.class);
    }

    /**
     * Status 0 without a message; same as {@link #buildEmptyResponse()}.
     */
    public static String buildSuccessResponse() {
        return buildEmptyResponse();
    }
}
