/*
 * Lets the user pick one of six alarm media types and set the volume for the device passed in the
 * "device" intent extra. On creation it reads the stored one-based media type and the volume from
 * DeviceSettingDao. The type becomes a zero-based selectedIndex, which checks a row in the list
 * and sets the seek bar position. A row click parses the row's content description, moves the
 * check mark and sends index plus one through DeviceSettingModel.setMediaType. Releasing the seek
 * bar sends its progress through setVolume. Each send shows the nav bar's loading bar, and the
 * model's result listener hides it again and shows a toast on failure.
 */
package com.zenlavex.homemate.device.alarmhost;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.callback.ResultListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.seekbar.DiscreteSeekBar;

import java.util.ArrayList;
import java.util.List;

public class SelectAlarmMediaTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener, DiscreteSeekBar.OnProgressChangeListener {

    /**
     * Size of the list: indices 0 to 5, shown as 1 to 6 and sent to the device as 1 to 6.
     */
    private static final int MAX_MEDIA_TYPE = 6;

    /**
     * Zero-based selection, e.g. a stored type of 3 becomes 2; it stays 0 when no device is
     * passed.
     */
    private int selectedIndex;
    private Device device;
    private AlarmMediaTypeAdapter mediaTypeAdapter;
    /**
     * Volume from the DAO, replaced by the seek bar's position when a drag ends.
     */
    private int progress;
    private DiscreteSeekBar seekBar;
    private NavigationBar navBar;
    private DeviceSettingModel alarmModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_alarm_media_type);
        device = (Device) getIntent().getSerializableExtra("device");
        if (device != null) {
            // The stored type is one-based, so one is subtracted to match the adapter's zero-based
            // item values.
            selectedIndex = DeviceSettingDao.getInstance().getMediaType(device.getDeviceId()) - 1;
            progress = DeviceSettingDao.getInstance().getVolume(device.getDeviceId());
        }
        // init must come after the reads above because findViews passes selectedIndex and progress
        // to the list and seek bar.
        init();
    }

    private void init() {
        findViews();
        setupDataListener();
    }

    private void findViews() {
        ListView mediaTypeListView = (ListView) findViewById(R.id.lv_media_type);
        List<Integer> types = buildMediaTypes();
        mediaTypeAdapter = new AlarmMediaTypeAdapter(mAppContext, types, selectedIndex);
        mediaTypeListView.setAdapter(mediaTypeAdapter);
        mediaTypeAdapter.notifyDataSetChanged();
        mediaTypeListView.setOnItemClickListener(this);
        // Posting defers setSelection until the list has attached and laid out its rows, so it can
        // scroll to the selected one.
        mediaTypeListView.post(new Runnable() {

            @Override
            public void run() {
                mediaTypeListView.setSelection(selectedIndex);
            }
        });
        seekBar = (DiscreteSeekBar) findViewById(R.id.discrete);
        seekBar.setProgress(progress);
        seekBar.setPressed(true);
        seekBar.setOnProgressChangeListener(this);
        // 12 dp converted to pixels, e.g. density 2.0 gives 24 px for the thumb size.
        int size = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        seekBar.setThumbColor(Color.parseColor("#FFFFFF"), size);
        navBar= (NavigationBar) findViewById(R.id.mNavBar);
    }

    private List<Integer> buildMediaTypes() {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < MAX_MEDIA_TYPE; i++) {
            types.add(i);
        }
        return types;
    }

    /**
     * Must run before any click or drag submits, since both submit methods call alarmModel.
     */
    private void setupDataListener() {
        alarmModel = new DeviceSettingModel(mContext);
        alarmModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // Every result hides the loading bar, successful or not, ending whichever submit
                // started it.
                navBar.cancelLoadProgressBar(true);
                if (!baseEvent.isSuccess()) {
                    ToastUtil.showErrorToast(baseEvent.getResult());
                    // A result of 26 also closes the screen after the error toast.
                    if (baseEvent.getResult() == 26) {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        closeActivity(selectedIndex);
    }

    @Override
    public void onBarLeftClick(View view) {
        closeActivity(selectedIndex);
    }

    /**
     * The back key and the bar's left button both end here and just finish the activity.
     */
    private void closeActivity(int result) {
        finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        // The adapter set this to the row's raw value, e.g. "2" for the row labelled 3.
        String content = view.getContentDescription() + "";
        try {
            // If parsing throws NumberFormatException, the assignment does not happen,
            // selectedIndex keeps its old value and nothing is sent.
            selectedIndex = ConvertUtils.toInteger(content);
            // The check mark moves at once, before the device confirms the change.
            mediaTypeAdapter.setSelectedValue(selectedIndex);
            submitMediaType();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }

    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Intermediate positions are only logged; nothing is sent while dragging.
        MyLogger.kLog().d("value:" + value);
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        MyLogger.kLog().d("value:" + seekBar.getProgress());
        // The volume is sent once per drag, when the finger lifts.
        progress = seekBar.getProgress();
        submitDelayTime();
    }

    private void submitMediaType() {
        // Without a device, nothing is sent and no loading bar is shown.
        if (device == null) {
            return;
        }
        navBar.showLoadProgressBar();
        // Converts back to the one-based form, e.g. index 2 is sent as "3".
        String mediaType = "" + (selectedIndex + 1);
        alarmModel.setMediaType(device.getUid(), userName, device.getDeviceId(), mediaType);
    }

    private void submitDelayTime() {
        if (device == null) {
            return;
        }
        navBar.showLoadProgressBar();
        // The progress is sent as a decimal string through setVolume.
        String mediaType = "" + (progress);
        alarmModel.setVolume(device.getUid(), userName, device.getDeviceId(), mediaType);
    }


}
