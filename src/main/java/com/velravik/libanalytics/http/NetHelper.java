/*
 * Sends analytics traffic through one shared Volley request queue: event lists and push-address
 * requests go out as signed JSON POSTs, and log or event archives are zipped and uploaded as
 * multipart requests. Each JSON request builds its headers from the app config held by
 * EventManager, with a fresh random nonce and an HMAC-SHA256 signature of that nonce under the app
 * key. Results come back on the Volley callbacks and go to the OnNetResponseListener passed with
 * each call. The task classes reach the single instance through create, and sendCrashFile does
 * nothing unless the bean carries a push URL.
 */
package com.velravik.libanalytics.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.velravik.libanalytics.Log4a;
import com.velravik.libanalytics.LogInit;
import com.velravik.libanalytics.http.bean.PeckerGetPushUrlBean;
import com.velravik.libanalytics.http.bean.PushEventBean;
import com.velravik.libanalytics.http.bean.ResultBean;
import com.velravik.libanalytics.http.bean.base.AppEventBean;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velravik.libanalytics.http.net.upload.CompressUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

class NetHelper {
    private static final String TAG = "NetHelper";

    private static OnNetResponseListener responseListener;

    /**
     * Single shared instance; only the first create call builds it, so the context and listener
     * given to any later call are ignored.
     */
    private static NetHelper ENetHelper;
    /**
     * One SecureRandom serves every nonce, so requests don't each seed their own generator.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();
    /**
     * Built from the first context; every request in this class is queued here and its callbacks
     * arrive when Volley delivers them.
     */
    private RequestQueue queue;

    private NetHelper(Context context, OnNetResponseListener listener) {
        this.responseListener = listener;
        queue = Volley.newRequestQueue(context);
    }

    public static NetHelper create(Context context, OnNetResponseListener responseListener) {

        // Double-checked: the outer test skips the lock once the instance exists, and the inner
        // test stops two threads that both passed the outer test from each building one.
        if (ENetHelper == null) {
            synchronized (NetHelper.class) {
                if (ENetHelper == null) {
                    ENetHelper = new NetHelper(context, responseListener);
                }
            }
        }

        return ENetHelper;
    }


    /**
     * 16 random bytes, Base64 without line breaks, give a 24-character string (six 4-character
     * groups, the last ending in "==").
     */
    private String getNonce() {
        byte[] nonceArray = new byte[16];
        NONCE_RANDOM.nextBytes(nonceArray);
        return Base64.encodeToString(nonceArray, Base64.NO_WRAP);
    }

    /**
     * POSTs the serialized bean to the config's API base plus /v5/user. With base A, client id C
     * and token T the URL is A/v5/user?client_id=C&token=T, and C and T are appended without URL
     * encoding.
     */
    private void getPushUrlData(PeckerGetPushUrlBean pgeb, final OnNetResponseListener onNetResponseListener) {
        final Gson gson = new GsonBuilder()
                .disableHtmlEscaping().create();

        Logger.logWrite(TAG, "push json-->" + gson.toJson(pgeb));
        final AppConfig config = EventManager.getAppConfig();
        final Map<String, String> headers = new HashMap<>();
        headers.put("X-Ak", config.getApp_id());
        headers.put("X-Type", "2");
        // The same nonce has to go into both the X-Nonce header and the signature, so it is
        // generated once and reused.
        final String nonce = getNonce();
        headers.put("X-Nonce", nonce);
        headers.put("X-Signature", getSignature(nonce, config.getApp_key()));
        StringBuilder sb = new StringBuilder();
        sb.append(config.getApp_api());
        sb.append("/v5/user");
        sb.append("?client_id=");
        sb.append(config.getClient_id());
        sb.append("&token=");
        sb.append(config.getToken());
        Logger.logWrite(TAG, "--url--" + sb);
        // method 1 = POST
        JsonObjectRequest request = new JsonObjectRequest(1, sb.toString(),
                gson.toJson(pgeb),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.logWrite(TAG, "--onVolleySuccess--");
                        Logger.logWrite(TAG, jsonObject.toString());
                        // Code 0 means success, and the body's push_url and aes_key are handed to
                        // onPushSuccess(url, key). If the code is 0 but the body is null, no
                        // callback fires. Any other code goes to onPushEorr.
                        ResultBean resultBean = gson.fromJson(jsonObject.toString(), ResultBean.class);
                        if (resultBean.getCode() == 0) {
                            if (resultBean.getBody() != null) {
                                String url = resultBean.getBody().getPush_url();
                                String key = resultBean.getBody().getAes_key();
                                if (onNetResponseListener != null) {
                                    onNetResponseListener.onPushSuccess(url, key);
                                }
                            }
                        } else {
                            if (onNetResponseListener != null) {
                                onNetResponseListener.onPushEorr(resultBean.getCode());
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Transport failures and non-2xx replies both end here and are reported as
                // onPushFailed, without a status code.
                Logger.logWrite(TAG, "--onVolleyError--");
                if (onNetResponseListener != null) {
                    onNetResponseListener.onPushFailed();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley reads headers when it sends the request, and Accept is added to the same
                // map, so a second read only overwrites that key.
                Logger.logWrite(TAG, "headers-->" + headers);
                headers.put("Accept", "application/json");
                if (headers != null) {
                    return headers;
                }
                return super.getHeaders();
            }
        };
        // add returns at once; the listeners run later on Volley's delivery thread.
        queue.add(request);

    }


    /**
     * Writes the low 16 bits of value as one 0/1 byte each, most significant bit first. Example: 5
     * gives thirteen 0s followed by 1, 0, 1. Higher bits are dropped, and because >>= keeps the
     * sign, -1 gives sixteen 1s.
     */
    public static byte[] intToByte16(int value) {
        byte[] byteArr = new byte[16];
        for (int i = 15; i >= 0; i--) {
            byteArr[i] = (byte) (value & 0b1);
            value >>= 1;
        }

        return byteArr;
    }

    /**
     * Uploads the archive at fileName to url with key as a multipart request. On success the
     * temporary directory under the log directory is removed and onPushSuccess() is called with no
     * arguments; on error onPushFailed is called.
     */
    private void uploadFile(String url, String key, String fileName, final OnNetResponseListener onNetResponseListener) {
        MultipartRequest.FileEntity fileEntity = new MultipartRequest.FileEntity();
        fileEntity.mFile = new File(fileName);
        Logger.logWrite(TAG, "upload file path: " + fileEntity.mFile.getAbsolutePath());
        MultipartRequest multipartRequest = new MultipartRequest(url, key, null, fileEntity,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.logWrite(TAG, s);
                        CompressUtils.deleteTempDir(LogInit.getLogDir(EventManager.getContext()).getAbsolutePath()); //上传成功之后删除这个目录
                        if (onNetResponseListener != null) {
                            onNetResponseListener.onPushSuccess();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.logWrite(TAG, volleyError.getMessage());
                if (onNetResponseListener != null) {
                    onNetResponseListener.onPushFailed();
                }
            }
        });
        queue.add(multipartRequest);
    }


    /**
     * HMAC-SHA256 of data keyed by key, both taken as platform-default-charset bytes. The 32-byte
     * MAC encodes to 44 Base64 characters. Any failure, such as a null key, is caught and gives
     * "".
     */
    public String getSignature(String data, String key) {
        String sign = "";
        try {
            byte[] keyBytes = key.getBytes();
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(secretKey);
            byte[] result = mac.doFinal(data.getBytes());
            sign = Base64.encodeToString(result, Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * A non-empty filePath zips that single file; an empty one zips the logs between the bean's
     * pecker_start and pecker_end. An empty zip result or an IOException reports onPushFailed.
     * With an empty URL nothing is sent and no callback fires.
     */
    public void sendCrashFile(final PushEventBean pushEventBean, String filePath, final OnNetResponseListener onNetResponseListener) {
        final String url = pushEventBean.getPushUrl();
        final String key = pushEventBean.getSecretKey();

        // Both URL and key present: the archive is uploaded with the bean's key.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key)) {

            String zipResult = "";
            try {
                if (!TextUtils.isEmpty(filePath)) {
                    zipResult = CompressUtils.zipEvent(LogInit.getLogDir(EventManager.getContext()).getAbsolutePath(), filePath);
                    Logger.logWrite(TAG, "zip result is " + zipResult);
                    if (!TextUtils.isEmpty(zipResult)) {
                        uploadFile(url, key, zipResult, onNetResponseListener);
                    } else {
                        if (onNetResponseListener != null) {
                            onNetResponseListener.onPushFailed();
                        }
                    }
                } else {
                    // Flushes Log4a first so buffered log output is on disk before the log
                    // directory is archived.
                    Log4a.flush();
                    zipResult = CompressUtils.zipLog(LogInit.getLogDir(EventManager.getContext()).getAbsolutePath(),
                            pushEventBean.getPecker_start(), pushEventBean.getPecker_end());
                    Logger.logWrite(TAG, "zip result is " + zipResult);
                    if (!TextUtils.isEmpty(zipResult)) {
                        uploadFile(url, key, zipResult, onNetResponseListener);

                    } else {
                        if (onNetResponseListener != null) {
                            onNetResponseListener.onPushFailed();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (onNetResponseListener != null) {
                    onNetResponseListener.onPushFailed();
                }
            }
        } else if (!TextUtils.isEmpty(url)) {
            String zipResult = "";
            try {
                if (!TextUtils.isEmpty(filePath)) {
                    zipResult = CompressUtils.zipEvent(LogInit.getLogDir(EventManager.getContext()).getAbsolutePath(), filePath);
                    Logger.logWrite(TAG, "zip result is " + zipResult);
                    if (!TextUtils.isEmpty(zipResult)) {
                        uploadFile(url, key, zipResult, onNetResponseListener);
                    } else {
                        if (onNetResponseListener != null) {
                            onNetResponseListener.onPushFailed();
                        }
                    }
                } else {
                    Log4a.flush();
                    zipResult = CompressUtils.zipLog(LogInit.getLogDir(EventManager.getContext()).getAbsolutePath(),
                            pushEventBean.getPecker_start(), pushEventBean.getPecker_end());
                    Logger.logWrite(TAG, "zip result is " + zipResult);
                    if (!TextUtils.isEmpty(zipResult)) {
                        uploadFile(url, "", zipResult, onNetResponseListener);
                    } else {
                        if (onNetResponseListener != null) {
                            onNetResponseListener.onPushFailed();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (onNetResponseListener != null) {
                    onNetResponseListener.onPushFailed();
                }
            }
        }


    }

    /**
     * 发送埋点数据
     *
     * @param apeb
     * @param onNetResponseListener
     */
    public void sendEvent(AppEventBean apeb, OnNetResponseListener onNetResponseListener) {
        sendEventData(apeb, onNetResponseListener);
    }

    /**
     * Wraps the single bean in a one-element list, so the body is a JSON array such as [{...}]. It
     * is POSTed to Constant.COLLECT_URL with the same signed headers as the push-address request.
     */
    public void sendEventData(AppEventBean apb, final OnNetResponseListener onNetResponseListener) {
        final Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();

        List<AppEventBean> mAppEventBeans = new ArrayList<>();
        mAppEventBeans.add(apb);
        Logger.logWrite(TAG, "push json-->" + gson.toJson(mAppEventBeans));
        final AppConfig config = EventManager.getAppConfig();
        final Map<String, String> headers = new HashMap<>();
        headers.put("X-Ak", config.getApp_id());
        headers.put("X-Type", "2");
        String nonce = getNonce();
        headers.put("X-Nonce", nonce);
        headers.put("X-Signature", getSignature(nonce, config.getApp_key()));

        // method 1 = POST
        JsonObjectRequest request = new JsonObjectRequest(1, Constant.COLLECT_URL,
                gson.toJson(mAppEventBeans),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.logWrite(TAG, "--onVolleySuccess--");
                        // Code 0 reports onPushSuccess() with no arguments; any other code reaches
                        // onPushEorr with that code.
                        ResultBean resultBean = gson.fromJson(jsonObject.toString(), ResultBean.class);
                        if (resultBean.getCode() == 0) {
                            if (onNetResponseListener != null) {
                                onNetResponseListener.onPushSuccess();
                            }
                        } else {
                            if (onNetResponseListener != null) {
                                onNetResponseListener.onPushEorr(resultBean.getCode());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.logWrite(TAG, "--onVolleyError--");
                // Only errors that carry an HTTP response report their status code through
                // onPushEorr. Errors with no response, such as a timeout or no connection, produce
                // no callback at all.
                if (onNetResponseListener != null && volleyError != null) {
                    NetworkResponse networkResponse = volleyError.networkResponse;
                    if (networkResponse != null) {
                        onNetResponseListener.onPushEorr(networkResponse.statusCode);
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Logger.logWrite(TAG, "headers-->" + headers);
                headers.put("Accept", "application/json");
                if (headers != null) {
                    return headers;
                }
                return super.getHeaders();
            }
        };
        queue.add(request);
    }

    /**
     * 获取推流地址
     *
     * @param peckerGetPushUrlBean
     * @param onNetResponseListener
     */
    public void sendGetPushUrlEvent(PeckerGetPushUrlBean peckerGetPushUrlBean, OnNetResponseListener onNetResponseListener) {
        getPushUrlData(peckerGetPushUrlBean, onNetResponseListener);
    }
}
