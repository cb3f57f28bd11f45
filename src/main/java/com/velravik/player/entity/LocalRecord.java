package com.velravik.player.entity;

import android.content.Context;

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
}
