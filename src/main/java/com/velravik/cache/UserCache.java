/*
 * Keeps one process-wide holder for the signed-in user and sends every change to that user to
 * UserDao, which stores it. getCache creates the holder on first use. getUser, saveUser and
 * updateUser each create the in-memory User when it is missing, so getUser never returns null.
 * Both saveUser overloads stamp the current time as the last login time before writing. release
 * marks the newest stored login as logged out and then drops the in-memory copy. The client token
 * response and the auto-pay flag live only in memory and are not written to the database here.
 */
package com.velravik.cache;

import com.velravik.sdk.cloud.v5.ClientTokenResponse;

import java.util.List;

public class UserCache {
	
	/**
	 * Double-checked locking: volatile makes a thread that sees a non-null reference also see the
	 * fully built object.
	 */
	private static volatile UserCache mCache;

	private User mAuthor;

	private ClientTokenResponse mClientTokenResponse;

	private boolean mAutoPay;

	private UserCache() {
	}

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
	 * Reads the user with the newest last_login_time from the database rather than mAuthor, so the
	 * stored login is cleared even when nothing is cached in memory; with no stored users it does
	 * nothing.
	 */
	private void logout() {
		User user = UserDao.getInstance().findLastestLoginUser();
		if (user == null) {
			return;
		}
		user.setLogin(false);
		UserDao.getInstance().saveOrUpdateUser(user);
	}
	
	public void deleteUserCache(String accountName) {
		UserDao.getInstance().deleteUser(accountName);
	}
	
	public synchronized List<User> findAllUser() {
		return UserDao.getInstance().findAllUser();
	}

	public synchronized ClientTokenResponse getClientTokenResponse() {
		return mClientTokenResponse;
	}

	public synchronized User getLastestLoginUser() {
		return UserDao.getInstance().findLastestLoginUser();
	}
	
	public synchronized User getUser() {
		if (null == mAuthor) {
			mAuthor = new User();
		}
		return mAuthor;
	}
	
	public boolean isAutoPay() {
		return mAutoPay;
	}

	public synchronized void release() {
		// logout runs before the reference is cleared; the next getUser call then yields a fresh
		// empty User.
		logout();
		mAuthor = null;
	}
	
	public synchronized void saveUser(String accountName, String password,
			String userToken, boolean isLogin) {
		if (null == mAuthor) {
			mAuthor = new User();
		}
		mAuthor.setAccountName(accountName);
		mAuthor.setPassword(password);
		mAuthor.setUserToken(userToken);
		mAuthor.setLogin(isLogin);
		// Stamping the time of this call makes this user the one findLastestLoginUser returns
		// next.
		mAuthor.setLastLoginTime(System.currentTimeMillis());
		UserDao.getInstance().saveOrUpdateUser(mAuthor);
	}

	public void setAutoPay(boolean mAutoPay) {
		this.mAutoPay = mAutoPay;
	}

	public synchronized void setClientTokenResponse(ClientTokenResponse mClientTokenResponse) {
		this.mClientTokenResponse = mClientTokenResponse;
	}

	public synchronized void updateUser(User user) {
		if (null == mAuthor) {
			mAuthor = new User();
		}
		// Fields are copied only when the cached account name is set and equals the incoming one.
		// Otherwise mAuthor is written back unchanged, and if it was just created it is written
		// with a null account name.
		if (mAuthor.getAccountName() != null && mAuthor.getAccountName().equals(user.getAccountName())) {
			mAuthor.setPhotoUrl(user.getPhotoUrl());
			mAuthor.setSign(user.getSign());
			mAuthor.setAlias(user.getAlias());
			mAuthor.setLogin(user.isLogin());
			mAuthor.setLastLoginTime(user.getLastLoginTime());
			mAuthor.setPassword(user.getPassword());
			mAuthor.setUserToken(user.getUserToken());
			mAuthor.setToken(user.token);
		}
		UserDao.getInstance().saveOrUpdateUser(mAuthor);
	}

	/**
	 * Same steps as the four-argument overload, plus the token field, which is set first.
	 */
	public synchronized void saveUser(String token, String accountName, String password,
		String userToken, boolean isLogin) {
	if (null == mAuthor) {
		mAuthor = new User();
	}
	mAuthor.setToken(token);
	mAuthor.setAccountName(accountName);
	mAuthor.setPassword(password);
	mAuthor.setUserToken(userToken);
	mAuthor.setLogin(isLogin);
	mAuthor.setLastLoginTime(System.currentTimeMillis());
	UserDao.getInstance().saveOrUpdateUser(mAuthor);

}
}
