/*
 * Lets the user reorder a device's infrared keys. The KKIr rows for the device are loaded from
 * KKIrDao and shown in a two-column grid. A long press inside the range the drag callback allows
 * starts a drag, and each move shifts the list and renumbers the adapter. The right bar button
 * sends the adapter's sort data as kkIr sync data. The sync result reloads the rows and closes the
 * screen, and a refresh for the kkIr table reloads them too.
 */
package com.zenlavex.homemate.device.manage.edit;

import app.callback.ResultListener;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.device.control.BaseIrActivity;
import com.zenlavex.homemate.device.infrared.KkIrAdapter;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.SyncDataRequest;
import com.zenlavex.homemate.scenelinkage.recyclerview.DragSwipeCallback;
import com.zenlavex.homemate.scenelinkage.recyclerview.RecyclerTouchListener;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 调整按键顺序
 */
public class SortBtnSequenceActivity extends BaseIrActivity implements DragSwipeCallback.ItemActionListener, ResultListener {

    private RecyclerView recyclerView;
    private KkIrAdapter infraredAdapter;
    private DragSwipeCallback sortCallback;

    private KKIrDao kkIrDao;
    private String deviceId;
    private Device device;
    private SyncDataRequest eventDataRequester;
    private ItemTouchHelper itemTouchHelper;
    /**
     * onMove reorders this list in place; onRefresh and init replace the reference with a fresh
     * DAO result.
     */
    protected List<KKIr> kkIrList = new ArrayList<>();

    @Override
    public void onBarRightClick(View view) {
        saveKkIrs();
    }

    private void saveKkIrs() {
        if (infraredAdapter != null) {
            // Shadows the field. This is the adapter's map form of the order, and when it is null
            // nothing is sent and the screen stays open.
            ArrayList<HashMap<String, String>> kkIrList = infraredAdapter.getSortData();
            if (kkIrList != null) {
                eventDataRequester.sendSyncData(userName, "kkIr", kkIrList);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_sequence);
        // The intent must carry a Device under "device", or the next line throws.
        device = (Device) getIntent().getSerializableExtra("device");
        deviceId = device.getDeviceId();
        uid = device.getUid();
        findViews();

        eventDataRequester = new SyncDataRequest();
        // Makes onResultReturn the receiver of the sync reply.
        eventDataRequester.setEventDataListener(this);
        init();
    }


    /**
     * Swipe-to-dismiss is ignored; items can only be moved.
     */
    @Override
    public void onItemDismissed(int position) {

    }

    private void init() {
        kkIrDao = KKIrDao.getInstance();
        kkIrList = kkIrDao.findByDeviceId(deviceId);
        infraredAdapter = new KkIrAdapter(this, kkIrList);
        sortCallback = new DragSwipeCallback(this);
        itemTouchHelper = new ItemTouchHelper(sortCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.setAdapter(infraredAdapter);
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(this, 2));
        RecyclerTouchListener listener = new RecyclerTouchListener(recyclerView) {
            @Override
            public void onItemLongPress(RecyclerView.ViewHolder childViewHolder, View view) {
                int position = childViewHolder.getAdapterPosition();
                // A position of -1 means the holder has no adapter position yet, so no drag
                // starts.
                if (position > -1) {
                    // Only items between the callback's start and end positions, both inclusive,
                    // can be dragged.
                    if (position >= sortCallback.getStartPosition() && position <= sortCallback.getEndPosition()) {
                        itemTouchHelper.startDrag(childViewHolder);
                    }
                }
            }

        };
        recyclerView.addOnItemTouchListener(listener);
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Adjacent swaps shift the items between the two positions instead of exchanging just two.
        // For example, moving 1 to 3 swaps (1,2) then (2,3): the item ends at 3 and the old items
        // 2 and 3 move to 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(kkIrList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(kkIrList, i, i - 1);
            }
        }
        infraredAdapter.notifyItemMoved(fromPosition, toPosition);
        // Called after the move is reported, so the adapter works on the already reordered list.
        infraredAdapter.updateSequence();
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        if (isLoadedTables(event, "kkIr")) {
            // Guards against refresh events arriving before init has set the DAO and adapter.
            if (kkIrDao != null && !TextUtils.isEmpty(deviceId) && infraredAdapter != null) {
                kkIrList = kkIrDao.findByDeviceId(deviceId);
                infraredAdapter.setData(kkIrList);
            }
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // Reloads and finishes whatever the event carries, so any reply closes the screen.
        List<KKIr> kkIrList = kkIrDao.findByDeviceId(deviceId);
        if (infraredAdapter != null) {
            infraredAdapter.setData(kkIrList);
        }
        finish();
    }

    private void findViews() {
        showIrEditTips();
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        NavigationBar nbTitle = (NavigationBar) findViewById(R.id.nbTitle);
        // The null check allows a layout without the navigation bar.
        if (nbTitle != null) {
            nbTitle.setLeftText(getResources().getString(R.string.cancel));
            nbTitle.setCenterTitleText(getResources().getString(R.string.sort_key));
            nbTitle.setRightText(getResources().getString(R.string.save));
        }
    }
}
