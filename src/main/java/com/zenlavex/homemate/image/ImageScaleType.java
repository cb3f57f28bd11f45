package com.zenlavex.homemate.image;

/**
 * How a loaded image is decoded and scaled; each value maps one to one onto the library's own
 * ImageScaleType of the same name.
 */
public enum ImageScaleType {
    /** Image won't be scaled */
    NONE,
    /** Image is scaled down only when it is bigger than the maximum texture size */
    NONE_SAFE,
    /** Image is reduced 2-fold until the next reduction would make it smaller than the target size */
    IN_SAMPLE_POWER_OF_2,
    /** Image is subsampled by an integer number */
    IN_SAMPLE_INT,
    /** Image is scaled down exactly to the target size */
    EXACTLY,
    /** Image is scaled exactly to the target size, also up */
    EXACTLY_STRETCHED
}
