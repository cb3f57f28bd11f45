package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.FileNotFoundException;

/**
 * Image steps of the feedback page: the path of a picked image and its bitmap, scaled down for
 * the picture grid.
 */
public class ImagePickerUtil {

    public ImagePickerUtil(Activity activity) {
    }

    public String getPathFromUri(Context context, Uri uri) {
        return ImagePathUtils.getPathFromUri(context, uri);
    }

    public Bitmap decodeBitmapFromPath(String path) throws FileNotFoundException {
        return BitmapUtil.decodeFileSampled(path);
    }
}
