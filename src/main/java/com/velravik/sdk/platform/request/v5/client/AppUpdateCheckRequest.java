/*
 * Builds an "AppUpdateCheck" request describing the running app. The constructor reads the version
 * name, version code and client id through the context held by the Velravik builder, and fills a
 * nested body with these and two fixed numbers. Both version lookups ask the package manager about
 * the app's own package, and each falls back to a fixed value when that lookup throws.
 */
package com.velravik.sdk.platform.request.v5.client;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.base.V5BaseRequest;
import com.velravik.sdk.utils.MetaDataUtil;

public class AppUpdateCheckRequest extends V5BaseRequest {

    public Body body;

    /**
     * Reads the context from the Velravik builder, so Velravik must be set up before this request is
     * built. client_type and channel_code are always fixed.
     */
    public AppUpdateCheckRequest(int requestId) {
        super("AppUpdateCheck", requestId);
        body = new Body();
        body.version_name = getVersion(Velravik.get().getBuilder().getContext());
        body.version_code = getVersionCode(Velravik.get().getBuilder().getContext());
        body.client_id = MetaDataUtil.getClientId(Velravik.get().getBuilder().getContext());
        body.client_type = 2;
        body.channel_code = 12;

    }

    @Override
    public String getVersion(Context context) {
        // Every exception is caught here, not only a missing package, so the constructor always
        // gets some version name and never fails at this step.
        try {
            PackageInfo pi= context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "5.9.21";
        }
    }

    public int getVersionCode(Context context) {
        // Does the same lookup as getVersion but returns the integer versionCode, with its own
        // fixed fallback on any exception.
        try {
            PackageInfo pi= context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 10171;
        }
    }

    @Override
    public boolean verifyParameters() {
        // Always accepts; the body is fully built by the constructor.
        return true;
    }

    private class Body {
        String version_name;
        int version_code;
        String package_name;
        String client_id;
        int client_type;
        int channel_code;
        String app_lang;
    }
}
