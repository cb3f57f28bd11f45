/*
 * Shows one diagnosis screen chosen by a code in the launching intent. onCreate reads the bundle
 * stored under diagnosisBundleKey and maps the integer under diagnosisKey to one of four fragment
 * types. It passes that same bundle to the fragment as its arguments and places the fragment in
 * main_container. A code outside 1 to 7 leaves the container empty.
 */
package com.zenlavex.homemate.device.manage;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;

/**
 * 诊断信息页面
 *
 */
public class DeviceDiagnosisInfoActivity extends BaseActivity {

    /**
     * Intent extra key under which callers put the bundle that onCreate reads.
     */
    public static final String diagnosisBundleKey = "diagnosis_bundle";
    public static final String diagnosisKey = "diagnosis";
    public static final String diagnosisTypeKey = "diagnosisType";
    public static final String diagnosisBeanKey = "diagnosisBean";

    private int currentDiagnosis;

    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnsis_info);
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra(diagnosisBundleKey);
        // A missing code reads as -1, which matches no case. Codes 2 through 5 share one screen,
        // e.g. 4 gives DistriboxDiagnosisFragment.
        currentDiagnosis = bundle.getInt(diagnosisKey, -1);
        switch (currentDiagnosis) {
            case 1:
                fragment = new WifiDiagnosisFragment();
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                fragment = new DistriboxDiagnosisFragment();
                break;
            case 6:
                fragment = new ZigbeeDiagnosisFragment();
                break;
            case 7:
                fragment = new HubDiagnosisFragment();
                break;
        }
        if (fragment != null) {
            // The fragment gets the whole bundle, so any other entries the caller put in it reach
            // the fragment unchanged.
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
            getSupportFragmentManager().beginTransaction().show(fragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
