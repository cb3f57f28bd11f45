/*
 * Hosts one SecurityFragment in R.id.container and styles the page from intent extras. isDark sets
 * the status-bar appearance, bgImageData or colors set the background, and pageName becomes a
 * fragment argument. New-device events and data-load events with loadDataType 3 or 6 are forwarded
 * to the fragment.
 */
package com.zenlavex.homemate.security;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StatusBarUtil2;

/**
 * 描述：安防
 */
public class SecurityActivity extends BaseActivity {

    private SecurityFragment securityFragment;
    /**
     * Defaults to true unless the intent overrides it. The negated value is passed to both
     * status-bar helpers.
     */
    public boolean isDark = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_secondary);

        this.isDark = getIntent().getBooleanExtra("isDark", true);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.tran), !isDark);

        StatusBarUtil2.setTransparentBars(this, !isDark, !isDark);
        // 设置页面背景
        applyBackground();
        if (securityFragment == null) {
            securityFragment = new SecurityFragment();
        }
        String pageName = getIntent().getStringExtra("pageName");

        // Arguments are attached only when pageName is non-empty, so the fragment otherwise gets
        // none.
        if (!TextUtils.isEmpty(pageName)) {
            Bundle bundle = new Bundle();
            bundle.putString("pageName", pageName);
            securityFragment.setArguments(bundle);
        }

        if (!securityFragment.isAdded()) {
            // commitAllowingStateLoss lets the transaction go through even if the activity state
            // has already been saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, securityFragment)
                    .commitAllowingStateLoss();
        }
    }


    private void applyBackground() {
        View rootView = findViewById(R.id.content);
        // --- 逻辑分支 1: 优先尝试获取 Bitmap 字节数组 ---
        byte[] bitmapData = getIntent().getByteArrayExtra("bgImageData");

        // Image bytes take precedence, and the colors extra is not read when they are present.
        if (bitmapData != null) {
            // 核心：将字节数组还原成 Bitmap，并直接设置
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);

            // 使用 setBackground 来设置
            rootView.setBackground(bitmapDrawable);

            return; // 成功设置 Bitmap 后，退出方法，不再执行颜色逻辑
        }

        // --- 逻辑分支 2: 如果 Bitmap 不存在，尝试获取颜色数组作为渐变 ---
        int[] colorArray = getIntent().getIntArrayExtra("colors");

        // Colors run from top to bottom in array order. For example, {top, bottom} gives a
        // two-stop vertical gradient.
        if (colorArray != null) {
            // 渐变逻辑：使用颜色数组创建 GradientDrawable
            GradientDrawable gradientDrawable =
                    new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorArray);
            rootView.setBackground(gradientDrawable);
        }

        // --- 逻辑分支 3 (隐含): 如果两者都没有传递，则保持默认背景 ---
    }

    @Override
    public boolean isTranslucentStatusBar() {
        return true;
    }

    public final void onEventMainThread(NewDeviceEvent event) {
        // The event's device is passed to the fragment, which updates its device display.
        Device device = event.getDevice();
        if (securityFragment != null) {
            securityFragment.refreshDevice(device);
        }
    }

    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        super.onRefresh(viewEvent);
        // Events that arrive while finishing or after destroy are logged and dropped.
        if (isFinishingOrDestroyed()) {
            MyLogger.kLog().e("isFinishingOrDestroyed");
            return;
        }
        onDataPrepared(viewEvent);
    }

    private void onDataPrepared(ViewEvent viewEvent) {
        if (securityFragment != null) {
            // Only load types 3 and 6 refresh the fragment. All other types are ignored.
            switch (viewEvent.loadDataType) {
                case 3:
                case 6:
                    securityFragment.onRefresh();
                    break;
            }
        }
    }
}
