/*
 * Gives callers one entry point for port handling per ssid. It lazily obtains a task executor and
 * the shared NetPortCache, answers usable-port queries from that cache, and hands out one shared
 * NetPortTask per ssid. clear shuts the executor down and recycles the cache singleton.
 */
package com.velravik.sdk.netport;

import java.util.List;
import java.util.concurrent.ExecutorService;

import okhttp3.Request;

/**
 * @see NetPortCache
 * @see NetPortDbHelper
 * @see NetPortTask
 * 端口延迟测速管理类，以 {@code ssid} 为依据管理端口及查测任务
 */
public class NetPortManager {
  /**
   * 错误的端口
   */
  public static final int ERROR_PORT = -1;


  /**
   * Double-checked singleton; recycle drops it so the next get starts empty.
   */
  private static volatile NetPortManager INSTANCE;
  private ExecutorService mExecutor;
  private NetPortCache mCache;


  private NetPortManager() {
  }

  public static NetPortManager get() {
    if (INSTANCE == null) {
      synchronized (NetPortManager.class) {
        if (INSTANCE == null) {
          INSTANCE = new NetPortManager();
        }
      }
    }
    return INSTANCE;
  }

  public static void recycle() {
    if (INSTANCE != null) {
      INSTANCE.clear();
    }

    INSTANCE = null;
  }

  //逐步加载内容到内存当中
  private void tryLoad() {
    if (mExecutor == null) {
      mExecutor = ExecutorFactory.taskExecutor();
    }
    if (mCache == null) {
      mCache = NetPortCache.get();
    }
  }

  public synchronized void clear() {
    // shutdown lets queued work finish but accepts no new tasks.
    if (mExecutor != null && !mExecutor.isShutdown()) {
      mExecutor.shutdown();
    }
    NetPortCache.recycle();
  }

  /**
   * 获取可用的端口
   */
  public int getUsablePort(String ssid) {
    tryLoad();

    List<Integer> usablePorts = mCache.getUsablePorts(ssid);

    if (usablePorts == null || usablePorts.isEmpty()) {
      return NetportConstant.DEFAULT_HTTPS_PORTS[0];
    }
    return usablePorts.get(0);
  }

  /**
   * 获取已知可用的端口列表
   *
   * @return 可能有多个可用端口
   */
  public List<Integer> getUsablePorts(String ssid) {
    tryLoad();

    return mCache.getUsablePorts(ssid);
  }

  /**
   * 新建或复用一个查测任务，当多个请求都是相同时，可以对花销的时间进行优化,在任务不存在时，会新建，在任务已经存在时，会复用当前的任务，直到删除才会重新创建
   *
   * @param request 不能为 {@code null}
   */
  public NetPortTask newTask(Request request, String ssid) {
    if (request == null) {
      throw new NullPointerException("null request");
    }

    tryLoad();

    NetPortTask task;
    // Checking and inserting under one lock stops two threads from each creating a task for the
    // same ssid. The task is reused until removed or evicted from the 10-entry pool.
    synchronized (this) {
      if (!mCache.containsTask(ssid)) {
        task = new NetPortTask(request, ssid, mCache, mExecutor);
        mCache.putTask(ssid, task);
      } else {
        task = mCache.getTask(ssid);
      }
    }

    return task;
  }


}
