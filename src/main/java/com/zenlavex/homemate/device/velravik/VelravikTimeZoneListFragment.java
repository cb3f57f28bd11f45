/*
 * Lists the time zones from the time_area string array and applies the tapped one to the camera.
 * The time in seconds and the current zone text arrive as fragment arguments from
 * VelravikSettingActivity. A tap sends that time with the entry's full display text through
 * TimeSettingPresenterImpl. On success the activity finishes with RESULT_OK, which makes
 * VelravikSetTimeFragment reload.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.camera.velravik.setting.TimeSettingModelImpl;
import com.zenlavex.homemate.camera.velravik.setting.TimeSettingPresenter;
import com.zenlavex.homemate.camera.velravik.setting.TimeSettingPresenterImpl;
import com.zenlavex.homemate.camera.velravik.setting.TimeSettingResult;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class VelravikTimeZoneListFragment extends VelravikBaseFragment implements TimeSettingResult, AdapterView.OnItemClickListener {

    /**
     * One bean per array entry in array order, so list positions match the array.
     */
    private List<PopupTimeZoneBean> timeZones = new ArrayList<>();
    private String[] timeZoneNames;
    private ListView listView;
    private PopupTimeZoneAdapter adapter;
    private TimeSettingPresenter presenter;
    private String alarmInfo;
    /**
     * Camera time in seconds, sent unchanged with whichever zone is picked.
     */
    private long time;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        presenter = new TimeSettingPresenterImpl(new TimeSettingModelImpl(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timezone_list, container, false);
    }

    private void initViews(View view) {
        listView = view.findViewById(R.id.lv_timezone);
        timeZoneNames = getResources().getStringArray(R.array.time_area);
        for (String display : timeZoneNames) {
            // 取前9个字符作为时区ID
            String timezoneId = display.substring(0, 9);
            PopupTimeZoneBean bean = new PopupTimeZoneBean();
            bean.setTimeZoneId(timezoneId);
            bean.setTimeZoneDisplayName(display);
            timeZones.add(bean);
        }

        // getArguments() must be non-null; a missing alarm info is passed to the adapter as "".
        alarmInfo = getArguments().getString("velravik_alarminfo_key");
        time = getArguments().getLong("velravik_time_key");

        adapter = new PopupTimeZoneAdapter(getActivity(), timeZones, alarmInfo == null ? "" : alarmInfo);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void showSetTimeFailure() {
        // Results that arrive while the fragment has no activity are dropped.
        if (getActivity() == null) {
            return;
        }
        dismissLoading();
        ToastUtil.showToast(R.string.set_fail);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This spinner is dismissed by showSetTimeFailure or finishWithSuccess, not by the empty
        // hideLoading callback.
        showLoading2();
        PopupTimeZoneBean bean = (PopupTimeZoneBean) adapter.getItem(position);
        // The zone sent is the whole display string, not the nine-character id stored in the bean.
        presenter.setTime(velravikDevice.getDeviceId(), time, bean.getTimeZoneDisplayName());
    }

    private int findPosition(List<String> timeZoneList, String timeZone) {
        if (timeZoneList == null || timeZoneList.isEmpty()) {
            return 0;
        }
        for (int index = 0; index < timeZoneList.size(); index++) {
            if (TextUtils.equals(timeZoneList.get(index), timeZone)) {
                return index;
            }
        }
        return 0;
    }

    @Override
    public void showError(String error) {
        showSetTimeFailure();
    }

    /**
     * Loading UI is handled directly in onItemClick and the result handlers, so these callbacks do
     * nothing.
     */
    @Override
    public void hideLoading() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onGetTime(long time) {
    }

    @Override
    public void onGetTimeZone(String timezoneStr) {
    }

    private void finishWithSuccess() {
        if (getActivity() == null) {
            return;
        }
        dismissLoading();
        // RESULT_OK is what VelravikSetTimeFragment checks before reloading time and zone.
        getActivity().setResult(Activity.RESULT_OK);
        // 退出页面
        getActivity().finish();
    }

    @Override
    public void onSetTimeSucc() {
        finishWithSuccess();
    }
}
