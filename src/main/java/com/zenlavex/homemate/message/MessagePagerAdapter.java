/*
 * Supplies one pager page per entry of a list of message types. It builds a security message
 * fragment for the security type and a common message fragment for any other, and titles each page
 * from the type's name resource. Callers swap the list with setMessageTypes and set the changed
 * flag so the pager rebuilds its pages. The fragment last made primary is exposed through
 * getCurrentFragment.
 */
package com.zenlavex.homemate.message;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.security.SecurityMessageFragment;

import java.util.List;

/**
 * 消息分页适配器
 */
public class MessagePagerAdapter extends FragmentStatePagerAdapter {


    private Context context;
    private Fragment currentFragment;
    private List<CommonMessageType> messageTypes;
    private boolean changed = false;

    public MessagePagerAdapter(Context context, FragmentManager fm, List<CommonMessageType> types) {
        super(fm);
        this.context = context;
        messageTypes = types;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setMessageTypes(List<CommonMessageType> messageTypes) {
        this.messageTypes = messageTypes;
    }

    @Override
    public int getCount() {
        return messageTypes == null ? 0 : messageTypes.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Only the security type gets its own fragment class and an argument bundle; every other
        // type goes through CommonMessageFragment.newInstance.
        if (messageTypes.get(position) == CommonMessageType.MESSAGE_SECURITY) {
            SecurityMessageFragment fragment = new SecurityMessageFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("info_center_type", true);
            fragment.setArguments(bundle);
            return fragment;
        } else {
            return CommonMessageFragment.newInstance(messageTypes.get(position));
        }
    }

    @Override
    public int getItemPosition(Object object) {
        MyLogger.hlog().i("getItemPosition isChanged:" + changed);
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged; the
        // flag is not reset here, so it stays in force until the caller clears it.
        if (changed) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(messageTypes.get(position).getMessageTypeNameResId());
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Recorded on every primary change, so getCurrentFragment returns the page now in front,
        // or null before the first call.
        currentFragment = (Fragment) object;
    }
}
