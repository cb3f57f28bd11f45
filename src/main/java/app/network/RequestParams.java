/*
 * Collects request parameters as string pairs and returns them either as they are or with an
 * HMAC-SHA1 signature added. A constructor fills in login and common fields, callers add their own
 * pairs with addParam, and then they call one of the get methods. The three signing methods build
 * the same sorted key=value string and differ only in the key: the app secret, the current user's
 * token, or one joined from partner and OEM values. Every get method returns the live map itself,
 * so later changes show in what the caller holds.
 */
package app.network;

import com.fenrofen.sdk.UserTokenPrinter;
import com.fenrofen.sdk.UserParamsHelper;
import com.fenrofen.sdk.CommonRequestParams;
import com.fenrofen.sdk.FenrofenSmartSdk;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.UserParamsHelper2;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.UserInfoUtil;
import com.fenrofen.sdk.UserInfoStore;
import com.fenrofen.sdk.utils.BaseUtils;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.HmacshaUtil;
import com.fenrofen.sdk.UserRequestManager;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.utils.Mrmr;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class RequestParams {

    /**
     * Values must be Strings, because the signing methods cast each one to String.
     */
    public final HashMap params = new HashMap();

    /**
     * Only when logged in are user fields added, with phoneCode set to the helper's return value;
     * t and sourceApp are always put, so the map is never empty afterwards.
     */
    public RequestParams() {
        UserInfo userInfo = UserInfoStore.getInstance().getCurrentUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", params));
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
    }

    /**
     * A null name or value is skipped silently; an existing name is overwritten.
     */
    public final void addParam(String paramName, String paramValue) {
        if (paramName != null && paramValue != null)
            params.put(paramName, paramValue);
    }

    public final Map getSignedParams() {
        StringBuilder content = new StringBuilder();
        Object[] keys = params.keySet().toArray();
        Arrays.sort(keys);
        for (Object key : keys) {
            content.append("&").append(key).append("=").append((String) params.get(key));
        }
        // Keys are sorted in String order and each pair was prefixed with '&', so dropping the
        // first character gives, for example, appVer=2&sourceApp=x&t=y; values are not
        // URL-encoded, and an empty map would make substring(1) throw.
        String signContent = content.substring(1);
        Logger.i("请求参数-content:", signContent.replace("userToken=" + params.get("userToken"), "userToken=***"));
        String signature = "";
        try {
            signature = BaseUtils.encode(HmacshaUtil.HmacSHA1Encrypt(signContent, FenrofenSmartSdk.mAppSecret));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Signs whatever the map held at this moment, including a signature from an earlier call,
        // then overwrites that key; after a failure the empty string is stored.
        params.put("signature", signature);
        Logger.i("请求参数-signature:", GsonUtil.toJson(UserRequestManager.withoutToken(params)));
        return params;
    }

    public final Map getSignedParamsWithToken() {
        StringBuilder content = new StringBuilder();
        Object[] keys = params.keySet().toArray();
        Arrays.sort(keys);
        for (Object key : keys) {
            content.append("&").append(key).append("=").append((String) params.get(key));
        }
        String signContent = content.substring(1);

        Logger.i("请求参数-content:", signContent.replace("userToken=" + params.get("userToken"), "userToken=***"));
        String signature = "";
        // If no user info is returned, the token lookup below throws inside the try and the
        // signature stays empty.
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        try {
            signature = BaseUtils.encode(HmacshaUtil.HmacSHA1Encrypt(signContent, userInfo.getUserToken()));
            Logger.i("tag", "请求参数-signature--参数:", signContent.replace("userToken=" + params.get("userToken"), "userToken=***"));
            Logger.i("tag", "请求参数-signature--signature:", signature);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("signature", signature);
        Logger.i("请求参数-signature:", GsonUtil.toJson(UserRequestManager.withoutToken(params)));
        return params;
    }

    public final Map getPartnerSignedParams(String oemID, String oemCode) {
        StringBuilder content = new StringBuilder();
        Object[] keys = params.keySet().toArray();
        Arrays.sort(keys);
        for (Object key : keys) {
            content.append("&").append(key).append("=").append((String) params.get(key));
        }
        String signContent = content.substring(1);
        Logger.i("请求参数-content:", signContent.replace("userToken=" + params.get("userToken"), "userToken=***"));
        String signature = "";
        try {
            // The key joins partnerId, oemID, Mrmr.s(6), oemCode and the phone type in that order;
            // a null oemID or oemCode is joined as the text null.
            String key = FenrofenSmartSdk.partnerId + oemID + Mrmr.s(6) + oemCode + FenrofenUser.getInstance().getPhoneType();
            signature = BaseUtils.encode(HmacshaUtil.HmacSHA1Encrypt(signContent, key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("signature", signature);
        Logger.i("请求参数-signature:", GsonUtil.toJson(UserRequestManager.withoutToken(params)));
        return params;
    }

    /**
     * Adds no signature; any signature from an earlier call stays in the map.
     */
    public final Map getParams() {
        Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(params)));
        return params;
    }

    /**
     * Only types 2, 4, 5 and 6 are handled; any other value leaves the map empty until addParam is
     * called.
     */
    public RequestParams(int requestType) {
        switch (requestType) {
            case 2: {
                UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
                if (FenrofenUser.getInstance().isLogin()) {
                    params.put("userToken", userInfo.getUserToken());
                    UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                    UserParamsHelper2.putUserParams(userInfo, "countryCode",
                            UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                            "phoneCode", params);
                }
                params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
                params.put("sourceApp", FenrofenSmartSdk.partnerId);
                break;
            }
            case 4: {
                // Same steps as the no-argument constructor, except that the user comes from
                // getUserInfo rather than the store.
                UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
                if (FenrofenUser.getInstance().isLogin()) {
                    params.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", params));
                }
                params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
                params.put("sourceApp", FenrofenSmartSdk.partnerId);
                break;
            }
            case 5: {
                // Common fields come first and are added even when logged out; the user and
                // signature fields below are added only when logged in.
                params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
                params.put("sourceApp", FenrofenSmartSdk.partnerId);
                UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
                if (FenrofenUser.getInstance().isLogin()) {
                    // Converted to a String so the signing methods' String cast succeeds.
                    params.put("userID", String.valueOf(userInfo.getUserID()));
                    params.put("countryCode", userInfo.getCountryCode());
                    params.put("phoneCode", userInfo.getPhoneCode());
                    // One clock reading feeds both timestamp and nonce, so they agree: at 0 ms the
                    // timestamp is 1970-01-01T00:00:00.000Z and the nonce is "0".
                    long timeStamp = System.currentTimeMillis();
                    params.put("signatureMethod", Mrmr.s(5));
                    Date date = new Date(timeStamp);//获得Date类型的时间
                    String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
                    // Locale.US keeps ASCII digits, and UTC makes the literal Z true.
                    SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
                    TimeZone utc = TimeZone.getTimeZone("UTC");
                    dateFormat.setTimeZone(utc);
                    String formatResult = dateFormat.format(date);
                    params.put("timestamp", formatResult);
                    params.put("signatureVersion", "1.0");
                    params.put("signatureNonce", String.valueOf(timeStamp));
                }
                break;
            }
            case 6: {
                params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
                params.put("sourceApp", FenrofenSmartSdk.partnerId);
                params.put("signatureMethod", Mrmr.s(5));
                params.put("signatureVersion", "1.0");
                break;
            }
        }
    }
}
