/*
 * Feeds a ViewPager with banner pages that repeat without end, loading each page's image with
 * Glide from the first value of its StringPair.
 */
package com.zenlavex.homemate.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.zenlavex.homemate.R;

import java.util.List;

import pair.StringPair;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private List<StringPair> banners;

    public BannerPagerAdapter(Context context, List<StringPair> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        // A near-unbounded count lets the pager keep scrolling; real entries are picked by modulo
        // in instantiateItem.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page object is the inflated view itself, added to and removed from the container
        // directly.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.fragment_service_banner_item, null);
        ImageView imageView = view.findViewById(R.id.fragment_service_banner_item_img);
        // Requires a non-empty banners list, since the modulo divides by its size; with 3 banners,
        // position 7 maps to 7 % 3 = 1.
        position = position % banners.size();
        Glide.with(context).load(banners.get(position).getFirst()).into(imageView);
        container.addView(view);
        return view;
    }
}
