package com.velravik.thumbnail;

import android.graphics.Bitmap;
import java.io.FileDescriptor;

public class ImageResizer {
    public Bitmap decodeSampledBitmapFromFileDescriptor(FileDescriptor fileDescriptor, int iValue, int iValue2) {
        return null;
    }
}
