/*
 * Shows the power-up step for adding a ZigBee sensor, chosen by the "add_device_scheme" Intent
 * extra. The scheme picks the icon and tip text, and "deviceTypeName" sets the title. For known
 * schemes, a two-tab view switches between a base scheme and its "2" variant, labelled with
 * product models. Each tab selection rewrites the "productType" and "add_device_scheme" extras on
 * the activity's Intent, and the Next button forwards that same Intent to ZigBeeDeviceAddActivity.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.TimingCountdownTabView;

/**
 * zigbee传感器设备配网页面
 */
public class ZigBeeSensorDeviceAddActivity extends BaseActivity {
    private NavigationBar navigationBar;
    private Button nextButton;
    private ImageView iconImageView;
    private Intent intent;
    private TimingCountdownTabView tabView;
    private TextView tipTextView;
    private String deviceScheme;
    private AppProductType appProductType;
    private String deviceName;
    private AppProductTypeDao appProductTypeDao;
    /**
     * Key under which onClick registers this page with ActivityStackManager as the start of an
     * activity path.
     */
    public static final String ADD_SENSOR_DEVICE_PAGE = "add_sensor_device";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_zigbee_step);
        appProductTypeDao = new AppProductTypeDao();
        intent = getIntent();
        appProductType = (AppProductType) intent.getSerializableExtra("productType");
        // Missing extras become "", so the equals calls and the switch on scheme below never see
        // null; a switch on a null String throws NullPointerException.
        deviceScheme = intent.getStringExtra("add_device_scheme");
        if (deviceScheme == null) {
            deviceScheme = "";
        }
        deviceName = intent.getStringExtra("deviceTypeName");
        if (deviceName == null) {
            deviceName = "";
        }

        init();
        // Runs after init, once the views carry the scheme-specific icon and text.
        DeviceAddHelper.setupManualView(this, appProductType, deviceScheme);
    }

    private void init() {
        iconImageView = (ImageView) findViewById(R.id.blueGrayImageView);
        iconImageView.setImageResource(findIconRes(deviceScheme));
        tipTextView = (TextView) findViewById(R.id.tipTextView1);
        tipTextView.setText(getString(findTipRes(deviceScheme)));
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        String toAddTitle = getString(R.string.add);
        navigationBar.setCenterTitleText(toAddTitle + deviceName);
        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setText(R.string.next);
        // The activity's own onClick handles the Next button.
        nextButton.setOnClickListener(this);
        tabView = (TimingCountdownTabView) findViewById(R.id.remote_select);
        setupTabView(deviceScheme);
    }

    /**
     * An unknown or empty scheme falls back to bg_add_switch. For example, "sensor/hmco" gives
     * pic_co_electrify, and it has no tab pair in setupTabView.
     */
    private int findIconRes(String deviceScheme) {
        int res = R.drawable.bg_add_switch;
        if (deviceScheme.equals("sensor/hmsmoke")) {
            res = R.drawable.pic_smoke_electrify;
        } else if (deviceScheme.equals("sensor/hmco")) {
            res = R.drawable.pic_co_electrify;
        } else if (deviceScheme.equals("sensor/hmwater")) {
            res = R.drawable.pic_water_electrify;
        } else if (deviceScheme.equals("sensor/hmtemp")) {
            res = R.drawable.pic_temperature_electrify;
        } else if (deviceScheme.equals("sensor/hmbutton")) {
            res = R.drawable.pic_sos_electrify;
        } else if (deviceScheme.equals("sensor/hmburn2")) {
            res = R.drawable.bg_combustiblegassensor_1;
        } else if (deviceScheme.equals("sensor/hmtemp2")) {
            res = R.drawable.bg_humiditysensor;
        } else if (deviceScheme.equals("sensor/hmwater2")) {
            res = R.drawable.bg_waterimmersionsensor;
        } else if (deviceScheme.equals("sensor/hmsmoke2")) {
            res = R.drawable.bg_smokedetector;
        } else if (deviceScheme.equals("sensor/hmbutton2")) {
            res = R.drawable.bg_emergencybutton_1;
        } else if (deviceScheme.equals("sensor/hmburn")) {
            res = R.drawable.pic_combustible_electrify;
        }
        return res;
    }

    /**
     * An unknown scheme falls back to device_add_switch_text. The hmwater2, hmsmoke2 and hmbutton2
     * schemes share the SOS sensor text with hmbutton.
     */
    private int findTipRes(String deviceScheme) {
        int res = R.string.device_add_switch_text;
        if (deviceScheme.equals("sensor/hmsmoke")) {
            res = R.string.device_add_smoke_sensor_text;
        } else if (deviceScheme.equals("sensor/hmco")) {
            res = R.string.device_add_co_sensor_text;
        } else if (deviceScheme.equals("sensor/hmwater")) {
            res = R.string.device_add_flooding_detector_text;
        } else if (deviceScheme.equals("sensor/hmtemp")) {
            res = R.string.device_add_temperature_and_humidity_probe_text;
        } else if (deviceScheme.equals("sensor/hmbutton")) {
            res = R.string.device_add_sos_sensor_text;
        } else if (deviceScheme.equals("sensor/hmtemp2")) {
            res = R.string.humidity_sensor_power_tip;
        } else if (deviceScheme.equals("sensor/hmwater2")) {
            res = R.string.device_add_sos_sensor_text;
        } else if (deviceScheme.equals("sensor/hmsmoke2")) {
            res = R.string.device_add_sos_sensor_text;
        } else if (deviceScheme.equals("sensor/hmbutton2")) {
            res = R.string.device_add_sos_sensor_text;
        } else if (deviceScheme.equals("sensor/hmburn2")) {
            res = R.string.gas_sensor_power_tip;
        } else if (deviceScheme.equals("sensor/hmburn")) {
            res = R.string.device_add_flammable_gas_sensor_text;
        }
        return res;
    }

    /**
     * Returns the two tab labels, where index 0 belongs to the base scheme and index 1 to its "2"
     * variant. Any other scheme, including "sensor/hmco", gives null.
     */
    private String[] getProductModels(String scheme) {
        String[] productModels = null;
        switch (scheme) {
            case "sensor/hmsmoke"://智能烟雾报警器
            case "sensor/hmsmoke2"://智能烟雾报警器
                productModels = new String[2];
                productModels[0] = "SF21";
                productModels[1] = "SF30";
                break;
            case "sensor/hmwater"://智能浸水传感器
            case "sensor/hmwater2"://智能浸水传感器
                productModels = new String[2];
                productModels[0] = "SW21";
                productModels[1] = "SW30";
                break;
            case "sensor/hmtemp"://智能温湿度探测器
            case "sensor/hmtemp2"://智能温湿度探测器
                productModels = new String[2];
                productModels[0] = "ST21";
                productModels[1] = "ST30";
                break;
            case "sensor/hmbutton"://智能SOS按钮
            case "sensor/hmbutton2"://智能SOS按钮
                productModels = new String[2];
                productModels[0] = "SE21";
                productModels[1] = "SE30";
                break;
            case "sensor/hmburn":
            case "sensor/hmburn2":
                productModels = new String[2];
                productModels[0] = "SG21";
                productModels[1] = "SG30";
                break;
            default:
                break;
        }
        return productModels;
    }

    /**
     * Builds the pair [base, base+"2"] and preselects the tab of the current scheme. For example,
     * "sensor/hmwater2" gives ["sensor/hmwater", "sensor/hmwater2"] with position 1. An unlisted
     * scheme returns early, and the tab view is left as the layout defines it.
     */
    private void setupTabView(String scheme) {
        String[] schemes = new String[2];
        int selectedPosition = 1;
        switch (scheme) {
            case "sensor/hmsmoke"://智能烟雾报警器
                schemes[0] = scheme;
                schemes[1] = "sensor/hmsmoke2";
                selectedPosition = 0;
                break;
            case "sensor/hmwater"://智能浸水传感器
                schemes[0] = scheme;
                schemes[1] = "sensor/hmwater2";
                selectedPosition = 0;
                break;
            case "sensor/hmtemp"://智能温湿度探测器
                schemes[0] = scheme;
                schemes[1] = "sensor/hmtemp2";
                selectedPosition = 0;
                break;
            case "sensor/hmbutton"://智能SOS按钮
                schemes[0] = scheme;
                schemes[1] = "sensor/hmbutton2";
                selectedPosition = 0;
                break;
            case "sensor/hmburn":
                schemes[0] = scheme;
                schemes[1] = "sensor/hmburn2";
                selectedPosition = 0;
                break;
            case "sensor/hmsmoke2"://智能烟雾报警器
                schemes[0] = "sensor/hmsmoke";
                schemes[1] = scheme;
                selectedPosition = 1;
                break;
            case "sensor/hmwater2"://智能浸水传感器
                schemes[0] = "sensor/hmwater";
                schemes[1] = scheme;
                selectedPosition = 1;
                break;
            case "sensor/hmtemp2"://智能温湿度探测器
                schemes[0] = "sensor/hmtemp";
                schemes[1] = scheme;
                selectedPosition = 1;
                break;
            case "sensor/hmbutton2"://智能SOS按钮
                schemes[0] = "sensor/hmbutton";
                schemes[1] = scheme;
                selectedPosition = 1;
                break;
            case "sensor/hmburn2":
                schemes[0] = "sensor/hmburn";
                schemes[1] = scheme;
                selectedPosition = 1;
                break;
            default:
                return;
        }
        if (intent != null) {
            String from = intent.getStringExtra("activity_from");
            // Arriving from DeviceAddTwoPageActivity forces the second tab, whatever the incoming
            // scheme.
            if (from != null && from.equals(DeviceAddTwoPageActivity.class.getSimpleName())) {
                selectedPosition = 1;
            }
        }
        String[] productModels = getProductModels(scheme);
        // Without both model labels the tabs get no listener and are not shown.
        if (productModels == null || StringUtil2.isEmpty(productModels[0]) || StringUtil2.isEmpty(productModels[1])) {
            return;
        }
        final String[] finalSchemes = schemes;
        // On each tab change, the icon and tip are swapped and the Intent extras are overwritten,
        // so Next carries the product type and scheme of the visible tab.
        tabView.setOnTabSelectedListener(new TimingCountdownTabView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                switch (position) {
                    case 0:
                        iconImageView.setImageResource(findIconRes(finalSchemes[0]));
                        tipTextView.setText(getString(findTipRes(finalSchemes[0])));
                        // A local variable is used here, so the appProductType field keeps its
                        // original value; only the Intent records the choice.
                        AppProductType appProductType = appProductTypeDao.findByViewUrlLike(
                                getApplicationContext(), finalSchemes[0], 2);
                        intent.putExtra("productType", appProductType);
                        intent.putExtra("add_device_scheme", finalSchemes[0]);
                        break;
                    case 1:
                        iconImageView.setImageResource(findIconRes(finalSchemes[1]));
                        tipTextView.setText(getString(findTipRes(finalSchemes[1])));
                        AppProductType appProductType1 = appProductTypeDao.findByViewUrlLike(
                                getApplicationContext(), finalSchemes[1], 2);
                        intent.putExtra("productType", appProductType1);
                        intent.putExtra("add_device_scheme", finalSchemes[1]);
                        break;
                    default:
                        break;
                }
            }
        });
        tabView.setRemoteView(true);
        tabView.setSelectedPosition(selectedPosition);
        tabView.setVisibility(View.VISIBLE);
        tabView.initName(productModels[0], productModels[1]);
    }

    @Override
    public void onClick(View v) {
        // getIntent returns the Intent kept in the field, so the extras rewritten by tab selection
        // are forwarded; only its target class is changed.
        Intent intent = getIntent();
        intent.setClass(this, ZigBeeDeviceAddActivity.class);
        startActivity(intent);
        ActivityStackManager.getInstance().beginActivityPath(ADD_SENSOR_DEVICE_PAGE, this);
    }

}
