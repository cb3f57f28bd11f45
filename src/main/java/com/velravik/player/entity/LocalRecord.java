package com.velravik.player.entity;

public class LocalRecord {
    private Context context;
    private Object filePath;
    private boolean uri;
    public Context getContext() {
        return context;
    }
    public Object getFilePath() {
        return filePath;
    }
    public boolean getUri() {
        return uri;
    }
    public static class Context {
    }
}
