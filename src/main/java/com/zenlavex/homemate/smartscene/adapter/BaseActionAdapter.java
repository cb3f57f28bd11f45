/*
 * Abstract ListView adapter for action rows. It inflates security_action_item and caches the row's
 * child views in a ViewHolder2 stored as the view tag. It applies the shared row setup: hiding the
 * delete and arrow icons, choosing which bottom line shows, and capping the action view width.
 * Subclasses transform the incoming list in prepareItems, which runs in both the constructor and
 * setItems, and fill each row in bindItem. Only setItems calls notifyDataSetChanged. The
 * hide-delete and last-line flags reach rows only on the next getView. The current family id, the
 * DeviceDao2 singleton and an empty cache map are captured once at construction.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.view.CircleImageView;
import com.zenlavex.homemate.view.custom.ActionView;
import com.zenlavex.homemate.view.custom.LineView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseActionAdapter<T> extends BaseAdapter {

    private final static String TAG = "a";
    protected final LayoutInflater inflater;
    protected final DeviceDao2 dao;
    protected Context context;
    protected String familyId;
    protected final Resources resources;
    protected Map<String, FamilyMember> familyMembers;
    protected Map<String, List<NotificationAuth>> notificationAuths;
    protected View.OnClickListener clickListener;
    protected ConcurrentHashMap<String, String> cache;
    private boolean hideDelete;
    protected List<T> items;
    private boolean lastLineVisible;

    public BaseActionAdapter(Context context, List<T> items, View.OnClickListener clickListener) {
        this.context = context;
        familyId = FamilyHelper.getCurrentFamilyId();
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
        dao = DeviceDao2.getInstance();
        cache = new ConcurrentHashMap();
        // prepareItems is called from the base constructor, before a subclass's own field
        // initializers run. An override must not rely on fields of its subclass.
        this.items = this.prepareItems(items);
    }

    public void setItems(List<T> items) {
        this.items = this.prepareItems(items);
        this.notifyDataSetChanged();
    }

    protected abstract List<T> prepareItems(List<T> items);


    /**
     * A null list gives an empty map. Members are keyed by user id, so when ids repeat the later
     * member replaces the earlier one. Before the first call familyMembers is null.
     */
    public void setFamilyMembers(List<FamilyMember> familyMemberList) {
        if (familyMemberList == null) {
            familyMembers = new HashMap();
        } else {
            familyMembers = new HashMap(familyMemberList.size());
            Iterator iterator = familyMemberList.iterator();

            while (iterator.hasNext()) {
                FamilyMember familyMember = (FamilyMember) iterator.next();
                familyMembers.put(familyMember.getUserId(), familyMember);
            }
        }

    }

    public void setHideDelete(boolean hideDelete) {
        this.hideDelete = hideDelete;
    }

    /**
     * Keeps the caller's map itself, so later changes the caller makes to it are seen here.
     */
    public void setNotificationAuths(Map<String, List<NotificationAuth>> notificationAuths) {
        this.notificationAuths = notificationAuths;
    }

    public void setLastLineVisible(boolean lastLineVisible) {
        this.lastLineVisible = lastLineVisible;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows rather than failing.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Only the upper bound is checked: a position at or past the size returns null.
        return this.items != null && this.items.size() > position ? this.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever setItems changes the list.
        return (long)position;
    }


    protected abstract void bindItem(BaseActionAdapter<T>.ViewHolder2 holder, T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder;
        // A new row is inflated only when the ListView has no recycled view to offer. Otherwise
        // the holder comes back from the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder2();
            convertView = inflater.inflate(R.layout.security_action_item, parent, false);
            viewHolder.location = (TextView)convertView.findViewById(R.id.tvLocation);
            viewHolder.notificationAuthText = (TextView)convertView.findViewById(R.id.tvNotificationAuth);
            viewHolder.deleteIcon = (ImageView)convertView.findViewById(R.id.ivDelete);
            viewHolder.timeText = (TextView)convertView.findViewById(R.id.tvTime);
            viewHolder.bindAction = (ActionView)convertView.findViewById(R.id.av_bindaction);
            viewHolder.actionLayout = (LinearLayout)convertView.findViewById(R.id.linearAction);
            viewHolder.arrowIcon = (ImageView)convertView.findViewById(R.id.img_arrow_right);
            viewHolder.sceneIcon = (CircleImageView)convertView.findViewById(R.id.img_scene_bind);
            viewHolder.actionDescText = (TextView)convertView.findViewById(R.id.tv_action_desc);
            viewHolder.bottomLine1 = (LineView)convertView.findViewById(R.id.lv_bottom_line1);
            viewHolder.bottomLine2 = (LineView)convertView.findViewById(R.id.lv_bottom_line2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2)convertView.getTag();
        }

        // Only the true case touches the views. When the flag is false, the views keep whatever
        // state the layout or an earlier bind left.
        if (this.hideDelete) {
            viewHolder.deleteIcon.setVisibility(View.GONE);
            viewHolder.arrowIcon.setVisibility(View.GONE);
            viewHolder.timeText.setCompoundDrawablesRelative(null, null, null, null);
        }

        // Non-last rows always show bottomLine1. The last row shows bottomLine1 when
        // lastLineVisible is set and bottomLine2 otherwise. Each outer branch sets both lines, so
        // a recycled view does not keep the previous row's choice.
        if (position == this.getCount() - 1) {
            if (this.lastLineVisible) {
                if (position == this.getCount() - 1) {
                    viewHolder.bottomLine1.setVisibility(View.VISIBLE);
                    viewHolder.bottomLine2.setVisibility(View.GONE);
                }
            } else {
                viewHolder.bottomLine1.setVisibility(View.GONE);
                viewHolder.bottomLine2.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.bottomLine1.setVisibility(View.VISIBLE);
            viewHolder.bottomLine2.setVisibility(View.GONE);
        }

        // The action view may use the screen width minus the measured arrow and description
        // widths, the x20 margin and the x4 padding. For example 1080 - 48 - 200 - 60 - 12 =
        // 760px. The width values come from the first element DisplayUtil.measureView returns.
        int[] arrowParams = DisplayUtil.measureView(viewHolder.arrowIcon);
        int[] actionDescParams = DisplayUtil.measureView(viewHolder.actionDescText);
        int margin = (int)this.context.getResources().getDimension(R.dimen.margin_x20);
        int padding = (int)this.context.getResources().getDimension(R.dimen.padding_x4);
        int width = this.context.getResources().getDisplayMetrics().widthPixels;
        int maxWidth = width - arrowParams[0] - actionDescParams[0] - margin - padding;
        viewHolder.bindAction.setMaxWidth(maxWidth);
        // bindItem runs after the shared setup, so a subclass can still override any visibility
        // set above.
        this.bindItem(viewHolder, this.items.get(position));
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }

    }

    /**
     * The holder's fields are protected so that subclass bindItem code can fill them directly.
     */
    protected class ViewHolder2 {
        protected TextView location;
        protected TextView notificationAuthText;
        protected ImageView deleteIcon;
        protected TextView timeText;
        protected LinearLayout actionLayout;
        protected ActionView bindAction;
        protected ImageView arrowIcon;
        protected CircleImageView sceneIcon;
        protected TextView actionDescText;
        protected LineView bottomLine1;
        protected LineView bottomLine2;

        protected ViewHolder2() {
        }
    }
}
