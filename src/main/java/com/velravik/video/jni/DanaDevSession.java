package com.velravik.video.jni;

public class DanaDevSession {
}
