/*
 * Backs a list of IrKeyButton views with KKIr key entries and reuses inflated rows through a
 * ViewHolder. updateItems normalises the list. In learning mode it also appends one blank entry,
 * which getView draws as an add button that opens EditIrButtonActivity. Every other entry becomes
 * a key wired to the click and long-click callbacks. Entries are capped at MAX_SIZE, and a full
 * list gets no add entry. selectMode and selectedAction, set from outside, decide which key is
 * drawn as selected.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.view.custom.IrKeyButton;

import java.util.ArrayList;
import java.util.List;

public class IrKeyAdapter extends BaseAdapter {
    private final String tag = IrKeyAdapter.class.getSimpleName();
    private Context context;
    private List<KKIr> items;
    private callback.ControlCallback clickListener;
    private callback.HostCallback longClickListener;
    private Device device;
    private boolean fullList = false;
    protected Action selectedAction;
    protected boolean selectMode = false;

    /**
     * Cap on stored entries, the blank add entry included: 299 keys plus the add entry make 300,
     * while 300 real keys set fullList and get no add entry.
     */
    private static final int MAX_SIZE = 300;
    private boolean startLearn;

    public IrKeyAdapter(Context context, List<KKIr> items, final boolean startLearn, callback.ControlCallback clickListener,
                        callback.HostCallback longClickListener, Device
                                device) {
        this.context = context;
        // updateItems reads its own flag argument, so it can run before startLearn is assigned.
        updateItems(items, startLearn);
        this.startLearn = startLearn;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.device = device;
    }

    @Override
    public KKIr getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setSelectedAction(Action action) {
        this.selectedAction = action;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final KKIr kkIr = getItem(position);
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            LayoutInflater inflaer = LayoutInflater.from(context);
            convertView = inflaer.inflate(R.layout.item_custom_adapter, null);
            mHolder.button = (IrKeyButton) convertView.findViewById(R.id.irKeyButton);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Colour, selection and listeners are reset on every bind because a recycled view may
        // still carry another entry's state.
        mHolder.button.setTextColor(Color.parseColor("#4a4a4a"));
        if (selectMode && selectedAction != null && selectedAction.getValue2() == kkIr.getFid()) {
            mHolder.button.setSelected(true);
        } else {
            mHolder.button.setSelected(false);
        }
        // Only the last row can be the add entry. With 299 keys plus the blank one, position 299
        // equals size-1 and passes the 299 bound, while a full 300-key list is excluded by
        // fullList.
        if (position == items.size() - 1 && startLearn && position <= MAX_SIZE - 1 && !fullList) {
            mHolder.button.setBackgroundResource(R.drawable.btn_custom_remote_control_add_selector);
            mHolder.button.setText("");
            // Drops a long-click listener left over from a recycled key view.
            mHolder.button.setOnLongClickListener(null);
            mHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, EditIrButtonActivity.class);
                    intent.putExtra("device", device);
                    // getIrDeviceId must hold a decimal integer string, otherwise parseInt throws
                    // NumberFormatException inside the click.
                    intent.putExtra("is_start_learn", Integer.parseInt(device.getIrDeviceId()));
                    intent.putExtra("operation_type", 0);
                    context.startActivity(intent);
                }
            });
        } else {
            mHolder.button.setLearned(!TextUtils.isEmpty(kkIr.getPluse()));
            mHolder.button.setStartLearn(startLearn);
            mHolder.button.setKkIr(kkIr);
            mHolder.button.setText(kkIr.getfName());
            final IrKeyButton button = mHolder.button;
            mHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onKeyClick(button);
                }
            });
            mHolder.button.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longClickListener.onKeyLongClick(button);
                    // Returning false leaves the long press unconsumed, so the framework may still
                    // deliver the ordinary click on release.
                    return false;
                }
            });
        }
        return convertView;
    }

    /**
     * Keeps the caller's list itself and adds the blank entry to it directly, so that list grows
     * by one in learning mode; a null list becomes a new empty one.
     */
    public void updateItems(List<KKIr> list, boolean b) {
        if (list == null) {
            items = new ArrayList<>();
        } else {
            items = list;
        }
        if (items.size() == MAX_SIZE) {
            fullList = true;
        } else {
            fullList = false;
        }

        // an empty trailing item is shown as the add button
        if (b && items.size() < MAX_SIZE) {
            KKIr kkIr = new KKIr();
            items.add(kkIr);
        }
    }

    public void resetItems(List<KKIr> list, boolean b) {
        updateItems(list, b);
        // startLearn changes only after the list is rebuilt, and notifyDataSetChanged then redraws
        // every row in the new mode.
        startLearn = b;
        notifyDataSetChanged();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is skipped because the base observable throws IllegalArgumentException
        // on null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Caches the button of each row so findViewById runs once per inflated view.
     */
    private static class ViewHolder {
        IrKeyButton button;
    }
}
