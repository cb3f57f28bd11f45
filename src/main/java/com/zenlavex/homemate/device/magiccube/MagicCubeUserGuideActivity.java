/*
 * Shows either the usage guide or the feedback panel for the cube-style remote device passed in
 * the intent, and fills two tip texts with a product name chosen from the device type. The
 * view_type extra selects the panel. Only the value 1 switches to feedback and retitles the
 * navigation bar. Any other value, including the default 0 when the extra is absent, leaves the
 * layout as inflated.
 */
package com.zenlavex.homemate.device.magiccube;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 魔方使用说明&意见反馈
 */
public class MagicCubeUserGuideActivity extends BaseActivity {

    /**
     * Device——Key
     */
    private static final String DEVICE_KEY = "device";

    /**
     * View类型——Key
     */
    public static final String VIEW_TYPE_KEY = "view_type";
    /**
     * 魔方Tip
     */
    private TextView tip1TextView;
    /**
     * 魔方内容Tip
     */
    private TextView tipTextView;
    /**
     * 魔方对象
     */
    private Device device;
    private NavigationBar navigationBar;

    /**
     * 意见反馈
     */
    private LinearLayout feedbackView;

    /**
     * 使用说明
     */
    private LinearLayout guideView;

    private int viewType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allone_userguide);

        // The device is read under the private "device" key, so callers must use the same literal.
        // It is null when the extra is missing.
        device = (Device) getIntent().getSerializableExtra(DEVICE_KEY);

        tipTextView = (TextView) findViewById(R.id.tv_magiccube_guide_tip);
        tip1TextView = (TextView) findViewById(R.id.alloneUserGuideTip1);

        viewType = getIntent().getIntExtra(VIEW_TYPE_KEY, 0);

        feedbackView = (LinearLayout) findViewById(R.id.feedbackView);
        guideView = (LinearLayout) findViewById(R.id.guideView);

        navigationBar = findViewById(R.id.title);
        if (viewType == 1) {
            feedbackView.setVisibility(View.VISIBLE);
            guideView.setVisibility(View.GONE);
            navigationBar.setCenterTitleText(getString(R.string.allone_feedback));
        }

        // The name defaults to the cube string. A type-30 hub flagged by isFlag1Device uses the
        // xiaoyuan TV string instead, and a type-67 device uses the literal "Allone Pro".
        String name = getString(R.string.magic_cube);
        if(ProductManager.isHubOfType30(device)){
            if(ProductManager.isFlag1Device(device)){
                name = getString(R.string.device_add_xiaoyuan_tv);
            }else {
                name = getString(R.string.magic_cube);
            }
        }else if(ProductManager.isType67Device(device)){
            name = "Allone Pro";
        }
        tip1TextView.setText(String.format(getString(R.string.allone_userguide_tip1), name));
        // The content template takes the name twice; for a type-67 device, "Allone Pro" fills both
        // placeholders.
        tipTextView.setText(String.format(getString(R.string.allone_userguide_tip1_content), name, name));
    }


}
