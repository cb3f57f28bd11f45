/*
 * One shared manager of cloud record picture tasks, built eagerly with the base class's default
 * LruDequeExecutor; addTask and taskExecuteOver keep at most one task per tag.
 */
package com.velravik.video.thumb.task.obtainCloudRecordPicture;

import com.velravik.video.thumb.task.AbstractObtainFrameTaskManager;

/**
 * The process-wide queue of cloud record picture tasks.
 */
public class ObtainCloudRecordPictureTaskManager extends AbstractObtainFrameTaskManager<ObtainCloudRecordPictureTask> {
    private static final ObtainCloudRecordPictureTaskManager INSTANCE = new ObtainCloudRecordPictureTaskManager();

    public static ObtainCloudRecordPictureTaskManager getInstance() {
        return INSTANCE;
    }
}
