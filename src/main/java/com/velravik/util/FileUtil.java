package com.velravik.util;

import android.content.Context;
import java.io.File;

public class FileUtil {
    /**
     * The folder named str in the app's cache folder (not created here).
     */
    public static File getDiskCacheDir(Context context, String str) {
        return new File(context.getCacheDir(), str);
    }
}
