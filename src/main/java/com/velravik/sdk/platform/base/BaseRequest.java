package com.velravik.sdk.platform.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.utils.PhoneUtil;

/**
 * 平台请求基类
 */
public abstract class BaseRequest {
    public String cmd;
    public int request_id;
    public String app_version;

    protected static String appDid;
    public String app_did;
    public int page;
    public int page_size;

    /**
     * This constructor is package-private, so only classes in this package can use it. It leaves
     * request_id, page and page_size at 0.
     */
    BaseRequest(String cmd) {
        this(cmd, 0, 0);
    }

    /**
     * @return 如果参数合法，则返回true
     */
    public abstract boolean verifyParameters();

    public String getVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();

            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);

            return info.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when the package lookup throws, so app_version is never left unset by a failed
        // lookup.
        return "5.9.21";
    }

    public BaseRequest(String cmd, int request_id) {
        this(cmd, request_id, 0, 0);
    }

    public BaseRequest(String cmd, int page, int page_size) {
        this(cmd, 0, page, page_size);
    }

    public BaseRequest(String cmd, int request_id, int page, int page_size) {
        this.cmd = cmd;
        this.request_id = request_id;
        this.page = page;
        this.page_size = page_size;
        // appDid is static, so it is resolved once per process and shared by every later request.
        // Afterwards only setAppDid replaces it, and PhoneUtil.getAppDid is not called again.
        if (appDid == null)
            appDid = PhoneUtil.getAppDid();
        app_did = appDid;
        // Reads the version on every construction. The Velravik builder context must be set before
        // any request is built.
        app_version = getVersion(Velravik.get().getBuilder().getContext());
    }

    protected void setAppDid(String appDid) {
        app_did = appDid;
        this.appDid = app_did;
        // An empty or null id falls back to PhoneUtil.getUniqueID and is not persisted. Only a
        // non-empty id is committed to the "Velravik" preferences under "app_did".
        if (TextUtils.isEmpty(appDid)) {
            app_did = PhoneUtil.getUniqueID(Velravik.get().getBuilder().getContext());
            this.appDid = app_did;
        } else {
            Context context = Velravik.get().getBuilder().getContext();
            if (context != null) {
                context.getSharedPreferences("Velravik", Context.MODE_PRIVATE)
                        .edit().putString("app_did", appDid).commit();
            }
        }
    }
}
