/*
 * Shows temporary passwords as rows holding a user name and a live countdown of the password's
 * remaining seconds. Door user binds are indexed by authorized id in bindsById at construction and
 * in updateData, so each row's name lookup is a map read. Every getView restarts the row's
 * MyCountdownTextView and registers the shared finish listener. It also records each distinct
 * countdown view in countdownViews, and stopAllCountdowns stops every recorded view and empties
 * that list.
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
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.util.AuthUnlockUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.view.custom.MyCountdownTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemporaryPasswordCountdownAdapter extends BaseAdapter {

    /**
     * Keyed by authorized id. If two binds share an id, the one later in the list wins because put
     * overwrites the earlier entry.
     */
    private Map<Integer, DoorUserBind> bindsById = new HashMap<>();
    private Context context;
    private List<AuthUnlockData> authUnlockList;
    private List<DoorUserBind> doorUserBinds;
    /**
     * Grows only with distinct view objects. Recycled rows reuse their countdown view, so its size
     * follows the number of inflated rows, not the number of items.
     */
    private List<MyCountdownTextView> countdownViews = new ArrayList<>();
    private MyCountdownTextView.OnCountdownFinishedListener finishedListener;

    public TemporaryPasswordCountdownAdapter(Context context, List<AuthUnlockData> authUnlockList, List<DoorUserBind> doorUserBinds, MyCountdownTextView.OnCountdownFinishedListener finishedListener) {
        this.context = context;
        this.authUnlockList = authUnlockList;
        this.doorUserBinds = doorUserBinds;
        this.finishedListener = finishedListener;
        // doorUserBinds must be non-null. An empty list leaves the map empty, so every row shows
        // an empty name.
        bindsById.clear();
        for (DoorUserBind doorUserBind : doorUserBinds) {
            bindsById.put(doorUserBind.getAuthorizedId(), doorUserBind);
        }
    }

    public AuthUnlockData getAuthUnlockData(int position) {
        return authUnlockList.get(position);
    }

    public DoorUserBind findDoorUserBind(AuthUnlockData authUnlockData) {
        return bindsById.get(authUnlockData.getAuthorizedId());
    }

    /**
     * Rebuilds the map before notifyDataSetChanged, so rows rebound by the refresh look up names
     * in the new binds.
     */
    public void updateData(List<AuthUnlockData> authUnlockList, List<DoorUserBind> doorUserBinds) {
        this.authUnlockList = authUnlockList;
        this.doorUserBinds = doorUserBinds;
        bindsById.clear();
        for (DoorUserBind doorUserBind : doorUserBinds) {
            bindsById.put(doorUserBind.getAuthorizedId(), doorUserBind);
        }
        notifyDataSetChanged();
    }

    public void stopAllCountdowns() {
        // Clears the list after stopping the views; views bound again later by getView are added
        // back.
        if (CollectionUtils.isNotEmptyCollection(countdownViews)) {
            for (MyCountdownTextView countdownView : countdownViews) {
                countdownView.stopCountdown();
            }
            countdownViews.clear();
        }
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountdownViewHolder countdownViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_temporarypassword, parent, false);
            countdownViewHolder = new CountdownViewHolder();
            countdownViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_temporary_password_item_name);
            countdownViewHolder.countdownView = (MyCountdownTextView) convertView.findViewById(R.id.tv_temporary_password_item_countdown);
            convertView.setTag(countdownViewHolder);
        } else {
            countdownViewHolder = (CountdownViewHolder) convertView.getTag();
        }
        AuthUnlockData authUnlockData = authUnlockList.get(position);
        String userName = "";
        DoorUserBind doorUserBind = bindsById.get(authUnlockData.getAuthorizedId());
        if (doorUserBind != null) {
            userName = doorUserBind.getName();
        }
        countdownViewHolder.nameView.setText(userName);

        // Converted to milliseconds for the formatter; 90 seconds becomes 90000. The cast to long
        // comes before multiplying, so a count above about 2.1 million seconds does not overflow
        // int.
        int remainingSeconds = AuthUnlockUtil.getRemainingSeconds(authUnlockData);
        long second = ((long) remainingSeconds) * 1000L;
        String timeString = TimeFormatUtil.formatCountdownTime(context, second);
        // The formatted text is set first so the row shows a value at once; startCountdown then
        // drives the view from remainingSeconds.
        countdownViewHolder.countdownView.setText("" + timeString);
        countdownViewHolder.countdownView.setCountdownFormat(1);
        countdownViewHolder.countdownView.startCountdown(remainingSeconds);
        // Registered again on every bind, and the same listener object is used for all rows.
        countdownViewHolder.countdownView.registerCountdownFinishedListener(finishedListener);

        // The contains check keeps a rebound recycled view from being added twice.
        if (!countdownViews.contains(countdownViewHolder.countdownView)) {
            countdownViews.add(countdownViewHolder.countdownView);
        }

        return convertView;
    }

    /**
     * Non-static inner class holding a row's name view and countdown view, stored as the row
     * view's tag.
     */
    class CountdownViewHolder {
        public TextView nameView;
        public MyCountdownTextView countdownView;
    }
}
