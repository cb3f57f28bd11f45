/*
 * Maps LinkageOutput objects to and from rows of the linkageOutput table and runs the queries and
 * deletes callers need on it, on top of the generic BaseDao helpers. toContentValues and
 * cursorToBo do the column mapping that the inherited insert and query helpers rely on. The
 * linkage-based queries share one left join of linkageOutput with device and scene built by
 * buildJoinSql and buildOrderSql, so they all need the same eight arguments in the same order.
 * queryLinkageResults walks that same join row by row to produce a de-duplicated summary of output
 * kinds. queryLinkageResults, deleteByIrDeviceId and deleteByLinkageOutputIds hold
 * HomemateDatabaseHelper.TRANSACTION_LOCK while they use the database.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.LinkageResult;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.SqlStringUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.tencent.wcdb.SQLException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class LinkageOutputDao extends BaseDao<LinkageOutput> {

    /**
     * Table names are spliced into the generated SQL as identifiers, not bound as parameters, so
     * changing one changes every query built below.
     */
    String linkageOutputTable = "linkageOutput";
    String deviceTable = "device";
    String sceneTable = "scene";

    /**
     * Setting tableName here points the inherited BaseDao helpers (queryBoList, deleteRecords,
     * insertBoList, replaceBo) at the linkageOutput table.
     */
    public LinkageOutputDao() {
        tableName = linkageOutputTable;
    }

    /**
     * Builds the shared from/where part: each linkageOutput row is left-joined to device rows
     * whose deviceId or irDeviceId equals its non-empty deviceId, and to scene rows whose sceneNo
     * equals it. Its eight placeholders bind, in order: linkageId, linkageOutput delFlag, the
     * command kept only when neither join matched, a command kept always, the command excluded
     * from the device/scene branch, device delFlag, scene delFlag, and the deviceId the three
     * security commands must carry.
     */
    private String buildJoinSql() {
        // One output can join several device rows (one by deviceId, another by irDeviceId), so it
        // may come back more than once; the callers de-duplicate afterwards. A missing join gives
        // SQL NULL, and NULL != 'null' is unknown rather than true, so the device/scene branch
        // needs at least one joined column to be present.
        return String.format(Locale.ENGLISH,
                "from (%s left join %s on length(%s.%s)>0 and (%s.%s = %s.%s or %s.%s = %s.%s)) "
                        + " left join %s on %s.%s = %s.%s where %s.%s = ? and %s.%s = ? and "
                        + "((%s.%s == ? and %s.%s is null and %s.%s is null) "
                        + "or (%s.%s == ?)"
                        + "or (%s.%s != ? and (%s.%s!='null' or %s.%s!='null' or %s.%s!='null') and (%s.%s = ? or %s.%s = ?)) "
                        + "or (%s.%s in (%s) and %s.%s = ?)) ",
                linkageOutputTable, deviceTable, linkageOutputTable, "deviceId",
                linkageOutputTable, "deviceId", deviceTable, "deviceId",
                linkageOutputTable, "deviceId", deviceTable, "irDeviceId",
                sceneTable, linkageOutputTable, "deviceId", sceneTable, "sceneNo",
                linkageOutputTable, "linkageId",
                linkageOutputTable, "delFlag",
                linkageOutputTable, "command",
                sceneTable, "sceneNo", deviceTable, "deviceId",
                linkageOutputTable, "command",
                linkageOutputTable, "command",
                sceneTable, "sceneNo", deviceTable, "deviceId",
                deviceTable, "irDeviceId", deviceTable, "delFlag", sceneTable, "delFlag",
                linkageOutputTable, "command",
                SqlStringUtil.joinQuotedStrings("outside security", "inside security", "cancel security"),
                linkageOutputTable, "deviceId");
    }

    /**
     * Sorts by delay first, then room, scene name and device name; rows that joined no device or
     * scene have NULL in those keys, and SQLite puts NULLs first in ascending order.
     */
    private String buildOrderSql() {
        return String.format(Locale.ENGLISH,
                "order by %s.%s asc,%s.%s asc,%s.%s asc,%s.%s asc", linkageOutputTable, "delayTime",
                deviceTable, "roomId", sceneTable, "sceneName", deviceTable, "deviceName");
    }

    private String selectColumns(String columns) {
        return String.format(Locale.ENGLISH, "select %s ", columns);
    }

    /**
     * Appended after buildJoinSql, this adds a ninth placeholder, so its argument must come last;
     * the join's OR block is parenthesized, so this condition applies to every row.
     */
    private String andEqualsClause(String table, String column) {
        return String.format(Locale.ENGLISH, " and  %s.%s = ? ", table, column);
    }

    private String buildLinkageWhereSql() {
        return String.format(Locale.ENGLISH, " WHERE linkageOutput.linkageId = ? and linkageOutput.delFlag = ? and ()");
    }

    @Override
    public ContentValues toContentValues(LinkageOutput linkageOutput) {
        // The map starts from toCommonValues, and the columns below are added on top of it.
        ContentValues values = toCommonValues(linkageOutput);
        // Text columns pass through StringUtil2.nullToEmpty, so a null field is stored as an empty
        // string; the numeric fields and outPutTagId are stored exactly as the getters return
        // them.
        values.put("linkageOutputId", StringUtil2.nullToEmpty(linkageOutput.getLinkageOutputId()));
        values.put("linkageId",
                StringUtil2.nullToEmpty(linkageOutput.getLinkageId()));
        values.put("deviceId", StringUtil2.nullToEmpty(linkageOutput.getDeviceId()));
        values.put("command", StringUtil2.nullToEmpty(linkageOutput.getCommand()));
        values.put("value1", linkageOutput.getValue1());
        values.put("value2", linkageOutput.getValue2());
        values.put("value3", linkageOutput.getValue3());
        values.put("value4", linkageOutput.getValue4());
        values.put("outputType", linkageOutput.getOutputType());
        values.put("delayTime", linkageOutput.getDelayTime());
        values.put("freq", linkageOutput.getFreq());
        values.put("pluseNum", linkageOutput.getPluseNum());
        values.put("pluseData", StringUtil2.nullToEmpty(linkageOutput.getPluseData()));
        values.put("actionName", StringUtil2.nullToEmpty(linkageOutput.getActionName()));
        values.put("themeId", StringUtil2.nullToEmpty(linkageOutput.getThemeId()));
        values.put("outPutTag", linkageOutput.getOutPutTag());
        values.put("outPutTagId", linkageOutput.getOutPutTagId());
        return values;
    }

    @Override
    public LinkageOutput cursorToBo(Cursor cursor) {
        LinkageOutput linkageOutput = new LinkageOutput();
        readCommonFields(cursor, linkageOutput);
        // Every column is looked up by name, so the cursor must come from a query that selects
        // linkageOutput's own columns, as the linkageOutput.* selects below do.
        String linkageOutputId =
                cursor.getString(cursor.getColumnIndex("linkageOutputId"));
        String linkageId = cursor.getString(cursor.getColumnIndex("linkageId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String command = cursor.getString(cursor.getColumnIndex("command"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        int delayTime = cursor.getInt(cursor.getColumnIndex("delayTime"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        int outputType = cursor.getInt(cursor.getColumnIndex("outputType"));
        int freq = cursor.getInt(cursor.getColumnIndex("freq"));
        int pluseNum = cursor.getInt(cursor.getColumnIndex("pluseNum"));
        String pluseData = cursor.getString(cursor.getColumnIndex("pluseData"));
        String actionName = cursor.getString(cursor.getColumnIndex("actionName"));
        String themeId = cursor.getString(cursor.getColumnIndex("themeId"));
        int outPutTag = cursor.getInt(cursor.getColumnIndex("outPutTag"));
        String outPutTagId = cursor.getString(cursor.getColumnIndex("outPutTagId"));
        linkageOutput.setLinkageOutputId(linkageOutputId);
        linkageOutput.setLinkageId(linkageId);
        linkageOutput.setDeviceId(deviceId);
        linkageOutput.setCommand(command);
        linkageOutput.setValue1(value1);
        linkageOutput.setValue2(value2);
        linkageOutput.setValue3(value3);
        linkageOutput.setValue4(value4);
        linkageOutput.setDelayTime(delayTime);
        linkageOutput.setCreateTime(createTime);
        linkageOutput.setOutputType(outputType);
        linkageOutput.setFreq(freq);
        linkageOutput.setPluseNum(pluseNum);
        linkageOutput.setPluseData(pluseData);
        // actionName fills both name and actionName, so code reading either getter sees the same
        // text.
        linkageOutput.setName(actionName);
        linkageOutput.setActionName(actionName);
        linkageOutput.setThemeId(themeId);
        linkageOutput.setOutPutTag(outPutTag);
        linkageOutput.setOutPutTagId(outPutTagId);
        return linkageOutput;
    }

    /**
     * Only forwards bo to replaceBo; insertOne goes through here as well, so both use the same
     * write path.
     */
    public void removeOutput(LinkageOutput bo) {
        replaceBo(bo);
    }

    /**
     * Returns the non-deleted outputs that point at deviceId and belong to a non-deleted linkage
     * of familyId; the subquery against the linkage table supplies that family filter.
     */
    public List<LinkageOutput> queryByDeviceAndFamily(String familyId, String deviceId) {
        String sql = String.format(Locale.ENGLISH, "select * from %s where deviceId = ? and delFlag = 0 "
                + "and linkageId in (select linkageId from %s where familyId = ? and delFlag = 0)", tableName, "linkage");
        // Argument order follows the placeholders: deviceId for the outer query, then familyId for
        // the subquery.
        return queryBoList(sql, new String[]{deviceId, familyId});
    }

    /**
     * Returns the outputs of one linkage after buildJoinSql's filtering, in buildOrderSql's order;
     * uid is bound to linkageOutput.linkageId. An empty uid returns an empty list without
     * querying.
     */
    public List<LinkageOutput> queryByUid(String uid) {
        ArrayList<LinkageOutput> linkageOutputList = new ArrayList<>();
        if (StringUtil2.isEmpty(uid)) {
            return linkageOutputList;
        }
        String selectSqlNew = selectColumns(linkageOutputTable + ".*")
                + buildJoinSql() + buildOrderSql();
        MyLogger.kLog().d("selectSqlNew:" + selectSqlNew);
        // Must match buildJoinSql's placeholder order; the family id is read at call time and only
        // restricts the three security commands.
        String[] filterArgs = new String[]{
                uid, "0",
                "automation control",
                "custom notification",
                "automation control",
                "0", "0", FamilyHelper.getCurrentFamilyId()
        };
        List<LinkageOutput> resultList = queryBoListRaw(selectSqlNew, filterArgs);

        //去重
        LinkedHashSet<LinkageOutput> linkageOutputSet = new LinkedHashSet<LinkageOutput>(resultList);
        // Refilling the list from a LinkedHashSet keeps the first occurrence of each output in
        // query order, removing the repeats the join can produce, as far as LinkageOutput's equals
        // and hashCode judge rows equal.
        resultList.clear();
        resultList.addAll(linkageOutputSet);
        return resultList;
    }

    /**
     * Returns the outputs for deviceId ordered by delayTime ascending; an empty deviceId returns
     * an empty list without querying.
     */
    public List<LinkageOutput> queryByDeviceId(String deviceId) {
        ArrayList<LinkageOutput> linkageOutputList = new ArrayList<>();
        if (StringUtil2.isEmpty(deviceId)) {
            return linkageOutputList;
        }
        final String filterSql = String.format(Locale.ENGLISH,
                "%s=? order by %s asc ", "deviceId", "delayTime");

        final String[] filterArgs = new String[]{
                deviceId
        };

        return queryBoList(filterSql, filterArgs);
    }

    /**
     * Same query and de-duplication as queryByUid, narrowed to one outputType.
     */
    public List<LinkageOutput> queryByUidAndOutputType(String uid, int outputType) {
        ArrayList<LinkageOutput> linkageOutputList = new ArrayList<>();
        if (StringUtil2.isEmpty(uid)) {
            return linkageOutputList;
        }
        String selectSql = selectColumns(linkageOutputTable + ".*")
                + buildJoinSql() + andEqualsClause(linkageOutputTable, "outputType") + buildOrderSql();
        // outputType goes last because andEqualsClause's placeholder follows the eight of
        // buildJoinSql; it is bound as its decimal string.
        String[] filterArgs = new String[]{
                uid,
                "0",
                "automation control",
                "custom notification",
                "automation control",
                "0", "0", FamilyHelper.getCurrentFamilyId(),
                outputType + "",
        };
        List<LinkageOutput> resultList = queryBoListRaw(selectSql, filterArgs);
        LinkedHashSet<LinkageOutput> linkageOutputSet = new LinkedHashSet<LinkageOutput>(resultList);
        resultList.clear();
        resultList.addAll(linkageOutputSet);
        return resultList;
    }

    /**
     * 查询LinkageResult
     */
    public List<LinkageResult> queryLinkageResults(String uid) {
        // Uses the same join, filter and order as queryByUid but reads device and scene columns
        // directly from the cursor. The four lists record which sceneNo, custom notification,
        // deviceType and subDeviceType values have already produced a result, so each kind is
        // reported once.
        List<LinkageResult> linkageResults = new ArrayList<>();
        List<Integer> deviceTypeList = new ArrayList<>();
        List<Integer> subDeviceTypeList = new ArrayList<>();
        List<String> sceneNoList = new ArrayList<>();
        List<String> customList = new ArrayList<>();
        Cursor cursor = null;
        // The raw query runs under the shared transaction lock, and the cursor is closed in
        // finally before the lock is released.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                String selectSql = selectColumns(String.format(Locale.ENGLISH, "%s.%s,%s.%s,%s.%s,%s.%s,%s.%s,%s.%s,%s.%s,%s.%s ",
                        linkageOutputTable, "command",
                        linkageOutputTable, "deviceId",
                        deviceTable, "model",
                        deviceTable, "deviceType",
                        deviceTable, "subDeviceType",
                        sceneTable, "pic",
                        sceneTable, "sceneNo",
                        sceneTable, "onOffFlag"))
                        + buildJoinSql() + buildOrderSql();

                String[] filterArgs = new String[]{
                        uid, "0",
                        "automation control",
                        "custom notification",
                        "automation control",
                        "0", "0", FamilyHelper.getCurrentFamilyId()
                };
                cursor = getDatabase().rawQuery(selectSql, filterArgs);
                String command;
                String deviceId;
                int pic;
                String sceneNo;
                int deviceType;
                int subDeviceType;
                int onOffFlag;
                String model;
                while (cursor.moveToNext()) {
                    command = cursor.getString(cursor.getColumnIndex("command"));
                    deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
                    pic = cursor.getInt(cursor.getColumnIndex("pic"));
                    sceneNo = cursor.getString(cursor.getColumnIndex("sceneNo"));
                    deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
                    subDeviceType = cursor.getInt(cursor.getColumnIndex("subDeviceType"));
                    onOffFlag = cursor.getInt(cursor.getColumnIndex("onOffFlag"));
                    model = cursor.getString(cursor.getColumnIndex("model"));

                    // 自动化控制的 deviceType 固定为 -1
                    if ("automation control".equals(command)) {
                        // Forcing -1 sends these rows to the generic branch below, where -1 is
                        // counted like any device type, so once -1 is in deviceTypeList later
                        // automation-control rows are skipped.
                        deviceType = -1;
                    }
                    // One result per distinct sceneNo; a row whose scene did not join has a null
                    // sceneNo, and ArrayList.contains matches null, so all such rows count as one.
                    if ("scene control".equals(command)) {
                        if (!sceneNoList.contains(sceneNo)) {
                            linkageResults.add(new LinkageResult(command, pic, deviceType, model, onOffFlag, deviceId));
                            sceneNoList.add(sceneNo);
                        }
                    } else if ("custom notification".equals(command)) {
                        // customList serves only as a flag: the first custom notification is kept
                        // and later ones are skipped.
                        if (CollectionUtils.isEmptyCollection(customList)) {
                            linkageResults.add(new LinkageResult(command, pic, deviceType, model, onOffFlag, deviceId));
                            customList.add("custom notification");
                        }
                    } else {
                        // Types 153 and 300 are de-duplicated by subDeviceType, with one list
                        // shared by both. Example: rows (153, sub 1), (153, sub 1), (153, sub 2)
                        // give two results; a later (300, sub 1) fails this test but, if no 300
                        // result exists yet, falls to the next branch and is added by deviceType.
                        if ((153 == deviceType || 300 == deviceType) && !subDeviceTypeList.contains(subDeviceType)) {
                            linkageResults.add(new LinkageResult(command, pic, deviceType, model, onOffFlag, deviceId));
                            deviceTypeList.add(deviceType);
                            subDeviceTypeList.add(subDeviceType);
                        } else if (153 != deviceType && !deviceTypeList.contains(deviceType)) {
                            linkageResults.add(new LinkageResult(command, pic, deviceType, model, onOffFlag, deviceId));
                            deviceTypeList.add(deviceType);
                        }
                    }
                }
            } catch (Exception e) {
                // Rows collected before a failure are still returned, so a query error yields a
                // partial or empty list rather than an exception.
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return linkageResults;
    }

    /**
     * Deletes every row whose deviceId matches; an empty deviceId does nothing.
     */
    public void deleteByDeviceId(String deviceId) {
        if (StringUtil2.isEmpty(deviceId)) {
            return;
        }
        final String selection = String.format(Locale.ENGLISH, "%s = ?", "deviceId");

        final String[] selectionArgs = new String[]{
                deviceId
        };
        super.deleteRecords(selection, selectionArgs);
    }

    /**
     * Deletes every output of the linkage; an empty linkageId does nothing.
     */
    public void deleteByLinkageId(String linkageId) {
        if (StringUtil2.isEmpty(linkageId)) {
            return;
        }
        final String selection = String.format(Locale.ENGLISH, "%s = ?", "linkageId");

        final String[] selectionArgs = new String[]{
                linkageId
        };
        super.deleteRecords(selection, selectionArgs);
    }

    public void deleteByIrDeviceId(String uid, String irDeviceId) {
        // Only uid is tested for emptiness; irDeviceId is bound as given, and outputs are chosen
        // by matching their command against the commands of that non-deleted deviceIr record.
        if (StringUtil2.isEmpty(uid)) {
            return;
        }

        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                // With "in", linkageOutputId is compared with every row of the subquery, so all
                // matching outputs of uid are deleted. Only the wcdb SQLException
                // is caught here, and other exceptions reach the caller.
                getDatabase().execSQL("delete from " + tableName
                                + " where uid = ? and linkageOutputId in "
                                + "(select linkageOutputId from " + tableName + ",deviceIr where "
                                + tableName + ".command = deviceIr.command and "
                                + "deviceIr.deviceIrId = ? and deviceIr.delFlag = 0)",
                        new String[]{uid, irDeviceId});
            } catch (SQLException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * 批量删除
     */
    public void deleteByLinkageOutputIds(List<String> linkageOutputIds) {
        // A null or empty list returns before the lock or a transaction is taken.
        if (linkageOutputIds == null || linkageOutputIds.isEmpty()) {
            return;
        }

        String selection = String.format(Locale.ENGLISH, "%s = ?", "linkageOutputId");


        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                // All deletes share one transaction, issued one id at a time with the same
                // selection; a duplicate id just runs its delete again.
                beginTransaction2();
                for (String linkageOutputId : linkageOutputIds) {
                    String[] selectionArgs = new String[]{
                            linkageOutputId
                    };
                    deleteRecords(selection, selectionArgs);
                }
                // Reached only if every delete finished without throwing; endTransaction2 runs in
                // finally either way.
                setTransactionSuccessful2();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                endTransaction2();
            }
        }
    }

    @Override
    public void insertOne(LinkageOutput bo) {
        // Inserting a single output goes through removeOutput and therefore replaceBo, not a plain
        // insert.
        removeOutput(bo);
    }

    //========================= names the callers use for the methods above =========================

    /**
     * Outputs (actions) of one automation.
     */
    public List<LinkageOutput> selLinkageOutputs(String linkageId) {
        // Unlike queryByDeviceId, there is no emptiness check and no ordering here.
        return queryBoList(String.format(Locale.ENGLISH, "%s=? ", "linkageId"), new String[]{linkageId});
    }

    public long updateListData(List<LinkageOutput> linkageOutputs) {
        // Returns insertBoList's result unchanged.
        return insertBoList(linkageOutputs);
    }

    public void delLinkageOutputs(List<String> linkageOutputIds) {
        // Same empty-list guard, lock and single transaction as deleteByLinkageOutputIds.
        deleteByLinkageOutputIds(linkageOutputIds);
    }

    /**
     * Results (what the linkage does) of the linkage linkageId; queryLinkageResults binds its
     * argument to linkageOutput.linkageId.
     */
    public List<LinkageResult> selLinkageResultByLinkageId(String linkageId) {
        return queryLinkageResults(linkageId);
    }
}
