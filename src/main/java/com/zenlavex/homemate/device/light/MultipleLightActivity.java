package com.zenlavex.homemate.device.light;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.DeviceDao2;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 多色灯（RGBW）控制界面
 * <p>
 * A multi-channel light is one lamp reported as several devices at the same uid and extAddr: the
 * colour channel (type 19) and the white channel (type 38 colour temperature, or 0 dimming). The
 * page shows one light fragment per channel, in endpoint order, each controlling its own device;
 * the title bar is the one of {@link SingleLightActivity}.
 */
public class MultipleLightActivity extends SingleLightActivity {

    /** The fragment container of each channel, in channel order. */
    private final List<Integer> containerIds = new ArrayList<>();

    /**
     * The light channels of the lamp (colour 19, colour temperature 38, dimming 0), the device
     * itself when it has no other channel.
     */
    private List<Device> getChannelDevices() {
        List<Device> channels = new ArrayList<>();
        for (Device channel : DeviceDao2.getInstance().queryOthersByExtAddr(device.getUid(), device.getExtAddr())) {
            int type = channel.getDeviceType();
            if (type == 19 || type == 38 || type == 0) {
                channels.add(channel);
            }
        }
        if (channels.isEmpty()) {
            channels.add(device);
        }
        return channels;
    }

    private static BaseFragment newChannelFragment(Device channel) {
        switch (channel.getDeviceType()) {
            case 19:
                return new RgbLightFragment();
            case 38:
                return new ColorLightFragment();
            default:
                return new DimmingLightFragment();
        }
    }

    /**
     * A container below the previous channel's, in the page's vertical layout.
     */
    private int addChannelContainer() {
        ViewGroup parent = (ViewGroup) findViewById(R.id.fragment_container).getParent();
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        parent.addView(container, containerIds.size(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return container.getId();
    }

    @Override
    protected void initData() {
        // Runs again on a light type change: each channel's fragment is replaced in its container.
        List<Device> channels = getChannelDevices();
        for (int i = 0; i < channels.size(); i++) {
            if (i == containerIds.size()) {
                containerIds.add(i == 0 ? R.id.fragment_container : addChannelContainer());
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", channels.get(i));
            BaseFragment fragment = newChannelFragment(channels.get(i));
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(containerIds.get(i), fragment).commitAllowingStateLoss();
        }
    }
}
