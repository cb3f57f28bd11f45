/*
 * ListView adapter that shows FrequentlyMode entries. Each row has an icon, resolved from the
 * mode's pic through ModeResources, and the mode name. Rows are recycled: the holder is kept in
 * the view's tag, so findViewById runs once per inflated view. setModes swaps the whole list and
 * refreshes.
 */
package com.zenlavex.homemate.device.light;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.FrequentlyMode;

import java.util.List;

public class LightModeAdapter extends BaseAdapter {
    private List<FrequentlyMode> modes;
    private final Resources resources;
    private final LayoutInflater inflater;
    private Context context;

    public LightModeAdapter(Context context , List<FrequentlyMode> modes) {
        this.modes = modes;
        this.resources = context.getResources();
        this.inflater=LayoutInflater.from(context);
        this.context = context;
    }

    public void setModes(List<FrequentlyMode> modes) {
        // The caller's list is kept by reference and not copied. notifyDataSetChanged makes the
        // ListView re-query the count and rebind rows.
        this.modes = modes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (modes==null){
            return 0;
        }
        return modes.size();
    }

    @Override
    public Object getItem(int i) {
        // A null list or an index past the end returns the boxed Integer -1 instead of a mode, so
        // callers should check the type before casting.
        if (modes != null&& modes.size() > i){
            return modes.get(i);
        }
        return -1;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ListViewHolder holder;
        // A new row is inflated with its holder stored in the tag. A recycled row reuses the
        // holder it already carries.
        if (view == null) {
            holder = new ListViewHolder();
            view = inflater.inflate(R.layout.item_light_mode_control, viewGroup, false);
            holder.setIconView((ImageView) view.findViewById(R.id.typeIcon_iv));
            holder.setNameView((TextView) view.findViewById(R.id.typeName_tv));
            view.setTag(holder);
        } else {
            holder = (ListViewHolder) view.getTag();
        }
        // Reads modes directly. This relies on getCount returning 0 for a null list, so that no
        // row is requested.
        FrequentlyMode mode = modes.get(i);
        holder.getIconView().setImageResource(ModeResources.getModeIconRes(mode.getPic()));
        holder.getNameView().setText(mode.getName());
        return view;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are dropped before reaching BaseAdapter's unregister.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    private class ListViewHolder {
        private ImageView iconView;
        private TextView nameView;

        ImageView getIconView() {
            return iconView;
        }

        void setIconView(ImageView iconView) {
            this.iconView = iconView;
        }

        TextView getNameView() {
            return nameView;
        }

        void setNameView(TextView nameView) {
            this.nameView = nameView;
        }
    }
}
