/*
 * Lists time zones in an Android list, each row showing a display name and a check mark on the
 * selected row. The constructor takes the list and an initial time-zone id. getView shows the mark
 * on the first rendered row whose id equals that id and stores that bean. From then on, rows are
 * marked by comparing both id and display name with the stored bean. Inflated row views are reused
 * through a holder kept in each view's tag.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TimeZoneListAdapter extends BaseAdapter {
    private List<PopupTimeZoneBean> popupTimeZoneBeanList;
    private LayoutInflater mInflater;
    private PopupTimeZoneBean selectPopupTimeZoneBean;
    private String selectTimeZoneId;

    /**
     * A null list becomes an empty one, so getCount and getItem never dereference null. This
     * setter does not tell the list view that the data changed.
     */
    public void setPopupTimeZoneBeanList(List<PopupTimeZoneBean> popupTimeZoneBeanList) {
        if (popupTimeZoneBeanList == null) {
            this.popupTimeZoneBeanList = new ArrayList<>();
        } else {
            this.popupTimeZoneBeanList = popupTimeZoneBeanList;
        }
    }

    public TimeZoneListAdapter(Context context, List<PopupTimeZoneBean> popupTimeZoneBeanList, String selectTimeZoneId) {
        mInflater = LayoutInflater.from(context);
        setPopupTimeZoneBeanList(popupTimeZoneBeanList);
        this.selectTimeZoneId = selectTimeZoneId;
    }

    @Override
    public int getCount() {
        return popupTimeZoneBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return popupTimeZoneBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position, so it is stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent, so layout parameters from the parent are not
            // applied.
            convertView = mInflater.inflate(R.layout.popup_time_zone_item, null);
            holder = new ViewHolder();
            holder.tvTimeZoneName = (TextView) convertView.findViewById(R.id.tv_timezone_name);
            holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries its holder, so the child lookups are skipped.
            holder = (ViewHolder) convertView.getTag();
        }
        PopupTimeZoneBean popupTimeZoneBean = popupTimeZoneBeanList.get(position);
        holder.tvTimeZoneName.setText(popupTimeZoneBean.getTimeZoneDisplayName());
        // The stored id is used only until the first match is drawn. This class never resets the
        // stored bean, so later calls keep the first match.
        if (selectPopupTimeZoneBean == null) {
            if (StringUtils.isEqual(popupTimeZoneBean.getTimeZoneId(), selectTimeZoneId)) {
                holder.ivSelect.setVisibility(View.VISIBLE);
                selectPopupTimeZoneBean = popupTimeZoneBean;
            } else {
                holder.ivSelect.setVisibility(View.GONE);
            }
        } else {
            // Both id and display name must match. If two rows share an id but have different
            // names, only the stored one is marked.
            if (popupTimeZoneBean.getTimeZoneId().equals(selectPopupTimeZoneBean.getTimeZoneId())
                    && popupTimeZoneBean.getTimeZoneDisplayName().equals(selectPopupTimeZoneBean.getTimeZoneDisplayName())) {
                holder.ivSelect.setVisibility(View.VISIBLE);
            } else {
                holder.ivSelect.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvTimeZoneName;
        ImageView ivSelect;
    }
}
