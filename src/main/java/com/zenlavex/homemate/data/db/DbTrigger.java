package com.zenlavex.homemate.data.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * The cascade triggers of vicenter.db: deleting a gateway, account, linkage or device removes the
 * rows that hang off it (the same rules HomemateDatabaseHelper installs in homemate.db).
 * DBHelper.createTrigger makes the same names first, so IF NOT EXISTS skips them here.
 */
public class DbTrigger {

    public static void createTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER IF NOT EXISTS delete_gateway BEFORE DELETE ON gateway FOR EACH ROW BEGIN delete from userGatewayBind where uid = old.uid; delete from device where uid = old.uid; delete from deviceStatus where uid = old.uid; delete from deviceIr where uid = old.uid; delete from deviceJoinIn where uid = old.uid; delete from timing where uid = old.uid; delete from countdown where uid = old.uid; delete from cameraInfo where uid = old.uid; delete from remoteBind where uid = old.uid; delete from sceneBind where uid = old.uid; delete from alarmMessage where uid = old.uid; delete from linkageCondition where uid = old.uid; delete from linkageOutput where uid = old.uid; delete from timingGroup where uid = old.uid; END;");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS delete_account_v8 BEFORE DELETE ON account FOR EACH ROW BEGIN delete from userGatewayBind where userId = old.userId and userType = 2; delete from authority where userId = old.userId; END;");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS delete_linkage AFTER DELETE ON linkage FOR EACH ROW BEGIN delete from linkageCondition where linkageId = old.linkageId; delete from linkageOutput where linkageId = old.linkageId; END;");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS delete_device AFTER DELETE ON device FOR EACH ROW BEGIN delete from linkageOutput where deviceId = old.deviceId; END;");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS delete_device_message BEFORE DELETE ON device FOR EACH ROW BEGIN delete from message where deviceId = old.deviceId; END;");
    }
}
