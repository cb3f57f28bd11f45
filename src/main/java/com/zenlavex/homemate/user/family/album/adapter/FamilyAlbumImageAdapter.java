/*
 * Binds picker items to grid cells. Each cell shows a thumbnail from the item's path with a
 * placeholder, a selection mask, a not-selectable overlay and the item's number. Videos also get a
 * duration badge, which formatDuration turns from milliseconds into HH:MM:SS.
 */
package com.zenlavex.homemate.user.family.album.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.theme.ThemeDrawables;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.model.family.bean.FamilyAlbumImageBean;

public class FamilyAlbumImageAdapter extends BaseQuickAdapter<FamilyAlbumImageBean, BaseViewHolder> {

    public FamilyAlbumImageAdapter() {
        super(R.layout.item_family_album_image);
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void convert(@NonNull BaseViewHolder helper, FamilyAlbumImageBean item) {
        ImageView imageView = helper.getView(R.id.iv_image);
        // For every brand but one, the layout's check icon is replaced with the themed one.
        if (!AppConstants.brandNameMutable.equals("Zhijia365")) {
            ImageView ivChecked = helper.getView(R.id.ivChecked);
            ivChecked.setImageDrawable(ThemeDrawables.getInstance().getDeviceChoiceIcon(ViHomeProApp.getAppContext()));
        }
        final View mask = helper.getView(R.id.view_mask);
        final TextView tvIndex = helper.getView(R.id.tv_index);
        final View cannotSelect = helper.getView(R.id.v_cannot_select);
        Glide.with(imageView.getContext()).load(item.getPath()).placeholder(R.drawable.pic_placeholder).into(imageView);
        mask.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        cannotSelect.setVisibility(item.isCannotSelect() ? View.VISIBLE : View.GONE);
        // Shows the stored position as given; concatenating with the empty string turns the number
        // into text.
        tvIndex.setText("" + item.getPosition());
        String type = item.getMimeType();
        // A null type shows no badge. Any type containing "video/" shows the duration badge.
        if (type != null && type.contains("video/")) {
            LinearLayout viewInfo = helper.getView(R.id.view_info);
            TextView tvDuration = helper.getView(R.id.view_video_duration);
            viewInfo.setVisibility(View.VISIBLE);
            tvDuration.setText(formatDuration(item.getDuration()));
        } else {
            // recycled holders may still show a previous video's badge
            helper.getView(R.id.view_info).setVisibility(View.GONE);
        }
    }

    /**
     * Drops leftover milliseconds, then splits the whole seconds into hours, minutes and seconds,
     * padding each part below 10 with a leading zero. E.g. 3725000 ms gives 3725 s, which is 1 h,
     * 2 min and 5 s, so "01:02:05". Hours have no upper limit, so 100 hours prints "100:00:00".
     */
    String formatDuration(long duration) {
        long i = duration / 1000;
        String formattedTime = "";
        long hour = i / 3600;
        // Taken modulo 60 because the whole hours are already counted.
        long minute = i / 60 % 60;
        long second = i % 60;
        if (hour < 10)
            formattedTime += "" + 0;
        formattedTime += hour + ":";
        if (minute < 10)
            formattedTime += "" + 0;
        formattedTime += minute + ":";
        if (second < 10)
            formattedTime += "" + 0;
        formattedTime += second;
        return formattedTime;
    }
}
