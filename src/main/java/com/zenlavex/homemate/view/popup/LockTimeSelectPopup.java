package com.zenlavex.homemate.view.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Date and time picker of the lock authorisation pages (start, end and effect time). It opens on
 * the given time in milliseconds; confirming hands the picked moment (seconds set to 0) to the
 * {@link ITimeListener}. The popup stays open while the listener rejects the time (returns true)
 * and closes once it accepts it (returns false).
 */
public class LockTimeSelectPopup {

    public interface ITimeListener {
        /**
         * @return true when the time is rejected and the popup should stay open
         */
        boolean onTimeReturn(long time);
    }

    private final Activity activity;
    private final long initTime;
    private final String title;
    private ITimeListener timeListener;
    private AlertDialog dialog;

    public LockTimeSelectPopup(Activity activity, long initTime) {
        this(activity, initTime, null);
    }

    public LockTimeSelectPopup(Activity activity, long initTime, String title) {
        this.activity = activity;
        this.initTime = initTime;
        this.title = title;
    }

    public void setTimeListener(ITimeListener timeListener) {
        this.timeListener = timeListener;
    }

    public void show() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(initTime > 0 ? initTime : System.currentTimeMillis());

        final DatePicker datePicker = new DatePicker(activity);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        final TimePicker timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(datePicker);
        content.addView(timePicker);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The button is wired here so a rejected time leaves the dialog open.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                    Calendar picked = Calendar.getInstance();
                    picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getHour(), timePicker.getMinute(), 0);
                    picked.set(Calendar.MILLISECOND, 0);
                    boolean rejected = timeListener != null && timeListener.onTimeReturn(picked.getTimeInMillis());
                    if (!rejected) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
