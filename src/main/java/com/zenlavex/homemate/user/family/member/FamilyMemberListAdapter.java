/*
 * Fills a list of family members, reusing row views through a holder stored in each view's tag.
 * When isAddBleUser is set, the row whose user id equals selectUserId shows a tinted check icon,
 * and the current user's row shows the join_family_admin_me label instead of a name. Otherwise no
 * row shows the icon, and every name comes from FamilyMember.getHomeMateFamilyMemberName. Changes
 * made through setSelectUserId appear only after the list redraws, for example after resetListData
 * notifies it.
 */
package com.zenlavex.homemate.user.family.member;

import android.database.DataSetObserver;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.skin.util.DrawableColorUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

/**
 * 家庭成员列表适配器。
 */

public class FamilyMemberListAdapter extends BaseAdapter {

    /**
     * Held by reference. getCount, getItem and getView use it directly, so it must be non-null
     * when the list is drawn; only getFamilyUserInfo checks for null.
     */
    private List<FamilyMember> familyUserses = null;
    /**
     * Compared with each row's user id; when it is null or empty, no row is checked.
     */
    private String selectUserId;
    private boolean isAddBleUser;

    public FamilyMemberListAdapter(List<FamilyMember> list, boolean isAddBleUser) {
        this.isAddBleUser = isAddBleUser;
        this.familyUserses = list;
    }

    /**
     * Does not notify the list, so the caller must trigger a redraw for the check icon to move.
     */
    public void setSelectUserId(String userId) {
        this.selectUserId = userId;
    }

    /**
     * 刷新数据
     */
    public void resetListData(List<FamilyMember> list) {
        this.familyUserses = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return familyUserses.size();
    }

    @Override
    public Object getItem(int position) {
        return familyUserses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FamilyHolder holder;
        // A new row is inflated only when there is no recycled view; its holder is kept in the tag
        // so later binds skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_family_member, null);
            holder = new FamilyHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_choice = (ImageView) convertView.findViewById(R.id.iv_choice);
            convertView.setTag(holder);
        } else {
            holder = (FamilyHolder) convertView.getTag();
        }

        FamilyMember familyUser = familyUserses.get(position);
        MyLogger.kLog().d(familyUser);
        String userId = familyUser.getUserId();
        // Both branches set the visibility because a recycled row may still show the check icon
        // from its previous member.
        if (isAddBleUser) {// 添加单品蓝牙的列表
            if (!TextUtils.isEmpty(selectUserId) && selectUserId.equals(userId)) {
                holder.iv_choice.setVisibility(View.VISIBLE);
                holder.iv_choice.setImageDrawable(DrawableColorUtil.getInstance().getColorFilterView(ContextCompat.getDrawable(ViHomeProApp.getContext(), R.drawable.checkitemcheck)));
            } else {
                holder.iv_choice.setVisibility(View.GONE);
            }
        } else {
            holder.iv_choice.setVisibility(View.GONE);
        }
        // The "me" label applies only in the add mode, and only when the row's user id is
        // non-empty and equals the cached current user id.
        if (isAddBleUser && !StringUtil.isEmpty(userId) && userId.equals(UserCache.getCurrentUserId(ViHomeApplication.getContext()))) {
            holder.tv_name.setText(R.string.join_family_admin_me);
        } else {
            holder.tv_name.setText(FamilyMember.getHomeMateFamilyMemberName(familyUser));
        }
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored; all others go to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    public FamilyMember getFamilyUserInfo(int position) {
        // Returns null for a null list or for a position at or past the end, e.g. position 3 in a
        // list of 3. A negative position still reaches get.
        if (familyUserses != null && familyUserses.size() > position) {
            return familyUserses.get(position);
        }
        return null;
    }

    /**
     * Caches the name and check icon views of one row.
     */
    private class FamilyHolder {
        TextView tv_name;
        ImageView iv_choice;
    }

}
