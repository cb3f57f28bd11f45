/*
 * Decides from a device's product kind and its firmware or system version whether a feature is
 * available, and shows a dialog when the system version is too low. Most checks first ask
 * ProductManager for the product kind. They then read a version string, either the model code
 * MusicVersionUtils keeps per uid or a field of the Gateway record GatewayDao holds for that uid,
 * and compare it with a MIN_VERSION_ constant. The supports-style methods only delegate, and the
 * deviceFlag checks read the model's DeviceDesc instead. The static methods keep no state, while
 * the nested dialog takes its texts from its arguments bundle and its size and listener from
 * fields.
 */
package com.zenlavex.homemate.util;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AppConfigInfoDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.model.device.AppConfigInfo;
import com.zenlavex.homemate.sharedPreferences.DeviceStatusPrefs;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.theme.ThemeDrawables;

public class LowSystemVersionUtil {
    /**
     * These are dotted thresholds. Most are passed to isVersionAtLeast or
     * MusicVersionUtils.isVersionNewer, while MIN_VERSION_4_4_2 and MIN_VERSION_8_1_0 serve as
     * prefixes in isBuildDateValid, and MIN_VERSION_4_4_2_20190402 and MIN_VERSION_8_1_0_20200730
     * are compared with plain String.compareTo.
     */
    public static final String MIN_VERSION_5_6_3_350 = "5.6.3.350";
    private static final String MIN_VERSION_5_3_24_320 = "5.3.24.320";
    public static final String MIN_VERSION_5_3_31_300 = "5.3.31.300";
    private static final String MIN_VERSION_5_3_11_200 = "5.3.11.200";
    public static final String MIN_VERSION_5_3_24_300 = "5.3.24.300";
    /**
     * Compared only in isSystemVersionSupported, against a model code whose dots are removed and
     * which is then parsed as an int, so it is an integer bound rather than a dotted string.
     */
    public static final int VERSION_NUMBER_LIMIT = 422300;
    private static final String MIN_VERSION_5_3_22_620 = "5.3.22.620";
    public static final String MIN_VERSION_5_3_20 = "5.3.20";

    public static final String MIN_VERSION_5_3_18 = "5.3.18";
    public static final String MIN_VERSION_5_3_16 = "5.3.16";
    public static final String MIN_VERSION_5_3_14 = "5.3.14";
    public static final String MIN_VERSION_5_3_13_316 = "5.3.13.316";
    private static final String MIN_VERSION_5_3_10_200 = "5.3.10.200";
    private static final String MIN_VERSION_5_3_9 = "5.3.9";
    private static final String MIN_VERSION_5_3_3 = "5.3.3";
    private static final String MIN_VERSION_4_1_3_311 = "4.1.3.311";
    private static final String MIN_VERSION_4_2_5_200 = "4.2.5.200";
    private static final String MIN_VERSION_4_2_0_300 = "4.2.0.300";
    private static final String MIN_VERSION_4_0_0_200 = "4.0.0.200";
    private static final String MIN_VERSION_3_9_0_200 = "3.9.0.200";
    private static final String MIN_VERSION_4_1_6_340 = "4.1.6.340";
    private static final String MIN_VERSION_4_4_2 = "4.4.2";
    private static final String MIN_VERSION_4_7_5_730 = "4.7.5.730";
    private static final String MIN_VERSION_4_9_1_307 = "4.9.1.307";
    private static final String MIN_VERSION_8_1_0 = "8.1.0";
    private static final String MIN_VERSION_8_1_0_20200730 = "8.1.0.20200730";
    private static final String MIN_VERSION_4_4_2_20190402 = "4.4.2.20190402";

    /**
     * 是否系统版本满足5.3.16
     *
     * @param device
     * @return true 满足，false不满足
     */
    public static boolean isSystemAtLeast5_3_16(Device device) {
        // A product of the isType114Flag kind passes without any version being read.
        if (ProductManager.getInstance().isType114Flag(device)) {
            return true;
        }
        if (ProductManager.getInstance().isQ1NonSpecial(device)) {
            // Any other kind passes only when it is Q1NonSpecial and its model code clears 5.3.16.
            // Here the model code goes to the comparison without the emptiness test the 5.3.11 and
            // 5.3.10 checks make.
            if (isVersionAtLeast(MusicVersionUtils.getModelCode(device.getUid()), MIN_VERSION_5_3_16)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否系统版本满足5.3.11
     *
     * @param device
     * @return true 满足，false不满足
     */
    public static boolean isSystemAtLeast5_3_11(Device device) {
        // Only Q1NonSpecial devices can pass, and a blank model code returns false before any
        // comparison. The comparison calls MusicVersionUtils.isVersionNewer directly rather than
        // isVersionAtLeast, so nothing is logged.
        if (ProductManager.getInstance().isQ1NonSpecial(device)) {
            String version = MusicVersionUtils.getModelCode(device.getUid());
            if (!StringUtil2.isEmpty(version)) {
                if (MusicVersionUtils.isVersionNewer(version, MIN_VERSION_5_3_11_200)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否系统版本满足5.3.10
     *
     * @param device
     * @return true 满足，false不满足
     */
    public static boolean isSystemAtLeast5_3_10(Device device) {
        if (ProductManager.getInstance().isQ1NonSpecial(device)) {
            String version = MusicVersionUtils.getModelCode(device.getUid());
            if (!StringUtil2.isEmpty(version)) {
                if (MusicVersionUtils.isVersionNewer(version, MIN_VERSION_5_3_10_200)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否支持Flutter音乐页面: system version 5.3.10 or later (isSystemAtLeast5_3_10), the check the
     * device tap and the music fast control make before they open the Flutter MixPad music page.
     */
    public static boolean supportsFlutterMusic(Device device) {
        return isSystemAtLeast5_3_10(device);
    }

    /**
     * 比较gateway的当前软件版本是否满足大于等于5.3.24.320
     *
     * @param uid
     * @return
     */
    public static boolean isGatewayAtLeast5_3_24_320(String uid) {
        // A blank uid returns false before any lookup.
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        // The gateway record only gates the check. The version compared comes from
        // MusicVersionUtils.getVersionName for the uid, not from this record, and a uid with no
        // stored gateway returns false.
        Gateway gateway = GatewayDao.getInstance().getByUid(uid);
        if (gateway != null) {
            return MusicVersionUtils.isVersionNewer(MusicVersionUtils.getVersionName(uid), MIN_VERSION_5_3_24_320);
        }
        return false;
    }

    /**
     * Accepts only Q1 devices whose model code is present. Within those, the isType114Flag kind
     * passes without comparison and the Q1NonSpecial kind must clear 5.3.10.200. A Type114 device
     * with a blank model code therefore gives false here, whereas isSystemAtLeast5_3_16 lets that
     * kind through without reading any version.
     */
    public static boolean isGatewayAtLeast5_3_10(Device device) {
        if (ProductManager.getInstance().isQ1Device(device)) {
            String version = MusicVersionUtils.getModelCode(device.getUid());
            if (!StringUtil2.isEmpty(version)) {
                if (ProductManager.getInstance().isType114Flag(device)) {
                    return true;
                }
                if (ProductManager.getInstance().isQ1NonSpecial(device)) {
                    return MusicVersionUtils.isVersionNewer(version, MIN_VERSION_5_3_10_200);
                }
            }
        }

        return false;
    }

    /**
     * 是否系统版本满足5.3.14
     *
     * @param device
     * @return
     */
    public static boolean isSystemAtLeast5_3_14(Device device) {
        // Only the light, switch, socket and curtain panels and Mini are version-checked; every
        // other kind returns false whatever its version.
        if (ProductManager.getInstance().isLightPanel(device) || ProductManager.getInstance().isMixPadMini(device) || ProductManager.getInstance().isSwitchPanel(device)
                || ProductManager.getInstance().isSocketPanel(device) || ProductManager.getInstance().isCurtainPanel(device)) {
            if (isVersionAtLeast(MusicVersionUtils.getModelCode(device.getUid()), MIN_VERSION_5_3_14)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 灯光面板是否支持附近唤醒: system version 5.3.14 (isSystemAtLeast5_3_14, the check for the panels)
     *
     * @param device
     * @return
     */
    public static boolean supportsLightNearbyWakeup(Device device) {
        return isSystemAtLeast5_3_14(device);
    }

    /**
     * 是否支持语音通话: a panel with a high system version (isHighSystemVersion), as the MixPad
     * manager page checks for its voice-call entry.
     */
    public static boolean isSupportVoiceCall(Device device) {
        return isHighSystemVersion(device);
    }

    /**
     * 是否支持语音呼叫: the MixPad manager page's name for isSupportVoiceCall (the same check the
     * voice-call entry of the applications page makes).
     */
    public static boolean supportsVoiceCall(Device device) {
        return isSupportVoiceCall(device);
    }

    /**
     * 是否高系统版本
     *
     * @param device
     * @return
     */
    public static boolean isHighSystemVersion(Device device) {
        // Mini always counts as high. Other devices need isSystemVersionAtLeast8_1, which accepts
        // isNewSystemProduct kinds or a gateway system version that sorts at or after
        // MIN_VERSION_8_1_0_20200730.
        return (ProductManager.getInstance().isMixPadMini(device) || LowSystemVersionUtil.isSystemVersionAtLeast8_1(device));
    }

    /**
     * 检查设备是否支持指定的deviceFlag
     *
     * @param device
     * @return
     */
    public static boolean isDeviceFlagSupported(Device device, int[] deviceFlag) {
        // Bundled coordinators, third-party links and cloud links are refused outright. Others go
        // to isDeviceFlagIncluded, which also passes devices with no description or a zero flag.
        if (ProductManager.getInstance().isBundledCoordinator(device) || ProductManager.getInstance().isThirdPartyLink(device)
                || ProductManager.getInstance().isCloudLink(device)) {
            return false;
        } else {
            return isDeviceFlagIncluded(device, deviceFlag);
        }

    }

    /**
     * 音乐服务是否支持该设备: the service's one deviceFlag, checked as isDeviceFlagSupported does.
     */
    public static boolean supportsMusicService(Device device, int deviceFlag) {
        return isDeviceFlagSupported(device, new int[]{deviceFlag});
    }

    /**
     * Builds the dialog with a single-space title, the upgrade image, and a message into which the
     * MixPad name string is formatted, then shows it with a null fragment tag.
     */
    public static void showLowSystemVersionDialog(FragmentActivity activity) {
        LowSystemVersionDialog lowSystemVersionDialog = LowSystemVersionDialog.newInstance(" ", R.drawable.mixpad_system_upgrade_tip, activity.getString(R.string.low_system_version_dialog_msg, activity.getString(R.string.mixpad)), activity.getString(R.string.know));
        // The button listener only dismisses the dialog. It is stored in a field rather than in
        // the arguments bundle, so it has to be set before show to take effect.
        lowSystemVersionDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lowSystemVersionDialog.dismiss();
            }
        });
        lowSystemVersionDialog.show(activity.getSupportFragmentManager(), null);
    }

    public static boolean isDeviceFlagAllowed(Device device, int[] deviceFlag) {
        // Mirrors isDeviceFlagSupported with the opposite special case: flag-exempt products pass
        // outright instead of being refused.
        if (ProductManager.getInstance().isFlagExemptProduct(device)) {
            return true;
        } else {
            return isDeviceFlagIncluded(device, deviceFlag);
        }

    }

    /**
     * 语音呼叫服务是否支持该设备: the service's one deviceFlag, checked as isDeviceFlagAllowed does.
     */
    public static boolean supportsVoiceCallService(Device device, int deviceFlag) {
        return isDeviceFlagAllowed(device, new int[]{deviceFlag});
    }

    /**
     * 是否系统版本满足4.0.0版本（公版）
     *
     * @param device
     * @return
     */
    public static boolean isVersionAtLeast4_0_0ForModel(Device device) {
        // The checks run in order and the first match decides. The three new MixPad kinds and Mini
        // pass, Classic and light panels fail, and only after that is the model name looked at.
        if (ProductManager.getInstance().isNewMixPadModel(device) || ProductManager.getInstance().isNewMixPadPanel(device) || ProductManager.getInstance().isNewMixPadScreen(device)) {
            return true;
        }
        if (ProductManager.getInstance().isMixPadMini(device)) {
            return true;
        } else if (ProductManager.getInstance().isMixPadClassic(device) || ProductManager.getInstance().isLightPanel(device)) {
            return false;
        }
        // A device of no listed kind passes only when ProductManager.isMixPadModelName accepts its
        // model and a non-empty model code clears 4.0.0.200.
        if (device != null && ProductManager.isMixPadModelName(device.getModel())) {

            String versionName = MusicVersionUtils.getModelCode(device.getUid());
            if (!StringUtil2.isEmpty(versionName)) {
                if (isVersionAtLeast(versionName, MIN_VERSION_4_0_0_200)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 用于判断 MixPad1.0及MixPad 2.0中的Q1协调器升级的版本
     *
     * @param device
     * @return
     */
    public static boolean needsGatewayUpgrade(Device device) {
        if (device != null) {
            if (ProductManager.getInstance().isQ1Device(device)) {
                String versionName = MusicVersionUtils.getModelCode(device.getUid());
                if (!StringUtil2.isEmpty(versionName)) {
                    if (ProductManager.getInstance().isHangerController(device)) {
                        return isVersionAtLeast(versionName, MIN_VERSION_4_2_5_200);
                    } else if (ProductManager.getInstance().isLightPanel(device)) {
                        return isVersionAtLeast(versionName, MIN_VERSION_5_3_3);
                    } else if (ProductManager.getInstance().isSwitchPanel(device) || ProductManager.getInstance().isSocketPanel(device)) {
                        return isVersionAtLeast(versionName, MIN_VERSION_5_3_9);
                    } else if (ProductManager.getInstance().isDoorLock(device) || ProductManager.getInstance().isLockAccessory(device)) {
                        return isVersionAtLeast(versionName, MIN_VERSION_4_1_3_311);
                    } else {
                        return isVersionAtLeast(versionName, MIN_VERSION_4_7_5_730) && !versionName.contains("4.7.6");
                    }
                }
            } else if (ProductManager.getInstance().isHubGateway(device)) {
                // Hub gateways pass with no version. A null device, a blank Q1 model code or any
                // other kind gives false.
                return true;
            }
        }
        return false;
    }

    /**
     * Only MixPad D1 devices can pass. The OS version is stored as JSON in the mixpadVersion
     * setting of the newest special device sharing this uid, and its osVersion member is compared
     * with 4.1.6.340. A missing device, setting, map or osVersion gives false.
     */
    public static boolean isMixPadD1OsVersionSupported(Device device) {
        if (ProductManager.isMixPadD1(device)) {
            Device specialDevice = DeviceDao2.getInstance().findLatestSpecialDevice(device.getUid());
            if (specialDevice != null) {
                DeviceSetting mixPadOsVersionSetting = DeviceSettingDao.getInstance().findSetting(specialDevice.getDeviceId(), "mixpadVersion");
                MyLogger.wlog().i("MixPad D1版本信息：" + mixPadOsVersionSetting);
                if (mixPadOsVersionSetting != null && !TextUtils.isEmpty(mixPadOsVersionSetting.getParamValue())) {
                    Map<String, Object> versionMap = JsonUtil2.jsonToMap(mixPadOsVersionSetting.getParamValue());
                    if (versionMap != null) {
                        String osVersion = (String) versionMap.get("osVersion");
                        if (!StringUtil2.isEmpty(osVersion)) {
                            return MusicVersionUtils.isVersionNewer(osVersion, MIN_VERSION_4_1_6_340);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取协调器的软件版本
     *
     * @param device
     * @return
     */
    public static String getGatewaySoftwareVersion(Device device) {
        // A null device yields an empty string rather than null, which is why
        // isSoftwareVersionNewer tests the result with TextUtils.isEmpty.
        if (device == null) return "";
        if (ProductManager.getInstance().isQ1Device(device)) {
            Gateway gateway = GatewayDao.getInstance().getByUid(device.getUid());
            if (gateway != null) {
                String softwareVersion = gateway.getSoftwareVersion();
                if (softwareVersion.contains("_")) {
                    String[] split = softwareVersion.split("_");
                    softwareVersion = split[0];
                    return softwareVersion;
                }
            }
        } else if (ProductManager.getInstance().isHubGateway(device)) {
            Gateway gateway = GatewayDao.getInstance().getByUid(device.getUid());
            if (gateway != null) {
                return gateway.getSoftwareVersion();
            }
        }
        return "";
    }

    /**
     * 检查mixpad设备版本是否不低于4.2.0.300
     *
     * @param device mixpad设备
     * @return true支持, false不支持
     */
    public static boolean isVersionAtLeast4_2_0(Device device) {
        if (device != null) {
            // These four MixPad kinds, Classic included, pass without a version. Others need a
            // non-empty model code that clears 4.2.0.300.
            if (ProductManager.getInstance().isNewMixPadModel(device) || ProductManager.getInstance().isMixPadClassic(device) || ProductManager.getInstance().isNewMixPadPanel(device) || ProductManager.getInstance().isNewMixPadScreen(device)) {
                return true;
            }
            String versionName = MusicVersionUtils.getModelCode(device.getUid());
            if (!StringUtil2.isEmpty(versionName)) {
                return isVersionAtLeast(versionName, MIN_VERSION_4_2_0_300);
            }
        }
        return false;
    }

    /**
     * 判断MixPad版本号是否不低于4.0.0.200
     *
     * @param device 设备
     * @return true新设备，false旧设备
     */
    public static boolean isVersionAtLeast4_0_0(Device device) {
        if (device != null) {
            // Same shape as isVersionAtLeast4_2_0 with 4.0.0.200. Unlike
            // isVersionAtLeast4_0_0ForModel, this check accepts Classic and does not special-case
            // Mini or light panels.
            if (ProductManager.getInstance().isNewMixPadModel(device) || ProductManager.getInstance().isMixPadClassic(device) || ProductManager.getInstance().isNewMixPadPanel(device) || ProductManager.getInstance().isNewMixPadScreen(device)) {
                return true;
            }
            String versionName = MusicVersionUtils.getModelCode(device.getUid());
            if (!StringUtil2.isEmpty(versionName)) {
                return isVersionAtLeast(versionName, MIN_VERSION_4_0_0_200);
            }
        }
        return false;
    }

    /**
     * 是否支持智能模式: the MixPad version read through the light's uid is not below 4.0.0.200
     * (isVersionAtLeast4_0_0)
     *
     * @param device 灯光设备
     * @return true支持, false不支持
     */
    public static boolean supportsSmartLight(Device device) {
        return isVersionAtLeast4_0_0(device);
    }

    /**
     * 是否版本号低于5.3.22
     *
     * @param device
     * @return true 低于，false高于
     */
    public static boolean isOlderThan5_3_22(Device device) {
        if (device != null) {
            String versionName = MusicVersionUtils.getModelCode(device.getUid());
            if (!StringUtil2.isEmpty(versionName)) {
                if (isVersionAtLeast(versionName, MIN_VERSION_5_3_22_620)) {
                    return false;
                }
                if (ProductManager.getInstance().isNewMixPadModel(device) || ProductManager.getInstance().isMixPadClassic(device) || ProductManager.getInstance().isNewMixPadPanel(device) || ProductManager.getInstance().isNewMixPadScreen(device)) {
                    return true;
                }
                return isVersionAtLeast(versionName, MIN_VERSION_3_9_0_200);
            } else {
                // Without a model code, only the listed MixPad kinds count as older. A null device
                // also gives false.
                if (ProductManager.getInstance().isNewMixPadModel(device) || ProductManager.getInstance().isMixPadClassic(device) || ProductManager.getInstance().isNewMixPadPanel(device) || ProductManager.getInstance().isNewMixPadScreen(device)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 附近唤醒的版本是否过低 (isOlderThan5_3_22)
     *
     * @param device
     * @return true 过低
     */
    public static boolean isNearbyWakeupVersionTooLow(Device device) {
        return isOlderThan5_3_22(device);
    }

    /**
     * 检查系统版本是否满足要求
     *
     * @param device
     * @return true 支持，false不支持
     */
    public static boolean isSystemVersionSupported(Device device) {
        // Panels, Mini, bundled coordinators, lock accessories and sensor hubs are judged only on
        // clearing 5.3.14.
        if (ProductManager.getInstance().isLightPanel(device) || ProductManager.getInstance().isMixPadMini(device) || ProductManager.getInstance().isSwitchPanel(device)
                || ProductManager.getInstance().isSocketPanel(device) || ProductManager.getInstance().isCurtainPanel(device) || ProductManager.getInstance().isBundledCoordinator(device)
                || ProductManager.getInstance().isLockAccessory(device) || ProductManager.getInstance().isSensorHub(device)) {
            return isVersionAtLeast(MusicVersionUtils.getModelCode(device.getUid()), MIN_VERSION_5_3_14);
        } else {
            if (ProductManager.getInstance().isNewMixPadModel(device) || ProductManager.getInstance().isNewMixPadPanel(device) || ProductManager.getInstance().isNewMixPadScreen(device)) {
                String versionTmp = MusicVersionUtils.getModelCode(device.getUid());
                versionTmp = versionTmp.replace(".", "").trim();
                return parseVersionNumber(versionTmp) > VERSION_NUMBER_LIMIT;
            } else {
                // Classic, legacy, third-party and cloud gateways are refused before any version
                // is read.
                if (ProductManager.getInstance().isMixPadClassic(device)) {
                    return false;
                }
                if (ProductManager.getInstance().isLegacyGateway(device)) {
                    return false;
                }
                if (ProductManager.getInstance().isThirdPartyGateway(device)) {
                    return false;
                }
                if (ProductManager.getInstance().isCloudGateway(device)) {
                    return false;
                }

                if (ProductManager.getInstance().isFlagExemptProduct(device)) {
                    return isVersionAtLeast5_3_31(device);
                } else {
                    String versionName = MusicVersionUtils.getModelCode(device.getUid());
                    if (!StringUtil2.isEmpty(versionName)) {
                        return isVersionAtLeast(versionName, MIN_VERSION_4_0_0_200);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns false only when the device description has a non-zero flag that is absent from the
     * array. A null device or array, a missing description or a zero flag all pass. For example,
     * flags {3, 5} pass a description flag of 5 and fail one of 7.
     */
    public static boolean isDeviceFlagIncluded(Device device, int[] deviceFlag) {
        if (device != null && deviceFlag != null) {
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDescByDevice(device, device.getModel());
            if (deviceDesc != null && deviceDesc.getDeviceFlag() != 0) {
                // The ints are boxed into a list so that contains compares the description's flag
                // by value. Duplicates in the array change nothing.
                List<Integer> flagList = new ArrayList<>();
                for (int flag : deviceFlag) {
                    flagList.add(flag);
                }
                if (!flagList.contains(deviceDesc.getDeviceFlag())) {
                    MyLogger.wlog().i("不包括这个设备的deviceFlag");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Banner是否支持该设备: the banner's one deviceFlag, checked as isDeviceFlagIncluded does.
     */
    public static boolean supportsBanner(Device device, int deviceFlag) {
        return isDeviceFlagIncluded(device, new int[]{deviceFlag});
    }

    /**
     * Any parse failure is printed and yields 0; that covers null, text with non-digits, and
     * values past Integer.MAX_VALUE. For example, 5314100 parses as is, while 53141001234 gives 0.
     */
    public static int parseVersionNumber(String version) {
        int versionNumber = 0;
        try {
            versionNumber = Integer.parseInt(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionNumber;
    }

    /**
     * Every comparison made through here is logged with both versions before
     * MusicVersionUtils.isVersionNewer decides. The current version is passed first and the
     * minimum second.
     */
    private static boolean isVersionAtLeast(String currentVersion, String minVersion) {
        MyLogger.sLog().i("最低版本号：" + minVersion + " , mixpad当前版本号: " + currentVersion);
        return MusicVersionUtils.isVersionNewer(currentVersion, minVersion);
    }

    /**
     * 检查两个设备的版本是否兼容
     *
     * @param device1
     * @param device2
     * @return
     */
    public static boolean isCompatibleDevicePair(Device device1, Device device2) {
        // When both devices are Q1 with non-empty model codes, the pair is compatible if the codes
        // are equal or device2's code passes isVersionNewer against device1's.
        if (device1 != null && ProductManager.getInstance().isQ1Device(device1) && device2 != null && ProductManager.getInstance().isQ1Device(device2)) {
            String versionName1 = MusicVersionUtils.getModelCode(device1.getUid());
            String versionName2 = MusicVersionUtils.getModelCode(device2.getUid());
            if (!StringUtil2.isEmpty(versionName1) && !StringUtil2.isEmpty(versionName2)) {
                return (versionName2.equals(versionName1) || isVersionAtLeast(versionName2, versionName1));
            }
        } else if (device1 != null && ProductManager.getInstance().isCompatibleDeviceType(device1.getDeviceType())) {
            return true;
        }
        return false;
    }

    /**
     * 判断device2的gateway的软件版本是否高于device1的gateway的软件版本
     *
     * @param device1
     * @param device2
     * @return
     */
    public static boolean isSoftwareVersionNewer(Device device1, Device device2) {
        // Both versions come from getGatewaySoftwareVersion, so only Q1 or hub devices with a
        // stored gateway can yield text, and for Q1 only when the version has an underscore. If
        // either is empty, the result is false.
        String sv1 = LowSystemVersionUtil.getGatewaySoftwareVersion(device1);
        String sv2 = LowSystemVersionUtil.getGatewaySoftwareVersion(device2);
        if (!TextUtils.isEmpty(sv1) && !TextUtils.isEmpty(sv2)) {
            // device2's version is treated as the current one and device1's as the minimum.
            return isVersionAtLeast(sv2, sv1);
        }
        return false;
    }

    /**
     * 是否MixPad型号
     *
     * @param device
     * @return
     */
    public static boolean isMixPadModel(Device device) {
        if (device != null) {
            // Two model names are matched literally; any other model depends on isMixPadSeries.
            return "MixPadGMS".equals(device.getModel()) ||
                    "MixPadGMLDx".equals(device.getModel()) ||
                    ProductManager.getInstance().isMixPadSeries(device);
        }
        return false;
    }

    /**
     * 检查版本号末段：4.4.2及8.1.0开头的版本号末段为有效日期时返回false
     *
     * @param versionName
     * @return
     */
    private static boolean isBuildDateValid(String versionName) {
        // Returns false in exactly two cases: an empty version, or a version that starts with
        // 4.4.2 or 8.1.0 and whose last dot-separated segment parses under CommonUtil2's yyyyMMdd
        // format. Another prefix gives true, and a failed parse gives true.
        if (!StringUtil2.isEmpty(versionName)) {
            if (versionName.startsWith(MIN_VERSION_4_4_2) || versionName.startsWith(MIN_VERSION_8_1_0)) {
                // The dot is escaped because split takes a regular expression, in which a bare dot
                // matches every character.
                String[] split = versionName.split("\\.");
                String integerString = split[split.length - 1];
                DateFormat dateFormat = CommonUtil2.getDateFormat("yyyyMMdd");
                try {
                    dateFormat.parse(integerString);
                    return false;
                } catch (ParseException e) {
                    e.printStackTrace();
                    return true;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 是否版本号低于最小版本
     *
     * @param systemVersion
     * @return
     */
    private static boolean isVersionBelowMinimum(String systemVersion) {
        MyLogger.zlog().i("最低版本号：" + MIN_VERSION_4_4_2_20190402 + " , mixpad当前版本号: " + systemVersion);
        try {
            // The comparison is lexicographic on the whole string, not numeric. Any version
            // sorting after MIN_VERSION_4_4_2_20190402 is not below the minimum; for example,
            // 4.4.3 sorts after it because 3 follows 2.
            if (systemVersion.compareTo(MIN_VERSION_4_4_2_20190402) > 0) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Versions sorting at or before the minimum, or whose compareTo threw, are judged by
        // isBuildDateValid alone. They count as below when empty or when they carry a 4.4.2 or
        // 8.1.0 prefix with a last segment that parses under yyyyMMdd, and as not below otherwise.
        return !isBuildDateValid(systemVersion);
    }

    /**
     * 判断输入设备的系统版本是否是8.1.0.20200730及以上
     *
     * @param device
     * @return ture：大于等于； false：小于
     */
    public static boolean isSystemVersionAtLeast8_1(Device device) {
        // Starts false, so a missing device, a missing gateway record or an exception in the
        // comparison all report the version as below 8.1.
        boolean result = false;
        // isNewSystemProduct kinds pass without a lookup, before device is checked for null.
        if (ProductManager.getInstance().isNewSystemProduct(device)) {
            result = true;
        } else if (device != null) {
            Gateway gateway = GatewayDao.getInstance().getByUid(device.getUid());
            if (gateway != null) {
                try {
                    // This is plain String.compareTo, so the stored system version must sort at or
                    // after the constant character by character. A null system version throws
                    // inside the try and leaves the result false.
                    if (gateway.getSystemVersion().compareTo(MIN_VERSION_8_1_0_20200730) >= 0) {
                        result = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 系统版本是否过低
     *
     * @return
     */
    public static boolean isAppSystemVersionOld() {
        // Uses the gateway version cached in DeviceStatusPrefs instead of any device's gateway
        // record.
        String systemVersion = DeviceStatusPrefs.getGatewayVersion();
        return isVersionBelowMinimum(systemVersion);
    }

    /**
     * 系统版本是否过低
     *
     * @param device 当前选择的device
     * @return
     */
    public static boolean isGatewaySystemVersionOld(Device device) {
        // Unlike most checks here, a null device or a missing gateway record returns true, which
        // treats the version as too old.
        if (device != null) {
            Gateway gateway = GatewayDao.getInstance().getByUid(device.getUid());
            if (gateway != null) {
                return isVersionBelowMinimum(gateway.getSystemVersion());
            }
        }
        return true;
    }

    /**
     * 系统版本是否过低 (isGatewaySystemVersionOld: the device's gateway system version is below the
     * minimum; a null device or a missing gateway record counts as low)
     */
    public static boolean isLowSystemVersion(Device device) {
        return isGatewaySystemVersionOld(device);
    }

    /**
     * 是否MixPad类产品id
     *
     * @param productId
     * @return
     */
    public static boolean isMixPadProductId(String productId) {
        return ProductManager.getInstance().isMixPadStandardProductId(productId) || ProductManager.getInstance().isMixPadLiteProductId(productId) || ProductManager.isFlag19Or26(productId) || ProductManager.getInstance().isMixPadExtendedProductId(productId);
    }

    /**
     * 是否需要数据迁移
     *
     * @param device
     * @return
     */
    public static boolean isDataMigrationRequired(Device device) {
        // Non-MixPad devices are decided by configuration: the AppConfigInfo stored under
        // gatewayReplaceConfig for the device model, as read by isDataMigrationEnabled.
        if (isNonMixPadDevice(device)) {
            AppConfigInfoDao appConfigInfoDao = new AppConfigInfoDao();
            AppConfigInfo appConfigInfo = appConfigInfoDao.getByParamIdAndObjId("gatewayReplaceConfig", device.getModel());
            return isDataMigrationEnabled(appConfigInfo);
        } else {
            // MixPad-class devices need both isGatewayVersionOutdated and needsGatewayUpgrade to
            // hold.
            return isGatewayVersionOutdated(device) && needsGatewayUpgrade(device);
        }
    }

    /**
     * 检查数据迁移是否可用.
     *
     * @param appConfigInfo 数据库中数据迁移的配置
     * @return
     */
    public static boolean isDataMigrationEnabled(AppConfigInfo appConfigInfo) {
        // A null config, or one with empty content, gives false.
        if (appConfigInfo != null) {
            MyLogger.wlog().i("数据迁移配置：" + appConfigInfo);
            String configInfo = appConfigInfo.getContent();
            // When the JSON parses, optInt always overwrites this default and returns 0 for a
            // missing or non-numeric enabled member. Content such as {} therefore counts as
            // enabled.
            int status = 1;
            if (!TextUtils.isEmpty(configInfo)) {
                try {
                    JSONObject json = new JSONObject(configInfo);
                    status = json.optInt("enabled");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON counts as disabled.
                    return false;
                }

                // 0生效
                return status == 0;
            }
        }
        return false;
    }

    /**
     * 是否特殊产品
     *
     * @param device
     * @return
     */
    public static boolean isSpecialProduct(Device device) {
        // isGatewayVersionOutdated returns false at once for any device this accepts.
        return ProductManager.getInstance().isMixPadClassic(device) || ProductManager.getInstance().isMixPadMini(device) || ProductManager.getInstance().isBundledGateway(device)
                || ProductManager.getInstance().isBundledCoordinator(device) || ProductManager.getInstance().isBundledHub(device);
    }

    /**
     * 是否满足版本号5.3.31
     *
     * @param device
     * @return
     */
    public static boolean isVersionAtLeast5_3_31(Device device) {
        // Only door locks are checked; every other kind returns false.
        if (ProductManager.getInstance().isDoorLock(device)) {
            return isVersionAtLeast(MusicVersionUtils.getModelCode(device.getUid()), MIN_VERSION_5_3_31_300);
        }
        return false;
    }

    /**
     * 是否非MixPad类设备
     *
     * @param device
     * @return
     */
    public static boolean isNonMixPadDevice(Device device) {
        // A null device is not treated as non-MixPad, so isDataMigrationRequired sends it down the
        // MixPad branch.
        if (device == null) return false;
        // The exclusions cover isMixPadModel's two literal names and isMixPadSeries, plus hub,
        // bundled, Classic and Mini kinds. Only a device matching none of them counts as
        // non-MixPad.
        return !ProductManager.getInstance().isHubGateway(device)
                && !ProductManager.getInstance().isMixPadSeries(device)
                && !"MixPadGMS".equals(device.getModel())
                && !"MixPadGMLDx".equals(device.getModel())
                && !ProductManager.getInstance().isBundledHub(device)
                && !ProductManager.getInstance().isBundledCoordinator(device)
                && !ProductManager.getInstance().isBundledGateway(device)
                && !ProductManager.getInstance().isMixPadClassic(device)
                && !ProductManager.getInstance().isMixPadMini(device);
    }

    /**
     * 检查协调器的软件版本.
     *
     * @param device 协调器设备
     * @return
     */
    public static boolean isGatewayVersionOutdated(Device device) {
        // Special products return false before the null check on device.
        if (isSpecialProduct(device)) return false;
        if (device != null) {
            if (ProductManager.getInstance().isQ1Device(device)) {
                Gateway gateway = GatewayDao.getInstance().getByUid(device.getUid());
                if (gateway != null) {
                    String softwareVersion = gateway.getSoftwareVersion();
                    if (softwareVersion.contains("_")) {
                        String[] split = softwareVersion.split("_");
                        softwareVersion = split[0];
                        if (!TextUtils.isEmpty(softwareVersion)) {
                            return isVersionAtLeast(softwareVersion, MIN_VERSION_4_9_1_307);
                        }
                    }
                }
            } else if (ProductManager.getInstance().isHubGateway(device)) {
                Gateway gateway = GatewayDao.getInstance().getByUid(device.getUid());
                if (gateway != null) {
                    String softwareVersion = gateway.getSoftwareVersion();
                    // Hub gateways pass their whole stored version to
                    // VersionUtil.isVersionAtLeast4911.
                    return VersionUtil.isVersionAtLeast4911(softwareVersion);
                }
            }
        }
        return false;
    }

    /**
     * A one-button dialog showing an image and a message. Its texts and image id travel in the
     * arguments bundle so they come back with the fragment, while the size percents and listener
     * are plain fields that the caller sets before show.
     */
    public static class LowSystemVersionDialog extends DialogFragment {
        private static final String KEY_TITLE = "title";
        private static final String KEY_IMG_RES_ID = "imgResId";
        private static final String KEY_DESC = "desc";
        private static final String KEY_BTN_TEXT = "btnText";
        /**
         * Default share of the screen width; setWidthPercent ignores zero or negative values.
         */
        private int widthPercent = 70;
        /**
         * Defaults to 0, which makes onCreateDialog derive the image height from the image's
         * aspect ratio. Only values from 1 to 100 use the screen height instead.
         */
        private int heightPercent;
        private View.OnClickListener clickListener;

        /**
         * @param title  标题
         * @param imgRes 图片资源
         * @param msg    描述
         * @param ok     确定按钮文本
         * @return 返回Fragment实例对象
         */
        public static LowSystemVersionDialog newInstance(String title, int imgRes, String msg, String ok) {
            LowSystemVersionDialog dialog = new LowSystemVersionDialog();
            Bundle bundle = new Bundle();
            bundle.putString(KEY_TITLE, title);
            bundle.putInt(KEY_IMG_RES_ID, imgRes);
            bundle.putString(KEY_DESC, msg);
            bundle.putString(KEY_BTN_TEXT, ok);
            dialog.setArguments(bundle);
            return dialog;
        }

        /**
         * 设置宽度占屏幕宽度的百分比
         *
         * @param widthPercent
         */
        public void setWidthPercent(int widthPercent) {
            if (widthPercent > 0) {
                this.widthPercent = widthPercent;
            }
        }

        /**
         * 设置高度占屏幕高度的百分比
         *
         * @param heightPercent
         */
        public void setHeightPercent(int heightPercent) {
            // Stored unchecked; onCreateDialog ignores values outside 1 to 100.
            this.heightPercent = heightPercent;
        }

        public void setOnClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The layout is inflated without a parent and then attached to a Dialog styled with
            // MyDialog, so getActivity must be non-null when this runs.
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_low_system_version, null);
            Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
            dialog.setContentView(view);
            // Touching outside the dialog dismisses it.
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

            Bundle arguments = getArguments();
            // Without arguments, the view keeps its layout defaults and the window size is never
            // set.
            if (arguments != null) {
                String title = arguments.getString(KEY_TITLE);
                int imgResId = arguments.getInt(KEY_IMG_RES_ID);
                String desc = arguments.getString(KEY_DESC);
                String btnText = arguments.getString(KEY_BTN_TEXT);

                ImageView imageView = view.findViewById(R.id.iv_image);
                // A non-positive image id leaves the image view empty and only logs a warning.
                if (imgResId > 0) {
                    imageView.setImageResource(imgResId);
                } else {
                    MyLogger.kLog().w("图片资源不正确，imgResId:" + imgResId);
                }
                TextView tvDesc = view.findViewById(R.id.tv_content);
                tvDesc.setText(desc + "");

                Button btnOk = (Button) view.findViewById(R.id.okButton);
                // When a topic color is configured, the button takes the themed round background
                // and the white text color list.
                if (!TextUtils.isEmpty(AppSettingUtil.getTopicColor())) {
                    btnOk.setBackgroundDrawable(ThemeDrawables.getInstance().getTopicCircleBackground(getActivity()));
                    btnOk.setTextColor(ThemeDrawables.getInstance().getWhiteFontColorList(getActivity()));
                }
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Forwards the click to the listener given to setOnClickListener. With
                        // none set, the click does nothing and the dialog stays open.
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                });

                // The array is used as {width, height}, as the aspect ratio and the log below
                // show.
                int[] resourceSize = BitmapUtil.getResourceSize(getActivity(), imgResId);
                // 计算宽度
                int width = displayMetrics.widthPixels * widthPercent / 100;
                int height;
                // For example, on a 1080 px wide screen with the default 70 percent, width is 756.
                // With heightPercent 0 and a 600 by 400 image, height is 400 / 600 * 756 = 504.
                if (heightPercent > 0 && heightPercent <= 100) {
                    height = CommonUtil2.getScreenSizePixels(getActivity())[1] * heightPercent / 100;
                } else {
                    // The 1f makes the division run in float, so the ratio keeps its fraction
                    // instead of truncating to a whole number.
                    height = (int) (resourceSize[1] * 1f / resourceSize[0] * width);
                }

                MyLogger.kLog().d("dialogWidth:" + width + ",imageHeight:" + height + ",imageW:" + resourceSize[0] + ",imageH:" + resourceSize[1]);
                // The image gets the computed size, and the window takes the same width while
                // wrapping its content height, so the text and button fit below the image.
                imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }
    }
}
