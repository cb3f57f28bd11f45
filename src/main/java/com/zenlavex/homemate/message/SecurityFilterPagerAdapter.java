/*
 * Builds pager pages from a list of message types, like the message pager adapter, except that the
 * type whose index is 6 gets a SecurityMessageFilterFragment. That fragment receives the held
 * argument bundle through restoreSelection. setArguments changes the bundle only for fragments
 * created afterwards. While the changed flag is set, every page is rebuilt on
 * notifyDataSetChanged.
 */
package com.zenlavex.homemate.message;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.List;

/**
 * 消息分页适配器
 */
public class SecurityFilterPagerAdapter extends FragmentStatePagerAdapter {


    private Context context;
    private List<CommonMessageType> messageTypes;
    private boolean changed = false;
    /**
     * Passed to each new filter fragment; replacing it does not touch fragments already built.
     */
    private Bundle arguments;

    public SecurityFilterPagerAdapter(Context context, FragmentManager fm, List<CommonMessageType> types,Bundle arguments) {
        super(fm);
        this.arguments=arguments;
        this.context = context;
        messageTypes = types;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setMessageTypes(List<CommonMessageType> messageTypes) {
        this.messageTypes = messageTypes;
    }

    public void setArguments(Bundle arguments){
        this.arguments = arguments;
    }

    @Override
    public int getCount() {
        return messageTypes == null ? 0 : messageTypes.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Matched by index rather than by enum constant; every other type gets a
        // CommonMessageFragment.
        if(messageTypes.get(position).getMessageTypeIndex()== 6){
            SecurityMessageFilterFragment fragment= new SecurityMessageFilterFragment();
            fragment.restoreSelection(arguments);
            return fragment;
        }
        return CommonMessageFragment.newInstance(messageTypes.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        MyLogger.hlog().i("getItemPosition isChanged:" + changed);
        // Returning POSITION_NONE drops and recreates all pages; the flag stays set until the
        // caller clears it.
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
        // Unlike the other pager adapter, no current fragment is tracked here.
        super.setPrimaryItem(container, position, object);
    }
}
