/*
 * Shows a voice-control conversation as a scrolling list: speech callbacks add or rewrite
 * VoiceContent entries in mVoiceContents, which the VoiceAdapter and DividerLine share, and each
 * change calls refresh to redraw and jump to the newest entry. A partial result opens a new sent
 * entry only after onBeginningOfSpeech has set isFirstReturn; later partials and the final result
 * overwrite that last entry. A reply naming devices adds an entry holding its own
 * VoiceDevicePresenter, which shares this fragment's ControlDevice and controllingDevices set, so
 * a control result clears the loading bar and unmarks the device. The back arrow sends an
 * end-voice request for the current family; onDestroy clears the list, stops both requests and
 * unregisters from EventBus.
 */
package com.zenlavex.homemate.voice;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.HomeDeviceRefreshEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.control.ControlDevice;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.voice.EndVoiceControl;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.WrapContentLinearLayoutManager;
import com.zenlavex.homemate.voice.adapters.VoiceAdapter;
import com.zenlavex.homemate.voice.speech.ISpeechListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description: 语音标准交互
 */
public class VoiceFragment extends BaseFragment implements View.OnClickListener,
        EndVoiceControl.OnEndVoiceControlListener, ISpeechListener, VoiceDeviceContract.IDeviceView {
    private RecyclerView recyclerview;
    private NavigationBar navigationBar;
    private VoiceAdapter mAdapter;
    /**
     * Set by onBeginningOfSpeech and cleared by the first partial result that follows, so each
     * utterance adds exactly one new sent entry and later partials edit it.
     */
    protected boolean isFirstReturn = false;
    /**
     * The same list instance is handed to DividerLine and VoiceAdapter, so in-place add and set
     * calls keep all three in step before refreshDatas redraws.
     */
    private List<VoiceContent> mVoiceContents = new ArrayList<>();
    private EndVoiceControl mEndVoiceControl;
    private ControlDevice controlDevice;
    /**
     * Ids of devices whose control command is still in flight; the set is shared with every
     * VoiceDevicePresenter, and onControlDeviceResult removes an id when its reply arrives.
     */
    private Set<String> controllingDevices;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it mVoiceContents, controlDevice and mEndVoiceControl,
        // across activity recreation; onCreateView still runs again, which is why the helpers
        // below only create their objects when they are null.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_voice, container, false);
        initView(rootView);
        // Any exception from EventBus registration is caught and logged inside setListener, so
        // view creation carries on regardless.
        setListener();
        initDeviceControl();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLogger.aLog().d("onActivityCreated()-" + this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View rootView) {
        recyclerview = (RecyclerView) rootView.findViewById(R.id.voice_recycler);
        navigationBar = (NavigationBar) rootView.findViewById(R.id.navigationBar);

        navigationBar.getLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBarLeftClick(v);
            }
        });

        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        // The divider receives the list itself so it can consult entries while decorating; a size
        // of 0 with a white color leaves no visible gap.
        DividerLine dividerLine = new DividerLine(LinearLayoutManager.VERTICAL, mVoiceContents);
        dividerLine.setSize(0);
        dividerLine.setColor(getResources().getColor(R.color.white));
        recyclerview.addItemDecoration(dividerLine);
        mAdapter = new VoiceAdapter(getActivity(), mVoiceContents);
        recyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new VoiceAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view) {
                recyclerview.getChildAdapterPosition(view);
            }

            @Override
            public void onItemLongClick(View view) {
            }
        });
        //默认显示最后一个item
        recyclerview.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    private void setListener() {
        if (mEndVoiceControl == null) {
            mEndVoiceControl = new EndVoiceControl(getActivity());
        }
        // Reattached on every view creation, since a retained instance keeps the old
        // EndVoiceControl object.
        mEndVoiceControl.setOnEndVoiceControlListener(this);
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    private void refresh() {
        // Speech callbacks can arrive after the fragment leaves its activity; the isAdded check
        // avoids touching views then, and the scroll keeps the newest entry in sight.
        if (isAdded()) {
            mAdapter.refreshDatas(mVoiceContents);
            recyclerview.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    private void initDeviceControl() {
        if (controlDevice == null) {
            // Each control reply hides the loading bar shown by onControlDevice and unmarks the
            // device; a nonzero result shows an error toast and redraws the list from the current
            // entries.
            controlDevice = new ControlDevice(context) {

                @Override
                public void onControlDeviceResult(String uid, final String deviceId, final int result) {
                    navigationBar.cancelLoadProgressBar();
                    if (controllingDevices != null) {
                        MyLogger.jLog().d("controllingDevices size=" + controllingDevices.size());
                        controllingDevices.remove(deviceId);

                    }
                    if (result != 0) {
                        ToastUtil.toastError(result);
                        refreshDeviceList();//需要刷新列表
                    }
                }
            };
            controlDevice.setForAllDevice(true);
        }
        // Must exist before onVoiceControl builds presenters, because the same set is passed to
        // each of them.
        if (controllingDevices == null) {
            controllingDevices = new HashSet<>();
        }
    }

    private void endVoiceControl() {
        // The end request is scoped to whichever family FamilyManager reports as current at the
        // time of the call.
        String familyId = FamilyManager.getCurrentFamilyId();
        mEndVoiceControl.sendEndVoice(familyId);
    }

    @Override
    public void onEndVoiceControl(int result) {

    }

    @Override
    public void onBeginningOfSpeech() {
        isFirstReturn = true;
    }

    /**
     * Voice input completed.
     */
    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(String voiceResult, int errorCode) {
        MyLogger.sLog().d("voiceResult：" + voiceResult + " errorCode：" + errorCode);
        // Errors are shown as a received entry carrying the error code, and only while the
        // fragment is neither detached nor being removed.
        if (!isDetached() && !isRemoving()) {
            if (mVoiceContents == null) {
                mVoiceContents = new ArrayList<>();
            }
            mVoiceContents.add(VoiceContent.getReceivedVoiceContent(voiceResult, errorCode));
            refresh();
        } else {
            MyLogger.kLog().w("VoiceFragment isDetached or isRemoving");
        }
    }

    @Override
    public void onResults(String voiceResult) {
        if (!isDetached() && !isRemoving()) {
            if (mVoiceContents != null && mVoiceContents.size() > 0) {
                // Targets the last entry through the adapter's real count, clamped at zero: a real
                // count of 3 gives index 2, while 1 or 0 gives index 0; the final text is wrapped
                // in quotes before being stored.
                VoiceContent voiceContent = mVoiceContents.get(((mAdapter.getRealItemCount() - 1) > 0) ? (mAdapter.getRealItemCount() - 1) : 0);
                voiceResult = "\"" + voiceResult + "\"";// 加上引号
                voiceContent.setVoiceText(voiceResult);
                mVoiceContents.set(((mAdapter.getRealItemCount() - 1) > 0) ? (mAdapter.getRealItemCount() - 1) : 0, voiceContent);
                refresh();
            }
        } else {
            MyLogger.kLog().w("VoiceFragment isDetached or isRemoving");
        }
    }

    @Override
    public void onPartialResults(String voiceResult) {
        if (!isDetached() && !isRemoving()) {
            if (mAdapter == null) {
                MyLogger.kLog().e("mAdapter is null");
            } else {
                // First partial of an utterance: append a new sent entry and clear the flag so the
                // next partials overwrite it rather than adding more.
                if (isFirstReturn) {
                    isFirstReturn = false;
                    if (mVoiceContents == null) {
                        mVoiceContents = new ArrayList<>();
                    }
                    mVoiceContents.add(VoiceContent.getSendVoiceContent(voiceResult));
                } else {
                    if (mVoiceContents != null && mVoiceContents.size() > 0) {
                        // Same clamped last-index rule as onResults, replacing the text with the
                        // newer partial result.
                        VoiceContent voiceContent = mVoiceContents.get(((mAdapter.getRealItemCount() - 1) > 0) ? (mAdapter.getRealItemCount() - 1) : 0);
                        voiceContent.setVoiceText(voiceResult);
                        mVoiceContents.set(((mAdapter.getRealItemCount() - 1) > 0) ? (mAdapter.getRealItemCount() - 1) : 0, voiceContent);
                    }
                }
                refresh();
            }
        } else {
            MyLogger.kLog().w("VoiceFragment isDetached or isRemoving");
        }
    }

    @Override
    public void onVoiceControl(String voiceResult, int result) {
        // Text replies are appended without a detached check; refresh still skips the redraw when
        // the fragment is not added.
        if (mVoiceContents == null) {
            mVoiceContents = new ArrayList<>();
        }
        mVoiceContents.add(VoiceContent.getReceivedVoiceContent(voiceResult, result));
        refresh();
        MyLogger.sLog().d("voiceResult:" + voiceResult);
    }

    @Override
    public void onVoiceControl(int dialogType, String channelName, List<Device> devices) {
        if (mVoiceContents == null) {
            mVoiceContents = new ArrayList<>();
        }
        // An entry is added only when the reply names at least one device; with null or an empty
        // list, nothing is added, but refresh still runs.
        if (devices != null && devices.size() > 0) {
            // Each reply gets its own presenter over its own device list, built before the entry
            // is stored so the adapter finds it ready.
            VoiceDevicePresenter voiceDevicePresenter = new VoiceDevicePresenter(this, context, familyId, devices);
            voiceDevicePresenter.setControlDevice(controlDevice, controllingDevices);
            voiceDevicePresenter.initDevices();
            VoiceContent voiceContent = new VoiceContent();
            voiceContent.setVoiceDevicePresenter(voiceDevicePresenter);
            voiceContent.setVoiceType(2);
            voiceContent.setDialogType(dialogType);
            voiceContent.setChannelName(channelName);
            MyLogger.sLog().d("voiceContent" + voiceContent);
            mVoiceContents.add(voiceContent);
        }
        refresh();
    }

    @Override
    public void onBarLeftClick(View view) {
        if (isAdded()) {
            // The end request is sent before the activity finishes, using the current family id.
            endVoiceControl();
            ((VoiceActivity) getActivity()).finishActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the shared list also empties what the adapter and divider hold, since they
        // share the instance.
        if (mVoiceContents != null) {
            mVoiceContents.clear();
        }
        // Stops both requests so their callbacks no longer reach this fragment after it is
        // destroyed.
        BaseRequest2.stopRequests(controlDevice, mEndVoiceControl);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDeviceInit(List<Device> deviceList, List<Device> otherDevices, Map<String, DeviceStatus> deviceStatusMap, boolean isRefresh) {

    }

    @Override
    public void onRefreshDeviceStatus(int position) {
        // The position is ignored; the whole list is redrawn.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onControlDevice(Device device) {
        // The bar stays visible until onControlDeviceResult cancels it.
        setProgressBarVisibility(View.VISIBLE);

    }

    @Override
    public void setProgressBarVisibility(int visibility) {
        // Checked because presenters may call this before a view, and so the navigation bar,
        // exists.
        if (navigationBar != null) {
            if (visibility == View.VISIBLE) {
                navigationBar.showLoadProgressBar();
            } else {
                navigationBar.cancelLoadProgressBar();
            }
        }
    }

    @Override
    public void onToast(String toastContent) {
        ToastUtil.showMessage(toastContent);
    }

    @Override
    public void onRefreshDeviceList() {
        MyLogger.kLog().d();
        refreshDeviceList();
    }

    /**
     * EventBus delivers this on the main thread by the onEventMainThread naming convention, once
     * register has succeeded.
     */
    public void onEventMainThread(HomeDeviceRefreshEvent event) {
        MyLogger.kLog().d("event:" + event);
        refreshDeviceList();
    }

    public final void onEventMainThread(ViewEvent event) {
        MyLogger.kLog().d("event:" + event);
        // Only changes to the device or deviceStatus tables trigger a redraw; events with null or
        // other table names are ignored.
        if (event.tableNames != null && (event.tableNames.contains("device") || event.tableNames.contains("deviceStatus"))) {
            if (event.tableNames.contains("deviceStatus")) {
                MyLogger.sLog().d("刷新设备状态 =====================================");
            }
            refreshDeviceList();//设备有增、删改操作时
        }
    }

    /**
     * Unlike refresh, this redraws without the isAdded check and without scrolling, so the user's
     * scroll position is kept.
     */
    private void refreshDeviceList() {
        if (mAdapter != null) {
            mAdapter.refreshDatas(mVoiceContents);
        }
    }

}
