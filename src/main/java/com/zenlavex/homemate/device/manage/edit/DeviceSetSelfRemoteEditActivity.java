/*
 * Shows one device's infrared entries in a two-column grid where the user can long-press to drag
 * them into a new order, tap one to open its edit screen, and press the bar's right button to send
 * the list for sync. onCreate reads the device from the intent, wires the views, creates the sync
 * request with this activity as its listener, and then loads the entries through the DAO. Drag
 * moves reorder the deviceIrs list in place. A sync result or a refreshed "deviceIr" table reloads
 * the entries from the DAO.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ResultListener;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.device.control.BaseIrActivity;
import com.zenlavex.homemate.device.infrared.DeviceSelectPresenter;
import com.zenlavex.homemate.device.manage.ModifySelfRemoteActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.SyncDataRequest;
import com.zenlavex.homemate.scenelinkage.recyclerview.DragSwipeCallback;
import com.zenlavex.homemate.scenelinkage.recyclerview.RecyclerTouchListener;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DeviceSetSelfRemoteEditActivity extends BaseIrActivity implements DragSwipeCallback.ItemActionListener,
        DeviceSelectPresenter.ItemClickListener,
        ResultListener {

    private String remoteDeviceId;
    private String remoteUid;
    private Device remoteDevice;

    private RelativeLayout emptyView;

    private DeviceIrDao deviceIrDao;
    private List<DeviceIr> deviceIrs = new ArrayList<>();
    private DeviceSelectPresenter adapter;
    private DeviceIr selectedDeviceIr;

    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    private DragSwipeCallback dragCallback;
    private SyncDataRequest deviceIrModel;

    /**
     * Sends the adapter's rows, as maps, as "deviceIr" table data under userName. Nothing is sent
     * if the adapter has not been built or returns null. The reply arrives in onResultReturn.
     */
    private void saveDeviceIrs() {
        if (adapter != null) {
            ArrayList<HashMap<String, String>> tableDatas = adapter.getDeviceIrMaps();
            if (tableDatas != null) {
                deviceIrModel.sendSyncData(userName, "deviceIr", tableDatas);
            }
        }
    }

    /**
     * Must run before init, which attaches the adapter and touch handling to the recyclerView
     * found here.
     */
    private void findViews() {
        showIrEditTips();
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        emptyView.setVisibility(View.GONE);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        if (navigationBar != null) {
            navigationBar.setCenterTitleText(getResources().getString(R.string.device_set_self_remote_edit));
            navigationBar.setRightText(getResources().getString(R.string.device_set_self_remote_finish));
        }
    }

    private void init() {
        deviceIrDao = DeviceIrDao.getInstance();
        deviceIrs = deviceIrDao.getByDeviceId(remoteDeviceId);

        // finish() only schedules closing, so the adapter and drag handling below are still built
        // for the empty list.
        if (CollectionUtil.isEmptyCollection(deviceIrs)) {
            finish();
        }

        adapter = new DeviceSelectPresenter(this, deviceIrs, this);
        dragCallback = new DragSwipeCallback(this);
        // Redraws the whole grid whenever the drag callback reports a clear.
        dragCallback.setClearCallback(new DragSwipeCallback.ClearCallback() {
            @Override
            public void onClear() {
                adapter.notifyDataSetChanged();
            }
        });
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(this, 2));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(recyclerView) {
            @Override
            public void onItemLongPress(RecyclerView.ViewHolder vh, View v) {
                // getAdapterPosition gives -1 when the holder has no bound position, which the
                // first test rejects. For example, with a range of 0 to 3, a long press on
                // position 5 starts no drag.
                int position = vh.getAdapterPosition();
                // Only items inside the draggable range can be dragged
                if (position > -1 && position >= dragCallback.getStartPosition() && position <= dragCallback.getEndPosition()) {
                    itemTouchHelper.startDrag(vh);
                }
            }
        });
    }

    @Override
    public void onBarRightClick(View v) {
        saveDeviceIrs();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_self_remote_new);
        // The "device" extra must hold a Device. Without it this is null and the next line throws.
        remoteDevice = (Device) getIntent().getSerializableExtra("device");
        remoteDeviceId = remoteDevice.getDeviceId();
        remoteUid = remoteDevice.getUid();
        findViews();
        deviceIrModel = new SyncDataRequest();
        // The listener is set before any save can be sent, so every sync reply reaches
        // onResultReturn.
        deviceIrModel.setEventDataListener(this);
        init();
    }

    @Override
    public void onItemDismissed(int position) {

    }

    /**
     * Moves the entry by adjacent swaps, so the entries in between shift one step. For example,
     * old 1 and new 3 swap (1,2) and then (2,3): the entry from 1 ends at 3, and those from 2 and
     * 3 end at 1 and 2. The list is reordered before the adapter is notified and before the order
     * is committed.
     */
    @Override
    public void onMove(int oldPosition, int newPosition) {
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; ++i) {
                Collections.swap(deviceIrs, i, i + 1);
            }
        } else {
            for (int i = oldPosition; i > newPosition; --i) {
                Collections.swap(deviceIrs, i, i - 1);
            }
        }


        adapter.notifyItemMoved(oldPosition, newPosition);

        adapter.commitOrder();
    }

    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        super.onRefresh(viewEvent);
        // Reacts only when the "deviceIr" table was loaded. The field is reassigned, so onMove and
        // onItemClick then index the reloaded list.
        if (isLoadedTables(viewEvent, "deviceIr")) {
            if (deviceIrDao != null && !TextUtils.isEmpty(remoteDeviceId) && adapter != null) {
                deviceIrs = deviceIrDao.getByDeviceId(remoteDeviceId);
                if (CollectionUtil.isEmptyCollection(deviceIrs)) {
                    finish();
                }
                adapter.setDeviceIrs(deviceIrs);
            }
        }
    }

    @Override
    public void onItemClick(int position, View v) {
        // The position indexes deviceIrs, which must match what the adapter currently shows.
        selectedDeviceIr = deviceIrs.get(position);
        if (remoteDeviceId != null) {
            Intent intent = new Intent(this, ModifySelfRemoteActivity.class);
            intent.putExtra("deviceIr", selectedDeviceIr);
            startActivity(intent);
        } else {
            MyLogger.kLog().e("deviceIr is null." + "position:" + position + ",deviceIrs:" + deviceIrs);
        }
    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        // Reloads the entries after the sync reply, whatever the event holds, and then closes the
        // screen.
        List<DeviceIr> deviceIrsAfterRefresh = deviceIrDao.getByDeviceId(remoteDeviceId);
        if (adapter != null) {
            adapter.setDeviceIrs(deviceIrsAfterRefresh);
        }
        finish();
    }
}
