/*
 * Lets the user pick the music action a device will run (play, pause, an ordered song list, a
 * specified playlist or favorite songs), with an optional volume, and keeps that choice in an
 * Action. onCreate reads the device and any existing action from the intent, and initView decides
 * which rows to show from a version check and the device's product type. action() then marks the
 * selected row. Clicks either build a new Action or open a child screen for a result, and
 * onActivityResult adopts the action that screen returns. Device type 57 uses "hope ..." commands
 * keyed by its IR device id. Other devices use "song control", where value1/value2 pick the mode
 * and value3/value4 carry the volume switch and level. onBackPressed hands the action back, either
 * as this screen's result or forwarded to the scene manager when a smart task is being created.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.device.HopeMusic.widget.BindHMSongListActivity;
import com.zenlavex.homemate.device.HopeMusic.widget.BindSongListActivity;
import com.zenlavex.homemate.device.music.FavoriteMusicLoader;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.music.GetMusicListRequest;
import com.zenlavex.homemate.model.music.MusicServiceStatusQueryRequest;
import com.zenlavex.homemate.model.music.bo.MusicServiceStatus;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.smartscene.SceneUtil;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.user.mixpadmanager.music.MixPadMusicHelper;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.HopeMusicUtils;
import com.zenlavex.homemate.util.MusicVersionUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.SwitchButton;

import app.theme.ThemeDrawables;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐播放动作设置界面
 */

public class BindMusicActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Threshold for isHighVersion, compared part by part with the version string MusicVersionUtils
     * returns for the device uid.
     */
    private final String DEVICE_COMPARE_VERSION = "5.3.10";


    /**
     * Both come from the launching intent in onCreate; either may be null and most methods check
     * for that first.
     */
    private Device device;
    /**
     * The current selection: replaced by play/pause clicks and by child-screen results, changed in
     * place by the volume controls, and returned from onBackPressed.
     */
    private Action action;
    private TextView tv_play;
    private TextView tv_pause;
    private TextView tv_curr_specify_playlist_name;
    private TextView tv_play_favorite_action;//单曲播放

    private TextView tv_songname;
    private TextView tv_songnum;
    private ImageView iv_right, iv_specify_playlist_arrow_right;

    private LinearLayout ll_song;
    private LinearLayout ll_order_Play;
    private LinearLayout ll_specify_playlist;
    private ConstraintLayout ll_play_favorite;

    private LinearLayout llSetVolume;
    private SwitchButton switchButton;
    private RelativeLayout rlVolumeProgress;
    private SeekBar voiceSeekbar;

    /**
     * Set once in initView; together with the product-type check it decides whether the
     * specified-playlist and favorite rows are shown.
     */
    private Boolean isShowPlaySpecifyListAndPlayFavoriteSong = false;//是否高版本，有指定歌单和单曲播放
    /**
     * onActivityResult tells this request apart from the ordered-list screen, which is started
     * with request code 0.
     */
    public final static int REQUEST_CODE_SPECIFY_PLAY_LIST = 1;//指定歌单播放

    private GetMusicListRequest mGetMusicListRequest;


    private void initView() {
        tv_play = findViewById(R.id.tv_play);
        tv_pause = findViewById(R.id.tv_pause);
        ll_order_Play = findViewById(R.id.ll_order_Play);
        ll_song = findViewById(R.id.ll_song);
        ll_specify_playlist = findViewById(R.id.ll_specify_playlist);
        ll_play_favorite = findViewById(R.id.ll_play_favorite);
        tv_curr_specify_playlist_name = findViewById(R.id.tv_curr_specify_playlist_name);
        iv_specify_playlist_arrow_right = findViewById(R.id.iv_specify_playlist_arrow_right);
        tv_play_favorite_action = findViewById(R.id.tv_play_favorite_action);

        tv_songname = findViewById(R.id.tv_songname);
        tv_songnum = findViewById(R.id.tv_songnum);
        iv_right = findViewById(R.id.iv_right);
        llSetVolume = findViewById(R.id.ll_set_volume);
        switchButton = findViewById(R.id.switchButton);
        rlVolumeProgress = findViewById(R.id.rl_volume_progress);
        voiceSeekbar = findViewById(R.id.voice_seekbar);
        View view = findViewById(R.id.line);

        // Must run before action() below, because for non-57 devices action() calls
        // setActionVolume, which copies the switch and seek bar back into the action. Without this
        // step the saved value3/value4 would be overwritten by the widgets' defaults.
        setVolumeSetViewByOnOff();

        isShowPlaySpecifyListAndPlayFavoriteSong = isHighVersion();
        // Even on a new enough version, devices for which isType114Flag is true fall through to
        // the reduced layout.
        if (isShowPlaySpecifyListAndPlayFavoriteSong && !ProductManager.getInstance().isType114Flag(device)) {
            ll_specify_playlist.setVisibility(View.VISIBLE);
            ll_play_favorite.setVisibility(View.VISIBLE);
            ll_order_Play.setVisibility(View.VISIBLE);

            // A saved action with value1 1 and value2 3 is either favorites, whose pluse data
            // contains "favorite" as written by setPlayFavoriteMusicAction, or is otherwise shown
            // as a specified playlist whose name replaces the arrow.
            if (action != null && action.getValue1() == 1 && action.getValue2() == 3) {
                if (action.getPluseData().contains("favorite")) {
                    //musicTag 为 favorite 时代表播放喜欢的音乐
                    setTextType(true, tv_play_favorite_action);
                } else {
                    iv_specify_playlist_arrow_right.setVisibility(View.GONE);
                    tv_curr_specify_playlist_name.setVisibility(View.VISIBLE);
                    tv_curr_specify_playlist_name.setText(action.getActionName());
                    setTextType(true, tv_curr_specify_playlist_name);
                }
            } else {
                // Any other saved action, or none, is rendered by action(), which ticks play,
                // pause or the ordered-list row.
                action(action);
            }
        } else {
            ll_specify_playlist.setVisibility(View.GONE);
            ll_play_favorite.setVisibility(View.GONE);
            // The isType114V3 check only affects the ordered-list row and the divider; play and
            // pause stay visible.
            if (ProductManager.getInstance().isType114V3(device)) {
                //114v3设备不显示顺序播放 和分割线
                view.setVisibility(View.GONE);
                ll_order_Play.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                ll_order_Play.setVisibility(View.VISIBLE);
            }
            action(action);
        }
    }

    private void setListener() {
        tv_play.setOnClickListener(this);
        tv_pause.setOnClickListener(this);
        ll_order_Play.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        ll_specify_playlist.setOnClickListener(this);
        ll_play_favorite.setOnClickListener(this);
    }

    /**
     * 设置动作，并展示
     */
    private void action(Action action) {
        if (action != null) {
            String name = action.getActionName();
            String pluseData = action.getPluseData();
            String command = action.getCommand() != null ? action.getCommand() : "";
            // Type 57 matches on "hope play", "hope pause" and "hope order play". The other branch
            // matches "song control", where value1 1 with value2 2 means play, value1 0 means
            // pause, and value1 1 with value2 1 means ordered list.
            if (device.getDeviceType() == 57) {//如果是音箱的指令
                setTextType(command.equals("hope play"), tv_play);
                setTextType(command.equals("hope pause"), tv_pause);
                setTextType(false, tv_curr_specify_playlist_name);
                setTextType(false, tv_play_favorite_action);
                iv_specify_playlist_arrow_right.setVisibility(View.VISIBLE);
                tv_curr_specify_playlist_name.setVisibility(View.GONE);
                // iv_right sits on the ordered-list row, so it shows the tick instead of the arrow
                // only for an ordered-list action.
                iv_right.setImageDrawable(command.equals("hope order play") ? getTopicDrawable() : getResources().getDrawable(R.drawable.arrow_right_small));
            } else {
                int value1 = action.getValue1();
                int value2 = action.getValue2();
                // Syncs the volume controls into the action being displayed, so a replaced action
                // keeps the on-screen volume settings.
                setActionVolume(action);

                setTextType(command.equals("song control") && value1 == 1 && value2 == 2, tv_play);
                setTextType(command.equals("song control") && (value1 == 0), tv_pause);

                setTextType(false, tv_curr_specify_playlist_name);
                setTextType(false, tv_play_favorite_action);
                tv_play.setVisibility(View.VISIBLE);
                iv_specify_playlist_arrow_right.setVisibility(View.VISIBLE);
                tv_curr_specify_playlist_name.setVisibility(View.GONE);
                iv_right.setImageDrawable(command.equals("song control") && value1 == 1 && value2 == 1 ? getTopicDrawable() : getResources().getDrawable(R.drawable.arrow_right_small));
            }
            //设置显示
            tv_songname.setText(name != null ? name : "");
            // Play and pause clicks store empty pluse data, which lands in the else branch and
            // clears the song name and count.
            if (!StringUtil.isEmpty(pluseData)) {
                try {
                    JSONArray psData = null;
                    // Ordered-list data for type 57 comes in two shapes: a bare JSON array, or an
                    // object whose "playList" member is read as text and parsed again as an array.
                    if (command.equals("hope order play")) {
                        if (!pluseData.contains("playList")) {
                            psData = new JSONArray(pluseData);
                        } else {
                            JSONObject jsonObject = new JSONObject(pluseData);
                            String playList = jsonObject.getString("playList");
                            psData = new JSONArray(playList);
                        }
                    } else if (command.equals("song control") && action.getValue1() == 1 && action.getValue2() == 1) {
                        psData = new JSONArray(pluseData);
                    }
                    // For any other command psData stays null and retryLayout changes nothing, so
                    // only the name set above is shown.
                    retryLayout(name, psData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            } else {
                tv_songname.setText("");
                tv_songnum.setText("");
            }
        }
    }


    private void initSeekBar() {
        // Type 57 actions carry no volume, so the whole volume section is hidden and the seek bar
        // listener is never registered.
        if (device != null && device.getDeviceType() == 57) {
            llSetVolume.setVisibility(View.GONE);
        } else {
            int topicColor = Color.parseColor(AppSettingUtil.getTopicColor());
            //显示主题色
            LayerDrawable progressDrawable = (LayerDrawable) voiceSeekbar.getProgressDrawable();
            // Only the second layer of the progress drawable is tinted with the theme color; which
            // layer that is depends on the seek bar's drawable resource.
            Drawable drawable1 = progressDrawable.getDrawable(1);
            drawable1.setColorFilter(topicColor, PorterDuff.Mode.SRC_ATOP);

            Drawable drawable = getResources().getDrawable(R.drawable.thubm_whitebg);
            drawable.setColorFilter(topicColor, PorterDuff.Mode.SRC_ATOP);
            voiceSeekbar.setThumb(drawable);
            voiceSeekbar.setThumbOffset(0);
            voiceSeekbar.invalidate();
            // The listener is added here, after initView has already set the starting progress, so
            // that first setProgress does not reach onProgressChanged.
            voiceSeekbar.setMax(100);
            voiceSeekbar.setOnSeekBarChangeListener(this);
        }
    }


    /**
     * Uses the theme's tinted tick when the inherited fontColor is set, otherwise the plain icon.
     */
    private Drawable getTopicDrawable() {
        Drawable drawable;
        if (!TextUtils.isEmpty(fontColor)) {
            drawable = ThemeDrawables.getInstance().getChoiceTintIcon(mContext);
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_choice);
        }
        // setCompoundDrawablesRelative draws nothing for a drawable without bounds, so bounds are
        // set from the minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    private void setTextType(boolean isSelect, TextView textView) {
        // Each call fetches a fresh drawable and places it at the end of the text.
        if (isSelect) {
            textView.setCompoundDrawablesRelative(null, null, getTopicDrawable(), null);
        } else {
            textView.setCompoundDrawablesRelative(null, null, null, null);
        }
    }

    /**
     * 设置歌曲名字
     */
    private void retryLayout(String name, JSONArray psData) {
        if (psData != null) {
            int count = psData.length();
            // With more than one song, "(count)" is shown after the name, and the name width is
            // capped so the count still fits. Example: a row 600 px wide and "(12)" measuring 40
            // px gives a cap of 600 - 100 = 500, so a 650 px name is cut to 500.
            if (count > 1) {
                String s = "(" + count + ")";
                // getWidth is 0 before layout, so the measured width is tried instead.
                int width = ll_song.getWidth() == 0 ? ll_song.getMeasuredWidth() : ll_song.getWidth();
                int songnum_width = (int) tv_songnum.getPaint().measureText(s);
                int songname_width = (int) tv_songname.getPaint().measureText(name);
                int alew_width = width - (int) (songnum_width * 2.5f);
                songname_width = songname_width > alew_width ? alew_width : songname_width;

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(songname_width, LinearLayout.LayoutParams.WRAP_CONTENT);
                tv_songname.setLayoutParams(params);
                tv_songnum.setText(s);
            } else if (count == 0) {
                // An empty ordered list on type 57 falls back to a plain "hope play" action. Its
                // pluse data is set to null so the nested action() call takes the empty branch and
                // does not come back here.
                if (device.getDeviceType() == 57) {
                    action = new Action(device != null ? device.getIrDeviceId() : "", "hope play", 0, 0, 0, 0, getResources().getString(R.string.play_music));
                    action.setPluseData(null);
                    action(action);
                } else {
                    tv_songname.setText("");
                }
            } else {
                // A single song gets no count, only its name.
                tv_songnum.setText("");
            }
        }
    }

    private void setVolumeSetViewByOnOff() {
        // value3 1 means the volume setting is on. The level is value4, or 80 when there is no
        // action.
        boolean isOpen = action != null && action.getValue3() == 1;
        switchButton.setIsOn(isOpen);
        rlVolumeProgress.setVisibility(!isOpen ? View.GONE : View.VISIBLE);
        voiceSeekbar.setProgress(action != null ? action.getValue4() : 80);
    }

    //更改开关，并更改界面
    private void changeVolumeSetState() {
        // The new state is the inverse of the current one. It is written to value3 only when an
        // action exists; value4 is kept current by onProgressChanged.
        boolean isOn = !switchButton.isOn();
        switchButton.setIsOn(isOn, true);
        rlVolumeProgress.setVisibility(!isOn ? View.GONE : View.VISIBLE);
        changeVolumeSetAction(isOn);
    }

    //修改指令，音量设置的开关设置
    private void changeVolumeSetAction(boolean isOn) {
        if (action != null) {
            action.setValue3(isOn ? 1 : 0);
        }
    }

    /** 检查自己喜欢的音乐 */
    public void checkFavoriteMusics() {
        if (device == null) {
            return;
        }
        // The dialog is dismissed inside the callback on every result path.
        showDialog();
        new FavoriteMusicLoader() {
            @Override
            public void getFavoriteMusicsResult(int errorCode, List<Music> musics) {
                super.getFavoriteMusicsResult(errorCode, musics);
                // Favorites are only selected when the load succeeds, the list is non-empty and at
                // least one song is playable; otherwise the user sees a toast and the action is
                // left unchanged.
                if (errorCode == 0) {
                    if (musics != null && musics.size() > 0) {
                        if (MixPadMusicHelper.areAllUnplayable(musics)) {
                            ToastUtil.showToast(R.string.music_copyright_limit);
                        } else {
                            // Only the favorite row keeps its tick. The action is updated but not
                            // returned; onBackPressed does that later.
                            setTextType(false, tv_play);
                            setTextType(false, tv_pause);
                            setTextType(false, tv_curr_specify_playlist_name);
                            setTextType(true, tv_play_favorite_action);
                            tv_curr_specify_playlist_name.setVisibility(View.GONE);
                            iv_specify_playlist_arrow_right.setVisibility(View.VISIBLE);
                            setPlayFavoriteMusicAction();
                        }
                    } else {
                        ToastUtil.showToast(R.string.play_music_setup_no_favorite_song);
                    }
                } else {
                    ToastUtil.showErrorToast(errorCode);
                }
                dismissDialog();
            }
        }.getFavoriteMusics(device);
    }


    /**
     * 判断设备音乐版本是否不低于 5.3.10
     */
    private Boolean isHighVersion() {
        if (device == null) {
            return false;
        }
        MyLogger.hzqLog().d("mixpadDevice: " + device);

        // A null version string, fewer than three parts or a non-numeric part all throw inside the
        // try and yield false.
        String softVersion = MusicVersionUtils.getModelCode(device.getUid());
        MyLogger.hzqLog().d("softVersion: " + softVersion);

        Boolean isHighVersion = false;
        String[] deviceVersionArray;
        String[] softVersionArray;
        try {
            deviceVersionArray = DEVICE_COMPARE_VERSION.split("\\.");
            softVersionArray = softVersion.split("\\.");
            // The threshold "5.3.10" becomes 5*1000000 + 3*1000 + 10 = 5003010.
            int deviceVersionNumber = Integer.parseInt(deviceVersionArray[0]) * 1000000 + Integer.parseInt(deviceVersionArray[1]) * 1000 + Integer.parseInt(deviceVersionArray[2]);
            // Each part below 1000 keeps its own place: "5.4.0" gives 5004000 and passes, "5.3.9" and "5.2.30" fail.
            int appVersionNumber = Integer.parseInt(softVersionArray[0]) * 1000000 + Integer.parseInt(softVersionArray[1]) * 1000 + Integer.parseInt(softVersionArray[2]);

            if (appVersionNumber >= deviceVersionNumber) {
                isHighVersion = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isHighVersion = false;
        }
        return isHighVersion;
    }

    /**
     * 跳转到 指定歌单
     */
    private void jumpSpecifyPlayList() {
        // The child receives the current action and returns its choice under
        // REQUEST_CODE_SPECIFY_PLAY_LIST.
        Intent intent = new Intent(this, PlaySpecifyPlaylistActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("action", action);
        startActivityForResult(intent, REQUEST_CODE_SPECIFY_PLAY_LIST);
    }

    /**
     * 播放指定歌单
     */
    private void playSpecifyPlaylist() {
        if (device == null) {
            return;
        }
        // When this MusicVersionUtils check on the uid passes, the playlist screen opens at once;
        // otherwise the music service status is queried first.
        if (MusicVersionUtils.isMixPadUsedZenlavexMusic(device.getUid())) {
            jumpSpecifyPlayList();
        } else {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtil.showMessage(getString(R.string.net_not_connect));
                return;
            }
            showDialog();
            // Only the first status entry decides. isType114E2 devices need extraPayStatus 1,
            // others need status 1. An empty list or a null first entry shows the membership tip.
            // The dialog is dismissed on every path.
            new MusicServiceStatusQueryRequest(this.device.getUid()).setHttpCallBack(new HttpCallBack<List<MusicStatus>>() {
                @Override
                public void onFail(int errorCode, String message) {
                    MyLogger.wlog().w("查询MixPad音乐服务状态失败，errorCode = " + errorCode + ";msg = " + message);
                    dismissDialog();
                    ToastUtil.showErrorToast(errorCode);
                }

                @Override
                public void onSuccess(HttpResult<List<MusicStatus>> httpResult) {
                    MyLogger.hzqLog().d("httpResult： " + httpResult);
                    if (httpResult != null) {
                        MusicServiceStatus musicServiceStatus = new MusicServiceStatus();
                        musicServiceStatus.setData(httpResult.getData());
                        if (musicServiceStatus.getErrorCode() == 0) {
                            List<MusicStatus> musicStatusInfoList = musicServiceStatus.getData();
                            if (ProductManager.getInstance().isType114E2(device)) {
                                if (CollectionUtil.isNotEmptyCollection(musicStatusInfoList) && musicStatusInfoList.get(0) != null && musicStatusInfoList.get(0).getExtraPayStatus() == 1) {
                                    jumpSpecifyPlayList();
                                } else {
                                    ToastUtil.showToast(R.string.play_music_setup_no_membership_tips);
                                }
                            } else {
                                if (CollectionUtil.isNotEmptyCollection(musicStatusInfoList) && musicStatusInfoList.get(0) != null && musicStatusInfoList.get(0).getStatus() == 1) {
                                    jumpSpecifyPlayList();
                                } else {
                                    ToastUtil.showToast(R.string.play_music_setup_no_membership_tips);
                                }
                            }
                        } else {
                            MyLogger.wlog().e("errorMessage:" + musicServiceStatus.getErrorMessage());
                        }
                    } else {
                        MyLogger.wlog().w("httpResult is null");
                    }
                    dismissDialog();
                }
            }).request();
        }
    }


    /**
     * 播放喜欢的音乐
     */
    private void playFavoriteSong() {
        checkFavoriteMusics();
    }

    /**
     * device is non-null here because checkFavoriteMusics returns early without it.
     */
    private void setPlayFavoriteMusicAction() {
        //保存音箱播放动作
        if (action == null) {
            // An existing action is changed in place, so its value3/value4 volume settings are
            // kept.
            action = new Action();
        }
        action.setUid(device.getUid());
        action.setDeviceId(device.getDeviceId());
        action.setValue1(1);
        action.setValue2(3);
        action.setCommand("song control");
        action.setActionName(getString(R.string.play_music_setup_favorite_song));
        action.setName(getString(R.string.play_music_setup_favorite_song));
        // initView recognises this action on reopening by value1 1, value2 3 and the "favorite"
        // text in this pluse data.
        action.setPluseData("{\"musicTag\": \"favorite\"} ");
    }

    /**
     * 设置动作的音量
     */
    private void setActionVolume(Action action) {
        if (action != null) {
            // Overwrites the action's volume fields with whatever the widgets currently show.
            int volumeSetOpen = switchButton.isOn() ? 1 : 0;
            int currVolumeProgress = voiceSeekbar.getProgress();
            action.setValue3(volumeSetOpen);
            action.setValue4(currVolumeProgress);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Action actionResult = null;
            // data is read only for RESULT_OK, and a returned action replaces the current one.
            Serializable serializable = data.getSerializableExtra("action");
            if (serializable != null) {
                actionResult = (Action) serializable;
                this.action = actionResult;
            }
            if (requestCode == REQUEST_CODE_SPECIFY_PLAY_LIST) {
                // A named playlist result hides the song name and count, shows the playlist name
                // ticked and clears every other tick.
                if (actionResult != null && !TextUtils.isEmpty(actionResult.getActionName())) {
                    iv_specify_playlist_arrow_right.setVisibility(View.GONE);
                    iv_right.setVisibility(View.VISIBLE);
                    // Resets the ordered-list tick to the plain arrow, since a playlist is now
                    // selected.
                    iv_right.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right_small));
                    tv_songname.setVisibility(View.GONE);
                    tv_songnum.setVisibility(View.GONE);
                    tv_curr_specify_playlist_name.setVisibility(View.VISIBLE);
                    tv_curr_specify_playlist_name.setText(actionResult.getActionName());
                    setTextType(true, tv_curr_specify_playlist_name);
                    setTextType(false, tv_play);
                    setTextType(false, tv_pause);
                    setTextType(false, tv_play_favorite_action);
                    setTextType(false, tv_songname);
                } else {
                    iv_specify_playlist_arrow_right.setVisibility(View.VISIBLE);
                    iv_right.setVisibility(View.VISIBLE);
                    tv_curr_specify_playlist_name.setVisibility(View.GONE);
                    setTextType(false, tv_curr_specify_playlist_name);
                }
            } else {
                // The ordered-list result shows the song views again, in case an earlier playlist
                // result hid them, and renders the returned action. A result without an action
                // renders nothing, because action(null) does nothing.
                tv_songname.setVisibility(View.VISIBLE);
                tv_songnum.setVisibility(View.VISIBLE);
                action(actionResult);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Keeps value4 equal to the seek bar on every change, whether the volume switch is on or
        // off.
        if (action != null) action.setValue4(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onBackPressed() {
        boolean isCreateSmartTask = getIntent().getBooleanExtra("is_create_smart_task", false);
        MyLogger.hzqLog().d("isCreateSmartTask: " + isCreateSmartTask + " device: " + device + ", action: " + action);
        // When creating a smart task with a chosen action, the action is forwarded to the scene
        // manager with type code 16, scene type 1, the linkage names and copied linkage extras,
        // instead of being returned as a result.
        if (isCreateSmartTask && action != null) {
            Intent intent = new Intent(this, IntelligentSceneManagerActivity.class);
            intent.putExtra("is_create_smart_task", true);
            intent.putExtra("create_smart_task_type_code", 16);
            intent.putExtra("scene_type", 1);
            intent.putExtra("action", action);
            intent.putExtra("device", device);
            intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) getIntent().getSerializableExtra("scene_linkage_name"));
            //继承linkage
            intent = SceneUtil.copyLinkageConditionExtras(getIntent(), intent);
            startActivity(intent);
        } else {
            if (action != null) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("action", action);
                bundle.putSerializable("device", device);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            } else {
                // Leaving with no action reports cancellation, so the caller gets no action back.
                setResult(RESULT_CANCELED);
            }
        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_music);
        // Device and action must be read before initView, because its version check, row
        // visibility and volume state all depend on them.
        device = (Device) getIntent().getSerializableExtra("device");
        action = (Action) getIntent().getSerializableExtra("action");
        boolean isCreateSmartTask = getIntent().getBooleanExtra("is_create_smart_task", false);
        initView();
        setListener();
        initSeekBar();
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_play: {
                // Type 57 builds a "hope play" action from the IR device id and returns at once.
                // Other devices build value1 1, value2 2 and stay on the screen, where action()
                // copies the current volume into the new action.
                if (device.getDeviceType() == 57) {
                    action = new Action(device != null ? device.getIrDeviceId() : "", "hope play", 0, 0, 0, 0, getResources().getString(R.string.play_music));
                    action.setPluseData(HopeMusicUtils.getHopeMusicIds(null));
                    action(action);
                    onBackPressed();
                } else {
                    action = new Action(device != null ? device.getDeviceId() : "", "song control", 1, 2, 0, 0, getResources().getString(R.string.play_music));
                    action.setUid(device != null ? device.getUid() : "");
                    action.setActionName(getString(R.string.play_music));
                    action.setName(getString(R.string.play_music));
                    action.setPluseData("");
                    action(action);
                }
                break;
            }
            case R.id.tv_pause:
                // Same split as play: type 57 returns at once with "hope pause", while other
                // devices get value1 0, which action() treats as pause whatever value2 is.
                if (device.getDeviceType() == 57) {
                    action = new Action(device != null ? device.getIrDeviceId() : "", "hope pause", 0, 0, 0, 0, getResources().getString(R.string.pause_music));
                    action.setPluseData(HopeMusicUtils.getHopeMusicIds(null));
                    action(action);
                    onBackPressed();
                } else {
                    action = new Action(device != null ? device.getDeviceId() : "", "song control", 0, 0, 0, 0, getResources().getString(R.string.pause_music));
                    action.setUid(device != null ? device.getUid() : "");
                    action.setActionName(getString(R.string.pause_music));
                    action.setName(getString(R.string.pause_music));
                    action.setPluseData("");
                    action(action);
                }
                break;
            case R.id.ll_specify_playlist:
                //指定歌单
                playSpecifyPlaylist();
                break;
            case R.id.ll_play_favorite:
                //播放喜欢的音乐
                playFavoriteSong();
                break;
            case R.id.ll_order_Play: {
                Intent intent;
                // Type 57 and other devices use different song-list screens. Both return through
                // request code 0 to the ordered-list branch of onActivityResult.
                if (device.getDeviceType() == 57) {
                    intent = new Intent(this, BindSongListActivity.class);
                } else {
                    intent = new Intent(this, BindHMSongListActivity.class);
                }
                intent.putExtra("device", device);
                intent.putExtra("action", action);
                startActivityForResult(intent, 0);
                break;
            }
            case R.id.switchButton:
                changeVolumeSetState();
                break;
            default:
                break;

        }
        super.onClick(view);
    }
}
