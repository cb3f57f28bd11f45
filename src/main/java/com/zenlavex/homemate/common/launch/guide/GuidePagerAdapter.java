/*
 * Supplies ViewPager2 with pages from an ordered list of fragments. The list is filled through
 * addFragment or replaced through setFragments, and both the page count and the page content are
 * read from it.
 */
package com.zenlavex.homemate.common.launch.guide;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends FragmentStateAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public GuidePagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public void addFragment(Fragment fragment) {
        if (null != fragments) {
            fragments.add(fragment);
        }
    }

    /**
     * Keeps the caller's list itself, so later changes to that list change the pages.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance for that position rather than creating a new fragment.
        return fragments.get(position);
    }

}
