/*
 * Lists a lock's door users, each with a checkbox that is ticked unless the user is in the
 * invisibleDatas list. Tapping a row adds the user to that list or removes it, then redraws so the
 * checkbox follows. Row labels depend on whether the user has a name and on its type. The list
 * passed to setInvisibleDatas is the one these clicks change, so its holder sees every toggle.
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

/**
 * 类描述：门锁隐藏用户录制
 */
public class SmartLockRecordSettingAdapter extends CommonAdapter<DoorUserData> {
    /**
     * Door users to hide; the list given to the setter is stored as is and changed in place by row
     * clicks.
     */
    private List<DoorUserData> invisibleDatas;

    public SmartLockRecordSettingAdapter(Context context, List<DoorUserData> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    public void setInvisibleDatas(List<DoorUserData> invisibleDatas) {
        this.invisibleDatas = invisibleDatas;
    }

    /**
     * Returns the same list object the row clicks have been changing.
     */
    public List<DoorUserData> getInvisibleDatas() {
        return invisibleDatas;
    }

    @Override
    public void convert(ViewHolder helper, final DoorUserData doorUserData) {
        // An unnamed user is labelled with the linkage_action_no string plus the lock number and
        // authorizedId in parentheses; a named user of type 4 shows the name alone, and other
        // named users show the name plus that number.
        if (TextUtils.isEmpty(doorUserData.getName())) {
            helper.setText(R.id.tv_scene_name, mContext.getString(R.string.linkage_action_no) + "(" + mContext.getString(R.string.lock_number) + doorUserData.getAuthorizedId() + ")");
        } else {
            if (doorUserData.getType() == 4) {
                helper.setText(R.id.tv_scene_name, doorUserData.getName());
            } else {
                helper.setText(R.id.tv_scene_name, doorUserData.getName() + "(" + mContext.getString(R.string.lock_number) + doorUserData.getAuthorizedId() + ")");
            }
        }
        // Membership uses DoorUserData's equals. A null or empty hidden list ticks every row.
        if (!CollectionUtils.isEmpty(invisibleDatas)) {
            helper.setChecked(R.id.cb_select_scene, !invisibleDatas.contains(doorUserData));
        } else {
            helper.setChecked(R.id.cb_select_scene, true);
        }
        helper.getConvertView().setClickable(true);
        // Each click toggles the user's membership in invisibleDatas and then calls
        // notifyDataSetChanged, so convert runs again and resets the checkbox from the list.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (invisibleDatas.contains(doorUserData)) {
                    invisibleDatas.remove(doorUserData);
                } else {
                    invisibleDatas.add(doorUserData);
                }
                notifyDataSetChanged();
            }
        });
    }


}
