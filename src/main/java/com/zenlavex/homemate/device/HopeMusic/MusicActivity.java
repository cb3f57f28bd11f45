/*
 * Hosts a two-screen music player for one device: a song list and a play screen, shown one at a
 * time and given the same device arguments and command listener. On creation it registers itself
 * with the MusicContext singleton for song-load, server-status and playback-control callbacks, and
 * clears those registrations on destroy. Each resume reloads the device from the database, hands
 * it to MusicContext and starts the server login; a successful device check then triggers a status
 * query. Playback callbacks go to whichever fragment is current, tracked in baseFragment, while
 * network-error and offline notices go to both fragments.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.HopeMusic.Bean.DeviceSongBean;
import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;
import com.zenlavex.homemate.device.HopeMusic.listener.OnCmdSendListener;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.ToastUtil;

public class MusicActivity extends BaseActivity implements MusicContext.ILoadSongListener, MusicContext.IServerStatusListener, HopeMusicHelper.OnControlListener {

    private SongListFragment songListFragment;
    private SongPlayFragment songPlayFragment;
    private MusicContext mMusicContext;
    private Device device;
    /**
     * Fragment now on screen. switchFragment updates it, and every control callback and the back
     * key are routed to it, so it must be set before the first callback arrives.
     */
    private BaseFragment baseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        // The device comes from the launching intent under the "device" key and is passed
        // unchanged to both fragments and to the settings screen.
        device = (Device) getIntent().getSerializableExtra("device");
        mMusicContext = MusicContext.getInstance();
        // MusicContext holds one listener of each kind, so these calls replace any earlier
        // registration.
        mMusicContext.setOnloadSongListener(this);
        mMusicContext.setServerStatusListener(this);
        mMusicContext.setOnControlListener(this);
        songListFragment = new SongListFragment();
        songPlayFragment = new SongPlayFragment();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("device", device);
        songListFragment.setArguments(mBundle);
        songPlayFragment.setArguments(mBundle);
        songListFragment.setOnCmdSendListener(onCmdSendListener);
        songPlayFragment.setOnCmdSendListener(onCmdSendListener);
        // Only the list fragment is added here; the play fragment is added to fl_main on the first
        // switch to it.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_main, songListFragment).commit();
        baseFragment = songListFragment;//默认先添加SongListFragment
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMusicContext != null) {
            mMusicContext.setServerStatusListener(null);
            mMusicContext.setOnloadSongListener(null);
            mMusicContext.setOnControlListener(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the stored record by id so that setDevice sees current values, including the IR
        // device id that MusicContext parses into the numeric id used by every request; the login
        // below runs after that id is set.
        if (device != null) device = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
        mMusicContext.setDevice(device);
        mMusicContext.loginHopeServer();
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    /**
     * 播放公共控制管理事件
     */
    private OnCmdSendListener onCmdSendListener = new OnCmdSendListener() {
        @Override
        public void sendCmd(HopeCmd cmd) {
            // Offline commands are stopped here with a toast and never reach MusicContext.
            if (!NetworkUtil2.isNetworkConnected(MusicActivity.this)) {
                ToastUtil.showToast(mContext.getString(R.string.net_not_connect));
                return;
            } else {
                //播放命令
                if (mMusicContext != null)
                    mMusicContext.sendCmd(cmd);
            }
        }
    };

    /**
     * Hides from, then adds to on first use or shows it afterwards, so each fragment keeps its
     * state and is added at most once; a null argument does nothing and leaves baseFragment
     * unchanged.
     */
    public void switchFragment(BaseFragment from, BaseFragment to) {
        if (from == null || to == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!to.isAdded()) { // 先判断是否被add过
            transaction.hide(from).add(R.id.fl_main, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
        }
        baseFragment = to;
    }

    /**
     * 跳转到列表界面
     */
    public void geToListFragment() {
        if (songListFragment != null) {
            switchFragment(songPlayFragment, songListFragment);
            songListFragment.refreshStatusBar();//刷新下状态栏
            songListFragment.refreshMusicStatus();//刷新下列表播放状态
        }
    }

    /**
     * 跳转到播放界面
     */
    public void goToPlayFragment() {
        if (songPlayFragment != null) {
            songPlayFragment.refreshMusicStatus();//刷新下播放界面的音乐状态
            switchFragment(songListFragment, songPlayFragment);
        }
    }

    /**
     * 跳转到设备设置界面
     */
    public void goToSetDeviceActivity() {
        Intent intent = new Intent();
        // Targets the settings screen by class name with the "device" extra and is_home_click set
        // to false.
        intent.setClassName(mAppContext, BaseDeviceSettingActivity.class.getName());
        intent.putExtra("device", device);
        intent.putExtra("is_home_click", false);
        startActivity(intent);
    }

    @Override
    public void onLoadSongError(String message) {
        // Song-list events are dropped while the play screen is current.
        if (baseFragment instanceof SongListFragment)
            ((SongListFragment) baseFragment).onLoadSongError();
    }

    @Override
    public void onDeviceStateChange(DeviceSongBean deviceSongBean) {
        if (baseFragment instanceof SongListFragment)
            ((SongListFragment) baseFragment).onDeviceStateChange(deviceSongBean);
    }

    /**
     * 三方登陆成功
     */
    @Override
    public void loginCheckSuccess(long deviceId) {
        // Tells the current fragment about the login, then asks for the playback state, which
        // comes back through the control callbacks below.
        baseFragment.onLoginSuccess();
        MusicContext.getInstance().queryMusicStatus();
    }

    /**
     * 三方设备没找到
     */
    @Override
    public void deviceNoExist(String uid) {
        // Reached after MusicContext has deleted a device the server does not know, so the screen
        // closes.
        ToastUtil.showToast(mContext.getResources().getString(R.string.device_no_bind));
        finish();
    }

    /**
     * 三方登录网络异常
     */
    @Override
    public void netError() {
        // Acts only when the phone itself is offline; server errors while the network is up are
        // ignored here.
        if (!NetworkUtil2.isNetworkConnected(this)) {
            if (songListFragment != null) {
                songListFragment.netError();
            }
            if (songPlayFragment != null) {
                songPlayFragment.netError();
            }
        }
    }

    @Override
    public void deviceOffline(String s) {
        if (songListFragment != null) {
            songListFragment.offline();
        }
        if (songPlayFragment != null) {
            songPlayFragment.offline();
        }
    }

    /**
     * This and the control callbacks after it forward each update only to the current fragment.
     */
    @Override
    public void source(int source) {
        baseFragment.source(source);
    }

    @Override
    public void start() {
        baseFragment.start();
    }

    @Override
    public void pause() {
        baseFragment.pause();
    }

    @Override
    public void pre() {
        baseFragment.pre();
    }

    @Override
    public void next() {
        baseFragment.next();
    }

    @Override
    public void play(int pos) {
        baseFragment.play(pos);
    }

    @Override
    public void progress(long currTime) {
        baseFragment.progress(currTime);
    }

    @Override
    public void model(int model) {
        baseFragment.model(model);
    }

    @Override
    public void locale(int locale) {
        baseFragment.locale(locale);
    }

    @Override
    public void effect(int effect) {
        baseFragment.effect(effect);
    }

    @Override
    public void musicStatus(MusicStatus status) {
        baseFragment.musicStatus(status);
    }

    @Override
    public void mute(boolean isMute) {
        baseFragment.mute(isMute);
    }

    @Override
    public void volumnInc() {
        baseFragment.volumnInc();
    }

    @Override
    public void volumnDesc() {
        baseFragment.volumnDesc();
    }

    @Override
    public void setvol(int vol) {
        baseFragment.setvol(vol);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (baseFragment != null)
                    baseFragment.onBack();
                // Returning false without calling super skips the default back handling, so
                // leaving the screen is up to the current fragment's onBack.
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
