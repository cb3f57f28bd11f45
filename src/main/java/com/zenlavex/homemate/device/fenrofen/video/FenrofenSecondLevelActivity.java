/*
 * Hosts one Fenrofen sub-screen, picked by the int extra under VIDEO_RECORD_TYPE_KEY. onCreate
 * copies the device, the NVR flags, the channel list and the NVR parameters from the intent into a
 * Bundle. It then builds the matching fragment and adds it to the container on the back stack. An
 * unknown type finishes the activity. When re-created with saved state, it adds nothing and leaves
 * the FragmentManager to restore the earlier fragment.
 */
package com.zenlavex.homemate.device.fenrofen.video;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.fenrofen.FenrofenGalleryDetailFragment;
import com.zenlavex.homemate.device.fenrofen.FenrofenGalleryFragment;
import com.zenlavex.homemate.device.fenrofen.FenrofenHouseKeepingFragment;
import com.zenlavex.homemate.device.fenrofen.FenrofenNvrHouseKeepingListFragment;

import java.io.Serializable;

/**
 * @Description: 美耳二级界面
 */
public class FenrofenSecondLevelActivity extends BaseFragmentActivity {

    /**
     * Values of the record-type extra that createFragment recognises; any other value, such as the
     * default -1, ends the activity.
     */
    public static final int TYPE_NO_SD_CARD = 2;

    public static final int TYPE_HOUSE_KEEPING = 5;
    public static final int TYPE_GALLERY = 6;
    public static final int TYPE_GALLERY_DETAIL = 7;
    public static final int TYPE_NVR_HOUSE_KEEPING = 8;

    /**
     * Intent extra key whose int value picks the fragment.
     */
    public static final String VIDEO_RECORD_TYPE_KEY = "start_video_record_type_key";

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected int getContainerId() {
        return R.id.activity_fenrofen_second_level;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adding a fragment again here would place a second copy on top of the one the
        // FragmentManager restores.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        Device device = (Device) intent.getSerializableExtra("device");
        boolean isFromNvr = intent.getBooleanExtra("isFromNvr", false);
        boolean isFromChannelMsg = intent.getBooleanExtra("is_from_channel_msg", false);
        Serializable cameraInfos = intent.getSerializableExtra("fenrofen_channel_list");
        Serializable fenrofenNvrParams = intent.getSerializableExtra("fenrofen_nvr_params");
        // -1 is the value when the extra is absent, and it matches no case.
        int recordType = intent.getIntExtra(VIDEO_RECORD_TYPE_KEY, -1);
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        // The channel list is added only when present, while fenrofen_nvr_params is always put, even
        // when it is null.
        if (cameraInfos != null) {
            args.putSerializable("fenrofen_channel_list", cameraInfos);
        }
        args.putBoolean("isFromNvr", isFromNvr);
        args.putBoolean("is_from_channel_msg", isFromChannelMsg);
        args.putSerializable("fenrofen_nvr_params", fenrofenNvrParams);
        NewBaseFragment fragment = createFragment(recordType);
        if (fragment != null) {
            fragment.setArguments(args);
        } else {
            finish();
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment's simple class name serves as both its tag and its back stack entry name.
        fragmentManager.beginTransaction().add(getContainerId(), fragment, fragment.getClass().getSimpleName()).addToBackStack(fragment.getClass().getSimpleName()).commit();
    }

    /**
     * Maps a type constant to a new fragment, or returns null for any value not listed.
     */
    private NewBaseFragment createFragment(int recordType) {
        NewBaseFragment fragment = null;
        switch (recordType) {
            case TYPE_NO_SD_CARD:
                fragment = new FenrofenNoSDCardFragment();
                break;
            case TYPE_HOUSE_KEEPING:
                fragment = new FenrofenHouseKeepingFragment();
                break;
            case TYPE_GALLERY:
                fragment = new FenrofenGalleryFragment();
                break;
            case TYPE_GALLERY_DETAIL:
                fragment = new FenrofenGalleryDetailFragment();
                break;
            case TYPE_NVR_HOUSE_KEEPING:
                fragment = new FenrofenNvrHouseKeepingListFragment();
                break;
        }
        return fragment;
    }


}
