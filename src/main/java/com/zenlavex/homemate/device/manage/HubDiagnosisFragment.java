/*
 * Shows network diagnosis tips for a hub or MixPad, with the text chosen by the diagnosis type.
 * The title comes from the gateway's home name or the device name. setArguments must run before
 * onCreateView, since it fills the type and the bound gateway or device that the view reads.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class HubDiagnosisFragment extends Fragment {
    private Device device;
    private UserGatewayBind userGatewayBind;
    private NavigationBar navigationBar;
    private TextView tipText1, tipText2, tipText3, tipText4;
    private Diagnosis diagnosis;
    private int diagnosisType;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hub_diagnosis, container, false);
        navigationBar = view.findViewById(R.id.navigationBar);
        tipText1 = view.findViewById(R.id.tvTip1);
        tipText2 = view.findViewById(R.id.tvTip2);
        tipText3 = view.findViewById(R.id.tvTip3);
        tipText4 = view.findViewById(R.id.tvTip4);

        // Type 2 gives network-check steps ending with contacting service; type 3 gives router and
        // Wi-Fi steps, with the MixPad name filled into the last tip. Any other type keeps the
        // layout's own texts.
        switch (diagnosisType) {
            case 2:
                tipText1.setText(R.string.check_net_tip);
                tipText2.setText(R.string.check_net_step1);
                tipText3.setText(R.string.check_net_step2);
                tipText4.setText(R.string.contact_service);
                break;
            case 3:
                tipText1.setText(R.string.check_net_normal_tip);
                tipText2.setText(R.string.check_net_step1);
                tipText3.setText(R.string.check_router_tip);
                tipText4.setText(String.format(getString(R.string.check_wifi_tip),getString(R.string.mixpad)));
                break;
        }
        // A gateway binding takes precedence over the device; if the gateway is not found locally,
        // the title is left unchanged.
        if (userGatewayBind != null) {
            Gateway gateway = GatewayDao.getInstance().getByUid(userGatewayBind.getUid());
            if (gateway != null) {
                navigationBar.setCenterTitleText(gateway.getHomeName());
            }
        } else if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
        return view;
    }

    /**
     * Overridden so the fields are set as soon as the arguments arrive. diagnosisType comes from
     * the bundle and is 0 when absent, while the bean's own type decides whether the binding or
     * the MixPad device is kept.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            diagnosis = (Diagnosis) args.getSerializable("diagnosisBean");
            diagnosisType = args.getInt("diagnosisType");
            if (diagnosis != null && diagnosis.getDisgnosisType() == 2) {
                userGatewayBind = diagnosis.getUserGatewayBind();
            } else if (diagnosis != null && diagnosis.getDisgnosisType() == 3) {
                device = diagnosis.getMixPad();
            }
        }
    }
}
