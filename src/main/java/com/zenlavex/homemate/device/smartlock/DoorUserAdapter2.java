/*
 * Lists door users with a check box each, on top of CommonAdapter, whose convert binds one row.
 * Tapping a row adds its user to or removes it from the list given by setSelectedUsers and
 * redraws, so that list must be non-null before any tap. A row's box is ticked when its user is
 * not in that list, so an empty or null list ticks every row. The list is held by reference, so
 * the caller and getSelectedUsers see the same changes.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.adapter.CommonAdapter;
import com.zenlavex.homemate.view.custom.adapter.ViewHolder;

import java.util.List;

public class DoorUserAdapter2 extends CommonAdapter<DoorUserData> {

    private List<DoorUserData> selectedUsers;

    public DoorUserAdapter2(Context context, List<DoorUserData> mData, int mItemLayoutId) {
        super(context, mData, mItemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, final DoorUserData user) {
        // Without a name the row shows a fallback label plus the authorized ID; a user of type 4
        // shows only its name, and other named users show name and ID.
        if (TextUtils.isEmpty(user.getName())) {
            holder.setText(R.id.tv_scene_name, mContext.getString(R.string.linkage_action_no) + "(" + mContext.getString(R.string.lock_number) + user.getAuthorizedId() + ")");
        } else {
            if (user.getType() == 4) {
                holder.setText(R.id.tv_scene_name, user.getName());
            } else {
                holder.setText(R.id.tv_scene_name, user.getName() + "(" + mContext.getString(R.string.lock_number) + user.getAuthorizedId() + ")");
            }
        }
        if (CollectionUtils.isEmptyCollection(selectedUsers)) {
            holder.setChecked(R.id.cb_select_scene, true);
        } else {
            holder.setChecked(R.id.cb_select_scene, !selectedUsers.contains(user));
        }

        // The tip view appears only under the last row; indexOf finds the first equal element, so
        // a user equal to an earlier entry counts by that earlier position.
        if (mDatas != null && mDatas != null && !mDatas.isEmpty() && mDatas.indexOf(user) == mDatas.size() - 1) {
            holder.setVisibility(R.id.tip, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tip, View.GONE);
        }

        holder.getConvertView().setClickable(true);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedUsers.contains(user)) {
                    selectedUsers.remove(user);
                } else {
                    selectedUsers.add(user);
                }
                notifyDataSetChanged();
            }
        });
    }

    public List<DoorUserData> getSelectedUsers() {
        return selectedUsers;
    }

    public void setSelectedUsers(List<DoorUserData> selectedUsers) {
        this.selectedUsers = selectedUsers;
    }
}
