/*
 * Abstract base for camera fragments. onCreate resolves the device from DeviceDao2 before any view
 * exists. onViewCreated and onResume put the video operation view into its loading state. onPause
 * calls release, a hook that is empty here, and then resets the controller widgets if playback had
 * been on. View fields come from CameraBaseFragment_ViewBinding and must be bound before
 * onViewCreated and onResume, which use them unchecked.
 */
package com.zenlavex.homemate.flutter.camera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.flutter.camera.widget.ControllerUIWidget;

public abstract class CameraBaseFragment extends Fragment {
    protected boolean autoPlay = true;
    protected Boolean wasPlaying = false;
    protected Boolean voiceActive = false;
    protected Device device;

    @BindView(R.id.tv_device_name)
    TextView tv_device_name;
    @BindView(R.id.tv_room_name)
    TextView tv_room_name;
    @BindView(R.id.drift_video_operate_view)
    DriftVideoOperationView drift_video_operate_view;
    @BindView(R.id.controllerUIWidget)
    ControllerUIWidget controllerUIWidget;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once for each fragment creation, so the device is not reloaded on resume.
        device = DeviceDao2.getInstance().findByDeviceId("8c8f1bbf39ed45289c00220eb485b622");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void release() {
    }


    @Override
    public void onPause() {
        super.onPause();
        // release runs before the widget reset, so a subclass can stop playback before the play
        // and voice controls are redrawn.
        release();
        if(wasPlaying) {
            // The widget may already be unbound by the time of pause, so it is checked here.
            if (controllerUIWidget != null) {
                controllerUIWidget.setPlayWidgetActive(true);
                controllerUIWidget.setVoiceWidgetActive(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        drift_video_operate_view.setVisibility(View.VISIBLE);
        drift_video_operate_view.setVideoStateWidgetStatus(View.GONE);
        drift_video_operate_view.setVideoLoadingWidgetStatus(View.VISIBLE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        controllerUIWidget.setGrayThemeForVoiceWidget();
        drift_video_operate_view.setVideoStateWidgetStatus(View.GONE);
        drift_video_operate_view.setVideoLoadingWidgetStatus(View.VISIBLE);
    }
}
