/*
 * Hosts the music list screen. onCreate copies the device and the music tag, title and flags from
 * the launching intent into an argument bundle. It picks FlutterMusicFragment when isFromFlutter
 * is true and LocalMusicFragment otherwise. The fragment is added to the R.id.id_local_music
 * container only on a first creation.
 */
package com.zenlavex.homemate.device.music.local;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;

public class LocalMusicActiivty extends BaseFragmentActivity {
    private BaseFragment contentFragment;

    private Device device;
    private String musicTag;
    private String musicTitle;
    private boolean musicLocal = false;
    private boolean musicFavorite = false;
    private boolean musicClassify = false;
    private boolean fromFlutter = false;

    public boolean isDefaultBehaviorEnabled() {
        return false;
    }

    @Override
    protected int getContainerId() {
        return R.id.id_local_music;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra arrives as null for the device and the strings and as false for each
        // boolean, and it is passed on to the fragment unchanged.
        device = (Device) getIntent().getSerializableExtra("device");
        musicTag = getIntent().getStringExtra("music_tag");
        musicTitle = getIntent().getStringExtra("music_title");
        musicLocal = getIntent().getBooleanExtra("music_local", false);
        musicFavorite = getIntent().getBooleanExtra("music_favorite", false);
        musicClassify = getIntent().getBooleanExtra("music_classify", false);
        fromFlutter = getIntent().getBooleanExtra("isFromFlutter", false);
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putString("music_tag", musicTag);
        bundle.putString("music_title", musicTitle);
        bundle.putBoolean("music_local", musicLocal);
        bundle.putBoolean("music_favorite", musicFavorite);
        bundle.putBoolean("music_classify", musicClassify);
        // isFromFlutter only selects the fragment class and is not copied into the bundle.
        if (fromFlutter) {
            contentFragment = new FlutterMusicFragment();
        } else {
            contentFragment = new LocalMusicFragment();
        }
        contentFragment.setArguments(bundle);
        // On recreation the fragment manager restores the fragment that was already added, so
        // adding another here would stack a duplicate; the contentFragment built above is then not
        // attached.
        if (savedInstanceState != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The class simple name, for example "LocalMusicFragment", serves as both the fragment tag
        // and the back-stack entry name.
        transaction.add(getContainerId(), contentFragment, contentFragment.getClass().getSimpleName()).addToBackStack
                (contentFragment.getClass().getSimpleName()).commit();
    }
}
