/*
 * Builds each row in code: a name that takes the free width and a switch image on the right. The
 * device list is copied on construction and on refresh. Each time a row is bound, the push setting
 * is read again from MessagePushDao for the current family, so the switch reflects storage at bind
 * time. Clicks are not handled here. The shared listener reads the device from the switch's tag.
 */
package com.zenlavex.homemate.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.model.family.FamilyPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the per-device push settings: the device name and a switch image (R.id.infoPushSwitchImageView)
 * that shows whether the device's timer messages are pushed (its MessagePush of type 1, isPush 0 =
 * pushed, no setting = pushed). The switch carries its device under R.id.tag_device; a click goes to
 * the screen's listener.
 */
public class DeviceInfoPushSetAdapter extends BaseAdapter {

    private final Context context;
    private final View.OnClickListener onClickListener;
    /**
     * One DAO for the adapter's life, queried from getView on every bind.
     */
    private final MessagePushDao messagePushDao = new MessagePushDao();
    private List<Device> devices = new ArrayList<>();

    public DeviceInfoPushSetAdapter(Context context, List<Device> devices, View.OnClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
        setData(devices);
    }

    public void refresh(List<Device> devices) {
        setData(devices);
        notifyDataSetChanged();
    }

    private void setData(List<Device> devices) {
        // The list is copied, so the caller's later edits to its own list do not reach the rows
        // until refresh is called.
        this.devices = devices == null ? new ArrayList<Device>() : new ArrayList<>(devices);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Device getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        TextView nameView;
        ImageView switchView;
        // A recycled row is read by child index. This relies on the else branch adding the name at
        // 0 and the switch at 1.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
            nameView = (TextView) row.getChildAt(0);
            switchView = (ImageView) row.getChildAt(1);
        } else {
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            nameView = new TextView(context);
            // Width 0 with weight 1 lets the name fill the space left beside the switch, so the
            // switch stays at the right edge.
            row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            switchView = new ImageView(context);
            switchView.setId(R.id.infoPushSwitchImageView);
            // The listener and id are set only when the row is created. Recycled rows keep them
            // and only get a new image and tag.
            switchView.setOnClickListener(onClickListener);
            row.addView(switchView);
        }
        Device device = getItem(position);
        nameView.setText(device.getDeviceName());
        MessagePush messagePush = messagePushDao.findLatestByFamilyTaskType(FamilyPrefs.getCurrentFamilyId(),
                device.getDeviceId(), 1);
        // No stored setting counts as pushed. For example, no record shows device_on, isPush 0
        // shows device_on, and isPush 1 shows device_off.
        boolean isPush = messagePush == null || messagePush.getIsPush() == 0;
        switchView.setImageResource(isPush ? R.drawable.device_on : R.drawable.device_off);
        // The tag is rewritten on every bind so a recycled switch hands the listener the device
        // now shown, not the one it was built for.
        switchView.setTag(R.id.tag_device, device);
        return row;
    }
}
