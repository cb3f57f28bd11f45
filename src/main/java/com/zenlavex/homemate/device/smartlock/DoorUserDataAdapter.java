/*
 * Fills a list with one row per DoorUserData entry, showing an icon per credential type and a
 * display name. Icons come from typeImages by the 1-based numbers in getTypes and are added only
 * when a row is first built for a position. The name and bottom divider are set on every call. The
 * data list must be non-null, as getItem and getCount read it directly.
 */
package com.zenlavex.homemate.device.smartlock;

import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.view.custom.LineView;

import java.util.List;

/**
 * 门锁用户
 *
 */
public class DoorUserDataAdapter extends BaseAdapter {
    private List<DoorUserData> data;
    /**
     * Indexed by type minus one: types 1 to 5 pick fingerprint, password, card, password again and
     * gate lock.
     */
    private int[] typeImages = {R.drawable.record_pic_fingerprint, //指纹
            R.drawable.record_pic_password, //密码
            R.drawable.record_pic_card, //卡
            R.drawable.record_pic_password,
            R.drawable.record_pic_gate_lock,};

    public DoorUserDataAdapter(List<DoorUserData> data) {
        this.data = data;
    }

    @Override
    public DoorUserData getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoorUserData userData = getItem(position);
        UserDataViewHolder holder;
        View view = convertView;
        // A row is rebuilt unless the recycled row was made for this exact position, so icons,
        // which are added only in this branch, stay correct when a row is reused.
        if (convertView == null || ((UserDataViewHolder) convertView.getTag()).position != position) {
            holder = new UserDataViewHolder();
            holder.position = position;
            convertView = View.inflate(parent.getContext(), R.layout.item_lock_member_set, null);
            holder.iconContainer = (ViewGroup) convertView.findViewById(R.id.typeImage);
            holder.nameView = (TextView) convertView.findViewById(R.id.memberName);
            holder.bottomLine = (LineView) convertView.findViewById(R.id.lineView_line_bottom);
            // Each entry adds one icon, so a type listed twice shows its icon twice.
            for (Integer type : userData.getTypes()) {
                if (type == 0) {
                    MyLogger.hlog().i("类型未定义，不显示图片");
                    continue;
                }
                ImageView imgView = new ImageView(parent.getContext());
                imgView.setPaddingRelative(10, 0, 0, 0);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                imgView.setLayoutParams(layoutParams);
                // Only types above 5 or below 0 reach the fallback, since 0 was skipped above;
                // e.g. type 9 shows the fingerprint drawable, while type 3 uses typeImages[2], the
                // card.
                if (type > typeImages.length || type <= 0) {
                    //类型是未定义
                    imgView.setImageResource(typeImages[0]);
                } else {
                    imgView.setImageResource(typeImages[type - 1]);
                }
                holder.iconContainer.addView(imgView);
            }
            convertView.setTag(holder);
            view = convertView;
        } else {
            holder = (UserDataViewHolder) convertView.getTag();
        }

        // The last row hides its divider; this is set on every call because the holder may be
        // reused.
        if (position == data.size() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        // An empty name gives a placeholder with the authorized id. A named user of type 4 shows
        // just the name. Any other named user shows the name + "(" + lock-number text + id + ")",
        // e.g. id 3 ends in "3)".
        if (TextUtils.isEmpty(userData.getName())) {
            // 门锁用户表名字为空时才显示“未命名门锁用户”
            holder.nameView.setText(
                    parent.getContext().getString(R.string.linkage_action_no)
                            + "(" + parent.getContext().getString(R.string.lock_number)
                            + userData.getAuthorizedId() + ")");
        } else if (userData.getType() == 4) {
            holder.nameView.setText(userData.getName());
        } else {
            holder.nameView.setText(userData.getName() + "(" + parent.getContext().getString(R.string.lock_number) + userData.getAuthorizedId() + ")");
        }
        return view;
    }


    /**
     * Holds the row's views and the position it was built for, which getView compares before
     * reuse.
     */
    static class UserDataViewHolder {
        public int position;
        public ViewGroup iconContainer;
        public LineView bottomLine;
        public TextView nameView;
    }

    /**
     * Skips null observers, which the base observable would reject with an exception.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
