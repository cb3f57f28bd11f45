/*
 * Fragment that lists the devices that can be chosen for the device passed in its arguments,
 * filters them and reports the choice. createContentView inflates the layout once, reads the
 * arguments and creates a SelectDeviceListPresenter; onViewCreated adds a room list header whose
 * selection runs presenter.search with the room id on a pool thread. Results come back through
 * showDevices, which posts refreshDeviceList to the fragment's handler. refreshDeviceList filters
 * the items, feeds the adapter, switches the empty views and updates the complete button with the
 * selected count. Complete either sends the selected ids to Flutter (H2 or K2 models) or shows a
 * dialog and calls presenter.complete, whose outcome arrives in showAuthorityResult.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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

import com.google.gson.Gson;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.ObjectLimit;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.om.set.event.ObjectLimitListMap;
import com.zenlavex.homemate.data.ResultCodes2;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.RoomListView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.pullloadview.util.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import executor2.ThreadPoolManager;

public class MixPadSelectDeviceListFragment extends NewBaseFragment implements SelectDeviceContract.SelectDeviceView,
        AdapterView.OnItemClickListener, DeviceClassificationPopup.ClassificationListener {
    @BindView(R.id.bar_rl)
    RelativeLayout bar_rl;
    @BindView(R.id.bar_line)
    View bar_line;
    @BindView(R.id.lv_device)
    ListView lv_device;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_complete)
    TextView tv_complete;
    @BindView(R.id.view_empty_device)
    View view_empty_device;
    @BindView(R.id.btn_add_device)
    Button btn_add_device;
    private Device device;
    private SelectDeviceListPresenter presenter;
    private SelectDeviceAdapter adapter;
    private boolean isSelectDevice;
    /**
     * Bound to the looper of the thread that creates the fragment; showDevices uses it to move
     * list refreshes off the pool threads that search on.
     */
    private Handler mainHandler = new Handler();
    private RoomListView roomListView;
    /**
     * Last selected room id, "allRoom" when no floor is chosen; it goes to the adapter as its room
     * filter.
     */
    private String roomId;
    private View getEmptyView() {
        View emptyView = rootView.findViewById(R.id.emptyView);
        return emptyView;
    }

    private void initRoomList(){
        roomListView = new RoomListView(getActivity(), false, "", true, true, true){
            @Override
            protected void onRoomSelected(Floor floor, Room room) {
                super.onRoomSelected(floor, room);
                MyLogger.commLog().d("onRoomSelected()-floor:" + floor + ",room:" + room);
                // A null floor means all rooms. A non-null floor with a null room leaves roomId
                // unchanged, so the previous room is searched again.
                if (floor == null) {
                    roomId = "allRoom";
                } else if (room != null) {
                    // Both branches end with the room's own id as the filter.
                    if ("allRoom".equals(room.getRoomId()) || "emptyFloor".equals(floor.getFloorId())) {
                        RoomDao.getInstance();
                        roomId = room.getRoomId();
                    } else {
                        roomId = room.getRoomId();
                    }
                }
                // Copied into a final local so the pool task searches the room chosen now, even if
                // roomId changes before the task runs.
                final String searchRoomId = roomId;
                ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                    @Override
                    public void run() {
                        presenter.search(searchRoomId);
                    }
                });
            }
        };
        roomListView.setRootLayoutMargin(8);
        // ListView add headerView.
        lv_device.addHeaderView(roomListView);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is reused across view re-creation, so this guard keeps the header from being
        // added twice.
        if (roomListView == null) {
            initRoomList();
        }
    }

    /**
     * Only for the three product types checked below. It keeps the limits whose type list contains
     * "device" or "group": with limits typed ["scene"] and ["device","group"], only the second is
     * kept. It returns null, not an empty list, when nothing qualifies or the device is another
     * type.
     */
    private List<ObjectLimit> getObjectLimits() {
        List<ObjectLimit> objectLimitList = null;
        if (ProductManager.getInstance().isType518Sub1018(device) ||
                ProductManager.getInstance().isType518Sub1040(device) ||
                ProductManager.getInstance().isType581Sub1088(device)) {
            ObjectLimitListMap objectLimitListMap = new ObjectLimitListMap();
            List<ObjectLimit> objectLimitList1 = objectLimitListMap.getObjectValue(device.getDeviceId());
            if (CollectionUtil.isNotEmptyCollection(objectLimitList1)) {
                for (ObjectLimit objectLimit : objectLimitList1) {
                    List<String> type = objectLimit.getType();
                    if (CollectionUtil.isNotEmptyCollection(type)) {
                        if (type.contains("device") || type.contains("group")) {
                            if (objectLimitList == null) {
                                objectLimitList = new ArrayList<>();
                            }
                            objectLimitList.add(objectLimit);
                        }
                    }
                }
            } else {
                MyLogger.wlog().i("objectLimitList 为空");
            }
        }
        return objectLimitList;
    }

    /**
     * Read from the arguments. It changes both the Q1 filtering and the empty-state checks in
     * refreshDeviceList.
     */
    private boolean firstAdd;
    /**
     * Items without a device are always kept. For Q1 non-special devices on a first add, it drops
     * virtual MixPad devices that share this device's uid; otherwise Q1 keeps everything. For
     * other devices it keeps an item only when its extAddr is empty or no type-150 device has that
     * extAddr, which means one DAO lookup per item. If an exception is caught, whatever was
     * collected so far is still shown.
     */
    private void filterDevices(List<DeviceItem> deviceItemList) {
        List<DeviceItem> filterList = new ArrayList<>();
        try {
            if (ProductManager.getInstance().isQ1NonSpecial(device)) {
                if (firstAdd) {
                    for (DeviceItem deviceItem : deviceItemList) {
                        Device d = deviceItem.getDevice();
                        if (d == null) {
                            filterList.add(deviceItem);
                            continue;
                        }

                        if (ProductManager.isVirtualMixpadD(d) && StringUtil2.isEqual(d.getUid(), device.getUid())) {
                            // skip virtual devices with the same uid as this device
                        } else {
                            filterList.add(deviceItem);
                        }
                    }
                } else {
                    filterList.addAll(deviceItemList);
                }
            } else {
                for (DeviceItem deviceItem : deviceItemList) {
                    Device d = deviceItem.getDevice();
                    if (d == null) {
                        filterList.add(deviceItem);
                        continue;
                    }

                    String extAddr = d.getExtAddr();

                    // skip devices that already have a type 150 device with the same extAddr
                    Device bindDevice = DeviceDao2.getInstance().findByExtAddrAndType(extAddr, 150);
                    if (TextUtils.isEmpty(extAddr) || bindDevice == null) {
                        filterList.add(deviceItem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns before touching the adapter or ListView once the host activity is gone.
        if (getHostActivity() == null) {
            return;
        }
        // The first call creates the adapter around presenter.getModel(), which the adapter asks
        // for selection state, and attaches the empty view. Later calls only swap the data and
        // room filter.
        if (adapter == null) {
            adapter = new SelectDeviceAdapter(getActivity(), presenter.getModel(), filterList, roomId);
            lv_device.setEmptyView(getEmptyView());
            lv_device.setAdapter(adapter);
        } else {
            adapter.updateData(filterList, roomId);
        }
    }

    private void refreshDeviceList(List<DeviceItem> deviceItemList) {
        // This runs from a posted task, so the fragment may already be leaving by then; touching
        // views in that state is skipped.
        if (isDetached() || isRemoving()) {
            MyLogger.kLog().w("Activity maybe destroy.");
            return;
        }
        if (getActivity() == null) {
            MyLogger.kLog().w("Activity is null.");
            return;
        }

        filterDevices(deviceItemList);
        //首次进入 判断是否有可选设备
        if (firstAdd) {
            if (adapter.getDeviceItems() == null || adapter.getDeviceItems().size() == 0) {
                view_empty_device.setVisibility(View.VISIBLE);
                btn_add_device.setVisibility(View.GONE);
                return;
            }
            int count = 0;
            for (DeviceItem deviceItem : adapter.getDeviceItems()) {
                if (deviceItem.getDevice() != null) {
                    count++;
                }
            }
            if (count == 0) {
                view_empty_device.setVisibility(View.VISIBLE);
                btn_add_device.setVisibility(View.GONE);
                return;
            }
        }

        MixPadDeviceSelector model = presenter.getModel();
        // Checks the unfiltered list. If the selector model is also empty, the add button is
        // offered and the title is reset; otherwise the empty view is shown without it.
        if (CollectionUtil.isEmptyCollection(deviceItemList)) {
            if (model.isEmpty()) {
                view_empty_device.setVisibility(View.VISIBLE);
                btn_add_device.setVisibility(View.VISIBLE);
                if (ProductManager.getInstance().isType114Wifi(device)) {
                    tv_title.setText(getString(R.string.light));
                } else {
                    tv_title.setText(R.string.key_select_device);
                }
            } else {
                view_empty_device.setVisibility(View.VISIBLE);
                btn_add_device.setVisibility(View.GONE);
            }
        } else {
            lv_device.setVisibility(View.VISIBLE);
            view_empty_device.setVisibility(View.GONE);
        }

        // For example, with three selected devices the button is enabled and its text is
        // finish_count formatted with 3.
        if (CollectionUtil.isNotEmptyCollection(model.getSelectedDevices())) {
            int size = model.getSelectedDevices().size();
            setCompleteEnabled(true);
            tv_complete.setText(String.format(getString(R.string.finish_count), size));
        } else {
            setCompleteEnabled(false);
            tv_complete.setText(getString(R.string.finish));
        }
    }

    private void setCompleteEnabled(boolean isEnable) {
        tv_complete.setEnabled(isEnable);
        tv_complete.setClickable(isEnable);
        if (isEnable) {
            // Enabled text uses the app's topic colour string parsed at each call; disabled text
            // uses a fixed gray.
            int color = Color.parseColor(AppSettingUtil.getTopicColor());
            tv_complete.setTextColor(color);
        } else {
            tv_complete.setTextColor(getResources().getColor(R.color.gray_holo_dark));
        }
    }

    private void updateClassificationState(boolean isCollapsed) {
    }

    @Override
    protected View createContentView() {
        // Inflating only when rootView is null means arguments are read and the presenter is built
        // once per fragment instance.
        View view = rootView;
        if (view == null) {
            view = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_mixpad_select_device, null);
            ButterKnife.bind(this, view);
            getHostActivity().initStatusBar(view.findViewById(R.id.status_bar));
            Serializable serializable = getArguments().getSerializable("device");
            ArrayList<String> deviceIdList = getArguments().getStringArrayList("deviceIdList");
            isSelectDevice = getArguments().getBoolean("isSelectDevice", false);
            firstAdd = getArguments().getBoolean("firstAdd", false);
            if (serializable != null) {
                device = (Device) serializable;
            }
            // Without a device the fragment pops itself off.
            if (device == null) {
                MyLogger.kLog().e("device is null");
                popBack();
            }

            // Limits passed under the "object_limint" key take priority. When they are absent or
            // empty, they are derived from the device by getObjectLimits, which may still yield
            // null.
            List<ObjectLimit> objectLimitList = (List<ObjectLimit>) getArguments().getSerializable("object_limint");
            if (CollectionUtil.isEmptyCollection(objectLimitList)) {
                objectLimitList = getObjectLimits();
            }

            presenter = new SelectDeviceListPresenter(getHostActivity(), this, device, deviceIdList, objectLimitList);
            lv_device.setOnItemClickListener(this);
            setCompleteEnabled(false);
            if (ProductManager.getInstance().isType114Wifi(device)) {
                tv_title.setText(getString(R.string.light));
            }
        }
        return view;
    }

    @Override
    public void showDevices(final List<DeviceItem> deviceItemList) {
        // Searches run on pool threads, so the refresh is posted to mainHandler before any view is
        // touched.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshDeviceList(deviceItemList);
            }
        });
    }

    @Override
    public void onClassificationSelected(MixpadDeviceClassificationItem classificationItem) {
        updateClassificationState(true);
        tv_title.setText(classificationItem.getName());
        presenter.selectClassification(classificationItem.getClassification());
    }

    @Override
    public void showAuthorityResult(int result) {
        dismissDialog();
        if (result == 0) {
            popBack();
        } else if (result == 8) {
            CustomizeDialog customizeDialog = new CustomizeDialog(getActivity());
            customizeDialog.isTitleShow(false);
            customizeDialog.setContentPadding(DensityUtil.dp2px(20.0F), DensityUtil.dp2px(16.0F), DensityUtil.dp2px(20.0F), DensityUtil.dp2px(16.0F));
            customizeDialog.setContentTextColor("#000000");
            customizeDialog.showSingleKnowBtnDialog(getString(R.string.mixpad_offline_tips), true);
        } else {
            ToastUtil.showErrorToast(result);
            if (ResultCodes2.isPendingCode(result)) {
                ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
            }
        }
    }

    @Override
    public void onBottomClicked() {
        updateClassificationState(true);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The device comes from the tag set by the adapter's getView, so header offsets in
        // position do not matter; rows without that tag yield null.
        Device d = (Device) view.getTag(R.id.tag_device);
        MyLogger.kLog().d("position:" + position + "," + d);
        presenter.selectDevice(d);
    }

    @OnClick({R.id.tv_complete, R.id.tv_cancel, R.id.selectRoom_ll, R.id.btn_add_device})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                popBack();
                break;
            case R.id.tv_complete:
                // For H2 and K2 models the selection is not sent to the presenter. Non-null
                // selected ids are wrapped as JSON under "showDeviceIdArr", sent to the Flutter
                // host under the "rotateMixPad_addDevice_report" namespace, and the fragment pops
                // back.
                if (ProductManager.getInstance().isModelH2(device) || ProductManager.getInstance().isModelK2Device(device)) {
                    // report the ids of the selected devices to Flutter
                    List<Device> selectedDevices = presenter.getModel().getSelectedDevices();
                    List deviceIdArr = new ArrayList();
                    // This loop variable shadows the fragment's device field inside the loop.
                    for (Device device:selectedDevices){
                        if(device!=null){
                            deviceIdArr.add(device.getDeviceId());
                        }
                    }
                    Map<String,Object> map = new HashMap<>();
                    map.put("showDeviceIdArr",deviceIdArr);
                    Map<String,Object> map2 = new HashMap<>();
                    map2.put("namespace","rotateMixPad_addDevice_report");
                    map2.put("message", new Gson().toJson(map));
                    FlutterMessage.getInstance().sendToHost(map2);
                    popBack();
                }else {
                    showDialog();
                    presenter.complete();
                }
                break;
            case R.id.selectRoom_ll:
                if (ProductManager.getInstance().isType114Wifi(device)) {
                    return;
                }
                break;
            case R.id.btn_add_device:
                // Opens the device-add screen with initShowTabIndexKey set to 1.
                Intent intent = new Intent(ViHomeProApp.getAppContext(), NewDeviceAddActivity.class);
                intent.putExtra(NewDeviceAddActivity.initShowTabIndexKey, 1);
                startActivity(intent);
                break;
        }
    }
}
