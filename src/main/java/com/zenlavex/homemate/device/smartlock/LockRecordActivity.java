/*
 * Shows a smart lock's operation records in two tabs, one LockRecordFragment per record type, and
 * manages the temporary-password and unlock buttons above them. onResume and onRefresh reload the
 * newest AuthUnlockData for the device, which decides whether the page shows the authorized user's
 * name or the password button. Device status pushes for this device make the visible fragment
 * fetch new records and may drop a single-use authorization. The add button branches by product:
 * model 444 locks pass a gesture check before Auth9113LockActivity, type 130 locks open the
 * temporary password screen for a result, and others open it directly.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.widget.PagerSlidingTabStrip;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import app.theme.ThemeDrawables;
import app.events.MessageEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 智能锁记录
 *
 */
public class LockRecordActivity extends BaseControlActivity implements DataChangeListener {
    /**
     * 手势请求码
     */
    private static final int REQUEST_CODE_GESTURE = 1;
    /**
     * 临时密码请求码
     */
    private static final int REQUEST_CODE_TEMP_PASSWORD = 2;
    /**
     * btnText is the password action label, shown only while no unlock authorization is active;
     * btnText1 replaces it with a tip naming the authorized user when one is.
     */
    private TextView btnText;
    private TextView btnText1;
    /**
     * Newest authorization for deviceId; it is reloaded on resume, on refresh, after a status push
     * and before opening Auth9113LockActivity, and it may be null.
     */
    private AuthUnlockData authUnlockData;
    private NavigationBar titleBar;
    private String deviceId;
    private View emptyView;
    private View listLayout;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private LockRecordPagerAdapter pagerAdapter;
    /**
     * Built once by setupViewPager; index 0 holds record type 0 and index 1 holds type 1, matching
     * the order of the two tab titles.
     */
    private List<LockRecordFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_record);
        // The base always registers the screen on the EventBus (isShouldFinish needs it); it has no isRegistEventBus opt-out.
        isShouldFinish = true;
        initView();
        setupViewPager();
        // Model 2d56 locks swap the add-temporary-password button for a direct unlock button;
        // onClick handles both ids.
        if (ProductManager.isModel2d56(device)) {
            findViewById(R.id.addTmpPass).setVisibility(View.GONE);
            findViewById(R.id.unlock).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // device comes from the base class; without it the page has nothing to show and closes.
        if (device != null) {
            deviceId = device.getDeviceId();
            authUnlockData = AuthUnlockDao.getInstance().getLatestByDeviceId(deviceId);
            titleBar.setCenterTitleText(device.getDeviceName());
            // Only family admins see the right title-bar image; INVISIBLE rather than GONE keeps
            // its layout space.
            titleBar.setRightImageVisibilityState(FamilyHelper.isCurrentUserAdmin() ? View.VISIBLE : View.INVISIBLE);
            refreshView();
        } else {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        // Reloads the authorization state. Then the visible tab redraws from the local database
        // and requests records from the device's latest stored sequence.
        authUnlockData = AuthUnlockDao.getInstance().getLatestByDeviceId(deviceId);
        updateButtons();
        getCurrentFragment().refreshAdapter();
        getCurrentFragment().loadLatest();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest launch extras rather
        // than the first ones.
        setIntent(intent);
    }

    private void initView() {
        btnText = (TextView) findViewById(R.id.btnText);
        Drawable drawable = ThemeDrawables.getInstance().getTopicDrawable(this.getResources().getDrawable(R.drawable.icon_password));
        btnText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        btnText1 = (TextView) findViewById(R.id.btnText1);
        titleBar = (NavigationBar) findViewById(R.id.navigationGreenBar);
        emptyView = findViewById(R.id.emptyView);
        listLayout = findViewById(R.id.list_rl);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabMessageType);
        viewPager = (ViewPager) findViewById(R.id.vpMessageContent);
        // On a tab switch the newly shown fragment redraws and requests fresh records, because
        // refreshView and onRefresh only touch the visible fragment.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                getFragments().get(position).refreshAdapter();
                getFragments().get(position).loadLatest();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 获取当前显示的Fragment
     *
     * @return
     */
    private LockRecordFragment getCurrentFragment() {
        // Falls back to the first tab when the pager is missing from the layout.
        int index = viewPager != null ? viewPager.getCurrentItem() : 0;
        return getFragments().get(index);
    }

    /**
     * 获取所有的Fragment
     *
     * @return
     */
    private List<LockRecordFragment> getFragments() {
        // Returns the cached list once setupViewPager has stored it; before that, each call builds
        // a new pair of fragments.
        if (fragments != null) {
            return fragments;
        }
        List<LockRecordFragment> list = new ArrayList<>();
        // type is 0 and then 1. Each fragment receives the device and its type in its arguments
        // and reports data changes back to this activity.
        for (int type = 0; type < 2; type++) {
            LockRecordFragment fragmen = new LockRecordFragment();
            fragmen.setDataChangedListener(this);
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", device);
            bundle.putInt("type", type);
            fragmen.setArguments(bundle);
            list.add(fragmen);
        }
        return list;
    }

    /**
     * 获取上传记录人员的备注名称
     */
    private String getPhoneName() {
        // Resolves a display name for the authorized phone. The door user's stored name comes
        // first. If that is empty and the lock is not model 444, the cached lock phone map is
        // tried, then the phone's contact name. The result then passes through
        // StringUtil2.toDisplayName. Requires authUnlockData to be non-null.
        StringBuilder builder = new StringBuilder();
        String phone = authUnlockData.getPhone();
        DoorUserData doorUserData = DoorUserDao.getInstance().findByDeviceAndAuthorizedId(authUnlockData.getDeviceId(), authUnlockData.getAuthorizedId());
        MyLogger.kLog().d("doorUserData:" + doorUserData);
        String phoneName = null;
        // A door user with an empty name yields "", so the fallbacks below still run; with no door
        // user the name stays null, which they also treat as empty.
        if (doorUserData != null) {
            if (TextUtils.isEmpty(doorUserData.getName())) {
                phoneName = "";
            } else {
                phoneName = doorUserData.getName();
            }
        }
        // Model 444 locks never fall back to the cache or contacts, so they show only the door
        // user's name.
        if (!ProductManager.isModel444(device) && TextUtils.isEmpty(phoneName)) {
            Map<String, String> lockPhoneMap = SmartLockCache.getInstance().getSmartLockPhoneMap(device.getDeviceId());
            phoneName = lockPhoneMap.get(phone);
            if (TextUtils.isEmpty(phoneName)) {
                phoneName = CommonUtil2.getContactName(phone);
            }
        }
        phoneName = StringUtil2.toDisplayName(phoneName);
        if (TextUtils.isEmpty(phoneName)) {
            // This is only logged; the empty name is still inserted into the tip text.
            MyLogger.kLog().e("phoneName is empty.");
        }
        builder.append(phoneName);
        return builder.toString();
    }

    private synchronized void refreshView() {
        // Redraws the visible tab before the buttons; updateButtons reads authUnlockData, so
        // callers must set it first.
        getCurrentFragment().refreshAdapter();
        updateButtons();
    }

    private void updateButtons() {
        // authUnlockData is passed as it is, including null when the device has no authorization.
        if (AuthUnlockDao.getInstance().isUnlockAuthorized(authUnlockData)) {
            btnText.setVisibility(View.GONE);
            btnText1.setVisibility(View.VISIBLE);
            btnText1.setText(String.format(getString(R.string.smart_lock_result_tip1), getPhoneName()));
        } else {
            btnText1.setVisibility(View.GONE);
            btnText.setVisibility(View.VISIBLE);
        }
        // The btnText label depends only on the product group and is set even while the view is
        // hidden, so it is already right when the view shows again.
        if (ProductManager.isModelGroup9fbf(device)) {
            btnText.setText(R.string.lock_add_tmp_pass);
        } else {
            btnText.setText(R.string.smart_lock_get_pass);
        }
    }

    private List<String> getTabTitles() {
        List<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.lock_record_all));
        titles.add(getString(R.string.lock_record_abnormal));
        return titles;
    }

    /**
     * 设置ViewPager
     */
    private void setupViewPager() {
        // Stores the list first so getFragments and getCurrentFragment reuse the same instances
        // the adapter holds; the tab strip starts on tab 0.
        fragments = getFragments();
        if (viewPager != null) {
            pagerAdapter = new LockRecordPagerAdapter(getSupportFragmentManager(), getTabTitles(), fragments);
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager, 0);
            tabStrip.updateTabs();
        }
    }

    @Override
    public void onDeviceStatusChanged(String deviceId, int cmd, int msgId, int respTo, int key, int value1, int value2, PayloadData payloadData) {
        //更新临时密码
        if (payloadData != null) {
            // Ignores pushes for other devices; the id comparison ignores case.
            if (deviceId.equalsIgnoreCase(this.deviceId)) {
                getCurrentFragment().loadLatest();
                // When the push refers to the current authorization, a type 4 push on a single-use
                // authorization marks it deleted and removes it locally. The reload below then
                // picks the next newest authorization, or null.
                if (authUnlockData != null && payloadData.getAuthorizedId() == authUnlockData.getAuthorizedId()) {
                    if (payloadData.getType() == 4 && authUnlockData.isAuthOnce()) {
                        authUnlockData.setDelFlag(1);
                        AuthUnlockDao.getInstance().removeData(authUnlockData);
                    }
                }
                authUnlockData = AuthUnlockDao.getInstance().getLatestByDeviceId(deviceId);
                refreshView();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the gesture check with RESULT_OK continues to Auth9113LockActivity for
        // model 444 locks.
        if (requestCode == REQUEST_CODE_GESTURE) {
            if (resultCode == RESULT_OK) {
                if (ProductManager.isModel444(device)) {
                    startAuth9113LockActivity();
                }
            }
        } else if (requestCode == REQUEST_CODE_TEMP_PASSWORD) {
            // 0x1A == 26
            if (resultCode == 0x1A) {
                // For result code 26 this page closes as well. For RESULT_OK a type 130 lock
                // reopens the screen with the same request code, so the screen keeps reopening
                // until it returns some other code.
                finish();
            } else if (resultCode == RESULT_OK) {
                if (ProductManager.isType130(device)) {
                    startTempPasswordActivity();
                }
            }
        }
    }

    /**
     * 开始9113临时密码接口
     */
    private void startAuth9113LockActivity() {
        if (ProductManager.isModel444(device)) {
            // Re-reads the authorization so one added in the previous screen is passed on; it is
            // attached only while it is still authorized.
            authUnlockData = AuthUnlockDao.getInstance().getLatestByDeviceId(deviceId);
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.putExtra("toMainSource", getClass().getName());
            if (AuthUnlockDao.getInstance().isUnlockAuthorized(authUnlockData)) {
                intent.putExtra("authUnlockData", authUnlockData);
            }
            intent.setClass(this, Auth9113LockActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 开始临时密码管理页面
     */
    private void startTempPasswordActivity() {
        if (ProductManager.isType130(device)) {
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.putExtra("toMainSource", getClass().getName());
            intent.setClass(this, H1SmartLockTemporaryPasswordActivity.class);
            startActivityForResult(intent, REQUEST_CODE_TEMP_PASSWORD);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.addTmpPass) {
            AuthUnlockData unlockData = AuthUnlockDao.getInstance().getLatestByDeviceId(deviceId);
            if (ProductManager.isModel444(device)) { //9113锁特殊处理
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.putExtra("toMainSource", getClass().getName());
                if (AuthUnlockDao.getInstance().isUnlockAuthorized(unlockData)) {
                    intent.putExtra("authUnlockData", unlockData);
                }
                // A valid password that has not timed out skips the gesture check. Otherwise
                // GestureActivity runs first, and onActivityResult continues only on success.
                boolean isAction = SmartLockCache.isPasswordValid() && !SmartLockCache.isPasswordTimedOut();
                if (isAction) {
                    intent.setClass(this, Auth9113LockActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(this, GestureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_GESTURE);
                }
            } else if (ProductManager.isType130(device)) { // H1智能门锁
                // H1 locks open for a result so onActivityResult can close this page or reopen the
                // screen.
                ActivityTool.startTempPasswordForResult(this, unlockData, device, REQUEST_CODE_TEMP_PASSWORD);
            } else {
                ActivityTool.startTempPassword(this, unlockData, device);
            }
        } else if (id == R.id.unlock) {
            ActivityTool.startUnlock(this, device);//开门
        }
    }

    @Override
    public void onDataChanged() {
        MyLogger.hlog().d();
        // Decides the page-level empty view from every stored record of the device in the family,
        // not per tab, so it stays hidden while any record exists.
        if (CollectionUtils.isEmptyMap(StatusRecordDao.getInstance().groupByDate(familyId, deviceId))) {
            emptyView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置密码成功后回调
     *
     * @param messageEvent
     */
    public void onEventMainThread(MessageEvent messageEvent) {
        // Type 3 is the only event handled; startAuth9113LockActivity itself opens the next screen
        // only for model 444 locks.
        if (messageEvent.getType() == 3) {
            MyLogger.kLog().d("设置密码成功，跳转到下一个页面");
            startAuth9113LockActivity();
        }
    }
}
