package com.velravik.cloud;

public class VelravikCloudModule {
}
