/*
 * Decodes an image file at a reduced size that still covers the screen width, shows it fitted on
 * black over the whole window, and closes on any tap on it.
 */
package com.zenlavex.homemate.view.popup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A picked picture over the whole window (feedback screenshots); a tap closes it.
 */
public class FullScreenImagePopup extends CommonPopup {

    public void show(Activity activity, String picPath) {
        if (activity == null || picPath == null) {
            return;
        }
        ImageView imageView = new ImageView(activity);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Screen-sized sampling keeps large camera pictures from running out of memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, options);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int sample = 1;
        // Doubles the sample while half the current decoded width still reaches the screen width:
        // 4000 px on a 1080 px screen stops at 2 (2000 px). The screenWidth check keeps a zero
        // width from looping forever; an unreadable file leaves outWidth non-positive, so sample
        // stays 1.
        while (screenWidth > 0 && options.outWidth / (sample * 2) >= screenWidth) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // A failed decode yields null, leaving only the black background.
        Bitmap bitmap = BitmapFactory.decodeFile(picPath, options);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(v -> dismiss());
        show(activity, imageView, true);
    }
}
