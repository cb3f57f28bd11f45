/*
 * Wraps local database access for User rows behind a singleton that is created on first use. Every
 * query catches DbException, prints it, and then either does nothing or returns null, so callers
 * must handle null results. saveOrUpdateUser is the main write path. When the user is marked
 * logged in, it first clears the login flag on every stored row. It then updates the row with the
 * same account name, or inserts a new one if none exists.
 */
package com.velravik.cache;

import android.content.Context;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.database.DbService;
import com.velravik.sdk.database.xutils.exception.DbException;
import com.velravik.sdk.database.xutils.sqlite.Selector;
import com.velravik.sdk.database.xutils.sqlite.WhereBuilder;

import java.util.List;

public class UserDao extends DbService {

	private static volatile UserDao mInstance;

	private UserDao(Context context) {
		super(context);
	}

	public static UserDao getInstance() {
		if (mInstance == null) {
			synchronized (UserDao.class) {
				if (mInstance == null) {
					// Takes its context from Velravik.get().getBuilder() on the first call only;
					// later calls reuse this instance.
					mInstance = new UserDao(Velravik.get().getBuilder().getContext());
				}
			}
		}
		return mInstance;
	}

	private void save(User user) {
		try {
			getDb().save(user);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches rows by accountName and writes only the listed columns, so any other field of user
	 * keeps its stored value.
	 */
	private void update(User user) {
			try {
				getDb().update(user, WhereBuilder.b("accountName", "=", user.getAccountName()), "is_login", "alias",
						"last_login_time", "photo_url", "sign", "user_id", "token", "user_id" );
			} catch (DbException e) {
				e.printStackTrace();
			}

	}

	public void deleteUser(String accountName) {
		try {
			getDb().delete(User.class, WhereBuilder.b("accountName", "=", accountName));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public List<User> findAllUser() {
			try {
				return getDb().findAll(User.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
		return null;
	}

	public User findLastestLoginUser() {
			try {
				// Sorts by last_login_time with the descending flag set and takes one row, which
				// gives the most recent login; returns null when the table is empty or the query
				// fails.
				return getDb().findFirst(Selector.from(User.class).orderBy("last_login_time", true).limit(1));
			} catch (DbException e) {
				e.printStackTrace();
			}
		return null;
	}

	public User findUserByAccountName(String accountName) {
			try {
				return getDb().findFirst(Selector.from(User.class).where("accountName", "=", accountName));
			} catch (DbException e) {
				e.printStackTrace();
			}
		return null;
	}

	public void saveOrUpdateUser(User user) {
			if (user == null) {
				return;
			}
			if (user.isLogin()) {
				updateAllUserOffline();
			}
			// A row with the same account name means update, otherwise insert; a failed lookup
			// also returns null and so leads to an insert.
			if (null == findUserByAccountName(user.getAccountName())) {
				save(user);
			} else {
				update(user);
			}
	}

	public void updateAllUserOffline() {
		List<User> list = findAllUser();
		if (list != null) {
			// Flags are cleared in memory first because updateAll writes each object's is_login
			// value into the rows still marked logged in.
			for (User user : list) {
				user.setLogin(false);
			}
			try {
				getDb().updateAll(list, WhereBuilder.b("is_login", "=", true), "is_login");
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
}
