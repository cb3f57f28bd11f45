/*
 * ViewPager2 adapter that keeps only the class of each added fragment and builds a fresh instance
 * by reflection whenever a page is created. The page count is the number of classes added.
 */
package com.zenlavex.homemate.flutter.camera;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 按添加的 Fragment 类型创建页面
 */
public class CameraPagerAdapter extends FragmentStateAdapter {
    /**
     * One entry per addFragment call; duplicates are kept, so two fragments of the same class give
     * two pages.
     */
    private List<Class> fragmentClasses;

    public CameraPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        if (fragmentClasses == null) {
            fragmentClasses = new ArrayList<>();
        }
    }

    public void addFragment(Fragment fragment) {
        if (fragmentClasses != null) {
            fragmentClasses.add(fragment.getClass());
        }
    }

    @Override
    public int getItemCount() {
        return fragmentClasses.size();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        try {
            // Class.newInstance needs a public no-argument constructor; the instance passed to
            // addFragment is never shown, only its class.
            return (Fragment) fragmentClasses.get(position).newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }
}
