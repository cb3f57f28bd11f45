/*
 * Lists time zones in a popup, showing each zone's display name and a check mark on the selected
 * one. Until a zone is chosen, the mark goes to the zone whose id matches the device's zone id cut
 * to its first nine characters, and the first row bound with that match becomes the selected zone.
 * From then on, a row is marked only when both its id and its display name equal the selected
 * zone's.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.DigitTextUtil;

import java.util.ArrayList;
import java.util.List;

public class PopupTimeZoneAdapter extends BaseAdapter {
    /**
     * Stays null until getView binds a row that matches selectedZoneId.
     */
    private PopupTimeZoneBean selectedZone;
    private List<PopupTimeZoneBean> timeZones;
    private LayoutInflater inflater;
    private String selectedZoneId;

    public PopupTimeZoneAdapter(Context context, List<PopupTimeZoneBean> timeZones, String selectedZoneId) {
        this.inflater = LayoutInflater.from(context);
        setTimeZones(timeZones);
        this.selectedZoneId = selectedZoneId;
        truncateZoneId();

    }

    /**
     * Null or empty ids are skipped. An id shorter than nine characters makes substring throw, and
     * the exception is caught and printed, leaving the id unchanged.
     */
    private void truncateZoneId() {
        if (!TextUtils.isEmpty(selectedZoneId)) {//只保留时区的前9个字符
            try {
                selectedZoneId = selectedZoneId.substring(0, 9);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * A null list becomes empty so getCount returns 0. No redraw is triggered here.
     */
    public void setTimeZones(List<PopupTimeZoneBean> timeZones) {
        if (timeZones == null) {
            this.timeZones = new ArrayList<>();
        } else {
            this.timeZones = timeZones;
        }
    }

    @Override
    public int getCount() {
        return timeZones.size();
    }

    @Override
    public Object getItem(int position) {
        return timeZones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZoneViewHolder zoneHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.popup_time_zone_item, null);
            zoneHolder = new ZoneViewHolder();
            zoneHolder.nameView = (TextView) convertView.findViewById(R.id.tv_timezone_name);
            zoneHolder.checkView = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(zoneHolder);
        } else {
            zoneHolder = (ZoneViewHolder) convertView.getTag();
        }

        PopupTimeZoneBean timeZone = timeZones.get(position);
        zoneHolder.nameView.setText(timeZone.getTimeZoneDisplayName());
        // Which matching row becomes selectedZone depends on which one is bound first, since
        // binding follows what the list draws.
        if (selectedZone == null) {
            // 默认选中设备的时区
            if (DigitTextUtil.equalsNonNull(timeZone.getTimeZoneId(), selectedZoneId)) {
                zoneHolder.checkView.setVisibility(View.VISIBLE);
                selectedZone = timeZone;
            } else {
                zoneHolder.checkView.setVisibility(View.GONE);
            }
        } else {
            // Comparing the display name as well keeps zones that share an id from all showing the
            // check mark.
            if (timeZone.getTimeZoneId().equals(selectedZone.getTimeZoneId())
                    && timeZone.getTimeZoneDisplayName().equals(selectedZone.getTimeZoneDisplayName())) {
                zoneHolder.checkView.setVisibility(View.VISIBLE);
            } else {
                zoneHolder.checkView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ZoneViewHolder {
        TextView nameView;
        ImageView checkView;
    }
}
