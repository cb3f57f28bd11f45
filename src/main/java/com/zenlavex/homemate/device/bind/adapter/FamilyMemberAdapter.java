/*
 * Feeds a list view with family members, one row each, showing a display name and a check box. The
 * box is ticked when the member's user id is in the selected-id list. Both lists are null-safe: a
 * null becomes an empty list, so getCount is then 0 or no box is ticked. updateData swaps both
 * lists and redraws.
 */
package com.zenlavex.homemate.device.bind.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.view.custom.LineView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示家庭成员列表，选中的成员显示勾选
 */
public class FamilyMemberAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<FamilyMember> familyMembers;
    private Context context;
    /**
     * 选中的用户id
     */
    private List<String> selectedUserIds;

    public FamilyMemberAdapter(Context context, List<FamilyMember> familyMembers, List<String> selectedUserIds) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        setMembers(familyMembers);
        setSelectedUserIds(selectedUserIds);
    }

    private void setMembers(List<FamilyMember> familyMembers) {
        if (familyMembers == null) {
            this.familyMembers = new ArrayList<>();
        } else {
            // The caller's list is kept by reference, so changes the caller makes show at the next
            // redraw.
            this.familyMembers = familyMembers;
        }
    }

    public void updateData(List<FamilyMember> familyMembers, List<String> selectedUserIds) {
        setMembers(familyMembers);
        setSelectedUserIds(selectedUserIds);
        notifyDataSetChanged();
    }

    /**
     * Null becomes an empty list so getView can call contains without a check; only updateData
     * redraws afterwards, so a direct call needs notifyDataSetChanged.
     */
    public void setSelectedUserIds(List<String> selectedUserIds) {
        if (selectedUserIds == null) {
            this.selectedUserIds = new ArrayList<>();
        } else {
            this.selectedUserIds = selectedUserIds;
        }
    }

    @Override
    public int getCount() {
        return familyMembers.size();
    }

    @Override
    public Object getItem(int position) {
        return familyMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an id refers to a different member after the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FamilyMemberViewHolder viewHolder;
        // A new view is made only when none is recycled, and the holder with its looked-up child
        // views is kept as the tag.
        if (convertView == null) {
            viewHolder = new FamilyMemberViewHolder();
            convertView = inflater.inflate(R.layout.item_member_list, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_member_name);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            viewHolder.lineView = (LineView) convertView.findViewById(R.id.lineview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FamilyMemberViewHolder) convertView.getTag();
        }
        FamilyMember member = familyMembers.get(position);
        viewHolder.nameView.setText(FamilyMember.getHomeMateFamilyMemberName(member));
        // Both branches are needed because a recycled row may still carry the previous member's
        // checked state.
        if (selectedUserIds.contains(member.getUserId())) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        // The divider is hidden only on the last row; with three members, position 2 hides it and
        // positions 0 and 1 show it.
        if (position == familyMembers.size() - 1) {
            viewHolder.lineView.setVisibility(View.GONE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Child views of one row, looked up once for each inflated view.
     */
    class FamilyMemberViewHolder {
        TextView nameView;
        CheckBox checkBox;
        LineView lineView;
    }
}
