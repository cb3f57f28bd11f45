/*
 * Turns a list of VoiceContent entries into the rows of a chat-style RecyclerView for voice
 * commands. Each entry becomes either one text bubble (voice type 0 or 1) or a group of device
 * rows: one per home or security device still found for the current family, plus one merged row
 * for any other devices. getItemViewType chooses a layout kind from the row's voice type, dialog
 * type and device type. When a row is bound, its flat position is mapped back to the entry it came
 * from, so that entry's VoiceDevicePresenter handles the row's clicks, and device status is read
 * from the DAOs each time. voiceDatas and voiceContents must stay in step, since binding indexes
 * both; refreshDatas is the way to replace them together.
 */
package com.zenlavex.homemate.voice.adapters;

import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hzy.tvmao.KKACManagerV2;
import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.SensorDataDao;
import com.zenlavex.homemate.device.vrv.VrvConditionerHelper;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.FloorAndRoomUtil;
import com.zenlavex.homemate.sharedPreferences.AlloneCache;
import com.zenlavex.homemate.sharedPreferences.CommonCache;
import com.zenlavex.homemate.skin.util.DrawableColorUtil;
import com.zenlavex.homemate.util.AcPanelUtil;
import com.zenlavex.homemate.util.AirQualityUtils;
import com.zenlavex.homemate.util.DeviceTool;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.LightLevelUtils;
import com.zenlavex.homemate.util.MathUtil;
import com.zenlavex.homemate.view.custom.OfflineView;
import com.zenlavex.homemate.voice.VoiceContent;
import com.zenlavex.homemate.voice.VoiceData;
import com.zenlavex.homemate.voice.VoiceDevicePresenter;
import com.zenlavex.homemate.voice.view.SwitchButtonVoice;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Also serves as the click and long-click listener for sent-message rows, passing those events on
 * to the registered OnRecyclerViewItemClickListener.
 */
public class VoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * View-type codes returned by getItemViewType. SEND and RECEIVED_TEXT get their own bubble
     * layouts, ADD_CHANNEL gets the add-button layout, and the other five share the common device
     * layout.
     */
    public static final int TEXT_ITEM = 1;
    public static final int ON_OFF_ITEM = 2;
    public static final int ON_OFF_STOP_ITEM = 3;
    public static final int ARROW_ITEM = 4;
    public static final int OTHER_ITEM = 5;
    public static final int SEND_TYPE_ITEM = 6;
    public static final int RECEIVED_TEXT_TYPE_ITEM = 7;
    public static final int ADD_CHANNEL_ITEM = 8;
    /**
     * Shared by every ARROW_ITEM bind. Each bind loads that row's IR data and saved state into it
     * before reading it, so whatever it holds is valid only within one bind.
     */
    private KKACManagerV2 mKKACManager = new KKACManagerV2();
    private SensorDataDao mSensorDataDao = new SensorDataDao();
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * The flat row list: index i is adapter position i. initVoiceDatas clears and refills it, so
     * its size is what getItemCount reports.
     */
    private List<VoiceData> voiceDatas = new ArrayList<>();

    private List<Device> devices = new ArrayList<>();
    private Context mContext;
    private List<VoiceContent> voiceContents;
    /**
     * initVoiceDatas overwrites these three with the presenter lists of the device entry it
     * processed last. They hold no lasting per-row state.
     */
    private List<Device> homeDevices = new ArrayList<>();
    private List<Device> securityDevices = new ArrayList<>();
    private List<Device> otherDevices = new ArrayList<>();

    /**
     * The caller's list is stored as it is, not copied. getRealPosition and isShowDivider walk it
     * at bind time, so changing it without calling refreshDatas leaves the rows and their entries
     * out of step.
     */
    public VoiceAdapter(Context context, List<VoiceContent> voiceContents) {
        this.mContext = context;
        this.voiceContents = voiceContents;
        initVoiceDatas(voiceContents);
    }

    /**
     * Rebuilds voiceDatas from scratch. Text entries keep their own voice type as the row type.
     * Device entries add home rows first, then one merged other-devices row, then security rows.
     * Every row copies the status, dialog type and channel name of its entry.
     */
    private void initVoiceDatas(List<VoiceContent> voiceContents) {
        voiceDatas.clear();
        VoiceData voiceData;
        for (VoiceContent voiceContent : voiceContents) {
            int voiceType = voiceContent.getVoiceType();
            if (voiceType == 0 || voiceType == 1) {
                voiceData = new VoiceData(voiceType, voiceContent.getVoiceText(), null);
                voiceData.setStatus(voiceContent.getStatus());
                voiceData.setDialogType(voiceContent.getDialogType());
                voiceData.setChannelName(voiceContent.getChannelName());
                voiceDatas.add(voiceData);
            } else {
                homeDevices = voiceContent.getVoiceDevicePresenter().getHomeDevices();
                securityDevices = voiceContent.getVoiceDevicePresenter().getSecurityDevices();
                otherDevices = voiceContent.getVoiceDevicePresenter().getOtherDevices();
                for (Device device : homeDevices) {
                    // Each device is looked up again by ID for the current family. A device the
                    // DAO doesn't return gets no row, and the row holds the fetched instance
                    // rather than the presenter's.
                    device = DeviceDao.getInstance().getDevice(FamilyCache.getCurrentFamilyId(), device.getDeviceId());
                    if (device != null ) {
                        voiceData = new VoiceData(ON_OFF_ITEM, "", device);
                        voiceData.setStatus(voiceContent.getStatus());
                        voiceData.setDialogType(voiceContent.getDialogType());
                        voiceData.setChannelName(voiceContent.getChannelName());
                        MyLogger.sLog().d("homeDeviceData ========:"+voiceData);
                        voiceDatas.add(voiceData);
                    }
                }
                // All other devices share one row with voice type 3, which getItemViewType turns
                // into OTHER_ITEM. The first device is attached only so that row can show a room
                // name.
                if (otherDevices != null && otherDevices.size() > 0) {
                    // 其他设备合并为一项，语音类型3
                    voiceData = new VoiceData(3, "", otherDevices.get(0));
                    voiceData.setStatus(voiceContent.getStatus());
                    voiceData.setDialogType(voiceContent.getDialogType());
                    voiceData.setChannelName(voiceContent.getChannelName());
                    voiceDatas.add(voiceData);
                }

                // A security device is skipped when the home or other list contains it.
                // List.contains goes through Device.equals, so a device in both the home and
                // security lists gets a single row only if equals matches the fetched instance
                // with the presenter's one.
                for (Device device : securityDevices) {
                    device = DeviceDao.getInstance().getDevice(FamilyCache.getCurrentFamilyId(), device.getDeviceId());
                    if (device != null && !homeDevices.contains(device) && !otherDevices.contains(device)) {
                        voiceData = new VoiceData(ON_OFF_ITEM, "", device);
                        voiceData.setStatus(voiceContent.getStatus());
                        voiceData.setDialogType(voiceContent.getDialogType());
                        voiceData.setChannelName(voiceContent.getChannelName());
                        MyLogger.sLog().d("securityDeviceData ========:"+voiceData);
                        voiceDatas.add(voiceData);
                    }
                }
            }
        }
    }

    /**
     * Maps a flat adapter position back to the index of the VoiceContent it came from. A text
     * content (voice type 0 or 1) counts as one row. A device content counts one row per home and
     * security device that initVoiceDatas builds a row for, plus one row if it has any other devices. Example: contents [text, devices
     * with two home, one security and some others, text] count as rows 0, 1–4 and 5, so position 2
     * returns 1. These counts have to line up with the rows initVoiceDatas builds, or a row is
     * bound with another content's presenter.
     */
    private int getRealPosition(int position, List<VoiceContent> voiceContents) {
        int count = 0;
        int realCount=0;
        for (VoiceContent voiceContent:voiceContents){
            // The walk stops once the rows counted so far reach past position. The entry that
            // covers position is then the last one counted.
            if(count>=position+1){
                break;
            }
            if(voiceContent.getVoiceType()!=0&&voiceContent.getVoiceType()!=1){
                List<Device> homeDevices = voiceContent.getVoiceDevicePresenter().getHomeDevices();
                List<Device> securityDevices = voiceContent.getVoiceDevicePresenter().getSecurityDevices();
                List<Device> devices = new ArrayList<>();
                if(homeDevices!=null&&homeDevices.size()>0){
                    devices.addAll(homeDevices);
                }
                if(securityDevices!=null&&securityDevices.size()>0){
                    devices.addAll(securityDevices);
                }
                List<Device> otherDevices = voiceContent.getVoiceDevicePresenter().getOtherDevices();
                boolean isHaveDevice = false;
                if(devices!=null){
                    // Uses countDeviceRows so the lookups and duplicate filter match those
                    // initVoiceDatas applied when it built the rows.
                    count+=countDeviceRows(voiceContent);
                    isHaveDevice=true;
                }
                if(otherDevices!=null&&!otherDevices.isEmpty()){
                    count+=1;
                    isHaveDevice=true;
                }
                if(!isHaveDevice){
                    count+=1;
                }
            }else {
                count+=1;
            }
            realCount+=1;
        }
        // realCount includes the entry that covers position, so subtracting one gives that entry's
        // index in voiceContents.
        return realCount-1;
    }

    /**
     * Counts the home and security device rows that initVoiceDatas builds for one device content.
     */
    private int countDeviceRows(VoiceContent voiceContent) {
        VoiceDevicePresenter presenter = voiceContent.getVoiceDevicePresenter();
        List<Device> homeDevices = presenter.getHomeDevices();
        List<Device> otherDevices = presenter.getOtherDevices();
        int rows = 0;
        for (Device device : homeDevices) {
            // Same DAO lookup as initVoiceDatas, so a device the DAO no longer returns adds no
            // row. Every call makes one lookup per device, and getRealPosition calls this for each
            // device entry up to the bound position.
            if (DeviceDao.getInstance().getDevice(FamilyCache.getCurrentFamilyId(), device.getDeviceId()) != null) {
                rows++;
            }
        }
        for (Device device : presenter.getSecurityDevices()) {
            device = DeviceDao.getInstance().getDevice(FamilyCache.getCurrentFamilyId(), device.getDeviceId());
            // Same exclusion as the security loop in initVoiceDatas; the two must change together.
            if (device != null && !homeDevices.contains(device) && !otherDevices.contains(device)) {
                rows++;
            }
        }
        return rows;
    }

    /**
     * Walks the entries in the same way as getRealPosition. It counts the raw home and security
     * list sizes with no DAO lookups and tracks nowCount, the number of device rows in the entry
     * where the walk stops. It returns true only when position is not the first row of that entry.
     */
    private boolean isShowDivider(int position) {
        boolean isShowDivider = false;
        int count = 0;
        int realCount=0;
        int nowCount =0;
        for (VoiceContent voiceContent:voiceContents){
            if(count>=position+1){
                break;
            }
            // Reset for each entry, so after the loop it holds the count for the last entry
            // visited only; a text entry leaves it at zero.
            nowCount=0;
            if(voiceContent.getVoiceType()!=0&&voiceContent.getVoiceType()!=1){
                List<Device> homeDevices = voiceContent.getVoiceDevicePresenter().getHomeDevices();
                List<Device> securityDevices = voiceContent.getVoiceDevicePresenter().getSecurityDevices();
                List<Device> devices = new ArrayList<>();
                if(homeDevices!=null&&homeDevices.size()>0){
                    devices.addAll(homeDevices);
                }
                if(securityDevices!=null&&securityDevices.size()>0){
                    devices.addAll(securityDevices);
                }
                List<Device> otherDevices = voiceContent.getVoiceDevicePresenter().getOtherDevices();
                boolean isHaveDevice = false;
                if(devices!=null){
                    count+=devices.size();
                    nowCount+=devices.size();
                    isHaveDevice=true;
                }
                if(otherDevices!=null&&!otherDevices.isEmpty()){
                    count+=1;
                    nowCount+=1;
                    isHaveDevice=true;
                }
                if(!isHaveDevice){
                    count+=1;
                }
            }else {
                count+=1;
            }
            realCount+=1;
        }

        // This is position's offset inside the last entry's device rows. Example: entries [text,
        // three devices]. For position 3, count ends at 4 and nowCount at 3, so firstIndex =
        // 3-(4-1-3)-1 = 2 and the result is true. For position 1, firstIndex = 3-2-1 = 0 and the
        // result is false. For position 0 on the text row, firstIndex is -1, clamped to 0, so the
        // result is false.
        int firstIndex = nowCount-(count-1-position)-1;
        firstIndex=firstIndex>=0?firstIndex:0;
        if(firstIndex>0){
            isShowDivider = true;
        }
        return isShowDivider;
    }

    /**
     * The order of checks matters. Text voice types, the merged other row and dialog type 5 are
     * resolved before the device type switch, so only rows that reach the switch have their device
     * type read.
     */
    @Override
    public int getItemViewType(int position) {
        VoiceData voiceData = voiceDatas.get(position);
        int voiceType = voiceData.getVoiceType();
        if (voiceType == 0) {
            return SEND_TYPE_ITEM;
        } else if (voiceType == 1) {
            return RECEIVED_TEXT_TYPE_ITEM;
        } else {
            if (voiceType == 3) {
                return OTHER_ITEM;
            }
            if (voiceData.getDialogType() == 5) {
                return ADD_CHANNEL_ITEM;
            }
            Device device = voiceData.getDevice();
            int type = device.getDeviceType();
            // The listed device type codes map straight to a switch row or a text row. Any other
            // type falls through to the default checks below.
            switch (type) {
                case 0:
                case 1:
                case 2:
                case 10:
                case 19:
                case 29:
                case 38:
                case 43:
                case 102:
                case 116:
                    return ON_OFF_ITEM;

                case 14:
                case 18:
                case 22:
                case 23:
                case 52:
                case 57:
                case 64:
                case 65:
                case 66:
                case 101:
                    return TEXT_ITEM;

                default:
                    // Curtain types are checked first and get the open/close/stop text row.
                    if (DeviceUtil.isCurtain(type)) {
                        return ON_OFF_STOP_ITEM;
                    }
                    // For hub devices: type 5 whose cached IR data has type 1 shows as text, other
                    // type 5 and type 58 devices get ARROW_ITEM, and any other hub device shows as
                    // text.
                    if (ProductManager.isAllonOrRfHubDevice(device)) {
                        IrData irData = AlloneCache.getIrData(device.getDeviceId());
                        if (type == 5 && irData != null && irData.type == 1) {
                            return TEXT_ITEM;
                        }
                        if (type == 5 || type == 58) {
                            return ARROW_ITEM;
                        } else {
                            return TEXT_ITEM;
                        }
                    }
                    // Every path through the default branch not matched above ends in TEXT_ITEM.
                    if (DeviceUtil.isIrOrWifiAC(device)
                            || type == 11) {
                        return TEXT_ITEM;
                    }
                    return TEXT_ITEM;// 默认显示文本
            }

        }
    }

    /**
     * IDs follow positions, so a row's ID changes whenever rows are inserted before it.
     */
    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemCount() {
        return voiceDatas != null ? voiceDatas.size() : 0;
    }

    /**
     * Counts voice entries (messages), not rows. A device entry can span several rows or, when
     * none of its devices resolve, none.
     */
    public int getRealItemCount() {
        return voiceContents == null ? 0 : voiceContents.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Only sent-message rows are wired to this adapter's own listeners at creation. The other
     * layouts get their listeners from the entry's presenter in initView.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == SEND_TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.voice_send_item, parent, false);
            viewHolder = new SendViewHolder(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        } else if (viewType == RECEIVED_TEXT_TYPE_ITEM) {
            viewHolder = new ReceivedTextViewHolder(LayoutInflater.from(mContext).inflate(R.layout.voice_received_text_item, parent, false));
        } else if (viewType == ADD_CHANNEL_ITEM) {
            viewHolder = new AddChannelViewHolder(LayoutInflater.from(mContext).inflate(R.layout.voice_add_channel_item, parent, false));
        } else {
            viewHolder = new CommonItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.voice_common_item, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        initView(holder, position);
    }

    /**
     * Binding needs two lookups: the row's VoiceData by position, and its VoiceContent through
     * getRealPosition. The content supplies the presenter that receives the row's clicks.
     */
    private void initView(RecyclerView.ViewHolder holder, int position) {
        int realPosition = getRealPosition(position,voiceContents);
        VoiceContent voiceContent = voiceContents.get(realPosition);
        int viewType = getItemViewType(position);
        final VoiceData voiceData = voiceDatas.get(position);
        if (viewType == SEND_TYPE_ITEM) {
            SendViewHolder sendViewHolder = (SendViewHolder) holder;
            sendViewHolder.textView.setText(voiceData.getVoiceText());
        } else if (viewType == RECEIVED_TEXT_TYPE_ITEM) {
            ReceivedTextViewHolder receivedTextViewHolder = (ReceivedTextViewHolder) holder;
            receivedTextViewHolder.textView.setText(voiceData.getVoiceText());
        } else if (viewType == ADD_CHANNEL_ITEM) {
            AddChannelViewHolder addChannelViewHolder = (AddChannelViewHolder) holder;
            // The button carries its row data as its tag, so the presenter's shared onClick can
            // tell which add-channel row was pressed.
            addChannelViewHolder.btnAdd.setTag(voiceData);
            addChannelViewHolder.btnAdd.setOnClickListener(voiceContent.getVoiceDevicePresenter());
        } else {
            final Device device = voiceData.getDevice();
            CommonItemViewHolder commonItemViewHolder = (CommonItemViewHolder) holder;
            // The view type is stored under the voice_item_type tag so the presenter, which
            // listens to every common row, can tell the row kinds apart.
            commonItemViewHolder.itemView.setTag(R.id.voice_item_type, viewType);
            commonItemViewHolder.itemView.setOnClickListener(voiceContent.getVoiceDevicePresenter());
            VoiceData lastData = null;
            // The divider shows when either neighbour row has a device. It is hidden only for a
            // device row that sits between text rows or at the list ends. Example: [text, A, text]
            // hides it, while in [A, B] both rows show it. The merged other row counts as having a
            // device.
            if(position>0&&voiceDatas.size()>0){
                lastData = voiceDatas.get(position-1);
            }
            VoiceData nextData = null;
            if(voiceDatas.size()>position+1){
                nextData = voiceDatas.get(position+1);
            }
            if((lastData!=null&&lastData.getDevice()!=null)||(nextData!=null&&nextData.getDevice()!=null)){
                commonItemViewHolder.dividerLineTextView.setVisibility(View.VISIBLE);
            }else {
                commonItemViewHolder.dividerLineTextView.setVisibility(View.GONE);
            }
            commonItemViewHolder.switchButton.setOnClickListener(voiceContent.getVoiceDevicePresenter());

            // Reset on every bind because a recycled holder may still have the red alarm colour
            // from an earlier sensor row.
            commonItemViewHolder.statusTextView.setTextColor(mContext.getResources().getColor(R.color.font_white_gray));
            if (viewType == OTHER_ITEM) {
                DrawableColorUtil.getInstance().filterImageDrawable(mContext, commonItemViewHolder.iconImageView, R.drawable.home_icon_equipment, "#ffffff");
                commonItemViewHolder.nameTextView.setText(R.string.device_other);
                commonItemViewHolder.statusTextView.setText("");
                // The merged row shows a generic icon and label, with the room of the first other
                // device.
                String room = getRoom(device);
                commonItemViewHolder.roomTextView.setText(room);
                commonItemViewHolder.switchButton.setVisibility(View.GONE);
                commonItemViewHolder.switchButton.setClickable(false);
                commonItemViewHolder.switchButton.setFocusable(false);
            } else {
                final String deviceId = device.getDeviceId();
                DeviceStatus deviceStatus = getDeviceStatus(device);
                boolean isOn = false;
                if (deviceStatus != null) {
                    // The icon is drawn as on only when the device is both open and online; a
                    // missing status gives the off icon.
                    isOn = deviceStatus.isOpen() && deviceStatus.isOnline();
                }
                int deviceIcon = DeviceTool.getDeviceIcon(device, false, isOn);
                DrawableColorUtil.getInstance().filterImageDrawable(mContext, commonItemViewHolder.iconImageView, deviceIcon, "#ffffff");
                String room = getRoom(device);
                commonItemViewHolder.roomTextView.setText(room);
                String name = device.getDeviceName();
                commonItemViewHolder.nameTextView.setText(name);
                // Both the row and its switch carry the Device under the R.id.device tag, and the
                // presenter listens to both.
                commonItemViewHolder.itemView.setTag(R.id.device, device);
                commonItemViewHolder.switchButton.setTag(R.id.device, device);
                int type = device.getDeviceType();
                // A missing status counts as online, so the offline icon is shown only when a
                // status exists and reports offline.
                final boolean deviceOnline = deviceStatus == null ? true : deviceStatus.isOnline();
                VoiceDevicePresenter voiceDevicePresenter = voiceContent.getVoiceDevicePresenter();
                // Device IDs in the presenter's controlling set keep whatever switch or status
                // they show now, because the bind below skips refreshing them.
                Set<String> controllingDevices = null;
                if(voiceDevicePresenter!=null){
                    controllingDevices = voiceDevicePresenter.getControllingDevices();
                }
                switch (viewType) {
                    case TEXT_ITEM:
                        commonItemViewHolder.switchButton.setVisibility(View.GONE);
                        commonItemViewHolder.switchButton.setClickable(false);
                        commonItemViewHolder.switchButton.setFocusable(false);
                        if (deviceStatus != null) {
                            if (type == 23) {
                                // Type 23 shows value2, rounded, as a percentage.
                                commonItemViewHolder.statusTextView.setText(MathUtil.getRoundData(deviceStatus.getValue2()) + "%");
                            } else if (type == 22) {
                                // Type 22 shows value1 as a temperature. It is converted to
                                // Fahrenheit when CommonCache reports that Celsius is not chosen,
                                // and the unit text comes from CommonCache.
                                boolean isCelsius = CommonCache.isCelsius(mContext.getString(R.string.conditioner_temperature_unit), mContext.getString(R.string.conditioner_temperature_unit));
                                if (!isCelsius) {
                                    commonItemViewHolder.statusTextView.setText(MathUtil.geFahrenheitData(MathUtil.getRoundData(deviceStatus.getValue1())) + CommonCache.getTemperatureUnit(mContext.getString(R.string.conditioner_temperature_unit)));
                                } else {
                                    commonItemViewHolder.statusTextView.setText(MathUtil.getRoundData(deviceStatus.getValue1()) + CommonCache.getTemperatureUnit(mContext.getString(R.string.conditioner_temperature_unit)));
                                }
                            } else if (type == 66 || type == 65) {
                                // For types 65 and 66 an offline device shows the offline icon.
                                // Otherwise a non-zero alarm status shows red alarming text, and a
                                // quiet sensor gets a description in style 1 for type 66 or style
                                // 2 for type 65.
                                if (!deviceOnline) {
                                    commonItemViewHolder.iconImageView.setImageResource(R.drawable.voice_device_offline);
                                    commonItemViewHolder.statusTextView.setText("");
                                } else {
                                    final SensorData sensorData = mSensorDataDao.selSensorDataByUid(device.getUid());
                                    if (sensorData != null) {
                                        if (sensorData.getAlarmStatus() != 0) {
                                            String str = mContext.getString(R.string.sensor_alarming);
                                            commonItemViewHolder.statusTextView.setTextColor(mContext.getResources().getColor(R.color.arm_red));
                                            commonItemViewHolder.statusTextView.setText(str);
                                        } else {
                                            final int TYPE = 1;
                                            int myStyle;
                                            if (type == 66) {
                                                myStyle = TYPE;
                                            } else {
                                                myStyle = 2;
                                            }
                                            commonItemViewHolder.statusTextView.setText(AirQualityUtils.getSensorDescription(myStyle, sensorData));
                                        }
                                    } else {
                                        commonItemViewHolder.statusTextView.setText("");
                                    }
                                }
                            } else if (type == 18) {
                                // Type 18 shows the second entry of the light-level option that
                                // matches value1.
                                String[] strArry = LightLevelUtils.getLightLevelOption(mContext, deviceStatus.getValue1());
                                commonItemViewHolder.statusTextView.setText(strArry[1]);
                            } else if (ProductManager.isAllonOrRfHubDevice(device) || type == 52 || type == 101) {
                                if (!deviceOnline) {
                                    commonItemViewHolder.iconImageView.setImageResource(R.drawable.voice_device_offline);
                                    commonItemViewHolder.statusTextView.setText("");
                                } else {
                                    commonItemViewHolder.statusTextView.setText("");
                                }
                            } else if (type == 36) {
                                commonItemViewHolder.statusTextView.setVisibility(View.VISIBLE);
                                // For type 36, a VRV unit with value1 of 1 shows closed. Otherwise
                                // it shows the mode text, plus a clamped temperature when the
                                // passed-through mode from value2 supports one. Other units take
                                // their on state, mode and temperature from AcPanelUtil.
                                if (ProductManager.isVrvAc(device)) {
                                    if (deviceStatus.getValue1() == 1) {
                                        commonItemViewHolder.statusTextView.setText(R.string.closed);
                                    } else {
                                        String mode = VrvConditionerHelper.describeStatus(deviceStatus);
                                        int sendMode = deviceStatus.getValue2();
                                        sendMode = VrvConditionerHelper.passThrough(sendMode);
                                        String temperature = "";
                                        String tempUnit = mContext.getString(R.string.conditioner_temperature_unit);
                                        if (VrvConditionerHelper.supportsTemperature(sendMode)) {
                                            int temp = deviceStatus.getValue4();
                                            temp = VrvConditionerHelper.clampTemperature(temp);
                                            temperature = temp + tempUnit;
                                        }
                                        commonItemViewHolder.statusTextView.setText(mode + " " + temperature);
                                    }
                                } else {
                                    if (AcPanelUtil.isOn(deviceStatus)) {
                                        commonItemViewHolder.statusTextView.setText(AcPanelUtil.getModeName(deviceStatus) + " " + AcPanelUtil.getTemp(deviceStatus));
                                    } else {
                                        commonItemViewHolder.statusTextView.setText(R.string.closed);
                                    }
                                }
                            } else if (type == 14 || type == 57
                                    || DeviceUtil.isIrOrWifiAC(device) || type == 11 || type == 64) {
                                commonItemViewHolder.statusTextView.setText("");

                            } else {
                                commonItemViewHolder.statusTextView.setText("");
                            }
                        } else {
                            if (!deviceOnline) {
                                commonItemViewHolder.iconImageView.setImageResource(R.drawable.voice_device_offline);
                                commonItemViewHolder.statusTextView.setText("");
                            } else {
                                commonItemViewHolder.statusTextView.setText("");
                            }
                        }
                        break;
                    // Switch rows read value1 of 0 as on. Example: value1 = 0 turns the switch on,
                    // and any other value turns it off.
                    case ON_OFF_ITEM:
                        commonItemViewHolder.switchButton.setVisibility(View.VISIBLE);
                        commonItemViewHolder.statusTextView.setText("");
                        //控制中的不用获取状态
                        if (controllingDevices != null && controllingDevices.contains(deviceId)) {
                            MyLogger.kLog().w("controllingDevices:" + controllingDevices + ",deviceId:" + deviceId);
                        } else if (deviceStatus != null) {
                            isOn = deviceStatus.getValue1() == 0;
                            // An offline Wi-Fi on/off device is forced off and shown with the
                            // offline icon. Other devices show their stored state even when
                            // offline.
                            if (!deviceOnline && ProductManager.getInstance().isWifiOnOffDevice(device)) {
                                //设备不在线
                                commonItemViewHolder.switchButton.setIsOn(false, false);
                                if (ProductManager.getInstance().isWifiOnOffDevice(device)) {
                                    commonItemViewHolder.iconImageView.setImageResource(R.drawable.voice_device_offline);
                                } else {
                                    MyLogger.kLog().w("Unknow device status.\ndeviceStatus:" + deviceStatus);
                                }
                            } else {
                                //设置状态
                                commonItemViewHolder.switchButton.setIsOn(isOn, false);
                            }
                        } else {
                            // With no status at all the switch is shown off.
                            commonItemViewHolder.switchButton.setIsOn(false, false);
                            MyLogger.kLog().w("deviceStatus is null.");
                        }

                        break;
                    // Curtain-type rows show text only. RF devices show no position text, just the
                    // offline icon when offline.
                    case ON_OFF_STOP_ITEM:
                        commonItemViewHolder.switchButton.setVisibility(View.GONE);
                        commonItemViewHolder.switchButton.setClickable(false);
                        commonItemViewHolder.switchButton.setFocusable(false);
                        if (controllingDevices != null && controllingDevices.contains(deviceId)) {
                            //控制中的不刷新状态
                        } else if (ProductManager.isRFDevice(device)) {
                            if (!deviceOnline) {
                                commonItemViewHolder.iconImageView.setImageResource(R.drawable.voice_device_offline);
                                commonItemViewHolder.statusTextView.setText("");
                            } else {
                                commonItemViewHolder.statusTextView.setText("");
                            }
                        } else if (deviceStatus != null) {
                            // An offline Wi-Fi curtain gets the offline icon, and its status text
                            // below reads offline instead of the position label.
                            boolean isShowOffLine = ProductManager.isWifiCurtain(device.getModel()) && !deviceOnline;
                            if (isShowOffLine) {
                                commonItemViewHolder.iconImageView.setImageResource(R.drawable.voice_device_offline);
                                commonItemViewHolder.statusTextView.setText("");
                            }
                            int deviceStateNum = deviceStatus.getValue1();
                            // value1 is read as a position: at least 98 gives one end, at most 2
                            // gives the other, and values in between read as stopped. Screen types
                            // swap the labels. Example: 100 shows open for a curtain but close for
                            // a screen, and 50 shows stop for both.
                            if (deviceStateNum >= 98) {
                                if (DeviceUtil.isScreen(type)) {
                                    commonItemViewHolder.statusTextView.setText(isShowOffLine ? R.string.offline : R.string.device_close);
                                } else {
                                    commonItemViewHolder.statusTextView.setText(isShowOffLine ? R.string.offline : R.string.device_open);
                                }
                            } else if (deviceStateNum <= 2) {

                                if (DeviceUtil.isScreen(type)) {
                                    commonItemViewHolder.statusTextView.setText(isShowOffLine ? R.string.offline : R.string.device_open);
                                } else {
                                    commonItemViewHolder.statusTextView.setText(isShowOffLine ? R.string.offline : R.string.device_close);
                                }
                            } else {
                                commonItemViewHolder.statusTextView.setText(isShowOffLine ? R.string.offline : R.string.device_stop);
                            }
                        } else {
                            commonItemViewHolder.statusTextView.setText("");
                        }
                        break;
                    // Drift cameras show no status. Otherwise, only an online type 5 device can
                    // show a temperature; anything else offline gets the offline icon.
                    case ARROW_ITEM:
                        commonItemViewHolder.switchButton.setVisibility(View.GONE);
                        commonItemViewHolder.switchButton.setClickable(false);
                        commonItemViewHolder.switchButton.setFocusable(false);
                        if (ProductManager.isDriftCamera(device)) {
                            commonItemViewHolder.statusTextView.setText("");
                        } else {
                            if (deviceOnline) {
                                boolean isShowSettingText = true;
                                if (type != 5) {
                                    isShowSettingText = false;
                                }
                                if (isShowSettingText) {
                                    String temp = mContext.getString(R.string.conditioner_temperature_unit);
                                    IrData irData = AlloneCache.getIrData(deviceId);
                                    if (irData != null) {
                                        // The saved state string is applied after initIRData loads
                                        // this device's IR data. The temperature is shown only
                                        // when getPowerState is not 1 and the temperature can be
                                        // controlled; otherwise the status is left empty.
                                        mKKACManager.initIRData(irData.rid, irData.exts, null);
                                        String state = AlloneCache.getAcState(deviceId);
                                        mKKACManager.setACStateV2FromString(state);
                                        if (mKKACManager.getPowerState() != 1
                                                && mKKACManager.isTempCanControl()) {
                                            temp = mKKACManager.getCurTemp() + temp;
                                            commonItemViewHolder.statusTextView.setText(temp);
                                        } else {
                                            commonItemViewHolder.statusTextView.setText("");
                                        }
                                    } else {
                                        commonItemViewHolder.statusTextView.setText("");
                                    }
                                } else {
                                    commonItemViewHolder.statusTextView.setText("");
                                }
                            } else {
                                commonItemViewHolder.iconImageView.setImageResource(R.drawable.voice_device_offline);
                                commonItemViewHolder.statusTextView.setText("");
                            }
                        }
                        break;
                    case OTHER_ITEM:

                        break;
                    case SEND_TYPE_ITEM:

                        break;
                }
            }
        }
    }

    /**
     * Hub sub-devices take their status from the main Wi-Fi device with the same UID, found with
     * device type 30 or 67. Other devices use their own status.
     */
    private DeviceStatus getDeviceStatus(Device device) {
        DeviceDao deviceDao = DeviceDao.getInstance();
        DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
        DeviceStatus deviceStatus;
        if (ProductManager.isAlloneSunDevice(device)) {
            Device mainDevice = deviceDao.getWifiDeviceByUid(device.getUid(), 30);
            deviceStatus = deviceStatusDao.selDeviceStatus(mainDevice);
        } else if (ProductManager.isRFSonDevice(device)) {
            Device mainDevice = deviceDao.getWifiDeviceByUid(device.getUid(), 67);
            deviceStatus = deviceStatusDao.selDeviceStatus(mainDevice);
        } else {
            deviceStatus = deviceStatusDao.selDeviceStatus(device);
        }

        // Checked after the branches above, so an RGBW device's main status replaces whatever they
        // found.
        if (ProductManager.isSkyRGBW(device)) {
            deviceStatus = deviceStatusDao.getRgbwMainStatus(device);
        }
        return deviceStatus;
    }

    /**
     * The device is looked up again by ID so the current room is shown. When the DAO returns
     * nothing, the row falls back to the default room string.
     */
    private String getRoom(Device device) {
        Device currentDevice = DeviceDao.getInstance().getDevice(device.getDeviceId());
        String room = ViHomeApplication.getAppContext().getResources().getString(
                R.string.floor_default_room);
        if (currentDevice != null) {
            room = FloorAndRoomUtil.getFloorNameAndRoomName(currentDevice.getRoomId(), FamilyManager.getCurrentFamilyId());
        }
        return room;
    }

    /**
     * Does nothing when no listener has been set.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v);
        }
    }

    /**
     * Returns false, so the long press is not consumed and Android also delivers onClick, and with
     * it onItemClick, when the finger lifts.
     */
    @Override
    public boolean onLongClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemLongClick(v);
        }
        return false;
    }

    /**
     * Replaces the entries, rebuilds every row and redraws the whole list; nothing is diffed, so
     * every visible row binds again.
     */
    public void refreshDatas(List<VoiceContent> voiceContents) {
        this.voiceContents = voiceContents;
        initVoiceDatas(voiceContents);
        notifyDataSetChanged();
    }

    class SendViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public SendViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }

    class ReceivedTextViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ReceivedTextViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }

    /**
     * Shared holder for text, switch, curtain, arrow and merged other-device rows. Which of its
     * views show is decided per bind in initView.
     */
    private class CommonItemViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView iconImageView;
        private TextView roomTextView;
        private TextView nameTextView;
        private TextView statusTextView;
        private OfflineView offline_view;
        private SwitchButtonVoice switchButton;
        private TextView dividerLineTextView;

        public CommonItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Every common row gets the same voice_device_item ID, whatever ID the layout set on
            // its root.
            this.itemView.setId(R.id.voice_device_item);
            iconImageView = itemView.findViewById(R.id.iconImageView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            statusTextView = itemView.findViewById(R.id.statusTextView);
            offline_view = itemView.findViewById(R.id.offline_view);
            roomTextView = itemView.findViewById(R.id.roomTextView);
            dividerLineTextView = itemView.findViewById(R.id.dividerLineTextView);
            switchButton = itemView.findViewById(R.id.switchButton);
            switchButton.setClickable(true);
            switchButton.setFocusable(true);
            // The enlarged touch area is set up once, when the holder is created, and survives
            // recycling.
            expandViewTouchDelegate(switchButton);
        }
    }

    class AddChannelViewHolder extends RecyclerView.ViewHolder {
        private Button btnAdd;

        public AddChannelViewHolder(View itemView) {
            super(itemView);
            btnAdd = itemView.findViewById(R.id.btnAdd);
        }
    }

    /**
     * RecyclerView的Item项点击和长点击的监听接口
     */
    public interface OnRecyclerViewItemClickListener {
        /**
         * Called from onClick for sent-message rows, with the row's root view.
         */
        void onItemClick(View view);

        /**
         * Called from onLongClick; onItemClick still follows it when the press is released.
         */
        void onItemLongClick(View view);
    }

    /**
     * 扩大view的点击区域
     *
     * @param view
     */
    public static void expandViewTouchDelegate(final View view) {

        ((View) view.getParent()).post(new Runnable() {

            @Override
            public void run() {
                // Posted to the parent so it runs after layout, when the switch's hit rect and the
                // parent's size are known. The switch is also enabled here.
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);

                // Worked example: switch hit rect left 200, right 260, parent height 80 and parent
                // getRight 300 give the area top 0, bottom 80, left 170, right 560. The area
                // covers the parent's full height and extends left by half the switch width.
                bounds.top = 0;
                bounds.bottom = ((View) view.getParent()).getHeight();
                bounds.left -= (bounds.right - bounds.left) / 2;
                bounds.right += ((View) view.getParent()).getRight();

                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

                // A parent holds a single TouchDelegate, so this replaces any earlier one set on
                // the same parent.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });

    }
}
