/*
 * Feeds a PinnedSectionListView with a lock's status history: a map of date keys to record lists
 * is flattened by StatusRecordHelper into one list of Section headers and StatusRecord rows, and
 * every adapter method reads that shared mStatusRecords list. Row kinds are decided by instanceof
 * on the list, and getView, getTotalHeight and the pinned-header check all branch on them. Record
 * rows show a 24-hour time, the record text and a colored marker, and for an unnamed door user the
 * admin of the current family can tap an edit icon to name that user through
 * DeviceApi.startLockSync. On Chinese-language phones, date headers have English weekday names
 * swapped for localized ones.
 */
package com.zenlavex.homemate.device.smartlock;

import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.security.adapters.Section;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.StatusRecordHelper;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 门锁记录
 */
public class LockRecordAdapter extends BaseAdapter implements
        PinnedSectionListView.PinnedSectionListAdapter {
    private static final int ITEM_STATUSRECORDS = 0;// 状态信息
    private static final int ITEM_DATESTATUSRECORDS = 1;// 日期分隔条
    private static final int ITEM_LASTSTATUSRECORDS = 2;//最后一个item

    /**
     * Application context, used for resources, strings and the dp-to-px conversion of the row
     * heights below.
     */
    private Context context = ViHomeProApp.getContext();
    private BaseControlActivity activity;
    /**
     * Kept only as the source of the last update; rendering reads the flattened mStatusRecords,
     * not this map.
     */
    private LinkedHashMap<String, List<StatusRecord>> mStatusRecordsMap;
    /**
     * Flattened rows, each a Section (date header) or a StatusRecord; getItemViewType maps any
     * other element to the third type.
     */
    private List<Object> mStatusRecords;
    /**
     * Both row heights are 48dp converted to pixels, so getTotalHeight is the row count times that
     * value.
     */
    private int statusrecord_item_height = DisplayUtil.dipToPx(context, 48);
    private int unstatusrecord_item_height = DisplayUtil.dipToPx(context, 48);
    /**
     * Index-aligned with weekArray: weekArray_En[i] is replaced by weekArray[i] in date headers.
     */
    private String[] weekArray_En;//英文星期
    private String[] weekArray;//国际化的星期

    /**
     * Loads both weekday arrays before the first updateData call, so they are in place before any
     * header is drawn.
     */
    public LockRecordAdapter(LinkedHashMap<String, List<StatusRecord>> mStatusRecordsMap, BaseControlActivity activity, String deviceId) {
        this.mStatusRecordsMap = mStatusRecordsMap;
        this.activity = activity;
        mStatusRecords = new ArrayList<Object>();
        weekArray = this.activity.getResources().getStringArray(R.array.weeks_message_cn);
        weekArray_En = this.activity.getResources().getStringArray(R.array.weeks_message_en);
        updateData(mStatusRecordsMap);
    }

    /**
     * Rebuilds the flat row list from the new map but does not call notifyDataSetChanged, so the
     * caller must refresh the list.
     */
    public void updateData(LinkedHashMap<String, List<StatusRecord>> mStatusRecordsMap) {
        this.mStatusRecordsMap = mStatusRecordsMap;
        processDate(mStatusRecordsMap);
    }

    private void processDate(LinkedHashMap<String, List<StatusRecord>> statusRecords) {
        mStatusRecords = StatusRecordHelper.processData(statusRecords);
    }

    /**
     * Only date headers pin to the top of the list while their records scroll beneath them.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == ITEM_DATESTATUSRECORDS;
    }

    @Override
    public int getCount() {
        return mStatusRecords != null ? mStatusRecords.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mStatusRecords != null ? mStatusRecords.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Also used as a lookahead with position + 1: any position at or past the end returns
     * ITEM_LASTSTATUSRECORDS, as does an element that is neither a StatusRecord nor a Section.
     */
    @Override
    public int getItemViewType(int position) {
        if (mStatusRecords != null && position < mStatusRecords.size()) {
            if (mStatusRecords.get(position) instanceof StatusRecord) {
                return ITEM_STATUSRECORDS;
            } else if (mStatusRecords.get(position) instanceof Section) {
                return ITEM_DATESTATUSRECORDS;
            }
        }
        return ITEM_LASTSTATUSRECORDS;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three type constants so the ListView keeps a separate recycle pool per
        // row kind and getView can cast a recycled tag to the matching holder.
        return 3;
    }


    /**
     * Sums a fixed height per row rather than measuring views. Example: one Section and four
     * records give 5 rows × 48dp, i.e. 240dp in pixels.
     */
    public int getTotalHeight() {
        int result = 0;
        if (mStatusRecords != null) {
            int size = mStatusRecords.size();
            for (int i = 0; i < size; i++) {
                switch (getItemViewType(i)) {
                    case ITEM_STATUSRECORDS:
                        result += statusrecord_item_height;
                        break;
                    case ITEM_DATESTATUSRECORDS:
                        result += unstatusrecord_item_height;
                        break;
                    case ITEM_LASTSTATUSRECORDS:
                        result += statusrecord_item_height;
                        break;
                }
            }
        }
        return result;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Object object = mStatusRecords.get(position);
        // convertView is only handed back for the same view type, so its tag is always a
        // DataHolder here and a TimeHolder in the date branch.
        if (getItemViewType(position) == ITEM_STATUSRECORDS) {
            final DataHolder statusRecordHolder;
            if (convertView == null) {
                statusRecordHolder = new DataHolder();
                convertView = View.inflate(parent.getContext(),
                        R.layout.item_status_record, null);
                statusRecordHolder.line = (LineView) convertView.findViewById(R.id.line);
                statusRecordHolder.image_line1 = convertView.findViewById(R.id.image_line1);
                statusRecordHolder.smail_circle = (ImageView) convertView.findViewById(R.id.smail_circle);
                statusRecordHolder.timeTextView = (TextView) convertView
                        .findViewById(R.id.timeText);
                statusRecordHolder.statusRecordTextView = (TextView) convertView
                        .findViewById(R.id.statusRecordText);
                statusRecordHolder.memberEdit = (ImageView) convertView
                        .findViewById(R.id.memberEdit);
                convertView.setTag(statusRecordHolder);
            } else {
                statusRecordHolder = (DataHolder) convertView.getTag();
            }
            if (object != null) {
                final StatusRecord statusRecord = (StatusRecord) object;
                final DoorUserData doorUserData = statusRecord.getDoorUser();
                // Record time is in seconds; multiplying by the long 1000L gives milliseconds
                // without int overflow.
                statusRecordHolder.timeTextView.setText(TimeUtil
                        .millisecondToFor24Time(statusRecord.getTime() * 1000L, false));
                statusRecordHolder.statusRecordTextView.setText(statusRecord
                        .getText());
                // Type 1 gets a yellow marker and yellow text; every other type is gray.
                if (statusRecord.getType() == 1) {
                    statusRecordHolder.smail_circle.setImageResource(R.drawable.hollow_circle_yellow_shape);
                    statusRecordHolder.statusRecordTextView.setTextColor(context.getResources().getColor(R.color.yellow_line_color));
                } else {
                    statusRecordHolder.smail_circle.setImageResource(R.drawable.hollow_circle_gray_shape);
                    statusRecordHolder.statusRecordTextView.setTextColor(context.getResources().getColor(R.color.gray_line_color));
                }
                // The connecting line is drawn only when the next row is another record. Example:
                // for the last position, position + 1 is past the end, so the lookahead yields
                // ITEM_LASTSTATUSRECORDS and the line is hidden; before a date header it is hidden
                // too.
                statusRecordHolder.line.setVisibility(getItemViewType(position + 1) != ITEM_DATESTATUSRECORDS && getItemViewType(position + 1) != ITEM_LASTSTATUSRECORDS ? View.VISIBLE : View.GONE);

                // Reset first because rows are recycled; without it an icon made visible for one
                // record would stay on a row whose record does not qualify.
                statusRecordHolder.memberEdit.setVisibility(View.INVISIBLE);
                // The edit icon appears only when all of these hold: a door user is attached, its
                // name is empty, delFlag is 0, value4 is not 5, and the current family is an admin
                // family.
                if (doorUserData != null && TextUtils.isEmpty(doorUserData.getName())) {
                    //未命名的用户
                    if (doorUserData.getDelFlag() == 0 && statusRecord.getValue4() != 5) {
                        //未删除，且开锁方式不为5
                        if (FamilyManager.isAdminFamilyByCurrentFamily()) {
                            //管理员
                            statusRecordHolder.memberEdit.setVisibility(View.VISIBLE);
                            // The listener captures this row's statusRecord and doorUserData, so
                            // the dialog names the user of the record that was drawn.
                            statusRecordHolder.memberEdit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final DialogFragmentTwoButton dialogFragmentTwoButton = new DialogFragmentTwoButton();
                                    // The dialog title is lock_member_set_tip formatted with the
                                    // record's value2, above an empty edit field.
                                    dialogFragmentTwoButton.setTitle(String.format(context.getString(R.string.lock_member_set_tip), statusRecord.getValue2()));
                                    dialogFragmentTwoButton.setEditText("", 32);
                                    dialogFragmentTwoButton.setLeftButtonText(context.getString(R.string.cancel));
                                    dialogFragmentTwoButton.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
                                        @Override
                                        public void onLeftButtonClick(View view) {
                                        }

                                        @Override
                                        public void onRightButtonClick(View view) {
                                            // An empty entry closes the dialog without sending a
                                            // request.
                                            if (!TextUtils.isEmpty(dialogFragmentTwoButton.getEditTextWithCompound())) {
                                                activity.showDialog();
                                                // Sends the current user name, the device uid, the
                                                // door user id and the typed name; the progress
                                                // dialog opened just before is dismissed first in
                                                // every result branch.
                                                DeviceApi.startLockSync(UserAccountPreferences.getCurrentUserName(activity), activity.getDevice().getUid(), doorUserData.getDoorUserId(), dialogFragmentTwoButton.getEditTextWithCompound(), new app.callback.ExtendedResultListener() {

                                                    @Override
                                                    public void onResultReturn(BaseEvent event) {
                                                        activity.dismissDialog();
                                                        // Result 0 redraws the rows from the current list,
                                                        // 277 shows the TIMEOUT string, and any other code
                                                        // shows FAIL.
                                                        if (event.getResult() == 0) {
                                                            //成功
                                                            notifyDataSetChanged();
                                                        } else if (event.getResult() == 277) {
                                                            // 超时
                                                            ToastUtil.showToast(context.getString(R.string.TIMEOUT));
                                                        } else {
                                                            ToastUtil.showToast(context.getString(R.string.FAIL));
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                    // Shown through the activity's support fragment manager, so
                                    // the activity must still be attached when the icon is tapped.
                                    dialogFragmentTwoButton.show(activity.getSupportFragmentManager(), "");
                                }
                            });
                        }

                    }


                }
            }
        } else if (getItemViewType(position) == ITEM_DATESTATUSRECORDS) {
            final TimeHolder dateViewHolder;
            if (convertView == null) {
                dateViewHolder = new TimeHolder();
                convertView = View.inflate(parent.getContext(),
                        R.layout.unstatusrecord_item, null);
                dateViewHolder.dateTextView = (TextView) convertView
                        .findViewById(R.id.dateTextView);
                convertView.setTag(dateViewHolder);
            } else {
                dateViewHolder = (TimeHolder) convertView.getTag();
            }
            if (object != null) {
                Section section = (Section) object;
                // The header text is the Section's extra data, passed through processDate(String)
                // for weekday localization.
                dateViewHolder.dateTextView.setText(processDate(section.getExtraData()));
            }
        }

        // For the third row type, convertView is returned as passed in, without inflation or
        // binding.
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is dropped instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Changes the text only on simplified or traditional Chinese phones, and only when both arrays
     * exist and have equal length, so indices line up. The first English name found is replaced;
     * String.replace swaps every occurrence of that one name, and later names are not checked.
     * Example: if the date contains weekArray_En[2], that name becomes weekArray[2].
     */
    private String processDate(String date) {
        if (PhoneUtil.isCN() || PhoneUtil.isTraditionalChinese()) {
            if (weekArray_En != null && weekArray != null && weekArray_En.length == weekArray.length) {
                for (int i = 0, size = weekArray_En.length; i < size; i++) {
                    if (date.contains(weekArray_En[i])) {
                        date = date.replace(weekArray_En[i], weekArray[i]);
                        break;
                    }
                }
            }
        }
        return date;
    }


    /**
     * Holder for a date-header row, kept as the view tag.
     */
    static class TimeHolder {
        public TextView dateTextView;
    }

    /**
     * Holder for a record row, kept as the view tag so recycled views skip the findViewById calls.
     */
    static class DataHolder {
        public LineView line;
        public View image_line1;
        public ImageView smail_circle;
        public TextView timeTextView;
        public TextView statusRecordTextView;
        public ImageView memberEdit;
    }

}
