/*
 * Builds one CommonMessageFragment per CommonMessageType in the list and titles each tab from that
 * type's string resource. It records whichever fragment the pager last made primary, so callers
 * can reach the visible page. After replacing the list with setCommonMessageTypes, a caller can
 * set the changed flag and then call notifyDataSetChanged. getItemPosition then answers
 * POSITION_NONE for every page, so the pager discards and rebuilds all pages.
 */
package com.zenlavex.homemate.message;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.List;

public class CommonMessagePagerAdapter extends FragmentStatePagerAdapter {
    private List<CommonMessageType> commonMessageTypes;
    private boolean isChanged = false;
    private CommonMessageFragment mCurrentFragment;
    private Context mContext;

    public CommonMessagePagerAdapter(Context context, FragmentManager fm, List<CommonMessageType> commonMessageTypes) {
        super(fm);
        mContext = context;
        this.commonMessageTypes = commonMessageTypes;
    }

    public void setCommonMessageTypes(List<CommonMessageType> commonMessageTypes) {
        this.commonMessageTypes = commonMessageTypes;
    }

    @Override
    public Fragment getItem(int position) {
        return CommonMessageFragment.newInstance(commonMessageTypes.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives zero pages. getItem and getPageTitle index the list directly, so they
        // rely on the pager asking only for positions below this count.
        return commonMessageTypes == null ? 0 : commonMessageTypes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(commonMessageTypes.get(position).getMessageTypeNameResId());
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The object is whatever getItem produced for this position, so the cast holds for pages
        // this adapter created.
        if (object instanceof CommonMessageFragment) {
            mCurrentFragment = (CommonMessageFragment) object;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        MyLogger.hlog().i("getItemPosition isChanged:" + isChanged);
        // The flag is never reset here. While it stays true, every notifyDataSetChanged rebuilds
        // all pages, so the caller has to clear it afterwards.
        if (isChanged) {
            return POSITION_NONE;
        } else return super.getItemPosition(object);
    }

    public void setChanged(boolean isChanged) {
        this.isChanged = isChanged;
    }

    public CommonMessageFragment getmCurrentFragment() {
        return mCurrentFragment;
    }

}
