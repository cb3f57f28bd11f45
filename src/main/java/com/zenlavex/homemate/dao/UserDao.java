/*
 * Keeps local user rows in the user table, one for each uid and userName pair, and tracks the
 * current row through the currentUsed column, where 0 marks current and 1 marks not current. The
 * insert methods are upserts: they look up the uid and userName pair and then update or insert.
 * setCurrentMainGateway moves the current mark, and the selCurrent methods read whichever row or
 * rows carry 0. getContentValues and getUser convert between User and a row and invert the
 * isCurrentUsed boolean into that 0/1 encoding. All access runs under the same interned "lock"
 * monitor that InfoPushDao uses, and exceptions are printed and swallowed.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.User;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class UserDao extends BaseDao2 {

    /**
     * Tag for the LogUtil debug lines written by the insert methods.
     */
    private static final String TAG = UserDao.class.getSimpleName();

    /**
     * The key column is userName, but the upserts below match rows on uid and userName together.
     */
    public UserDao() {
        id = "userName";
        tableName = "user";
    }

    /**
     * 插入一组user数据
     */
    public void insUsers(List<User> users) {
        LogUtil.d(TAG, "insUsers()-users:" + users);
        if (users == null || users.isEmpty()) {
            return;
        }

        synchronized ("lock") {

            try {
                // Each user is upserted inside one transaction: a select on the uid and userName
                // pair decides between update and insert, so running the same list twice leaves
                // one row per pair instead of duplicates. Any exception skips
                // setTransactionSuccessful, so endTransaction rolls back every change made by this
                // call.
                getDatabase().beginTransaction();
                for (User user : users) {
                    Cursor cursor = getDatabase().rawQuery("select * from " + tableName + " where "
                            + "uid = ? and userName = ? "
                            , new String[]{user.getUid(), user.getUserName()});
                    if (cursor.moveToFirst()) {
                        String[] whereArgs = new String[]{user.getUid(), user.getUserName()};
                        getDatabase().update(tableName, getContentValues(null, user),
                                "uid=? and userName = ?", whereArgs);
                    } else {
                        getDatabase().insert(tableName, null, getContentValues(null, user));
                    }
                    // Each cursor is closed on its own pass, so a long list does not hold one open
                    // cursor per user.
                    DBHelper.closeCursor(cursor);
                }
                getDatabase().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                getDatabase().endTransaction();
            }
        }
    }

    /**
     * 插入一个user数据
     */
    public void insUser(User user) {
        LogUtil.d(TAG, "insUser()-user:" + user);
        if (user == null) {
            return;
        }

        synchronized ("lock") {

            try {
                // This is the same upsert as insUsers for a single user; the transaction keeps the
                // existence check and the write together.
                getDatabase().beginTransaction();
                Cursor cursor = getDatabase().rawQuery("select * from " + tableName + " where "
                        + "uid = ? and userName = ? "
                        , new String[]{user.getUid(), user.getUserName()});
                boolean isHas = cursor.moveToFirst();
                // The result of the check is kept in isHas and the cursor is closed before the
                // write, so no cursor stays open across the update or insert.
                DBHelper.closeCursor(cursor);
                if (isHas) {
                    String[] whereArgs = new String[]{user.getUid(), user.getUserName()};
                    getDatabase().update(tableName, getContentValues(null, user),
                            "uid=? and userName = ?", whereArgs);
                } else {
                    getDatabase().insert(tableName, null, getContentValues(null, user));
                }

                getDatabase().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                getDatabase().endTransaction();
            }
        }
    }

    /**
     * 把该用户在该网关下设为当前所使用的网关
     */
    public void setCurrentMainGateway(String userName, String mainUid) {
        if (!StringUtil.isEmpty(userName) && !StringUtil.isEmpty(mainUid)) {
            synchronized ("lock") {

                try {
                    // The method runs two updates in one transaction. First every row is set to 1
                    // (not current), then the rows that match both userName and mainUid are set to
                    // 0 (current). Example: with rows (alice, G1) and (alice, G2) and a call with
                    // (alice, G2), both rows are 1 after the first update and only (alice, G2) is
                    // 0 after the second. In the reverse order, the blanket update would wipe out
                    // the new mark.
                    getDatabase().beginTransaction();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("currentUsed", 1);
                    getDatabase().update(tableName, contentValues, null, null);

                    // The same ContentValues is reused; put replaces the currentUsed value, so
                    // only that column is written.
                    contentValues.put("currentUsed", 0);
                    String[] whereArgs = new String[]{userName, mainUid};
                    getDatabase().update(tableName, contentValues,
                            "userName = ? and mainUid = ?", whereArgs);

                    getDatabase().setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    getDatabase().endTransaction();
                }
            }
        }
    }

    /**
     * Returns the first row whose currentUsed is 0, or null when no row is marked current or the
     * query fails.
     */
    public User selCurrentUser() {
        User user = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                String sql = "select * from " + tableName + " where currentUsed =  0";
                cursor = getDatabase().rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    user = getUser(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return user;
    }

    /**
     * 根据用户名查询用户
     */
    public User selUser(String userName) {
        // String.valueOf turns a null userName into the text "null", which is then matched as an
        // ordinary name. Only the first match is returned, although one userName can have rows for
        // several gateways.
        User user = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                String sql = "select * from " + tableName + " where userName"
                        + " =  ?";
                cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(userName)});
                if (cursor.moveToFirst()) {
                    user = getUser(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return user;
    }

    /**
     * 根据用户名和网关Uid查询用户
     */
    public User selUser(String userName, String uid) {
        // Matches the same uid and userName pair that the upserts use; returns the first matching
        // row, or null when there is none or the query fails.
        User user = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                String sql = "select * from " + tableName + " where userName"
                        + " = ? and uid = ?";
                cursor = getDatabase().rawQuery(sql, new String[]{userName, uid});
                if (cursor.moveToFirst()) {
                    user = getUser(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return user;
    }

    /**
     * 获取当前使用的网关的mainUid
     */
    public String selCurrentMainUid() {
        // Reads mainUid from the first row marked current; the result is null when no row has
        // currentUsed 0.
        String mainUid = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                String sql = "select mainUid from " + tableName + " where "
                        + "currentUsed =  0";
                cursor = getDatabase().rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    mainUid = cursor.getString(cursor.getColumnIndex("mainUid"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return mainUid;
    }

    /**
     * 获取该用户所拥有的mainUid的List
     */
    public List<String> selMainUids(String userName) {
        // Adds one mainUid for each row of userName, so the list repeats a value if several rows
        // share it; it is empty when nothing matches or the query fails.
        List<String> mainUids = new ArrayList<>();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                String sql = "select mainUid from " + tableName + " where "
                        + "userName = ? ";
                cursor = getDatabase().rawQuery(sql, new String[]{userName});
                while (cursor.moveToNext()) {
                    String mainUid = cursor.getString(cursor.getColumnIndex("mainUid"));
                    mainUids.add(mainUid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return mainUids;
    }

    /**
     * 获取当前用户所拥有的网关mainUid的List
     */
    public List<String> selCurrentUserMainUids() {
        List<String> mainUids = new ArrayList<>();
        synchronized ("lock") {
            Cursor userNameCursor = null;
            Cursor cursor = null;
            try {
                // There are two steps: find the userName of the first current row, then list
                // mainUid for every row of that user, not only the current ones. If no row is
                // current the list stays empty and the second cursor is never opened. The
                // transaction only groups the two reads; both cursors are closed in finally.
                getDatabase().beginTransaction();
                String sql;
                sql = "select userName from " + tableName + " where "
                        + "currentUsed =  0";
                userNameCursor = getDatabase().rawQuery(sql, null);
                if (userNameCursor.moveToFirst()) {
                    String userName = userNameCursor.getString(userNameCursor.getColumnIndex("userName"));
                    sql = "select mainUid from " + tableName + " where "
                            + "userName = ? ";
                    cursor = getDatabase().rawQuery(sql, new String[]{userName});
                    while (cursor.moveToNext()) {
                        String mainUid = cursor.getString(cursor.getColumnIndex("mainUid"));
                        mainUids.add(mainUid);
                    }
                }
                getDatabase().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                getDatabase().endTransaction();
                DBHelper.closeCursor(userNameCursor);
                DBHelper.closeCursor(cursor);
            }
        }
        return mainUids;
    }

    /**
     * 获取该网关所拥有的uid的List
     */
    public List<String> selUids(String mainUid) {
        List<String> uids = new ArrayList<>();
        // An empty mainUid returns an empty list without a query; otherwise the list holds one uid
        // for each row with that mainUid.
        if (!StringUtil.isEmpty(mainUid)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {

                    String sql = "select uid from " + tableName + " where "
                            + "mainUid = ? ";
                    cursor = getDatabase().rawQuery(sql, new String[]{mainUid});
                    while (cursor.moveToNext()) {
                        String uid = cursor.getString(cursor.getColumnIndex("uid"));
                        uids.add(uid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return uids;
    }

    /**
     * 获取当前用户的所拥有的网关uid的List
     */
    public List<String> selCurrentUids() {
        List<String> uids = new ArrayList<>();
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // Collects the uid of every row whose currentUsed is 0, which gives more than
                    // one entry if several rows are marked current.
                    String sql = "select uid from " + tableName + " where "
                            + "currentUsed = ? ";
                    cursor = getDatabase().rawQuery(sql, new String[]{"0"});
                    while (cursor.moveToNext()) {
                        String uid = cursor.getString(cursor.getColumnIndex("uid"));
                        uids.add(uid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return uids;
    }

    public int selCurrentUserType() {
        // 2 is returned when no row is current or the query fails; otherwise the result is the
        // userType of the first current row.
        int userType = 2;
        synchronized ("lock") {
            List<String> uids = new ArrayList<>();
            Cursor cursor = null;
            try {
                String sql = "select userType from " + tableName + " where "
                        + "currentUsed = ? ";
                cursor = getDatabase().rawQuery(sql, new String[]{"0"});
                if (cursor.moveToFirst()) {
                    userType = cursor.getInt(cursor.getColumnIndex("userType"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return userType;
    }

    private ContentValues getContentValues(ContentValues cv, User user) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        // addHead fills the uid and userName columns and the remaining puts are this table's own
        // columns. Example: a User whose isCurrentUsed() is true is stored with currentUsed 0, and
        // getUser reads 0 back as true, so the flag survives the round trip.
        addHead(cv, user.getUid(), user.getUserName());
        cv.put("mainUid", user.getMainUid());
        cv.put("md5Password", user.getMd5Password());
        cv.put("gatewayStatus", user.getGatewayStatus());
        // currentUsed is stored as 0 for the current entry
        cv.put("currentUsed", user.isCurrentUsed() ? 0 : 1);
        cv.put("userType", user.getUserType());
        return cv;
    }

    /**
     * 获取User表的字段
     */
    private User getUser(Cursor cursor) {
        // getHead runs first. The userName and uid set on the User below are fields, not values
        // read in this method, so they hold whatever they contain after that call.
        getHead(cursor);
        String mainUid = cursor.getString(cursor.getColumnIndex("mainUid"));
        String md5Password = cursor.getString(cursor.getColumnIndex("md5Password"));
        int gatewayStatus = cursor.getInt(cursor.getColumnIndex("gatewayStatus"));
        int userType = cursor.getInt(cursor.getColumnIndex("userType"));
        boolean currentUsed = cursor.getInt(cursor.getColumnIndex("currentUsed")) == 0;
        User user = new User();
        user.setUserName(userName);
        user.setMd5Password(md5Password);
        user.setUid(uid);
        user.setMainUid(mainUid);
        user.setGatewayStatus(gatewayStatus);
        user.setUserType(userType);
        user.setCurrentUsed(currentUsed);
        return user;
    }
}
