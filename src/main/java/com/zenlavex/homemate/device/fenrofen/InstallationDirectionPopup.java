/*
 * Shows a popup whose two text options are relabelled at show time as a red delete-file action and
 * a cancel action. A tap on the first is reported through onPositiveClick and a tap on the second
 * through onInverseClick. Every click handled here, including one on the outer background,
 * dismisses the popup afterwards.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.popup.CommonPopup;

public class InstallationDirectionPopup extends CommonPopup implements View.OnClickListener {
    private OnDirectionSelectListener listener;

    public interface OnDirectionSelectListener {
        void onPositiveClick();

        void onInverseClick();
    }

    /**
     * The context goes into the inherited field that showDirectionOptions later uses for
     * inflating, strings and colours.
     */
    public InstallationDirectionPopup(Context context, OnDirectionSelectListener listener) {
        this.mCommonPopupContext = context;
        this.listener = listener;
    }

    /**
     * 显示删除文件/取消选项的弹窗
     */
    public void showDirectionOptions() {
        View contentView = LayoutInflater.from(mCommonPopupContext).inflate(R.layout.popup_installation_direction_set, null);
        ConstraintLayout parent = contentView.findViewById(R.id.parent);
        TextView tvPositive = contentView.findViewById(R.id.tv_positive);
        TextView tvInversion = contentView.findViewById(R.id.tv_inversion);
        tvPositive.setText(mCommonPopupContext.getString(R.string.delete_file));
        tvPositive.setTextColor(mCommonPopupContext.getResources().getColor(R.color.red));
        tvInversion.setText(mCommonPopupContext.getString(R.string.cancel));

        // The outer layout shares this handler; its id falls to the default case, so a tap outside
        // the options just closes the popup.
        parent.setOnClickListener(this);
        tvPositive.setOnClickListener(this);
        tvInversion.setOnClickListener(this);
        show(mCommonPopupContext, contentView, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_positive:
                listener.onPositiveClick();
                break;
            case R.id.tv_inversion:
                listener.onInverseClick();
                break;
            default:
                break;
        }
        dismiss();
    }
}
