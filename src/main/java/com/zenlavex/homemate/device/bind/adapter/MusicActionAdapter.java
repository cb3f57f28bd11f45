/*
 * Draws a list of actions, each row showing the action name and a mark when it matches the
 * preselected action. Rows reuse a view holder stored in the view tag. Matching compares command
 * text and value1 rather than object identity.
 */
package com.zenlavex.homemate.device.bind.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * Lists the music actions of a MixPad key. The row whose command and value1 equal those of the
 * current choice shows the selected mark.
 */
public class MusicActionAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Kept as given; a null list gives an empty adapter.
     */
    private final List<Action> actions;
    /**
     * May be null, in which case no row is marked.
     */
    private final Action selectedAction;

    public MusicActionAdapter(Context context, List<Action> actions, Action selectedAction) {
        this.inflater = LayoutInflater.from(context);
        this.actions = actions;
        this.selectedAction = selectedAction;
    }

    @Override
    public int getCount() {
        return actions == null ? 0 : actions.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions and a null list return null rather than throwing.
        if (actions != null && position >= 0 && position < actions.size()) {
            return actions.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an action if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is created once per inflated row, so later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_music_action, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_action_name);
            holder.selectedView = (ImageView) convertView.findViewById(R.id.iv_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Action action = actions.get(position);
        holder.nameView.setText(action.getActionName());
        // INVISIBLE keeps the mark's space so names stay aligned.
        holder.selectedView.setVisibility(isSelected(action) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private boolean isSelected(Action action) {
        // Example: a selected action with value1 5 marks a row with the same command and value1 5,
        // but not one with value1 6.
        return selectedAction != null
                && StringUtil2.isEqual(selectedAction.getCommand(), action.getCommand())
                && selectedAction.getValue1() == action.getValue1();
    }

    private static class ViewHolder {
        TextView nameView;
        ImageView selectedView;
    }
}
