/*
 * Lets the user pick one of two temperature units, and the choice takes effect immediately.
 * onCreate records the stored unit and checks the matching row. Each tap writes the chosen unit to
 * SensorUnitPrefs, posts ViewEvent(11) and reports to Flutter whether Fahrenheit is on. onDestroy
 * posts a UidEvent with the new unit only if it differs from the one recorded at the start, and
 * the temperature screens handle that event by refreshing their label and values.
 */
package com.zenlavex.homemate.device.control;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.event.UidEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;
import com.zenlavex.homemate.view.custom.NavigationBar;

import de.greenrobot.event.EventBus;

/**
 * 温湿度单位
 */
public class TemperatureUnitSetActivity extends BaseActivity {

    private boolean setAcTemperatureUnit;
    private RelativeLayout unit2Layout;
    private RelativeLayout unit1Layout;
    private ImageView unitCheck2View;
    private ImageView unitCheck1View;
    private NavigationBar navigationBar;

    private int unitFlag;
    private String originalUnit;

    /**
     * A value of 1 checks the first row and stores the conditioner_temperature_unit string; any
     * other value checks the second row and stores conditioner_temperature_unit1. The write also
     * happens when onCreate calls this, which rewrites the unit that was just read.
     */
    public void setTemperatureUnit(int unit) {
        if (unit == 1) {
            unitCheck1View.setVisibility(View.VISIBLE);
            unitCheck2View.setVisibility(View.GONE);
            SensorUnitPrefs.setSensorUnit(getString(R.string.conditioner_temperature_unit));
        } else {
            unitCheck1View.setVisibility(View.GONE);
            unitCheck2View.setVisibility(View.VISIBLE);
            SensorUnitPrefs.setSensorUnit(getString(R.string.conditioner_temperature_unit1));
        }
    }

    @Override
    public void onClick(View v) {
        // A tap writes the preference, posts the event and reports to Flutter even when the tapped
        // row is already selected. The Flutter flag is true only for the second row.
        switch (v.getId()) {
            case R.id.unit1:
                setTemperatureUnit(1);
                EventBus.getDefault().post(new ViewEvent(11));
                FlutterFamilyReporter.reportFahrenheitSetting(false);
                break;
            case R.id.unit2:
                setTemperatureUnit(2);
                EventBus.getDefault().post(new ViewEvent(11));
                FlutterFamilyReporter.reportFahrenheitSetting(true);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_unit_set);
        setAcTemperatureUnit = getIntent().getBooleanExtra("set_ac_temperature_unit", false);
        unit2Layout = (RelativeLayout) findViewById(R.id.unit2);
        unitCheck2View = (ImageView) findViewById(R.id.unitCheck2);
        unit1Layout = (RelativeLayout) findViewById(R.id.unit1);
        unitCheck1View = (ImageView) findViewById(R.id.unitCheck1);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        // The starting unit is kept so that onDestroy can tell whether the unit actually changed.
        originalUnit = SensorUnitPrefs.getSensorUnit(mContext.getString(R.string.conditioner_temperature_unit));
        // A case-insensitive match with the first unit string selects row 1; any other stored
        // value selects row 2.
        if (SensorUnitPrefs.getSensorUnit(mContext.getString(R.string.conditioner_temperature_unit))
                .equalsIgnoreCase(getString(R.string.conditioner_temperature_unit))) {
            setTemperatureUnit(1);
        } else {
            setTemperatureUnit(2);
        }

    }

    @Override
    protected void onDestroy() {
        // The UidEvent is posted only when the final unit differs from the starting one. Switching
        // from 1 to 2 and back posts nothing, and an empty starting unit never posts.
        if (StringUtil.isNotEmpty(originalUnit) && !originalUnit.equalsIgnoreCase(SensorUnitPrefs.getSensorUnit(mContext.getString(R.string.conditioner_temperature_unit)))){
            EventBus.getDefault().post(new UidEvent(SensorUnitPrefs.getSensorUnit(mContext.getString(R.string.conditioner_temperature_unit))));
        }
        super.onDestroy();
    }

}
