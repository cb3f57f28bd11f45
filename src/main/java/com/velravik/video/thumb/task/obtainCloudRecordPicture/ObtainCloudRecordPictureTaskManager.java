package com.velravik.video.thumb.task.obtainCloudRecordPicture;

public class ObtainCloudRecordPictureTaskManager {
}
