// Stand-in for Sinowave DDP audio (com.sinowave.ddp, not served): bounded hand-over queue between the
// audio receive thread and the player thread.
package com.sinowave.ddp;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SyncQueue<T> {
    private final LinkedBlockingQueue<T> queue = new LinkedBlockingQueue<>(64);

    /** Waits up to timeoutMs for an element; null when none came. */
    public T producerGet(int timeoutMs) {
        try {
            return queue.poll(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /** Adds an element; when the queue is full the oldest one is dropped. */
    public void producerPut(T value) {
        while (!queue.offer(value)) {
            queue.poll();
        }
    }

    public void clear() {
        queue.clear();
    }
}
