/*
 * Shows a room-filtered list of devices, lets the user pick one, and returns the pick to the host
 * activity. createContentView inflates and binds the layout once, reads the bound device and any
 * preselected device from the arguments, and builds a DeviceSelectPresenter. onViewCreated then
 * adds a RoomListView header, and each room choice in it drives presenter.search. The presenter
 * answers through showDevices, which feeds the adapter and toggles the empty views. A tapped row
 * puts its tagged Device into the result intent under "device" and pops back.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.ResultCodes2;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.SkyProLightUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.RoomListView;

import java.io.Serializable;
import java.util.List;

public class MixPadSelectBoundDeviceListFragment extends NewBaseFragment implements SelectDeviceContract.SelectDeviceView, AdapterView.OnItemClickListener, DeviceClassificationPopup.ClassificationListener {

    @BindView(R.id.bar_rl)
    RelativeLayout bar_rl;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.bar_line)
    View bar_line;
    @BindView(R.id.lv_device)
    ListView lv_device;
    @BindView(R.id.btn_add_device)
    Button btn_add_device;
    @BindView(R.id.view_empty_device)
    View view_empty_device;


    private SelectDeviceAdapter adapter;
    private DeviceSelectPresenter presenter;
    /**
     * device comes from the "device" argument, and the presenter is built around it. checkedDevice
     * starts from "mixpad_key_select_device" and is replaced by the tapped row.
     */
    private Device device;
    private Device checkedDevice;
    private RoomListView roomListView;
    /**
     * The last room chosen in the header. It is handed to the adapter with each data update.
     */
    private String roomId;

    private View getEmptyView() {
        return rootView.findViewById(R.id.emptyView);
    }

    private void initRoomList() {
        // Built once and added as a ListView header, so header rows count in item positions.
        // onItemClick therefore reads the Device from the row's tag and does not rely on the
        // position.
        roomListView = new RoomListView(getActivity(), false, "", true, true, true) {
            @Override
            protected void onRoomSelected(Floor pselectedFloor, Room pselectedRoom) {
                super.onRoomSelected(pselectedFloor, pselectedRoom);
                MyLogger.commLog().d("onRoomSelected()-floor:" + pselectedFloor + ",room:" + pselectedRoom);
                String familyId = FamilyHelper.getCurrentFamilyId();

                // 未选中房间时保留当前房间
                String tempRoomId = MixPadSelectBoundDeviceListFragment.this.roomId;
                String title = null;
                List<Floor> floorList = FloorDao.getInstance().findWithSequence(familyId);
                boolean isOneFloor = floorList != null && floorList.size() == 1;
                if (pselectedFloor != null) {
                    if (pselectedRoom != null) {
                        if ("allRoom".equals(pselectedRoom.getRoomId()) || "emptyFloor".equals(pselectedFloor.getFloorId())) {
                            int roomSum = RoomDao.getInstance().getRoomCount(familyId);
                            if (roomSum > 1) {
                                title = FloorRoomUtil.getRoomNameOrDefault(familyId, pselectedRoom.getRoomId(), pselectedRoom.getRoomName());
                            } else {
                                title = getString(R.string.all_room);
                            }
                        } else {
                            if (isOneFloor) {
                                title = FloorRoomUtil.getRoomNameOrDefault(familyId, pselectedRoom.getRoomId(), pselectedRoom.getRoomName());
                            } else {
                                String floorName = pselectedFloor.getFloorName();
                                title = FloorRoomUtil.getRoomNameOrDefault(familyId, pselectedRoom.getRoomId(), pselectedRoom.getRoomName());
                            }
                        }
                        tempRoomId = pselectedRoom.getRoomId();
                    }
                } else {
                    tempRoomId = "allRoom";
                    title = getString(R.string.all_room);
                }

                MixPadSelectBoundDeviceListFragment.this.roomId = tempRoomId;
                presenter.search(tempRoomId);
            }
        };
        lv_device.addHeaderView(roomListView);
    }


    private void updateDeviceList(List<DeviceItem> deviceItems) {
        if (getHostActivity() != null) {
            // The adapter is created on the first result, and the empty view is attached at that
            // point. Later results only update its data and room. Nothing happens once the host
            // activity is gone.
            if (adapter == null) {
                adapter = new SelectDeviceAdapter(getActivity(), presenter.getSelector(), deviceItems, roomId);
                lv_device.setEmptyView(getEmptyView());
                lv_device.setAdapter(adapter);
            } else {
                adapter.updateData(deviceItems, roomId);
            }
        }
    }

    private void returnData3() {
        Intent data = new Intent();
        data.putExtra("device", checkedDevice);
        MyLogger.commLog().d("returnData() - checkedDevices" + checkedDevice);
        // The result carries checkedDevice as a Serializable extra under "device", set with
        // RESULT_OK on the host activity before the fragment pops back.
        getActivity().setResult(getActivity().RESULT_OK, data);
        popBack();
    }

    private void refreshPage(boolean isShow) {
    }

    @Override
    protected View createContentView() {
        View contentView = rootView;
        // rootView is reused when present, so inflation, binding, argument reading and presenter
        // creation run only on the first call.
        if (contentView == null) {
            contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_mixpad_select_bound_device, null);
            ButterKnife.bind(this, contentView);
            getHostActivity().initStatusBar(contentView.findViewById(R.id.status_bar));
            Serializable tmpDevice = getArguments().getSerializable("device");
            checkedDevice = (Device) getArguments().getSerializable("mixpad_key_select_device");
            if (tmpDevice != null) {
                device = (Device) tmpDevice;
            }
            // A missing or null "device" argument logs an error and pops back.
            if (device == null) {
                MyLogger.kLog().e("device is null");
                popBack();
            }
            presenter = new DeviceSelectPresenter(getHostActivity(), this, device);
            lv_device.setOnItemClickListener(this);
        }
        return contentView;
    }

    @Override
    public void showDevices(List<DeviceItem> deviceLightItems) {
        // Before the list is shown, the preselected device is registered with the presenter. When
        // ProductManager.isR4OrK4 matches, the parent from SkyProLightUtil is registered instead
        // of the device itself.
        if (checkedDevice != null) {
            if (ProductManager.isR4OrK4(checkedDevice)) {
                Device parent = SkyProLightUtil.getParentDevice(checkedDevice);
                presenter.addDevice(parent);
            } else {
                presenter.addDevice(checkedDevice);
            }
        }

        updateDeviceList(deviceLightItems);
        MixPadDeviceSelector deviceSelector = presenter.getSelector();
        // Empty items with nothing in the selector show the empty view, the add-device button and
        // the select title. Empty items with a selection show the empty view without the button.
        // Otherwise the list shows and the empty view is hidden.
        if (CollectionUtil.isEmptyCollection(deviceLightItems)) {
            if (deviceSelector.isEmpty()) {
                view_empty_device.setVisibility(View.VISIBLE);
                btn_add_device.setVisibility(View.VISIBLE);
                tv_title.setText(R.string.key_select_device);
            } else {
                view_empty_device.setVisibility(View.VISIBLE);
                btn_add_device.setVisibility(View.GONE);
            }

        } else {
            lv_device.setVisibility(View.VISIBLE);
            view_empty_device.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClassificationSelected(MixpadDeviceClassificationItem classificationItem) {
        refreshPage(true);
        tv_title.setText(classificationItem.getName());
        presenter.selectClassification(classificationItem.getClassification());
    }

    @Override
    public void showAuthorityResult(int result) {
        dismissDialog();
        // A result of 0 closes the page. Any other code shows an error toast, and pending codes
        // also finish every activity except MainActivity.
        if (result == 0) {
            popBack();
        } else {
            ToastUtil.showErrorToast(result);
            if (ResultCodes2.isPendingCode(result)) {
                ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
            }
        }
    }

    @Override
    public void onBottomClicked() {
        refreshPage(true);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row's Device comes from its R.id.tag_device tag, and rows without that tag are
        // ignored. A tap selects the device in the presenter and returns at once, so one tap ends
        // the page.
        Device deviceTag = (Device) view.getTag(R.id.tag_device);
        MyLogger.kLog().d("position:" + position + "," + deviceTag);
        if (deviceTag != null) {
            presenter.selectDevice(deviceTag);
            checkedDevice = deviceTag;
            returnData3();
        }
    }

    @OnClick({R.id.btn_add_device, R.id.tv_cancel, R.id.selectRoom_ll})
    public void onViewClicked(View view) {
        // selectRoom_ll is bound to this handler as well, but it has no case here, so its clicks
        // fall through.
        switch (view.getId()) {
            case R.id.tv_cancel:
                popBack();
                break;
            case R.id.btn_add_device:
                startActivity(new Intent(context, DeviceAddListActivity.class));
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view can be reused across calls, and this guard keeps a reused list from getting a
        // second header.
        if (roomListView == null) {
            initRoomList();
        }
    }
}
