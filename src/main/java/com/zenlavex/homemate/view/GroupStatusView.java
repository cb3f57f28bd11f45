/*
 * Shows a group's device counts as three icon-and-number pairs: online and on, online and off, and
 * offline. The constructors inflate the layout into this view and look up the six child views.
 * initGroupStatus then reads the counts and shows each pair only when its count is not 0.
 */
package com.zenlavex.homemate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.GroupStatus;

public class GroupStatusView extends LinearLayout {
    private ImageView ivOnlineOn;
    private ImageView ivOnlineOff;
    private ImageView ivOffline;
    private TextView tvOnlineOnCount;
    private TextView tvOnlineOffCount;
    private TextView tvOfflineCount;


    public GroupStatusView(Context context) {
        super(context);
        init(context, null);
    }

    public GroupStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GroupStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attaches the inflated layout to this view, so the findViewById calls below find its
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_group_status, this, true);
        ivOnlineOn = findViewById(R.id.iv_online_on);
        ivOnlineOff = findViewById(R.id.iv_online_off);
        ivOffline = findViewById(R.id.iv_offline);

        tvOnlineOnCount = findViewById(R.id.tv_online_on_count);
        tvOnlineOffCount = findViewById(R.id.tv_online_off_count);
        tvOfflineCount = findViewById(R.id.tv_offline_count);

    }

    public void initGroupStatus(DeviceStatus deviceStatus) {
        GroupStatus groupStatus = null;
        int onlineOnCount = 0;
        int onlineOffCount = 0;
        int offlineCount = 0;
        // A null status or null group status leaves all three counts at 0, which hides every pair.
        if (deviceStatus != null) {
            groupStatus = deviceStatus.getGroupStatus();
            if (groupStatus != null) {
                onlineOnCount = groupStatus.getOnlineOnCount();
                onlineOffCount = groupStatus.getOnlineOffCount();
                offlineCount = groupStatus.getOfflineCount();
            }
        }

        // GONE removes the pair from layout, so it takes no space and the visible pairs close up.
        if (0 == onlineOnCount) {
            ivOnlineOn.setVisibility(GONE);
            tvOnlineOnCount.setVisibility(GONE);
        } else {
            ivOnlineOn.setVisibility(VISIBLE);
            tvOnlineOnCount.setVisibility(VISIBLE);
            // The count is turned into text, so setText does not take the int as a string resource
            // id.
            tvOnlineOnCount.setText(onlineOnCount + "");
        }
        if (0 == onlineOffCount) {
            ivOnlineOff.setVisibility(GONE);
            tvOnlineOffCount.setVisibility(GONE);
        } else {
            ivOnlineOff.setVisibility(VISIBLE);
            tvOnlineOffCount.setVisibility(VISIBLE);
            tvOnlineOffCount.setText(onlineOffCount + "");
        }
        // Any other value, including a negative one, shows the pair with that number.
        if (0 == offlineCount) {
            ivOffline.setVisibility(GONE);
            tvOfflineCount.setVisibility(GONE);
        } else {
            ivOffline.setVisibility(VISIBLE);
            tvOfflineCount.setVisibility(VISIBLE);
            tvOfflineCount.setText(offlineCount + "");
        }
    }


}
