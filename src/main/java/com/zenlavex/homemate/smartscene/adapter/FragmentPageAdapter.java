/*
 * Feeds a ViewPager from a caller-supplied list of fragments and a parallel list of tab titles
 * that share the same positions. Replacing the fragments calls notifyDataSetChanged, and since
 * getItemPosition answers POSITION_NONE for every page, all current pages are dropped and rebuilt
 * from the new list; setTitles swaps titles without any refresh.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenlavex.homemate.common.BaseFragment;

import java.util.List;

public class FragmentPageAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> fragments;
    private List<String> titles;

    public FragmentPageAdapter(FragmentManager fm, List<String> titles, List<BaseFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    public void setFragments(List<BaseFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    public void setFragmentsAndTitles(List<BaseFragment> fragments,
                                      List<String> titles) {
        this.fragments = fragments;
        this.titles = titles;
        notifyDataSetChanged();
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    /**
     * 返回指定位置的Fragment
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * 告诉Viewpager到底有多少个需要显示的在Fragment
     */
    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is never asked for a position in it.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When titles is set it must be at least as long as fragments, or this throws for the
        // extra pages.
        return titles == null ? "" : titles.get(position);
    }

    /**
     * 返回POSITION_NONE，刷新时重建所有页面
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    // 不保存页面状态
    @Override
    public Parcelable saveState() {
        return null;
    }
}
