/*
 * Supplies ready-made album fragments and their tab titles to a ViewPager by position. A null
 * fragment list gives zero pages, and a null title list gives empty titles. Otherwise both lists
 * are indexed directly, so the title list needs at least as many entries as the fragment list.
 */
package com.zenlavex.homemate.user.family.album.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenlavex.homemate.user.family.album.FamilyAlbumFragment;

import java.util.List;

public class AlbumPagerAdapter extends FragmentStatePagerAdapter {
    private final List<String> titles;
    private final List<FamilyAlbumFragment> fragments;

    public AlbumPagerAdapter(FragmentManager fm, List<String> titles, List<FamilyAlbumFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null ? "" : titles.get(position);
    }
}
