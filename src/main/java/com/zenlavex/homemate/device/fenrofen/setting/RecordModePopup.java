/*
 * Bottom popup for choosing between all-day recording (1) and event recording (0). Each
 * showRecordModes call inflates a fresh layout, marks the current mode, picks a tip by device
 * model and shows it. onClick reports the chosen option to the listener and dismisses. A tap on
 * the parent background dismisses without reporting anything.
 */
package com.zenlavex.homemate.device.fenrofen.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.WindowInsetsHelper;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.view.popup.CommonPopup;

public class RecordModePopup extends CommonPopup implements View.OnClickListener, WindowInsetsHelper {

    private RecordModeListener listener;
    private LinearLayout layoutAllDay;
    private LinearLayout layoutEvent;
    private TextView tvAllDay;
    private TextView tvEvent;
    private TextView tvExceptionTips;

    public RecordModePopup(Context context, RecordModeListener listener){
        // mCommonPopupContext is the inherited CommonPopup field used both to inflate and to show
        // the popup.
        mCommonPopupContext = context;
        this.listener = listener;
    }

    public void showRecordModes(int recordType, String model) {
        View anchorView = LayoutInflater.from(mCommonPopupContext).inflate(R.layout.popup_record_mode_set, null);
        applyBottomInsets(anchorView.findViewById(R.id.parent));

        layoutAllDay = anchorView.findViewById(R.id.layout_all_day_record);
        layoutEvent = anchorView.findViewById(R.id.layout_event_record);
        tvAllDay = anchorView.findViewById(R.id.tv_all_day_record);
        tvEvent = anchorView.findViewById(R.id.tv_event_record);
        tvExceptionTips = anchorView.findViewById(R.id.check_exception_record_tips);
        // Only 1 selects all-day; any other value, including the 0 a caller holds before loading,
        // marks event.
        if(recordType == 1){
            tvAllDay.setSelected(true);
            tvEvent.setSelected(false);
        }else {
            tvAllDay.setSelected(false);
            tvEvent.setSelected(true);
        }
        // The model checks run in order and the first match sets the tip; other models get the
        // general exception-record tip.
        if (ProductManager.isModelB7f6(model)) {
            tvExceptionTips.setText(R.string.check_motion_record);
        }else if (ProductManager.isModel7052(model)) {
            tvExceptionTips.setText(R.string.nvr_check_image_exception_record);
        } else {
            tvExceptionTips.setText(R.string.check_exception_record);
        }
        // The background id matches neither option in onClick, so a tap there only dismisses.
        anchorView.findViewById(R.id.parent).setOnClickListener(this);
        layoutAllDay.setOnClickListener(this);
        layoutEvent.setOnClickListener(this);
        super.show(mCommonPopupContext,  anchorView, true);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_all_day_record) {
            // These values are what the fragment stores as recordType and sends to the device.
            listener.onRecordModeSelected(1);
        } else if (id == R.id.layout_event_record) {
            listener.onRecordModeSelected(0);
        }
        // Every click dismisses, whether or not an option was chosen.
        dismiss();
    }

    public interface RecordModeListener {
        void onRecordModeSelected(int recordType);
    }
}
