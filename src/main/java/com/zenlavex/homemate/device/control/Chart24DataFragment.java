/*
 * Shows one device's hourly sensor readings as a horizontal chart, paged one item at a time with
 * left and right arrows, a today button that jumps to the newest item, and optional temperature
 * and humidity tabs. onCreate reads the device, data type and tab flag from the arguments, and
 * onCreateView inflates and wires the views only once. onActivityCreated fills the adapter from
 * the local DAO and then asks SensorAverageModel for fresh data, which arrives in onResultReturn
 * and replaces the adapter's list. The position field tracks the shown item, and updateArrows
 * keeps the date label and arrow states in step with it.
 */
package com.zenlavex.homemate.device.control;

import app.callback.ResultListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.theme.ThemeDrawables;

import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.SensorHourDataDao;
import com.zenlavex.homemate.device.control.adapter.LightChartAdapter;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SensorAverageEvent;
import com.zenlavex.homemate.model.SensorAverageModel;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.HorizontalNoScrollListView;

import java.util.List;

/**
 * 24小时数据
 */
public class Chart24DataFragment extends BaseFragment implements LightChartAdapter.EmptyStateListener, ResultListener {

    /**
     * Argument key; when true the tab row is shown, the chart gets extra margins, the adapter runs
     * in compact mode, and humidity results are flagged in updateData.
     */
    public static final String TAB_CHANGE_ENABLE_KEY = "key_tab_change_enable";
    private static final int REQUEST_CODE = 1;
    private View rootView;
    private HorizontalNoScrollListView recycleView;
    private TextView dateTextView;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private TextView noDataTip;
    private LinearLayout tabCheckLayout;
    private AppCompatCheckedTextView tabTemperature;
    private AppCompatCheckedTextView tabHumidity;
    /**
     * Index of the adapter item scrolled to; click handlers clamp it to 0..itemCount-1 and each
     * load resets it to the last item.
     */
    private int position;
    private LightChartAdapter adapter;
    private List<SensorHourData> dataList;
    private SensorAverageModel averageModel;
    private SensorHourDataDao sensorHourDao;
    /**
     * Sensor type passed to the DAO, the model and the adapter; it defaults to 5 from the
     * arguments, and the tabs switch it to 6 or 7.
     */
    private int dataType;
    private LoadingListener loadingListener;
    private boolean tabChangeEnabled = false;

    /**
     * A one-row horizontal staggered grid works as a horizontal list; when device is null,
     * dataList keeps its earlier value.
     */
    private void initRecyclerView() {
        StaggeredGridLayoutManager linearLayoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.HORIZONTAL);
        recycleView.setLayoutManager(linearLayoutManager);
        if (device != null) {
            dataList = sensorHourDao.queryDataList(familyId, device
                    .getDeviceId(), dataType);
        }
        adapter = new LightChartAdapter(getActivity(), dataList, dataType, this)
                .setCompactMode(tabChangeEnabled);
        // rootView is reused across view recreation, so child views from an earlier adapter are
        // dropped before the new one is set.
        recycleView.removeAllViews();
        recycleView.setAdapter(adapter);
        // Starts on the newest item, e.g. 3 items give position 2.
        if (adapter.getItemCount() > 0) {
            position = adapter.getItemCount() - 1;
            recycleView.scrollToPosition(position);
        }
        updateArrows();
    }

    /**
     * A non-null label is shown as given; otherwise the adapter's date for the position is used,
     * and an empty adapter or negative position clears the text.
     */
    private void updateDateText(int position, String label) {
        int itemCount = adapter.getItemCount();
        if (label == null) {
            String dateLabel = itemCount > 0 && position >= 0 ? adapter.getDateLabel(position) : null;
            dateTextView.setText(dateLabel);
        } else {
            dateTextView.setText(label);
        }
    }

    /**
     * With 3 items, position 0 disables only left and position 2 disables only right; with 0 or 1
     * item both arrows are disabled.
     */
    private void updateArrows() {
        int itemCount = adapter.getItemCount();
        updateDateText(position, null);
        if (itemCount > 1) {
            if (position == 0) {
                leftImageView.setEnabled(false);
                rightImageView.setEnabled(true);
            } else if (position == itemCount - 1) {
                leftImageView.setEnabled(true);
                rightImageView.setEnabled(false);
            } else {
                leftImageView.setEnabled(true);
                rightImageView.setEnabled(true);
            }
        } else {
            leftImageView.setEnabled(false);
            rightImageView.setEnabled(false);
        }
    }

    private void initViews() {
        recycleView = (HorizontalNoScrollListView) rootView.findViewById(R.id.recycleView);
        dateTextView = (TextView) rootView.findViewById(R.id.dateTextView);
        leftImageView = (ImageView) rootView.findViewById(R.id.leftImageView);
        rightImageView = (ImageView) rootView.findViewById(R.id.rightImageView);
        noDataTip = (TextView) rootView.findViewById(R.id.noDataTip);

        tabCheckLayout = (LinearLayout) rootView.findViewById(R.id.layoutTabCheck);
        tabTemperature = (AppCompatCheckedTextView) rootView.findViewById(R.id.tabTemperature);
        tabHumidity = (AppCompatCheckedTextView) rootView.findViewById(R.id.tabHumidity);

        leftImageView.setOnClickListener(this);
        rightImageView.setOnClickListener(this);
        TextView todayTextView = (TextView) rootView.findViewById(R.id.btnToday);
        todayTextView.setBackgroundDrawable(ThemeDrawables.getInstance().getTopicDrawable(getActivity().getResources().getDrawable(R.drawable.btn_today)));
        todayTextView.setOnClickListener(this);
        tabCheckLayout.setVisibility(tabChangeEnabled ? View.VISIBLE : View.GONE);
        // In tab mode a 36dp top margin leaves room for the tab row above the chart, with 16dp at
        // each side.
        if (tabChangeEnabled) {
            ((ViewGroup.MarginLayoutParams) (recycleView.getLayoutParams())).setMargins(
                    DensityUtil2.dp2px(16)
                    , DensityUtil2.dp2px(36)
                    , DensityUtil2.dp2px(16)
                    , 0);
        }
        tabTemperature.setOnClickListener(this);
        tabHumidity.setOnClickListener(this);
    }

    /**
     * The earlier model's request is cancelled before a new model replaces it, as happens when
     * tabs are switched quickly.
     */
    private void loadAverageData() {
        if (averageModel != null) {
            averageModel.cancelRequest();
        }
        averageModel = new SensorAverageModel(getActivity());
        averageModel.setEventDataListener(this);
        BaseBo device = this.device;
        if (device != null) {
            averageModel.querySensorAverage(device.getUid(), familyId, this.device
                    .getDeviceId(), dataType);
            // Loading is signalled only when a request is really sent; the matching false comes
            // from onResultReturn.
            if (loadingListener != null) {
                loadingListener.onLoadingChanged(true);
            }
        }
    }


    /**
     * Adapter callback that swaps between the no-data tip and the chart.
     */
    @Override
    public void onEmptyStateChanged(boolean isEmpty) {
        if (isEmpty) {
            noDataTip.setVisibility(View.VISIBLE);
            recycleView.setVisibility(View.GONE);
        } else {
            noDataTip.setVisibility(View.GONE);
            recycleView.setVisibility(View.VISIBLE);
        }
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before the request is sent, since onResultReturn calls methods on
        // it.
        initRecyclerView();
        loadAverageData();
    }

    @Override
    public void onClick(View v) {
        // Read once to bound every move, e.g. left at 0 goes to -1 and is clamped back to 0, and
        // right at 2 of 3 items goes to 3 and is clamped to 2.
        int itemCount = adapter.getItemCount();
        switch (v.getId()) {
            case R.id.leftImageView:
                position--;
                if (position < 0) {
                    position = 0;
                }
                recycleView.scrollToPosition(position);
                updateArrows();
                break;
            case R.id.rightImageView:
                position++;
                if (position >= itemCount) {
                    position = itemCount - 1;
                }
                recycleView.scrollToPosition(position);
                updateArrows();
                break;
            case R.id.btnToday:
                // Jumps to the newest item, or to 0 when the adapter is empty.
                position = itemCount > 0 ? itemCount - 1 : 0;
                recycleView.scrollToPosition(position);
                updateArrows();
                break;
            case R.id.tabTemperature:
            case R.id.tabHumidity:
                ((AppCompatCheckedTextView) v).setChecked(true);
                // data type 6: temperature, 7: humidity
                if (v.getId() == R.id.tabTemperature) {
                    tabHumidity.setChecked(false);
                    dataType = 6;
                } else {
                    tabTemperature.setChecked(false);
                    dataType = 7;
                }
                loadAverageData();
                break;
        }
        // Handled clicks still go on to the base class.
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorHourDao = new SensorHourDataDao();
        // device and familyId come from BaseFragment; the fragment must be created with an
        // arguments bundle, because getArguments is used without a null check.
        device = (Device) getArguments().getSerializable("device");
        dataType = getArguments().getInt("dataType", 5);
        tabChangeEnabled = getArguments().getBoolean(TAB_CHANGE_ENABLE_KEY, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and listener wiring happen only on the first call; later calls return the same
        // cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_char24data_setting, container, false);
            initViews();
        }
        removeRootView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any request still pending so no result comes back to a destroyed fragment.
        if (averageModel != null) {
            averageModel.cancelRequest();
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // Results that arrive after the fragment has been detached are ignored, and events of
        // other types are skipped.
        if (isAdded() && event instanceof SensorAverageEvent) {
            if (loadingListener != null) {
                // Loading ends on both success and error.
                loadingListener.onLoadingChanged(false);
            }
            // A result of 0 means success; any other code is shown as an error toast.
            if (event.getResult() == 0) {
                dataList = ((SensorAverageEvent) event).getDataList();
                adapter.setSensorType(dataType);
                // The first argument is true only for humidity data in tab mode.
                adapter.updateData(tabChangeEnabled && dataType == 7
                        , dataList);
                if (adapter.getItemCount() > 0) {
                    position = adapter.getItemCount() - 1;
                    recycleView.scrollToPosition(position);
                }
                updateArrows();
            } else {
                ToastUtil.showErrorToast(event.getResult());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the temperature tab label on each resume, so a unit changed in SensorUnitPrefs
        // shows on return.
        tabTemperature.setText(StringUtils.getString(R.string.temperature_tip, SensorUnitPrefs.getSensorUnit(getString(R.string.conditioner_temperature_unit))));
    }

    /**
     * Told true when an average request is sent and false when its result reaches this fragment.
     */
    public interface LoadingListener {
        void onLoadingChanged(boolean loading);
    }
}
