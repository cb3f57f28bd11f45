/*
 * Pages through a fixed list of lock record fragments with matching tab titles, both supplied by
 * the caller and held by reference.
 */
package com.zenlavex.homemate.device.smartlock;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class LockRecordPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private List<LockRecordFragment> fragments;

    public LockRecordPagerAdapter(FragmentManager fm, List<String> titles, List<LockRecordFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have at least as many entries as fragments, or get throws
        // IndexOutOfBoundsException; a null list gives every page an empty title.
        return titles == null ? "" : titles.get(position);
    }
}
