/*
 * Decides whether a hub's or device's firmware version is new enough for a scene or linkage
 * feature, by comparing dotted version strings with the threshold constants kept here. The
 * uid-based checks look up the model and software version through ProductManager, pick hub or
 * mini-hub thresholds by model, and then call isGreaterThanCritialVersion. The string-based checks
 * first strip a leading "v" themselves and then make the same comparison.
 * isGreaterThanCritialVersion counts an equal version as supported. isGreater answers strictly
 * greater and strips a leading "v" or "V" itself. No state is kept beyond the constants.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;

public class SceneLinkageOperateTool {

    /**
     * Hub and mini-hub share the same local-edit threshold. isSupportLocalSceneOperate compares
     * against these, so a device at exactly this version passes.
     */
    public static final String HUB_VERSION_LOCAL_SCENE_OPERATE = "2.4.0.310";
    public static final String MINIHUB_VERSION_LOCAL_SCENE_OPERATE = "2.4.0.310";

    /**
     * Thresholds for remote scene editing, chosen by hostType "scene" in the two
     * *GreaterThanCriticalValue methods.
     */
    public static final String HUB_VERSION_CRITICAL_SCENE_VALUE = "1.6.6.2";
    public static final String MINIHUB_VERSION_CRITICAL_SCENE_VALUE = "1.3.10.2";

    /**
     * Thresholds for remote linkage editing, chosen by hostType "linkage".
     */
    public static final String HUB_VERSION_CRITICAL_LINKAGE_VALUE = "1.6.5.1";
    public static final String MINIHUB_VERSION_CRITICAL_LINKAGE_VALUE = "1.3.9.1";

    // 场景定时
    public static final String HUB_VERSION__SCENE_TIMING_VALUE = "1.6.5.8";
    public static final String MINIHUB_VERSION_SCENE_TIMING_VALUE = "1.3.9.8";

    /**
     * Compared with an Allone version after it is lowercased and stripped of "v", so "V1.1.7"
     * counts as reaching it.
     */
    public static final String ALLONE_VERSION_DOUBLE_CLICK_OPERATE = "1.1.7";
    /**
     * In the shown code each threshold from here down is checked by exactly one string- or
     * uid-based method: multi-condition, custom box, T1 lock, T1 user sync and self check.
     */
    public static final String HUB_VERSION_MULTI_CONDITION = "3.2.0.0";
    public static final String HUB_VERSION_SUPPORT_CUSTOM_BOX = "3.5.0.100";
    public static final String HUB_VERSION_T1_LOCK = "3.3.0.0";

    public static final String T1_VERSION_USER_SYNC = "1.6.2.299";

    public static final String HUB_VERSION_SUPPORT_SELF_CHECL = "3.5.0.100";

    /**
     * Only these two hostType strings select a threshold; any other value makes both
     * critical-value methods return false.
     */
    public static final String CRITICAL_HOST_TYPE_SCENE = "scene";
    public static final String CRITICAL_HOST_TYPE_LINKAGE = "linkage";


    /**
     * 判断主机版本是否支持远程新增/编辑场景或联动
     *
     * @param uid
     * @param hostType scene 或 linkage
     * @return
     */
    public static boolean canRemoteControl(String uid, String hostType) {
        // Model and software version are read from the ProductManager singleton on every call, so
        // the answer follows whatever that manager holds for the uid at that moment.
        ProductManager productManage = ProductManager.getInstance();
        String model = productManage.getModel(uid);
        String softWareVersion = productManage.getSoftWareVersion(uid);
        // The Vicenter300 test runs first, so a model that passed both tests would be judged by
        // the hub thresholds.
        if (productManage.isVicenter300Hub(uid, model)) {
            return hubGreaterThanCriticalValue(softWareVersion, hostType);
        } else {
            if (productManage.isMiniHub(uid, model)) {

                return miniHubGreaterThanCriticalValue(softWareVersion, hostType);
            }
        }
        // Hosts that are neither a Vicenter300 hub nor a mini hub, including MixPad and other
        // hubs, never get remote scene or linkage editing from this method.
        return false;
    }


    /**
     * @param context
     * @param uid
     * @return 是否支持在Hub上面本地编辑场景
     */
    public static boolean isSupportLocalSceneOperate(Context context, String uid) {
        // The initial true is overwritten on every branch below, so the result always comes from
        // the model checks.
        boolean canRemoteControl = true;
        ProductManager productManage = ProductManager.getInstance();
        String model = productManage.getModel(uid);
        //手机端判断版本号
        String softWareVersion = productManage.getSoftWareVersion(uid);
        if (productManage.isVicenter300Hub(uid, model)) {
            canRemoteControl = isGreaterThanCritialVersion(softWareVersion, HUB_VERSION_LOCAL_SCENE_OPERATE);
        } else {
            if (productManage.isMiniHub(uid, model)) {
                canRemoteControl = isGreaterThanCritialVersion(softWareVersion, MINIHUB_VERSION_LOCAL_SCENE_OPERATE);
            } else {
                // MixPad and other hub models are supported whatever their version; anything else,
                // such as a uid that is not a hub, returns false.
                if (ProductManager.isMixPadHub(model) || ProductManager.getInstance().isHubByModel(uid, model)) {
                    canRemoteControl = true;
                } else {
                    canRemoteControl = false;
                }
            }
        }
        return canRemoteControl;
    }


    /**
     * 获取主机的控制方式
     * <p>
     * 判断Hub的版本是否是大于指定版本
     *
     * @param hubVersion
     * @param hostType
     * @return
     * @see #canRemoteControl 该方法使用
     */
    public static boolean hubGreaterThanCriticalValue(String hubVersion, String hostType) {
        boolean canRemoteControl = false;
        if (!TextUtils.isEmpty(hostType)) {
            if (CRITICAL_HOST_TYPE_SCENE.equals(hostType)) {
                //判断主机端的版本号是否大于1.6.6.2
                canRemoteControl = SceneLinkageOperateTool.isGreaterThanCritialVersion(
                        hubVersion, HUB_VERSION_CRITICAL_SCENE_VALUE);
            } else {
                if (CRITICAL_HOST_TYPE_LINKAGE.equals(hostType)) {
                    //判断主机端的版本号是否大于1.6.5.1
                    canRemoteControl = SceneLinkageOperateTool.isGreaterThanCritialVersion(
                            hubVersion, HUB_VERSION_CRITICAL_LINKAGE_VALUE);
                }
            }
        }
        return canRemoteControl;
    }

    /**
     * minihub获取主机的控制方式
     * 判断minihub的版本是否是大于指定版本
     *
     * @param miniHubVersion
     * @param hostType
     * @return
     * @see #canRemoteControl 该方法使用
     */
    public static boolean miniHubGreaterThanCriticalValue(String miniHubVersion, String hostType) {
        boolean canRemoteControl = false;
        if (!TextUtils.isEmpty(hostType)) {
            if (CRITICAL_HOST_TYPE_SCENE.equals(hostType)) {
                //判断主机端的版本号是否大于1.3.10.2
                canRemoteControl = SceneLinkageOperateTool
                        .isGreaterThanCritialVersion(miniHubVersion, MINIHUB_VERSION_CRITICAL_SCENE_VALUE);
            } else {
                if (CRITICAL_HOST_TYPE_LINKAGE.equals(hostType)) {
                    //判断主机端的版本号是否大于1.3.9.1
                    canRemoteControl = SceneLinkageOperateTool
                            .isGreaterThanCritialVersion(miniHubVersion, MINIHUB_VERSION_CRITICAL_LINKAGE_VALUE);
                }
            }
        }
        return canRemoteControl;
    }


    /**
     * Allone主机版本号是否支持双击
     *
     * @param version
     * @return
     */
    public static boolean isAlloneSupportDoubleClick(String version) {
        // A null or empty version returns false before lowercasing, so no method is called on
        // null.
        if (StringUtil.isEmpty(version)) {
            return false;
        }
        version = version.toLowerCase();
        // replace removes every "v", not only the first. After lowercasing, former "V"s go too, so
        // "V1.1.8" becomes "1.1.8" and passes against 1.1.7; an exact "1.1.7" also passes.
        if (version.startsWith("v")) {
            version = version.replace("v", "");
        }
        return isGreaterThanCritialVersion(version,
                SceneLinkageOperateTool.ALLONE_VERSION_DOUBLE_CLICK_OPERATE);
    }

    public static boolean isSupportMultiCondition(String version) {
        if (StringUtil.isEmpty(version)) {
            return false;
        }
        version = version.toLowerCase();
        if (version.startsWith("v")) {
            version = version.replace("v", "");
        }
        return isGreaterThanCritialVersion(version,
                SceneLinkageOperateTool.HUB_VERSION_MULTI_CONDITION);
    }

    public static boolean isSupportT1(String version) {
        if (StringUtil.isEmpty(version)) {
            return false;
        }
        version = version.toLowerCase();
        if (version.startsWith("v")) {
            version = version.replace("v", "");
        }
        return isGreaterThanCritialVersion(version, HUB_VERSION_T1_LOCK);
    }
    /**
     * Same pattern against the T1 user-sync threshold: "1.6.3" passes at its third part because 3
     * > 2, before it runs out of parts.
     */
    public static boolean isT1SupportSync(String version) {
        if (StringUtil.isEmpty(version)) {
            return false;
        }
        version = version.toLowerCase();
        if (version.startsWith("v")) {
            version = version.replace("v", "");
        }
        return isGreaterThanCritialVersion(version, T1_VERSION_USER_SYNC);
    }

    /**
     * Same pattern against the custom-box threshold: "3.5.0" has fewer parts, all of them equal,
     * so it returns false.
     */
    public static boolean isSupportCustomBox(String version) {
        if (StringUtil.isEmpty(version)) {
            return false;
        }
        version = version.toLowerCase();
        if (version.startsWith("v")) {
            version = version.replace("v", "");
        }
        return isGreaterThanCritialVersion(version, HUB_VERSION_SUPPORT_CUSTOM_BOX);
    }


    /**
     * Returns true when hubVersion is equal to or newer than critialVersion. Dot-separated parts
     * are compared as integers from the left, and either argument being empty gives false.
     */
    public static boolean isGreaterThanCritialVersion(String hubVersion, String critialVersion) {
        if (!TextUtils.isEmpty(hubVersion) && !TextUtils.isEmpty(critialVersion)) {
            // Only a lowercase leading "v" is rejected outright. Callers that accept "v"-prefixed
            // input strip it first, and an uppercase "V" is not caught here.
            if (hubVersion.startsWith("v")) {
                return false;
            }
            if (hubVersion.contains("_")) {
                hubVersion = hubVersion.split("_")[0];
                MyLogger.hlog().i("截取带_的版本号为:" + hubVersion);
            }
            String[] hubVersionChar = hubVersion.split("\\.");
            String[] critialVersionChar = critialVersion.split("\\.");

            int hubVersionCharLen = hubVersionChar.length;
            int critialVersionCharLen = critialVersionChar.length;
            if (hubVersionCharLen >= critialVersionCharLen) {
                for (int i = 0; i < critialVersionCharLen; i++) {
                    int hubVersionCharToInt = ConverterUtils.toInt(hubVersionChar[i]);
                    int critialVersionCharToInt = ConverterUtils.toInt(critialVersionChar[i]);
                    if (hubVersionCharToInt > critialVersionCharToInt) {
                        return true;
                    } else {
                        if (hubVersionCharToInt < critialVersionCharToInt) {
                            return false;
                        }
                    }
                }
                // All compared parts equal counts as supported, so an exact match returns true.
                return true;
            } else {
                // A shorter hubVersion is compared only over its own parts, and the first
                // differing part decides.
                for (int i = 0; i < hubVersionCharLen; i++) {
                    int hubVersionCharToInt = ConverterUtils.toInt(hubVersionChar[i]);
                    int critialVersionCharToInt = ConverterUtils.toInt(critialVersionChar[i]);
                    if (hubVersionCharToInt > critialVersionCharToInt) {
                        return true;
                    } else {
                        if (hubVersionCharToInt < critialVersionCharToInt) {
                            return false;
                        }
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * 判断HUB版本号是否支持自检
     *
     * @param currentUid
     * @return
     */
    public static boolean isSupportSelfCheckHubVersion(String currentUid) {
        // Unlike canRemoteControl, there is no model check here: the version of any uid is
        // compared with the self-check threshold, and an empty version gives false.
        ProductManager productManage = ProductManager.getInstance();
        String softWareVersion = productManage.getSoftWareVersion(currentUid);
        return isGreaterThanCritialVersion(softWareVersion, HUB_VERSION_SUPPORT_SELF_CHECL);
    }

    /**
     * 比较版本号
     *
     * @param hubVersion           待比较的版本号
     * @param lesserCritialVersion 指定的版本号
     * @return hubVersion是否严格大于指定的版本号
     */
    public static boolean isGreater(String hubVersion, String lesserCritialVersion) {

        // Neither argument may be null, since length() is called before any other check.
        int len = hubVersion.length();
        //去掉版本号字符串前面的V
        if (hubVersion.startsWith("v") || (hubVersion.startsWith("V") && len > 2)) {
            // A leading "v" is always stripped, but an uppercase "V" only when the string is
            // longer than two characters, so "V2" keeps its prefix.
            hubVersion = hubVersion.substring(1, len);
        }

        int len2 = lesserCritialVersion.length();
        if (lesserCritialVersion.startsWith("v") || (lesserCritialVersion.startsWith("V") && len2 > 2)) {
            lesserCritialVersion = lesserCritialVersion.substring(1, len2);
        }

        String[] hubVersionChar = hubVersion.split("\\.");
        String[] critialVersionChar = lesserCritialVersion.split("\\.");
        int hubVersionCharLen = hubVersionChar.length;
        int critialVersionCharLen = critialVersionChar.length;
        //哪个字符数组小，按照最小的字符数组来
        if (hubVersionCharLen >= critialVersionCharLen) {
            // Equal parts move on to the next part; the first part that differs decides the
            // result.
            for (int i = 0; i < critialVersionCharLen; i++) {
                int hubVersionCharToInt = ConverterUtils.toInt(hubVersionChar[i]);
                int critialVersionCharToInt = ConverterUtils.toInt(critialVersionChar[i]);
                if (hubVersionCharToInt > critialVersionCharToInt) {//说明该版本号肯定大于指定的版本号
                    return true;
                } else {
                    if (hubVersionCharToInt < critialVersionCharToInt) {//说明该版本号肯定小于指定的版本号
                        return false;
                    }
                }
            }
            // Every compared part was equal; only a nonzero extra part makes it strictly greater.
            for (int i = critialVersionCharLen; i < hubVersionCharLen; i++) {
                if (ConverterUtils.toInt(hubVersionChar[i]) > 0) {
                    return true;
                }
            }
            // Equal versions return false here, unlike isGreaterThanCritialVersion, which returns
            // true for them.
            return false;
        } else {
            for (int i = 0; i < hubVersionCharLen; i++) {
                int hubVersionCharToInt = ConverterUtils.toInt(hubVersionChar[i]);
                int critialVersionCharToInt = ConverterUtils.toInt(critialVersionChar[i]);
                if (hubVersionCharToInt > critialVersionCharToInt) {//说明该版本号肯定大于指定的版本号
                    return true;
                } else {
                    if (hubVersionCharToInt < critialVersionCharToInt) {//说明该版本号肯定小于指定的版本号
                        return false;
                    }
                }
            }
            return false;
        }
    }


}
