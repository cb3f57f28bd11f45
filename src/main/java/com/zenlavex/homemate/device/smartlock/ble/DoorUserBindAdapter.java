/*
 * Shows door-lock user bindings as rows with a checkbox. A row's box is checked when the user is
 * not in selectedUsers, so that list holds the unchecked users. Tapping a row toggles its user in
 * or out of selectedUsers and redraws the list. setSelectedUsers must supply a non-null, mutable
 * list before any row is tapped, because the click handler uses the list directly.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.adapter.CommonAdapter;
import com.zenlavex.homemate.view.custom.adapter.ViewHolder;

import java.util.List;

/**
 * 绑定用户
 *
 */
public class DoorUserBindAdapter extends CommonAdapter<DoorUserBind>{
    private List<DoorUserBind> allUsers;
    private List<DoorUserBind> selectedUsers;

    public DoorUserBindAdapter(Context context, List<DoorUserBind> item,int layoutId) {
        super(context,item, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, final DoorUserBind userBind) {

        // A binding without a name is labelled with a placeholder string followed by its
        // authorized id in parentheses.
        if(TextUtils.isEmpty(userBind.getName())){
            holder.setText(R.id.tv_scene_name,mContext.getString(R.string.linkage_action_no) + "(" +mContext.getString(R.string.lock_number)
                    + userBind.getAuthorizedId() +")" );
        }else {
            holder.setText(R.id.tv_scene_name, userBind.getName());
        }

        // A null or empty selectedUsers leaves every box checked.
        if (!CollectionUtil.isEmptyCollection(selectedUsers)) {
            holder.setChecked(R.id.cb_select_scene, !selectedUsers.contains(userBind));
        } else {
            holder.setChecked(R.id.cb_select_scene, true);
        }

        // The tip shows only under the last row; indexOf uses equals, so a duplicate binding
        // counts at its first index.
        if (!mDatas.isEmpty() && mDatas.indexOf(userBind) == mDatas.size() - 1) {
            holder.setVisibility(R.id.tip, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tip, View.GONE);
        }

        holder.getConvertView().setClickable(true);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedUsers.contains(userBind)){
                    selectedUsers.remove(userBind);
                }else {
                    selectedUsers.add(userBind);
                }
                notifyDataSetChanged();

            }
        });
    }

    public List<DoorUserBind> getSelectedUsers() {
        return selectedUsers;
    }

    public void setSelectedUsers(List<DoorUserBind> selectedUsers) {
        this.selectedUsers = selectedUsers;
    }
}
