/*
 * Base fragment for lock record settings. It inflates a shared layout with a list and an empty
 * view and reads the device from its arguments. Subclasses get the initData and save hooks, both
 * empty here, plus saveRecordSettings to send a map of settings with progress shown on the host
 * activity. onCreate runs before onCreateView, so device is already set when initData is called.
 */
package com.zenlavex.homemate.device.smartlock;

import app.callback.ResultListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.Map;

/**
 * 开锁记录设置基类，提供通用布局与默认的空实现。
 */
public class BaseLockRecordSettingFragment extends BaseFragment {

    protected ListView listView;
    protected LinearLayout emptyLayout;
    protected DeviceSettingModel deviceController;


    private void initViews(View layoutView) {

        emptyLayout = (LinearLayout) layoutView.findViewById(R.id.ll_empty);
        listView = (ListView) layoutView.findViewById(R.id.lv_door_user);
        // The empty layout is shown in place of the list whenever the adapter has no rows.
        listView.setEmptyView(emptyLayout);
    }

    private void initListeners() {
    }

    protected void saveRecordSettings(Map<String, Integer> settings) {

        // The model is created lazily with the app context and reused by later saves.
        if (deviceController == null) {
            deviceController = new DeviceSettingModel(ViHomeProApp.getStaticContext());
        }
        deviceController.stopProcessResult();
        // The host must be a LockRecordSettingActivity; any other host makes the cast throw
        // ClassCastException.
        if (getActivity() != null) {
            ((LockRecordSettingActivity) getActivity()).showProgress();
        }

        deviceController.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // The activity is checked again because getActivity can return null by the time
                // the result arrives. A null event is ignored, 0 closes the screen, and other
                // codes show an error toast.
                if (getActivity() != null) {
                    ((LockRecordSettingActivity) getActivity()).hideProgress();
                }
                if (baseEvent != null) {
                    if (baseEvent.getResult() == 0) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        ToastUtil.showErrorToast(baseEvent.getResult());
                    }
                }
            }
        });
        // Needs device from the arguments; if none were passed, device is still null here.
        deviceController.setParams(device.getUid(), userName, device.getDeviceId(), settings);
    }

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        Bundle data = getArguments();
        if (data != null) {
            device = (Device) data.getSerializable("device");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_lock_record_setting, container, false);
        initViews(layoutView);
        initListeners();
        initData();
        return layoutView;
    }

    protected void initData() {

    }

    public void save() {

    }
}
