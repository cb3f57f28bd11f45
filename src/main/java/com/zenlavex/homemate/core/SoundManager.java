package com.zenlavex.homemate.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.AppCache;
import com.zenlavex.homemate.util.SoundUtil;
import com.zenlavex.homemate.util.VibratorUtil;
import com.zenlavex.homemate.R;

import java.util.HashMap;

/**
 * Plays short sound effects through one lazily created SoundPool: security-mode sounds, alarm
 * sounds and touch-feedback sounds, all loaded once into id maps by the constructor. Each play
 * method scales volume to the current music stream level, pauses whatever the pool is playing, and
 * remembers the new stream id so that stopSound can stop it. Playback is skipped once remove has
 * released the pool. The security and alarm methods are also skipped while the static isRead flag
 * is false. remove releases the pool and clears the singleton, so the next getInstance builds and
 * loads a new one.
 */
public class SoundManager {

    private static SoundManager instance;
    // 上下文
    private Context appContext;
    // 声音池
    private SoundPool soundPool;
    private int streamId;
    public AudioManager mAudioManager;
    /**
     * The outer key is voiceType and the inner key is the sound argument; only voiceType 2 is
     * filled, with sounds for 0, 1 and 2.
     */
    private HashMap<Integer, HashMap<Integer, Integer>> securitySoundMap = new HashMap<Integer, HashMap<Integer, Integer>>();
    /**
     * Keys 2 to 7 map to the six alarm sounds.
     */
    private HashMap<Integer, Integer> deviceArmSoundMap = new HashMap<Integer, Integer>();
    /**
     * Keyed by DEVICE_ON, DEVICE_OFF, SCENE_SCALE and DEVICE_CONTROL.
     */
    private HashMap<Integer, Integer> deviceOnOffSoundMap = new HashMap<Integer, Integer>();

    public static final int DEVICE_ON = 1;// 开
    public static final int DEVICE_OFF = 2;// 关
    public static final int SCENE_SCALE = 3;// 执行

    public static final int DEVICE_CONTROL = 4;// 执行

    /**
     * Static switch checked by the security and alarm methods; playSound ignores it.
     */
    public static boolean isRead = true;

    private SoundManager(Context context) {
        appContext = context;
        // 初始化声音池
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        mAudioManager = (AudioManager) appContext
                .getSystemService(Context.AUDIO_SERVICE);
        // 设置包含声音的map
        HashMap<Integer, Integer> sounddata = new HashMap<Integer, Integer>();
        // The map values are the sample ids returned by load, not resource ids; the pool plays at
        // most 5 streams at once.
        sounddata.put(1, soundPool.load(appContext, R.raw.outhome, 1));
        sounddata.put(0, soundPool.load(appContext, R.raw.inhome, 1));
        sounddata.put(2, soundPool.load(appContext, R.raw.disarm, 1));
        securitySoundMap.put(2, sounddata);
        deviceArmSoundMap.put(2, soundPool.load(appContext, R.raw.alarm1, 1));
        deviceArmSoundMap.put(3, soundPool.load(appContext, R.raw.alarm2, 1));
        deviceArmSoundMap.put(4, soundPool.load(appContext, R.raw.alarm3, 1));
        deviceArmSoundMap.put(5, soundPool.load(appContext, R.raw.alarm4, 1));
        deviceArmSoundMap.put(6, soundPool.load(appContext, R.raw.alarm5, 1));
        deviceArmSoundMap.put(7, soundPool.load(appContext, R.raw.alarm6, 1));
        deviceOnOffSoundMap.put(DEVICE_ON,
                soundPool.load(appContext, R.raw.switch_on, 1));
        deviceOnOffSoundMap.put(DEVICE_OFF,
                soundPool.load(appContext, R.raw.switch_off, 1));
        deviceOnOffSoundMap.put(SCENE_SCALE, soundPool.load(appContext, R.raw.scene_scale, 1));
        deviceOnOffSoundMap.put(DEVICE_CONTROL, soundPool.load(appContext, R.raw.device_control, 1));
        // Loading is asynchronous, and this listener only logs; nothing waits for it to finish.
        soundPool
                .setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool sound, int sampleId,
                                               int status) {
                        MyLogger.wulog().i("音效加载完成");
                    }
                });
    }

    public static SoundManager getInstance() {
        if (instance == null) {
            synchronized (SoundManager.class) {
                if (instance == null) {
                    instance = new SoundManager(ViHomeApplication.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * 安防声音接口
     *
     * @param sound 1:外出声音，0：在家声音；2：非安防，撤防声音
     */
    public void playSecuritySound(int voiceType, int sound) {
        // 避免在退出后执行声音
        if (soundPool != null && isRead) {
            AudioManager am = (AudioManager) appContext
                    .getSystemService(Context.AUDIO_SERVICE);
            // 返回当前AudioManager对象的最大音量值
            float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // 返回当前AudioManager对象的音量值
            float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Volume follows the music stream: for example, level 6 of a maximum of 15 gives 0.4
            // for both channels.
            float volumnRatio = volumnCurrent / audioMaxVolumn;
            soundPool.autoPause();
            // A voiceType or sound that is not in the map makes get return null, and the exception
            // is swallowed, so nothing plays and nothing is logged.
            try {
                // 第一个参数soundID 第二个参数leftVolume 第三个参数rightVolumn 第四个参数priority 第五个参数loop 第六个参数rate
                streamId = soundPool.play(securitySoundMap.get(voiceType).get(sound), volumnRatio, volumnRatio, 1, 0, 1);
            } catch (Exception e) {
            }
        }
    }

    /**
     * played a sound than stopped
     *
     * @param voiceType
     * @param forever   loop the sound until stopped
     */
    public void playDeviceArmSound(int voiceType, boolean... forever) {
        // 避免在退出后执行声音
        if (soundPool != null && isRead) {
            AudioManager am = (AudioManager) appContext
                    .getSystemService(Context.AUDIO_SERVICE);
            // 返回当前AudioManager对象的最大音量值
            float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // 返回当前AudioManager对象的音量值
            float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);

            float volumnRatio = volumnCurrent / audioMaxVolumn;
            soundPool.autoPause();
            try {
                // Loop -1 repeats until stopSound is called, and 0 plays once; an absent or false
                // flag plays once.
                if (forever.length > 0 && forever[0]) {
                    streamId = soundPool.play(deviceArmSoundMap.get(voiceType), volumnRatio, volumnRatio, 1, -1, 1);
                } else {
                    streamId = soundPool.play(deviceArmSoundMap.get(voiceType), volumnRatio, volumnRatio, 1, 0, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * @param soundType DEVICE_ON、DEVICE_OFF、SCENE_SCALE、DEVICE_CONTROL
     * @description 播放触摸提示音，DEVICE_CONTROL时同时震动
     */
    public void playSound(int soundType) {
        //-------------------声音提示--------------
        if (AppCache.getAppVoiceSetting()){
            // 避免在退出后执行声音
            if (soundPool != null) {
                // These fallbacks of 1 give a ratio of 1, which is full volume, when no
                // AudioManager is available.
                float audioMaxVolumn = 1;
                if (mAudioManager != null) {
                    // 返回当前AudioManager对象的最大音量值
                    audioMaxVolumn = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                }
                float volumnCurrent = 1;
                if (mAudioManager != null) {
                    // 返回当前AudioManager对象的音量值
                    volumnCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                float volumnRatio = volumnCurrent / audioMaxVolumn;
                soundPool.autoPause();
                try {
                    // An unknown soundType fails when unboxing a null id, and the error is logged.
                    streamId = soundPool.play(deviceOnOffSoundMap.get(soundType),
                            volumnRatio,volumnRatio,1,0,1);
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }
        } else {
            MyLogger.hlog().i("关闭了触摸提示音");
        }
        //-------------------震动提示--------------
        if (soundType == 4 && AppCache.getAppVibrateSetting()) {
            // Reached for DEVICE_CONTROL (4) whenever vibration is enabled, regardless of the
            // sound setting.
            VibratorUtil.setVirbrator(ViHomeApplication.getContext());
        } else {
            MyLogger.hlog().i("关闭了触摸震动");
        }
    }


    /**
     * @description 停止声音
     */
    public void stopSound() {
        // 暂停所有声音并停止当前播放的声音，同时停止震动
        if (soundPool != null) {
            soundPool.autoPause();
            // Only the most recent stream is stopped; earlier streams stay auto-paused.
            soundPool.stop(streamId);
        }
        SoundUtil.stopVabrate();
    }

    /**
     * @description 删除并回收所有资源
     */
    public void remove() {
        if (securitySoundMap != null) {
            securitySoundMap.clear();
            securitySoundMap = null;
        }
        if (deviceArmSoundMap != null) {
            deviceArmSoundMap.clear();
            deviceArmSoundMap = null;
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        // Dropping the instance makes the next getInstance construct and reload a fresh pool; an
        // old reference now finds soundPool null and plays nothing.
        instance = null;
    }
}
