package com.velravik.libanalytics.http;

public class MultipartRequest {
    public static class FileEntity {
        public int mFile;
    }
}
