/*
 * Keeps account data in the app's common preferences file: the current user id, the last login
 * user and login name, per-user MD5 passwords, login status and flags, the account list, gateway
 * uids and a device serial number. Most values, and the user part of most per-user keys, pass
 * through LogCrypto, so a per-user key is the encrypted name plus a suffix such as "_md5Password",
 * and readers decrypt what they get. Writes go through a fresh getSharedPreferences call, the
 * cached instance from getPrefs, or SharedPreferencesUtil, so a key is only found again when it is
 * built by the same helper. adaptOldData migrates older plain values once, guarded by a stored
 * flag, and many public methods are thin aliases.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.LogCrypto;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class UserAccountPreferences {

    private static final String clearRoomImgUrlKey = "clear_room_imgurl";

    /**
     * Set by the first getPrefs call and reused afterwards; Context arguments passed later are
     * ignored once it is set.
     */
    static private SharedPreferences cachedPrefs;

    public static void removeCurrentUserId(Context context) {
        MyLogger.kLog().w("Remove current userId");
        if (context != null) {
            final SharedPreferences.Editor editor = context.getSharedPreferences(
                    "ViHome_SPF", 0).edit();
            // Removes only the stored id; all other account keys stay.
            editor.remove(getCurrentUserIdKey());
            editor.commit();
        }
    }

    /**
     * Unlike removeCurrentUserId there is no null check, so the Context must not be null; the same
     * holds for removeLastLoginUserNameKey.
     */
    public static void removeLastLoginUserName(Context context) {
        MyLogger.kLog().e("Remove current user");
        final SharedPreferences.Editor editor = context.getSharedPreferences(
                "ViHome_SPF", 0).edit();
        editor.remove(getLastLoginUserKey());
        editor.commit();
    }

    public static void removeLastLoginUserNameKey(Context context) {
        MyLogger.kLog().e("Remove current user");
        final SharedPreferences.Editor editor = context.getSharedPreferences(
                "ViHome_SPF", 0).edit();
        editor.remove(getLastLoginUserNameKey());
        editor.commit();
    }

    public static void clearLoginAccessToken(String userName) {
        // Builds the key from the encrypted user name exactly as saveLoginAccessToken does, so the
        // matching entry is removed.
        SharedPreferencesUtil.removeKeyAsync(getLoginAccessTokenKey(userName));
    }

    public static void clearLoginFlag(String userName) {
        SharedPreferencesUtil.removeKeyAsync(getLoginFlagKey(userName));
    }

    /**
     * 清除账号所有相关的本地保存数据.
     */
    public static void deleteUser(Context context, String userName) {
        MyLogger.kLog().e("Delete " + userName);
        // Removes this user's password, login status and flag plus the global last-login user,
        // even if that names another account; apply writes in the background, and the access
        // token, local code and user id keys are left.
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", 0).edit();
        editor.remove(getMd5PasswordKey(userName));
        editor.remove(getLastLoginUserKey());
        editor.remove(getLoginKey(userName));
        editor.remove(getLoginFlagKey(userName));
        editor.apply();
    }

    /**
     * 保存localCode.
     */
    public static void saveLocalCode(String userName, String localCode) {
        // Both the key and the value go through encryptValue.
        SharedPreferencesUtil.putString(getLocalCodeKey(userName), encryptValue(localCode));
    }

    /**
     * 保存loginAccessToken.
     */
    public static void saveLoginAccessToken(String userName, String loginAccessToken) {
        // The key is encrypted but the token is passed on without encryptValue.
        SharedPreferencesUtil.putString(getLoginAccessTokenKey(userName), loginAccessToken);
    }

    /**
     * 保存loginFlag.
     */
    public static void saveLoginFlag(String userName, int loginFlag) {
        SharedPreferencesUtil.putInt(getLoginFlagKey(userName), loginFlag);
    }

    /**
     * 保存登录成功后的密码md5
     */
    public static void saveMd5Password(Context context, String userName, String md5Password) {
        // Empty names or passwords are dropped, so this cannot blank a stored password;
        // clearMd5Password does that.
        if (context == null || StringUtil2.isEmpty(userName) || StringUtil2.isEmpty(md5Password)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", 0).edit();
        editor.putString(getMd5PasswordKey(userName), encryptValue(md5Password));
        editor.commit();
    }

    /**
     * Saves recordDns.
     */
    public static void saveRecordDns(String recordDns) {
        SharedPreferencesUtil.putString(recordDnsKey, recordDns);
    }

    /**
     * 保存登录成功后的用户相关信息：上次登录用户，密码
     */
    public static void saveUserCredentials(Context context, String userName,
                                           String md5Password, boolean needSaveLastLoginUserName) {
        MyLogger.kLog().d("userName:" + userName + ",needSaveLastLoginUserName:" +
                needSaveLastLoginUserName);
        if (context == null || StringUtil2.isEmpty(userName)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", 0).edit();
        // Unlike saveMd5Password, the password is not checked for emptiness before it is encrypted
        // and written.
        editor.putString(getMd5PasswordKey(userName), encryptValue(md5Password));
        editor.putString(getLastLoginUserKey(), encryptValue(userName));
        // The login-name key changes only for names passing the phone-number or email check; other
        // names update just lastLoginUserName.
        if (StringUtil2.isPhoneNumber(userName) || StringUtil2.isEmail(userName)) {
            editor.putString(getLastLoginUserNameKey(), encryptValue(userName));
        }
        editor.commit();
    }

    public static void saveCurrentUserId(Context context, String userId) {
        MyLogger.commLog().i("setCurrentUserId()-userId:" + userId);
        if (context == null || StringUtil2.isEmpty(userId)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", 0).edit();
        // An empty id is dropped, so this never clears the key; removeCurrentUserId does.
        editor.putString(getCurrentUserIdKey(), encryptValue(userId));
        editor.commit();
    }

    public static void saveLastLoginUserNameKey(Context context, String userName) {
        if (context != null) {
            // Writes through the cached instance from getPrefs, which opens the same file the
            // other methods open directly.
            final SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putString(getLastLoginUserNameKey(), encryptValue(userName));
            editor.apply();
        }
    }

    public static void saveLoginStatus(Context context, String userName, int status) {
        MyLogger.commLog().d("userNameOrUid:" + userName + ",status:" + status);
        if (context == null || StringUtil2.isEmpty(userName)) {
            return;
        }
        final SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", 0).edit();
        if (status == 0) {
            // Also updates the last login user when it differs from userName.
            String lastLoginUserName = UserAccountPreferences.getLastLoginUserName(context);
            // Example: last login user "a" and userName "b" with status 0 set both login keys to
            // 0; any other status changes only "b".
            if (!StringUtil2.isEmpty(userName) && !StringUtil2.isEmpty(lastLoginUserName) && !lastLoginUserName.equals(userName)) {
                editor.putInt(getLoginKey(lastLoginUserName), status);
            }
        }
        editor.putInt(getLoginKey(userName), status);
        editor.apply();
    }


    /**
     * 保存账号列表到SharedPreference.
     *
     * @param context 上下文
     * @param accounts 账号列表
     */
    public static void saveUserList(Context context, List<String> accounts) {
        if (context == null) {
            return;
        }
        // The whole JSON array string is encrypted, which getUserList reverses; parseUserList
        // reads the older unencrypted form.
        String strAccounts = new JSONArray(accounts).toString();
        MyLogger.wulog().i("accounts=" + accounts);
        final SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(getUserListKey(), encryptValue(strAccounts));
        editor.apply();
    }


    /**
     * 将旧方式保存的账号数据转为新的保存方式，只执行一次.
     *
     * @param context 上下文
     */
    public static void adaptOldData(Context context) {
        // The "isAdaptOldData" flag makes the migration run at most once while the flag stays
        // stored.
        if (getPrefs(context).getBoolean("isAdaptOldData", false)) {
            MyLogger.wulog().i("isAdaptOldData is true");
            return;
        }
        // 旧数据获取
        String strAccounts = getPrefs(context).getString(getUserListKey(), null);
        String currentUserId = context.getSharedPreferences(
                "ViHome_SPF", 0).getString(getCurrentUserIdKey(), null);
        String lastLoginUserName = context.getSharedPreferences(
                "ViHome_SPF", 0).getString(getLastLoginUserKey(), null);
        String userName = context.getSharedPreferences(
                "ViHome_SPF", 0).getString(getLastLoginUserNameKey(), null);
        // The old password key uses the plain user name, unlike getMd5PasswordKey; a null userName
        // yields the key "null_md5Password".
        String md5Password = context.getSharedPreferences(
                "ViHome_SPF", 0).getString(userName + "_md5Password", null);
        MyLogger.wulog().i("userList=" + strAccounts + "currentUserId=" + currentUserId
                + "lastLoginUserName=" + lastLoginUserName + "userName=" + userName);
        final SharedPreferences.Editor editor = context.getSharedPreferences(
                "ViHome_SPF", 0).edit();
        // The flag is committed before any data is rewritten, so a failure later in the migration
        // does not lead to a second run.
        editor.putBoolean("isAdaptOldData", true);
        editor.commit();
        // 保存新数据
        saveUserList(context, parseUserList(context, strAccounts));
        // saveCurrentUserId skips a null or empty id.
        saveCurrentUserId(context, currentUserId);
        final SharedPreferences.Editor userEditor = context.getSharedPreferences(
                "ViHome_SPF", 0).edit();
        if (!StringUtil2.isEmpty(lastLoginUserName)) {
            userEditor.putString(getLastLoginUserKey(), encryptValue(lastLoginUserName));
        }
        if (!StringUtil2.isEmpty(userName)) {
            userEditor.putString(getLastLoginUserNameKey(), encryptValue(userName));
        }
        userEditor.commit();
        // Stores the password under the new encrypted key and sets the last-login keys again; it
        // returns at once if the old user name was empty.
        saveUserCredentials(context, userName, md5Password, false);
    }

    /**
     * 清除密码
     */
    public static void clearMd5Password(Context context, String userName) {
        if (context == null || StringUtil2.isEmpty(userName)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", 0).edit();
        // Stores an empty string instead of removing the key, so getMd5Password then decrypts an
        // empty value.
        editor.putString(getMd5PasswordKey(userName), "");
        editor.commit();
    }

    /**
     * 清除房间缓存的imgUrl，只执行一次
     */
    public static void clearRoomImgUrlOnce(Context context) {
        if (!getPrefs(context).getBoolean(clearRoomImgUrlKey, false)) {
            // The images are cleared before the flag is written, so if the clear throws, the flag
            // stays unset and the work runs again next time.
            RoomDao.getInstance().clearAllImgUrls();
            final SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", 0).edit();
            editor.putBoolean(clearRoomImgUrlKey, true);
            editor.commit();
        }
    }

    static private String decryptValue(String value) {
        return LogCrypto.decryptString(value);
    }

    static private String encryptValue(String value) {
        return LogCrypto.encryptString(true, value);
    }

    private static String getLastLoginUserKey() {
        return "lastLoginUserName";
    }

    private static String getCurrentUserIdKey() {
        return "HomeMate_currentUserId";
    }

    public static String getCurrentUserId(Context context) {
        String value = null;
        if (context != null) {
            value = context.getSharedPreferences(
                    "ViHome_SPF", Context.MODE_PRIVATE)
                    .getString(getCurrentUserIdKey(), null);
        }
        // Only logs on empty; the value, possibly null, is still handed to decryptValue.
        if (TextUtils.isEmpty(value)) {
            MyLogger.kLog().w("currentUserId is empty.");
        }
        return decryptValue(value);
    }

    public static String getLastLoginUserName(Context context) {
        String value = null;
        if (context != null) {
            value = context.getSharedPreferences(
                    "ViHome_SPF", Context.MODE_PRIVATE)
                    .getString(getLastLoginUserKey(), null);
        }
        return decryptValue(value);
    }

    /**
     * Reads "lastLoginUserNameKey", which saveUserCredentials writes only for phone-number or
     * email names, so it can differ from getLastLoginUserName.
     */
    public static String getCurrentLoginUserName(Context context) {
        String value = null;
        if (context != null) {
            value = context.getSharedPreferences(
                    "ViHome_SPF", Context.MODE_PRIVATE)
                    .getString(getLastLoginUserNameKey(), null);
        }
        return decryptValue(value);
    }

    private static String getLastLoginUserNameKey() {
        return "lastLoginUserNameKey";
    }


//========================================= localCode =========================================

    public static String getLocalCode(String userName) {
        // Reads the key saveLocalCode builds, through SharedPreferencesUtil.
        return SharedPreferencesUtil.getString3(getLocalCodeKey(userName));
    }

    private static String getLocalCodeKey(String userName) {
        return encryptValue(userName) + "_localCode";
    }

//========================================= loginAccessToken =========================================

    public static String getLoginAccessToken(String userName) {
        // Uses the same encrypted-name key saveLoginAccessToken writes and applies no decryptValue
        // to the result.
        return SharedPreferencesUtil.getString3(getLoginAccessTokenKey(userName));
    }

    private static String getLoginAccessTokenKey(String userName) {
        return encryptValue(userName) + "_loginAccessToken";
    }

    //========================================= loginFlag =========================================

    public static int getLoginFlag(String userName) {
        // Returns 0 as the fallback when no flag is stored.
        return SharedPreferencesUtil.getInt2(getLoginFlagKey(userName), 0);
    }

    private static String getLoginFlagKey(String userName) {
        return encryptValue(userName) + "_loginFlag";
    }

    private static String getLoginKey(String userName) {
        return encryptValue(userName) + "_login";
    }

    public static int getLoginStatus(Context context, String userName) {
        if (context == null || StringUtil2.isEmpty(userName)) {
            // 3 is returned for bad input and used as the default for a missing key, so it also
            // serves as the not-found marker below.
            return 3;
        }

        // 如果取不到新的key，则用原有key兼容
        int status = context.getSharedPreferences("ViHome_SPF", 0).getInt(getLoginKey(userName), 3);
        // Example: a status saved under the older plain key "u1_login" is found here when the
        // encrypted key holds nothing; a real stored status of 3 also triggers this second lookup.
        if (status == 3) {
            status = context.getSharedPreferences("ViHome_SPF", 0).getInt(
                    userName + "_login", 3);
        }

        return status;
    }


    /**
     * 根据用户名获取MD5密码
     *
     * @return MD5密码
     */
    public static String getMd5Password(Context context, String userName) {
        String md5Password = null;
        if (context != null && !StringUtil2.isEmpty(userName)) {
            md5Password = context.getSharedPreferences("ViHome_SPF", 0)
                    .getString(getMd5PasswordKey(userName), null);
        }
        // The stored value is decrypted; after clearMd5Password it is the empty string that gets
        // decrypted.
        return decryptValue(md5Password);
    }

    private static String getMd5PasswordKey(String userName) {
        return encryptValue(userName) + "_md5Password";
    }

    /**
     * Returns recordDns.
     *
     * @return recordDns
     */
    public static String getRecordDns() {
        return SharedPreferencesUtil.getString3(recordDnsKey);
    }

    private static final String recordDnsKey = "HomeMate_RECORD_DNS";

    public static SharedPreferences getPrefs(Context context) {
        // Only the first call needs a non-null Context; later calls return the cached instance
        // without touching the argument.
        if (cachedPrefs == null) {
            cachedPrefs = context.getSharedPreferences(
                    "ViHome_SPF",
                    Context.MODE_PRIVATE);
        }
        return cachedPrefs;
    }

    /**
     * 从SharedPreference获取账号列表
     *
     * @param context 上下文
     * @return 账号列表
     */
    public static List<String> getUserList(Context context) {
        List<String> strList = new ArrayList<>();
        if (context != null) {
            String accountStr = getPrefs(context).getString(getUserListKey(), null);
            if (!TextUtils.isEmpty(accountStr)) {
                try {
                    // The stored string is decrypted before parsing; entries that are not strings
                    // are skipped, and a parse error is logged and leaves the list empty or partly
                    // filled.
                    JSONArray jsonArray = new JSONArray(decryptValue(accountStr));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object obj = jsonArray.get(i);
                        if (obj instanceof String) {
                            strList.add((String) obj);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }
        }
        return strList;
    }

    /**
     * SharedPreference的账号列表KEY
     */
    private static String getUserListKey() {
        return "userList";
    }

    private static List<String> parseUserList(Context context,
                                              String accountStr) {
        List<String> strList = new ArrayList<>();
        if (context != null && !TextUtils.isEmpty(accountStr)) {
            try {
                // Parses plain JSON with no decryption; non-string entries and parse errors are
                // handled as in getUserList.
                JSONArray jsonArray = new JSONArray(accountStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object obj = jsonArray.get(i);
                    if (obj instanceof String) {
                        strList.add((String) obj);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        return strList;
    }

//========================================= current user / gateway =========================================

    /**
     * The current user is the last user who logged in.
     */
    public static String getCurrentUserName(Context context) {
        // Alias of getLastLoginUserName; getUserName and removeCurrentUserName are further aliases
        // over the same "lastLoginUserName" key.
        return getLastLoginUserName(context);
    }

    public static String getUserName(Context context) {
        return getCurrentUserName(context);
    }

    public static void removeCurrentUserName(Context context) {
        removeLastLoginUserName(context);
    }

    public static void setCurrentUserId(Context context, String userId) {
        saveCurrentUserId(context, userId);
    }

    public static String getUserId(Context context) {
        return getCurrentUserId(context);
    }

    /**
     * userId saved for userName by saveUserId; null when none was saved.
     */
    public static String getUserId(Context context, String userName) {
        if (context == null || StringUtil2.isEmpty(userName)) {
            return null;
        }
        // Key is the encrypted name plus "_userId"; an empty stored value counts as absent and
        // returns null without decrypting.
        String value = getPrefs(context).getString(encryptValue(userName) + "_userId", null);
        return TextUtils.isEmpty(value) ? null : decryptValue(value);
    }

    public static void saveUserId(Context context, String userName, String userId) {
        if (context == null || StringUtil2.isEmpty(userName) || StringUtil2.isEmpty(userId)) {
            return;
        }
        getPrefs(context).edit().putString(encryptValue(userName) + "_userId", encryptValue(userId)).apply();
    }

    /**
     * Keeps the name a user id logged in with, so the id can be turned back into the name.
     */
    public static void saveUserIdToUserName(Context context, String userId, String userName) {
        if (context == null || StringUtil2.isEmpty(userId) || StringUtil2.isEmpty(userName)) {
            return;
        }
        // Stored under the encrypted id plus "_userName", with the name encrypted as well.
        getPrefs(context).edit().putString(encryptValue(userId) + "_userName", encryptValue(userName)).apply();
    }

    public static void saveUser(Context context, String userName, String md5Password) {
        // This overload always passes true for needSaveLastLoginUserName.
        saveUserCredentials(context, userName, md5Password, true);
    }

    public static void saveUser(Context context, String userName, String md5Password,
                                boolean needSaveLastLoginUserName) {
        saveUserCredentials(context, userName, md5Password, needSaveLastLoginUserName);
    }

    public static void savePassword(Context context, String userName, String password) {
        if (context == null || StringUtil2.isEmpty(userName)) {
            return;
        }
        // Separate from the MD5 password: this key ends in "_password" and the value is encrypted.
        getPrefs(context).edit().putString(encryptValue(userName) + "_password", encryptValue(password)).apply();
    }

    public static void setLoginStatus(Context context, String userNameOrUid, int status) {
        saveLoginStatus(context, userNameOrUid, status);
    }

    public static void setUserLoginStatus(Context context, String userName, int status) {
        saveLoginStatus(context, userName, status);
    }

    public static void setUserList(Context context, List<String> accounts) {
        saveUserList(context, accounts);
    }

    private static final String currentMainUidKey = "HomeMate_currentMainUid";
    private static final String lastLoginGatewayKey = "HomeMate_lastLoginGateway";

    public static String getCurrentMainUid(Context context) {
        if (context == null) {
            return null;
        }
        // Unlike the user id, the main uid and last gateway are stored and read without
        // encryption.
        return getPrefs(context).getString(currentMainUidKey, null);
    }

    public static void setCurrentMainUid(Context context, String uid) {
        MyLogger.commLog().i("setCurrentMainUid()-uid:" + uid);
        if (context == null || StringUtil2.isEmpty(uid)) {
            return;
        }
        // An empty uid is dropped; removeCurrentMainUid is the way to clear it.
        getPrefs(context).edit().putString(currentMainUidKey, uid).apply();
    }

    public static void removeCurrentMainUid(Context context) {
        if (context != null) {
            getPrefs(context).edit().remove(currentMainUidKey).apply();
        }
    }

    public static void saveLastLoginGateway(Context context, String uid) {
        if (context == null || StringUtil2.isEmpty(uid)) {
            return;
        }
        getPrefs(context).edit().putString(lastLoginGatewayKey, uid).apply();
    }

    public static String getLastLoginGateway(Context context) {
        return context == null ? null : getPrefs(context).getString(lastLoginGatewayKey, null);
    }

    private static String getMainUidsKey(String userName) {
        return encryptValue(userName) + "_mainUids";
    }

    /**
     * Gateways (main uids) userName has logged into, in the order they were saved.
     */
    public static List<String> getMainUids(Context context, String userName) {
        List<String> uids = new ArrayList<>();
        if (context == null || StringUtil2.isEmpty(userName)) {
            return uids;
        }
        // Stored as a plain JSON array under the encrypted-name key; a parse error is logged and
        // the uids read so far are returned.
        String value = getPrefs(context).getString(getMainUidsKey(userName), null);
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONArray jsonArray = new JSONArray(value);
                for (int i = 0; i < jsonArray.length(); i++) {
                    uids.add(jsonArray.getString(i));
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        }
        return uids;
    }

    public static void saveMainUid(Context context, String userName, String uid) {
        if (context == null || StringUtil2.isEmpty(userName) || StringUtil2.isEmpty(uid)) {
            return;
        }
        List<String> uids = getMainUids(context, userName);
        // Read-modify-write: duplicates are dropped and new uids go to the end, so saving "g1",
        // "g2", "g1" stores ["g1","g2"].
        if (!uids.contains(uid)) {
            uids.add(uid);
            getPrefs(context).edit().putString(getMainUidsKey(userName), new JSONArray(uids).toString()).apply();
        }
    }

    public static void removeMainUid(Context context, String userName, String uid) {
        if (context == null || StringUtil2.isEmpty(userName) || StringUtil2.isEmpty(uid)) {
            return;
        }
        List<String> uids = getMainUids(context, userName);
        // List.remove drops the first match and returns false when the uid is absent, in which
        // case nothing is written.
        if (uids.remove(uid)) {
            getPrefs(context).edit().putString(getMainUidsKey(userName), new JSONArray(uids).toString()).apply();
        }
    }

    private static final String snKey = "HomeMate_sn";

    /**
     * Serial number stored for the music device the server asked to delete.
     */
    public static String getSn(Context context) {
        return context == null ? null : getPrefs(context).getString(snKey, null);
    }

    public static void saveSn(Context context, String sn) {
        if (context != null) {
            // A null sn goes straight to putString, which in SharedPreferences removes the key.
            getPrefs(context).edit().putString(snKey, sn).apply();
        }
    }
}
