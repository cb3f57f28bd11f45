package com.zenlavex.homemate.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenlavex.homemate.image.universal.UniversalImageEngine;

/**
 * Description: 图片管理
 *
 */
public class ImageManager {

    /**
     * Every public call goes to whichever engine is current. It is never null-checked, so it must
     * not be set to null.
     */
    private ImageEngine engine;

    /**
     * Static, so the default engine is shared and built once, when the class loads.
     */
    private static final ImageEngine DEFAULT_ENGINE = new UniversalImageEngine();

    private BitmapRecycler bitmapRecycler;

    /**
     * The holder class is loaded on the first call. Class initialisation makes the single instance
     * thread-safe without locking.
     */
    public static ImageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {

        private static final ImageManager INSTANCE = new ImageManager();

    }

    private ImageManager() {
        engine = DEFAULT_ENGINE;
        // One recycler for the whole app. It collects every bitmap loaded through
        // displayAndRecycle, across all screens.
        bitmapRecycler = new BitmapRecycler();
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // Must run before any display call. The default engine otherwise logs and skips each
        // request.
        engine.init(context);
    }

    /**
     * 继续，比如程序从后台回到前台的时候
     */
    public void resume() {
        engine.resume();
    }

    /**
     * 暂停，比如程序到后台的时候
     */
    public void pause() {
        engine.pause();
    }

    /**
     * 最普通的加载图片<br>
     * 最普通的加载图片<br>
     * 如果指定了{@link #setEngine(ImageEngine)}，则使用这个设置里面的实现，否则使用{@link ImageManager#DEFAULT_ENGINE}的实现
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
    public void displayImage(String uri, ImageView imageView) {
        engine.displayImage(uri, imageView);
    }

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
    public void displayWithSize(String uri, ImageView imageView, int width, int height) {
        engine.displayWithSize(uri, imageView, width, height);
    }

    /**
     * 使用指定的加载选项显示图片
     *
     * @param uri
     * @param view
     * @param options
     * @param listener
     */
    public void displayWithOptions(String uri, ImageView view, DisplayImageOptions options, ImageLoadingListener listener) {
        engine.displayWithOptions(uri, view, options, listener);
    }

    /**
     * 指定loading图片的显示图片
     *
     * @param uri
     * @param imageView
     * @param loadingResource loading图片的背景
     */
    public void displayWithLoadingResource(String uri, ImageView imageView, int loadingResource) {
        engine.displayWithLoadingResource(uri, imageView, loadingResource);
    }

    /**
     * 显示低质量的图片
     *
     * @param uri
     * @param imageView
     */
    public void displayWithLowQuality(String uri, ImageView imageView) {
        engine.displayWithLowQuality(uri, imageView);
    }

    /**
     * 显示不带缓存的图片
     *
     * @param uri
     * @param imageView
     */
    public void displayWithoutCache(String uri, ImageView imageView) {
        engine.displayWithoutCache(uri, imageView);
    }

    /**
     * 显示图片并且注册一个listener，加载完成后记录图片，以便之后通过{@link #recycleBitmaps()}回收
     *
     * @param uri
     * @param imageView
     */
    public void displayAndRecycle(String uri, ImageView imageView) {
        // The recycler is the listener here. Only bitmaps loaded through this method are ever
        // recycled by recycleBitmaps.
        engine.displayWithListener(uri, imageView, bitmapRecycler);
    }

    /**
     * 显示图片并且注册一个listener
     *
     * @param uri
     * @param imageView
     * @param imageLoadingListener
     */
    public void displayWithListener(String uri, ImageView imageView, ImageLoadingListener imageLoadingListener) {
        engine.displayWithListener(uri, imageView, imageLoadingListener);
    }


    /**
     * 设置图片引擎
     *
     * @param engine
     */
    public void setEngine(ImageEngine engine) {
        // The new engine is not initialised here. Call init on it before use, because its caches
        // are separate from the old engine's.
        this.engine = engine;
    }

    /**
     * 使用默认配置异步加载图片，不在view上显示，可以在注册的连接器中获取到bitmap
     *
     * @param url
     */
    public void loadBitmapAsync(String url) {
        // With no listener, the bitmap is loaded but handed to no one.
        loadBitmapAsyncWithListener(url, null);
    }

    /**
     * 使用默认配置异步加载图片，不在view上显示，可以在注册的连接器中获取到bitmap
     *
     * @param url
     * @param imageLoadingListener
     */
    public void loadBitmapAsyncWithListener(String url, ImageLoadingListener imageLoadingListener) {
        engine.loadBitmapAsync(url, imageLoadingListener);
    }

    /**
     * 同步加载图片
     *
     * @param url
     * @return
     */
    public Bitmap loadBitmap(String url) {
        // Blocks the calling thread until loading ends. The default engine returns null for an
        // empty url, before init, or on failure.
        return engine.loadBitmap(url);
    }

    /**
     * 回收所有的图片
     */
    public void recycleBitmaps() {
        if (bitmapRecycler != null) {
            // Views still showing these bitmaps must not draw them afterwards. Android throws when
            // a recycled bitmap is drawn.
            bitmapRecycler.recycleBitmaps();
        }
    }

    /**
     * 删除硬盘中关于这个uri的缓存
     *
     * @param uri
     */
    public void removeDiskCache(String uri) {
        engine.removeDiskCache(uri);
    }

    /**
     * 删除关于这个uri的内存和硬盘中的缓存
     *
     * @param uri
     */
    public void removeAllCache(String uri) {
        // Each removal checks its own preconditions, so one may run while the other is skipped.
        removeMemoryCache(uri);
        removeDiskCache(uri);
    }

    /**
     * 删除内存中关于这个uri的缓存
     *
     * @param uri
     */
    public void removeMemoryCache(String uri) {
        engine.removeMemoryCache(uri);
    }
}
