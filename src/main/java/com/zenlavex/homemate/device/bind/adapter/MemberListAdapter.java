/*
 * Shows every family member as a row with a display name, a checkbox that is checked when the
 * member's userId is in the selected-id list, and a divider that is hidden on the last row. The
 * constructor and changeData both go through the two setters, which put empty lists in place of
 * null so that getCount and getView never meet null. changeData then redraws the list. The adapter
 * never changes the selection itself: checkbox states only reflect the userId list the caller
 * passes in.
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
 * <p>
 * 描述：选择家庭成员
 */
public class MemberListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<FamilyMember> memberList;
    /**
     * UserIds whose rows show checked; getView matches each member's getUserId against this list
     * with contains, so matching uses equals.
     */
    private List<String> selectMemberUserIds;

    /**
     * @param context            Context
     * @param allMembers         全部家庭成员
     * @param selectMemberUserIdList 已选择的家庭成员userId
     */
    public MemberListAdapter(Context context, List<FamilyMember> allMembers, List<String> selectMemberUserIdList) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        setAllMemberList(allMembers);
        setSelectMemberUserIds(selectMemberUserIdList);
    }

    /**
     * 全部家庭成员数据
     *
     * @param allMembers 全部家庭成员
     */
    private void setAllMemberList(List<FamilyMember> allMembers) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (allMembers == null) {
            memberList = new ArrayList<>();
        } else {
            memberList = allMembers;
        }
    }

    /**
     * 已选择的家庭成员数据
     *
     * @param selectMemberUserIds 已选择家庭成员userId集合
     */
    public void setSelectMemberUserIds(List<String> selectMemberUserIds) {
        if (selectMemberUserIds == null) {
            this.selectMemberUserIds = new ArrayList<>();
        } else {
            // The caller's list itself is kept, so changes the caller makes to it show up the next
            // time rows are drawn.
            this.selectMemberUserIds = selectMemberUserIds;
        }
    }

    /**
     * 数据变更
     *
     * @param allMembers         全部家庭成员
     * @param selectMemberUserIdList 已选择的家庭成员userId集合
     */
    public void changeData(List<FamilyMember> allMembers, List<String> selectMemberUserIdList) {
        setAllMemberList(allMembers);
        setSelectMemberUserIds(selectMemberUserIdList);
        // Without this the list keeps drawing the old rows even though both lists have been
        // replaced.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return memberList.size();
    }

    @Override
    public Object getItem(int position) {
        return memberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across changeData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder holder;
        // Rows are recycled: a view is inflated and its children cached in a holder tag only when
        // none is passed in; otherwise the holder from the tag is reused.
        if (convertView == null) {
            holder = new MemberViewHolder();
            convertView = inflater.inflate(R.layout.item_member_list, null);
            holder.tvMember = (TextView) convertView.findViewById(R.id.tv_member_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.lineView = (LineView) convertView.findViewById(R.id.lineview);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }
        FamilyMember familyUser = memberList.get(position);
        holder.tvMember.setText(FamilyMember.getHomeMateFamilyMemberName(familyUser));
        // Both branches set the checkbox explicitly, because a recycled row still holds the
        // previous row's checked state.
        if (selectMemberUserIds.contains(familyUser.getUserId())) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // Only the last row hides its divider; with 3 members, position 2 hides it and positions 0
        // and 1 show it, and the else branch restores it on recycled views.
        if (position == memberList.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class MemberViewHolder {
        private TextView tvMember;
        private CheckBox checkBox;
        private LineView lineView;
    }


}
