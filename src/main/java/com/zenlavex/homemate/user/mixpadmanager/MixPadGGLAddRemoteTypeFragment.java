/*
 * Offers five kinds of remote-controlled device (air conditioner, TV, set-top box, TV box, fan)
 * that can be added through a MixPad. A tapped entry's view id tells them apart. If the current
 * device's id is in the shared "no more tips" set, the add-device screen opens directly. Otherwise
 * the tips fragment opens, with the view id, the device and the MixPad device in its arguments.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceTypeUtil2;

import java.util.Set;

public class MixPadGGLAddRemoteTypeFragment extends NewBaseFragment {
    @BindView(R.id.ll_add_device_ac)
    LinearLayout addAc;
    @BindView(R.id.ll_add_device_tv)
    LinearLayout addTv;
    @BindView(R.id.ll_add_device_stb)
    LinearLayout addStb;
    @BindView(R.id.ll_add_device_tv_box)
    LinearLayout addTvBox;
    @BindView(R.id.ll_add_device_fan)
    LinearLayout addFan;

    /**
     * Read from the arguments only so that it can be forwarded to the tips fragment.
     */
    private Device mixPadDevice; //mixpad设备

    /**
     * All five entries share one handler, so the view id is the only thing that tells the types
     * apart.
     */
    private void initListener() {
        addAc.setOnClickListener(this::onClick);
        addTv.setOnClickListener(this::onClick);
        addStb.setOnClickListener(this::onClick);
        addTvBox.setOnClickListener(this::onClick);
        addFan.setOnClickListener(this::onClick);
    }

    @Override
    protected View createContentView() {
        View view = rootView;
        if (view == null) {
            view = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_add_remote_type, null);
            ButterKnife.bind(this, view);
            Bundle data = getArguments();
            setData(data);
            mixPadDevice = (Device) data.getSerializable("mixpad_device");
            initListener();
        }
        return view;
    }

    /**
     * An empty or missing set, or a set without this device's id, leads to the tips page.
     */
    @Override
    public void onClick(View view) {
        //判断是否勾选不再提示；勾选后不在重复提示
        Set<String> set = SharedPreferencesUtil.getStringSet2(MixPadGGLAddRemoteControlTipsFragment.noMoreTipsKey);
        boolean b = CollectionUtils.isNotEmptyCollection(set);
        boolean containsList = b && set.contains(device.getDeviceId());
        if (containsList) {
            Intent intent = DeviceTypeUtil2.createAddDeviceIntent(view.getId(), getHostActivity(), device);
            intent.putExtra("device", device);
            startActivity(intent);
        } else {
            // The existing arguments are extended and passed on, so the tips fragment also
            // receives whatever this fragment was given.
            Bundle data = getArguments();
            if (data == null) {
                data = new Bundle();
            }
            data.putSerializable("device", device);
            // The tips fragment later treats a value of 0 or less as unknown and opens nothing.
            data.putInt(MixPadGGLAddRemoteControlTipsFragment.viewIdKey, view.getId());
            data.putSerializable("mixpad_device", mixPadDevice);
            MixPadGGLAddRemoteControlTipsFragment fragment = new MixPadGGLAddRemoteControlTipsFragment();
            fragment.setArguments(data);
            startFragment(fragment);
        }
    }
}
