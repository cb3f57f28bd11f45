/*
 * Builds a "GetAppManualUrl" request. Its body carries the app's version name, plus a core code
 * and an app type read through MetaDataUtil, all taken from the context held by the Velravik
 * builder.
 */
package com.velravik.sdk.platform.request.v5.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.base.V5BaseRequest;
import com.velravik.sdk.utils.MetaDataUtil;

public class GetAppManualUrlRequest extends V5BaseRequest {

    public Body body;

    /**
     * Takes the context from the Velravik builder, so Velravik must be set up first.
     */
    public GetAppManualUrlRequest(int request_id) {
        super("GetAppManualUrl", request_id);
        body = new Body();
        Context context = Velravik.get().getBuilder().getContext();
        // If getPackageInfo throws NameNotFoundException, all three assignments are skipped. The
        // body then keeps null strings and an app_type of 0, and the request is still built.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            body.app_version = packageInfo.versionName;
            body.core_code = MetaDataUtil.getCoreCode(context);
            body.app_type = MetaDataUtil.getApiType(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    class Body{
        String app_version;
        String app_lang;
        String core_code;
        String app_core;
        int app_type;
    }
}
