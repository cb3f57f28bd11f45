/*
 * Queues integer commands first in, first out; every method locks the queue, so several threads
 * can add and take commands.
 */
package com.or.device;

import java.util.LinkedList;

/**
 * 待发送给设备的命令队列(先进先出)
 */
public class IOTCmdQueue {

    private final LinkedList<Integer> cmds = new LinkedList<>();

    public synchronized void addLast(int cmd) {
        cmds.addLast(cmd);
    }

    /**
     * @return the oldest command, or -1 when empty
     */
    public synchronized int removeHead() {
        // Checking isEmpty first keeps removeFirst from throwing on an empty list.
        return cmds.isEmpty() ? -1 : cmds.removeFirst();
    }

    public synchronized int getCount() {
        return cmds.size();
    }

    public synchronized void removeAll() {
        cmds.clear();
    }
}
