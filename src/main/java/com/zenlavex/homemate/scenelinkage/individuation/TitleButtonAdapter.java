/*
 * Lists HMItems using the shared title, description and button row layout, but shows only the
 * title. Rows are recycled through a holder kept in the view's default tag. Each row view also
 * carries the item's object under tag_linkage so click handlers can read it.
 */
package com.zenlavex.homemate.scenelinkage.individuation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.ListBaseAdapter;
import com.zenlavex.homemate.common.item.HMItem;

import java.util.List;

public class TitleButtonAdapter extends ListBaseAdapter<HMItem> {

    public TitleButtonAdapter(List<HMItem> hmItems) {
        super(hmItems);
    }


    @Override
    public void updateItems(List<HMItem> hmItems) {
        // Replaces the backing list and redraws the rows.
        setItems(hmItems);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleButtonViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new TitleButtonViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_title_describe_button, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.describe = (TextView) convertView.findViewById(R.id.tv_describe);
            viewHolder.button = (TextView) convertView.findViewById(R.id.button);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TitleButtonViewHolder) convertView.getTag();
        }
        // Both views are hidden on every bind, so recycled rows never show them.
        viewHolder.describe.setVisibility(View.GONE);
        viewHolder.button.setVisibility(View.GONE);
        HMItem item = items.get(position);
        viewHolder.title.setText(item.getTitle());
        // The object is re-tagged on every bind so a recycled row refers to its current item.
        convertView.setTag(R.id.tag_linkage, item.getObject());
        return convertView;
    }

    private static class TitleButtonViewHolder {

        private TextView title;
        private TextView describe;
        private TextView button;
    }
}
