/*
 * Tracks which family is current and answers questions about it by combining the cached current id
 * with local database tables. The current id lives in a volatile static field that is filled
 * lazily from FamilyCache and written through on save, so many lookups here start from
 * getCurrentFamilyId. Hub and device queries read the family's UserGatewayBind rows and classify
 * each uid through ProductManager. Admin and creator checks read the Family row. delFamilyAllData
 * clears a family's local data, load cache and sync times, and other helpers parse family QR JSON
 * and trim the city from stored addresses.
 */
package com.zenlavex.homemate.model.family;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.HMAddress;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableCache;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FamilyUsersDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.sharedPreferences.SceneSortPrefs;
import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.ActivityManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyManager {
    /**
     * Shared by all callers. Volatile makes a value written by saveCurrentFamilyId or
     * resetCurrentFamilyId visible to the next reader. For getCurrentFamilyId, an empty or null
     * value means the id has not been loaded yet.
     */
    private static volatile String sCurrentFamilyId;

    /**
     * 获取当前家庭绑定的uid列表
     */
    public static List<String> getCurrentFamilyUids() {
        UserGatewayBindDao userGatewayBindDao = UserGatewayBindDao.getInstance();
        // Uses whatever getCurrentFamilyId returns, so an unset current family is passed straight
        // to the query.
        return userGatewayBindDao.selUidsByFamilyId(getCurrentFamilyId());
    }

    /**
     * 获取家庭绑定的uid列表
     */
    public static List<String> getFamilyUids(String familyId) {
        UserGatewayBindDao userGatewayBindDao = UserGatewayBindDao.getInstance();
        return userGatewayBindDao.selUidsByFamilyId(familyId);
    }

    public static List<String> getCurrentFamilyHubUids() {
        return getFamilyHubUids(getCurrentFamilyId());
    }

    public static List<String> getCurrentFamilyHubUidsExceptMixPad() {
        return getFamilyHubUidsExceptMixPad(getCurrentFamilyId());
    }

    /**
     * Works like getFamilyHubUids, but the test is isHubByUidExceptMixPad, so uids that this test
     * rejects are left out. The result is sorted, and it is an empty list when the family has no
     * bindings.
     */
    public static List<String> getFamilyHubUidsExceptMixPad(String familyId) {
        List<String> wifiDeviceList = new ArrayList<>();
        UserGatewayBindDao dao = UserGatewayBindDao.getInstance();
        List<UserGatewayBind> wifiDeviceAndWDList = dao.selUserGatewayBindsByFamilyId(familyId);
        if (CollectionUtils.isNotEmpty(wifiDeviceAndWDList)) {
            for (UserGatewayBind wifiDevice : wifiDeviceAndWDList) {
                String uid = wifiDevice.getUid();
                //判断是否为”Hub“
                if (ProductManager.getInstance().isHubByUidExceptMixPad(uid)) {
                    wifiDeviceList.add(uid);
                }
            }
            // Sorting gives a fixed lexicographic order: for example, ["b2","a1"] becomes
            // ["a1","b2"], so callers that pick the first hub get the same one each time.
            Collections.sort(wifiDeviceList);
        }
        return wifiDeviceList;
    }

    /**
     * Returns the sorted uids bound to the family that ProductManager classes as hubs. The result
     * is an empty list, not null, when the family has no bindings.
     */
    public static List<String> getFamilyHubUids(String familyId) {
        List<String> wifiDeviceList = new ArrayList<>();
        UserGatewayBindDao dao = UserGatewayBindDao.getInstance();
        List<UserGatewayBind> wifiDeviceAndWDList = dao.selUserGatewayBindsByFamilyId(familyId);
        if (CollectionUtils.isNotEmpty(wifiDeviceAndWDList)) {
            for (UserGatewayBind wifiDevice : wifiDeviceAndWDList) {
                String uid = wifiDevice.getUid();
                //判断是否为”Hub“
                if (ProductManager.getInstance().isHubByUid(uid)) {
                    wifiDeviceList.add(uid);
                }
            }
            Collections.sort(wifiDeviceList);
        }
        return wifiDeviceList;
    }

    /**
     * True only when the family has at least one hub uid, hubUidnew is non-empty, and hubUidnew is
     * among those hubs. A non-hub uid bound to the family gives false.
     */
    public static boolean isBelongToFamily(String familyId, String hubUidnew) {
        boolean isBelongToFamily = false;
        List<String> familyUids = getFamilyHubUids(familyId);
        if (!CollectionUtils.isEmpty(familyUids)) {
            if (!StringUtil.isEmpty(hubUidnew)) {
                if (familyUids.contains(hubUidnew)) {
                    isBelongToFamily = true;
                }
            }
        }
        return isBelongToFamily;
    }

    /**
     * Collects the current family's bound uids that are not hubs, sorted. The negated test below
     * is the only difference from getFamilyHubUids.
     */
    public static List<String> getFamilyHubWifiDeviceList() {
        List<String> wifiDeviceList = new ArrayList<>();
        UserGatewayBindDao dao = UserGatewayBindDao.getInstance();
        //获取当前家庭关联的所有设备
        List<UserGatewayBind> wifiDeviceAndWDList = dao.selUserGatewayBindsByFamilyId(getCurrentFamilyId());
        if (CollectionUtils.isNotEmpty(wifiDeviceAndWDList)) {
            for (UserGatewayBind wifiDevice : wifiDeviceAndWDList) {
                String uid = wifiDevice.getUid();
                //判断是否为”Hub“
                if (!ProductManager.getInstance().isHubByUid(uid)) {
                    wifiDeviceList.add(uid);
                }
            }
            Collections.sort(wifiDeviceList);
        }
        return wifiDeviceList;
    }

    /**
     * 判断当前家庭是否添加了'HUB'
     */
    public static boolean isAddedHub() {
        // Delegates to isHasHub, so a family with a MixPad device and no hub binding also counts.
        return isHasHub(getCurrentFamilyId());
    }

    /**
     * 获取当前的家庭id
     */
    public static String getCurrentFamilyId() {
        // Only the first read, or a read after the id was cleared, goes to FamilyCache; the
        // warning log marks each of these reloads.
        if (TextUtils.isEmpty(sCurrentFamilyId)) {
            sCurrentFamilyId = FamilyCache.getCurrentFamilyId();
            MyLogger.kLog().w("Get current familyId(" + sCurrentFamilyId + ") from cache");
        }
        return sCurrentFamilyId;
    }

    /**
     * 保存当前的家庭Id
     */
    public static void saveCurrentFamilyId(String familyId) {
        // Memory is updated before FamilyCache, so readers see the new id at once. Passing null
        // clears the field, as exitCurrentFamily does.
        sCurrentFamilyId = familyId;
        FamilyCache.saveCurrentFamilyId(familyId);
        MyLogger.kLog().i("Save current familyId:" + familyId);
    }

    /**
     * 将用户的默认家庭id赋值给当前家庭id
     */
    public static void resetDefaultFamilyToCurrentFamily() {
        // Does nothing when no user is logged in or the user has no stored default family, so the
        // current id stays as it was.
        String curUserId = UserCache.getCurrentUserId(ViHomeApplication.getContext());
        if (!StringUtil.isEmpty(curUserId)) {
            String defaultFamilyId = getCurrentFamilyDefaultId(curUserId);
            if (!StringUtil.isEmpty(defaultFamilyId)) {
                saveCurrentFamilyId(defaultFamilyId);
            }
        }
    }

    /**
     * 获取用户的默认家庭id
     */
    public static String getCurrentFamilyDefaultId(String userID) {
        return FamilyCache.getUserDefaultFamily(userID);
    }

    /**
     * 保存用户的家庭ID
     */
    public static void saveFamilyId(String userId, String familyId) {
        FamilyCache.saveFamilyId(userId, familyId);
    }

    /**
     * 获取家庭id
     */
    public static String getFamilyId(String userId) {
        return FamilyCache.getFamilyId(userId);
    }

    /**
     * 用户离开当前家庭
     */
    public static void exitCurrentFamily() {
        // Clears the in-memory id and saves null through FamilyCache. The next getCurrentFamilyId
        // call then reads back whatever the cache returns.
        saveCurrentFamilyId(null);
    }

    /**
     * Resolves the current user and the current family's row, then defers to isAdminFamily. A
     * missing Family row gives false.
     */
    public static boolean isAdminFamilyByCurrentFamily() {
        String curUserId = UserCache.getCurrentUserId(ViHomeApplication.getContext());
        FamilyDao familyDao = FamilyDao.getInstance();
        String familyId = getCurrentFamilyId();
        Family family = familyDao.getFamily(familyId);
        MyLogger.kLog().d("Current family is member.curUserId:" + curUserId);
        return isAdminFamily(curUserId, family);
    }

    /**
     * Admin means the family's creator equals userId, or the stored userType is 0. A null family
     * is never admin. Example: creator "u1", userId "u1", userType 1 gives true; creator "u2",
     * userType 1 gives false.
     */
    public static boolean isAdminFamily(String userId, Family family) {
         /* 创建者是该用户，或用户类型为管理员 */
        if (family != null) {
            if ((!TextUtils.isEmpty(family.getCreator()) &&
                    family.getCreator().equals(userId))
                    || family.getUserType() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stricter than isAdminFamilyByCurrentFamily: userType is ignored, and only a creator equal to
     * the current user counts.
     */
    public static boolean isCreatorForCurrentFamily() {
        boolean isCreator = false;
        String curUserId = UserCache.getCurrentUserId(ViHomeApplication.getContext());
        FamilyDao familyDao = FamilyDao.getInstance();
        Family family = familyDao.getFamily(getCurrentFamilyId());
         /* 如果family中的创建者ID和当前用户ID一致 */
        if (family != null &&
                !StringUtil.isEmpty(family.getCreator()) &&
                family.getCreator().equals(curUserId)) {
            isCreator = true;
        } else {
            MyLogger.kLog().d("Current family is member.curUserId:" + curUserId);
        }
        return isCreator;
    }

    public static String getCurrentFamilyName() {
        // Stays null when the current family has no local Family row.
        String familyName = null;
        Family family = FamilyDao.getInstance().getFamily(getCurrentFamilyId());
        if (family != null) {
            familyName = family.getFamilyName();
        }
        return familyName;
    }

    /**
     * 本地没有主机绑定关系记录时补充一条到数据库
     */
    public static void compatLocalHub(String userId, String familyId, String hubUid) {
        // With an empty familyId this only logs. Otherwise it makes sure a binding for (familyId,
        // hubUid) exists in the local table.
        if (TextUtils.isEmpty(familyId)) {
            MyLogger.kLog().e("familyId is empty.");
        } else {
            UserGatewayBindDao userGatewayBindDao = UserGatewayBindDao.getInstance();
            UserGatewayBind userGatewayBind = userGatewayBindDao.selUserGatewayBind(familyId, hubUid);
            // Inserts only when no row for this family and uid exists, so repeated calls add no
            // duplicates.
            if (userGatewayBind == null) {
                MyLogger.kLog().e("familyId:" + familyId + "." + "服务器上没有" + hubUid + "主机的绑定关系记录，添加绑定关系记录到本地数据库");
                userGatewayBind = new UserGatewayBind();
                userGatewayBind.setFamilyId(familyId);
                userGatewayBind.setUserId(userId);
                userGatewayBind.setUid(hubUid);
                userGatewayBind.setDelFlag(0);
                // userType 0 is the same value isAdminFamily treats as admin.
                userGatewayBind.setUserType(0);
                // bindId is the current epoch millis as text, for example 123456789 becomes
                // "123456789".
                userGatewayBind.setBindId(System.currentTimeMillis() + "");
                userGatewayBind.setUpdateTime(0L);
                userGatewayBindDao.insertData(userGatewayBind);
            } else {
                MyLogger.kLog().i("Already has " + hubUid + " userGatewayBid.userGatewayBind:" + userGatewayBind);
            }
        }
    }

    /**
     * Instance method. Clearing the shared static makes the next getCurrentFamilyId reload from
     * FamilyCache.
     */
    public void resetCurrentFamilyId() {
        sCurrentFamilyId = null;
    }

    public static void delFamilyAllData(Context context, String familyId) {
        // Deletes the family and member rows as well as the family's data.
        delFamilyAllData(context, familyId, true);
    }

    /**
     * With delFamily false, the Family and FamilyUsers rows stay. Only the family's other data,
     * load cache, bound gateways and sync times are removed.
     */
    public static void delFamilyAllData(Context context, String familyId, boolean delFamily) {
        MyLogger.kLog().w("Start to delete family(" + familyId + ") all data.");
        if (!TextUtils.isEmpty(familyId)) {
            LoadTarget loadTarget = LoadTarget.getServerTarget(familyId);
            // Clears the stored sync time under this family's server load key.
            UpdateTimeCache.resetUpdateTime(context, loadTarget.getUpdateTimeKey());

            // Uids are collected before any delete below runs, so the loop works from the bindings
            // present on entry.
            List<String> uids = getFamilyUids(familyId);
            FamilyDao familyDao = FamilyDao.getInstance();
            if (delFamily) {
                // 删除家庭
                familyDao.deleteFamily(familyId);
                // 删除家庭成员
                FamilyUsersDao.getInstance().deleteFamilyUser(familyId);
            }
            familyDao.delFamilyAllData(familyId);

            LoadTableCache.removeFamilyCache(context, familyId);

            UserGatewayBindDao userGatewayBindDao = UserGatewayBindDao.getInstance();
            for (String uid : uids) {
                // A uid may be bound in several families. Each family other than this one that
                // shares the uid gets its sync time reset; this family's own time was already
                // reset above.
                List<String> familyIds = userGatewayBindDao.selFamilyIdsByUid(uid);
                MyLogger.kLog().w("Start to delete hub " + uid + ",familyIds:" + familyIds);
                if (CollectionUtils.isNotEmpty(familyIds)) {
                    for (String tmpFamilyId : familyIds) {
                        //多个账号，不同家庭绑定了同一个uid，将家庭的updateTime设置为0。
                        if (!StringUtil.isEqual(familyId, tmpFamilyId)) {
                            MyLogger.kLog().w("多个账号，不同家庭" + tmpFamilyId + " 绑定了同一个uid：" + uid + ",将家庭的updateTime设置为0");
                            LoadTarget serverTarget = LoadTarget.getServerTarget(tmpFamilyId);
                            UpdateTimeCache.resetUpdateTime(context, serverTarget.getUpdateTimeKey());
                        }
                    }
                }
                GatewayDao gatewayDao = GatewayDao.getInstance();
                gatewayDao.delGateway(context, uid);
                // The uid's login status is set to 3 after its gateway row is deleted.
                UserCache.setLoginStatus(context, uid, 3);
            }
            SceneSortPrefs.saveSceneSorted(familyId, false);
        }
    }

    /**
     * 判断家庭是否有添加主机uid
     */
    public static boolean isHasHub(String familyId) {
        // Checks the bindings first and stops at the first hub uid. Only when none is found does
        // it ask DeviceDao for MixPad devices, so a family whose only controller is a MixPad still
        // returns true.
        boolean isHasHub = false;
        UserGatewayBindDao dao = UserGatewayBindDao.getInstance();
        List<UserGatewayBind> wifiDeviceAndWDList = dao.selUserGatewayBindsByFamilyId(familyId);
        MyLogger.kLog().d(familyId + " have " + wifiDeviceAndWDList.size() + " wifiDevice and hub.");
        // 先判断ugb
        if (CollectionUtils.isNotEmpty(wifiDeviceAndWDList)) {
            for (UserGatewayBind wifiDevice : wifiDeviceAndWDList) {
                String uid = wifiDevice.getUid();
                //判断是否为”Hub“
                if (ProductManager.getInstance().isHubByUid(uid)) {
                    isHasHub = true;
                    break;
                }
            }
        }
        // 后判断mixpad
        if (!isHasHub) {
            isHasHub = CollectionUtils.isNotEmpty(DeviceDao.getInstance().getMixpads(familyId));
        }
        return isHasHub;
    }

    public static boolean checkFamilyListIsEmpty(Context mContext) {
        List<Family> familyList = FamilyDao.getInstance().getFamilies(UserCache.getCurrentUserId(mContext));
        // True when the DAO returns null or an empty list for the current user.
        return familyList == null || familyList.size() <= 0;
    }

    /**
     * 去加入家庭页面,并关闭其他页面
     */
    public static void gotoFamilyJoinActivity(Context context) {
        // Opens the join screen by class name in a new task, then closes every other tracked
        // activity. If starting the screen throws, the catch blocks skip the pop, so the open
        // screens stay.
        try {
            Intent intent = new Intent();
            intent.setClassName(context, "com.zenlavex.homemate.user.family.join.FamilyJoinActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            ActivityManager.getInstance().popOtherActivity("com.zenlavex.homemate.user.family.join.FamilyJoinActivity");
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the text parses as a JSON object whose "familyId" key is present and not JSON
     * null. Example: {"familyId":"f1"} gives true, {"familyId":null} gives false, and non-JSON
     * text is logged and gives false.
     */
    public static boolean isFamilyQrCode(String codeResult) {
        boolean isFamilyId = false;
        if (!TextUtils.isEmpty(codeResult)) {
            try {
                JSONObject jsonObject = new JSONObject(codeResult);
                if (!jsonObject.isNull("familyId")) {
                    String familyId = jsonObject.optString("familyId");
                    if (familyId != null) {
                        isFamilyId = true;
                    }
                }
            } catch (JSONException e) {
                MyLogger.commLog().e(e);
            }
        }
        return isFamilyId;
    }

    /**
     * 家庭二维码的内容
     * {
     * "familyId": "..."
     * }
     */
    public static String parseFamilyIdByQr(String familyDetailStr) {
        // Returns null for empty input, invalid JSON, or an absent or null "familyId"; otherwise
        // returns optString's value.
        String familyId = null;
        if (!StringUtil.isEmpty(familyDetailStr)) {
            try {
                JSONObject jsonObject = new JSONObject(familyDetailStr);
                if (!jsonObject.isNull("familyId")) {
                    familyId = jsonObject.optString("familyId");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        return familyId;
    }

    /**
     * The family position holds HMAddress JSON. The result is null when the family, position, city
     * or address is missing or empty.
     */
    public static String getFamilyAddressWithoutCity(Family family) {
        String address = null;
        if (family != null) {
            String familyPosition = family.getPosition();
            if (!TextUtils.isEmpty(familyPosition)) {
                Gson gson = new Gson();
                HMAddress hmAddress = gson.fromJson(familyPosition, HMAddress.class);
                if (hmAddress != null) {
                    String city = hmAddress.getCity();
                    String allAddress = hmAddress.getAddress();
                    if (!TextUtils.isEmpty(city)
                            && !TextUtils.isEmpty(allAddress)) {
                        try {
                            // Uses the first match only: address "ProvinceCityRoad 5" with city
                            // "City" gives "Road 5". When the city is not found, the full address
                            // is returned.
                            if (allAddress.indexOf(city) >= 0) {
                                address = allAddress.substring(allAddress.indexOf(city) + city.length());
                            } else {
                                address = allAddress;
                            }
                        } catch (Exception e) {
                            MyLogger.kLog().e(e);
                        }
                    }
                }
            }
        }
        return address;
    }
}
