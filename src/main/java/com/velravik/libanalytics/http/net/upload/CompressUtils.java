package com.velravik.libanalytics.http.net.upload;

public class CompressUtils {
}
