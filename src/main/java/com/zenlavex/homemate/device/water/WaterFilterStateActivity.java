/*
 * Shows a water device's filter status and labels, and links to a filter purchase screen. The
 * device arrives as the "device" intent extra, and its latest stored status Action supplies a
 * used-filter value that is formatted against a fixed total of 390. Each filter label picks one of
 * two string sets depending on whether ProductManager reports the device as model 847d. The buy
 * button passes the same device on to PinkeFilterBuyActivity.
 */
package com.zenlavex.homemate.device.water;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;

public class WaterFilterStateActivity extends BaseActivity {
    @BindView(R.id.tv_water_filter_one)
    TextView tvWaterFilterOne;
    @BindView(R.id.tv_water_filter_two)
    TextView tvWaterFilterTwo;
    @BindView(R.id.tv_water_filter_three)
    TextView tvWaterFilterThree;
    @BindView(R.id.btn_buy_now)
    Button btnBuyNow;
    @BindView(R.id.tv_filter_one)
    TextView tvFilterOne;
    @BindView(R.id.tv_filter_two)
    TextView tvFilterTwo;
    @BindView(R.id.tv_filter_three)
    TextView tvFilterThree;

    /**
     * Total filter value that the remaining amount is computed from as 390 minus the Action's
     * value3.
     */
    private static final int FULL_FILTER_VALUE = 390;
    private Device device;

    /**
     * Fills the views from the bound fields and the device field, so it must run after binding and
     * after the device is read. When no status Action is stored, the three tip views keep their
     * layout text, while the filter labels are set either way.
     */
    private void initView() {
        Action action = DeviceStatusDao.getInstance().getStatusOfDevice(device);
        if (action != null) {
            int filter = action.getValue3();
            // The same formatted text goes to all three tip views; for example value3 = 100 gives
            // 100 and 290 as the format arguments.
            String content = String.format(getString(R.string.water_filter_tip), filter, FULL_FILTER_VALUE - filter);
            tvWaterFilterOne.setText(content);
            tvWaterFilterTwo.setText(content);
            tvWaterFilterThree.setText(content);
        }

        // Each label takes its p3 string when isModel847d is true and its q7 string otherwise.
        tvFilterOne.setText(ProductManager.isModel847d(device) ? R.string.water_filter_one_p3 : R.string.water_filter_one_q7);
        tvFilterTwo.setText(ProductManager.isModel847d(device) ? R.string.water_filter_two_p3 : R.string.water_filter_two_q7);
        tvFilterThree.setText(ProductManager.isModel847d(device) ? R.string.water_filter_three_p3 : R.string.water_filter_three_q7);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind so the annotated views can be found,
        // and the device is read before initView, which needs it.
        setContentView(R.layout.activity_water_filter_state);
        ButterKnife.bind(this);
        device = (Device) getIntent().getSerializableExtra("device");
        initView();
    }

    @OnClick(R.id.btn_buy_now)
    public void onViewClicked() {
        // Forwards the same device under the same "device" key the receiving screen is started
        // with.
        Intent intent = new Intent(this, PinkeFilterBuyActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }
}
