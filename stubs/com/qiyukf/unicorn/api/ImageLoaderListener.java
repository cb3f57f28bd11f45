// Stand-in for the Qiyu (NetEase) customer service SDK (com.qiyukf.unicorn, not served): answer of an image load.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {
    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable cause);
}
