/*
 * Offers two ways to add a remote for the device type given in the intent: match one from a brand
 * list, or copy one by naming a new remote that is then learned. The title is built from "add",
 * the type's name and the remote type name. The copy tips are hidden for a fixed set of types.
 * Matching a type-32 device goes to the set-top-box brand list when the saved country for the
 * device's uid is "CN", and to the general brand list otherwise. Copying opens the naming page and
 * closes this screen.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class RemoteMatchOrCopyActivity extends BaseControlActivity {
    private NavigationBar navBar;//标题
    private TextView copyTipsView;
    private int deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remote_control);
        navBar = (NavigationBar) findViewById(R.id.navigationBar);
        copyTipsView = (TextView) findViewById(R.id.tv_copy_remote_control_tips);
        // The base activity flag is set to true here.
        isShouldFinish = true;
        // -1 when the extra is missing, which matches no branch below and falls to the general
        // brand list.
        deviceType = getIntent().getIntExtra("deviceType", -1);
        String deviceTypeName = (getResources().getString(R.string.add) + DeviceTypeUtil2.getDeviceTypeName(deviceType) + " " + getResources().getString(R.string.device_type_REMOTE_16));
        navBar.setCenterTitleText(deviceTypeName);
        if (isSpecialDeviceType(deviceType)) {
            copyTipsView.setVisibility(View.GONE);
        } else {
            copyTipsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Types in this set hide the copy tips; the copy button is still handled by onClick for them.
     */
    private boolean isSpecialDeviceType(int deviceType) {
        return deviceType == 33 || deviceType == 5
                || deviceType == 59
                || deviceType == 58
                || deviceType == 60
                || deviceType == 7 || deviceType == 119;
    }

    private void openBrandList(int deviceType) {
        Intent intent;
        switch (deviceType) {
            case 32: //机顶盒
                // The country check is made for the device's uid as "CN", ignoring case; any other
                // code, or none, uses the general list with isGetRemoteSTB set.
                if ("CN".equalsIgnoreCase(AcStatePreferences.getCountryCode(device.getUid()))) {
                    intent = new Intent(this, StbBrandListActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("deviceType", 32);
                    startActivity(intent);

                } else {
                    intent = new Intent(this, DeviceBrandListActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("isGetRemoteSTB", true);
                    intent.putExtra("deviceType", 32);
                    startActivity(intent);
                }
                break;

            default:
                intent = new Intent(this, DeviceBrandListActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("deviceType", deviceType);
                startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        if (id == R.id.ll_match_remote_control) {
            openBrandList(deviceType);
        } else if (id == R.id.ll_copy_remote_control) {
            // Types 5 and 146 are sent to the naming page as 33. Both branches open the same page;
            // only the type passed on differs.
            if (deviceType != 5 && deviceType != 146) {
                intent = new Intent(this, RemoteNameAddActivity.class);
            } else {
                deviceType = 33;
                intent = new Intent(this, RemoteNameAddActivity.class);
            }
            intent.putExtra("device", device);
            intent.putExtra("is_add_custom_remote_control", false);
            intent.putExtra("deviceType", deviceType);
            startActivity(intent);
            // Closes this screen once the naming page has been started.
            finish();
        }
    }
}
