/*
 * Hosts a bath heater's H5 plugin page in a layout that draws under the status bar, and reacts to
 * its results and control events. At creation it colours the status bar, extends the content under
 * it and keeps the device from the intent; non-zero results become error toasts, and setting or
 * timer events open native screens for that device.
 */
package com.zenlavex.homemate.device.bathheater;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.event.DeviceControlEvent;
import com.zenlavex.homemate.h5plugin.activity.H5PluginActivity;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;

public class BathHeaterControlActivity extends H5PluginActivity {

    private Device device;

    /**
     * A zero result is treated as success; any other value is turned into a server error message
     * and shown.
     */
    @Override
    public void onResult(int result) {
        super.onResult(result);
        if (result != 0) {
            String errorMessage = ErrorMessages.getServerErrorMessage(ViHomeProApp.getAppContext(), result);
            ToastUtil.showMessage(errorMessage);
        }
    }


    /**
     * Makes each direct ViewGroup child of the content view fit system windows and stop clipping
     * its children and padding.
     */
    private static void applyTransparentStatusBar(Activity activity) {
        // 遍历 content 下所有 ViewGroup，设置 fitsSystemWindows=true
        ViewGroup contentRoot = (ViewGroup) activity.findViewById(android.R.id.content);
        int childCount = contentRoot.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = contentRoot.getChildAt(i);
            if (child instanceof ViewGroup) {
                child.setFitsSystemWindows(true);
                ((ViewGroup) child).setClipChildren(false);
                ((ViewGroup) child).setClipToPadding(false);
            }
        }
        // content 上移一个状态栏高度
        int statusBarHeight = StatusBarHelper.getStatusBarHeight(ViHomeProApp.getStaticContext());
        ViewGroup.LayoutParams lp = contentRoot.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lp;
            params.topMargin= -1 * statusBarHeight;
            contentRoot.setLayoutParams(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.tran), false);
        applyTransparentStatusBar(this);
        device = (Device) getIntent().getSerializableExtra("device");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Handles only events whose device type is 145: "setting" opens the device settings screen and
     * "timer" the timing countdown screen, each given the device under "device"; other actions and
     * types are ignored.
     */
    public final void onEventMainThread(DeviceControlEvent event) {
        if (event == null) {
            return;
        }
        int deviceType = event.getDeviceType();
        if (deviceType == 145) {
            String action = event.getAction();
            if ("setting".equals(action)) {
                Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
                intent.putExtra("device", device);
                this.startActivity(intent);
            } else if ("timer".equals(action)) {
                Intent intent = new Intent(this, TimingCountdownActivity.class);
                intent.putExtra("device", device);
                this.startActivity(intent);
            }
        }

    }
}
