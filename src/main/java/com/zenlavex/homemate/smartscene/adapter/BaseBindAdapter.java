/*
 * Abstract list adapter that shows items of type T in rows built from a single layout, leaving
 * filtering and row filling to subclasses. Both the constructor and refreshList pass the incoming
 * list through removeDeletedDevices before storing it, so getCount, getItem and getView only ever
 * see the filtered list. getView reuses cached views through a ViewHolder kept in the row's tag
 * and caps the ActionView width. It then hands the holder and item to refreshViewHolder. The
 * family-member and notification maps are filled by separate setters and stay null until those are
 * called.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.view.custom.ActionView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseBindAdapter<T> extends BaseAdapter {
    private static final String TAG = BaseBindAdapter.class.getSimpleName();
    protected final LayoutInflater mInflater;
    protected final Resources mRes;
    protected final DeviceDao mDeviceDao;//设备服务
    protected Context mContext;
    /**
     * Always the filtered list; it may be null if a subclass returns null, which getCount treats
     * as zero rows.
     */
    protected List<T> sceneBinds;
    protected ConcurrentHashMap<String, String> mTitles;
    protected View.OnClickListener mClickListener;
    /**
     * Keyed by user id and null until setFamilyUsersMap runs.
     */
    protected Map<String, FamilyMember> familyUsersMap;
    protected Map<String, List<NotificationAuth>> notificationAuthMap;
    protected String familyId;

    public BaseBindAdapter(Context context, List<T> sceneBinds,
                           View.OnClickListener clickListener) {
        this.mContext = context;
        // Read once at construction, so a later change of the current family is not reflected
        // here.
        familyId = FamilyManager.getCurrentFamilyId();
        mClickListener = clickListener;
        mInflater = LayoutInflater.from(context);
        mRes = context.getResources();
        mDeviceDao = DeviceDao.getInstance();
        mTitles = new ConcurrentHashMap<String, String>();
        // Filtering happens before the first getCount, so removed entries are never shown.
        this.sceneBinds = removeDeletedDevices(sceneBinds);
    }

    public void refreshList(List<T> sceneBinds) {
        this.sceneBinds = removeDeletedDevices(sceneBinds);
        // The ListView must be told to re-query its rows after the list is swapped.
        notifyDataSetChanged();
    }

    /**
     * Subclasses return the list to display; a null result means no rows are shown.
     */
    protected abstract List<T> removeDeletedDevices(List<T> sceneBinds);

    public void setFamilyUsersMap(List<FamilyMember> familyUsers) {
        // A null input gives an empty map, not null, so later lookups need no null check.
        if (familyUsers == null) {
            familyUsersMap = new HashMap<>();
        } else {
            familyUsersMap = new HashMap<>(familyUsers.size());
            for (FamilyMember familyMember : familyUsers) {
                // If two members share a user id, the later one replaces the earlier.
                familyUsersMap.put(familyMember.getUserId(), familyMember);
            }
        }
    }

    public void setNotificationAuthMap(Map<String, List<NotificationAuth>> notificationAuthMap) {
        this.notificationAuthMap = notificationAuthMap;
    }

    @Override
    public int getCount() {
        return sceneBinds == null ? 0 : sceneBinds.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end returns null instead of throwing.
        return sceneBinds != null && sceneBinds.size() > position ? sceneBinds.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across refreshList calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are found and cached only for newly inflated rows; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.security_action_item, parent, false);
            holder.tvLocation = (TextView) convertView.findViewById(R.id.tvLocation);
            holder.tvNotificationAuth = (TextView) convertView.findViewById(R.id.tvNotificationAuth);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.av_bindaction = (ActionView) convertView.findViewById(R.id.av_bindaction);
            holder.linearAction = (RelativeLayout) convertView.findViewById(R.id.linearAction);
            holder.img_arrow = (ImageView) convertView.findViewById(R.id.img_arrow_right);
            holder.img_scene_bind = (ImageView) convertView.findViewById(R.id.img_scene_bind);
            holder.tv_action_desc = (TextView) convertView.findViewById(R.id.tv_action_desc);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int[] imgwh = DisplayUtil.measureView(holder.img_arrow);
        int[] tvDesc = DisplayUtil.measureView(holder.tv_action_desc);

        int marginX2 = (int) (mContext.getResources().getDimension(R.dimen.margin_x20));

        // The action view gets whatever screen width the arrow, the description and the margin
        // leave. For example, 1080 px wide, a 40 px arrow, a 200 px description and a 60 px margin
        // give 780 px.
        int maxWidth = mContext.getResources().getDisplayMetrics().widthPixels - imgwh[0] - tvDesc[0] - marginX2;
        holder.av_bindaction.setMaxWidth(maxWidth);

        // Indexes sceneBinds directly, so this relies on position being below getCount.
        refreshViewHolder(holder, sceneBinds.get(position));

        return convertView;
    }

    /**
     * 刷新holder
     *
     * @param holder
     * @param sceneBind
     */
    protected abstract void refreshViewHolder(ViewHolder holder, T sceneBind);

    protected class ViewHolder {
        protected ImageView ivDelete;
        protected TextView tvTime;
        protected TextView tvLocation;
        protected TextView tvNotificationAuth;
        protected ActionView av_bindaction;
        protected RelativeLayout linearAction;
        protected ImageView img_arrow;
        protected ImageView img_scene_bind;
        protected TextView tv_action_desc;
    }


    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // The framework's observable rejects a null observer, so null is ignored here instead.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
