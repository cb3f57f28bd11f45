/*
 * A list adapter that shows one text row for each voice-command template. When a device is set,
 * the %s in each template is filled with a device noun. Views are recycled through a ViewHolder
 * kept in each row's tag.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Des:
 * 语音控制Adapter
 **/

public class VoiceCommandAdapter extends BaseAdapter {
    private List<String> commands;
    private Device device;

    public VoiceCommandAdapter(List<String> commands, Device device) {
        // Goes through setCommands, so a null list becomes an empty one and getCount returns 0.
        setCommands(commands);
        this.device = device;
    }

    /**
     * Starts from the generic "device" label and checks sub3, then sub4, then fourthWifi. The
     * first match picks the group label.
     */
    private String getGroupName(Device device, Context context) {
        String text = context.getString(R.string.device);
        if (ProductManager.getInstance().isSub3(device)) {
            text = context.getString(R.string.device_group_dimmer);
        } else if (ProductManager.getInstance().isSub4(device)) {
            text = context.getString(R.string.color_temperature_group);
        } else if (ProductManager.getInstance().isFourthWifi(device)) {
            text = context.getString(R.string.device_group_rgb);
        }
        return text;
    }

    public void setCommands(List<String> commands) {
        if (commands == null) {
            this.commands = new ArrayList<>();
        } else {
            // Keeps the caller's list object itself rather than a copy.
            this.commands = commands;
        }
    }

    @Override
    public int getCount() {
        return commands.size();
    }

    @Override
    public Object getItem(int i) {
        return commands.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflates and tags a new row only when there is no recycled view; a recycled row reuses
        // its stored TextView.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(viewGroup.getContext(), R.layout.item_voice_command, null);
            viewHolder.textView = (TextView) view.findViewById(R.id.tv_voice_command);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        //打开%s
        String voiceCommand = commands.get(i);
        // With a null device, the raw template is shown with its placeholder unfilled.
        if (device != null) {
            // Both typeSet3 devices and RF lamps get the rf_lamp noun, and every other device gets
            // the generic noun. If a template has no %s, String.format ignores the extra argument.
            if (ProductManager.getInstance().isTypeSet3(device.getDeviceType())) {
                voiceCommand = String.format(commands.get(i), view.getContext().getString(R.string.rf_lamp));
            } else if (ProductManager.isRfLamp(device)) {
                voiceCommand = String.format(commands.get(i), view.getContext().getString(R.string.rf_lamp));
            } else {
                voiceCommand = String.format(commands.get(i), view.getContext().getString(R.string.device));
            }
        }
        viewHolder.textView.setText(voiceCommand);
        return view;
    }

    class ViewHolder {
        TextView textView;
    }
}
