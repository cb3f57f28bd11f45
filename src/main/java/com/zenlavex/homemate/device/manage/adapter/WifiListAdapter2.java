/*
 * Backs a ListView of Wi-Fi networks mixed with Section headers, holding Section, EntityWifi and
 * ScanResult objects in one list. getView dispatches on getItemViewType to build either a header
 * row or a network row, reusing the holder stored in each row's tag. Network rows get a rounded
 * background chosen by their place in the list, a signal icon, a lock for secured networks, and a
 * check mark when their SSID equals selectedSsid. setItems and setSelectedSsid change that state
 * and call notifyDataSetChanged to redraw.
 */
package com.zenlavex.homemate.device.manage.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.theme.ThemeDrawables;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.device.thirdDevice.ap.Section;
import com.zenlavex.homemate.device.ap.WifiListManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.captcha.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * wifi列表适配器。
 */
public class WifiListAdapter2 extends BaseAdapter {

    /**
     * setItems stores the passed list itself rather than a copy, so later changes to that list
     * appear after the next refresh.
     */
    private List<Object> items = new ArrayList<>();
    private String selectedSsid;
    /**
     * Tinted once in the constructor with the topic color from AppSettingUtil, then shared by
     * every selected row.
     */
    private Drawable checkedIcon;
    private Context context;
    private int textColor;
    private int invalidColor;


    /**
     * Both values must stay below getViewTypeCount, which is 2, because ListView recycles
     * convertViews per type. This keeps the holder casts in getWifiView and getSectionView valid.
     */
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_WIFI = 1;


    public WifiListAdapter2(Context context) {
        this.context = context;
        textColor = context.getResources().getColor(R.color.black);
        invalidColor = context.getResources().getColor(R.color.invalide_wifi);
        checkedIcon = ThemeDrawables.getInstance().applyColorFilter(AppSettingUtil.getTopicColor(), context.getResources().getDrawable(R.drawable.timing_repeat_checked));
    }

    class WifiViewHolder {
        ImageView checked;
        ImageView lock;
        ImageView rssi;
        ImageView divideEnd;
        TextView name;
    }

    class SectionViewHolder {
        TextView timeText;
    }

    /**
     * Maps a level from 0 to 2 to an icon: 0 gives rssi1, 2 gives rssi3, and 1 or any other value
     * gives rssi2.
     */
    private int getSignalIconRes(int rssi) {
        switch (rssi) {
            case 0:
                return R.drawable.ap_wifi_rssi1;
            case 2:
                return R.drawable.ap_wifi_rssi3;
            default:
                return R.drawable.ap_wifi_rssi2;
        }
    }


    private View getWifiView(int position, View convertView, ViewGroup parent) {
        WifiViewHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.wifi_item, null);

            holder = new WifiViewHolder();
            holder.checked = (ImageView) convertView.findViewById(R.id.ivChecked);
            holder.lock = (ImageView) convertView.findViewById(R.id.ivLock);
            holder.rssi = (ImageView) convertView.findViewById(R.id.ivRssi);
            holder.divideEnd = (ImageView) convertView.findViewById(R.id.ivDivideEnd);
            holder.name = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (WifiViewHolder) convertView.getTag();
        }
        // The last row gets no divider below it.
        if (position == getCount() - 1) {
            holder.divideEnd.setVisibility(View.GONE);
        } else {
            holder.divideEnd.setVisibility(View.VISIBLE);
        }

        // Picks the rounded shape by position. A lone row is rounded at both ends, the first row
        // and a row right after a Section get the top shape, and the last row gets the bottom
        // shape. For example, with [Section, A, B], A at 1 follows the Section and gets the top
        // shape, and B at 2 is last and gets the bottom one. Position 0 is handled before the
        // Section check, so position - 1 is never -1.
        if (getCount() == 1) {
            convertView.setBackgroundResource(R.drawable.switch_item_selector);
        } else if (position == 0) {
            convertView.setBackgroundResource(R.drawable.switch_item_selector_up);
        } else if (position == getCount() - 1) {
            convertView.setBackgroundResource(R.drawable.switch_item_selector_down);
        } else if (items.get(position - 1) instanceof Section) {
            convertView.setBackgroundResource(R.drawable.switch_item_selector_up);
        } else {
            convertView.setBackgroundResource(R.drawable.common_item_selector);
        }


        // These defaults hold for an item that is neither EntityWifi nor ScanResult: empty name,
        // lock shown and normal text color.
        int rssi = 0;
        int textColor = this.textColor;
        boolean isOpen = false;
        boolean inValid = false;
        String ssid = "";
        Object item = items.get(position);
        if (item != null && item instanceof EntityWifi) {
            EntityWifi entityWifi = (EntityWifi) item;
            ssid = entityWifi.getSsid();
            rssi = entityWifi.getRssi();
            isOpen = WifiHelper.isOpenNetwork(entityWifi);
            // Buckets the EntityWifi rssi by threshold: 20 gives rssi1, 50 gives rssi2 and 80
            // gives rssi3.
            if (rssi < 34) {
                holder.rssi.setBackgroundResource(R.drawable.ap_wifi_rssi1);
            } else if (rssi < 67) {
                holder.rssi.setBackgroundResource(R.drawable.ap_wifi_rssi2);
            } else {
                holder.rssi.setBackgroundResource(R.drawable.ap_wifi_rssi3);
            }

        } else if (item != null && item instanceof ScanResult) {
            ScanResult result = (ScanResult) item;
            ssid = result.SSID;
            // Scales the dBm level into 0, 1 or 2 for getSignalIconRes.
            rssi = WifiManager.calculateSignalLevel(result.level, 3);
            isOpen = !WifiHelper.isSecured(result);
            // Networks flagged by isFiveGhz are shown in the invalid color and can never be drawn
            // as selected.
            inValid = WifiListManager.isFiveGhz(result);
            if (inValid) {
                textColor = this.invalidColor;
            }
            holder.rssi.setBackgroundResource(getSignalIconRes(rssi));
        }

        // The selected row swaps the positional background for the fully rounded one and hides its
        // divider. It also narrows the name's start padding from 32dp to 8dp, leaving room for the
        // check mark.
        if (!inValid && ssid != null && ssid.equals(selectedSsid)) {
            convertView.setBackgroundResource(R.drawable.switch_item_selector);
            holder.checked.setImageDrawable(checkedIcon);
            holder.checked.setVisibility(View.VISIBLE);
            holder.divideEnd.setVisibility(View.GONE);
            holder.name.setPaddingRelative(Utils.dp2px(context, 8f), 0, 0, 0);
        } else {
            holder.checked.setVisibility(View.GONE);
            holder.name.setPaddingRelative(Utils.dp2px(context, 32f), 0, 0, 0);
        }


        // A null SSID leaves the name's text and color as they were.
        if (ssid != null) {
            holder.name.setTextColor(textColor);
            holder.name.setText(ssid);
        }

        //如果是加密的wifi，则显示锁标志
        if (!isOpen) {
            holder.lock.setVisibility(View.VISIBLE);
        } else {
            holder.lock.setVisibility(View.GONE);
        }

        return convertView;
    }

    private View getSectionView(int position, View convertView, ViewGroup parent) {
        SectionViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_section_wifi, null);
            holder = new SectionViewHolder();
            holder.timeText = convertView.findViewById(R.id.timeTextView);
            convertView.setTag(holder);
        } else {
            holder = (SectionViewHolder) convertView.getTag();
        }
        Object item = items.get(position);
        // A type 1 Section heads the invalid-network group, and a Section of any other type heads
        // the other networks.
        if (item != null && item instanceof Section) {
            Section section = (Section) item;
            if (section.getType() == 1) {
                holder.timeText.setText(R.string.ap_invalide_wifi);
            } else {
                holder.timeText.setText(R.string.other_networks);
            }
        }
        return convertView;
    }

    public String getSelectedSsid() {
        return selectedSsid;
    }

    /**
     * Scans in order and returns the index of the first type 1 Section, or -1 when there is none
     * or the list is empty.
     */
    public int findInvalidSectionPosition() {
        if (!CollectionUtil.isEmptyCollection(items)) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                Object object = items.get(i);
                if (object instanceof Section&&((Section) object).getType()==1) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Redraws every row so the check mark moves to the row whose SSID matches.
     */
    public void setSelectedSsid(String selectedSsid) {
        this.selectedSsid = selectedSsid;
        notifyDataSetChanged();
    }

    public void setItems(List<Object> items, String selectedSsid) {
        this.items = items;
        this.selectedSsid = selectedSsid;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof Section) {
            return TYPE_SECTION;
        } else {
            return TYPE_WIFI;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Anything that is not a Section, including a null entry, is drawn as a network row.
        if (getItemViewType(position) != TYPE_SECTION) {
            return getWifiView(position, convertView, parent);
        }
        return getSectionView(position, convertView, parent);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored and never reach BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
