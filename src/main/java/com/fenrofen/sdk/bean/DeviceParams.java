/*
 * Holds one device's settings snapshot as a flat record of over two hundred fields. Most are int
 * switches, levels and modes. Some are String fields whose text (plans, polygons, lists) is kept
 * undecoded, and a few are nested setting objects. Gson fills the record by field name and leaves
 * any field whose key is missing at its Java default: 0 for ints and the long, null for strings
 * and objects. The exception is voiceBellParams, which starts as a new instance. Each accessor
 * only reads or writes its own field, with no range check, conversion or link to any other field,
 * so keeping related values consistent is up to callers.
 */
package com.fenrofen.sdk.bean;

import com.fenrofen.sdk.bean.iot.TimingModeTimeInfo;

import java.util.List;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class DeviceParams {
    /**
     * Declared apart from the other fields but mapped the same way, and its getter and setter sit
     * at the very end of the class. Like every String field here, its content is stored as
     * received and never split or checked.
     */
    private String aiTypeString;

    /**
     * The int switches, this one included, take any int through their setters; nothing limits them
     * to 0 and 1. Reading {"motionDetEnable":1} sets this field to 1 and leaves every other int at
     * 0 and every String at null. A 0 read back therefore cannot tell a reported 0 from a key that
     * was never sent. A quoted number such as "1" still fills an int field, but text that is not a
     * whole number makes Gson's read fail for the whole object.
     */
    private int motionDetEnable;
    private int motionDetSensitivity;
    private int musicCyclical;
    private int timeBg;
    /**
     * remainGrainDetect is a String, while remainGrainDetectNotify further down is an int. Gson
     * reads each by its own declared type, so callers must handle the two differently.
     */
    private String remainGrainDetect;
    private int remoteAwakeAvailable;
    /**
     * newTodayFeedPlan, newFeedPlan, petFeedPlanList, alarmPlanList, chimePlanList and teasePlan
     * are single strings. Any structure inside them is decoded elsewhere, so this class neither
     * validates nor normalises them and keeps an empty string as an empty string.
     */
    private String newTodayFeedPlan;
    private int soundLightType;
    private int musicTime;
    private int solarPanelAlarmEnable;
    private int downDetEnable;
    private int speakVolume;
    /**
     * aovRecordDelay, aovNightMode, aovComplementaryDistance, aovWorkMode and aovMode2 are
     * scattered through the class but are ordinary independent ints. No field named aovMode exists
     * beside aovMode2. workMode and batteryWorkMode are likewise separate from aovWorkMode, so
     * setting one of these modes never changes another.
     */
    private int aovRecordDelay;
    private int selectSim;
    private int batteryHeatingEnable;
    private int humanDetDayEnable;
    private int bellRingSwitch;
    /**
     * onvifIpConfig, onvifEnable, onvifPwd and onvifPwdStatus are unrelated as far as this class
     * is concerned. Storing a new onvifPwd does not touch onvifPwdStatus, so each must be set on
     * its own.
     */
    private String onvifIpConfig;
    private int onvifEnable;
    private String onvifPwd;
    private int noEatWaitTime;
    private String cameraLinkage;
    private int dangerAreaSwitch;
    /**
     * pirDetEnable, pirDetSensitivity and pirDetLevel are independent ints. Nothing ties
     * sensitivity to level, so changing one leaves the others as they were.
     */
    private int pirDetEnable;
    private int pirDetSensitivity;
    private int mechanicalChimeEnable;
    /**
     * longDistanceSwitch and longDistanceSwitch2 are distinct JSON keys held in distinct fields,
     * the same pattern as deviceResolution and deviceResolution2. The suffixed names must stay
     * exactly as spelled for Gson to match them.
     */
    private int longDistanceSwitch;
    private int sdRecordEnable;
    private int humanTrackEnable;
    private int fullColorMode;
    /**
     * rgbLightMode, rgbLightSwitch, rgbLightColor and the rgbLightTiming fields are separate
     * values. rgbLightColor is kept as a String, so whatever form its value takes in the JSON
     * passes through verbatim, with no conversion to a number.
     */
    private int rgbLightMode;
    private String rgbLightColor;
    /**
     * Declared as a raw List, so Gson has no element type to target: JSON objects inside it come
     * back as generic maps, numbers as Double and text as String, and callers must cast each
     * element. watchSlot further down, by contrast, is typed as WatchPosition.
     */
    private List watchPositionList;
    private int workMode;
    private String desiccantInfo;
    private int rgbLightSwitch;
    private int smartDetFrontFrameEnable;
    private int smartDetFrameEnable;
    private int imageQuality;
    /**
     * humidityMax, humidityMin, temperatureMax and temperatureMin are plain ints, and nothing
     * checks that a minimum stays below its maximum. Storing min 40 and max 30 is accepted as is.
     */
    private int humidityMax;
    /**
     * polygonRoi, smartPolygonRoi, smartFrontPolygonRoi, polygonStf and polygonPrivacy keep their
     * content as undecoded strings. The typed region objects are the separate public roiInfo and
     * info fields, and nothing here keeps the string and object forms in step.
     */
    private String polygonRoi;
    private int doublePirStatus;
    private int alarmToneSwitchStatus;
    private int alarmToneVolume;
    private int abnormalNoiseEnable;
    /**
     * isVideoSetPwd is an int kept apart from the videoPwd string. Storing a new videoPwd does not
     * update it, nor does clearing videoPwd to null.
     */
    private int isVideoSetPwd;
    private int soundLightEnable;
    private int animalDetEnable;
    private int remainGrainDetectNotify;
    private String petFeedPlanList;
    private int petTrowSound;
    private String patrolTimeList;
    private int antiflicker;
    private int wdrEnable;
    /**
     * sdRecordEnable, sdRecordType, sdRecordDuration and sdMaxDays are separate ints. The class
     * attaches no unit to the duration or the day count, so the unit is whatever the device JSON
     * uses.
     */
    private int sdRecordType;
    private int sdRecordDuration;
    private String alarmPlanList;
    private int ptzMultiple;
    private int petCatAlarm;
    private int chimeRingVolume;
    private int cryDetEnable;
    private int frameRate;
    private int snoozeInterval;
    private int ptzBatteryLimit;
    private int lowThresholdNum;
    private int imageRate;
    /**
     * singleCtrlSleep, sleepMode and sleepTimeList are separate fields. The time list is a string
     * that nothing here checks against sleepMode.
     */
    private int singleCtrlSleep;
    private int humanDetLevel;
    private int humanFrameEnable;
    private String smartFrontPolygonRoi;
    private String smartPolygonRoi;
    private String chimePlanList;
    private int batteryColdEnable;
    /**
     * sootheMusicList and currentSootheMusic are both strings, and nothing here checks that the
     * current entry appears in the list. babyMusicSoothes is a separate int.
     */
    private String sootheMusicList;
    private int petDogAlarm;
    private int humanTrackAutoEnable;
    private int alarmFrequency;
    private int ledEnable;
    private int humanDetNightEnable;
    private String polygonStf;
    private int relayEnable;
    private int tempHumidityAlarmEnable;
    private int sleepMode;
    private int speaker;
    private int babyMusicSoothes;
    private int lightSoundSelectSong;
    private int h265Enable;
    /**
     * wirelessChimeVolume, chimeRingVolume, chimeMotionVolume, alarmToneVolume, promptToneVolume
     * and speakVolume are ints, whereas musicVolume is a String. Code that moves a value between
     * them must convert it.
     */
    private int wirelessChimeVolume;
    private int removeProtectEnable;
    private int cloudUploadEnable;
    private int coverDetEnable;
    private String sleepTimeList;
    private int deviceResolution;
    private int markMoon;
    private int mirrorEnable;
    private int temperatureMax;
    /**
     * wirelessChimeSelectSong is a String, while lightSoundSelectSong above is an int, so one
     * selection cannot be copied into the other without conversion.
     */
    private String wirelessChimeSelectSong;
    private int longDistanceSwitch2;
    private String polygonPrivacy;
    /**
     * rec_audio_en and auto_update keep underscores, unlike the other fields, because Gson looks
     * up each key by the exact field name. Their accessors follow the same spelling
     * (getRec_audio_en, getAuto_update). Renaming either field would make its JSON value silently
     * stay at 0.
     */
    private int rec_audio_en;
    /**
     * timeZoneInt holds an int, and isTimeZoneAuto is a separate int flag. This class derives
     * neither from the other nor from the system time zone.
     */
    private int timeZoneInt;
    private int homekitEnable;
    private int soundDetEnable;
    private int soundDetSensitivity;
    private int babyHeadFrame;
    private int deviceResolution2;
    private int lightShineEnable;
    private int sdMaxDays;
    private int aovNightMode;
    private int nightEyeStrong;
    private int logEnable;
    private int onvifPwdStatus;
    private int temperatureMin;
    private String bellPhone;
    /**
     * chimeMotionUri and chimeRingUri are plain strings, not java.net.URI objects, so a value that
     * is not a well-formed address is stored without error.
     */
    private String chimeMotionUri;
    private int aovComplementaryDistance;
    private int sleepRemindSwitch;
    private int humanDetEnable;
    private int antiJamming;
    private String newFeedPlan;
    /**
     * Each smartDet setting comes as a pair, one with Front in its name and one without:
     * sensitivity, enable, frame enable, deployment time, polygon and the per-object enables
     * further down. The two members of a pair are stored independently, so updating one leaves its
     * partner unchanged.
     */
    private int smartDetFrontSensitivity;
    private int smartDetSensitivity;
    private int fullTimeFrameRate;
    private int ptzLinkage;
    private int warmLightBri;
    /**
     * rgbLightTimingFrom and rgbLightTimingTo are strings that nothing here parses, so their order
     * is never checked: a from later than the to is stored as given. crySootheSetting keeps its
     * own from and to in the same unparsed string form.
     */
    private int rgbLightTimingEnable;
    private String rgbLightTimingFrom;
    private String rgbLightTimingTo;
    private String teasePlan;
    private String deviceSceneValue;
    private int humidityMin;
    private int auto_update;
    private int wakeRemindSwitch;
    private String videoPwd;
    private String chimeRingUri;
    private int photoNum;
    private int alarmMode;
    private int teaseDuration;
    private int promptToneSelected;
    private int followBabySwitch;
    private int timeFormatEnable;
    private int logoSwitch;
    private int wifiFrequency;
    private String petSoundCalling;
    /**
     * soundLightAlarmPlanList and alarmSoundLightSetting are separate strings, alongside the int
     * fields soundLightEnable, soundLightType and soundLightDuration. None of them is derived from
     * the others.
     */
    private String soundLightAlarmPlanList;
    private int promptToneSwitchStatus;
    private int markTemperature;
    private int batteryWorkMode;
    private int staticEyeStrong;
    private int soundLightDuration;
    private int aovWorkMode;
    private int photoRatio;
    private int smartDetFrontEnable;
    private int smartDetEnable;
    private String petSoundSetting;
    private int petAlarmEnable;
    private String smartDetFrontDeploymentTime;
    private String smartDetDeploymentTime;
    private int recordType;
    private int ptzSpeedLevel;
    private int lensSwitchStatus;
    private String dataTransparentTransmission;
    private String currentSootheMusic;
    private int markTime;
    private int aovMode2;
    private int pirDetLevel;
    private int microphone;
    private int chimeMotionVolume;
    /**
     * Although its name ends in Set, this field is a single String, not a java.util.Set. Any
     * members inside it are not split or de-duplicated here.
     */
    private String devicePacketIgnoreSet;
    private int teaseMode;
    /**
     * timingRecord is a String, while timingModeTimeInfo further down is a typed
     * TimingModeTimeInfo object. The two are filled from different JSON keys and are not kept in
     * step.
     */
    private String timingRecord;
    private int batteryLowEnable;
    private int petKeyLock;
    private String cameraControl;
    private String alarmSoundLightSetting;
    private int promptToneVolume;
    private int isTimeZoneAuto;
    private int wirelessChimeEnable;
    private int privacyAreaEnable;
    /**
     * ptzPreset and ptzAiTrace are strings, while ptzMode, ptzSpeedLevel, ptzMultiple, ptzLinkage
     * and ptzBatteryLimit are ints. Each maps its own key, and none is derived from another.
     */
    private String ptzPreset;
    private int ptzMode;
    private int safeFenceSwitch;
    private int blueLed;
    private int laserBrightness;
    private int allAlarmsEnable;
    private int baseSound;
    private int outFoodInfo;
    private int noEatDetEnable;
    /**
     * The only long among the scalar fields, so a value beyond the int range, such as 3000000000,
     * still fits. Like the ints, it reads back as 0 when its key is missing.
     */
    private long lastEatTime;
    /**
     * The field, and so the JSON key, is timeLapseRecordingConfig, while the type is
     * TimeLapseRecordingInfo. Gson goes by the field name, so the type name has no effect on which
     * key fills it. A missing key leaves the field null.
     */
    private TimeLapseRecordingInfo timeLapseRecordingConfig;
    private int laserSwitch;
    private int animalDetLevel;
    private String ptzAiTrace;
    /**
     * The per-object enables from here to smartDetAnimalEnable come in Front and plain pairs for
     * person, pet, car, package, fire, non-vehicle and animal, fourteen ints in all. None is
     * derived from smartDetEnable or smartDetFrontEnable, so a caller must read those fields
     * separately.
     */
    private int smartDetFrontPersonEnable;
    private int smartDetPersonEnable;
    private int smartDetFrontPetEnable;
    private int smartDetPetEnable;
    private int smartDetFrontCarEnable;
    private int smartDetCarEnable;
    private int smartDetFrontPackageEnable;
    private int smartDetPackageEnable;
    private int smartDetFrontFireEnable;
    private int smartDetFireEnable;
    private int smartDetFrontNonVehicleEnable;
    private int smartDetNonVehicleEnable;
    private int smartDetFrontAnimalEnable;
    private int smartDetAnimalEnable;
    private int pairViewMode;
    private int previewViewMode;
    /**
     * pairSettingConfigString keeps its content as a string, separate from the typed
     * pairDeviceParams list at the end of the fields. Changing one does not rebuild the other.
     */
    private String pairSettingConfigString;
    /**
     * deviceOnlineTime is an int, unlike lastEatTime, so a JSON value above 2147483647 cannot be
     * held here and makes the read fail.
     */
    private int deviceOnlineTime;
    /**
     * wifiName, firmwareCode, ip, tp, snNum and mac are kept as strings exactly as received. If
     * the JSON carries a number or boolean for one of them, Gson stores its text; for example, 5
     * becomes "5".
     */
    private String wifiName;
    private String firmwareCode;
    private String ip;
    private String tp;
    /**
     * musicVolume is the one volume kept as a String, so a JSON value of 50 arrives as "50". Parse
     * it before doing arithmetic or comparing it with the int volumes.
     */
    private String musicVolume;
    private String snNum;
    private int powerType;
    private int netMode;
    private String mac;
    private int wifiStrength;
    /**
     * flightParams and nvrNeutralParams are public and also have accessors. Direct writes and the
     * setters reach the same field, so either path replaces the nested object for everyone holding
     * this DeviceParams.
     */
    public FlightParams flightParams;
    public NvrNeutralParams nvrNeutralParams;
    /** The alarm area last set through setAlarmArea. */
    public RoiInfo roiInfo;
    /** The region last set through setRoiInfo. */
    public RoiInfo info;
    /** Settings of a voice doorbell (sleet delay and the like). */
    public VoiceBellParams voiceBellParams = new VoiceBellParams();
    /**
     * The nested objects from here down stay null until the JSON supplies them, unlike
     * voiceBellParams above. Code reading through them must check for null first.
     */
    private FoodShortageDetectionData foodShortageDetection;
    private int dayNightMode;
    /**
     * breatheDetection and heartrateDetection share the type VitalSignsBean but are two separate
     * fields filled from two keys. Passing one object to both setters would make them the same
     * instance, so an edit through one would show in the other.
     */
    private VitalSignsBean breatheDetection;
    /**
     * CrySootheSetting's own enable field is a String, unlike the int switches in this class, so
     * its state is compared as text.
     */
    private CrySootheSetting crySootheSetting;
    private TimingModeTimeInfo timingModeTimeInfo;
    private VitalSignsBean heartrateDetection;
    private SmartReplyBean deviceSmartReply;
    private WatchPosition watchSlot;
    /**
     * Typed as List<PairDeviceParams>, so Gson builds each element as that class. A missing key
     * leaves the list null rather than empty.
     */
    private List<PairDeviceParams> pairDeviceParams;

    public int getMotionDetEnable() {
        return motionDetEnable;
    }

    public void setMotionDetEnable(int motionDetEnable) {
        this.motionDetEnable = motionDetEnable;
    }

    public int getMotionDetSensitivity() {
        return motionDetSensitivity;
    }

    public void setMotionDetSensitivity(int motionDetSensitivity) {
        this.motionDetSensitivity = motionDetSensitivity;
    }

    public int getMusicCyclical() {
        return musicCyclical;
    }

    public void setMusicCyclical(int musicCyclical) {
        this.musicCyclical = musicCyclical;
    }

    public int getTimeBg() {
        return timeBg;
    }

    public void setTimeBg(int timeBg) {
        this.timeBg = timeBg;
    }

    public String getRemainGrainDetect() {
        return remainGrainDetect;
    }

    public void setRemainGrainDetect(String remainGrainDetect) {
        this.remainGrainDetect = remainGrainDetect;
    }

    public int getRemoteAwakeAvailable() {
        return remoteAwakeAvailable;
    }

    public void setRemoteAwakeAvailable(int remoteAwakeAvailable) {
        this.remoteAwakeAvailable = remoteAwakeAvailable;
    }

    public String getNewTodayFeedPlan() {
        return newTodayFeedPlan;
    }

    public void setNewTodayFeedPlan(String newTodayFeedPlan) {
        this.newTodayFeedPlan = newTodayFeedPlan;
    }

    public int getSoundLightType() {
        return soundLightType;
    }

    public void setSoundLightType(int soundLightType) {
        this.soundLightType = soundLightType;
    }

    public int getMusicTime() {
        return musicTime;
    }

    public void setMusicTime(int musicTime) {
        this.musicTime = musicTime;
    }

    public int getSolarPanelAlarmEnable() {
        return solarPanelAlarmEnable;
    }

    public void setSolarPanelAlarmEnable(int solarPanelAlarmEnable) {
        this.solarPanelAlarmEnable = solarPanelAlarmEnable;
    }

    public int getDownDetEnable() {
        return downDetEnable;
    }

    public void setDownDetEnable(int downDetEnable) {
        this.downDetEnable = downDetEnable;
    }

    public int getSpeakVolume() {
        return speakVolume;
    }

    public void setSpeakVolume(int speakVolume) {
        this.speakVolume = speakVolume;
    }

    public int getAovRecordDelay() {
        return aovRecordDelay;
    }

    public void setAovRecordDelay(int aovRecordDelay) {
        this.aovRecordDelay = aovRecordDelay;
    }

    public int getSelectSim() {
        return selectSim;
    }

    public void setSelectSim(int selectSim) {
        this.selectSim = selectSim;
    }

    public int getBatteryHeatingEnable() {
        return batteryHeatingEnable;
    }

    public void setBatteryHeatingEnable(int batteryHeatingEnable) {
        this.batteryHeatingEnable = batteryHeatingEnable;
    }

    public int getHumanDetDayEnable() {
        return humanDetDayEnable;
    }

    public void setHumanDetDayEnable(int humanDetDayEnable) {
        this.humanDetDayEnable = humanDetDayEnable;
    }

    public int getBellRingSwitch() {
        return bellRingSwitch;
    }

    public void setBellRingSwitch(int bellRingSwitch) {
        this.bellRingSwitch = bellRingSwitch;
    }

    public String getOnvifIpConfig() {
        return onvifIpConfig;
    }

    public void setOnvifIpConfig(String onvifIpConfig) {
        this.onvifIpConfig = onvifIpConfig;
    }

    public int getOnvifEnable() {
        return onvifEnable;
    }

    public void setOnvifEnable(int onvifEnable) {
        this.onvifEnable = onvifEnable;
    }

    public String getOnvifPwd() {
        return onvifPwd;
    }

    public void setOnvifPwd(String onvifPwd) {
        this.onvifPwd = onvifPwd;
    }

    public int getNoEatWaitTime() {
        return noEatWaitTime;
    }

    public void setNoEatWaitTime(int noEatWaitTime) {
        this.noEatWaitTime = noEatWaitTime;
    }

    public String getCameraLinkage() {
        return cameraLinkage;
    }

    public void setCameraLinkage(String cameraLinkage) {
        this.cameraLinkage = cameraLinkage;
    }

    public int getDangerAreaSwitch() {
        return dangerAreaSwitch;
    }

    public void setDangerAreaSwitch(int dangerAreaSwitch) {
        this.dangerAreaSwitch = dangerAreaSwitch;
    }

    public int getPirDetEnable() {
        return pirDetEnable;
    }

    public void setPirDetEnable(int pirDetEnable) {
        this.pirDetEnable = pirDetEnable;
    }

    public int getPirDetSensitivity() {
        return pirDetSensitivity;
    }

    public void setPirDetSensitivity(int pirDetSensitivity) {
        this.pirDetSensitivity = pirDetSensitivity;
    }

    public int getMechanicalChimeEnable() {
        return mechanicalChimeEnable;
    }

    public void setMechanicalChimeEnable(int mechanicalChimeEnable) {
        this.mechanicalChimeEnable = mechanicalChimeEnable;
    }

    public int getLongDistanceSwitch() {
        return longDistanceSwitch;
    }

    public void setLongDistanceSwitch(int longDistanceSwitch) {
        this.longDistanceSwitch = longDistanceSwitch;
    }

    public int getSdRecordEnable() {
        return sdRecordEnable;
    }

    public void setSdRecordEnable(int sdRecordEnable) {
        this.sdRecordEnable = sdRecordEnable;
    }

    public int getHumanTrackEnable() {
        return humanTrackEnable;
    }

    public void setHumanTrackEnable(int humanTrackEnable) {
        this.humanTrackEnable = humanTrackEnable;
    }

    public int getFullColorMode() {
        return fullColorMode;
    }

    public void setFullColorMode(int fullColorMode) {
        this.fullColorMode = fullColorMode;
    }

    public int getRgbLightMode() {
        return rgbLightMode;
    }

    public void setRgbLightMode(int rgbLightMode) {
        this.rgbLightMode = rgbLightMode;
    }

    public String getRgbLightColor() {
        return rgbLightColor;
    }

    public void setRgbLightColor(String rgbLightColor) {
        this.rgbLightColor = rgbLightColor;
    }

    /**
     * Returns the stored raw list itself, not a copy, so a caller that adds to it changes this
     * snapshot. Each element needs a cast before use.
     */
    public List getWatchPositionList() {
        return watchPositionList;
    }

    public void setWatchPositionList(List watchPositionList) {
        this.watchPositionList = watchPositionList;
    }

    public int getWorkMode() {
        return workMode;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    public String getDesiccantInfo() {
        return desiccantInfo;
    }

    public void setDesiccantInfo(String desiccantInfo) {
        this.desiccantInfo = desiccantInfo;
    }

    public int getRgbLightSwitch() {
        return rgbLightSwitch;
    }

    public void setRgbLightSwitch(int rgbLightSwitch) {
        this.rgbLightSwitch = rgbLightSwitch;
    }

    public int getSmartDetFrontFrameEnable() {
        return smartDetFrontFrameEnable;
    }

    public void setSmartDetFrontFrameEnable(int smartDetFrontFrameEnable) {
        this.smartDetFrontFrameEnable = smartDetFrontFrameEnable;
    }

    public int getSmartDetFrameEnable() {
        return smartDetFrameEnable;
    }

    public void setSmartDetFrameEnable(int smartDetFrameEnable) {
        this.smartDetFrameEnable = smartDetFrameEnable;
    }

    public int getImageQuality() {
        return imageQuality;
    }

    public void setImageQuality(int imageQuality) {
        this.imageQuality = imageQuality;
    }

    public int getHumidityMax() {
        return humidityMax;
    }

    public void setHumidityMax(int humidityMax) {
        this.humidityMax = humidityMax;
    }

    public String getPolygonRoi() {
        return polygonRoi;
    }

    public void setPolygonRoi(String polygonRoi) {
        this.polygonRoi = polygonRoi;
    }

    public int getDoublePirStatus() {
        return doublePirStatus;
    }

    public void setDoublePirStatus(int doublePirStatus) {
        this.doublePirStatus = doublePirStatus;
    }

    public int getAlarmToneSwitchStatus() {
        return alarmToneSwitchStatus;
    }

    public void setAlarmToneSwitchStatus(int alarmToneSwitchStatus) {
        this.alarmToneSwitchStatus = alarmToneSwitchStatus;
    }

    public int getAlarmToneVolume() {
        return alarmToneVolume;
    }

    public void setAlarmToneVolume(int alarmToneVolume) {
        this.alarmToneVolume = alarmToneVolume;
    }

    public int getAbnormalNoiseEnable() {
        return abnormalNoiseEnable;
    }

    public void setAbnormalNoiseEnable(int abnormalNoiseEnable) {
        this.abnormalNoiseEnable = abnormalNoiseEnable;
    }

    public int getIsVideoSetPwd() {
        return isVideoSetPwd;
    }

    public void setIsVideoSetPwd(int isVideoSetPwd) {
        this.isVideoSetPwd = isVideoSetPwd;
    }

    public int getSoundLightEnable() {
        return soundLightEnable;
    }

    public void setSoundLightEnable(int soundLightEnable) {
        this.soundLightEnable = soundLightEnable;
    }

    public int getAnimalDetEnable() {
        return animalDetEnable;
    }

    public void setAnimalDetEnable(int animalDetEnable) {
        this.animalDetEnable = animalDetEnable;
    }

    public int getRemainGrainDetectNotify() {
        return remainGrainDetectNotify;
    }

    public void setRemainGrainDetectNotify(int remainGrainDetectNotify) {
        this.remainGrainDetectNotify = remainGrainDetectNotify;
    }

    public String getPetFeedPlanList() {
        return petFeedPlanList;
    }

    public void setPetFeedPlanList(String petFeedPlanList) {
        this.petFeedPlanList = petFeedPlanList;
    }

    public int getPetTrowSound() {
        return petTrowSound;
    }

    public void setPetTrowSound(int petTrowSound) {
        this.petTrowSound = petTrowSound;
    }

    public String getPatrolTimeList() {
        return patrolTimeList;
    }

    public void setPatrolTimeList(String patrolTimeList) {
        this.patrolTimeList = patrolTimeList;
    }

    public int getAntiflicker() {
        return antiflicker;
    }

    public void setAntiflicker(int antiflicker) {
        this.antiflicker = antiflicker;
    }

    public int getWdrEnable() {
        return wdrEnable;
    }

    public void setWdrEnable(int wdrEnable) {
        this.wdrEnable = wdrEnable;
    }

    public int getSdRecordType() {
        return sdRecordType;
    }

    public void setSdRecordType(int sdRecordType) {
        this.sdRecordType = sdRecordType;
    }

    public int getSdRecordDuration() {
        return sdRecordDuration;
    }

    public void setSdRecordDuration(int sdRecordDuration) {
        this.sdRecordDuration = sdRecordDuration;
    }

    public String getAlarmPlanList() {
        return alarmPlanList;
    }

    public void setAlarmPlanList(String alarmPlanList) {
        this.alarmPlanList = alarmPlanList;
    }

    public int getPtzMultiple() {
        return ptzMultiple;
    }

    public void setPtzMultiple(int ptzMultiple) {
        this.ptzMultiple = ptzMultiple;
    }

    public int getPetCatAlarm() {
        return petCatAlarm;
    }

    public void setPetCatAlarm(int petCatAlarm) {
        this.petCatAlarm = petCatAlarm;
    }

    public int getChimeRingVolume() {
        return chimeRingVolume;
    }

    public void setChimeRingVolume(int chimeRingVolume) {
        this.chimeRingVolume = chimeRingVolume;
    }

    public int getCryDetEnable() {
        return cryDetEnable;
    }

    public void setCryDetEnable(int cryDetEnable) {
        this.cryDetEnable = cryDetEnable;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getSnoozeInterval() {
        return snoozeInterval;
    }

    public void setSnoozeInterval(int snoozeInterval) {
        this.snoozeInterval = snoozeInterval;
    }

    public int getPtzBatteryLimit() {
        return ptzBatteryLimit;
    }

    public void setPtzBatteryLimit(int ptzBatteryLimit) {
        this.ptzBatteryLimit = ptzBatteryLimit;
    }

    public int getLowThresholdNum() {
        return lowThresholdNum;
    }

    public void setLowThresholdNum(int lowThresholdNum) {
        this.lowThresholdNum = lowThresholdNum;
    }

    public int getImageRate() {
        return imageRate;
    }

    public void setImageRate(int imageRate) {
        this.imageRate = imageRate;
    }

    public int getSingleCtrlSleep() {
        return singleCtrlSleep;
    }

    public void setSingleCtrlSleep(int singleCtrlSleep) {
        this.singleCtrlSleep = singleCtrlSleep;
    }

    public int getHumanDetLevel() {
        return humanDetLevel;
    }

    public void setHumanDetLevel(int humanDetLevel) {
        this.humanDetLevel = humanDetLevel;
    }

    public int getHumanFrameEnable() {
        return humanFrameEnable;
    }

    public void setHumanFrameEnable(int humanFrameEnable) {
        this.humanFrameEnable = humanFrameEnable;
    }

    public String getSmartFrontPolygonRoi() {
        return smartFrontPolygonRoi;
    }

    public void setSmartFrontPolygonRoi(String smartFrontPolygonRoi) {
        this.smartFrontPolygonRoi = smartFrontPolygonRoi;
    }

    public String getSmartPolygonRoi() {
        return smartPolygonRoi;
    }

    public void setSmartPolygonRoi(String smartPolygonRoi) {
        this.smartPolygonRoi = smartPolygonRoi;
    }

    public String getChimePlanList() {
        return chimePlanList;
    }

    public void setChimePlanList(String chimePlanList) {
        this.chimePlanList = chimePlanList;
    }

    public int getBatteryColdEnable() {
        return batteryColdEnable;
    }

    public void setBatteryColdEnable(int batteryColdEnable) {
        this.batteryColdEnable = batteryColdEnable;
    }

    public String getSootheMusicList() {
        return sootheMusicList;
    }

    public void setSootheMusicList(String sootheMusicList) {
        this.sootheMusicList = sootheMusicList;
    }

    public int getPetDogAlarm() {
        return petDogAlarm;
    }

    public void setPetDogAlarm(int petDogAlarm) {
        this.petDogAlarm = petDogAlarm;
    }

    public int getHumanTrackAutoEnable() {
        return humanTrackAutoEnable;
    }

    public void setHumanTrackAutoEnable(int humanTrackAutoEnable) {
        this.humanTrackAutoEnable = humanTrackAutoEnable;
    }

    public int getAlarmFrequency() {
        return alarmFrequency;
    }

    public void setAlarmFrequency(int alarmFrequency) {
        this.alarmFrequency = alarmFrequency;
    }

    public int getLedEnable() {
        return ledEnable;
    }

    public void setLedEnable(int ledEnable) {
        this.ledEnable = ledEnable;
    }

    public int getHumanDetNightEnable() {
        return humanDetNightEnable;
    }

    public void setHumanDetNightEnable(int humanDetNightEnable) {
        this.humanDetNightEnable = humanDetNightEnable;
    }

    public String getPolygonStf() {
        return polygonStf;
    }

    public void setPolygonStf(String polygonStf) {
        this.polygonStf = polygonStf;
    }

    public int getRelayEnable() {
        return relayEnable;
    }

    public void setRelayEnable(int relayEnable) {
        this.relayEnable = relayEnable;
    }

    public int getTempHumidityAlarmEnable() {
        return tempHumidityAlarmEnable;
    }

    public void setTempHumidityAlarmEnable(int tempHumidityAlarmEnable) {
        this.tempHumidityAlarmEnable = tempHumidityAlarmEnable;
    }

    public int getSleepMode() {
        return sleepMode;
    }

    public void setSleepMode(int sleepMode) {
        this.sleepMode = sleepMode;
    }

    public int getSpeaker() {
        return speaker;
    }

    public void setSpeaker(int speaker) {
        this.speaker = speaker;
    }

    public int getBabyMusicSoothes() {
        return babyMusicSoothes;
    }

    public void setBabyMusicSoothes(int babyMusicSoothes) {
        this.babyMusicSoothes = babyMusicSoothes;
    }

    public int getLightSoundSelectSong() {
        return lightSoundSelectSong;
    }

    public void setLightSoundSelectSong(int lightSoundSelectSong) {
        this.lightSoundSelectSong = lightSoundSelectSong;
    }

    public int getH265Enable() {
        return h265Enable;
    }

    public void setH265Enable(int h265Enable) {
        this.h265Enable = h265Enable;
    }

    public int getWirelessChimeVolume() {
        return wirelessChimeVolume;
    }

    public void setWirelessChimeVolume(int wirelessChimeVolume) {
        this.wirelessChimeVolume = wirelessChimeVolume;
    }

    public int getRemoveProtectEnable() {
        return removeProtectEnable;
    }

    public void setRemoveProtectEnable(int removeProtectEnable) {
        this.removeProtectEnable = removeProtectEnable;
    }

    public int getCloudUploadEnable() {
        return cloudUploadEnable;
    }

    public void setCloudUploadEnable(int cloudUploadEnable) {
        this.cloudUploadEnable = cloudUploadEnable;
    }

    public int getCoverDetEnable() {
        return coverDetEnable;
    }

    public void setCoverDetEnable(int coverDetEnable) {
        this.coverDetEnable = coverDetEnable;
    }

    public String getSleepTimeList() {
        return sleepTimeList;
    }

    public void setSleepTimeList(String sleepTimeList) {
        this.sleepTimeList = sleepTimeList;
    }

    public int getDeviceResolution() {
        return deviceResolution;
    }

    public void setDeviceResolution(int deviceResolution) {
        this.deviceResolution = deviceResolution;
    }

    public int getMarkMoon() {
        return markMoon;
    }

    public void setMarkMoon(int markMoon) {
        this.markMoon = markMoon;
    }

    public int getMirrorEnable() {
        return mirrorEnable;
    }

    public void setMirrorEnable(int mirrorEnable) {
        this.mirrorEnable = mirrorEnable;
    }

    public int getTemperatureMax() {
        return temperatureMax;
    }

    public void setTemperatureMax(int temperatureMax) {
        this.temperatureMax = temperatureMax;
    }

    public String getWirelessChimeSelectSong() {
        return wirelessChimeSelectSong;
    }

    public void setWirelessChimeSelectSong(String wirelessChimeSelectSong) {
        this.wirelessChimeSelectSong = wirelessChimeSelectSong;
    }

    public int getLongDistanceSwitch2() {
        return longDistanceSwitch2;
    }

    public void setLongDistanceSwitch2(int longDistanceSwitch2) {
        this.longDistanceSwitch2 = longDistanceSwitch2;
    }

    public String getPolygonPrivacy() {
        return polygonPrivacy;
    }

    public void setPolygonPrivacy(String polygonPrivacy) {
        this.polygonPrivacy = polygonPrivacy;
    }

    public int getRec_audio_en() {
        return rec_audio_en;
    }

    public void setRec_audio_en(int rec_audio_en) {
        this.rec_audio_en = rec_audio_en;
    }

    public int getTimeZoneInt() {
        return timeZoneInt;
    }

    public void setTimeZoneInt(int timeZoneInt) {
        this.timeZoneInt = timeZoneInt;
    }

    public int getHomekitEnable() {
        return homekitEnable;
    }

    public void setHomekitEnable(int homekitEnable) {
        this.homekitEnable = homekitEnable;
    }

    public int getSoundDetEnable() {
        return soundDetEnable;
    }

    public void setSoundDetEnable(int soundDetEnable) {
        this.soundDetEnable = soundDetEnable;
    }

    public int getSoundDetSensitivity() {
        return soundDetSensitivity;
    }

    public void setSoundDetSensitivity(int soundDetSensitivity) {
        this.soundDetSensitivity = soundDetSensitivity;
    }

    public int getBabyHeadFrame() {
        return babyHeadFrame;
    }

    public void setBabyHeadFrame(int babyHeadFrame) {
        this.babyHeadFrame = babyHeadFrame;
    }

    public int getDeviceResolution2() {
        return deviceResolution2;
    }

    public void setDeviceResolution2(int deviceResolution2) {
        this.deviceResolution2 = deviceResolution2;
    }

    public int getLightShineEnable() {
        return lightShineEnable;
    }

    public void setLightShineEnable(int lightShineEnable) {
        this.lightShineEnable = lightShineEnable;
    }

    public int getSdMaxDays() {
        return sdMaxDays;
    }

    public void setSdMaxDays(int sdMaxDays) {
        this.sdMaxDays = sdMaxDays;
    }

    public int getAovNightMode() {
        return aovNightMode;
    }

    public void setAovNightMode(int aovNightMode) {
        this.aovNightMode = aovNightMode;
    }

    public int getNightEyeStrong() {
        return nightEyeStrong;
    }

    public void setNightEyeStrong(int nightEyeStrong) {
        this.nightEyeStrong = nightEyeStrong;
    }

    public int getLogEnable() {
        return logEnable;
    }

    public void setLogEnable(int logEnable) {
        this.logEnable = logEnable;
    }

    public int getOnvifPwdStatus() {
        return onvifPwdStatus;
    }

    public void setOnvifPwdStatus(int onvifPwdStatus) {
        this.onvifPwdStatus = onvifPwdStatus;
    }

    public int getTemperatureMin() {
        return temperatureMin;
    }

    public void setTemperatureMin(int temperatureMin) {
        this.temperatureMin = temperatureMin;
    }

    public String getBellPhone() {
        return bellPhone;
    }

    public void setBellPhone(String bellPhone) {
        this.bellPhone = bellPhone;
    }

    public String getChimeMotionUri() {
        return chimeMotionUri;
    }

    public void setChimeMotionUri(String chimeMotionUri) {
        this.chimeMotionUri = chimeMotionUri;
    }

    public int getAovComplementaryDistance() {
        return aovComplementaryDistance;
    }

    public void setAovComplementaryDistance(int aovComplementaryDistance) {
        this.aovComplementaryDistance = aovComplementaryDistance;
    }

    public int getSleepRemindSwitch() {
        return sleepRemindSwitch;
    }

    public void setSleepRemindSwitch(int sleepRemindSwitch) {
        this.sleepRemindSwitch = sleepRemindSwitch;
    }

    public int getHumanDetEnable() {
        return humanDetEnable;
    }

    public void setHumanDetEnable(int humanDetEnable) {
        this.humanDetEnable = humanDetEnable;
    }

    public int getAntiJamming() {
        return antiJamming;
    }

    public void setAntiJamming(int antiJamming) {
        this.antiJamming = antiJamming;
    }

    public String getNewFeedPlan() {
        return newFeedPlan;
    }

    public void setNewFeedPlan(String newFeedPlan) {
        this.newFeedPlan = newFeedPlan;
    }

    public int getSmartDetFrontSensitivity() {
        return smartDetFrontSensitivity;
    }

    public void setSmartDetFrontSensitivity(int smartDetFrontSensitivity) {
        this.smartDetFrontSensitivity = smartDetFrontSensitivity;
    }

    public int getSmartDetSensitivity() {
        return smartDetSensitivity;
    }

    public void setSmartDetSensitivity(int smartDetSensitivity) {
        this.smartDetSensitivity = smartDetSensitivity;
    }

    public int getFullTimeFrameRate() {
        return fullTimeFrameRate;
    }

    public void setFullTimeFrameRate(int fullTimeFrameRate) {
        this.fullTimeFrameRate = fullTimeFrameRate;
    }

    public int getPtzLinkage() {
        return ptzLinkage;
    }

    public void setPtzLinkage(int ptzLinkage) {
        this.ptzLinkage = ptzLinkage;
    }

    public int getWarmLightBri() {
        return warmLightBri;
    }

    public void setWarmLightBri(int warmLightBri) {
        this.warmLightBri = warmLightBri;
    }

    public int getRgbLightTimingEnable() {
        return rgbLightTimingEnable;
    }

    public void setRgbLightTimingEnable(int rgbLightTimingEnable) {
        this.rgbLightTimingEnable = rgbLightTimingEnable;
    }

    public String getRgbLightTimingFrom() {
        return rgbLightTimingFrom;
    }

    public void setRgbLightTimingFrom(String rgbLightTimingFrom) {
        this.rgbLightTimingFrom = rgbLightTimingFrom;
    }

    public String getRgbLightTimingTo() {
        return rgbLightTimingTo;
    }

    public void setRgbLightTimingTo(String rgbLightTimingTo) {
        this.rgbLightTimingTo = rgbLightTimingTo;
    }

    public String getTeasePlan() {
        return teasePlan;
    }

    public void setTeasePlan(String teasePlan) {
        this.teasePlan = teasePlan;
    }

    public String getDeviceSceneValue() {
        return deviceSceneValue;
    }

    public void setDeviceSceneValue(String deviceSceneValue) {
        this.deviceSceneValue = deviceSceneValue;
    }

    public int getHumidityMin() {
        return humidityMin;
    }

    public void setHumidityMin(int humidityMin) {
        this.humidityMin = humidityMin;
    }

    public int getAuto_update() {
        return auto_update;
    }

    public void setAuto_update(int auto_update) {
        this.auto_update = auto_update;
    }

    public int getWakeRemindSwitch() {
        return wakeRemindSwitch;
    }

    public void setWakeRemindSwitch(int wakeRemindSwitch) {
        this.wakeRemindSwitch = wakeRemindSwitch;
    }

    public String getVideoPwd() {
        return videoPwd;
    }

    public void setVideoPwd(String videoPwd) {
        this.videoPwd = videoPwd;
    }

    public String getChimeRingUri() {
        return chimeRingUri;
    }

    public void setChimeRingUri(String chimeRingUri) {
        this.chimeRingUri = chimeRingUri;
    }

    public int getPhotoNum() {
        return photoNum;
    }

    public void setPhotoNum(int photoNum) {
        this.photoNum = photoNum;
    }

    public int getAlarmMode() {
        return alarmMode;
    }

    public void setAlarmMode(int alarmMode) {
        this.alarmMode = alarmMode;
    }

    public int getTeaseDuration() {
        return teaseDuration;
    }

    public void setTeaseDuration(int teaseDuration) {
        this.teaseDuration = teaseDuration;
    }

    public int getPromptToneSelected() {
        return promptToneSelected;
    }

    public void setPromptToneSelected(int promptToneSelected) {
        this.promptToneSelected = promptToneSelected;
    }

    public int getFollowBabySwitch() {
        return followBabySwitch;
    }

    public void setFollowBabySwitch(int followBabySwitch) {
        this.followBabySwitch = followBabySwitch;
    }

    public int getTimeFormatEnable() {
        return timeFormatEnable;
    }

    public void setTimeFormatEnable(int timeFormatEnable) {
        this.timeFormatEnable = timeFormatEnable;
    }

    public int getLogoSwitch() {
        return logoSwitch;
    }

    public void setLogoSwitch(int logoSwitch) {
        this.logoSwitch = logoSwitch;
    }

    public int getWifiFrequency() {
        return wifiFrequency;
    }

    public void setWifiFrequency(int wifiFrequency) {
        this.wifiFrequency = wifiFrequency;
    }

    public String getPetSoundCalling() {
        return petSoundCalling;
    }

    public void setPetSoundCalling(String petSoundCalling) {
        this.petSoundCalling = petSoundCalling;
    }

    public String getSoundLightAlarmPlanList() {
        return soundLightAlarmPlanList;
    }

    public void setSoundLightAlarmPlanList(String soundLightAlarmPlanList) {
        this.soundLightAlarmPlanList = soundLightAlarmPlanList;
    }

    public int getPromptToneSwitchStatus() {
        return promptToneSwitchStatus;
    }

    public void setPromptToneSwitchStatus(int promptToneSwitchStatus) {
        this.promptToneSwitchStatus = promptToneSwitchStatus;
    }

    public int getMarkTemperature() {
        return markTemperature;
    }

    public void setMarkTemperature(int markTemperature) {
        this.markTemperature = markTemperature;
    }

    public int getBatteryWorkMode() {
        return batteryWorkMode;
    }

    public void setBatteryWorkMode(int batteryWorkMode) {
        this.batteryWorkMode = batteryWorkMode;
    }

    public int getStaticEyeStrong() {
        return staticEyeStrong;
    }

    public void setStaticEyeStrong(int staticEyeStrong) {
        this.staticEyeStrong = staticEyeStrong;
    }

    public int getSoundLightDuration() {
        return soundLightDuration;
    }

    public void setSoundLightDuration(int soundLightDuration) {
        this.soundLightDuration = soundLightDuration;
    }

    public int getAovWorkMode() {
        return aovWorkMode;
    }

    public void setAovWorkMode(int aovWorkMode) {
        this.aovWorkMode = aovWorkMode;
    }

    public int getPhotoRatio() {
        return photoRatio;
    }

    public void setPhotoRatio(int photoRatio) {
        this.photoRatio = photoRatio;
    }

    public int getSmartDetFrontEnable() {
        return smartDetFrontEnable;
    }

    public void setSmartDetFrontEnable(int smartDetFrontEnable) {
        this.smartDetFrontEnable = smartDetFrontEnable;
    }

    public int getSmartDetEnable() {
        return smartDetEnable;
    }

    public void setSmartDetEnable(int smartDetEnable) {
        this.smartDetEnable = smartDetEnable;
    }

    public String getPetSoundSetting() {
        return petSoundSetting;
    }

    public void setPetSoundSetting(String petSoundSetting) {
        this.petSoundSetting = petSoundSetting;
    }

    public int getPetAlarmEnable() {
        return petAlarmEnable;
    }

    public void setPetAlarmEnable(int petAlarmEnable) {
        this.petAlarmEnable = petAlarmEnable;
    }

    public String getSmartDetFrontDeploymentTime() {
        return smartDetFrontDeploymentTime;
    }

    public void setSmartDetFrontDeploymentTime(String smartDetFrontDeploymentTime) {
        this.smartDetFrontDeploymentTime = smartDetFrontDeploymentTime;
    }

    public String getSmartDetDeploymentTime() {
        return smartDetDeploymentTime;
    }

    public void setSmartDetDeploymentTime(String smartDetDeploymentTime) {
        this.smartDetDeploymentTime = smartDetDeploymentTime;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public int getPtzSpeedLevel() {
        return ptzSpeedLevel;
    }

    public void setPtzSpeedLevel(int ptzSpeedLevel) {
        this.ptzSpeedLevel = ptzSpeedLevel;
    }

    public int getLensSwitchStatus() {
        return lensSwitchStatus;
    }

    public void setLensSwitchStatus(int lensSwitchStatus) {
        this.lensSwitchStatus = lensSwitchStatus;
    }

    public String getDataTransparentTransmission() {
        return dataTransparentTransmission;
    }

    public void setDataTransparentTransmission(String dataTransparentTransmission) {
        this.dataTransparentTransmission = dataTransparentTransmission;
    }

    public String getCurrentSootheMusic() {
        return currentSootheMusic;
    }

    public void setCurrentSootheMusic(String currentSootheMusic) {
        this.currentSootheMusic = currentSootheMusic;
    }

    public int getMarkTime() {
        return markTime;
    }

    public void setMarkTime(int markTime) {
        this.markTime = markTime;
    }

    public int getAovMode2() {
        return aovMode2;
    }

    public void setAovMode2(int aovMode2) {
        this.aovMode2 = aovMode2;
    }

    public int getPirDetLevel() {
        return pirDetLevel;
    }

    public void setPirDetLevel(int pirDetLevel) {
        this.pirDetLevel = pirDetLevel;
    }

    public int getMicrophone() {
        return microphone;
    }

    public void setMicrophone(int microphone) {
        this.microphone = microphone;
    }

    public int getChimeMotionVolume() {
        return chimeMotionVolume;
    }

    public void setChimeMotionVolume(int chimeMotionVolume) {
        this.chimeMotionVolume = chimeMotionVolume;
    }

    public String getDevicePacketIgnoreSet() {
        return devicePacketIgnoreSet;
    }

    public void setDevicePacketIgnoreSet(String devicePacketIgnoreSet) {
        this.devicePacketIgnoreSet = devicePacketIgnoreSet;
    }

    public int getTeaseMode() {
        return teaseMode;
    }

    public void setTeaseMode(int teaseMode) {
        this.teaseMode = teaseMode;
    }

    public String getTimingRecord() {
        return timingRecord;
    }

    public void setTimingRecord(String timingRecord) {
        this.timingRecord = timingRecord;
    }

    public int getBatteryLowEnable() {
        return batteryLowEnable;
    }

    public void setBatteryLowEnable(int batteryLowEnable) {
        this.batteryLowEnable = batteryLowEnable;
    }

    public int getPetKeyLock() {
        return petKeyLock;
    }

    public void setPetKeyLock(int petKeyLock) {
        this.petKeyLock = petKeyLock;
    }

    public String getCameraControl() {
        return cameraControl;
    }

    public void setCameraControl(String cameraControl) {
        this.cameraControl = cameraControl;
    }

    public String getAlarmSoundLightSetting() {
        return alarmSoundLightSetting;
    }

    public void setAlarmSoundLightSetting(String alarmSoundLightSetting) {
        this.alarmSoundLightSetting = alarmSoundLightSetting;
    }

    public int getPromptToneVolume() {
        return promptToneVolume;
    }

    public void setPromptToneVolume(int promptToneVolume) {
        this.promptToneVolume = promptToneVolume;
    }

    public int getIsTimeZoneAuto() {
        return isTimeZoneAuto;
    }

    public void setIsTimeZoneAuto(int isTimeZoneAuto) {
        this.isTimeZoneAuto = isTimeZoneAuto;
    }

    public int getWirelessChimeEnable() {
        return wirelessChimeEnable;
    }

    public void setWirelessChimeEnable(int wirelessChimeEnable) {
        this.wirelessChimeEnable = wirelessChimeEnable;
    }

    public int getPrivacyAreaEnable() {
        return privacyAreaEnable;
    }

    public void setPrivacyAreaEnable(int privacyAreaEnable) {
        this.privacyAreaEnable = privacyAreaEnable;
    }

    public String getPtzPreset() {
        return ptzPreset;
    }

    public void setPtzPreset(String ptzPreset) {
        this.ptzPreset = ptzPreset;
    }

    public int getPtzMode() {
        return ptzMode;
    }

    public void setPtzMode(int ptzMode) {
        this.ptzMode = ptzMode;
    }

    public int getSafeFenceSwitch() {
        return safeFenceSwitch;
    }

    public void setSafeFenceSwitch(int safeFenceSwitch) {
        this.safeFenceSwitch = safeFenceSwitch;
    }

    public int getBlueLed() {
        return blueLed;
    }

    public void setBlueLed(int blueLed) {
        this.blueLed = blueLed;
    }

    public int getLaserBrightness() {
        return laserBrightness;
    }

    public void setLaserBrightness(int laserBrightness) {
        this.laserBrightness = laserBrightness;
    }

    public int getAllAlarmsEnable() {
        return allAlarmsEnable;
    }

    public void setAllAlarmsEnable(int allAlarmsEnable) {
        this.allAlarmsEnable = allAlarmsEnable;
    }

    public int getBaseSound() {
        return baseSound;
    }

    public void setBaseSound(int baseSound) {
        this.baseSound = baseSound;
    }

    public int getOutFoodInfo() {
        return outFoodInfo;
    }

    public void setOutFoodInfo(int outFoodInfo) {
        this.outFoodInfo = outFoodInfo;
    }

    public int getNoEatDetEnable() {
        return noEatDetEnable;
    }

    public void setNoEatDetEnable(int noEatDetEnable) {
        this.noEatDetEnable = noEatDetEnable;
    }

    public long getLastEatTime() {
        return lastEatTime;
    }

    public void setLastEatTime(long lastEatTime) {
        this.lastEatTime = lastEatTime;
    }

    /**
     * Returns the nested object itself, so changes made through it are seen by every later reader
     * of this DeviceParams.
     */
    public TimeLapseRecordingInfo getTimeLapseRecordingConfig() {
        return timeLapseRecordingConfig;
    }

    public void setTimeLapseRecordingConfig(TimeLapseRecordingInfo timeLapseRecordingConfig) {
        this.timeLapseRecordingConfig = timeLapseRecordingConfig;
    }

    public int getLaserSwitch() {
        return laserSwitch;
    }

    public void setLaserSwitch(int laserSwitch) {
        this.laserSwitch = laserSwitch;
    }

    public int getAnimalDetLevel() {
        return animalDetLevel;
    }

    public void setAnimalDetLevel(int animalDetLevel) {
        this.animalDetLevel = animalDetLevel;
    }

    public String getPtzAiTrace() {
        return ptzAiTrace;
    }

    public void setPtzAiTrace(String ptzAiTrace) {
        this.ptzAiTrace = ptzAiTrace;
    }

    public int getSmartDetFrontPersonEnable() {
        return smartDetFrontPersonEnable;
    }

    public void setSmartDetFrontPersonEnable(int smartDetFrontPersonEnable) {
        this.smartDetFrontPersonEnable = smartDetFrontPersonEnable;
    }

    public int getSmartDetPersonEnable() {
        return smartDetPersonEnable;
    }

    public void setSmartDetPersonEnable(int smartDetPersonEnable) {
        this.smartDetPersonEnable = smartDetPersonEnable;
    }

    public int getSmartDetFrontPetEnable() {
        return smartDetFrontPetEnable;
    }

    public void setSmartDetFrontPetEnable(int smartDetFrontPetEnable) {
        this.smartDetFrontPetEnable = smartDetFrontPetEnable;
    }

    public int getSmartDetPetEnable() {
        return smartDetPetEnable;
    }

    public void setSmartDetPetEnable(int smartDetPetEnable) {
        this.smartDetPetEnable = smartDetPetEnable;
    }

    public int getSmartDetFrontCarEnable() {
        return smartDetFrontCarEnable;
    }

    public void setSmartDetFrontCarEnable(int smartDetFrontCarEnable) {
        this.smartDetFrontCarEnable = smartDetFrontCarEnable;
    }

    public int getSmartDetCarEnable() {
        return smartDetCarEnable;
    }

    public void setSmartDetCarEnable(int smartDetCarEnable) {
        this.smartDetCarEnable = smartDetCarEnable;
    }

    public int getSmartDetFrontPackageEnable() {
        return smartDetFrontPackageEnable;
    }

    public void setSmartDetFrontPackageEnable(int smartDetFrontPackageEnable) {
        this.smartDetFrontPackageEnable = smartDetFrontPackageEnable;
    }

    public int getSmartDetPackageEnable() {
        return smartDetPackageEnable;
    }

    public void setSmartDetPackageEnable(int smartDetPackageEnable) {
        this.smartDetPackageEnable = smartDetPackageEnable;
    }

    public int getSmartDetFrontFireEnable() {
        return smartDetFrontFireEnable;
    }

    public void setSmartDetFrontFireEnable(int smartDetFrontFireEnable) {
        this.smartDetFrontFireEnable = smartDetFrontFireEnable;
    }

    public int getSmartDetFireEnable() {
        return smartDetFireEnable;
    }

    public void setSmartDetFireEnable(int smartDetFireEnable) {
        this.smartDetFireEnable = smartDetFireEnable;
    }

    public int getSmartDetFrontNonVehicleEnable() {
        return smartDetFrontNonVehicleEnable;
    }

    public void setSmartDetFrontNonVehicleEnable(int smartDetFrontNonVehicleEnable) {
        this.smartDetFrontNonVehicleEnable = smartDetFrontNonVehicleEnable;
    }

    public int getSmartDetNonVehicleEnable() {
        return smartDetNonVehicleEnable;
    }

    public void setSmartDetNonVehicleEnable(int smartDetNonVehicleEnable) {
        this.smartDetNonVehicleEnable = smartDetNonVehicleEnable;
    }

    public int getSmartDetFrontAnimalEnable() {
        return smartDetFrontAnimalEnable;
    }

    public void setSmartDetFrontAnimalEnable(int smartDetFrontAnimalEnable) {
        this.smartDetFrontAnimalEnable = smartDetFrontAnimalEnable;
    }

    public int getSmartDetAnimalEnable() {
        return smartDetAnimalEnable;
    }

    public void setSmartDetAnimalEnable(int smartDetAnimalEnable) {
        this.smartDetAnimalEnable = smartDetAnimalEnable;
    }

    public int getPairViewMode() {
        return pairViewMode;
    }

    public void setPairViewMode(int pairViewMode) {
        this.pairViewMode = pairViewMode;
    }

    public int getPreviewViewMode() {
        return previewViewMode;
    }

    public void setPreviewViewMode(int previewViewMode) {
        this.previewViewMode = previewViewMode;
    }

    public String getPairSettingConfigString() {
        return pairSettingConfigString;
    }

    public void setPairSettingConfigString(String pairSettingConfigString) {
        this.pairSettingConfigString = pairSettingConfigString;
    }

    public int getDeviceOnlineTime() {
        return deviceOnlineTime;
    }

    public void setDeviceOnlineTime(int deviceOnlineTime) {
        this.deviceOnlineTime = deviceOnlineTime;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getFirmwareCode() {
        return firmwareCode;
    }

    public void setFirmwareCode(String firmwareCode) {
        this.firmwareCode = firmwareCode;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getMusicVolume() {
        return musicVolume;
    }

    public void setMusicVolume(String musicVolume) {
        this.musicVolume = musicVolume;
    }

    public String getSnNum() {
        return snNum;
    }

    public void setSnNum(String snNum) {
        this.snNum = snNum;
    }

    public int getPowerType() {
        return powerType;
    }

    public void setPowerType(int powerType) {
        this.powerType = powerType;
    }

    public int getNetMode() {
        return netMode;
    }

    public void setNetMode(int netMode) {
        this.netMode = netMode;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getWifiStrength() {
        return wifiStrength;
    }

    public void setWifiStrength(int wifiStrength) {
        this.wifiStrength = wifiStrength;
    }

    public FlightParams getFlightParams() {
        return flightParams;
    }

    /**
     * Replaces the object the public flightParams field points to. Passing null clears it, after
     * which getFlightParams returns null.
     */
    public void setFlightParams(FlightParams flightParams) {
        this.flightParams = flightParams;
    }

    public NvrNeutralParams getNvrNeutralParams() {
        return nvrNeutralParams;
    }

    public void setNvrNeutralParams(NvrNeutralParams nvrNeutralParams) {
        this.nvrNeutralParams = nvrNeutralParams;
    }

    public FoodShortageDetectionData getFoodShortageDetection() {
        return foodShortageDetection;
    }

    public void setFoodShortageDetection(FoodShortageDetectionData foodShortageDetection) {
        this.foodShortageDetection = foodShortageDetection;
    }

    public int getDayNightMode() {
        return dayNightMode;
    }

    public void setDayNightMode(int dayNightMode) {
        this.dayNightMode = dayNightMode;
    }

    public VitalSignsBean getBreatheDetection() {
        return breatheDetection;
    }

    public void setBreatheDetection(VitalSignsBean breatheDetection) {
        this.breatheDetection = breatheDetection;
    }

    public CrySootheSetting getCrySootheSetting() {
        return crySootheSetting;
    }

    public void setCrySootheSetting(CrySootheSetting crySootheSetting) {
        this.crySootheSetting = crySootheSetting;
    }

    public TimingModeTimeInfo getTimingModeTimeInfo() {
        return timingModeTimeInfo;
    }

    public void setTimingModeTimeInfo(TimingModeTimeInfo timingModeTimeInfo) {
        this.timingModeTimeInfo = timingModeTimeInfo;
    }

    public VitalSignsBean getHeartrateDetection() {
        return heartrateDetection;
    }

    public void setHeartrateDetection(VitalSignsBean heartrateDetection) {
        this.heartrateDetection = heartrateDetection;
    }

    public SmartReplyBean getDeviceSmartReply() {
        return deviceSmartReply;
    }

    public void setDeviceSmartReply(SmartReplyBean deviceSmartReply) {
        this.deviceSmartReply = deviceSmartReply;
    }

    public WatchPosition getWatchSlot() {
        return watchSlot;
    }

    public void setWatchSlot(WatchPosition watchSlot) {
        this.watchSlot = watchSlot;
    }

    /**
     * Hands back the list held in the field, so a caller that edits it edits this object's state.
     */
    public List<PairDeviceParams> getPairDeviceParams() {
        return pairDeviceParams;
    }

    public void setPairDeviceParams(List<PairDeviceParams> pairDeviceParams) {
        this.pairDeviceParams = pairDeviceParams;
    }

    public String getAiTypeString() {
        return aiTypeString;
    }

    /**
     * Stores the string as given; null and an empty string are both kept unchanged.
     */
    public void setAiTypeString(String aiTypeString) {
        this.aiTypeString = aiTypeString;
    }
}
