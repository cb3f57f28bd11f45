/*
 * Uploads an image file to the server and reports the resulting image address through the abstract
 * onUploadResult. Three entry points, for an account icon, a family picture and a custom image,
 * each build multipart form parameters with the file and its md5. Each then calls postImage with
 * its own URL and timeout. postImage posts them on a fresh client and maps the reply to a file
 * address, error code and message; the URL passed in also decides which reply field holds the
 * address. If the file cannot be opened, the entry point reports errorCode 1 with the exception
 * text and sends nothing.
 */
package com.zenlavex.homemate.model.user;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenlavex.common.client.OkHttpRequestClient;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.ImageInfo;
import com.zenlavex.homemate.util.NetworkUtil2;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图像
 */
public abstract class ImageUploader {

    /**
     * These URLs serve both as endpoints and as keys that postImage compares to choose how to read
     * the reply.
     */
    public static final String MODIFY_FAMILY_ICON_URL = "https://app-server.example/modifyFamilyIcon";
    public static final String MODIFY_ACCOUNT_ICON_URL = "https://app-server.example/modifyAccountIcon";

    public static final String SET_CUSTOM_IMAGE_URL = "https://app-server.example/setCustomImage";

    public static final int ICON_TYPE_FIRST = 1;
    public static final int ICON_TYPE_SECOND = 2;
    public static final int ICON_TYPE_THIRD = 3;

    /**
     * 上传用户头像
     */
    public void uploadAccountIcon(String source, String userName, String sessionId, String picType, File file, String md5) {
        RequestParams params = new RequestParams();
        params.put("Content-Type", "multipart/form-data");
        params.put("source", source);
        params.put("userName", userName);
        params.put("sessionId", sessionId);
        params.put("picType",picType);
        try {
            // RequestParams throws FileNotFoundException here when the file is missing, so the md5
            // and the request are skipped.
            params.put("data", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            onUploadResult("", 1, e.toString());
            return;
        }
        params.put("md5", md5);
        // Timeout in milliseconds: 60 seconds, the same as for family pictures.
        postImage(ImageUploader.MODIFY_ACCOUNT_ICON_URL, params, 60000);
    }

    /**
     * 上传家庭图片
     */
    public void uploadFamilyIcon(String familyId, String sessionId, File file, String md5) {
        RequestParams params = new RequestParams();
        params.put("familyId", familyId);
        params.put("sessionId", sessionId);
        try {
            params.put("data", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            onUploadResult("", 1, e.toString());
            return;
        }
        params.put("md5", md5);
        postImage(ImageUploader.MODIFY_FAMILY_ICON_URL, params, 60000);
    }

    /**
     * 发送http请求
     */
    public void postImage(String url, RequestParams params, int timeout) {
        MyLogger.kLog().d("url:" + url);
        // A new client is made for each upload, and none is stored in a field.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(timeout);
        client.post(OkHttpRequestClient.server(url), params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MyLogger.commLog().i("接口访问失败，statusCode为：" + statusCode);
                String file = "";
                String errorMsg = "";
                int errorCode;
                // A reachable network or a 500 status gives errorCode 1; otherwise the code is
                // 10319. For example, with no network and status 0 the code is 10319, but with no
                // network and status 500 it is 1.
                if (NetworkUtil2.isNetworkConnected(ViHomeApplication.getContext())||statusCode==500) {
                    errorCode = 1;
                } else {
                    errorCode = 10319;
                }
                onUploadResult(file, errorCode, errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MyLogger.commLog().i("接口访问成功，statusCode为：" + statusCode);
                String response = new String(responseBody);
                MyLogger.commLog().i(response);
                String errorMsg = "";
                int errorCode = 1;
                String file = "";
                // The decoded string is never null, so only an empty body is caught here,
                // reporting errorCode 1 and no file.
                if (response != null && response.length() == 0) {
                    onUploadResult(file, errorCode, errorMsg);
                } else {
                    JSONObject jObject = null;
                    try {
                        jObject = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyLogger.commLog().e(e);
                    }
                    if (jObject != null) {
                        try {
                            // errorCode is read first, so if a later field is missing the server
                            // code is kept while file or errorMsg may stay empty.
                            errorCode = jObject.getInt("errorCode");

                            // The family URL is matched ignoring case and the custom image URL
                            // exactly. Any other URL, such as the account icon one, reads the
                            // required field file and throws into the catch if it is absent.
                            if (url.equalsIgnoreCase(MODIFY_FAMILY_ICON_URL)) {
                                // 家庭封面图片
                                file = jObject.optString("pic");
                            } else if (url.equals(SET_CUSTOM_IMAGE_URL)) {
                                // imageInfo is a JSON string inside the reply; when Gson yields
                                // null the address stays empty.
                                ImageInfo imageInfo = new Gson().fromJson(jObject.optString("imageInfo"), ImageInfo.class);
                                if (imageInfo != null) {
                                    file = imageInfo.getImageURL();
                                }
                            } else {
                                file = jObject.getString("file");
                            }
                            // If errorMessage is missing, the address already read is still
                            // reported with an empty message.
                            errorMsg = jObject.getString("errorMessage");
                            MyLogger.commLog().i(errorMsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyLogger.commLog().e(e);
                        }
                    }
                    onUploadResult(file, errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 上传自定义头像/背景
     */
    public void uploadCustomImage(String source, String userId, String familyId, String sessionId,
                                  int tableType, String customId, String picType,File file, String md5) {
        RequestParams params = new RequestParams();
        params.put("Content-Type", "multipart/form-data");
        params.put("source", source);
        params.put("userId", userId);
        params.put("familyId", familyId);
        params.put("sessionId", sessionId);
        params.put("tableType", tableType);
        params.put("customId", customId);
        params.put("picType", picType);
        try {
            params.put("data", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            onUploadResult("", 1, e.toString());
            return;
        }
        params.put("md5", md5);
        // Custom images use a shorter timeout of 30 seconds.
        postImage(SET_CUSTOM_IMAGE_URL, params, 30000);
    }

    /**
     * Receives the address, error code and message for an upload; errorCode 1 is used for missing
     * files, empty replies and unparsable replies.
     */
    public abstract void onUploadResult(String imgUrl, int errorCode, String errorMsg);

}
