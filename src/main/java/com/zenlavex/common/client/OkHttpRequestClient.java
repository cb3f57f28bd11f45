/*
 * Sends GET and POST requests through one OkHttpClient per instance and hands each outcome to an
 * HttpCallBack on the main thread. The async get and post enqueue a call. OkHttp's worker thread
 * reads the body as a string and posts it, with the callback and response type, to a Handler on
 * the main looper. That Handler parses the body into an HttpResult and picks onSuccess or onFail
 * from a status read out of the JSON. executeGet and download instead block and return an
 * HttpResult holding the raw body and that status, while currentCall keeps the latest call so
 * cancel() can stop it.
 */
package com.zenlavex.common.client;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.IHttpClient;
import com.zenlavex.common.http.NetWorkException;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于okhttp3的http请求客户端实现
 */
public final class OkHttpRequestClient implements IHttpClient, Handler.Callback 
{
    /**
     * Codes the Handler uses to tell a response with a body (MSG_RESPONSE) from a failure
     * (MSG_FAILURE); handleMessage switches on them, so a new message kind needs its own branch
     * there.
     */
    private static final int                    MSG_RESPONSE       = 1;
    private static final int                    MSG_FAILURE        = 2;
    /**
     * Seconds applied by the no-argument constructor to the connect, read and whole-call timeouts
     * alike.
     */
    private static final int                    TIMEOUT_SECONDS    = 8;
    /**
     * Key in the Message's data Bundle under which sendFailure stores the error text and
     * handleMessage reads it back.
     */
    private static final String                 ERR_MSG_KEY        = "errMsg";

    /**
     * Bound to the main looper with this object as its Callback, so handleMessage runs on the main
     * thread whichever thread posts; every HttpCallBack call is made from handleMessage or
     * handleResponse, so callbacks never run on OkHttp's worker threads.
     */
    private Handler                             handler            = new Handler(Looper.getMainLooper(), this);

    /**
     * Built once in a constructor and reused for every call, so the timeouts, interceptors and
     * event listener fixed there apply to all requests of this instance.
     */
    private final OkHttpClient                  client;
    /**
     * Set to the call most recently made by get, post, executeGet or download, replacing the one
     * before; cancel() reaches only that last call.
     */
    private Call                                currentCall;

    /**
     * The system property homemate.http.server (for example "http://127.0.0.1:8080") points every
     * request at a stand-in server: its scheme, host and port take the place of the url's, and the
     * path and query stay. Unset, each request goes to the url it names.
     */
    public static String SERVER = System.getProperty("homemate.http.server");

    /**
     * Reads SERVER again on every request, so changing the field at run time affects the next
     * request. An unset value, or one that HttpUrl.parse rejects and turns into null, leaves the
     * request as it is.
     */
    private static Request toServer(Request request) {
        HttpUrl server = SERVER == null ? null : HttpUrl.parse(SERVER);
        if (server == null) {
            return request;
        }
        // Only scheme, host and port are swapped; path, query and fragment carry over.
        // HttpUrl.port() gives the scheme's default port when the server string names none, so a
        // server with scheme http and no port sends the request to port 80 even if the url named
        // another.
        HttpUrl url = request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
        return request.newBuilder().url(url).build();
    }

    /**
     * The url a request made past this client (the loopj and plain OkHttp ones) goes to: with
     * SERVER set, its scheme, host and port; unset, url as it is.
     */
    public static String server(String url) {
        // With SERVER unset the url comes back untouched and is never parsed; with it set, the url
        // goes through Request.Builder.url, which throws IllegalArgumentException for a string
        // that is not an http or https url.
        return SERVER == null ? url : toServer(new Request.Builder().url(url).build()).url().toString();
    }

    /**
     * 构造方法
     */
    public OkHttpRequestClient()
    {
        // Passes every line that OkHttp's logging interceptor produces to MyLogger; at BODY level
        // these are the request and response headers and full bodies.
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                MyLogger.kLog().i(message);
            }
        });
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Interceptors run in the order added, so the logging one sees the request before the next
        // one rewrites it. Its request lines therefore show the url the caller named, not the
        // SERVER target, and leave out the keep-alive header added afterwards.
        client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .callTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(logInterceptor)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Redirecting inside the client means every call made through it, sync or
                        // async, goes to SERVER when it is set; addHeader appends a Connection:
                        // keep-alive header rather than replacing one already there.
                        Request.Builder request = toServer(chain.request()).newBuilder()
                                .addHeader("Connection", "keep-alive");
                        return chain.proceed(request.build());
                    }
                })
                .eventListener(new EventListener() {
                    // The listener only logs call and connect events, and only while MyLogger
                    // logging is on; it does not change how a request runs.
                    @Override
                    public void callStart(Call call) {
                        super.callStart(call);
                        if (MyLogger.isLogEnable()) {
                            MyLogger.kLog().d("Call start.call:" + call);
                        }
                    }

                    @Override
                    public void callEnd(Call call) {
                        super.callEnd(call);
                        if (MyLogger.isLogEnable()) {
                            MyLogger.kLog().d("Call end.call:" + call);
                        }
                    }

                    @Override
                    public void callFailed(Call call, IOException ioe) {
                        super.callFailed(call, ioe);
                        if (MyLogger.isLogEnable()) {
                            if (ioe != null) {
                                ioe.printStackTrace();
                            }
                            MyLogger.kLog().d("Call fail.call:" + call);
                        }
                    }

                    @Override
                    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
                        super.connectStart(call, inetSocketAddress, proxy);
                        if (MyLogger.isLogEnable()) {
                            MyLogger.kLog().d("Start connect.call:" + call + ",inetSocketAddress:" + inetSocketAddress);
                        }
                    }

                    @Override
                    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
                        super.connectEnd(call, inetSocketAddress, proxy, protocol);
                        if (MyLogger.isLogEnable()) {
                            MyLogger.kLog().d("End connect.call:" + call + ",inetSocketAddress:" + inetSocketAddress);
                        }
                    }

                    @Override
                    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
                        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
                        if (MyLogger.isLogEnable()) {
                            if (ioe != null) {
                                ioe.printStackTrace();
                            }
                            MyLogger.kLog().w("Fail connect.call:" + call + ",inetSocketAddress:" + inetSocketAddress);
                        }
                    }
                })
                .build();
    }

    /**
     * 构造方法
     * 
     * @param connTimeOut 连接超时时长（秒）
     */
    public OkHttpRequestClient(int connTimeOut)
    {
        // Same setup as the no-argument constructor, except that connTimeOut seconds replaces the
        // 8-second timeouts and no body-logging interceptor is added. OkHttp reads 0 as no timeout
        // and throws IllegalArgumentException for a negative value.
        client = new OkHttpClient.Builder()
                .connectTimeout(connTimeOut, TimeUnit.SECONDS)
                .readTimeout(connTimeOut, TimeUnit.SECONDS)
                .callTimeout(connTimeOut, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder request = toServer(chain.request()).newBuilder()
                                .addHeader("Connection", "keep-alive");
                        return chain.proceed(request.build());
                    }
                })
                .eventListener(new EventListener() {
                    @Override
                    public void callStart(Call call) {
                        super.callStart(call);
                        if (MyLogger.isLogEnable()) {
                            MyLogger.kLog().d("Call start.call:" + call);
                        }
                    }

                    @Override
                    public void callEnd(Call call) {
                        super.callEnd(call);
                        if (MyLogger.isLogEnable()) {
                            MyLogger.kLog().d("Call end.call:" + call);
                        }
                    }

                    @Override
                    public void callFailed(Call call, IOException ioe) {
                        super.callFailed(call, ioe);
                        if (MyLogger.isLogEnable()) {
                            if (ioe != null) {
                                ioe.printStackTrace();
                            }
                            MyLogger.kLog().d("Call fail.call:" + call);
                        }
                    }

                    @Override
                    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
                        super.connectStart(call, inetSocketAddress, proxy);
                        if (MyLogger.isLogEnable()) {
                            MyLogger.kLog().d("Start connect.call:" + call + ",inetSocketAddress:" + inetSocketAddress);
                        }
                    }

                    @Override
                    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
                        super.connectEnd(call, inetSocketAddress, proxy, protocol);
                        if (MyLogger.isLogEnable()) {
                            MyLogger.kLog().d("End connect.call:" + call + ",inetSocketAddress:" + inetSocketAddress);
                        }
                    }

                    @Override
                    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
                        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
                        if (MyLogger.isLogEnable()) {
                            if (ioe != null) {
                                ioe.printStackTrace();
                            }
                            MyLogger.kLog().w("Fail connect.call:" + call + ",inetSocketAddress:" + inetSocketAddress);
                        }
                    }
                })
                .build();
    }

    @Override
    public void cancel() 
    {
        // A cancelled enqueued call ends in onFailure, so its callback still gets onFail, with
        // CODE_ERROR unless toErrorCode recognises the exception. Calls that currentCall has since
        // replaced cannot be reached here.
        if (currentCall != null) {
            currentCall.cancel();
        }
    }

    /**
     * 发送失败消息到Handler
     * 
     * @param callBack 回调接口
     * @param status HTTP状态码
     * @param errMsg 错误信息
     */
    private void sendFailure(HttpCallBack callBack, int status, String errMsg){
        // obtainMessage takes a pooled Message already aimed at this handler. The status rides in
        // arg1, the callback in obj and the text in the data Bundle, and handleMessage unpacks
        // them on the main thread, so this may be called from any thread.
        Message msg = handler.obtainMessage(MSG_FAILURE);
        msg.arg1 = status;
        msg.obj = callBack;
        msg.getData().putString(ERR_MSG_KEY, errMsg);
        handler.sendMessage(msg);
    }

    /**
     * 构建GET请求的完整URL
     * 
     * @param url 基础URL
     * @param params 请求参数Bundle
     * @return 拼接好参数的完整URL
     */
    private String buildGetUrl(String url, Bundle params) 
    {
        // Always appends the query start, then key=value& for each accepted parameter in Bundle
        // key order, and cuts the last character at the end. Example: url /a with {id: 5, name: "a
        // b"} becomes /a?id=5&name=a+b& and then /a?id=5&name=a+b. With no accepted parameters
        // only the ? is added and then cut, so the url comes back unchanged. params must not be
        // null, since its keys are iterated.
        StringBuilder sb = new StringBuilder(url);
        sb.append(RequestConstants.ParamKeys.QUERY_START);   // 使用常量“?”
        for (String key : params.keySet()){
            try{
                // 跳过非参数项
                if (!isValidParamKey(key)){
                    continue;
                }
                Object object = params.get(key);
                // Integer, Long and Boolean values are appended as plain text, unencoded; every
                // other value goes through URLEncoder with UTF-8.
                if (object != null && object instanceof Integer){
                    int value = (int) object;
                    sb.append(key)
                            .append(RequestConstants.ParamKeys.KEY_VALUE_SEPARATOR)   // 使用常量“=”
                            .append(value)
                            .append(RequestConstants.ParamKeys.PARAM_SEPARATOR);   // 使用常量“&”
                }else if (object != null && object instanceof Long){
                    Long value = (Long) object;
                    sb.append(key)
                            .append(RequestConstants.ParamKeys.KEY_VALUE_SEPARATOR)
                            .append(value)
                            .append(RequestConstants.ParamKeys.PARAM_SEPARATOR);
                }else if (object != null && object instanceof Boolean){
                    boolean value = (boolean) object;
                    sb.append(key)
                            .append(RequestConstants.ParamKeys.KEY_VALUE_SEPARATOR)
                            .append(value)
                            .append(RequestConstants.ParamKeys.PARAM_SEPARATOR);
                }else if (object != null && object instanceof List && !((List<?>) object).isEmpty() && ((List<?>) object).get(0) instanceof String){
                    String encodeValue = URLEncoder.encode(((ArrayList<String>) object).toString(), "utf-8");
                    sb.append(key)
                            .append(RequestConstants.ParamKeys.KEY_VALUE_SEPARATOR)
                            .append(encodeValue)
                            .append(RequestConstants.ParamKeys.PARAM_SEPARATOR);
                }else if (object != null && object instanceof List && !((List<?>) object).isEmpty() && ((List<?>) object).get(0) instanceof Integer){
                    String encodeValue = URLEncoder.encode(((ArrayList<Integer>) object).toString(), "utf-8");
                    sb.append(key)
                            .append(RequestConstants.ParamKeys.KEY_VALUE_SEPARATOR)
                            .append(encodeValue)
                            .append(RequestConstants.ParamKeys.PARAM_SEPARATOR);
                }else{
                    // Any other value is sent in its string form, encoded as UTF-8; a null value
                    // drops only this key.
                    if (object == null) {
                        continue;
                    }
                    String value = URLEncoder.encode(String.valueOf(object), "utf-8");
                    sb.append(key)
                            .append(RequestConstants.ParamKeys.KEY_VALUE_SEPARATOR)
                            .append(value)
                            .append(RequestConstants.ParamKeys.PARAM_SEPARATOR);
                }
            }catch (UnsupportedEncodingException e) {
                MyLogger.hlog().e(e);
            }
        }
        // The buffer holds at least the ?, so there is always a last character to remove: the
        // trailing & or, with no parameters, the ? itself.
        String urlValue = sb.substring(0, sb.length() - 1);
        if (!TextUtils.isEmpty(urlValue)) {
            // URLEncoder already turns spaces in values into +, so this touches only spaces left
            // in the base url, in keys or in unencoded values, turning them into %20.
            urlValue = urlValue.replaceAll(" ","%20");
        }
        MyLogger.wlog().i("拼接的Http请求 ："+urlValue);
        return urlValue;
    }

    /**
     * 构建请求Body
     * 
     * @param contentType 内容类型
     * @param params 请求参数
     * @return 构建好的请求Body字符串
     */
    private String buildRequestBody(String contentType, Bundle params) 
    {
        // JSON keeps value types: Integer, Long and Boolean become JSON numbers and booleans, and
        // non-empty lists and non-empty HashMaps become nested arrays and objects.
        if (HttpContentTypes.CONTENT_TYPE_JSON.equals(contentType)) {
                JSONObject jObj = new JSONObject();
                for (String key : params.keySet()) {
                    // 跳过空值和非参数项
                    if (TextUtils.isEmpty(key) || !isValidParamKey(key)){
                        continue;
                    }
                    try{
                        Object object = params.get(key);
                        if (object != null && object instanceof Integer){
                            jObj.put(key, (int) object);
                        }else if (object != null && object instanceof Long){
                            jObj.put(key, (long) object);
                        }else if (object instanceof Boolean){
                            jObj.put(key, (boolean) object);
                        }else if (object instanceof List && !((List<?>) object).isEmpty() && ((List<?>) object).get(0) instanceof Parcelable){
                            // Gson writes each Parcelable element's fields as JSON, and parsing
                            // that text back lets it nest as a real JSONArray rather than as a
                            // quoted string.
                            String jsonString  = new Gson().toJson(object);
                            JSONArray jsonArray = new JSONArray(jsonString);
                            jObj.put(key,jsonArray);
                        }else if (object instanceof List && !((List<?>) object).isEmpty()){
                            JSONArray jsonArray = new JSONArray((List)object);
                            jObj.put(key,jsonArray);
                        }else if(object instanceof HashMap && !((HashMap<?, ?>) object).isEmpty() ) {
                            HashMap hashmap = (HashMap) object;
                            JSONObject jsonObject = new JSONObject(hashmap);
                            jObj.put(key,jsonObject);
                        }else{
                            // Everything else is read with getString, which returns null for a
                            // value that is not a String, and JSONObject.put with null removes the
                            // key. Null values, empty lists, empty maps and other non-String
                            // values are therefore left out. Example: {n: 1, s: "x", l: []} gives
                            // {"n":1,"s":"x"}.
                            jObj.put(key, params.getString(key));
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                return jObj.toString();

        }else if(HttpContentTypes.CONTENT_TYPE_FORM.equals(contentType)) {
                // Form bodies follow the same encoding rules as buildGetUrl, but with no base url
                // and no ?. Example: {a: 1, b: true} gives a=1&b=true.
                StringBuilder sb = new StringBuilder();
                for (String key : params.keySet()) {
                    try{
                        // 跳过非参数项
                        if (!isValidParamKey(key)){
                            continue;
                        }
                        Object object = params.get(key);
                        if (object != null && object instanceof Integer){
                            int value = (int) object;
                            sb.append(key)
                                    .append(RequestConstants.ParamKeys.KEY_VALUE_SEPARATOR)
                                    .append(value)
                                    .append(RequestConstants.ParamKeys.PARAM_SEPARATOR);
                        }else if (object != null && object instanceof Long){
                            Long value = (Long) object;
                            sb.append(key)
                                    .append(RequestConstants.ParamKeys.KEY_VALUE_SEPARATOR)
                                    .append(value)
                                    .append(RequestConstants.ParamKeys.PARAM_SEPARATOR);
                        }else if (object != null && object instanceof Boolean){
                            boolean value = (boolean) object;
                            sb.append(key)
                                    .append(RequestConstants.ParamKeys.KEY_VALUE_SEPARATOR)
                                    .append(value)
                                    .append(RequestConstants.ParamKeys.PARAM_SEPARATOR);
                        }else if (object != null && object instanceof List && !((List<?>) object).isEmpty() && ((List<?>) object).get(0) instanceof String){
                            String encodeValue = URLEncoder.encode(((ArrayList<String>) object).toString(), "utf-8");
                            sb.append(key)
                                    .append(RequestConstants.ParamKeys.KEY_VALUE_SEPARATOR)
                                    .append(encodeValue)
                                    .append(RequestConstants.ParamKeys.PARAM_SEPARATOR);
                        }else if (object != null && object instanceof List && !((List<?>) object).isEmpty() && ((List<?>) object).get(0) instanceof Integer){
                            String encodeValue = URLEncoder.encode(((ArrayList<Integer>) object).toString(), "utf-8");
                            sb.append(key)
                                    .append(RequestConstants.ParamKeys.KEY_VALUE_SEPARATOR)
                                    .append(encodeValue)
                                    .append(RequestConstants.ParamKeys.PARAM_SEPARATOR);
                        }else{
                            if (object == null) {
                                continue;
                            }
                            String value = URLEncoder.encode(String.valueOf(object), "utf-8");
                            sb.append(key)
                                    .append(RequestConstants.ParamKeys.KEY_VALUE_SEPARATOR)
                                    .append(value)
                                    .append(RequestConstants.ParamKeys.PARAM_SEPARATOR);
                        }
                    }catch (UnsupportedEncodingException e) {
                        MyLogger.hlog().e(e);
                    }
                }
                // Nothing is appended up front here, so the buffer can be empty; it is then
                // returned as an empty string instead of being cut.
                String data = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
                if (!TextUtils.isEmpty(data)) {
                    data = data.replaceAll(" ","%20");
                }
                return data;
        }else{
            // Any other content type, including the text/xml default that post uses, yields an
            // empty body; post then carries the parameters in the query instead.
            MyLogger.kLog().w("Not support " + contentType + ",fail to get http content.");
            return "";
        }
    }

    /**
     * 解析HTTP状态码
     * 
     * @param data JSON格式的响应数据
     * @return HTTP状态码
     */
    private int parseStatus(String data) {
        // Starts at CODE_ERROR, which is returned for null data, for text that is not a JSON
        // object, and for any JSONException thrown while reading a field.
        int status = HttpStatusCodes.CODE_ERROR;
        try {
            if (data != null) {
                JSONObject jObj = new JSONObject(data);
                status = parseStatusFromJson(jObj);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * 从JSON对象解析状态码
     *
     * @param jObj JSON对象
     * @return HTTP状态码
     */
    private int parseStatusFromJson(JSONObject jObj) throws JSONException{
        // Keys are tried in the order status, code, errorCode, result, and the first one present
        // decides. Only code is normalised: {"code":200} and {"code":0} give CODE_SUCCESS and
        // {"code":500} gives 500. {"status":200} gives 200, which handleResponse treats as a
        // failure. getInt accepts numbers and numeric strings and throws JSONException otherwise;
        // outside the result branch that exception reaches parseStatus.
        if (jObj != null){
            if (jObj.has("status")) {
                return jObj.getInt("status");
            }else if(jObj.has("code")){
                int code = jObj.getInt("code");
                if (code == HttpStatusCodes.HTTP_OK || code == HttpStatusCodes.CODE_SUCCESS){
                    return HttpStatusCodes.CODE_SUCCESS;
                }else{
                    return code;
                }
            }else if (jObj.has("errorCode")) {
                return jObj.getInt("errorCode");
            }else if (jObj.has("result")) {
                // A result that is not a number is read as a nested object and searched by the
                // same rules, so {"result":{"code":0}} gives CODE_SUCCESS. A result holding a
                // non-numeric string makes optJSONObject return null, and the recursion then
                // returns CODE_ERROR.
                try{
                    return jObj.getInt("result");
                }catch(Exception e){
                    MyLogger.kLog().w("Fail to get result.Try cast to json.errMsg:" + e.getMessage());
                    try{
                        return parseStatusFromJson(jObj.optJSONObject("result"));
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        }
        // Reached when jObj is null, when none of the four keys exists, or when the nested result
        // lookup throws.
        return HttpStatusCodes.CODE_ERROR;
    }

    /**
     * 判断参数键是否有效
     * 
     * @param key 参数键名
     * @return true:有效的参数键, false:无效的参数键
     */
    private boolean isValidParamKey(String key) {
        // post reads Content-Type and Encoding from the same Bundle as the parameters to pick the
        // body format and charset, so both are kept out of the query and body; empty or null keys
        // are dropped too.
        return !TextUtils.isEmpty(key) && 
                !"Content-Type".equals(key) && 
                !"Encoding".equals(key);
    }

    /**
     * 处理HTTP响应
     * 
     * @param data 响应数据
     * @param callBack 回调接口
     * @param responseType 响应类型
     */
    private <T> void handleResponse(String data, HttpCallBack<T> callBack, Type responseType)
    {
        // Runs on the main thread and is reached only through handleMessage.
        if (data != null){
            // The status from parseStatus overrides whatever the parser put into the result, so
            // success is judged by the same key rules in every path. When parsing returns null, a
            // blank HttpResult is used with neither raw data nor parsed status set on it, so the
            // branch below depends on that object's default status.
            HttpResult result = parseResult(data,responseType);
            int status = parseStatus(data);
            if (result != null){
                result.setRawData(data);
                result.setStatus(status);
            } else {
                result = new HttpResult<>();
            }
            if (MyLogger.isLogEnable()) {
                MyLogger.kLog().json(data,4);
            }
            // Only a status equal to CODE_SUCCESS (0) counts as success; any other value,
            // including 200 from a status key, goes to onFail with the result's message.
            if (result.getStatus() == HttpStatusCodes.CODE_SUCCESS) {
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            } else {
                if (callBack != null) {
                    callBack.onFail(result.getStatus(), result.getMessage());
                }
            }
        }else{
            MyLogger.kLog().w("response data is empty.");
            if (callBack != null) {
                callBack.onFail(HttpStatusCodes.CODE_ERROR, "response is null");
            }
        }
    }

    /**
     * 解析结果
     * 
     * @param data 响应数据
     * @param responseType 响应类型
     */
    private HttpResult parseResult(String data,Type responseType)
    {
        HttpResult result;
        // Describes HttpResult<responseType> so that JsonParser2 can build the result's generic
        // part as the caller's type; for example, a responseType of User asks for
        // HttpResult<User>.
        ParameterizedType parameterizedType = parameterizedType(HttpResult.class, responseType);
        result = (HttpResult) JsonParser2.getInstance().fromJsonType(data,parameterizedType);
        return result;
    }

    /**
     * 创建参数化类型
     * 
     * @param raw 原始类型
     * @param args 类型参数
     * @return 参数化类型对象
     */
    private ParameterizedType parameterizedType(final Class raw, final Type... args) {
        // A hand-made ParameterizedType that reports only the raw type and the arguments, with no
        // owner type. It defines no equals or hashCode of its own, so two instances built from the
        // same arguments do not compare equal.
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }

    public HttpResult executeGet(String url, Bundle params)
    {
        // Preset to CODE_ERROR so that any exception, or no response, returns status 1 with no raw
        // data.
        HttpResult result = new HttpResult();
        result.setStatus(HttpStatusCodes.CODE_ERROR);
        String completeUrl = buildGetUrl(url, params);
        MyLogger.kLog().d("http get request.complete url is " + completeUrl);
        Request request = new Request.Builder().url(completeUrl).build();
        Call call = client.newCall(request);
        // currentCall is set before execute, so cancel() from another thread can abort this
        // blocking call.
        currentCall = call;

        try {
            // execute blocks the calling thread until the response arrives or a timeout fires. The
            // status comes only from the body's JSON and the HTTP status code is not consulted, so
            // a 500 reply whose body reads {"code":0} yields CODE_SUCCESS.
            Response response = call.execute();
            if (response != null) {
                String data = response.body().string();
                int status = parseStatus(data);
                result.setRawData(data);
                result.setStatus(status);
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public <T> void get(String url, Bundle params, Type responseType, final HttpCallBack<T> callBack) throws NetWorkException {
        // Returns right after enqueueing; the callback is invoked later on the main thread through
        // handleMessage. params must not be null, since buildGetUrl iterates its keys.
        String completeUrl = buildGetUrl(url, params);
        Request request = new Request.Builder().url(completeUrl).build();
        Call call = client.newCall(request);
        currentCall = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e)
            {
                // Runs on an OkHttp worker thread for network errors, timeouts and cancellation;
                // the exception is mapped to a status by toErrorCode and handed to the main
                // thread.
                if (MyLogger.isLogEnable()) {
                    MyLogger.kLog().w("Request fail.call:" + call);
                    if (e != null) {
                        e.printStackTrace();
                    }
                }
                int errorCode = toErrorCode(e);
                // 通过Handler切换到主线程回调
                sendFailure(callBack,errorCode, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException 
            {
                // onResponse is called for any HTTP reply, error codes included, and whether it
                // counts as success is left to the body's JSON in handleResponse. The body is read
                // here, off the main thread, because string() does the network read. The three
                // slots must stay in the order handleMessage reads them: body, callback, type.
                Object[] objs = new Object[3];
                ResponseBody responseBody = response.body();
                try {
                    String responseStr = responseBody.string();
                    MyLogger.wlog().i( "http请求最初返回： responseStr = " + responseStr);
                    // 通过Handler切换到主线程处理响应
                    objs[0] = responseStr;
                    objs[1] = callBack;
                    objs[2] = responseType;
                    Message msg = handler.obtainMessage(MSG_RESPONSE);
                    msg.obj = objs;
                    handler.sendMessage(msg);
                }catch(Exception e){
                   // A failure while reading the body is reported as CODE_ERROR, with the
                   // exception's message.
                   e.printStackTrace();
                   sendFailure(callBack,HttpStatusCodes.CODE_ERROR, e.getMessage());
                }
            }
        });
    }

    /**
     * Handler消息处理回调
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        // Called on the main thread. Returning false lets Handler also run its own handleMessage,
        // which does nothing for a plain Handler.
        if (msg.what == MSG_RESPONSE){
            Object[] objs = (Object[]) msg.obj;
            handleResponse((String) objs[0], (HttpCallBack)objs[1], (Type)objs[2]);
        }else if (msg.what == MSG_FAILURE){
            // A failure whose callback is null is dropped without any report; arg1 holds the
            // status that sendFailure set.
            HttpCallBack callBack = (HttpCallBack) msg.obj;
            if (callBack != null) {
                Bundle bundle = msg.getData();
                String errMsg = "";
                if (bundle != null){
                    // getString with a default also returns the default when null is stored, so a
                    // failure whose exception had no message arrives as an empty string.
                    errMsg = bundle.getString(ERR_MSG_KEY, "");
                }
                callBack.onFail(msg.arg1, errMsg);
            }
        }
        return false;
    }

    public HttpResult download(String url, File file)
    {
        // The previous current call is cancelled before this one replaces it, unlike in the other
        // request methods.
        cancel();
        HttpResult httpResult = new HttpResult();
        httpResult.setStatus(HttpStatusCodes.CODE_ERROR);
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        currentCall = call;
        try {
            // Blocks like executeGet: the whole body is read into a string and returned as raw
            // data with the status parsed from it, and any exception leaves the preset CODE_ERROR.
            Response response = call.execute();
            if (response != null) {
                String data = response.body().string();
                int status = parseStatus(data);
                httpResult.setRawData(data);
                httpResult.setStatus(status);
                return httpResult;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    @Override
    public <T> void post(String url, Bundle params, Bundle headers, Type responseType, HttpCallBack<T> callBack) throws NetWorkException 
    {
        // The content type defaults to text/xml and the charset to utf-8 when those keys are
        // absent. Only JSON and form types get a real body; for any other or an empty type, the
        // parameters move into the query through buildGetUrl and the body is empty. Example: no
        // Content-Type key and {id: 5} posts to url?id=5 with an empty text/xml body.
        String contentType = params.getString("Content-Type", "text/xml");
        String encode = params.getString("Encoding","utf-8");
        String completeUrl = url;
        if (TextUtils.isEmpty(contentType) || !(contentType.equals(HttpContentTypes.CONTENT_TYPE_JSON)||contentType.equals(HttpContentTypes.CONTENT_TYPE_FORM))) {
            completeUrl = buildGetUrl(url, params);
        }
        MyLogger.kLog().d("contentType:"+contentType+",encoding:"+encode+",completeUrl:"+completeUrl);
        // The charset is added to the media type, and RequestBody.create encodes the body text
        // with it. For an empty content type the string starts with ; and MediaType.parse returns
        // null, so the body goes out with no Content-Type header.
        String fullContentType = contentType + "; charset=" + encode;
        MediaType mediaType = MediaType.parse(fullContentType);
        String requestBodyStr = buildRequestBody(contentType, params);
        RequestBody requestBody = RequestBody.create(mediaType, requestBodyStr);

        Request request = new Request.Builder().url(completeUrl).post(requestBody).build();
        Call call = client.newCall(request);
        currentCall = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) 
            {
                // Same failure path as in get: toErrorCode maps the exception and sendFailure
                // moves the report to the main thread.
                if (MyLogger.isLogEnable()) {
                    MyLogger.kLog().w("Request fail.call:" + call);
                    if (e != null) {
                        e.printStackTrace();
                    }
                }
                int errorCode = toErrorCode(e);

                // 通过Handler切换到主线程回调
                sendFailure(callBack, errorCode, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException 
            {
                // Same hand-off as in get: the body is read on this worker thread and posted to
                // the main thread in the slot order handleMessage expects.
                Object[] objs = new Object[3];
                ResponseBody responseBody = response.body();
                try {
                    String responseStr = responseBody.string();
                    // 通过Handler切换到主线程处理响应
                    objs[0] = responseStr;
                    objs[1] = callBack;
                    objs[2] = responseType;
                    MyLogger.wlog().i( "http请求最初返回： responseStr = " + responseStr);
                    Message msg = handler.obtainMessage(MSG_RESPONSE);
                    msg.obj = objs;
                    handler.sendMessage(msg);
                }catch(Exception e){
                   e.printStackTrace();
                    sendFailure(callBack, HttpStatusCodes.CODE_ERROR, e.getMessage());
                }
            }
        });
    }

    /**
     * The exception and its wrapped cause are inspected. A timeout maps to 408 and an unknown host
     * to 400; anything else maps to CODE_ERROR.
     */
    private static int toErrorCode(IOException e) {
        // Only the exception and its immediate cause are examined, so a timeout or unknown host
        // wrapped two levels deep still maps to CODE_ERROR.
        if (e instanceof SocketTimeoutException || e.getCause() instanceof SocketTimeoutException) {
            return HttpStatusCodes.HTTP_TIMEOUT;
        } else if (e instanceof UnknownHostException || e.getCause() instanceof UnknownHostException) {
            return HttpStatusCodes.HTTP_BAD_REQUEST;
        }
        return HttpStatusCodes.CODE_ERROR;
    }
}
