/*
 * Gathers the string codes the SDK uses as keys. Almost all of them are decimal digits stored as
 * String, and two are the word keys "items" and "value". Each field of an interface is implicitly
 * public static final, and each is set from a literal, so each is a compile-time constant that
 * javac copies into every class that reads it; after a value changes, those classes must be
 * recompiled to see it. Nothing here maps a code back to a name, and several names hold the same
 * code, so for those codes a reverse lookup cannot tell which name was meant.
 */
package com.fenrofen.sdk.common;

public interface IotConstants {

    /**
     * Codes are compared as text, so a received value must be exactly "151" to match; the int 151
     * or the string "0151" is not equal to it.
     */
    String PirDetSensitivity = "151";

    String PirDetEnable = "150";
    /**
     * The OTA codes are spread over three separate ranges, 803, 128 and 1001 to 1003, and only
     * their names group them.
     */
    String OTAUpgrade = "803";
    String OTAUpgradeStatus = "128";
    String OTAUpgradeDownload = "1001";
    String OTAUpgradeUpdate = "1002";
    String OTAUpgradeTotal = "1003";
    String afterSale = "70";
    String flightPirDuration = "171";

    String bellSleepDelay = "163";
    String bellEnterMessageTime = "164";
    String bellMaxMessageTime = "165";

    String deviceKey = "3";
    String userId = "1";

    String refreshFaceList = "14";


    /**
     * bleSwitch holds "245", the same code as humidityMin.
     */
    String bleSwitch = "245";
    /**
     * jingleDisturb holds "249", the same code as recordResolution.
     */
    String jingleDisturb = "249";

    String soundDetEnable = "109";
    String soundDetSensitivity = "110";
    String cryDetEnable = "111";

    String sleepStatus = "1020";
    /**
     * keyVoiceSwitch holds "244", the same code as humidityMax.
     */
    String keyVoiceSwitch = "244";

    String timeZoneTime = "220";

    String jingleVoiceStatus = "311";

    /**
     * timeFormatSwitch holds "162", the same code as musicPlayMode and osdStyle, so three names
     * map to this one value.
     */
    String timeFormatSwitch = "162";
    String laserSwitch = "291";
    String laserBrightness = "312";

    /**
     * Most lock codes fall in 5000 to 5010 and 5049 to 5055, with getLockBattery at 1053 and the
     * BLE locator at 854. A new code that reuses a value already taken would make two names equal.
     */
    String locatorBle = "854";
    String setDeviceBle = "5001";
    String setLockTransitPassword = "5002";
    String setLockControlProtect = "5004";
    String setAutoLock = "5005";
    String setLockRequestLocation = "5006";
    String setLockControlVolume = "5007";
    String setLockAutoCorrect = "5010";
    String lockControlStatus = "5000";
    String setLockControlCorrect = "5008";
    String getLockBattery = "1053";
    String lockVideoDisable = "5003";
    String lockGoogleVoiceBoxPin = "5009";
    String setPalmVein = "5055";
    String getLockControlInfo = "5049";
    String getLockUserList = "5050";
    String setLockPassword = "5051";
    String setFingerprint = "5052";
    String lockVisitTimes = "5054";

    String soundDate = "259";

    /**
     * MAC address
     */
    String mac = "56";

    /**
     * Device SN
     */
    String sn = "50";

    /**
     * Wifi messages, SSID Strength
     */
    String wifiName = "100";
    String wifiStrength = "1007";


    String firmwareCode = "51";

    String firmwareVersion = "52";
    String rotateEnable = "102";
    String bellRingSwitch = "319";
    String ledEnable = "103";
    String motionDetEnable = "106";
    String motionDetSensitivity = "107";
    String humanDetEnable = "108";
    String chargeStatus = "156";
    String jinglePlan = "827";
    String jingleVolume = "829";
    String jinglePlanEnable = "828";
    String alarmMode = "313";

    String bellPhone = "212";

    String deviceResolution = "332";

    String wifiFrequency = "334";

    String deviceHdPhoto = "1046";

    String heartrateDetection = "409";

    String privacyAreaEnable = "396";

    /**
     * Low-power mode
     */
    String plugLowPowerMode = "229";
    String cleanReminder = "6008";
    String crySootheSetting = "380";
    String zoomStepSetting = "384";
    String crySootheMusicPlay = "870";
    String pirTest  = "871";
    String cameraZoomHez  = "426";

    String powerType = "153";
    String rgbLightMode = "200";

    String batteryCold = "401";
    String alarmFrequency = "178";
    String pairAutoCalibrate = "350";

    String videoPwdIsSet = "216";
    String videoPwd = "217";

    String jingleAutoAddDevice = "846";

    String allAlarms = "825";

    String animalDetEnable = "316";
    String animalSensitivityLevel = "317";

    /**
     * Battery heating state
     */
    String batteryHeatingState = "348";

    /**
     * Motor rotation low battery limit
     */
    String ptzBatteryLimit = "372";

    String nvrNeutralChannelStatus = "1015";

    String devicePacketIgnoreSet = "422";

    String deviceSimInfo = "1042";

    String nvrNeutralChannelMax = "213";

    String chimePlan = "137";

    /**
     * recordResolution holds "249", the same as jingleDisturb, so the two cannot be told apart by
     * value.
     */
    String recordResolution = "249";

    String ptzLinkage = "357";

    String alarmSoundLightSet = "280";

    String musicStatus = "1012";
    String musicVolume = "179";

    /**
     * Codes 6000 to 6011 go to twelve names, from workMode through notDrinkingWater, one name per
     * code with no shared values.
     */
    String workMode = "6000";
    String dangerAreaSwitch = "382";

    String desiccantInfo = "339";

    String dataTransparentTransmission = "866";

    String safeFenceSwitch = "379";

    String indicatorLight = "6005";

    String waterGush = "6006";

    String longDistanceSwitch = "340";

    /**
     * remoteAwake holds "238", the same code as infraredLight.
     */
    String remoteAwake = "238";
    String deviceName = "72";
    String deviceSceneValue = "423";
    String chimeProRingVolume = "132";
    String chimeProSnoozeInterval = "136";
    String lightShineEnable = "330";
    String followBabySwitch = "376";
    String singleCtrlSleep = "365";
    String remainGrainDetect = "387";
    String dayNightMode = "113";

    String commPassword = "";


    /**
     * Human frame switch
     */
    String humanFrameEnable = "117";

    String imageQuality = "305";

    String noFlk = "202";

    String pirJim = "201";
    String camera4GSetPin = "1037";
    String dndMode = "6004";

    String eatDet = "336";

    String intervalMode = "6001";

    String uploadVideo = "235";

    /**
     * deviceResolution2 is "413" and deviceResolution is "332". The suffix marks a separate code,
     * not an alias.
     */
    String deviceResolution2 = "413";

    String removeNvrIpc = "830";

    /**
     * resetDevice1 is "801" and resetDevice is "800", so they are two different codes despite the
     * similar names.
     */
    String resetDevice1 = "801";


    String nvrNeutralChannelCaps = "67";

    String alarmPlanList = "125";

    String pirTriggerInterval = "242";

    String humanTrackEnable = "112";

    String alarmToneSwitch = "397";

    String alarmToneVolume = "395";

    String promptToneSwitch = "392";

    String sleepMode = "118";

    String allowDiscovered = "831";

    String foodDet = "331";

    String soundSet = "262";

    String lensSwitchStatus = "271";

    String musicTime = "276";

    String babyStatus = "863";

    String teasePlan = "294";

    String doublePirStatus = "170";

    String soundSwitch = "258";

    String sdRemainingCapacity = "116";

    String timedPtzPatrol = "196";

    String turnOffWifiDuration = "257";

    /** Panoramic image defense**/
    String panoramicDefense= "428";

    String mealCallState = "1049";

    String autoUpdate = "203";

    String nightEyeStrong = "321";

    String lowThreshold = "266";

    String selectSim = "861";

    String watchSlot = "278";

    String flightBrightness = "168";

    String blueLed = "335";

    String oneKeyWatchPlate = "868";

    String powerUpPassword = "255";

    String speakVolume = "152";

    String teaseDuration = "293";

    String timeZoneAuto = "219";

    String lightSoundSelectSong = "231";

    /**
     * sdStatus2 is "290" and sdStatus is "114", so these are separate codes.
     */
    String sdStatus2 = "290";

    String sdFormatProgress = "1004";

    String nvrNeutralQrCodeString = "214";

    String babyHeadFrame = "360";

    String cloudUploadEnable = "53";

    String wifiConnectState = "1030";

    String platformCode = "64";

    String selectMsg = "818";

    String wdrStatus = "434";

    String screenConnectStatus = "862";

    String humanDetNightEnable = "173";

    String humanDetDayEnable = "174";

    String lastCheckTime = "60";

    /**
     * mqttIotFirstKey and mqttIotThirdKey are word keys, "items" and "value", not digit codes.
     * Code that expects every constant here to parse as a number must skip these two.
     */
    String mqttIotFirstKey = "items";

    String mqttIotThirdKey = "value";

    String abnormalNoiseEnable = "195";
    String allowDiscoveredTimeLeft = "1018";
    String antiJamming = "223";
    String aovComplementaryDistance = "273";
    String aovMode2 = "306";
    String aovNightMode = "274";
    String aovRecordDelay = "272";
    String aovWorkMode = "275";
    String apnSet = "412";
    String apnSetStatus = "876";
    String babyMusicSoothes = "361";
    String batteryHeatingEnable = "363";
    String batteryLow = "370";
    String batteryMode = "6002";
    String batteryPercent = "154";
    String batteryRemaining = "155";
    String batteryWorkMode = "369";
    String bindWirelessChime = "811";
    String breatheDetection = "410";
    String cameraControl = "851";
    String cameraLinkage = "849";
    String cancelOrFinishRecording = "328";
    String chimeProMotionUri = "133";
    String chimeProMotionVolume = "134";
    String chimeProRingType = "135";
    String chimeProRingUri = "131";
    String comeDeviceVolume = "184";
    String completeCalibrate = "362";
    String coverDetEnable = "286";
    String crySootheMusicStatus = "1050";
    String currentSootheMusic = "385";
    String deleteSdFiles = "71";
    String deviceApnInfo = "1029";
    String deviceApnInfoResult = "1036";
    String deviceConfigErrorCode = "1028";
    /**
     * deviceConfigErrorCode2 is "1044" and deviceConfigErrorCode is "1028", so these are distinct
     * codes.
     */
    String deviceConfigErrorCode2 = "1044";
    String deviceErrorLog = "1054";
    String deviceIccid = "221";
    String deviceImei = "222";
    String deviceModel = "63";
    String deviceOnlineTime = "65";
    String deviceResetStatus = "1031";
    String deviceSmartReply = "421";
    String deviceWake = "205";
    String deviceWifiInfo = "1032";
    String deviceWifiList = "804";
    String downDetEnable = "287";
    String eleZoom = "371";
    String faceRecognitionSwitch = "181";
    String filterInfo = "6009";
    String flightLightStatus = "1010";
    String flightLightSwitch = "167";
    String flightLinkLightingEnable = "180";
    String flightLinkSirenEnable = "187";
    String flightManualLightingDuration = "185";
    String flightMultiSchedule = "186";
    String flightSchedule = "169";
    String flightSirenDuration = "1013";
    String flightSirenSwitch = "823";
    String formatSdcard = "806";
    String frameRate = "228";
    String fullColorMode = "209";
    String fullTimeFrameRate = "267";
    String getBaseChannelId = "1052";
    String getMrdaVitalSignData = "1040";
    String h265Enable = "124";
    String hdUpLoad = "864";
    String homekitEnable = "206";
    String humanSensitivityLevel = "224";
    String humanTrackAutoEnable = "368";
    String humidity = "1009";
    /**
     * humidityMax holds "244", the same code as keyVoiceSwitch.
     */
    String humidityMax = "244";
    /**
     * humidityMin holds "245", the same code as bleSwitch.
     */
    String humidityMin = "245";
    /**
     * huntFirmwareVersion holds "53", the same code as cloudUploadEnable, while firmwareVersion is
     * "52".
     */
    String huntFirmwareVersion = "53";
    String huntingDoublePir = "253";
    String huntingRecordDuration = "250";
    String imageRate = "227";
    String inductiveSwitch = "6003";
    /**
     * infraredLight holds "238", the same code as remoteAwake, so a switch on the value reaches
     * whichever case comes first.
     */
    String infraredLight = "238";
    String ip = "126";
    String language = "256";
    String lastEatTime = "354";
    String licenseId = "61";
    String locatorLight = "295";
    String locatorSendMode = "852";
    String locatorSound = "296";
    String locatorWorkMode = "282";
    String logEnable = "341";
    String logoSwitch = "191";
    String longDistanceSensitivity = "346";
    /**
     * longDistanceSwitch2 is "425" and longDistanceSwitch is "340", so these are separate codes.
     */
    String longDistanceSwitch2 = "425";
    String markMoon = "315";
    String markTemperature = "314";
    String markTime = "190";
    String mechanicalChimeEnable = "161";
    String mediaQuantity = "69";
    String menPhone = "207";
    String monitorTime = "241";
    String monitorTimeSwitch = "240";
    String multipleVideo = "232";
    String musicCyclical = "277";
    String musicPlayControl = "821";
    /**
     * musicPlayMode holds "162", shared with timeFormatSwitch and osdStyle.
     */
    String musicPlayMode = "162";
    String netMode = "127";
    String newFeedPlan = "338";
    String newTodayFeedPlan = "344";
    String noEatDetEnable = "353";
    String noEatWaitTime = "355";
    String notDrinkingWater = "6011";
    String nvrAddDevice = "833";
    String nvrGetSearchResult = "1019";
    String nvrNeutralDiskStatus = "215";
    String nvrNeutralQrCodeKey = "68";
    String nvrRequestAddDevice = "836";
    String nvrStartSearchDevice = "832";
    String onvifEnable = "121";
    String onvifIpConfig = "333";
    String onvifPwd = "122";
    String onvifPwdSet = "865";
    String onvifPwdStatus = "349";
    String onvifUrl = "123";
    /**
     * osdEnable holds "190", the same code as markTime.
     */
    String osdEnable = "190";
    /**
     * osdStyle holds "162", the third name with this code after timeFormatSwitch and
     * musicPlayMode.
     */
    String osdStyle = "162";
    String outFoodDet = "337";
    String outFoodInfo = "343";
    String packetIgnoreArea = "874";
    String pairSettingConfig = "342";
    String pairViewModeChange = "383";
    String pairViewModeChangeSMB = "404";
    String petAlarm = "263";
    String petAlarmEnable = "264";
    String petFeed = "845";
    /**
     * petFeed2 is "850" and petFeed is "845", so these are separate codes.
     */
    String petFeed2 = "850";
    String petFeedCall = "844";
    String petFeedPlanList = "237";
    String petKeyLock = "415";
    String petMeow = "320";
    String petSoundCall = "860";
    String petSoundSet = "843";
    String petThrowWarning = "236";
    String photoNum = "327";
    String photoRatio = "326";
    String polygonPrivacy = "233";
    /**
     * polygonRoi holds "232", the same code as multipleVideo, while polygonPrivacy is "233".
     */
    String polygonRoi = "232";
    String polygonStf = "381";
    String powerOnVoiceEnable = "284";
    String powerOnVolume = "285";
    String powerUpPasswordEnable = "254";
    String promptToneSelected = "394";
    String promptToneVolume = "393";
    String ptzAiTrace = "390";
    String ptzCalibration = "847";
    /**
     * ptzInfo is "1034" and ptzInfo2 is "1038", so these are separate codes.
     */
    String ptzInfo = "1034";
    String ptzInfo2 = "1038";
    String ptzMode = "373";
    String ptzMultiple = "375";
    String ptzPatrol = "822";
    String ptzPreset = "848";
    String ptzPresetSetting = "265";
    String ptzSpeedLevel = "402";
    String raeSound = "211";
    String receptacleSwitch = "837";
    String recordSwitch = "140";
    String recordTypeSwitch = "403";
    String refreshProperty = "809";
    String relay = "816";
    String relay_enable = "194";
    String relay_status = "824";
    String remainGrainDetectNotify = "388";
    String removeProtectAlert = "166";
    String resetDevice = "800";
    String restoreFactory = "251";
    String rgbLightColor = "198";
    String rgbLightStatus = "1014";
    String rgbLightSwitch = "197";
    String rgbLightTiming = "199";
    String roi = "177";
    String safePwd = "21";
    String sdCapacity = "115";
    String sdMaxDays = "345";
    String sdRecordDuration = "105";
    String sdRecordType = "104";
    String sdStatus = "114";
    String senSound = "208";
    String setSootheMusicList = "391";
    String shotNum = "248";
    String shotResolution = "247";
    String shotType = "246";
    String simIndex = "269";
    String simIsEsim = "297";
    String simMsg = "270";
    String simOperators = "288";
    String sleepRemindSwitch = "377";
    String sleepTimeList = "119";
    String sleepWifi = "120";
    String smartAiDetection = "389";
    String smartDet = "141";
    String smartDetDeploymentTime = "144";
    String smartDetFrame = "142";
    String smartDetFront = "299";
    String smartDetFrontDeploymentTime = "302";
    String smartDetFrontFrame = "300";
    String smartDetFrontSensitivity = "301";
    String smartDetSensitivity = "143";
    String smartFrontPolygonRoi = "303";
    /**
     * smartPolygonRoi holds "247", the same code as shotResolution.
     */
    String smartPolygonRoi = "247";
    String solarConnectStatus = "364";
    String solarPanelAlarmEnable = "352";
    String solarRechargeStatus = "347";
    String sotTime = "218";
    String soundLightAlarmPlanList = "230";
    String soundLightDuration = "325";
    String soundLightEnable = "182";
    String soundLightType = "183";
    /**
     * The start and stop codes pair by number: startPTZ "807" with stopPTZ "808", and startPTZ2
     * "841" with stopPTZ2 "842". startPTZ3 is "869".
     */
    String startPTZ = "807";
    String startPTZ2 = "841";
    String startPTZ3 = "869";
    String staticEyeStrong = "322";
    String stopPTZ = "808";
    String stopPTZ2 = "842";
    String stuckFeedRepair = "875";
    String sunRechargeW = "386";
    String supportVersion = "62";
    /**
     * switchDeviceWifi holds "246", the same code as shotType, while switchWifi is "260".
     */
    String switchDeviceWifi = "246";
    String switchWifi = "260";
    String syncTime = "802";
    String teaseMode = "292";
    /**
     * tempHumidityEnable holds "241", the same code as monitorTime.
     */
    String tempHumidityEnable = "241";
    String temperature = "1008";
    /**
     * temperatureMax holds "242", the same code as pirTriggerInterval.
     */
    String temperatureMax = "242";
    /**
     * temperatureMin holds "243", the same code as wifiAccountAndPassword.
     */
    String temperatureMin = "243";
    String timeBg = "310";
    String timeLapseRecording = "318";
    String timeZone = "54";
    String timeZoneInt = "309";
    String timingMode = "283";
    String timingRecord = "145";
    String timingShot = "239";
    String timingShotSwitch = "252";
    String tp = "66";
    String unbindWirelessChime = "812";
    String unlockBattery = "813";
    String userAccount = "193";
    String wakeRemindSwitch = "378";
    String warmLightBri = "289";
    /**
     * watchSlot2 is "424" and watchSlot is "278", so these are separate codes.
     */
    String watchSlot2 = "424";
    String waterRefill = "6010";
    String waterShortage = "6007";
    String wifiAccountAndPassword = "243";
    String wirelessChimeEnable = "157";
    String wirelessChimeSelectSong = "160";
    String wirelessChimeSongs = "159";
    String wirelessChimeVolume = "158";

}
