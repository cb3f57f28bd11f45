/*
 * Hosts one light-control fragment chosen from the device's type and subtype, attaching it to the
 * fragment container during onCreate. initView must run before initData, because some choices
 * style the navigation bar. A cached light_type device setting picks between two fragments for one
 * product. onRefresh reruns that choice when the setting changes, and forwards countdown and
 * timing changes to the visible fragment. A delayed Handler message drives the navigation bar's
 * load progress, and onDestroy clears input method references to this activity.
 */
package com.zenlavex.homemate.device.light;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.light.colorfullight.ColorfulLightFragment;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.lang.reflect.Field;

/**
 * @Desc 只有一个Fragment的灯控制界面
 */
public class SingleLightActivity extends BaseControlActivity {

    protected NavigationBar navigationBar;

    /**
     * The fragment currently shown. initData overwrites it only when the device matches a case,
     * and onRefresh forwards events to it.
     */
    private BaseFragment contentFragment;
    /**
     * Cached light_type setting of this device. initData loads it lazily, and onRefresh replaces
     * it when a different non-empty value arrives, which is what rebuilds the fragment.
     */
    private DeviceSetting lightTypeSetting;

    private Handler handler;
    /**
     * Message code used both to queue and to remove the delayed progress message, so both sides
     * must keep using this value.
     */
    private final int hideProgressWhat = 100;
    /**
     * Delay in milliseconds before the queued message reaches the handler callback.
     */
    private final int hideProgressDelay = 1000;

    /**
     * 解决输入法内存泄露
     *
     * @param destContext
     */
    public static void fixInputMethodLeak(Context destContext) {
        // Walks three private InputMethodManager fields by reflection. Each field holding a View
        // whose context is destContext is set to null, so the manager no longer keeps this
        // activity reachable.
        if (destContext == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) destContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Order matters: the loop stops at the first field whose View belongs to another context,
        // because a newer screen now owns the input method and the remaining fields are left
        // alone.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f;
        Object objGet;
        View viewGet;
        Context tempContext;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            // Each field is tried on its own. A missing field or denied access throws, the stack
            // trace is printed, and the loop moves on to the next name.
            try {
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                objGet = f.get(imm);
                // Fields holding null or a non-View are skipped without ending the loop.
                if (objGet != null && objGet instanceof View) {
                    viewGet = (View) objGet;
                    tempContext = viewGet.getContext();
                    if (tempContext == destContext) {// 被InputMethodManager持有引用的context是想要目标销毁的
                        f.set(imm, null); // 置空，破坏掉path to gc节点
                    } else {
                        // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private void initHandler() {
        // The callback shows the navigation bar's load progress bar for every message, whatever
        // its what code. Returning false lets the Handler's own handleMessage run as well.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                navigationBar.showLoadProgressBar();
                return false;
            }
        });
    }


    /**
     * The window's decor view is painted the same color, so the area behind the transparent title
     * bar matches the status bar.
     */
    private void setStatusBarColor(int color, boolean isLightTheme) {
        StatusBarHelper.setStatusBarColorAndDark(this, color, isLightTheme);
        getWindow().getDecorView().setBackgroundColor(color);
    }

    public void cancelProgress() {
        // Removes a still-pending delayed message, so the callback cannot show the progress bar
        // again after it is cancelled here.
        if (handler != null && handler.hasMessages(hideProgressWhat)) {
            handler.removeMessages(hideProgressWhat);
        }
        navigationBar.cancelLoadProgressBar(true);
    }


    /**
     * 初始化数据
     */
    protected void initData() {
        // Every fragment receives the device under the key device.
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        int type = device.getDeviceType();
        int subType = device.getSubDeviceType();
        // A type or subtype with no matching case leaves contentFragment as it was. On the first
        // call that means nothing is attached; on a rerun the previous fragment is replaced with
        // itself.
        switch (type) {
            case -2:
                switch (subType) {
                    case 3:
                        //普通灯单火线
                        contentFragment = new DimmingLightFragment();
                        break;
                    case 4:
                        //彩灯
                        contentFragment = new ColorLightFragment();
                        break;
                }
                break;
            case 38:
                contentFragment = new ColorLightFragment();
                break;
            case 19:
                contentFragment = new RgbLightFragment();
                break;
            case 116:
                contentFragment = new ColorfulLightFragment();
                break;
            case 0:
                // Example: a type 0 MixPad D light whose light_type value is 1 gets
                // MixPadDLightFragment. Any other or missing value gets the dimming fragment with
                // the white navigation style.
                if (ProductManager.isMixPadDLight(device)) {
                    if (lightTypeSetting == null) {
                        lightTypeSetting = DeviceSettingDao.getInstance().findSetting(deviceId, "light_type");
                    }
                    if (lightTypeSetting != null && StringUtil2.isEqual(lightTypeSetting.getParamValue(), "1")) {
                        contentFragment = new MixPadDLightFragment();
                    } else {
                        // styleNavigationBar uses navigationBar, which is why onCreate calls
                        // initView before initData.
                        styleNavigationBar();
                        contentFragment = new MixPadDDimmingLightFragment();
                    }
                } else {
                    contentFragment = new DimmingLightFragment();
                }
                break;
            case 502:
                if (ProductManager.isMixDimmer2(device)) {
                    styleNavigationBar();
                    contentFragment = new MixDimmer2LightFragment();
                }
                break;
        }

        if (contentFragment != null) {
            contentFragment.setArguments(bundle);
            // Committing with state loss allowed lets this also run from onRefresh after the
            // activity state has been saved, though such a change is not restored with that state.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, contentFragment).commitAllowingStateLoss();
        }
    }

    /**
     * 初始化界面
     */
    protected void initView() {
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
        navigationBar = findViewById(R.id.nbTitle);
        if (navigationBar != null) {
            // Color 0 is fully transparent, so the white decor view shows through the title bar.
            navigationBar.getTitleBarRootLayout().setBackgroundColor(0);
            navigationBar.setRightImage(R.drawable.btn_navbar_more_black);
        }
    }

    public void styleNavigationBar() {
        navigationBar.setRightImage(R.drawable.btn_navbar_more_black);
        navigationBar.setLeftImage(R.drawable.btn_navbar_back_black);
        navigationBar.setCenterTextColor(getResources().getColor(R.color.title_color));
        navigationBar.setShowBottomLine(false);
        // White status bar, passed with isLightTheme set to true.
        this.setStatusBarColor(this.getResources().getColor(R.color.white), true);
    }

    public void applyTopicStyle(boolean isTopic) {
        int topColor;
        if (isTopic) {
            String topicColor = AppSettingUtil.getTopicColor();
            // An empty saved topic color falls back to the green resource. A non-empty value goes
            // to Color.parseColor, which throws IllegalArgumentException on a string it cannot
            // parse.
            if (TextUtils.isEmpty(topicColor)) {
                topColor = getResources().getColor(R.color.green);
            } else {
                topColor = Color.parseColor(topicColor);
            }
        } else {
            topColor = getResources().getColor(R.color.socket_close_dark);;
        }
        navigationBar.setRightImage(R.drawable.nav_more_press);
        navigationBar.setLeftImage(R.drawable.nav_back_white_n);
        navigationBar.setCenterTextColor(getResources().getColor(R.color.white));
        navigationBar.setShowBottomLine(false);
        this.setStatusBarColor(topColor, false);
    }


    public void postHideProgress() {
        // Does nothing until initHandler has run, which onCreate does last. About one second later
        // the callback shows the load progress bar, unless cancelProgress removed the message
        // first.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(hideProgressWhat, hideProgressDelay);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_light);
        // initView comes first because initData may style the navigation bar.
        initView();
        initData();
        initHandler();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contentFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(contentFragment);
        }
        // Clears input method references to this activity before asking the runtime for a garbage
        // collection.
        fixInputMethodLeak(this);
        System.gc();
    }

    /**
     * 数据表变化时刷新界面
     *
     * @param viewEvent
     */
    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        super.onRefresh(viewEvent);
        // Only a changed, non-empty light_type value for this device rebuilds the fragment.
        // Countdown and timing changes reach the current fragment only while it is visible.
        if (viewEvent.tableNames.contains("deviceSetting")) {
            DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(deviceId, "light_type");
            if (deviceSetting != null && deviceSetting.getDeviceId().equals(deviceId) && StringUtil2.isEqual(deviceSetting.getParamId(), "light_type") && StringUtil2.isNotEmpty(deviceSetting.getParamValue())) {
                // Comparing with the cached value avoids replacing the fragment on unrelated
                // setting writes.
                if (lightTypeSetting == null || !StringUtil2.isEqual(deviceSetting.getParamValue(), lightTypeSetting.getParamValue())) {
                    lightTypeSetting = deviceSetting;
                    initData();
                }
            }
        } else if (viewEvent.tableNames.contains("countdown") || viewEvent.tableNames.contains("timing")) {
            if (contentFragment != null && contentFragment.isVisible()) {
                contentFragment.onRefresh(viewEvent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, so a renamed device shows its new name.
        navigationBar.setCenterTitleText(deviceName);
    }


}
