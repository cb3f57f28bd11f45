/*
 * Shows the music home screen for one MixPad device: a three-column category grid, local and
 * favourite entries, an all-tags link and a settings button. The device, expiry time and music
 * status come from the launching intent; without a device the screen closes before any presenter
 * is built, otherwise initData creates the controller and the expiry and status bar presenters.
 * Each content click first goes through MixPadMusicPresenter.checkMusicEnabled, and only an
 * enabled result routes to the chosen screen; otherwise the music service view opens. A tag-play
 * click sets an audio source and shows a loading indicator, and the matching onEvent clears it and
 * opens HMMusicActivity when the result is 0.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.music.HMMusicActivity;
import com.zenlavex.homemate.device.music.MusicCallbacks.EventCallback;
import com.zenlavex.homemate.device.music.MusicDeviceController;
import com.zenlavex.homemate.device.music.local.LocalMusicActiivty;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.music.MusicStatusCache;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.HashMap;

public class MusicManagerActivity extends BaseActivity implements MusicCallbacks.MusicMarker, EventCallback {
    private ClassifyAdapter classifyAdapter;
    private RecyclerView classifyList;
    private FrameLayout localLayout;
    private FrameLayout favoriteLayout;
    private TextView allTagView;
    private RelativeLayout musicServiceBar;
    private MusicExpireBar serviceBarPresenter;
    private LinearLayout musicStatusBar;
    private MusicStatusBar statusBarPresenter;
    private MusicDeviceController musicController;
    private Device device;
    private TextView tipView;
    /**
     * Defaults to -1 when the intent has no MUSIC_STATUS extra; it is handed to MusicExpireBar
     * unchanged.
     */
    private int musicStatus;
    /**
     * Defaults to 0 when absent; MusicNotActiveDialog fills it from the activation's end time in
     * seconds.
     */
    private long expireTime;
    private NavigationBar nb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_manager);
        initViews();
        // Listeners are already attached by initViews at this point, so every click path must
        // tolerate a null device.
        device = (Device) getIntent().getSerializableExtra("device");
        expireTime = getIntent().getLongExtra("MUSIC_EXPIRE_TIME", 0);
        musicStatus = getIntent().getIntExtra("MUSIC_STATUS", -1);
        // Returning here skips initData, so the presenters and controller stay null; onDestroy and
        // onResume null-check them for this case.
        if (device == null) {
            MyLogger.wlog().i("音乐所在的MixPad为空");
            finish();
            return;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        classifyList.setLayoutManager(layoutManager);
        classifyAdapter = new ClassifyAdapter(this, this);
        classifyList.setAdapter(classifyAdapter);
        initData();
    }

    private void initViews() {
        nb = findViewById(R.id.nb);
        musicServiceBar = findViewById(R.id.rlMusicServiceBar);
        musicStatusBar = findViewById(R.id.rlMusicStatusBar);
        classifyList = findViewById(R.id.rcvClassify);
        localLayout = findViewById(R.id.flLocal);
        favoriteLayout = findViewById(R.id.flFavorite);
        allTagView = findViewById(R.id.tvAllTag);
        tipView = findViewById(R.id.tvTip);
        localLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
        allTagView.setOnClickListener(this);
        nb.setBarRightListener(this);
        // The tip is shown only when CommonUtil2.isChineseOrTaiwan returns true.
        tipView.setVisibility(CommonUtil2.isChineseOrTaiwan() ? View.VISIBLE : View.GONE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both checks cover the early-finish path in onCreate, where neither object was created.
        if (statusBarPresenter != null) {
            statusBarPresenter.release();
        }
        if (musicController != null) {
            musicController.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (statusBarPresenter != null) {
            statusBarPresenter.resume();
        }
        if (device == null) {
            MyLogger.wulog().i("数据不存在退出页面");
            finish();
            return;
        }
        // The record is looked up again on each resume, so the screen leaves if the device was
        // removed while another screen was on top.
        Device bean = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
        if (bean == null) {
            MyLogger.wulog().i("数据不存在退出页面");
            finish();
            return;
        }
    }

    @Override
    public void onClick(View view) {
        // These five content views share one path: they need the music service to be enabled
        // before anything opens.
        switch (view.getId()) {
            case R.id.flFavorite:
            case R.id.flLocal:
            case R.id.flMusicTag:
            case R.id.ivTagPlay:
            case R.id.tvAllTag:
                if (device == null) {
                    return;
                }

                // The check answers through a callback, so the clicked view is captured and
                // switched on a second time once the answer arrives.
                MixPadMusicPresenter.checkMusicEnabled(device, new MusicProgressListener() {
                    @Override
                    public void onProgressChanged(boolean enabled) {
                        if (!enabled) {
                            // 未开通音乐
                            MusicStatus status = MusicStatusCache.getStatusIfValid(device.getUid());
                            MixPadMusicHelper.startMusicServiceView(MusicManagerActivity.this, device, status);
                            return;
                        }
                        switch (view.getId()) {
                            case R.id.flFavorite:
                                Intent intent = new Intent(MusicManagerActivity.this, LocalMusicActiivty.class);
                                intent.putExtra("device", device);
                                intent.putExtra("music_favorite", true);
                                startActivity(intent);
                                break;
                            case R.id.flLocal:
                                // 仅类型114的设备打开本地音乐
                                if (device.getDeviceType() == 114) {
                                    // 判断设备是否在线
                                    DeviceStatus status = DeviceStatusDao.getInstance().getStatusOfDevice(device);
                                    // A stored DeviceStatus row wins; the OnlineCache entry for
                                    // the uid is used only when no row exists.
                                    boolean isOnline = status != null ? status.isOnline() : OnlineCache.isOnline(mContext, device.getUid());
                                    if (!isOnline) {
                                        ToastUtil.showToast(R.string.scene_linkage_device_offline);
                                        return;
                                    }

                                    // 打开本地音乐界面
                                    Intent localMusicIntent = new Intent(MusicManagerActivity.this, LocalMusicActiivty.class);
                                    localMusicIntent.putExtra("device", device);
                                    localMusicIntent.putExtra("music_local", true);
                                    startActivity(localMusicIntent);
                                }
                                break;
                            case R.id.ivTagPlay:
                                // The tag is expected to be a HashMap carrying a music_tag key; a
                                // failed cast is caught and printed, so the click then has no
                                // visible effect.
                                Object tag = view.getTag();
                                if (tag != null) {
                                    try {
                                        HashMap<String, String> map = (HashMap) tag;
                                        if (musicController != null) {
                                            // The indicator is shown only when a request is
                                            // actually sent; onEvent cancels it whatever the
                                            // outcome.
                                            nb.showLoadProgressBar();
                                            String tag1 = map.get("music_tag");
                                            musicController.setAudioSource(tag1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case R.id.flMusicTag:
                                // The map supplies both the music_tag and music_title extras for
                                // the category list screen.
                                Object classifyTag = view.getTag();// 分类标签数据
                                if (classifyTag != null) {
                                    try {
                                        //分类Tag数据
                                        HashMap<String, String> map = (HashMap) classifyTag;
                                        Intent i = new Intent();
                                        i.setClass(MusicManagerActivity.this, LocalMusicActiivty.class);
                                        i.putExtra("music_tag", map.get("music_tag"));
                                        i.putExtra("music_title", map.get("music_title"));
                                        i.putExtra("device", device);
                                        i.putExtra("music_classify", true);
                                        startActivity(i);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case R.id.tvAllTag:
                                Intent musicIntent = new Intent();
                                musicIntent.putExtra("device", device);
                                musicIntent.setClass(MusicManagerActivity.this, MusicAllStyleActivity.class);
                                startActivity(musicIntent);
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            // The settings button skips the enabled check and passes the latest device found by
            // the same uid and type 128, not the music device itself.
            case R.id.right_iv:
                Device mDevice = DeviceDao2.getInstance().findLatestByUidType(device.getUid(), 128);
                Intent setIntent = new Intent();
                setIntent.putExtra("device", mDevice);
                setIntent.setClass(MusicManagerActivity.this, BaseDeviceSettingActivity.class);
                startActivity(setIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(BaseEvent event) {
        // Cancelling before the result check clears the indicator on null or failed events too.
        if (nb != null) {
            nb.cancelLoadProgressBar();
        }
        // Only a result of 0 opens the player screen.
        if (event == null || event.getResult() != 0) {
            return;
        }
        Intent i = new Intent();
        i.putExtra("device", device);
        i.setClass(MusicManagerActivity.this, HMMusicActivity.class);
        startActivity(i);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every intent started here names its target class, so getComponent is set; the player
        // slides up from the bottom and all other targets slide in from the right, including those
        // started from the click callbacks.
        if (intent.getComponent().getClassName().contains(HMMusicActivity.class.getSimpleName())) {
            overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);
        } else {
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    private void initData() {
        // The activity registers itself as the event callback, so results of setAudioSource arrive
        // in onEvent.
        musicController = new MusicDeviceController(MusicManagerActivity.this, device, null, this);
        // 显示音乐期限
        serviceBarPresenter = new MusicExpireBar(this, musicServiceBar, musicStatus, expireTime, device);
        statusBarPresenter = new MusicStatusBar(this, musicStatusBar, device);
        // The status bar gets the navigation bar so it can drive its loading indicator too.
        statusBarPresenter.setNavigationBar(nb);
    }
}
