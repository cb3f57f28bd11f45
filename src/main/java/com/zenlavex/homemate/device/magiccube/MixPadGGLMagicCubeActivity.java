/*
 * Hosts MixPadGGLMagicCubeFragment, copying the cube device and its MixPad device from the intent
 * into the fragment's arguments under the same keys. The fragment is added in onCreate and placed
 * on the back stack under its simple class name.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.Device;

public class MixPadGGLMagicCubeActivity extends BaseFragmentActivity {
    @Override
    protected int getContainerId() {
        return R.id.activity_mixpadggl_magic_cube;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Device magicDevice = (Device) intent.getSerializableExtra("device");
        Device mixpadDevice = (Device) intent.getSerializableExtra("mixpad_device");
        getIntent().getStringExtra("from");
        Bundle bundle = new Bundle();
        Fragment fragment = new MixPadGGLMagicCubeFragment();
        bundle.putSerializable("device", magicDevice);
        bundle.putSerializable("mixpad_device", mixpadDevice);
        // In this activity, from is always set to the Flutter manager page value. As a result, the
        // fragment's list clicks go to the Flutter device-detail route rather than to native
        // screens.
        bundle.putSerializable("from", "MixpadManagerPage_Flutter");
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction()
                .add(getContainerId(), fragment, MixPadGGLMagicCubeFragment.class.getSimpleName())
                .addToBackStack(MixPadGGLMagicCubeFragment.class.getSimpleName())
                .commit();
    }
}
