/*
 * Settings fragment that shows a sweeper's current suction level and opens the suction picker.
 * Once the view exists, it reads the device's stored status from the DAO, taking the low byte of
 * value3 as the suction level and value1 as the sweep status. Tapping the suction row opens
 * SweeperSuctionSettingActivity only when the sweep status is 1; otherwise it shows a tip. The
 * level chosen in the picker comes back through onActivityResult and relabels the row.
 */
package com.zenlavex.homemate.device.sweeper;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;

public class SweeperSettingFragment extends BaseFragment {

    /**
     * Also sent back by SweeperSuctionSettingActivity as its result code, not only used as the
     * request code.
     */
    public static final int REQUEST_CODE_SUCTION = 4404;

    private Device device;
    private int suctionLevel;
    private CustomItemView suctionItem;
    private int sweepStatus;
    private DeviceStatusDao deviceStatusDao;

    /**
     * Levels 1 to 3 map to quiet, normal and strong labels. Any other value, including -1 from a
     * missing result extra, leaves the row text empty.
     */
    private void showSuctionLevel(int level) {
        switch (level) {
            case 1:
                suctionItem.setRightText(getText(R.string.colorful_theme_quietness));
                break;
            case 2:
                suctionItem.setRightText(getText(R.string.suction_normal));
                break;
            case 3:
                suctionItem.setRightText(getText(R.string.suction_strong));
                break;
            default:
                suctionItem.setRightText("");
                break;
        }
    }

    private void loadSuctionStatus() {
        if (device != null) {
            MyLogger.hlog().v("initData(), device id = " + device.getDeviceId());
            Action deviceStauts = deviceStatusDao.getStatus(device);
            if (deviceStauts != null) {
                // Only the low byte is the suction level, since the high byte carries the brush
                // level. 0x0203 gives 3, shown as strong.
                suctionLevel = (deviceStauts.getValue3()) & 0xff;
                sweepStatus = deviceStauts.getValue1();
                MyLogger.hlog().v("initData(), suctionLevel = " + suctionLevel + " , sweepStatus = " + sweepStatus);
                showSuctionLevel(suctionLevel);
            } else {
                MyLogger.hlog().v("initData(), deviceStauts is null");
            }
        }
    }

    private void openSuctionSettings() {
        // Compares the whole value1, not the sweep state the presenter derives from value1 >> 5.
        if (sweepStatus == 1) {
            Intent intent = new Intent(getActivity(), SweeperSuctionSettingActivity.class);
            intent.putExtra("device", device);
            intent.putExtra(SweeperSuctionSettingActivity.EXTRA_SUCTION_LEVEL, suctionLevel);
            startActivityForResult(intent, REQUEST_CODE_SUCTION);
        } else {
            ToastUtil.showToast(R.string.suction_setting_tip);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // resultCode is not checked. When the picker finishes after a failed control it sets no
        // result, data is null, and the row keeps its old label.
        if (requestCode == REQUEST_CODE_SUCTION) {
            if (data != null) {
                int suction = data.getIntExtra(SweeperSuctionSettingActivity.EXTRA_SUCTION_LEVEL, -1);
                MyLogger.hlog().v("onActivityResult(), suction = " + suction);
                suctionLevel = suction;
                showSuctionLevel(suctionLevel);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.suction_setting:
                openSuctionSettings();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must hold a serialized Device under "device"; if getArguments() returns null,
        // this line throws.
        device = (Device) getArguments().getSerializable("device");
        deviceStatusDao = DeviceStatusDao.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sweeper_setting, container, false);
        suctionItem = view.findViewById(R.id.suction_setting);
        suctionItem.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here rather than in onCreate because suctionItem exists only once onCreateView has
        // inflated the layout.
        loadSuctionStatus();
    }
}
