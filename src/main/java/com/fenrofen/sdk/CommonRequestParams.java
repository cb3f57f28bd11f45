/*
 * Fills a caller-supplied map with phone type, app version name, app version code and language,
 * each under a key the caller chooses. It then returns the current epoch milliseconds as a decimal
 * string.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.utils.SdkUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class CommonRequestParams {

    public static String putCommonParams(Map params, String pt, String av, String avc, String lang){
        // Map.put replaces any value already stored under the same key.
        params.put(pt, FenrofenUser.getInstance().getPhoneType());
        params.put(av, FenrofenUser.getInstance().getAppVersionName());
        params.put(avc, FenrofenUser.getInstance().getAppVersionCode());
        params.put(lang, SdkUtils.getLangType(FenrofenSdk.getInstance().getContext()));
        return String.valueOf(System.currentTimeMillis());
    }

}
