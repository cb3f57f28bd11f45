/*
 * Keeps, per ssid, the ports found usable and the ports that failed. The lists live in a bounded
 * in-memory LRU cache with an optional database layer behind it, alongside a bounded pool of
 * pending port-probe tasks keyed by ssid. Lookups read memory first and fall back to disk when the
 * memory list is empty; usable ports read from disk are copied into memory. Recording a result in
 * either layer adds the port to one list and removes it from the other, so the latest probe wins.
 * The disk layer exists only after startDiskCache gets a context, because the constructor passes
 * none.
 */
package com.velravik.sdk.netport;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.velravik.sdk.database.DbService;

import java.util.List;

/**
 * 管理最近使用的网络端口缓存
 */
class NetPortCache {

  /**
   * Double-checked singleton; volatile makes the fully built instance visible to other threads.
   */
  private static volatile NetPortCache INSTANCE;
  /**
   * Holds up to 19 ssids; beyond that the least recently used entry is evicted along with its port
   * lists.
   */
  private LruCache<String, NetPortEntity> mLruCache;
  /**
   * 磁盘缓存的端口
   */
  private NetPortDbHelper mNetPortDbHelper;
  /**
   * 端口房延迟查测任务池
   */
  private LruCache<String, NetPortTask> mTaskPool;

  private NetPortCache() {
    init(null);
  }

  public static NetPortCache get() {
    if (INSTANCE == null) {
      synchronized (NetPortCache.class) {
        if (INSTANCE == null) {
          INSTANCE = new NetPortCache();
        }
      }
    }
    return INSTANCE;
  }

  /**
   * Releases the database helper and memory cache, then drops the instance, so the next get builds
   * a fresh one without a disk layer.
   */
  public static void recycle() {
    if (INSTANCE != null) {
      INSTANCE.clear();
      INSTANCE = null;
    }
  }

  /**
   * 内存缓存的数据，会因为进程被杀或应用被杀而消亡，如果在此场景下，需要恢复缓存，可以依赖磁盘缓存，上下文参数为可选参数
   */
  private void init(Context context) {
    mLruCache = new LruCache<>(19);
    mTaskPool = new LruCache<>(10);

    if (context != null) {
      mNetPortDbHelper = new NetPortDbHelper(context);
    }
  }

  /**
   * 添加端口到内存
   */
  private void addPortsInMem(String ssid, int port, boolean result) {
    // A read counts as use for LRU order. A missing entry is created and stored so that later
    // lookups see the port.
    NetPortEntity cache = mLruCache.get(ssid);
    if (cache == null) {
      cache = new NetPortEntity();
      cache.setSsid(ssid);
      mLruCache.put(ssid, cache);
    }
    List<Integer> ports;
    if (result) {
      ports = cache.getUsablePorts();
    } else {
      ports = cache.getUnusablePorts();
    }
    // Duplicates are skipped, so each port appears at most once per list.
    if (ports != null) {
      if (!ports.contains(port)) {
        ports.add(port);
      }
    }
  }

  private List<Integer> getFailedPortsInDisk(String ssid) {
    if (mNetPortDbHelper != null) {
      return mNetPortDbHelper.getPorts(ssid, false);
    }
    return null;
  }

  private List<Integer> getFailedPortsInMem(String ssid) {
    NetPortEntity cache = mLruCache.get(ssid);
    if (cache == null) {
      return null;
    }
    return cache.getUnusablePorts();
  }

  private List<Integer> getUsablePortsInDisk(String ssid) {
    if (mNetPortDbHelper == null) {
      return null;
    }

    return mNetPortDbHelper.getPorts(ssid, true);
  }

  private List<Integer> getUsablePortsInMem(String ssid) {
    NetPortEntity cache = mLruCache.get(ssid);
    if (cache == null) {
      return null;
    }
    return cache.getUsablePorts();
  }

  private void removePortInMem(String ssid, int port, boolean result) {
    NetPortEntity cache = mLruCache.get(ssid);
    if (cache == null) {
      cache = new NetPortEntity();
      cache.setSsid(ssid);
      mLruCache.put(ssid, cache);
    }
    List<Integer> ports;
    if (result) {
      ports = cache.getUsablePorts();
    } else {
      ports = cache.getUnusablePorts();
    }
    if (!NetPortUtil.isListEmpty(ports)) {
      // Removing by the found index matters: remove(port) with an int would treat the port number
      // as a position.
      if (ports.contains(port)) {
        int index = ports.indexOf(port);
        ports.remove(index);
      }
    }
  }

  /**
   * 缓存不可用端口到磁盘中
   */
  public void addFailedPortInDisk(String ssid, int port) {
    // Without a database helper nothing is written.
    if (mNetPortDbHelper != null) {
      mNetPortDbHelper.addPort(ssid, port, false);
      //failed port以最新的检测结果为准，将可用端口表中改端口删除
      mNetPortDbHelper.removePort(ssid, port, true);
    }
  }

  /**
   * 缓存不可用端口到内存中
   */
  public void addFailedPortInMem(String ssid, int port) {
    addPortsInMem(ssid, port, false);
    //failed port以最新的检测结果为准，将可用端口表中改端口删除
    removePortInMem(ssid, port, true);
  }

  /**
   * 缓存可用端口到到磁盘中
   */
  public void addUsablePortInDisk(String ssid, int port) {
    if (mNetPortDbHelper != null) {
      mNetPortDbHelper.addPort(ssid, port, true);
      //usable port以最新的检测结果为准，将失败端口表中改端口删除
      mNetPortDbHelper.removePort(ssid, port, false);
    }
  }

  /**
   * 缓存可用端口到到内存中
   */
  public void addUsablePortInMem(String ssid, int port) {
    addPortsInMem(ssid, port, true);
    //usable port以最新的检测结果为准，将失败端口表中改端口删除
    removePortInMem(ssid, port, false);
  }

  /**
   * Closes and drops the database helper and empties the memory cache; the task pool is kept.
   */
  public void clear() {
    if (mNetPortDbHelper != null) {
      mNetPortDbHelper.close();
      mNetPortDbHelper = null;
    }
    if (mLruCache != null) {
      mLruCache.evictAll();
      mLruCache = null;
    }
  }

  public boolean containsTask(String id) {
    return getTask(id) != null;
  }

  /**
   * Memory wins whenever it holds any failed ports. Otherwise the disk list is returned, or null
   * without a helper, and disk results are not copied back into memory here.
   */
  public List<Integer> getFailedPorts(String ssid) {
    List<Integer> ports = getFailedPortsInMem(ssid);
    if (NetPortUtil.isListEmpty(ports)) {
      ports = getFailedPortsInDisk(ssid);
    }
    return ports;
  }


  /**
   * 根据 {@code sessionId} 获取端口延迟测速任务
   */
  public NetPortTask getTask(String sessionId) {
    return mTaskPool.get(sessionId);
  }

  public List<Integer> getUsablePorts(String ssid) {
    // Example: memory is empty and disk holds [8443, 443]. Each port is added to memory through
    // addUsablePortInMem, which also drops it from the memory failed list, and the disk list
    // itself is returned.
    List<Integer> ports = getUsablePortsInMem(ssid);
    if (NetPortUtil.isListEmpty(ports)) {
      ports = getUsablePortsInDisk(ssid);
      if (!NetPortUtil.isListEmpty(ports)) {
        //将磁盘中的端口加到内存当中
        for (int port : ports) {
          addUsablePortInMem(ssid, port);
        }
      }
    }

    return ports;
  }

  /**
   * An empty ssid or null task is ignored. The pool keeps 10 tasks, so an eleventh evicts the
   * least recently used.
   */
  public void putTask(String ssid, NetPortTask task) {
    if (TextUtils.isEmpty(ssid) || task == null) {
      return;
    }
    mTaskPool.put(ssid, task);
  }

  public void removeTask(String ssid) {
    mTaskPool.remove(ssid);
  }

  /**
   * 使用磁盘缓存
   */
  public void startDiskCache(Context context) {
    // Only the first call with a context creates the helper; later calls keep the existing one.
    if (context != null && mNetPortDbHelper == null) {
      mNetPortDbHelper = new NetPortDbHelper(context);
    }
  }
}
