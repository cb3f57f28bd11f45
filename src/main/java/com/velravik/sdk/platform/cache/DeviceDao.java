/*
 * Persists DbDevice rows through the database given by DbService, matching rows by the "deviceid"
 * column, and is used as a lazily created singleton. saveOrUpdateDevice looks a row up by id and
 * either inserts the whole object or updates only the likeName, template and euid columns.
 * Database exceptions are caught and printed, so finders return null instead of throwing.
 */
package com.velravik.sdk.platform.cache;

import android.content.Context;
import android.util.Log;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.database.DbService;
import com.velravik.sdk.database.xutils.exception.DbException;
import com.velravik.sdk.database.xutils.sqlite.Selector;
import com.velravik.sdk.database.xutils.sqlite.WhereBuilder;
import com.velravik.sdk.utils.LogUtil;

import java.util.List;

public class DeviceDao extends DbService {

   /**
    * Volatile so the double-checked locking in getInstance publishes a fully constructed instance.
    */
   private static volatile DeviceDao mInstance;

   public DeviceDao(Context context) {
      super(context);
   }

   /**
    * The Velravik builder context must be set before the first call, because it is read once to
    * build the instance.
    */
   public static DeviceDao getInstance() {
      if (mInstance == null) {
         synchronized (DeviceDao.class) {
            if (mInstance == null) {
               mInstance = new DeviceDao(Velravik.get().getBuilder().getContext());
            }
         }
      }
      return mInstance;
   }

   private void save(DbDevice device) {
      try {
         getDb().save(device);
      } catch (DbException e) {
         e.printStackTrace();
         Log.e("DBEXCEPTION",e.getMessage());
      }
   }

   /**
    * Only the three named columns are written for the matching row; other fields of the object
    * stay as stored.
    */
   private void update(DbDevice device) {
      try {
         getDb().update(device, WhereBuilder.b("deviceid", "=", device.getDeviceid()),
                 "likeName", "template", "euid");// 不更新deviceid
      } catch (DbException e) {
         e.printStackTrace();
      }
   }

   public void deleteDevice(String deviceId) {
      try {
         getDb().delete(DbDevice.class, WhereBuilder.b("deviceid", "=", deviceId));
      } catch (DbException e) {
         e.printStackTrace();
      }
   }

   public List<DbDevice> findAllDevice() {
      try {
         return getDb().findAll(DbDevice.class);
      } catch (DbException e) {
         e.printStackTrace();
         return null;
      }
   }

   public DbDevice findDeviceById(String deviceId) {
      try {
         LogUtil.e("DbDevice", "findFirst");
         return getDb().findFirst(Selector.from(DbDevice.class).where("deviceid", "=", deviceId));
      } catch (DbException e) {
         e.printStackTrace();
         LogUtil.e("DbDevice",e.getLocalizedMessage());
         return null;
      }
   }

   /**
    * Never returns null: with no row, or after a caught error, it returns a new unsaved DbDevice
    * holding only the id, unlike findDeviceById.
    */
   public DbDevice getDeviceById(String deviceId) {
      DbDevice device = null;
      try {
         LogUtil.e("DbDevice", "findFirst");
         device = getDb().findFirst(Selector.from(DbDevice.class).where("deviceid", "=", deviceId));
      } catch (DbException e) {
         e.printStackTrace();
         LogUtil.e("DbDevice",e.getLocalizedMessage());

      }
      if (device == null) {
         LogUtil.e("DbDevice", "device == null");
         device = new DbDevice();
         device.setDeviceid(deviceId);
      } else {
         LogUtil.e("DbDevice", "device != null");
      }
      return device;
   }

   /**
    * A lookup that yields null, whether from no row or from a caught error, takes the save path.
    */
   public void saveOrUpdateDevice(DbDevice device) {
      if (device == null) return;
      if (findDeviceById(device.getDeviceid()) == null) {
         LogUtil.e("DbDevice", "saveOrUpdateDevice save");
         save(device);
      } else {
         LogUtil.e("DbDevice", "saveOrUpdateDevice update");
         update(device);
      }
   }
}
