package com.zenlavex.homemate.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Decription:图片加载引擎
 */
public interface ImageEngine {

    /**
     * 初始化图片加载引擎
     *
     * @param context
     */
    void init(Context context);

    /**
     * 继续，比如程序从后台回到前台的时候
     */
    void resume();

    /**
     * 暂停，比如程序到后台的时候
     */
    void pause();

    /**
     * 最普通的加载图片
     *
     * @param uri       图片路径，支持以下格式：
     *                  <ul>
     *                  <li>远程图片: http://, https://</li>
     *                  <li>sd卡中的本地图片: file://</li>
     *                  <li>应用内容提供者图片: content://</li>
     *                  <li>资源文件中图片 (不适用于ListView/GridView): drawable://</li>
     *                  </ul>
     * @param imageView 图片加载后显示的地方
     */
    void displayImage(String uri, ImageView imageView);

    /**
     * 使用指定的占位图片和显示器参数加载图片
     *
     * @param uri       图片路径，支持以下格式：
     *                  <ul>
     *                  <li>远程图片: http://, https://</li>
     *                  <li>sd卡中的本地图片: file://</li>
     *                  <li>应用内容提供者图片: content://</li>
     *                  <li>资源文件中图片 (不适用于ListView/GridView): drawable://</li>
     *                  </ul>
     * @param imageView
     * @param width     加载中和加载失败时显示的图片资源
     * @param height    图片显示器的参数
     */
    void displayWithSize(String uri, ImageView imageView, int width, int height);

    /**
     * 使用指定的加载选项显示图片
     *
     * @param uri
     * @param view
     * @param options
     * @param listener
     */
    void displayWithOptions(String uri, ImageView view, DisplayImageOptions options, ImageLoadingListener listener);

    /**
     * 指定loading图片的显示图片
     *
     * @param uri
     * @param imageView
     * @param loadingResource loading图片的背景
     */
    void displayWithLoadingResource(String uri, ImageView imageView, int loadingResource);

    /**
     * 显示低质量的图片
     *
     * @param uri
     * @param imageView
     */
    void displayWithLowQuality(String uri, ImageView imageView);

    /**
     * 显示不带缓存的图片
     *
     * @param uri
     * @param imageView
     */
    void displayWithoutCache(String uri, ImageView imageView);

    /**
     * 显示图片并且注册一个listener
     *
     * @param uri
     * @param imageView
     * @param imageLoadingListener
     */
    void displayWithListener(String uri, ImageView imageView, ImageLoadingListener imageLoadingListener);

    /**
     * 使用默认配置异步加载图片，不在view上显示，可以在注册的连接器中获取到bitmap
     *
     * @param url
     * @param imageLoadingListener
     */
    void loadBitmapAsync(String url, ImageLoadingListener imageLoadingListener);

    /**
     * 同步加载图片
     *
     * @param url
     * @return
     */
    Bitmap loadBitmap(String url);

    /**
     * 删除硬盘中关于这个uri的缓存
     *
     * @param uri
     */
    void removeDiskCache(String uri);

    /**
     * 删除内存中关于这个uri的缓存
     *
     * @param uri
     */
    void removeMemoryCache(String uri);
}
