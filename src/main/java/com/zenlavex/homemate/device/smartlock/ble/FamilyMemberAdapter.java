/*
 * ListView adapter for family members. Each row shows a name and an add button that carries its
 * member as a tag, and a divider appears on every row except the last. The current user and null
 * entries are labelled with the same "me" string. One shared click listener serves every add
 * button and reads the member back from the tag.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;

import java.util.List;

public class FamilyMemberAdapter extends BaseAdapter {

    private List<FamilyMember> members;
    private View.OnClickListener itemClickListener;

    public FamilyMemberAdapter(List<FamilyMember> members) {

        // The list is held by reference; setMembers swaps it and refreshes the list.
        this.members = members;
    }

    public void setMembers(List<FamilyMember> list) {
        this.members = list;
        notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for one.
        return members == null ? 0 : members.size();
    }

    @Override
    public FamilyMember getItem(int position) {
        // Returns null only for a null list; an out-of-range position on a non-null list throws.
        return members == null ? null : members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FamilyMemberViewHolder holder;
        // A new row inflates the layout once and caches its views in the holder; recycled rows
        // reuse them through the tag.
        if (convertView == null) {
            holder = new FamilyMemberViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_ble_add_user, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_family_username);
            holder.addView = (TextView) convertView.findViewById(R.id.item_tv_add_user);
            holder.lineView = convertView.findViewById(R.id.vw_line);
            convertView.setTag(holder);
        } else {
            holder = (FamilyMemberViewHolder) convertView.getTag();
        }
        FamilyMember member = getItem(position);
        // A null member shows the same label as the current user.
        if (member == null) {
            holder.nameView.setText(R.string.join_family_admin_me);
        } else {
            String uid = member.getUserId();
            // Compared against the stored current user id; an empty member id never matches.
            if (!TextUtils.isEmpty(uid) && uid.equals(VelravikSharedPrefs.getCurrentUserId(
                    ViHomeApplication.getContext()))) {
                holder.nameView.setText(R.string.join_family_admin_me);
            } else {
                holder.nameView.setText(LockUserLabels.getMemberName(member));
            }

        }
        // Keyed by R.id.ble_add_exist_user so the shared listener can recover this row's member,
        // which may be null.
        holder.addView.setTag(R.id.ble_add_exist_user, member);
        // With no listener set, a recycled view keeps whatever listener it had before.
        if (itemClickListener != null) {
            holder.addView.setOnClickListener(itemClickListener);
        }
        // Hides the divider under the last row only.
        if (position == getCount() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are dropped, because BaseAdapter's observable rejects a null observer
        // with an exception.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    static class FamilyMemberViewHolder {

        public TextView nameView;
        public TextView addView;
        public View lineView;
    }

}
