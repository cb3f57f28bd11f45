/*
 * Presenter for the device authority list. It keeps the Context and the view it reports to, and
 * owns a QueryFamilyDeviceAuthority request whose anonymous subclass receives the query result as
 * a BaseEvent. The activity drives it by calling refreshAuthority and then queryAuthority on every
 * resume. renameDevice and removeDevice take the device to act on.
 */
package com.zenlavex.homemate.user.family.authority.device;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.QueryFamilyDeviceAuthority;

public class DeviceAuthorityListPresenter implements DeviceAuthorityListContract.IDeviceAuthorityListPresenter {

    private QueryFamilyDeviceAuthority mQueryFamilyDeviceAuthority;

    private Context mContext;
    /**
     * The view is held only through the contract interface, so any DeviceAuthorityListView
     * implementation can be passed in.
     */
    private DeviceAuthorityListContract.DeviceAuthorityListView mDeviceAuthorityListView;

    public DeviceAuthorityListPresenter(Context context,DeviceAuthorityListContract.DeviceAuthorityListView deviceAuthorityListView){
        mContext = context;
        mDeviceAuthorityListView = deviceAuthorityListView;
        // The request object is created once per presenter and lives as long as the presenter
        // does.
        mQueryFamilyDeviceAuthority = new QueryFamilyDeviceAuthority() {
            @Override
            public void onQueryDeviceAuthorityResult(BaseEvent baseEvent) {

            }
        };
    }

    @Override
    public void refreshAuthority() {


    }

    @Override
    public void queryAuthority() {

    }

    @Override
    public void renameDevice(Device device) {

    }

    @Override
    public void removeDevice(Device device) {

    }
}
