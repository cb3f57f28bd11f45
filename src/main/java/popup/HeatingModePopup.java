package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.R;

/**
 * Bottom sheet of the zero-cold-water setting screen for choosing the heating mode: inching switch
 * (type 1) or appointment period (type 2), and cancel. The rows carry the ids R.id.tvInchingSwitch,
 * R.id.tvAppointmentPeriod and R.id.tvCancle, and every tap goes to the screen's click listener,
 * which sets the mode and dismisses this popup. The current mode is shown selected.
 */
public class HeatingModePopup extends PopupWindow {

    private static final int TYPE_INCHING_SWITCH = 1;
    private static final int TYPE_APPOINTMENT_PERIOD = 2;

    public HeatingModePopup(Context context, View.OnClickListener listener, int type) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        addRow(layout, R.id.tvInchingSwitch, context.getString(R.string.inching_switch), type == TYPE_INCHING_SWITCH, listener);
        addRow(layout, R.id.tvAppointmentPeriod, context.getString(R.string.appointment_period), type == TYPE_APPOINTMENT_PERIOD, listener);
        addRow(layout, R.id.tvCancle, context.getString(R.string.cancel), false, listener);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static void addRow(LinearLayout layout, int id, String text, boolean selected, View.OnClickListener listener) {
        TextView row = new TextView(layout.getContext());
        row.setId(id);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setSelected(selected);
        int padding = (int) (16 * layout.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(listener);
        layout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
