/*
 * Binds album items to grid cells. Each cell shows a cropped image from the item's left, top and
 * crop size, a selection overlay and an upload-state mask. The image comes first from the shared
 * bitmap cache, then from the edited snapshot file, then from a downloaded copy of the remote
 * path. If none of these is available, a download starts and its result is reported through
 * FamilyAlbumActionListener on the UI thread. Tapping the mask passes the item to UploadListener.
 * The item's downloading flag is set before a download begins, so later binds of the same item
 * wait while it stays set.
 */
package com.zenlavex.homemate.user.family.album.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.theme.ThemeDrawables;

import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.model.family.FamilyAlbumDownloader;
import com.zenlavex.homemate.model.family.FamilyAlbumListener;
import com.zenlavex.homemate.model.family.bean.FamilyAlbumBean;
import com.zenlavex.homemate.user.family.FamilyAlbumImageCache;
import com.zenlavex.homemate.user.family.album.FamilyAlbumActionListener;
import com.zenlavex.homemate.user.family.album.UploadListener;
import com.zenlavex.homemate.util.BitmapUtil;
import com.zenlavex.homemate.util.ToastUtil;

import java.io.File;
import java.util.List;

public class FamilyAlbumAdapter extends BaseQuickAdapter<FamilyAlbumBean, BaseViewHolder> {
    private UploadListener uploadListener;
    private FamilyAlbumActionListener albumListener;
    /**
     * Checked before download callbacks are forwarded.
     */
    private BaseActivity activity;

    public FamilyAlbumAdapter(@Nullable List<FamilyAlbumBean> data, FamilyAlbumActionListener albumListener, UploadListener uploadListener, BaseActivity baseActivity) {
        super(R.layout.item_family_album, data);
        this.albumListener = albumListener;
        this.uploadListener = uploadListener;
        activity = baseActivity;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(@NonNull BaseViewHolder helper, FamilyAlbumBean item) {
        ImageView imageView = helper.getView(R.id.iv_image);
        final View layoutSelected = helper.getView(R.id.view_selected);
        final View uploadMask = helper.getView(R.id.view_translated);
        ProgressBar progressBar = helper.getView(R.id.pb_loading);
        TextView tvState = helper.getView(R.id.tv_upload_state);
        ImageView ivFail = helper.getView(R.id.iv_upload_fail);
        // For every brand but one, the layout's check icon is replaced with the themed one, even
        // for a null item.
        if (!AppConstants.brandNameMutable.equals("Zhijia365")) {
            ((ImageView) helper.getView(R.id.iv_selected)).setImageDrawable(ThemeDrawables.getInstance().getDeviceChoiceIcon(ViHomeProApp.getAppContext()));
        }
        if (item == null) {
            return;
        }
        // Items flagged to show the default image keep their existing views; selection, upload
        // state and click listeners are not updated for them.
        if (!item.isShowDefaultImg()) {
            // A cache hit skips decoding for items that were already shown.
            String key = FamilyAlbumImageCache.buildCacheKey(item);
            Bitmap bitmap = FamilyAlbumImageCache.getCachedBitmap(key);
            if (bitmap != null) {
                MyLogger.wlog().i("从cropBitmapMap读取缓存");
                Glide.with(imageView.getContext()).load(bitmap).into(imageView);
            } else {
                // An edited snapshot path takes priority over the remote path.
                if (!TextUtils.isEmpty(item.getModifySnapPath())) {
                    Bitmap decodedBitmap = BitmapUtil.decodeCroppedFile(item.getModifySnapPath(), item.getLeft(), item.getTop(), item.getCropWidth(), item.getCropHeight());
                    Glide.with(imageView.getContext()).load(decodedBitmap).into(imageView);
                    FamilyAlbumImageCache.cacheBitmap(key, decodedBitmap);
                } else if (!TextUtils.isEmpty(item.getPath())) {
                    // Maps the remote path to a local cache file; the download below writes to
                    // this same path, so a later bind finds the file.
                    String filePath = FamilyAlbumImageCache.getCacheFilePath(item.getPath());
                    final File file = new File(filePath);
                    // The file is decoded only while no download is in progress for the item;
                    // otherwise the code takes the download branch, which logs and waits.
                    if (file.exists() && !item.isDownloading()) {// 显示缓存
                        try {
                            MyLogger.commLog().i("显示缓存");
                            Bitmap decodedBitmap = BitmapUtil.decodeCroppedFile(filePath, item.getLeft(), item.getTop(), item.getCropWidth(), item.getCropHeight());
                            Glide.with(imageView.getContext()).load(decodedBitmap).into(imageView);
                            FamilyAlbumImageCache.cacheBitmap(key, decodedBitmap);
                            // The upload-state block below may show the mask again.
                            uploadMask.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyLogger.commLog().i("显示缓存，裁剪显示失败");
                        }
                    } else {// 下载
                        // The flag is set before the download starts, so a rebind during the
                        // download takes the waiting branch.
                        if (!TextUtils.isEmpty(item.getUrl()) && !item.isDownloading()) {
                            item.setDownloading(true);
                            FamilyAlbumDownloader downloader = new FamilyAlbumDownloader(new FamilyAlbumListener() {

                                private void dispatchFailed(FamilyAlbumBean bean) {
                                    if (albumListener != null) {
                                        albumListener.onDownloadFailed(bean);
                                    }
                                }

                                private void dispatchSucceeded(FamilyAlbumBean bean) {
                                    if (albumListener != null) {
                                        albumListener.onDownloadSucceeded(bean);
                                    }
                                }

                                @Override
                                public void onDownloadFailed(FamilyAlbumBean familyAlbumBean, String fileName) {
                                    // Callbacks are dropped once the activity is finishing or
                                    // destroyed.
                                    if (activity.isFinishingOrDestroyed()) {
                                        return;
                                    }
                                    MyLogger.wlog().i("图片下载失败");
                                    // Dispatch is posted to the UI thread because the listener
                                    // updates views.
                                    ThreadUtils.runOnUiThread(() -> dispatchFailed(familyAlbumBean));
                                }

                                @Override
                                public void onDownloadSuccess(FamilyAlbumBean familyAlbumBean, String fileName) {
                                    if (activity.isFinishingOrDestroyed()) {
                                        return;
                                    }
                                    MyLogger.wlog().i("图片下载成功");
                                    ThreadUtils.runOnUiThread(() -> dispatchSucceeded(familyAlbumBean));
                                }
                            });
                            downloader.downloadImage(item, filePath);
                        } else if (item.isDownloading()) {
                            MyLogger.wlog().i("图片正在下载，请等待");
                        } else {
                            MyLogger.wlog().e("图片下载地址为空");
                        }
                    }
                } else {
                    MyLogger.wlog().e("未知情况");
                }
            }
            // Shows the selection overlay only for selected items.
            layoutSelected.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
            // Three upload states: isTranslated shows the mask, spinner and uploading text; a
            // finished upload, or an item with no edited snapshot, hides all four views; otherwise
            // the mask shows a failure icon and retry text.
            if (item.isTranslated()) {
                uploadMask.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                ivFail.setVisibility(View.GONE);
                tvState.setVisibility(View.VISIBLE);
                tvState.setText(ViHomeProApp.getAppContext().getString(R.string.uploading));
            } else if (item.isUploadSuccess() || TextUtils.isEmpty(item.getModifySnapPath())) {
                uploadMask.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                ivFail.setVisibility(View.GONE);
                tvState.setVisibility(View.GONE);
            } else {
                uploadMask.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                ivFail.setVisibility(View.VISIBLE);
                tvState.setVisibility(View.VISIBLE);
                tvState.setText(ViHomeProApp.getAppContext().getString(R.string.upload_again));
            }
            // Taps are forwarded for every upload state.
            uploadMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (uploadListener != null) {
                        uploadListener.onUploadRequested(item);
                    }
                }
            });
            // A long press only shows a wait message and consumes the event.
            uploadMask.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ToastUtil.showMessage(ViHomeProApp.getAppContext().getString(R.string.please_wait_to_uploaded));
                    return true;
                }
            });
        }
    }
}
