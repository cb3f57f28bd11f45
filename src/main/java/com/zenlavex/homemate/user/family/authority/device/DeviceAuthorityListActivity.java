/*
 * Activity that shows the activity_device_authority_list layout and hands its work to a
 * DeviceAuthorityListPresenter. onCreate builds the presenter and passes this activity as both its
 * Context and its view. Each time the screen resumes, it asks the presenter to refresh and then
 * query authority. Device lists come back through onRefreshList.
 */
package com.zenlavex.homemate.user.family.authority.device;

import android.os.Bundle;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;

import java.util.List;

public class DeviceAuthorityListActivity extends BaseActivity implements DeviceAuthorityListContract.DeviceAuthorityListView {

    private DeviceAuthorityListPresenter mDeviceAuthorityListPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_authority_list);
        mDeviceAuthorityListPresenter = new DeviceAuthorityListPresenter(this,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not just the first start, so the request is sent again
        // whenever the user comes back to this screen.
        mDeviceAuthorityListPresenter.refreshAuthority();
        mDeviceAuthorityListPresenter.queryAuthority();
    }

    @Override
    public void onRefreshList(List<Device> deviceList) {

    }
}
