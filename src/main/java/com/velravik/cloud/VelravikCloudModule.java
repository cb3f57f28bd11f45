package com.velravik.cloud;

import android.content.Context;

import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.constant.SupportType;
import com.velravik.video.comm.entity.ApiType;

/**
 * Cloud-storage module of the Velravik SDK: keeps what the app sets up at start (context, screen
 * callback, API type, developer id, thumbnail folder, supported device type).
 */
public class VelravikCloudModule {

    /** The kind of device the cloud screens serve. */
    public static SupportType supportType;

    private static VelravikCloudModule instance;
    private static Context context;
    private static BaseActivity.OnBaseActivityCallback activityCallback;
    private static ApiType apiType;
    private static String developerId;
    private static String fileMainDir;

    private VelravikCloudModule() {
    }

    public static synchronized void init(Context ctx, BaseActivity.OnBaseActivityCallback callback, ApiType type,
                                         String devId) {
        context = ctx;
        activityCallback = callback;
        apiType = type;
        developerId = devId;
    }

    /** Name of the folder the cloud thumbnails are saved under. */
    public static void setFileMainDir(String dir) {
        fileMainDir = dir;
    }

    public static String getFileMainDir() {
        return fileMainDir;
    }

    public static synchronized VelravikCloudModule getInstance() {
        if (instance == null) {
            instance = new VelravikCloudModule();
        }
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static BaseActivity.OnBaseActivityCallback getActivityCallback() {
        return activityCallback;
    }
}
