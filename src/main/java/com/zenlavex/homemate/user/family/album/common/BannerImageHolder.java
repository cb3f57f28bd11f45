/*
 * Shows one cropped family album picture per banner page. onBind first asks FamilyAlbumImageCache
 * for a bitmap under the bean's cache key. On a miss it crops the picture, taking it from the
 * edited snapshot path if there is one and otherwise from a downloaded copy in the app cache
 * directory. It then shows the result with Glide and stores it under the same key, so later binds
 * skip the crop. createView must run before onBind, since it creates the ImageView that onBind
 * draws into.
 */
package com.zenlavex.homemate.user.family.album.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.bean.FamilyAlbumBean;
import com.zenlavex.homemate.user.family.FamilyAlbumImageCache;
import com.zenlavex.homemate.util.BitmapUtil;
import com.zenlavex.homemate.view.banner.holder.BannerViewHolder;

import java.io.File;

/**
 * 加载的imageview
 */
public class BannerImageHolder implements BannerViewHolder<FamilyAlbumBean> {
    /**
     * Set by createView. Each call replaces it, so onBind draws into the most recently created
     * view.
     */
    private ImageView imageView;

    @Override
    public void onBind(Context context, int position, FamilyAlbumBean familyAlbumBean) {
        try {
            String snapPath = FamilyAlbumImageCache.buildCacheKey(familyAlbumBean);
            Bitmap cacheBitmap = FamilyAlbumImageCache.getCachedBitmap(snapPath);
            if (cacheBitmap != null) {
                MyLogger.wlog().i("onBind 从cropBitmapMap读取缓存");
                Glide.with(imageView.getContext()).load(cacheBitmap).into(imageView);
            } else {
                MyLogger.wlog().i("onBind 没有缓存");
                // With no edited snapshot, the picture is looked for at the cache directory plus
                // the bean's path. It is cropped only once that file exists and the bean is not
                // still downloading. Otherwise the page is left as it is and only a log line is
                // written.
                if (TextUtils.isEmpty(familyAlbumBean.getModifySnapPath())) {
                    String localSnapPath = ViHomeProApp.getContext().getCacheDir().getAbsoluteFile().getAbsolutePath() + File.separator + familyAlbumBean.getPath();
                    File file = new File(localSnapPath);
                    if (file.exists() && !familyAlbumBean.isDownloading()) {
                        Bitmap bitmap = BitmapUtil.cropBitmap(localSnapPath, familyAlbumBean.getLeft(), familyAlbumBean.getTop(), familyAlbumBean.getCropWidth(), familyAlbumBean.getCropHeight());
                        Glide.with(imageView.getContext()).load(bitmap).into(imageView);
                        FamilyAlbumImageCache.cacheBitmap(snapPath, bitmap);
                    } else {
                        if (familyAlbumBean.isDownloading()){
                            MyLogger.commLog().i("相册图片正在下载，等待下载完成后再显示");
                        }else {
                            MyLogger.commLog().i("相册图片未下载，等待下载完成后再显示");
                        }
                    }
                } else {
                    Bitmap bitmap = BitmapUtil.cropBitmap(familyAlbumBean.getModifySnapPath(), familyAlbumBean.getLeft(), familyAlbumBean.getTop(), familyAlbumBean.getCropWidth(), familyAlbumBean.getCropHeight());
                    Glide.with(imageView.getContext()).load(bitmap).into(imageView);
                    FamilyAlbumImageCache.cacheBitmap(snapPath, bitmap);
                }
            }
        } catch (Exception e) {
            // Any failure in cropping or loading is printed here, and the page is left unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public View createView(Context context) {
        // 返回页面布局
        imageView = new ImageView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }
}
