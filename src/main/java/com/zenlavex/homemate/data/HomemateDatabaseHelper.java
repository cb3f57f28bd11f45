/*
 * Manages the app's single encrypted SQLite database through WCDB's SQLiteOpenHelper. A lazily
 * created singleton opens homemate.db with a fixed cipher spec and, unless encryption is switched
 * off, a password derived from a string resource. On first creation it does one of two things. If
 * an older plain vicenter.db exists, it exports that file into the new database and upgrades it.
 * Otherwise it builds every table, index, view and trigger from the private SQL builders and seeds
 * reference rows from bundled SQL assets. onUpgrade applies numbered, cumulative steps from the
 * stored schema version up to DB_VERSION. Static helpers begin, mark and end transactions under
 * one shared lock, and close cursors and databases, logging failures instead of throwing.
 */
package com.zenlavex.homemate.data;

import android.content.Context;
import android.database.Cursor;

import com.zenlavex.homemate.common.lib.log.LogCrypto;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.loadtable.LoadTableCache;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.data.sqlslice.BlindSqlSlice;
import com.zenlavex.homemate.data.sqlslice.CurtainPercentSqlSlice;
import com.zenlavex.homemate.data.sqlslice.CurtainSqlSlice;
import com.zenlavex.homemate.data.sqlslice.OfflineSqlSlice;
import com.zenlavex.homemate.data.sqlslice.OnOffHumiditySqlSlice;
import com.zenlavex.homemate.data.sqlslice.SensorSqlSlice;
import com.zenlavex.homemate.data.sqlslice.ShutterSqlSlice;
import com.zenlavex.homemate.data.sqlslice.SwitchSqlSlice;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePreferences;
import com.zenlavex.homemate.util.CostTimer;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.vihomelib.R;
import com.tencent.wcdb.DatabaseUtils;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import dbinit.DatabaseSchemaInit;

/**
 * 描述:数据库辅助类.
 */
public class HomemateDatabaseHelper extends SQLiteOpenHelper {

    /**
     * homemate数据库版本
     */
    private static final int DB_VERSION = 121;
    /**
     * cipher加密算法版本
     */
    private static final int CIPHER_VERSION = 3;

    /**
     * 数据库名
     */
    public static final String HOMEMATE_DB_NAME = "homemate.db";

    /**
     * 旧的未加密数据库名
     */
    public static final String PLAIN_DB_NAME = "vicenter.db";

    /**
     * Monitor taken by beginTransactionQuietly, setTransactionSuccessfulQuietly and
     * endTransactionSafely, so their check-then-act sequences on a database do not interleave
     * between threads that go through these helpers. Code that calls a database's transaction
     * methods directly, like the import methods below, does not take it.
     */
    public static final Object TRANSACTION_LOCK = new Object();

    /**
     * Comes from the first getInstance call and is kept for the helper's lifetime. It is used to
     * open assets, to locate the old plain database file, and to delete the database and clear
     * preference and cache data.
     */
    private Context context;

    /**
     * Volatile so that getInstance's unlocked null check sees a fully constructed helper once
     * ensureInstance has assigned it.
     */
    private static volatile HomemateDatabaseHelper instance;

    /**
     * Reached only through ensureInstance, so one helper per process holds the open state for
     * homemate.db.
     */
    private HomemateDatabaseHelper(Context context) {
        // The password is the bytes of LogCrypto.encryptString applied to a string resource, or
        // null when AppConfig2.dbEncryptionDisabled is true. The cipher spec fixes a 1024-byte
        // page and SQLCipher version 3; changing either can stop existing encrypted files from
        // opening. DB_VERSION is the value the helper compares with the stored version to choose
        // onCreate or onUpgrade.
        super(
                context,
                HOMEMATE_DB_NAME,
                !AppConfig2.dbEncryptionDisabled
                        ? LogCrypto.encryptString(true, context.getString(R.string.vicenter_db_key)).getBytes()
                        : null,
                new SQLiteCipherSpec().setPageSize(1024).setSQLCipherVersion(CIPHER_VERSION),
                null,
                DB_VERSION,
                null
        );
        this.context = context;
    }

    /**
     * Counts sqlite_master rows of type table whose name equals the trimmed argument, and returns
     * true only for a count above zero. Views and indexes never match. A null name returns false,
     * and so does any exception from the query, so a query failure reads the same as a missing
     * table. onUpgrade uses this to guard the steps that touch fenrofenAlarmMessage.
     */
    public boolean tableExists(SQLiteDatabase db, String tableName) {
        if (null == tableName) return false;

        try {
            Cursor cursor = db.rawQuery("select count(*) as c from sqlite_master where type ='table' and name =? ",
                    new String[]{tableName.trim()});
            try {
                if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                    return true;
                }
            } finally {
                // Closed in finally, so the cursor is released even when getInt throws or the
                // method returns true early.
                cursor.close();
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Built with appendCreateTableStart, not createTableSql, so it has no shared uid/userName
     * columns and uses its own autoincrement integer id. It is created both in onCreate and in the
     * version 87 upgrade step.
     */
    private String deviceControlSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "deviceControl");
        buffer.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        buffer.append("userId text,");
        buffer.append("familyId text,");
        buffer.append("deviceId text,");
        buffer.append("controlLocation text,");
        buffer.append("score text,");
        buffer.append("delFlag integer,");
        buffer.append("createTime long,");
        buffer.append("updateTime long,");
        buffer.append("updateTimeSec integer");
        buffer.append(");");
        return buffer.toString();
    }


    /**
     * IF NOT EXISTS lets the version 101 and 103 upgrade steps both run this on the same database
     * without error. recordId is the primary key and is also named in a UNIQUE clause with ON
     * CONFLICT REPLACE.
     */
    private String ignoreAlertRecordSql() {
        return "CREATE TABLE if not exists ignoreAlertRecord (" +
                "familyId text," +
                "deviceId text," +
                "recordId text PRIMARY KEY," +
                "time Integer," +
                "value4 Integer," +
                "value2 Integer," +
                "sequence Integer," +
                "picUrl text," +
                "videoUrl text, " +
                "createTime text, " +
                "delFlag integer, " +
                "UNIQUE (recordId) ON CONFLICT REPLACE)";
    }

    /**
     * Ordering table keyed by linkageId, with a replace-on-conflict UNIQUE clause on that key. IF
     * NOT EXISTS allows repeat runs. In the version 94 step it is created immediately before
     * linkageExtInsertSql runs.
     */
    private String linkageExtSql() {
        return "CREATE TABLE if not exists linkageExt (linkageId text PRIMARY KEY,sequence Integer ,UNIQUE (linkageId) ON CONFLICT REPLACE)";
    }

    /**
     * 当linkageExt表为空时，从linkage表复制排序
     */
    private String linkageExtInsertSql() {
        // The WHERE compares linkageExt's row count with zero, so rows are copied only into an
        // empty linkageExt; otherwise nothing happens. With linkageExt empty, the LEFT JOIN adds
        // no extra rows, so each linkage row is copied once, with its linkageSequence stored as
        // sequence. Example: 3 linkage rows and an empty linkageExt give 3 inserts, and running it
        // again inserts nothing.
        return "INSERT INTO linkageExt (linkageId,sequence) SELECT lk.linkageId,lk.sequence from (SELECT linkageId,linkageSequence as sequence FROM linkage) as lk LEFT JOIN linkageExt le where (select count() from linkageExt) = 0";
    }

    /**
     * Unlike most builders there is no IF NOT EXISTS, so this must only run when the table is
     * absent: in onCreate and in the version 50 step. UNIQUE(deviceId, property) ON CONFLICT
     * REPLACE keeps one row per device and property. Inserting (D, onoff_status) a second time
     * deletes the older row and stores the new one. The version 112 step rebuilds this table with
     * the same definition.
     */
    private String devicePropertyStatusSql() {
        return "CREATE TABLE devicePropertyStatus"
                + " (    devicePropertyStatusId TEXT"
                + ",    uid TEXT"
                + ",    deviceId TEXT"
                + ",    property TEXT"
                + ",    value TEXT"
                + ",    updateTime INTEGER"
                + ",    createTime INTEGER"
                + ",    delFlag INTEGER"
                + ",    UNIQUE (deviceId, property) ON CONFLICT REPLACE)";
    }

    /**
     * createTableSql prepends the five shared columns to these; thirdAccountId is the key.
     */
    private String thirdAccountSql() {
        return createTableSql("thirdAccount",
                new StringBuilder().append("thirdAccountId text PRIMARY KEY,")
                        .append("userId text,")
                        .append("thirdId text ,")
                        .append("thirdUserName text,")
                        .append("token text,")
                        .append("file text,")
                        .append("userType integer, ")
                        .append("phone text, ")
                        .append("registerType integer").toString());
    }

    /**
     * Wraps content in CREATE TABLE IF NOT EXISTS and prepends the five columns every table built
     * this way has: uid, userName, delFlag, createTime and updateTime. content goes directly
     * before ');', so it must end without a trailing comma. Other code depends on the shared
     * names: the triggers delete by uid, the views filter on delFlag, and the version 116 rebuild
     * of deviceStatus spells out this same leading column order.
     */
    private String createTableSql(String tableName, String content) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("create table IF NOT EXISTS ");
        buffer.append(tableName);
        buffer.append(" (");

        //所有的数据都带有这几个字段
        buffer.append("uid text,");
        buffer.append("userName text,");
        buffer.append("delFlag integer,");
        buffer.append("createTime long,");
        buffer.append("updateTime long,");
        buffer.append(content);
        buffer.append(");");
        return buffer.toString();
    }

    /**
     * Writes only the CREATE TABLE IF NOT EXISTS header and opening parenthesis, and returns the
     * same buffer for chaining. Callers add their own full column list and closing ');'. Tables
     * built this way therefore lack the shared columns unless they list them themselves.
     */
    private StringBuffer appendCreateTableStart(StringBuffer buffer, String tableName) {
        buffer.append("create table IF NOT EXISTS ");
        buffer.append(tableName);
        buffer.append(" (");
        return buffer;
    }

    /**
     * userId is the key. The delete_account_v8 trigger removes a deleted account's authority rows
     * and its userGatewayBind rows with userType 2.
     */
    private String accountSql() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("userId text PRIMARY KEY,");
        buffer.append("password text,");
        buffer.append("familyId text ,");
        buffer.append("phone text,");
        buffer.append("email text,");
        buffer.append("userType integer, ");
        buffer.append("registerType integer ,");
        buffer.append("idc integer,");
        buffer.append("country text,");
        buffer.append("state text,");
        buffer.append("areaCode text,");
        buffer.append("city text");
        return createTableSql("account", buffer.toString());
    }

    /**
     * New databases get all of these columns. Older ones received geofence through latotideN,
     * familyType, idc, createdUsingIdc, haveSceneUrl and remark from steps 48, 49, 51, 76, 108 and
     * 117. Any column added here also needs a matching onUpgrade step, because onCreate never runs
     * on an existing install.
     */
    private String familySql() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("pic text,");
        buffer.append("familyId text PRIMARY KEY,");
        buffer.append("familyName text,");
        buffer.append("remark text,");
        buffer.append("nicknameInFamily text,");
        buffer.append("email text,");
        buffer.append("phone text,");
        buffer.append("isAdmin integer,");
        buffer.append("userId text,");
        buffer.append("geofence text,");
        buffer.append("position text,");
        buffer.append("longitude text,");
        buffer.append("latotide text,");
        buffer.append("longitudeN text,");
        buffer.append("latotideN text,");
        buffer.append("familyType integer,");
        buffer.append("idc integer,");
        buffer.append("createdUsingIdc integer,");
        buffer.append("sequence integer,");
        buffer.append("showIndex integer,");
        buffer.append("userType integer,");
        buffer.append("creator text,");
        buffer.append("haveSceneUrl integer");
        return createTableSql("family", buffer.toString());
    }

    /**
     * gatewayId is the key. Deleting a gateway row fires delete_gateway, which removes rows with
     * the same uid from the dependent tables. netState, country, countryCode, mac and ssid reached
     * older databases through steps 44, 46, 60 and 121.
     */
    private String gatewaySql() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("gatewayId text PRIMARY KEY,");
        buffer.append("versionID integer,");
        buffer.append("hardwareVersion text,");
        buffer.append("softwareVersion text,");
        buffer.append("coordinatorVersion text,");
        buffer.append("systemVersion text,");
        buffer.append("staticServerPort integer, ");
        buffer.append("staticServerIP text ,");
        buffer.append("domainServerPort integer, ");
        buffer.append("domainName text ,");
        buffer.append("localStaticIP text ,");
        buffer.append("localGateway text ,");
        buffer.append("localNetMask text ,");
        buffer.append("dhcpMode integer, ");
        buffer.append("model text ,");
        buffer.append("homeName text ,");
        buffer.append("password text ,");
        buffer.append("timeZone text ,");
        buffer.append("dst integer, ");
        buffer.append("channel integer, ");
        buffer.append("panID integer, ");
        buffer.append("externalPanID long, ");
        buffer.append("externalPasecurityKeyID text ,");
        buffer.append("country text ,");
        buffer.append("countryCode text ,");
        buffer.append("mac text ,");
        buffer.append("netState integer ,");
        buffer.append("masterSlaveFlag integer ,");
        buffer.append("ssid text ");
        return createTableSql("gateway", buffer.toString());
    }

    /**
     * device_room_desc_status, home_light_view and scene_view include a device only when its uid
     * has an undeleted row here. A missing or deleted binding therefore hides that gateway's
     * devices from all three views.
     */
    private String userGatewayBindSql() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("bindId text PRIMARY KEY ,");
        buffer.append("userId text ,");
        buffer.append("longitude text ,");
        buffer.append("latotide text ,");
        buffer.append("country text ,");
        buffer.append("city text ,");
        buffer.append("state text ,");
        buffer.append("userType integer ,");
        buffer.append("familyId text");

        return createTableSql("userGatewayBind", buffer.toString());
    }

    /**
     * deviceId is the key. roomId links to room and floor in the views. Deleting a device group
     * deletes the device rows carrying that groupId. blueExtAddr, isPreset, groupId,
     * deviceModelType and parentId reached older databases through steps 40, 41, 64 and 116.
     */
    private String deviceSql() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("deviceId text PRIMARY KEY,");
        buffer.append("extAddr text,");
        buffer.append("endpoint integer, ");
        buffer.append("profileID integer ,");
        buffer.append("deviceName text,");
        buffer.append("appDeviceId integer ,");
        buffer.append("deviceType integer ,");
        buffer.append("zoneId integer ,");
        buffer.append("roomId text ,");
        buffer.append("irDeviceId text ,");
        buffer.append("company text,");
        buffer.append("model text,");
        buffer.append("groupId text,");
        buffer.append("subDeviceType integer,");
        buffer.append("version text,");
        buffer.append("sequence integer,");
        buffer.append("blueExtAddr text,");
        buffer.append("isPreset integer,");
        buffer.append("deviceModelType integer,");
        buffer.append("parentId text");
        return createTableSql("device", buffer.toString());
    }


    /**
     * Asset file names read by the import methods; each file holds SQL statements separated by
     * semicolons. Only recreateTestAppAndDeviceDescTables reads the two _test files.
     */
    private static final String APP_SETTING_SQL_TEST_ASSET = "app_setting_test.sql";
    private static final String DEVICE_DESC_SQL_TEST_ASSET = "device_desc_test.sql";
    private static final String DEVICE_DESC_SQL_ASSET = "device_desc.sql";
    private static final String APP_SETTING_SQL_ASSET = "app_setting.sql";
    private static final String THING_MODEL_SQL_ASSET = "thing_model.sql";

    /**
     * Read chunk size for copying an asset into memory. The whole file is still collected in one
     * byte array before splitting, so this limits each read, not the total memory used.
     */
    private static final int BUFFER_SIZE = 1024;

    /**
     * Reads app_setting.sql in full, decodes it with ByteArrayOutputStream.toString() in the
     * platform default charset, splits it at every semicolon and executes each piece. A semicolon
     * inside a string literal would cut that statement in two, so the asset must not contain one.
     * An asset with no semicolon at all executes nothing. Callers run this right after
     * createAppTables, so the statements work on freshly created, empty app tables.
     */
    private void importAppSettingAsset(SQLiteDatabase db) {
        try (InputStream inputStream = context.getAssets().open(APP_SETTING_SQL_ASSET)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();//字节数组输出流
            byte[] buffer = new byte[BUFFER_SIZE];
            int length = 0;
            while ((length = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }

            String sql = baos.toString();
            if (sql.contains(";")) {
                String[] sqls = sql.split(";");
                MyLogger.hlog().d("begin transaction>>>>>>>>>>>>>>>>>>>>");
                // Joins the caller's transaction when one is already open, as in onCreate, where
                // the open helper holds one. Only a transaction begun here is marked and ended
                // here, so the caller's transaction stays open for the caller to finish.
                boolean ownTransaction = !db.inTransaction();
                if (ownTransaction) {
                    db.beginTransaction();
                }
                for (String s : sqls) {
                    try {
                        // A failing statement is logged and skipped, so one bad line does not stop
                        // the rest. Afterwards the transaction is still marked successful, so the
                        // statements that did succeed are kept.
                        db.execSQL(s);
                    } catch (SQLException e) {
                        MyLogger.commLog().e(e);
                        MyLogger.commLog().w("execSQL transaction exception");
                    }
                }

                if (ownTransaction) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
                MyLogger.hlog().i("end transaction>>>>>>>>>>>>>>>>>>>>");
            }
        } catch (IOException e) {
            // Read errors and any other exception are logged and not rethrown, so callers such as
            // onUpgrade carry on with whatever was imported.
            MyLogger.commLog().e(e);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
    }

    /**
     * Same read, split and execute sequence as importAppSettingAsset, but for the test asset. Its
     * only caller is recreateTestAppAndDeviceDescTables.
     */
    private void importAppSettingTestAsset(SQLiteDatabase db) {
        try (InputStream inputStream = context.getAssets().open(APP_SETTING_SQL_TEST_ASSET)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();//字节数组输出流
            byte[] buffer = new byte[BUFFER_SIZE];
            int length = 0;
            while ((length = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }

            String sql = baos.toString();
            if (sql.contains(";")) {
                String[] sqls = sql.split(";");
                MyLogger.hlog().d("begin transaction>>>>>>>>>>>>>>>>>>>>");

                if (!db.inTransaction()) {
                    db.beginTransaction();
                }

                for (String s : sqls) {
                    try {
                        db.execSQL(s);
                    } catch (SQLException e) {
                        MyLogger.commLog().e(e);
                        MyLogger.commLog().w("execSQL transaction exception");
                    }
                }

                db.setTransactionSuccessful();
                db.endTransaction();
                MyLogger.hlog().i("end transaction>>>>>>>>>>>>>>>>>>>>");
            }
        } catch (IOException e) {
            MyLogger.commLog().e(e);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
    }

    /**
     * Loads device_desc.sql the same way as the app setting import. CostTimer times the whole run
     * under a fixed label that start and logCost must share. It always calls beginTransaction;
     * inside onCreate or onUpgrade that nests within the helper's transaction, so its rows become
     * permanent only when the outermost transaction commits.
     */
    private void importDeviceDescAsset(SQLiteDatabase db) {
        CostTimer.start("Check copyLocalDatabase() cost time");
        try (InputStream inputStream = context.getAssets().open(DEVICE_DESC_SQL_ASSET)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();//字节数组输出流
            byte[] buffer = new byte[BUFFER_SIZE];
            int length = 0;
            while ((length = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }

            String sql = baos.toString();
            if (sql.contains(";")) {
                String[] sqls = sql.split(";");
                MyLogger.hlog().d("begin transaction>>>>>>>>>>>>>>>>>>>>");
                db.beginTransaction();
                for (String s : sqls) {
                    try {
                        db.execSQL(s);
                    } catch (SQLException e) {
                        MyLogger.commLog().e(e);
                    }
                }

                db.setTransactionSuccessful();
                db.endTransaction();
                MyLogger.hlog().i("end transaction>>>>>>>>>>>>>>>>>>>>");
            }
        } catch (IOException e) {
            // Only IOException is caught here. Any other exception outside the per-statement catch
            // reaches the caller, and the logCost call below is then skipped.
            MyLogger.commLog().e(e);
        }
        CostTimer.logCost("Check copyLocalDatabase() cost time");
    }

    /**
     * Test counterpart of importDeviceDescAsset, reading device_desc_test.sql and reusing the same
     * CostTimer label.
     */
    private void importDeviceDescTestAsset(SQLiteDatabase db) {
        CostTimer.start("Check copyLocalDatabase() cost time");
        try (InputStream inputStream = context.getAssets().open(DEVICE_DESC_SQL_TEST_ASSET)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();//字节数组输出流
            byte[] buffer = new byte[BUFFER_SIZE];
            int length = 0;
            while ((length = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }
            String sql = baos.toString();
            if (sql.contains(";")) {
                String[] sqls = sql.split(";");
                MyLogger.hlog().d("begin transaction>>>>>>>>>>>>>>>>>>>>");
                db.beginTransaction();
                for (String s : sqls) {
                    try {
                        db.execSQL(s);
                    } catch (SQLException e) {
                        MyLogger.commLog().e(e);
                    }
                }

                db.setTransactionSuccessful();
                db.endTransaction();
                MyLogger.hlog().i("end transaction>>>>>>>>>>>>>>>>>>>>");
            }
        } catch (IOException e) {
            MyLogger.commLog().e(e);
        }
        CostTimer.logCost("Check copyLocalDatabase() cost time");
    }

    /**
     * Fills the thing model tables from thing_model.sql. Callers create thingModelProduct and
     * thingModelClass first: onCreate, and upgrade steps 116, 117, 119 and 120. As in the other
     * imports, each failing statement is logged and the remaining ones still run.
     */
    private void importThingModelAsset(SQLiteDatabase db) {
        CostTimer.start("Check copyLocalThingModelDatabase() cost time");
        try (InputStream inputStream = context.getAssets().open(THING_MODEL_SQL_ASSET)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();//字节数组输出流
            byte[] buffer = new byte[BUFFER_SIZE];
            int length = 0;
            while ((length = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }
            String sql = baos.toString();
            if (sql.contains(";")) {
                String[] sqls = sql.split(";");
                MyLogger.hlog().d("begin transaction>>>>>>>>>>>>>>>>>>>>");
                db.beginTransaction();
                for (String s : sqls) {
                    try {
                        db.execSQL(s);
                    } catch (SQLException e) {
                        MyLogger.commLog().e(e);
                    }
                }

                db.setTransactionSuccessful();
                db.endTransaction();
                MyLogger.hlog().i("end transaction>>>>>>>>>>>>>>>>>>>>");
            }
        } catch (IOException e) {
            MyLogger.commLog().e(e);
        }
        CostTimer.logCost("Check copyLocalThingModelDatabase() cost time");
    }

    /**
     * Double-checked lazy creation. The fast path reads the volatile field without locking, and
     * ensureInstance repeats the check under the class lock, so two racing first callers still
     * create only one helper. Only the first caller's context is kept; contexts passed by later
     * calls are ignored.
     */
    public static HomemateDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            ensureInstance(context);
        }
        return instance;
    }

    private static synchronized void ensureInstance(Context context) {
        // Second null check inside the lock: a thread that lost the race finds the field already
        // set and leaves it unchanged.
        if (instance == null) {
            instance = new HomemateDatabaseHelper(context);
        }
    }

    /**
     * Begins a transaction under TRANSACTION_LOCK. A failure is logged rather than thrown, and a
     * null database is only logged, so callers cannot tell from this call whether a transaction
     * started. endTransactionSafely checks inTransaction before ending, which keeps it from ending
     * a transaction that was never begun.
     */
    public static void beginTransactionQuietly(SQLiteDatabase database) {
        if (database != null) {
            try {
                synchronized (TRANSACTION_LOCK) {
                    database.beginTransaction();
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        } else {
            MyLogger.commLog().w("beginTransaction()-db is null.");
        }
    }

    /**
     * Marks the transaction successful only when the database reports one in progress; outside a
     * transaction the call does nothing. There is no null check, so a null database throws inside
     * the try and is logged like any other failure.
     */
    public static void setTransactionSuccessfulQuietly(SQLiteDatabase database) {
        try {
            synchronized (TRANSACTION_LOCK) {
                if (database.inTransaction()) {
                    database.setTransactionSuccessful();
                }
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
    }

    /**
     * Ends the current transaction without marking it. Its changes roll back unless
     * setTransactionSuccessfulQuietly or setTransactionSuccessful was called for it beforehand.
     */
    public static void endTransaction3(SQLiteDatabase database) {
        endTransactionSafely(database, false);
    }

    /**
     * With true it marks and ends in one locked step, which commits when this is the outermost
     * level; with false it behaves like endTransaction3. Nothing happens when no transaction is
     * open, so a repeated call after the transaction has ended does nothing. A null database is
     * only logged.
     */
    public static void endTransactionSafely(SQLiteDatabase database, boolean setTransactionSuccessful) {
        if (database != null) {
            try {
                synchronized (TRANSACTION_LOCK) {
                    if (database.inTransaction()) {
                        if (setTransactionSuccessful) {
                            database.setTransactionSuccessful();
                        }
                        database.endTransaction();
                    }
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        } else {
            MyLogger.commLog().w("endTransaction()-db is null.");
        }
    }

    /**
     * 关闭{@link SQLiteDatabase}和{@link Cursor}
     *
     * @param database {@link SQLiteDatabase}数据库
     * @param cursor   {@link Cursor}遍历器
     */

    public static void closeDatabaseAndCursor(SQLiteDatabase database, Cursor cursor) {
        // The database is closed before the cursor, and each close is tried separately, so a
        // failing database close still lets the cursor be closed. Either argument may be null.
        if (database != null) {
            try {
                database.close();
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        }
        closeCursor(cursor);
    }

    /**
     * 关闭{@link Cursor}
     *
     * @param cursor {@link Cursor}遍历器
     */
    public static void closeCursor(Cursor cursor) {
        // Null cursors are skipped and close errors are logged, so this can be called
        // unconditionally from finally blocks.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * ir holds the raw code bytes as a blob. delete_deviceIr removes a row when the device with
     * the same deviceId and uid is deleted, and delete_gateway removes rows by uid.
     */
    private String deviceIrSql() {
        return createTableSql("deviceIr",
                new StringBuilder().append("deviceIrId text PRIMARY KEY,")
                        .append("deviceId text,")
                        .append("command text, ")
                        .append("keyName text ,")
                        .append("deviceAddress text, ")
                        .append("length integer ,")
                        .append("ir blob ,")
                        .append("sequence integer").toString());
    }

    /**
     * No primary key, so repeated messageIds are stored as separate rows. delete_gateway removes
     * them by uid.
     */
    private String alarmMessageSql() {
        return createTableSql("alarmMessage", "messageId text,"
                + "deviceId text,"
                + "type integer, "
                + "time integer, "
                + "message text,"
                + "readType integer, "
                + "disarmFlag integer");
    }

    /**
     * Keyed by cameraInfoId; delete_gateway removes rows by uid along with the gateway.
     */
    private String cameraInfoSql() {
        return createTableSql("cameraInfo",
                new StringBuilder().append("cameraInfoId text PRIMARY KEY,")
                        .append("deviceId text,")
                        .append("url text, ")
                        .append("port integer,")
                        .append("type integer,")
                        .append("cameraUid text, ")
                        .append("user text, ")
                        .append("password text").toString());
    }

    /**
     * Keyed by countdownId, with the same command and value1..value4 columns as timing and
     * sceneBind. delete_gateway clears these rows by uid.
     */
    private String countdownSql() {
        return createTableSql("countdown",
                new StringBuilder().append("countdownId text PRIMARY KEY,")
                        .append("deviceId text,")
                        .append("name text,")
                        .append("command text,")
                        .append("value1 integer, ")
                        .append("value2 integer, ")
                        .append("value3 integer, ")
                        .append("value4 integer, ")
                        .append("time integer ,")
                        .append("startTime integer ,")
                        .append("isPause integer ,")
                        .append("freq integer ,")
                        .append("pluseNum integer ,")
                        .append("pluseData text ,")
                        .append("themeId text")
                        .toString());
    }

    /**
     * Keyed by joinInId; delete_gateway removes rows by uid.
     */
    private String deviceJoinInSql() {
        return createTableSql("deviceJoinIn",
                new StringBuilder().append("joinInId text PRIMARY KEY,")
                        .append("extAddr text,")
                        .append("capabilities integer,")
                        .append("activeType integer, ")
                        .append("endpointNum integer ,")
                        .append("actualNum integer").toString());
    }

    /**
     * pic and sequence reached older databases in steps 63 and 92. Both steps are wrapped in try,
     * so a failure there is printed and the upgrade continues.
     */
    private String frequentlyModeSql() {
        return createTableSql("frequentlyMode",
                new StringBuilder().append("frequentlyModeId text PRIMARY KEY,")
                        .append("modeId integer,")
                        .append("name text,")
                        .append("deviceId text,")
                        .append("command text,")
                        .append("value1 integer,")
                        .append("value2 integer,")
                        .append("value3 integer,")
                        .append("value4 integer,")
                        .append("pic integer,")
                        .append("sequence integer").toString());
    }

    /**
     * Keyed by messageLastId; it has the same value1..value4 layout as message.
     */
    private String messageLastSql() {
        return createTableSql("messageLast",
                new StringBuilder().append("messageLastId text PRIMARY KEY,")
                        .append("familyId text ,")
                        .append("userId text ,")
                        .append("deviceId text ,")
                        .append("text text ,")
                        .append("readType integer ,")
                        .append("time integer ,")
                        .append("deviceType integer,")
                        .append("value1 integer ,")
                        .append("value2 integer ,")
                        .append("value3 integer ,")
                        .append("value4 integer").toString()
        );
    }

    /**
     * deviceId is the primary key, so there is at most one status row per device. The version 116
     * step converts older tables to this shape, keeping each device's newest row. Before every
     * insert, the update_status trigger also deletes rows with the same uid and statusId.
     */
    private String deviceStatusSql() {
        return createTableSql("deviceStatus", new StringBuffer().append("statusId")
                .append(" text ,")
                .append("deviceId").append(" text PRIMARY KEY,")
                .append("groupId").append(" text,")
                .append("value1").append(" integer, ")
                .append("value2").append(" integer ,")
                .append("value3").append(" integer, ")
                .append("value4").append(" integer, ")
                .append("online").append(" integer,")
                .append("alarmType").append(" integer,")
                .append("clearTime").append(" long").toString());
    }

    /**
     * messageId is the key. type, classifiedSequence, picUrl and videoUrl reached older databases
     * through steps 43, 86, 101 and 105.
     */
    private String statusRecordSql() {
        return createTableSql("statusRecord",
                new StringBuilder().append("messageId text PRIMARY KEY,")
                        .append("deviceId text,")
                        .append("userId text,")
                        .append("familyId text,")
                        .append("sequence integer,")
                        .append("text text,")
                        .append("readType integer,")
                        .append("time integer,")
                        .append("value1 integer,")
                        .append("value2 integer,")
                        .append("value3 integer,")
                        .append("value4 integer,")
                        .append("deviceType integer,")
                        .append("type integer,")
                        .append("classifiedSequence integer,")
                        .append("isPush integer,")
                        .append("picUrl text,")
                        .append("videoUrl text").toString());
    }

    /**
     * First of ten app configuration tables that are not built with createTableSql and store
     * createTime and updateTime as text. The group is dropped, recreated and then followed by
     * importAppSettingAsset through dropAppTables and createAppTables.
     */
    private String appSettingSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "appSetting");
        buffer.append("id text PRIMARY KEY,");
        buffer.append("factoryId text,");
        buffer.append("platform text,");
        buffer.append("bgColor text,");
        buffer.append("fontColor text,");
        buffer.append("topicColor text,");
        buffer.append("securityBgColor text,");
        buffer.append("startSec integer,");
        buffer.append("qqAuth text,");
        buffer.append("wechatAuth text,");
        buffer.append("weiboAuth text,");
        buffer.append("xiaoFAuthority text,");
        buffer.append("daLaCoreCode text,");
        buffer.append("aMapKey text,");
        buffer.append("updateTime text,");
        buffer.append("scanBarEnable integer,");
        buffer.append("smsRegisterEnable integer,");
        buffer.append("emailRegisterEnable integer,");
        buffer.append("createTime text,");
        buffer.append("delFlag integer,");
        buffer.append("keyParam text");
        buffer.append(");");
        return buffer.toString();
    }

    /**
     * Per-language texts for the app setting. Like the rest of the app group, it is emptied and
     * refilled on every app table refresh, so locally written rows do not survive one.
     */
    private String appSettingLanguageSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "appSettingLanguage");
        buffer.append("id text PRIMARY KEY,");
        buffer.append("factoryId text,");
        buffer.append("language text,");
        buffer.append("companyName text,");
        buffer.append("companyContact text,");
        buffer.append("companyTel text,");
        buffer.append("companyMail text,");
        buffer.append("emailCtx text,");
        buffer.append("smsCtx text,");
        buffer.append("appName text,");
        buffer.append("shopName text,");
        buffer.append("startTxt text,");
        buffer.append("agreementUrl text,");
        buffer.append("shopUrl text,");
        buffer.append("adviceUrl text,");
        buffer.append("sourceUrl text,");
        buffer.append("updateHistoryUrl text,");
        buffer.append("updateTime text,");
        buffer.append("createTime text,");
        buffer.append("delFlag integer,");
        buffer.append("keyParam text,");
        buffer.append("privacyUrl text");
        buffer.append(");");
        return buffer.toString();
    }

    /**
     * Navigation tab rows keyed by naviTabId; appNaviTabLanguage holds their names per language,
     * linked through naviTabId.
     */
    private String appNaviTabSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "appNaviTab");
        buffer.append("naviTabId text PRIMARY KEY,");
        buffer.append("factoryId text,");
        buffer.append("sequence integer,");
        buffer.append("verCode integer,");
        buffer.append("defaultIconUrl text,");
        buffer.append("selectedIconUrl text,");
        buffer.append("defaultFontColor text,");
        buffer.append("selectedFontColor text,");
        buffer.append("viewId text,");
        buffer.append("updateTime text,");
        buffer.append("createTime text,");
        buffer.append("delFlag integer);");
        return buffer.toString();
    }

    private String appNaviTabLanguageSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "appNaviTabLanguage");
        buffer.append("id text PRIMARY KEY,");
        buffer.append("naviTabId text,");
        buffer.append("language text,");
        buffer.append("naviName text,");
        buffer.append("updateTime text,");
        buffer.append("createTime text,");
        buffer.append("delFlag integer);");
        return buffer.toString();
    }

    /**
     * Product type rows keyed by productTypeId; appProductTypeLanguage is linked to it through
     * productNameId.
     */
    private String appProductTypeSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "appProductType");
        buffer.append("productTypeId text PRIMARY KEY,");
        buffer.append("preProductTypeId text,");
        buffer.append("verCode integer,");
        buffer.append("language text,");
        buffer.append("customName text,");
        buffer.append("factoryId text,");
        buffer.append("sequence integer,");
        buffer.append("level integer,");
        buffer.append("productNameId text,");
        buffer.append("smallIconUrl text,");
        buffer.append("detailIconUrl text,");
        buffer.append("viewUrl text,");
        buffer.append("updateTime text,");
        buffer.append("createTime text,");
        buffer.append("delFlag integer,");
        buffer.append("manualUrl text);");
        return buffer.toString();
    }

    /**
     * extendLangParam reached older databases in the version 116 step through
     * addColumnIfNotExists.
     */
    private String appProductTypeLanguageSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "appProductTypeLanguage");
        buffer.append("id text PRIMARY KEY,");
        buffer.append("productNameId text,");
        buffer.append("language text,");
        buffer.append("productName text,");
        buffer.append("productType text,");
        buffer.append("preProductType text,");
        buffer.append("level integer,");
        buffer.append("deviceType text,");
        buffer.append("updateTime text,");
        buffer.append("manualUrl text,");
        buffer.append("extendLangParam text,");
        buffer.append("createTime text,");
        buffer.append("delFlag integer);");
        return buffer.toString();
    }

    /**
     * My-center entries keyed by myCenterId; appMyCenterLanguage holds their names per language.
     */
    private String appMyCenterSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "appMyCenter");
        buffer.append("myCenterId text PRIMARY KEY,");
        buffer.append("factoryId text,");
        buffer.append("groupIndex integer,");
        buffer.append("sequence integer,");
        buffer.append("verCode integer,");
        buffer.append("iconUrl text,");
        buffer.append("viewId text,");
        buffer.append("updateTime text,");
        buffer.append("createTime text,");
        buffer.append("delFlag integer);");
        return buffer.toString();
    }

    private String appMyCenterLanguageSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "appMyCenterLanguage");
        buffer.append("id text PRIMARY KEY,");
        buffer.append("myCenterId text,");
        buffer.append("language text,");
        buffer.append("name text,");
        buffer.append("updateTime text,");
        buffer.append("createTime text,");
        buffer.append("delFlag integer);");
        return buffer.toString();
    }

    /**
     * Service entries; appServiceLanguage links to them through serviceId. Both were first added
     * to older databases by the version 41 step.
     */
    private String appServiceSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "appService");
        buffer.append("id text PRIMARY KEY,");
        buffer.append("factoryId text,");
        buffer.append("name text,");
        buffer.append("groupId text,");
        buffer.append("groupIndex integer,");
        buffer.append("sequence integer,");
        buffer.append("verCode integer,");
        buffer.append("iconUrl text,");
        buffer.append("viewId text,");
        buffer.append("delFlag integer,");
        buffer.append("updateTime text,");
        buffer.append("createTime text");
        buffer.append(");");
        return buffer.toString();
    }

    private String appServiceLanguageSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "appServiceLanguage");
        buffer.append("id text PRIMARY KEY,");
        buffer.append("serviceId text,");
        buffer.append("language text,");
        buffer.append("name text,");
        buffer.append("delFlag integer,");
        buffer.append("updateTime text,");
        buffer.append("createTime text");
        buffer.append(");");
        return buffer.toString();
    }

    /**
     * No primary key. delete_device_message removes rows for a device before that device row is
     * deleted.
     */
    private String messageSql() {
        return createTableSql("message",
                new StringBuilder().append("messageId text,")
                        .append("userId text ,")
                        .append("deviceId text ,")
                        .append("text text ,")
                        .append("readType integer ,")
                        .append("time integer ,")
                        .append("deviceType integer,")
                        .append("value1 integer ,")
                        .append("value2 integer ,")
                        .append("value3 integer ,")
                        .append("value4 integer").toString());
    }

    private String messageTypeSql() {
        return createTableSql("messageType",
                new StringBuilder().append("typeId text PRIMARY KEY,")
                        .append("type integer,")
                        .append("familyId text").toString());

    }

    /**
     * Composite key (pushId, userId), so the same pushId can exist once per user. The key clause
     * must remain the last item, because createTableSql places content directly before ');'.
     */
    private String messagePushSql() {
        return createTableSql("messagePush",
                new StringBuilder().append("pushId text,")
                        .append("userId text,")
                        .append("type integer,")
                        .append("familyId text,")
                        .append("taskId text,")
                        .append("authorizedId integer,")
                        .append("isPush integer,")
                        .append("startTime text,")
                        .append("endTime text,")
                        .append("week integer,")
                        .append("day integer, ")
                        .append("PRIMARY KEY (pushId, userId)").toString());
    }

    /**
     * Keyed by messageSecurityId; it carries params and sequence beside the common message
     * columns.
     */
    private String messageSecuritySql() {
        return createTableSql("messageSecurity",
                new StringBuilder().append("messageSecurityId text PRIMARY KEY,")
                        .append("userId text ,")
                        .append("familyId text ,")
                        .append("deviceId text ,")
                        .append("params text ,")
                        .append("text text ,")
                        .append("readType integer ,")
                        .append("time integer ,")
                        .append("deviceType integer,")
                        .append("value1 integer ,")
                        .append("value2 integer ,")
                        .append("value3 integer ,")
                        .append("value4 integer ,")
                        .append("sequence integer ,")
                        .append("ispush integer").toString());
    }

    /**
     * Composite key (messageCommonId, userId). Steps 40 and 41 added infoType, type,
     * classifiedSequence and rule with ALTER TABLE and no existence check. Those steps therefore
     * assume the columns are absent; if one exists, the statement throws and the upgrade fails.
     */
    private String messageCommonSql() {
        return createTableSql("messageCommon",
                new StringBuilder().append("messageCommonId text ,")
                        .append("userId text ,")
                        .append("familyId text ,")
                        .append("deviceId text ,")
                        .append("text text ,")
                        .append("params text ,")
                        .append("readType integer ,")
                        .append("time integer ,")
                        .append("deviceType integer,")
                        .append("value1 integer ,")
                        .append("value2 integer ,")
                        .append("value3 integer ,")
                        .append("value4 integer ,")
                        .append("sequence integer ,")
                        .append("isPush integer ,")
                        .append("infoType integer ,")
                        .append("type integer ,")
                        .append("classifiedSequence integer ,")
                        .append("rule text ,")
                        .append("PRIMARY KEY (messageCommonId, userId)").toString());
    }

    /**
     * Security entries keyed by securityId, with isArm and isOccurred flags per family.
     */
    private String securitySql() {
        return createTableSql("security",
                new StringBuilder().append("securityId text PRIMARY KEY,")
                        .append("familyId text,")
                        .append("name text,")
                        .append("isArm integer,")
                        .append("type integer, ")
                        .append("secType integer, ")
                        .append("isOccurred integer").toString());
    }

    /**
     * One remaining-count row per secLeftCallCountId.
     */
    private String secLeftCallCountSql() {
        return createTableSql("secLeftCallCount",
                new StringBuilder().append("secLeftCallCountId text PRIMARY KEY,")
                        .append("userId text,")
                        .append("leftCount integer").toString());
    }

    /**
     * deviceId and authorizedId reached older databases in step 42, each behind an existence
     * check.
     */
    private String warningMemberSql() {
        return createTableSql("warningMember",
                new StringBuilder().append("warningMemberId text PRIMARY KEY,")
                        .append("secWarningId text,")
                        .append("memberSortNum integer ,")
                        .append("memberName text ,")
                        .append("memberPhone text ,")
                        .append("deviceId text ,")
                        .append("authorizedId integer")
                        .toString());
    }

    /**
     * familyId reached older databases in step 40.
     */
    private String securityWarningSql() {
        return createTableSql("securityWarning",
                new StringBuilder().append("secWarningId text PRIMARY KEY,")
                        .append("familyId text,")
                        .append("userId text,")
                        .append("securityId text,")
                        .append("warning_type integer").toString());
    }

    /**
     * Deleting a row fires delete_deviceGroup, which removes rows with that groupId from device,
     * groupMember and deviceStatus. On older databases slowBrightness and slowOut were added with
     * DEFAULT 2 and powerStatus with DEFAULT 0, so existing groups read those values instead of
     * null.
     */
    private String deviceGroupSql() {
        return createTableSql("deviceGroup",
                new StringBuilder().append("groupId text PRIMARY KEY,")
                        .append("groupName text,")
                        .append("userId text,")
                        .append("familyId text,")
                        .append("roomId text,")
                        .append("pic text,")
                        .append("groupType integer,")
                        .append("sequence integer,")
                        .append("groupNo integer,")
                        .append("slowBrightness integer,")
                        .append("slowOut integer,")
                        .append("powerStatus integer")
                        .toString());
    }

    /**
     * Links devices to groups. device_group_view counts only member rows with delFlag 0 whose
     * group also has delFlag 0.
     */
    private String groupMemberSql() {
        return createTableSql("groupMember",
                new StringBuilder().append("groupMemberId text PRIMARY KEY,")
                        .append("deviceId text,")
                        .append("groupId text")
                        .toString());
    }

    /**
     * sceneNo is the key. Deleting a scene fires delete_scene_bind, which removes its sceneBind
     * rows and any remoteBind rows whose bindedDeviceId is the scene number and whose command is
     * 'scene control'. scene_view derives each scene's room from onOffFlag, type and roomId.
     */
    private String sceneSql() {
        return createTableSql("scene",
                new StringBuilder().append("familyId text ,")
                        .append("userId text ,")
                        .append("sceneNo text PRIMARY KEY ,")
                        .append("sceneName text ,")
                        .append("roomId text ,")
                        .append("onOffFlag integer ,")
                        .append("pic integer ,")
                        .append("imgUrl text ,")
                        .append("sceneId integer ,")
                        .append("sceneSequence integer ,")
                        .append("groupId integer ,")
                        .append("type integer").toString());
    }

    /**
     * Actions of a scene, linked by sceneNo. scene_view reads the bound deviceIds to infer the
     * room of scenes that have no roomId. delete_gateway clears rows by uid.
     */
    private String sceneBindSql() {
        return createTableSql("sceneBind",
                new StringBuilder().append("sceneBindId text PRIMARY KEY ,")
                        .append("sceneNo text ,")
                        .append("deviceId text ,")
                        .append("actionName text ,")
                        .append("command text ,")
                        .append("value1 integer, ")
                        .append("value2 integer ,")
                        .append("value3 integer, ")
                        .append("value4 integer, ")
                        .append("freq integer ,")
                        .append("pluseNum integer ,")
                        .append("pluseData text ,")
                        .append("delayTime integer ,")
                        .append("sceneBindTag integer ,")
                        .append("sceneBindTagId text ,")
                        .append("themeId text")
                        .toString());
    }

    /**
     * No key, so duplicates of (roomId, userId, sceneNo) are possible.
     */
    private String roomcommonSceneSql() {
        return createTableSql("roomcommonscene",
                new StringBuilder().append("roomId text,")
                        .append("userId text,")
                        .append("sceneNo text,")
                        .append("sceneSequence integer")
                        .toString());
    }

    /**
     * Deleting a room fires reset_roomId, which clears roomId on the devices in it. The views
     * treat the room with roomType -1 on a family's floors as the fallback for devices whose room
     * cannot be resolved.
     */
    private String roomSql() {
        return createTableSql("room",
                new StringBuilder().append("roomId text PRIMARY KEY,")
                        .append("roomName text ,")
                        .append("floorId text ,")
                        .append("imgUrl text ,")
                        .append("sequence integer ,")
                        .append("roomType integer")
                        .toString());
    }

    /**
     * Deleting a floor fires delete_room, which deletes its rooms. Each of those deletes then
     * fires reset_roomId, so the devices lose their room as well.
     */
    private String floorSql() {
        return createTableSql("floor",
                new StringBuilder().append("floorId text PRIMARY KEY,")
                        .append("userId TEXT ,")
                        .append("is_default_floor integer ,")
                        .append("sequence integer ,")
                        .append("familyId text ,")
                        .append("floorName text")
                        .toString());
    }

    /**
     * extAddr is NOT NULL, so every insert must supply it. uniqueId and modifiedRecord reached
     * older databases as integer DEFAULT 0, so existing rows read 0.
     */
    private String doorUserBindSql() {
        return createTableSql("doorUserBind",
                new StringBuilder().append("bindId text PRIMARY KEY,")
                        .append("authorizedId integer,")
                        .append("userId text,")
                        .append("name text,")
                        .append("fp1 text,")
                        .append("fp2 text,")
                        .append("fp3 text,")
                        .append("fp4 text,")
                        .append("pwd1 text,")
                        .append("pwd2 text,")
                        .append("rf1 text,")
                        .append("rf2 text,")
                        .append("face text,")
                        .append("uniqueId integer,")
                        .append("authorizer text,")
                        .append("modifiedRecord integer,")
                        .append("openType text,")
                        .append("extAddr text not null")
                        .toString());
    }

    /**
     * Door lock users per device, keyed by doorUserId.
     */
    private String doorUserSql() {
        return createTableSql("doorUser",
                new StringBuilder().append("doorUserId text PRIMARY KEY,")
                        .append("deviceId text,")
                        .append("authorizedId integer,")
                        .append("type integer,")
                        .append("name text")
                        .toString());
    }

    /**
     * registerType has DEFAULT 0 in new databases. path and creator reached older databases in
     * step 102.
     */
    private String familyMemberSql() {
        return createTableSql("familyMember",
                new StringBuilder().append("familyUserId text PRIMARY KEY,")
                        .append("familyId text,")
                        .append("userId text,")
                        .append("phone text,")
                        .append("email text,")
                        .append("nicknameInFamily text,")
                        .append("userType integer,")
                        .append("path text,")
                        .append("creator text,")
                        .append("registerType integer default 0")
                        .toString());
    }

    /**
     * Invitation rows keyed by familyInviteId, linking sender, receiver and status.
     */
    private String familyInviteSql() {
        return createTableSql("familyInvite",
                new StringBuilder().append("familyInviteId text PRIMARY KEY,")
                        .append("familyId text,")
                        .append("sendUserId text,")
                        .append("receiveUserId text,")
                        .append("status integer")
                        .toString());
    }

    /**
     * Has its own autoincrement id and no shared uid columns. The version 96 step creates it on
     * older databases.
     */
    private String familySettingSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "familySetting");
        buffer.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        buffer.append("paramId text,");
        buffer.append("familyId text,");
        buffer.append("paramType integer,");
        buffer.append("paramValue text,");
        buffer.append("delFlag integer,");
        buffer.append("createTime long,");
        buffer.append("updateTime long");
        buffer.append(");");
        return buffer.toString();
    }

    /**
     * No primary key; rows pair a family and an object with an authority type.
     */
    private String homeMateAuthoritySql() {
        return createTableSql("homeMateAuthority",
                new StringBuilder().append("familyId TEXT,")
                        .append("objId TEXT,")
                        .append("authorityType INTEGER,")
                        .append("isAuthorized INTEGER,")
                        .append("authorityRange INTEGER")
                        .toString());
    }


    /**
     * No key; one row per family, user and device.
     */
    private String localSecuritySortSql() {
        return createTableSql("localSecuritySort",
                new StringBuilder().append("familyId text,")
                        .append("userId text,")
                        .append("deviceId text")
                        .toString());
    }

    /**
     * authorityId is the key. delete_account_v8 removes a deleted user's rows.
     */
    private String authoritySql() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("authorityId text PRIMARY KEY,");
        buffer.append("userId text,");
        buffer.append("authorityLever integer,");
        buffer.append("authorityType integer,");
        buffer.append("roomNo text");
        return createTableSql("authority", buffer.toString());

    }

    /**
     * Keyed by authorityId, with objId and authorityType per family and user.
     */
    private String authorityNewSql() {
        return createTableSql("authorityNew",
                new StringBuilder().append("authorityId text PRIMARY KEY,")
                        .append("familyId text,")
                        .append("userId text,")
                        .append("objId text,")
                        .append("authorityType integer")
                        .toString());
    }

    /**
     * authorizer, pwdUseType and day reached older databases through steps 41 and 60.
     */
    private String authorizedUnlockSql() {
        return createTableSql("authorizedUnlock",
                new StringBuilder().append("authorizedUnlockId text PRIMARY KEY,")
                        .append("deviceId text,")
                        .append("authorizedId integer,")
                        .append("phone text,")
                        .append("time integer,")
                        .append("number integer,")
                        .append("startTime integer,")
                        .append("unlockNum integer,")
                        .append("isSmsResend integer,")
                        .append("day integer,")
                        .append("authorizer text,")
                        .append("pwdUseType text,")
                        .append("authorizeStatus integer")
                        .toString());
    }

    /**
     * No primary key, so the same channelId can appear more than once.
     */
    private String channelSql() {
        return createTableSql("channel",
                new StringBuilder().append("channelId TEXT,")
                        .append("type INTEGER,")
                        .append("province TEXT,")
                        .append("city TEXT,")
                        .append("channelName TEXT,")
                        .append("sequence INTEGER")
                        .toString());
    }

    /**
     * Composite key of three columns, so one channel number is stored per custom channel, set-top
     * channel and device.
     */
    private String customChannelSql() {
        return createTableSql("customChannel",
                new StringBuilder().append("customChannelId TEXT,")
                        .append("stbChannelId TEXT,")
                        .append("deviceId TEXT,")
                        .append("channel INTEGER,")
                        .append("channelName TEXT,")
                        .append("sequence INTEGER,")
                        .append("PRIMARY KEY (customChannelId, stbChannelId, deviceId)").toString());
    }

    /**
     * Keyed by channelCollectionId.
     */
    private String channelCollectionSql() {
        return createTableSql("channelCollection",
                new StringBuilder().append("channelCollectionId text PRIMARY KEY,")
                        .append("deviceId text,")
                        .append("channelId integer ,")
                        .append("isHd integer,")
                        .append("countryId text")
                        .toString());
    }

    /**
     * Keyed by kkDeviceId.
     */
    private String kkDeviceSql() {
        return createTableSql("kkDevice",
                new StringBuilder().append("kkDeviceId text PRIMARY KEY,")
                        .append("rid integer,")
                        .append("freq integer,")
                        .append("deviceId text,")
                        .append("type integer,")
                        .append("exts text")
                        .toString());
    }

    /**
     * Keyed by kkIrId. sequence reached older databases in step 41 behind an existence check.
     */
    private String kkIrSql() {
        return createTableSql("kkIr",
                new StringBuilder().append("kkIrId text PRIMARY KEY, ")
                        .append("rid integer,")
                        .append("fid integer,")
                        .append("freq integer,")
                        .append("deviceId text,")
                        .append("fKey text,")
                        .append("fName text,")
                        .append("bindDeviceId text,")
                        .append("scode text,")
                        .append("dcode text,")
                        .append("keyType integer,")
                        .append("format integer,")
                        .append("pluse text,")
                        .append("sequence integer")
                        .toString());
    }

    /**
     * Drops the view before recreating it, so each call replaces the definition. Only status rows
     * with a matching device row appear, because of the inner join with device. online is chosen
     * as follows: for deviceType 16 or 132 it is the hub's online value. Otherwise it is the
     * device's own value when the hub row is missing or reports 1, and 0 in every other case.
     * Example: a hub reporting 0 with the device reporting 1 gives 0; with no hubOnline row it
     * gives 1.
     */
    private void createDeviceStatusView(SQLiteDatabase db) {
        db.execSQL("DROP View if exists deviceStatus_view3");
        db.execSQL("CREATE VIEW if not EXISTS deviceStatus_view3 as select d.statusId,d.uid,d.deviceId,case when d.deviceType in (16,132) then h.online when (h.online ISNULL OR h.online==1) then d.online else 0 end as online,d.value1,d.value2,d.value3,d.value4,d.groupId,d.alarmType,d.createTime,d.updateTime,d.delFlag from (select ds.*,dv.deviceType from deviceStatus ds,device dv on ds.deviceId == dv.deviceId) d left join hubOnline h on d.uid = h.uid");
    }

    /**
     * One row per group, excluding groupType 8 and deleted groups or members. Counts are taken
     * over members that have a status row. value1 comes from the onoff_status property when
     * present ('on' becomes 0, anything else 1), otherwise from deviceStatus. Example: members
     * on-and-online, off-and-online and offline give totalCount 3, onAndOnlineCount 1,
     * offAndOnlineCount 1, offlineCount 1, online 'online' and onOff 'on'.
     */
    private void createDeviceGroupView(SQLiteDatabase db) {
        db.execSQL("DROP View if exists device_group_view");
        db.execSQL("CREATE VIEW device_group_view AS select t.groupId,t.groupName,t.groupType,t.roomId,count(*)  totalCount, count(case when online = 1 and value1 =0 then 1 end) onAndOnlineCount, count(case when online = 1 and value1=1 then 1 end) offAndOnlineCount, count(case when online = 0 then 1 end) offlineCount,  CASE WHEN SUM(online)>=1 THEN 'online' ELSE 'offline' END AS online,  CASE WHEN COUNT(CASE WHEN online = 1 AND value1 = 0 THEN 1 END) >0 THEN 'on' ELSE 'off' end AS onOff  from (      select dg.*,value1,online from deviceGroup dg left join groupMember gm on dg.groupId = gm.groupId  inner join (  select ds1.deviceId, ifnull(dp.value1,ds1.value1) as value1,ds1.online from (  select ds2.deviceId,ds2.value1,case when hub.online then ds2.online else ifnull(hub.online,ds2.online)  end as online  from (SELECT * FROM deviceStatus JOIN groupMember ON deviceStatus.deviceId = groupMember.deviceId WHERE deviceStatus.delFlag != 1 GROUP BY deviceStatus.deviceId ORDER BY deviceStatus.updateTime DESC) ds2 left join hubOnline hub on ds2.uid = hub.uid where ds2.delFlag = 0  ) ds1 left join  (select case when value = 'on' then 0 else 1 end as value1,deviceId from devicePropertyStatus where property = 'onoff_status' and delFlag = 0) dp on ds1.deviceId = dp.deviceId  ) ds on gm.deviceId = ds.deviceId    where gm.delFlag = 0 and dg.delFlag = 0  and dg.groupType != 8 ) t group by groupId");
    }

    /**
     * Creates the view only if absent, so changing an existing one needs a prior DROP VIEW, as the
     * version 116 step does. The view has one row per undeleted device on a bound gateway, with
     * room and floor resolved, flags from deviceDesc matched by model, and a property text built
     * from device properties or from the slice clauses below.
     */
    private void createDeviceRoomDescView(SQLiteDatabase db) {
        StringBuilder build = new StringBuilder();
        // The fragments are concatenated in this order between 'case' and 'else', so each must be
        // a WHEN…THEN clause. Where two conditions overlap, the earlier slice wins.
        build.append(new SwitchSqlSlice().buildCaseClause());
        build.append(new OfflineSqlSlice().buildCaseClause());
        build.append(new SensorSqlSlice().buildCaseClause());
        build.append(new CurtainSqlSlice().buildCaseClause());
        build.append(new CurtainPercentSqlSlice().buildCaseClause());
        build.append(new BlindSqlSlice().buildCaseClause());
        build.append(new ShutterSqlSlice().buildCaseClause());
        build.append(new OnOffHumiditySqlSlice().buildCaseClause());

        // property is the device's properties as one JSON-like text: each listed property becomes
        // a fragment such as "onoff":{"status":"on"} or "brightness":{"percent":50}, group_concat
        // joins them and braces wrap them. When a device has no such properties, the slice CASE
        // applies. A missing or deleted room falls back to the family's roomType -1 room. The
        // switch and onOffStatus columns are enabled for the listed device types. For types 34 and
        // 42 they are enabled only when no undeleted type 67 device has the same model.
        db.execSQL("create VIEW if not EXISTS device_room_desc_status as select case when ds.pv not NULL then ds.pv else(        case "
                + build.toString()
                + " else  '' end) end  as property,ds.value1,ds.value2,ds.value3,ds.value4,ds.online,ds.alarmType, d.*from (        select  fr.familyId,        case when fr.floorId ISNULL then  (select case when t.floorId ISNULL  then '' else t.floorId end as floorId  from (select  r.floorId from (select -1 as defaultRoomType) d left join room r  on d.defaultRoomType = r.roomType and r.floorId  in (select floorId from floor where familyId = fr.familyId and delFlag = 0)) t)  else fr.floorId end as floorId,        case when fr.floorName ISNULL then  (select case when t.floorName ISNULL  then '' else t.floorName end as floorName  from(select  floorName from (select -1 as defaultRoomType) c left join (select r.roomType,f.floorName from room r left join floor f on r.floorId == f.floorId  where f.familyId = fr.familyId and r.delFlag = 0 and f.delFlag = 0) r  on c.defaultRoomType = r.roomType) t)  else fr.floorName end as floorName,        case when fr.roomId ISNULL then (select case when t.roomId ISNULL  then '' else t.roomId end as roomId  from (select  r.roomId from (select -1 as defaultRoomType) d left join room r  on d.defaultRoomType = r.roomType and r.floorId  in (select floorId from floor where familyId = fr.familyId and delFlag = 0)) t)  else fr.roomId end as roomId,        case when fr.roomName ISNULL then  (select case when t.roomName ISNULL  then '' else t.roomName end as roomName  from (select  r.roomName from (select -1 as defaultRoomType) d left join room r  on d.defaultRoomType = r.roomType and r.floorId  in (select floorId from floor where familyId = fr.familyId and delFlag = 0)) t)  else fr.roomName end as roomName,        uid,deviceId,deviceName,deviceType,subDeviceType,extAddr,endpoint,model,blueExtAddr,version,appDeviceId,irDeviceId,company,isPreset,wifiFlag,deviceFlag,case when wifiFlag !=0 then (select createTime from userGatewayBind where uid =  d2.uid and delFlag = 0) else d2.createTime end as createTime,        CASE when (d2.deviceType in (1,37,110,8,35,72,39,111,106,3,109,105,4,0) or (d2.deviceType in (34,42) and  (select  case when (SELECT deviceId from device where deviceType = 67 and model = d2.model  and delFlag = 0 ) ISNULL then 1 ELSE 0 END) )) then 'enable' else 'unable' end as switch,        CASE when (d2.deviceType in (1,37,110,8,35,72,39,111,106,3,109,105,4,0) or (d2.deviceType in (34,42) and  (select  case when (SELECT deviceId from device where deviceType = 67 and model =  d2.model  and delFlag = 0 ) ISNULL then 1 ELSE 0 END) )) then 'true' else 'false' end as onOffStatus,        CASE when d2.deviceType in (0) then 'true' else 'false' end as isOutletDevice         from          ( SELECT d1.*,dsc.wifiFlag,dsc.deviceFlag from (select * from device where uid in (select uid from userGatewayBind where delFlag = 0) and delFlag = 0) d1 left JOIN deviceDesc dsc on d1.model = dsc.model and dsc.delFlag = 0 and source in('','Zhijia365')) d2         left join         ( select r.roomId,f.floorId,r.roomName,f.floorName,f.familyId from room r left join floor f on r.floorId == f.floorId  where r.delFlag = 0 and f.delFlag = 0 ) fr        on d2.roomId == fr.roomId) d left join ( select dps.property as pv, ds.* from deviceStatus ds left join (    select d.deviceId, '{' || group_concat( pv) || '}'  as property from (      select (case                     when d.deviceType = 300 and d.subDeviceType = 481 and dp.property = 'combinedDevice_deviceList' then '\"isTHSensorOnline\":{\"value\":' || '\"' || (SELECT (case when (SELECT online FROM deviceStatus where deviceId = (SELECT json_extract(value, '$[0].deviceId')  from devicePropertyStatus where property = 'combinedDevice_deviceList' and deviceId = d.deviceId) ) is 1 then 'online' else 'offline' end)) || '\"' || '}'                     when d.deviceType = 520 and d.subDeviceType = 456 and dp.property = 'subDevManager_subDeviceList' then (select '\"onoff\":{\"status\":' || '\"' || value || '\"' || '}'  from devicePropertyStatus where deviceId = (dp.deviceId || '-1') and property = 'onoff_status' )                    when d.deviceType = 520 and d.subDeviceType = 456 and dp.property = 'thermostat_runMode' then '\"thermostat\":{\"runMode\":' || '\"' || value || '\"' || '}'                    when d.deviceType = 300 and d.subDeviceType = 481 and dp.property = 'thermostat_localTemp' then '\"thermostat\":{\"localTemp\":' || '\"' || value || '\"' || '}'                    when property = 'music_play_status' then '\"music\":{\"play_status\":' || '\"' || (SELECT (case when value is 1 then 'playing' else 'paused' end)) || '\"' || '}'                    when property = 'onoff_status' then '\"onoff\":{\"status\":' || '\"' || value || '\"' || '}'                    when property = 'brightness_percent' then '\"brightness\":{\"percent\":' || cast(value as int) || '}'                    when property = 'screenColorTopic_topic' then '\"screenColorTopic\":{\"topic\":' || '\"' || value || '\"' || '}'                    when property = 'appliances_type' then '\"appliances\":{\"type\":' || '\"' || value || '\"' || '}'                    when property = 'curtain_percent' then '\"curtain\":{\"percent\":' || cast(value as int) || '}'                    when property = 'temperature_value' then '\"temperature\":{\"value\":' || '\"' || round(cast(value as int),0) || '\"' || '}'                    when property = 'humidity_value' then '\"humidity\":{\"value\":' || '\"' || value || '\"' || '}'else null end)  pv,dp.deviceId from devicePropertyStatus dp LEFT JOIN device d on dp.deviceId = d.deviceId where dp.property in ('combinedDevice_deviceList','subDevManager_subDeviceList','thermostat_runMode','thermostat_localTemp','music_play_status','onoff_status','brightness_percent','screenColorTopic_topic','appliances_type','curtain_percent','temperature_value','humidity_value')    )d group by d.deviceId)  dps on ds.deviceId = dps.deviceId where ds.delFlag = 0) ds on d.deviceId = ds.deviceId and ds.delFlag = 0 ");
    }

    /**
     * Drops and recreates the view. It returns one row per room, counting the device types listed
     * in the filter and excluding one mirror model. value1 follows the same onoff_status override
     * as device_group_view. offAndOnlineCount also counts devices whose online or value1 is null.
     * Only devices whose status row has the same uid as the device are counted, because of the
     * final WHERE. Devices with no resolvable room are grouped under the fallback room found
     * through roomType -1.
     */
    private void createHomeLightView(SQLiteDatabase db) {
        db.execSQL("DROP View if exists home_light_view");
        db.execSQL("create VIEW if not EXISTS home_light_view as select count(d.deviceId)  totalCount,     count(case when online = 1 and value1 =0 then 1 end) onAndOnlineCount,     count(case when (online = 1 or online ISNULL) and (value1=1 or value1 ISNULL) then 1 end) offAndOnlineCount,     count(case when online = 0 then 1 end) offlineCount,        d.uid,d.roomId,d.roomType,d.roomName,d.familyId,d.imgUrl,d.rSequence,d.rCreateTime,ds.value1,ds.online,d.floorId,d.floorName,d.fSequence,d.fCreateTime from     (        select  d1.familyId,        case when fr.floorId ISNULL then  (select case when t.floorId ISNULL  then '' else t.floorId end as floorId  from (select  r.floorId from (select -1 as defaultRoomType) d left join room r  on d.defaultRoomType = r.roomType and r.floorId  in (select floorId from floor where familyId = d1.familyId and delFlag = 0)) t)  else fr.floorId end as floorId,        case when fr.floorName ISNULL then  (select case when t.floorName ISNULL  then '' else t.floorName end as floorName  from(select  floorName from (select -1 as defaultRoomType) c left join (select r.roomType,f.floorName from room r left join floor f on r.floorId == f.floorId  where f.familyId = d1.familyId and r.delFlag = 0 and f.delFlag = 0) r  on c.defaultRoomType = r.roomType) t)  else fr.floorName end as floorName,        case when fr.roomId ISNULL then (select case when t.roomId ISNULL  then '' else t.roomId end as roomId  from (select  r.roomId from (select -1 as defaultRoomType) d left join room r  on d.defaultRoomType = r.roomType and r.floorId  in (select floorId from floor where familyId = d1.familyId and delFlag = 0)) t)  else fr.roomId end as roomId,        case when fr.roomName ISNULL then  (select case when t.roomName ISNULL  then '' else t.roomName end as roomName  from (select  r.roomName from (select -1 as defaultRoomType) d left join room r  on d.defaultRoomType = r.roomType and r.floorId  in (select floorId from floor where familyId = d1.familyId and delFlag = 0)) t)  else fr.roomName end as roomName,        ifnull(fr.rSequence,1) as rSequence,        ifnull(fr.fSequence,1) as fSequence,        ifnull(fr.roomType,-1) as roomType,        ifnull(fr.imgUrl,'0') as imgUrl,        deviceId,uid,rCreateTime,fCreateTime        from                 ( select * from device d2 left join userGatewayBind u on d2.uid = u.uid  where                     ( deviceType in (19,38,0,116)                       or (deviceType = 504)                       or (deviceType  = 505 and subDeviceType != 450)                       or (subDeviceType in (402,426) and (SELECT case when  (value in ('Ceilingfan','Exhaustfan','Sprinkler','Other') or value ISNULL)THEN 0  else 1 END from devicePropertyStatus where property = 'appliances_type' and d2.deviceId = devicePropertyStatus.deviceId and delFlag = 0))                       or (deviceType  = 300 and subDeviceType = 403)                       or (deviceType = 501 and (SELECT case when  (value in ('Ceilingfan','Exhaustfan','Sprinkler','Other') or value ISNULL)THEN 0  else 1 END from devicePropertyStatus where property = 'appliances_type' and d2.deviceId = devicePropertyStatus.deviceId and delFlag =0))                       or (deviceType = 503 and subDeviceType not in(449,1069))                       or (deviceType = 502)                       or (deviceType in(1,102,300) and subDeviceType in (-2,1,2,3,4,5,6,7,8,9,12,13,29,30,31,32,33,402,403))                       or (deviceType = 10 and subDeviceType in (1,2,3,4,5,6,7,8,9,12,13,29,30,31,32,33,402,403))                    )and d2.delFlag = 0 and u.delFlag = 0 and  d2.model != 'VirtualModelidForMirror')  d1            left join (select r.roomId,r.roomName,r.roomType,r.imgUrl,r.sequence rSequence,r.createTime as rCreateTime,f.floorId,f.floorName ,f.sequence fSequence,f.createTime as fCreateTime,f.familyId from room  r left join floor  f on r.floorId == f.floorId  where r.delFlag = 0 and f.delFlag = 0) fr           on d1.roomId == fr.roomId      ) d  left join           (             select ds1.deviceId, case when ifnull(dp.value1,ds1.value1) = 0 then 0 else 1 end as value1,ds1.online,ds1.uid from (select * from (select * from deviceStatus where  delFlag = 0  order by statusId desc,updateTime desc) group by deviceId) ds1 left join  (select case when value = 'on' then 0 else 1 end as value1,deviceId from devicePropertyStatus where property = 'onoff_status' and delFlag = 0) dp on ds1.deviceId = dp.deviceId where ds1.delFlag = 0          ) ds on d.deviceId = ds.deviceId where d.uid = ds.uid group by d.roomId");
    }

    /**
     * Drops and recreates the view. Each scene's roomId is derived as follows. For onOffFlag 2:
     * 'allHouse' becomes 'global'; a null or empty roomId is inferred from its bound devices and
     * groups; an existing undeleted room is kept; anything else becomes 'global'. onOffFlag 3, and
     * onOffFlag 6 with type 19, 20 or 22, keep roomId. Every other scene is 'global'. Example: a
     * scene bound to devices in rooms R1 and R1 infers R1, while devices in R1 and R2 give
     * 'global'. Unmatched room, floor and sequence fields default to 'global' or 0.
     */
    private void createSceneView(SQLiteDatabase db) {
        db.execSQL("DROP View if exists scene_view");
        db.execSQL("create VIEW if not EXISTS scene_view as                 select t2.familyId, t2.sceneNo,t2.sceneName,t2.onOffFlag,t2.sceneId,t2.groupId,t2.pic,t2.imgUrl,t2.type, t2.roomId roomId,ifnull(r.roomName, 'global') roomName,ifnull(r.rSequence,0) rSequence,ifnull(r.floorId, 'global') floorId,ifnull(r.floorName, 'global') floorName,ifnull(r.fSequence,0) fSequence,ifnull( r.roomType, 0 ) roomType,t2.createTime,rCreateTime,fCreateTime                from (                    select s1.familyId, s1.sceneNo,s1.sceneName,s1.onOffFlag,s1.sceneId,s1.groupId,s1.pic,s1.imgUrl,s1.type,s1.createTime,CASE WHEN s1.onOffFlag = 2 THEN CASE WHEN s1.roomId = 'allHouse' THEN 'global' WHEN s1.roomId IS NULL  or s1.roomId = '' THEN t1.roomId2  WHEN EXISTS (SELECT 1 FROM room r WHERE r.roomId = s1.roomId and r.delFlag = 0) THEN s1.roomId ELSE 'global' END WHEN s1.onOffFlag = 3 THEN s1.roomId  WHEN (s1.onOffFlag = 6 and s1.type in (19,20,22)) THEN s1.roomId ELSE 'global' END as roomId                     from (select * from scene where delFlag = 0                        ) s1 left join (                            select sceneNo,roomId, case when (count() == 1 and roomId is NULL) then 'global' when count() == 1 then roomId when (count(sceneNo) > 1) and  (count(case when roomId NOTNULL then 1 end) == 1) then roomId else 'global' end as roomId2                             from (select distinct s.sceneNo as sceneNo,d2.roomId as roomId from (                                                select s0.sceneNo as sceneNo,sb.deviceId as deviceId from scene  s0                                                   left join   sceneBind   sb                                                  on  s0.sceneNo = sb.sceneNo and sb.delFlag = 0 where s0.delFlag = 0                                            ) s left join (                                                select deviceId,                                                    case when roomId in(select roomId from room where floorId in (select floorId from floor where delFlag = 0) and delFlag = 0)                                                     then roomId                                                    else (select roomId from room where roomType = -1 and delFlag = 0 and floorId in (select floorId from floor where familyId = d1.familyId  and delFlag = 0) )                                                     end as roomId                                                 from (select * from device d0 left join userGatewayBind u on d0.uid = u.uid where d0.delFlag = 0 and u.delFlag = 0 ) d1                                                union                                                select groupId as deviceId, case when roomId = '' then (select roomId from room where roomType = -1 and delFlag = 0 and floorId in (select floorId from floor where familyId = g1.familyId and delFlag = 0)) else roomId end as roomId from deviceGroup g1 where delFlag = 0                                        )d2 on s.deviceId = d2.deviceId order by roomId asc                                ) group by sceneNo                        ) t1 on t1.sceneNo == s1.sceneNo                 ) t2                 left join (select r.roomId,r.roomName,r.sequence rSequence,r.roomType,r.createTime rCreateTime,f.floorId,f.floorName,f.createTime fCreateTime ,f.sequence fSequence from room r left join floor f on r.floorId == f.floorId  where r.delFlag = 0 and f.delFlag = 0) r                 on t2.roomId = r.roomId  order by familyId asc,fSequence asc,rSequence asc,createTime desc");
    }

    /**
     * No IF NOT EXISTS, so this runs only in onCreate and the version 104 step. UNIQUE(uid) ON
     * CONFLICT REPLACE keeps one online row per hub uid, and writing a uid again replaces its row.
     */
    private String hubOnlineSql() {
        return "CREATE TABLE hubOnline (familyId text,uid text,online integer,UNIQUE (uid) ON CONFLICT REPLACE)";
    }

    /**
     * First of six control and common-item tables that have their own autoincrement ids. onCreate
     * and the version 87 step create all six together.
     */
    private String sceneControlSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "sceneControl");
        buffer.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        buffer.append("userId text,");
        buffer.append("familyId text,");
        buffer.append("sceneNo text,");
        buffer.append("controlLocation text,");
        buffer.append("score text,");
        buffer.append("delFlag integer,");
        buffer.append("createTime long,");
        buffer.append("updateTime long,");
        buffer.append("updateTimeSec integer");
        buffer.append(");");
        return buffer.toString();
    }

    private String commonScene2Sql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "commonScene2");
        buffer.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        buffer.append("sceneNo text,");
        buffer.append("userId text,");
        buffer.append("familyId text,");
        buffer.append("delFlag integer,");
        buffer.append("createTime long,");
        buffer.append("updateTime long,");
        buffer.append("score integer");
        buffer.append(");");
        return buffer.toString();
    }

    private String commonSceneUpdateSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "commonSceneUpdate");
        buffer.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        buffer.append("userId text,");
        buffer.append("familyId text,");
        buffer.append("delFlag integer,");
        buffer.append("createTime long,");
        buffer.append("updateTime long,");
        buffer.append("updateTimeSec integer");
        buffer.append(");");
        return buffer.toString();
    }

    private String CommonDevice2Sql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "commonDevice2");
        buffer.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        buffer.append("deviceId text,");
        buffer.append("userId text,");
        buffer.append("familyId text,");
        buffer.append("delFlag integer,");
        buffer.append("createTime long,");
        buffer.append("updateTime long,");
        buffer.append("score integer");
        buffer.append(");");
        return buffer.toString();
    }

    private String commonDeviceUpdateSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "commonDeviceUpdate");
        buffer.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        buffer.append("userId text,");
        buffer.append("familyId text,");
        buffer.append("delFlag integer,");
        buffer.append("createTime long,");
        buffer.append("updateTime long,");
        buffer.append("updateTimeSec integer");
        buffer.append(");");
        return buffer.toString();
    }

    /**
     * uniSerial is the key. Older databases gain this table in the version 109 step.
     */
    private String deviceCtrlRecordSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "deviceCtrlRecord");
        buffer.append("uniSerial long PRIMARY KEY" + ",");
        buffer.append("objId text" + ",");
        buffer.append("type text" + ",");
        buffer.append("status integer" + ",");
        buffer.append("ctrlData text" + ",");
        buffer.append("updateTime text" + ",");
        buffer.append("createTime text");
        buffer.append(");");
        return buffer.toString();
    }

    /**
     * One row per deviceId with its name. The version 95 step creates it on older databases.
     */
    private String autoCreateDeviceGroupSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "autoCreateDeviceGroup");
        buffer.append("deviceId text PRIMARY KEY, ");
        buffer.append("deviceName text);");
        return buffer.toString();
    }

    /**
     * Keyed by id, with both text timestamps and second-based ones. The version 104 step creates
     * it on older databases.
     */
    private String appConfigInfoSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "appConfigInfo");
        buffer.append("id text PRIMARY KEY,");
        buffer.append("objId text,");
        buffer.append("paramId text,");
        buffer.append("content text,");
        buffer.append("createTime text,");
        buffer.append("updateTime text,");
        buffer.append("delFlag integer,");
        buffer.append("createTimeSec long,");
        buffer.append("updateTimeSec long);");
        return buffer.toString();
    }

    /**
     * musicId is the key. The table lists its own uid and delFlag columns, since
     * appendCreateTableStart adds none.
     */
    private String musicSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "music");
        buffer.append("musicId TEXT PRIMARY KEY,");
        buffer.append("uid TEXT,");
        buffer.append("source integer,");
        buffer.append("title TEXT,");
        buffer.append("singer TEXT,");
        buffer.append("albums TEXT,");
        buffer.append("imageUrl TEXT,");
        buffer.append("duration integer,");
        buffer.append("songSize integer,");
        buffer.append("sequence integer,");
        buffer.append("delFlag integer,");
        buffer.append("createTime TEXT,");
        buffer.append("musicType TEXT,");
        buffer.append("updateTime TEXT,");
        buffer.append("initial TEXT,");
        buffer.append("favoriteMusicId TEXT);");
        return buffer.toString();
    }

    /**
     * Composite key (pid, classId). Steps 117 and 120 drop and recreate this table and its product
     * counterpart before importing thing_model.sql again.
     */
    private String thingModelClassSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "thingModelClass");
        buffer.append("pid text,");
        buffer.append("classId integer,");
        buffer.append("className text,");
        buffer.append("categoryId integer,");
        buffer.append("category text,");
        buffer.append("version integer,");
        buffer.append("defaultName text,");
        buffer.append("systemServersVersion integer,");
        buffer.append("serverList text,");
        buffer.append("imgs text,");
        buffer.append("delFlag integer,");
        buffer.append("PRIMARY KEY (pid, classId)");
        buffer.append(");");
        return buffer.toString();
    }

    /**
     * The integer id primary key is the table's rowid. It is filled only from the thing model
     * asset.
     */
    private String thingModelProductSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "thingModelProduct");
        buffer.append("id integer PRIMARY KEY,");
        buffer.append("pid text,");
        buffer.append("name text,");
        buffer.append("version integer,");
        buffer.append("picUrl text,");
        buffer.append("firmwareVersion text,");
        buffer.append("company text,");
        buffer.append("partList text,");
        buffer.append("deviceModelType integer,");
        buffer.append("delFlag integer");
        buffer.append(");");
        return buffer.toString();
    }

    /**
     * No key; it holds averages per uid and device with their creation time.
     */
    private String rstatusAverageSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "rstatusAverage");
        buffer.append("uid text ,");
        buffer.append("deviceId text ,");
        buffer.append("average integer ,");
        buffer.append("createTime integer");
        buffer.append(");");
        return buffer.toString();
    }

    /**
     * appendCreateTableStart returns its buffer, so one chained expression yields the whole
     * statement. item is NOT NULL, so every insert must supply it.
     */
    private String dataModifyRecordSql() {
        return appendCreateTableStart(new StringBuffer(), "dataModifyRecord").append("modifyType integer,")
                .append("itemUniqueId text,")
                .append("uid text,")
                .append("item text  not null,")
                .append("value text,")
                .append("dataType text,")
                .append("familyId text,")
                .append("userId text,")
                .append("deviceId text,")
                .append("modifiedRecord integer,")
                .append("param text)").toString();
    }

    /**
     * UNIQUE(userId, familyId, dataId, type) ON CONFLICT REPLACE keeps one ordering row per user,
     * family, item and type. Writing the same four values with a new number replaces the old row.
     * IF NOT EXISTS allows reuse in the version 112 step.
     */
    private String sortSql() {
        return "CREATE TABLE IF NOT EXISTS sort (itemId TEXT, userId TEXT, familyId TEXT, parentId TEXT, dataId TEXT, number INTEGER, type TEXT, attribute TEXT, createTime TEXT, updateTime TEXT, createTimeSec INTEGER, updateTimeSec INTEGER, delFlag INTEGER, UNIQUE (userId, familyId, dataId, type) ON CONFLICT REPLACE);";
    }

    /**
     * Column order matters: queries that filter on userId, then familyId, parentId, type and
     * attribute as a leading prefix can use this index.
     */
    private String sortIndexSql() {
        return "CREATE INDEX IF NOT EXISTS idx_sort_query ON sort (userId, familyId, parentId, type, attribute);";
    }

    /**
     * Keyed by energyUploadId, with stamp holding the upload time.
     */
    private String energyUploadSql() {
        return createTableSql("energyUpload",
                new StringBuilder().append("energyUploadId text PRIMARY KEY,")
                        .append("deviceId text,")
                        .append("energy text,")
                        .append("stamp integer")
                        .toString());
    }

    private String statisticRecordSql() {
        return createTableSql("statisticRecord",
                new StringBuilder().append("id text PRIMARY KEY,")
                        .append("familyId text,")
                        .append("userId text,")
                        .append("deviceId text,")
                        .append("deviceName text,")
                        .append("integral integer,")
                        .append("deviceType integer")
                        .toString());
    }

    /**
     * ir is stored as a blob, keyed by standardIrId and linked to standardIrDevice through
     * irDeviceId.
     */
    private String standardIrSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("standardIrId").append(" text PRIMARY KEY,");
        builder.append("irDeviceId").append(" text ,");
        builder.append("command").append(" text,");
        builder.append("ir").append(" blob");
        return createTableSql("standardIr", builder.toString());
    }

    /**
     * Keyed by irDeviceId; standardIr rows refer to it.
     */
    private String standardIrDeviceSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("irDeviceId").append(" text PRIMARY KEY,");
        builder.append("company").append(" text,");
        builder.append("model").append(" text");
        return createTableSql("standardIrDevice", builder.toString());
    }

    /**
     * The day, week and month tables differ only in their key and last period column. Step 71
     * added type to older ones with DEFAULT 0.
     */
    private String energyUploadDaySql() {
        StringBuilder builder = new StringBuilder();
        builder.append("energyUploadDayId").append(" text PRIMARY KEY,");
        builder.append("userId").append(" text,");
        builder.append("familyId").append(" text,");
        builder.append("deviceId").append(" text,");
        builder.append("energy").append(" text,");
        builder.append("type").append(" integer,");
        builder.append("workingTime").append(" integer,");
        builder.append("day").append(" text");
        return createTableSql("energyUploadDay", builder.toString());
    }

    private String energyUploadWeekSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("energyUploadWeekId").append(" text PRIMARY KEY,");
        builder.append("userId").append(" text,");
        builder.append("familyId").append(" text,");
        builder.append("deviceId").append(" text,");
        builder.append("energy").append(" text,");
        builder.append("type").append(" integer,");
        builder.append("workingTime").append(" integer,");
        builder.append("week").append(" text");
        return createTableSql("energyUploadWeek", builder.toString());
    }

    private String energyUploadMonthSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("energyUploadMonthId").append(" text PRIMARY KEY,");
        builder.append("userId").append(" text,");
        builder.append("familyId").append(" text,");
        builder.append("deviceId").append(" text,");
        builder.append("energy").append(" text,");
        builder.append("type").append(" integer,");
        builder.append("workingTime").append(" integer,");
        builder.append("month").append(" text");
        return createTableSql("energyUploadMonth", builder.toString());
    }

    /**
     * Keyed by brandId, with per-language names.
     */
    private String deviceBrandSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("brandId").append("  text PRIMARY KEY,");
        builder.append("brandType").append(" integer ,");
        builder.append("deviceType").append(" integer ,");
        builder.append("brandName").append(" text ,");
        builder.append("language").append(" text ,");
        builder.append("sequence").append(" integer");
        return createTableSql("deviceBrand", builder.toString());

    }

    /**
     * No key; it holds parameter rows per device.
     */
    private String deviceSettingSql() {
        return createTableSql("deviceSetting",
                new StringBuilder().append("deviceId text,")
                        .append("paramId text,")
                        .append("paramType integer,")
                        .append("paramValue text")
                        .toString());
    }

    /**
     * No key. Step 38 added AlarmMask_16bit to older databases only when missing.
     */
    private String distributionBoxDataSql() {
        return createTableSql("distributionBoxData",
                new StringBuilder().append("deviceId text,")
                        .append("extAddr text,")
                        .append("power integer,")
                        .append("powerFactor integer,")
                        .append("mainsCurrent integer,")
                        .append("mainsAlarmMask integer,")
                        .append("AlarmMask_16bit integer,")
                        .append("mainsVoltage integer,")
                        .append("currentOverload integer,")
                        .append("voltageOverload integer")
                        .toString());
    }

    /**
     * The views join devices to this table by model. onCreate and steps 63 and 92 create the
     * descModel index on model for that lookup. importDeviceDescAsset refills the table after
     * dropDeviceDescTables and createDeviceDescTables.
     */
    private String deviceDescSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "deviceDesc");
        buffer.append("deviceDescId text PRIMARY KEY,");
        buffer.append("qrCodeNo text,");
        buffer.append("source text,");
        buffer.append("model text ,");
        buffer.append("productModel text,");
        buffer.append("internalModel text,");
        buffer.append("endpointSet text,");
        buffer.append("picUrl text,");
        buffer.append("createTime text,");
        buffer.append("updateTime text,");
        buffer.append("type text,");
        buffer.append("delFlag integer,");
        buffer.append("hostFlag integer,");
        buffer.append("wifiFlag integer,");
        buffer.append("valueAddedService integer,");
        buffer.append("productType text,");
        buffer.append("preProductType text,");
        buffer.append("productNameId text,");
        buffer.append("deviceFlag integer");
        buffer.append(");");
        return buffer.toString();
    }

    /**
     * Per-language product texts, linked through dataId. The table belongs to the device
     * description group that is dropped and recreated together.
     */
    private String deviceLanguageSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "deviceLanguage");
        buffer.append("deviceLanguageId text PRIMARY KEY,");
        buffer.append("dataId text,");
        buffer.append("language text ,");
        buffer.append("productName text,");
        buffer.append("defaultName text,");
        buffer.append("manufacturer text,");
        buffer.append("stepInfo text,");
        buffer.append("createTime text,");
        buffer.append("updateTime text,");
        buffer.append("delFlag integer");
        buffer.append(");");
        return buffer.toString();
    }

    /**
     * Keyed by qrCodeId. It is part of the device description group.
     */
    private String qrCodeSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "qrCode");
        buffer.append("qrCodeId text PRIMARY KEY,");
        buffer.append("qrCodeNo text,");
        buffer.append("type text ,");
        buffer.append("picUrl text,");
        buffer.append("createTime text,");
        buffer.append("updateTime text,");
        buffer.append("delFlag integer");
        buffer.append(");");
        return buffer.toString();
    }

    /**
     * pm25 and co2 reached older databases in steps 60 and 75.
     */
    private String sensorDataLastSql() {
        return createTableSql("sensorDataLast",
                new StringBuilder().append("sensorDataLastId text PRIMARY KEY,")
                        .append("deviceId text,")
                        .append("timestamp integer, ")
                        .append("batteryValue integer, ")
                        .append("coConcentration integer, ")
                        .append("hchoConcentration integer, ")
                        .append("temperature integer, ")
                        .append("humidity integer, ")
                        .append("pm25 integer, ")
                        .append("co2 integer, ")
                        .append("alarmStatus integer")
                        .toString());
    }

    /**
     * No key, so the same device, dataType and time can be stored more than once.
     */
    private String sensorAverageDataSql() {
        return createTableSql("sensorAverageData",
                new StringBuilder().append("deviceId text ,")
                        .append("familyId text ,")
                        .append("dataType text ,")
                        .append("time text ,")
                        .append("average text ,")
                        .append("max text ,")
                        .append("min text")
                        .toString());
    }

    /**
     * Keyed by sensorEventId.
     */
    private String sensorEventSql() {
        return createTableSql("sensorEvent",
                new StringBuilder().append("sensorEventId text PRIMARY KEY,")
                        .append("deviceId text,")
                        .append("powerStatus text, ")
                        .append("deviceStatus text, ")
                        .append("muteStatus text, ")
                        .append("voiceStatus text, ")
                        .append("brightness text, ")
                        .append("aramlevel text")
                        .toString());
    }

    /**
     * The day, week and month sensor tables share this column layout and differ only in their key
     * and period column.
     */
    private String sensorDataDaySql() {
        return createTableSql("sensorDataDay",
                new StringBuilder().append("sensorDataDayId text PRIMARY KEY,")
                        .append("userId text,")
                        .append("familyId text,")
                        .append("deviceId text,")
                        .append("avgCO text,")
                        .append("avgHCHO text,")
                        .append("avgHumidity text,")
                        .append("avgTemp text,")
                        .append("minCO text,")
                        .append("maxCO text,")
                        .append("minHCHO text,")
                        .append("maxHCHO text,")
                        .append("minHumidity text,")
                        .append("maxHumidity text,")
                        .append("minTemp text,")
                        .append("maxTemp text,")
                        .append("day text")
                        .toString());
    }

    private String sensorDataWeekSql() {
        return createTableSql("sensorDataWeek",
                new StringBuilder().append("sensorDataWeekId text PRIMARY KEY,")
                        .append("userId text,")
                        .append("familyId text,")
                        .append("deviceId text,")
                        .append("avgCO text,")
                        .append("avgHCHO text,")
                        .append("avgHumidity text,")
                        .append("avgTemp text,")
                        .append("minCO text,")
                        .append("maxCO text,")
                        .append("minHCHO text,")
                        .append("maxHCHO text,")
                        .append("minHumidity text,")
                        .append("maxHumidity text,")
                        .append("minTemp text,")
                        .append("maxTemp text,")
                        .append("week text")
                        .toString());
    }

    private String sensorDataMonthSql() {
        return createTableSql("sensorDataMonth",
                new StringBuilder().append("sensorDataMonthId text PRIMARY KEY,")
                        .append("userId text,")
                        .append("familyId text,")
                        .append("deviceId text,")
                        .append("avgCO text,")
                        .append("avgHCHO text,")
                        .append("avgHumidity text,")
                        .append("avgTemp text,")
                        .append("minCO text,")
                        .append("maxCO text,")
                        .append("minHCHO text,")
                        .append("maxHCHO text,")
                        .append("minHumidity text,")
                        .append("maxHumidity text,")
                        .append("minTemp text,")
                        .append("maxTemp text,")
                        .append("month text")
                        .toString());
    }

    /**
     * timingGroupType, modifyFlag and roomId reached older databases in step 88, inside a try that
     * prints failures and continues. delete_gateway clears rows by uid.
     */
    private String timingGroupSql() {
        return createTableSql("timingGroup",
                new StringBuilder().append("timingGroupId text PRIMARY KEY,")
                        .append("name text,")
                        .append("deviceId text,")
                        .append("timingGroupType integer,")
                        .append("roomId text,")
                        .append("modifyFlag integer,")
                        .append("isPause integer")
                        .toString());
    }

    /**
     * Keyed by timingGroupId with a type column. The version 70 step creates it on older
     * databases.
     */
    private String specialTimingGroupSql() {
        return createTableSql("specialTimingGroup",
                new StringBuilder().append("timingGroupId text PRIMARY KEY,")
                        .append("name text,")
                        .append("deviceId text,")
                        .append("type integer,")
                        .append("isPause integer")
                        .toString());
    }

    /**
     * Linked to its group through timingGroupId. delete_gateway clears rows by uid.
     */
    private String timingSql() {
        return createTableSql("timing",
                new StringBuilder().append("timingId text PRIMARY KEY,")
                        .append("timingGroupId text,")
                        .append("showIndex integer,")
                        .append("name text,")
                        .append("deviceId text,")
                        .append("command text,")
                        .append("value1 integer, ")
                        .append("value2 integer, ")
                        .append("value3 integer, ")
                        .append("value4 integer, ")
                        .append("hour integer ,")
                        .append("minute integer ,")
                        .append("second integer ,")
                        .append("week integer ,")
                        .append("isPause integer ,")
                        .append("freq integer ,")
                        .append("pluseNum integer ,")
                        .append("pluseData text ,")
                        .append("timingType integer,")
                        .append("resourceId text ,")
                        .append("typeId integer ,")
                        .append("isHD integer ,")
                        .append("themeId text")
                        .toString());
    }

    /**
     * delete_scene_bind removes rows whose bindedDeviceId is a deleted scene's number and whose
     * command is 'scene control'. delete_gateway clears rows by uid.
     */
    private String remoteBindSql() {
        return createTableSql("remoteBind",
                new StringBuilder().append("remoteBindId text PRIMARY KEY,")
                        .append("familyId text,")
                        .append("deviceId text,")
                        .append("keyNo integer,")
                        .append("keyAction integer,")
                        .append("deviceIdType integer,")
                        .append("bindedDeviceId text,")
                        .append("command text,")
                        .append("value1 integer,")
                        .append("value2 integer,")
                        .append("value3 integer,")
                        .append("value4 integer,")
                        .append("freq integer,")
                        .append("pluseNum integer,")
                        .append("actionName text,")
                        .append("pluseData text ,")
                        .append("themeId text")
                        .toString());
    }

    /**
     * linkageSequence defaults to -1, and linkageExtInsertSql copies it into linkageExt. Deleting
     * a linkage fires delete_linkage, which removes its conditions and outputs.
     */
    private String linkageSql() {
        return createTableSql("linkage",
                new StringBuilder().append("linkageId text PRIMARY KEY ,")
                        .append("linkageName text ,")
                        .append("userId text ,")
                        .append("familyId text ,")
                        .append("conditionRelation text ,")
                        .append("isPause integer ,")
                        .append("type integer ,")
                        .append("mode integer ,")
                        .append("source source ,")
                        .append("linkageSequence integer DEFAULT -1")
                        .toString());
    }

    /**
     * Removed with their linkage by delete_linkage, and by uid through delete_gateway.
     */
    private String linkageConditionSql() {
        return createTableSql("linkageCondition",
                new StringBuilder().append("linkageConditionId text PRIMARY KEY ,")
                        .append("linkageId text ,")
                        .append("linkageType integer ,")
                        .append("keyNo integer ,")
                        .append("keyAction integer ,")
                        .append("bindedDeviceId text ,")
                        .append("condition integer ,")
                        .append("deviceId text ,")
                        .append("authorizedId text ,")
                        .append("statusType integer ,")
                        .append("value integer ,")
                        .append("priorityLevel integer ,")
                        .append("conditionRelation text ,")
                        .append("properties text")
                        .toString());
    }

    /**
     * Deleted by delete_linkage, by delete_device for its deviceId, and by delete_gateway by uid.
     */
    private String linkageOutputSql() {
        return createTableSql("linkageOutput",
                new StringBuilder().append("linkageOutputId text PRIMARY KEY,")
                        .append("linkageId text ,")
                        .append("outputType integer ,")
                        .append("deviceId text ,")
                        .append("command text ,")
                        .append("actionName text ,")
                        .append("value1 integer ,")
                        .append("value2 integer ,")
                        .append("value3 integer ,")
                        .append("value4 integer ,")
                        .append("delayTime integer ,")
                        .append("freq integer ,")
                        .append("pluseNum integer ,")
                        .append("pluseData text ,")
                        .append("outPutTag integer ,")
                        .append("outPutTagId text ,")
                        .append("themeId text")
                        .toString());
    }

    /**
     * themeId is the key. timing, countdown, sceneBind, linkageOutput and remoteBind refer to it
     * through their themeId columns.
     */
    private String themeSql() {
        return createTableSql("theme",
                new StringBuilder().append("themeId TEXT PRIMARY KEY,")
                        .append("deviceId TEXT,")
                        .append("nameType INTEGER,")
                        .append("color TEXT,")
                        .append("themeType INTEGER,")
                        .append("speed INTEGER,")
                        .append("angle INTEGER,")
                        .append("variation INTEGER,")
                        .append("sequence INTEGER")
                        .toString());
    }

    /**
     * widgetId is an autoincrement integer key, so inserts normally leave it out.
     */
    private String widgetSql() {
        return createTableSql("widget",
                new StringBuilder().append("widgetId  INTEGER PRIMARY KEY AUTOINCREMENT,")
                        .append("widgetName text, ")
                        .append("tableName text, ")
                        .append("tableId Integer, ")
                        .append("sceneNo text, ")
                        .append("typle text, ")
                        .append("deviceType text, ")
                        .append("deviceId text, ")
                        .append("iconId text, ")
                        .append("status text, ")
                        .append("roomId text, ")
                        .append("position text")
                        .toString());
    }

    /**
     * Also exposed through createFenrofenAlarmMessageTable. Step 115 creates it only when missing,
     * and steps 96 and 114 add columns only when it exists.
     */
    private String fenrofenAlarmMessageSql() {
        return createTableSql("fenrofenAlarmMessage",
                new StringBuilder().append("messageId text PRIMARY KEY,")
                        .append("deviceId text,")
                        .append("deviceUuid text,")
                        .append("imgUrl text,")
                        .append("imageAlertType integer,")
                        .append("msgTypeID integer,")
                        .append("userID text,")
                        .append("userIDS text,")
                        .append("createDate text,")
                        .append("date text,")
                        .append("channel integer,")
                        .append("isRead text,")
                        .append("tumbnailPic text,")
                        .append("decibel text,")
                        .append("imageUrl text,")
                        .append("eventTime text")
                        .toString());
    }

    /**
     * No key; holds per-device countdown durations.
     */
    private String clotheShorseCountdownSql() {
        return createTableSql("clotheShorseCountdown",
                new StringBuilder().append("deviceId text,")
                        .append("lightingTime integer,")
                        .append("sterilizingTime integer,")
                        .append("heatDryingTime integer,")
                        .append("windDryingTime integer")
                        .toString());
    }

    /**
     * No key; each state column is paired with a time column.
     */
    private String clotheShorseStatusSql() {
        return createTableSql("clotheShorseStatus",
                new StringBuilder().append("deviceId text,")
                        .append("motorState text,")
                        .append("motorStateTime text,")
                        .append("motorPosition integer,")
                        .append("motorPositionTime text,")
                        .append("lightingState text,")
                        .append("lightingStateTime text,")
                        .append("sterilizingState text,")
                        .append("sterilizingStateTime text,")
                        .append("heatDryingState text,")
                        .append("heatDryingStateTime text,")
                        .append("windDryingState text,")
                        .append("windDryingStateTime text,")
                        .append("mainSwitchState text,")
                        .append("mainSwitchStateTime text,")
                        .append("exceptionInfo text,")
                        .append("exceptionInfoTime text,")
                        .append("online integer")
                        .toString());
    }

    /**
     * The name is concatenated into the statement, so callers must pass fixed table names. IF
     * EXISTS turns dropping an absent table into a no-op.
     */
    private void dropTable(SQLiteDatabase db, String tableName) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    /**
     * Drops the ten app configuration tables. Callers follow this with createAppTables, since
     * later queries expect the tables to exist.
     */
    private void dropAppTables(SQLiteDatabase db) {
        dropTable(db, "appNaviTab");
        dropTable(db, "appNaviTabLanguage");
        dropTable(db, "appProductType");
        dropTable(db, "appProductTypeLanguage");
        dropTable(db, "appSetting");
        dropTable(db, "appSettingLanguage");
        dropTable(db, "appMyCenter");
        dropTable(db, "appMyCenterLanguage");
        dropTable(db, "appService");
        dropTable(db, "appServiceLanguage");
    }

    /**
     * Recreates the same ten tables that dropAppTables removes, each through its IF NOT EXISTS
     * builder.
     */
    private void createAppTables(SQLiteDatabase db) {
        db.execSQL(appSettingSql());
        db.execSQL(appSettingLanguageSql());
        db.execSQL(appNaviTabSql());
        db.execSQL(appNaviTabLanguageSql());
        db.execSQL(appProductTypeSql());
        db.execSQL(appProductTypeLanguageSql());
        db.execSQL(appMyCenterSql());
        db.execSQL(appMyCenterLanguageSql());
        db.execSQL(appServiceSql());
        db.execSQL(appServiceLanguageSql());
    }

    /**
     * Drops the three device description tables.
     */
    private void dropDeviceDescTables(SQLiteDatabase db) {
        dropTable(db, "deviceDesc");
        dropTable(db, "deviceLanguage");
        dropTable(db, "qrCode");
    }

    /**
     * Recreates them empty; importDeviceDescAsset fills them afterwards.
     */
    private void createDeviceDescTables(SQLiteDatabase db) {
        db.execSQL(deviceDescSql());
        db.execSQL(deviceLanguageSql());
        db.execSQL(qrCodeSql());
    }

    /**
     * Rebuilds both reference groups from the bundled assets. Each group is dropped, recreated
     * empty and refilled, in that order, so rows stored locally are replaced by the asset
     * contents. The caller's transaction applies: importAppSettingAsset joins it and
     * importDeviceDescAsset nests inside it. Used by steps 82, 84 and 89 and through
     * recreateBaseTables.
     */
    public void recreateAppAndDeviceDescTables(SQLiteDatabase db) {
        dropAppTables(db);
        createAppTables(db);
        importAppSettingAsset(db);
        dropDeviceDescTables(db);
        createDeviceDescTables(db);
        importDeviceDescAsset(db);
    }

    /**
     * Same sequence as recreateAppAndDeviceDescTables, but refilled from the _test assets. It is
     * reached through recreateTestBaseTables.
     */
    public void recreateTestAppAndDeviceDescTables(SQLiteDatabase db) {
        dropAppTables(db);
        createAppTables(db);
        importAppSettingTestAsset(db);
        dropDeviceDescTables(db);
        createDeviceDescTables(db);
        importDeviceDescTestAsset(db);
    }

    /**
     * Uses plain CREATE TRIGGER, so this runs once on a new schema at the end of onCreate.
     * Creating one of these again later needs a DROP TRIGGER first, as the version 116 step does
     * for delete_gateway, delete_deviceGroup and update_status. It drops
     * delete_device_message_common when present.
     */
    private void createTriggers(SQLiteDatabase db) {
        createDeleteSceneBindTrigger(db);
        // Deleting a floor first deletes its rooms, and each room delete then fires reset_roomId.
        db.execSQL("CREATE TRIGGER delete_room BEFORE DELETE ON floor FOR EACH ROW BEGIN delete from room where floorId = old.floorId; END;");
        // Devices in a deleted room keep their rows; only their roomId is cleared.
        db.execSQL("CREATE TRIGGER reset_roomId BEFORE DELETE ON room FOR EACH ROW BEGIN update device set roomId = '' where roomId = old.roomId; END;");
        // Matches on both deviceId and uid, so IR rows of a same-named device under another
        // gateway stay.
        db.execSQL("CREATE TRIGGER delete_deviceIr BEFORE DELETE ON device FOR EACH ROW BEGIN delete from deviceIr where deviceId = old.deviceId and uid = old.uid; END;");
        createUpdateStatusTrigger(db);
        createDeleteGatewayTrigger(db);
        createDeleteAccountTrigger(db);
        createDeleteLinkageTrigger(db);
        createDeleteDeviceTrigger(db);
        createDeleteDeviceMessageTrigger(db);
        db.execSQL("DROP TRIGGER IF EXISTS delete_device_message_common");
        createDeleteDeviceGroupTrigger(db);
    }

    /**
     * The three DELETE statements are formatted with Locale.ENGLISH so the trigger text does not
     * depend on the device locale. The trigger fires after the delete. Example: deleting group G
     * removes device rows with groupId G, G's groupMember rows and deviceStatus rows with groupId
     * G.
     */
    private void createDeleteDeviceGroupTrigger(SQLiteDatabase db) {
        StringBuffer buffer = new StringBuffer();
        Locale locale = Locale.ENGLISH;
        db.execSQL("CREATE TRIGGER delete_deviceGroup AFTER DELETE ON deviceGroup FOR EACH ROW BEGIN"
                + buffer.append(String.format(locale, " delete from %s where %s = old.%s;", "device", "groupId", "groupId"))
                .append(String.format(locale, " delete from %s where %s = old.%s;", "groupMember", "groupId", "groupId"))
                .append(String.format(locale, " delete from %s where %s = old.%s;", "deviceStatus", "groupId", "groupId"))
                .toString() + " END;");
    }

    /**
     * Removes the deleted user's userGatewayBind rows with userType 2 and all of the user's
     * authority rows before the account row goes.
     */
    private void createDeleteAccountTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER delete_account_v8 BEFORE DELETE ON account FOR EACH ROW BEGIN delete from userGatewayBind where userId = old.userId and userType = 2; delete from authority where userId = old.userId; END;");
    }

    /**
     * Runs after the device row is deleted and removes linkage outputs aimed at that deviceId.
     */
    private void createDeleteDeviceTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER delete_device AFTER DELETE ON device FOR EACH ROW BEGIN delete from linkageOutput where deviceId = old.deviceId; END;");
    }

    /**
     * Runs before the device row is deleted and removes that device's message rows.
     */
    private void createDeleteDeviceMessageTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER delete_device_message BEFORE DELETE ON device FOR EACH ROW BEGIN delete from message where deviceId = old.deviceId; END;");
    }

    /**
     * Before each insert into deviceStatus, deletes rows with the same uid and statusId, so
     * re-inserting a status replaces the earlier row instead of adding a second one.
     */
    private void createUpdateStatusTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER update_status BEFORE INSERT ON deviceStatus FOR EACH ROW BEGIN delete from deviceStatus where uid = new.uid and statusId = new.statusId; END;");
    }

    /**
     * Before a gateway row goes, removes by uid its bindings, devices, statuses and the other
     * per-gateway tables listed. Each deleted device row then fires the device triggers as well.
     */
    private void createDeleteGatewayTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER delete_gateway BEFORE DELETE ON gateway FOR EACH ROW BEGIN delete from userGatewayBind where uid = old.uid; delete from device where uid = old.uid; delete from deviceStatus where uid = old.uid; delete from deviceIr where uid = old.uid; delete from deviceJoinIn where uid = old.uid; delete from timing where uid = old.uid; delete from countdown where uid = old.uid; delete from cameraInfo where uid = old.uid; delete from remoteBind where uid = old.uid; delete from sceneBind where uid = old.uid; delete from alarmMessage where uid = old.uid; delete from linkageCondition where uid = old.uid; delete from linkageOutput where uid = old.uid; delete from timingGroup where uid = old.uid; END;");
    }

    /**
     * Runs after the linkage row is deleted and removes its conditions and outputs by linkageId.
     */
    private void createDeleteLinkageTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER delete_linkage AFTER DELETE ON linkage FOR EACH ROW BEGIN delete from linkageCondition where linkageId = old.linkageId; delete from linkageOutput where linkageId = old.linkageId; END;");
    }

    /**
     * Runs before the scene row is deleted and removes its bindings and any scene-control
     * remoteBind rows that point at it.
     */
    private void createDeleteSceneBindTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER delete_scene_bind BEFORE DELETE ON scene FOR EACH ROW BEGIN delete from sceneBind where sceneNo = old.sceneNo; delete from remoteBind where bindedDeviceId = old.sceneNo and command = 'scene control'; END;");
    }

    /**
     * Adds the column only when columnExists cannot find its name. Names and type are concatenated
     * into ALTER TABLE, so they must be fixed identifiers. A null db or an empty name or type is
     * only logged. SQLite appends the new definition to the stored CREATE statement, so a later
     * check for the same column finds it.
     */
    private void addColumnIfNotExists(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        if (db != null && !StringUtil2.isEmpty(tableName) && !StringUtil2.isEmpty(columnName)
                && !StringUtil2.isEmpty(columnType)) {
            if (!columnExists(db, tableName, columnName)) {
                db.execSQL("ALTER TABLE " + tableName + " ADD column " + columnName + " " + columnType);
            }
            return;
        }
        MyLogger.hlog().e("the param is error:tableName:" + tableName + ",columnName:" + columnName + ",columnType:" + columnType);
    }

    /**
     * Like addColumnIfNotExists, but always integer with a DEFAULT, so existing rows read
     * defaultValue instead of null. Example: adding slowBrightness with 2 makes every existing
     * deviceGroup row report 2.
     */
    private void addIntColumnIfNotExists(SQLiteDatabase db, String tableName, String columnName, int defaultValue) {
        if (db != null && !StringUtil2.isEmpty(tableName) && !StringUtil2.isEmpty(columnName)) {
            if (!columnExists(db, tableName, columnName)) {
                db.execSQL("ALTER TABLE " + tableName + " ADD column " + columnName + " integer DEFAULT " + defaultValue);
            }
            return;
        }
        MyLogger.hlog().e("the param is error:tableName:" + tableName + ",columnName:" + columnName);
    }

    /**
     * Presence is a substring test on the table's stored CREATE statement, so the name counts as
     * present wherever it appears in that text, including inside a longer column name.
     */
    private boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        return tableSqlContains(db, tableName, columnName);
    }

    /**
     * 检查建表语句中是否包含指定文本（按子串匹配）
     */
    private boolean tableSqlContains(SQLiteDatabase db, String tableName, String text) {
        // Reads the CREATE statement SQLite keeps for the table. A missing table yields no row, so
        // the result is false. String.valueOf turns a null name into the text "null" instead of
        // failing.
        String tableSql = null;
        Cursor cursor = db.rawQuery("select sql from sqlite_master where type = 'table' and name = ?",
                new String[]{String.valueOf(tableName)});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                tableSql = cursor.getString(cursor.getColumnIndex("sql"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tableSql != null && tableSql.contains(text);
    }

    /**
     * 获取可写数据库，失败时最多重试3次
     */
    public synchronized SQLiteDatabase getWritableDatabaseSafely() {
        // Tries getWritableDatabase while retryCount is 0, 1 and 2. Each failure is logged, sleeps
        // 200 ms and counts up. After the third failure retryCount is 3 and null is returned, so
        // callers must handle null. An interrupt during the sleep is swallowed and the retries
        // continue. synchronized keeps two threads from retrying at the same time.
        int retryCount = 0;
        while (true) {
            try {
                return retryCount < 3 ? getWritableDatabase() : null;
            } catch (Exception e) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException ignored) {
                }
                MyLogger.commLog().e(e);
                retryCount++;
            }
        }
    }

    /**
     * IF NOT EXISTS lets this be called when the table is already present.
     */
    public void createFenrofenAlarmMessageTable(SQLiteDatabase db) {
        db.execSQL(fenrofenAlarmMessageSql());
    }

    public void deleteHomemateDatabase() {
        // Deletes the database file through the Context, then clears the static BaseDao2.database
        // reference, the stored update times and the table cache, so later loads start from empty.
        // Failures are logged, not thrown.
        try {
            context.deleteDatabase(HOMEMATE_DB_NAME);
            BaseDao2.database = null;
            UpdateTimePreferences.clearAll(context);
            LoadTableCache.clear(context);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 将旧的未加密数据库导出到当前加密数据库，然后按旧版本号升级或降级
     */
    private void migratePlainDatabase(File plainDatabaseFile, SQLiteDatabase db) {
        long startTime = System.currentTimeMillis();
        MyLogger.hlog().i("Migrating plain-text database to encrypted one.");
        // ATTACH cannot run inside a transaction, so the open helper's transaction is closed here and reopened below
        db.endTransaction();
        // sqlEscapeString quotes the path as an SQL string literal, so quotes inside the path do
        // not break the statement.
        String attachSql = String.format(Locale.ENGLISH, "ATTACH DATABASE %s AS old KEY '';",
                DatabaseUtils.sqlEscapeString(plainDatabaseFile.getPath()));
        db.execSQL(attachSql);
        MyLogger.kLog().d("Attach old database to the newly created, encrypted database.sql:" + attachSql);
        db.beginTransaction();
        // sqlcipher_export copies the attached plain database's schema and data into main, the
        // encrypted database this helper opened.
        DatabaseUtils.stringForQuery(db, "SELECT sqlcipher_export('main', 'old');", null);
        db.setTransactionSuccessful();
        db.endTransaction();
        MyLogger.kLog().d("Export old database.");
        // Read before DETACH, while the alias old still exists; this is the schema version stored
        // in the plain file.
        int oldVersion = (int) DatabaseUtils.longForQuery(db, "PRAGMA old.user_version;", null);
        db.execSQL("DETACH DATABASE old;");
        MyLogger.hlog().i("oldVersion:" + oldVersion + ", attach plain database to encrypt cost "
                + (System.currentTimeMillis() - startTime));
        // The plain file is deleted only after export and version read have succeeded; an
        // exception earlier leaves it on disk.
        plainDatabaseFile.delete();
        // Reopens a transaction so the open helper has one to finish after onCreate returns, and
        // so the version steps below run inside it.
        db.beginTransaction();
        // Example: a plain file at version 100 with DB_VERSION 121 runs onUpgrade(db, 100, 121),
        // which applies the steps for 101 through 121. A file already at 121 runs neither branch.
        if (oldVersion > DB_VERSION) {
            onDowngrade(db, oldVersion, DB_VERSION);
            return;
        }
        if (oldVersion < DB_VERSION) {
            onUpgrade(db, oldVersion, DB_VERSION);
        }
    }

    /**
     * When a vicenter.db file exists, migration replaces all schema creation and the method
     * returns. Otherwise every table is created, the thing model, app setting and device
     * description rows are imported from assets, the views and triggers are built, and
     * DatabaseSchemaInit.init runs before the triggers.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        MyLogger.kLog().d("DB onCreate()-start");
        // getDatabasePath returns a File whether or not it exists, so exists() decides whether to
        // migrate.
        File plainDatabaseFile = context.getDatabasePath(PLAIN_DB_NAME);
        if (plainDatabaseFile != null && plainDatabaseFile.exists()) {
            migratePlainDatabase(plainDatabaseFile, db);
            return;
        }
        MyLogger.kLog().d("DB onCreate()-db has been encrypted,ready create table.");
        // The plain tables come first. The import and index statements each follow their own
        // table, and the views and triggers come after the tables they read.
        db.execSQL(accountSql());
        db.execSQL(authoritySql());
        db.execSQL(deviceStatusSql());
        db.execSQL(deviceJoinInSql());
        db.execSQL(deviceSql());
        db.execSQL(floorSql());
        db.execSQL(roomSql());
        db.execSQL(sceneSql());
        db.execSQL(sceneBindSql());
        db.execSQL(remoteBindSql());
        db.execSQL(standardIrDeviceSql());
        db.execSQL(standardIrSql());
        db.execSQL(deviceIrSql());
        db.execSQL(timingSql());
        db.execSQL(cameraInfoSql());
        db.execSQL(alarmMessageSql());
        db.execSQL(gatewaySql());
        db.execSQL(userGatewayBindSql());
        db.execSQL(messageSql());
        db.execSQL(messageCommonSql());
        db.execSQL(messagePushSql());
        db.execSQL(linkageSql());
        db.execSQL(linkageConditionSql());
        db.execSQL(linkageOutputSql());
        db.execSQL(clotheShorseStatusSql());
        db.execSQL(clotheShorseCountdownSql());
        db.execSQL(authorizedUnlockSql());
        db.execSQL(doorUserSql());
        db.execSQL(frequentlyModeSql());
        db.execSQL(countdownSql());
        db.execSQL(securitySql());
        db.execSQL(kkIrSql());
        db.execSQL(kkDeviceSql());
        db.execSQL(thirdAccountSql());
        db.execSQL(statusRecordSql());
        db.execSQL(deviceSettingSql());
        db.execSQL(securityWarningSql());
        db.execSQL(warningMemberSql());
        db.execSQL(secLeftCallCountSql());
        db.execSQL(energyUploadSql());
        db.execSQL(energyUploadDaySql());
        db.execSQL(energyUploadWeekSql());
        db.execSQL(energyUploadMonthSql());
        db.execSQL(timingGroupSql());
        db.execSQL(channelCollectionSql());
        db.execSQL(sensorDataDaySql());
        db.execSQL(sensorDataMonthSql());
        db.execSQL(sensorDataWeekSql());
        db.execSQL(sensorEventSql());
        db.execSQL(sensorDataLastSql());
        db.execSQL(messageLastSql());
        db.execSQL(messageSecuritySql());
        db.execSQL(roomcommonSceneSql());
        db.execSQL(familySql());
        db.execSQL(familyMemberSql());
        db.execSQL(familyInviteSql());
        db.execSQL(sensorAverageDataSql());
        db.execSQL(deviceBrandSql());
        db.execSQL(distributionBoxDataSql());
        db.execSQL(widgetSql());
        db.execSQL(authorityNewSql());
        db.execSQL(appSettingSql());
        db.execSQL(appSettingLanguageSql());
        db.execSQL(appNaviTabSql());
        db.execSQL(appNaviTabLanguageSql());
        db.execSQL(appProductTypeSql());
        db.execSQL(appProductTypeLanguageSql());
        db.execSQL(appMyCenterSql());
        db.execSQL(appMyCenterLanguageSql());
        db.execSQL(appServiceSql());
        db.execSQL(appServiceLanguageSql());
        db.execSQL(doorUserBindSql());
        db.execSQL(localSecuritySortSql());
        db.execSQL(messageTypeSql());
        db.execSQL(homeMateAuthoritySql());
        db.execSQL(channelSql());
        db.execSQL(customChannelSql());
        db.execSQL(themeSql());
        db.execSQL(devicePropertyStatusSql());
        db.execSQL(deviceDescSql());
        // Index on deviceDesc.model for the view lookups that join devices to descriptions by
        // model.
        db.execSQL("create index if not exists descModel ON deviceDesc (model)");
        db.execSQL(deviceLanguageSql());
        db.execSQL(qrCodeSql());
        db.execSQL(musicSql());
        db.execSQL(dataModifyRecordSql());
        db.execSQL(statisticRecordSql());
        db.execSQL(deviceGroupSql());
        db.execSQL(groupMemberSql());
        db.execSQL(specialTimingGroupSql());
        db.execSQL(fenrofenAlarmMessageSql());
        db.execSQL(rstatusAverageSql());
        db.execSQL(deviceControlSql());
        db.execSQL(CommonDevice2Sql());
        db.execSQL(commonDeviceUpdateSql());
        db.execSQL(sceneControlSql());
        db.execSQL(commonScene2Sql());
        db.execSQL(commonSceneUpdateSql());
        db.execSQL(linkageExtSql());
        db.execSQL(autoCreateDeviceGroupSql());
        db.execSQL(familySettingSql());
        db.execSQL(ignoreAlertRecordSql());
        db.execSQL(hubOnlineSql());
        db.execSQL(appConfigInfoSql());
        db.execSQL(thingModelProductSql());
        db.execSQL(thingModelClassSql());
        // Runs right after its two tables are created. It nests its transaction inside the
        // helper's.
        importThingModelAsset(db);
        MyLogger.kLog().i("DB onCreate()-finish create table.");
        createDeviceRoomDescView(db);
        createHomeLightView(db);
        createDeviceGroupView(db);
        createDeviceStatusView(db);
        // sort and its index come after the views, and the import below runs after the app and
        // device description tables exist.
        db.execSQL(sortSql());
        db.execSQL(sortIndexSql());
        db.execSQL(deviceCtrlRecordSql());
        importAppSettingAsset(db);
        importDeviceDescAsset(db);
        // Built after the scene, sceneBind, device, deviceGroup, room and floor tables it reads.
        createSceneView(db);
        DatabaseSchemaInit.init(db);
        // Created after all imports, so none of the asset inserts above run trigger actions.
        createTriggers(db);
        // the open helper's transaction must still be open on return
        if (!db.inTransaction()) {
            db.beginTransaction();
        }
    }

    /**
     * Each step is guarded by oldVersion below its number, and the steps run in ascending order,
     * so upgrading from version v applies every step numbered above v exactly once. Example: from
     * 115 to 121 the steps for 116 through 121 run. A schema change needs a new step numbered
     * above the last one, a matching DB_VERSION, and the same change in the builders used by
     * onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyLogger.kLog().d("DB from " + oldVersion + " update to " + newVersion);
        // Databases below 35 are not upgraded. The file and its cached state are deleted, and
        // every later step is skipped.
        if (oldVersion < 35) {
            deleteHomemateDatabase();
            return;
        }
        if (oldVersion < 36) {
            // Removes every row of gatewayServer without dropping the table.
            db.delete("gatewayServer", null, null);
        }
        if (oldVersion < 38 && !columnExists(db, "distributionBoxData", "AlarmMask_16bit")) {
            db.execSQL("ALTER TABLE distributionBoxData ADD column AlarmMask_16bit integer");
        }
        if (oldVersion < 40) {
            // These ALTER TABLE statements have no existence check, so this step assumes the
            // columns are absent. If any exists, the statement throws and the upgrade stops there.
            db.execSQL("ALTER TABLE device ADD column blueExtAddr text");
            db.execSQL(doorUserBindSql());
            db.execSQL("ALTER TABLE messageCommon ADD column infoType integer");
            db.execSQL("ALTER TABLE messageCommon ADD column type integer");
            db.execSQL("ALTER TABLE messageCommon ADD column classifiedSequence integer");
            db.execSQL("ALTER TABLE linkage ADD column conditionRelation text");
            db.execSQL("ALTER TABLE securityWarning ADD column familyId text");
        }
        if (oldVersion < 41) {
            if (!columnExists(db, "deviceIr", "sequence")) {
                db.execSQL("ALTER TABLE deviceIr ADD column sequence integer");
            }
            if (!columnExists(db, "kkIr", "sequence")) {
                db.execSQL("ALTER TABLE kkIr ADD column sequence integer");
            }
            // Unconditional again, unlike the sequence checks just above it.
            db.execSQL("ALTER TABLE authorizedUnlock ADD column authorizer text");
            db.execSQL(appServiceSql());
            db.execSQL(appServiceLanguageSql());
            db.execSQL("ALTER TABLE messageCommon ADD column rule text");
            db.execSQL(localSecuritySortSql());
            if (!columnExists(db, "device", "isPreset")) {
                db.execSQL("ALTER TABLE device ADD column isPreset integer");
            }
        }
        if (oldVersion < 42) {
            db.execSQL(messageTypeSql());
            if (!columnExists(db, "warningMember", "deviceId")) {
                db.execSQL("ALTER TABLE warningMember ADD column deviceId text");
            }
            if (!columnExists(db, "warningMember", "authorizedId")) {
                db.execSQL("ALTER TABLE warningMember ADD column authorizedId integer");
            }
        }
        if (oldVersion < 43) {
            db.execSQL(homeMateAuthoritySql());
            addColumnIfNotExists(db, "statusRecord", "type", "integer");
            addColumnIfNotExists(db, "statusRecord", "classifiedSequence", "integer");
        }
        if (oldVersion < 44) {
            addColumnIfNotExists(db, "gateway", "netState", "integer");
        }
        if (oldVersion < 46) {
            addColumnIfNotExists(db, "messagePush", "day", "integer");
            addColumnIfNotExists(db, "appSetting", "keyParam", "text");
            addColumnIfNotExists(db, "gateway", "country", "text");
            addColumnIfNotExists(db, "gateway", "countryCode", "text");
            db.execSQL(channelSql());
            db.execSQL(customChannelSql());
            db.execSQL(themeSql());
            addColumnIfNotExists(db, "timing", "themeId", "integer");
            addColumnIfNotExists(db, "countdown", "themeId", "integer");
            addColumnIfNotExists(db, "sceneBind", "themeId", "integer");
            addColumnIfNotExists(db, "linkageOutput", "themeId", "integer");
            addColumnIfNotExists(db, "remoteBind", "themeId", "integer");
            addColumnIfNotExists(db, "appSettingLanguage", "privacyUrl", "text");
        }
        if (oldVersion < 47) {
            addColumnIfNotExists(db, "thirdAccount", "phone", "text");
        }
        if (oldVersion < 48) {
            addColumnIfNotExists(db, "family", "geofence", "text");
            addColumnIfNotExists(db, "family", "position", "text");
            addColumnIfNotExists(db, "family", "longitude", "text");
            addColumnIfNotExists(db, "family", "latotide", "text");
        }
        if (oldVersion < 49) {
            addColumnIfNotExists(db, "family", "familyType", "integer");
            addColumnIfNotExists(db, "scene", "imgUrl", "text");
        }
        if (oldVersion < 50) {
            db.execSQL(devicePropertyStatusSql());
        }
        if (oldVersion < 51) {
            addColumnIfNotExists(db, "family", "longitudeN", "text");
            addColumnIfNotExists(db, "family", "latotideN", "text");
        }
        if (oldVersion < 55) {
            addColumnIfNotExists(db, "linkage", "type", "integer");
            addColumnIfNotExists(db, "linkage", "mode", "integer");
        }
        if (oldVersion < 57) {
            addColumnIfNotExists(db, "doorUserBind", "rf1", "text");
            addColumnIfNotExists(db, "doorUserBind", "rf2", "text");
            addIntColumnIfNotExists(db, "doorUserBind", "uniqueId", 0);
            addIntColumnIfNotExists(db, "doorUserBind", "modifiedRecord", 0);
            db.execSQL(dataModifyRecordSql());
        }
        if (oldVersion < 60) {
            addColumnIfNotExists(db, "linkageCondition", "priorityLevel", "integer");
            addColumnIfNotExists(db, "linkageCondition", "conditionRelation", "text");
            addColumnIfNotExists(db, "gateway", "mac", "text");
            addColumnIfNotExists(db, "sensorDataLast", "pm25", "integer");
            addColumnIfNotExists(db, "authorizedUnlock", "pwdUseType", "text");
            addColumnIfNotExists(db, "authorizedUnlock", "day", "integer");
        }
        if (oldVersion < 61) {
            db.execSQL(musicSql());
        }
        if (oldVersion < 63) {
            // Wrapped in try, so a failure is printed and the remaining steps still run.
            try {
                addColumnIfNotExists(db, "frequentlyMode", "pic", "integer");
                db.execSQL(statisticRecordSql());
                db.execSQL("create index if not exists descModel ON deviceDesc (model)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 64) {
            // Unconditional ALTER TABLE, followed by the group tables and the delete_deviceGroup
            // trigger those groups rely on.
            db.execSQL("ALTER TABLE device ADD column groupId text");
            db.execSQL("ALTER TABLE deviceStatus ADD column groupId text");
            addColumnIfNotExists(db, "remoteBind", "deviceIdType", "integer");
            addColumnIfNotExists(db, "sceneBind", "sceneBindTag", "integer");
            addColumnIfNotExists(db, "sceneBind", "sceneBindTagId", "text");
            db.execSQL(deviceGroupSql());
            db.execSQL(groupMemberSql());
            createDeleteDeviceGroupTrigger(db);
            addColumnIfNotExists(db, "statisticRecord", "deviceType", "integer");
            addColumnIfNotExists(db, "statisticRecord", "deviceName", "text");
            addColumnIfNotExists(db, "linkageOutput", "outPutTag", "integer");
            addColumnIfNotExists(db, "linkageOutput", "outPutTagId", "text");
        }
        if (oldVersion < 70) {
            db.execSQL(specialTimingGroupSql());
        }
        if (oldVersion < 71) {
            addIntColumnIfNotExists(db, "energyUploadDay", "type", 0);
            addIntColumnIfNotExists(db, "energyUploadWeek", "type", 0);
            addIntColumnIfNotExists(db, "energyUploadMonth", "type", 0);
        }
        if (oldVersion < 72) {
            addColumnIfNotExists(db, "scene", "type", "integer");
        }
        if (oldVersion < 74) {
            addColumnIfNotExists(db, "account", "areaCode", "text");
        }
        if (oldVersion < 75) {
            addColumnIfNotExists(db, "sensorDataLast", "co2", "integer");
        }
        if (oldVersion < 76) {
            addColumnIfNotExists(db, "family", "idc", "integer");
            addColumnIfNotExists(db, "family", "createdUsingIdc", "integer");
        }
        if (oldVersion < 77) {
            // Refreshing the app tables means drop, create and import. The same refresh appears in
            // steps 77, 82, 83, 84, 85, 89, 91, 93, 99, 110, 111 and 118. Example: an upgrade from
            // 76 therefore runs it 12 times, and each run replaces the previous import.
            dropAppTables(db);
            createAppTables(db);
            importAppSettingAsset(db);
        }
        if (oldVersion < 78) {
            dropDeviceDescTables(db);
            createDeviceDescTables(db);
            // Refills deviceDesc and its companions from device_desc.sql after recreating them
            // empty.
            importDeviceDescAsset(db);
        }
        if (oldVersion < 79) {
            addColumnIfNotExists(db, "doorUserBind", "openType", "text");
        }
        if (oldVersion < 80) {
            addIntColumnIfNotExists(db, "deviceGroup", "slowBrightness", 2);
            addIntColumnIfNotExists(db, "deviceGroup", "slowOut", 2);
        }
        if (oldVersion < 81) {
            db.execSQL(fenrofenAlarmMessageSql());
        }
        if (oldVersion < 82) {
            recreateAppAndDeviceDescTables(db);
        }
        if (oldVersion < 83) {
            dropAppTables(db);
            createAppTables(db);
            importAppSettingAsset(db);
        }
        if (oldVersion < 84) {
            MyLogger.hzqLog().d("update db version 84");
            addColumnIfNotExists(db, "deviceDesc", "productType", "text");
            addColumnIfNotExists(db, "deviceDesc", "preProductType", "text");
            // recreateAppAndDeviceDescTables drops and recreates deviceDesc from deviceDescSql, so
            // the result matches the current builder regardless of the columns just added.
            recreateAppAndDeviceDescTables(db);
        }
        if (oldVersion < 85) {
            dropAppTables(db);
            createAppTables(db);
            importAppSettingAsset(db);
        }
        if (oldVersion < 86) {
            addColumnIfNotExists(db, "linkageCondition", "properties", "text");
            addColumnIfNotExists(db, "statusRecord", "picUrl", "text");
        }
        if (oldVersion < 87) {
            db.execSQL(deviceControlSql());
            db.execSQL(CommonDevice2Sql());
            db.execSQL(commonDeviceUpdateSql());
            db.execSQL(sceneControlSql());
            db.execSQL(commonScene2Sql());
            db.execSQL(commonSceneUpdateSql());
        }
        if (oldVersion < 88) {
            try {
                // Each column is added only when missing, inside a try that prints failures and
                // continues.
                if (!columnExists(db, "timingGroup", "timingGroupType")) {
                    db.execSQL("ALTER TABLE timingGroup ADD column timingGroupType integer");
                }
                if (!columnExists(db, "timingGroup", "modifyFlag")) {
                    db.execSQL("ALTER TABLE timingGroup ADD column modifyFlag integer");
                }
                if (!columnExists(db, "timingGroup", "roomId")) {
                    db.execSQL("ALTER TABLE timingGroup ADD column roomId text");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 89) {
            recreateAppAndDeviceDescTables(db);
        }
        if (oldVersion < 90) {
            addIntColumnIfNotExists(db, "deviceGroup", "powerStatus", 0);
        }
        if (oldVersion < 91) {
            dropAppTables(db);
            createAppTables(db);
            importAppSettingAsset(db);
        }
        if (oldVersion < 92) {
            try {
                addColumnIfNotExists(db, "frequentlyMode", "sequence", "integer");
                db.execSQL(statisticRecordSql());
                db.execSQL("create index if not exists descModel ON deviceDesc (model)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 93) {
            dropAppTables(db);
            createAppTables(db);
            importAppSettingAsset(db);
        }
        if (oldVersion < 94) {
            db.execSQL(linkageExtSql());
            // Must follow linkageExtSql so the target table exists; it copies only while
            // linkageExt is empty.
            db.execSQL(linkageExtInsertSql());
        }
        if (oldVersion < 95) {
            db.execSQL(autoCreateDeviceGroupSql());
        }
        if (oldVersion < 96) {
            // Columns are added only when the table exists; a missing table is created later by
            // step 115.
            if (tableExists(db, "fenrofenAlarmMessage")) {
                addColumnIfNotExists(db, "fenrofenAlarmMessage", "channel", "integer");
            }
            db.execSQL(familySettingSql());
        }
        if (oldVersion < 97) {
            createSceneView(db);
            // createDeviceRoomDescView creates only when absent, so here it leaves an existing
            // view unchanged.
            createDeviceRoomDescView(db);
            createHomeLightView(db);
        }
        if (oldVersion < 98) {
            createSceneView(db);
        }
        if (oldVersion < 99) {
            dropAppTables(db);
            createAppTables(db);
            importAppSettingAsset(db);
        }
        if (oldVersion < 100) {
            createHomeLightView(db);
        }
        if (oldVersion < 101) {
            addColumnIfNotExists(db, "doorUserBind", "authorizer", "text");
            addColumnIfNotExists(db, "doorUserBind", "face", "text");
            addColumnIfNotExists(db, "statusRecord", "videoUrl", "text");
            db.execSQL(ignoreAlertRecordSql());
        }
        if (oldVersion < 102) {
            addColumnIfNotExists(db, "familyMember", "path", "text");
            addColumnIfNotExists(db, "familyMember", "creator", "text");
        }
        if (oldVersion < 103) {
            db.execSQL(ignoreAlertRecordSql());
        }
        if (oldVersion < 104) {
            db.execSQL(hubOnlineSql());
            // hubOnline must exist before device_group_view is rebuilt, because the view joins it.
            createDeviceGroupView(db);
            db.execSQL(appConfigInfoSql());
        }
        if (oldVersion < 105 && !columnExists(db, "statusRecord", "videoUrl")) {
            addColumnIfNotExists(db, "statusRecord", "videoUrl", "text");
        }
        if (oldVersion < 106) {
            createSceneView(db);
            // Imports into the existing deviceDesc table without dropping it first. Each failing
            // statement is logged and skipped.
            importDeviceDescAsset(db);
        }
        if (oldVersion < 107) {
            createHomeLightView(db);
        }
        if (oldVersion < 108) {
            addColumnIfNotExists(db, "family", "haveSceneUrl", "integer");
            createSceneView(db);
            createDeviceStatusView(db);
        }
        if (oldVersion < 109) {
            db.execSQL(deviceCtrlRecordSql());
            createSceneView(db);
        }
        if (oldVersion < 110) {
            dropAppTables(db);
            createAppTables(db);
            importAppSettingAsset(db);
        }
        if (oldVersion < 111) {
            dropAppTables(db);
            createAppTables(db);
            importAppSettingAsset(db);
        }
        if (oldVersion < 112) {
            // The three views that read devicePropertyStatus are dropped first so the table can be
            // dropped and the copy renamed into its place. home_light_view and device_group_view
            // are rebuilt right afterwards.
            db.execSQL("DROP VIEW device_room_desc_status");
            db.execSQL("DROP VIEW home_light_view");
            db.execSQL("DROP VIEW device_group_view");
            db.execSQL("CREATE TABLE devicePropertyStatus_new (devicePropertyStatusId TEXT,uid TEXT,deviceId TEXT,property TEXT,value TEXT,updateTime INTEGER,createTime INTEGER,delFlag INTEGER,UNIQUE (deviceId, property) ON CONFLICT REPLACE)");
            // Copies every row into the new table. Under its UNIQUE(deviceId, property) ON
            // CONFLICT REPLACE, rows sharing a device and property collapse to the last one
            // inserted.
            db.execSQL("INSERT INTO devicePropertyStatus_new (devicePropertyStatusId, uid, deviceId, property, value, updateTime, createTime, delFlag) SELECT devicePropertyStatusId, uid, deviceId, property, value, updateTime, createTime, delFlag FROM devicePropertyStatus");
            db.execSQL("DROP TABLE devicePropertyStatus");
            db.execSQL("ALTER TABLE devicePropertyStatus_new RENAME TO devicePropertyStatus");
            createHomeLightView(db);
            createDeviceGroupView(db);
            addColumnIfNotExists(db, "familyMember", "registerType", "integer");
            db.execSQL(sortSql());
            db.execSQL(sortIndexSql());
        }
        if (oldVersion < 113) {
            addColumnIfNotExists(db, "linkage", "source", "integer");
        }
        if (oldVersion < 114 && tableExists(db, "fenrofenAlarmMessage")) {
            addColumnIfNotExists(db, "fenrofenAlarmMessage", "imageUrl", "text");
            addColumnIfNotExists(db, "fenrofenAlarmMessage", "eventTime", "text");
        }
        if (oldVersion < 115 && !tableExists(db, "fenrofenAlarmMessage")) {
            createFenrofenAlarmMessageTable(db);
        }
        if (oldVersion < 116) {
            // Views and triggers that read deviceStatus are removed first so the table can be
            // swapped, then rebuilt once the new table has its name.
            db.execSQL("DROP VIEW if EXISTS device_room_desc_status");
            db.execSQL("DROP VIEW if EXISTS home_light_view");
            db.execSQL("DROP VIEW if EXISTS device_group_view");
            db.execSQL("DROP VIEW if EXISTS deviceStatus_view3");
            db.execSQL("DROP TRIGGER IF EXISTS delete_gateway");
            db.execSQL("DROP TRIGGER IF EXISTS delete_deviceGroup");
            db.execSQL("DROP TRIGGER IF EXISTS update_status");
            db.execSQL("create TABLE  new_deviceStatus (uid text, userName text, delFlag INTEGER, createTime long,updateTime long, statusId text, deviceId text PRIMARY KEY, groupId text, value1 INTEGER, value2 INTEGER, value3 INTEGER,value4 INTEGER, online INTEGER, alarmType INTEGER)");
            // Keeps, per deviceId, the row whose updateTime equals that device's maximum; the
            // outer GROUP BY reduces ties to one row. Example: rows for D with updateTime 5 and 9
            // keep only the 9 row. A device whose updateTime values are all null has no maximum to
            // match and is not copied.
            db.execSQL("INSERT INTO new_deviceStatus (uid, userName, delFlag, createTime, updateTime, statusId, deviceId, groupId, value1, value2, value3, value4, online, alarmType)\nSELECT ds1.uid, ds1.userName, ds1.delFlag, ds1.createTime, ds1.updateTime, ds1.statusId, ds1.deviceId, ds1.groupId, ds1.value1, ds1.value2, ds1.value3, ds1.value4, ds1.online, ds1.alarmType\nFROM deviceStatus AS ds1\nINNER JOIN (\n    SELECT deviceId, MAX(updateTime) AS max_updateTime\n    FROM deviceStatus\n    GROUP BY deviceId\n) AS filtered_ds\nON ds1.deviceId = filtered_ds.deviceId \nAND ds1.updateTime = filtered_ds.max_updateTime\nGROUP BY ds1.deviceId;");
            db.execSQL("DROP TABLE deviceStatus");
            db.execSQL("ALTER TABLE new_deviceStatus RENAME TO deviceStatus");
            // Rebuilt after the rename, so the views and triggers refer to the new deviceStatus.
            createHomeLightView(db);
            createDeviceGroupView(db);
            createDeviceStatusView(db);
            createDeviceRoomDescView(db);
            createDeleteGatewayTrigger(db);
            createDeleteDeviceGroupTrigger(db);
            createUpdateStatusTrigger(db);
            addColumnIfNotExists(db, "device", "deviceModelType", "integer");
            addColumnIfNotExists(db, "device", "parentId", "text");
            addColumnIfNotExists(db, "deviceDesc", "qrCodeNo", "text");
            // new_deviceStatus was created without clearTime, so it is added here to match
            // deviceStatusSql.
            addColumnIfNotExists(db, "deviceStatus", "clearTime", "long");
            db.execSQL(thingModelProductSql());
            db.execSQL(thingModelClassSql());
            importThingModelAsset(db);
            addColumnIfNotExists(db, "appProductTypeLanguage", "extendLangParam", "text");
        }
        if (oldVersion < 117) {
            addColumnIfNotExists(db, "family", "remark", "text");
            // The thing model tables are dropped and recreated before the import, so the rows come
            // only from the current asset.
            dropTable(db, "thingModelProduct");
            dropTable(db, "thingModelClass");
            db.execSQL(thingModelProductSql());
            db.execSQL(thingModelClassSql());
            importThingModelAsset(db);
        }
        if (oldVersion < 118) {
            dropAppTables(db);
            createAppTables(db);
            importAppSettingAsset(db);
        }
        if (oldVersion < 119) {
            // Creates the tables only if missing and imports into whatever they hold. Step 120
            // then drops, recreates and imports again, so an upgrade through both ends with one
            // fresh import.
            db.execSQL(thingModelProductSql());
            db.execSQL(thingModelClassSql());
            importThingModelAsset(db);
        }
        if (oldVersion < 120) {
            dropTable(db, "thingModelProduct");
            dropTable(db, "thingModelClass");
            db.execSQL(thingModelProductSql());
            db.execSQL(thingModelClassSql());
            importThingModelAsset(db);
        }
        if (oldVersion < 121) {
            // Adds the ssid column that gatewaySql declares for new databases.
            addColumnIfNotExists(db, "gateway", "ssid", "text");
        }
    }

    //========================= names the callers use for the methods above =========================

    public void createFenrofenAlarmTable(SQLiteDatabase db) {
        // Alias under the name callers use. It is identical to createFenrofenAlarmMessageTable,
        // and IF NOT EXISTS makes repeat calls no-ops.
        createFenrofenAlarmMessageTable(db);
    }

    public void recreateBaseTables(SQLiteDatabase db) {
        // Alias for recreateAppAndDeviceDescTables: both reference groups are dropped, recreated
        // and refilled from the regular assets.
        recreateAppAndDeviceDescTables(db);
    }

    public void recreateTestBaseTables(SQLiteDatabase db) {
        // Alias for recreateTestAppAndDeviceDescTables, which refills both groups from the _test
        // assets.
        recreateTestAppAndDeviceDescTables(db);
    }
}
