package dbinit;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Tables and columns of homemate.db that HomemateDatabaseHelper does not create itself: the tables
 * the older DAOs (UserDao, BindActionDao, GatewayServerDao, InfoPushDao) read and write, with the
 * columns those DAOs use, and deviceDesc.pluginFlag, which DeviceDescDao reads. Called from
 * HomemateDatabaseHelper.onCreate, after the given tables exist.
 */
public class DatabaseSchemaInit {

    public static void init(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS user ("
                + "uid text, userName text, mainUid text, md5Password text, gatewayStatus integer,"
                + " currentUsed integer, userType integer, delFlag integer DEFAULT 0,"
                + " createTime long, updateTime long, UNIQUE (uid, userName) ON CONFLICT REPLACE)");
        db.execSQL("create table IF NOT EXISTS bind ("
                + "uid text, userName text, sceneBindId text, sceneNo text, deviceId text, command text,"
                + " value1 integer, value2 integer, value3 integer, value4 integer, delayTime integer,"
                + " deleteFlag integer, delFlag integer DEFAULT 0, createTime long, updateTime long,"
                + " UNIQUE (uid, sceneBindId) ON CONFLICT REPLACE)");
        db.execSQL("create table IF NOT EXISTS gatewayServer ("
                + "uid text PRIMARY KEY, isOnline text, isLocal text, localIP text, model text,"
                + " localPort integer, versionID integer, userId text, userName text,"
                + " delFlag integer DEFAULT 0, createTime long, updateTime long)");
        db.execSQL("create table IF NOT EXISTS infoPush ("
                + "messageId text PRIMARY KEY, userId text, infoType integer, action integer, content text,"
                + " pageId integer, url text, timingId text, status integer, deviceId text, time integer,"
                + " cmd text, value1 integer, value2 integer, value3 integer, value4 integer,"
                + " online integer, alarmType integer, uid text, userName text,"
                + " delFlag integer DEFAULT 0, createTime long, updateTime long)");
        db.execSQL("ALTER TABLE deviceDesc ADD column pluginFlag integer DEFAULT 0");
    }
}
