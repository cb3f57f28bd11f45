/*
 * Supplies one IrKeyButton per IR key to an AdapterView, building each button's control data from
 * the adapter's remote type and the key's pulse. The layout is inflated only for a new view: the
 * light layout when layoutType is TYPE_LIGHT, otherwise a list-row or grid-cell layout chosen by
 * gridLayout. In selectable mode, the button whose fid equals the selected action's value2 is
 * shown selected. Every click goes to the ControlCallback with the button. updateKeys swaps the
 * keys and remote type and then refreshes.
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

import java.util.List;

public class IrKeyGridAdapter extends BaseAdapter {
    /**
     * Values for layoutType; TYPE_LIGHT also adds a per-key icon above the label.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_LIGHT = 1;
    private List<IrData.IrKey> keys;
    private String title;
    private int remoteType;
    private ControlCallback listener;
    private int layoutType;
    /**
     * Compared by value2 against each key's fid, but only while selectable is true.
     */
    protected Action selectedAction;
    /**
     * Chooses between the grid-cell and list-row layouts when layoutType is not TYPE_LIGHT.
     */
    private boolean gridLayout;

    protected boolean selectable = false;

    /**
     * keys may be null, in which case getCount reports zero. layoutType stays TYPE_NORMAL until
     * setLayoutType is called.
     */
    public IrKeyGridAdapter(Context context, List<IrData.IrKey> keys, int remoteType, ControlCallback listener, boolean gridLayout) {
        this.context = context;
        this.keys = keys;
        this.remoteType = remoteType;
        this.listener = listener;
        this.gridLayout = gridLayout;
    }

    /**
     * Used to inflate row layouts and read color resources.
     */
    private Context context;

    public String getTitle() {
        return title;
    }

    public int getLayoutType() {
        return layoutType;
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
     * The layout is picked only when a view is inflated, so recycled views keep the old layout;
     * set this before the adapter is attached.
     */
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }


    @Override
    public int getCount() {
        // A null key list counts as empty, so getItem and getView are not asked for any position.
        return keys == null ? 0 : keys.size();
    }

    @Override
    public Object getItem(int i) {
        return keys.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final IrData.IrKey key = keys.get(position);
        RemoteCodeInfo remoteCodeInfo = new RemoteCodeInfo(remoteType, key.pulse);
        KeyViewHolder holder = null;
        // First use inflates the layout and caches its button in a holder on the view's tag; reuse
        // reads the holder back instead of searching the view again.
        if (convertView == null) {
            holder = new KeyViewHolder();
            if (layoutType == TYPE_LIGHT) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_allone_light_common, null);
            } else if (!gridLayout) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_custom_adapter, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.key_gv_item, null);
            }
            holder.setButton((IrKeyButton)convertView.findViewById(R.id.irKeyButton));
            convertView.setTag(holder);
        } else {
            holder = (KeyViewHolder)convertView.getTag();
        }
        holder.getButton().setControlData(remoteCodeInfo);
        holder.getButton().setText(key.fname);
        holder.getButton().setFid(key.fid);
        String keyButtonTextColor = "#4a4a4a";
        if (!TextUtils.isEmpty(keyButtonTextColor)) {
            holder.getButton().setTextColor(Color.parseColor(keyButtonTextColor));
        } else {
            holder.getButton().setTextColor(context.getResources().getColor(R.color.green));
        }
        // Every key in this adapter is presented as matched.
        holder.getButton().setMatched(true);
        if (selectable && selectedAction != null && selectedAction.getValue2() == key.fid) {
            holder.getButton().setSelected(true);
        } else {
            // Selection is cleared explicitly so a reused button doesn't keep the selected state
            // of the row it showed earlier.
            holder.getButton().setSelected(false);
        }
        if (layoutType == TYPE_LIGHT) {
            // The icon is looked up by fid; when none is returned, the button gets no top icon
            // from this call.
            Drawable functionIcon = KeyResourceUtil.getLightIcon(key.fid);
            if (functionIcon != null) {
                // 这行代码不能少，必须设置，不然Drawable无法显示
                functionIcon.setBounds(0, 0, functionIcon.getMinimumWidth(), functionIcon.getMinimumHeight());
                // 设置为顶部图标
                holder.getButton().setCompoundDrawablesRelative(null, functionIcon, null, null);
            }
        }
        // holder is reassigned above, so a final copy is needed for the anonymous listener to
        // capture it.
        final KeyViewHolder clickHolder = holder;
        // The listener is replaced on each bind, so a click always reports the button as
        // configured for its current key.
        holder.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onKeyClick(clickHolder.getButton());
            }
        });
        return convertView;
    }

    /**
     * Swaps both inputs together because control data for each key pairs the remote type with that
     * key's pulse.
     */
    public void updateKeys(List<IrData.IrKey> keys, int remoteType) {
        this.keys = keys;
        this.remoteType = remoteType;
        notifyDataSetChanged();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        // A null observer is ignored instead of passed to BaseAdapter, whose observable rejects
        // null with an exception.
        if (dataSetObserver != null) {
            super.unregisterDataSetObserver(dataSetObserver);
        }
    }

    /**
     * Holds the single IrKeyButton found in an inflated row, kept as that row's tag.
     */
    private static class KeyViewHolder {
        private IrKeyButton button;

        public IrKeyButton getButton() {
            return button;
        }

        public void setButton(IrKeyButton button) {
            this.button = button;
        }
    }
}
