/*
 * Holds one process-wide login session for the HTTP API and ties it to the TCP link. login and
 * openLogin post credentials asynchronously. On a response whose code is 100000 they store the
 * returned token in three forms plus the member id, start TcpManager with the hashed token and id,
 * set isLogin, then call back. logout posts the encoded token and drops the TCP link at once, then
 * clears the session state when the HTTP call finishes either way.
 */
package com.lib.smartlib;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lib.smartlib.callback.ILoginCallback;
import com.lib.smartlib.net.OkHttpManager;
import com.lib.smartlib.net.RequestBodyFactory;
import com.lib.smartlib.net.security.PasswordHasher;
import com.lib.smartlib.util.Base64Codec;
import com.lib.smartlib.util.TokenHasher;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HopeLoginBusiness {

    /**
     * Raw tokenId from the last successful login; the hashed and Base64 copies below are derived
     * from it, and tokenClean resets all of them to empty.
     */
    private String mToken = "";
    private String tokenMD5 = "";
    private String tokenBase64 = "";
    /**
     * Member id from the login response; passed with tokenMD5 to TcpManager.connect.
     */
    private long deviceId = 0;
    private static String TAG = HopeLoginBusiness.class.getSimpleName();

    /**
     * Set true only after a successful login or openLogin response, and false once a logout call
     * completes or fails; nothing else changes it.
     */
    private boolean isLogin = false;

    private HopeLoginBusiness() {

    }

    /**
     * The JVM initialises this holder on the first getInstance call, giving one lazily created
     * instance without explicit locking.
     */
    private static class LoginHolder {
        private static HopeLoginBusiness instance = new HopeLoginBusiness();
    }

    public static HopeLoginBusiness getInstance() {
        return LoginHolder.instance;
    }

    /**
     * Resets the session fields but not isLogin; the logout callbacks clear that flag right after
     * calling this.
     */
    private void tokenClean() {
        mToken = "";
        tokenMD5 = "";
        tokenBase64 = "";
        deviceId = 0;
    }

    /**
     * Returns the Base64 form of the token, which is empty before login and after logout.
     */
    public String getToken() {
        return tokenBase64;
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Sends the account and the hashed password, not the plain one, as a JSON body; the result
     * arrives later on OkHttp's callback thread through callback.
     */
    public void login(String loginAccount, String password, final ILoginCallback callback) {
        OkHttpClient client = OkHttpManager.getInstance().getClient();

        JsonObject bodyObject = new JsonObject();
        bodyObject.addProperty("loginAccount", loginAccount);
        bodyObject.addProperty("loginPasswd", PasswordHasher.hash(password));


        Request request = new Request.Builder().url(HopeSDK.baseUrl + "/hopeApi/member/login")
                .post(RequestBodyFactory.createJsonBody(bodyObject.toString())).build();


        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response body can be read only once, so it is kept as a string for both the
                // parsing and the callbacks.
                String rs = response.body().string();
                JsonObject r;
                int code;
                try {
                    r = new JsonParser().parse(rs).getAsJsonObject();
                    code = r.get("code").getAsInt();
                } catch (RuntimeException e) {
                    callback.onFailure(rs);
                    return;
                }
                // Only code 100000 counts as success; any other code, even with HTTP 200, goes to
                // onFailure with the raw body.
                if (code == 100000) {
                    mToken = r.getAsJsonObject("object").get("tokenId").getAsString();
                    tokenMD5 = TokenHasher.hash(mToken);
                    tokenBase64 = new String(Base64Codec.encode(mToken.getBytes()));

                    deviceId = r.getAsJsonObject("object").get("memberId").getAsLong();

                    // The TCP link is started before isLogin is set and before the caller hears of
                    // success.
                    TcpManager.getInstance().connect(tokenMD5, deviceId);
                    isLogin = true;
                    callback.onSuccess(rs);
                } else {
                    callback.onFailure(rs);
                }

            }
        });

    }

    /**
     * The TCP link is torn down synchronously at the end of this method, before the HTTP response
     * arrives; the session fields are cleared only later, in the callbacks.
     */
    public void logout(final ILoginCallback callback) {
        OkHttpClient client = OkHttpManager.getInstance().getClient();

        Request request = new Request.Builder().url(HopeSDK.baseUrl + "/hopeApi/member/logout")
                .post(RequestBodyFactory.createJsonBody(tokenBase64)).build();


        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e.toString());
                tokenClean();
                isLogin = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String rs = response.body().string();
                // Any HTTP response, whatever its status, is reported as success and ends the
                // local session.
                callback.onSuccess(rs);
                tokenClean();
                isLogin = false;
            }
        });

        TcpManager.getInstance().disconnect();
    }


    /**
     * Logs in with an external member id and name instead of a password; success handling matches
     * login. A non-200 HTTP status is reported with the status message, and the body is closed
     * unread.
     */
    public void openLogin(String memberId, String memberName, final ILoginCallback callback) {
        OkHttpClient client = OkHttpManager.getInstance().getClient();

        JsonObject bodyObject = new JsonObject();
        bodyObject.addProperty("userAccount", memberName);
        bodyObject.addProperty("userId", memberId);

        Request request = new Request.Builder().url(HopeSDK.baseUrl + "/hopeApi/member/joining")
                .post(RequestBodyFactory.createJsonBody(bodyObject.toString())).build();


        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.code() == 200) {
                    String rs = response.body().string();
                    JsonObject r = new JsonParser().parse(rs).getAsJsonObject();
                    if (r.get("code").getAsInt() == 100000) {
                        mToken = r.getAsJsonObject("object").get("tokenId").getAsString();
                        tokenMD5 = TokenHasher.hash(mToken);
                        tokenBase64 = new String(Base64Codec.encode(mToken.getBytes()));

                        deviceId = r.getAsJsonObject("object").get("memberId").getAsLong();

                        TcpManager.getInstance().connect(tokenMD5, deviceId);
                        isLogin = true;
                        callback.onSuccess(rs);
                    } else {
                        callback.onFailure(rs);
                    }
                } else {
                    // Closing the unread body releases the connection back to OkHttp.
                    response.body().close();
                    callback.onFailure(response.message());
                }
            }
        });
    }
}
