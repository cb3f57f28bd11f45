/*
 * Immutable set of image display settings built in two steps: a Builder collects values through
 * chainable setters, and build copies each one into the final fields through the private
 * constructor. Placeholders can be given either as a resource id or as a Drawable, and the getters
 * choose between them once a Resources is supplied. Defaults live in the Builder's field
 * initializers and its constructor, so createSimple returns exactly those defaults.
 */
package com.zenlavex.homemate.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * The app's own display options (placeholders, caching, scaling, decoding); the image engine turns
 * them into the loading library's options with the same values.
 */
public final class DisplayImageOptions {

    private final int imageResOnLoading;
    private final int imageResForEmptyUri;
    private final int imageResOnFail;
    private final Drawable imageOnLoading;
    private final Drawable imageForEmptyUri;
    private final Drawable imageOnFail;
    private final boolean resetViewBeforeLoading;
    private final boolean cacheInMemory;
    private final boolean cacheOnDisk;
    private final ImageScaleType imageScaleType;
    private final BitmapFactory.Options decodingOptions;
    private final int delayBeforeLoading;
    private final boolean considerExifParams;
    private final BitmapDisplayer displayer;
    private final Handler handler;

    /**
     * Only build calls this. It copies references, so the BitmapFactory.Options, Drawable and
     * displayer objects are shared with the builder; calling bitmapConfig on that builder after
     * build also changes the decoding config of options already built.
     */
    private DisplayImageOptions(Builder builder) {
        imageResOnLoading = builder.imageResOnLoading;
        imageResForEmptyUri = builder.imageResForEmptyUri;
        imageResOnFail = builder.imageResOnFail;
        imageOnLoading = builder.imageOnLoading;
        imageForEmptyUri = builder.imageForEmptyUri;
        imageOnFail = builder.imageOnFail;
        resetViewBeforeLoading = builder.resetViewBeforeLoading;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        imageScaleType = builder.imageScaleType;
        decodingOptions = builder.decodingOptions;
        delayBeforeLoading = builder.delayBeforeLoading;
        considerExifParams = builder.considerExifParams;
        displayer = builder.displayer;
        handler = builder.handler;
    }

    /** A resource id set on the builder wins over a drawable; null when neither was set. */
    public Drawable getImageOnLoading(Resources res) {
        // When the id is 0, res is never touched, so a null Resources is accepted only if no id
        // was set; each call with a nonzero id looks the drawable up again through res.
        return imageResOnLoading != 0 ? res.getDrawable(imageResOnLoading) : imageOnLoading;
    }

    public Drawable getImageForEmptyUri(Resources res) {
        // Same choice as getImageOnLoading: a nonzero id is resolved through res, otherwise the
        // stored Drawable, possibly null, is returned.
        return imageResForEmptyUri != 0 ? res.getDrawable(imageResForEmptyUri) : imageForEmptyUri;
    }

    public Drawable getImageOnFail(Resources res) {
        // Same choice again, for the failure placeholder; resource id 0 cannot be used because 0
        // marks the id as unset.
        return imageResOnFail != 0 ? res.getDrawable(imageResOnFail) : imageOnFail;
    }

    public boolean isResetViewBeforeLoading() {
        return resetViewBeforeLoading;
    }

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    public boolean isCacheOnDisk() {
        return cacheOnDisk;
    }

    /** Same as getScaleType. */
    public ImageScaleType getImageScaleType() {
        return getScaleType();
    }

    public ImageScaleType getScaleType() {
        return imageScaleType;
    }

    public BitmapFactory.Options getDecodingOptions() {
        // Returns the very Options object the builder held, not a copy, so changing it here
        // affects every holder of these options.
        return decodingOptions;
    }

    public int getDelayBeforeLoading() {
        // Stored as given to the builder; nothing here rejects a negative value.
        return delayBeforeLoading;
    }

    public boolean isConsiderExifParams() {
        return considerExifParams;
    }

    public BitmapDisplayer getDisplayer() {
        return displayer;
    }

    /** Handler that runs the display callbacks; null means the main thread. */
    public Handler getHandler() {
        return handler;
    }

    /** Options with every value at its default: no cache, no placeholder, IN_SAMPLE_POWER_OF_2. */
    public static DisplayImageOptions createSimple() {
        // Each call makes a new Builder, so every result is a separate instance with its own
        // BitmapFactory.Options and displayer.
        return new Builder().build();
    }

    /**
     * Each setter returns this so calls chain; one Builder may build several times, and all those
     * results share its Options object and displayer.
     */
    public static class Builder {
        /**
         * Zero means no resource id was set; the getters test for nonzero to decide between the id
         * and the Drawable.
         */
        private int imageResOnLoading = 0;
        private int imageResForEmptyUri = 0;
        private int imageResOnFail = 0;
        private Drawable imageOnLoading = null;
        private Drawable imageForEmptyUri = null;
        private Drawable imageOnFail = null;
        private boolean resetViewBeforeLoading = false;
        private boolean cacheInMemory = false;
        private boolean cacheOnDisk = false;
        private ImageScaleType imageScaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
        /**
         * A fresh Options per Builder; the constructor sets its preferred config before any setter
         * can run.
         */
        private BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        private int delayBeforeLoading = 0;
        private boolean considerExifParams = false;
        private BitmapDisplayer displayer = new SimpleBitmapDisplayer();
        private Handler handler = null;

        public Builder() {
            // Decoding defaults to ARGB_8888, four bytes per pixel; bitmapConfig later writes into
            // this same Options object.
            decodingOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        public Builder showImageOnLoading(int imageRes) {
            imageResOnLoading = imageRes;
            return this;
        }

        public Builder showImageOnLoading(Drawable drawable) {
            imageOnLoading = drawable;
            return this;
        }

        public Builder showImageForEmptyUri(int imageRes) {
            imageResForEmptyUri = imageRes;
            return this;
        }

        public Builder showImageForEmptyUri(Drawable drawable) {
            imageForEmptyUri = drawable;
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            imageResOnFail = imageRes;
            return this;
        }

        public Builder showImageOnFail(Drawable drawable) {
            imageOnFail = drawable;
            return this;
        }

        public Builder resetViewBeforeLoading(boolean resetViewBeforeLoading) {
            this.resetViewBeforeLoading = resetViewBeforeLoading;
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        /**
         * A null scale type is stored without a check, unlike bitmapConfig, decodingOptions and
         * displayer.
         */
        public Builder imageScaleType(ImageScaleType imageScaleType) {
            this.imageScaleType = imageScaleType;
            return this;
        }

        /** Sets the Bitmap.Config of the decoding options; a null config is refused. */
        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            // Order matters: this writes into whichever Options object is current, so calling
            // decodingOptions afterwards replaces that object and drops this config.
            if (bitmapConfig == null) throw new IllegalArgumentException("bitmapConfig can't be null");
            decodingOptions.inPreferredConfig = bitmapConfig;
            return this;
        }

        public Builder decodingOptions(BitmapFactory.Options decodingOptions) {
            if (decodingOptions == null) throw new IllegalArgumentException("decodingOptions can't be null");
            // The caller's Options is kept by reference, and its own inPreferredConfig replaces
            // the ARGB_8888 default.
            this.decodingOptions = decodingOptions;
            return this;
        }

        /** Delay in milliseconds before the load starts. */
        public Builder delayBeforeLoading(int delayInMillis) {
            delayBeforeLoading = delayInMillis;
            return this;
        }

        public Builder considerExifParams(boolean considerExifParams) {
            this.considerExifParams = considerExifParams;
            return this;
        }

        /** Same as delayBeforeLoading. */
        public Builder displayDelay(int delayInMillis) {
            return delayBeforeLoading(delayInMillis);
        }

        /** Handler that runs the display callbacks; null means the main thread. */
        public Builder handler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public Builder displayer(BitmapDisplayer displayer) {
            // With null refused here and a non-null default, getDisplayer never returns null.
            if (displayer == null) throw new IllegalArgumentException("displayer can't be null");
            this.displayer = displayer;
            return this;
        }

        public DisplayImageOptions build() {
            // No checks beyond those in the setters; the values are read at this moment, except
            // the shared objects, which stay linked to the builder.
            return new DisplayImageOptions(this);
        }
    }
}
