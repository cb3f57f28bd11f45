/*
 * Maps device description records to and from rows of the deviceDesc table and answers lookups
 * keyed by model, source, type, product name id or internal model. Writes go through
 * toContentValues and the base-class save helper; reads build DeviceDesc objects with cursorToBo
 * or pull a single column. Each raw query runs while holding
 * HomemateDatabaseHelper.TRANSACTION_LOCK, most of them skip rows whose delFlag is not 0, and
 * failures are logged and turned into a fallback value such as -1, 0, null or an empty list. The
 * methods near the end forward to the lookups above under other names, or read one column through
 * queryInt or queryString.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DeviceDescDao extends BaseDao<DeviceDesc> {

    public DeviceDescDao() {
        // The raw queries below build their SQL from this name, so it must match the real table;
        // getLastUpdateTime names deviceDesc literally instead.
        tableName = "deviceDesc";
    }

    @Override
    public ContentValues toContentValues(DeviceDesc deviceDesc) {
        // Starts from the shared columns filled by toBaseValues, then adds the fifteen description
        // columns. The column names must match those cursorToBo reads, or a saved record will not
        // read back whole.
        ContentValues values = toBaseValues(deviceDesc);
        values.put("deviceDescId", deviceDesc.getDeviceDescId());
        values.put("source", deviceDesc.getSource());
        values.put("model", deviceDesc.getModel());
        values.put("productModel", deviceDesc.getProductModel());
        values.put("internalModel", deviceDesc.getInternalModel());
        values.put("endpointSet", deviceDesc.getEndpointSet());
        values.put("picUrl", deviceDesc.getPicUrl());
        values.put("wifiFlag", deviceDesc.getWifiFlag());
        values.put("valueAddedService", deviceDesc.getValueAddedService());
        values.put("deviceFlag", deviceDesc.getDeviceFlag());
        values.put("type", deviceDesc.getType());
        values.put("productType", deviceDesc.getProductType());
        values.put("preProductType", deviceDesc.getPreProductType());
        values.put("productNameId", deviceDesc.getProductNameId());
        values.put("qrCodeNo", deviceDesc.getQrCodeNo());
        return values;
    }

    @Override
    public DeviceDesc cursorToBo(Cursor cursor) {
        DeviceDesc deviceDesc = new DeviceDesc();
        // Shared base columns are filled first; the description columns follow, read by name, so
        // the column order of the query does not matter.
        readBaseFields(cursor, deviceDesc);
        String deviceDescId = cursor.getString(cursor.getColumnIndex("deviceDescId"));
        String source = cursor.getString(cursor.getColumnIndex("source"));
        String model = cursor.getString(cursor.getColumnIndex("model"));
        String productModel = cursor.getString(cursor.getColumnIndex("productModel"));
        String internalModel = cursor.getString(cursor.getColumnIndex("internalModel"));
        String endpointSet = cursor.getString(cursor.getColumnIndex("endpointSet"));
        String picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        int wifiFlag = cursor.getInt(cursor.getColumnIndex("wifiFlag"));
        // The deviceFlag column is read into a local named pluginFlag and stored back through
        // setDeviceFlag, so both names refer to one value.
        int pluginFlag = cursor.getInt(cursor.getColumnIndex("deviceFlag"));
        int valueAddedService = cursor.getInt(cursor.getColumnIndex("valueAddedService"));
        String productType = cursor.getString(cursor.getColumnIndex("productType"));
        String preProductType = cursor.getString(cursor.getColumnIndex("preProductType"));
        String productNameId = cursor.getString(cursor.getColumnIndex("productNameId"));
        String qrCodeNo = cursor.getString(cursor.getColumnIndex("qrCodeNo"));
        deviceDesc.setProductType(productType);
        deviceDesc.setPreProductType(preProductType);
        deviceDesc.setProductNameId(productNameId);
        deviceDesc.setQrCodeNo(qrCodeNo);
        deviceDesc.setDeviceDescId(deviceDescId);
        deviceDesc.setSource(source);
        deviceDesc.setModel(model);
        deviceDesc.setProductModel(productModel);
        deviceDesc.setInternalModel(internalModel);
        deviceDesc.setEndpointSet(endpointSet);
        deviceDesc.setPicUrl(picUrl);
        deviceDesc.setType(type);
        deviceDesc.setWifiFlag(wifiFlag);
        deviceDesc.setDeviceFlag(pluginFlag);
        deviceDesc.setValueAddedService(valueAddedService);
        return deviceDesc;
    }

    public void delete10(DeviceDesc deviceDesc) {
        // Saves the record through saveBo with a where clause on deviceDescId, so the stored row
        // is matched by that id alone; insertOne relies on this.
        super.saveBo(deviceDesc, String.format(Locale.ENGLISH, "%s=? ", "deviceDescId"),
                new String[]{deviceDesc.getDeviceDescId()});
    }

    public int getPluginFlag(String model) {
        // Reads deviceFlag through queryInt for the first match on model; the sentinel for no
        // match comes from queryInt.
        return queryInt("deviceFlag", String.format(Locale.ENGLISH, "%s=? ",
                "model"), new String[]{model});
    }

    public int getDeviceFlag(String model) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            // Stays -1 when no live row has this model or the query throws, so callers can tell
            // "not stored" from any real flag.
            int deviceFlag = -1;
            com.tencent.wcdb.Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery("select deviceFlag " +
                                "from " + tableName + " where model = ? "
                                + "and delFlag = 0",
                        new String[]{model});
                // Only the first matching row is used; if several live rows share the model, which
                // one wins depends on the database's row order.
                if (moveToFirstRow(cursor)) {
                    deviceFlag = getIntValue(cursor, "deviceFlag");
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(cursor);
            }
            return deviceFlag;
        }
    }

    /**
     * 根据设备类型获取wifiFlag
     *
     * @param deviceType 设备类型
     * @return wifiFlag
     */
    public int getWifiFlagByType(String deviceType) {
        int wifiFlag = -1;
        // An empty or null type returns -1 at once, before taking the lock or touching the
        // database.
        if (TextUtils.isEmpty(deviceType)) {
            return wifiFlag;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            com.tencent.wcdb.Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery("select wifiFlag " +
                                "from " + tableName + " where type = ? "
                                +
                                "and delFlag = 0",
                        new String[]{deviceType});
                // When several live rows share this type, only the first row's wifiFlag is
                // returned.
                if (moveToFirstRow(cursor)) {
                    wifiFlag = getIntValue(cursor, "wifiFlag");
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(cursor);
            }
            return wifiFlag;
        }
    }

    /**
     * 获取设备wifiFlag的值
     *
     * @param model 产品型号
     * @return wifiFlag
     */
    public int getWifiFlag(String model) {
        // Same fallback as getWifiFlagByType: an empty model gives -1 without a query.
        if (TextUtils.isEmpty(model)) {
            return -1;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            int wifiFlag = -1;
            com.tencent.wcdb.Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery("select wifiFlag " +
                                "from " + tableName + " where model = ? "
                                +
                                "and delFlag = 0",
                        new String[]{model});
                if (moveToFirstRow(cursor)) {
                    wifiFlag = getIntValue(cursor, "wifiFlag");
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(cursor);
            }
            return wifiFlag;
        }
    }

    /**
     * 根据model获取设备描述 1.先查询model相等且source为AppConstants.DEFAULT_SOURCE的数据
     * 2.查询不到时，再查询model相等且source为空的数据
     */
    public DeviceDesc getDeviceDescByModel(String model) {
        if (TextUtils.isEmpty(model)) {
            return null;
        }
        // Any model containing "E10" is swapped for a fixed model key before lookup, so every such
        // model reads the same description row.
        if (model.contains("E10")){
            model = "7f831d28984a456698dce9372964caf3";
        }
        DeviceDesc deviceDesc = null;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            // Both lookups run inside one begin/setSuccessful/end transaction block while the lock
            // is held; endTransaction2 in the finally block closes it even when a query throws.
            beginTransaction2();
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery("select * from " + tableName + " where model = ? and source = ? and delFlag = 0", new String[]{model, AppConstants.DEFAULT_SOURCE});
                if (cursor.moveToFirst()) {
                    deviceDesc = cursorToBo(cursor);
                } else {
                    // The first cursor is closed before the second query reuses the variable; the
                    // finally block only closes whichever cursor is current.
                    closeCursor(cursor);
                    // Fallback match on an empty source. In SQL a NULL source does not equal '',
                    // so rows with a NULL source are found by neither query and the result stays
                    // null.
                    cursor = getDatabase().rawQuery("select * from " + tableName + " where model = ? and source = ? and delFlag = 0", new String[]{model, ""});
                    if (cursor.moveToFirst()) {
                        deviceDesc = cursorToBo(cursor);
                    }
                }
                setTransactionSuccessful2();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(cursor);
                endTransaction2();
            }
        }
        return deviceDesc;
    }


    /**
     * 根据数字型号查询设备描述
     */
    public DeviceDesc getDeviceDescByModelCode(int model) {
        DeviceDesc deviceDesc = null;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            String[] whereArgs = new String[1];
            try {
                String selection = "select * from " + tableName + " where model = ? and delFlag = 0";
                // The numeric code is turned into its decimal text, e.g. 42 becomes "42", because
                // the model column is matched as a string.
                whereArgs[0] = model + "";
                cursor = getDatabase().rawQuery(selection, whereArgs);
                if (cursor.moveToFirst()) {
                    deviceDesc = cursorToBo(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return deviceDesc;
    }



    /**
     * 根据model获取endpointSet
     */
    public String getEndpointSet(String model) {

        // Returns null both for an empty model and when no live row matches, so callers cannot
        // tell the two apart.
        if (TextUtils.isEmpty(model)) {
            return null;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            String endpointSet = null;
            try {
                cursor = getDatabase().rawQuery("select endpointSet from " + tableName + " where model = ? and delFlag = 0",
                        new String[]{model});
                if (cursor.moveToFirst()) {
                    endpointSet = getStringValue(cursor, "endpointSet");
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(cursor);
            }
            return endpointSet;
        }
    }

    /**
     * 根据productNameId查找设备描述，查不到时再按internalModel（取最后一个"/"之后的部分）查找
     */
    public List<DeviceDesc> getDeviceDescsByProductName(String productNameId, String internalModel) {
        List<DeviceDesc> deviceDescs;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            deviceDescs = new ArrayList<>();
            Cursor cursor = null;
            try {
                // All live rows with this productNameId are collected, not just the first.
                cursor = getDatabase().rawQuery("select * from " + tableName + " where productNameId = ? and delFlag = 0", new String[]{productNameId});
                while (cursor.moveToNext()) {
                    DeviceDesc deviceDesc = cursorToBo(cursor);
                    deviceDescs.add(deviceDesc);
                }
                // Keeps only the text after the last "/": "abc/x1" gives "x1", and a value with no
                // "/" is kept whole because lastIndexOf returns -1 and the start becomes 0.
                String internal = internalModel.substring(internalModel.lastIndexOf("/") + 1);
                // The internalModel query runs only when the productNameId query found nothing;
                // the value is uppercased first, so "x1" is matched as "X1".
                if (deviceDescs.size() == 0) {
                    closeCursor(cursor);
                    cursor = getDatabase().rawQuery("select * from " + tableName + " where internalModel = ? and delFlag = 0", new String[]{internal.toUpperCase()});
                    while (cursor.moveToNext()) {
                        DeviceDesc deviceDesc = cursorToBo(cursor);
                        deviceDescs.add(deviceDesc);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return deviceDescs;
    }

    /**
     * 从deviceLanguage（或appProductTypeLanguage）与deviceDesc表关联查询多语言的model
     */

    public List<String> getModelsByProductName(Device device, String productName, String language) {
        String sql;
        // The device type, as text, picks which language table the query joins:
        // appProductTypeLanguage by productNameId when isAd matches, otherwise deviceLanguage by
        // deviceDescId.
        boolean ad = isAd(String.valueOf(device.getDeviceType()));
        if (ad) {
            // Inner query: product names in the given language for the device's own model, limited
            // to rows whose source is null, empty or 'ZhiJia365'. The outer query then lists every
            // distinct model whose product name is in that set.
            String productNameSql = "select productName from appProductTypeLanguage dl left join deviceDesc dd on dd.productNameId = dl.productNameId where dl.language = ? and dd.model = ? and (DD.source is null or DD.source = '' or DD.source = 'ZhiJia365')";
            sql = String.format("select distinct model, l.productName from deviceDesc d " +
                    "left join appProductTypeLanguage l on d.productNameId = l.productNameId where " +
                    "l.productName in (%s) and (d.source is null or d.source = '' or d.source = 'ZhiJia365') and d.delFlag = 0", productNameSql, productName);
        } else {
            String productNameSql = "select productName from deviceLanguage dl left join deviceDesc dd on dd.deviceDescId = dl.dataId where dl.language = ? and dd.model = ? and (DD.source is null or DD.source = '' or DD.source = 'ZhiJia365')";
            sql = String.format("select distinct model, l.productName from deviceDesc d " +
                    "left join deviceLanguage l on d.deviceDescId = l.dataId where " +
                    "l.productName in (%s) and (d.source is null or d.source = '' or d.source = 'ZhiJia365') and d.delFlag = 0", productNameSql, productName);
        }
        List<String> models = new ArrayList<>();
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                // Only two values are bound: the language and the device's model, filling the two
                // placeholders of the inner query in that order.
                cursor = getDatabase().rawQuery(sql, new String[]{language, device.getModel()});
                while (cursor.moveToNext()) {
                    String model = getStringValue(cursor, "model");
                    models.add(model);
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return models;
    }


    private boolean isAd(String deviceType) {
        // Plain membership test of the device type text against a fixed comma-separated list; a
        // type outside the list, or text that is not exactly one of its entries, gives false.
        String[] array = "18,22,23,24,25,26,27,28,46,47,48,49,54,55,56,135,136,137,143,518".split(",");
        List<String> list = Arrays.asList(array);
        return list.contains(deviceType);
    }

    /**
     * 根据model，find当前设备的描述
     *
     * @param device
     * @return
     */
    public DeviceDesc getDeviceDescByDevice(Device device, String model) {
        // 若设备的型号不为空，且为调光,则在数据库中的model取到最后一个V为止的字符串
        if (!TextUtils.isEmpty(model) && DeviceTypeUtil.isDimmerType(device.getDeviceType())
                && model.contains("V")) {
            // Cuts the model just after its last "V": "DM12V3A" becomes "DM12V". This runs only
            // for dimmer types whose model is non-empty and contains "V".
            model = model.substring(0, model.lastIndexOf("V") + 1);
        }
        // 获取模型
        if (ProductManager.isHitachiModel(device)) {
            // For a device that ProductManager reports as a Hitachi model, the model of the first
            // device with the same extAddr and one of the types 513 or 151 replaces the one passed
            // in; if none is found the earlier model is kept.
            List<Device> deviceList = DeviceDao2.getInstance().queryByExtAddrAndTypes(device.getExtAddr(), 513, 151);
            if (deviceList != null && !deviceList.isEmpty()) {
                model = deviceList.get(0).getModel();
            }
        }
        // The final lookup goes through getDeviceDescByModel, so its empty-model check, "E10" swap
        // and source fallback all apply here too.
        return getDeviceDescByModel(model);
    }

    public int getPluginFlagBySource(String source, String model) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            int pluginFlag = -1;
            com.tencent.wcdb.Cursor cursor = null;
            try {
                // Unlike getDeviceFlag, this matches on source and model together, so the same
                // model stored under several sources gives the flag for the given source only.
                cursor = getDatabase().rawQuery("select deviceFlag from " + tableName + " where source = ? and model = ? and delFlag = 0", new String[]{source, model});
                if (moveToFirstRow(cursor)) {
                    pluginFlag = getIntValue(cursor, "deviceFlag");
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(cursor);
            }
            return pluginFlag;
        }
    }

    public long getLastUpdateTime() {
        long lastUpdatetime = 0;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction2();
                Cursor cursor = null;
                try {
                    // Takes the largest updateTime over deviceDesc, deviceLanguage and qrCode by
                    // combining each table's own maximum, so a change in any of the three moves
                    // the result; this query does not filter on delFlag.
                    String sql = "select max(updateTime) as updateTime from ("
                            + "select max(updateTime) as updateTime from deviceDesc"
                            + " UNION "
                            + "select max(updateTime) as updateTime from deviceLanguage"
                            + " UNION select max(updateTime) as updateTime from qrCode)";
                    cursor = getDatabase().rawQuery(sql, new String[]{});
                    if (cursor.moveToFirst()) {
                        // The parsed time is divided by 1000 before it is returned; the result
                        // stays 0 when no row comes back or parsing throws.
                        lastUpdatetime = DateTimeUtil.parseDateTime(cursor.getString(0)) / 1000;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
                // The inner try catches query errors itself, so the transaction is still marked
                // successful after a failed read; the outer try only catches errors from the
                // transaction calls.
                setTransactionSuccessful2();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                endTransaction2();
            }
        }
        return lastUpdatetime;
    }

    @Override
    public void insertOne(DeviceDesc bo) {
        // Inserting is done by the saveBo call in delete10, keyed on deviceDescId, rather than by
        // a separate insert.
        delete10(bo);
    }

    //========================= names the callers use for the methods above =========================

    public DeviceDesc selDeviceDesc(String model) {
        // Same as getDeviceDesc and getDeviceDescByModel; all three return identical results for
        // the same model.
        return getDeviceDescByModel(model);
    }

    public int selWifiFlag(String model) {
        return getWifiFlag(model);
    }

    /**
     * Device type (the type column) of the description with this model; -1 when none is stored.
     */
    public int queryTypeByModel(String model) {
        // An empty model gives -1 at once; otherwise the type column is read as an int through
        // queryInt, so type text such as a comma list depends on how queryInt converts it.
        if (TextUtils.isEmpty(model)) {
            return -1;
        }
        return queryInt("type", String.format(Locale.ENGLISH, "%s=? ", "model"), new String[]{model});
    }

    public DeviceDesc getDeviceDesc(String model) {
        return getDeviceDescByModel(model);
    }

    public List<DeviceDesc> getDeviceDescs(String productNameId, String internalModel) {
        return getDeviceDescsByProductName(productNameId, internalModel);
    }

    /**
     * deviceFlag of the description with this source and model; -1 when none is stored.
     */
    public int getNetFlag(String source, String model) {
        // Forwards to getPluginFlagBySource, so the argument order is source first, then model.
        return getPluginFlagBySource(source, model);
    }

    /**
     * The type text of the description with this model (e.g. "1,2@3,505"); null when none is
     * stored.
     */
    public String getDeviceTypeText(String model) {
        // An empty model gives null without a query; otherwise the raw type text is read through
        // queryString for the first match on model.
        if (TextUtils.isEmpty(model)) {
            return null;
        }
        return queryString("type", String.format(Locale.ENGLISH, "%s=? ", "model"), new String[]{model});
    }
}
