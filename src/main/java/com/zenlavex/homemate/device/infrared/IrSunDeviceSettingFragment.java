/*
 * Shows a single IR learning item for a device. When it is tapped, it starts IR learning for that
 * device through ActivityTool and closes the host activity. The device is read from the "device"
 * argument into the field this fragment inherits.
 */
package com.zenlavex.homemate.device.infrared;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.view.custom.CustomItemView;

/**
 * @Description: IR_SUN设置
 */

public class IrSunDeviceSettingFragment extends BaseFragment {

    /**
     * Request code passed to ActivityTool.startIrLearn.
     */
    private static final int REQUEST_IR_LEARN = 2;/* 红外学习 **/
    private CustomItemView irLearnItem;/* 红外学习 */


    /**
     * 红外学习条目点击事件
     */
    private void setLearnClickListener() {
        irLearnItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityTool.startIrLearn(getActivity(), REQUEST_IR_LEARN, device);
                // The host activity finishes right after the learning screen starts, so back
                // navigation does not land on this settings screen.
                getActivity().finish();
            }
        });
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must hold the device under "device".
        device = (Device) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ir_sun_setting, container, false);
        irLearnItem = (CustomItemView) view.findViewById(R.id.irLearn);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLearnClickListener();
    }
}
