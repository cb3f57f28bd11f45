/*
 * Stores port-probe results as NetPortBean rows of ssid, port and result flag, where true marks a
 * usable port and false a failed one. Every operation catches DbException, prints it and
 * continues. Callers therefore see failures only as a missing row, a false answer, or a null or
 * empty list.
 */
package com.velravik.sdk.netport;

import android.content.Context;

import com.velravik.sdk.database.DbService;
import com.velravik.sdk.database.xutils.exception.DbException;
import com.velravik.sdk.database.xutils.sqlite.DbModelSelector;
import com.velravik.sdk.database.xutils.sqlite.Selector;
import com.velravik.sdk.database.xutils.sqlite.WhereBuilder;
import com.velravik.sdk.database.xutils.table.DbModel;

import java.util.ArrayList;
import java.util.List;

class NetPortDbHelper extends DbService {

  public NetPortDbHelper(Context context) {
    super(context);
  }

  /**
   * 添加端口记录，记录已存在时不重复插入
   */
  public void addPort(String ssid, int port, boolean result) {
    // Checking first avoids inserting a duplicate row. If the check itself throws, it reports
    // false and the insert is still attempted.
    if (!checkPortExistence(ssid, port, result)) {
      NetPortBean bean = new NetPortBean();
      bean.setSsid(ssid);
      bean.setPort(port);
      bean.setResult(result);
      try {
        getDb().save(bean);
      } catch (DbException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 检测端口是否已经存在
   */
  public boolean checkPortExistence(String ssid, int port, boolean result) {
    NetPortBean bean = null;
    try {
      bean = getDb().findFirst(
          Selector.from(NetPortBean.class)
              .where("ssid", "=", ssid)
              .and("port", "=", port)
              .and("result", "=", result)
      );
    } catch (DbException e) {
      e.printStackTrace();
      return false;
    }
    return bean != null;
  }

  /**
   * Returns null when the query yields no list and an empty list when no rows match. On a
   * DbException from the query it also returns the empty list.
   */
  public List<Integer> getPorts(String ssid, boolean result) {
    List<Integer> ports = null;
    try {
      ports = new ArrayList<>();
      List<DbModel> dbModels = getDb().findDbModelAll(DbModelSelector.from(NetPortBean.class)
          .select("port")
          .where("ssid", "=", ssid)
          .and("result", "=", result));

      if (dbModels == null) {
        return null;
      }
      for (DbModel model : dbModels) {
        ports.add(model.getInt("port"));
      }
    } catch (DbException e) {
      e.printStackTrace();
    }
    return ports;
  }

  /**
   * Deletes every row matching all three columns; a missing match is not an error.
   */
  public void removePort(String ssid, int port, boolean result) {
    try {
      getDb().delete(NetPortBean.class,
          WhereBuilder.b()
              .expr("ssid", "=", ssid)
              .and("port", "=", port)
              .and("result", "=",result));
    } catch (DbException e) {
      e.printStackTrace();
    }
  }

}
