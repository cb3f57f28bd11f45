/*
 * Stores and reads push messages in the infoPush table through the database returned by the
 * inherited getDatabase(). getContentValues flattens an InfoPushMsg into one row and adds the
 * timer columns only for infoType 0. getInfoPush rebuilds a message from a cursor row and routes
 * the shared columns into either a timer object or a property-report object by infoType. Every
 * database call runs inside synchronized on the string literal "lock"; because string literals are
 * interned, that is one monitor shared with any other code in the process that locks on the same
 * literal, including UserDao. Exceptions are printed and swallowed, so callers see an empty result
 * or no write rather than an exception.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.InfoPushMsg;
import com.zenlavex.homemate.bo.InfoPushPropertyReportInfo;
import com.zenlavex.homemate.bo.InfoPushTimerInfo;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class InfoPushDao extends BaseDao2 {

    /**
     * Sets the table name and key column name that the SQL below is built from.
     */
    public InfoPushDao() {
        tableName = "infoPush";
        id = "messageId";
    }


    /**
     * Inserts one row without a transaction; a failed insert is printed and otherwise ignored, so
     * the caller cannot tell that it failed.
     */
    public void insInfoPush(InfoPushMsg infoPushMsg) {
        synchronized ("lock") {
            try {
                getDatabase().insert(tableName, null, getContentValues(null, infoPushMsg));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * A null or empty list returns before the lock is taken. The whole list is inserted in one
     * transaction: if any insert throws, setTransactionSuccessful is skipped and endTransaction
     * rolls back every row of this call.
     */
    public void insInfoPushs(List<InfoPushMsg> infoPushMsg) {
        if (infoPushMsg == null || infoPushMsg.isEmpty()) return;
        synchronized ("lock") {
            try {
                getDatabase().beginTransaction();
                int count = infoPushMsg.size();
                for (int i = 0; i < count; i++) {
                    getDatabase().insert(tableName, null, getContentValues(null, infoPushMsg.get(i)));
                }
                getDatabase().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // endTransaction has its own try so that a failure there is not thrown out of the
                // method either.
                try {
                    getDatabase().endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 查询所有消息推送
     */
    public List<InfoPushMsg> selInfoPushsByUserId(String userId) {
        // Returns an empty list, never null, when userId is empty or the query fails; rows come
        // newest first by the time column, and each is mapped by getInfoPush.
        List<InfoPushMsg> infoPushMsgList = new ArrayList<InfoPushMsg>();
        if (!StringUtil.isEmpty(userId)) {
            String sql;
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    sql = "select * from " + tableName + " where userId"
                            + " = ? order by time desc";
                    cursor = getDatabase().rawQuery(sql, new String[]{userId});
                    while (cursor.moveToNext()) {
                        infoPushMsgList.add(getInfoPush(cursor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return infoPushMsgList;
    }

    /**
     * 根据messageId查询消息推送
     */
    public InfoPushMsg selInfoPushByMessageId(String messageId) {
        // Only the first row is used; if several rows share the messageId, order by time desc
        // makes it the one with the largest time. Null means an empty id, no row, or a failed
        // query.
        InfoPushMsg infoPushMsg = null;
        if (!StringUtil.isEmpty(messageId)) {
            String sql;
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    sql = "select * from " + tableName + " where messageId"
                            + " = ? order by time desc";
                    cursor = getDatabase().rawQuery(sql, new String[]{messageId});
                    if (cursor.moveToFirst()) {
                        infoPushMsg = getInfoPush(cursor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return infoPushMsg;
    }


    /**
     * 查询消息推送是否存在
     */
    public boolean isInfoPushExist(String messageId) {
        // Only rows with delFlag 0 count, so a message flagged as deleted reports false; only the
        // key column is selected because just the presence of a row matters.
        boolean isExist = false;
        if (!StringUtil.isEmpty(uid)) {

            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    String sql = "select " + id + " from " + tableName + " where messageId"
                            + " = ?  and delFlag = 0";
                    cursor = getDatabase().rawQuery(sql, new String[]{messageId});
                    if (cursor.moveToFirst()) {
                        isExist = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }

        }
        return isExist;
    }


    /**
     * Fills cv, or a new ContentValues if cv is null, and clears a passed-in one so that no column
     * from an earlier message carries over. For infoType 0 getPushTimerInfo() is dereferenced, so
     * a timer message must carry its timer info; for any other type the timing, device, status and
     * value columns are not put into the row at all.
     */
    private ContentValues getContentValues(ContentValues cv, InfoPushMsg infoPushMsg) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        cv.put("messageId", infoPushMsg.getMessageId());
        cv.put("userId", infoPushMsg.getUserId());
        cv.put("infoType", infoPushMsg.getInfoType());
        cv.put("action", infoPushMsg.getAction());
        cv.put("content", infoPushMsg.getText());
        cv.put("pageId", infoPushMsg.getPageId());
        cv.put("url", infoPushMsg.getUrl());
        // infoType 0: timer message
        if (infoPushMsg.getInfoType() == 0) {
            cv.put("timingId", infoPushMsg.getPushTimerInfo().getTimingId());
            cv.put("status", infoPushMsg.getPushTimerInfo().getStatus());
            cv.put("deviceId", infoPushMsg.getPushTimerInfo().getDeviceId());
            cv.put("time", infoPushMsg.getPushTimerInfo().getTime());
            cv.put("cmd", infoPushMsg.getPushTimerInfo().getOrder());
            cv.put("value1", infoPushMsg.getPushTimerInfo().getValue1());
            cv.put("value2", infoPushMsg.getPushTimerInfo().getValue2());
            cv.put("value3", infoPushMsg.getPushTimerInfo().getValue3());
            cv.put("value4", infoPushMsg.getPushTimerInfo().getValue4());
        }
        return cv;
    }

    /**
     * 获取InfoPush表的字段
     */
    private InfoPushMsg getInfoPush(Cursor cursor) {
        // Reads every column up front, including online and alarmType, and then assigns only the
        // ones the row's infoType uses. Both detail objects are always attached, so a message
        // built here never has a null timer or property-report object; the unused one stays as
        // freshly constructed.
        InfoPushMsg infoPushMsg = new InfoPushMsg();
        String messageId = cursor.getString(cursor.getColumnIndex("messageId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        int infoType = cursor.getInt(cursor.getColumnIndex("infoType"));
        int action = cursor.getInt(cursor.getColumnIndex("action"));
        String text = cursor.getString(cursor.getColumnIndex("content"));
        int pageId = cursor.getInt(cursor.getColumnIndex("pageId"));
        String url = cursor.getString(cursor.getColumnIndex("url"));
        String timingId = cursor.getString(cursor.getColumnIndex("timingId"));
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int time = cursor.getInt(cursor.getColumnIndex("time"));
        String order = cursor.getString(cursor.getColumnIndex("cmd"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        int online = cursor.getInt(cursor.getColumnIndex("online"));
        int alarmType = cursor.getInt(cursor.getColumnIndex("alarmType"));

        infoPushMsg.setMessageId(messageId);
        infoPushMsg.setUserId(userId);
        infoPushMsg.setInfoType(infoType);
        infoPushMsg.setAction(action);
        infoPushMsg.setText(text);
        infoPushMsg.setPageId(pageId);
        infoPushMsg.setUrl(url);
        InfoPushTimerInfo infoPushTimerInfo = new InfoPushTimerInfo();
        InfoPushPropertyReportInfo infoPushPropertyReportInfo = new InfoPushPropertyReportInfo();
        // Example: a row with infoType 1 puts deviceId, value1 to value4, online and alarmType on
        // the property-report object and leaves the timer object empty; infoType 3 or 4 sets only
        // timingId and status; any type other than 0, 1, 3 or 4 fills neither object.
        if (infoType == 0) {
            infoPushTimerInfo.setTimingId(timingId);
            infoPushTimerInfo.setStatus(status);
            infoPushTimerInfo.setDeviceId(deviceId);
            infoPushTimerInfo.setTime(time);
            infoPushTimerInfo.setOrder(order);
            infoPushTimerInfo.setValue1(value1);
            infoPushTimerInfo.setValue2(value2);
            infoPushTimerInfo.setValue3(value3);
            infoPushTimerInfo.setValue4(value4);
        } else if (infoType == 1) {
            infoPushPropertyReportInfo.setDeviceId(deviceId);
            infoPushPropertyReportInfo.setValue1(value1);
            infoPushPropertyReportInfo.setValue2(value2);
            infoPushPropertyReportInfo.setValue3(value3);
            infoPushPropertyReportInfo.setValue4(value4);
            infoPushPropertyReportInfo.setOnline(online);
            infoPushPropertyReportInfo.setAlarmType(alarmType);
        } else if (infoType == 3) {
            infoPushTimerInfo.setTimingId(timingId);
            infoPushTimerInfo.setStatus(status);
        } else if (infoType == 4) {
            infoPushTimerInfo.setTimingId(timingId);
            infoPushTimerInfo.setStatus(status);
        }
        infoPushMsg.setPushTimerInfo(infoPushTimerInfo);
        infoPushMsg.setPushPropertyReportInfo(infoPushPropertyReportInfo);

        return infoPushMsg;
    }
}
