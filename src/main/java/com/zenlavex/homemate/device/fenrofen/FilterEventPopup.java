/*
 * Shows a popup for choosing which alarm event type to filter by, using a layout chosen by device
 * model, and reports the choice as an int code to a FilterListener. The tabs map to codes 0 for
 * all events, 1 for move detection, 11 for human motion, 7 for baby cry and 6 for sound detection.
 * The same mapping appears in setSelectedFilter and onClick, so the two must change together.
 * showPopup inflates the layout, binds the tabs it contains and opens the window; a click stores
 * the code, notifies the listener, updates tab highlighting and dismisses.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.view.popup.CommonPopup;

public class FilterEventPopup extends CommonPopup implements View.OnClickListener {

    /**
     * Only the tabs present in the chosen layout are assigned by showPopup; the others keep their
     * earlier value, or null if never assigned.
     */
    private TextView allEventTab, humanMotionTab, moveDetectionTab, babyCryTab, soundDetectionTab;
    private FilterListener listener;
    /**
     * Last chosen code, starting at 0 for all events.
     */
    private int selectedFilter = 0;

    public interface FilterListener {
        void onFilterSelected(int filterType);
    }

    public FilterEventPopup(Context context, FilterListener listener) {
        this.mCommonPopupContext = context;
        this.listener = listener;
    }

    private void setTabSelected(TextView tab, int selected, int target) {
        // The null check lets setSelectedFilter run before showPopup, or with a layout that lacks
        // a tab.
        if (tab != null) tab.setSelected(selected == target);
    }

    /**
     * For example, setSelectedFilter(7) highlights only the baby cry tab and clears the others.
     */
    public void setSelectedFilter(int filterType) {
        this.selectedFilter = filterType;
        setTabSelected(allEventTab, filterType, 0);
        setTabSelected(moveDetectionTab, filterType, 1);
        setTabSelected(humanMotionTab, filterType, 11);
        setTabSelected(babyCryTab, filterType, 7);
        setTabSelected(soundDetectionTab, filterType, 6);
    }

    public void showPopup(View anchorView, String deviceModel) {
        View contentView;

        if (ProductManager.isModelB7f6(deviceModel)) {
            // 此型号只有全部、移动侦测和声音侦测三个选项
            contentView = LayoutInflater.from(mCommonPopupContext).inflate(R.layout.popup_dabai_select_filter_event, null);
            allEventTab = contentView.findViewById(R.id.tv_all_event);
            moveDetectionTab = contentView.findViewById(R.id.tv_detection_move);
            soundDetectionTab = contentView.findViewById(R.id.tv_detection_sound);

            // Each show highlights the all-events tab regardless of selectedFilter.
            allEventTab.setSelected(true);

            allEventTab.setOnClickListener(this);
            moveDetectionTab.setOnClickListener(this);
            soundDetectionTab.setOnClickListener(this);

        } else if (ProductManager.isModelD019(deviceModel)) {
            // This layout has four tabs and no baby cry tab.
            contentView = LayoutInflater.from(mCommonPopupContext).inflate(R.layout.popup_select_filter_s3_event, null);
            allEventTab = contentView.findViewById(R.id.tv_all_event);
            humanMotionTab = contentView.findViewById(R.id.tv_human_motion);
            moveDetectionTab = contentView.findViewById(R.id.tv_detection_move);
            soundDetectionTab = contentView.findViewById(R.id.tv_detection_sound);

            allEventTab.setSelected(true);

            allEventTab.setOnClickListener(this);
            humanMotionTab.setOnClickListener(this);
            moveDetectionTab.setOnClickListener(this);
            soundDetectionTab.setOnClickListener(this);
        } else {
            // Default layout with all five tabs.
            contentView = LayoutInflater.from(mCommonPopupContext).inflate(R.layout.popup_select_filter_event, null);
            allEventTab = contentView.findViewById(R.id.tv_all_event);
            humanMotionTab = contentView.findViewById(R.id.tv_human_motion);
            moveDetectionTab = contentView.findViewById(R.id.tv_detection_move);
            babyCryTab = contentView.findViewById(R.id.tv_baby_cry);
            soundDetectionTab = contentView.findViewById(R.id.tv_detection_sound);

            allEventTab.setSelected(true);

            allEventTab.setOnClickListener(this);
            humanMotionTab.setOnClickListener(this);
            moveDetectionTab.setOnClickListener(this);
            babyCryTab.setOnClickListener(this);
            soundDetectionTab.setOnClickListener(this);
        }

        // Every layout must contain view_bg; tapping it dismisses without changing the filter.
        View viewBg = contentView.findViewById(R.id.view_bg);
        viewBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        show(mCommonPopupContext, contentView, anchorView, true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // An unrecognised id keeps the previous selectedFilter, which is still sent to the
        // listener.
        if (id == R.id.tv_all_event) {
            selectedFilter = 0;
        } else if (id == R.id.tv_detection_move) {
            selectedFilter = 1;
        } else if (id == R.id.tv_human_motion) {
            selectedFilter = 11;
        } else if (id == R.id.tv_baby_cry) {
            selectedFilter = 7;
        } else if (id == R.id.tv_detection_sound) {
            selectedFilter = 6;
        }
        if (listener != null) {
            listener.onFilterSelected(selectedFilter);
        }
        // The listener has already been notified before the highlighting updates and the popup
        // closes.
        setSelectedFilter(selectedFilter);
        dismiss();
    }
}
