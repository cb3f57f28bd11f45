/*
 * Shows a list of GuideStep entries as reset tips. A step without children becomes a tips row: its
 * text is numbered when there are several steps, it has an optional underlined subtitle that
 * reports its position to tipsClickListener, and its picture is loaded from imageUrl with Glide or
 * set from a drawable. A step with children becomes a two-choice row whose images are the first
 * two children. Tapping one shows that child's text, checks its box, records selectedIndex and
 * tells hangerListener.
 */
package com.zenlavex.homemate.device.manage.add.v2.adapter;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.image.DisplayImageOptions;
import com.zenlavex.homemate.image.ImageScaleType;
import com.zenlavex.homemate.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于支持提示带滚动的情况，多张图片，例如智能晾衣架恢复出厂设置
 */
public class ResetTipsAdapter extends RecyclerView.Adapter<ResetTipsAdapter.BaseViewHolder> {

    /**
     * Each entry's children list decides its view type; callers fill this list and notify the
     * adapter.
     */
    public List<GuideStep> items = new ArrayList<>();

    public boolean checked = false;
    /**
     * Index of the child picked in a two-choice row, 0 or 1; stays -1 until a pick is made while a
     * hanger listener is set.
     */
    public int selectedIndex = -1;

    OnHangerSelectedListener hangerListener;
    OnTipsClickListener tipsClickListener;

    DisplayImageOptions options;

    public ResetTipsAdapter() {
        initOptions();
    }

    private void initOptions() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.launch_logo)
                .showImageForEmptyUri(R.drawable.launch_logo)
                .showImageOnFail(R.drawable.launch_logo)
                .cacheInMemory(false)
                .delayBeforeLoading(0)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 1 for a plain tip, 2 for a step with children; onCreateViewHolder treats every value
        // other than 1 as the two-choice layout.
        return items.get(position).children.isEmpty() ? 1 : 2;
    }

    /**
     * The placeholder shows while the image loads, and DiskCacheStrategy.ALL keeps both the source
     * and the resized image on disk for later binds.
     */
    void loadImage(ImageView imageView, String path) {
        Glide.with(imageView.getContext())
                .load(path)
                .placeholder(R.drawable.pic_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        GuideStep currentItem = items.get(position);

        if (holder instanceof TipsViewHolder) {
            TipsViewHolder tipsV = (TipsViewHolder) holder;

            // With several steps, the row gets 48dp side padding and 30dp bottom padding; a single
            // step keeps the layout's own padding.
            if (items.size() > 1) {
                tipsV.itemView.setPadding(
                        DensityUtil2.dp2px(48),
                        0,
                        DensityUtil2.dp2px(48),
                        DensityUtil2.dp2px(30)
                );
            }

            // Example: with three steps, position 1 and text "Hold the button" give "2.Hold the
            // button"; a single step shows its text with no number.
            StringBuilder  sb = new StringBuilder();
            if (items.size() > 1){
                sb.append((position + 1));
                sb.append(".");
            }

            sb.append(currentItem.text);
            tipsV.text.setText(sb.toString());

            tipsV.text.setGravity(currentItem.gravity);

            // Adds extra height and a multiplier to the line spacing, for example add 4 and mult
            // 1.2; without a ScaleConfig, the view keeps its current spacing.
            if (currentItem.scale != null) {
                tipsV.text.setLineSpacing(currentItem.scale.add, currentItem.scale.mult);
            }

            // The subtitle is shown when present and hidden and cleared when empty.
            if (!TextUtils.isEmpty(currentItem.subtitle)) {
                tipsV.subtitle.setVisibility(View.VISIBLE);
                tipsV.subtitle.setText(currentItem.subtitle);
            } else {
                tipsV.subtitle.setText(null);
                tipsV.subtitle.setVisibility(View.GONE);
            }

            // Set visible first because a recycled holder may have been hidden for a step without
            // a picture.
            tipsV.image.setVisibility(View.VISIBLE);
            // When both are set, the URL is used instead of the drawable.
            if (!TextUtils.isEmpty(currentItem.imageUrl)) {
                loadImage(tipsV.image, currentItem.imageUrl);
            } else  if (currentItem.image != null){
                tipsV.image.setImageDrawable(currentItem.image);
                // Frame animations play only after start(), so the drawable now held by the view
                // is started.
                Drawable drawable = tipsV.image.getDrawable();
                if (drawable instanceof AnimationDrawable){
                    ((AnimationDrawable) drawable).start();
                }
            } else {
                tipsV.image.setVisibility(View.GONE);
            }

        } else if (holder instanceof HangerViewHolder) {
            HangerViewHolder hangerV = (HangerViewHolder) holder;
            // The holder keeps the children so its click handler can read their texts. The step
            // needs at least two children, because indexes 0 and 1 are read.
            hangerV.items = currentItem.children;
            hangerV.hanger1.setImageDrawable(currentItem.children.get(0).image);
            hangerV.hanger2.setImageDrawable(currentItem.children.get(1).image);
        }

    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_device_reset_tips, parent, false);
            return new TipsViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hanger_zenlavex_dulex, parent, false);
            return new HangerViewHolder(view);
        }
    }

    /**
     * Row for a single tip; its subtitle acts as a link because it is underlined and clickable.
     */
    class TipsViewHolder extends BaseViewHolder {

        TextView text;
        ImageView image;
        TextView subtitle;

        public TipsViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tvResetTips);
            image = itemView.findViewById(R.id.ivResetTips);
            subtitle = itemView.findViewById(R.id.tvNoFeedbackTips);

            subtitle.setOnClickListener(this);
            subtitle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }

        @Override
        public void onClick(View v) {
            // Sends the row's position in this adapter.
            if (tipsClickListener != null) {
                tipsClickListener.onClick(getBindingAdapterPosition());
            }
        }
    }

    class HangerViewHolder extends BaseViewHolder {

        /**
         * Replaced on each bind with the bound step's children.
         */
        List<GuideStep> items = new ArrayList<>();
        TextView text;
        ImageView hanger1;
        ImageView hanger2;
        CheckBox checkbox1;
        CheckBox checkbox2;

        public HangerViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tvResetTips);
            hanger1 = itemView.findViewById(R.id.ivHanger1);
            hanger2 = itemView.findViewById(R.id.ivHanger2);
            checkbox1 = itemView.findViewById(R.id.checkbox1);
            checkbox2 = itemView.findViewById(R.id.checkbox2);

            hanger1.setOnClickListener(this);
            hanger2.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Tapping an image shows that child's text, checks its box and unchecks the other, so
            // the pair acts like radio buttons.
            int id = v.getId();
            if (id == R.id.ivHanger1) {
                text.setText(items.get(0).text);
                checkbox1.setChecked(true);
                checkbox2.setChecked(false);
                // selectedIndex is stored only when a listener is set; the listener gets the child
                // index, not the row position.
                if (hangerListener != null) {
                    selectedIndex = 0;
                    hangerListener.onHangerSelected(ResetTipsAdapter.this, 0);
                }
                text.setVisibility(View.VISIBLE);
            } else if (id == R.id.ivHanger2) {
                text.setText(items.get(1).text);
                checkbox1.setChecked(false);
                checkbox2.setChecked(true);
                if (hangerListener != null) {
                    selectedIndex = 1;
                    hangerListener.onHangerSelected(ResetTipsAdapter.this, 1);
                }
                text.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Common row type so the adapter can hold both row kinds; its click handler does nothing, and
     * subclasses override it after registering on their clickable views.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {

        }
    }

    public void setHangerListener(OnHangerSelectedListener listener) {
        this.hangerListener = listener;
    }

    public void setTipsClickListener(OnTipsClickListener listener) {
        this.tipsClickListener = listener;
    }


    /**
     * Receives the picked child index, 0 or 1, together with the adapter.
     */
    public interface OnHangerSelectedListener {

        void onHangerSelected(ResetTipsAdapter adapter, int position);
    }

    public interface OnTipsClickListener {

        void onClick(int position);
    }

}
