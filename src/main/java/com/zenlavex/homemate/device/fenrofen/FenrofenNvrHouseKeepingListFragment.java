/*
 * Lists the NVR channels that have a stored alarm message, with the latest message of each, and
 * opens a channel's alarm screen on click. The channel list and NVR parameters come from the
 * fragment arguments. On each resume the messages are read from AlarmMessageDao on a pool thread.
 * The results are collected into new collections and swapped in on the main thread, where
 * showAlarmList shows either the list or an empty layout.
 */
package com.zenlavex.homemate.device.fenrofen;

import androidx.core.content.ContextCompat;
import com.blankj.utilcode.util.BarUtils;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.NvrNeutralParams;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.fenrofen.alarm.AlarmMessageDao;
import com.zenlavex.homemate.device.fenrofen.alarm.FenrofenDeviceAlarmMessage;
import com.zenlavex.homemate.device.fenrofen.video.FenrofenSecondLevelActivity;
import com.zenlavex.homemate.view.custom.decoration.DividerGridItemDecoration;
import com.zenlavex.fenrofen.device.NvrChannelCache;
import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description NVR设备管家，本地存储报警列表
 */
public class FenrofenNvrHouseKeepingListFragment extends BaseFenrofenFragment implements CameraChannelAdapter.OnItemClickListener {

    @BindView(R.id.rcv_channel_msg_list)
    RecyclerView rcv_channel_msg_list;
    @BindView(R.id.layout_empty)
    RelativeLayout layout_empty;

    private CameraChannelAdapter channelMsgAdapter;

    private List<CameraInfo> alarmChannels = new ArrayList<>();
    /**
     * This is keyed by channel id, so it holds at most one message per channel.
     */
    private Map<Integer, FenrofenDeviceAlarmMessage> alarmMessages = new HashMap<>();

    private List<CameraInfo> channelList;
    private NvrNeutralParams nvrParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is tinted to the light grey of this screen each time the fragment is
        // created.
        final int color = Color.parseColor("#f7f7f7");
        BarUtils.setStatusBarColor(getActivity(), color);
    }

    @Override
    protected View createContentView() {
        View view = rootView;
        if (view == null) {
            view = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_nvr_house_keeping_list, null);
            ButterKnife.bind(this, view);
            // Arguments must be present and carry fenrofen_channel_list. Without it channelList stays
            // null and loadAlarmMessages cannot iterate.
            Bundle b = getArguments();
            setData(b);
            channelList = (List<CameraInfo>) b.getSerializable("fenrofen_channel_list");
            nvrParams = (NvrNeutralParams) b.getSerializable("fenrofen_nvr_params");

            int margin = (int) getResources().getDimension(R.dimen.dp8);
            rcv_channel_msg_list.addItemDecoration(new DividerGridItemDecoration(1, margin, ContextCompat.getColor(ViHomeProApp.getStaticContext(), R.color.transparent)));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up alarms stored while another screen was in front.
        refreshAlarmMessages();
    }

    private void refreshAlarmMessages() {
        ThreadPoolManager.getInstance().submitPool4(() -> loadAlarmMessages());
    }

    private void loadAlarmMessages() {
        AlarmMessageDao dao = new AlarmMessageDao();
        // Fresh list and map objects are filled here and handed over on the main thread.
        List<CameraInfo> channels = new ArrayList<>();
        Map<Integer, FenrofenDeviceAlarmMessage> messages = new HashMap<>();
        // Channels with no stored message are left out. For example, channels 1, 2 and 3 with
        // messages only for 1 and 3 give the list [1, 3] and a map with keys 1 and 3.
        for (CameraInfo ci : channelList) {
            FenrofenDeviceAlarmMessage msg = dao.queryLatestMessage(ci.getDeviceID(), ci.getNvrChannelId());
            if (msg != null) {
                channels.add(ci);
                messages.put(ci.getNvrChannelId(), msg);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            alarmChannels = channels;
            alarmMessages = messages;
            showAlarmList();
        });
    }

    private void showAlarmList() {
        // An empty map shows the empty layout and leaves any existing adapter unchanged.
        if (alarmMessages.size() > 0) {
            rcv_channel_msg_list.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.GONE);

            // The channel caches are looked up by the NVR uid from the fragment data and passed to
            // the adapter on every refresh.
            List<NvrChannelCache> channelCaches = FenrofenUtils.getNvrChannelCaches(device.getUid());
            if (channelMsgAdapter == null) {
                channelMsgAdapter = new CameraChannelAdapter(alarmChannels, alarmMessages);
                channelMsgAdapter.setOnItemClickListener(this::onItemClick);
                channelMsgAdapter.setChannelCaches(channelCaches);
                rcv_channel_msg_list.setAdapter(channelMsgAdapter);
            } else {
                channelMsgAdapter.setChannelCaches(channelCaches);
                channelMsgAdapter.updateData(alarmChannels, alarmMessages);
            }
        } else {
            rcv_channel_msg_list.setVisibility(View.GONE);
            layout_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(CameraInfo channel) {
        // The channel's CameraInfo is put into the SDK singleton before the activity starts.
        FenrofenUser.getInstance().setCameraInfo(channel);

        Intent intent = new Intent(getActivity(), FenrofenSecondLevelActivity.class);
        Device d = new Device();
        d.setDeviceType(14);
        d.setUid(channel.getDeviceID());
        d.setDeviceId(channel.getDeviceID() + channel.getNvrChannelId());
        d.setDeviceName(channel.getDeviceName());
        d.setModel("d019c738f54a41bf9b9b56149346245b");

        intent.putExtra("device", d);
        intent.putExtra("fenrofen_nvr_params", nvrParams);
        // 5 is the start type for opening from a channel message. The NVR list passes 8.
        intent.putExtra("start_video_record_type_key", 5);
        intent.putExtra("isFromNvr", true);
        intent.putExtra("is_from_channel_msg", true);
        startActivity(intent);
    }

}
