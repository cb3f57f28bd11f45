/*
 * Lists the entries of a phone map, one row per key. The keys are copied once in the constructor
 * in the map's iteration order and then reversed, while getView looks up each value in the live
 * map at draw time. A row shows the formatted value, followed by the key when the two differ.
 */
package com.zenlavex.homemate.device.smartlock;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhoneNumberAdapter extends BaseAdapter {
    private Map<String, String> phoneMap;
    private List<String> phoneKeys = new ArrayList<>();
    public PhoneNumberAdapter(Map<String, String>phoneMap) {
        this.phoneMap = phoneMap;
        // The map must not be null. For a LinkedHashMap with keys added as A, B, C, rows appear as
        // C, B, A; a map with no fixed iteration order gives no fixed row order.
        if (phoneMap.size() > 0) {
            Iterator iterator = phoneMap.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry entry = (Map.Entry) iterator.next();
                phoneKeys.add((String) entry.getKey());
            }
        }
        Collections.reverse(phoneKeys);
    }

    @Override
    public int getCount() {
        return phoneKeys.size();
    }

    @Override
    public String getItem(int i) {
        return phoneKeys.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        PhoneViewHolder phoneViewHolder = null;
        if (view == null){
            phoneViewHolder = new PhoneViewHolder() ;
            view = View.inflate(viewGroup.getContext() , R.layout.list_item_smart_lock_phone,null);
            phoneViewHolder.phoneText = view.findViewById(R.id.phoneItem);
            view.setTag(phoneViewHolder);
        }else {
            phoneViewHolder = (PhoneViewHolder) view.getTag();
        }
        String key = phoneKeys.get(position);
        String value = phoneMap.get(key);
        // The comparison ignores case, so a key differing from its value only in letter case shows
        // the value alone; otherwise three spaces separate value and key.
        if (key.equalsIgnoreCase(value)){
            phoneViewHolder.phoneText.setText(StringUtil2.toDisplayText(value));
        }else {
            phoneViewHolder.phoneText.setText(StringUtil2.toDisplayText(value)+"   "+key);
        }
        return view;
    }

    class PhoneViewHolder{
        public TextView phoneText;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are dropped here instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
