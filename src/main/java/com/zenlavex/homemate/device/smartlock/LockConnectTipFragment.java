/*
 * Shows the connection tip step for a lock: the user must tick a checkbox before the next button
 * is enabled. On click, the WifiHelper created in onCreate checks whether the phone's WiFi is on;
 * if it is not, a dialog offers to turn it on. When WiFi is on, or once it has been turned on, the
 * host LockConnectActivity is asked to check location permission. If turning WiFi on fails, the
 * host opens its manual connection path instead, and onResume swaps the lock picture for certain
 * device models.
 */
package com.zenlavex.homemate.device.smartlock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

/**
 * @Package: com.zenlavex.homemate.device.smartlock
 * @ClassName: LockConnectTipFragment
 */
public class LockConnectTipFragment extends NewBaseFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Starts disabled and then follows the checkbox state through onCheckedChanged.
     */
    private Button nextButton;
    private ImageView lockImage;
    private CheckBox checkBox;
    private WifiHelper apHelper;

    @Override
    protected View createContentView() {
        // Inflated with a null parent, so no container's layout params are applied to the root.
        View view = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_lock_connect_tip, null, false);
        initViews(view);
        return view;
    }

    /**
     * With a null root no views are bound, and every view field stays null.
     */
    private void initViews(View rootView) {
        if (rootView != null) {
            nextButton = rootView.findViewById(R.id.nextButton);
            nextButton.setOnClickListener(this);
            checkBox = rootView.findViewById(R.id.cb_check);
            checkBox.setOnCheckedChangeListener(this);
            // Disabled here so the user has to tick the checkbox first.
            nextButton.setEnabled(false);
            lockImage = rootView.findViewById(R.id.img_lock);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        nextButton.setEnabled(isChecked);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.nextButton) {

            // 确保手机WiFi是打开的，如未打开提示用户打开WiFi
            if (apHelper != null && !apHelper.isWifiEnabling()) {
                showOpenWifiDialog(apHelper);
                return;
            }
            proceedToNextStep();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate with the base fragment's application context, before any click can
        // reach onClick.
        apHelper = new WifiHelper(mAppContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        // device comes from the base fragment; with no device the layout's default lock image
        // stays.
        if(device!=null) {
            // J6 and Sub400 devices show the bg_add_t1 drawable instead of the default image.
            if (ProductManager.getInstance().isJ6Device(device) || ProductManager.getInstance().isSub400(device)) {
                lockImage.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_add_t1));
            }
        }
    }

    /**
     * The dialog's first button has no listener and only closes it; the second dismisses the
     * dialog and tries to switch WiFi on.
     */
    private void showOpenWifiDialog(WifiHelper apHelper) {
        CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.setDialogTitleText(getString(R.string.phone_wifi_invalide_tip));
        dialog.showTwoBtnCustomDialog(getString(R.string.open_wifi_power_tip),
                getString(R.string.magnetic_on),
                new OnBtnClickL[]{
                        null,
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                // If setWifiEnabled returns true the flow continues; otherwise the
                                // host activity opens manual connection.
                                if (apHelper.setWifiEnabled(true)) {
                                    proceedToNextStep();
                                } else {
                                    FragmentActivity activity = getActivity();
                                    if (activity != null && activity instanceof LockConnectActivity) {
                                        ((LockConnectActivity) activity).openManualConnect();
                                    }
                                }
                            }
                        }
                });
    }

    /**
     * Acts only when the fragment is attached to a LockConnectActivity; with any other host, or
     * none, the click does nothing.
     */
    private void proceedToNextStep() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof LockConnectActivity) {
            ((LockConnectActivity) activity).checkLocationPermission();
        }
    }
}
