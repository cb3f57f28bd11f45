/*
 * Hosts the control screen for RF sub-devices. initData picks a fragment by device type, or sends
 * curtain-style types on to CurtainCommonActivity and closes. Buttons inside the fragment report
 * back through onClick, whose view tag carries the RF command that sendRfCommand sends through
 * DeviceControlApi. The reply clears the progress bar and, for the clothes-rack fragment, updates
 * its state. The right bar button opens a timing and settings menu, and onResume re-checks the
 * device type to redirect again.
 */
package com.zenlavex.homemate.device.rfhub;

import app.callback.ExtendedResultListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.control.CurtainCommonActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;

/**
 * RF设备控制页面
 */
public class RfControlActivity extends BaseControlActivity {

    protected NavigationBar navigationBar;

    /**
     * Null when the device type matches none of the cases in initData; every use checks for that.
     */
    private RfBaseFragment currentFragment;

    /**
     * Zeros fill the unused control arguments, and the progress bar shown here stays up until the
     * callback clears it. Type 52, the clothes-rack type in initData, first plays switch sound 4.
     */
    private void sendRfCommand(int cmd) {
        navigationBar.showLoadProgressBar();
        if (deviceType == 52) {
            SoundPlayer.getInstance().playSwitchSound(4);
        }
        DeviceControlApi.startControl(userName, uid, deviceId, "rf control", cmd, 0, 0, 0, 0, new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // The reply can arrive after the screen has begun closing, so the views are left
                // alone and the event is only logged.
                if (isFinishingOrDestroyed()) {
                    MyLogger.kLog().e(baseEvent);
                    return;
                }
                navigationBar.cancelLoadProgressBar();
                DeviceTypeUtil2.handleEventResult(baseEvent);
                // applyState gets the command that was sent and runs on every reply that reaches
                // this point, whatever its result.
                if (currentFragment != null && currentFragment instanceof RfClotheShorseFragment) {
                    ((RfClotheShorseFragment) currentFragment).applyState(cmd);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A tagged view is treated as a command button whose tag text is the command number; for
        // example, tag "3" sends command 3. A tag that isn't a decimal integer makes parseInt
        // throw. Untagged views go to the base handler.
        Object tag = v.getTag();
        if (null == tag) {
            super.onClick(v);
        } else {
            sendRfCommand(Integer.parseInt(tag.toString()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rf_control);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        initData();
    }

    protected void initData() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        int deviceType = device.getDeviceType();
        switch (deviceType) {
            case 77:   //对码状态开关
                currentFragment = new RfStatusSwitchFragment();
                break;
            case 78:  //对码无状态开关
                currentFragment = new RfNoStatusSwitchFragment();
                break;
            case 34:
            case 42:
            case 70:
            case 73:
            case 74:
            case 75:
            case 76:
            case 105:
            case 106:
            case 126:
            case 127:
                // These types use the shared curtain screen. Returning here skips fragment setup,
                // so nothing is added to an activity that is finishing.
                Intent curtainIntent = new Intent(this, CurtainCommonActivity.class);
                curtainIntent.putExtra("device", device);
                startActivity(curtainIntent);
                finish();
                return;
            case 160:
                currentFragment = new RfNoStatusSwitchFragment();
                break;
            case 52:     //RfClotheShorse
                currentFragment = new RfClotheShorseFragment();
                break;
        }
        // After recreation the container already holds the earlier fragment, so that instance is
        // reused and the one just built is dropped. The click listener is set in both branches so
        // that clicks reach this activity.
        if (currentFragment != null) {
            Object restored = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (restored instanceof RfBaseFragment) {
                currentFragment = (RfBaseFragment) restored;
                currentFragment.setOnClickListener(this);
            } else {
                currentFragment.setArguments(bundle);
                currentFragment.setOnClickListener(this);
                // commitAllowingStateLoss avoids the exception a plain commit throws once state
                // has been saved.
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, currentFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The redirect is repeated on every resume for types that ProductManager counts as
        // non-self. The title is still set afterwards, because finish() does not end this method.
        if (ProductManager.isNonSelfDeviceType(device)) {
            Intent curtainIntent = new Intent(this, CurtainCommonActivity.class);
            curtainIntent.putExtra("device", device);
            startActivity(curtainIntent);
            finish();
        }
        navigationBar.setCenterTitleText(deviceName);
    }

    @Override
    public void onBarRightClick(View view) {
        // Type 160 keeps the base class's bar action; every other type gets the popup.
        if (device.getDeviceType() == 160) {
            super.onBarRightClick(view);
            return;
        }
        showSelectPopupMenu(view);
    }

    public void showSelectPopupMenu(View view) {
        SelectMenuPopup selectPopupMenu = new SelectMenuPopup(this);
        selectPopupMenu.addAction(new SelectMenu(getString(R.string.timing)));
        if (FamilyHelper.isCurrentUserAdmin()) {
            selectPopupMenu.addAction(new SelectMenu(getString(R.string.setting)));
        }
        selectPopupMenu.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {
            @Override
            public void onItemClick(SelectMenu selectMenu, int position) {
                // Timing is always item 0, and the settings item exists only for admins, so any
                // other position means settings.
                if (0 == position) {       //定时倒计时
                    Intent intent = new Intent(RfControlActivity.this, TimingCountdownActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                } else {       //编辑
                    Intent intent = new Intent(RfControlActivity.this, BaseDeviceSettingActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
            }
        });
        selectPopupMenu.show(view);
    }
}
