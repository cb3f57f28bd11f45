/*
 * Popup that presents the devices found by a quick-connect scan and lets the user add them all,
 * mark them as non-personal, or remove single ones. updateDevices takes the latest list, decides
 * whether the non-personal button is shown, copies the list, writes a highlighted count, and shows
 * either a single-device card or a three-column grid. Add all hands the list to the listener and
 * dismisses without saving anything or reporting the dismissal. Marking as non-personal saves the
 * MACs to the non-personal list and then dismisses, and that dismissal is reported without saving
 * the devices as discovered. Any other dismissal saves every MAC as discovered and reports
 * onPopupDismiss. Both flags are reset after each dismissal.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.manage.adapter.DeviceAddQuicklyConnectAdapter;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyInfo;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.view.custom.WrapContentGridLayoutManager;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.pullloadview.util.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.theme.ThemeDrawables;

public class QuicklyConnectMainSearchPopupWindow extends PopupWindow implements DeviceAddQuicklyConnectAdapter.DeviceAddActionListener {

    /**
     * Filled by ButterKnife.bind in initView; package-private so the binding class can assign it.
     */
    @BindView(R.id.rv_ble_devices)
    RecyclerView rv_ble_devices;

    @BindView(R.id.tv_add_all)
    TextView tv_add_all;

    @BindView(R.id.iv_close)
    ImageView iv_close;

    @BindView(R.id.tv_dev_count)
    TextView tv_dev_count;

    @BindView(R.id.tv_long_press_tips)
    TextView tv_long_press_tips;

    @BindView(R.id.iv_item_icon)
    ImageView iv_item_icon;

    @BindView(R.id.tv_dev_name)
    TextView tv_dev_name;

    @BindView(R.id.tv_non_personal_device)
    TextView tv_non_personal_device;

    @BindView(R.id.cl_single_device)
    ConstraintLayout cl_single_device;

    private Context context;
    private QuicklySearchListener listener;
    private DeviceAddQuicklyConnectAdapter adapter;
    /**
     * The popup's own copy of the current devices; collectMacs, the listener callbacks and
     * onDeleteClick all work on this list.
     */
    private List<DeviceQuicklyInfo> devices = new ArrayList<>();
    
    private final String logTag = "QuicklyConnectMainSearchPopupWindow, ";
    
    public interface QuicklySearchListener {
        void onAddAll(List<DeviceQuicklyInfo> devices);
        void onCancel();
        void onPopupDismiss();
    }

    /**
     * Cleared only by add all, so that its dismissal reports nothing to the listener.
     */
    private boolean notifyOnDismiss = true;
    /**
     * When true, a reported dismissal records every shown MAC as discovered.
     */
    private boolean saveOnDismiss = true;

    public QuicklyConnectMainSearchPopupWindow(Context context, QuicklySearchListener listener) {
        this.context = context;
        this.listener = listener;
        initView();
    }
    
    /**
     * Returns the MACs in list order, keeps duplicates, and returns an empty list when there are
     * no devices.
     */
    private List<String> collectMacs() {
        List<String> macs = new ArrayList<>();
        for (DeviceQuicklyInfo device : devices) {
            macs.add(device.getMac());
        }
        return macs;
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_main_search_ble_device, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // A focusable popup receives key events such as back while it is shown.
        setFocusable(true);
        ButterKnife.bind(this, contentView);

        // The add button is tinted with the theme's topic color unless the mutable brand name
        // equals this one fixed value.
        if (!AppConstants.brandNameMutable.equals("Zhijia365")) {
            tv_add_all.setBackground(ThemeDrawables.getInstance().getTintedDrawable(context, ThemeDrawables.getInstance().getTopicColorHex(), R.drawable.personal_dialog_mark_orange_shape, false));
        }
        tv_non_personal_device.setOnClickListener(this::onNotPersonalClick);
        tv_add_all.setOnClickListener(this::onAddAllClick);
        iv_close.setOnClickListener(this::onCloseClick);
        setOnDismissListener(this::handleDismiss);
    }
    private void onNotPersonalClick(View view) {
        // Stops the later dismissal from also saving the MACs as discovered; if the dialog is
        // cancelled, the flag stays false until the next dismissal resets it.
        saveOnDismiss = false;
        if (adapter != null) {
            adapter.exitRemoveMode();
        }
        showMarkNonPersonalDialog();
    }
    private void onAddAllClick(View view) {
        // Both flags are cleared before dismiss, so handleDismiss neither saves MACs nor calls
        // onPopupDismiss.
        notifyOnDismiss = false;
        saveOnDismiss = false;
        if (adapter != null) {
            adapter.exitRemoveMode();
        }
        if (listener != null) {
            listener.onAddAll(devices);
        }
        dismiss();
    }
    /**
     * Only informs the listener; the popup stays open.
     */
    private void onCloseClick(View view) {
        if (listener != null) {
            listener.onCancel();
        }
    }
    private void handleDismiss() {
        // Saving depends on both a listener and notifyOnDismiss. For example, closing with three
        // devices shown appends their three MACs to the discovered list and then calls
        // onPopupDismiss.
        if (listener != null && notifyOnDismiss) {
            if (saveOnDismiss) {
                AppPreferences.addDiscoverDeviceMacList(collectMacs());
            }
            listener.onPopupDismiss();
        }
        notifyOnDismiss = true;
        saveOnDismiss = true;
    }

    /**
     * Tapping the list background leaves the adapter's remove mode.
     */
    private void onListClick(View view) {
        if (adapter != null) {
            adapter.exitRemoveMode();
        }
    }
    private void onConfirmMarkNonPersonal(CustomizeDialog dialog) {
        // Saves the MACs before the dismissal; handleDismiss then sees saveOnDismiss false and
        // only calls onPopupDismiss.
        AppPreferences.addNonPersonalDeviceMacList(collectMacs());
        dialog.dismiss();
        // The Handler is tied to the current thread's looper, so the popup closes 30 ms after the
        // dialog's dismiss call has returned.
        new Handler().postDelayed(() ->
                    dismiss(), 30);
    }

    /**
     * Shows the button only when every current MAC is already in the saved discovered list. With
     * saved {A,B,C}, current {A,B} gives a count of 2, equal to the size, so the button is
     * visible; current {A,D} gives 1 of 2, so it is gone. If either list is empty, the visibility
     * is left as it was.
     */
    private void updateNonPersonalVisibility(List<DeviceQuicklyInfo> curDevices) {
        List<String> saveMacList = AppPreferences.getDiscoverDeviceMacList();
        if (CollectionUtil.isNotEmptyCollection(saveMacList) && CollectionUtil.isNotEmptyCollection(curDevices)) {
            int saveCount = 0;
            for (DeviceQuicklyInfo device : curDevices) {
                if (saveMacList.contains(device.getMac())) {
                    saveCount++;
                }
            }
            if (saveCount == curDevices.size()) {
                tv_non_personal_device.setVisibility(View.VISIBLE);
            } else {
                tv_non_personal_device.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on each update with more than one device; it creates a new adapter and decoration each
     * time.
     */
    private void setupDeviceList() {
        cl_single_device.setVisibility(View.GONE);
        rv_ble_devices.setVisibility(View.VISIBLE);
        rv_ble_devices.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
//        设置3列
        WrapContentGridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(context, 3);
        rv_ble_devices.setLayoutManager(gridLayoutManager);

        rv_ble_devices.setPadding(
                DensityUtil2.dp2px(20),
                DensityUtil2.dp2px(26),
                DensityUtil2.dp2px(14),
                DensityUtil2.dp2px(32)
        );
        // Starting height before the real measurement: 320dp for more than three devices (two
        // rows) and 178dp for up to three (one row).
        int deviceListHeight = DensityUtil2.dp2px(devices.size() > 3 ? 320 : 178);
        ViewGroup.LayoutParams  layoutParams = rv_ble_devices.getLayoutParams();
        layoutParams.height = deviceListHeight;
        rv_ble_devices.setLayoutParams(layoutParams);
        // Once laid out, shrink the list to fit at most two rows of items
        rv_ble_devices.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int targetHeight = 0;
                // Item 0 starts the first row and item 3 the second. If those views are not laid
                // out yet, targetHeight stays 0 and the listener waits for the next layout pass.
                if (devices.size() <= 3) {
                    View child = rv_ble_devices.getLayoutManager().findViewByPosition(0);
                    targetHeight = child == null ? 0 : child.getHeight();
                } else {
                    View childRow1 = rv_ble_devices.getLayoutManager().findViewByPosition(0);
                    View childRow2 = rv_ble_devices.getLayoutManager().findViewByPosition(3);
                    if (childRow1 != null && childRow2 != null) {
                        targetHeight = childRow1.getHeight() + DensityUtil2.dp2px(6) + childRow2.getHeight();
                    }
                }

                if (targetHeight > 0) {
                    // Adds the 26dp top and 32dp bottom padding set above; rows 90dp tall give 90
                    // + 6 + 90 + 26 + 32 = 244dp.
                    targetHeight += DensityUtil2.dp2px(26) + DensityUtil2.dp2px(32);
                    ViewGroup.LayoutParams  lp = rv_ble_devices.getLayoutParams();
                    lp.height = targetHeight;
                    rv_ble_devices.setLayoutParams(lp);
                    // The listener is removed only after a successful measurement, so the height
                    // is fixed once.
                    rv_ble_devices.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        rv_ble_devices.setOnClickListener(this::onListClick);
        // Removes earlier decorations so repeated setups do not stack their offsets.
        while (rv_ble_devices.getItemDecorationCount() > 0) {
            rv_ble_devices.removeItemDecorationAt(0);
        }
        rv_ble_devices.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The span count (3) is the number of columns, not a pixel width.
                int totalWidth = ((WrapContentGridLayoutManager) parent.getLayoutManager()).getSpanCount();
                int childApterPosition = parent.getChildAdapterPosition(view);
                int spanSize = 1;
                int column = childApterPosition % totalWidth;
                int row = childApterPosition / totalWidth;
                // Columns 0 and 1 get a 6dp right gap and the last column gets none.
                if (column >= 0 && column <= totalWidth - spanSize - 1) {
                    outRect.right = DensityUtil2.dp2px(6);
                }

                // Every row except the last gets a 6dp bottom gap; 7 devices give ceil(7/3) = 3
                // rows, so rows 0 and 1 get it.
                double totalRow = Math.ceil((double) devices.size() / totalWidth);
                if (row >= 0 && row <= totalRow - 2) {
                    outRect.bottom = DensityUtil2.dp2px(6);
                }
            }
        });
        adapter = new DeviceAddQuicklyConnectAdapter(context);
        // The adapter reports item selection, status taps and deletions back to this popup.
        adapter.setListener(this);
        rv_ble_devices.setAdapter(adapter);
    }

    /**
     * Replaces every %d in the template with the count and colors the first occurrence. If the
     * template has %d at index 6 and the count is 12, the span covers indices 6 to 8.
     */
    private void setupFoundDeviceDescTip(int deviceCount) {
        tv_dev_count.setVisibility(View.VISIBLE);
        int countLength = String.valueOf(deviceCount).length();

        String descTip = context.getString(R.string.quick_connect_add_find_new_dev_count);
        MyLogger.hzqLog().d(logTag + "setupFoundDeviceDescTip-> descTip: " + descTip);

        int countIndex = descTip.indexOf("%d");
        MyLogger.hzqLog().d(logTag + "setupFoundDeviceDescTip-> countIndex: " + countIndex);

        String newDescTip = descTip.replace("%d", String.valueOf(deviceCount));
        MyLogger.hzqLog().d(logTag + "setupFoundDeviceDescTip-> newDesTip: " + newDescTip);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(newDescTip);
        int spanColor = ThemeDrawables.getInstance().getTopicColorInt();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(spanColor);

        // The start index taken from the template still holds, because the text before the first
        // %d is unchanged by the replacement.
        spannableStringBuilder.setSpan(colorSpan, countIndex, countIndex + countLength,  Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_dev_count.setText(spannableStringBuilder);
    }

    private void showMarkNonPersonalDialog() {
        CustomizeDialog dialog = new CustomizeDialog(context);
        dialog.isTitleShow(false);
        dialog.setContentInCenter(true);
        dialog.setContentPadding(DensityUtil.dp2px(16.0F), DensityUtil.dp2px(20.0F), DensityUtil.dp2px(16.0F), DensityUtil.dp2px(20.0F));
        dialog.content(context.getString(R.string.mark_non_personal_device_tips));
        dialog.btnNum(2);
        dialog.btnText(context.getString(R.string.cancel), context.getString(R.string.mark_title));
        dialog.btnTextColor(ContextCompat.getColor(context, R.color.color_66000000), ContextCompat.getColor(context, R.color.color_FF9F0A));
        // The first button has no handler; only the second button runs the marking.
        dialog.setOnBtnClickL(null, () -> onConfirmMarkNonPersonal(dialog));
        dialog.show();
    }

    /**
     * With no description or no name, the card shows the unknown-device label and the help icon
     * instead of the device's picture.
     */
    private void showSingleDevice(DeviceQuicklyInfo device) {
        DeviceDesc deviceDesc = device.getDeviceDesc();
        MyLogger.hzqLog().d("DeviceAddQuicklyConnectAdapter-> deviceDesc:" + deviceDesc);
        if (deviceDesc != null) {
            ImageManager.getInstance().displayWithLowQuality(deviceDesc.getPicUrl(), iv_item_icon);
            if (!TextUtils.isEmpty(device.getDevName())) {
                tv_dev_name.setText(device.getDevName());
            } else {
                tv_dev_name.setText(context.getString(R.string.widget_unknow_device));
                iv_item_icon.setImageResource(R.drawable.voice_help);
            }
        } else {
            tv_dev_name.setText(context.getString(R.string.widget_unknow_device));
            iv_item_icon.setImageResource(R.drawable.voice_help);
        }
    }

    /**
     * True once updateDevices or deletions have left at least one device in the copied list.
     */
    public boolean hasDevices() {
        return !devices.isEmpty();
    }

    public void updateDevices(List<DeviceQuicklyInfo> curDevices) {
        // Uses the incoming list, before the stored list is replaced.
        updateNonPersonalVisibility(curDevices);
        this.devices.clear();
        this.devices.addAll(curDevices);
        int deviceCount = curDevices.size();
        setupFoundDeviceDescTip(deviceCount);
        // With zero devices only the count text changes, and the views from the previous state
        // stay as they were.
        if (deviceCount == 1) {
            tv_long_press_tips.setVisibility(View.GONE);
            cl_single_device.setVisibility(View.VISIBLE);
            rv_ble_devices.setVisibility(View.GONE);
            showSingleDevice(curDevices.get(0));
            tv_add_all.setText(context.getString(R.string.add));
        } else if (deviceCount > 1) {
            tv_long_press_tips.setVisibility(View.VISIBLE);
            tv_add_all.setText(context.getString(R.string.new_add_device_add_all));
            setupDeviceList();
            // Uses the adapter that setupDeviceList has just created.
            adapter.setDevices(devices);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Selection and status taps from the adapter have no effect in this popup.
     */
    @Override
    public void onItemSelected(DeviceQuicklyInfo deviceQuicklyInfo) {

    }

    @Override
    public void onStatusClick(DeviceQuicklyInfo quicklyInfo) {

    }

    @Override
    public void onDeleteClick(DeviceQuicklyInfo quicklyInfo) {
        // The deleted device is recorded as discovered, and its BLE MAC is passed to the manager's
        // exclusion call.
        AppPreferences.addDiscoverDeviceMacList(Arrays.asList(quicklyInfo.getMac()));
        QuicklyConnectBleManager.getInstance().excludeBleDevice(quicklyInfo.getBleMac());
        Iterator<DeviceQuicklyInfo> iterator = devices.iterator();
        while (iterator.hasNext()) {
            DeviceQuicklyInfo device = iterator.next();
            // Removes every entry with an equal MAC, duplicates included; quicklyInfo.getMac()
            // must not be null.
            if (quicklyInfo.getMac().equals(device.getMac())) {
                iterator.remove();
            }
        }
        int deviceCount = devices.size();
        setupFoundDeviceDescTip(deviceCount);
        // When one device is left, the view switches to the single-device card; with none left,
        // only the count text is updated.
        if (deviceCount == 1) {
            tv_long_press_tips.setVisibility(View.GONE);
            cl_single_device.setVisibility(View.VISIBLE);
            rv_ble_devices.setVisibility(View.GONE);
            showSingleDevice(devices.get(0));
            tv_add_all.setText(context.getString(R.string.add));
        } else if (deviceCount > 1) {
            // With more than one device left, the grid and its adapter stay in place and receive
            // the shortened list.
            adapter.setDevices(devices);
            tv_add_all.setText(context.getString(R.string.new_add_device_add_all));
        }
    }
}
