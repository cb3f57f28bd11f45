/*
 * Binds a list of AuthUnlockData entries to list rows that show the visitor name and the
 * password's validity text. The visitor name comes from DoorUserBindDao, matched by the device's
 * ext address and the entry's authorized id. Timed password types show "<use type> <start> ~
 * <end>" and may wrap. Other types show "<time range> <once or many times>" on one line.
 * setAuthUnlockList swaps the data and refreshes the list, and getAuthUnlockData and
 * findDoorUserBind give callers the same entry and bind that a row shows.
 */
package com.zenlavex.homemate.device.smartlock.ble.temporarypassword;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.util.AuthUnlockUtil;
import com.zenlavex.homemate.util.LockAuthTextUtil;

import java.util.List;

public class TemporaryPasswordAdapter extends BaseAdapter {

    private Context context;
    private Device device;
    /**
     * Kept by reference and read directly by getCount and getView, so it must not be null.
     */
    private List<AuthUnlockData> authUnlockList;

    public TemporaryPasswordAdapter(Context context, Device device, List<AuthUnlockData> authUnlockList) {
        this.context = context;
        this.device = device;
        this.authUnlockList = authUnlockList;
    }

    public AuthUnlockData getAuthUnlockData(int position) {
        return authUnlockList.get(position);
    }

    /**
     * Runs the same DAO query as getView, so the result matches the row's visitor name. It returns
     * null when the entry has no bind, the case getView turns into an empty name.
     */
    public DoorUserBind findDoorUserBind(AuthUnlockData authUnlockData) {
        return DoorUserBindDao.getInstance().findByExtAddrAndAuthorizedId(device.getExtAddr(), authUnlockData.getAuthorizedId());
    }

    /**
     * notifyDataSetChanged makes the list call getCount and getView again against the new
     * reference.
     */
    public void setAuthUnlockList(List<AuthUnlockData> authUnlockList) {
        this.authUnlockList = authUnlockList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return authUnlockList.size();
    }

    @Override
    public Object getItem(int position) {
        return authUnlockList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so a row's id changes whenever the list is reordered or
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        // Inflates and looks up the views only for a new row; recycled rows reuse the holder
        // stored in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_h1_temporarypassword, parent, false);
            viewHolder = new ItemViewHolder();
            viewHolder.passwordNameView = convertView.findViewById(R.id.tv_temporary_password_item_name);
            viewHolder.visitorNameView = convertView.findViewById(R.id.tv_visitor_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        AuthUnlockData authUnlockData = authUnlockList.get(position);
        String visitorName = "";
        // The DAO is queried every time a row is bound, not once per list.
        DoorUserBind doorUserBind = DoorUserBindDao.getInstance().findByExtAddrAndAuthorizedId(device.getExtAddr(),
                authUnlockData.getAuthorizedId());
        // A missing bind leaves the name empty, which also clears any name a recycled row showed
        // before.
        if (doorUserBind != null) {
            visitorName = doorUserBind.getName();
        } else {
            MyLogger.sLog().d("doorUserBind == null");
        }
        viewHolder.visitorNameView.setText(visitorName);

        // Only a count of exactly 1 gives the once-effective text; 0, 2 or any other value gives
        // the many-times text. This string is used only in the non-timed branch.
        String onceEffective = authUnlockData.getNumber() == 1 ? context.getString(R.string.auth_lock_type_once_effective)
                : context.getString(R.string.auth_lock_type_many_times_effective);
        String typeAndTimeRange;
        if (AuthUnlockUtil.hasTimedPwdType(authUnlockData)) {
            String pwdUseTypeText = LockAuthTextUtil.getPwdUseTypeText(context, authUnlockData);
            String startTimeText = LockAuthTextUtil.getStartTimeText(context, authUnlockData);
            String endTimeText = LockAuthTextUtil.getEndTimeText(context, authUnlockData);
            typeAndTimeRange = startTimeText + " ~ " + endTimeText;
            typeAndTimeRange = pwdUseTypeText + " " + typeAndTimeRange;

            // Set on every bind because a recycled row may still carry the setting from the other
            // branch.
            viewHolder.passwordNameView.setSingleLine(false);
        } else {
            String timeRange = LockAuthTextUtil.getTimeRangeString(authUnlockData);
            // Example: a range string "R" gives "R " followed by the once or many-times text.
            typeAndTimeRange = timeRange + " " + onceEffective;

            viewHolder.passwordNameView.setSingleLine(true);
        }
        viewHolder.passwordNameView.setText(typeAndTimeRange);

        return convertView;
    }

    /**
     * Non-static inner class holding a row's two text views, stored as the row view's tag.
     */
    class ItemViewHolder {
        public TextView passwordNameView;
        public TextView visitorNameView;
    }
}
