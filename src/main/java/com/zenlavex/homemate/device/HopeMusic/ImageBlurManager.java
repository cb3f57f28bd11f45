package com.zenlavex.homemate.device.HopeMusic;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the cover picture of the playing song (an http address given by the player) into the
 * play screen's round cover view.
 */
public class ImageBlurManager {

    private ImageBlurManager() {
    }

    /**
     * Downloads the picture at url into imageView. An empty address leaves the view as it is.
     */
    public static void downloadFile(ImageView imageView, String url) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(imageView).load(url).into(imageView);
    }
}
