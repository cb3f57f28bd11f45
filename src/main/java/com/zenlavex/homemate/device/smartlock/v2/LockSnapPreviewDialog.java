/*
 * Full-screen dialog that shows a downloaded lock snapshot from a local file path, lets the user
 * zoom it, and saves it to the album or shares it. The path and device name come through the
 * two-argument constructor; onCreateDialog inflates and binds the views, and onActivityCreated
 * then loads the image into them. Save and share both reload the bitmap from the file and write it
 * to the album as JPEG, and share then sends that saved copy through a FileProvider uri. Tapping
 * the image closes the dialog.
 */
package com.zenlavex.homemate.device.smartlock.v2;

import com.blankj.utilcode.util.BarUtils;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ImageUtils;
import com.lxj.xpopup.photoview.PhotoView;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.image.ImageLoadingListener;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.skin.SkinManager;
import com.zenlavex.homemate.util.ToastUtil;

import java.io.File;

/**
 * 门锁抓拍图片预览弹窗
 *
 */
public class LockSnapPreviewDialog extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.touchedView)
    PhotoView touchedView;
    @BindView(R.id.btnSave)
    ImageView bntSave;
    @BindView(R.id.btnShare)
    ImageView btnShare;

    /**
     * Content uri of the most recently shared file.
     */
    private Uri shareUri;
    private String deviceName;
    /**
     * Local file path of the downloaded image; it is wrapped with the file scheme before each
     * load.
     */
    private String imageUrl;


    /**
     * No-argument constructor that the fragment framework uses when it recreates the dialog.
     */
    public LockSnapPreviewDialog() {
    }

    public LockSnapPreviewDialog(String deviceName, String imageUrl) {
        MyLogger.ylog().i("LockSnapPreviewDialog: " + deviceName + "，" + imageUrl);
        this.deviceName = deviceName;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateDialog has bound touchedView, so the view exists here.
        ImageManager.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(imageUrl), touchedView);
        touchedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the share and save buttons register this listener; the default branch closes the
        // dialog.
        switch (v.getId()) {
            case R.id.btnShare:
                saveOrShareImage(true);
                break;
            case R.id.btnSave:
                saveOrShareImage(false);
                break;
            default:
                dismiss();
                break;
        }
    }

    private void saveOrShareImage(boolean share) {
        // The bitmap is loaded again from the file rather than taken from touchedView; failure and
        // cancellation are only logged, so the user sees no message in those cases.
        ImageManager.getInstance().loadBitmapAsyncWithListener(ImageDownloader.Scheme.FILE.wrap(imageUrl), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                MyLogger.ylog().i("onLoadingStarted: " + imageUri);

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, Throwable failReason) {
                MyLogger.ylog().i("onLoadingFailed: " + imageUri + " , " + failReason.getMessage());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                MyLogger.ylog().i("onLoadingComplete: " + imageUri + " , " + loadedImage.getByteCount());
                // save2Album returns the written file or null, and a file that is missing
                // afterwards also counts as failure; sharing uses this album copy, not the
                // downloaded file.
                File file = ImageUtils.save2Album(loadedImage, Bitmap.CompressFormat.JPEG);
                if (file != null && file.exists()) {
                    if (share) {
                        shareImage(file);
                    } else {
                        ToastUtil.showToast(R.string.has_saved_to_album);
                    }
                } else {
                    ToastUtil.showToast(R.string.operation_failed);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                MyLogger.ylog().i("onLoadingCancelled: " + imageUri);
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The null parent means no layout params come from a container; the window size is set by
        // setLayout below.
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_show_lock_snap, null, false);
        Dialog dialog = new Dialog(getActivity(), R.style.MyDialog_NoFullScreen);
        dialog.setContentView(view);
        // Binding here fills the fields before onActivityCreated needs touchedView.
        ButterKnife.bind(this, view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The fragment itself is the dismiss listener, since DialogFragment implements
        // OnDismissListener, so closing the dialog also updates the fragment.
        dialog.setOnDismissListener(this);
        SkinManager.applySkin(view, true);
        BarUtils.transparentStatusBar(dialog.getWindow());

        btnShare.setOnClickListener(this);
        bntSave.setOnClickListener(this);
        return dialog;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void shareImage(File file) {
        MyLogger.ylog().i("shareCode: " + file.getAbsolutePath());
        shareUri =
                FileProvider.getUriForFile(requireActivity(), requireActivity().getApplicationInfo().packageName + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
        // The chooser lets the user pick a target app; the uri travels in EXTRA_STREAM with an
        // image mime type.
        startActivity(Intent.createChooser(intent, "分享到"));

    }
}
