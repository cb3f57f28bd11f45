/*
 * Turns a list of DoorUserBind members into ListView rows made of section headers and member rows.
 * groupByAuthorizedId sorts members into three bands by authorized id (1, 2 to 70, 71 to 100) and
 * drops any other id. It then flattens the bands into one items list that mixes UserTypeSection
 * headers with members. getItemViewType tells the two apart by class, and getView sends each row
 * to bindSectionView or bindMemberView, which reuse a recycled view only when its tag fits. Member
 * rows show one icon per stored credential and the member name, and hide their divider before a
 * header or on the last row.
 */
package com.zenlavex.homemate.device.smartlock.v2;

import android.content.Context;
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
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.LineView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门锁成员/卡片/密码列表
 */
public class UserListAdapter extends BaseAdapter {
    /**
     * Two row kinds exist: section header and member.
     */
    private static final int VIEW_TYPE_COUNT = 2;
    private static final int VIEW_TYPE_SECTION = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    /**
     * Matched as a substring of the member's open type to choose the alternate rf1 card icon;
     * OPEN_TYPE_CARD_URGENT does the same for rf2.
     */
    private static final String OPEN_TYPE_CARD = "1";
    private static final String OPEN_TYPE_CARD_URGENT = "2";

    /**
     * Flattened rows in which each UserTypeSection header is followed by its members;
     * groupByAuthorizedId clears and rebuilds it.
     */
    private List<Object> items = new ArrayList<>();

    public UserListAdapter(List<DoorUserBind> items) {
        groupByAuthorizedId(items);
    }

    private void addIcon(ViewGroup tag, int resId) {
        // Adds one icon with 10 px start padding to the end of the container, so icons appear in
        // the order of the calls.
        ImageView setImageView = new ImageView(tag.getContext());
        setImageView.setPaddingRelative(10, 0, 0, 0);
        setImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setImageView.setImageResource(resId);
        tag.addView(setImageView);
    }


    public static int getUserTypeCount() {
        // Makes the number of row kinds available as a static value.
        return VIEW_TYPE_COUNT;
    }

    private String getLockTypeName(int type) {
        Context context = ViHomeProApp.getAppContext();
        // Type 1, 2 or 3 maps to its label string; any other value gives an empty string.
        if (type == 1) {
            return context.getString(R.string.lock_type_admin);
        } else if (type == 2) {
            return context.getString(R.string.lock_type_custom);
        } else if (type == 3) {
            return context.getString(R.string.urgent_user);
        }
        return "";
    }

    /**
     * Holder stored as a member row's view tag; position records which row the view was built for.
     */
    static class ItemTag {
        public int position;
        public ViewGroup iconContainer;
        public TextView nameView;
        public LineView lineView;
    }

    /**
     * 界面显示字段，按 fp1,fp2,fp3; fp4; pwd1; pwd2;rf1;rf2 的顺序展示图标
     */
    private View bindMemberView(int position, View convertView, ViewGroup parent) {
        MyLogger.wlog().i("handleItem position = " + position);
        if (convertView == null || convertView.getTag() == null) {
            MyLogger.wlog().i("null");
        } else {
            MyLogger.wlog().i(convertView.getTag());
        }
        DoorUserBind item = (DoorUserBind) getItem(position);

        //复用处理
        ItemTag itemHolder;
        // A recycled view is reused only if it was built as a member row for this exact position;
        // in every other case a new view is inflated.
        if (convertView != null
                && !(convertView.getTag() instanceof SectionTag)
                && ((ItemTag) convertView.getTag()).position == position) {
            itemHolder = (ItemTag) convertView.getTag();
        } else {
            itemHolder = new ItemTag();
            itemHolder.position = position;
            convertView = View.inflate(parent.getContext(), R.layout.item_lock_member_set, null);
            itemHolder.iconContainer = convertView.findViewById(R.id.typeImage);
            itemHolder.nameView = (TextView) convertView.findViewById(R.id.memberName);
            itemHolder.lineView = (LineView) convertView.findViewById(R.id.lineView_line_bottom);
            convertView.setTag(itemHolder);
        }

        // Icons are rebuilt on every bind because a reused view still holds the icons from its
        // last bind.
        itemHolder.iconContainer.removeAllViews();
        //fp
        if (!StringUtil2.isEmpty(item.getFp1()) || !StringUtil2.isEmpty(item.getFp2()) || !StringUtil2.isEmpty(item.getFp3())) {
            // Any one of fp1 to fp3 adds a single fingerprint icon, while fp4 gets its own alarm
            // icon below.
            addIcon(itemHolder.iconContainer, R.drawable.t1_fingerprint);
        }
        //fp4
        if (!StringUtil2.isEmpty(item.getFp4())) {
            addIcon(itemHolder.iconContainer, R.drawable.t1_fingerprint_alarm);
        }
        //pwd1
        if (!StringUtil2.isEmpty(item.getPwd1())) {
            addIcon(itemHolder.iconContainer, R.drawable.t1_password);
        }
        //pwd2
        if (!StringUtil2.isEmpty(item.getPwd2())) {
            addIcon(itemHolder.iconContainer, R.drawable.t1_password_alarm);
        }
        //rf1 rf2
        if (!StringUtil2.isEmpty(item.getRf1())) {
            String openType = item.getOpenType();
            // Because the test is a substring match, an open type of "1,2" selects the alternate
            // icons for both rf1 and rf2.
            if (!TextUtils.isEmpty(openType) && openType.contains(OPEN_TYPE_CARD)) {
                addIcon(itemHolder.iconContainer, R.drawable.icon_huawei_card_n);
            } else {
                addIcon(itemHolder.iconContainer, R.drawable.icon_card_n);
            }
        }
        if (!StringUtil2.isEmpty(item.getRf2())) {
            String openType = item.getOpenType();
            if (!TextUtils.isEmpty(openType) && openType.contains(OPEN_TYPE_CARD_URGENT)) {
                addIcon(itemHolder.iconContainer, R.drawable.icon_huawei_card_urgent_n);
            } else {
                addIcon(itemHolder.iconContainer, R.drawable.icon_card_urgent_n);
            }
        }

        if (TextUtils.isEmpty(item.getName())) {
            //名字为空，直接将名字设为no(id)
            itemHolder.nameView.setText(parent.getContext().getString(R.string.linkage_action_no) + "(" + parent.getContext().
                    getString(R.string.lock_number) + item.getAuthorizedId() + ")");
        } else {
            itemHolder.nameView.setText(item.getName());
        }

        //每个类型的最后一个不需要显示分隔符
        //最后一个不需要显示分隔符
        if (position == items.size() - 1 || (position < items.size() - 1 && getItem(position + 1) instanceof UserTypeSection)) {
            itemHolder.lineView.setVisibility(View.GONE);
        } else {
            itemHolder.lineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private View bindSectionView(int position, View convertView, ViewGroup parent) {
        MyLogger.wlog().i("handleSection position = " + position);
        if (convertView == null || convertView.getTag() == null) {
            MyLogger.wlog().i("null");
        } else {
            MyLogger.wlog().i(convertView.getTag());
        }
        SectionTag tag;
        // A recycled member-row view is never used for a header, so a header layout is inflated in
        // its place.
        if (convertView == null || convertView.getTag() instanceof ItemTag) {
            tag = new SectionTag();
            convertView = View.inflate(parent.getContext(), R.layout.item_lock_member_type, null);
            tag.typeView = (TextView) convertView.findViewById(R.id.tv_member_type);
            convertView.setTag(tag);
        } else {
            tag = (SectionTag) convertView.getTag();
        }
        UserTypeSection item = (UserTypeSection) getItem(position);
        tag.typeView.setText(getLockTypeName(item.getUserType()));
        return convertView;
    }

    /**
     * 将门锁成员数据按照 1 -- 管理员  2 -- 普通  3 -- 紧急用户 分组，并转化为List集合重新展示
     */
    private void groupByAuthorizedId(List<DoorUserBind> members) {
        items.clear();
        if (CollectionUtil.isNotEmpty(members)) {
            Map<Integer, List<DoorUserBind>> map = new HashMap<>();
            //分为三组：1 -- 管理员  2 -- 普通  3 -- 紧急用户
            for (DoorUserBind item : members) {
                // For ids 1, 5, 80 and 120, the rows become [header 1, member 1, header 2, member
                // 5, header 3, member 80]; id 120 fits no band and is dropped.
                int authorizedId = item.getAuthorizedId();
                // Band 1 is labelled as admin, 2 to 70 as custom and 71 to 100 as urgent by
                // getLockTypeName, and members keep their input order within each band.
                if (authorizedId == 1) {
                    if (map.containsKey(1)) {
                        List<DoorUserBind> list = map.get(1);
                        list.add(item);
                        map.put(1, list);
                    } else {
                        List<DoorUserBind> list = new ArrayList<>();
                        list.add(item);
                        map.put(1, list);
                    }
                } else if (authorizedId > 1 && authorizedId <= 70) {
                    if (map.containsKey(2)) {
                        List<DoorUserBind> list = map.get(2);
                        list.add(item);
                        map.put(2, list);
                    } else {
                        List<DoorUserBind> list = new ArrayList<>();
                        list.add(item);
                        map.put(2, list);
                    }
                } else if (authorizedId > 70 && authorizedId <= 100) {
                    if (map.containsKey(3)) {
                        List<DoorUserBind> list = map.get(3);
                        list.add(item);
                        map.put(3, list);
                    } else {
                        List<DoorUserBind> list = new ArrayList<>();
                        list.add(item);
                        map.put(3, list);
                    }
                }
            }

            //转化成list
            // Groups are fetched by key, so headers always come out as 1, 2, 3 whatever the
            // HashMap iteration order.
            if (CollectionUtil.isMapNotEmpty(map)) {
                List<DoorUserBind> adminList = map.get(1);
                // A band with no members gets no header.
                if (CollectionUtil.isNotEmpty(adminList)) {
                    UserTypeSection sectionItem = new UserTypeSection(1);
                    items.add(sectionItem);
                    items.addAll(adminList);
                }
                List<DoorUserBind> normalList = map.get(2);
                if (CollectionUtil.isNotEmpty(normalList)) {
                    UserTypeSection sectionItem1 = new UserTypeSection(2);
                    items.add(sectionItem1);
                    items.addAll(normalList);
                }
                List<DoorUserBind> urgentList = map.get(3);
                if (CollectionUtil.isNotEmpty(urgentList)) {
                    UserTypeSection sectionItem2 = new UserTypeSection(3);
                    items.add(sectionItem2);
                    items.addAll(urgentList);
                }
            }
        }
    }

    /**
     * With a null or empty list, the previous rows are cleared and nothing is shown.
     */
    public void updateData(List<DoorUserBind> members) {
        groupByAuthorizedId(members);
        // The list is notified after regrouping so it redraws from the new rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so the same id can refer to a different member after
        // updateData.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows are recognized by their class, not by their position.
        if (getItem(position) instanceof UserTypeSection) {
            MyLogger.wlog().i("getItemViewType UserTypeSection position=" + position);
            return VIEW_TYPE_SECTION;
        } else {
            MyLogger.wlog().i("getItemViewType DoorUserBind position=" + position);
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == VIEW_TYPE_SECTION) {
            return bindSectionView(position, convertView, parent);
        } else {
            return bindMemberView(position, convertView, parent);
        }
    }

    /**
     * Holder stored as a header row's view tag; its class is what both bind methods check to avoid
     * reusing the wrong kind of view.
     */
    class SectionTag {
        TextView typeView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
