/*
 * Owns the app's single on-device SQLite database: it creates every table, migrates older schema
 * versions, and offers shared helpers for transactions, closing cursors and opening a writable
 * handle. One instance is built lazily by getInstance and kept for the life of the process. On a
 * new install, onCreate runs each table-building method, fills the app-setting and
 * device-description tables from two bundled SQL scripts, and then installs delete triggers. On an
 * older install, onUpgrade either wipes and rebuilds everything or applies the version blocks in
 * ascending order. The static begin/end transaction helpers serialize on LOCK and log failures
 * rather than throw them.
 */
package com.zenlavex.homemate.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.loadtable.LoadTableCache;
import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.data.db.DbTrigger;
import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TimeConsumingHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The SQLiteOpenHelper base class decides whether onCreate or onUpgrade runs, based on
 * DATABASE_VERSION and the version stored in the file. It makes that choice on the first
 * getWritableDatabase call (getWriteDb here), not at construction.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * The file name is used both to open the database through the super constructor and to delete
     * it in deleteDatabase, so both always refer to the same file.
     */
    public static final String DATABASE_NAME = "vicenter.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
     * oldVersion. A schema change therefore needs a new "oldVersion < N" block in onUpgrade, where
     * N equals the new value. The last block today is < 54.
     */
    private static final int DATABASE_VERSION = 54;
    /**
     * The field is volatile so that the unsynchronized null check in getInstance sees a fully
     * constructed helper once init has published it on another thread.
     */
    private static volatile DBHelper sHelper = null;
    /**
     * Holds whatever context the first getInstance call passed. It is used later to open assets,
     * delete the database file and reset the two update-time caches.
     */
    private Context mContext;
    /**
     * This asset is read by copyLocalDatabase. Its text is split on every semicolon and each piece
     * is run as one statement.
     */
    private static final String APP_SETTING_ASSETS_NAME = "app_setting.sql";//资源文件中的名称
    /**
     * This asset is read by copyLocalDescDatabase and parsed the same way as the app-setting
     * script.
     */
    private static final String DEVICE_DESC_ASSETS_NAME = "device_desc.sql";//资源文件中的名称

    /**
     * The constructor is private, and init is its only caller, which keeps exactly one helper per
     * process.
     */
    private DBHelper(Context context) {
        // The super constructor only records the name and version. The file is opened, and created
        // or upgraded, only when a readable or writable database is first requested.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }


    /**
     * Uses double-checked locking. The fast path reads the volatile field without a lock, and only
     * a null result enters the synchronized init. Once the helper exists, the context argument is
     * ignored, so a later caller's context never replaces the first one.
     */
    public static DBHelper getInstance(Context context) {
        if (sHelper == null) {
            init(context);
        }
        return sHelper;
    }

    /**
     * Synchronized on the class. The second null check stops two threads that both saw null in
     * getInstance from each building a helper; the second thread finds the instance the first one
     * stored.
     */
    private static synchronized void init(Context context) {
        if (sHelper == null) {
            sHelper = new DBHelper(context);
        }
    }

    /**
     * @param db     SQLiteDatabase
     * @param cursor Cursor
     */
    public static void close(SQLiteDatabase db, Cursor cursor) {
        // The database is closed before the cursor. Each close has its own try block, so a failure
        // closing the database is logged and the cursor is still closed.
        try {
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        // This runs even when db.close threw, because that exception was caught and logged above.
        closeCursor(cursor);
    }

    /**
     * @param cursor Cursor
     */
    public static void closeCursor(Cursor cursor) {
        // Null-safe and never throws: a null cursor is skipped, and a close failure is only
        // printed and logged.
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * Guards the begin and end transaction helpers below. It is a different object from
     * TRANSACTION_LOCK, so holding one does not hold the other.
     */
    public static final Object LOCK = new Object();

    /**
     * The lock the DAOs hold around each statement (the one HomemateDatabaseHelper defines).
     */
    public static final Object TRANSACTION_LOCK = HomemateDatabaseHelper.TRANSACTION_LOCK;

    /**
     * The same as endTransaction(db, false)
     *
     * @param db SQLiteDatabase
     * @see DBHelper#endTransaction(SQLiteDatabase, boolean)
     */
    public static void endTransaction(SQLiteDatabase db) {
        // Passing false means setTransactionSuccessful is not called, so Android rolls back the
        // work done since the matching beginTransaction.
        endTransaction(db, false);
    }

    /**
     * if everything is OK, you need call endTransaction(db, true)
     * else you need call endTransaction(db, false)
     *
     * @param db                   SQLiteDatabase
     * @param transactionSuccessful true if transaction successful, false otherwise
     */
    public static void endTransaction(SQLiteDatabase db, boolean transactionSuccessful) {
        // Any exception is caught and logged, so a caller cannot tell from this method whether the
        // commit or rollback actually happened.
        try {
            if (db != null) {
                synchronized (LOCK) {
                    // setTransactionSuccessful must come before endTransaction and on the same
                    // thread for the changes to commit. Both calls sit inside one synchronized
                    // block so another thread using these helpers cannot interleave between them.
                    if (transactionSuccessful) {
                        db.setTransactionSuccessful();
                    }
                    db.endTransaction();
                }
            } else {
                // A null database is only logged as a warning, so a caller whose getWriteDb
                // returned null passes through here without an error.
                MyLogger.commLog().w("endTransaction()-db is null.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * you need call beginTransacion(db)
     *
     * @param db SQLiteDatabase
     */
    public static void beginTransaction(SQLiteDatabase db) {
        // LOCK is held only while beginTransaction itself runs. It is released before the caller's
        // statements execute, so it does not make the whole transaction exclusive among threads.
        try {
            if (db != null) {
                synchronized (LOCK) {
                    db.beginTransaction();
                }
            } else {
                MyLogger.commLog().w("beginTransaction()-db is null.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * Runs when the database file does not exist yet, and from onUpgrade after it drops every
     * table of a database older than 35. The asset loads come after all CREATE
     * statements because they insert into the app-setting and device description tables.
     * createTrigger uses plain CREATE TRIGGER without IF NOT EXISTS, so it may run only once on a
     * fresh schema; a second run would throw on the existing trigger names. It therefore runs
     * before DbTrigger, whose IF NOT EXISTS statements then skip the names it made.
     */
    public void onCreate(SQLiteDatabase db) {
        // Every table-building method emits "create table IF NOT EXISTS". That lets onUpgrade call
        // onCreate after dropAllTables, and lets a table that already exists be skipped. No
        // foreign keys are declared, so the order of these CREATE calls does not matter to SQLite.
        db.execSQL(accountSQL());
        db.execSQL(authoritySQL());
        db.execSQL(deviceStatusSQL());
        db.execSQL(deviceJoinInSQL());
        db.execSQL(deviceSQL());
        db.execSQL(floorSQL());
        db.execSQL(roomSQL());
        db.execSQL(sceneSQL());
        db.execSQL(sceneBindSQL());
        db.execSQL(remoteBindSQL());
        db.execSQL(standardIrDeviceSQL());
        db.execSQL(standardIrSQL());
        db.execSQL(deviceIrSQL());
        db.execSQL(timingSQL());
        db.execSQL(cameraInfoSQL());
        db.execSQL(alarmMessageSQL());
        db.execSQL(gatewaySQL());
        db.execSQL(userGatewayBind());
        db.execSQL(message());
        db.execSQL(messageCommon());
        db.execSQL(messagePush());
        db.execSQL(linkageSQL());
        db.execSQL(linkageConditionSQL());
        db.execSQL(linkageOutputSQL());
        db.execSQL(clotheShorseStatus());
        db.execSQL(clotheShorseCountdown());
        db.execSQL(authorizedUnlockSQL());
        db.execSQL(doorUserSQL());
        db.execSQL(frequentlyModeSQL());
        db.execSQL(countdownSQL());
        db.execSQL(securitySQL());
        db.execSQL(kkIrSQL());
        db.execSQL(kkDeviceSQL());
        db.execSQL(thirdAccountSQL());
        db.execSQL(statusRecordSQL());
        db.execSQL(deviceSettingSQL());
        db.execSQL(securityWarningSQL());
        db.execSQL(warningMemberSQL());
        db.execSQL(secLeftCallCountSQL());
        db.execSQL(energyUploadSQL());
        db.execSQL(energyUploadDaySQL());
        db.execSQL(energyUploadWeekSQL());
        db.execSQL(energyUploadMonthSQL());
        db.execSQL(timingGroupSQL());
        db.execSQL(channelCollectionSQL());
        db.execSQL(sensorDataDaySQL());
        db.execSQL(sensorDataMonthSQL());
        db.execSQL(sensorDataWeekSQL());
        db.execSQL(sensorEventSQL());
        db.execSQL(sensorDataLastSQL());
        db.execSQL(messageLastSQL());
        db.execSQL(messageSecuritySQL());
        db.execSQL(roomCommonSceneSQL());
        db.execSQL(familySQL());
        db.execSQL(familyUsersSQL());
        db.execSQL(familyInviteSQL());
        db.execSQL(sensorAverageData());
        db.execSQL(deviceBrandSQL());
        db.execSQL(distributionBoxDataSql());
        db.execSQL(widgetSQL());
        db.execSQL(authorityNewSQL());
        // These ten app-setting tables are also built by createAppSettingTable for the version-54
        // upgrade. Both lists must name the same tables, or a fresh install and an upgraded
        // install end up with different schemas.
        db.execSQL(appSettingSQL());
        db.execSQL(appSettingLanguageSQL());
        db.execSQL(appNaviTabSQL());
        db.execSQL(appNaviTabLanguageSQL());
        db.execSQL(appProductTypeSQL());
        db.execSQL(appProductTypeLanguageSQL());
        db.execSQL(appMyCenterSQL());
        db.execSQL(appMyCenterLanguageSQL());
        db.execSQL(appServiceSQL());
        db.execSQL(appServiceLanguageSQL());
        // The table is created under the name doorUserBind. The onUpgrade block for versions below
        // 40 runs the same statement.
        db.execSQL(bleDoorUserSQL());
        db.execSQL(localSecuriytSortSQL());
        db.execSQL(messageTypeSQL());
        db.execSQL(homeMateAuthoritySQL());
        db.execSQL(createChannelSQL());
        db.execSQL(createCustomChannelSQL());
        db.execSQL(createThemeSQL());
        db.execSQL(createDevicePropertyStatusSQL());
        // These three device-description tables are also built by createDeviceDescTable and
        // dropped by dropDeviceDescTable, so any change here must be mirrored there.
        db.execSQL(deviceDescSQL());
        db.execSQL(deviceLanguageSQL());
        db.execSQL(qrCodeSQL());
        // The scripts are loaded only after all CREATE statements have run, because their INSERTs
        // need the target tables to exist. Each loader opens its own transaction, which nests
        // inside the one SQLiteOpenHelper holds around onCreate.
        copyLocalDatabase(db);
        copyLocalDescDatabase(db);
        createTrigger(db);
        DbTrigger.createTrigger(db);
    }

    /**
     * Drops the same ten tables createAppSettingTable builds. DROP TABLE IF EXISTS means a table
     * that is already missing is skipped without error.
     */
    private void dropAppSettingTable(SQLiteDatabase db) {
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
     * Drops the tables that createDeviceDescTable builds and copyLocalDescDatabase fills.
     */
    private void dropDeviceDescTable(SQLiteDatabase db) {
        dropTable(db, "deviceDesc");
        dropTable(db, "deviceLanguage");
        dropTable(db, "qrCode");
    }

    /**
     * Collects all user table names first and only then drops them, so no table is dropped while
     * the cursor is still reading sqlite_master. SQLite also drops each table's triggers along
     * with it, which is why onCreate can afterwards recreate the triggers under the same names
     * without a clash.
     */
    private void dropAllTables(SQLiteDatabase db) {
        List<String> tableNames = new ArrayList<String>();
        // Excludes SQLite's internal sqlite_ tables, such as the sequence table the AUTOINCREMENT
        // key in widget uses, and Android's android_metadata table, which holds the locale the
        // framework relies on.
        Cursor cursor = db.rawQuery("select name from sqlite_master where type = 'table' and name not like 'sqlite_%' and name != 'android_metadata'", null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                tableNames.add(cursor.getString(0));
            }
        } finally {
            // The cursor is closed in finally, so a read failure still releases it before the
            // exception leaves the method.
            closeCursor(cursor);
        }
        for (String tableName : tableNames) {
            dropTable(db, tableName);
        }
    }

    /**
     * Null-safe, because the asset open may have failed before inputStream was assigned. A close
     * failure is logged and not rethrown, so it cannot hide an earlier result.
     */
    private static void closeStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * Runs the same ten CREATE statements as onCreate. Because each uses IF NOT EXISTS, it only
     * builds a new layout when dropAppSettingTable has run first.
     */
    private void createAppSettingTable(SQLiteDatabase db) {
        db.execSQL(appSettingSQL());
        db.execSQL(appSettingLanguageSQL());
        db.execSQL(appNaviTabSQL());
        db.execSQL(appNaviTabLanguageSQL());
        db.execSQL(appProductTypeSQL());
        db.execSQL(appProductTypeLanguageSQL());
        db.execSQL(appMyCenterSQL());
        db.execSQL(appMyCenterLanguageSQL());
        db.execSQL(appServiceSQL());
        db.execSQL(appServiceLanguageSQL());
    }

    /**
     * Builds the tables that copyLocalDescDatabase fills. It relies on dropDeviceDescTable having
     * removed the old tables first, for the same IF NOT EXISTS reason.
     */
    private void createDeviceDescTable(SQLiteDatabase db) {
        db.execSQL(deviceDescSQL());
        db.execSQL(deviceLanguageSQL());
        db.execSQL(qrCodeSQL());
    }

    /**
     * Called by SQLiteOpenHelper when the stored version is lower than DATABASE_VERSION. A
     * database older than 35 has all its tables dropped and is rebuilt by onCreate, and none of
     * the steps below run. Otherwise every
     * block whose bound is above oldVersion runs, in order. For example, a version-45 database
     * runs the <46, <47, <48, <49, <50, <51 and <54 blocks in one call. Keep the blocks in
     * ascending order, since later blocks expect the tables and columns added by earlier ones.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper runs this method inside one transaction, so if any statement below
        // throws, the whole upgrade is rolled back and the stored version stays at oldVersion.
        MyLogger.kLog().d("DB from " + oldVersion + " update to " + newVersion);
        // Below 35, the upgrade starts from an empty database: after the drop, onCreate rebuilds
        // every table, reloads both asset scripts and recreates the triggers.
        if (oldVersion < 35) {
            dropAllTables(db);
            onCreate(db);
            // These are the same two cache resets that deleteDatabase performs; here they run
            // because every table was just emptied.
            UpdateTimeCache.resetUpdateTimes(mContext);
            LoadTableCache.resetUpdateTimes(mContext);
        } else {
            if (oldVersion < 36) {
                // Passing null for both the where clause and its arguments deletes every row in
                // the table.
                db.delete("gatewayServer", null, null);
            }

            if (oldVersion < 38) {
                // SQLite rejects ADD COLUMN for a name the table already has, so the check keeps
                // this step from failing on a table that already holds the column.
                if (!checkColumnExist(db, "distributionBoxData", "AlarmMask_16bit")) {
                    db.execSQL("ALTER TABLE distributionBoxData ADD column AlarmMask_16bit integer");
                }
            }

            if (oldVersion < 40) {
                // Unlike the guarded steps, these ALTER statements run without a check. They
                // assume the device, messageCommon, linkage and securityWarning tables lack these
                // columns at any version from 35 to 39.
                db.execSQL("ALTER TABLE device ADD column blueExtAddr text");
                // The IF NOT EXISTS in the builder makes this a no-op when doorUserBind is already
                // present.
                db.execSQL(bleDoorUserSQL());
                db.execSQL("ALTER TABLE messageCommon ADD column infoType integer");
                db.execSQL("ALTER TABLE messageCommon ADD column type integer");
                db.execSQL("ALTER TABLE messageCommon ADD column classifiedSequence integer");
                db.execSQL("ALTER TABLE linkage ADD column conditionRelation text");
                db.execSQL("ALTER TABLE securityWarning ADD column familyId text");
            }

            if (oldVersion < 41) {
                // Guarded by the same existence check as above, so a deviceIr or kkIr table that
                // already has the sequence column is left alone.
                if (!checkColumnExist(db, "deviceIr", "sequence")) {
                    db.execSQL("ALTER TABLE deviceIr ADD column sequence integer");
                }
                if (!checkColumnExist(db, "kkIr", "sequence")) {
                    db.execSQL("ALTER TABLE kkIr ADD column sequence integer");
                }
                // This ALTER runs without a check, so authorizedUnlock must not already contain
                // authorizer when the stored version is below 41.
                db.execSQL("ALTER TABLE authorizedUnlock ADD column authorizer text");
                // Creates appService and appServiceLanguage, using IF NOT EXISTS, for databases
                // built before those tables were added to onCreate.
                db.execSQL(appServiceSQL());
                db.execSQL(appServiceLanguageSQL());
                db.execSQL("ALTER TABLE messageCommon ADD column rule text");
                db.execSQL(localSecuriytSortSQL());
                if (!checkColumnExist(db, "device", "isPreset")) {
                    db.execSQL("ALTER TABLE device ADD column isPreset integer");
                }
            }

            if (oldVersion < 42) {
                // Creates messageType, which onCreate also builds on fresh installs.
                db.execSQL(messageTypeSQL());
                if (!checkColumnExist(db, "warningMember", "deviceId")) {
                    db.execSQL("ALTER TABLE warningMember ADD column deviceId text");
                }
                if (!checkColumnExist(db, "warningMember", "authorizedId")) {
                    db.execSQL("ALTER TABLE warningMember ADD column authorizedId integer");
                }
            }

            if (oldVersion < 43) {
                db.execSQL(homeMateAuthoritySQL());
                // From this block on, addColumn performs the existence check itself, so each of
                // these steps can run on a table that already has the column.
                addColumn(db, "statusRecord", "type", "integer");
                addColumn(db, "statusRecord", "classifiedSequence", "integer");
            }

            if (oldVersion < 44) {
                addColumn(db, "gateway", "netState", "integer");
            }

            // Adds the channel, customChannel and theme tables, together with the themeId columns
            // that timing, countdown, sceneBind, linkageOutput and remoteBind point at.
            if (oldVersion < 46) {
                addColumn(db, "messagePush", "day", "integer");
                addColumn(db, "appSetting", "keyParam", "text");
                addColumn(db, "gateway", "country", "text");
                addColumn(db, "gateway", "countryCode", "text");
                db.execSQL(createChannelSQL());
                db.execSQL(createCustomChannelSQL());
                db.execSQL(createThemeSQL());
                addColumn(db, "timing", "themeId", "integer");
                addColumn(db, "countdown", "themeId", "integer");
                addColumn(db, "sceneBind", "themeId", "integer");
                addColumn(db, "linkageOutput", "themeId", "integer");
                addColumn(db, "remoteBind", "themeId", "integer");
                addColumn(db, "appSettingLanguage", "privacyUrl", "text");
            }

            if (oldVersion < 47) {
                addColumn(db, "thirdAccount", "phone", "text");
            }

            if (oldVersion < 48) {
                // Adds the column names exactly as familySQL declares them, so fresh and upgraded
                // family tables line up.
                addColumn(db, "family", "geofence", "text");
                addColumn(db, "family", "position", "text");
                addColumn(db, "family", "longitude", "text");
                addColumn(db, "family", "latotide", "text");
            }

            if (oldVersion < 49) {
                addColumn(db, "family", "familyType", "integer");
                addColumn(db, "scene", "imgUrl", "text");
            }

            if (oldVersion < 50) {
                // Uses IF NOT EXISTS, so it also succeeds where devicePropertyStatus somehow
                // exists already.
                db.execSQL(createDevicePropertyStatusSQL());
            }
            if (oldVersion < 51) {
                addColumn(db, "family", "longitudeN", "text");
                addColumn(db, "family", "latotideN", "text");
            }

            // Replaces the app-setting and device-description tables wholesale and discards any
            // rows they held. The drops must come first: the CREATE statements use IF NOT EXISTS
            // and would otherwise keep the old column layout, and the script loads must come last
            // because they insert into the new tables.
            if (oldVersion < 54) {
                dropAppSettingTable(db);
                dropDeviceDescTable(db);
                createAppSettingTable(db);
                createDeviceDescTable(db);
                copyLocalDatabase(db);
                copyLocalDescDatabase(db);
            }
        }
    }

    /**
     * 删除数据库
     */
    public void deleteDatabase() {
        // Deletes the file through the Context, clears the static database handle in BaseDao and
        // resets both update-time caches. The helper singleton itself stays in place, so the next
        // getWriteDb call goes through onCreate again.
        try {
            mContext.deleteDatabase(DATABASE_NAME);
            BaseDao.database = null;
            UpdateTimeCache.resetUpdateTimes(mContext);
            LoadTableCache.resetUpdateTimes(mContext);
        } catch (Exception e) {
            // A failure is only printed, so the caller gets no signal that the file or the caches
            // may still hold old data.
            e.printStackTrace();
        }
    }

    /**
     * Builds an ALTER by plain concatenation, so callers pass fixed identifiers and a type. For
     * example, addColumn(db, "gateway", "netState", "integer") runs "ALTER TABLE gateway ADD
     * column netState integer", but only when isFieldExist finds no "netState" in the gateway
     * CREATE text.
     */
    private void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        if (db != null && !StringUtil.isEmpty(tableName) && !StringUtil.isEmpty(columnName) && !StringUtil.isEmpty(columnType)) {
            if (!checkColumnExist(db, tableName, columnName)) {
                db.execSQL("ALTER TABLE " + tableName + " ADD column " + columnName + " " + columnType);
            }
        } else {
            // An empty or null argument, or a null db, is logged and the column is not added;
            // nothing is thrown to onUpgrade.
            MyLogger.hlog().e("the param is error:tableName:" + tableName + ",columnName:" + columnName + ",columnType:"+ columnType);
        }
    }

    /**
     * 把本地资源的数据放入应用表中
     *
     * @param db
     */
    private void copyLocalDatabase(SQLiteDatabase db) {
        String s;
        String[] sqlStr;
        String sql;
        InputStream inputStream = null;
        try {
            // Asset opening and reading happen inside the try block, so a missing asset ends in a
            // logged IOException and the tables keep whatever rows they had.
            inputStream = mContext.getAssets().open(APP_SETTING_ASSETS_NAME);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The whole asset is copied into memory in 1024-byte chunks before any statement runs.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            // ByteArrayOutputStream.toString decodes with the platform default charset, which is
            // UTF-8 on Android, so the asset must be UTF-8 text.
            s = outputStream.toString();
            // A script that is empty or contains no semicolon is skipped entirely, and no
            // transaction is opened for it.
            if (s.contains(";")) {
                // Every semicolon splits the text, including one inside a quoted value, so the
                // bundled script must not contain semicolons inside literals. Text after the last
                // semicolon is run as one more statement.
                sqlStr = s.split(";");
                MyLogger.hlog().d("begin transaction>>>>>>>>>>>>>>>>>>>>");
                // When called from onCreate or onUpgrade, this nests inside the helper's own
                // transaction. Its commit only takes effect when that outer transaction commits.
                db.beginTransaction();
                for (String sqlStr1 : sqlStr) {
                    sql = sqlStr1;
                    try {
                        // Each statement has its own catch, so a malformed or duplicate row is
                        // logged and skipped while the rest of the script still runs and commits.
                        db.execSQL(sql);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        MyLogger.commLog().w("execSQL transaction exception");
                    }
                }
                // Marking the transaction successful is required even though individual statements
                // may have failed. Ending a nested transaction without it would make the outer
                // onCreate or onUpgrade transaction fail as well.
                db.setTransactionSuccessful();
                db.endTransaction();
                MyLogger.hlog().i("end transaction>>>>>>>>>>>>>>>>>>>>");
            }
        } catch (IOException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } finally {
            closeStream(inputStream);
        }
    }

    /**
     * 把本地资源的数据放入应用表中
     *
     * @param db
     */
    private void copyLocalDescDatabase(SQLiteDatabase db) {
        // This title string pairs startTime with logConsumingTime; both calls must pass the same
        // text for the elapsed time to be measured.
        String logTitle = "Check copyLocalDatabase() cost time";
        TimeConsumingHelper.startTime(logTitle);
        String s;
        String[] sqlStr;
        String sql;
        InputStream inputStream = null;
        try {
            // Follows the same read, split and execute path as copyLocalDatabase, but for the
            // device-description script.
            inputStream = mContext.getAssets().open(DEVICE_DESC_ASSETS_NAME);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            s = outputStream.toString();
            if (s.contains(";")) {
                sqlStr = s.split(";");
                MyLogger.hlog().d("begin transaction>>>>>>>>>>>>>>>>>>>>");
                db.beginTransaction();
                for (String sqlStr1 : sqlStr) {
                    sql = sqlStr1;
                    try {
                        db.execSQL(sql);
                    } catch (SQLException e) {
                        // A failing statement is logged and skipped, so the remaining INSERTs of
                        // the script still run.
                        MyLogger.commLog().e(e);
                    }
                }
                // Needed for the same reason as in copyLocalDatabase: without it, ending the
                // nested transaction would doom the enclosing onCreate or onUpgrade.
                db.setTransactionSuccessful();
                db.endTransaction();
                MyLogger.hlog().i("end transaction>>>>>>>>>>>>>>>>>>>>");
            }
        } catch (IOException e) {
            // Unlike copyLocalDatabase, only IOException is caught here. Any other exception
            // leaves the method, skips the timing log below and reaches onCreate or onUpgrade.
            MyLogger.commLog().e(e);
        } finally {
            closeStream(inputStream);
        }
        TimeConsumingHelper.logConsumingTime(logTitle);
    }

    private String accountSQL() {
        // Like every builder that ends in getCreateTableSql, this supplies only the table-specific
        // columns; uid, userName, delFlag, createTime and updateTime are added in front of them.
        String body = new StringBuffer().append("userId text PRIMARY KEY," +
                "password text," +
                "familyId text ," +
                "phone text," +
                "email text," +
                "userType integer, " +
                "registerType integer ," +
                "idc integer," +
                "country text," +
                "state text," +
                "city text").toString();
        return getCreateTableSql("account", body);
    }

    private String authoritySQL() {
        // Has a single-column key on authorityId. Rows are removed by the delete_account_v8
        // trigger when their userId's account row is deleted.
        String body = new StringBuffer().append("authorityId text PRIMARY KEY,userId text," +
                "authorityLever integer," +
                "authorityType integer," +
                "roomNo text").toString();
        return getCreateTableSql("authority", body);
    }

    private String deviceStatusSQL() {
        // The statusId key is also what the update_status trigger matches on, together with uid,
        // when it clears an old row before an insert.
        String body = new StringBuffer().append("statusId text PRIMARY KEY," +
                "deviceId text," +
                "value1 integer, " +
                "value2 integer ," +
                "value3 integer, " +
                "value4 integer, " +
                "online integer," +
                "alarmType integer").toString();
        return getCreateTableSql("deviceStatus", body);
    }

    private String deviceJoinInSQL() {
        String body = new StringBuilder().append("joinInId text PRIMARY KEY,extAddr text," +
                "capabilities integer," +
                "activeType integer, " +
                "endpointNum integer ," +
                "actualNum integer").toString();
        return getCreateTableSql("deviceJoinIn", body);
    }

    private String deviceSQL() {
        // blueExtAddr and isPreset are part of the fresh-install layout; the version 40 and 41
        // upgrade blocks add the same columns to older tables.
        String body = new StringBuilder().append("deviceId text PRIMARY KEY,extAddr text," +
                "endpoint integer, " +
                "profileID integer ," +
                "deviceName text," +
                "appDeviceId integer ," +
                "deviceType integer ," +
                "zoneId integer ," +
                "roomId text ," +
                "irDeviceId text ," +
                "company text," +
                "model text," +
                "subDeviceType integer," +
                "version text," +
                "sequence integer," +
                "blueExtAddr text," +
                "isPreset integer").toString();
        return getCreateTableSql("device", body);
    }

    private String floorSQL() {
        String body = new StringBuilder().append("floorId text PRIMARY KEY," +
                "userId TEXT ," +
                "is_default_floor integer ," +
                "sequence integer ," +
                "familyId text ," +
                "floorName text").toString();
        return getCreateTableSql("floor", body);
    }

    private String roomSQL() {
        String body = new StringBuilder().append("roomId text PRIMARY KEY," +
                "roomName text ," +
                "floorId text ," +
                "imgUrl text ," +
                "sequence integer ," +
                "roomType integer").toString();
        return getCreateTableSql("room", body);
    }

    private String sceneSQL() {
        // sceneNo is the key that the delete_scene_bind trigger uses to remove sceneBind rows and
        // matching remoteBind rows.
        String body = new StringBuilder().append("familyId text ," +
                "userId text ," +
                "sceneNo text PRIMARY KEY ," +
                "sceneName text ," +
                "roomId text ," +
                "onOffFlag integer ," +
                "pic integer ," +
                "imgUrl text ," +
                "sceneId integer ," +
                "sceneSequence integer ," +
                "groupId integer").toString();
        return getCreateTableSql("scene", body);
    }

    private String sceneBindSQL() {
        String body = new StringBuilder().append("sceneBindId text PRIMARY KEY ," +
                "sceneNo text ," +
                "deviceId text ," +
                "actionName text ," +
                "command text ," +
                "value1 integer, " +
                "value2 integer ," +
                "value3 integer, " +
                "value4 integer, " +
                "freq integer ," +
                "pluseNum integer ," +
                "pluseData text ," +
                "delayTime integer ," +
                "themeId text").toString();
        return getCreateTableSql("sceneBind", body);
    }

    private String remoteBindSQL() {
        // bindedDeviceId can hold a scene number; delete_scene_bind removes rows where it equals
        // the deleted sceneNo and the command is 'scene control'.
        String body = new StringBuilder().append("remoteBindId text PRIMARY KEY," +
                "familyId text," + "deviceId text," + "keyNo integer," + "keyAction integer," +
                "bindedDeviceId text," + "command text," + "value1 integer," +
                "value2 integer," + "value3 integer," + "value4 integer," +
                "freq integer," + "pluseNum integer," + "actionName text,"
                + "pluseData text ," + "themeId text").toString();
        return getCreateTableSql("remoteBind", body);
    }

    private String standardIrDeviceSQL() {
        String body = new StringBuilder().append("irDeviceId text PRIMARY KEY,company text," +
                "model text").toString();
        return getCreateTableSql("standardIrDevice", body);
    }

    private String standardIrSQL() {
        String body = new StringBuilder().append("standardIrId text PRIMARY KEY,irDeviceId text ," +
                "command text," +
                "ir blob").toString();
        return getCreateTableSql("standardIr", body);
    }

    private String deviceIrSQL() {
        String body = new StringBuilder().append("deviceIrId text PRIMARY KEY,deviceId text," +
                "command text, " +
                "keyName text ," +
                "deviceAddress text, " + "length integer ," +
                "ir blob ," + "sequence integer").toString();
        return getCreateTableSql("deviceIr", body);
    }

    private String timingSQL() {
        // The fresh-install layout already includes themeId; the version 46 upgrade block adds the
        // same column to older timing tables.
        String body = new StringBuilder().append("timingId text PRIMARY KEY," +
                "timingGroupId text," +
                "showIndex integer," +
                "name text," +
                "deviceId text," +
                "command text," +
                "value1 integer, " +
                "value2 integer, " +
                "value3 integer, " +
                "value4 integer, " +
                "hour integer ," +
                "minute integer ," +
                "second integer ," +
                "week integer ," +
                "isPause integer ," +
                "freq integer ," +
                "pluseNum integer ," +
                "pluseData text ," +
                "timingType integer," +
                "resourceId text ," +
                "typeId integer ," +
                "isHD integer ," +
                "themeId text").toString();
        return getCreateTableSql("timing", body);
    }

    private String cameraInfoSQL() {
        String body = new StringBuilder().append("cameraInfoId text PRIMARY KEY,deviceId text," +
                "url text, " +
                "port integer,type integer,cameraUid text, " +
                "user text, " +
                "password text").toString();
        return getCreateTableSql("cameraInfo", body);
    }

    private String alarmMessageSQL() {
        // Declares no primary key, so the table accepts several rows with the same messageId.
        String body = new StringBuilder().append("messageId text,deviceId text,type integer, " +
                "time integer, " +
                "message text,readType integer, " +
                "disarmFlag integer").toString();
        return getCreateTableSql("alarmMessage", body);
    }

    private String gatewaySQL() {
        // Declared types such as "long" are kept as written. By SQLite's affinity rules a type
        // containing none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB gets NUMERIC
        // affinity.
        String body = new StringBuilder().append("gatewayId text PRIMARY KEY,versionID integer," +
                "hardwareVersion text," +
                "softwareVersion text," +
                "coordinatorVersion text," +
                "systemVersion text," +
                "staticServerPort integer, " +
                "staticServerIP text ," +
                "domainServerPort integer, " +
                "domainName text ," +
                "localStaticIP text ," +
                "localGateway text ," +
                "localNetMask text ," +
                "dhcpMode integer, " +
                "model text ," +
                "homeName text ," +
                "password text ," +
                "timeZone text ," +
                "dst integer, " +
                "channel integer, " +
                "panID integer, " +
                "externalPanID long, " +
                "externalPasecurityKeyID text ," +
                "country text ," +
                "countryCode text ," +
                "netState integer ," +
                "masterSlaveFlag integer").toString();
        return getCreateTableSql("gateway", body);
    }

    private String userGatewayBind() {
        String body = new StringBuilder().append("bindId text PRIMARY KEY ," +
                "userId text ," +
                "longitude text ," +
                "latotide text ," +
                "country text ," +
                "city text ," +
                "state text ," +
                "userType integer ," +
                "familyId text").toString();
        return getCreateTableSql("userGatewayBind", body);
    }

    private String message() {
        String body = new StringBuilder().append("messageId text," +
                "userId text ," +
                "deviceId text ," +
                "text text ," +
                "readType integer ," +
                "time integer ," +
                "deviceType integer," +
                "value1 integer ," +
                "value2 integer ," +
                "value3 integer ," +
                "value4 integer").toString();
        return getCreateTableSql("message", body);
    }

    private String messageCommon() {
        // Uses a two-column key, so the same messageCommonId may be stored once for each userId.
        String body = new StringBuilder().append("messageCommonId text ," +
                "userId text ," +
                "familyId text ," +
                "deviceId text ," +
                "text text ," +
                "params text ," +
                "readType integer ," +
                "time integer ," +
                "deviceType integer," +
                "value1 integer ," +
                "value2 integer ," +
                "value3 integer ," +
                "value4 integer ," +
                "sequence integer ," +
                "isPush integer ," +
                "infoType integer ," +
                "type integer ," +
                "classifiedSequence integer ," +
                "rule text ," +
                "PRIMARY KEY (messageCommonId, userId)").toString();
        return getCreateTableSql("messageCommon", body);
    }

    private String messagePush() {
        // Uses a composite key on pushId and userId, so a push setting is stored once per user.
        String body = new StringBuilder().append("pushId text," +
                "userId text," +
                "type integer," +
                "familyId text," +
                "taskId text," +
                "authorizedId integer," +
                "isPush integer," +
                "startTime text," +
                "endTime text," +
                "week integer," +
                "day integer, " +
                "PRIMARY KEY (pushId, userId)").toString();
        return getCreateTableSql("messagePush", body);
    }

    private String clotheShorseStatus() {
        // Declares no primary key; nothing at the schema level limits the table to one row per
        // deviceId.
        String body = new StringBuilder().append("deviceId text," +
                "motorState text," +
                "motorStateTime text," +
                "motorPosition integer," +
                "motorPositionTime text," +
                "lightingState text," +
                "lightingStateTime text," +
                "sterilizingState text," +
                "sterilizingStateTime text," +
                "heatDryingState text," +
                "heatDryingStateTime text," +
                "windDryingState text," +
                "windDryingStateTime text," +
                "mainSwitchState text," +
                "mainSwitchStateTime text," +
                "exceptionInfo text," +
                "exceptionInfoTime text," +
                "online integer").toString();
        return getCreateTableSql("clotheShorseStatus", body);
    }

    private String clotheShorseCountdown() {
        String body = new StringBuilder().append("deviceId text," +
                "lightingTime integer," +
                "sterilizingTime integer," +
                "heatDryingTime integer," +
                "windDryingTime integer").toString();
        return getCreateTableSql("clotheShorseCountdown", body);
    }

    private String authorizedUnlockSQL() {
        String body = new StringBuilder().append("authorizedUnlockId text PRIMARY KEY," +
                "deviceId text," +
                "authorizedId integer," +
                "phone text," +
                "time integer," +
                "number integer," +
                "startTime integer," +
                "unlockNum integer," +
                "isSmsResend integer," +
                "authorizer text," +
                "authorizeStatus integer").toString();
        return getCreateTableSql("authorizedUnlock", body);
    }

    private String doorUserSQL() {
        String body = new StringBuilder().append("doorUserId text PRIMARY KEY," +
                "deviceId text," +
                "authorizedId integer," +
                "type integer," +
                "name text").toString();
        return getCreateTableSql("doorUser", body);
    }

    private String linkageSQL() {
        // A linkage inserted without a sequence gets linkageSequence -1 from the column default.
        String body = new StringBuilder().append("linkageId text PRIMARY KEY ," +
                "linkageName text ," +
                "userId text ," +
                "familyId text ," +
                "conditionRelation text ," +
                "isPause integer ," +
                "linkageSequence integer DEFAULT -1").toString();
        return getCreateTableSql("linkage", body);
    }

    private String linkageConditionSQL() {
        String body = new StringBuilder().append("linkageConditionId text PRIMARY KEY ," +
                "linkageId text ," +
                "linkageType integer ," +
                "keyNo integer ," +
                "keyAction integer ," +
                "bindedDeviceId text ," +
                "condition integer ," +
                "deviceId text ," +
                "authorizedId text ," +
                "statusType integer ," +
                "value integer").toString();
        return getCreateTableSql("linkageCondition", body);
    }

    private String linkageOutputSQL() {
        String body = new StringBuilder().append("linkageOutputId text PRIMARY KEY," +
                "linkageId text ," +
                "outputType integer ," +
                "deviceId text ," +
                "command text ," +
                "actionName text ," +
                "value1 integer ," +
                "value2 integer ," +
                "value3 integer ," +
                "value4 integer ," +
                "delayTime integer ," +
                "freq integer ," +
                "pluseNum integer ," +
                "pluseData text ," +
                "themeId text").toString();
        return getCreateTableSql("linkageOutput", body);
    }

    private String frequentlyModeSQL() {
        String body = new StringBuilder().append("frequentlyModeId text PRIMARY KEY," +
                "modeId integer," +
                "name text,deviceId text," +
                "command text," +
                "value1 integer," +
                "value2 integer," +
                "value3 integer," +
                "value4 integer").toString();
        return getCreateTableSql("frequentlyMode", body);
    }

    private String countdownSQL() {
        String body = new StringBuilder().append("countdownId text PRIMARY KEY," +
                "deviceId text," +
                "name text,command text," +
                "value1 integer, " +
                "value2 integer, " +
                "value3 integer, " +
                "value4 integer, " +
                "time integer ," +
                "startTime integer ," +
                "isPause integer ," +
                "freq integer ," +
                "pluseNum integer ," +
                "pluseData text ," +
                "themeId text").toString();
        return getCreateTableSql("countdown", body);
    }

    private String securitySQL() {
        String body = new StringBuilder().append("securityId text PRIMARY KEY," +
                "familyId text," +
                "name text," +
                "isArm integer," +
                "type integer, " +
                "secType integer, " +
                "isOccurred integer").toString();
        return getCreateTableSql("security", body);
    }

    private String kkDeviceSQL() {
        String body = new StringBuilder().append("kkDeviceId text PRIMARY KEY," +
                "rid integer," +
                "freq integer," +
                "deviceId text," +
                "type integer," +
                "exts text").toString();
        return getCreateTableSql("kkDevice", body);
    }

    private String deviceSettingSQL() {
        String body = new StringBuilder().append("deviceId text," +
                "paramId text," +
                "paramType integer," +
                "paramValue text").toString();
        return getCreateTableSql("deviceSetting", body);
    }

    private String statusRecordSQL() {
        // The type and classifiedSequence columns match those the version 43 upgrade block adds
        // through addColumn.
        String body = new StringBuilder().append("messageId text PRIMARY KEY," +
                "deviceId text," +
                "userId text," +
                "familyId text," +
                "sequence integer," +
                "text text," +
                "readType integer," +
                "time integer," +
                "value1 integer," +
                "value2 integer," +
                "value3 integer," +
                "value4 integer," +
                "deviceType integer," +
                "type integer," +
                "classifiedSequence integer," +
                "isPush integer").toString();
        return getCreateTableSql("statusRecord", body);
    }

    private String kkIrSQL() {
        String body = new StringBuilder().append("kkIrId text PRIMARY KEY, " +
                "rid integer," +
                "fid integer," +
                "freq integer," +
                "deviceId text," +
                "fKey text," +
                "fName text," +
                "bindDeviceId text," +
                "scode text," +
                "dcode text," +
                "keyType integer," +
                "format integer," +
                "pluse text," +
                "sequence integer").toString();
        return getCreateTableSql("kkIr", body);
    }

    private String thirdAccountSQL() {
        String body = new StringBuilder().append("thirdAccountId text PRIMARY KEY," +
                "userId text," +
                "thirdId text ," +
                "thirdUserName text," +
                "token text," +
                "file text," +
                "userType integer, " +
                "phone text, " +
                "registerType integer").toString();
        return getCreateTableSql("thirdAccount", body);
    }

    private String securityWarningSQL() {//将关于安防告警的数据存到这个表中
        String body = new StringBuilder().append("secWarningId text PRIMARY KEY," +
                "familyId text," +
                "userId text," +
                "securityId text," +
                "warning_type integer").toString();
        return getCreateTableSql("securityWarning", body);
    }

    private String warningMemberSQL() {//存储安防报警的成员数据
        String body = new StringBuilder().append("warningMemberId text PRIMARY KEY," +
                "secWarningId text," +
                "memberSortNum integer ," +
                "memberName text ," +
                "memberPhone text ," +
                "deviceId text ," +
                "authorizedId integer").toString();
        return getCreateTableSql("warningMember", body);
    }

    private String secLeftCallCountSQL() {
        // The final empty literal only closes the concatenation; the column list ends at
        // leftCount.
        String body = new StringBuilder().append("secLeftCallCountId text PRIMARY KEY," +
                "userId text," +
                "leftCount integer" +//这里为剩余可拨打次数
                "").toString();
        return getCreateTableSql("secLeftCallCount", body);
    }

    private String channelCollectionSQL() {
        String body = new StringBuilder().append("channelCollectionId text PRIMARY KEY," +
                "deviceId text," +
                "channelId integer ," +
                "isHd integer," +
                "countryId text").toString();
        return getCreateTableSql("channelCollection", body);
    }

    private String energyUploadSQL() {
        String body = new StringBuilder().append("energyUploadId text PRIMARY KEY," +
                "deviceId text," +
                "energy text," +
                "stamp integer").toString();
        return getCreateTableSql("energyUpload", body);
    }

    private String energyUploadDaySQL() {
        String body = new StringBuilder().append("energyUploadDayId text PRIMARY KEY," +
                "userId text," +
                "familyId text," +
                "deviceId text," +
                "energy text," +
                "workingTime integer," +
                "day text").toString();
        return getCreateTableSql("energyUploadDay", body);
    }

    private String energyUploadWeekSQL() {
        String body = new StringBuilder().append("energyUploadWeekId text PRIMARY KEY," +
                "userId text," +
                "familyId text," +
                "deviceId text," +
                "energy text," +
                "workingTime integer," +
                "week text").toString();
        return getCreateTableSql("energyUploadWeek", body);
    }

    private String energyUploadMonthSQL() {
        String body = new StringBuilder().append("energyUploadMonthId text PRIMARY KEY," +
                "userId text," +
                "familyId text," +
                "deviceId text," +
                "energy text," +
                "workingTime integer," +
                "month text").toString();
        return getCreateTableSql("energyUploadMonth", body);
    }

    private String timingGroupSQL() {
        String body = new StringBuilder().append("timingGroupId text PRIMARY KEY," +
                "name text," +
                "deviceId text," +
                "isPause integer").toString();
        return getCreateTableSql("timingGroup", body);
    }

    private String messageSecuritySQL() {
        String body = new StringBuilder().append("messageSecurityId text PRIMARY KEY," +
                "userId text ," +
                "familyId text ," +
                "deviceId text ," +
                "params text ," +
                "text text ," +
                "readType integer ," +
                "time integer ," +
                "deviceType integer," +
                "value1 integer ," +
                "value2 integer ," +
                "value3 integer ," +
                "value4 integer ," +
                "sequence integer ," +
                "ispush integer").toString();
        return getCreateTableSql("messageSecurity", body);
    }

    private String sensorDataDaySQL() {
        String body = new StringBuilder().append("sensorDataDayId text PRIMARY KEY," +
                "userId text," +
                "familyId text," +
                "deviceId text," +
                "avgCO text," +
                "avgHCHO text," +
                "avgHumidity text," +
                "avgTemp text," +
                "minCO text," +
                "maxCO text," +
                "minHCHO text," +
                "maxHCHO text," +
                "minHumidity text," +
                "maxHumidity text," +
                "minTemp text," +
                "maxTemp text," +
                "day text").toString();
        return getCreateTableSql("sensorDataDay", body);
    }

    private String sensorDataWeekSQL() {
        String body = new StringBuilder().append("sensorDataWeekId text PRIMARY KEY," +
                "userId text," +
                "familyId text," +
                "deviceId text," +
                "avgCO text," +
                "avgHCHO text," +
                "avgHumidity text," +
                "avgTemp text," +
                "minCO text," +
                "maxCO text," +
                "minHCHO text," +
                "maxHCHO text," +
                "minHumidity text," +
                "maxHumidity text," +
                "minTemp text," +
                "maxTemp text," +
                "week text").toString();
        return getCreateTableSql("sensorDataWeek", body);
    }

    private String sensorDataMonthSQL() {
        String body = new StringBuilder().append("sensorDataMonthId text PRIMARY KEY," +
                "userId text," +
                "familyId text," +
                "deviceId text," +
                "avgCO text," +
                "avgHCHO text," +
                "avgHumidity text," +
                "avgTemp text," +
                "minCO text," +
                "maxCO text," +
                "minHCHO text," +
                "maxHCHO text," +
                "minHumidity text," +
                "maxHumidity text," +
                "minTemp text," +
                "maxTemp text," +
                "month text").toString();
        return getCreateTableSql("sensorDataMonth", body);
    }

    private String sensorDataLastSQL() {
        String body = new StringBuilder().append("sensorDataLastId text PRIMARY KEY," +
                "deviceId text," +
                "timestamp integer, " +
                "batteryValue integer, " +
                "coConcentration integer, " +
                "hchoConcentration integer, " +
                "temperature integer, " +
                "humidity integer, " +
                "alarmStatus integer").toString();
        return getCreateTableSql("sensorDataLast", body);
    }

    private String sensorEventSQL() {
        String body = new StringBuilder().append("sensorEventId text PRIMARY KEY," +
                "deviceId text," +
                "powerStatus text, " +
                "deviceStatus text, " +
                "muteStatus text, " +
                "voiceStatus text, " +
                "brightness text, " +
                "aramlevel text").toString();
        return getCreateTableSql("sensorEvent", body);
    }

    private String messageLastSQL() {
        String body = new StringBuilder().append("messageLastId text PRIMARY KEY," +
                "familyId text ," +
                "userId text ," +
                "deviceId text ," +
                "text text ," +
                "readType integer ," +
                "time integer ," +
                "deviceType integer," +
                "value1 integer ," +
                "value2 integer ," +
                "value3 integer ," +
                "value4 integer").toString();
        return getCreateTableSql("messageLast", body);
    }

    private String deviceBrandSQL() {
        String body = new StringBuilder().append("brandId  text PRIMARY KEY," +
                "brandType integer ," +
                "deviceType integer ," +
                "brandName text ," +
                "language text ," +
                "sequence integer").toString();
        return getCreateTableSql("deviceBrand", body);
    }

    private String familySQL() {
        // The column spellings here, including latotide and latotideN, must match the addColumn
        // calls in the version 48 and 51 blocks so upgraded and fresh tables agree.
        String body = new StringBuilder().append("pic text," +
                "familyId text PRIMARY KEY," +
                "familyName text," +
                "nicknameInFamily text," +
                "email text," +
                "phone text," +
                "isAdmin integer," +
                "userId text," +
                "geofence text," +
                "position text," +
                "longitude text,"+
                "latotide text," +
                "longitudeN text,"+
                "latotideN text," +
                "familyType integer," +
                "sequence integer," +
                "showIndex integer," +
                "userType integer," +
                "creator text").toString();
        return getCreateTableSql("family", body);
    }

    private String familyUsersSQL() {
        // The table this builds is named familyMember, which the method name does not show.
        String body = new StringBuilder().append("familyUserId text PRIMARY KEY," +
                "familyId text," +
                "userId text," +
                "phone text," +
                "email text," +
                "nicknameInFamily text," +
                "userType integer").toString();
        return getCreateTableSql("familyMember", body);
    }

    private String familyInviteSQL() {
        String body = new StringBuilder().append("familyInviteId text PRIMARY KEY," +
                "familyId text," +
                "sendUserId text," +
                "receiveUserId text," +
                "status integer").toString();
        return getCreateTableSql("familyInvite", body);
    }

    private String roomCommonSceneSQL() {
        String body = new StringBuilder().append("roomId text," +
                "userId text," +
                "sceneNo text," +
                "sceneSequence integer").toString();
        // The table name is all lower case; SQLite matches table names without regard to case.
        return getCreateTableSql("roomcommonscene", body);
    }

    private String sensorAverageData() {
        String body = new StringBuilder().append("deviceId text ," +
                "familyId text ," +
                "dataType text ," +
                "time text ," +
                "average text ," +
                "max text ," +
                "min text").toString();
        return getCreateTableSql("sensorAverageData", body);
    }

    private String distributionBoxDataSql() {
        // AlarmMask_16bit is part of the fresh layout; the version 38 block adds it only when
        // isFieldExist does not find it.
        String body = new StringBuilder().append("deviceId text,").append("extAddr text," +
                "power integer,").append("powerFactor integer," +
                "mainsCurrent integer,").append("mainsAlarmMask integer,").append("AlarmMask_16bit integer," +
                "mainsVoltage integer,").append("currentOverload integer," +
                "voltageOverload integer").toString();
        return getCreateTableSql("distributionBoxData", body);
    }

    private String widgetSQL() {
        // AUTOINCREMENT makes SQLite keep a row in its internal sequence table, which is one
        // reason dropAllTables skips names starting with sqlite_.
        String body = new StringBuilder().append("widgetId  INTEGER PRIMARY KEY AUTOINCREMENT," +
                "widgetName text, ").append("tableName text, " +
                "tableId Integer, ").append("sceneNo text, " +
                "typle text, ").append("deviceType text, " +
                "deviceId text, ").append("iconId text, " +
                "status text, ").append("roomId text, " +
                "position text").toString();
        return getCreateTableSql("widget", body);
    }

    private String appSettingSQL() {
        // Uses addHead rather than getCreateTableSql, so this table gets none of the shared uid,
        // userName or long-typed time columns; it declares its own updateTime, createTime and
        // delFlag as part of the list.
        StringBuffer body = new StringBuffer();
        // The final append must close the column list with ");" because addHead leaves the
        // parenthesis open.
        addHead(body, "appSetting")
                .append("id text PRIMARY KEY,")
                .append("factoryId text,")
                .append("platform text,")
                .append("bgColor text,")
                .append("fontColor text,")
                .append("topicColor text,")
                .append("securityBgColor text,")
                .append("startSec integer,")
                .append("qqAuth text,")
                .append("wechatAuth text,")
                .append("weiboAuth text,")
                .append("xiaoFAuthority text,")
                .append("daLaCoreCode text,")
                .append("aMapKey text,")
                .append("updateTime text,")
                .append("scanBarEnable integer,")
                .append("smsRegisterEnable integer,")
                .append("emailRegisterEnable integer,")
                .append("createTime text,")
                .append("delFlag integer,")
                .append("keyParam text);");
        return body.toString();
    }

    private String appSettingLanguageSQL() {
        StringBuffer body = new StringBuffer();
        // privacyUrl is last here and is added by addColumn in the version 46 block for older
        // tables.
        addHead(body, "appSettingLanguage")
                .append("id text PRIMARY KEY,")
                .append("factoryId text,")
                .append("language text,")
                .append("companyName text,")
                .append("companyContact text,")
                .append("companyTel text,")
                .append("companyMail text,")
                .append("emailCtx text,")
                .append("smsCtx text,")
                .append("appName text,")
                .append("shopName text,")
                .append("startTxt text,")
                .append("agreementUrl text,")
                .append("shopUrl text,")
                .append("adviceUrl text,")
                .append("sourceUrl text,")
                .append("updateHistoryUrl text,")
                .append("updateTime text,")
                .append("createTime text,")
                .append("delFlag integer,")
                .append("privacyUrl text);");
        return body.toString();
    }

    private String appNaviTabSQL() {
        StringBuffer body = new StringBuffer();
        // Built with addHead for the same reason as appSetting; the bundled script loaded by
        // copyLocalDatabase must use exactly these column names.
        addHead(body, "appNaviTab")
                .append("naviTabId text PRIMARY KEY,")
                .append("factoryId text,")
                .append("sequence integer,")
                .append("verCode integer,")
                .append("defaultIconUrl text,")
                .append("selectedIconUrl text,")
                .append("defaultFontColor text,")
                .append("selectedFontColor text,")
                .append("viewId text,")
                .append("updateTime text,")
                .append("createTime text,")
                .append("delFlag integer);");
        return body.toString();
    }

    private String appNaviTabLanguageSQL() {
        StringBuffer body = new StringBuffer();
        addHead(body, "appNaviTabLanguage")
                .append("id text PRIMARY KEY,")
                .append("naviTabId text,")
                .append("language text,")
                .append("naviName text,")
                .append("updateTime text,")
                .append("createTime text,")
                .append("delFlag integer);");
        return body.toString();
    }

    private String appProductTypeSQL() {
        StringBuffer body = new StringBuffer();
        // level and preProductTypeId describe a hierarchy of product types; the asset script
        // supplies its rows.
        addHead(body, "appProductType")
                .append("productTypeId text PRIMARY KEY,")
                .append("preProductTypeId text,")
                .append("verCode integer,")
                .append("language text,")
                .append("customName text,")
                .append("factoryId text,")
                .append("sequence integer,")
                .append("level integer,")
                .append("productNameId text,")
                .append("smallIconUrl text,")
                .append("detailIconUrl text,")
                .append("viewUrl text,")
                .append("updateTime text,")
                .append("createTime text,")
                .append("delFlag integer,")
                .append("manualUrl text);");
        return body.toString();
    }

    private String appProductTypeLanguageSQL() {
        StringBuffer body = new StringBuffer();
        addHead(body, "appProductTypeLanguage")
                .append("id text PRIMARY KEY,")
                .append("productNameId text,")
                .append("language text,")
                .append("productName text,")
                .append("productType text,")
                .append("preProductType text,")
                .append("level integer,")
                .append("deviceType text,")
                .append("updateTime text,")
                .append("manualUrl text,")
                .append("createTime text,")
                .append("delFlag integer);");
        return body.toString();
    }

    private String appMyCenterSQL() {
        StringBuffer body = new StringBuffer();
        addHead(body, "appMyCenter")
                .append("myCenterId text PRIMARY KEY,")
                .append("factoryId text,")
                .append("groupIndex integer,")
                .append("sequence integer,")
                .append("verCode integer,")
                .append("iconUrl text,")
                .append("viewId text,")
                .append("updateTime text,")
                .append("createTime text,")
                .append("delFlag integer);");
        return body.toString();
    }

    private String appMyCenterLanguageSQL() {
        StringBuffer body = new StringBuffer();
        addHead(body, "appMyCenterLanguage")
                .append("id text PRIMARY KEY,")
                .append("myCenterId text,")
                .append("language text,")
                .append("name text,")
                .append("updateTime text,")
                .append("createTime text,")
                .append("delFlag integer);");
        return body.toString();
    }

    private String appServiceSQL() {
        StringBuffer body = new StringBuffer();
        addHead(body, "appService")
                .append("id text PRIMARY KEY,")
                .append("factoryId text,")
                .append("name text,")
                .append("groupId text,")
                .append("groupIndex integer,")
                .append("sequence integer,")
                .append("verCode integer,")
                .append("iconUrl text,")
                .append("viewId text,")
                .append("delFlag integer,")
                .append("updateTime text,")
                .append("createTime text);");
        return body.toString();
    }

    private String appServiceLanguageSQL() {
        StringBuffer body = new StringBuffer();
        addHead(body, "appServiceLanguage")
                .append("id text PRIMARY KEY,")
                .append("serviceId text,")
                .append("language text,")
                .append("name text,")
                .append("delFlag integer,")
                .append("updateTime text,")
                .append("createTime text);");
        return body.toString();
    }

    private String bleDoorUserSQL() {
        // extAddr is declared not null, so an insert without it fails. The table is named
        // doorUserBind.
        String s = new StringBuilder().append("bindId text PRIMARY KEY," +
                "authorizedId integer,")
                .append("userId text,")
                .append("name text,")
                .append("fp1 text,").
                        append("fp2 text,").
                        append("fp3 text,").
                        append("fp4 text,").
                        append("pwd1 text,").
                        append("pwd2 text," +
                                "extAddr text not null").toString();
        return getCreateTableSql("doorUserBind", s);
    }

    private String messageTypeSQL() {
        String body = new StringBuilder().append("typeId text PRIMARY KEY," +
                "type integer," +
                "familyId text").toString();
        return getCreateTableSql("messageType", body);
    }

    private String localSecuriytSortSQL() {//安防报警条件排序
        String body = new StringBuilder().append("familyId text," +
                "userId text," +
                "deviceId text").toString();
        return getCreateTableSql("localSecuritySort", body);
    }

    private String authorityNewSQL() {
        String body = new StringBuilder().append("authorityId text PRIMARY KEY," +
                "familyId text," +
                "userId text," +
                "objId text," +
                "authorityType integer").toString();
        return getCreateTableSql("authorityNew", body);
    }

    private String homeMateAuthoritySQL() {
        // Has no primary key, so repeated rows for the same familyId and objId are accepted.
        String body = new StringBuilder().append("familyId TEXT,")
                .append("objId TEXT,")
                .append("authorityType INTEGER,")
                .append("isAuthorized INTEGER,")
                .append("authorityRange INTEGER").toString();
        return getCreateTableSql("homeMateAuthority", body);
    }

    private String createChannelSQL() {
        String body = new StringBuilder().append("channelId TEXT,")
                .append("type INTEGER,")
                .append("province TEXT,")
                .append("city TEXT,")
                .append("channelName TEXT,")
                .append("sequence INTEGER").toString();
        return getCreateTableSql("channel", body);
    }

    private String createCustomChannelSQL() {
        // The three-column key lets the same custom channel id appear once for each set-top
        // channel and device pair.
        String body = new StringBuilder().append("customChannelId TEXT,")
                .append("stbChannelId TEXT,")
                .append("deviceId TEXT,")
                .append("channel INTEGER,")
                .append("channelName TEXT,")
                .append("sequence INTEGER,")
                .append("PRIMARY KEY (customChannelId, stbChannelId, deviceId)").toString();
        return getCreateTableSql("customChannel", body);
    }

    private String createThemeSQL() {
        String body = new StringBuilder().append("themeId TEXT PRIMARY KEY,")
                .append("deviceId TEXT,")
                .append("nameType INTEGER,")
                .append("color TEXT,")
                .append("themeType INTEGER,")
                .append("speed INTEGER,")
                .append("angle INTEGER,")
                .append("variation INTEGER,")
                .append("sequence INTEGER").toString();
        return getCreateTableSql("theme", body);
    }

    private String createDevicePropertyStatusSQL() {
        String body = new StringBuilder().append("devicePropertyStatusId TEXT PRIMARY KEY,")
                .append("deviceId TEXT,")
                .append("property TEXT,")
                .append("value TEXT").toString();
        return getCreateTableSql("devicePropertyStatus", body);
    }

    private String deviceDescSQL() {
        StringBuffer body = new StringBuffer();
        // The shape of this table and of deviceLanguage and qrCode must match the INSERTs in the
        // device-description asset, or copyLocalDescDatabase logs and skips those rows.
        addHead(body, "deviceDesc")
                .append("deviceDescId text PRIMARY KEY,")
                .append("source text,")
                .append("model text ,")
                .append("productModel text,")
                .append("internalModel text,")
                .append("endpointSet text,")
                .append("picUrl text,")
                .append("createTime text,")
                .append("updateTime text,")
                .append("delFlag integer,")
                .append("hostFlag integer,")
                .append("wifiFlag integer,")
                .append("valueAddedService integer,")
                .append("deviceFlag integer);");
        return body.toString();
    }

    private String deviceLanguageSQL() {
        StringBuffer body = new StringBuffer();
        addHead(body, "deviceLanguage")
                .append("deviceLanguageId text PRIMARY KEY,")
                .append("dataId text,")
                .append("language text ,")
                .append("productName text,")
                .append("defaultName text,")
                .append("manufacturer text,")
                .append("stepInfo text,")
                .append("createTime text,")
                .append("updateTime text,")
                .append("delFlag integer);");
        return body.toString();
    }

    private String qrCodeSQL() {
        StringBuffer body = new StringBuffer();
        addHead(body, "qrCode")
                .append("qrCodeId text PRIMARY KEY,")
                .append("qrCodeNo text,")
                .append("type text ,")
                .append("picUrl text,")
                .append("createTime text,")
                .append("updateTime text,")
                .append("delFlag integer);");
        return body.toString();
    }

    /**
     * Synchronized on the helper, so concurrent callers wait for one another and the first call
     * runs any pending onCreate or onUpgrade only once. It makes at most three attempts and sleeps
     * 200 ms after each failure, the third included, so the worst case adds about 600 ms. It
     * returns null when all three fail.
     */
    public synchronized SQLiteDatabase getWriteDb() {
        SQLiteDatabase db = null;
        for (int i = 0; i < 3; ++i) {
            try {
                db = getWritableDatabase();
                break;
            } catch (Exception e) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                }
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        return db;
    }

    /**
     * 删除表
     *
     * @param db        SQLiteDatabase
     * @param tableName
     */
    private void dropTable(SQLiteDatabase db, String tableName) {
        // IF EXISTS turns the drop of a missing table into a no-op; the name is concatenated into
        // the statement, so it must be a plain identifier.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    /**
     * Each CREATE TRIGGER here has no IF NOT EXISTS, so this method runs only on a freshly built
     * schema. SQLite fires triggers from the statements of other triggers, so deleting a floor
     * removes its rooms, and each room deletion then clears roomId on that room's devices through
     * reset_roomId.
     */
    private void createTrigger(SQLiteDatabase db) {
        deleteSceneTrigger(db);
        //当删除楼层时，删除对应楼层内的房间
        db.execSQL("CREATE TRIGGER delete_room " +
                "BEFORE DELETE ON floor " +
                "FOR EACH ROW " +
                "BEGIN " +
                "delete from room where floorId = old.floorId;" +
                " END;");
        //当删除房间时，将房间内的设备都归为未选房间
        db.execSQL("CREATE TRIGGER reset_roomId BEFORE DELETE ON room FOR EACH ROW BEGIN update device set roomId = '' where roomId = old.roomId; END;");
        //当删除一个设备后删除该设备的下发红外指令
        db.execSQL("CREATE TRIGGER delete_deviceIr " +
                "BEFORE DELETE ON device " +
                "FOR EACH ROW " +
                "BEGIN " +
                "delete from deviceIr " +
                "where deviceId = old.deviceId " +
                "and uid = old.uid;" +
                " END;");
        // Deletes any row with the same uid and statusId before the new row goes in, so inserting
        // a status that already exists for that uid replaces it.
        db.execSQL("CREATE TRIGGER update_status " +
                "BEFORE INSERT ON deviceStatus " +
                "FOR EACH ROW " +
                "BEGIN " +
                "delete from deviceStatus " +
                "where " +
                "uid = new.uid " +
                "and " +
                "statusId = new.statusId;" +
                " END;");
        // Deleting a gateway deletes its device rows, which in turn fires the three device delete
        // triggers: delete_deviceIr, delete_device_message and delete_device.
        deleteGatewayTrigger(db);
        deleteAccountTrigger(db);
        deleteLinkageTrigger(db);
        deleteDeviceLinkageTrigger(db);
        deleteDeviceMessageTrigger(db);
        // IF EXISTS makes this drop a no-op when no trigger of that name exists.
        db.execSQL("DROP TRIGGER IF EXISTS delete_device_message_common");
    }

    private void deleteSceneTrigger(SQLiteDatabase db) {
        // Runs before a scene row is deleted, so old.sceneNo is still available to both deletes in
        // the body.
        db.execSQL("CREATE TRIGGER delete_scene_bind " +
                "BEFORE DELETE ON scene " +
                "FOR EACH ROW " +
                "BEGIN " +
                "delete from sceneBind " +
                "where " +
                "sceneNo = old.sceneNo; " +
                "delete from remoteBind where bindedDeviceId = old.sceneNo and command = 'scene control';" +
                " END;");
    }

    private void deleteGatewayTrigger(SQLiteDatabase db) {
        // One gateway deletion clears rows with the same uid from fourteen tables, from
        // userGatewayBind to timingGroup, all inside the deleting statement.
        db.execSQL("CREATE TRIGGER delete_gateway " +
                "BEFORE DELETE ON gateway " +
                "FOR EACH ROW " +
                "BEGIN " +
                "delete from userGatewayBind " +
                "where " +
                "uid = old.uid; " +
                "delete from device " +
                "where " +
                "uid = old.uid; " +
                "delete from deviceStatus " +
                "where " +
                "uid = old.uid; " +
                "delete from deviceIr " +
                "where " +
                "uid = old.uid; " +
                "delete from deviceJoinIn " +
                "where " +
                "uid = old.uid; " +
                "delete from timing " +
                "where " +
                "uid = old.uid; " +
                "delete from countdown " +
                "where " +
                "uid = old.uid; " +
                "delete from cameraInfo " +
                "where " +
                "uid = old.uid; " +
                "delete from remoteBind " +
                "where " +
                "uid = old.uid; " +
                "delete from sceneBind " +
                "where " +
                "uid = old.uid; " +
                "delete from alarmMessage " +
                "where " +
                "uid = old.uid; " +
                "delete from linkageCondition where uid = old.uid; " +
                "delete from linkageOutput where uid = old.uid; " +
                "delete from timingGroup where uid = old.uid;" +
                " END;");
    }

    private void deleteDeviceMessageTrigger(SQLiteDatabase db) {//删除设备时，将一起删除对应的消息记录
        // Together with delete_deviceIr and delete_device, a device row has three delete triggers;
        // this one removes message rows by deviceId alone, without matching uid.
        db.execSQL("CREATE TRIGGER delete_device_message " +
                "BEFORE DELETE ON device " +
                "FOR EACH ROW " +
                "BEGIN " +
                "delete from message " +
                "where " +
                "deviceId = old.deviceId;" +
                " END;");
    }

    private void deleteAccountTrigger(SQLiteDatabase db) {
        // Only bindings with userType 2 are removed from userGatewayBind, while every authority
        // row of the user goes.
        db.execSQL("CREATE TRIGGER delete_account_v8 " + "BEFORE DELETE ON account " + "FOR EACH ROW " + "BEGIN " +
                "delete from userGatewayBind " + "where userId = old.userId and userType = 2; " +
                "delete from authority where userId = old.userId;" + " END;");
    }

    private void deleteLinkageTrigger(SQLiteDatabase db) {//删除联动时，将其对应的动作和条件一起删除掉
        // Fires after the linkage row is gone; old.linkageId still holds the deleted key, so its
        // conditions and outputs are removed in the same statement.
        db.execSQL("CREATE TRIGGER delete_linkage " + "AFTER DELETE ON linkage " + "FOR EACH ROW " + "BEGIN " +
                "delete from linkageCondition where linkageId = old.linkageId; " +
                "delete from linkageOutput where linkageId = old.linkageId;" + " END;");
    }

    private void deleteDeviceLinkageTrigger(SQLiteDatabase db) {//删除设备时，将其对应的联动动作一起删除掉
        // Removes linkage outputs aimed at the deleted device but leaves linkageCondition rows
        // that name the same deviceId.
        db.execSQL("CREATE TRIGGER delete_device " + "AFTER DELETE ON device " + "FOR EACH ROW " + "BEGIN " +
                "delete from linkageOutput where deviceId = old.deviceId;" + " END;");
    }


    /**
     * Returns the same buffer with the column list left open, so every caller must append its
     * columns and then ");". Unlike getCreateTableSql it adds no shared columns.
     */
    private StringBuffer addHead(StringBuffer stringBuilder, String tabName) {
        return stringBuilder.append("create table IF NOT EXISTS ").append(tabName).append(" (");
    }

    /**
     * 获取创建表的sql
     *
     * @param tabName 表的名称
     * @param params  表的字段类型
     * @return 创建表的sql
     */
    private String getCreateTableSql(String tabName, String params) {
        // The shared columns always come first. For example, ("messageType", "typeId text PRIMARY
        // KEY,type integer,familyId text") yields "create table IF NOT EXISTS messageType (uid
        // text,userName text,delFlag integer,createTime long,updateTime long,typeId text PRIMARY
        // KEY,type integer,familyId text);". The params must therefore not declare any of the five
        // shared names again.
        StringBuffer sql = new StringBuffer();
        sql.append("create table IF NOT EXISTS ").append(tabName);
        sql.append(" (")
                .append("uid text,")
                .append("userName text,");
        sql.append("delFlag integer,")
                .append("createTime long,")//创建时间
                .append("updateTime long,");//更新时间
        sql.append(params)
                .append(");");
        return sql.toString();
    }


    /**
     * A thin alias kept so the upgrade code can call either name; both give the same result.
     */
    private boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        return isFieldExist(db, tableName, columnName);
    }

    /**
     * 判断字段是否已经存在
     *
     * @param fieldName  column name. ex. KEY_FIELD
     * @param tableName  KEY table. ex. DATABASE_TABLE
     * @param db         : SQLite DB created. ex. SQLite.getWritableDatabase();
     * @return : true : if fieldName existed in tableName. else return false
     */
    private boolean isFieldExist(SQLiteDatabase db, String tableName, String fieldName) {
        // Reads the CREATE statement SQLite keeps in sqlite_master. ALTER TABLE ADD COLUMN
        // rewrites that stored text, so a column added by an earlier upgrade is found here too.
        String queryStr = "select sql from sqlite_master where type = 'table' and name = '%s'";
        // The table name is formatted straight into the query text, so it must be a plain
        // identifier without quotes.
        queryStr = String.format(queryStr, tableName);
        Cursor cursor = db.rawQuery(queryStr, null);
        String tableCreateSql = null;
        try {
            // A table that does not exist yields no row, so tableCreateSql stays null and the
            // method returns false.
            if (cursor != null && cursor.moveToFirst()) {
                tableCreateSql = cursor.getString(cursor.getColumnIndex("sql"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        //If table have not created then return false
        return tableCreateSql != null && tableCreateSql.contains(fieldName);
    }
}
