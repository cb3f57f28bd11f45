/*
 * Binds each camera in a device list to a row showing its name, its floor and room, and a
 * cloud-service button whose text, color and click target come from the matching cloud record. The
 * list and the uid-keyed record map are stored by reference, so the owner can refill them and call
 * notifyDataSetChanged. getView reuses rows through a ViewHolder and looks up the record by the
 * device's uid. It then picks one of three button states and stores the record on the button as
 * its tag. On click, the button opens either an update-service or an add-service order page.
 */
package com.zenlavex.homemate.device.velravik.server;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.theme.ThemeDrawables;

import com.velravik.cloud.CloudDetailState;
import com.velravik.cloud.DeviceCloudInfo;
import com.velravik.cloud.activity.OrderDetailWebViewActivity;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.velravik.util.DeviceServiceTypeResolver;
import com.zenlavex.homemate.device.velravik.util.ProductTypeMapper;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DeviceDescUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Des:摄像机列表适配器
 */
public class CloudCameraAdapter extends BaseAdapter {


    private Context context;
    private Activity activity;
    private LayoutInflater inflater;
    private List<Device> devices;
    private Map<String, DeviceCloudInfo> cloudInfoMap;
    private String familyId;


    /**
     * The family id is read once here and used for every floor and room lookup afterwards.
     */
    public CloudCameraAdapter(Context context, Activity activity, List<Device> devices, Map<String, DeviceCloudInfo> cloudInfoMap) {
        this.context = context;
        this.activity = activity;
        this.familyId = FamilyHelper.getCurrentFamilyId();
        inflater = LayoutInflater.from(context);
        setDevices(devices);
        setCloudInfoMap(cloudInfoMap);
    }

    /**
     * 设置云服务按钮的状态，如果无服务，则需要开通服务
     *
     * @param cloudButton 操作按钮
     * @param isOnline    是否已开通服务，未开启或其他状态为false
     * @param isServe     服务是否未过期，如果false，则表示过期的服务，需要续费
     */
    private void setOpenButtonState(TextView cloudButton, boolean isOnline, boolean isServe) {
        // There are three cases. Opened and unexpired shows the opened label in the theme color,
        // or in a fixed orange when no theme color is set. Opened but expired shows renew.
        // Anything else shows open-now. The two action cases share white text and the pressed
        // background, and all three tint their background with the same orange.
        if (isOnline) {
            if (isServe) {//已开通，在服务期内
                cloudButton.setText(R.string.had_open);
                String customTheme = AppSettingUtil.getTopicColor();
                if (TextUtils.isEmpty(customTheme)) {//无定制颜色，使用默认颜色
                    cloudButton.setTextColor(Color.parseColor("#F18F00"));
                } else {
                    cloudButton.setTextColor(Color.parseColor(customTheme));
                }
                cloudButton.setBackgroundDrawable(ThemeDrawables.getInstance().applyColorFilter("#F18F00", context.getResources().getDrawable(R.drawable.btn_circle_green_normal)));
            } else {//已开通，已过期，续费
                cloudButton.setText(R.string.velravik_cloud_service_renew);
                cloudButton.setTextColor(context.getResources().getColor(R.color.white));
                cloudButton.setBackgroundDrawable(ThemeDrawables.getInstance().applyColorFilter("#F18F00", context.getResources().getDrawable(R.drawable.btn_circle_green_pressed)));
            }
        } else {//未开通，立即开通
            cloudButton.setText(R.string.open_immediately);
            cloudButton.setTextColor(context.getResources().getColor(R.color.white));
            cloudButton.setBackgroundDrawable(ThemeDrawables.getInstance().applyColorFilter("#F18F00", context.getResources().getDrawable(R.drawable.btn_circle_green_pressed)));
        }
    }

    /**
     * 给列表项的底部设置分割线
     *
     * @param position   当前项的位置
     * @param bottomLine 底部分割线
     */
    private void setDividerVisibility(int position, View bottomLine) {
        // Only the last row hides its line; with three devices, position 2 hides it and positions
        // 0 and 1 show it.
        if (position == devices.size() - 1) {//最后一项，去掉分割线
            bottomLine.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置楼层、房间名称
     *
     * @param floorRoomView 数据控件
     * @param desc          数据数组：楼层、房间
     */
    private void setFloorRoomText(TextView floorRoomView, String[] desc) {
        // desc must hold at least two entries, floor then room, which are joined by one space.
        String descString = desc[0] + " " + desc[1];
        floorRoomView.setText(descString == null ? "" : descString);
    }


    public void setDevices(List<Device> myDevices) {
        // A null list becomes an empty one so getCount and getItem need no null checks; a non-null
        // list is kept by reference, not copied.
        if (myDevices == null) {
            this.devices = new ArrayList<>();
        } else {
            this.devices = myDevices;
        }
    }

    public void setCloudInfoMap(Map<String, DeviceCloudInfo> cloudInfoMap) {
        // Same rule as setDevices: null becomes an empty map, otherwise the caller's map is
        // shared.
        if (cloudInfoMap == null) {
            this.cloudInfoMap = new HashMap<>();
        } else {
            this.cloudInfoMap = cloudInfoMap;
        }
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A recycled row already carries its holder in its tag, so inflation and view lookups
        // happen only for new rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cloud_camera_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_camera_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_device_name);
            holder.floorRoomView = (TextView) convertView.findViewById(R.id.tv_device_floor_room);
            holder.cloudButton = (TextView) convertView.findViewById(R.id.tv_direct_cloud_server);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        Device device = devices.get(position);
        CharSequence deviceName = device != null ? device.getDeviceName() : context.getText(R.string.xiao_ou_camera);
        holder.nameView.setText(deviceName);
        // Records are keyed by device uid, which matches how the activity fills the map.
        DeviceCloudInfo deviceCloudInfo = cloudInfoMap.get(device.getUid());
        String[] roomFloor = DeviceDescUtils.getFloorRoomNamesByUid(familyId, device.getDeviceId());
        setFloorRoomText(holder.floorRoomView, roomFloor);
        if (deviceCloudInfo != null && deviceCloudInfo.getCloudState() != null) {
            CloudDetailState cloudState = deviceCloudInfo.getCloudState();
            // Only these two states count as opened. The expiry time is then compared with the
            // current time in milliseconds, and an expiry equal to now still counts as in service.
            // Any other state, a missing record or a record without a state shows the open-now
            // button.
            if (cloudState == CloudDetailState.NEAR_EXPIRE || cloudState == CloudDetailState.OPENED_NORMAL) {
                boolean isService = deviceCloudInfo.getCloudInfo().getExpireTime() >= System.currentTimeMillis();
                setOpenButtonState(holder.cloudButton, true, isService);
            } else {
                setOpenButtonState(holder.cloudButton, false, false);
            }
        } else {
            setOpenButtonState(holder.cloudButton, false, false);
        }
        // The tag is reset on every bind so a recycled row never acts on the previous device's
        // record; a null tag makes the click do nothing.
        holder.cloudButton.setTag(deviceCloudInfo);
        holder.cloudButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceCloudInfo cloudInfo = (DeviceCloudInfo) v.getTag();
                if (cloudInfo == null) {
                    return;
                }
                CloudDetailState cloudState = cloudInfo.getCloudState();
                // The click checks only the state, not the expiry, so an opened but expired
                // service shown as renew also goes to the update-service page. Other states go to
                // the add-service page with the device id and service type.
                if (cloudState == CloudDetailState.NEAR_EXPIRE || cloudState == CloudDetailState.OPENED_NORMAL) {
                    OrderDetailWebViewActivity.startActivityForUpdateService(activity,
                            cloudInfo.getCloudInfo(),
                            cloudInfo.getDevice().getAlias(),
                            ProductTypeMapper.getProductTypes(cloudInfo.getDevice().getDeviceType()),
                            false, 0);
                } else {
                    OrderDetailWebViewActivity.startActivityForAddService(activity,
                            cloudInfo.getDevice().getDeviceId(),
                            DeviceServiceTypeResolver.getServiceType(cloudInfo.getDevice()),
                            cloudInfo.getDevice().getAlias(),
                            ProductTypeMapper.getProductTypes(cloudInfo.getDevice().getDeviceType()),
                            false, 0);
                }

            }
        });

        // This is set on every bind because recycled rows can move between last and non-last
        // positions.
        setDividerVisibility(position, holder.bottomLine);
        return convertView;
    }

    class ViewHolder {
        public ImageView icon;//摄像机图标
        public TextView nameView;//摄像机名称
        public TextView floorRoomView;//楼层、房间名称
        public TextView cloudButton;//云服务按钮
        public View bottomLine;//分割线，独立的分割线，而不是用的item的分割线
    }
}
