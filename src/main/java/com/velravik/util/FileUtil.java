package com.velravik.util;

import android.content.Context;
import java.io.File;

public class FileUtil {
    public File getDiskCacheDir(Context context, String str) {
        return null;
    }
}
