/*
 * Feeds a RecyclerView with one flat list of StatusRecord rows. Records whose message id is "-1"
 * become date headers, and all other records become snapshot rows. Snapshot rows use either a
 * square layout or a small layout, picked once from the device through ProductManager's isSub462
 * check. Each snapshot holder owns a CosImageDownloader, and binding a record tries a cached
 * thumbnail, then a cached full file, then a download. The downloader's callback passes the chosen
 * file to showImage, which updates the image on the UI thread. Taps go to the listener set through
 * setListener, or show a not-downloaded toast.
 */
package com.zenlavex.homemate.device.smartlock.v2;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.txcos.CosImageDownloader;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.util.LockAuthTextUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LockSnapAdapter extends RecyclerView.Adapter<LockSnapAdapter.LockSnapViewHolder> {

    /**
     * Suffix that isVideo tests the picture URL against; the result is the mode argument passed to
     * the downloader.
     */
    private static final String VIDEO_EXTENSION = ".h264";

    /**
     * Returned by getItemViewType for header records, whose message id is "-1".
     */
    private static final int VIEW_TYPE_TITLE = 1;
    private static final int VIEW_TYPE_SNAP = 2;
    /**
     * Receives snapshot taps from every holder; while it is null, onClick shows the not-downloaded
     * toast instead.
     */
    private LockSnapHistoryActivity.OnSnapClickListener listener;
    /**
     * Public and mutable, so callers fill it directly with header records (message id "-1") placed
     * between snapshots; nothing here calls a notify method, so the caller must notify after
     * changing it.
     */
    public List<StatusRecord> records = new ArrayList<>();
    /**
     * Supplies the uid and device id for every download started in loadThumbnail.
     */
    Device device;
    /**
     * Set only in the constructor; it selects the square layout in onCreateViewHolder and the
     * listener-only branch in onClick.
     */
    boolean isSquare;


    public LockSnapAdapter(Device device) {
        this.device = device;
        // The layout choice is made once here from ProductManager.isSub462 for this device and
        // does not change for the adapter's lifetime.
        isSquare = ProductManager.getInstance().isSub462(device);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }


    @Override
    public int getItemViewType(int position) {
        StatusRecord record = records.get(position);
        // A null message id does not match "-1", so such a record is treated as a snapshot.
        if ("-1".equals(record.getMessageId())) {
            return VIEW_TYPE_TITLE;
        } else {
            return VIEW_TYPE_SNAP;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull LockSnapViewHolder holder, int position) {
        StatusRecord record = records.get(position);
        if (holder instanceof DateHeaderViewHolder) {
            String pattern = "yyyy-MM-dd EEEE";
            // Record time is in seconds, and the cast to long comes before the multiply so that
            // values above 2,147,483 seconds do not overflow int.
            long time = ((long) record.getTime() * 1000);
            // Within the current year the header drops the year, switching from "yyyy-MM-dd EEEE"
            // to "MM-dd EEEE".
            if (DateTimeUtil.isThisYear(time)) {
                pattern = "MM-dd EEEE";
            }
            ((DateHeaderViewHolder) holder).dateView.setText(CommonUtil2.formatTime(pattern, time));
        } else if (holder instanceof AbstractSnapViewHolder) {
            AbstractSnapViewHolder snapViewHolder = (AbstractSnapViewHolder) holder;
            snapViewHolder.bind(record);
            MyLogger.ylog().i("onBindViewHolder: " + TimeUtil.formatTime(record.getTime() * 1000L, false) + " , " + record.getPicUrl());
            // The divider is hidden on the first row, on the last row, and on a row followed by a
            // date header; that last check runs only when at least two rows follow this one.
            snapViewHolder.setDividerHidden(position == 0 || (position == records.size() - 1)
                    || (position < records.size() - 2 && "-1".equals(records.get(position + 1).getMessageId())));
        }
    }

    @NonNull
    @Override
    public LockSnapViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(parent.getContext());
        // Headers use one layout whether or not isSquare is set.
        if (viewType == VIEW_TYPE_TITLE) {
            View itemView = mLayoutInflater.inflate(R.layout.item_smart_lock_snap_title, parent, false);
            return new DateHeaderViewHolder(itemView);
        }
        // Every snapshot row gets the same layout, because isSquare never changes after
        // construction.
        if (isSquare) {
            View itemView = mLayoutInflater.inflate(R.layout.item_smart_lock_snap_square, parent, false);
            return new SquareSnapViewHolder(itemView);
        }
        View itemView = mLayoutInflater.inflate(R.layout.item_smart_lock_snap, parent, false);
        return new SnapViewHolder(itemView);
    }


    /**
     * Common base that lets the adapter hold both header and snapshot holders under one type
     * parameter.
     */
    class LockSnapViewHolder extends RecyclerView.ViewHolder {
        public LockSnapViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class DateHeaderViewHolder extends LockSnapViewHolder {

        TextView dateView;

        public DateHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tvSnapDate);
        }
    }

    /**
     * 小图
     */
    class SnapViewHolder extends AbstractSnapViewHolder {
        ImageView snapImage;
        View divider;
        TextView timeView;
        TextView actionView;

        public SnapViewHolder(View itemView) {
            super(itemView);
            snapImage = itemView.findViewById(R.id.ivSnap);
            divider = itemView.findViewById(R.id.divider);
            timeView = itemView.findViewById(R.id.tvTime);
            actionView = itemView.findViewById(R.id.tvMemberAction);
        }

        @Override
        TextView getActionView() {
            return actionView;
        }

        @Override
        View getDivider() {
            return divider;
        }

        @Override
        ImageView getSnapImage() {
            return snapImage;
        }

        @Override
        TextView getTimeView() {
            return timeView;
        }

    }

    /**
     * 方形大图
     */
    class SquareSnapViewHolder extends AbstractSnapViewHolder {
        ImageView snapImage;
        ImageView playButton;
        TextView timeView;
        TextView actionView;

        public SquareSnapViewHolder(View itemView) {
            super(itemView);
            snapImage = itemView.findViewById(R.id.ivSnap);
            playButton = itemView.findViewById(R.id.btnPlay);
            timeView = itemView.findViewById(R.id.tvTime);
            actionView = itemView.findViewById(R.id.tvMemberAction);
        }

        @Override
        TextView getActionView() {
            return actionView;
        }

        @Override
        View getDivider() {
            // The square layout has no divider, and setDividerHidden does nothing when it gets
            // null here.
            return null;
        }

        @Override
        ImageView getSnapImage() {
            return snapImage;
        }

        @Override
        TextView getTimeView() {
            return timeView;
        }

        @Override
        void bind(StatusRecord item) {
            super.bind(item);
            // The play button shows only when the record has a non-empty video URL; otherwise it
            // is set to GONE so it takes no space.
            playButton.setVisibility(item != null && !TextUtils.isEmpty(item.getVideoUrl()) ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * 抓拍记录条目, 在下载回调中更新图片
     */
    abstract class AbstractSnapViewHolder extends LockSnapViewHolder implements View.OnClickListener {
        /**
         * Record currently bound to this holder; the download callback checks results against it,
         * so a result that arrives after a rebind is compared with the new record.
         */
        StatusRecord record;
        /**
         * Last path passed to showImage, read when the posted Runnable runs; null means the
         * default picture.
         */
        String imagePath;
        /**
         * One downloader per holder, created here with its callback registered once and reused
         * across every rebind.
         */
        CosImageDownloader cosDownloader;

        public AbstractSnapViewHolder(@NonNull View itemView) {
            super(itemView);
            cosDownloader = new CosImageDownloader(ViHomeProApp.getAppContext());
            cosDownloader.setCallback(new CosImageDownloader.DownloadCallback() {

                @Override
                public void onDownloadResult(int result, String srcPathUid, String srcPathStr, String destPathStr) {
                    MyLogger.ylog().i("onDisplayReady: " + destPathStr);
                    // An empty destination means no file came back; the default picture is shown
                    // only if the failed source URL still matches the bound record, so a stale
                    // failure leaves the current image alone.
                    if (TextUtils.isEmpty(destPathStr)) {
                        if (srcPathStr.equals(record.getPicUrl())) {
                            showImage(null);
                        }
                        return;
                    }
                    // A local path already stored on the bound record takes priority over this
                    // result.
                    if (!TextUtils.isEmpty(record.getPicPath())) {
                        showImage(record.getPicPath());
                        return;
                    }
                    // A destination whose path does not contain the bound record's picture URL was
                    // requested for an earlier record, so the placeholder is shown instead.
                    if (!destPathStr.contains(record.getPicUrl())) {
                        showImage(null);
                        return;
                    }
                    // The ".thumb.jpg" file beside the download is preferred when it exists, and
                    // the chosen path is stored on the record so that onClick and later binds can
                    // reuse it.
                    File f = new File(destPathStr + ".thumb.jpg");
                    if (f.exists()) {
                        MyLogger.ylog().i("onDisplayReady: 应用缩略图 -> " + destPathStr + ".thumb.jpg");
                        destPathStr = destPathStr + ".thumb.jpg";
                    }
                    record.setPicPath(destPathStr);
                    showImage(destPathStr);
                }
            });
        }

        private void showImage(String path) {
            MyLogger.ylog().i("setImage: " + path + "，" + imagePath);
            imagePath = path;
            // Posting moves the view update onto the UI thread; the Runnable reads imagePath only
            // when it runs, so if several posts queue up, each one applies the most recent path.
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    if (imagePath == null) {
                        getSnapImage().setImageResource(R.drawable.pic_default_t31);
                    } else {
                        // The path is wrapped in the image loader's file scheme so that
                        // ImageManager reads it from disk.
                        ImageManager.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(imagePath), getSnapImage());
                    }
                }
            });
        }

        abstract ImageView getSnapImage();

        abstract TextView getTimeView();

        abstract TextView getActionView();

        abstract View getDivider();

        boolean isVideo(StatusRecord record) {
            return !record.getPicUrl().endsWith(VIDEO_EXTENSION);
        }

        void setDividerHidden(boolean isHidden) {
            // Holders without a divider ignore the call.
            if (getDivider() == null) return;
            if (isHidden) {
                getDivider().setVisibility(View.GONE);
            } else {
                getDivider().setVisibility(View.VISIBLE);
            }
        }

        void bind(StatusRecord item) {
            record = item;
            getTimeView().setText(TimeUtil.formatTime(item.getTime() * 1000L, false));
            getActionView().setText(item.getText());
            // Action and time text turn #F02A2E when LockAuthTextUtil.isAlarmUnlockType is true
            // for the record's value4 and device id, and #4A4A4A otherwise.
            int color = Color.parseColor(LockAuthTextUtil.isAlarmUnlockType(item.getValue4(), item.getDeviceId(), false) ? "#F02A2E" : "#4A4A4A");
            getActionView().setTextColor(color);
            getTimeView().setTextColor(color);
            // Records without a picture URL keep the default picture and start no download.
            if (TextUtils.isEmpty(item.getPicUrl())) {
                getSnapImage().setImageResource(R.drawable.pic_default_t31);
            } else {
                loadThumbnail();
            }
            // The holder itself is the click listener, so onClick always reads whichever record
            // was bound last.
            getSnapImage().setOnClickListener(this);
        }

        /**
         * 下载缩略图, 并保存
         */
        public void loadThumbnail() {
            // If the holder has never been bound, record is still null and nothing is loaded.
            if (record == null) return;
            if (TextUtils.isEmpty(record.getPicUrl())) {
                getSnapImage().setImageResource(R.drawable.pic_default_t31);
                return;
            }
            // The default picture is set first so that a recycled row does not keep showing the
            // previous record's image while this one loads.
            getSnapImage().setImageResource(R.drawable.pic_default_t31);
            // Any download still running for the previously bound record is stopped, both its
            // request and its result handling, before this record is looked up.
            if (cosDownloader.isDownloading()) {
                cosDownloader.stopProcessResult();
                cosDownloader.stopRequest();
            }
            String cacheDirPath = cosDownloader.getCacheDirPath(ViHomeProApp.getAppContext());
            // Cache files are keyed by picture URL under the downloader's cache directory: the
            // full file is at <cache>/<picUrl> and the thumbnail is at <cache>/<picUrl>.thumb.jpg.
            String path = cacheDirPath + "/" + record.getPicUrl();
            File f = new File(path + ".thumb.jpg");
            if (f.exists()) {
                MyLogger.ylog().i("onFileExists 缩略图: " + f.getAbsolutePath());
                // A zero-length thumbnail counts as missing, so the lookup falls through to the
                // full file.
                if (f.length() > 0) {
                    MyLogger.ylog().i("onFileReady 缩略图: " + f.length());
                    record.setPicPath(f.getAbsolutePath());
                    showImage(f.getAbsolutePath());
                    return;
                }
            }
            File file = new File(path);
            if (file.exists()) {
                MyLogger.ylog().i("onFileExists: " + file.getAbsolutePath());
                if (file.length() > 0) {
                    MyLogger.ylog().i("onFileReady: " + file.length());
                    // A non-empty cached full file goes to saveThumbnail instead of being
                    // downloaded again, and no image is shown from this method in that case.
                    cosDownloader.saveThumbnail(file, true);
                    return;
                }
            }
            // Neither cached copy is usable, so the file is requested using the device's uid and
            // device id.
            cosDownloader.download(isVideo(record), device.getUid(), device.getDeviceId(), record.getPicUrl());
        }

        @Override
        public void onClick(View v) {
            if (record == null) return;

            MyLogger.ylog().i("onClick: " + record.getPicPath());
            String picPath = record.getPicPath();
            // Square rows send only the picture and video URLs with a null local path and skip any
            // file check; without a listener they show the not-downloaded toast.
            if (isSquare) {
                if (listener != null) {
                    listener.onSnapClick(record.getPicUrl(), null, record.getVideoUrl());
                    return;
                }
                ToastUtil.showToast(R.string.pic_not_download_finish);
                return;
            }
            // A missing path, or the value "-1", counts as not yet downloaded.
            if (TextUtils.isEmpty(picPath) || "-1".equals(picPath)) {
                ToastUtil.showToast(R.string.pic_not_download_finish);
                return;
            }
            File file = new File(picPath);
            MyLogger.ylog().i("onClick: " + file.exists() + ", length: " + file.length());
            // The file must exist and be non-empty, and a listener must be set; if any of these
            // fails, the same toast is shown.
            if (file.exists() && file.length() > 0 && listener != null) {
                listener.onSnapClick(record.getPicUrl(), file.getAbsolutePath(), record.getVideoUrl());
            } else {
                ToastUtil.showToast(R.string.pic_not_download_finish);
            }
        }
    }

    public void setListener(LockSnapHistoryActivity.OnSnapClickListener listener) {
        // Replaces any earlier listener; passing null makes every tap show only the toast.
        this.listener = listener;
    }

}
