/*
 * Keeps one process-wide holder for the signed-in user, a client token response and an auto-pay
 * flag, and writes user changes through to UserDao. saveUser and updateUser fill the in-memory
 * User, creating it if it is absent, and then persist it. getUser creates an empty User on demand,
 * so it never returns null. release marks the stored user with the newest login time as logged out
 * and drops the in-memory user, so the next getUser starts from a fresh empty one.
 */
package com.velravik.sdk.platform.cache;

import android.util.Log;

import com.velravik.sdk.cloud.v5.ClientTokenResponse;

import java.util.List;

/**
 * Platform缓存工具类<br>
 * 负责缓存access_token,及登录到Danale用户的信息
 * @hide
 */
public class UserCache {
    /**
     * In-memory current user. It stays null until getUser, saveUser or updateUser creates it, and
     * release sets it back to null.
     */
    private User mAuthor;
    /**
     * Must stay volatile so the double-checked locking in getCache publishes a fully constructed
     * instance to other threads.
     */
    private static volatile UserCache mCache;
    private ClientTokenResponse mClientTokenResponse;
    private boolean mAutoPay;

    private UserCache() {
    }

    /**
     * Double-checked locking. The outer null test skips the class lock once the instance exists,
     * and the inner test stops two racing threads from each creating one.
     */
    public static UserCache getCache() {
        if (mCache == null) {
            synchronized (UserCache.class) {
                if (mCache == null) {
                    mCache = new UserCache();
                }
            }
        }
        return mCache;
    }

    /**
     * Works on the stored row with the newest login time, not on mAuthor. It does nothing when the
     * DAO finds no row or its query fails.
     */
    private void logout() {
        User user = UserDao.getInstance().findLastestLoginUser();
        if (user == null) {
            return;
        }
        user.setLogin(false);
        UserDao.getInstance().saveOrUpdateUser(user);
    }

    public void deleteUserCache(String accountName){
        UserDao.getInstance().deleteUser(accountName);
    }

    public synchronized List<User> findAllUser(){
        return UserDao.getInstance().findAllUser();
    }

    public synchronized ClientTokenResponse getClientTokenResponse() {
        return mClientTokenResponse;
    }

    /**
     * Reads straight from the database each time, so it can differ from getUser until something
     * persists mAuthor.
     */
    public synchronized User getLastestLoginUser() {
        return UserDao.getInstance().findLastestLoginUser();
    }

    public synchronized User getUser() {
        if (mAuthor == null) {
            mAuthor = new User();
        }
        return mAuthor;
    }

    public boolean isAutoPay() {
        return mAutoPay;
    }

    public synchronized void release() {
        logout();
        mAuthor = null;
    }

    /**
     * Stamps the current clock as the last login time before persisting. When isLogin is true, the
     * DAO first clears the login flag on every stored user, then inserts or updates this one by
     * account name.
     */
    public synchronized void saveUser(String token, String accountName, String password,
                                      String userId, boolean isLogin, boolean is_perfect) {
        if (mAuthor == null) {
            mAuthor = new User();
        }
        Log.e("UserCache", "saveUser");
        mAuthor.setToken(token);
        mAuthor.setAccountName(accountName);
        mAuthor.setPassword(password);
        mAuthor.setUserId(userId);
        mAuthor.setLogin(isLogin);
        mAuthor.setLastLoginTime(System.currentTimeMillis());
        mAuthor.setIs_perfect(is_perfect);

        UserDao.getInstance().saveOrUpdateUser(mAuthor);
    }

    public void setAutoPay(boolean autoPay) {
        mAutoPay = autoPay;
    }

    public synchronized void setClientTokenResponse(ClientTokenResponse clientTokenResponse) {
        mClientTokenResponse = clientTokenResponse;
    }

    /**
     * Copies the fields of user only when the in-memory account name is non-null and equals user's
     * account name. In every case mAuthor is then passed to saveOrUpdateUser as it stands.
     */
    public synchronized void updateUser(User user) {
        if (mAuthor == null) {
            mAuthor = new User();
        }
        Log.e("UserCache", "updateUser");
        if(mAuthor.getAccountName() != null && mAuthor.getAccountName().equals(user.getAccountName())){
            mAuthor.setPhotoUrl(user.getPhotoUrl());
            mAuthor.setSign(user.getSign());
            mAuthor.setAlias(user.getAlias());
            mAuthor.setLogin(user.isLogin());
            mAuthor.setLastLoginTime(user.getLastLoginTime());
            mAuthor.setPassword(user.getPassword());
            mAuthor.setUserId(user.getUserId());
            mAuthor.setToken(user.token);
            mAuthor.setIs_perfect(user.getIs_perfect());
        }
        UserDao.getInstance().saveOrUpdateUser(mAuthor);
    }
}
