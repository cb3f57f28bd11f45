package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * A TabHost whose tab contents are fragments (as the support library's FragmentTabHost): the
 * fragment of the current tab is attached in the container, the others are detached and kept.
 * Added for the main screen: a tab's fragment can be built ahead of its first showing
 * (preLoadTabFragment), the tab bar can be made unclickable while it slides away, and release()
 * lets go of the fragments when the screen ends.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private final ArrayList<TabInfo> mTabs = new ArrayList<>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private OnTabChangeListener mOnTabChangeListener;
    private TabInfo mLastTab;
    private boolean mAttached;

    static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    /** Gives each tab an empty view: the real content is the fragment in the container. */
    static class DummyTabFactory implements TabContentFactory {
        private final Context mContext;

        DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public FragmentTabHost(Context context) {
        super(context, null);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Use setup(Context, FragmentManager, int). */
    @Override
    public void setup() {
        throw new IllegalStateException("Must call setup() that takes a Context and FragmentManager");
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        if (getId() == View.NO_ID) {
            setId(android.R.id.tabhost);
        }
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new DummyTabFactory(mContext));
        String tag = tabSpec.getTag();
        TabInfo info = new TabInfo(tag, clss, args);
        if (mAttached) {
            // A fragment restored under this tag is kept, but detached unless it is current.
            info.fragment = mFragmentManager.findFragmentByTag(tag);
            if (info.fragment != null && !info.fragment.isDetached()) {
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                ft.detach(info.fragment);
                ft.commit();
            }
        }
        mTabs.add(info);
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        String currentTag = getCurrentTabTag();
        FragmentTransaction ft = null;
        for (TabInfo tab : mTabs) {
            if (tab.fragment == null) {
                tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
            }
            if (tab.fragment != null && !tab.fragment.isDetached()) {
                if (tab.tag.equals(currentTag)) {
                    mLastTab = tab;
                } else {
                    if (ft == null) {
                        ft = mFragmentManager.beginTransaction();
                    }
                    ft.detach(tab.fragment);
                }
            }
        }
        mAttached = true;
        ft = doTabChanged(currentTag, ft);
        if (ft != null) {
            ft.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (mAttached) {
            FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                ft.commitAllowingStateLoss();
            }
        }
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    private FragmentTransaction doTabChanged(String tag, FragmentTransaction ft) {
        TabInfo newTab = getTabInfoForTag(tag);
        if (mLastTab != newTab) {
            if (ft == null) {
                ft = mFragmentManager.beginTransaction();
            }
            if (mLastTab != null && mLastTab.fragment != null) {
                ft.detach(mLastTab.fragment);
            }
            if (newTab != null) {
                if (newTab.fragment == null) {
                    newTab.fragment = instantiate(newTab);
                    ft.add(mContainerId, newTab.fragment, newTab.tag);
                } else {
                    ft.attach(newTab.fragment);
                }
            }
            mLastTab = newTab;
        }
        return ft;
    }

    private Fragment instantiate(TabInfo tab) {
        Fragment fragment = mFragmentManager.getFragmentFactory()
                .instantiate(mContext.getClassLoader(), tab.clss.getName());
        fragment.setArguments(tab.args);
        return fragment;
    }

    private TabInfo getTabInfoForTag(String tabId) {
        for (TabInfo tab : mTabs) {
            if (tab.tag.equals(tabId)) {
                return tab;
            }
        }
        return null;
    }

    /** The fragment of the current tab, or null before it has been built. */
    public Fragment getFragment() {
        TabInfo tab = getTabInfoForTag(getCurrentTabTag());
        return tab == null ? null : tab.fragment;
    }

    /**
     * Builds the fragment of tab index ahead of its first showing: it is added to the container
     * and detached at once, so it is ready when the tab is chosen. A tab that already has its
     * fragment, an index out of range and a host not yet on screen are left as they are.
     */
    public void preLoadTabFragment(int index) {
        if (!mAttached || index < 0 || index >= mTabs.size() || mFragmentManager.isStateSaved()) {
            return;
        }
        TabInfo tab = mTabs.get(index);
        if (tab.fragment != null || tab == mLastTab) {
            return;
        }
        tab.fragment = instantiate(tab);
        mFragmentManager.beginTransaction()
                .add(mContainerId, tab.fragment, tab.tag)
                .detach(tab.fragment)
                .commitAllowingStateLoss();
    }

    /** While false, touching a tab does nothing (the tab bar is sliding out of view). */
    public void setTabClickable(boolean clickable) {
        TabWidget widget = getTabWidget();
        if (widget == null) {
            return;
        }
        for (int i = 0; i < widget.getTabCount(); i++) {
            widget.getChildTabViewAt(i).setClickable(clickable);
            widget.getChildTabViewAt(i).setEnabled(clickable);
        }
    }

    /** Forgets the tabs and their fragments and the listeners; the host is not used after this. */
    public void release() {
        super.setOnTabChangedListener(null);
        mOnTabChangeListener = null;
        for (TabInfo tab : mTabs) {
            tab.fragment = null;
        }
        mTabs.clear();
        mLastTab = null;
        mContext = null;
    }
}
