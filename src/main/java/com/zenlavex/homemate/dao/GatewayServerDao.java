/*
 * Stores one row per gateway server in the gatewayServer table, keyed by uid, with the online and
 * local states held as text that the queries compare with "YES" and "NO". Every public method
 * works under synchronized on the interned literal "lock", the same monitor BindActionDao uses, so
 * calls across both classes serialize. insGatewayServers replaces one user's rows in a single
 * transaction, and the sel methods filter on those text flags. getContentValues and
 * getGatewayServer convert between GatewayServer and a row. Most methods print and swallow
 * exceptions.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关服务器数据库操作类
 *
 */

public class GatewayServerDao extends BaseDao2 {

    /**
     * id is the uid column; it serves both as a ContentValues key and as the column read back into
     * GatewayServer.
     */
    public GatewayServerDao() {
        id = "uid";
        tableName = "gatewayServer";
    }

    public void insGatewayServer(GatewayServer gatewayServer) {

        synchronized ("lock") {
            try {
                // insert returns -1 on an SQL error without throwing, and the result is ignored,
                // so a failed insert is silent.
                getDatabase().insert(tableName, null, getContentValues(null, gatewayServer));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the stored list for one user. Empty input or an empty userName returns before
     * anything is deleted, so an empty server list never clears that user's rows.
     */
    public void insGatewayServers(String userName, List<GatewayServer> gatewayServers) {
        if (gatewayServers == null || gatewayServers.isEmpty() || StringUtil.isEmpty(userName)) {
            return;
        }
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                getDatabase().beginTransaction();
                // The delete and the inserts share one transaction, so if anything in the loop
                // throws, the rollback restores the old rows for userName. Each row is stored with
                // the server's own userName, not this parameter, so a server carrying a different
                // userName is not removed by a later call for this user.
                getDatabase().execSQL("delete from " + tableName + " where userName = ?", new String[]{userName});
                ContentValues cv;
                for (int i = 0, count = gatewayServers.size(); i < count; i++) {
                    GatewayServer gatewayServer = gatewayServers.get(i);
                    cv = getContentValues(null, gatewayServer);
                    getDatabase().insert(tableName, null, cv);
                }
                getDatabase().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                getDatabase().endTransaction();
                DBHelper.closeCursor(cursor);
            }
        }
    }

    /**
     * Returns the first row for uid, or null when none exists or the query fails.
     */
    public GatewayServer selGatewayServer(String uid) {
        GatewayServer gatewayServer = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery("select * from gatewayServer where uid = ?",
                        new String[]{uid});
                if (cursor.moveToFirst()) {
                    gatewayServer = getGatewayServer(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return gatewayServer;
    }

    /**
     * Returns the servers stored for every user; the list is never null, but it may be empty.
     */
    public List<GatewayServer> selGatewayServers() {
        List<GatewayServer> gatewayServers;
        synchronized ("lock") {
            gatewayServers = new ArrayList<GatewayServer>();
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery("select * from gatewayServer", new String[]{});
                while (cursor.moveToNext()) {
                    gatewayServers.add(getGatewayServer(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return gatewayServers;
    }

    public List<GatewayServer> selOnlineGatewayServers() {
        List<GatewayServer> gatewayServers;
        synchronized ("lock") {
            gatewayServers = new ArrayList<GatewayServer>();
            Cursor cursor = null;
            try {
                // isOnline is stored as the text from getIsOnlineStr, so only rows whose text is
                // exactly "YES" count as online.
                cursor = getDatabase().rawQuery("select * from gatewayServer where isOnline = ?", new String[]{"YES"});
                while (cursor.moveToNext()) {
                    gatewayServers.add(getGatewayServer(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return gatewayServers;
    }

    /**
     * 查找所有的在线UI的Uid
     */
    public List<String> selOnlineUids() {
        List<String> uids;
        synchronized ("lock") {
            uids = new ArrayList<String>();
            Cursor cursor = null;
            try {
                // SQLite column names are case-insensitive, so IsOnline here matches the isOnline
                // column that getContentValues writes.
                cursor = getDatabase().rawQuery("select * from gatewayServer where IsOnline = ?", new String[]{"YES"});
                while (cursor.moveToNext()) {
                    String uid = cursor.getString(cursor.getColumnIndex(id));
                    uids.add(uid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return uids;
    }

    /**
     * 查找本地在线UI的Uid
     */
    public List<String> selOnlineLocalUids() {
        List<String> uids;
        synchronized ("lock") {
            uids = new ArrayList<String>();
            Cursor cursor = null;
            try {
                // Both flags must be exactly the text "YES"; a row whose isLocal is NULL or any
                // other text is left out of this query.
                cursor = getDatabase().rawQuery("select * from gatewayServer where IsOnline" + " = ? and " + "IsLocal" + " = ?", new String[]{"YES", "YES"});
                while (cursor.moveToNext()) {
                    String uid = cursor.getString(cursor.getColumnIndex(id));
                    uids.add(uid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return uids;
    }

    /**
     * 查找外网在线的Uid
     */
    public List<String> selOnlineUnLocalUids() {
        List<String> uids;
        synchronized ("lock") {
            uids = new ArrayList<String>();
            Cursor cursor = null;
            try {
                // The same filter with IsLocal set to "NO". A row whose isLocal is neither "YES"
                // nor "NO" appears in selOnlineUids but in neither of the two split queries.
                cursor = getDatabase().rawQuery("select * from gatewayServer where IsOnline" + " = ?" + "and " + "IsLocal" + " = ?", new String[]{"YES", "NO"});
                while (cursor.moveToNext()) {
                    String uid = cursor.getString(cursor.getColumnIndex(id));
                    uids.add(uid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return uids;
    }

    /**
     * Matches the row by uid alone, so its stored isOnline is overwritten whatever state it held
     * before. Unlike the other methods, exceptions are not caught here.
     */
    public void updIsOnline(GatewayServer gatewayServer) {
        synchronized ("lock") {
            String[] whereArgs = new String[]{gatewayServer.getUid()};
            getDatabase().update(tableName, getContentValues(null, gatewayServer), "uid = ?", whereArgs);
        }
    }

    public void delGatewayServer(String uid) {
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                try {
                    getDatabase().execSQL("delete from gatewayServer where uid = ?", new String[]{uid});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears the table for every user, unlike insGatewayServers, which deletes only by userName.
     */
    public void delGatewayServer() {
        synchronized ("lock") {
            try {
                getDatabase().execSQL("delete from gatewayServer", new String[]{});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes all nine columns. updIsOnline reuses this method, so it also rewrites localIP, model,
     * port, version and user fields from the passed object.
     */
    private ContentValues getContentValues(ContentValues cv, GatewayServer gatewayServer) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        cv.put(id, gatewayServer.getUid());
        cv.put("isOnline", gatewayServer.getIsOnlineStr());
        cv.put("isLocal", gatewayServer.getIsLocalStr());
        cv.put("localIP", gatewayServer.getLocalIP());
        cv.put("model", gatewayServer.getModel());
        cv.put("localPort", gatewayServer.getLocalPort());
        cv.put("versionID", gatewayServer.getVersionId());
        cv.put("userId", gatewayServer.getUserId());
        cv.put("userName", gatewayServer.getUserName());
        return cv;
    }

    /**
     * Restores the flags through the Str setters, so the text written by getContentValues comes
     * back unchanged; localPort and versionID are read as ints.
     */
    private GatewayServer getGatewayServer(Cursor cursor) {
        GatewayServer gatewayServer = new GatewayServer();
        String uid = cursor.getString(cursor.getColumnIndex(id));

        String isOnline = cursor.getString(cursor.getColumnIndex("isOnline"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String userName = cursor.getString(cursor.getColumnIndex("userName"));
        String isLocal = cursor.getString(cursor.getColumnIndex("isLocal"));
        String localIP = cursor.getString(cursor.getColumnIndex("localIP"));
        String model = cursor.getString(cursor.getColumnIndex("model"));
        int localPort = cursor.getInt(cursor.getColumnIndex("localPort"));
        int versionId = cursor.getInt(cursor.getColumnIndex("versionID"));
        gatewayServer.setUid(uid);
        gatewayServer.setUserId(userId);
        gatewayServer.setIsOnlineStr(isOnline);
        gatewayServer.setIsLocalStr(isLocal);
        gatewayServer.setLocalIP(localIP);
        gatewayServer.setModel(model);
        gatewayServer.setLocalPort(localPort);
        gatewayServer.setVersionId(versionId);
        gatewayServer.setUserName(userName);
        return gatewayServer;
    }
}
