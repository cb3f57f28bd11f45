package com.velravik.video.sdk;

public class Velravik {
}
