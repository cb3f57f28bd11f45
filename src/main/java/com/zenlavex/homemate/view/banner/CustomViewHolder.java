/*
 * Each holder builds one full-size ImageView and later binds a page's data to that same view, so
 * createView must run before onBind. Banner calls them in that order, with a fresh holder per
 * page.
 */
package com.zenlavex.homemate.view.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenlavex.homemate.view.banner.holder.BannerViewHolder;

/**
 * A picture page: the CustomData's URL loaded with Glide, cropped to fill the page.
 */
public class CustomViewHolder implements BannerViewHolder<CustomData> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void onBind(Context context, int position, CustomData data) {
        // Null data leaves the view without an image; otherwise Glide loads the URL using the
        // view's own context.
        if (data != null) {
            Glide.with(imageView.getContext()).load(data.getUrl()).into(imageView);
        }
    }
}
