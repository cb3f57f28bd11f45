/*
 * Maps deviceBrand rows to and from DeviceBrand objects and looks up brands that are not deleted
 * by device type. Saving matches an existing row by brandId through saveBo. The lookup for a list
 * of types builds an in clause from the joined values and falls back to the single-type query when
 * no types are given.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.util.DeviceTypeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceBrandDao extends BaseDao<DeviceBrand> {
    public DeviceBrandDao() {
        tableName = "deviceBrand";
    }

    @Override
    public ContentValues toContentValues(DeviceBrand deviceBrand) {
        // Starts from toCommonValues, paired with readCommonFields in cursorToBo.
        ContentValues values = toCommonValues(deviceBrand);
        values.put("brandId", deviceBrand.getBrandId());
        values.put("brandType", deviceBrand.getBrandType());
        values.put("deviceType", deviceBrand.getDeviceType());
        values.put("brandName", deviceBrand.getBrandName());
        values.put("language", deviceBrand.getLanguage());
        values.put("sequence", deviceBrand.getSequence());
        return values;
    }

    @Override
    public DeviceBrand cursorToBo(Cursor cursor) {
        DeviceBrand deviceBrand = new DeviceBrand();
        readCommonFields(cursor, deviceBrand);
        String brandId = cursor.getString(cursor.getColumnIndex("brandId"));
        int brandType = cursor.getInt(cursor.getColumnIndex("brandType"));
        int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        String brandName = cursor.getString(cursor.getColumnIndex("brandName"));
        String language = cursor.getString(cursor.getColumnIndex("language"));
        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
        deviceBrand.setBrandId(brandId);
        deviceBrand.setBrandType(brandType);
        deviceBrand.setDeviceType(deviceType);
        deviceBrand.setBrandName(brandName);
        deviceBrand.setLanguage(language);
        deviceBrand.setSequence(sequence);
        return deviceBrand;
    }

    public void saveRecord(DeviceBrand deviceBrand) {
        // brandId alone identifies the row that saveBo looks for.
        String where = String.format(Locale.ENGLISH, "%s=? ", "brandId");
        String[] args = new String[]{deviceBrand.getBrandId()};
        super.saveBo(deviceBrand, where, args);
    }

    public List<DeviceBrand> getBrandsByDeviceTypes(ArrayList<Integer> deviceTypes) {
        // A null or empty list is served by the single-type query for type 34.
        if (deviceTypes == null || deviceTypes.size() == 0) return getBrandsByDeviceType(34);
        int size = deviceTypes.size();
        int[] types = new int[size];
        for (int i = 0; i < size; i++) {
            // Each Integer is unboxed, so a null element throws here.
            types[i] = deviceTypes.get(i);
        }
        // The joined type string is placed straight into the in ( ... ) clause, so only the
        // delFlag value is a bound argument.
        String typeNum = DeviceTypeUtil.joinIntArray(types);
        String where = String.format(Locale.ENGLISH, "%s in ( " + typeNum + " ) and %s=? ",
                "deviceType", "delFlag");
        String[] args = new String[]{"0"};
        return queryBoList(where, args);
    }

    public List<DeviceBrand> getBrandsByDeviceType(int deviceType) {
        // Returns brands with exactly this deviceType and delFlag 0.
        String where = String.format(Locale.ENGLISH, "%s=? and %s=? ", "deviceType", "delFlag");
        String[] args = new String[]{deviceType + "", "0"};
        return queryBoList(where, args);
    }

    @Override
    public void insertOne(DeviceBrand deviceBrand) {
        saveRecord(deviceBrand);
    }
}
