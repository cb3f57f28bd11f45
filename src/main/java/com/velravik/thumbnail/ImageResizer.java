/*
 * decodeSampledBitmapFromFileDescriptor returns null for any descriptor and requested size.
 */
package com.velravik.thumbnail;

import android.graphics.Bitmap;
import java.io.FileDescriptor;

public class ImageResizer {
    public Bitmap decodeSampledBitmapFromFileDescriptor(FileDescriptor fileDescriptor, int reqWidth, int reqHeight) {
        return null;
    }
}
