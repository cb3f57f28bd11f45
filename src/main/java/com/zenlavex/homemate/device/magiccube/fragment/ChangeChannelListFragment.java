/*
 * Shows a set-top box's custom and public channel lists and, when a row is tapped, sends the
 * channel number to the device as a sequence of per-digit IR codes. Channels are read from
 * CustomChannelDao in initAdapter and again after each server refresh, which onResume and
 * onHiddenChanged(false) start through loadChannels and then loadPublicChannels. A tap stores the
 * number in pendingChannel and posts MSG_CHANNEL_CONTROL; the handler sends it once and clears it,
 * and new taps are ignored while that message is still queued. Devices for which
 * ProductManager.isSelfCompany is true use learned codes from KKDeviceDao; others use Kookong
 * IrData cached in AcStatePreferences or fetched on demand.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import callback.DeviceEventCallback;
import app.callback.ExtendedResultListener;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.IrData;
import com.seldeno.app.data.IrDataList;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.CustomChannel;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.CustomChannelDao;
import com.zenlavex.homemate.dao.KKDeviceDao;
import com.zenlavex.homemate.data.AlloneSaveData;
import com.zenlavex.homemate.data.IrLibraryCache;
import com.zenlavex.homemate.data.RemoteCodeInfo;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.magiccube.channel.ChannelInfoActivity;
import com.zenlavex.homemate.device.magiccube.irlearn.RemoteLearnActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.channel.CustomChannelApi;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.util.IrKeySplitter;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeChannelListFragment extends Fragment implements
        DeviceEventCallback, ExtendedResultListener, View.OnClickListener, RemoteLearnActivity.RemoteLearnListener {

    /**
     * Only message the handler acts on; onClick also checks for it in the queue to ignore taps
     * while a send is pending.
     */
    private static final int MSG_CHANNEL_CONTROL = 1;

    private static final int DELAY_MS = 600;

    private ListView listView;
    private LinearLayout emptyView;
    private Button addKeyButton;
    private TextView emptyText;
    private List<CustomChannel> channels;
    private CustomChannelAdapter adapter;
    private CustomChannelApi channelApi;
    private String deviceId;
    /**
     * Digits of the channel awaiting sending: set by onClick, consumed and reset to empty by the
     * handler, and cleared when a control result reports failure.
     */
    private String pendingChannel;
    /**
     * Kookong data for the non-self path; loaded from preferences in initAdapter and replaced by
     * fetchIrData.
     */
    private IrData irData;
    /**
     * Built lazily from either the learned device or irData and then reused; allDigitsLearned
     * rebuilds it from the learned device on every self-company tap.
     */
    private IrLibraryCache irLibrary;
    protected Device device;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHANNEL_CONTROL:
                    MyLogger.hlog().v("the control number is:" + pendingChannel);
                    // The empty check makes a duplicate message harmless, since the second one
                    // finds the channel already consumed.
                    if (!TextUtils.isEmpty(pendingChannel)) {
                        sendChannelControl(pendingChannel);
                        pendingChannel = "";
                    }
                    break;
            }
        }
    };


    private void sendKkControl(String channel) {

        // Looks up the learned device with its IR codes by IR device id and this device's id;
        // every failure path below shows the same not-learned toast and sends nothing.
        KKDevice kkDevice = KKDeviceDao.getInstance().getDeviceWithIrs(device.getIrDeviceId(), deviceId);
        if (kkDevice == null) {
            ToastUtil.showToast(R.string.allone_ation_no_learn_tip);
            return;
        }
        if (irLibrary == null) {
            irLibrary = IrKeySplitter.fromDevice(kkDevice, device.getDeviceType());
        }
        if (irLibrary == null) {
            ToastUtil.showToast(R.string.allone_ation_no_learn_tip);
            return;
        }
        HashMap<Integer, KKIr> map = irLibrary.getKkIrMap();
        if (map == null) {
            ToastUtil.showToast(R.string.allone_ation_no_learn_tip);
            return;
        }
        JSONArray jsonArray = new JSONArray();


        if (!TextUtils.isEmpty(channel)) {
            // One JSON entry per digit, in order, e.g. channel "105" yields entries for the keys
            // of '1', '0' and '5'. A single missing or empty digit returns before the request, so
            // a partial number is not sent.
            for (int i = 0; i < channel.length(); i++) {
                String oneChar = channel.substring(i, i + 1);
                int key = DeviceTypeUtil2.getDeviceTypeFromCode(oneChar);
                if (!map.containsKey(key) || TextUtils.isEmpty(map.get(key).getPluse())) {
                    ToastUtil.showToast(R.string.allone_ation_no_learn_tip);
                    return;
                }
                KKIr kkIr = map.get(key);

                JSONObject object = new JSONObject();
                try {
                    object.put("freq", kkDevice.getFreq());
                    // pluseNum is the count of comma-separated values in the pulse string, e.g.
                    // "9000,4500,560" gives 3; the field names here are the keys this payload
                    // uses.
                    object.put("pluseNum", kkIr.getPluse().split(",").length);
                    object.put("pluseData", kkIr.getPluse());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(object);
            }
            // All digits go in one controlMultiple call with this fragment as listener, so the
            // result arrives in onResultReturn.
            DeviceControlApi.controlMultiple(device.getUid(), deviceId, jsonArray.toString(), true,this);
        }

    }

    private void initAdapter() {
        irData = AcStatePreferences.getIrData(deviceId);
        // Cached IrData is keyed by deviceId but is discarded when its rid differs from the
        // device's IR id, e.g. a cached rid 123 against IR id "456", leaving irData null so the
        // first tap fetches fresh data.
        if (irData != null && device != null && !String.valueOf(irData.rid).equals(device.getIrDeviceId())) {
            MyLogger.hlog().w("缓存数据不对，清除缓存");
            AcStatePreferences.clearIrData(deviceId);
            irData = null;
        }
        channels = CustomChannelDao.getInstance().listCustomChannels(deviceId);
        // Custom channels come first and publicPosition marks where the STB channels start, e.g. 3
        // custom and 10 STB channels give 13 rows with the boundary at index 3.
        int publicPosition = channels.size();
        channels.addAll(CustomChannelDao.getInstance().listStbChannels(deviceId));
        adapter = new CustomChannelAdapter(getActivity(), channels, R.layout.item_change_channel_list);
        adapter.setPublicChannelPosition(publicPosition);
        // Row taps arrive in this fragment's onClick.
        adapter.setItemClickListener(this);
        listView.setAdapter(adapter);
    }

    private void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.listView);
        emptyView = (LinearLayout) rootView.findViewById(R.id.ll_empty_view);
        addKeyButton = (Button) rootView.findViewById(R.id.btnAddKey);
        emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
        // The ListView shows emptyView by itself whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        addKeyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startDeviceActivity(getActivity(), ChannelInfoActivity.class, device);
            }
        });
    }

    /**
     * Returns true only when every digit maps to a learned key with a non-empty pulse, e.g. 12
     * with '1' learned but '2' not returns false at the second digit. It also rebuilds irLibrary,
     * which sendKkControl then reuses.
     */
    private boolean allDigitsLearned(int channel) {

        KKDevice kkDevice = KKDeviceDao.getInstance().getDeviceWithIrs(device.getIrDeviceId(), deviceId);
        if (kkDevice != null) {
            irLibrary = IrKeySplitter.fromDevice(kkDevice, device.getDeviceType());
            boolean result = false;
            String channelStr = String.valueOf(channel);
            HashMap<Integer, KKIr> map = irLibrary.getKkIrMap();
            if (!TextUtils.isEmpty(channelStr)) {

                for (int i = 0; i < channelStr.length(); i++) {
                    String oneChar = channelStr.substring(i, i + 1);
                    int key = DeviceTypeUtil2.getDeviceTypeFromCode(oneChar);
                    if (map != null && map.containsKey(key) && !TextUtils.isEmpty(map.get(key).getPluse())) {
                        result = true;
                    } else {
                        return false;
                    }
                }
                return result;
            }
        }

        return false;

    }

    private void loadChannels(final String deviceId) {
        if (channelApi == null) {
            channelApi = new CustomChannelApi();
        }

        // listHttpResult is not read here; the callback only moves on to the public query, and the
        // rows are rebuilt from CustomChannelDao in refreshChannelList.
        channelApi.queryChannels(deviceId, new HttpCallBack<List<CustomChannel>>() {
            @Override
            public void onFail(int errorCode, String msg) {
                MyLogger.hlog().e("queryChannels onFail:" + msg);
                // A failure here ends the chain, with no public query and no list refresh.
                handleControlFailure(errorCode, msg);
            }

            @Override
            public void onSuccess(HttpResult<List<CustomChannel>> listHttpResult) {
                // Area, operator and brand ids come from the data saved for this device's uid and
                // company, and they scope the public channel query.
                AlloneSaveData saveData = new AlloneSaveData();

                MyLogger.hlog().v("device::" + device);

                saveData.setData(device.getUid(), device.getCompany());
                loadPublicChannels(deviceId, saveData.getAreaId(), saveData.getSpId(), saveData.getBrandId());
            }
        });
    }

    private void loadPublicChannels(final String deviceId, int areaId, int spId, int brandId) {
        if (channelApi == null) {
            channelApi = new CustomChannelApi();
        }
        channelApi.queryPublicChannels(deviceId, areaId, spId, brandId, new HttpCallBack<List<CustomChannel>>() {
            @Override
            public void onFail(int errorCode, String msg) {
                MyLogger.hlog().e("queryChannels onFail:" + msg);
                // Failure and success both refresh, so locally stored channels still show when the
                // public query fails.
                refreshChannelList();
            }

            @Override
            public void onSuccess(HttpResult<List<CustomChannel>> listHttpResult) {
                refreshChannelList();
            }
        });
    }


    private void updateEmptyView() {
        // Only admins get the add button in the empty state; other members see a hint text only.
        if (FamilyHelper.isCurrentUserAdmin()) {
            emptyText.setText(getString(R.string.tv_empty_common_channel_admin));
            addKeyButton.setVisibility(View.VISIBLE);
        } else {
            emptyText.setText(getString(R.string.tv_empty_common_channel));
            addKeyButton.setVisibility(View.GONE);
        }
    }

    private void sendChannelControl(String channel) {
        // Self-company devices take the learned-code path and never read irData.
        if (ProductManager.isSelfCompany(device)) {
            sendKkControl(channel);
            return;
        }
        if (irLibrary == null) {
            // Requires irData to be non-null, which onClick arranges by fetching first when it is
            // missing.
            irLibrary = IrKeySplitter.fromIrData(irData, device.getDeviceType());
        }
        JSONArray jsonArray = new JSONArray();

        if (!TextUtils.isEmpty(channel)) {
            for (int i = 0; i < channel.length(); i++) {
                String oneChar = channel.substring(i, i + 1);
                int key = DeviceTypeUtil2.getDeviceTypeFromCode(oneChar);
                // Unlike sendKkControl, a digit without a matching key is skipped rather than
                // ending the send, so the sent sequence can be shorter than the number.
                if (irLibrary.getIrKeyMap() != null && irLibrary.getIrKeyMap().containsKey(key)) {
                    // RemoteCodeInfo supplies the pulse count and data from the key's pulse string
                    // paired with irData's frequency.
                    RemoteCodeInfo codeInfo = new RemoteCodeInfo(irData.fre, irLibrary.getIrKeyMap().get(key).pulse);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("freq", codeInfo.getFreq());
                        object.put("pluseNum", codeInfo.getPulseNum());
                        object.put("pluseData", codeInfo.getPulseData());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(object);
                }
            }
            DeviceControlApi.controlMultiple(device.getUid(), deviceId, jsonArray.toString(), true, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_channel:
                // Ignores a new tap while a send is still queued on the handler.
                if (handler.hasMessages(MSG_CHANNEL_CONTROL)) {
                    MyLogger.hlog().v("正在操作其他换台");
                    return;
                }
                // Row views must carry their CustomChannel as the view tag.
                CustomChannel channel = (CustomChannel) v.getTag();
                int channelNumber = channel.getChannel();
                if (ProductManager.isSelfCompany(device)) {
                    // Learned digits are checked up front, so an unlearned number only shows a
                    // toast, with no sound or control-state reset.
                    if (allDigitsLearned(channelNumber)) {
                        pendingChannel = String.valueOf(channelNumber);
                        SoundPlayer.getInstance().playSwitchSound(4);
                        ((BaseControlActivity) getActivity()).resetControlState();
                        handler.sendEmptyMessage(MSG_CHANNEL_CONTROL);
                    } else {
                        ToastUtil.showToast(R.string.allone_ation_no_learn_tip);
                    }
                } else {
                    pendingChannel = String.valueOf(channelNumber);
                    SoundPlayer.getInstance().playSwitchSound(4);
                    ((BaseControlActivity) getActivity()).resetControlState();
                    // Without IR data the send is deferred: fetchIrData posts the message once
                    // data arrives, and pendingChannel waits until then.
                    if (irData == null) {
                        fetchIrData(device.getIrDeviceId());
                    } else {
                        handler.sendEmptyMessage(MSG_CHANNEL_CONTROL);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            device = (Device) getArguments().getSerializable("device");
            if (device != null) {
                deviceId = device.getDeviceId();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // Drops a queued send so no channel is transmitted after the view is gone;
            // pendingChannel itself is left unchanged.
            handler.removeMessages(MSG_CHANNEL_CONTROL);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        MyLogger.hlog().i("onHiddenChanged:" + hidden);
        if (!hidden) {
            // Becoming visible again refreshes the same way onResume does, since a show or hide
            // transition does not call onResume.
            loadChannels(deviceId);
            updateEmptyView();
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        MyLogger.hlog().v("the control result is:" + event);
        // A null event and result 0 are both treated as success with nothing to do; any other
        // result drops the pending channel and shows the error for that code.
        if (event == null || (event != null && event.getResult() == 0)) {

        } else {
            pendingChannel = "";
            ToastUtil.showErrorToast(event.getResult());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadChannels(deviceId);
        updateEmptyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must exist before initAdapter, which attaches the adapter to listView and is
        // needed by the refresh callbacks.
        initViews(view);
        initAdapter();
    }

    /**
     * Callbacks required by the implemented interfaces that this list does not use.
     */
    @Override
    public void onActionChanged(Action action) {

    }
    
    public void fetchIrData(final String irId) {

        // Requests the code set by IR id, with the remote category derived from the device type
        // and the app's language code.
        KookongSDK.getIRDataById(irId, DeviceTypeUtil2.getRemoteCategory(device.getDeviceType()), CommonUtil2.getLanguageCode(ViHomeApplication.getContext()), new IRequestResult<IrDataList>() {
            @Override
            public void onSuccess(String tag, IrDataList data) {
                MyLogger.hlog().v("loadIrData Success:" + tag);

                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof BaseActivity) {
                    // The response can arrive after the screen has closed; in that case nothing is
                    // saved or sent.
                    if (((BaseActivity) activity).isFinishingOrDestroyed()) {
                        MyLogger.hlog().v("页面已被关闭");
                        return;
                    }
                }
                // Only the first returned IrData is used. It is cached per deviceId so initAdapter
                // can reuse it later, and then the waiting pendingChannel is sent.
                IrData irData = data.getIrDataList().get(0);
                AcStatePreferences.saveIrData(irData, deviceId);
                ChangeChannelListFragment.this.irData = irData;

                handler.sendEmptyMessage(MSG_CHANNEL_CONTROL);
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                // On failure pendingChannel stays set but no message is posted, so nothing is sent
                // until a later tap.
                ToastUtil.showToast(R.string.allone_error_data_tip);
            }
        });
    }

    private void handleControlFailure(int result, String s) {
        // Error code 3 removes the device locally, posts a device view event and finishes every
        // activity except MainActivity; other codes only show the error.
        if (result == 3) {
            ToastUtil.showBleError(FailType.HTTP, result);
            DeviceTypeUtil.deleteDevice(getActivity(), device);
            ViewEvent.postViewEvent("device");
            ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
        } else {
            ToastUtil.showBleError(FailType.HTTP, result);
        }
    }

    private void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    private void refreshChannelList() {
        // Clears and refills the list instance created in initAdapter instead of replacing it,
        // then moves the custom/public boundary to the new custom count. This relies on
        // initAdapter having run first.
        channels.clear();
        List<CustomChannel> customChannels = CustomChannelDao.getInstance().listCustomChannels(deviceId);
        List<CustomChannel> stbChannels = CustomChannelDao.getInstance().listStbChannels(deviceId);
        channels.addAll(customChannels);
        channels.addAll(stbChannels);
        adapter.setPublicChannelPosition(customChannels.size());
        notifyAdapterChanged();
    }

    /**
     * No-op implementations kept for the listener interfaces.
     */
    @Override
    public void onIrDataLoaded(IrData irData) {

    }

    @Override
    public void updateDevice(KKDevice kkDevice, boolean isLearned) {

    }

    @Override
    public void updateAction(Action action) {

    }
}
