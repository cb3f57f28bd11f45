/*
 * Opens a compact control panel for the device passed in the launching intent's "device" extra.
 * showFastControl picks a BaseFastControlFragment subclass mainly by device type, using
 * ProductManager checks or the sub-device type where one type has several panels. The fresh-air
 * model checks then replace that choice. The chosen fragment gets the same device in its arguments
 * and is shown as a dialog over this activity; when currentFragment is still null the activity
 * finishes. currentFragment carries the choice through the method and also blocks a second panel
 * while one is added.
 */
package com.zenlavex.homemate.flutter.device;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.controlbox.ModBusAcFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.AcPanelFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.ClotheShorseFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.VrvFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.curtain.PercentCurtainFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.floorheat.FloorHeatFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.floorheat.HeatPumpFloorFragment;
import com.zenlavex.homemate.device.home.fastcontrol.floorheat.ObFloorHeatFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.hopemusic.HopeMusicFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.MagicCubeAcFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.MagicCubeFanFastControlFragment;
import com.zenlavex.homemate.device.humidistat.HumidistatFragment;
import com.zenlavex.homemate.device.midea.MideaAcFragment;
import com.zenlavex.homemate.device.music.MusicFastControlFragment;
import com.zenlavex.homemate.device.xinfeng.FreshAirFastCtrlFragment;
import com.zenlavex.homemate.device.xinfeng.XinFengPanelFragment;
import com.zenlavex.homemate.device.xinfeng.hitachi.FreshAirHitachiFastCtrlFragment;

/**
 * 简单控制界面
 */
public class FastControlActivity extends BaseActivity {

    /**
     * Holds the panel last chosen; this class only reassigns it and never clears it.
     */
    private BaseFastControlFragment currentFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_control);

        // The Device arrives serialized; a missing extra gives null, which showFastControl
        // ignores.
        Device device = (Device) getIntent().getSerializableExtra("device");
        showFastControl(device);
    }

    public void showFastControl(Device device) {
        MyLogger.kLog().d(device);
        // With a null device the method returns without finishing, so the activity stays on its
        // empty layout.
        if (device == null) {
            return;
        }
        // A fragment that is still added or visible blocks a new one, so repeated calls do not
        // stack panels.
        if (currentFragment != null && (currentFragment.isVisible() || currentFragment.isAdded())) {
            MyLogger.kLog().w("dialogfragment is showing");
            return;
        }
        // Many curtain-like types share the percentage curtain panel; unlisted types reach default
        // and leave currentFragment unchanged.
        switch (device.getDeviceType()) {
            case 3:
            case 4:
            case 8:
            case 34:
            case 35:
            case 37:
            case 39:
            case 42:
            case 70:
            case 73:
            case 74:
            case 75:
            case 76:
            case 105:
            case 106:
            case 109:
            case 110:
            case 111:
            case 118:
            case 126:
            case 127:
                currentFragment = new PercentCurtainFastControlFragment();
                break;
            case 5:
                currentFragment = new MagicCubeAcFastControlFragment();
                break;
            case 36:
                // Type 36 gets the VRV panel when ProductManager.isFlagMatch holds for this
                // device, otherwise the AC panel.
                if (ProductManager.isFlagMatch(device)) {
                    currentFragment = new VrvFastControlFragment();
                } else {
                    currentFragment = new AcPanelFastControlFragment();
                }
                break;
            case 52:
                currentFragment = new ClotheShorseFastControlFragment();
                break;
            case 57:
                currentFragment = new HopeMusicFastControlFragment();
                break;
            case 58:
                currentFragment = new MagicCubeFanFastControlFragment();
                break;
            case 108:
            case 141:
                currentFragment = new XinFengPanelFragment();
                break;
            case 112:
                currentFragment = new FloorHeatFastControlFragment();
                break;
            case 120:
            case 128:
                currentFragment = new MusicFastControlFragment();
                break;
            case 142:
                currentFragment = new VrvFastControlFragment();
                break;
            case 144:
                currentFragment = new HumidistatFragment();
                break;
            case 153:
                // Type 153 depends on its sub-kind: the ModBus AC panel or the floor-heat panel;
                // other 153 devices get none here, though the fresh-air check below can still
                // assign one.
                if (ProductManager.isType153Sub142Or140(device)) {
                    currentFragment = new ModBusAcFastControlFragment();
                } else if (ProductManager.isType153Sub112(device)) {
                    currentFragment = new FloorHeatFastControlFragment();
                }
                break;
            case 300:
                // Type 300 defers to createFloorHeatFragment, e.g. sub-device type 481 yields
                // ObFloorHeatFastControlFragment and any other yields null.
                currentFragment = createFloorHeatFragment(device.getSubDeviceType());
                break;
            case 508:
                currentFragment = new HeatPumpFloorFragment();
                break;
            case 19999002:
                currentFragment = new MideaAcFragment();
                break;
            default:
                break;
        }

        // 新风设备按型号选择简控界面，覆盖上面的结果
        if (ProductManager.isType153Sub108(device)) {
            // Hitachi models get their own panel, the two other named model families the XinFeng
            // panel, and all remaining ones the generic fresh-air panel.
            if (ProductManager.isHitachiFreshAir(device)) {
                currentFragment = new FreshAirHitachiFastCtrlFragment();
            } else if (ProductManager.isNatherFreshAir(device)
                    || ProductManager.isOldFreshAir(device)) {
                currentFragment = new XinFengPanelFragment();
            } else {
                currentFragment = new FreshAirFastCtrlFragment();
            }
        }

        if (currentFragment != null) {
            // The arguments carry the device under the key "device", the same key as the intent
            // extra.
            Bundle arg = new Bundle();
            arg.putSerializable("device", device);
            currentFragment.setArguments(arg);
            try {
                // show commits through the support FragmentManager with an empty tag; an
                // exception, such as one for committing after state was saved, is printed and the
                // activity stays open without a panel.
                currentFragment.show(getSupportFragmentManager(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //设备暂不支持简便界面
            finish();
        }
    }


    /**
     * Maps the sub-device type of type-300 devices to a panel; only 481 is recognised, and null
     * means no panel.
     */
    private BaseFastControlFragment createFloorHeatFragment(int deviceSubDeviceType) {
        BaseFastControlFragment baseFastControlFragment = null;
        switch (deviceSubDeviceType) {
            case 481:
                baseFastControlFragment = new ObFloorHeatFastControlFragment();
                break;
            default:
                break;

        }
        return baseFastControlFragment;
    }

}
