package com.otaliastudios.zoom;

/**
 * Declared resources defined for the com.otaliastudios.zoom library.
 */
public final class R {

    /**
     * A private constructor to prevent direct instantiation as this is a static,
     * non-instantiable class.
     */
    private R() {
    }

    /**
     * ID resources.
     */
    public static final class id {
        public static final int none = 2131299276;
        public static final int centerCrop = 2131296917;
        public static final int centerInside = 2131296918;
        public static final int zoom = 2131302425;
        public static final int realZoom = 2131299540;

        /**
         * A private constructor to prevent direct instantiation as this is a static,
         * non-instantiable class.
         */
        private id() {
        }
    }

    /**
     * Attribute resources.
     */
    public static final class attr {
        public static final int alignment = 2130968636;
        public static final int allowFlingInOverscroll = 2130968641;
        public static final int animationDuration = 2130968654;
        public static final int flingEnabled = 2130969171;
        public static final int hasClickableChildren = 2130969236;
        public static final int horizontalPanEnabled = 2130969261;
        public static final int maxZoom = 2130969665;
        public static final int maxZoomType = 2130969666;
        public static final int minZoom = 2130969683;
        public static final int minZoomType = 2130969684;
        public static final int oneFingerScrollEnabled = 2130969759;
        public static final int overPinchable = 2130969765;
        public static final int overScrollHorizontal = 2130969766;
        public static final int overScrollVertical = 2130969767;
        public static final int scrollEnabled = 2130969968;
        public static final int threeFingersScrollEnabled = 2130970244;
        public static final int transformation = 2130970324;
        public static final int transformationGravity = 2130970325;
        public static final int twoFingersScrollEnabled = 2130970335;
        public static final int verticalPanEnabled = 2130970390;
        public static final int zoomEnabled = 2130970476;

        /**
         * A private constructor to prevent direct instantiation as this is a static,
         * non-instantiable class.
         */
        private attr() {
        }
    }

    /**
     * Styleable attributes of ZoomEngine.
     */
    public static final class styleable {
        public static final int ZoomEngine_alignment = 0;
        public static final int ZoomEngine_allowFlingInOverscroll = 1;
        public static final int ZoomEngine_animationDuration = 2;
        public static final int ZoomEngine_flingEnabled = 3;
        public static final int ZoomEngine_hasClickableChildren = 4;
        public static final int ZoomEngine_horizontalPanEnabled = 5;
        public static final int ZoomEngine_maxZoom = 6;
        public static final int ZoomEngine_maxZoomType = 7;
        public static final int ZoomEngine_minZoom = 8;
        public static final int ZoomEngine_minZoomType = 9;
        public static final int ZoomEngine_oneFingerScrollEnabled = 10;
        public static final int ZoomEngine_overPinchable = 11;
        public static final int ZoomEngine_overScrollHorizontal = 12;
        public static final int ZoomEngine_overScrollVertical = 13;
        public static final int ZoomEngine_scrollEnabled = 14;
        public static final int ZoomEngine_threeFingersScrollEnabled = 15;
        public static final int ZoomEngine_transformation = 16;
        public static final int ZoomEngine_transformationGravity = 17;
        public static final int ZoomEngine_twoFingersScrollEnabled = 18;
        public static final int ZoomEngine_verticalPanEnabled = 19;
        public static final int ZoomEngine_zoomEnabled = 20;
        public static final int[] ZoomEngine = {
                R.attr.alignment,
                R.attr.allowFlingInOverscroll,
                R.attr.animationDuration,
                R.attr.flingEnabled,
                R.attr.hasClickableChildren,
                R.attr.horizontalPanEnabled,
                R.attr.maxZoom,
                R.attr.maxZoomType,
                R.attr.minZoom,
                R.attr.minZoomType,
                R.attr.oneFingerScrollEnabled,
                R.attr.overPinchable,
                R.attr.overScrollHorizontal,
                R.attr.overScrollVertical,
                R.attr.scrollEnabled,
                R.attr.threeFingersScrollEnabled,
                R.attr.transformation,
                R.attr.transformationGravity,
                R.attr.twoFingersScrollEnabled,
                R.attr.verticalPanEnabled,
                R.attr.zoomEnabled
        };

        /**
         * A private constructor to prevent direct instantiation as this is a static,
         * non-instantiable class.
         */
        private styleable() {
        }
    }
}
