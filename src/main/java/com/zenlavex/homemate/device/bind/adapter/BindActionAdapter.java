/*
 * ListView adapter that turns a list of BindAction entries into rows showing item name, delay and
 * action description. The delete, delay and action views all share one click listener passed in by
 * the caller. Each row view also stores its action under the tag_device key, next to the view
 * holder in the default tag. setActions swaps the list and refreshes. A null list shows as an
 * empty list.
 */
package com.zenlavex.homemate.device.bind.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.BindAction;
import com.zenlavex.homemate.util.DeviceIconUtil;

import java.util.List;

public class BindActionAdapter extends BaseAdapter {
    private static final String TAG = "b";

    private List<BindAction> actions;
    private LayoutInflater inflater;
    private final View.OnClickListener clickListener;
    private final String emptyRoomText;
    private Context context;

    public BindActionAdapter(Context context, List<BindAction> actions,
                             View.OnClickListener clickListener) {
        this.actions = actions;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);
        emptyRoomText = context.getString(R.string.device_manage_room_not_set);
        this.context = context;
    }

    public void setActions(List<BindAction> actions) {
        this.actions = actions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not called for it.
        return actions == null ? 0 : actions.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        if (actions != null && position < actions.size()) {
            return actions.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever the list is reordered or shortened.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActionViewHolder holder;

        // Views are looked up once per inflated row and cached in the holder; recycled rows get
        // the holder back from the default tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.scene_action_item, parent, false);
            holder = new ActionViewHolder();
            holder.locationView = (TextView) convertView.findViewById(R.id.tvLocation);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.ivDelete);
            holder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
            holder.actionView = (TextView) convertView.findViewById(R.id.tvAction);
            convertView.setTag(holder);
        } else {
            holder = (ActionViewHolder) convertView.getTag();
        }

        // Listeners are set again on every bind, so recycled rows always use this adapter's
        // listener.
        holder.deleteView.setOnClickListener(clickListener);
        holder.timeView.setOnClickListener(clickListener);
        holder.actionView.setOnClickListener(clickListener);

        BindAction action = actions.get(position);
        holder.locationView.setText(action.getItemName());
        // The delay is shown as the bare number, e.g. 5 becomes "5", with no unit added.
        holder.timeView.setText(String.valueOf(action.getDelayTime()));
        holder.actionView.setText(DeviceIconUtil.getActionDescription(context, action));

        // The keyed tag is set on every bind, so a recycled row always points at the action it
        // currently shows.
        convertView.setTag(R.id.tag_device, action);
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored here instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    private class ActionViewHolder {
        TextView locationView;
        ImageView deleteView;
        TextView timeView;
        TextView actionView;
    }
}
