/*
 * List adapter that shows one row per family member, each with an add icon. All icons share one
 * click listener set by the host. Each icon carries its member as a tag, so the listener can tell
 * which row was tapped. The host supplies the list through the constructor or through reset, and
 * should set the listener before rows are drawn, because rows only get it when they are bound.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.sharedPreferences.UserCache;

import java.util.List;

/**
 * 描述:添加已有成员适配器
 */
public class BleExistUserAdapter extends BaseAdapter {

    private List<FamilyMember> familyUserses;

    private View.OnClickListener onClickListener;

    public BleExistUserAdapter(List<FamilyMember> familyUserses) {
        this.familyUserses = familyUserses;
    }

    /**
     * Replaces the list by reference and redraws. Passing null empties the view because the count
     * becomes zero.
     */
    public void reset(List<FamilyMember> familyUserses) {
        this.familyUserses = familyUserses;
        notifyDataSetChanged();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return familyUserses == null ? 0 : familyUserses.size();
    }

    @Override
    public FamilyMember getItem(int position) {
        return familyUserses == null ? null : familyUserses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. Recycled rows reuse the child
        // views cached in the holder tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_ble_add_user, null);
            holder.tv_family_username = (TextView) convertView.findViewById(R.id.tv_family_username);
            holder.img_add_family_user = (ImageView) convertView.findViewById(R.id.img_add_family_user);
            holder.vw_line = convertView.findViewById(R.id.vw_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FamilyMember familyUsers = getItem(position);
        String userId = familyUsers.getUserId();
        // Empty user ids skip the comparison with the cached current user id, so those members
        // always show their name and never the "me" text.
        if (!TextUtils.isEmpty(userId)
                && userId.equals(UserCache.getCurrentUserId(ViHomeApplication
                .getContext()))) { // 是自己
            // 显示“我”
            holder.tv_family_username.setText(R.string.join_family_admin_me);
        } else {
            // 显示名字
            holder.tv_family_username.setText(BleDoorNameHelper.getUserName(familyUsers));
        }
        // The member is stored under a dedicated tag key, so the shared listener can read it back
        // from the clicked icon.
        holder.img_add_family_user.setTag(R.id.ble_add_exist_user, familyUsers);
        if(onClickListener !=null){
            holder.img_add_family_user.setOnClickListener(onClickListener);
        }
        // Only the last row hides its divider. For three members, positions 0 and 1 show it and
        // position 2 does not.
        if(position == getCount()-1){
            holder.vw_line.setVisibility(View.GONE);
        } else {
            holder.vw_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // The framework's observer list throws on a null observer, so null is ignored here.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    static class ViewHolder {
        public TextView tv_family_username;
        public ImageView img_add_family_user;
        public View vw_line;
    }
}
