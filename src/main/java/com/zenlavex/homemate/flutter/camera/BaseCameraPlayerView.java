/*
 * Card-style view that shows a camera device's name and room above a video operation view and a
 * controller widget. Its view fields are filled by BaseCameraPlayerView_ViewBinding and must be
 * bound before the view is attached, since onAttachedToWindow uses them without null checks.
 * Detaching unregisters from EventBus and sets needsRefresh. The next attach then reloads name and
 * room through DeviceDao2 and RoomDao, registers again and puts the operation view back into its
 * loading state. While attached, a DriftCameraUpdateEvent of type 1 triggers the same reload.
 */
package com.zenlavex.homemate.flutter.camera;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.flutter.DriftCameraUpdateEvent;
import com.zenlavex.homemate.flutter.camera.widget.ControllerUIWidget;

import de.greenrobot.event.EventBus;

public class BaseCameraPlayerView extends LinearLayout {
    protected boolean initialized = false;
    protected Context context;
    protected Boolean isHidden, hiddenDefault;
    protected Device device;
    /**
     * False until the first detach, so the first attach shows whatever device was given to
     * setDevice without a DAO lookup.
     */
    protected boolean needsRefresh;
    protected boolean enabled;

    @BindView(R.id.cv_container)
    CardView cv_container;
    @BindView(R.id.tv_device_name)
    TextView tv_device_name;
    @BindView(R.id.tv_room_name)
    TextView tv_room_name;
    @BindView(R.id.drift_video_operate_view)
    DriftVideoOperationView drift_video_operate_view;
    @BindView(R.id.controllerUIWidget)
    ControllerUIWidget controllerUIWidget;

    /**
     * All three constructors set the same starting flags: not hidden, no refresh pending, enabled.
     */
    public BaseCameraPlayerView(Context context) {
        super(context);
        this.hiddenDefault = isHidden = false;
        this.needsRefresh = false;
        this.enabled = true;
        init();
    }

    public BaseCameraPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.hiddenDefault = isHidden = false;
        this.needsRefresh = false;
        this.enabled = true;
        init();
    }

    public BaseCameraPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.hiddenDefault = isHidden = false;
        this.needsRefresh = false;
        this.enabled = true;
        init();
    }

    private void init() {
        this.context = getContext();

    }

    /**
     * Reads only the in-memory device, so fresh DAO values appear only if getDeviceInfo ran first.
     */
    protected void updateInfoViews() {
        // show the device and room names, hide a label that has nothing to show
        if(tv_device_name != null){
            if((device != null) && (!TextUtils.isEmpty(device.getDeviceName()))){
                tv_device_name.setText(device.getDeviceName());
                tv_device_name.setVisibility(VISIBLE);
            } else if((device == null) || (TextUtils.isEmpty(device.getDeviceName()))){
                tv_device_name.setVisibility(GONE);
            }
        }
        if(tv_room_name != null){
            if((device != null) && (!TextUtils.isEmpty(device.getRoomName()))){
                tv_room_name.setText(device.getRoomName());
                tv_room_name.setVisibility(VISIBLE);
            } else if((device == null) || (TextUtils.isEmpty(device.getRoomName()))){
                tv_room_name.setVisibility(GONE);
            }
        }
    }

    public void reset() {

    }

    public void release() {

    }

    public Device getDevice() {
        return device;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events posted while detached were missed, so the labels are reloaded here before they
        // are shown again.
        if(needsRefresh) {
            getDeviceInfo();
            updateInfoViews();
        }
        // Paired with unregister in onDetachedFromWindow, so each attach holds a single EventBus
        // registration.
        EventBus.getDefault().register(this);
        cv_container.setCardBackgroundColor(context.getResources().getColor(R.color.tran));
        controllerUIWidget.setGrayThemeForVoiceWidget();
        drift_video_operate_view.setDevice(device);
        drift_video_operate_view.setVideoStateWidgetStatus(View.GONE);
        drift_video_operate_view.setVideoLoadingWidgetStatus(View.VISIBLE);
        needsRefresh = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Marks the labels stale, because once unregistered the view no longer hears update
        // events.
        needsRefresh = true;
        EventBus.getDefault().unregister(this);
        drift_video_operate_view.setVisibility(View.VISIBLE);
        drift_video_operate_view.setVideoStateWidgetStatus(View.GONE);
        drift_video_operate_view.setVideoLoadingWidgetStatus(View.VISIBLE);
    }

    /**
     * EventBus calls methods with this name on the main thread, so the views can be touched here;
     * only update type 1 is handled and other types are ignored.
     */
    public void onEventMainThread(DriftCameraUpdateEvent driftCameraUpdateEvent){
        if(driftCameraUpdateEvent == null) return;
        switch(driftCameraUpdateEvent.getUpdateType()){
            case 1: {
                getDeviceInfo();
                updateInfoViews();
            }
            break;
        }
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Copies the stored name and room name onto the same Device object given to setDevice, so
     * other holders of that object see the change too. If no room is found, the old room name
     * stays.
     */
    private void getDeviceInfo() {
        if(device != null) {
            Device dev = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            if (dev != null) {
                device.setDeviceName(dev.getDeviceName());
                Room room = RoomDao.getInstance().getRoom(dev.getRoomId());
                if(room != null){
                    device.setRoomName(room.getRoomName());
                }
            }
        }
    }

    /**
     * Active picks the darker semi-transparent colors and inactive the white ones, and the same
     * flag is passed on to both child widgets.
     */
    protected void setTextIconColor(boolean active){
        int textColor = active ? R.color.color_66000000 : R.color.white_alpha60;
        int iconColor = active ? R.color.color_cc000000 : R.color.white;
        tv_device_name.setTextColor(context.getResources().getColor(textColor));
        tv_room_name.setTextColor(context.getResources().getColor(iconColor));
        drift_video_operate_view.setTextIconColor(active);
        controllerUIWidget.setTextIconColor(active);
    }
}
