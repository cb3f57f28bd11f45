package com.velravik.video.sdk.callback;

public class VelravikSuraceHolderCallback {
}
