/*
 * Shows a curtain device's four preset positions as rows, each with the mode name and its opening
 * value, and opens the percent editor for a tapped row. Rows are refreshed in onResume, so edits
 * made in the editor show on return. Rows stay hidden unless the device has exactly four top
 * modes. The mode objects loaded by the refresh are the ones handed to the editor on click.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.device.manage.PercentCurtainSetPercentActivity;
import com.zenlavex.homemate.view.custom.CustomItemView;

import java.util.ArrayList;
import java.util.List;

public class SceneWindowShadesSettingFragment extends BaseFragment {
    private Device device;
    private CustomItemView modeFourView;
    private CustomItemView modeThreeView;
    private CustomItemView modeTwoView;
    private CustomItemView modeOneView;
    private FrequentlyModeDao frequentlyModeDao;
    private List<FrequentlyMode> frequentlyModes = new ArrayList<>();
    private FrequentlyMode modeOne;
    private FrequentlyMode modeTwo;
    private FrequentlyMode modeThree;
    private FrequentlyMode modeFour;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must carry a serialized "device"; its id keys every query below.
        device = (Device) getArguments().getSerializable("device");
        frequentlyModeDao = new FrequentlyModeDao();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_window_shades_setting, container, false);
        modeFourView = view.findViewById(R.id.modeFour);
        modeThreeView = view.findViewById(R.id.modeThree);
        modeTwoView = view.findViewById(R.id.modeTwo);
        modeOneView = view.findViewById(R.id.modeOne);
        // The fragment itself is the listener, so all four rows route to onClick below.
        modeOneView.setOnClickListener(this);
        modeTwoView.setOnClickListener(this);
        modeThreeView.setOnClickListener(this);
        modeFourView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshModeViews();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * The top-modes list acts only as a gate: if it is null or does not hold exactly four modes,
     * every row is hidden. Otherwise modes 1 to 4 are fetched by id, and each one found makes its
     * row visible, with the name on the left and the formatted value1 on the right.
     */
    private void refreshModeViews() {
        List<FrequentlyMode> frequentlyModesFrequentlyModes = frequentlyModeDao.getTopModesByDevice(device.getDeviceId());
        this.frequentlyModes = frequentlyModesFrequentlyModes;

        if (frequentlyModesFrequentlyModes == null || frequentlyModesFrequentlyModes.size() != 4) {
            modeOneView.setVisibility(View.GONE);
            modeTwoView.setVisibility(View.GONE);
            modeThreeView.setVisibility(View.GONE);
            modeFourView.setVisibility(View.GONE);
            return;
        }
        modeOne = frequentlyModeDao.getByDeviceIdAndModeId(device.getDeviceId(), 1);
        modeTwo = frequentlyModeDao.getByDeviceIdAndModeId(device.getDeviceId(), 2);
        modeThree = frequentlyModeDao.getByDeviceIdAndModeId(device.getDeviceId(), 3);
        modeFour = frequentlyModeDao.getByDeviceIdAndModeId(device.getDeviceId(), 4);

        if (modeOne != null) {
            modeOneView.setVisibility(View.VISIBLE);
            modeOneView.setLeftText(modeOne.getName());
            modeOneView.setRightText(formatModeValue(modeOne.getValue1()));
        }

        if (modeTwo != null) {
            modeTwoView.setVisibility(View.VISIBLE);
            modeTwoView.setLeftText(modeTwo.getName());
            modeTwoView.setRightText(formatModeValue(modeTwo.getValue1()));
        }

        if (modeThree != null) {
            modeThreeView.setVisibility(View.VISIBLE);
            modeThreeView.setLeftText(modeThree.getName());
            modeThreeView.setRightText(formatModeValue(modeThree.getValue1()));
        }

        if (modeFour != null) {
            modeFourView.setVisibility(View.VISIBLE);
            modeFourView.setLeftText(modeFour.getName());
            modeFourView.setRightText(formatModeValue(modeFour.getValue1()));
        }
    }

    /**
     * Maps the ends of the range to labels and prints anything else as a percentage: 0 gives
     * all_off, 100 gives all_on, and 45 gives "45%".
     */
    private String formatModeValue(int value1) {
        if (value1 == 0) {
            return getString(R.string.all_off);
        }
        if (value1 == 100) {
            return getString(R.string.all_on);
        }
        return value1 + "%";
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.setClass(getActivity(), PercentCurtainSetPercentActivity.class);
        switch (view.getId()) {
            case R.id.modeFour:
                intent.putExtra("frequentlyMode", modeFour);
                break;
            case R.id.modeThree:
                intent.putExtra("frequentlyMode", modeThree);
                break;
            case R.id.modeTwo:
                intent.putExtra("frequentlyMode", modeTwo);
                break;
            case R.id.modeOne:
                intent.putExtra("frequentlyMode", modeOne);
                break;
        }
        startActivity(intent);
    }

}
