/*
 * Backs a ListView that interleaves date header rows with media rows of up to three files, binding
 * each kind through its own layout and view holder. getView picks the row kind from
 * getItemViewType, then the date or media binder fills the recycled view from the item at that
 * position. The editMode flag is read by every bind and click handler: it decides whether
 * checkboxes show and whether a tap toggles selection or opens the file. Selection state lives in
 * the beans themselves; each change is written to the bean first and then reported to the
 * listener.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.image.ImageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gallery list that mixes date header rows (FenrofenGalleryDateBean) with media rows
 * (FenrofenGalleryShowBean). A media row holds up to three files: left, middle and right.
 */
public class FenrofenGalleryAdapter extends BaseAdapter {
    /**
     * Both view type values must stay between 0 and getViewTypeCount() minus one, as BaseAdapter
     * requires for its recycling pools.
     */
    public static final int TYPE_DATE = 0;
    public static final int TYPE_MEDIA = 1;

    /**
     * Any item that is not a FenrofenGalleryDateBean is cast to FenrofenGalleryShowBean when bound, so
     * only those two types belong here.
     */
    private List<Object> items;
    private boolean editMode = false;//是否为编辑模式
    private OnGalleryActionListener listener;//item事件监听

    public interface OnGalleryActionListener {
        void onOpenMedia(String filePath);

        void onMediaSelectionChanged(FenrofenGalleryShowBean fenrofenGalleryShowBean);

        void onDateSelectionChanged(FenrofenGalleryDateBean fenrofenGalleryDateBean);
    }

    public FenrofenGalleryAdapter(List<Object> items) {
        setItems(items);
    }

    /**
     * Keeps the given list by reference, with null becoming an empty list, then asks the list view
     * to rebind its visible rows.
     */
    public void updateItems(List<Object> items) {
        setItems(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (items != null) {
            Object item = items.get(position);
            if (isDateItem(item)) {//日期
                return TYPE_DATE;
            } else {//图片和视频item
                return TYPE_MEDIA;
            }
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns; with two pools the
        // ListView offers each binder a convertView of its own row kind.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_DATE) {
            return getDateView(position, convertView, parent);
        } else {
            return getMediaView(position, convertView, parent);
        }
    }

    /**
     * 获取日期item
     */
    private View getDateView(int position, View convertView, ViewGroup parent) {
        DateViewHolder dateViewHolder = null;
        // Inflates the date layout once and stores its views in a holder kept as the tag, so
        // reused rows skip findViewById.
        if (convertView == null) {
            dateViewHolder = new DateViewHolder();
            View view = View.inflate(parent.getContext(), R.layout.item_gallery_date, null);
            dateViewHolder.checkBoxDate = view.findViewById(R.id.check_box_date);
            dateViewHolder.tvDate = view.findViewById(R.id.tv_date);
            convertView = view;
            convertView.setTag(dateViewHolder);
        } else {
            if (convertView.getTag() instanceof DateViewHolder) {
                dateViewHolder = (DateViewHolder) convertView.getTag();
            }
        }
        FenrofenGalleryDateBean dateBean = (FenrofenGalleryDateBean) items.get(position);
        dateViewHolder.tvDate.setText(dateBean.getDate());
        //编辑状态显示checkbox
        if (editMode) {
            dateViewHolder.checkBoxDate.setVisibility(View.VISIBLE);
            dateViewHolder.checkBoxDate.setChecked(dateBean.isSelected());
        } else {
            dateViewHolder.checkBoxDate.setVisibility(View.GONE);
        }
        // A fresh listener is attached on every bind so a recycled row reports the bean now at
        // this position, not the one it showed before.
        dateViewHolder.checkBoxDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) v;
                    // A CheckBox toggles itself before onClick runs, so isChecked already gives
                    // the new state, which is copied into the bean before the listener hears of
                    // it.
                    boolean checked = checkBox.isChecked();
                    checkBox.setChecked(checked);
                    dateBean.setSelected(checked);
                    if (listener != null) {
                        listener.onDateSelectionChanged(dateBean);
                    }
                }
            }
        });
        return convertView;
    }

    class DateViewHolder {
        CheckBox checkBoxDate;
        TextView tvDate;
    }

    /**
     * 获取图片和视频的itemview
     */
    private View getMediaView(int position, View convertView, ViewGroup parent) {
        MediaViewHolder mediaViewHolder = null;
        // A view whose tag is not a media holder, such as a date row, is not reused; a media
        // layout is inflated instead.
        if (convertView == null || !(convertView.getTag() instanceof MediaViewHolder)) {
            mediaViewHolder = new MediaViewHolder();
            View view = View.inflate(parent.getContext(), R.layout.item_gallery_image, null);
            mediaViewHolder.layoutLeft = view.findViewById(R.id.layout_multi_media_left);
            mediaViewHolder.checkBoxLeft = view.findViewById(R.id.check_box_left);
            mediaViewHolder.ivPlayLeft = view.findViewById(R.id.iv_play_left);
            mediaViewHolder.ivImageLeft = view.findViewById(R.id.iv_image_left);
            mediaViewHolder.layoutMiddle = view.findViewById(R.id.layout_multi_media_middle);
            mediaViewHolder.checkBoxMiddle = view.findViewById(R.id.check_box_middle);
            mediaViewHolder.ivPlayMiddle = view.findViewById(R.id.iv_play_middle);
            mediaViewHolder.ivImageMiddle = view.findViewById(R.id.iv_image_middle);
            mediaViewHolder.layoutRight = view.findViewById(R.id.layout_multi_media_right);
            mediaViewHolder.checkBoxRight = view.findViewById(R.id.check_box_right);
            mediaViewHolder.ivPlayRight = view.findViewById(R.id.iv_play_right);
            mediaViewHolder.ivImageRight = view.findViewById(R.id.iv_image_right);
            view.setTag(mediaViewHolder);
            convertView = view;
        } else {
            if (convertView.getTag() instanceof MediaViewHolder) {
                mediaViewHolder = (MediaViewHolder) convertView.getTag();
            }
        }
        // Held in final locals so the click listeners below refer to this row's bean and holder.
        final FenrofenGalleryShowBean showBean = (FenrofenGalleryShowBean) items.get(position);
        final MediaViewHolder holder = mediaViewHolder;
        //编辑状态显示checkbox
        if (editMode) {
            holder.checkBoxLeft.setVisibility(View.VISIBLE);
            holder.checkBoxMiddle.setVisibility(View.VISIBLE);
            holder.checkBoxRight.setVisibility(View.VISIBLE);
        } else {
            holder.checkBoxLeft.setVisibility(View.GONE);
            holder.checkBoxMiddle.setVisibility(View.GONE);
            holder.checkBoxRight.setVisibility(View.GONE);
        }

        File fileLeft = showBean.getMultiMediaFileLeft();
        boolean selectedLeft = showBean.isLeftFileSelected();
        // Each slot is bound the same way from its own file and selection flag; a null file hides
        // that slot.
        bindMediaCell(holder.layoutLeft, holder.ivImageLeft, holder.ivPlayLeft, holder.checkBoxLeft, fileLeft, selectedLeft);


        File fileMiddle = showBean.getMultiMediaFileMiddle();
        boolean selectedMiddle = showBean.isMiddleFileSelected();
        bindMediaCell(holder.layoutMiddle, holder.ivImageMiddle, holder.ivPlayMiddle, holder.checkBoxMiddle, fileMiddle, selectedMiddle);


        File fileRight = showBean.getMultiMediaFileRight();
        boolean selectedRight = showBean.isRightFileSelected();
        bindMediaCell(holder.layoutRight, holder.ivImageRight, holder.ivPlayRight, holder.checkBoxRight, fileRight, selectedRight);

        //item事件监听
        holder.ivImageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    // Worked case: if isLeftFileSelected is false, check becomes true, so the bean
                    // and the left box both turn selected and the listener gets the updated bean.
                    boolean check = !showBean.isLeftFileSelected();
                    showBean.setLeftFileSelected(check);
                    holder.checkBoxLeft.setChecked(check);
                    listener.onMediaSelectionChanged(showBean);
                } else {
                    File fileLeft = showBean.getMultiMediaFileLeft();
                    if (fileLeft != null) {
                        listener.onOpenMedia(fileLeft.getPath());
                    }
                }
            }
        });

        // Same rules as the left image, applied to the middle slot and its flag.
        holder.ivImageMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    boolean check = !showBean.isMiddleFileSelected();
                    showBean.setMiddleFileSelected(check);
                    holder.checkBoxMiddle.setChecked(check);
                    listener.onMediaSelectionChanged(showBean);
                } else {
                    File fileMiddle = showBean.getMultiMediaFileMiddle();
                    if (fileMiddle != null) {
                        listener.onOpenMedia(fileMiddle.getPath());
                    }
                }
            }
        });

        // Same rules again for the right slot.
        holder.ivImageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    boolean check = !showBean.isRightFileSelected();
                    showBean.setRightFileSelected(check);
                    holder.checkBoxRight.setChecked(check);
                    listener.onMediaSelectionChanged(showBean);
                } else {
                    File fileRight = showBean.getMultiMediaFileRight();
                    if (fileRight != null) {
                        listener.onOpenMedia(fileRight.getPath());
                    }
                }
            }
        });

        // The checkbox route reads its own already-toggled state instead of inverting the bean
        // flag, so both routes leave box and bean in agreement.
        holder.checkBoxLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) v;
                    boolean check = checkBox.isChecked();
                    checkBox.setChecked(check);
                    showBean.setLeftFileSelected(check);
                    listener.onMediaSelectionChanged(showBean);
                }
            }
        });

        // Middle-slot counterpart of the left checkbox handler.
        holder.checkBoxMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) v;
                    boolean check = checkBox.isChecked();
                    checkBox.setChecked(check);
                    showBean.setMiddleFileSelected(check);
                    listener.onMediaSelectionChanged(showBean);
                }
            }
        });

        holder.checkBoxRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) v;
                    boolean check = checkBox.isChecked();
                    checkBox.setChecked(check);
                    showBean.setRightFileSelected(check);
                    listener.onMediaSelectionChanged(showBean);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the container, checkbox, play badge and thumbnail for each of the three slots, cached
     * in the row's tag.
     */
    class MediaViewHolder {
        ConstraintLayout layoutLeft;
        CheckBox checkBoxLeft;
        ImageView ivPlayLeft;
        ImageView ivImageLeft;

        ConstraintLayout layoutMiddle;
        CheckBox checkBoxMiddle;
        ImageView ivPlayMiddle;
        ImageView ivImageMiddle;

        ConstraintLayout layoutRight;
        CheckBox checkBoxRight;
        ImageView ivPlayRight;
        ImageView ivImageRight;
    }

    private boolean isDateItem(Object o) {
        return o != null && o instanceof FenrofenGalleryDateBean;
    }

    /**
     * A null list is replaced by an empty one so getCount returns 0 rather than failing; a
     * non-null list is kept by reference, not copied.
     */
    public void setItems(List<Object> items) {
        if (items == null) {
            this.items = new ArrayList<>();
            return;
        }
        this.items = items;
    }

    /**
     * Handlers read this field when clicked, so replacing the listener takes effect for rows
     * already on screen.
     */
    public void setListener(OnGalleryActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does not refresh the list: call notifyDataSetChanged or updateItems afterwards so visible
     * rows show or hide their checkboxes, while taps follow the new mode at once.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * A missing file makes the slot INVISIBLE rather than GONE, so it still takes its space and
     * the other slots keep their columns; the early return leaves that slot's image and checkbox
     * untouched.
     */
    private void bindMediaCell(ConstraintLayout layout, ImageView imageView, ImageView playView,
                               CheckBox checkBox, File file, boolean selected) {
        if (file == null) {
            layout.setVisibility(View.INVISIBLE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        checkBox.setChecked(selected);

        String path = "file://" + file.getPath();
        ImageManager.getInstance().displayImage(path, imageView);
        // The play badge marks video files only; image files hide it.
        playView.setVisibility(isVideoFile(file) ? View.VISIBLE : View.GONE);
    }

    /**
     * Only a lowercase .mp4 suffix counts, so clip.MP4 or clip.mov show no play badge.
     */
    private boolean isVideoFile(File file) {
        return file != null && file.getName() != null
                && file.getName().endsWith(".mp4");
    }
}
