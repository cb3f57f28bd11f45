/*
 * Shows a lock's security-problem fragment, passing the "device" and "lockProblems" intent extras
 * to it as arguments. The fragment is added to this activity's container, and its simple class
 * name serves as both its tag and its back stack name.
 */
package com.zenlavex.homemate.device.smartlock;

import android.os.Bundle;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockSecurityProblemFragment;

public class SmartLockOfflineActivity extends BaseFragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BleLockSecurityProblemFragment smartLockOfflineFragment = new BleLockSecurityProblemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", getIntent().getSerializableExtra("device"));
        bundle.putSerializable("lockProblems", getIntent().getSerializableExtra("lockProblems"));
        smartLockOfflineFragment.setArguments(bundle);

        getSupportFragmentManager()
                .beginTransaction()
                .add(getContainerId(),
                        smartLockOfflineFragment,
                        BleLockSecurityProblemFragment.class.getSimpleName())
                .addToBackStack(BleLockSecurityProblemFragment.class.getSimpleName())
                .commit();
    }

    @Override
    protected int getContainerId() {
        // The container that receives the fragment added in onCreate.
        return R.id.hm_activity_smart_lock_offline_view;
    }
}
