/*
 * Gives a single database-backed accessor for stored User rows, keyed by the accountName column.
 * saveOrUpdateUser is the write path: for a logged-in user it first clears is_login across the
 * table, then looks the account up to choose between an insert and a column-limited update. Every
 * method catches DbException. Reads then return null, and writes are dropped after the stack trace
 * is printed. The instance takes its Context from Velravik.get().getBuilder() on the first
 * getInstance call.
 */
package com.velravik.sdk.platform.cache;

import android.content.Context;
import android.util.Log;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.database.DbService;
import com.velravik.sdk.database.xutils.exception.DbException;
import com.velravik.sdk.database.xutils.sqlite.Selector;
import com.velravik.sdk.database.xutils.sqlite.WhereBuilder;
import com.velravik.sdk.utils.LogUtil;

import java.util.List;

/**
 * @hide
 */
public class UserDao extends DbService {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built DAO.
     */
    private static volatile UserDao mInstance;

    private UserDao(Context context) {
        super(context);
    }

    public static UserDao getInstance() {
        if (mInstance == null) {
            synchronized (UserDao.class) {
                if (mInstance == null) {
                    mInstance = new UserDao(Velravik.get().getBuilder().getContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Inserts a new row. Any DbException is only logged, so callers cannot tell whether the insert
     * happened.
     */
    private void save(User user){
        try {
            getDb().save(user);
        } catch (DbException e) {
            e.printStackTrace();
            Log.e("DBEXCEPTION",e.getMessage());

        }
    }

    /**
     * Writes only the listed columns to rows whose accountName matches. Any column not named keeps
     * its stored value.
     */
    private void update(User user){
        try {
            getDb().update(user, WhereBuilder.b("accountName", "=", user.getAccountName()),
                    "is_login",
                    "alias",
                    "password",
                    "last_login_time",
                    "photo_url",
                    "sign",
                    "user_id",
                    "token",
                    "user_id",
                    "is_perfect");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteUser(String accountName){
        try {
            // Removes every row whose accountName equals the argument. If no row matches, nothing
            // changes.
            getDb().delete(User.class,WhereBuilder.b("accountName","=",accountName));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty list, when the query throws.
     */
    public List<User> findAllUser(){
        try {
            return getDb().findAll(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes the first row ordered by last_login_time with the order flag set to true. It returns
     * null if the query throws.
     */
    public User findLastestLoginUser(){
        try {
            return getDb().findFirst(Selector.from(User.class)
                    .orderBy("last_login_time", true)
                    .limit(1));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The caller saveOrUpdateUser treats null as "not stored yet". A failed query therefore leads
     * to an insert attempt.
     */
    public User findUserByAccountName(String accountName){
        try {
            return getDb().findFirst(Selector.from(User.class).where("accountName", "=", accountName));
        } catch (DbException e) {
            e.printStackTrace();
            LogUtil.e("UserDao",e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * A null user is ignored. The offline sweep runs before the write, so the incoming user's own
     * is_login=true is what remains. For example, with row A logged in, saving B with isLogin true
     * first clears A's flag and then writes B as logged in.
     */
    public void saveOrUpdateUser(User user){
        if (user == null){
            return;
        }
        if(user.isLogin()){
            updateAllUserOffline();
        }
        if(findUserByAccountName(user.getAccountName()) == null){
            save(user);
        } else{
            update(user);
        }
    }

    /**
     * Flips the flag on every loaded object, then writes back only the is_login column, limited to
     * rows whose stored is_login is true. It returns early when findAllUser gave null because the
     * query failed.
     */
    public void updateAllUserOffline(){
        List<User> users = findAllUser();
        if (users == null){
            return;
        }
        for (User u : users) {
            u.setLogin(false);
        }
        try {
            getDb().updateAll(users, WhereBuilder.b("is_login", "=", true), "is_login");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
