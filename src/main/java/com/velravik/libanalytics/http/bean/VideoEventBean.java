package com.velravik.libanalytics.http.bean;

public class VideoEventBean {
}
