/*
 * Shows the progress of a log upload in a fixed-width dialog, then offers to copy the resulting
 * file name to the clipboard. The presenter drives it through the UploadCallback methods:
 * onProgress3 moves the bar and percentage text, and onSuccess3 replaces them with the file name
 * and a copy button. Views are bound only in onCreateDialog, so the callbacks depend on the dialog
 * having been created. Clicking the copy button closes the dialog whether or not a name was
 * copied.
 */
package com.zenlavex.homemate.user.store;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.skin.SkinManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

public class UploadProgressDialog extends DialogFragment implements LogUploadPresenter.UploadCallback, View.OnClickListener {
    /**
     * Kept from the constructor and used for the clipboard service, separately from the fragment's
     * own getContext.
     */
    private Context context;
    private Dialog dialog;
    private AppCompatTextView titleView;
    private AppCompatTextView contentText;
    private ProgressBar progressBar;
    private AppCompatTextView progressText;
    private Button copyButton;
    /**
     * Set only by onSuccess3 and null until then, which the click handler treats as empty.
     */
    private String fileName;

    public UploadProgressDialog(@NonNull Context context) {
        this.context = context;
    }

    private void findViews(View view) {
        titleView = view.findViewById(R.id.tvTitle);
        contentText = view.findViewById(R.id.tvContent1);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setMax(100);
        // setMin exists only from API 26, so older devices keep the default minimum of zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            progressBar.setMin(0);
        }
        progressText = view.findViewById(R.id.tvProgress);
        copyButton = view.findViewById(R.id.copyBtn);
        copyButton.setVisibility(View.GONE);
        copyButton.setOnClickListener(this);
    }

    @Override
    public void onProgress3(int progress) {
        // The null checks let progress arrive before onCreateDialog has bound the views; such
        // updates are dropped.
        if (progressBar != null) {
            progressBar.setProgress(progress, true);
        }
        if (progressText != null) {
            progressText.setText(progress + "%");
        }
    }

    @Override
    public void onClick(View view) {
        if (StringUtil2.isNotEmpty(fileName)) {
            ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText("Label", fileName);
            myClipboard.setPrimaryClip(myClip);
            ToastUtil.showToast(R.string.copy_success);
        } else {
            MyLogger.wulog().i("fileName is empty");
        }
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = View.inflate(getContext(), R.layout.dialog_upload_xlog, null);
        dialog = new Dialog(getContext(), R.style.MyDialog);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        // The window takes four fifths of the screen width, e.g. 864 px on a 1080 px display, and
        // wraps its height.
        int widthPixels = getContext().getResources().getDisplayMetrics().widthPixels;
        dialog.getWindow().setLayout(widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViews(contentView);
        SkinManager.applySkin(contentView, true);
        return dialog;
    }

    @Override
    public void onSuccess3(String fileName) {
        // Unlike onProgress3, this uses the views without null checks, so onCreateDialog must
        // already have run.
        this.fileName = fileName;
        titleView.setText(getText(R.string.upload_xlog_success));
        contentText.setText(getString(R.string.copy_message_to_server) + "\n" + fileName);
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        copyButton.setVisibility(View.VISIBLE);
    }
}
