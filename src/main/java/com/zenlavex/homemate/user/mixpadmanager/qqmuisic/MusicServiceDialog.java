/*
 * Shows a full-width confirmation dialog for opening or resuming the QQ music service with a
 * chosen package. showWithConfig calls show() and then stores the listener and package values.
 * show() only commits a fragment transaction that runs later, so these fields are set by the time
 * onCreateView reads them to fill in the price, month count, device count and the open or resume
 * wording. Either button reports to the confirm listener and then dismisses. Any dismissal is
 * passed on to the optional dismiss listener.
 */
package com.zenlavex.homemate.user.mixpadmanager.qqmuisic;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.R;

/**
 * 弹窗
 */

public class MusicServiceDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Also used as the fragment tag when showing.
     */
    public static final String TAG = "MusicServiceDialog";

    @BindView(R.id.tvPackageInfo)
    TextView tvPackageInfo;
    @BindView(R.id.tvSupportDeviceCount)
    TextView tvSupportDeviceCount;
    @BindView(R.id.btnPackageBuy)
    TextView btnPackageBuy;
    @BindView(R.id.tvMusicServiceDialogTitle)
    TextView tvMusicServiceDialogTitle;

    private OnConfirmListener confirmListener;
    private PopupWindow.OnDismissListener dismissListener;
    private Dialog dialog;

    /**
     * packageIndex is passed to ServicePackagesAdapter.formatPrice for the price text. A
     * resumeMode of 0 selects the "open" title and button text; any other value selects the
     * "resume" versions.
     */
    private int packageIndex, months, deviceCount, resumeMode;

    public void showWithConfig(@NonNull FragmentManager manager, OnConfirmListener listener,
                               int index, int months, int deviceCount, int status) {
        super.show(manager, TAG);
        this.confirmListener = listener;
        this.packageIndex = index;
        this.months = months;
        this.deviceCount = deviceCount;
        this.resumeMode = status;
    }

    /**
     * Bound to both buttons. The listener gets true when Cancel was pressed and false for the buy
     * button. The dialog closes in either case.
     */
    @Override
    @OnClick({R.id.btnPackageBuy, R.id.btnCancel})
    public void onClick(View v) {
        if (confirmListener != null) {
            confirmListener.onConfirm(v.getId() == R.id.btnCancel);
        }
        // Allows dismissing even after the activity has saved its state, instead of throwing.
        dismissAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Neither back nor an outside touch closes the dialog, so the two buttons are the only way
        // out.
        dialog = new Dialog(getActivity(), R.style.custom_progress_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        setCancelable(false);
        // 弹窗宽度设为屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window keeps its current height and takes the full display width in pixels.
        dialogWindow.setLayout(dm.widthPixels, lp.height);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_qq_music_service_open_confirm, null);
        ButterKnife.bind(this, view);
        String text = StringUtils.getString(R.string.qq_music_service_pay_for_money, ServicePackagesAdapter.formatPrice(packageIndex));
        // The price and the per-month part form one line with different styles. The price is 24dp
        // in orange; the month suffix is 16dp in black and prefixed with "/".
        SpanUtils.with(tvPackageInfo)
                .append(text + " ").setFontSize(24, true).setForegroundColor(Color.parseColor("#F8B274"))
                .append("/" + StringUtils.getString(R.string.qq_music_service_pay_for_month, months)).setFontSize(16, true).setForegroundColor(Color.parseColor("#000000"))
                .create();
        tvSupportDeviceCount.setText(StringUtils.getString(R.string.qq_music_service_support_max, deviceCount));
        tvMusicServiceDialogTitle.setText(resumeMode == 0 ? R.string.qq_music_service_open_confirm : R.string.qq_music_service_resume_confirm);
        btnPackageBuy.setText(resumeMode == 0 ? R.string.qq_music_service_define : R.string.qq_music_service_define1);
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Returns this so it can be chained before showWithConfig.
     */
    public MusicServiceDialog setDismissListener(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public interface OnConfirmListener {
        void onConfirm(boolean isContinue);
    }
}
