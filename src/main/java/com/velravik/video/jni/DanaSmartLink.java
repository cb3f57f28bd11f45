package com.velravik.video.jni;

public class DanaSmartLink {
}
