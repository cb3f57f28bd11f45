/*
 * Turns a DiagnosisData into a flat list of rows for a pinned-section ListView and draws those
 * rows. processData rebuilds dataList as up to three blocks, device, host and mix pad, each a
 * Section header followed by its Diagnosis entries. A block is added only if it has at least one
 * problem. Each Diagnosis carries a type (1 device, 2 host, 3 mix pad) and a case code (0 low
 * battery, 1 offline, 2 to 5 circuit alarms, 6 sub-devices offline, 7 network failure). getView
 * and showDiagnosis switch on these codes to choose the icon, text, color and arrow, and the click
 * listener uses them to pick an OnItemClickListener callback. freshData and refresh post a message
 * to the handler, which then calls notifyDataSetChanged.
 */
package com.zenlavex.homemate.device.manage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.FloorAndRoomUtil;
import com.zenlavex.homemate.security.adapters.Section;
import com.zenlavex.homemate.sharedPreferences.GatewayOnlineCache;
import com.zenlavex.homemate.util.BaseUtil;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceTool;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.DistributionBoxUtil;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.HubUtil;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备诊断列表（设备、主机、混控器分区显示）
 */
public class DeviceDiagnosisListAdapter extends BaseAdapter implements
        PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * View type ids returned by getItemViewType. They must stay 0 and 1 because getViewTypeCount
     * returns 2, and BaseAdapter expects view types in the range 0 to count minus 1.
     */
    private final static int SECTION_MESSAGE = 0;
    private final static int ITEM_MESSAGE = 1;
    /**
     * Message code sent by freshData and refresh. The handler acts on no other code.
     */
    private final static int FRESH_WHAT = 0X01;
    private OnItemClickListener onItemClickListener;
    private OnDeviceCountListener onDeviceCountListener;
    private Context mContext;
    /**
     * Holds the rows in display order, mixing Section headers and Diagnosis entries. The list is
     * created once and processData clears and refills it in place, so positions from an earlier
     * build have no meaning after a rebuild.
     */
    private List<Object> dataList = new ArrayList<>();
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * adapter. Posting FRESH_WHAT therefore runs notifyDataSetChanged on that thread's queue, not
     * inside the caller of freshData or refresh.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FRESH_WHAT:
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Inclusive limit in diagnosisList. A value4 of 20 on an online device is flagged and 21 is
     * not.
     */
    private static final int BATTERY_LOW_THRESHOLD = 20;// 电池低阀值

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 构造函数
     *
     * @param mContext
     * @param diagnosisBean        相关设备和网关数据
     * @param onDeviceCountListener 设备回调函数
     */
    public DeviceDiagnosisListAdapter(Context mContext, DiagnosisData diagnosisBean,
                                      OnDeviceCountListener onDeviceCountListener) {
        this.mContext = mContext;
        this.onDeviceCountListener = onDeviceCountListener;
        // Rows are built synchronously here, so getCount and getItem are valid as soon as the
        // constructor returns.
        processData(diagnosisBean);
    }

    /**
     * 更新数据
     *
     * @param diagnosisBean
     */
    public void freshData(DiagnosisData diagnosisBean) {
        // Rebuilds dataList at once, then queues the notify. Any code reading the list before the
        // message is handled already sees the new rows.
        processData(diagnosisBean);
        handler.sendEmptyMessage(FRESH_WHAT);
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Re-notifies without rebuilding dataList, so the set of rows stays the same. getView
        // still re-reads room names, gateways and icons from the DAOs, so those can change on
        // screen.
        handler.sendEmptyMessage(FRESH_WHAT);
    }

    /**
     * 处理数据
     *
     * @param diagnosisBean
     */
    private void processData(DiagnosisData diagnosisBean) {
        // A null bean empties the list. Otherwise the blocks are rebuilt in a fixed order: device,
        // then host, then mix pad.
        if (diagnosisBean != null) {
            dataList.clear();
            //获得相关设备
            List<Device> deviceList = diagnosisBean.getDevices();
            // Example: two device problems, no host problems and one mix pad problem give [device
            // Section, d1, d2, mix pad Section, m1], so getCount returns 5.
            if (CollectionUtils.isNotEmpty(deviceList)) {
                List<Diagnosis> diagnosisList = diagnosisList(deviceList);
                // Checking the result list, not only the input, means a block whose members are
                // all healthy adds no empty header.
                if (CollectionUtils.isNotEmpty(diagnosisList)) {
                    Section section = new Section();
                    section.setExtraData(mContext.getString(R.string.device));
                    dataList.add(section);
                    dataList.addAll(diagnosisList);
                }

            }

            // 处理网关数据
            List<UserGatewayBind> gatewayList = diagnosisBean.getGatewayBinds();
            if (CollectionUtils.isNotEmpty(gatewayList)) {
                List<Diagnosis> resultList = diagnosisHubList(gatewayList);
                if (CollectionUtils.isNotEmpty(resultList)) {
                    Section section = new Section();
                    section.setExtraData(mContext.getString(R.string.device_add_host));
                    dataList.add(section);
                    dataList.addAll(resultList);
                }

            }

            // 处理混控器
            List<Device> mixPadList = diagnosisBean.getMixPads();
            if (CollectionUtils.isNotEmpty(mixPadList)) {
                List<Diagnosis> resultList = diagnosisMixPad(mixPadList);
                if (CollectionUtils.isNotEmpty(resultList)) {
                    Section section = new Section();
                    section.setExtraData(mContext.getString(R.string.mixpad));
                    dataList.add(section);
                    dataList.addAll(resultList);
                }
            }
        } else {
            dataList.clear();
        }
    }

    /**
     * 混控器诊断
     *
     * @param mixPadList
     * @return
     */
    private List<Diagnosis> diagnosisMixPad(List<Device> mixPadList) {
        // Produces type-3 entries: case 6 with the list of offline children, or case 7 with no
        // object when the mix pad itself is offline.
        List<Diagnosis> diagnosisList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(mixPadList)) {
            for (Device mixPad : mixPadList) {
                DeviceStatus mixPadDeviceStatus = DeviceStatusDao.getInstance()
                        .selRealDeviceStatus(mixPad);
                // A missing status is treated as online. Such a mix pad only yields an entry if
                // some of its children are offline.
                if (mixPadDeviceStatus == null || mixPadDeviceStatus.isOnline()) {
                    // isEmber is true, so every child device of the mix pad is examined, whatever
                    // its device type.
                    List<Device> zigbeeList = getOfflineDevice(mixPad.getUid(), false, true);
                    if (CollectionUtils.isNotEmpty(zigbeeList)) {
                        Diagnosis diagnosis = new Diagnosis();
                        diagnosis.setMixPad(mixPad);
                        diagnosis.setDisgnosisType(3); // 混控器
                        diagnosis.setDiagnosis(6); // 子设备离线
                        diagnosis.setObject(zigbeeList);
                        diagnosisList.add(diagnosis);
                    }
                } else {
                    Diagnosis diagnosis = new Diagnosis();
                    diagnosis.setMixPad(mixPad);
                    diagnosis.setDisgnosisType(3); // 混控器
                    diagnosis.setDiagnosis(7); // 网络连接失败
                    diagnosisList.add(diagnosis);
                }
            }

        }
        return diagnosisList;
    }

    /**
     * 获取已经绑定网关的离线设备
     *
     * @param hubUid
     * @return
     */
    private List<Device> getOfflineDevice(String hubUid, boolean isEasyLink, boolean isEmber) {
        // Returns the devices under hubUid, within the rooms of the current family, whose stored
        // status says offline. It is shared by the mix pad and gateway diagnoses, and the two
        // flags decide which devices are examined.
        List<Device> zigbeeList = new ArrayList<>();
        String currentFamilyId = FamilyManager.getCurrentFamilyId();
        List<String> familyAllRoomIds = RoomDao.getInstance().selFamilyAllRoomIds(currentFamilyId);
        // The candidate list comes from HubUtil, filtered by the current family's room ids, so
        // devices outside those rooms never appear in the result.
        List<Device> zigbeeAllDeviceList = HubUtil.getHubAllDeviceListFilterSort(familyAllRoomIds, currentFamilyId, hubUid);
        if (CollectionUtils.isNotEmpty(zigbeeAllDeviceList)) {
            for (Device device : zigbeeAllDeviceList) { //诊断zigbee or easylink 设备
                // With isEmber every device is examined. Otherwise a device is examined only when
                // isEasyLink is true and its type uses a real online status. With both flags false
                // the result is always empty.
                if (isEmber || (isEasyLink && DeviceUtil.isUseRealOnlineStatusDevice(device.getDeviceType()))) {
                    String uid = device.getUid();
                    String deviceId = device.getDeviceId();
                    // Devices of type 16 are excluded even when offline.
                    if (device.getDeviceType() != 16) { // 类型16的设备不做诊断
                        DeviceStatus deviceStatus;
                        // For IR devices the status is read from the device found by the same uid
                        // and extAddr, not from the listed device itself. The listed device is
                        // still the one added to the result.
                        if (DeviceUtil.isIrDevice(uid, deviceId)) {
                            Device irOrWifiDevice = DeviceDao.getInstance().getIRDeviceByExtAddr(uid, device.getExtAddr());
                            deviceStatus = DeviceStatusDao.getInstance().selRealDeviceStatus(irOrWifiDevice);
                        } else {
                            deviceStatus = DeviceStatusDao.getInstance().selRealDeviceStatus(device);
                        }
                        // Only an explicit online value of 0 counts. A device with no stored
                        // status is not reported as offline.
                        if (deviceStatus != null && deviceStatus.getOnline() == 0) {
                            zigbeeList.add(device);
                        }
                    }
                }
            }
        }
        return zigbeeList;
    }

    /**
     * 网关诊断
     *
     * @param gatewayList
     * @return
     */
    private List<Diagnosis> diagnosisHubList(List<UserGatewayBind> gatewayList) {
        // Produces type-2 entries for each bound gateway. An online gateway gets case 6 when it
        // has offline children. An offline gateway gets case 1 if it is an alarm host or linkage
        // host, and case 7 otherwise.
        List<Diagnosis> diagnosisList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(gatewayList)) {
            for (UserGatewayBind hub : gatewayList) {
                // Starts as online, so a non-hub whose WiFi device has no stored status is handled
                // as online.
                boolean hubOnline = true;
                if (ProductManager.getInstance().isHubByUid(hub.getUid())) {
                    // Hubs take their state from GatewayOnlineCache. Other gateways take it from
                    // the status of the WiFi device that shares the gateway's uid.
                    hubOnline = GatewayOnlineCache.isOnline(mContext, hub.getUid());
                } else {
                    Device device = DeviceDao.getInstance().getWifiDeviceByUid(hub.getUid());
                    DeviceStatus deviceStatus = DeviceStatusDao.getInstance().selRealDeviceStatus(device);
                    if (deviceStatus != null) {
                        hubOnline = deviceStatus.isOnline();
                    }
                }

                if (hubOnline) {
                    boolean isEmber = ProductManager.isEmberHub(mContext, hub.getUid());
                    // Ember hubs have all their children examined. Other hubs pass isEasyLink
                    // true, so only device types that use a real online status are examined.
                    List<Device> zigbeeList = getOfflineDevice(hub.getUid(), !isEmber, isEmber);
                    if (CollectionUtils.isNotEmpty(zigbeeList)) {
                        Diagnosis diagnosis = new Diagnosis();
                        diagnosis.setGateway(hub);
                        diagnosis.setDisgnosisType(2); // 主机
                        diagnosis.setDiagnosis(6); // 子设备离线
                        diagnosis.setObject(zigbeeList);
                        diagnosisList.add(diagnosis);
                    }
                } else {
                    Gateway gateway = GatewayDao.getInstance().selGatewayByUid(hub.getUid());
                    //报警主机特殊处理
                    boolean isAlarmHost = gateway != null && ProductManager.getInstance().isAlarmHost(gateway.getModel());
                    if (isAlarmHost) {
                        Diagnosis diagnosis = new Diagnosis();
                        diagnosis.setGateway(hub);
                        diagnosis.setDisgnosisType(2);
                        diagnosis.setDiagnosis(1);
                        diagnosisList.add(diagnosis);
                    } else {
                        // Only the first device under the uid is inspected. A type of 67 there
                        // marks the gateway as a linkage host and gives case 1 instead of case 7.
                        List<Device> deviceList = DeviceDao.getInstance().getAllDevices(hub.getUid());
                        //联动主机
                        boolean isLinkageHost = CollectionUtils.isNotEmpty(deviceList)
                                && deviceList.get(0).getDeviceType() == 67;
                        if (isLinkageHost) {
                            Diagnosis diagnosis = new Diagnosis();
                            diagnosis.setGateway(hub);
                            diagnosis.setDisgnosisType(2);
                            diagnosis.setDiagnosis(1);
                            diagnosisList.add(diagnosis);
                        } else {
                            //不是报警主机，联动主机的提示
                            Diagnosis diagnosis = new Diagnosis();
                            diagnosis.setGateway(hub);
                            diagnosis.setDisgnosisType(2);
                            diagnosis.setDiagnosis(7); // 网络连接失败
                            diagnosisList.add(diagnosis);
                        }
                    }
                }
            }
        }
        return diagnosisList;
    }

    /**
     * 设备诊断
     *
     * @param deviceList
     */
    private List<Diagnosis> diagnosisList(List<Device> deviceList) {
        // Produces type-1 entries. The three branches below are exclusive, so a device that can
        // report battery is never checked for distribution-box alarms or WiFi offline in this
        // method.
        List<Diagnosis> diagnosisList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(deviceList)) {
            for (Device device : deviceList) {
                // 电池电量低
                if (ProductManager.getInstance().shouldShowBatteryLevel(device.getDeviceType(), device.getModel())
                        || ProductManager.isBLELock(device)
                        || ProductManager.isHTLLock(device)) {
                    DeviceStatus deviceStatus = DeviceStatusDao.getInstance().selRealDeviceStatus(device);
                    if (deviceStatus != null) {
                        // value4 holds the battery level for these devices. It is stored as the
                        // entry's object so showDiagnosis can print the number.
                        int batteryLevel = deviceStatus.getValue4();
                        // An offline device with a low stored level is not flagged, because its
                        // value may be stale.
                        if (batteryLevel <= BATTERY_LOW_THRESHOLD && deviceStatus.isOnline()) {
                            Diagnosis diagnosis = new Diagnosis();
                            diagnosis.setDevice(device);
                            diagnosis.setDisgnosisType(1); // 设备
                            diagnosis.setDiagnosis(0); // 电池电量低
                            diagnosis.setObject(batteryLevel);
                            diagnosisList.add(diagnosis);
                        }
                    }
                }

                // 设备离线
                else if (device.getDeviceType() == 64 || device.getDeviceType() == 104) {   //配电箱
                    DeviceStatus deviceStatus = DeviceStatusDao.getInstance().selRealDeviceStatus(device);
                    // An explicitly offline box is skipped entirely, so it produces no entry of
                    // any kind.
                    if (deviceStatus != null && deviceStatus.getOnline() == 0) {
                        continue;
                    }

                    //查询缓存的配电箱数据
                    DistributionBoxCacheData boxData = DeviceHelper2.getDistributionBoxCacheData(device.getDeviceId());
                    if (boxData != null && device.getDeviceType() == 64) {
                        // mainsAlarmMask is compared by exact value. A combined value such as 3
                        // matches no case and adds nothing.
                        switch (boxData.getMainsAlarmMask()) {
                            case 1:  //欠压
                                addDiagnosis(diagnosisList, device, 2);
                                break;
                            case 2:  //过压
                                addDiagnosis(diagnosisList, device, 3);
                                break;
                            case 4:  //过流
                                addDiagnosis(diagnosisList, device, 4);
                                break;
                        }
                    } else if (boxData != null && device.getDeviceType() == 104) {
                        if (boxData != null) {
                            // The 16-bit mask is tested bit by bit in priority order, and only the
                            // first set bit is reported. For example, 0x2060 reports under-voltage
                            // only, and 0x0030 reports over-current only.
                            int alarmmask = boxData.getAlarmMask_16bit();
                            if ((alarmmask & 0x2000) != 0) {
                                //欠压
                                addDiagnosis(diagnosisList, device, 2);
                            } else if ((alarmmask & 0x40) != 0) {
                                //过压
                                addDiagnosis(diagnosisList, device, 3);
                            } else if ((alarmmask & 0x20) != 0) {
                                //过流
                                addDiagnosis(diagnosisList, device, 4);
                            } else if ((alarmmask & 0x10) != 0) {
                                //漏电
                                addDiagnosis(diagnosisList, device, 5);
                            }

                        }
                    }


                } else if (ProductManager.getInstance().isWifiDevice(device)
                        && !ProductManager.isAlloneOrRfHubSunDevice(device)) {
                    DeviceStatus deviceStatus = DeviceStatusDao.getInstance().selRealDeviceStatus(device);
                    if (deviceStatus != null) {
                        boolean isOnline = deviceStatus.isOnline();
                        if (!isOnline) {
                            addDiagnosis(diagnosisList, device, 1);
                        }
                    }
                }
            }
        }
        return diagnosisList;
    }

    /**
     * Adds a type-1 entry with the given case code and no object. showDiagnosis needs no extra
     * value for codes 1 to 5.
     */
    private void addDiagnosis(List<Diagnosis> diagnosisList, Device device, int diagnosis) {
        if (diagnosisList != null) {
            Diagnosis diagnosisEntity = new Diagnosis();
            diagnosisEntity.setDevice(device);
            diagnosisEntity.setDisgnosisType(1);
            diagnosisEntity.setDiagnosis(diagnosis);
            diagnosisList.add(diagnosisEntity);
        }
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only Section headers stick to the top while scrolling.
        return viewType == SECTION_MESSAGE;
    }

    @Override
    public int getCount() {
        // The count includes the header rows. The listener is called on every getCount, which the
        // ListView may call many times per layout.
        int size = (dataList != null) ? dataList.size() : 0;
        if (onDeviceCountListener != null) {
            onDeviceCountListener.deviceCount(size);
        }
        return size;
    }

    @Override
    public Object getItem(int i) {
        return (dataList != null) ? dataList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids are not stable across rebuilds.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any row that is not a Section, including a null one, is drawn as an item.
        return (dataList == null || isSection(dataList.get(position))) ? SECTION_MESSAGE : ITEM_MESSAGE;
    }

    private boolean isSection(Object obj) {
        if (obj != null) {
            boolean isSection = obj instanceof Section;
            return isSection;
        }
        return false;
    }

    @Override
    public View getView(int i, View view, final ViewGroup viewGroup) {
        switch (getItemViewType(i)) {
            case SECTION_MESSAGE:
                return handleSection(i, view, viewGroup);
            case ITEM_MESSAGE:
            default:
                return handleItem(i, view, viewGroup);
        }
    }

    /**
     * 获取分区标题
     */
    private View handleSection(int position, View convertView, final ViewGroup parent) {
        final SectionViewHolder viewHolder;

        // A new header view is inflated only when nothing is recycled. The holder is stored in the
        // tag so reuse skips findViewById.
        if (convertView == null) {
            viewHolder = new SectionViewHolder();

            convertView = View.inflate(parent.getContext(), R.layout.item_section, null);
            viewHolder.tvSection = (TextView) convertView.findViewById(R.id.tvSection);
            convertView.setTag(viewHolder);
        } else {
            if ((convertView.getTag() instanceof SectionViewHolder)) {
                viewHolder = (SectionViewHolder) convertView.getTag();
            } else {
                viewHolder = null;
            }
        }
        // The header text comes from the Section's extra data, which processData set to a
        // localized string resource.
        Object obj = dataList.get(position);
        if (obj != null && obj instanceof Section) {
            viewHolder.tvSection.setText(((Section) obj).getExtraData());
        }

        return convertView;
    }

    /**
     * 获取具体表项
     *
     * @param i
     * @param view
     * @param viewGroup
     * @return
     */
    private View handleItem(final int i, View view, final ViewGroup viewGroup) {
        final ItemViewHolder itemViewHolder;
        // Check if an existing view is being reused, otherwise inflate the view
        if (view == null) {
            itemViewHolder = new ItemViewHolder();

            view = View.inflate(viewGroup.getContext(), R.layout.item_hub_list, null);
            itemViewHolder.deviceIconImageView = (ImageView) view.findViewById(R.id.ivIcon);
            itemViewHolder.deviceNameTextView = (TextView) view.findViewById(R.id.tv_hub_name);
            itemViewHolder.deviceDiagnosis = (TextView) view.findViewById(R.id.tvRoomName);
            itemViewHolder.ivArrow = (ImageView) view.findViewById(R.id.ivArrow);


            view.setTag(itemViewHolder);
        } else {
            // The ListView recycles views by view type, so a view reused here came from this
            // method and carries an ItemViewHolder.
            itemViewHolder = (ItemViewHolder) view.getTag();
        }

        // The row object is captured for the click listener below. The listener is replaced on
        // every bind, so a recycled view always reports its current row.
        final Object o = dataList.get(i);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (o != null && o instanceof Diagnosis) {
                    Diagnosis diagnosis = (Diagnosis) o;
                    switch (diagnosis.getDisgnosisType()) {
                        case 1: // 设备
                            int diagnosisCase = diagnosis.getDiagnosis();
                            // Low-battery entries (case 0) do nothing on click, which matches
                            // showDiagnosis hiding their arrow.
                            if (diagnosisCase != 0) {
                                if (onItemClickListener != null) {
                                    Device device = diagnosis.getDevice();
                                    onItemClickListener.deviceItemClick(device, diagnosis);
                                }
                            }
                            break;
                        case 2: // 主机
                            if (onItemClickListener != null) {
                                UserGatewayBind gatewayBind = diagnosis.getUserGatewayBind();
                                Gateway gateway = GatewayDao.getInstance().selGatewayByUid(gatewayBind.getUid());
                                // A click on a host row does nothing if the Gateway record cannot
                                // be found for the bound uid.
                                if (gatewayBind != null && gateway != null) {
                                    boolean isHub = ProductManager.getInstance().isHubByUid(gatewayBind.getUid());
                                    if (isHub) {
                                        // For hub entries with case 1 or 7 no object was set, so
                                        // the listener receives a null list.
                                        List<Device> zigbeeList = (List<Device>) diagnosis.getObject();
                                        onItemClickListener.hubItemClick(gatewayBind, diagnosis, zigbeeList);
                                    } else {
                                        // For a non-hub gateway the click is forwarded as a new
                                        // device-offline entry (type 1, case 1) for its type-67
                                        // WiFi device, whatever the original case code was.
                                        Device wifiDevice = DeviceDao.getInstance().getWifiDeviceByUid(gatewayBind.getUid(), 67);
                                        if (wifiDevice != null) {
                                            Diagnosis diagnosisEntity = new Diagnosis();
                                            diagnosisEntity.setDevice(wifiDevice);
                                            diagnosisEntity.setDisgnosisType(1);
                                            diagnosisEntity.setDiagnosis(1);
                                            onItemClickListener.deviceItemClick(wifiDevice, diagnosisEntity);
                                        }
                                    }
                                }
                            }
                            break;
                        case 3: // 混控器
                            if (onItemClickListener != null) {
                                Device device = diagnosis.getMixPad();
                                // For mix pads with case 7 the object is null, so mixPadItemClick
                                // receives a null list.
                                List<Device> zigbeeList = (List<Device>) diagnosis.getObject();
                                onItemClickListener.mixPadItemClick(device, diagnosis, zigbeeList);
                            }
                            break;
                    }
                }
            }
        });

        if (o != null && o instanceof Diagnosis) {
            Diagnosis diagnosis = (Diagnosis) o;
            switch (diagnosis.getDisgnosisType()) {
                case 1: // 设备
                    Device device = diagnosis.getDevice();

                    Drawable icon;
                    // Devices that BindTool marks as security use the fixed security icon. Others
                    // get their icon from DeviceTool.
                    if (BindTool.isSecurity(device.getDeviceId())) {
                        icon = ContextCompat.getDrawable(mContext, R.drawable.list_security);
                    } else {
                        icon = ContextCompat.getDrawable(mContext, DeviceTool.getDeviceIcon(device, false));
                    }
                    // The name is shown as "floor/room name" plus a space plus the device name,
                    // both taken from the current family.
                    String roomString = FloorAndRoomUtil.getFloorNameAndRoomName(
                            device.getRoomId(), FamilyManager.getCurrentFamilyId());

                    itemViewHolder.deviceIconImageView.setImageDrawable(icon);
                    itemViewHolder.deviceNameTextView.setText(roomString + " " +
                            device.getDeviceName());
                    showDiagnosis(itemViewHolder.deviceDiagnosis, itemViewHolder.ivArrow, diagnosis);
                    break;
                case 2: // 主机
                    UserGatewayBind gatewayBind = diagnosis.getUserGatewayBind();
                    Gateway gateway = GatewayDao.getInstance().selGatewayByUid(gatewayBind.getUid());
                    // A host row is only filled when both the binding and its Gateway record
                    // exist. Otherwise the recycled view keeps its previous contents.
                    if (gatewayBind != null && gateway != null) {
                        ProductManager productManage = ProductManager.getInstance();
                        String model = productManage.getModel(gatewayBind.getUid());

                        boolean isVicenter300Hub = ProductManager.getInstance().isVicenter300Hub(gatewayBind.getUid(), model);

                        // The host kind decides the icon. Vicenter300 hubs, alarm hosts and mini
                        // hubs each use a fixed drawable and show the gateway's home name.
                        if (isVicenter300Hub) {
                            itemViewHolder.deviceIconImageView.setImageResource(R.drawable.icon_zigbee);
                            itemViewHolder.deviceNameTextView.setText(gateway.getHomeName());
                            showDiagnosis(itemViewHolder.deviceDiagnosis, itemViewHolder.ivArrow, diagnosis);
                        } else {
                            //甲醛仪
                            if (ProductManager.getInstance().isAlarmHost(model)) {
                                itemViewHolder.deviceIconImageView.setImageResource(R.drawable.icon_oxymethylene);
                                itemViewHolder.deviceNameTextView.setText(gateway.getHomeName());
                                showDiagnosis(itemViewHolder.deviceDiagnosis, itemViewHolder.ivArrow, diagnosis);
                            } else if (ProductManager.getInstance().isMiniHub(gatewayBind.getUid(), model)) {
                                // mini hub
                                itemViewHolder.deviceIconImageView.setImageResource(R.drawable.icon_zigbeemini);
                                itemViewHolder.deviceNameTextView.setText(gateway.getHomeName());
                                showDiagnosis(itemViewHolder.deviceDiagnosis, itemViewHolder.ivArrow, diagnosis);

                            } else {
                                // For other hosts the type-67 WiFi device under the same uid
                                // supplies the room, icon and name. If there is no such device,
                                // only the home name is set.
                                Device rfDevice = DeviceDao.getInstance().getWifiDeviceByUid(gatewayBind.getUid(), 67);
                                if (rfDevice != null) {
                                    String roomName = FloorAndRoomUtil.getFloorNameAndRoomName(
                                            rfDevice.getRoomId(), FamilyManager.getCurrentFamilyId());
                                    Drawable rfIcon = ContextCompat.getDrawable(mContext, DeviceTool.getDeviceIcon(rfDevice, false));
                                    itemViewHolder.deviceIconImageView.setImageDrawable(rfIcon);
                                    itemViewHolder.deviceNameTextView.setText(roomName + " " +
                                            rfDevice.getDeviceName());
                                } else {
                                    itemViewHolder.deviceNameTextView.setText(gateway.getHomeName());
                                }
                                showDiagnosis(itemViewHolder.deviceDiagnosis, itemViewHolder.ivArrow, diagnosis);
                            }
                        }

                    }
                    break;
                case 3: // 混控器
                    Device mixPad = diagnosis.getMixPad();
                    // A mix pad row is drawn like a device row, with its room prefix, its
                    // DeviceTool icon and its name.
                    if (mixPad != null) {
                        String roomName = FloorAndRoomUtil.getFloorNameAndRoomName(
                                mixPad.getRoomId(), FamilyManager.getCurrentFamilyId());
                        Drawable rfIcon = ContextCompat.getDrawable(mContext, DeviceTool.getDeviceIcon(mixPad, false));
                        itemViewHolder.deviceIconImageView.setImageDrawable(rfIcon);
                        itemViewHolder.deviceNameTextView.setText(roomName + " " +
                                mixPad.getDeviceName());
                        showDiagnosis(itemViewHolder.deviceDiagnosis, itemViewHolder.ivArrow, diagnosis);
                    }
                    break;
            }
        }
        return view;
    }


    /**
     * 显示错误文字
     *
     * @param textView
     */
    private void showDiagnosis(TextView textView, ImageView ivArrow, Diagnosis diagnosis) {
        if (textView != null && diagnosis != null) {
            // The arrow is shown by default and hidden only for low battery, the one case that
            // does nothing on click.
            ivArrow.setVisibility(View.VISIBLE);
            int diagnosisCase = diagnosis.getDiagnosis();
            switch (diagnosisCase) {
                case 0: // 电池电量低, 需要电池电量值
                    // -1 marks a missing or non-Integer object. In that case the generic
                    // low-battery text is shown instead of a number.
                    int batteryLevel = -1;
                    Object object = diagnosis.getObject();
                    if (object != null && object instanceof Integer) {
                        batteryLevel = (Integer) object;
                    }
                    ivArrow.setVisibility(View.GONE);
                    textView.setTextColor(mContext.getResources().getColor(
                            R.color.yellow_line_color));
                    Device device = diagnosis.getDevice();
                    // BLE locks always get the fixed battery_low text, without the number.
                    if (ProductManager.isBLELock(device)) {
                        textView.setText(BaseUtil.getString(R.string.battery_low));
                    } else {
                        // With a level, the formatted battery_tip text is followed by "%". For
                        // example, a level of 15 gives battery_tip formatted with 15 plus "%".
                        textView.setText(batteryLevel == -1 ? BaseUtil.getString(R.string.home_lock_tip_low_battery) :
                                String.format(BaseUtil.getString(R.string.battery_tip), batteryLevel) + "%");
                    }
                    break;
                case 1: // 设备离线
                    textView.setTextColor(mContext.getResources().getColor(
                            R.color.velravik_898989));
                    textView.setText(BaseUtil.getString(R.string.wifi_connect_fail));
                    break;
                case 6: // 子设备离线
                    Object zigbee = diagnosis.getObject();
                    if (zigbee != null) {
                        try {
                            // If the object is not a List, the exception is caught and the method
                            // returns without changing this row's text or color.
                            List<Device> zigbeeList = (List<Device>) zigbee;
                            int offlineCount = zigbeeList.size();
                            textView.setTextColor(mContext.getResources().getColor(
                                    R.color.velravik_898989));
                            // The displayed count is the size of the offline-child list that was
                            // stored when processData ran, not a fresh query.
                            textView.setText(String.format(BaseUtil.getString(R.string.zigbee_offline_tip),
                                    offlineCount));
                        } catch (Exception e) {
                            return;
                        }
                    }

                    break;
                case 2: //欠压
                    textView.setTextColor(mContext.getResources().getColor(R.color.t1_warn_red));
                    textView.setText(BaseUtil.getString(R.string.circuit_under_voltage));
                    break;
                case 3://过压
                    textView.setTextColor(mContext.getResources().getColor(R.color.t1_warn_red));
                    textView.setText(BaseUtil.getString(R.string.circuit_over_voltage));
                    break;
                case 4://过流
                    textView.setTextColor(mContext.getResources().getColor(R.color.t1_warn_red));
                    textView.setText(BaseUtil.getString(R.string.circuit_over_current));
                    break;
                case 5: //漏电
                    textView.setTextColor(mContext.getResources().getColor(R.color.t1_warn_red));
                    textView.setText(BaseUtil.getString(R.string.circuit_leak_ele));
                    break;
                case 7: // 网络连接失败
                    textView.setTextColor(mContext.getResources().getColor(R.color.velravik_898989));
                    textView.setText(BaseUtil.getString(R.string.net_connect_fail));
            }
        }
    }

    /**
     * Caches the four views of an item row so that binding a recycled view needs no lookups.
     */
    private static class ItemViewHolder {
        public ImageView deviceIconImageView;   //设备图标
        public TextView deviceNameTextView; //设备名
        public TextView deviceDiagnosis; // 设备诊断
        public ImageView ivArrow; //前往箭头
    }

    private static class SectionViewHolder {
        public TextView tvSection; // Section view
    }

    /**
     * One callback per diagnosis type. deviceItemClick also receives the new entries built for
     * non-hub hosts.
     */
    public interface OnItemClickListener {
        void deviceItemClick(Device device, Diagnosis diagnosis);

        void hubItemClick(UserGatewayBind gateway, Diagnosis diagnosis, List<Device> zigbeeList);

        void mixPadItemClick(Device mixPad, Diagnosis diagnosis, List<Device> zigbeeList);
    }
}
