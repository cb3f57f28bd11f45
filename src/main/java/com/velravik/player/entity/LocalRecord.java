package com.velravik.player.entity;

import android.content.Context;
import android.net.Uri;

/**
 * A video file on the phone, played from its Uri when one is set, else from its path.
 */
public class LocalRecord {
    private String id;
    private Context context;
    private String filePath;
    private Uri uri;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
