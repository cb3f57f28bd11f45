/*
 * Shows a fixed list of three connection steps as text rows, each with a 15dp icon on its left
 * that reflects progress. The caller moves through the steps with setSelectedPosition and marks
 * the current step as failed with showError. onBindViewHolder derives each row's icon from those
 * two fields.
 */
package com.zenlavex.homemate.device.ap.v2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ResourceUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.DensityUtil2;

class ConnectStepAdapter extends RecyclerView.Adapter<ConnectStepAdapter.StepHolder> {

    private int selectedPosition;
    private boolean showError;
    /**
     * Row texts in display order; getItemCount returns this array's length, so the number of rows
     * follows it.
     */
    int[] stepTexts = new int[]{R.string.send_connect_info, R.string.switch_phone_to_network, R.string.init_device};

    class StepHolder extends RecyclerView.ViewHolder {

        public StepHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bindStep(int stepText, int iconRes) {
            ((TextView) itemView).setText(stepText);
            Drawable d = ResourceUtils.getDrawable(iconRes);
            int size = DensityUtil2.dpToPx(15);
            // setCompoundDrawables draws the drawable at its own bounds, so they are set here;
            // without them the icon would have no size.
            d.setBounds(0, 0, size, size);
            ((TextView) itemView).setCompoundDrawables(d, null, null, null);
        }
    }

    @Override
    public int getItemCount() {
        return stepTexts.length;
    }

    @Override
    public void onBindViewHolder(@NonNull StepHolder holder, int position) {
        int stepIcon;
        // Example with selectedPosition 1 and showError true: row 0 gets duihao, row 1 gets cuowu
        // and row 2 gets checkbox_normal. With showError false, row 1 gets checkbox_normal too.
        if (position < selectedPosition) {
            stepIcon = R.drawable.duihao;
        } else if (position == selectedPosition && showError) {
            stepIcon = R.drawable.cuowu;
        } else {
            stepIcon = R.drawable.checkbox_normal;
        }
        holder.bindStep(stepTexts[position], stepIcon);
    }

    @NonNull
    @Override
    public StepHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AppCompatTextView itemView = new AppCompatTextView(parent.getContext());
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        itemView.setTextColor(Color.parseColor("#FF4A4A4A"));
        itemView.setCompoundDrawablePadding(DensityUtil2.dpToPx(20));
        itemView.setPadding(0, DensityUtil2.dpToPx(7), 0, DensityUtil2.dpToPx(7));
        return new StepHolder(itemView);
    }

    public void showError() {
        this.showError = true;
        // Only the selected row's icon depends on showError, so only that row is redrawn; nothing
        // here sets the flag back to false.
        notifyItemChanged(selectedPosition);
    }
    public void setSelectedPosition(int position) {
        this.selectedPosition=position;
        // All rows are redrawn because moving the position can change icons on both sides of it.
        notifyDataSetChanged();
    }
}
