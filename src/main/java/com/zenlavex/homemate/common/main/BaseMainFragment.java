/*
 * Base for main-screen fragments, each told the index of the selected tab.
 */
package com.zenlavex.homemate.common.main;

import com.zenlavex.homemate.common.BaseFragment;

public abstract class BaseMainFragment extends BaseFragment {

    public abstract void onTabSelected(int index);
}
