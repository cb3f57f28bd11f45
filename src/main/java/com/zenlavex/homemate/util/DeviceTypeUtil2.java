/*
 * Static helpers for infrared remote devices that translate between numeric device types, remote
 * categories, key codes, display strings and control pages. createAddDeviceIntent picks the
 * add-remote page from a tapped view id and the hub's device type. getRemoteCategory and
 * getDeviceTypeFromCategory form a round trip that falls back to 5 for unknown values. Name
 * lookups read resource strings through a context held in a static field, and getCountryName pairs
 * two resource arrays by index. The event handlers, the IR code check and the list sort work on
 * their own inputs and share no state with the other helpers.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.magiccube.add.RemoteMatchOrCopyActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteNameAddActivity;
import com.zenlavex.homemate.device.magiccube.add.StbBrandListActivity;
import com.zenlavex.homemate.device.magiccube.fragment.ElectricHeaterFragment;
import com.zenlavex.homemate.device.magiccube.fragment.FanControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.LightControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.ProjectorControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.STBControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.SpeakerBoxControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.TVControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.TvBoxControlFragment;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 红外遥控设备类型相关的工具方法
 */
public class DeviceTypeUtil2 {

    /** Page of another part not in the tree yet, named by class name. */
    private static final String DEVICE_BRAND_LIST_ACTIVITY = "com.zenlavex.homemate.device.magiccube.add.DeviceBrandListActivity";

    /**
     * Captured once when the class is first loaded, so getDeviceTypeName and getRemoteKeyName
     * resolve strings against whatever context getStaticContext returned at that moment;
     * getCountryName instead fetches the context again on each call.
     */
    private static Context context = ViHomeProApp.getStaticContext();

    /**
     * Compared ignoring case in createAddDeviceIntent but with exact equals in isChinaCity, so a
     * stored "cn" passes the first check and fails the second.
     */
    public static final String CHINA_COUNTRY_CODE = "CN";

    /**
     * 供事件处理
     *
     * @param baseEvent 事件
     * @return 结果码为10368时返回false, 否则true
     * @see #handleEventResultWithToast(BaseEvent, boolean)
     */
    public static boolean handleEventResult(BaseEvent baseEvent) {
        // Result 10368 returns before the click time is reset and without a toast; every other
        // result, whether it failed or succeeded, resets the click time and returns true.
        if (baseEvent.getResult() == 10368) {
            return false;
        }
        ClickUtil.resetClickTime();
        if (!baseEvent.isSuccess()) {
            ToastUtil.showErrorToast(baseEvent.getResult());
        }
        return true;
    }

    /**
     * 供事件处理
     *
     * @param baseEvent 事件
     * @param showToast 若失败，是否显示失败的提示
     * @return 结果码为10368时返回false, 否则true
     */
    public static boolean handleEventResultWithToast(BaseEvent baseEvent, boolean showToast) {
        // Same flow as handleEventResult except that the failure toast depends on showToast;
        // passing true gives identical behaviour.
        if (baseEvent.getResult() == 10368) {
            return false;
        }
        ClickUtil.resetClickTime();
        if (!baseEvent.isSuccess() && showToast) {
            ToastUtil.showErrorToast(baseEvent.getResult());
        }
        return true;
    }

    /**
     * 根据控件id创建添加遥控的Intent，默认跳转到品牌列表
     *
     * @param id 控件id
     * @return Intent
     */
    public static Intent createAddDeviceIntent(int id, final Activity activity, Device mDevice) {
        // The default target is the brand list page, set by class name; an id not matched by any
        // case keeps this target and gets no deviceType extra.
        Intent intent = new Intent().setClassName(activity, DEVICE_BRAND_LIST_ACTIVITY);
        int deviceType = mDevice.getDeviceType();
        switch (id) {
            case R.id.ll_add_device_tv: {
                // Every case except the self-made remote lets device type 30 replace the target
                // with RemoteMatchOrCopyActivity, and the deviceType extra is set either way; e.g.
                // the TV button with type 30 opens that page with deviceType 6.
                if (deviceType == 30) {
                    //设备类型30跳转到匹配或复制遥控页面
                    intent.setClass(activity, RemoteMatchOrCopyActivity.class);
                }
                intent.putExtra("deviceType", 6);
            }
            break;
            case R.id.ll_add_device_ac: {
                if (deviceType == 30) {
                    //设备类型30跳转到匹配或复制遥控页面
                    intent.setClass(activity, RemoteMatchOrCopyActivity.class);
                }
                intent.putExtra("deviceType", 5);
            }
            break;
            case R.id.ll_add_device_stb: {
                if (deviceType == 30) {
                    //设备类型30跳转到匹配或复制遥控页面
                    intent.setClass(activity, RemoteMatchOrCopyActivity.class);
                } else {
                    intent.setClass(activity, StbBrandListActivity.class);
                    // The country code is read per hub uid; a null or non-CN value (compared
                    // ignoring case) switches the target back to the brand list and sets
                    // isGetRemoteSTB, so only CN hubs reach StbBrandListActivity.
                    String localCity = AcStatePreferences.getCountryCode(mDevice.getUid());
                    //非大陆地区改为跳转到品牌列表
                    if (!CHINA_COUNTRY_CODE.equalsIgnoreCase(localCity)) {
                        MyLogger.hlog().v("change to DeviceBrandListActivity in not cn city");
                        intent.setClassName(activity, DEVICE_BRAND_LIST_ACTIVITY);
                        intent.putExtra("isGetRemoteSTB", true);
                    }
                }
                // Type 32 is sent for the STB button on all three paths: match-or-copy, STB brand
                // list and the general brand list.
                intent.putExtra("deviceType", 32);
            }
            break;
            case R.id.ll_add_device_fan: {
                if (deviceType == 30) {
                    //设备类型30跳转到匹配或复制遥控页面
                    intent.setClass(activity, RemoteMatchOrCopyActivity.class);
                }
                intent.putExtra("deviceType", 58);
            }
            break;
            case R.id.ll_add_device_audio: {
                if (deviceType == 30) {
                    //设备类型30跳转到匹配或复制遥控页面
                    intent.setClass(activity, RemoteMatchOrCopyActivity.class);
                }
                intent.putExtra("deviceType", 7);
            }
            break;
            case R.id.ll_add_device_projection: {
                if (deviceType == 30) {
                    //设备类型30跳转到匹配或复制遥控页面
                    intent.setClass(activity, RemoteMatchOrCopyActivity.class);
                }
                intent.putExtra("deviceType", 60);
            }
            break;
            case R.id.ll_add_device_light: {
                if (deviceType == 30) {
                    //设备类型30跳转到匹配或复制遥控页面
                    intent.setClass(activity, RemoteMatchOrCopyActivity.class);
                }
                intent.putExtra("deviceType", 119);
            }
            break;
            case R.id.ll_add_device_tv_box: {
                if (deviceType == 30) {
                    //设备类型30跳转到匹配或复制遥控页面
                    intent.setClass(activity, RemoteMatchOrCopyActivity.class);
                }
                intent.putExtra("deviceType", 59);
            }
            break;
            case R.id.ll_add_self_remote: {
                // The self-made remote always opens RemoteNameAddActivity, even for device type
                // 30, with type 33, which isRemoteSupported accepts but getRemoteCategory folds
                // into its default category 5.
                intent.setClass(activity, RemoteNameAddActivity.class);
                intent.putExtra("deviceType", 33);
            }
            break;
            case R.id.ll_add_electric_heater:
                if (deviceType == 30) {
                    //设备类型30跳转到匹配或复制遥控页面
                    intent.setClass(activity, RemoteMatchOrCopyActivity.class);
                }
                intent.putExtra("deviceType", 146);
                break;

        }
        return intent;
    }

    public static String getCountryName(String countryCode) {
        // An empty or null code returns an empty string, while a non-empty code absent from the
        // arrays returns null from the map lookup.
        if (TextUtils.isEmpty(countryCode)) {
            return "";
        }
        // The map is rebuilt on each call by pairing the two arrays index by index; country_code
        // must be at least as long as country or the loop throws, and a repeated code keeps the
        // last name.
        HashMap<String, String> countryMap = new HashMap<>();
        Resources resources = ViHomeProApp.getStaticContext().getResources();
        String[] countryName = resources.getStringArray(R.array.country);
        String[] countryCodes = resources.getStringArray(R.array.country_code);
        for (int i = 0; i < countryName.length; i++) {
            countryMap.put(countryCodes[i], countryName[i]);
        }
        return countryMap.get(countryCode);
    }

    /**
     * 获取设备名称
     *
     * @param deviceType 设备类型
     * @return String
     */
    public static String getDeviceTypeName(int deviceType) {
        // Types without a case, including 33, which isRemoteSupported accepts, return an empty
        // string.
        switch (deviceType) {
            case 5:
                return context.getString(R.string.air_conditioner);
            case 6:
                return context.getString(R.string.tv_zh);
            case 32:
                return context.getString(R.string.device_set_ir_repeater_tv_box);
            case 7:
                return context.getString(R.string.device_speaker_box);
            case 58:
                return context.getString(R.string.device_fan);
            case 34:
                return context.getString(R.string.device_type_CURTAIN_8);
            case 52:
                return context.getString(R.string.cth_default_name);
            case 119:
                return context.getString(R.string.light);
            case 59:
                return context.getString(R.string.device_tv_box);
            case 60:
                return context.getString(R.string.device_projector);
            case 146:
                return context.getString(R.string.electric_heater);
            default:
                return "";
        }
    }

    public static int getDeviceTypeFromCode(String deviceType) {
        if (TextUtils.isEmpty(deviceType)) {
            return -1;
        }

        // Codes 0 to 9 map to 56 plus five times the digit, e.g. "3" gives 56 + 15 = 71; any other
        // integer gives -1, as does an empty string.
        switch (ConvertUtils.toInteger(deviceType)) {
            case 0:
                return 56;
            case 1:
                return 61;
            case 2:
                return 66;
            case 3:
                return 71;
            case 4:
                return 76;
            case 5:
                return 81;
            case 6:
                return 86;
            case 7:
                return 91;
            case 8:
                return 96;
            case 9:
                return 101;
            default:
                return -1;
        }

    }

    public static int getRemoteCategory(int deviceType) {
        // This is the inverse of getDeviceTypeFromCategory for the nine listed types, e.g. 60 → 6
        // → 60. An unlisted type such as 33 falls to category 5, which maps back to type 5, so the
        // round trip loses such types.
        switch (deviceType) {
            case 6:
                return 2;
            case 5:
                return 5;
            case 32:
                return 1;
            case 7:
                return 7;
            case 58:
                return 8;
            case 119:
                return 10;
            case 60:
                return 6;
            case 59:
                return 3;
            case 146:
                return 13;
            default:
                return 5;
        }
    }

    public static int getDeviceTypeFromCategory(int category) {
        // The default of 5 matches getRemoteCategory's default, so an unknown category yields type
        // 5, the same type that category 5 itself maps to.
        switch (category) {
            case 2:
                return 6;
            case 5:
                return 5;
            case 1:
                return 32;
            case 7:
                return 7;
            case 8:
                return 58;
            case 3:
                return 59;
            case 6:
                return 60;
            case 10:
                return 119;
            case 13:
                return 146;
            default:
                return 5;
        }
    }

    public static String getRemoteKeyName(int keyType) {
        // Keys outside this table return an empty string rather than a label; -100 is the only
        // negative key listed.
        switch (keyType) {
            case -100:
                return context.getString(R.string.allone_tv);
            case 46:
                return context.getString(R.string.tv_up);
            case 47:
                return context.getString(R.string.tv_down);
            case 50:
                return context.getString(R.string.tv_volume_add);
            case 51:
                return context.getString(R.string.tv_volume_minus);
            case 48:
                return context.getString(R.string.tv_left);
            case 49:
                return context.getString(R.string.tv_right);
            case 136:
                return context.getString(R.string.tv_home);
            case 106:
                return context.getString(R.string.tv_silence);
            case 45:
                return context.getString(R.string.allone_menu);
            case 116:
                return context.getString(R.string.tv_back);
            case 43:
                return context.getString(R.string.allone_channle_up);
            case 44:
                return context.getString(R.string.allone_channle_down);
            case 206:
                return context.getString(R.string.change_music_next);
            case 201:
                return context.getString(R.string.change_music_previous);
            case 2202:
                return context.getString(R.string.magic_light_brightness_up);
            case 2207:
                return context.getString(R.string.magic_light_brightness_down);
            case 2807:
                return context.getString(R.string.zoom_up);
            case 2812:
                return context.getString(R.string.zoom_down);
            default:
                return "";
        }
    }


    public static Fragment createControlFragment(int productType, Fragment devicePageFragment) {
        // Returns the caller's fragment unchanged for any type without a case, such as 5 or 33;
        // each listed type gets a new instance on every call, and the passed fragment is dropped.
        switch (productType) {
            case 6:
                devicePageFragment = new TVControlFragment();
                break;
            case 32:
                devicePageFragment = new STBControlFragment();
                break;
            case 7:
                devicePageFragment = new SpeakerBoxControlFragment();
                break;
            case 58:
                devicePageFragment = new FanControlFragment();
                break;
            case 119:
                devicePageFragment = new LightControlFragment();
                break;
            case 60:
                devicePageFragment = new ProjectorControlFragment();
                break;
            case 59:
                devicePageFragment = new TvBoxControlFragment();
                break;
            case 146:
                devicePageFragment = new ElectricHeaterFragment();
                break;
            default:
                break;
        }
        return devicePageFragment;
    }

    /**
     * 是否支持该类型的遥控
     *
     * @param deviceType 设备类型
     * @return boolean
     */
    public static boolean isRemoteSupported(int deviceType) {

        // Ten types are accepted: the nine that getRemoteCategory lists, plus 33. Types 34 and 52,
        // which getDeviceTypeName can name, are not accepted.
        return deviceType == 58 || deviceType == 5
                || deviceType == 6 || deviceType == 7
                || deviceType == 33 || deviceType == 32
                || deviceType == 119 || deviceType == 60
                || deviceType == 59 || deviceType == 146;
    }

    /**
     * 判断红外码是否可用
     *
     * @param kkIr 可为空，为空时返回false
     * @return 红外码可用返回true
     */
    public static boolean isIrCodeUsable(KKIr kkIr) {
        if (kkIr != null) {
            // The device is looked up by the bound device id. When ProductManager.isSelfCompany is
            // true, the code needs a non-empty pulse string; otherwise any non-null record counts
            // as usable.
            Device device = DeviceDao2.getInstance().findByDeviceId(kkIr.getBindDeviceId());
            if (ProductManager.isSelfCompany(device)) {
                return !TextUtils.isEmpty(kkIr.getPluse());
            } else {
                return true;
            }

        } else {
            return false;
        }
    }

    /**
     * 是否大陆地区
     *
     * @param userId user id
     * @return true 该用户请求地址在大陆
     */
    public static boolean isChinaCity(String userId) {
        String localCity = AcStatePreferences.getCountryCode(userId);
        // Exact, case-sensitive match against "CN"; a missing code makes this false.
        return CHINA_COUNTRY_CODE.equals(localCity);
    }

    public static List<IrData> sortIrDataList(String idOrder, List<IrData> dataList) {
        // Null or empty input yields a fresh empty list, while an empty order returns the caller's
        // own list instance unchanged.
        if (dataList == null || dataList.size() <= 0) {
            return new ArrayList<>(0);
        }

        if (TextUtils.isEmpty(idOrder)) {
            return dataList;
        }

        // Order entries are split on commas without trimming, and each is parsed with
        // ConvertUtils.toInteger before it is compared to rid.
        String[] ids = idOrder.split(",");

        //1.按idOrder中的顺序，匹配到的排在前面
        List<IrData> sortIds = new ArrayList<>();
        // Each order id moves at most the first remaining item with that rid and removes it from
        // dataList, so the caller's list loses its matched items and a repeated id picks the next
        // duplicate. E.g. order "3,1" over rids [1,2,3] gives [3,1] and leaves [2] in dataList.
        for (String id : ids) {
            Iterator<IrData> iterator = dataList.iterator();
            while (iterator.hasNext()) {
                IrData data = iterator.next();
                if (ConvertUtils.toInteger(id) == data.rid) {
                    sortIds.add(data);
                    iterator.remove();
                    break;
                }
            }
        }

        //2.其余未匹配的按原顺序加到列表尾端
        if (dataList.size() > 0) {
            // Leftover items keep their original relative order after the matched ones, so the
            // example ends as [3,1,2].
            sortIds.addAll(dataList);
        }

        return sortIds;

    }

}
