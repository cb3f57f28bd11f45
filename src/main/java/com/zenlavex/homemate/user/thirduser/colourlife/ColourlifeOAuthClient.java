/*
 * Sends the authorisation code as a form post to the token endpoint with OkHttp, parses the JSON
 * reply into a ThirdAccount, and posts either the account or an error code to the main thread.
 * Only one exchange runs at a time: a new exchangeCode cancels the previous call, and
 * cancelRequests can stop it from outside. The listener is read when the posted answer runs, so
 * setting it to null drops answers that are still queued.
 */
package com.zenlavex.homemate.user.thirduser.colourlife;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Exchanges the authorisation code that the Colourlife app returns for the Colourlife account
 * (token, id, name, phone), handed to the listener as a ThirdAccount of register type 9. Answers
 * come on the main thread.
 */
public class ColourlifeOAuthClient {
    /** Register type of a Colourlife account. */
    public static final int REGISTER_TYPE_COLOURLIFE = 9;
    /** Error when the Colourlife server can't be reached (no network). */
    public static final int ERROR_NETWORK = 10319;
    /** Error when the server answers but refuses the code. */
    public static final int ERROR_AUTH = 1;

    /** Colourlife OAuth server; the real one is not part of this build. */
    public static String serverUrl = "http://127.0.0.1/colourlife";

    public interface OAuthListener {
        void onUserInfo(ThirdAccount thirdAccount);

        /**
         * Receives ERROR_NETWORK or ERROR_AUTH.
         */
        void onError6(int errorCode);
    }

    private final Context context;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so both listener methods run on the UI thread whichever OkHttp
     * thread answered.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OAuthListener listener;
    /**
     * The call in flight; each exchange replaces it and cancelRequests clears it.
     */
    private Call call;

    public ColourlifeOAuthClient(Context context) {
        this.context = context;
    }

    public void setListener(OAuthListener listener) {
        this.listener = listener;
    }

    public void exchangeCode(String code) {
        // Cancelling first keeps an older exchange from answering after this one.
        cancelRequests();
        // A null code is sent as an empty value.
        Request request = new Request.Builder().url(serverUrl + "/oauth2/token")
                .post(new FormBody.Builder().add("code", code == null ? "" : code).build()).build();
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                MyLogger.kLog().e(e);
                // A cancelled call also ends here, and it is skipped so that cancelling reports no
                // error.
                if (!c.isCanceled()) {
                    deliverError(ERROR_NETWORK);
                }
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                try {
                    // Any status outside 2xx, or a missing body, counts as a refused code.
                    if (!response.isSuccessful() || response.body() == null) {
                        deliverError(ERROR_AUTH);
                        return;
                    }
                    JSONObject json = new JSONObject(response.body().string());
                    String token = json.optString("access_token");
                    // optString gives an empty string for a missing key, so a reply without
                    // access_token is a refusal, e.g. an error JSON sent with status 200.
                    if (token.isEmpty()) {
                        deliverError(ERROR_AUTH);
                        return;
                    }
                    ThirdAccount account = new ThirdAccount();
                    account.setToken(token);
                    // The other fields are optional: missing ones become empty strings, not null.
                    account.setThirdId(json.optString("openid"));
                    account.setThirdUserName(json.optString("nickname"));
                    account.setPhone(json.optString("mobile"));
                    account.setFile(json.optString("portrait"));
                    account.setRegisterType(REGISTER_TYPE_COLOURLIFE);
                    handler.post(() -> {
                        if (listener != null) {
                            listener.onUserInfo(account);
                        }
                    });
                } catch (Exception e) {
                    // Malformed JSON and any other parsing failure end here as ERROR_AUTH.
                    MyLogger.kLog().e(e);
                    deliverError(ERROR_AUTH);
                } finally {
                    // Runs on every path, the early returns included, so the response is always
                    // closed.
                    response.close();
                }
            }
        });
    }

    /**
     * Posted in the same way as success, so errors also arrive on the main thread.
     */
    private void deliverError(int errorCode) {
        handler.post(() -> {
            if (listener != null) {
                listener.onError6(errorCode);
            }
        });
    }

    public void cancelRequests() {
        if (call != null) {
            call.cancel();
            // Cleared so that a second cancel does nothing.
            call = null;
        }
    }
}
