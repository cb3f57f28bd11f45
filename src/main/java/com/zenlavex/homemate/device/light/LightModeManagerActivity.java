/*
 * Shows a device's light modes in a list where rows can be dragged to reorder, swiped to edit or
 * delete, and added through the navigation bar. A LightModel built in init owns the data. It
 * pushes mode lists to onModesChanged, which filters them and hands them to the adapter. Drag,
 * delete and the edit screen send changes back to the model through moveMode, deleteMode and
 * EditLightModeActivity. The modes list is shared by the adapter, the drag listener and the menu
 * handlers, so its indexes must match adapter positions.
 */
package com.zenlavex.homemate.device.light;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.light.model.LightModel;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.captcha.Utils;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.swiperecy.recyclerview.OnItemMenuClickListener;
import com.zenlavex.homemate.view.swiperecy.recyclerview.SwipeMenu;
import com.zenlavex.homemate.view.swiperecy.recyclerview.SwipeMenuBridge;
import com.zenlavex.homemate.view.swiperecy.recyclerview.SwipeMenuCreator;
import com.zenlavex.homemate.view.swiperecy.recyclerview.SwipeMenuItem;
import com.zenlavex.homemate.view.swiperecy.recyclerview.SwipeRecyclerView;
import com.zenlavex.homemate.view.swiperecy.recyclerview.touch.OnItemMoveListener;
import com.zenlavex.homemate.view.swiperecy.recyclerview.widget.DefaultItemDecoration;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LightModeManagerActivity extends BaseActivity implements LightModel.ModeListener {

    private NavigationBar navigationBar;
    private Device device;
    private LightModel lightModeModel;
    /**
     * Indexed by adapter position in the menu click handler and in refreshSwipeMenus; drag steps
     * reorder it in place before the adapter is told of each move.
     */
    protected List<FrequentlyMode> modes;
    protected LightModeManagerAdapter adapter;
    private View emptyView;
    private SwipeRecyclerView recyclerView;
    private String uid;//离线使用

    /**
     * Reorders rows on screen step by step while the finger moves, then reports a single move to
     * the model when the drag ends.
     */
    OnItemMoveListener itemMoveListener = new OnItemMoveListener() {
        /**
         * 拖拽时的起始位置
         */
        private int fromPosition = -1;
        /**
         * 拖拽时的终点位置
         */
        private int toPosition = -1;

        /**
         * 手指放下后，更新顺序
         */
        @Override
        public void onClearView(RecyclerView.ViewHolder viewHolder) {
            // Commits one move per gesture. Dragging row 0 down two rows calls onItemMove for 0→1
            // and then 1→2, leaving fromPosition 0 and toPosition 2, so moveMode(0, 2) runs once.
            // A drag that ends where it started sends nothing.
            if (fromPosition != -1 && toPosition != -1 && fromPosition != toPosition) {
                lightModeModel.moveMode(fromPosition, toPosition);
            }
            // Reset so the next gesture records its own start position.
            fromPosition = -1;
            toPosition = -1;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            int position = srcHolder.getAdapterPosition();
            adapter.notifyItemRemoved(position);
        }

        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            int fromPos = srcHolder.getAdapterPosition();
            // Only the first step of a gesture sets the start; later steps only advance
            // toPosition.
            if (-1 == fromPosition) {
                fromPosition = srcHolder.getAdapterPosition();
            }
            toPosition = targetHolder.getAdapterPosition();
            //交换位置
            Collections.swap(modes, fromPos, toPosition);
            adapter.notifyItemMoved(fromPos, toPosition);
            return true;
        }
    };


    SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {//创建Item侧面菜单

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // 从右到左布局时，菜单放在左侧
            if (ViewCompat.getLayoutDirection(recyclerView) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                // Reassigning the parameter makes the two addMenuItem calls below fill the left
                // menu instead.
                rightMenu = leftMenu;
            }
            SwipeMenuItem modifyItem = new SwipeMenuItem(mContext);
            modifyItem.setBackground(R.color.color_D8D8D8);
            modifyItem.setText(R.string.scenelinkage_tab_edit);
            modifyItem.setHeight(Utils.dp2px(LightModeManagerActivity.this, 50));
            modifyItem.setPaddingStart(Utils.dp2px(LightModeManagerActivity.this, 10));
            modifyItem.setPaddingEnd(Utils.dp2px(LightModeManagerActivity.this, 10));
            modifyItem.setWidth(Utils.dp2px(LightModeManagerActivity.this, 86));
            // Added first, so the click handler sees the edit item as menu position 0 and the
            // delete item as position 1.
            rightMenu.addMenuItem(modifyItem);

            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
            deleteItem.setBackground(R.color.color_FF3737);
            deleteItem.setText(R.string.remove);
            deleteItem.setTextColorResource(R.color.white);
            deleteItem.setHeight(Utils.dp2px(LightModeManagerActivity.this, 50));
            deleteItem.setPaddingStart(Utils.dp2px(LightModeManagerActivity.this, 10));
            deleteItem.setPaddingEnd(Utils.dp2px(LightModeManagerActivity.this, 10));
            deleteItem.setWidth(Utils.dp2px(LightModeManagerActivity.this, 86));
            rightMenu.addMenuItem(deleteItem);
        }
    };

    // 内置模式（101、102）不可编辑或删除
    private void refreshSwipeMenus() {
        // Flags are set by list index, so they line up with rows only while modes matches adapter
        // order; this runs each time a new list arrives.
        for (int i = 0; i < modes.size(); i++) {
            FrequentlyMode frequentlyMode = modes.get(i);
            int modeId = frequentlyMode.getModeId();
            if (modeId == 101 || modeId == 102) {
                recyclerView.setSwipeItemMenuEnabled(i, false);
            } else {
                recyclerView.setSwipeItemMenuEnabled(i, true);
            }
        }
    }

    private void init() {
        // mAppContext and familyId are inherited. Registering this activity as a listener is how
        // onModesChanged receives the model's lists.
        lightModeModel = LightModel.LightModelFactory.create(mAppContext, familyId, device);
        lightModeModel.addListener(this);
        navigationBar = (NavigationBar) findViewById(R.id.navigationCocoBar);
        emptyView = findViewById(R.id.emptyView);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLongPressDragEnabled(true); // 开启拖拽。
        recyclerView.setOnItemMoveListener(itemMoveListener);// 监听拖拽，更新UI。
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(new OnItemMenuClickListener() {//Item菜单点击监听
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                // Closing the menu first keeps it from staying open when the handler returns early
                // or opens another screen.
                menuBridge.closeMenu();
                FrequentlyMode frequentlyMode = modes.get(position);
                int modeId = frequentlyMode.getModeId();
                // Built-in modes are also guarded here, on top of having their swipe menus
                // disabled.
                if (modeId == 101 || modeId == 102) {
                    return;
                }
                if (menuBridge.getPosition() == 0) {
                    Intent data = new Intent();
                    data.putExtra("device", device);
                    data.setClass(LightModeManagerActivity.this, EditLightModeActivity.class);
                    data.putExtra("frequentlyMode", frequentlyMode);
                    startActivity(data);
                } else if (menuBridge.getPosition() == 1) {
                    // The dialog stays up until the delete callback reaches handleMenuAction,
                    // which dismisses it.
                    showDialog();
                    lightModeModel.deleteMode(frequentlyMode, errorCode -> {
                        handleMenuAction(errorCode);
                    });
                }
            }

            // Zero counts as success and shows nothing. Code 8 is replaced by 10373 only when
            // OnlineCache reports the device's uid as offline; every other nonzero code is shown
            // unchanged.
            private void handleMenuAction(int errorCode) {
                dismissDialog();
                if (errorCode != 0) {
                    if (errorCode == 8) {
                        boolean isOnline = OnlineCache.isOnline(getApplicationContext(), uid);
                        MyLogger.hlog().v("uid：" + uid + ", isOnline:" + isOnline);
                        if (!isOnline) {
                            errorCode = 10373;
                        }
                    }
                    ToastUtil.showErrorToast(errorCode);
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DefaultItemDecoration itemDecoration = new DefaultItemDecoration(getResources().getColor(R.color.color_EEEEEE));
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void onModesChanged(List<FrequentlyMode> modes) {
        this.modes = modes;
        if (modes != null) {
            // 不显示模式 301
            Iterator<FrequentlyMode> iterator = modes.iterator();
            while (iterator.hasNext()) {
                FrequentlyMode mode = iterator.next();
                if (mode != null && mode.getModeId() == 301) {
                    iterator.remove();
                    break;
                }
            }
            refreshSwipeMenus();
            // The navigation bar's add button is shown only when either ProductManager check
            // passes for this device.
            if (ProductManager.isVirtualLightType(device) || ProductManager.isType502Sub1061(device)) {
                navigationBar.setRightImageViewVisibility(View.VISIBLE);
            } else {
                navigationBar.setRightImageViewVisibility(View.GONE);
            }
            // The adapter is created once, on the first non-null list; later lists go through
            // setModes.
            if (this.adapter == null) {
                adapter = new LightModeManagerAdapter(mContext, this.modes);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setModes(this.modes);
            }
        }
        // This check also runs for a null list, so a null update keeps whatever the existing
        // adapter holds. If there is no adapter yet, the empty view is shown.
        boolean hasData = adapter != null && adapter.getItemCount() > 0;
        emptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(hasData ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCurrentModeChanged(FrequentlyMode modeInfo) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBarRightClick(View view) {
        int maxModeCount = lightModeModel.getMaxModeCount();
        // Example: with a maximum of 8 and 8 modes listed, a toast shows the limit formatted into
        // the message and no edit screen opens.
        if(modes.size() >= maxModeCount){
            ToastUtil.showMessage(String.format(getString(R.string.modes_maxinum_format), maxModeCount));
            return;
        }
        // Unlike the menu's edit action, this passes no frequentlyMode extra, only the device.
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.setClass(this, EditLightModeActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_mode_manager);
        // The device extra may be absent. In that case uid stays null, and init still runs with a
        // null device.
        device = (Device) getIntent().getSerializableExtra("device");
        if (device != null) {
            uid = device.getUid();
        }
        init();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before release means the model no longer holds this activity as a listener
        // when it is released.
        lightModeModel.removeListener(this);
        lightModeModel.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the model to notify its listeners again each time the screen comes to the front,
        // including after the edit screen closes, so the list can reflect changes made there.
        lightModeModel.notifyModesChanged();
    }

}
