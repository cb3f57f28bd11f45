/*
 * Static helpers around the family the user has selected and its stored data. The current familyId
 * lives in a volatile static field, filled lazily from FamilyPrefs and written back by
 * setCurrentFamilyId. Most queries start from getCurrentFamilyId, then read Family rows from
 * FamilyDao or gateway bindings from UserGatewayBindDao, and filter the uids with ProductManager.
 * Other methods decide admin or creator status, read familyId from JSON payloads, and delete
 * either a family's data or the user's common scene and device records across six DAOs.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.data.AppConfig2;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.HMAddress;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableCache;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.CommonDeviceControlDao;
import com.zenlavex.homemate.dao.CommonDeviceDao;
import com.zenlavex.homemate.dao.CommonDeviceUpdateDao;
import com.zenlavex.homemate.dao.CommonSceneDao;
import com.zenlavex.homemate.dao.CommonSceneUpdateDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.SceneControlDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.model.music.MusicStatusCache;
import com.zenlavex.homemate.sharedPreferences.SceneSortPrefs;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyHelper {


    /**
     * Shared across threads through volatile. Null or empty means not yet loaded, and
     * getCurrentFamilyId then reads FamilyPrefs. resetCurrentFamilyId and refresh clear it;
     * setCurrentFamilyId sets it.
     */
    private static volatile String currentFamilyId;

    /**
     * 重置familyId
     */
    public void resetCurrentFamilyId() {
        // An instance method, although it acts on the static field; it has the same effect as
        // refresh.
        currentFamilyId = null;
    }

    /**
     * 获取当前UI家庭选择器中的familyId
     *
     * @return 当前家庭familyId
     */
    public static String getCurrentFamilyId() {
        // Both null and empty trigger a read from FamilyPrefs. The loaded value is cached, so
        // later calls skip the prefs read until the field is cleared again.
        if (TextUtils.isEmpty(currentFamilyId)) {
            currentFamilyId = FamilyPrefs.getCurrentFamilyId();
            MyLogger.kLog().w("Get current familyId(" + currentFamilyId + ") from cache");
        }
        return currentFamilyId;
    }

    public static List<String> getFamilyBindIds(String familyId) {
        // Returns every bound uid of the family, with no gateway or hub filtering, unlike
        // getGatewayUids.
        return UserGatewayBindDao.getInstance().getUidsByFamilyId(familyId);
    }

    public static int getCurrentFamilyIdc() {
        String familyId = getCurrentFamilyId();
        // A familyId with no Family row gives null here, which getFamilyIdcValue turns into -1.
        Family family = FamilyDao.getInstance().getByFamilyId(familyId);
        return getFamilyIdcValue(family);
    }

    /**
     * The current family is served by a local data center (ModeFlags.ZERO), not by the cloud.
     */
    public static boolean isSpecialMode() {
        return getCurrentFamilyIdc() == AppConfig2.ModeFlags.ZERO;
    }

    public static int getFamilyIdc(String familyId) {
        Family family = FamilyDao.getInstance().getByFamilyId(familyId);
        return getFamilyIdcValue(family);
    }

    /**
     * Prefers createdUsingIdc and falls back to idc only when createdUsingIdc is zero or negative.
     * For example, createdUsingIdc 3 with idc 1 gives 3, and createdUsingIdc 0 with idc 1 gives 1.
     * A null family gives -1.
     */
    public static int getFamilyIdcValue(Family family) {
        if (family != null) {
            int idc = family.getCreatedUsingIdc();
            if (idc <= 0) {
                return family.getIdc();
            }
            return idc;
        }
        return -1;
    }

    /**
     * 获取当前家庭名称
     */
    public static String getCurrentFamilyName() {
        String familyName = null;
        String familyId = getCurrentFamilyId();
        Family family = FamilyDao.getInstance().getByFamilyId(familyId);
        // The name stays null when the current familyId has no Family row.
        if (family != null) {
            familyName = family.getFamilyName();
        }
        return familyName;
    }

    /**
     * 刷新家庭状态: the cached current familyId is dropped, so the next read (getCurrentFamilyId,
     * isCurrentUserAdmin) takes the stored one again.
     */
    public static void refresh() {
        currentFamilyId = null;
    }

    /**
     * 设置当前familyId并保存到本地。
     *
     * @param curFamilyId 当前家庭的familyId
     */
    public static void setCurrentFamilyId(String curFamilyId) {
        // The field is set directly, so getCurrentFamilyId returns the new id without reading
        // prefs again. A null id, as clearCurrentFamilyId passes, clears the field and is also
        // written to FamilyPrefs and FamilyManager.
        currentFamilyId = curFamilyId;
        FamilyPrefs.setCurrentFamilyId(curFamilyId);
        // FamilyManager's callers read the same family from FamilyCache.
        FamilyManager.saveCurrentFamilyId(curFamilyId);
        MyLogger.kLog().i("Save current familyId:" + curFamilyId);
    }

    /**
     * 根据当前用户保存的familyId恢复当前家庭
     */
    public static void restoreCurrentFamilyId() {
        // Does nothing when no user id is stored or no familyId was saved for that user, so the
        // current id stays unchanged.
        String userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
        if (!StringUtil2.isEmpty(userId)) {
            String familyId = getSavedFamilyId(userId);
            if (!StringUtil2.isEmpty(familyId)) {
                setCurrentFamilyId(familyId);
            }
        }
    }


    public static List<String> getCurrentFamilyBindIds() {
        return getFamilyBindIds(getCurrentFamilyId());
    }

    public static String getFamilyAddress(Family family) {
        if (family != null) {
            // position holds JSON that is parsed into HMAddress. The full address wins over the
            // city. An empty string comes back when neither is set, or when the family or its
            // position is missing.
            String positionStr = family.getPosition();
            if (!TextUtils.isEmpty(positionStr)) {
                Gson gson = new Gson();
                HMAddress address = gson.fromJson(positionStr, HMAddress.class);
                if (address != null) {
                    String city = address.getCity();
                    String addressStr = address.getAddress();
                    if (!TextUtils.isEmpty(addressStr)) {
                        return addressStr;
                    } else if (!TextUtils.isEmpty(city)) {
                        return city;
                    }
                }
            }
        }
        return "";
    }

    /**
     * 根据familyId获取网关uid
     *
     * @param familyId 家庭familyId
     * @return 网关uid列表
     */
    public static List<String> getGatewayUids(String familyId) {
        List<String> uids = new ArrayList<>();
        UserGatewayBindDao userGatewayBindDao = UserGatewayBindDao.getInstance();
        // Bindings are kept only if ProductManager.isGatewayById accepts them, then sorted by
        // string order, so b2 and a1 come back as a1, b2. The list is always new and non-null, and
        // it is empty when the family has no bindings.
        List<UserGatewayBind> userGatewayBinds = userGatewayBindDao.findUniqueByFamilyId(familyId);
        if (CollectionUtils.isNotEmptyCollection(userGatewayBinds)) {
            for (UserGatewayBind userGatewayBind : userGatewayBinds) {
                String uid = userGatewayBind.getUid();
                if (ProductManager.getInstance().isGatewayById(uid)) {
                    uids.add(uid);
                }
            }
            Collections.sort(uids);
        }
        return uids;
    }

    /**
     * 根据familyId获取网关uid
     *
     * @param familyId 家庭familyId
     * @return 网关uid列表
     */
    public static List<String> getHubUids(String familyId) {
        List<String> uids = new ArrayList<>();
        UserGatewayBindDao userGatewayBindDao = UserGatewayBindDao.getInstance();
        List<UserGatewayBind> userGatewayBinds = userGatewayBindDao.findUniqueByFamilyId(familyId);
        if (CollectionUtils.isNotEmptyCollection(userGatewayBinds)) {
            for (UserGatewayBind userGatewayBind : userGatewayBinds) {
                String uid = userGatewayBind.getUid();
                // Same walk as getGatewayUids, but it keeps the uids that ProductManager reports
                // as hubs.
                if (ProductManager.getInstance().isHubById(uid)) {
                    uids.add(uid);
                }
            }
            Collections.sort(uids);
        }
        return uids;
    }

    /**
     * 根据familyId获取所有网关uid
     *
     * @return 网关uid列表
     */
    public static List<String> getCurrentGatewayUids() {
        return getGatewayUids(getCurrentFamilyId());
    }

    /**
     * 根据familyId获取当前网关uid
     *
     * @return 网关uid列表
     */
    public static List<String> getCurrentHubUids() {
        return getHubUids(getCurrentFamilyId());
    }

    /**
     * 根据familyId获取网关uid
     *
     * @return 网关uid列表
     */
    public static List<String> getCurrentHubUidsDirect() {
        // Builds the same list as getCurrentHubUids, with the loop written out here instead of
        // calling getHubUids.
        List<String> uids = new ArrayList<>();
        UserGatewayBindDao userGatewayBindDao = UserGatewayBindDao.getInstance();
        List<UserGatewayBind> userGatewayBinds = userGatewayBindDao.findUniqueByFamilyId(getCurrentFamilyId());
        if (CollectionUtils.isNotEmptyCollection(userGatewayBinds)) {
            for (UserGatewayBind userGatewayBind : userGatewayBinds) {
                String uid = userGatewayBind.getUid();
                if (ProductManager.getInstance().isHubById(uid)) {
                    uids.add(uid);
                }
            }
            Collections.sort(uids);
        }
        return uids;
    }

    /**
     * 当前家庭内设备的型号(model)，去重，按首次出现的顺序
     */
    public static List<String> getDeviceModels() {
        List<String> models = new ArrayList<>();
        List<Device> devices = DeviceDao2.getInstance().queryAllByFamily(getCurrentFamilyId());
        if (CollectionUtils.isNotEmptyCollection(devices)) {
            for (Device device : devices) {
                String model = device.getModel();
                // Skips empty models and keeps only the first of each, so the models A, B, A and
                // an empty one give [A, B].
                if (!TextUtils.isEmpty(model) && !models.contains(model)) {
                    models.add(model);
                }
            }
        }
        return models;
    }

    /**
     * 获取当前家庭所有非网关uid
     */
    public static List<String> getCurrentNonGatewayUids() {
        List<String> uids = new ArrayList<>();
        UserGatewayBindDao userGatewayBindDao = UserGatewayBindDao.getInstance();
        List<UserGatewayBind> userGatewayBinds = userGatewayBindDao.findUniqueByFamilyId(getCurrentFamilyId());
        if (CollectionUtils.isNotEmptyCollection(userGatewayBinds)) {
            for (UserGatewayBind userGatewayBind : userGatewayBinds) {
                String uid = userGatewayBind.getUid();
                // The opposite of getCurrentGatewayUids over the same bindings, and also sorted.
                if (!ProductManager.getInstance().isGatewayById(uid)) {
                    uids.add(uid);
                }
            }
            Collections.sort(uids);
        }
        return uids;
    }

    /**
     * 判断用户是否是家庭管理员
     *
     * @param curUserId     当前登录用户的Id
     * @param currentFamily 当前家庭对象
     * @return true：用户是家庭管理员 false：用户是家庭成员
     */
    public static boolean isFamilyAdmin(String curUserId, Family currentFamily) {
        if (currentFamily != null) {
            // The user is admin when they are the creator, or when the family's userType is 0,
            // whoever the creator is. A null family is never admin. For example, creator u1,
            // userType 1 and user u2 gives false; the same with userType 0 gives true.
            if ((!TextUtils.isEmpty(currentFamily.getCreator())
                    && currentFamily.getCreator().equals(curUserId))
                    || currentFamily.getUserType() == 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * 当前用户是否是当前家庭的创建者
     *
     * @return true：用户是家庭创建者 false：用户不是家庭创建者
     */
    public static boolean isCurrentUserCreator() {
        String curUserId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
        Family currentFamily = FamilyDao.getInstance().getByFamilyId(getCurrentFamilyId());
        // Stricter than isCurrentUserAdmin: userType is ignored and only the creator id counts.
        if ((currentFamily != null) && (!StringUtil2.isEmpty(currentFamily.getCreator())) &&
                currentFamily.getCreator().equals(curUserId)) {
            return true;
        }
        MyLogger.kLog().d("Current family is member.curUserId:" + curUserId);
        return false;
    }

    /**
     * 判断用户是否是某个家庭管理员
     *
     * @param familyId 家庭familyId
     * @return true：用户是家庭管理员 false：用户是家庭成员
     */
    public static boolean isUserAdminOfFamily(String familyId) {
        String curUserId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
        Family currentFamily = FamilyDao.getInstance().getByFamilyId(familyId);
        boolean isAdmin = isFamilyAdmin(curUserId, currentFamily);
        MyLogger.hzqLog().d("Current family is admin?" + isAdmin + ".curUserId:" + curUserId
                + ",currentFamily:" + currentFamily);
        return isAdmin;
    }

    /**
     * 当前用户是否是家庭管理员
     *
     * @return true：用户是家庭管理员 false：用户是家庭成员
     */
    public static boolean isCurrentUserAdmin() {
        String curUserId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
        Family currentFamily = FamilyDao.getInstance().getByFamilyId(getCurrentFamilyId());
        boolean isAdmin = isFamilyAdmin(curUserId, currentFamily);
        MyLogger.hzqLog().d("Current family is admin?" + isAdmin + ".curUserId:" + curUserId
                + ",currentFamily:" + currentFamily);
        return isAdmin;
    }

    /**
     * 清除当前的familyId
     */
    public static void clearCurrentFamilyId() {
        // Goes through setCurrentFamilyId, so the field, FamilyPrefs and FamilyManager are all
        // cleared together.
        setCurrentFamilyId(null);
    }

    /**
     * 保存familyId到本地
     *
     * @param userId   用户id
     * @param familyId 家庭id
     */

    public static void updateFamilyStatus(String userId, String familyId) {
        // Stores a per-user default that getSavedFamilyId and restoreCurrentFamilyId read back; it
        // leaves the current familyId unchanged.
        FamilyPrefs.saveFamilyId(userId, familyId);
    }

    /**
     * 获取保存的familyId
     *
     * @param userId 用户id
     * @return familyId 家庭id
     */
    public static String getSavedFamilyId(String userId) {
        return FamilyPrefs.getDefaultFamilyId(userId);
    }

    public static boolean hasNoFamily(Context context) {
        FamilyDao familyDao = FamilyDao.getInstance();
        List<Family> families = familyDao.getByUserId(UserAccountPreferences.getCurrentUserId(context));
        // A null list and an empty list both count as having no family.
        boolean hasNoFamily = (families == null || families.size() <= 0);
        return hasNoFamily;
    }

    /**
     * 清除当前用户在familyId下的常用场景和设备
     */
    public static void clearCommonScore(String familyId) {
        MyLogger.ylog().i("clearCommonScore: "+familyId);
        String userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
        clearCommonScoreInFamily(familyId, userId);
    }

    /**
     * 清除familyId下用户userId user创建的常用场景和设备
     */
    public static void clearCommonScoreInFamily(String familyId, String userId) {
        // Both ids must be non-empty; otherwise nothing is deleted.
        if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(userId)) {
            return;
        }

        // One selection is reused for all six DAOs, so each of their tables is queried by familyId
        // and userId. The values go in as selection arguments, not joined into the SQL text.
        String selection = "familyId=? and userId=? ";
        String[] selectionArgs = new String[]{familyId, userId};


        MyLogger.ylog().i("CommonSCORE.clearCommonScore: familyId=? and userId=? ，" + familyId + "," + userId);
        CommonSceneDao commonSceneDao = new CommonSceneDao();
        commonSceneDao.deleteRecords(selection, selectionArgs);

        SceneControlDao sceneControlDao = new SceneControlDao();
        sceneControlDao.deleteRecords(selection, selectionArgs);

        CommonSceneUpdateDao commonSceneUpdateDao = new CommonSceneUpdateDao();
        commonSceneUpdateDao.deleteRecords(selection, selectionArgs);

        CommonDeviceDao commonDeviceDao = new CommonDeviceDao();
        commonDeviceDao.deleteRecords(selection, selectionArgs);

        CommonDeviceControlDao commonDeviceControlDao = new CommonDeviceControlDao();
        commonDeviceControlDao.deleteRecords(selection, selectionArgs);

        CommonDeviceUpdateDao commonDeviceUpdateDao = new CommonDeviceUpdateDao();
        commonDeviceUpdateDao.deleteRecords(selection, selectionArgs);
    }

    /**
     * 清除所有user创建的常用场景和设备
     */
    public static void clearUserCommonScore(String userId) {
        // The log line is written before the empty check, so an empty userId still logs but
        // deletes nothing.
        MyLogger.ylog().i("CommonSCORE.clearUserCommonScore: userId=?，" + userId);
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // There is no familyId term, so the user's records in every family are removed.
        String selection = "userId=?";
        String[] selectionArgs = new String[]{userId};

        CommonSceneDao commonSceneDao = new CommonSceneDao();
        commonSceneDao.deleteRecords(selection, selectionArgs);

        SceneControlDao sceneControlDao = new SceneControlDao();
        sceneControlDao.deleteRecords(selection, selectionArgs);

        CommonSceneUpdateDao commonSceneUpdateDao = new CommonSceneUpdateDao();
        commonSceneUpdateDao.deleteRecords(selection, selectionArgs);

        CommonDeviceDao commonDeviceDao = new CommonDeviceDao();
        commonDeviceDao.deleteRecords(selection, selectionArgs);

        CommonDeviceControlDao commonDeviceControlDao = new CommonDeviceControlDao();
        commonDeviceControlDao.deleteRecords(selection, selectionArgs);

        CommonDeviceUpdateDao commonDeviceUpdateDao = new CommonDeviceUpdateDao();
        commonDeviceUpdateDao.deleteRecords(selection, selectionArgs);
    }

    public static boolean hasFamilyId(String payload) {
        if (TextUtils.isEmpty(payload)) {
            return false;
        }
        try {
            JSONObject resultJson = new JSONObject(payload);
            // A missing key and a JSON null both give false, as do an empty payload and text that
            // is not a JSON object. Any other familyId value gives true, since optString does not
            // return null here.
            if (!resultJson.isNull("familyId")) {
                return resultJson.optString("familyId") != null;
            }
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        return false;
    }

    public static String parseFamilyId(String payload) {
        if (StringUtil2.isEmpty(payload)) {
            return null;
        }
        try {
            JSONObject resultJson = new JSONObject(payload);
            // optString turns a value that is not a string into text, so a numeric familyId 123
            // comes back as "123". Null is returned for empty input, a missing or JSON-null key,
            // and text that cannot be parsed.
            if (!resultJson.isNull("familyId")) {
                return resultJson.optString("familyId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 当前家庭是否有本地网关。
     *
     * @return true：有 false：没有
     */
    public static boolean hasGatewayInCurrentFamily() {
        String curFamilyId = getCurrentFamilyId();
        return hasGatewayInFamily(curFamilyId);
    }

    /**
     * 根据familyId判断是否有本地网关。
     *
     * @return true：有 false：没有
     */
    public static boolean hasGatewayInFamily(String familyId) {
        UserGatewayBindDao userGatewayBindDao = UserGatewayBindDao.getInstance();
        List<UserGatewayBind> userGatewayBinds = userGatewayBindDao.findUniqueByFamilyId(familyId);
        MyLogger.kLog().d(familyId + " have " + userGatewayBinds.size() + " wifiDevice and hub.");
        if (CollectionUtils.isNotEmptyCollection(userGatewayBinds)) {
            for (UserGatewayBind userGatewayBind : userGatewayBinds) {
                String uid = userGatewayBind.getUid();
                if (ProductManager.getInstance().isGatewayById(uid)) {
                    return true;
                }
            }
        }
        // With no bound gateway, a camera device in the family also counts, so a family with only
        // a camera returns true.
        DeviceDao2 deviceDao2 = DeviceDao2.getInstance();
        List<Device> cameraDevices = deviceDao2.queryCameraDevices(familyId);
        return CollectionUtils.isNotEmptyCollection(cameraDevices);
    }

    /**
     * 判断是否存在familyId下的某个uid。
     *
     * @param familyId 家庭familyId
     * @param uid      网关设备的uid
     * @return true:存在 false:不存在
     */
    public static boolean isGatewayInFamily(String familyId, String uid) {
        List<String> gatewayUids = getGatewayUids(familyId);
        // An empty uid, or a family with no gateway bindings, gives false. Otherwise the uid must
        // be in the filtered gateway list, so a bound uid that ProductManager does not count as a
        // gateway gives false.
        if (CollectionUtils.isEmptyCollection(gatewayUids) || StringUtil2.isEmpty(uid)) {
            return false;
        } else {
            return gatewayUids.contains(uid);
        }
    }

    /**
     * 根据familyId和userId添加相应的网关绑定uid，如果已存在相应记录则不处理
     *
     * @param familyId 家庭familyId
     * @param uid      关联网关设备的uid
     */
    public static void ensureUserGatewayBind(String userId, String familyId, String uid) {
        // Only familyId is checked here; an empty uid or userId still goes on to the lookup and
        // insert.
        if (TextUtils.isEmpty(familyId)) {
            MyLogger.kLog().e("familyId is empty.");
            return;
        }
        UserGatewayBindDao userGatewayBindDao = UserGatewayBindDao.getInstance();
        // The lookup is by familyId and uid only, whoever the user is, so two calls with the same
        // pair insert a single row.
        UserGatewayBind userGatewayBind = userGatewayBindDao.findByFamilyAndUid(familyId, uid);
        if (userGatewayBind == null) {
            MyLogger.kLog().e("familyId:" + familyId + ".服务器上没有" + uid + "主机的绑定关系记录，添加绑定关系记录到本地数据库");
            userGatewayBind = new UserGatewayBind();
            userGatewayBind.setFamilyId(familyId);
            userGatewayBind.setUserId(userId);
            userGatewayBind.setUid(uid);
            userGatewayBind.setDelFlag(0);
            userGatewayBind.setUserType(0);
            // The bind id is the current time in milliseconds, written as text.
            userGatewayBind.setBindId("" + System.currentTimeMillis());
            userGatewayBind.setUpdateTime(0L);

            userGatewayBindDao.insertData(userGatewayBind);
        } else {
            MyLogger.kLog().i("Already has " + uid + " userGatewayBid.userGatewayBind:" + userGatewayBind);
        }
    }

    /**
     * 删除家庭所有数据
     *
     * @param context   context
     * @param familyId  family ID
     * @param fromClear 是否同时删除家庭及家庭成员记录
     */
    public static void deleteFamilyData(Context context, String familyId, boolean fromClear) {
        MyLogger.kLog().w("Start to delete family(" + familyId + ") all data.");
        if (TextUtils.isEmpty(familyId)) {
            return;
        }
        // The family's update time is reset first, whatever the value of fromClear.
        UpdateTimePreferences.resetUpdateTime(context, LoadTarget.getServerTarget(familyId).getUpdateTimeKey());
        // Bound uids are read before any delete below, so the loop at the end still has them.
        List<String> bindIds = getFamilyBindIds(familyId);
        if (fromClear) {
            // 移除Family相关表格
            FamilyDao.getInstance().deleteByFamilyId(familyId);
            // 移除家庭成员表数据
            FamilyMemberDao.getInstance().deleteByFamilyId(familyId);
        }
        // Runs for both values of fromClear; fromClear only adds the removal of the Family and
        // FamilyMember rows.
        FamilyDao.getInstance().deleteFamilyData(familyId);

        LoadTableCache.removeCache(context, familyId);
        UserGatewayBindDao uDao = UserGatewayBindDao.getInstance();
        for (String bindId : bindIds) {
            // Other families bound to the same uid get their update time reset too, because the
            // gateway is removed below by uid alone, not per family.
            List<String> bindFamilies = uDao.getFamilyIdsByUid(bindId);
            MyLogger.kLog().w("Start to delete hub " + bindId + ",familyIds:" + bindFamilies);
            if (CollectionUtils.isNotEmptyCollection(bindFamilies)) {
                for (String bindFamilyId : bindFamilies) {
                    if (!StringUtil2.isEqual(familyId, bindFamilyId)) {
                        MyLogger.kLog().w("多个账号，不同家庭" + bindFamilyId + " 绑定了同一个uid：" + bindId + ",将家庭的updateTime设置为0");
                        UpdateTimePreferences.resetUpdateTime(context, LoadTarget.getServerTarget(bindFamilyId).getUpdateTimeKey());
                    }
                }
            }
            GatewayDao.getInstance().removeGateway(context, bindId);
            // For each removed uid, login status 3 is saved and the uid's music status cache entry
            // is dropped.
            UserAccountPreferences.saveLoginStatus(context, bindId, 3);
            MusicStatusCache.removeStatus(bindId);
        }

        Boolean isSceneSorted = false;
        SceneSortPrefs.saveSceneSorted(familyId, isSceneSorted);
    }

    public static String getFamilyKey(String familyId) {
        return FamilyPrefs.getFamilyId(familyId);
    }

    public static void openFamilyJoinActivity(Context context) {
        try {
            //finish除FamilyJoinActivity外的所有Activity
            ActivityStackManager.getInstance().finishActivitiesNotNamed("com.zenlavex.homemate.user.family.join.FamilyJoinActivity");
            //跳转FamilyJoinActivity
            Intent intent = new Intent();
            intent.setClassName(context, "com.zenlavex.homemate.user.family.join.FamilyJoinActivity");
            // NEW_TASK is needed when context is not an Activity, such as the application context.
            // The caller's class name is passed along as toMainSource.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("toMainSource", context.getClass().getName());
            context.startActivity(intent);
        } catch (Exception e) {
            // Exceptions and Errors are only printed. The other activities were already finished
            // above, so a failed start still leaves them closed.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除指定家庭及其所有数据
     *
     * @param curFamilyId 要删除的家庭id
     */
    public static void deleteFamily(Context context, String curFamilyId) {
        // Passes fromClear as true, so the Family and FamilyMember rows are removed as well.
        FamilyHelper.deleteFamilyData(context, curFamilyId, true);
    }


    /**
     * 删除当前用户在指定设备上的常用设备记录
     */
    public static void deleteDevicesInFamily(List<String> deviceIds) {
        if (deviceIds == null || (deviceIds != null && deviceIds.isEmpty())) {
            MyLogger.ylog().i("CommonSCORE.deleteDevicesInFamily deviceIds: null ");
            return;
        }

        String curUserId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
        MyLogger.ylog().i("CommonSCORE.deleteDevicesInFamily: " + curUserId + "，" + deviceIds.toString());
        if (TextUtils.isEmpty(curUserId)) {
            return;
        }
        // A new CommonDeviceDao is made for each device and removes the current user's record for
        // it. For the control table, only a hasControl check runs, and its result is logged.
        for (String deviceId : deviceIds) {
            CommonDeviceDao commonDeviceDao = new CommonDeviceDao();
            boolean del = commonDeviceDao.deleteByUserAndDevice(curUserId, deviceId);
            MyLogger.ylog().i("CommonSCORE.deleteDevicesInFamily CommonDeviceDao: " + del);
            CommonDeviceControlDao commonDeviceControlDao = new CommonDeviceControlDao();
            boolean del1 = commonDeviceControlDao.hasControl(curUserId, deviceId);
            MyLogger.ylog().i("CommonSCORE.deleteDevicesInFamily CommonDeviceControlDao: " + del1);
        }
    }
}
