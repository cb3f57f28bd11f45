/*
 * Lets the user pick an RF device category on a screen that must be hosted by MatchBrandActivity,
 * and hands the choice back to that activity. onCreateView inflates the layout once, wires every
 * option view to onClick, and, for one OEM brand setting, changes the title, hides the
 * clothes-horse row and relabels the curtain option. onClick turns the tapped category into a list
 * of device type codes, packs it in a Bundle under "deviceType", and passes it with the current
 * device to showNextStep. Any other wired view goes to getToRfMatchActivity instead, and the back
 * button asks the activity for the previous step.
 */
package com.zenlavex.homemate.device.rfhub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;

/**
 * 选择RF设备类型
 */
public class SelectTypeFragment extends BaseFragment {
    private TextView curtainTv, clothesHorseTv, socketTv;
    /**
     * Kept across onCreateView calls, so the layout is inflated only the first time. Later calls
     * reuse the same view and wire its listeners again.
     */
    private View rootView;

    @Override
    public void setData(Bundle bundle) {
        // A null bundle leaves whatever device was held before untouched.
        if (bundle != null) {
            device = (Device) bundle.getSerializable("device");
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        // When the fragment is detached, the click is ignored. The cast assumes the host is
        // MatchBrandActivity and would throw with any other host.
        if (isAdded()) {
            MatchBrandActivity activity = (MatchBrandActivity) getActivity();
            activity.showPreviousStep(null, null);
        }
    }
    /**
     * Wraps the type list under the key "deviceType", so one choice can carry several codes.
     */
    private  Bundle createBundle(ArrayList<Integer> type) {
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("deviceType", type);
        return bundle;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (isAdded()) {
            MatchBrandActivity activity = (MatchBrandActivity) getActivity();
            // Starts empty, and each branch fills it with one or more codes. For example, the
            // socket option yields [77, 78].
            ArrayList<Integer> type = new ArrayList<Integer>();
            switch (v.getId()) {
                case R.id.add_curtain_tv:
                    // For this OEM brand, the single curtain option stands for four shade types
                    // (34, 42, 105, 106). Every other brand sends only 34.
                    if(AppConstants.brandNameMutable.equals("OEM_Vti")){
                        type = new ArrayList<Integer>();
                        type.add(34);//窗帘
                        type.add(42);//卷帘


                        type.add(105);//百叶帘
                        type.add(106);//滑动隔帘
                    }else{
                        type.add(34);//窗帘
                    }

                    activity.showNextStep(createBundle(type), device);
                    break;
                case R.id.add_clotheshorse_tv:
                    type.add(52);//晾衣架
                    activity.showNextStep(createBundle(type), device);
                    break;
                case R.id.add_socket_tv:
                    type.add(77);//插座
                    type.add(78);//遥控开关
                    activity.showNextStep(createBundle(type), device);
                    break;
                // Each other view wired in onCreateView (set-top box, AC, TV, fan, TV box,
                // projection, audio, light, heater) lands here without its own case, and the
                // tapped view is passed on unchanged.
                default:
                    ((MatchBrandActivity)getActivity()).getToRfMatchActivity(v);
                    break;
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            AppSettingUtil.getXiaoFAuthority();
            rootView = inflater.inflate(R.layout.fragment_rf_select_type_cn, container, false);
        }
        // These lookups and listener assignments run on every call, including when rootView was
        // reused from an earlier call.
        curtainTv = rootView.findViewById(R.id.add_curtain_tv);
        clothesHorseTv = rootView.findViewById(R.id.add_clotheshorse_tv);
        socketTv = rootView.findViewById(R.id.add_socket_tv);

        curtainTv.setOnClickListener(this);
        clothesHorseTv.setOnClickListener(this);
        socketTv.setOnClickListener(this);
        rootView.findViewById(R.id.ll_add_device_stb).setOnClickListener(this);
        rootView.findViewById(R.id.ll_add_device_ac).setOnClickListener(this);
        rootView.findViewById(R.id.ll_add_device_tv).setOnClickListener(this);
        rootView.findViewById(R.id.ll_add_device_fan).setOnClickListener(this);
        rootView.findViewById(R.id.ll_add_device_tv_box).setOnClickListener(this);
        rootView.findViewById(R.id.ll_add_device_projection).setOnClickListener(this);
        rootView.findViewById(R.id.ll_add_device_audio).setOnClickListener(this);
        rootView.findViewById(R.id.ll_add_device_light).setOnClickListener(this);
        rootView.findViewById(R.id.ll_add_electric_heater).setOnClickListener(this);
        removeRootView(rootView);
        // Must come after the lookups above, because handleOem writes to curtainTv.
        handleOem(rootView);
        return rootView;
    }

    /**
     * Applied on every onCreateView. For any other brand the layout's default title, rows and
     * labels stay as inflated.
     */
    private void handleOem(View rootView) {
        if(AppConstants.brandNameMutable.equals("OEM_Vti")){
            NavigationBar navigationBar = rootView.findViewById(R.id.navigationBar);
            navigationBar.setCenterTitleText(getString(R.string.oem_vti_rf_title));
            rootView.findViewById(R.id.clothesRl).setVisibility(View.GONE);
            curtainTv.setText(R.string.oem_vti_rf_shades);
        }
    }


}
