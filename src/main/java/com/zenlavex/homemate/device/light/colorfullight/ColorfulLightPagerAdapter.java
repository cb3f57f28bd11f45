/*
 * Feeds a list of colorful-light fragments and their titles to a ViewPager. On a page change, it
 * calls onHide on the two other fragments and onShow on the selected one.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class ColorfulLightPagerAdapter extends FragmentStatePagerAdapter {
    private List<String> titles;
    private List<BaseColorfulFragment> fragments;

    public ColorfulLightPagerAdapter(FragmentManager fm, List<String> titles, List<BaseColorfulFragment> baseColorfulFragments) {
        super(fm);
        this.titles = titles;
        this.fragments = baseColorfulFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives an empty pager.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With a non-null list, titles needs one entry per fragment position.
        return titles == null ? "" : titles.get(position);
    }


    /**
     * Saves the state of the other two fragments and refreshes the fragment at the given position.
     */
    public void saveInstanceState(int position) {
        // Expects at least three fragments; any position other than 0 or 1, for example 5, is
        // handled as the third page, and the others are always hidden before the selected one is
        // shown.
        if (position == 0) {
            fragments.get(1).onHide();
            fragments.get(2).onHide();
            fragments.get(0).onShow();
        } else if (position == 1) {
            fragments.get(2).onHide();
            fragments.get(0).onHide();
            fragments.get(1).onShow();
        } else {
            fragments.get(0).onHide();
            fragments.get(1).onHide();
            fragments.get(2).onShow();
        }
    }
}
