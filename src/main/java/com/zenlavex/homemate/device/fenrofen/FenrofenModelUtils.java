/*
 * Maps camera product IDs (tp) and model paths (appId) to numeric model types 8 to 11, maps types
 * and paths to model ID strings, and picks device images and reset-tip strings. getModelType
 * checks the product ID first and uses the path only when no product ID matches. Values that match
 * nothing fall back to type 8 and the first model ID.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 机型相关方法工具类
 */
public class FenrofenModelUtils {

    public static int getModelType(String fenrofenModelTp, String appId) {
        // Every branch overwrites this default. A tp matching no product ID falls through to the
        // path lookup: tp "" with appId "camera/jumu_s3" gives 10.
        int type = 8;
        if (StringUtil2.isSame(fenrofenModelTp, FenrofenConstants.ProductIds.PRODUCT_ID_1)) {
            type = 9;
        } else if (StringUtil2.isSame(fenrofenModelTp, FenrofenConstants.ProductIds.PRODUCT_ID_4)) {
            type = 10;
        } else if (StringUtil2.isSame(fenrofenModelTp, FenrofenConstants.ProductIds.PRODUCT_ID_2)
                || StringUtil2.isSame(fenrofenModelTp, FenrofenConstants.ProductIds.PRODUCT_ID_3)) {
            type = 8;
        } else if (StringUtil2.isSame(fenrofenModelTp, FenrofenConstants.ProductIds.PRODUCT_ID_5)) {
            type = 11;
        } else {
            type = getModelTypeByPath(appId);
        }
        return type;
    }

    public static int getModelTypeByPath(String appId) {
        // Any appId matching none of the four paths gives 8.
        int type = 8;
        if (StringUtil2.isSame(appId, "camera/dabai")) {
            type = 8;
        } else if (StringUtil2.isSame(appId, "camera/jumu")) {
            type = 9;
        } else if (StringUtil2.isSame(appId, "camera/jumu_s3")) {
            type = 10;
        } else if (StringUtil2.isSame(appId, "camera/NVR108P")) {
            type = 11;
        }
        return type;
    }

    public static String getModelId(int fenrofenType) {
        // Type 9, and any value other than 8, 10 or 11, takes the last branch; the initial value
        // is always overwritten.
        String defaultModelId = "b7f6a21d367c4bf59333ed0e944a3ab3";
        if (fenrofenType == 8) {
            defaultModelId = "b7f6a21d367c4bf59333ed0e944a3ab3";
        } else if (fenrofenType == 10) {
            defaultModelId = "d019c738f54a41bf9b9b56149346245b";
        } else if (fenrofenType == 11) {
            defaultModelId = "70529d3bb9664a0c819b54b12026e8b5";
        } else {
            defaultModelId = "95216d0132e24436af754e10bc2e6775";
        }
        return defaultModelId;
    }

    public static String getDefaultModelId(String appId) {
        // Only "camera/jumu" gets a different ID here. "camera/jumu_s3" and "camera/NVR108P" get
        // the same ID as "camera/dabai".
        String defaultModelId = "b7f6a21d367c4bf59333ed0e944a3ab3";
        if (StringUtil2.isSame(appId, "camera/dabai")) {
            defaultModelId = "b7f6a21d367c4bf59333ed0e944a3ab3";
        } else if (StringUtil2.isSame(appId, "camera/jumu")) {
            defaultModelId = "95216d0132e24436af754e10bc2e6775";
        } else {
            defaultModelId = "b7f6a21d367c4bf59333ed0e944a3ab3";
        }
        return defaultModelId;
    }

    /**
     * 获取觅睿摄像头的设备图片ID
     *
     * @param appId       机型路径，不同的机型对应不同的图片
     * @param connectType 连接方式
     * @return 图片ID
     */
    public static int getDeviceImageRes(String appId, int connectType) {
        // Only non-empty values are trimmed. equals is case-sensitive, and a null appId falls
        // through to the connectType branch.
        if (!TextUtils.isEmpty(appId)) {
            appId = appId.trim();
        }
        if ("camera/jumu_s3".equals(appId)) {
            return R.drawable.pic_fenrofen_s3_add;
        } else if ("camera/jumu".equals(appId)) {
            return R.drawable.pic_fenrofen_s1;
        } else if ("camera/NVR108P".equals(appId)) {
            return R.drawable.pic_fenrofen_nvr_add;
        } else {
            // For paths other than the three above, connectType 1 picks the LAN image and any
            // other value picks the wired one.
            if (connectType == 1) {
                return R.drawable.pic_fenrofen_dabai_lan;
            } else {
                return R.drawable.pic_fenrofen_dabai_wire;
            }
        }
    }

    public static String getResetTips(Context context, String appId, int connectType) {
        // connectType is tested first, so any value other than 1 gives the generic tip whatever
        // the appId. Unlike getDeviceImageRes, appId is not trimmed here.
        if (connectType != 1) {
            return context.getString(R.string.fenrofen_device_reset_tips);
        } else {
            if (!TextUtils.isEmpty(appId) && "camera/NVR108P".equals(appId)) {
                return context.getString(R.string.fenrofen_nvr_reset_tips);
            } else {
                return context.getString(R.string.fenrofen_lan_device_reset_tips);
            }
        }
    }

    /**
     * HomeMate支持的觅睿机型
     *
     * @param appId 机型路径，如 camera/jumu、camera/dabai、camera/jumu_s3、camera/NVR108P
     */
    public static boolean isSupportedModel(String appId) {
        // These are the same four paths that getModelTypeByPath recognizes.
        return StringUtil2.isSame(appId, "camera/jumu")
                || StringUtil2.isSame(appId, "camera/dabai")
                || StringUtil2.isSame(appId, "camera/jumu_s3")
                || StringUtil2.isSame(appId, "camera/NVR108P");
    }
}
