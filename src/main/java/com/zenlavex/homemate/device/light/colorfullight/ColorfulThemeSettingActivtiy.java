/*
 * Hosts ColorfulThemeSettingFragment for one theme. It reads the "theme" and "device" extras from
 * the starting intent and hands them to the fragment as arguments under the same keys.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.common.BaseActivity;

public class ColorfulThemeSettingActivtiy extends BaseActivity {
    private Theme theme;
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colorful_theme_setting);
        theme = (Theme) getIntent().getSerializableExtra("theme");
        device = (Device) getIntent().getSerializableExtra("device");
        // Nothing is added without a theme. When restoring from saved state, the fragment manager
        // already re-creates the earlier fragment, so a second one is not added.
        if (theme == null || savedInstanceState != null) {
            return;
        }
        Fragment fragment = new ColorfulThemeSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("theme", theme);
        bundle.putSerializable("device", device);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
