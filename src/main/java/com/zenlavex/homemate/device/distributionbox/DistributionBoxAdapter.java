/*
 * Renders the rows of a distribution box screen from an ordered id list, an id-to-device map and
 * an id-to-status map. The row whose id equals the box's "general_gate" setting is drawn as the
 * main breaker. loadGeneralGate moves that id to the end of the list, and it runs in the
 * constructor and in both update methods before notifyDataSetChanged. Every other row shows the
 * device name and an info line. That line holds red alarm text chosen from the cached alarm mask,
 * or, for device type 104 without an alarm, power and this month's energy. clearCacheData marks
 * the cached entry of every listed id as deleted.
 */
package com.zenlavex.homemate.device.distributionbox;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.theme.ThemeDrawables;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.energy.BaseEnergy;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DistributionBoxDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadMonthDao;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.TimingCountdownHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DistributionBoxAdapter extends BaseAdapter {
    /**
     * The application's static context, not the parent's; it is used only to resolve strings,
     * colors and drawables.
     */
    private Context context;

    private String familyId;
    private String deviceId;
    /**
     * These three collections are replaced by reference in the constructor and update methods. So
     * loadGeneralGate reorders the caller's own list object.
     */
    protected List<String> deviceIds = new ArrayList<>();
    protected LinkedHashMap<String, DeviceStatus> statusMap = new LinkedHashMap<>();
    protected LinkedHashMap<String, Device> deviceMap = new LinkedHashMap<>();
    /**
     * Holds the paramValue of the "general_gate" setting, or "" when there is no setting. getView
     * compares it against each row's uid.
     */
    private String gateId;
    /**
     * buildInfoText tests for the literal "--", so this value must stay equal to it for the
     * "power1" format to be chosen.
     */
    private String placeholderValue = "--";

    public DistributionBoxAdapter(String deviceId, List<String> deviceIds, LinkedHashMap<String, Device> deviceMap,
                                  LinkedHashMap<String, DeviceStatus> statusMap) {
        this.context = ViHomeProApp.getStaticContext();
        this.deviceId = deviceId;
        this.deviceIds = deviceIds;
        this.deviceMap = deviceMap;
        this.statusMap = statusMap;
        loadGeneralGate();
        familyId = FamilyHelper.getCurrentFamilyId();

    }

    /**
     * Builds one line of power and then energy. Power comes from the cached data, where -1 means
     * no reading, and energy comes from this month's upload record. A part with no value stays
     * "--" and uses the "1" variant of its format string. For example, a power of 1200 with no
     * energy record gives the distribox_item_power text plus the distribox_item_energy1 text with
     * "--".
     */
    private String buildInfoText(String familyId, String deviceId) {
        DistributionBoxCacheData cacheData = DistributionBoxDao.getInstance().findByDeviceId(deviceId);
        BaseEnergy baseEnergy = EnergyUploadMonthDao.getInstance()
                .getMonth(familyId, deviceId, TimeFormatUtil.formatMonth(System.currentTimeMillis()));
        String strPower = placeholderValue;
        if (cacheData != null && cacheData.getPower() != -1) {
            int power = cacheData.getPower();
            strPower = DeviceHelper2.formatPower(power);
        }
        String strEnergy = "--";
        if (baseEnergy != null) {
            // getEnergy() must be a numeric string; Float.parseFloat throws on anything else. The
            // value is then rounded to one decimal by ConvertUtil.formatDecimal.
            float energy = Float.parseFloat(baseEnergy.getEnergy());
            strEnergy = String.valueOf(ConvertUtil.formatDecimal(energy, 1));
        }
        StringBuilder infoTextBuilder = new StringBuilder();
        if (strPower.equals("--")) {
            String format = context.getString(R.string.distribox_item_power1);
            infoTextBuilder.append(String.format(format, strPower));
        } else {
            String format = context.getString(R.string.distribox_item_power);
            infoTextBuilder.append(String.format(format, strPower));
        }
        if (strEnergy.equals("--")) {
            String format = context.getString(R.string.distribox_item_energy1);
            infoTextBuilder.append(String.format(format, strEnergy));
        } else {
            String format = context.getString(R.string.distribox_item_energy);
            infoTextBuilder.append(String.format(format, strEnergy));
        }
        return infoTextBuilder.toString();
    }

    // 加载总开关，并把它移到列表末尾
    private void loadGeneralGate() {
        // The setting is looked up under the box's own deviceId, not a sub-device id.
        DeviceSetting setting = DeviceSettingDao.getInstance().getDeviceSetting(this.deviceId, "general_gate");
        {
            String value = setting != null ? setting.getParamValue() : "";
            gateId = value;
            if (!StringUtil.isEmpty(gateId)) {
                // Moves the gate to the end only when it is listed. For example, [A, G, B] with
                // gate G becomes [A, B, G]. Repeated calls leave the order unchanged once G is
                // last.
                if (deviceIds.contains(gateId)) {
                    deviceIds.remove(gateId);
                    deviceIds.add(gateId);
                }
            }
        }
    }

    /**
     * 清理配电箱子设备的缓存
     */
    public void clearCacheData() {
        // Marks the cached entry of each listed sub-device as deleted; an empty list does nothing.
        if (!CollectionUtils.isEmptyCollection(deviceIds)) {
            for (String uid : deviceIds) {
                DistributionBoxDao.getInstance().markDeleted(uid);
            }
        }
    }

    @Override
    public Device getItem(int position) {
        // position must be below getCount(). The result is null when the uid has no entry in
        // deviceMap.
        String uid = deviceIds.get(position);
        return deviceMap.get(uid);
    }

    public String getGeneralGate() {
        return gateId;
    }

    /**
     * Keeps the current statusMap. The gate is re-placed before notifying so the list only ever
     * sees the final order.
     */
    public void updateDeviceIds(List<String> deviceIds) {
        this.deviceIds = deviceIds;
        loadGeneralGate();
        notifyDataSetChanged();
    }

    public void updateData(List<String> deviceIds, LinkedHashMap<String, DeviceStatus> statusesMap) {
        this.deviceIds = deviceIds;
        this.statusMap = statusesMap;
        loadGeneralGate();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return deviceIds.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the adapter exposes no per-row ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View itemView;
        // Rows are recycled: the five child views are looked up once, kept in a ViewHolder stored
        // as the tag, and fetched from the tag on reuse. Each branch below therefore sets
        // visibility explicitly, so state from a previous row does not carry over.
        if (convertView == null) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_distribution_box_adapter, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.setOnOffView(itemView.findViewById(R.id.onOffView));
            viewHolder.setNameView(itemView.findViewById(R.id.controllerName));
            viewHolder.setInfoView(itemView.findViewById(R.id.controllerInfo));
            viewHolder.setElectricCurrentView(itemView.findViewById(R.id.electricCurrent));
            viewHolder.setRightArrowView(itemView.findViewById(R.id.rightArrowIv));
            itemView.setTag(viewHolder);
        } else {
            itemView = convertView;
            viewHolder = (ViewHolder) itemView.getTag();
        }

        String uid = deviceIds.get(position);
        // This is the main breaker row: it gets a fixed name instead of the device name.
        if (uid.equals(gateId)) {
            DeviceStatus deviceStatus = statusMap.get(uid);
            // && binds tighter than ||, so a row counts as on when its status is open or when it
            // has no status at all. On shows the themed on icon and the current view; off shows
            // the off icon and hides the current view.
            if (deviceStatus != null && deviceStatus.isOpen() || deviceStatus == null) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.list_peidianxiang_on);
                drawable = ThemeDrawables.getInstance().getTopicDrawable(drawable);
                viewHolder.getOnOffView().setImageDrawable(drawable);
                viewHolder.getElectricCurrentView().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getOnOffView().setImageResource(R.drawable.list_peidianxiang_off);
                viewHolder.getElectricCurrentView().setVisibility(View.GONE);
            }
            viewHolder.getNameView().setText(context.getString(R.string.main_break));
            // The info line is hidden first and shown again only if one of the alarm bits below is
            // set.
            viewHolder.getInfoView().setVisibility(View.GONE);
            // Only admins see the arrow on the breaker row; every other row always shows it.
            viewHolder.getRightArrowView().setVisibility(FamilyHelper.isCurrentUserAdmin() ? View.VISIBLE : View.GONE);
            DistributionBoxCacheData cacheData = DeviceHelper2.getDistributionBoxCacheData(uid);
            if (cacheData != null) {
                // The bits are tested in priority order and only the first match is shown:
                // under-voltage (0x2000), over-voltage (0x40), then over-current (0x20). For
                // example, a mask of 0x2060 shows only the under-voltage text.
                int alarmMask = cacheData.getAlarmMask_16bit();
                if ((alarmMask & DistributionBoxConstants.ALARM_MASK_UNDER_VOLTAGE) != 0) {
                    viewHolder.getInfoView().setVisibility(View.VISIBLE);
                    viewHolder.getInfoView().setTextColor(context.getResources().getColor(R.color.red));
                    // A nonzero overload value is added to the text with one decimal; zero falls
                    // back to the generic message without a number.
                    if (cacheData.getVoltageOverload() != 0) {
                        viewHolder.getInfoView().setText(String.format(context.getString(R.string.under_voltage_value),
                                DeviceHelper2.formatOneDecimal(cacheData.getVoltageOverload())));
                    } else {
                        viewHolder.getInfoView().setText(context.getString(R.string.under_voltage));
                    }
                } else if ((alarmMask & DistributionBoxConstants.ALARM_MASK_OVER_VOLTAGE) != 0) {
                    viewHolder.getInfoView().setVisibility(View.VISIBLE);
                    viewHolder.getInfoView().setTextColor(context.getResources().getColor(R.color.red));
                    if (cacheData.getVoltageOverload() != 0) {
                        viewHolder.getInfoView().setText(String.format(context.getString(R.string.controller_voltage_item_tip),
                                DeviceHelper2.formatOneDecimal(cacheData.getVoltageOverload())));
                    } else {
                        viewHolder.getInfoView().setText(context.getString(R.string.controller_voltage_item_tip1));
                    }
                } else if ((alarmMask & DistributionBoxConstants.ALARM_MASK_OVER_CURRENT) != 0) {
                    viewHolder.getInfoView().setVisibility(View.VISIBLE);
                    viewHolder.getInfoView().setTextColor(context.getResources().getColor(R.color.red));
                    if (cacheData.getCurrentOverload() != 0) {
                        // The current value is formatted by formatKilo, unlike voltage, which uses
                        // one decimal.
                        viewHolder.getInfoView().setText(String.format(context.getString(R.string.controller_electric_item_tip),
                                DeviceHelper2.formatKilo(cacheData.getCurrentOverload())));
                    } else {
                        viewHolder.getInfoView().setText(context.getString(R.string.controller_electric_item_tip1));
                    }
                }
            }
        } else {
            // Sub-device rows always show the arrow, whatever the user's role.
            viewHolder.getRightArrowView().setVisibility(View.VISIBLE);
            Device device = deviceMap.get(uid);
            DistributionBoxCacheData cacheData = DeviceHelper2.getDistributionBoxCacheData(uid);
            // A uid missing from deviceMap gets a null name and skips both device-type branches
            // below, leaving the info line hidden.
            viewHolder.getNameView().setText(device == null ? null : device.getDeviceName());

            DeviceStatus deviceStatus = statusMap.get(uid);
            if (deviceStatus != null && deviceStatus.isOpen() || deviceStatus == null) {
                viewHolder.getElectricCurrentView().setVisibility(View.VISIBLE);
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.list_peidianxiang_on);
                drawable = ThemeDrawables.getInstance().getTopicDrawable(drawable);
                viewHolder.getOnOffView().setImageDrawable(drawable);
            } else {
                viewHolder.getOnOffView().setImageResource(R.drawable.list_peidianxiang_off);
                viewHolder.getElectricCurrentView().setVisibility(View.GONE);
            }
            viewHolder.getInfoView().setVisibility(View.GONE);
            // Type 64 uses the mains alarm value, compared by equality rather than by bits. So a
            // combined value such as 0x03 matches none of the three codes and falls through to the
            // timing branch.
            if (cacheData != null && device != null && device.getDeviceType() == 64) {
                int alarmMask = cacheData.getMainsAlarmMask();
                if (alarmMask == DistributionBoxConstants.MAINS_ALARM_OVER_VOLTAGE) {
                    viewHolder.getInfoView().setVisibility(View.VISIBLE);
                    viewHolder.getInfoView().setTextColor(context.getResources().getColor(R.color.red));
                    if (cacheData.getVoltageOverload() != 0) {
                        viewHolder.getInfoView().setText(String.format(context.getString(R.string.controller_voltage_lack_item_tip),
                                DeviceHelper2.formatOneDecimal(cacheData.getVoltageOverload())));
                    } else {
                        viewHolder.getInfoView().setText(context.getString(R.string.controller_voltage_lack_item_tip1));
                    }
                } else if (alarmMask == DistributionBoxConstants.MAINS_ALARM_UNDER_VOLTAGE) {
                    viewHolder.getInfoView().setVisibility(View.VISIBLE);
                    viewHolder.getInfoView().setTextColor(context.getResources().getColor(R.color.red));
                    if (cacheData.getVoltageOverload() != 0) {
                        viewHolder.getInfoView().setText(String.format(context.getString(R.string.controller_voltage_item_tip),
                                DeviceHelper2.formatOneDecimal(cacheData.getVoltageOverload())));
                    } else {
                        viewHolder.getInfoView().setText(context.getString(R.string.controller_voltage_item_tip1));
                    }
                } else if (alarmMask == DistributionBoxConstants.MAINS_ALARM_OVER_CURRENT) {
                    viewHolder.getInfoView().setVisibility(View.VISIBLE);
                    viewHolder.getInfoView().setTextColor(context.getResources().getColor(R.color.red));
                    if (cacheData.getCurrentOverload() != 0) {
                        viewHolder.getInfoView().setText(String.format(context.getString(R.string.controller_electric_item_tip),
                                DeviceHelper2.formatKilo(cacheData.getCurrentOverload())));
                    } else {
                        viewHolder.getInfoView().setText(context.getString(R.string.controller_electric_item_tip1));
                    }
                } else if (device.getDeviceType() == 64) {
                    Timing timing = TimingCountdownHelper.getNearestPausedTiming(device);
                    if (timing != null) {
                        viewHolder.getInfoView().setTextColor(context.getResources().getColor(R.color.gray));
                        viewHolder.getInfoView().setVisibility(View.VISIBLE);
                        viewHolder.getInfoView().setText(String.format(context.getString(R.string.controller_timing_text),
                                TimingCountdownHelper.getTimingTimeText(timing, false)));
                    } else {
                        viewHolder.getInfoView().setVisibility(View.GONE);
                    }
                }
            } else if (device != null && device.getDeviceType() == 104) {
                if (cacheData != null) {
                    int alarmMask = cacheData.getAlarmMask_16bit();
                    if ((alarmMask & DistributionBoxConstants.ALARM_MASK_UNDER_VOLTAGE) != 0) {
                        viewHolder.getInfoView().setVisibility(View.VISIBLE);
                        viewHolder.getInfoView().setTextColor(context.getResources().getColor(R.color.red));
                        if (cacheData.getVoltageOverload() != 0) {
                            viewHolder.getInfoView().setText(String.format(context.getString(R.string.under_voltage_value),
                                    DeviceHelper2.formatOneDecimal(cacheData.getVoltageOverload())));
                        } else {
                            viewHolder.getInfoView().setText(context.getString(R.string.under_voltage));
                        }
                    } else if ((alarmMask & DistributionBoxConstants.ALARM_MASK_OVER_VOLTAGE) != 0) {
                        viewHolder.getInfoView().setVisibility(View.VISIBLE);
                        viewHolder.getInfoView().setTextColor(context.getResources().getColor(R.color.red));
                        if (cacheData.getVoltageOverload() != 0) {
                            viewHolder.getInfoView().setText(String.format(context.getString(R.string.controller_voltage_item_tip),
                                    DeviceHelper2.formatOneDecimal(cacheData.getVoltageOverload())));
                        } else {
                            viewHolder.getInfoView().setText(context.getString(R.string.controller_voltage_item_tip1));
                        }
                    } else if ((alarmMask & DistributionBoxConstants.ALARM_MASK_OVER_CURRENT) != 0) {
                        viewHolder.getInfoView().setVisibility(View.VISIBLE);
                        viewHolder.getInfoView().setTextColor(context.getResources().getColor(R.color.red));
                        if (cacheData.getCurrentOverload() != 0) {
                            viewHolder.getInfoView().setText(String.format(context.getString(R.string.controller_electric_item_tip),
                                    DeviceHelper2.formatKilo(cacheData.getCurrentOverload())));
                        } else {
                            viewHolder.getInfoView().setText(context.getString(R.string.controller_electric_item_tip1));
                        }
                    } else if ((alarmMask & DistributionBoxConstants.ALARM_MASK_LEAKAGE_PROTECTION2) != 0) {
                        viewHolder.getInfoView().setVisibility(View.VISIBLE);
                        viewHolder.getInfoView().setTextColor(context.getResources().getColor(R.color.red));
                        viewHolder.getInfoView().setText(context.getString(R.string.earth_leakage_protection_tip));
                    } else if (alarmMask == 0) {
                        viewHolder.getInfoView().setVisibility(View.VISIBLE);
                        viewHolder.getInfoView().setTextColor(context.getResources().getColor(R.color.black));
                        viewHolder.getInfoView().setText(buildInfoText(familyId, uid));
                    }
                } else {
                    // With no cached data the power and energy line is still shown. buildInfoText
                    // reads its own cache lookup and falls back to "--" for any part it cannot
                    // find.
                    viewHolder.getInfoView().setVisibility(View.VISIBLE);
                    viewHolder.getInfoView().setTextColor(context.getResources().getColor(R.color.black));
                    viewHolder.getInfoView().setText(buildInfoText(familyId, uid));
                }
            }
        }

        return itemView;
    }

    /**
     * Holds the five child views found at inflate time, so recycled rows avoid repeated
     * findViewById calls.
     */
    static class ViewHolder {
        private ImageView onOffView;
        private TextView nameView;
        private TextView infoView;
        private TextView electricCurrentView;
        private ImageView rightArrowView;

        public TextView getInfoView() {
            return infoView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getElectricCurrentView() {
            return electricCurrentView;
        }

        public ImageView getRightArrowView() {
            return rightArrowView;
        }

        public ImageView getOnOffView() {
            return onOffView;
        }

        public void setInfoView(TextView infoView) {
            this.infoView = infoView;
        }

        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }

        public void setElectricCurrentView(TextView electricCurrentView) {
            this.electricCurrentView = electricCurrentView;
        }

        public void setRightArrowView(ImageView rightArrowView) {
            this.rightArrowView = rightArrowView;
        }

        public void setOnOffView(ImageView onOffView) {
            this.onOffView = onOffView;
        }
    }
}
