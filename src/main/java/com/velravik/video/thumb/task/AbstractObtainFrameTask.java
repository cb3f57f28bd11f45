package com.velravik.video.thumb.task;

/**
 * A task that obtains one picture (frame) for a device or cloud record, run on the thumbnail
 * executor. T is the concrete task type. The tag identifies the request (device id or push id);
 * notifyToUpdate asks a queued task for the same tag to refresh instead of running twice.
 */
public abstract class AbstractObtainFrameTask<T extends AbstractObtainFrameTask<T>> implements Runnable {
    private String tag;
    private AbstractObtainFrameTaskManager<T> taskManager;

    public AbstractObtainFrameTaskManager<T> getTaskManager() {
        return taskManager;
    }

    public void setTaskManager(AbstractObtainFrameTaskManager<T> taskManager) {
        this.taskManager = taskManager;
    }

    /**
     * Takes one frame; returns true once the task has what it needs.
     */
    public abstract boolean handlerData(int channel, int dataCode, long timeStamp, boolean isKeyFrame, byte[] data);

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public abstract boolean isRunning();

    public abstract void notifyToUpdate(String id);

    public abstract void release();

    @Override
    public abstract void run();
}
