package com.zenlavex.homemate.model.base;

/**
 * 任务状态
 */
public class RequestStatus {
    /**
     * 初始状态
     */
    public static final int STATE_IDLE = 0;
    /**
     * 任务正在运行
     */
    public static final int STATE_RUNNING = 1;
    /**
     * 任务已结束
     */
    public static final int STATE_FINISHED = 2;
}
