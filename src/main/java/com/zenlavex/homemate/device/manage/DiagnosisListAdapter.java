/*
 * Drives a pinned-section list from one mixed item list. Section objects become pinned header
 * rows, and Diagnosis objects become gateway, single-device or MixPad rows. Callers replace the
 * list through setItems or ask for a redraw through refresh. Both post to the handler, so the
 * shared items list is swapped only when the message is handled. getView picks a row builder from
 * getItemViewType. Diagnosis rows take their icon and name from the diagnosis type and their
 * status text from the diagnosis code, and taps on them become calls on the registered
 * OnDiagnosisActionListener.
 */
package com.zenlavex.homemate.device.manage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.security.adapters.Section;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.ResourceUtil;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * These view type codes must stay 0 and 1, because getViewTypeCount reports 2 types and
     * isItemViewTypePinned pins type 0.
     */
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Message code shared by setItems and refresh; handleMessage reacts to no other code.
     */
    private static final int CHANGE_VIEW = 1;
    private Context context;
    /**
     * Holds Section and Diagnosis objects in display order and is changed only inside
     * handleMessage.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Set through setListener; while it is null, taps on rows do nothing.
     */
    private OnDiagnosisActionListener listener;
    /**
     * May be null; when set, it is told the current item count every time getCount runs.
     */
    private ProgressListener countCallback;

    /**
     * setItems and refresh post CHANGE_VIEW instead of redrawing directly, so notifyDataSetChanged
     * runs on the looper of the thread that built the adapter. setItems passes its new list in the
     * message, so the item list changes only when the message is handled, right before the redraw.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_VIEW:
                    // refresh sends no obj, so the current list is kept and only redrawn.
                    if (msg.obj != null) {
                        items.clear();
                        // The obj is the private copy built in setItems, so adding it does not tie
                        // the adapter to the caller's list.
                        items.addAll((List<Object>) msg.obj);
                    }
                    notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * context supplies the drawables and colors used when binding rows.
     */
    public DiagnosisListAdapter(Context context, ProgressListener countCallback) {
        this.context = context;
        this.countCallback = countCallback;
    }

    /**
     * Reuses the row through DiagnosisHolder when possible, attaches a click handler for this
     * position, then fills the row by diagnosis type: 2 gateway, 1 single device, 3 MixPad. Any
     * other type sets nothing, so a recycled row keeps what it showed before.
     */
    private View getDiagnosisView(final int position, View convertView, ViewGroup parent) {
        DiagnosisHolder holder = null;
        if (convertView == null) {
            holder = new DiagnosisHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_hub_list, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_hub_name);
            holder.roomView = (TextView) convertView.findViewById(R.id.tvRoomName);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.ivArrow);
            convertView.setTag(holder);
        } else {
            holder = (DiagnosisHolder) convertView.getTag();
        }
        // The click handler captures this item, so a tap acts on what the row showed at bind time
        // even if items changes later.
        Object item = items.get(position);
        // A fresh handler is set on each bind because recycled rows move between positions.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item != null && item instanceof Diagnosis) {
                    Diagnosis diagnosis = (Diagnosis) item;
                    int disgnosisType = diagnosis.getDisgnosisType();
                    switch (disgnosisType) {
                        case 2: // gateway
                            if (listener != null) {
                                UserGatewayBind userGatewayBind = diagnosis.getUserGatewayBind();
                                // If no gateway is stored for the bind's uid, the tap does
                                // nothing.
                                Gateway gateway = GatewayDao.getInstance().getByUid(userGatewayBind.getUid());
                                if (gateway != null) {
                                    // isV0ById gateways pass the diagnosis object list to
                                    // onGatewayAction. Other gateways are redirected to their
                                    // latest app-device 67 record, wrapped in a new type 1
                                    // Diagnosis with code 1, and reported through onDeviceAction.
                                    if (ProductManager.getInstance().isV0ById(userGatewayBind.getUid())) {
                                        // getObject must hold a List here, or this cast throws
                                        // before the listener is called.
                                        List<Device> unusedMixPadItems = (List<Device>) diagnosis.getObject();
                                        listener.onGatewayAction(userGatewayBind, diagnosis, unusedMixPadItems);
                                    } else {
                                        Device gatewayPad = DeviceDao2.getInstance().findLatestByUidAppDevice(userGatewayBind.getUid(), 67);
                                        if (gatewayPad != null) {
                                            Diagnosis diagnosisTemp = new Diagnosis();
                                            diagnosisTemp.setDevice(gatewayPad);
                                            diagnosisTemp.setDisgnosisType(1);
                                            diagnosisTemp.setDiagnosis(1);
                                            listener.onDeviceAction(gatewayPad, diagnosisTemp);
                                        }
                                    }
                                }
                            }
                            break;
                        case 3: // MixPad
                            if (listener != null) {
                                Device mixPad = diagnosis.getMixPad();
                                List<Device> unusedMixPadItems = (List<Device>) diagnosis.getObject();
                                listener.onMixPadAction(mixPad, diagnosis, unusedMixPadItems);
                            }
                            break;
                        case 1: // single device
                            int diagnosisInt = diagnosis.getDiagnosis();
                            // Code 0 is the low-battery case in bindStatus, which also hides the
                            // arrow; such rows stay inert, and any other code calls
                            // onDeviceAction.
                            if (diagnosisInt != 0 && listener != null) {
                                Device realDevice = diagnosis.getDevice();
                                listener.onDeviceAction(realDevice, diagnosis);
                            }
                            break;
                    }
                }
            }
        });

        if (item != null && item instanceof Diagnosis) {
            Diagnosis diagnosis = (Diagnosis) item;
            int disgnosisType = diagnosis.getDisgnosisType();
            switch (disgnosisType) {
                case 2: // gateway
                    BaseBo bo = diagnosis.getUserGatewayBind();
                    Gateway gateway = GatewayDao.getInstance().getByUid(bo.getUid());
                    // When the gateway is not stored, nothing is set, so the recycled row keeps
                    // its old icon, name and status.
                    if (gateway != null) {
                        // The cached model is tested against isWifiTwo, then isAlarmHost, then
                        // isHubWifi in that order, and the first match picks a fixed icon.
                        String model = ProductManager.getInstance().getCachedModel(bo.getUid());
                        // Resets to full alpha because a recycled row may still carry the 0.5 used
                        // by device rows.
                        holder.iconView.setAlpha(1.0f);
                        if (ProductManager.getInstance().isWifiTwo(bo.getUid(), model)) {
                            holder.iconView.setImageResource(R.drawable.icon_zigbee);
                            holder.nameView.setText(gateway.getHomeName());
                            bindStatus(holder.roomView, holder.arrowView, diagnosis);
                            break;
                        } else if (ProductManager.getInstance().isAlarmHost(model)) {
                            holder.iconView.setImageResource(R.drawable.icon_oxymethylene);
                            holder.nameView.setText(gateway.getHomeName());
                            bindStatus(holder.roomView, holder.arrowView, diagnosis);
                            break;
                        } else if (ProductManager.getInstance().isHubWifi(bo.getUid(), model)) {
                            holder.iconView.setImageResource(R.drawable.icon_zigbeemini);
                            holder.nameView.setText(gateway.getHomeName());
                            bindStatus(holder.roomView, holder.arrowView, diagnosis);
                            break;
                        } else {
                            // Otherwise the row shows the latest app-device 67 record for this
                            // uid, dimmed to 0.5. Without such a record, only the name and status
                            // are set and the icon stays as it was.
                            Device gatewayPad = DeviceDao2.getInstance().findLatestByUidAppDevice(bo.getUid(), 67);
                            if (gatewayPad == null) {
                                holder.nameView.setText(gateway.getHomeName());
                                bindStatus(holder.roomView, holder.arrowView, diagnosis);
                                break;
                            }
                            String gatewayPadRoomName = FloorRoomUtil.getRoomFullName(gatewayPad.getRoomId(), FamilyHelper.getCurrentFamilyId());
                            Drawable gatewayPadRes = ContextCompat.getDrawable(context, DeviceIconUtil.getDeviceIcon(gatewayPad, false));
                            holder.iconView.setImageDrawable(gatewayPadRes);
                            holder.iconView.setAlpha(0.5f);
                            // The name is the room's full name, a space, then the device name:
                            // room R and device D give "R D".
                            holder.nameView.setText(gatewayPadRoomName + " " + gatewayPad.getDeviceName());
                            bindStatus(holder.roomView, holder.arrowView, diagnosis);
                            break;
                        }
                    }
                    break;
                case 1: // single device
                    // getDevice must be non-null for type 1, since getDeviceId is called on it
                    // unchecked.
                    Device realDevice = diagnosis.getDevice();
                    Drawable deviceImage;
                    // Security devices get the shared list_security icon at full alpha, and all
                    // other devices get their own icon dimmed to 0.5.
                    if (DeviceUtil.isSecurityDevice(realDevice.getDeviceId())) {
                        deviceImage = ContextCompat.getDrawable(context, R.drawable.list_security);
                    } else {
                        deviceImage = ContextCompat.getDrawable(context, DeviceIconUtil.getDeviceIcon(realDevice, false));
                    }
                    String roomFullName = FloorRoomUtil.getRoomFullName(realDevice.getRoomId(), FamilyHelper.getCurrentFamilyId());
                    holder.iconView.setImageDrawable(deviceImage);
                    if (DeviceUtil.isSecurityDevice(realDevice.getDeviceId())) {
                        holder.iconView.setAlpha(1.0f);
                    } else {
                        holder.iconView.setAlpha(0.5f);
                    }
                    holder.nameView.setText(roomFullName + " " + realDevice.getDeviceName());
                    bindStatus(holder.roomView, holder.arrowView, diagnosis);
                    break;
                case 3: // MixPad
                    Device pad = diagnosis.getMixPad();
                    // A MixPad diagnosis without a pad leaves the recycled row unchanged.
                    if (pad != null) {
                        String padRoomName = FloorRoomUtil.getRoomFullName(pad.getRoomId(), FamilyHelper.getCurrentFamilyId());
                        Drawable mixPad = ContextCompat.getDrawable(context, DeviceIconUtil.getDeviceIcon(pad, false));
                        holder.iconView.setImageDrawable(mixPad);
                        holder.iconView.setAlpha(0.5f);
                        holder.nameView.setText(padRoomName + " " + pad.getDeviceName());
                        bindStatus(holder.roomView, holder.arrowView, diagnosis);
                    }
                    break;
            }
        }

        return convertView;
    }

    /**
     * ListView reuses views only within one view type, so a convertView here comes from a section
     * row and carries a SectionHolder tag.
     */
    private View getSectionView(int position, View convertView, ViewGroup parent) {
        SectionHolder holder = null;
        if (convertView == null) {
            holder = new SectionHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_section, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tvSection);
            convertView.setTag(holder);
        } else if (convertView.getTag() instanceof SectionHolder) {
            holder = (SectionHolder) convertView.getTag();
        }
        Object tempItem = items.get(position);
        if (tempItem != null && tempItem instanceof Section) {
            Section item = (Section) tempItem;
            // The header title is the Section's extra data.
            holder.titleView.setText(item.getExtraData());
        }
        return convertView;
    }

    private boolean isSectionItem(Object item) {
        // instanceof already rejects null, so the null test does not change the result.
        return item != null && item instanceof Section;
    }

    /**
     * Sets the status text and its color from the diagnosis code. Code 0 is low battery, 1 wifi
     * failure, 6 an offline count, 7 network failure, and 2 to 5 circuit faults shown in red. Any
     * other code only makes the arrow visible and leaves the text as it was.
     */
    private void bindStatus(TextView diagnosisStatusTxv, ImageView iconView, Diagnosis diagnosis) {
        // iconView is not checked, so callers must pass a non-null view.
        if (diagnosisStatusTxv == null || diagnosis == null) {
            return;
        }

        // Shows the arrow first because a recycled row may have had it hidden by code 0.
        iconView.setVisibility(View.VISIBLE);
        switch (diagnosis.getDiagnosis()) {
            case 0:
                //电量不足
                Object object = diagnosis.getObject();
                // -1 marks an unknown level, used when getObject is not an Integer.
                int batter = -1;
                if (object != null && object instanceof Integer) {
                    batter = (Integer) object;
                }
                iconView.setVisibility(View.GONE);
                diagnosisStatusTxv.setTextColor(context.getResources().getColor(R.color.yellow_line_color));
                Device diagnosisDevice = diagnosis.getDevice();
                // Type 107-or-sub and type 130 devices always get the plain battery_low text.
                // Other devices get the generic low-battery tip when the level is unknown, or else
                // battery_tip filled with the level and followed by "%", so a level of 15 yields
                // that text with 15 and a trailing "%".
                if (ProductManager.isType107OrSub(diagnosisDevice) || ProductManager.isType130(diagnosisDevice)) {
                    diagnosisStatusTxv.setText(ResourceUtil.getString(R.string.battery_low));
                } else if (batter == -1) {
                    String alertText = ResourceUtil.getString(R.string.home_lock_tip_low_battery);
                    diagnosisStatusTxv.setText(alertText);
                } else {
                    String alertText = String.format(ResourceUtil.getString(R.string.battery_tip), batter) + "%";
                    diagnosisStatusTxv.setText(alertText);
                }
                break;
            case 1:
                diagnosisStatusTxv.setTextColor(context.getResources().getColor(R.color.velravik_898989));
                diagnosisStatusTxv.setText(ResourceUtil.getString(R.string.wifi_connect_fail));
                break;
            case 6:
                // The object must be a device list whose size fills zigbee_offline_tip, so three
                // offline devices give the tip with 3. A non-list object throws inside the try,
                // which leaves the text and color unchanged.
                object = diagnosis.getObject();
                if (object != null) {
                    try {
                        int size = ((List<Device>) object).size();
                        diagnosisStatusTxv.setTextColor(context.getResources().getColor(R.color.velravik_898989));
                        diagnosisStatusTxv.setText(String.format(ResourceUtil.getString(R.string.zigbee_offline_tip), size));
                    } catch (Exception e) {
                        // no op
                    }
                }
                break;
            case 7:
                diagnosisStatusTxv.setTextColor(context.getResources().getColor(R.color.velravik_898989));
                diagnosisStatusTxv.setText(ResourceUtil.getString(R.string.net_connect_fail));
                break;
            case 2:
                diagnosisStatusTxv.setTextColor(context.getResources().getColor(R.color.t1_warn_red));
                diagnosisStatusTxv.setText(ResourceUtil.getString(R.string.circuit_under_voltage));
                break;
            case 3:
                diagnosisStatusTxv.setTextColor(context.getResources().getColor(R.color.t1_warn_red));
                diagnosisStatusTxv.setText(ResourceUtil.getString(R.string.circuit_over_voltage));
                break;
            case 4:
                diagnosisStatusTxv.setTextColor(context.getResources().getColor(R.color.t1_warn_red));
                diagnosisStatusTxv.setText(ResourceUtil.getString(R.string.circuit_over_current));
                break;
            case 5:
                diagnosisStatusTxv.setTextColor(context.getResources().getColor(R.color.t1_warn_red));
                diagnosisStatusTxv.setText(ResourceUtil.getString(R.string.circuit_leak_ele));
                break;
        }
    }

    /**
     * Copies the caller's list so later changes to it do not reach the adapter. A null argument
     * becomes an empty list, which clears every row once the message is handled.
     */
    public void setItems(List<Object> items) {
        List<Object> newItems = new ArrayList<>();
        if (items != null) {
            newItems.addAll(items);
        }
        // The list is posted, not applied, so getCount and getItem keep the old contents until the
        // handler runs.
        handler.obtainMessage(CHANGE_VIEW, newItems).sendToTarget();
    }

    /**
     * Redraws with the current items; the message carries no obj, so handleMessage keeps the list.
     */
    public void refresh() {
        handler.sendEmptyMessage(CHANGE_VIEW);
    }

    public void setListener(OnDiagnosisActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The callback fires whenever ListView asks for the count, so it can fire several times
        // for one list.
        int count = items != null ? items.size() : 0;
        if (countCallback != null) {
            countCallback.onProgress(count);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // A position outside 0 to size-1 throws IndexOutOfBoundsException.
        return items != null ? items.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // Section items map to TYPE_SECTION, and everything else, including Diagnosis objects and
        // null, maps to TYPE_ITEM.
        if (items != null) {
            boolean isSection = isSectionItem(items.get(position));
            if (isSection) {
                return TYPE_SECTION;
            } else {
                return TYPE_ITEM;
            }
        }
        return TYPE_SECTION;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_SECTION) {
            return getSectionView(position, convertView, parent);
        }
        return getDiagnosisView(position, convertView, parent);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item across setItems.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps one recycle pool per type, and getView relies on that to hand section
        // views only to section rows.
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only section headers pin to the top while scrolling.
        return viewType == 0;
    }

    /**
     * Caches the row's child views, found once on inflate and kept in the view tag.
     */
    private static class DiagnosisHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView roomView;
        public ImageView arrowView;
    }

    private static class SectionHolder {
        public TextView titleView;
    }

    /**
     * Receives taps on diagnosis rows; each method is called from the row's click handler.
     */
    public interface OnDiagnosisActionListener {
        /**
         * Called for type 3 rows, with the diagnosis object cast to a device list.
         */
        public void onMixPadAction(Device mixPad, Diagnosis diagnosis, List<Device> unusedMixPadItems);

        /**
         * Called for type 2 rows whose gateway is stored locally and passes isV0ById.
         */
        public void onGatewayAction(UserGatewayBind bind, Diagnosis diagnosis, List<Device> unusedMixPadItems);


        /**
         * Called for type 1 rows with a non-zero code, and for stored gateways that are not V0,
         * redirected to their app-device 67 record.
         */
        public void onDeviceAction(Device realDevice, Diagnosis diagnosis);
    }
}
