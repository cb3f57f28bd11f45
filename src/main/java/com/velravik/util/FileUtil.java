package com.velravik.util;

import android.content.Context;
import java.io.File;

public class FileUtil {
    public static File getDiskCacheDir(Context context, String str) {
        return null;
    }
}
