/*
 * Shows a bottom menu for one song with a like or unlike entry and a delete entry, and dims the
 * activity window while it is open. The constructor inflates the layout, dims the window and asks
 * FavoriteManager for the song's favourite state. queryCollectionResult then sets liked and
 * switches the menu label to the opposite action. Clicks do not perform the actions themselves:
 * they post MSG_LIKE, MSG_DISLIKE or MSG_DELETE to the caller's Handler and close the menu.
 * onDismiss undoes the dimming. A second path sends delete commands to the device, then a
 * follow-up list command, then removes the songs from the MusicCollectionStore and reports the
 * result code to OperationCallback.
 */
package com.zenlavex.homemate.device.music.local;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.music.MusicCallbacks.FavoriteCallback;
import com.zenlavex.homemate.device.music.FavoriteDetail;
import com.zenlavex.homemate.device.music.FavoriteManager;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.music.MusicIdsCommand;
import com.zenlavex.homemate.model.music.MusicListCommand;
import com.zenlavex.homemate.model.music.bo.QueryFavorite;
import com.zenlavex.homemate.util.MusicUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 本地音乐操作弹窗
 */
public class LocalMusicPopup extends PopupWindow implements PopupWindow.OnDismissListener,
        View.OnClickListener,
        FavoriteCallback {

    /**
     * A MSG_DELETE message carries a List<Music> in obj. MSG_LIKE and MSG_DISLIKE carry the single
     * Music.
     */
    public static final int MSG_DELETE = 1;
    public interface OperationCallback{
        /**
         * 0：表示删除成功
         * @param result
         */
        void onResult(int result);
    }

    /**
     * 点击弹窗的回调
     */
    private OperationCallback listener;

    /**
     * 当前设备
     */
    private Device device;

    /**
     * 当前音乐
     */
    private Music music;


    public static final int MSG_LIKE = 2;
    public static final int MSG_DISLIKE = 3;

    private static final String DATA_KEY = "data";

    /**
     * 接收弹窗操作消息
     */
    private Handler handler;

    /**
     * 删除
     */
    private TextView deleteView;

    /**
     * 收藏
     */
    private TextView likeView;

    /**
     * 显示音乐的标题
     */
    private TextView titleView;

    /**
     * Used for resources, the confirmation dialog and the window dimming. onDismiss checks it for
     * null.
     */
    private Activity activity;

    /**
     * 弹进菜单布局
     */
    private View contentView;

    /**
     * 删除音乐的请求
     */
    private MusicIdsCommand deleteRequest;

    /**
     * 删除成功后发送的请求
     */
    private MusicListCommand favoriteRequest;

    /**
     * 音乐操作管理器
     */
    private MusicCollectionStore musicManager;


    /**
     * Created with this popup as its FavoriteCallback, so its answers arrive in
     * queryCollectionResult and collectionResult.
     */
    private FavoriteManager presenter;

    /**
     * 收藏状态，true:已收藏，false:未收藏，默认都是未收藏
     */
    private boolean liked;

    /**
     * The song and device must be non-null, because the title is read and the device uid is used
     * before any check.
     */
    public LocalMusicPopup(Activity activity, Device device, Music music, MusicCollectionStore musicManager,
                           Handler handler) {
        super(activity);
        this.activity = activity;
        this.device = device;
        this.music = music;
        this.handler = handler;
        this.musicManager = musicManager;
        LayoutInflater mLayoutInflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = mLayoutInflater.inflate(
                R.layout.pop_show_local_music_manager, null);
        likeView = (TextView) contentView.findViewById(R.id.tv_like);
        deleteView = (TextView) contentView.findViewById(R.id.tv_delete);
        titleView = (TextView) contentView.findViewById(R.id.tv_music_name);
        titleView.setText(music.getTitle());
        likeView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 设置弹窗的View
        setContentView(contentView);
        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        setFocusable(true);
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.take_photo_anim);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Halves the window alpha and turns on FLAG_DIM_BEHIND. The dismiss listener registered
        // just below restores alpha 1 and clears the flag.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
        setOnDismissListener(this);
        presenter = new FavoriteManager(this);
        // The query starts only after likeView exists, because its result rewrites likeView's text
        // and icon. Until the result arrives, liked stays false and a click sends a like.
        presenter.scheduleQueryStatus(this.device.getUid(), this.music);
    }

    @Override
    public void onDismiss() {
        // Any exception while restoring the window is ignored, so dismissing never throws from
        // here.
        try {
            if (activity != null) {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(lp);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 点击popup界面的点击操作
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_like:
                // Posts the opposite of the last queried state and closes right away, without
                // waiting for the Handler's owner to act.
                if (liked) {
                    sendDislikeMessage();
                    dismiss();
                } else {
                    sendLikeMessage();
                    dismiss();
                }
                break;
            case R.id.tv_delete:
                showDeleteDialog();
                break;
            default:
        }
    }

    /**
     * 点击popup的菜单进入删除操作
     */
    public void showDeleteDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(activity);
        dialog.setDialogTitleText(activity.getResources().getString(R.string.tips));
        // The first button has no listener. Only the second one closes the dialog, posts the
        // delete and closes the popup.
        dialog.showTwoBtnDialog(activity.getResources().getString(R.string.delete_local_music_tips),
                new OnBtnClickL[]{null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        /** 移除对话框**/
                        dialog.dismiss();
                        List<Music> musics = new ArrayList<>();
                        musics.add(music);
                        Message message = Message.obtain();
                        message.what = MSG_DELETE;
                        message.obj = musics;
                        handler.sendMessage(message);
                        LocalMusicPopup.this.dismiss();
                    }
                }});
    }

    public void setListener(OperationCallback listener) {
        this.listener = listener;
    }

    /**
     * 收藏/取消收藏
     *
     * @param result 结果
     * @param queryFavorite 收藏信息
     * @param isFavorite true：已收藏，false：取消收藏
     */
    @Override
    public void collectionResult(int result, QueryFavorite queryFavorite, boolean isFavorite) {
        // A result of 0 means success. The toast depends on whether the song was added or removed.
        // The song's favourite id is updated only when both music ids are non-empty and equal, so
        // an answer for a different song changes nothing. The popup closes on success and on
        // failure.
        if (result == 0) {
            if (isFavorite) {
                ToastUtil.showToast(R.string.music_add_favorite_success);
            } else {
                ToastUtil.showToast(R.string.dislike_tips);
            }
            if (queryFavorite != null && music != null
                    && !StringUtil2.isEmpty(queryFavorite.getMusicId())
                    && !StringUtil2.isEmpty(music.getMusicId())
                    && queryFavorite.getMusicId().equals(music.getMusicId())
                    ) {
                music.setFavoriteMusicId(queryFavorite.getFavoriteMusicId());
            }
        } else {
            ToastUtil.showErrorToast(result);
        }
        dismiss();
    }

    @Override
    public void collectionBatchResult(int result, List<FavoriteDetail> collections, List<FavoriteDetail> uncollections) {
        //do nothing here
    }

    @Override
    public void queryCollectionResult(int result, QueryFavorite queryFavorite, boolean isFavorite) {

        // liked follows isFavorite whatever the result code. The label then names the opposite
        // action, for example "dislike" for a song that is already a favourite.
        liked = isFavorite;
        if(liked){
            likeView.setText(activity.getResources().getString(R.string.dislike));
            likeView.setCompoundDrawablesRelativeWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.popup_icon_unlike_n),null,null,null);
        } else{
            likeView.setText(activity.getResources().getString(R.string.like));
            likeView.setCompoundDrawablesRelativeWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.popup_icon_like_n),null,null,null);
        }
        if (queryFavorite != null && music != null
                && !StringUtil2.isEmpty(queryFavorite.getMusicId())
                && !StringUtil2.isEmpty(music.getMusicId())
                && queryFavorite.getMusicId().equals(music.getMusicId())
                ) {
            music.setFavoriteMusicId(queryFavorite.getFavoriteMusicId());
        }
    }

    @Override
    public void queryCollectionBatchResult(int result, List<QueryFavorite> queryFavorites) {
        //do nothing here
    }

    /**
     * The command object is created on the first call and kept. A result of 0 moves on to
     * removeFromFavorites; any other code shows an error toast and closes the popup. The songs are
     * sent as a JSON array of ids built by MusicUtil.
     */
    private void deleteFromDevice(final List<Music> musics) {
        if (deleteRequest == null) {
            deleteRequest = new MusicIdsCommand() {
                @Override
                public void onResult(int result) {
                    super.onResult(result);
                    if (result == 0) {
                        removeFromFavorites(musics);
                    } else {
                        ToastUtil.showErrorToast(result);
                        dismiss();
                    }
                }

            };
        }
        JSONArray ids = MusicUtil.musicIdsToJson(musics);
        deleteRequest.sendMusicIds(device.getUid(), ids);
    }

    /**
     * On result 0, the songs are removed from the store (its map, selection, database rows and
     * total count) and the listener receives 0. Otherwise the listener receives the error code and
     * a toast is shown. The popup closes either way.
     */
    private void removeFromFavorites(final List<Music> musics) {
        if (favoriteRequest == null) {
            favoriteRequest = new MusicListCommand() {
                @Override
                public void onResult(int result) {
                    super.onResult(result);
                    if (result == 0) {
                        musicManager.removeMusics(musics);
                        if (listener != null) {
                            listener.onResult(result);
                        }
                    } else {
                        if (listener != null) {
                            listener.onResult(result);
                        }
                        ToastUtil.showErrorToast(result);
                    }
                    dismiss();
                }
            };
        }
        JSONArray ids = MusicUtil.musicIdsToJson(musics);
        favoriteRequest.sendMusicIdList(device.getUid(), ids);
    }

    /**
     * 发送收藏消息
     */
    private void sendLikeMessage() {
        // Message.obtain takes a message from the system pool, and the Handler's owner reads the
        // song from obj.
        Message message = Message.obtain();
        message.what = MSG_LIKE;
        message.obj = music;
        handler.sendMessage(message);
    }

    /**
     * 发送取消收藏消息
     */
    private void sendDislikeMessage() {
        Message message = Message.obtain();
        message.what = MSG_DISLIKE;
        message.obj = music;
        handler.sendMessage(message);
    }

}
