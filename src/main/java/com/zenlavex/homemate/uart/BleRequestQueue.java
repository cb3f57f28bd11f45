/*
 * Holds lock commands in an unbounded first-in-first-out queue: producers append with
 * addRequestCommand, and a consumer takes the head with getNextRequestCommand, which waits at most
 * 100 ms so a polling loop never blocks indefinitely. remove and clear drop pending commands by
 * serial or all at once.
 */
package com.zenlavex.homemate.uart;

import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * 指令对象阻塞队列
 */
public class BleRequestQueue {

    private final BlockingQueue<LockCommand> mRequestQueue = new LinkedBlockingDeque<LockCommand>();

    /**
     * 将指令添加到指令队列
     *
     * @param bleBaseRequest 指令封装类
     */
    public boolean addRequestCommand(LockCommand bleBaseRequest) {
        // The deque has no capacity limit, so adding never blocks; a null command makes add throw.
        return mRequestQueue.add(bleBaseRequest);
    }

    /**
     * 检索并删除此队列的头部，如果没有数据可用则等待指定的超时时间
     *
     * @return 队列的头，如果指定的等待时间过去不可用则为null
     */
    public LockCommand getNextRequestCommand() {
        LockCommand nextCommand = null;
        try {
            // Returns null both when nothing arrives within 100 ms and when the wait is
            // interrupted, so callers must treat null as no command.
            nextCommand = mRequestQueue.poll(100L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return nextCommand;
    }

    /**
     * 返回队列中元素的数量
     */
    public int size() {
        return mRequestQueue.size();
    }

    /**
     * 移除第一条序号匹配的指令
     */
    public void remove(long serial) {
        if (mRequestQueue.size() > 0) {
            Iterator<LockCommand> iterator = mRequestQueue.iterator();
            while (iterator.hasNext()) {
                LockCommand command = iterator.next();
                // Only the first command with this serial is removed; later commands with the same
                // serial stay queued.
                if (command.getSerial() == serial) {
                    mRequestQueue.remove(command);
                    break;
                }
            }
        }
    }

    /**
     * 清空队列
     */
    public void clear() {
        if (mRequestQueue.size() > 0) {
            Iterator<LockCommand> iterator = mRequestQueue.iterator();
            while (iterator.hasNext()) {
                LockCommand command = iterator.next();
                // Each discarded command is logged as a warning before iterator.remove takes it
                // out.
                MyLogger.hlog().w("被清空的命令：" + command);
                iterator.remove();
            }
        }
    }
}
