/*
 * Stores user accounts in the "account" table through one shared instance, turning rows into
 * Account objects in cursorToBo and Account objects into columns in toContentValues. Single writes
 * go through saveData, which identifies the row by userId, and insertOne follows the same path.
 * Lookups work either by userId alone or by one value matched against the phone, email and userId
 * columns at once. replaceAll writes a whole list inside one transaction while holding
 * HomemateDatabaseHelper.TRANSACTION_LOCK, the same lock SceneViewDao holds for its queries. The
 * block of short methods near the end only forwards to the lookup, delete and update methods above
 * it.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Locale;

/**
 * 用户帐号数据处理
 */
public class AccountDao extends BaseDao<Account> {

    /**
     * Created eagerly when the class loads; because the constructor is private, this is the only
     * instance.
     */
    private static AccountDao instance = new AccountDao();

    public static AccountDao getInstance() {
        return instance;
    }

    private AccountDao() {
        super();
        // BaseDao uses tableName for the queryBo, saveBo, updateValues and deleteRecords calls in
        // this class.
        tableName = "account";
    }

    @Override
    public Account cursorToBo(Cursor cursor) {
        Account account = new Account();
        // readCommonFields fills the fields shared by all BaseDao rows, and the lines below add
        // the account columns one by one.
        readCommonFields(cursor, account);
        account.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        account.setPassword(cursor.getString(cursor.getColumnIndex("password")));
        account.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
        account.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        account.setFamilyId(cursor.getString(cursor.getColumnIndex("familyId")));
        account.setUserType(cursor.getInt(cursor.getColumnIndex("userType")));
        account.setRegisterType(cursor.getInt(cursor.getColumnIndex("registerType")));
        account.setIdc(cursor.getInt(cursor.getColumnIndex("idc")));
        account.setCountry(cursor.getString(cursor.getColumnIndex("country")));
        account.setState(cursor.getString(cursor.getColumnIndex("state")));
        account.setCity(cursor.getString(cursor.getColumnIndex("city")));
        account.setAreaCode(cursor.getString(cursor.getColumnIndex("areaCode")));
        return account;
    }

    public void saveData(Account account) {
        // A null account is logged and dropped so that getUserId below cannot throw.
        if (account == null) {
            MyLogger.llog().e("AccountDao account is null ~");
            return;
        }
        String where = String.format(Locale.ENGLISH, "%s=? ", "userId");
        // The userId condition and value tell saveBo which row belongs to this account.
        super.saveBo(account, where, new String[]{account.getUserId()});
    }

    /**
     * 根据用户id获取用户帐号信息
     */
    public Account findByUserId(String userId) {
        // An empty id returns null without running a query.
        if (StringUtil2.isEmptyString(userId)) {
            return null;
        }
        String where = String.format(Locale.ENGLISH, "%s=?", "userId");
        return queryBo(where, new String[]{userId});
    }

    /**
     * 根据Phone、Email或者UserId获取用户帐号信息
     */
    public Account findByPhoneEmailOrUserId(String account) {
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        String where = String.format(Locale.ENGLISH, "(%s=? or %s=? or %s=?) ", "phone", "email", "userId");
        // The same value is bound three times, so "13800000000" finds a row whose phone, email or
        // userId equals it.
        return queryBo(where, new String[]{account, account, account});
    }

    /**
     * 修改用户昵称
     */
    public void updateUserName(String userId, String userName) {
        // The update happens only when both arguments are non-empty; otherwise the method does
        // nothing and logs nothing.
        if (!StringUtil2.isEmptyString(userId) && !StringUtil2.isEmptyString(userName)) {
            ContentValues values = new ContentValues();
            values.put("userName", userName);
            super.updateValues(values, "userId=? ", new String[]{userId});
        }
    }

    /**
     * 修改用户email
     */
    public void updateEmail(String userId, String email) {
        // There is no empty check here, so a null email is written as null to every row with this
        // userId.
        ContentValues values = new ContentValues();
        values.put("email", email);
        super.updateValues(values, "userId=? ", new String[]{userId});
    }

    /**
     * @param accountList
     */
    public void replaceAll(List<Account> accountList) {
        // A null or empty list is logged and returns before the lock or the transaction is taken.
        if (CollectionUtils.isEmptyCollection(accountList)) {
            MyLogger.commLog().w("accounts is empty.");
            return;
        }
        String where = String.format(Locale.ENGLISH, "%s=?", "userId");
        // The lock is taken before beginTransaction2 so that queries which hold the same lock do
        // not run while this batch is open.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction2();
                for (Account account : accountList) {
                    String[] arg = new String[]{account.getUserId()};
                    ContentValues values = new ContentValues();
                    // Only these five columns are written, unlike the fuller set in
                    // toContentValues.
                    values.put("userName", account.getUserName());
                    values.put("phone", account.getPhone());
                    values.put("email", account.getEmail());
                    values.put("userId", account.getUserId());
                    values.put("delFlag", account.getDelFlag());

                    super.saveValues(account
                            , values
                            , where
                            , arg);
                }
                // If any saveValues call throws, this line is skipped, but the finally block still
                // ends the transaction.
                setTransactionSuccessful2();
            } finally {
                endTransaction2();
            }
        }
    }

    /**
     * 根据手机号、邮箱或用户id修改密码
     *
     * @param userName 手机号、邮箱或用户id
     * @param password 密码
     */
    public void updatePassword(String userName, String password) {
        if (StringUtil2.isEmptyString(userName)) {
            MyLogger.commLog().w("updPassword()-userName is empty.");
            return;
        }
        userName = userName.toLowerCase();
        String where = String.format(Locale.ENGLISH, "%s=? or %s=? or %s=?", "phone", "email", "userId");
        String[] args = new String[]{userName, userName, userName};

        ContentValues values = new ContentValues();
        values.put("password", password);
        super.updateValues(values, where, args);
    }

    /**
     * 修改电话
     *
     * @param userId 用户id
     * @param phone  电话号码
     */
    public void updatePhone(String userId, String phone) {
        // Like updateEmail, there is no empty check, so a null phone is stored as null.
        ContentValues values = new ContentValues();
        values.put("phone", phone);
        super.updateValues(values, "userId=? ", new String[]{userId});
    }

    /**
     * 根据userId删除用户帐号
     */
    public void deleteByUserId(String userId) {
        // There is no empty check, so a null userId is passed to deleteRecords as it is.
        String where = String.format(Locale.ENGLISH, "%s=?", "userId");
        deleteRecords(where, new String[]{userId});
    }

    public void deleteByUidAndUserId(String uid, String userId) {
        if (StringUtil2.isEmptyString(uid)) {
            return;
        }
        String where = String.format(Locale.ENGLISH, "%s=? and %s=?", "uid", "userId");
        // Concatenating with "" turns a null userId into the text "null", which is then matched
        // literally.
        deleteRecords(where, new String[]{uid, "" + userId});

    }

    /**
     * 根据手机号、邮箱或用户id删除用户帐号
     */
    public void deleteByPhoneEmailOrUserId(String account) {
        // An empty value returns without deleting anything; otherwise every row whose phone, email
        // or userId equals it is removed.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        String where = String.format(Locale.ENGLISH, "%s=? or %s=? or %s=?", "phone", "email", "userId");
        deleteRecords(where, new String[]{account, account, account});
    }

    /**
     * 根据userId、familyId删除用户帐号
     */
    public void deleteByUserIdAndFamilyId(String userId, String familyId) {
        // Both ids must be non-empty; otherwise nothing is deleted.
        if (!StringUtil2.isEmptyString(userId) && !StringUtil2.isEmptyString(familyId)) {
            String where = String.format(Locale.ENGLISH, "%s=? and %s=?", "userId", "familyId");
            deleteRecords(where, new String[]{userId, familyId});
        }
    }

    @Override
    public ContentValues toContentValues(Account account) {
        // Columns guarded by the empty checks below are left out of the values rather than set to
        // null, so when these values update an existing row, a blank password, phone, email,
        // country, state or city keeps the stored one.
        ContentValues values = toCommonValues(account);
        values.put("userId", account.getUserId());
        if (!StringUtil2.isEmptyString(account.getPassword())) {
            values.put("password", account.getPassword());
        }
        if (!StringUtil2.isEmptyString(account.getPhone())) {
            values.put("phone", account.getPhone());
        }
        if (!StringUtil2.isEmptyString(account.getEmail())) {
            values.put("email", account.getEmail());
        }
        // familyId, the type fields, idc and areaCode are always written, even when null.
        values.put("familyId", account.getFamilyId());
        values.put("userType", account.getUserType());
        values.put("registerType", account.getRegisterType());
        values.put("idc", account.getIdc());
        values.put("areaCode", account.getAreaCode());
        if (!StringUtil2.isEmptyString(account.getCountry())) {
            values.put("country", account.getCountry());
        }
        if (!StringUtil2.isEmptyString(account.getState())) {
            values.put("state", account.getState());
        }
        if (!StringUtil2.isEmptyString(account.getCity())) {
            values.put("city", account.getCity());
        }
        return values;
    }

    @Override
    public void insertOne(Account account) {
        // Routed through saveData so the null check and the userId match apply to single inserts
        // as well.
        saveData(account);
    }

    //========================= names the callers use for the methods above =========================

    public void delAccountByUserName(String userName) {
        deleteByPhoneEmailOrUserId(userName);
    }

    public Account selAccount(String account) {
        return findByPhoneEmailOrUserId(account);
    }

    public Account getAccount(String account) {
        return findByPhoneEmailOrUserId(account);
    }

    public Account selAccountByUserId(String userId) {
        return findByUserId(userId);
    }

    public Account selAccountdByUserName(String userName) {
        return findByPhoneEmailOrUserId(userName);
    }

    /**
     * userId of the account logged in as userName (phone, e-mail or id); null when none is stored.
     */
    public String selUserIdByUserName(String userName) {
        // This reuses the three-column match, so a phone, email or userId all resolve to the
        // stored userId.
        Account account = findByPhoneEmailOrUserId(userName);
        return account != null ? account.getUserId() : null;
    }

    public void updPassword(String userName, String password) {
        updatePassword(userName, password);
    }

    /**
     * Stores the rows of the table as the server's table load delivers them; returns the latest
     * updateTime among them.
     */
    public long updateAccounts(List<Account> list) {
        // The returned value is whatever insertBoList produces for the list.
        return insertBoList(list);
    }

    public Account selectAccountByUserId(String userId) {
        return selAccountByUserId(userId);
    }

    public Account selectAccountByUserName(String userName) {
        return selAccountdByUserName(userName);
    }

    public Account selectAccount(String account) {
        return selAccount(account);
    }

    public long updateListData(List<Account> accounts) {
        return updateAccounts(accounts);
    }

    /**
     * 绑定关系中各用户的账号，每个用户一次；没有本地账号的用户略过
     */
    public List<Account> selFamilyAccount(List<UserGatewayBind> userGatewayBinds) {
        // A null list gives an empty result instead of null.
        List<Account> accounts = new ArrayList<Account>();
        if (userGatewayBinds == null) {
            return accounts;
        }
        Set<String> userIds = new HashSet<String>();
        for (UserGatewayBind userGatewayBind : userGatewayBinds) {
            String userId = userGatewayBind.getUserId();
            // HashSet.add returns false for an id already seen, so binds with ids u1, u1, u2 cause
            // two lookups and at most two accounts; null ids are skipped.
            if (userId != null && userIds.add(userId)) {
                Account account = findByUserId(userId);
                // Users with no stored account are left out, so the result can be shorter than the
                // number of distinct ids.
                if (account != null) {
                    accounts.add(account);
                }
            }
        }
        return accounts;
    }
}
