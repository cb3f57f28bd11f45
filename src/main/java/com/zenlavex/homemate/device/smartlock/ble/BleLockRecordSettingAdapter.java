/*
 * Adapter for a checklist of door-lock user bindings, where a checked box means the binding is
 * visible. The hidden ones are held in the invisibleDatas list, which the caller sets and reads
 * back through the getter. Tapping a row toggles its binding in or out of that list.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.adapter.CommonAdapter;
import com.zenlavex.homemate.view.custom.adapter.ViewHolder;

import java.util.List;

public class BleLockRecordSettingAdapter extends CommonAdapter<DoorUserBind> {

    private List<DoorUserBind> doorUserData;

    private List<DoorUserBind> invisibleDatas;

    public List<DoorUserBind> getInvisibleDatas() {
        return invisibleDatas;
    }

    public void setInvisibleDatas(List<DoorUserBind> invisibleDatas) {
        this.invisibleDatas = invisibleDatas;
    }

    public BleLockRecordSettingAdapter(Context context, List<DoorUserBind> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, DoorUserBind doorUserData) {
        // An unnamed binding falls back to a label built from its authorized id. For example, id 5
        // becomes the no-action text followed by "(", the lock-number text, "5" and ")".
        if(TextUtils.isEmpty(doorUserData.getName())){
            helper.setText(R.id.tv_scene_name,mContext.getString(R.string.linkage_action_no)+"("+mContext.getString(R.string.lock_number)+doorUserData.getAuthorizedId()+")");
        }else{
            helper.setText(R.id.tv_scene_name,doorUserData.getName());
        }
        // A null or empty hidden list marks every row checked. Otherwise a row is checked only
        // when the list does not contain its binding.
        if(!CollectionUtils.isEmpty(invisibleDatas)){
            helper.setChecked(R.id.cb_select_scene,!invisibleDatas.contains(doorUserData));
        }else{
            helper.setChecked(R.id.cb_select_scene,true);
        }
        helper.getConvertView().setClickable(true);
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle edits the caller's list in place, then redraws so the checkbox
                // follows the change.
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
