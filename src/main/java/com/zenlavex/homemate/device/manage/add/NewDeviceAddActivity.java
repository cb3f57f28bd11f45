/*
 * Hosts a three-tab device add screen. The bottom-menu layouts and showIndexTabPage call
 * switch2AutoDiscover, switch2Manually or switch2ScanCode. Each of these sets currentTabIndex,
 * restyles the tab icons, labels, dots and clickability through the update helpers, sets the
 * navigation and status bars, and then asks showFragment to commit a hide/show transaction in
 * fl_frg_container. The scan and manual fragments are built in onCreate and added hidden on the
 * first transaction. The auto-discover fragment is built lazily and shown after a 50 ms timer,
 * whose subscription any later switch cancels. roomId is static and is cleared in onDestroy unless
 * clearRoomIdOnDestroy is false.
 */
package com.zenlavex.homemate.device.manage.add;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.manage.add.fragment.AutoDiscoverFragment;
import com.zenlavex.homemate.device.manage.add.fragment.ManuallyFragment;
import com.zenlavex.homemate.device.manage.add.fragment.ScanCode2Fragment;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectBleManager;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.permission.SinglePermissionListener;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.theme.ThemeDrawables;

/**
 * 添加设备页面
 * 该页面有三个tab，每个tab对应一个Fragment：
 * 1. 自动发现{@link  AutoDiscoverFragment}
 * 2. 手动添加{@link  ManuallyFragment}
 * 3. 扫码添加{@link  ScanCode2Fragment}
 * 可以通过intent参数 {@link #initShowTabIndexKey} 指定初始显示哪个tab（0 自动发现，1 手动添加，2 扫码添加，-1 隐藏底部菜单并显示自动发现）
 */
public class NewDeviceAddActivity extends BaseActivity {
    /**
     * These view fields are filled by ButterKnife.bind in onCreate and are null before that call,
     * so setTitle and setTitleColor check navigationBar before use.
     */
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;//导航栏
    @BindView(R.id.rg_bottom_menu)
    LinearLayout rg_bottom_menu;//底部菜单
    @BindView(R.id.fl_frg_container)
    FrameLayout fl_frg_container;//fragment容器

    @BindView(R.id.layout_auto_discover)
    LinearLayout layout_auto_discover;//自动发现布局
    @BindView(R.id.layout_manually)
    LinearLayout layout_manually;//手动添加布局
    @BindView(R.id.layout_scan_code)
    LinearLayout layout_scan_code;//扫码添加布局

    @BindView(R.id.iv_auto_discover)
    ImageView iv_auto_discover;//自动发现图片
    @BindView(R.id.iv_manually)
    ImageView iv_manually;//手动添加图片
    @BindView(R.id.iv_scan_code)
    ImageView iv_scan_code;//扫码添加图片

    @BindView(R.id.tv_auto_discover)
    TextView tv_auto_discover;//自动发现文字
    @BindView(R.id.tv_manually)
    TextView tv_manually;//手动添加文字
    @BindView(R.id.tv_scan_code)
    TextView tv_scan_code;//扫码添加文字

    @BindView(R.id.circular1)
    View circular1;//自动发现圆点
    @BindView(R.id.circular2)
    View circular2;//手动添加圆点
    @BindView(R.id.circular3)
    View circular3;//扫码添加圆点

    /**
     * Stays null until the first switch2AutoDiscover creates it. The other two fragments are
     * created in onCreate before any tab is shown, which showFragment relies on because it
     * dereferences them without a null check.
     */
    private AutoDiscoverFragment autoDiscoverFragment;//自动发现Fragment
    private ScanCode2Fragment scanCodeFragment;//扫码添加Fragment
    private ManuallyFragment manuallyFragment;//手动添加Fragment
    /**
     * Null until the first committed showFragment. For auto discover it changes only when the 50
     * ms timer fires, so during that gap it still names the previous fragment; onBackPressed,
     * onBarLeftClick and switch2ScanCode test this value with instanceof.
     */
    private Fragment currentFragment;//当前显示的Fragment


    private FragmentManager fragmentManager;//fragment管理器
    /**
     * The switch methods set it to 0, 1 or 2 and never leave it at -1. showFragment and
     * showIndexTabPage read it after a switch to pick the transaction path and the status bar
     * tone.
     */
    private int currentTabIndex;//当前tab索引
    /**
     * Being static, it is shared by every instance and outlives the activity unless onDestroy
     * clears it. onCreate overwrites it with the intent's roomId extra, which may be null.
     */
    public static String roomId;//房间id
    public static boolean clearRoomIdOnDestroy = true;//是否在destroy时清空roomId
    /** false once the scan page started a special add flow (e.g. a scanned hub or BLE device). */
    public static boolean isNormalAdd = true;
    /** Extra data a scanned code carries for the bind request of the device added next; null: none. */
    public static String bindExtraData;
    /** Where the current add flow started; sent with the hub bind request. */
    public static String bindSource;
    public static String initShowTabIndexKey = "init_show_tab_index";//初始显示tab索引key
    public static String extraKeyAddDeviceNow = "extra_key_add_device_now";//添加设备key
    public static final String webViewKey = "webView";//网页key
    public static final String scanTypeKey = "scanType";//扫描类型key
    // 相机权限回调的持有者
    private com.karumi.dexter.listener.single.PermissionListener permissionListener;
    /**
     * Holds the pending 50 ms auto-discover show and is null when none is pending. Every switch
     * method and onDestroy cancel it, so a late tick cannot show auto discover over a tab chosen
     * afterward or after destruction.
     */
    private Subscription tabSwitchSubscription;// 切换到自动发现时的延时任务 Subscription

    /**
     * Guards every transaction in showFragment, since FragmentTransaction.commit() throws
     * IllegalStateException once state is saved. For example, a timer tick that fires after
     * onSaveInstanceState makes showFragment log and return instead of committing.
     */
    private boolean isFragmentManagerReady() {
        // 检查 FragmentManager 是否可用
        if (fragmentManager == null) {
            return false;
        }
        if (isFinishing()) {
            return false;
        }
        if (isDestroyed()) {
            return false;
        }
        return !fragmentManager.isDestroyed() && !fragmentManager.isStateSaved();
    }

    /**
     * 更新可点击状态
     */
    private void updateClickableState(View activeLayout, View otherLayout1, View otherLayout2) {
        // Disabling the active layout turns a second tap on the current tab into a no-op instead
        // of rerunning its switch method. Like the other update helpers, this takes the active
        // view first and the other two in any order.
        activeLayout.setClickable(false);
        otherLayout1.setClickable(true);
        otherLayout2.setClickable(true);
    }

    /**
     * 更新图片选中状态
     */
    private void updateImageSelection(ImageView activeIcon, ImageView otherIcon1, ImageView otherIcon2) {
        activeIcon.setSelected(true);
        otherIcon1.setSelected(false);
        otherIcon2.setSelected(false);
    }

    /**
     * 更新文字颜色
     */
    private void updateTextColors(TextView activeText, TextView otherText1, TextView otherText2) {
        // The active label takes the theme's topic color and the other two are reset to
        // color_000000, so a switch never leaves two labels highlighted.
        activeText.setTextColor(ThemeDrawables.getInstance().getTopicColorInt());
        otherText1.setTextColor(getResources().getColor(R.color.color_000000));
        otherText2.setTextColor(getResources().getColor(R.color.color_000000));
    }

    /**
     * 更新圆点可见性
     */
    private void updateCircularVisibility(View activeCircular, View otherCircular1, View otherCircular2) {
        activeCircular.setVisibility(View.VISIBLE);
        otherCircular1.setVisibility(View.GONE);
        otherCircular2.setVisibility(View.GONE);
    }

    /**
     * 设置导航栏可见性和状态栏颜色
     */
    private void setNavigationVisible(boolean isWhiteBar) {
        // true is passed only by switch2ScanCode: it removes the navigation bar and sets the
        // status bar with dark=false. false restores the bar with dark=true.
        if (isWhiteBar) {
            StatusBarHelper.setStatusBarColorAndDark(this, Color.TRANSPARENT, false);
            navigationBar.setVisibility(View.GONE);
        } else {
            StatusBarHelper.setStatusBarColorAndDark(this, Color.TRANSPARENT, true);
            navigationBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换Fragment
     *
     * @param fragment 要切换的Fragment
     */
    private void showFragment(Fragment fragment) {
        // A null fragment or an unusable FragmentManager drops the request with a warning, and
        // nothing retries it later.
        if (!isFragmentManagerReady() || fragment == null) {
            MyLogger.hzqLog().w("NewDeviceAddActivity-> skip showFragment, activity or fragmentManager is invalid.");
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding the current fragment first leaves the new one as the only visible fragment. If
        // both are the same fragment, the later show in this transaction wins and it stays
        // visible.
        if (currentFragment != null && currentFragment.isAdded()) {
            transaction.hide(currentFragment);
        }

        // 确保扫码和手动添加 Fragment 已添加到容器中（避免重复添加）
        if (!scanCodeFragment.isAdded()) {
            transaction.add(R.id.fl_frg_container, scanCodeFragment).hide(scanCodeFragment);
        }
        if (!manuallyFragment.isAdded()) {
            transaction.add(R.id.fl_frg_container, manuallyFragment).hide(manuallyFragment);
        }

        // Tabs 1 and 2 were just ensured above, so a show is enough; coming after the hide in the
        // same transaction, it leaves the fragment visible.
        if (currentTabIndex == 1 || currentTabIndex == 2) {//手动添加或扫码添加时直接显示并返回（上面已经确保存在）
            transaction.show(fragment);
            currentFragment = fragment;
            transaction.commit();
            return;
        }

        // Reached for the auto-discover tab, whose fragment is added on its first show and only
        // shown on later ones.
        if (fragment == scanCodeFragment || fragment == manuallyFragment || fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_frg_container, fragment);
        }

        currentFragment = fragment;
        transaction.commit();
    }

    /**
     * 显示指定tab页面
     *
     * @param tabIndex tab索引
     */
    private void showIndexTabPage(int tabIndex) {
        MyLogger.hzqLog().d("NewDeviceAddActivity-> showIndexTabPage, tabIndex: " + tabIndex);
        // Any value other than -1, 1 or 2 shows auto discover. -1 has no break, so it hides the
        // bottom menu and then runs case 0. That order matters because switch2AutoDiscover reads
        // the menu's visibility when it first creates AutoDiscoverFragment.
        switch (tabIndex) {
            case -1://隐藏底部菜单，然后继续显示自动发现页面
                rg_bottom_menu.setVisibility(View.GONE);
            case 0://显示自动发现页面
                switch2AutoDiscover();
                break;
            case 1://显示手动添加页面
                switch2Manually();
                break;
            case 2://显示扫码添加页面
                switch2ScanCode();
                break;
            default:
                switch2AutoDiscover();
                break;
        }
        // This runs after the switch and repeats the status bar setting made by
        // setNavigationVisible, keeping the scan tab's light setting.
        StatusBarHelper.setStatusBarColorAndDark(this, Color.TRANSPARENT, currentTabIndex != 2);
    }

    /**
     * 取消切换任务
     */
    private void cancelTabSwitch() {
        // Unsubscribing stops the timer before it emits, so its showFragment never runs. The field
        // is nulled in either case so that a finished subscription is not held.
        if (tabSwitchSubscription != null && !tabSwitchSubscription.isUnsubscribed()) {
            tabSwitchSubscription.unsubscribe();
        }
        tabSwitchSubscription = null;
    }

    /**
     * Requests the CAMERA permission through Dexter, with errors going to PermissionErrorLogger.
     * The listener is kept in a field until showPermissionGranted or showPermissionDenied clears
     * it.
     */
    public void initPermission() {
        permissionListener = new SinglePermissionListener(this, "", "");
        // dexter 权限框架，可以方便的管理权限（获取权限）
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(permissionListener)
                .withErrorListener(new PermissionErrorLogger())
                .check();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_device_add, false);
        roomId = getIntent().getStringExtra("roomId");// 从Intent中获取房间ID

        fragmentManager = getSupportFragmentManager();// 获取FragmentManager

        // 初始化Fragment
        scanCodeFragment = ScanCode2Fragment.newInstance();
        // Scan config comes from the launching intent: webViewKey defaults to false, scanTypeKey
        // defaults to 0, and scan_source may be null.
        scanCodeFragment.setScanConfig(getIntent().getBooleanExtra(webViewKey, false), getIntent().getIntExtra(scanTypeKey, 0), getIntent().getStringExtra("scan_source"));
        manuallyFragment = ManuallyFragment.newInstance();

        // Binding must come before showIndexTabPage, which touches navigationBar, rg_bottom_menu
        // and the tab views. The fragments above are created first because the switch methods call
        // into them.
        ButterKnife.bind(this);
        currentTabIndex = getIntent().getIntExtra(initShowTabIndexKey, 0);// 获取初始Tab页面索引
        // A missing extra gives 0, the auto-discover tab, whose fragment is shown only after the
        // 50 ms timer and not during this call.
        showIndexTabPage(currentTabIndex);
        // %06X pads to at least six hex digits and prints a negative int as unsigned, so an opaque
        // color int such as 0xFF3366CC becomes "#FF3366CC" with its alpha byte kept. The icons
        // receive these drawables after showIndexTabPage has already set their selected state.
        iv_auto_discover.setImageDrawable(ThemeDrawables.getInstance().getBiColorStateDrawable("#000000", String.format("#%06X", ThemeDrawables.getInstance().getTopicColorInt()), R.drawable.new_add_device_auto_discover_selector));
        iv_manually.setImageDrawable(ThemeDrawables.getInstance().getBiColorStateDrawable("#000000", String.format("#%06X", ThemeDrawables.getInstance().getTopicColorInt()), R.drawable.new_add_device_manually));
        iv_scan_code.setImageDrawable(ThemeDrawables.getInstance().getBiColorStateDrawable("#000000", String.format("#%06X", ThemeDrawables.getInstance().getTopicColorInt()), R.drawable.new_add_device_scan_code));
    }

    @Override
    protected void onDestroy() {
        // Cancelling first keeps a pending auto-discover tick from reaching showFragment after
        // destruction.
        cancelTabSwitch();
        // The flag is static and is not reset here, so a false value keeps roomId for later
        // instances until some code sets the flag back.
        if (clearRoomIdOnDestroy) {
            roomId = null;
        }
        super.onDestroy();
    }

    @Override
    protected boolean userDefaultStatusBar() {
        // This activity sets the status bar itself, in setNavigationVisible and showIndexTabPage.
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MyLogger.hzqLog().d("NewDeviceAddActivity-> onNewIntent");
        // setIntent is not called, so the switch methods' getIntent() still returns the launching
        // intent. Only the tab index comes from the new intent, and a missing extra selects auto
        // discover.
        showIndexTabPage(intent.getIntExtra(initShowTabIndexKey, 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLogger.hzqLog().d("NewDeviceAddActivity-> onResume");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        MyLogger.hzqLog().d("onWindowFocusChanged, hasFocus: " + hasFocus);
    }

    @Override
    public void onBackPressed() {
        // 如果当前Fragment是扫码添加Fragment，则通知Fragment已经返回
        if (currentFragment instanceof ScanCode2Fragment) {
            ScanCode2Fragment scanCode2Fragment = (ScanCode2Fragment) currentFragment;
            // The notice depends on the committed current fragment, so during the 50 ms
            // auto-discover delay it can still go to the scan fragment. It is sent before
            // super.onBackPressed runs.
            scanCode2Fragment.notifyScanCodeEvent();
        }
        super.onBackPressed();
    }


    @Override
    public void onBarLeftClick(View view) {
        MyLogger.hzqLog().d("onBarLeftClick.....");
        // Releases the QuicklyConnectBleManager singleton on every navigation-bar back tap, before
        // sending the same scan-fragment notice as onBackPressed.
        QuicklyConnectBleManager.getInstance().release();
        if (currentFragment instanceof ScanCode2Fragment) {
            ScanCode2Fragment scanCode2Fragment = (ScanCode2Fragment) currentFragment;
            scanCode2Fragment.notifyScanCodeEvent();
        }
        super.onBarLeftClick(view);
    }

    public void setTitle(String title) {
        if (navigationBar != null) {
            navigationBar.setCenterTitleText(title);
        }
    }

    @Override
    public void setTitleColor(int color) {
        if (navigationBar != null) {
            // This override of Activity.setTitleColor sets the navigation bar's background through
            // setTopsetBackgroundColor, not a title text color.
            navigationBar.setTopsetBackgroundColor(color);
        }
    }

    @OnClick(R.id.layout_auto_discover)
    public void switch2AutoDiscover() {
        currentTabIndex = 0;
        navigationBar.setLeftImage(R.drawable.nav_back_black_n);
        if (autoDiscoverFragment == null) {
            // Created only once, so the intent extras and bottom-menu visibility read here stay
            // fixed for the fragment's lifetime. Case -1 hides the menu before this point, which
            // makes the second argument true.
            autoDiscoverFragment = AutoDiscoverFragment.newInstance(getIntent().getBooleanExtra(AutoDiscoverFragment.KEY_FROM_MAIN_ADD, false), rg_bottom_menu.getVisibility() == View.GONE, getIntent().getBooleanExtra(extraKeyAddDeviceNow, false));
        }
        scanCodeFragment.setContainerVisibility(View.INVISIBLE);
        autoDiscoverFragment.setContainerVisibility(View.VISIBLE);
        updateTextColors(tv_auto_discover, tv_manually, tv_scan_code);
        updateImageSelection(iv_auto_discover, iv_manually, iv_scan_code);
        updateClickableState(layout_auto_discover, layout_manually, layout_scan_code);
        updateCircularVisibility(circular1, circular2, circular3);
        setNavigationVisible(false);

        cancelTabSwitch();
        // The show is deferred by 50 ms: the timer is subscribed on the io scheduler and its tick
        // is delivered on the main thread. The cancelTabSwitch just before keeps only the latest
        // request, so two quick taps produce one show.
        tabSwitchSubscription = Observable.timer(50, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        tick -> onSwitchTimerTick(tick),
                        error -> MyLogger.hzqLog().e("NewDeviceAddActivity-> switch2AutoDiscover error: " + error.getMessage())
                );
    }

    private void onSwitchTimerTick(Long tick) {
        showFragment(autoDiscoverFragment);
    }

    @OnClick(R.id.layout_manually)
    public void switch2Manually() {
        currentTabIndex = 1;
        // Cancelling here stops a pending auto-discover tick from replacing this tab 50 ms later.
        cancelTabSwitch();
        navigationBar.setLeftImage(R.drawable.nav_back_black_n);
        scanCodeFragment.setContainerVisibility(View.INVISIBLE);
        manuallyFragment.setManuallyVisibility(View.VISIBLE);
        setNavigationVisible(false);
        updateTextColors(tv_manually, tv_scan_code, tv_auto_discover);
        updateImageSelection(iv_manually, iv_scan_code, iv_auto_discover);
        updateClickableState(layout_manually, layout_auto_discover, layout_scan_code);
        updateCircularVisibility(circular2, circular3, circular1);
        showFragment(manuallyFragment);
    }

    @OnClick(R.id.layout_scan_code)
    public void switch2ScanCode() {
        currentTabIndex = 2;
        cancelTabSwitch();
        navigationBar.setLeftImage(R.drawable.nav_back_white_n);
        // Only the fragment recorded as current gets its container made invisible.
        if (currentFragment instanceof ManuallyFragment) {
            manuallyFragment.setManuallyVisibility(View.INVISIBLE);
        }
        if (currentFragment instanceof AutoDiscoverFragment) {
            autoDiscoverFragment.setContainerVisibility(View.INVISIBLE);
        }
        scanCodeFragment.setContainerVisibility(View.VISIBLE);
        setNavigationVisible(true);
        // The webView launch extra hides the bottom menu, and none of the switch methods makes it
        // visible again.
        if (getIntent().getBooleanExtra(webViewKey, false)) {
            rg_bottom_menu.setVisibility(View.GONE);//隐藏底部菜单
        }
        updateTextColors(tv_scan_code, tv_auto_discover, tv_manually);
        updateImageSelection(iv_scan_code, iv_auto_discover, iv_manually);
        updateCircularVisibility(circular3, circular1, circular2);
        updateClickableState(layout_scan_code, layout_manually, layout_auto_discover);
        showFragment(scanCodeFragment);
    }

    @Override
    public void showPermissionDenied(String permission, boolean permanentlyDenied) {
        // Both result callbacks only drop the listener reference kept since initPermission;
        // neither changes the screen.
        if (permissionListener != null) {
            permissionListener = null;
        }
    }

    @Override
    public void showPermissionGranted(String permission) {
        if (permissionListener != null) {
            permissionListener = null;
        }
    }
}
