/*
 * Supplies IrKeyButton views for a list of IR keys, choosing the layout per row through two view
 * types. Keys that KeyResourceUtil reports as common use the light layout with a top icon, and all
 * others use the grid-cell layout. Because the view type count is declared, the AdapterView passes
 * back only convertViews of the matching type. Button text comes from KeyResourceUtil.getKeyName.
 * Non-power keys get a color filter on their function icon. Selection and click handling follow
 * the selected action's value2 and the ControlCallback.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.data.RemoteCodeInfo;
import com.zenlavex.homemate.device.magiccube.KeyResourceUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;

import control.ControlCallback;
import app.theme.ThemeDrawables;

import java.util.List;

public class IrKeyListAdapter extends BaseAdapter {
    /**
     * These view type ids must stay within 0 to VIEW_TYPE_COUNT minus one, as AdapterView
     * requires.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_LIGHT = 1;
    private static final int VIEW_TYPE_COUNT = 2;
    private List<IrData.IrKey> keys;
    private String title;
    private int remoteType;
    private ControlCallback listener;
    protected Action selectedAction;
    private boolean gridLayout;

    protected boolean selectable = false;

    public IrKeyListAdapter(Context context, List<IrData.IrKey> keys, int remoteType, ControlCallback listener, boolean gridLayout) {
        this.context = context;
        this.keys = keys;
        this.remoteType = remoteType;
        this.listener = listener;
        this.gridLayout = gridLayout;
    }

    private Context context;

    public String getTitle() {
        return title;
    }

    public void setSelectedAction(Action action) {
        selectedAction = action;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Row types are recomputed per position after the refresh, so a new list may mix normal and
     * light rows differently.
     */
    public void updateKeys(List<IrData.IrKey> keys, int remoteType) {
        this.keys = keys;
        this.remoteType = remoteType;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return keys == null ? 0 : keys.size();
    }

    @Override
    public Object getItem(int i) {
        return keys.get(i);
    }

    @Override
    public int getViewTypeCount() {
        // Fixed at two: one type for normal rows and one for light rows.
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a key whose fid isCommonKey accepts gets type 1 and the light layout; any other
        // key gets type 0.
        if (KeyResourceUtil.isCommonKey(keys.get(position).fid)) {
            return TYPE_LIGHT;
        }
        return TYPE_NORMAL;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final IrData.IrKey key = keys.get(position);
        RemoteCodeInfo remoteCodeInfo = new RemoteCodeInfo(remoteType, key.pulse);
        KeyItemHolder holder = null;
        int type = getItemViewType(position);
        // The AdapterView only hands back a convertView of the same type, so the tag read in
        // either branch is the KeyItemHolder created by that branch's own inflate.
        switch (type) {
            case TYPE_NORMAL:
                if (convertView == null) {
                    holder = new KeyItemHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.key_gv_item, null);
                    holder.setButton((IrKeyButton)convertView.findViewById(R.id.irKeyButton));
                    convertView.setTag(holder);
                } else {
                    holder = (KeyItemHolder)convertView.getTag();
                }
                break;
            case TYPE_LIGHT:
                if (convertView == null) {
                    holder = new KeyItemHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_allone_light_common, null);
                    holder.setButton((IrKeyButton)convertView.findViewById(R.id.irKeyButton));
                    convertView.setTag(holder);
                } else {
                    holder = (KeyItemHolder)convertView.getTag();
                }
                break;
        }

        holder.getButton().setControlData(remoteCodeInfo);
        // The label comes from KeyResourceUtil rather than straight from the key's fname field.
        String fNameSk = KeyResourceUtil.getKeyName(key);
        holder.getButton().setText(fNameSk);

        holder.getButton().setFid(key.fid);
        String keyButtonTextColor = "#4a4a4a";
        if (!TextUtils.isEmpty(keyButtonTextColor)) {
            holder.getButton().setTextColor(Color.parseColor(keyButtonTextColor));
        } else {
            holder.getButton().setTextColor(context.getResources().getColor(R.color.green));
        }
        holder.getButton().setMatched(true);
        if (selectable && selectedAction != null && selectedAction.getValue2() == key.fid) {
            holder.getButton().setSelected(true);
        } else {
            // Cleared explicitly so a recycled button doesn't stay selected from a previous row.
            holder.getButton().setSelected(false);
        }
        // The icon is looked up and tinted for every key, but it is attached to the button only
        // for light rows.
        Drawable functionIcon = KeyResourceUtil.getFunctionIcon(key.fid);
        if (KeyResourceUtil.isNotPowerKey(key.fid)) {
            String keyButtonNotPowerColor = "#4a4a4a";
            ThemeDrawables.getInstance().applyColorFilter(keyButtonNotPowerColor, functionIcon);
        }
        if (functionIcon != null && type == TYPE_LIGHT) {
            // 这行代码不能少，必须设置，不然Drawable无法显示
            functionIcon.setBounds(0, 0, functionIcon.getMinimumWidth(), functionIcon.getMinimumHeight());
            // 设置为顶部图标
            holder.getButton().setCompoundDrawablesRelative(null, functionIcon, null, null);
        }
        // holder is reassigned in the switch, so a final copy is what the anonymous listener
        // captures.
        final KeyItemHolder clickHolder = holder;
        holder.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onKeyClick(clickHolder.getButton());
            }
        });
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        // A null observer is skipped instead of reaching BaseAdapter, which rejects null.
        if (dataSetObserver != null) {
            super.unregisterDataSetObserver(dataSetObserver);
        }
    }

    /**
     * Holds the row's IrKeyButton, stored as the inflated view's tag.
     */
    private static class KeyItemHolder {
        private IrKeyButton button;

        public IrKeyButton getButton() {
            return button;
        }

        public void setButton(IrKeyButton button) {
            this.button = button;
        }
    }
}
