/*
 * Uploads an icon image for a family, a user account or a custom scene by building multipart form
 * parameters and posting them to one of three fixed endpoints. Each public modify method fills its
 * own parameter set and passes it to modifyIcon with a timeout: 60000 ms for family and account,
 * 30000 ms for scene. modifyIcon creates a fresh client per call. On success it picks where the
 * new image reference sits in the JSON by comparing the URL. Every outcome ends in the abstract
 * onModifyAccountIconResult, even for family and scene uploads.
 */
package com.zenlavex.homemate.model.user;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.ImageInfo;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ModifyAvatar {
    /**
     * Named table types; modifySceneIcon sends whatever tableType it receives unchanged.
     */
    public static final int TABLE_TYPE_DEVICE = 3;
    public static final int TABLE_TYPE_ROOM = 2;
    public static final int TABLE_TYPE_SCENE = 1;

    /**
     * 用户图标修改url
     */
    public static final String URL_ACCOUNT_ICON = "https://avatar-api.example/modifyAccountIcon";
    /**
     * 场景图标修改url
     */
    public static final String URL_SCENE_ICON = "https://avatar-api.example/setCustomImage";

    /**
     * 家庭图标修改url
     */
    public static final String URL_FAMILY_ICON = "https://avatar-api.example/modifyFamilyIcon";

    /**
     * 家庭图标修改
     *
     * @param familyId  家庭ID
     * @param sessionId 会话ID
     * @param file      文件
     * @param md5       文件md5
     */
    public void modifyFamilyIcon(String familyId, String sessionId, File file, String md5) {
        RequestParams params = new RequestParams();
        params.put("familyId", familyId);
        params.put("sessionId", sessionId);
        // If the file cannot be opened, the exception is only logged and the request is still sent
        // with md5 but without the data part.
        try {
            params.put("data", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        params.put("md5", md5);
        modifyIcon(URL_FAMILY_ICON, params, 60000);
    }

    /**
     * 用户图标修改
     *
     * @param source    平台源
     * @param userName  用户名
     * @param sessionId 会话ID
     * @param picType   图片格式
     * @param file      文件
     * @param md5       md5
     */
    public void modifyAccountIcon(String source, String userName, String sessionId, String picType, File file, String md5) {
        RequestParams params = new RequestParams();
        params.put("Content-Type", "multipart/form-data");
        params.put("source", source);
        params.put("userName", userName);
        params.put("sessionId", sessionId);
        params.put("picType", picType);
        // Same handling as in modifyFamilyIcon when the file cannot be opened.
        try {
            params.put("data", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        params.put("md5", md5);
        modifyIcon(URL_ACCOUNT_ICON, params, 60000);
    }

    /**
     * 场景图标修改
     *
     * @param source    source
     * @param userId    用户ID
     * @param familyId  家庭ID
     * @param sessionId 会话ID
     * @param tableType 类型
     * @param customId  场景ID
     * @param picType   图片格式
     * @param file      文件
     * @param md5       文件md5
     */
    public void modifySceneIcon(String source, String userId, String familyId,
                                String sessionId, int tableType, String customId,
                                String picType, File file, String md5) {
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
        }
        params.put("md5", md5);
        // Scene uploads get half the timeout of the other two, and URL_SCENE_ICON also selects the
        // imageInfo branch when the reply is parsed.
        modifyIcon(URL_SCENE_ICON, params, 30000);
    }

    /**
     * 上传图标
     *
     * @param url     请求url
     * @param params  请求参数
     * @param timeout 超时时间（毫秒）
     */
    public void modifyIcon(final String url, RequestParams params, int timeout) {
        MyLogger.kLog().d("url:" + url);
        // A new client per call means concurrent uploads share no client, and no handle is kept
        // that could cancel them.
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(timeout);
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MyLogger.commLog().i("接口访问成功，statusCode为：" + statusCode);
                String result = new String(responseBody);
                MyLogger.commLog().i(result);
                if (result.length() == 0) {
                    onModifyAccountIconResult("", 1, "");//返回数据为空
                } else {
                    JSONObject resultJson = null;
                    // With these defaults, a non-JSON body yields ("", 1, "") and a body that
                    // fails after errorCode keeps the parsed code.
                    int errorCode = 1;
                    String file = "";
                    String errorMessage = "";
                    try {
                        resultJson = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyLogger.commLog().e(e);
                    }
                    if (resultJson != null) {
                        try {
                            errorCode = resultJson.getInt("errorCode");
                            // The URL decides the response shape: family replies carry the image
                            // as pic, scene replies as an imageInfo JSON string holding imageURL,
                            // and every other URL, including the account one, as file.
                            if (url.equalsIgnoreCase(URL_FAMILY_ICON)) {
                                // optString gives "" when pic is absent instead of throwing, so
                                // errorMessage is still read afterwards.
                                file = resultJson.optString("pic");
                            } else if (url.equals(URL_SCENE_ICON)) {
                                Gson gson = new Gson();
                                // optString returns "" when imageInfo is missing, Gson maps empty
                                // input to null, and the null check then leaves file as "".
                                ImageInfo imageInfo = gson.fromJson(resultJson.optString("imageInfo"), ImageInfo.class);
                                if (null != imageInfo) {
                                    file = imageInfo.getImageURL();
                                }
                            } else {
                                // getString throws when file is absent, so errorMessage is never
                                // read and stays empty while errorCode keeps its parsed value.
                                file = resultJson.getString("file");
                            }
                            errorMessage = resultJson.getString("errorMessage");
                            MyLogger.commLog().i(errorMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyLogger.commLog().e(e);
                        }

                    }
                    onModifyAccountIconResult(file, errorCode, errorMessage);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MyLogger.commLog().i("接口访问失败，statusCode为：" + statusCode);
                onModifyAccountIconResult("", 258, "");//接口访问失败
            }

        });

    }


    /**
     * Receives the image reference, error code and message for all three upload kinds despite its
     * name; file is empty on every failure path.
     */
    public abstract void onModifyAccountIconResult(String file, int errorCode, String errorMessage);

}
