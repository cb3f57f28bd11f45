/*
 * Gateway helpers covering hubs and Wi-Fi devices: version comparison, login-state checks against
 * UserCache and the socket, detection of a gateway reset by database version, and removal of a
 * gateway's local data. Full removal goes through clearGateway, which first resets the family's
 * default-scene flag when the current family has no hubs. It then deletes the gateway row, its
 * bind and auth-unlock records and cached model, and writes login status 3. deleteWifiDeviceOrHub
 * chooses between that full removal and dropping only one family's bind. Login status 0 means
 * logged in; isHubLogined also accepts -1.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.ModelID;
import com.zenlavex.homemate.data.ProductType;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.sharedPreferences.GatewayCache;
import com.zenlavex.homemate.sharedPreferences.GatewayOnlineCache;
import com.zenlavex.homemate.sharedPreferences.SmartSceneCache;
import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;

import java.util.List;
import java.util.Locale;

public class GatewayTool {

    /**
     * 字符串相同的版本之间的比较规则，大于临界版本返回true 反之false
     *
     * @param softwareVersion  软件版本
     * @param agreementVersion 添加主机协议版本
     * @return 大于临界版本返回true 反之false
     */
    public static boolean isGreaterThanAgreementVer(String softwareVersion, String agreementVersion) {
        // Empty inputs and versions starting with a lowercase "v" are never greater.
        if (TextUtils.isEmpty(softwareVersion) || TextUtils.isEmpty(agreementVersion) || softwareVersion.startsWith("v")) {
            return false;
        }
        String[] cur = softwareVersion.split("\\.");
        String[] critial = agreementVersion.split("\\.");
        // 如果版本长度大于临界版本长度
        if (cur.length >= critial.length) {
            // Parts compare as integers, so "1.10" beats "1.9"; when all parts of the critical
            // version tie and the current one is as long or longer, the result is true, e.g.
            // "2.1.3" against "2.1" or "2.1" against "2.1".
            for (int i = 0; i < critial.length; i++) {
                int curSub = Integer.parseInt(cur[i]);
                int criticalSub = Integer.parseInt(critial[i]);
                if (curSub > criticalSub) {
                    return true;
                } else if (curSub < criticalSub) {
                    return false;
                }
            }
            // 如果前面的版本都相等，版本长度大于临界版本,默认为比临界版本大，返回true
            return true;
        } else {
            // With fewer parts than the critical version, only the shared parts are compared and a
            // tie gives false, e.g. "2.1" against "2.1.0"; a non-numeric part makes
            // Integer.parseInt throw NumberFormatException, which is not caught here.
            for (int i = 0; i < cur.length; i++) {
                int curSub = Integer.parseInt(cur[i]);
                int criticalSub = Integer.parseInt(critial[i]);
                if (curSub > criticalSub) {
                    return true;
                } else if (curSub < criticalSub) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 判断 网管是否是可管理员登录
     *
     * @param context
     * @param uid
     * @return
     */
    public static boolean isCanAdminLogin(Context context, String uid) {
        // Admin login needs both a local-LAN match and a live socket connection for the uid.
        return NetUtil.isLocalLan(context, uid)
                && MinaSocket.isGatewayConnected(uid);
    }

    /**
     * 根据记录的数据库版本和当前连接的网关数据库版本，判断网关是否重置过。
     *
     * @param context
     * @param uid
     * @param curVersionId 网管当前的数据库版本号
     * @return false:未重置过；true:重置过
     */
    public static boolean isResetGateway(Context context, String uid, int curVersionId) {
        boolean isReset = false;
        if (!StringUtil.isEmpty(uid)) {
            // 本地保存的版本号
            int phoneVersionId = GatewayDao.getInstance().selVersionId(uid);
            MyLogger.commLog().d(uid + ",curAppVersionId:" + phoneVersionId + ",curGatewayVersinId:" + curVersionId);
            // -1 from either side means the version is unknown and never counts as a reset; only
            // two known, different versions do.
            if (phoneVersionId != -1 && curVersionId != -1 && phoneVersionId != curVersionId) {
                isReset = true;
            }
        }
        return isReset;
    }

    /**
     * 恢复网关，网关被reset后，手机上的该网关各种数据会被清空
     *
     * @param context
     * @param uid
     */
    public static void resetGateway(Context context, String uid) {
        if (context == null) {
            MyLogger.commLog().e("context is null");
            return;
        }
        if (StringUtil.isEmpty(uid)) {
            MyLogger.commLog().e("uid is null");
            return;
        }
        MyLogger.commLog().e("Clear " + uid + " all data.");

        // The scene flag is reset for the current family here, whereas clearGateway uses the
        // family id it is given.
        final String currentFamilyId = FamilyManager.getCurrentFamilyId();
        resetDefaultSceneShow(currentFamilyId);

        // 删除网关
        GatewayDao.getInstance().delGateway(context, uid);
        // Unlike doDeleteGateway, this path keeps the bind records, the auth-unlock records, the
        // login status and the cached model, and clears only the gateway row and the stored update
        // time.
        UpdateTimeCache.resetUpdateTime(context, uid);

    }

    /**
     * 修复网关，即本地和服务器数据库版本不匹后，修复相应的数据，主要是对登陆状态的修复
     *
     * @param context
     * @param uid
     */
    public static void fixGateway(Context context, String uid) {
        if (context == null || uid == null) {
            return;
        }
        // 设置为已登录状态
        UserCache.setLoginStatus(context, uid, 0);
        // 设置网关在线
        GatewayOnlineCache.setOnline(context, uid);
    }


    /**
     * 删除网关，完全清空网关及其下设备数据
     *
     * @param context
     * @param uid
     */
    private static void doDeleteGateway(Context context, String familyId, String uid) {
        if (context == null) {
            MyLogger.commLog().e("context is null");
            return;
        }
        if (StringUtil.isEmpty(uid)) {
            MyLogger.commLog().e("uid is null");
            return;
        }
        MyLogger.commLog().e("Clear " + uid + " all data.");
        // 删除网关
        GatewayDao.getInstance().delGateway(context, uid);

        UserGatewayBindDao.getInstance().deleteDeviceBind(familyId, uid);
        AuthUnlockDao.getInstance().delAuthUnlockByUid(uid);
        // Status 3 marks the gateway as no longer logged in, since isHubLogined accepts only 0 or
        // -1.
        UserCache.setLoginStatus(context, uid, 3);

        GatewayCache.removeGatewayModel(uid);
    }

    /**
     * 删除网关
     *
     * @param context
     * @param uid
     */
    public static void clearGateway(Context context, String familyId, String uid) {
        // The scene flag is handled before the deletion; doDeleteGateway returns early on a null
        // context or empty uid, but the flag reset has already happened by then.
        resetDefaultSceneShow(familyId);
        doDeleteGateway(context, familyId, uid);
    }

    /**
     * 重置当前家庭默认情景显示标记
     */
    private static void resetDefaultSceneShow(String familyId) {

        //主机
        final List<String> currentFamilyHubUids = FamilyManager.getCurrentFamilyHubUids();
        // The hub list comes from the current family, while the flag is stored under the family id
        // passed in; with no hubs the all-on/all-off scene flag is saved as false.
        if (CollectionUtils.isEmpty(currentFamilyHubUids)) {
            MyLogger.hlog().d("当前家庭下没有主机，重置全开、全关情景显示标记位为false");
            SmartSceneCache.saveDefaultSceneShow(familyId, false);
        } else {
            MyLogger.hlog().d("当前家庭下有主机，不用重置全开、全关情景显示标记位");
        }

    }

    /**
     * Copies only user name, model, uid and home name (as device name); a null gateway gives null.
     */
    public static Device gatewayToDevice(Gateway gateway) {
        Device device = null;
        if (gateway != null) {
            device = new Device();
            device.setUserName(gateway.getUserName());
            device.setModel(gateway.getModel());
            device.setUid(gateway.getUid());
            device.setDeviceName(gateway.getHomeName());
        }
        return device;
    }

    public static void deleteWifiDeviceOrHub(Context mContext, String familyId, String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // 是否需要删除设备的所有数据，默认是不用删除所有数据
        boolean needDeleteAllData = false;
        boolean isUserDevice = FamilyManager.isAdminFamilyByCurrentFamily();
        List<String> bindIds = UserGatewayBindDao.getInstance().selBindIdsByUid(uid);
        int bindSize = bindIds.size();
        MyLogger.kLog().d(uid + " is " + familyId + "'s device?" + isUserDevice + ",bindIds:" + bindIds);
        // Full removal happens only when at most one bind remains and either the current family is
        // admin-owned or no family id is given; e.g. with two binds only this family's bind is
        // dropped.
        if (bindSize <= 1 && (isUserDevice || TextUtils.isEmpty(familyId))) {
            needDeleteAllData = true;
        }
        if (needDeleteAllData) {
            // 如果绑定信息只剩1，则清空该设备所有数据
            MyLogger.kLog().e("Start to delete " + familyId + "'s " + uid + " device all data");
            // 直接删除网关
            GatewayTool.clearGateway(mContext, familyId, uid);
        } else {
            MyLogger.kLog().w("Start to delete " + familyId + "'s " + uid + " device deviceBind");
            // 删除网关绑定关系
            UserGatewayBindDao.getInstance().deleteDeviceBind(familyId, uid);
            // After dropping just the bind, the uid is marked logged out with status 3, the same
            // value a full removal writes.
            UserCache.setLoginStatus(mContext, uid, 3);
        }
    }

    /**
     * 登陆成功
     *
     * @param context
     * @param uid
     * @return
     */
    public static boolean isHubLogined(Context context, String uid) {
        int loginStatus = UserCache.getLoginStatus(context, uid);
        // Checks only the cached status, so -1 counts as logged in here, unlike isHubLoginSuccess,
        // which needs 0 and a connected socket.
        return loginStatus == 0 || loginStatus == -1;
    }

    /**
     * 登陆成功
     *
     * @param context
     * @param uid
     * @return
     */
    public static boolean isHubLoginSuccess(Context context, String uid) {
        return MinaSocket.isGatewayConnected(uid)
                && UserCache.getLoginStatus(context, uid) == 0;
    }

    /**
     * The kind of main host of a gateway model: COCO for a Wi-Fi device, VICENTER_300 for a hub,
     * null for anything else (also for an empty model).
     */
    public static ProductType getProductTypeByModel(String model) {
        if (isCOCO(model)) {
            return ProductType.COCO;
        }
        if (isVicenter(model)) {
            return ProductType.VICENTER_300;
        }
        return null;
    }

    /**
     * A Wi-Fi device that logs in as its own host (socket, curtain and other Wi-Fi models).
     */
    public static boolean isCOCO(String model) {
        return ProductManager.isWifiModel(model);
    }

    /**
     * A hub model: the ViCenter 300 models, models of the "HUB1"/"VIH1" families and MixPads.
     */
    public static boolean isVicenter(String model) {
        if (StringUtil2.isBlank(model)) {
            return false;
        }
        // Upper-casing with the English locale keeps the prefix test independent of the device
        // language; the prefix tests ignore case, while the ModelID comparisons use the original
        // string.
        String upperModel = model.toUpperCase(Locale.ENGLISH);
        return upperModel.startsWith("HUB1") || upperModel.startsWith("VIH1")
                || ModelID.VICENTER300.equals(model) || ModelID.VICENTER300_ICENTER.equals(model)
                || ProductManager.isMixpadPrefix(model);
    }
}
