/*
 * Builds and binds the cards of a smart-lock screen: a status card on top, an optional media card,
 * small shortcut cards, and a card listing lock records. The constructor fixes the card order from
 * the product type and whether the current user is an admin. The host pushes new state through
 * updateDevice and updateLockSafety, which set the shared fields device, deviceStatus,
 * alarmProblem, warnProblem and lastRecord and then rebind only position 0. The inner view holders
 * read these fields when bound and send every click to a single OnItemClickListener. The media
 * card looks up the latest status record, shows its thumbnail from cache or from
 * CosImageDownloader, and can pass a recent snapshot record to OnRecordClickListener without any
 * click.
 */
package com.zenlavex.homemate.device.smartlock.v2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.device.lock.RemoteUnlockSetting;
import com.zenlavex.homemate.device.smartlock.LockSettingFragment;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyProblem;
import com.zenlavex.homemate.device.txcos.CosImageDownloader;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.TimeUtil;
import com.landaria.unlock.view.SyraTorView;

import app.ble.protocol.DeviceHelper2;
import app.syrator.SyraTorListener;
import eightbitlab.com.blurview.BlurView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 智能门锁页面的列表适配器
 */
class SmartLockAdapter extends RecyclerView.Adapter<SmartLockAdapter.BaseViewHolder2> {
    /**
     * Tags put on solveMethodText by showSafetyProblem, so a click handler can tell which action
     * the solution button stands for; the tag is null when neither applies.
     */
    public static final String SOLVE_OFFLINE_TAG = "solve_type_offline";
    public static final String SOLVE_TO_LOCK_TAG = "solve_type_to_lock";
    /**
     * Distinct view-type ids: LockItem.viewType carries them, getItemViewType returns them and
     * onCreateViewHolder switches on them.
     */
    private static final int VIEW_TYPE_TOP = 0x88;
    private static final int VIEW_TYPE_FUN = 0x89;
    private static final int VIEW_TYPE_SMALL = 0x8a;
    private static final int VIEW_TYPE_RECORD = 0x8b;
    private static final int VIEW_TYPE_MEDIA = 0x8c;
    /**
     * Category ids kept in LockItem.category; the click listener receives the LockItem, so the
     * host can tell cards apart by category instead of by position, which changes with product
     * type and admin role.
     */
    public static final int CATEGORY_TOP = 1;
    public static final int CATEGORY_MEMBER = 2;
    public static final int CATEGORY_TEMP_PASS = 3;
    public static final int CATEGORY_ALERT = 4;
    public static final int CATEGORY_LINKAGE = 5;
    public static final int CATEGORY_SETTING = 6;
    public static final int CATEGORY_RECORD = 7;
    public static final int CATEGORY_MEDIA = 8;
    /**
     * Card list in display order. The constructor puts the top card first, and updateDevice and
     * updateLockSafety refresh position 0 on that basis.
     */
    List<LockItem> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnBlurViewReadyListener blurListener;
    private OnRecordClickListener statusRecordListener;
    Device device;
    DeviceStatus deviceStatus;
    /**
     * At most one of alarmProblem and warnProblem is non-null: updateLockSafety sets one and
     * clears the other, and updateDevice clears both. updateLockStatus sets warnProblem only when
     * it is reached, which happens only while alarmProblem is null.
     */
    LockSafetyProblem alarmProblem;
    LockSafetyProblem warnProblem;
    /**
     * One record adapter shared by every RecordViewHolder; the number of its records decides
     * whether the "more" link on the record card is shown.
     */
    LockRecordAdapter recordAdapter = new LockRecordAdapter();
    /**
     * A single downloader for all media-card binds; showLatestRecord replaces its callback on
     * every bind.
     */
    CosImageDownloader cloudStorage;
    /**
     * Record that may be passed to the record listener: set by updateLockSafety for an alarm,
     * cleared for a warning, and set by showLatestRecord when the newest record has value4 of 24.
     */
    StatusRecord lastRecord;
    /**
     * Read by showLatestRecord to show or hide the media card's function button; false by default.
     */
    boolean showRecordButton;
    /**
     * Read by updateRemoteOpenDoor: while true, the progress bar shows and a slider already at the
     * unlocked end is not reset.
     */
    boolean submitting;

    /**
     * Card order trace: a non-admin without media gets TOP, TEMP_PASS, RECORD. An admin whose
     * device passes isSub400 or isO8OrQ8 gets TOP, MEDIA, MEMBER, TEMP_PASS, LINKAGE, SETTING,
     * RECORD.
     */
    public SmartLockAdapter(Device d) {
        device = d;
        cloudStorage = new CosImageDownloader(ViHomeProApp.getAppContext());
        // -1 marks a resource as absent; onBindViewHolder only applies resource ids greater than
        // 0.
        items.add(new LockItem(CATEGORY_TOP, VIEW_TYPE_TOP, -1, -1, -1, -1));
        // index is the position just after the top card and the media card, if present; the member
        // card is inserted there so that it comes before the temporary-password card.
        int index = 1;
        if (ProductManager.getInstance().isSub400(d) || ProductManager.getInstance().isO8OrQ8(d)) {
            items.add(new LockItem(CATEGORY_MEDIA, VIEW_TYPE_MEDIA, -1, -1, -1, -1));
            index++;
        }
        // Appended before the member card is inserted, so that insertion at index pushes this card
        // back one place.
        items.add(new LockItem(CATEGORY_TEMP_PASS, VIEW_TYPE_SMALL, R.string.lock_type_tmp_pass, R.string.get_temp_pwd, R.drawable.icon_lock_password, -1));
        if (FamilyHelper.isCurrentUserAdmin()) {
            items.add(index, new LockItem(CATEGORY_MEMBER, VIEW_TYPE_SMALL, R.string.member_manager, R.string.member_add, R.drawable.icon_lock_member, -1));
            items.add(new LockItem(CATEGORY_LINKAGE, VIEW_TYPE_SMALL, R.string.personal_device_linkage, -1, R.drawable.icon_lock_auto, -1));
            items.add(new LockItem(CATEGORY_SETTING, VIEW_TYPE_SMALL, R.string.setting, -1, R.drawable.icon_lock_setting, -1));
        }
        items.add(new LockItem(CATEGORY_RECORD, VIEW_TYPE_RECORD, R.string.lock_record, R.string.look_more, -1, -1));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the item, so the holder type follows the order of items.
        return items.get(position).viewType;
    }

    @NonNull
    @Override
    public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_MEDIA: {
                View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lock_media, parent, false);
                return new CameraViewHolder(itemLayout);
            }
            // This itemLayout variable is in scope for the rest of the switch block, so the cases
            // below reuse it. The media case declares its own inside braces.
            case VIEW_TYPE_FUN:
                View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart_lock_fun, parent, false);
                return new FunctionViewHolder(itemLayout);
            case VIEW_TYPE_RECORD:
                itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart_lock_record, parent, false);
                return new RecordViewHolder(itemLayout);
            case VIEW_TYPE_SMALL:
                itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart_lock_small, parent, false);
                return new SmallViewHolder(itemLayout);
            case VIEW_TYPE_TOP:
                itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart_lock_item_top, parent, false);
                TopViewHolder viewHolder = new TopViewHolder(itemLayout);
                // The blur view is found by id in the top layout and is skipped when that lookup
                // returns null.
                if (blurListener != null && viewHolder.blurView != null) {
                    blurListener.onBlurViewReady(viewHolder.itemView, viewHolder.blurView);
                }
                return viewHolder;
            // Any unknown view type gets a blank View; its holder has a null titleText and nothing
            // to bind.
            default:
                View view = new View(parent.getContext());
                return new BaseViewHolder2(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder2 holder, int position) {
        // Top, media and record cards set full span, so in the staggered grid they take a whole
        // row while small cards share rows. The cast requires a StaggeredGridLayoutManager;
        // another layout manager would make it throw ClassCastException.
        LockItem item = items.get(position);
        // Stores the item on the holder so onClick and showLatestRecord act on the card now shown.
        holder.item = item;
        if (holder instanceof TopViewHolder) {
            TopViewHolder viewHolder = (TopViewHolder) holder;
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            lp.setFullSpan(true);
            MyLogger.ylog().i("onBindViewHolder: alarm -> " + alarmProblem);
            MyLogger.ylog().i("onBindViewHolder: warn -> " + warnProblem);
            // The top card shows, in order of priority: an alarm, then a warning, then the normal
            // lock status.
            if (alarmProblem != null) {
                viewHolder.showSafetyProblem(alarmProblem, true);
            } else if (warnProblem != null) {
                // isAutoLockOn reads the DAO each time, so every bind with a warning reflects the
                // current setting.
                boolean isOpenAutoLock = isAutoLockOn();
                boolean isUnlockFailure = PropertyRegistry.isOn(PropertyRegistry.LOCK_FAILURE, DevicePropertyStatusDao.getInstance().listByDeviceId(device.getDeviceId()));
                MyLogger.ylog().i("olock auto_lock1: " + isOpenAutoLock + ",fail: " + isUnlockFailure);
                // Example: a sub401 device with warning type 4, auto-lock value 1 and LOCK_FAILURE
                // off shows the normal status instead of the warning; with LOCK_FAILURE on, the
                // warning is shown.
                if (ProductManager.getInstance().isSub401(device) && warnProblem.getProblemType() == 4 && isOpenAutoLock && !isUnlockFailure) {
                    MyLogger.ylog().i("onBindViewHolder: 跳过自动闭锁时的未闭锁报警");
                    if (deviceStatus != null) {
                        viewHolder.updateLockStatus(device, deviceStatus);
                    }
                } else {
                    viewHolder.showSafetyProblem(warnProblem, false);
                }
            } else if (deviceStatus != null && device != null) {
                viewHolder.updateLockStatus(device, deviceStatus);
            }
        } else if (holder instanceof CameraViewHolder) {
            CameraViewHolder cameraViewHolder = (CameraViewHolder) holder;
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            lp.setFullSpan(true);
            // The media card queries the DAO and may start a download on every bind, including
            // each refresh of that position.
            cameraViewHolder.showLatestRecord();
        } else if (holder instanceof FunctionViewHolder) {
            // A resource id of 0 or less leaves the text as it is, so a recycled view keeps the
            // text of its earlier binding.
            if (item.titleRes > 0) {
                holder.titleText.setText(item.titleRes);
            }
            if (item.buttonTextRes > 0) {
                FunctionViewHolder viewHolder = (FunctionViewHolder) holder;
                viewHolder.functionText.setVisibility(View.VISIBLE);
                viewHolder.functionText.setText(item.buttonTextRes);
                Drawable drawable = null;
                if (item.drawableRes > 0) {
                    drawable = ResourceUtils.getDrawable(item.drawableRes);
                    // setCompoundDrawables uses the bounds as set, so without these 20dp bounds
                    // the icon would be drawn at zero size.
                    drawable.setBounds(0, 0, DensityUtil2.dpToPx(20), DensityUtil2.dpToPx(20));
                }
                // Passing a null drawable removes any start icon left over from an earlier
                // binding.
                viewHolder.functionText.setCompoundDrawables(drawable, null, null, null);
            } else {
                ((FunctionViewHolder) holder).functionText.setVisibility(View.GONE);
            }
            if (item.imageRes > 0) {
                FunctionViewHolder viewHolder = (FunctionViewHolder) holder;
                viewHolder.otherButton.setVisibility(View.VISIBLE);
                viewHolder.otherButton.setImageResource(item.imageRes);
            } else {
                ((FunctionViewHolder) holder).otherButton.setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof SmallViewHolder) {
            if (item.titleRes > 0) {
                holder.titleText.setText(item.titleRes);
            }
            if (item.drawableRes > 0) {
                Drawable drawable = ResourceUtils.getDrawable(item.drawableRes);
                drawable.setBounds(0, 0, DensityUtil2.dpToPx(20), DensityUtil2.dpToPx(20));
                // The relative variant puts the icon at the start side, which is the right side in
                // right-to-left layouts.
                holder.titleText.setCompoundDrawablesRelative(drawable, null, null, null);
            }
        } else if (holder instanceof RecordViewHolder) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            lp.setFullSpan(true);
            RecordViewHolder viewHolder = (RecordViewHolder) holder;
            if (item.titleRes > 0) {
                viewHolder.titleText.setText(item.titleRes);
            }
            if (item.buttonTextRes > 0) {
                viewHolder.moreText.setText(item.buttonTextRes);
            }
            // Reads the shared record adapter at bind time, so this visibility changes only when
            // this card is bound again.
            viewHolder.moreText.setVisibility(recordAdapter.records.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void setItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    /**
     * Must be set before the top holder is created; see onCreateViewHolder.
     */
    public void setBlurListener(OnBlurViewReadyListener l) {
        blurListener = l;
    }

    public void setStatusRecordListener(OnRecordClickListener l) {
        statusRecordListener = l;
    }

    /**
     * Clearing both problems makes the next bind of the top card show the normal status until
     * updateLockSafety is called again. Only position 0 is refreshed; the media card keeps its
     * earlier content.
     */
    public void updateDevice(DeviceStatus status, Device device) {
        MyLogger.ylog().i("updateDevice: ");
        this.deviceStatus = status;
        this.device = device;
        this.warnProblem = null;
        this.alarmProblem = null;
        notifyItemChanged(0);
    }

    /**
     * isAlarm is unboxed, so a null value throws NullPointerException. For an alarm, the latest
     * record whose message matches the problem id is kept in lastRecord. The media card is not
     * rebound here, so that record is used only at its next bind.
     */
    public void updateLockSafety(LockSafetyProblem problem, Boolean isAlarm) {
        MyLogger.ylog().i("updateLockSafety: ");
        if (isAlarm) {
            this.warnProblem = null;
            this.alarmProblem = problem;
            // Uses the adapter's current device, so updateDevice or the constructor must already
            // have set one.
            lastRecord = StatusRecordDao.getInstance().findLatestByDeviceAndMessage(device, alarmProblem.getProblemId());
        } else {
            this.warnProblem = problem;
            this.alarmProblem = null;
            lastRecord = null;
        }
        notifyItemChanged(0);
    }

    /**
     * Starts from the property's default value. When DeviceHelper2.needsFirmwareUpdate reports
     * true for the S2 minimum firmware versions, it reads the value from the property status list;
     * otherwise it reads the stored DeviceSetting and keeps the default if that setting is missing
     * or empty.
     */
    private boolean isAutoLockOn() {
        int autoLockValue = PropertyRegistry.AUTO_LOCK.getDefault();
        if (DeviceHelper2.needsFirmwareUpdate(device, LockSettingFragment.FIRMWARE_MIN_VERSION_S2, LockSettingFragment.FIRMWARE_MIN_VERSION_S2_EXT)) {
            autoLockValue = PropertyRegistry.getIntValueFromList(PropertyRegistry.AUTO_LOCK, DevicePropertyStatusDao.getInstance().listByDeviceId(device.getDeviceId()));
        } else {
            DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), PropertyRegistry.AUTO_LOCK.getKey());
            if (deviceSetting != null && !TextUtils.isEmpty(deviceSetting.getParamValue())) {
                // A non-numeric setting value makes parseInt throw NumberFormatException.
                autoLockValue = Integer.parseInt(deviceSetting.getParamValue());
            }
        }
        // Any positive value counts as on: 1 gives true, while 0 or a negative value gives false.
        return autoLockValue > 0;
    }

    /**
     * Static accessors the inner holders use to reach the adapter's listeners and its auto-lock
     * check.
     */
    static OnItemClickListener getClickListener(SmartLockAdapter adapter) {
        return adapter.itemClickListener;
    }

    static OnRecordClickListener getStatusRecordListener(SmartLockAdapter adapter) {
        return adapter.statusRecordListener;
    }

    static boolean checkAutoLock(SmartLockAdapter adapter) {
        return adapter.isAutoLockOn();
    }

    public interface OnItemClickListener {
        /**
         * itemId is the id of the clicked view, so one card can tell its row, its more button and
         * its function button apart; position comes from getAbsoluteAdapterPosition.
         */
        void onItemClick(SmartLockAdapter adapter, int itemId, int position, LockItem item, View view);
    }

    public interface OnBlurViewReadyListener {
        /**
         * Receives the top card's root view and its blur view, once per top holder created.
         */
        void onBlurViewReady(View parentView, BlurView blurView);
    }


    public interface OnRecordClickListener {
        /**
         * Called by showLatestRecord when a recent snapshot record qualifies, not on a tap.
         */
        void onRecordClick(StatusRecord record);
    }

    /**
     * Inner, non-static holder base, so every holder can read the adapter's fields. titleText is
     * null when the layout has no tvTitle view.
     */
    class BaseViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleText;
        LockItem item;
        /**
         * Set by the subclasses that have a blurView in their layout; FunctionViewHolder leaves it
         * null.
         */
        BlurView blurView;

        public BaseViewHolder2(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvTitle);
        }

        @Override
        public void onClick(View view) {
            // Clicks before the first bind, when item is still null, or with no listener set are
            // dropped. The position passed can be RecyclerView.NO_POSITION if the holder has just
            // left the adapter.
            if (SmartLockAdapter.getClickListener(SmartLockAdapter.this) != null && item != null) {
                SmartLockAdapter.getClickListener(SmartLockAdapter.this).onItemClick(SmartLockAdapter.this, view.getId(), getAbsoluteAdapterPosition(), item, view);
            }
        }
    }

    /**
     * The row and all three buttons share onClick, so the listener separates them by view id.
     */
    class FunctionViewHolder extends BaseViewHolder2 {

        ImageView moreButton;
        TextView functionText;
        ImageView otherButton;

        public FunctionViewHolder(@NonNull View itemView) {
            super(itemView);
            moreButton = itemView.findViewById(R.id.btnMore);
            functionText = itemView.findViewById(R.id.btnFunction);
            otherButton = itemView.findViewById(R.id.btnOther);
            itemView.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            functionText.setOnClickListener(this);
            otherButton.setOnClickListener(this);
        }
    }

    /**
     * Media card: a default group shown when there is no record, and a group with a snapshot
     * thumbnail, event name and time.
     */
    class CameraViewHolder extends BaseViewHolder2 {
        Group cameraDefaultGroup;
        Group realTimeGroup;
        ImageView moreImage;
        ImageView realTimeImage;
        TextView eventNameText;
        TextView eventTimeText;
        TextView functionText;

        public CameraViewHolder(@NonNull View itemView) {
            super(itemView);
            cameraDefaultGroup = itemView.findViewById(R.id.groupCameraDefault);
            realTimeGroup = itemView.findViewById(R.id.groupRealTime);
            moreImage = itemView.findViewById(R.id.btnMore);
            realTimeImage = itemView.findViewById(R.id.ivRealTime);
            eventNameText = itemView.findViewById(R.id.tvEventName);
            eventTimeText = itemView.findViewById(R.id.tvEventTime);
            functionText = itemView.findViewById(R.id.btnFunction);
            blurView = itemView.findViewById(R.id.blurView);
            itemView.setOnClickListener(this);
            moreImage.setOnClickListener(this);
            realTimeImage.setOnClickListener(this);
            functionText.setOnClickListener(this);
        }

        /**
         * Chooses a record: first today's record matching the current alarm; otherwise the first
         * record for this device in the current family. It then shows the thumbnail, label and
         * time, and may pass lastRecord to the record listener.
         */
        public void showLatestRecord() {
            StatusRecord statusRecord = null;
            if (alarmProblem != null) {
                statusRecord = StatusRecordDao.getInstance().findLatestByDeviceAndMessage(device, alarmProblem.getProblemId());
                // An alarm record from an earlier day is dropped, so the card falls back to the
                // family record list.
                if (statusRecord != null && !DateTimeUtil.isToday(statusRecord.getTime())) {
                    statusRecord = null;
                }
            }
            if (statusRecord == null) {
                String familyId = FamilyHelper.getCurrentFamilyId();
                List<StatusRecord> statusRecords = StatusRecordDao.getInstance().listByUidAndDevice(familyId, device);
                if (statusRecords != null && statusRecords.size() > 0) {
                    statusRecord = statusRecords.get(0);
                    // Only a value4 of 24 makes the first family record a candidate for the
                    // listener; other values leave lastRecord as updateLockSafety set it.
                    if (statusRecord.getValue4() == 24) {
                        lastRecord = statusRecord;
                    }
                }
            }
            if (statusRecord != null) {
                // The item's title holds the picture key and localPath holds the image file, so a
                // click listener can reach both through the LockItem.
                item.title = statusRecord.getPicUrl();
                // Thumbnail path trace: a picUrl of "abc" is looked up as the cache directory plus
                // "/abc.thumb.jpg".
                File cacheFile = new File(cloudStorage.getCacheDirPath(ViHomeProApp.getAppContext()) + "/" + statusRecord.getPicUrl() + ".thumb.jpg");
                if (cacheFile.exists()) {
                    item.localPath = cacheFile.getAbsolutePath();
                    ImageManager.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(cacheFile.getAbsolutePath()), realTimeImage);
                } else {
                    // Shows a placeholder until the download callback replaces it.
                    realTimeImage.setImageResource(R.drawable.pic_default_t31);
                    if (device != null) {
                        cloudStorage.requestAuthorization(device.getUid(), device.getDeviceId());
                    }
                    // The downloader is shared, so setting a callback here replaces the one set by
                    // any earlier bind. The result is posted to the image view so the image is set
                    // on that view's thread, and only filePath is used.
                    cloudStorage.setCallback(new CosImageDownloader.DownloadCallback() {
                        @Override
                        public void onDownloadResult(int code, String message, String key, String filePath) {
                            realTimeImage.post(new Runnable() {
                                @Override
                                public void run() {
                                    item.localPath = filePath;
                                    ImageManager.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(filePath), realTimeImage);
                                }
                            });
                        }
                    });
                    cloudStorage.download(true, device.getUid(), device.getDeviceId(), statusRecord.getPicUrl());
                }

                // A record whose message id equals the current alarm's problem id is labelled as
                // the alarm snapshot.
                if (alarmProblem != null && alarmProblem.problemId.equals(statusRecord.messageId)) {
                    eventNameText.setText(R.string.check_alarm_snap_pic);
                } else {
                    // value4 picks a fixed label; any value not listed shows the record's own
                    // text.
                    int okValue = statusRecord.getValue4();
                    switch (okValue) {
                        case 6:
                            eventNameText.setText(R.string.auth_fail_too_much_time);
                            break;
                        case 12:
                            eventNameText.setText(R.string.violence_open_lock);
                            break;
                        case 20:
                            eventNameText.setText(R.string.t1_alarm_title_unlock_on_protecting);
                            break;
                        case 23:
                            eventNameText.setText(R.string.guests_visiting);
                            break;
                        case 24:
                            eventNameText.setText(R.string.someone_stay_alarm);
                            break;
                        case 25:
                            eventNameText.setText(R.string.Localizable_T1Alarm_StressUnlockWithPwdTitle);
                            break;
                        case 26:
                            eventNameText.setText(R.string.Localizable_T1Alarm_StressUnlockWithFPTitle);
                            break;
                        case 27:
                            eventNameText.setText(R.string.Localizable_T1Alarm_StressUnlockWithCardTitle);
                            break;
                        default:
                            eventNameText.setText(statusRecord.getText());
                            break;
                    }
                }
                String timePattern = "yyyy-MM-dd HH:mm";
                // The record time is in seconds; times 1000 gives milliseconds for formatting.
                // Today's records show only hour and minute, others from this year show month and
                // day as well, and older ones show the full date.
                long timeInMs = statusRecord.getTime() * 1000L;
                if (DateTimeUtil.isToday(statusRecord.getTime())) {
                    timePattern = "HH:mm";
                } else if (DateTimeUtil.isThisYear(timeInMs)) {
                    timePattern = "MM-dd HH:mm";
                }
                eventTimeText.setText(CommonUtil2.formatTime(timePattern, timeInMs));
                realTimeGroup.setVisibility(View.VISIBLE);
                cameraDefaultGroup.setVisibility(View.GONE);
                // 30 分钟内的抓拍事件才回调
                if (lastRecord != null && System.currentTimeMillis() - (lastRecord.getTime() * 1000L) < 1800000L && !SmartLockCache.getInstance().containsLockSnapEvent(lastRecord.messageId) && lastRecord.getValue4() != 23) {
                    if (getStatusRecordListener(SmartLockAdapter.this) != null) {
                        getStatusRecordListener(SmartLockAdapter.this).onRecordClick(lastRecord);
                    }
                }
                functionText.setVisibility(showRecordButton ? View.VISIBLE : View.GONE);
            } else {
                // No record found: show the default camera view and hide the function button.
                cameraDefaultGroup.setVisibility(View.VISIBLE);
                realTimeGroup.setVisibility(View.GONE);
                functionText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Small shortcut card; tapping anywhere on it goes to onClick.
     */
    class SmallViewHolder extends BaseViewHolder2 {

        public SmallViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            blurView = itemView.findViewById(R.id.blurView);
        }
    }

    /**
     * Record card: a nested list bound to the shared recordAdapter, plus a "more" link routed to
     * onClick.
     */
    class RecordViewHolder extends BaseViewHolder2 {

        TextView moreText;
        RecyclerView recordList;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            moreText = itemView.findViewById(R.id.btnMore);
            blurView = itemView.findViewById(R.id.blurView);
            recordList = itemView.findViewById(R.id.rvLockRecords);
            // Each created record holder attaches the same adapter instance.
            recordList.setAdapter(recordAdapter);
            moreText.setOnClickListener(this);
        }
    }

    /**
     * Top card with three panels: status and tips, lock-state chips, and remote door control.
     * updateRemoteOpenDoor, showSafetyProblem and updateLockStatus each hide the panels they do
     * not use.
     */
    class TopViewHolder extends BaseViewHolder2 {

        View remoteOpenDoorLayout;
        TextView remoteLockStatusTitle;
        TextView remoteLockStatus;
        TextView remoteOpenDoorTips;
        SyraTorView unlockView;

        CardView remoteButtonCard;
        TextView remoteButtonText;
        ProgressBar progressBar;

        View statusTipsLayout;
        TextView lockStatusText;
        TextView lockTipsText;
        TextView solveMethodText;
        TextView problemTimeText;

        LinearLayoutCompat lockStatusLayout;
        TextView hasLockedText;
        TextView lockText;
        TextView antiLockedText;

        View smallButtonsLayout;
        View reportNowButton;
        View ignoreButton;

        TextView c1GuardingText;

        public TopViewHolder(@NonNull View itemView) {
            super(itemView);
            remoteOpenDoorLayout = itemView.findViewById(R.id.layoutRemoteOpenDoor);
            remoteLockStatusTitle = itemView.findViewById(R.id.remoteLockStatusTitle);
            remoteLockStatus = itemView.findViewById(R.id.remoteLockStatus);
            remoteOpenDoorTips = itemView.findViewById(R.id.remoteOpenDoorTips);
            unlockView = itemView.findViewById(R.id.unlockView);
            remoteButtonCard = itemView.findViewById(R.id.cardRemoteButton);
            remoteButtonText = itemView.findViewById(R.id.tvRemoteButton);
            progressBar = itemView.findViewById(R.id.progressBarSubmitting);
            statusTipsLayout = itemView.findViewById(R.id.layoutStatusTips);
            lockStatusText = itemView.findViewById(R.id.tvLockStatus);
            lockTipsText = itemView.findViewById(R.id.tvLockTips);
            solveMethodText = itemView.findViewById(R.id.tvSolveMethod);
            problemTimeText = itemView.findViewById(R.id.tvProblemTime);
            lockStatusLayout = itemView.findViewById(R.id.layoutLockStatus);
            hasLockedText = itemView.findViewById(R.id.tvHasLocked);
            lockText = itemView.findViewById(R.id.tvLock);
            antiLockedText = itemView.findViewById(R.id.tvAntiLocked);
            smallButtonsLayout = itemView.findViewById(R.id.layoutSmallBtns);
            reportNowButton = itemView.findViewById(R.id.tvReportNow);
            ignoreButton = itemView.findViewById(R.id.tvIgnore);
            c1GuardingText = itemView.findViewById(R.id.tvC1Guarding);
            blurView = itemView.findViewById(R.id.blurView);


            // These views report to the shared onClick; the slider reaches onClick through its
            // callback below.
            solveMethodText.setOnClickListener(this);
            remoteButtonCard.setOnClickListener(this);
            remoteOpenDoorTips.setOnClickListener(this);
            reportNowButton.setOnClickListener(this);
            ignoreButton.setOnClickListener(this);

            // Reads the adapter's device when the holder is created, so this setup follows the
            // device's type at that moment.
            if (ProductManager.getInstance().isSub401(device)) {
                lockText.setVisibility(View.GONE);
                if (!CommonUtil2.isChineseOrTaiwan()) {
                    String syraTorText = StringUtils.getString(R.string.slide_to_unlock_the_door);
                    // Slider width is text width plus 4dp padding on each side, plus 48dp and
                    // 12dp. Example at a density of 1: text 140px gives 140 + 8 + 48 + 12 = 208px,
                    // which is over 194, so the width becomes 208. Text of 120px gives 188px and
                    // keeps the layout width.
                    float syraTorWidth = unlockView.getTextPaint().measureText(syraTorText) + DensityUtil2.dpToPx(4) * 2 + DensityUtil2.dpToPx(48) + DensityUtil2.dpToPx(12);
                    if (syraTorWidth > DensityUtil2.dpToPx(194)) {
                        ViewGroup.LayoutParams lp = unlockView.getLayoutParams();
                        // Edits the layout params in place before the view is first laid out.
                        lp.width = (int) syraTorWidth;
                    }
                }
                Drawable tipDrawable = ResourceUtils.getDrawable(R.drawable.arrow_right);
                tipDrawable.setBounds(0, 0, DensityUtil2.dpToPx(12), DensityUtil2.dpToPx(14));
                remoteOpenDoorTips.setCompoundDrawablesRelative(null, null, tipDrawable, null);

                // The view's tag tells the listener what kind of click it gets: null for a
                // completed slide and a Float with the progress for a partial slide past the
                // threshold.
                unlockView.setSyraTorCallback(new SyraTorListener() {
                    @Override
                    public void onUnlocked(@NonNull SyraTorView syraTorView) {
                        // Clears the tag first so the listener sees the full unlock with a null
                        // tag.
                        syraTorView.setTag(null);
                        onClick(syraTorView);
                    }

                    @Override
                    public void onProgress(@NonNull SyraTorView syraTorView, float curValue) {
                        MyLogger.ylog().i("onSyraTorProgress: " + curValue);
                        if (curValue > 0.4) {
                            // Fires while the tag is null or a Float, so each progress step above
                            // 0.4 reaches onClick with the new value; a tag of any other type
                            // stops these clicks.
                            if (syraTorView.getTag() == null || syraTorView.getTag() instanceof Float) {
                                syraTorView.setTag(curValue);
                                onClick(syraTorView);
                            }
                        } else if (curValue <= 0) {
                            // Back at the start, the tag is cleared for the next slide.
                            syraTorView.setTag(null);
                        }
                    }
                });
            }
        }

        /**
         * When offline is false, only the remote panel is hidden. When it is true, the other
         * panels are hidden and the remote panel shows one of four states: setup tips, the slider,
         * a lock button or a dormant button.
         */
        private void updateRemoteOpenDoor(boolean offline) {
            if (!offline) {
                remoteOpenDoorLayout.setVisibility(View.GONE);
                return;
            }
            statusTipsLayout.setVisibility(View.GONE);
            lockStatusLayout.setVisibility(View.GONE);
            remoteOpenDoorLayout.setVisibility(View.VISIBLE);

            List<DevicePropertyStatus> statusList = DevicePropertyStatusDao.getInstance().listByDeviceId(device.getDeviceId());
            boolean isDoorOpen = PropertyRegistry.isOn(PropertyRegistry.DOOR_OPEN, statusList);
            remoteLockStatusTitle.setText(isDoorOpen ? R.string.lock_un_closed_olock : R.string.lock_closed_olock);
            boolean isAntiLock = PropertyRegistry.isOn(PropertyRegistry.ANTI_LOCK, statusList);
            remoteLockStatus.setText(isAntiLock ? R.string.lock_state_antilocked : R.string.lock_state_unantilock);
            RemoteUnlockSetting unlockSetting = RemoteUnlockSetting.loadSetting(device.getDeviceId());
            // A missing setting is handled like a disabled one: only the tips link is shown.
            if (unlockSetting == null || !unlockSetting.isOpen()) {
                remoteOpenDoorTips.setVisibility(View.VISIBLE);
                unlockView.setVisibility(View.GONE);
                remoteButtonCard.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            } else {
                remoteOpenDoorTips.setVisibility(View.GONE);
                // Active with the door closed shows the unlock slider; active with the door open
                // shows an orange lock button; inactive shows a gray dormant button.
                if (unlockSetting.isActiveNow()) {
                    if (!isDoorOpen) {
                        unlockView.setVisibility(View.VISIBLE);
                        MyLogger.ylog().i("showRemoteOpenDoorLayout: 解锁状态 -> " + unlockView.isUnlocked());
                        // A slider left at the unlocked end returns to the start unless a
                        // submission is still running.
                        if (!submitting && unlockView.isUnlocked()) {
                            unlockView.reset();
                        }
                        remoteButtonCard.setVisibility(View.GONE);
                        progressBar.setVisibility(submitting ? View.VISIBLE : View.GONE);
                    } else {
                        unlockView.setVisibility(View.GONE);
                        remoteButtonCard.setVisibility(View.VISIBLE);
                        // The selected state lets the card's state-dependent drawables show the
                        // active look.
                        remoteButtonCard.setSelected(true);
                        remoteButtonCard.setCardBackgroundColor(Color.parseColor("#FFA522"));
                        remoteButtonText.setText(R.string.click_to_lock_the_door);
                        progressBar.setVisibility(View.GONE);
                        Drawable drawable = ResourceUtils.getDrawable(R.drawable.icon_remote_locked);
                        drawable.setBounds(0, 0, DensityUtil2.dpToPx(16), DensityUtil2.dpToPx(16));
                        remoteButtonText.setCompoundDrawablesRelative(drawable, null, null, null);
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    unlockView.setVisibility(View.GONE);
                    remoteButtonCard.setVisibility(View.VISIBLE);
                    remoteButtonCard.setCardBackgroundColor(Color.parseColor("#B5B5B5"));
                    remoteButtonCard.setSelected(false);
                    remoteButtonText.setText(R.string.door_is_dormant);
                    Drawable drawable = ResourceUtils.getDrawable(R.drawable.icon_dormant);
                    drawable.setBounds(0, 0, DensityUtil2.dpToPx(16), DensityUtil2.dpToPx(16));
                    remoteButtonText.setCompoundDrawablesRelative(drawable, null, null, null);
                    progressBar.setVisibility(View.GONE);
                }
            }
        }


        /**
         * Hides every optional view first, so nothing from an earlier state remains, then fills in
         * either an alarm or a warning.
         */
        void showSafetyProblem(LockSafetyProblem problem, boolean alarm) {
            lockStatusLayout.setVisibility(View.GONE);
            solveMethodText.setVisibility(View.GONE);
            reportNowButton.setVisibility(View.GONE);
            ignoreButton.setVisibility(View.GONE);
            lockTipsText.setVisibility(View.GONE);
            problemTimeText.setVisibility(View.GONE);
            c1GuardingText.setVisibility(View.GONE);

            smallButtonsLayout.setVisibility(View.GONE);
            remoteOpenDoorLayout.setVisibility(View.GONE);

            statusTipsLayout.setVisibility(View.VISIBLE);
            if (alarm) {
                lockStatusText.setVisibility(View.VISIBLE);
                lockStatusText.setText(problem.getTitle());
                lockStatusText.setTextColor(Color.parseColor("#F62727"));
                if (TextUtils.isEmpty(problem.getTip())) {
                    lockTipsText.setVisibility(View.GONE);
                } else {
                    lockTipsText.setVisibility(View.VISIBLE);
                    lockTipsText.setText(problem.getTip());
                    lockTipsText.setTextColor(Color.parseColor("#4A4A4A"));
                }
                smallButtonsLayout.setVisibility(View.VISIBLE);
                solveMethodText.setVisibility(View.GONE);
                // The measured width is 0 before the first layout pass, so the ignore button keeps
                // its layout width until a later bind after measuring.
                int rw = reportNowButton.getMeasuredWidth();
                if (rw > 0) {
                    ignoreButton.getLayoutParams().width = rw;
                }
                ignoreButton.setVisibility(View.VISIBLE);
                reportNowButton.setVisibility(View.VISIBLE);
                problemTimeText.setVisibility(View.VISIBLE);
                // Shows when the problem was raised, taken from getProblemCastTime.
                problemTimeText.setText(TimeUtil.formatDateTime(problem.getProblemCastTime(), false));
                return;
            }

            c1GuardingText.setVisibility(View.GONE);
            lockStatusText.setVisibility(View.VISIBLE);
            String textProblem = null;
            // Clears any earlier tag so a click cannot act on a solution that is no longer shown.
            solveMethodText.setTag(null);
            boolean isS2 = ProductManager.getInstance().isSub401(device);
            // Warning types 0 to 2 share one layout with the offline solution tag. A type not
            // listed leaves the status text visible with whatever text it had before.
            switch (problem.getProblemType()) {
                case 0:
                case 1:
                case 2:
                    textProblem = problem.getTitle();
                    lockStatusText.setText(textProblem);
                    lockStatusText.setTextColor(ColorUtils.getColor(R.color.color_FFA522));
                    smallButtonsLayout.setVisibility(View.VISIBLE);
                    solveMethodText.setVisibility(View.VISIBLE);
                    solveMethodText.setTag(SOLVE_OFFLINE_TAG);
                    problemTimeText.setVisibility(View.VISIBLE);
                    break;
                case 4: //门未关
                    if (isS2) {
                        // A sub401 device shows the remote door panel for this warning instead of
                        // text.
                        updateRemoteOpenDoor(true);
                        break;
                    }
                    textProblem = StringUtils.getString(ProductManager.getInstance().isSub401(device) ? R.string.lock_un_closed_olock : R.string.door_unlock);
                    lockStatusText.setText(textProblem);
                    solveMethodText.setText(R.string.solution);
                    if (isS2) {
                        lockTipsText.setText(R.string.lock_un_closed_olock_tips);
                        solveMethodText.setText(R.string.lock_to_closed);
                    } else {
                        if (!TextUtils.isEmpty(problem.getTip())) {
                            lockTipsText.setVisibility(View.VISIBLE);
                            lockTipsText.setTextColor(Color.parseColor("#4A4A4A"));
                            // Removes every "• " in the tip, so "• Close the door" is shown as
                            // "Close the door".
                            lockTipsText.setText(problem.getTip().replace("• ", ""));
                        } else {
                            lockTipsText.setVisibility(View.GONE);
                        }
                    }
                    lockStatusText.setTextColor(ColorUtils.getColor(R.color.color_FFA522));
                    smallButtonsLayout.setVisibility(View.VISIBLE);
                    if (isS2) {
                        solveMethodText.setPadding(DensityUtil2.dpToPx(32), 0, DensityUtil2.dpToPx(32), 0);
                        if (checkAutoLock(SmartLockAdapter.this)) {
                            lockTipsText.setVisibility(View.VISIBLE);
                            solveMethodText.setVisibility(View.GONE);
                        } else {
                            lockTipsText.setVisibility(View.GONE);
                            solveMethodText.setVisibility(View.VISIBLE);
                            solveMethodText.setTag(SOLVE_TO_LOCK_TAG);
                        }
                    } else {
                        solveMethodText.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Normal-state view. Leave-home protection comes first and returns early. An open door on
         * a sub400 or O8/Q8 device, or on a sub401 device with auto-lock on and a lock failure,
         * becomes a type-4 warning. Any other sub401 device shows the remote panel; the rest show
         * the lock-state chips.
         */
        void updateLockStatus(Device device, DeviceStatus status) {
            statusTipsLayout.setVisibility(View.GONE);

            lockStatusLayout.setVisibility(View.GONE);
            solveMethodText.setVisibility(View.GONE);
            problemTimeText.setVisibility(View.GONE);
            smallButtonsLayout.setVisibility(View.GONE);
            remoteOpenDoorLayout.setVisibility(View.GONE);

            lockTipsText.setVisibility(View.GONE);
            lockStatusText.setTextColor(Color.parseColor("#1ED294"));
            boolean isS2 = ProductManager.getInstance().isSub401(device);
            boolean isT1 = ProductManager.getInstance().isSub400(device) || ProductManager.getInstance().isO8OrQ8(device);
            boolean isNew = isT1 || isS2;
            List<DevicePropertyStatus> statusList = DevicePropertyStatusDao.getInstance().listByDeviceId(device.getDeviceId());
            // getArmState decodes the arm state from value2; 1, or a model passing isFlag3Str,
            // counts as protecting for older devices.
            int statusForShowProtectingFirst = DeviceHelper2.getArmState(status.getValue2());
            boolean isProtecting = statusForShowProtectingFirst == 1 || ProductManager.getInstance().isFlag3Str(device.getModel());
            MyLogger.ylog().i("update: " + PropertyRegistry.isOn(PropertyRegistry.LEAVE_HOME_PROTECT, statusList));
            // Devices passing isSub400, isO8OrQ8 or isSub401 use the LEAVE_HOME_PROTECT property
            // instead of the decoded arm state.
            if (isNew ? PropertyRegistry.isOn(PropertyRegistry.LEAVE_HOME_PROTECT, statusList) : isProtecting) {
                statusTipsLayout.setVisibility(View.VISIBLE);
                // isFlag3Str models show only the guarding text, with no status or tip lines.
                if (ProductManager.getInstance().isFlag3Str(device.getModel())) {
                    lockStatusText.setVisibility(View.GONE);
                    lockTipsText.setVisibility(View.GONE);
                    c1GuardingText.setVisibility(View.VISIBLE);
                } else {
                    c1GuardingText.setVisibility(View.GONE);
                    lockStatusText.setTextColor(Color.parseColor("#00AB47"));
                    lockTipsText.setTextColor(Color.parseColor("#4A4A4A"));
                    lockStatusText.setVisibility(View.VISIBLE);
                    lockStatusText.setText(StringUtils.getString(R.string.t1_protecting_when_leave_home));
                    lockTipsText.setVisibility(View.VISIBLE);
                    if (ProductManager.getInstance().isJ6Device(device) || isNew) {
                        lockTipsText.setText(StringUtils.getString(R.string.s2_protecting_when_leave_home_tip));
                    } else {
                        lockTipsText.setText(StringUtils.getString(R.string.t1_protecting_when_leave_home_tip));
                    }
                }
                return;
            }
            if (ProductManager.getInstance().isJ6Device(device)) {
                lockTipsText.setVisibility(View.GONE);
            }
            boolean isOpenAutoLock = checkAutoLock(SmartLockAdapter.this);
            boolean isUnlockFailure = PropertyRegistry.isOn(PropertyRegistry.LOCK_FAILURE, DevicePropertyStatusDao.getInstance().listByDeviceId(device.getDeviceId()));
            MyLogger.ylog().i("olock auto_lock2: " + isOpenAutoLock + ",fail: " + isUnlockFailure);
            if (isT1 || (isS2 && isOpenAutoLock && isUnlockFailure)) {
                lockTipsText.setVisibility(View.GONE);
                if (PropertyRegistry.isOn(PropertyRegistry.DOOR_OPEN, statusList)) {
                    // Storing the warning in the adapter makes later binds of the top card take
                    // the warning branch of onBindViewHolder until updateDevice or
                    // updateLockSafety clears it.
                    warnProblem = new LockSafetyProblem(itemView.getContext(), 4, device, (DeviceStatus) null);
                    showSafetyProblem(warnProblem, false);
                    return;
                }
            }
            if (isS2) {
                updateRemoteOpenDoor(true);
                return;
            }
            lockStatusLayout.setVisibility(View.VISIBLE);
            lockStatusText.setVisibility(View.VISIBLE);
            lockStatusText.setText(StringUtils.getString(isS2 ? R.string.lock_closed_olock : R.string.t1_closed));
            hasLockedText.setSelected(true);

            // Older devices decode lock and anti-lock states from value2. Newer ones read
            // properties: LOCKED on gives 1 and off gives 2, and ANTI_LOCK on gives 1 and off
            // gives 0. Only the value 1 is tested below.
            int lockStatus = DeviceHelper2.mapIn30To32(status.getValue2());
            int reverseLockStatus = DeviceHelper2.mapIn29To30(status.getValue2());
            if (isNew) {
                lockStatus = PropertyRegistry.isOn(PropertyRegistry.LOCKED, statusList) ? 1 : 2;
                reverseLockStatus = PropertyRegistry.isOn(PropertyRegistry.ANTI_LOCK, statusList) ? 1 : 0;
                MyLogger.ylog().i("update: 取出物模型门锁属性 -> ");
            }
            MyLogger.ylog().i("update lockStatus: " + lockStatus + " ,  reverseLockStatus: " + reverseLockStatus);
            // Models passing isFlag4Model hide the anti-lock chip; the variable holds either GONE
            // or VISIBLE.
            int gone = ProductManager.isFlag4Model(device.getModel()) ? View.GONE : View.VISIBLE;
            // The selected state highlights a chip, so it tracks whether the lock is locked.
            lockText.setSelected(lockStatus == 1);
            if (isS2) {
                boolean isDoorOpen = PropertyRegistry.isOn(PropertyRegistry.DOOR_OPEN, statusList);
                hasLockedText.setSelected(!isDoorOpen);
                hasLockedText.setText(isDoorOpen ? R.string.lock_un_closed_olock : R.string.lock_closed_olock);
            }
            lockText.setText(lockStatus == 1 ? R.string.lock_state_locked : R.string.lock_state_unlocked);
            antiLockedText.setSelected(reverseLockStatus == 1);
            antiLockedText.setText(reverseLockStatus == 1 ? R.string.lock_state_antilocked : R.string.lock_state_unantilock);
            antiLockedText.setVisibility(gone);
        }
    }

    /**
     * One card: category and view type decide how it is drawn. Resource ids of -1 mean none. title
     * and localPath are filled in by the media card at bind time.
     */
    class LockItem {
        private final static int DEFAULT_INDEX = 1;
        int category;
        int viewType;
        int titleRes;
        int buttonTextRes;
        int drawableRes;
        int imageRes;
        String title;
        String localPath;

        public LockItem(int category, int viewType, int titleRes, int buttonTextRes, int drawableRes, int imageRes) {
            this.category = category;
            this.viewType = viewType;
            this.titleRes = titleRes;
            this.buttonTextRes = buttonTextRes;
            this.drawableRes = drawableRes;
            this.imageRes = imageRes;
        }
    }
}
