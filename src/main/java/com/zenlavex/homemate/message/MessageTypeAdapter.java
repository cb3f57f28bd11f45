/*
 * Lists every CommonMessageType constant, in enum order, as a clickable row and passes a tapped
 * type to the listener given at construction. Each row's background and text colors follow the
 * constant's selected flag. Selection lives on the enum constants themselves, so the adapter keeps
 * none of its own, and a change shows once the list redraws its rows.
 */
package com.zenlavex.homemate.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;

/**
 * 消息类型适配器
 */
public class MessageTypeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private OnMessageTypeClickListener listener;

    public MessageTypeAdapter(Context context, OnMessageTypeClickListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return CommonMessageType.values().length;
    }

    @Override
    public Object getItem(int position) {
        return CommonMessageType.values()[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the type's own index rather than its position.
        return CommonMessageType.values()[position].getMessageTypeIndex();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        // Rows are reused: a recycled view brings its holder through its tag, so only text, colors
        // and listener are reset below.
        if (null == convertView) {
            holder = new ViewHolder2();
            // Inflated with no parent, so the layout parameters on the item's root in the XML are
            // not applied.
            convertView = inflater.inflate(R.layout.common_message_type_item, null);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_message_type);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_message_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        holder.nameView.setText(CommonMessageType.values()[position].getMessageTypeNameResId());
        if (CommonMessageType.values()[position].isMessageTypeSelect()) {
            holder.layout.setBackgroundResource(R.drawable.message_type_item_selected_selector);
            holder.nameView.setTextColor(context.getResources().getColorStateList(R.color.message_type_item_text_selected_selector));
        } else {
            holder.layout.setBackgroundResource(R.drawable.message_type_item_normal_selector);
            holder.nameView.setTextColor(context.getResources().getColorStateList(R.color.message_type_item_text_normal_selector));
        }
        // A new listener is set on each bind, so a reused row reports the type of its current
        // position, not the one it was first made for.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTypeSelected(CommonMessageType.values()[position]);
                }
            }
        });

        return convertView;
    }

    class ViewHolder2 {
        RelativeLayout layout;
        TextView nameView;
    }

    interface OnMessageTypeClickListener{
        void onTypeSelected(CommonMessageType commonMessageType);
    }
}
