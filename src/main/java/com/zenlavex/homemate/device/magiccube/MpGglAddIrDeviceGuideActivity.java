/*
 * Hosts the first step of adding an IR device. It reads the "device" and "mixpad_device"
 * serializable extras from the launching intent, passes them on under the same keys as arguments
 * to a new MixPadGGLAddRemoteTypeFragment, and adds that fragment to the container.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.user.mixpadmanager.MixPadGGLAddRemoteTypeFragment;

public class MpGglAddIrDeviceGuideActivity extends BaseFragmentActivity {
    @Override
    protected int getContainerId() {
        return R.id.activity_mixpadggl_add_ir_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Device device = (Device) intent.getSerializableExtra("device");
        Device mixpadDevice = (Device) intent.getSerializableExtra("mixpad_device");
        Bundle bundle = new Bundle();
        Fragment fragment = new MixPadGGLAddRemoteTypeFragment();
        bundle.putSerializable("device", device);
        bundle.putSerializable("mixpad_device", mixpadDevice);
        fragment.setArguments(bundle);
        // The fragment is added rather than replaced, and its simple class name serves as both its
        // tag and its back-stack entry name.
        getSupportFragmentManager().beginTransaction().add(getContainerId(), fragment, MixPadGGLAddRemoteTypeFragment.class.getSimpleName())
                .addToBackStack(MixPadGGLAddRemoteTypeFragment.class.getSimpleName()).commit();
    }

}
