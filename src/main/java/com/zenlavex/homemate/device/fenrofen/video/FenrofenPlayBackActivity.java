/*
 * Shows SD-card or cloud recording playback for a camera. `onCreate` reads the record type from
 * the intent and maps it to a fragment through `createFragment`. The fragment receives the device
 * and the direct play time. The activity finishes at once when the type has no fragment or
 * `FenrofenUser` holds no camera info.
 */
package com.zenlavex.homemate.device.fenrofen.video;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fenrofen.sdk.FenrofenUser;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;

/**
 * 摄像机sd卡回放和云回放
 */
public class FenrofenPlayBackActivity extends BaseFragmentActivity {
    /**
     * Only these two values map to a fragment. Any other type, including the missing-extra default
     * of -1, makes `createFragment` return null.
     */
    public static final int TYPE_SD_CARD = 1;
    public static final int TYPE_CLOUD = 3;
    public static final String EXTRA_START_VIDEO_RECORD_TYPE_KEY = "start_video_record_type_key";


    public boolean isLoginRequired() {
        return false;
    }

    @Override
    protected int getContainerId() {
        return R.id.activity_fenrofen_play_back;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Fragment displayFragment = null;
        Device device = (Device) intent.getSerializableExtra("device");
        // Without the extra, -1 is passed to the fragment unchanged.
        long direct_play_time = intent.getLongExtra("direct_play_time", -1L);

        // A missing type extra yields -1, which has no case in `createFragment`, so the activity
        // finishes.
        int type = intent.getIntExtra(EXTRA_START_VIDEO_RECORD_TYPE_KEY, -1);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("device", device);
        mBundle.putLong("direct_play_time", direct_play_time);
        displayFragment = createFragment(type);
        // The activity closes when there is no fragment for the type or FenrofenUser holds no camera
        // info. The return keeps setArguments from running on a null fragment.
        if (displayFragment == null || FenrofenUser.getInstance().getCameraInfo() == null) {
            finish();
            return;
        }
        displayFragment.setArguments(mBundle);
        // A new fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(getContainerId(), displayFragment, displayFragment.getClass().getSimpleName()).addToBackStack(displayFragment.getClass().getSimpleName()).commit();
        }
    }

    /**
     * Builds a fresh fragment for each known type and returns null for any other value, which the
     * caller treats as a reason to close.
     */
    private NewBaseFragment createFragment(int type) {
        switch (type) {
            case TYPE_SD_CARD:
                return new FenrofenSDCardVideoPlayBackFragment();
            case TYPE_CLOUD:
                return new FenrofenCloudRecordVideoPlayBackFragment();
        }
        return null;
    }
}
