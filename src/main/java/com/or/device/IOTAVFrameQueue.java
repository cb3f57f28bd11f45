package com.or.device;

import java.util.LinkedList;

/**
 * 线程安全的帧队列(先进先出)
 */
public class IOTAVFrameQueue {

    private final LinkedList<IOTAVFrame> frames = new LinkedList<>();

    public synchronized int getCount() {
        return frames.size();
    }

    /**
     * @return the oldest frame, or null when empty
     */
    public synchronized IOTAVFrame removeHead() {
        return frames.isEmpty() ? null : frames.removeFirst();
    }

    /**
     * Appends a frame; when more than maxCount frames would be queued (maxCount > 0) the oldest
     * are dropped first.
     */
    public synchronized void addLast(IOTAVFrame frame, int maxCount) {
        if (frame == null) {
            return;
        }
        if (maxCount > 0) {
            while (frames.size() >= maxCount) {
                frames.removeFirst();
            }
        }
        frames.addLast(frame);
    }

    public synchronized void removeAll() {
        frames.clear();
    }
}
