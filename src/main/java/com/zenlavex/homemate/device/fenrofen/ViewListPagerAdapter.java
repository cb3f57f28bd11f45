/*
 * Serves a caller-supplied list of Views as ViewPager pages, using each View itself as its page
 * key. Because getItemPosition reports POSITION_NONE for every page, updateViews makes the pager
 * drop and re-create all pages.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
    private List<View> views;

    public ViewListPagerAdapter(List<View> views) {
        setViews(views);
    }

    /**
     * Null becomes an empty list; otherwise the list is kept by reference.
     */
    public void setViews(List<View> views) {
        if (views == null) {
            this.views = new ArrayList<>();
            return;
        }
        this.views = views;
    }

    public void updateViews(List<View> views) {
        setViews(views);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page object itself, since the list may have been replaced or shrunk since
        // the page was created.
        container.removeView((View) object);//删除页卡
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so each listed View must not be attached elsewhere when
        // it is added here.
        View view = views.get(position);
        container.addView(views.get(position));//添加页卡
        return view;
    }


    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
