/*
 * Fills a list with one row per door-lock user binding, showing a strip of credential icons and a
 * display name. getView reads each DoorUserBind, clears the row's icon container and re-adds one
 * icon for each non-empty fingerprint, duress fingerprint, password, duress password, normal card
 * and urgent card field. The card icon variant is picked from the openType string. setUsers swaps
 * the list and triggers a redraw, and a null list is treated as empty.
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
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.LineView;

import java.util.List;

public class DoorUserAdapter extends BaseAdapter {
    /**
     * openType is tested with contains, so a value such as "12" marks both the normal and the
     * urgent card with the alternate icon.
     */
    private static final String OPEN_TYPE_1 = "1";
    private static final String OPEN_TYPE_2 = "2";
    private List<DoorUserBind> users;

    public DoorUserAdapter(List<DoorUserBind> users) {
        this.users = users;
    }

    @Override
    public DoorUserBind getItem(int position) {
        // Returns null for a null list; getCount reports 0 in that case, so getView is not asked
        // for rows then.
        if (users == null) {
            return null;
        }
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the given list reference as is and redraws any attached list view.
     */
    public void setUsers(List<DoorUserBind> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoorUserBind doorUserBind = getItem(position);
        UserViewHolder holder;
        View view = convertView;
        // A recycled row is reused only when its holder was built for this same position;
        // otherwise a fresh row is inflated, so a holder's position always equals the row it
        // fills. Any non-null view passed in must carry a UserViewHolder tag, as the cast assumes.
        if (view == null || ((UserViewHolder) view.getTag()).position != position) {
            holder = new UserViewHolder();
            holder.position = position;
            convertView = View.inflate(parent.getContext(), R.layout.item_lock_member_set, null);
            holder.iconContainer = (ViewGroup) convertView.findViewById(R.id.typeImage);
            holder.nameView = (TextView) convertView.findViewById(R.id.memberName);
            holder.bottomLine = (LineView) convertView.findViewById(R.id.lineView_line_bottom);
            convertView.setTag(holder);
            view = convertView;
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }
        // 清除所有的图片，重新添加
        holder.iconContainer.removeAllViews();
        // 指纹
        if (!StringUtil2.isEmpty(doorUserBind.getFp1())
                || !StringUtil2.isEmpty(doorUserBind.getFp2())
                || !StringUtil2.isEmpty(doorUserBind.getFp3())) {
            // Added once even when several of the first three fingerprint slots are filled.
            addIcon(holder.iconContainer, R.drawable.t1_fingerprint);
        }
        // 胁迫指纹
        if (!StringUtil2.isEmpty(doorUserBind.getFp4())) {
            addIcon(holder.iconContainer, R.drawable.t1_fingerprint_alarm);
        }
        // 密码
        if (!StringUtil2.isEmpty(doorUserBind.getPwd1())) {
            addIcon(holder.iconContainer, R.drawable.t1_password);
        }
        // 胁迫密码
        if (!StringUtil2.isEmpty(doorUserBind.getPwd2())) {
            addIcon(holder.iconContainer, R.drawable.t1_password_alarm);
        }
        // 普通卡
        if (!StringUtil2.isEmpty(doorUserBind.getRf1())) {
            // An empty or null openType falls back to the plain card icon.
            String openType = doorUserBind.getOpenType();
            if (!TextUtils.isEmpty(openType) && openType.contains(OPEN_TYPE_1)) {// 华为碰碰卡
                addIcon(holder.iconContainer, R.drawable.icon_huawei_card_n);
            } else {// 普通卡
                addIcon(holder.iconContainer, R.drawable.icon_card_n);
            }
        }
        // 加急卡
        if (!StringUtil2.isEmpty(doorUserBind.getRf2())) {
            String openType = doorUserBind.getOpenType();
            if (!TextUtils.isEmpty(openType) && openType.contains(OPEN_TYPE_2)) {// 华为碰碰卡
                addIcon(holder.iconContainer, R.drawable.icon_huawei_card_urgent_n);
            } else {// 加急卡
                addIcon(holder.iconContainer, R.drawable.icon_card_urgent_n);
            }
        }
        // The last row hides its bottom divider and every other row shows it; both branches are
        // needed because a holder can be reused.
        if (position == users.size() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        // Unnamed users get a placeholder built from two string resources and the authorized id,
        // e.g. placeholder text + "(" + lock-number text + 5 + ")" for id 5.
        if (TextUtils.isEmpty(doorUserBind.getName())) {
            // 门锁用户表名字为空时才显示“未命名门锁用户”
            holder.nameView.setText(parent.getContext().getString(R.string.linkage_action_no)
                    + "(" + parent.getContext().getString(R.string.lock_number)
                    + doorUserBind.getAuthorizedId() + ")");
        } else {
            holder.nameView.setText(doorUserBind.getName());
        }
        return view;
    }

    /**
     * Each icon is a new ImageView sized to wrap its drawable; the start padding of 10 is in raw
     * pixels, as setPaddingRelative takes pixels, and spaces the icons apart.
     */
    private void addIcon(ViewGroup container, int resId) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setPaddingRelative(10, 0, 0, 0);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(resId);
        container.addView(imageView);
    }

    /**
     * Caches the row's child views and the position the row was built for, which getView compares
     * before reuse.
     */
    static class UserViewHolder {
        public int position;
        public ViewGroup iconContainer;
        public LineView bottomLine;
        public TextView nameView;
    }

    /**
     * Null observers are ignored instead of passed on, since the base observable rejects a null
     * observer with an exception.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
