/*
 * Shows the activity_energy_remind layout when created and adds no behaviour beyond its base
 * activity.
 */
package com.zenlavex.homemate;

import com.zenlavex.homemate.common.BaseActivity;
import android.os.Bundle;

public class EnergyRemindActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energy_remind);
    }
}
