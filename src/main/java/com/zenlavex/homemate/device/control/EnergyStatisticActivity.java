/*
 * Shows the energy records stored for the device passed in the intent: the first month record the
 * month DAO returns for the current family and device as one text line, and every day record as a
 * row of a plain list. onCreate reads the extras and inflates the layout, then showEnergy reads
 * both DAOs once and fills the views; nothing refreshes them while the screen stays open.
 */
package com.zenlavex.homemate.device.control;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.energy.EnergyUploadDay;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.energy.EnergyUploadDayDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadMonthDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.EnergyFormat;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 电量统计: shows the stored energy records of a device ("device" extra), the latest month on
 * top and one row per day below, newest first. Distribution boxes ("key_is_distribution") open it
 * for a box line as well.
 */
public class EnergyStatisticActivity extends BaseActivity {
    public static final String KEY_IS_DISTRIBUTION = "key_is_distribution";

    private Device device;
    private boolean isDistribution;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
        isDistribution = getIntent().getBooleanExtra(KEY_IS_DISTRIBUTION, false);
        // Without a device the screen closes before inflating its layout, so showEnergy, which
        // dereferences device, never runs.
        if (device == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_energy_statistic);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        // The title is set only when the layout has a navigation bar.
        if (navigationBar != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
        showEnergy();
    }

    private void showEnergy() {
        String familyId = FamilyHelper.getCurrentFamilyId();
        String deviceId = device.getDeviceId();

        TextView monthView = (TextView) findViewById(R.id.tv_month_energy);
        List<EnergyUploadMonth> months = EnergyUploadMonthDao.getInstance().getMonthsByDeviceDesc(familyId, deviceId);
        // Only the first entry of the returned list is shown; a null or empty list shows the empty
        // text instead.
        if (months != null && !months.isEmpty()) {
            EnergyUploadMonth month = months.get(0);
            // The energy is turned into a string with String.valueOf before it is trimmed, so the
            // line reads the month, two spaces, the trimmed number and " kWh".
            monthView.setText(month.getMonth() + "  " + EnergyFormat.trimTrailingZeros(String.valueOf(month.getEnergy())) + " kWh");
        } else {
            monthView.setText(R.string.energy_statistic_empty);
        }

        List<String> rows = new ArrayList<>();
        List<EnergyUploadDay> days = EnergyUploadDayDao.getInstance().getDaysByDevice(familyId, deviceId);
        // A null day list is treated like an empty one.
        if (days != null) {
            for (EnergyUploadDay day : days) {
                rows.add(day.getDay() + "  " + EnergyFormat.trimTrailingZeros(String.valueOf(day.getEnergy())) + " kWh");
            }
        }
        ListView dayList = (ListView) findViewById(R.id.lv_day_energy);
        dayList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // The empty hint depends on the day rows only; the month line shows its own empty text.
        findViewById(R.id.tv_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
