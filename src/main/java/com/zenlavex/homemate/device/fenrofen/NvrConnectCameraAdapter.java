/*
 * Binds NVR camera rows for a RecyclerView, each either an empty placeholder or a camera channel.
 * A camera row's name comes from a channel-id map filled by setChannelCaches, and falls back to a
 * resource prefix plus the channel id. A camera row is drawn in one of three states: sleeping,
 * status 2, or otherwise, the last showing a saved preview image or a placeholder. A tap on a row
 * passes its item to the registered click listener.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.graphics.drawable.Drawable;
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
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.XCRoundRectImageView;
import com.zenlavex.fenrofen.device.NvrChannelCache;
import com.zenlavex.fenrofen.device.NvrChannelCacheInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NvrConnectCameraAdapter extends RecyclerView.Adapter<NvrConnectCameraAdapter.CameraItemViewHolder> {
    private List<NvrCameraItem> items;
    /**
     * Maps channel id to cached channel info; rebuilt by setChannelCaches and read on each bind to
     * override the default camera name.
     */
    private Map<Integer, NvrChannelCacheInfoBean> channelCacheMap = new HashMap<>();
    private OnItemClickListener itemClickListener;

    public NvrConnectCameraAdapter(List<NvrCameraItem> items) {
        setItems(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void updateItems(List<NvrCameraItem> items) {
        setItems(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CameraItemViewHolder holder, int position) {
        NvrCameraItem nvrCameraItem = items.get(position);

        // An empty slot hides the preview, clears the name and shows the no-device text plus the
        // max-camera hint, formatted with the fixed count 8.
        if (nvrCameraItem.getType() == NvrCameraItem.TYPE_EMPTY) {//空白item
            //重置背景
            holder.ivBackground.setVisibility(View.GONE);
            holder.viewMask.setVisibility(View.GONE);
            holder.viewDefaultBg.setVisibility(View.VISIBLE);
            //无设备时不显示名称
            holder.tvCameraName.setText("");
            holder.layoutCameraState.setVisibility(View.VISIBLE);
            holder.tvDeviceState.setText(ViHomeProApp.getAppContext().getString(R.string.no_any_device));
            holder.tvMaxCount.setText(String.format(ViHomeProApp.getAppContext().getString(R.string.nvr_max_connect_camera), 8));
            holder.tvMaxCount.setVisibility(View.VISIBLE);
            holder.ivPlay.setVisibility(View.GONE);
        } else {
            CameraInfo cameraInfo = nvrCameraItem.getCameraInfo();
            // The default name is the resource string followed by the channel id, so channel 3
            // gives that string then 3; a cached entry for the id replaces it.
            String deviceName = ViHomeProApp.getAppContext().getString(R.string.device_add_camera) + cameraInfo.getNvrChannelId();
            NvrChannelCacheInfoBean nvrChannelCacheInfoBean = channelCacheMap.get(cameraInfo.getNvrChannelId());
            if (nvrChannelCacheInfoBean != null) {
                deviceName = nvrChannelCacheInfoBean.getCameraName();
            }
            // The chosen name is written back into the CameraInfo itself, so other code holding
            // this object sees it.
            cameraInfo.setDeviceName(deviceName);
            holder.tvCameraName.setText(cameraInfo.getDeviceName());
            int status = cameraInfo.getNvrChannelStatus();
            // Sleep is checked first, so a sleeping camera shows the sleep text whatever its
            // channel status.
            if (FenrofenUtils.isCameraSleeping(cameraInfo)) {//休眠优先显示
                holder.layoutCameraState.setVisibility(View.VISIBLE);
                holder.ivBackground.setVisibility(View.GONE);
                holder.viewMask.setVisibility(View.GONE);
                holder.viewDefaultBg.setVisibility(View.VISIBLE);
                holder.tvDeviceState.setText(ViHomeProApp.getAppContext().getString(R.string.device_already_sleep));
                holder.tvMaxCount.setVisibility(View.GONE);
                holder.ivPlay.setVisibility(View.GONE);
            } else if (status == 2) {
                holder.layoutCameraState.setVisibility(View.VISIBLE);
                holder.ivBackground.setVisibility(View.GONE);
                holder.viewMask.setVisibility(View.GONE);
                holder.viewDefaultBg.setVisibility(View.VISIBLE);
                holder.tvDeviceState.setText(ViHomeProApp.getAppContext().getString(R.string.device_had_offline));
                holder.tvMaxCount.setVisibility(View.GONE);
                holder.ivPlay.setVisibility(View.GONE);
            } else {
                holder.layoutCameraState.setVisibility(View.GONE);
                holder.ivBackground.setVisibility(View.VISIBLE);
                holder.viewMask.setVisibility(View.VISIBLE);
                holder.viewDefaultBg.setVisibility(View.GONE);
                //显示预览图
                String previewPath = FenrofenUtils.getPreviewPath(cameraInfo.getDeviceID() + cameraInfo.getNvrChannelId());
                Drawable drawable = Drawable.createFromPath(previewPath);
                // createFromPath returns null when the file is absent or cannot be decoded; the
                // placeholder then gets a different corner radius from a real preview.
                if (drawable == null) {
                    holder.ivBackground.setRadius(ViHomeProApp.getAppContext().getResources().getDimension(R.dimen.margin_x3));
                    holder.ivBackground.setImageDrawable(ViHomeProApp.getAppContext().getResources().getDrawable(R.drawable.pic_default_loading));
                } else {
                    holder.ivBackground.setRadius(ViHomeProApp.getAppContext().getResources().getDimension(R.dimen.padding_27));
                    holder.ivBackground.setImageDrawable(drawable);
                }
                holder.ivPlay.setVisibility(View.VISIBLE);
            }
        }
        //item点击事件
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(nvrCameraItem);
                }
            }
        });
    }

    @NonNull
    @Override
    public CameraItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the layout's own params apply and
        // RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nvr_connect_camera, parent, false);
        return new CameraItemViewHolder(itemView);
    }

    public interface OnItemClickListener {
        void onItemClick(NvrCameraItem nvrCameraItem);
    }

    class CameraItemViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout layoutItem;
        View viewDefaultBg;
        XCRoundRectImageView ivBackground;
        View viewMask;
        TextView tvCameraName;
        ConstraintLayout layoutCameraState;
        TextView tvDeviceState;
        TextView tvMaxCount;
        ImageView ivPlay;

        public CameraItemViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutItem = itemView.findViewById(R.id.layout_item);
            viewDefaultBg = itemView.findViewById(R.id.view_default_bg);
            ivBackground = itemView.findViewById(R.id.iv_background);
            viewMask = itemView.findViewById(R.id.view_mask);
            tvCameraName = itemView.findViewById(R.id.tv_camera_name);
            layoutCameraState = itemView.findViewById(R.id.layout_camera_state);
            tvDeviceState = itemView.findViewById(R.id.tv_device_state);
            tvMaxCount = itemView.findViewById(R.id.tv_max_count);
            ivPlay = itemView.findViewById(R.id.iv_play);
        }
    }

    /**
     * Null becomes an empty list so getItemCount returns 0; otherwise the list is kept by
     * reference.
     */
    public void setItems(List<NvrCameraItem> items) {
        if (items == null) {
            this.items = new ArrayList<>();
            return;
        }
        this.items = items;
    }

    /**
     * Clears and refills the map, with a later entry replacing an earlier one for the same channel
     * id; it does not notify, so names change only when rows are next bound.
     */
    public void setChannelCaches(List<NvrChannelCache> channelCaches) {
        channelCacheMap.clear();
        if (CollectionUtils.isNotEmptyCollection(channelCaches)) {
            for (NvrChannelCache channelCache : channelCaches) {
                channelCacheMap.put(channelCache.getChannelId(), channelCache.getNvrChannelCacheInfoBean());
            }
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
