package com.velravik.util;

import android.content.Context;
import android.media.MediaScannerConnection;

public class VelravikMediaUtil {
    /** Has the media scanner index a saved photo so that it shows in the gallery. */
    public static void scanPhoto(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/jpeg"}, null);
    }
}
