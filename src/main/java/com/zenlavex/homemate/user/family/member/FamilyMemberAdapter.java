/*
 * Feeds a ListView with family members, reusing each row view through a holder stored in its tag.
 * With showCheck on, a themed check mark appears only on the member whose user ID equals the value
 * given to setCurrentUserId. The signed-in account's own row, read from UserAccountPreferences,
 * gets the join_family_admin_me label. Every other name comes from
 * FamilyMember.getHomeMateFamilyMemberName. These two IDs are separate, so the checked member and
 * the member labelled as me can differ.
 */
package com.zenlavex.homemate.user.family.member;

import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.StringUtil2;

import app.theme.ThemeDrawables;

import java.util.List;

public class FamilyMemberAdapter extends BaseAdapter {
    private List<FamilyMember> members;
    private boolean showCheck;
    private String currentUserId;

    public FamilyMemberAdapter(List<FamilyMember> members, boolean showCheck) {

        this.showCheck = showCheck;
        this.members = members;
    }

    /**
     * Returns null for a null list or an index past the end instead of throwing, unlike getItem.
     */
    public FamilyMember getMember(int index){
        if(members==null||members.size()<=index)
            return null;
        return members.get(index);
    }

    public void setMembers(List<FamilyMember> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    /**
     * No refresh is triggered, so the new check position only appears once rows are rebound.
     */
    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ItemViewHolder holder = null;
        // A new row is inflated and its two views are looked up only when there is no view to
        // reuse; reused rows get their holder back from the tag.
        if (null == convertView) {
            convertView = View.inflate(viewGroup.getContext(), R.layout.item_family_member, null);
            holder = new ItemViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.checkView = convertView.findViewById(R.id.iv_choice);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        FamilyMember member = members.get(position);
        // Each member is logged every time its row is bound.
        MyLogger.kLog().d(member);
        String memberId = member.getUserId();
        // Visibility is set on every path, so a reused row never keeps a check mark from another
        // member.
        if (showCheck) {
            if (!TextUtils.isEmpty(currentUserId) && currentUserId.equals(memberId)) {
                holder.checkView.setVisibility(View.VISIBLE);
                Drawable drawable = ContextCompat.getDrawable(ViHomeProApp.getStaticContext(), R.drawable.checkitemcheck);
                // The check drawable is passed through ThemeDrawables before it is shown.
                Drawable topicDrawable = ThemeDrawables.getInstance().getTopicDrawable(drawable);
                holder.checkView.setImageDrawable(topicDrawable);
            } else {
                holder.checkView.setVisibility(View.GONE);
            }
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
        // The me label replaces the name only when showCheck is on and the member has a user ID.
        if (showCheck && !StringUtil2.isEmpty(memberId)) {
            if (memberId.equals(UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext()))) {
                holder.nameView.setText(R.string.join_family_admin_me);
            } else {
                holder.nameView.setText(FamilyMember.getHomeMateFamilyMemberName(member, true));
            }
        } else {
            holder.nameView.setText(FamilyMember.getHomeMateFamilyMemberName(member, true));
        }

        return convertView;
    }

    /**
     * Only non-null observers are handed to the superclass; null is ignored.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    private class ItemViewHolder {
        ImageView checkView;
        TextView nameView;
    }
}
