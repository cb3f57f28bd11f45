/*
 * Shows a lock's snapshot history in a RecyclerView, mixing date header rows (records whose
 * messageId is "-1") with photo rows laid out as squares or as a list depending on the device's
 * product. Binding a photo row shows its picture from a known local path, from a cached thumbnail
 * or original in the app cache directory, or by starting a CosImageDownloader. In deferred mode
 * the record is queued in pendingRecords until uploadPending starts its download. Each downloader
 * reports back through onImageLoaded, which stores the local path in the matching record and
 * refreshes that row.
 */
package com.zenlavex.homemate.device.smartlock.v2;

import android.graphics.BitmapFactory;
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
import com.zenlavex.homemate.util.LockAuthTextUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.SystemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is the image-load listener for every downloader it starts, so each finished download
 * is routed back into the same records list.
 */
public class SnapHistoryAdapter extends RecyclerView.Adapter<SnapHistoryAdapter.SnapViewHolder> implements CosImageDownloader.ImageLoadListener {

    private static final int TYPE_TITLE = 1;
    private static final int TYPE_ITEM = 2;
    /**
     * Rows in display order, with header and photo records interleaved; adapter positions index
     * straight into this list.
     */
    public List<StatusRecord> records = new ArrayList<>();
    private LockSnapHistoryActivity.OnSnapClickListener listener;
    /**
     * Supplies the uid and deviceId for downloads and decides the photo layout at construction.
     */
    Device device;
    /**
     * Set once in the constructor; it picks the square or list photo layout and changes how a tap
     * on a photo is handled.
     */
    boolean squareLayout;
    RecyclerView recyclerView;
    /**
     * 是否延迟加载图片。true表示手动下载图片，false表示自动下载图片
     */
    private boolean deferLoading;
    /**
     * Records whose pictures were not fetched while deferLoading was on; filled during binding and
     * drained by uploadPending.
     */
    public List<StatusRecord> pendingRecords = new ArrayList<>();
    /**
     * Downloaders started by the latest uploadPending call; the list is cleared at the start of
     * each call.
     */
    public List<CosImageDownloader> uploaders = new ArrayList<>();
    /**
     * A picUrl ending with this suffix makes isNotVideoPic return false, and that flag is passed
     * to the downloader.
     */
    private static final String VIDEO_SUFFIX = ".h264";

    class SnapViewHolder extends RecyclerView.ViewHolder {

        public SnapViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public void setListener(LockSnapHistoryActivity.OnSnapClickListener listener) {
        this.listener = listener;
    }

    /**
     * 是否延迟加载图片。true表示手动下载图片，false表示自动下载图片
     *
     * @param deferLoading true表示手动下载图片，false表示自动下载图片
     */
    public void setDeferLoading(boolean deferLoading) {
        this.deferLoading = deferLoading;
    }

    public SnapHistoryAdapter(RecyclerView recyclerView, Device device) {
        this.device = device;
        this.recyclerView = recyclerView;
        squareLayout = ProductManager.getInstance().isSub462Or463(device);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A messageId of "-1" marks a date header row; any other value, including null, gives a
        // photo row.
        StatusRecord snapRecord = records.get(position);
        StatusRecord messageId = snapRecord;
        if ("-1".equals(messageId.getMessageId())) {
            return TYPE_TITLE;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onImageLoaded(int tag, String deviceId, String downloadUrl, String path) {
        MyLogger.ylog().i("onDisplayReady: " + path);
        // Both ids must be non-empty; otherwise the result is only logged and no row changes.
        if (StringUtil2.isNotEmpty(deviceId) && StringUtil2.isNotEmpty(downloadUrl)) {
            // Prefers a thumbnail written beside the downloaded file, so a path p becomes p +
            // ".thumb.jpg" when that file exists.
            if (StringUtil2.isNotEmpty(path) && new File(path + ".thumb.jpg").exists()) {
                MyLogger.ylog().i("onDisplayReady: 应用缩略图 -> " + path + ".thumb.jpg");
                path = path + ".thumb.jpg";
            }
            // 更新records数据
            int position = updatePicPath(deviceId, path);
            // 通知界面刷新
            if (position >= 0) {
                notifyItemChanged(position);
            }
        } else {
            MyLogger.wulog().i("downloadUrl is empty");
        }
    }

    /**
     * The id passed in is matched against each record's messageId. The first match gets the new
     * picPath and its position is returned, so with duplicate ids only the earliest row changes;
     * -1 means no match and no refresh. Every record needs a non-null messageId, because equals is
     * called on it.
     */
    int updatePicPath(String messageId, String path) {
        int size = records.size();
        for (int i = 0; i < size; i++) {
            StatusRecord snapRecord = records.get(i);
            if (snapRecord.messageId.equals(messageId)) {
                snapRecord.setPicPath(path);
                return i;
            }
        }
        return -1;
    }

    /**
     * True when the record or its picUrl is null, or the picUrl does not end in ".h264"; for
     * example "a.jpg" gives true and "a.h264" gives false.
     */
    boolean isNotVideoPic(StatusRecord snapRecord) {
        String picUrl = (snapRecord != null) ? snapRecord.getPicUrl() : null;
        return picUrl == null || !picUrl.endsWith(VIDEO_SUFFIX);
    }

    @Override
    public void onBindViewHolder(@NonNull SnapViewHolder holder, int position) {
        StatusRecord snapRecord = records.get(position);
        if (holder instanceof TitleViewHolder) {
            // Record times are in seconds; multiplying by 1000L turns them into milliseconds in
            // long arithmetic.
            long time = snapRecord.getTime() * 1000L;
            // A date in the current year shows only month, day and weekday; any other year also
            // shows the year.
            String pattern = SystemInfo.isSameYear(time) ? "MM-dd EEEE" : "yyyy-MM-dd EEEE";
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.dateView.setText(CommonUtil2.formatTime(pattern, time));
        } else if (holder instanceof BaseSnapViewHolder) {
            MyLogger.ylog().i("onBindViewHolder: " + TimeFormatUtil.formatTime(snapRecord.getTime() * 1000L, "HH:mm") + " , " + snapRecord.getPicUrl());
            BaseSnapViewHolder baseSnapViewHolder = (BaseSnapViewHolder) holder;
            baseSnapViewHolder.bind(snapRecord);
            // The divider is hidden on the first and last rows and on a row followed by a header.
            // With rows [header, photo, photo, header, photo], position 2 hides its divider
            // because position 3 is a header, position 4 hides it as the last row, and position 1
            // shows it.
            boolean hide = position == 0 || position == records.size() - 1 || (position < records.size() - 2 && "-1".equals(records.get(position + 1).getMessageId()));
            baseSnapViewHolder.setDividerHidden(hide);
        }
    }

    class TitleViewHolder extends SnapViewHolder {

        TextView dateView;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tvSnapDate);
        }
    }

    @Override
    @NonNull
    public SnapViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        SnapViewHolder holder;
        // Headers use one layout; photo rows use the square or list layout fixed at construction,
        // so every photo row in one adapter has the same holder type.
        if (viewType == TYPE_TITLE) {
            View view = inflater.inflate(R.layout.item_smart_lock_snap_title, parent, false);
            holder = new TitleViewHolder(view);
        } else { // 图片
            if (squareLayout) {
                View view = inflater.inflate(R.layout.item_smart_lock_snap_square, parent, false);
                holder = new SquareViewHolder(view);
            } else {
                View view = inflater.inflate(R.layout.item_smart_lock_snap, parent, false);
                holder = new ListViewHolder(view);
            }
        }

        return holder;
    }


    /**
     * Holds the photo-row logic shared by both layouts; subclasses only supply their views, and a
     * null divider view means the row has none.
     */
    abstract class BaseSnapViewHolder extends SnapViewHolder implements View.OnClickListener {

        public BaseSnapViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        StatusRecord getRecord() {
            return record;
        }

        /**
         * The record most recently bound to this holder; onClick reads it, so a recycled holder
         * acts on its newest record.
         */
        StatusRecord record;
        String localPath;

        /**
         * Decodes only the image bounds; a file that cannot be decoded leaves the width or height
         * at -1 and is treated as corrupt.
         */
        public boolean isCorruptImage(String imagePath) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            return options.outWidth == -1 || options.outHeight == -1;
        }

        /**
         * Tries the cheapest source first: a stored picPath, then a non-empty cached thumbnail,
         * then a readable cached original, and only then a full download.
         */
        private void loadImage() {
            // A row that already has both a picUrl and a picPath is shown from disk and starts no
            // download.
            if (!TextUtils.isEmpty(record.getPicUrl()) && !StringUtil2.isEmpty(record.getPicPath())) {
                // 加载本地图片(需要UniversalImageLoader解码器支持)
                ImageManager.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(record.getPicPath()), getImageView());
            } else {
                getImageView().setImageResource(R.drawable.pic_default_t31);
                if (!deferLoading) {
                    // The cache file path is the cache directory plus "/" plus the picUrl, and the
                    // thumbnail path adds ".thumb.jpg" to it.
                    String path = ViHomeProApp.getAppContext().getCacheDir().getAbsoluteFile().getAbsolutePath() + "/" + record.getPicUrl();
                    // An empty thumbnail file does not end loading; control falls through to the
                    // checks on the original file.
                    File thumbnailFile = new File(path + ".thumb.jpg");
                    if (thumbnailFile.exists()) {
                        MyLogger.ylog().i("onFileExists 缩略图: " + thumbnailFile.getAbsolutePath());
                        if (thumbnailFile.length() > 0) {// 已下载缩略图
                            MyLogger.ylog().i("onFileReady 缩略图: " + thumbnailFile.length());
                            record.setPicPath(thumbnailFile.getAbsolutePath());
                            // 加载本地图片(需要UniversalImageLoader解码器支持)
                            ImageManager.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(record.getPicPath()), getImageView());
                            return;
                        }
                    }
                    // Created before the file checks so that both download calls below report to
                    // this adapter's onImageLoaded.
                    CosImageDownloader uploader = new CosImageDownloader(ViHomeProApp.getAppContext(), record.messageId);
                    uploader.setLoadListener(SnapHistoryAdapter.this);
                    File originalFile = new File(path);
                    // An original whose bounds decode and whose length is above zero is passed to
                    // the downloader with the true flag. One that fails to decode is deleted
                    // first, so a new download replaces it.
                    if (originalFile.exists() && !isCorruptImage(path)) {
                        MyLogger.ylog().i("onFileExists: " + originalFile.getAbsolutePath());
                        if (originalFile.length() > 0) { // 已下载原图
                            MyLogger.ylog().i("onFileReady: " + originalFile.length());
                            // 替换加载原图再加载缩略图
                            uploader.download(record.getPicUrl(), originalFile, true);
                            return;
                        }
                    } else {
                        if (originalFile.exists()) {
                            originalFile.delete();
                            MyLogger.ylog().i("文件已损坏了，删除本地文件: " + path);
                        }
                    }
                    // 下载原图和缩略图
                    uploader.download(isNotVideoPic(record), device.getUid(), device.getDeviceId(), record.getPicUrl());
                } else {
                    // In deferred mode only the placeholder is shown; binding the same record
                    // again adds it to the queue again.
                    pendingRecords.add(record);
                }
            }
        }

        abstract ImageView getImageView();

        abstract TextView getTimeView();

        abstract TextView getActionView();

        abstract View getDividerView();

        /**
         * Does nothing when the row has no divider, as with square rows.
         */
        void setDividerHidden(boolean hidden) {
            if (getDividerView() == null) {
                return;
            }
            if (hidden) {
                getDividerView().setVisibility(View.GONE);
            } else {
                getDividerView().setVisibility(View.VISIBLE);
            }
        }

        /**
         * Fills the time and action text, colors both red for alarm unlock types and grey
         * otherwise, and wires the image click. loadImage runs last because it reads the record
         * set here.
         */
        void bind(StatusRecord snapRecord) {

            this.record = snapRecord;
            getTimeView().setText(TimeFormatUtil.formatTime((snapRecord.getTime() * 1000L), "HH:mm"));
            getActionView().setText(snapRecord.getText());
            String colorString = LockAuthTextUtil.isAlarmUnlockType(snapRecord.getValue4(), snapRecord.getDeviceId(), false) ? "#F02A2E" : "#4A4A4A";
            int color = Color.parseColor(colorString);
            getActionView().setTextColor(color);
            getTimeView().setTextColor(color);
            getImageView().setOnClickListener(this);
            loadImage();
        }

        @Override
        public void onClick(View v) {
            // Guards taps that come before any record has been bound.
            if (record == null) {
                return;
            }
            MyLogger.ylog().i("onClick: " + record.getPicPath());
            String url = record.getPicPath();
            // Square rows pass the remote picUrl and video URL with no local file; list rows first
            // need a non-empty local file at picPath, and "-1" there counts as no file.
            if (squareLayout) {
                if (listener != null) {
                    listener.onSnapClick(record.getPicUrl(), null, record.getVideoUrl());
                    return;
                }
            } else if (!TextUtils.isEmpty(url) && !"-1".equals(url)) {
                File file = new File(url);
                MyLogger.ylog().i("onClick: " + file.exists() + ", length: " + file.length());
                if (file.exists() && file.length() > 0) {
                    if (listener != null) {
                        listener.onSnapClick(record.getPicUrl(), file.getAbsolutePath(), record.getVideoUrl());
                        return;
                    }
                }
            }
            // Reached when no listener is set, or when a list row's local file is missing or
            // empty.
            ToastUtil.showToast(R.string.pic_not_download_finish);

        }
    }

    /**
     * Square photo row with a play button and no divider.
     */
    class SquareViewHolder extends BaseSnapViewHolder {

        ImageView imageView;
        ImageView playButton;
        TextView timeView;
        TextView actionView;

        public SquareViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.ivSnap);
            playButton = view.findViewById(R.id.btnPlay);
            timeView = view.findViewById(R.id.tvTime);
            actionView = view.findViewById(R.id.tvMemberAction);
        }

        @Override
        ImageView getImageView() {
            return imageView;
        }

        @Override
        TextView getTimeView() {
            return timeView;
        }

        @Override
        TextView getActionView() {
            return actionView;
        }

        @Override
        View getDividerView() {
            return null;
        }

        @Override
        void bind(StatusRecord snapRecord) {
            super.bind(snapRecord);
            // The play button shows only when the record has a non-empty video URL.
            playButton.setVisibility((snapRecord != null && !TextUtils.isEmpty(snapRecord.getVideoUrl())) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * List photo row with a divider line, which onBindViewHolder shows or hides.
     */
    class ListViewHolder extends BaseSnapViewHolder {
        ImageView imageView;
        View dividerView;
        TextView timeView;
        TextView actionView;

        public ListViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.ivSnap);
            dividerView = view.findViewById(R.id.divider);
            timeView = view.findViewById(R.id.tvTime);
            actionView = view.findViewById(R.id.tvMemberAction);
        }

        @Override
        ImageView getImageView() {
            return imageView;
        }

        @Override
        View getDividerView() {
            return dividerView;
        }

        @Override
        TextView getTimeView() {
            return timeView;
        }

        @Override
        TextView getActionView() {
            return actionView;
        }
    }

    public interface Task2 {
        void run();
    }

    /**
     * Starts at most max downloads, taking records from the end of pendingRecords, so the most
     * recently queued go first. Records that already have a picPath are removed without a download
     * and do not count toward max. Whatever is still queued after the loop is discarded. For
     * example, with 5 pending records, none with a path, and max 2, the last two start and the
     * other three are dropped.
     */
    public void uploadPending(int max) {
        int size = pendingRecords.size();
        uploaders.clear();
        for (int i = 0; i < size; i++) {
            int size1 = uploaders.size(), size2 = pendingRecords.size();
            if (size1 < max && size2 > 0) {
                StatusRecord record = pendingRecords.remove(size2 - 1);
                if (StringUtil2.isEmpty(record.getPicPath())) {
                    CosImageDownloader uploader = new CosImageDownloader(ViHomeProApp.getAppContext(), record.messageId);
                    uploader.setLoadListener(this);
                    uploader.download(isNotVideoPic(record), device.getUid(), device.getDeviceId(), record.getPicUrl());
                    uploaders.add(uploader);
                }
            }
        }
        pendingRecords.clear();
    }
}
