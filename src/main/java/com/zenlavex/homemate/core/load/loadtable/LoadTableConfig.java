/*
 * Fixed tuning values for loading tables: retry counts, timeouts, thread count, batch retries, a
 * base delay, a page size, an ack timeout and a sync interval; the shown helper reads only
 * DELAY_BASE, as its starting per-page delay.
 */
package com.zenlavex.homemate.core.load.loadtable;

/**
 * load表格的配置
 */
public class LoadTableConfig {
    //重试次数
    public static final int RETRY_COUNT = 2;
    //长命令超时时间
    public static final int LONG_TIMEOUT = 12000;
    //短命令超时时间
    public static final int SHORT_TIMEOUT = 6000;
    //最大超时时间
    public static final int MAX_TIMEOUT = 60000;
    //每帧表格load的线程数
    public static final int THREAD_COUNT = 4;
    public static final int BATCH_RETRY_COUNT = 5;
    //每次延时时间
    public static final int DELAY_BASE = 4000;
    public static final int PAGE_SIZE = 50;
    public static final int ACK_TIMEOUT = 6000;
    public static final int SYNC_INTERVAL = 100000;
}
