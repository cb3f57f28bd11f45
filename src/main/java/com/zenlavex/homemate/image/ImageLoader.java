/*
 * Gives the app one shared entry point for showing, fetching and evicting images, and forwards
 * every call to a swappable ImageLoaderInterface backend that starts as a UniversalImageLoader.
 * Callers should run initImageConfig with a Context before displaying or loading, since the
 * backend does its setup there. Views shown through displayNeedRelease get the shared
 * BitmapRecycler as their loading listener, and releaseBitmap later asks that same recycler to
 * recycle what it collected.
 */
package com.zenlavex.homemate.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenlavex.homemate.image.universal.UniversalImageLoader;

public class ImageLoader {
    private static final ImageLoaderInterface DEFAULT_LOADER = new UniversalImageLoader();
    /**
     * Replaced by init; each forwarding method reads this field at call time, so a swap affects
     * only later calls.
     */
    private ImageLoaderInterface mLoaderInterface = DEFAULT_LOADER;
    /**
     * Created once in the constructor and handed to the backend by displayNeedRelease as its
     * listener; releaseBitmap drains it.
     */
    private BitmapRecycler releaseBitmap;

    private ImageLoader() {
      releaseBitmap = new BitmapRecycler();
    }

    public static ImageLoader getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and the JVM's
     * class initialization makes that creation happen once even across threads.
     */
    private static final class LazyHolder {
        private static final ImageLoader INSTANCE = new ImageLoader();
    }

    public void init(ImageLoaderInterface imageLoaderInterface) {
        mLoaderInterface = imageLoaderInterface;
    }

    public void initImageConfig(Context context){
        mLoaderInterface.initImageConfig(context);
    }

    public void display(String uri, ImageView imageView) {
        mLoaderInterface.display(uri, imageView);
    }
    public void displayNeedRelease(String uri, ImageView imageView) {
        // The recycler goes through the listener overload of display, so the backend's default
        // options apply and the recycler receives the loading callbacks for this view.
        mLoaderInterface.display(uri, imageView,releaseBitmap);
    }

    public void display(String uri, ImageView imageView, ImageLoaderListener imageLoaderListener) {
        mLoaderInterface.display(uri, imageView, imageLoaderListener);
    }

    public void displayByOptions(String uri, ImageView imageView, DisplayImageOptions options,ImageLoaderListener imageLoaderListener) {
        mLoaderInterface.displayByOptions(uri, imageView,options,imageLoaderListener);
    }

    public void displayCircleImg(String uri, ImageView imageView,int defaultResImg) {
        mLoaderInterface.displayCircleImg(uri, imageView,defaultResImg);
    }

    public void displayRoundAngleImg(String uri, ImageView imageView,int defaultResImg,int cornerRadiusPixels) {
        mLoaderInterface.displayRoundAngleImg(uri, imageView,defaultResImg,cornerRadiusPixels);
    }
    public void displayHome565BgImgOnUIThread(String uri, ImageView imageView) {
        mLoaderInterface.displayHome565BgImgOnUIThread(uri, imageView);
    }

    public void display565BgImg(String uri, ImageView imageView) {
        mLoaderInterface.display565BgImg(uri, imageView);
    }

    public Bitmap loadImageSync(String uri) {
        return mLoaderInterface.loadImageSync(uri);
    }

    public void loadImage(String imageUrl){
       // A null listener is accepted; with the UniversalImageLoader backend the callbacks are then
       // dropped and the image only lands in the caches.
       loadImage(imageUrl,null);
    }

    public void loadImage(String imageUrl, ImageLoaderListener imageLoaderListener){
         mLoaderInterface.loadImage(imageUrl,imageLoaderListener);
    }

    public void removeImageCache(String imageUrl){
        // Memory first, then disk; with the default backend each step checks its own preconditions
        // and catches its own errors, so one failing does not stop the other.
        removeMemoryCache(imageUrl);
        removeDiskCache(imageUrl);
    }

    public void removeMemoryCache(String imageUrl){
        mLoaderInterface.removeMemoryCache(imageUrl);
    }

    public void removeDiskCache(String imageUrl){
        mLoaderInterface.removeDiskCache(imageUrl);
    }

    public void clearMemoryCache(){
        mLoaderInterface.clearMemoryCache();
    }

    public void clearDiskCache(){
        mLoaderInterface.clearDiskCache();
    }

    public void releaseBitmap(){
        if (releaseBitmap!=null){
            releaseBitmap.recycleBitmaps();
        }
    }
}
