package com.zenlavex.homemate.device.fenrofen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.sdk.bean.CameraInfo;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.fenrofen.alarm.FenrofenDeviceAlarmMessage;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.fenrofen.device.NvrChannelCache;
import com.zenlavex.fenrofen.device.NvrChannelCacheInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NVR的设备详情界面，展示各个通道最新的报警信息
 */
public class CameraChannelAdapter extends RecyclerView.Adapter<CameraChannelAdapter.ChannelViewHolder> {

    /**
     * Never null, because the setters replace null with an empty collection. getItemCount and
     * onBindViewHolder rely on this.
     */
    private List<CameraInfo> cameras;
    private Map<Integer, FenrofenDeviceAlarmMessage> alarmMessages;
    private OnItemClickListener listener;
    /**
     * Maps channel ID to cached channel info. setChannelCaches replaces the whole map.
     */
    private Map<Integer, NvrChannelCacheInfoBean> channelCaches = new HashMap<>();

    public CameraChannelAdapter(List<CameraInfo> cameras, Map<Integer, FenrofenDeviceAlarmMessage> alarmMessages) {
        setCameras(cameras);
        setAlarmMessages(alarmMessages);
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_nvr_channel_house_keeping, viewGroup, false);
        return new ChannelViewHolder(itemView);
    }

    /**
     * 设置信道名称
     */
    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int i) {
        CameraInfo cameraInfo = cameras.get(i);
        // The default name is the add-camera string followed by the channel number. A cached name
        // overrides it.
        String channelName = ViHomeProApp.getAppContext().getString(R.string.device_add_camera) + cameraInfo.getNvrChannelId();
        NvrChannelCacheInfoBean nvrBean = channelCaches.get(cameraInfo.getNvrChannelId());
        if (nvrBean != null) {
            channelName = nvrBean.getCameraName();
        }
        holder.channelNameText.setText(channelName);
        // Writes the shown name back into the CameraInfo, so the click callback gets the same name
        // as the row.
        cameraInfo.setDeviceName(channelName);
        FenrofenDeviceAlarmMessage fenrofenDeviceAlarmMessage = alarmMessages.get(cameraInfo.getNvrChannelId());
        // Only channels with an alarm message get the time, icon, unread dot and click handler.
        if (fenrofenDeviceAlarmMessage != null) {
            String alarmTime = FenrofenUtils.getAlarmTime(fenrofenDeviceAlarmMessage);
            holder.alarmTimeText.setText(alarmTime);
            holder.alarmTypeIcon.setImageResource(FenrofenUtils.getAlarmIcon(fenrofenDeviceAlarmMessage.getImageAlertType()));
            holder.alarmTypeText.setText(FenrofenUtils.getAlarmTypeName(ViHomeProApp.getAppContext(), fenrofenDeviceAlarmMessage.getImageAlertType()));
            // "N" marks an unread alarm. Any other value hides the dot.
            if (StringUtil2.isSame(fenrofenDeviceAlarmMessage.getIsRead(), "N")) {
                holder.unreadTipView.setVisibility(View.VISIBLE);
            } else {
                holder.unreadTipView.setVisibility(View.GONE);
            }
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(cameraInfo);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return cameras.size();
    }

    public void updateData(List<CameraInfo> cameras, Map<Integer, FenrofenDeviceAlarmMessage> alarmMessages) {
        setCameras(cameras);
        setAlarmMessages(alarmMessages);
        // setChannelCaches does not notify, so call it before updateData for cached names to
        // appear.
        notifyDataSetChanged();
    }

    public void setAlarmMessages(Map<Integer, FenrofenDeviceAlarmMessage> alarmMessages) {
        if (alarmMessages == null) {
            this.alarmMessages = new HashMap<>();
        } else {
            // The map is kept by reference, so later changes by the caller appear on the next
            // bind.
            this.alarmMessages = alarmMessages;
        }
    }

    public void setCameras(List<CameraInfo> cameras) {
        if (cameras == null) {
            this.cameras = new ArrayList<>();
        } else {
            this.cameras = cameras;
        }
    }

    public void setChannelCaches(List<NvrChannelCache> nvrChannelCaches) {
        // Clears first, so a null or empty list removes every cached name.
        channelCaches.clear();
        if (CollectionUtil.isNotEmptyCollection(nvrChannelCaches)) {
            for (NvrChannelCache nvrChannelCache : nvrChannelCaches) {
                channelCaches.put(nvrChannelCache.getChannelId(), nvrChannelCache.getNvrChannelCacheInfoBean());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(CameraInfo cameraInfo);
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {


        ConstraintLayout itemLayout;
        ImageView alarmTypeIcon;
        View unreadTipView;
        TextView channelNameText;
        TextView alarmTypeText;
        TextView alarmTimeText;

        public ChannelViewHolder(@NonNull View view) {
            super(view);
            itemLayout = view.findViewById(R.id.parent);
            alarmTypeIcon = view.findViewById(R.id.iv_alarm_type);
            unreadTipView = view.findViewById(R.id.unread_tip_view);
            channelNameText = view.findViewById(R.id.tv_channel_name);
            alarmTypeText = view.findViewById(R.id.tv_alarm_type_text);
            alarmTimeText = view.findViewById(R.id.tv_alarm_time);
        }
    }
}
