/*
 * Feeds a list of fragments and matching titles to a view pager. updatePageStates tells the
 * selected fragment it is shown and tells the other two they are hidden.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ColorfulPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private List<BaseColorfulFragment> fragments;

    public ColorfulPagerAdapter(FragmentManager fm, List<String> titles, List<BaseColorfulFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    /**
     * Needs at least three fragments. Any position other than 0 or 1, including a negative one,
     * selects index 2.
     */
    public void updatePageStates(int position) {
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

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null titles list gives an empty title for every page.
        return titles == null ? "" : titles.get(position);
    }
}
