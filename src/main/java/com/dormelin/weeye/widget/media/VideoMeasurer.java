/*
 * Computes the size a video render view should take from the parent's measure specs, the video's
 * pixel size, its sample aspect ratio, its rotation and an aspect mode. measure stores the result
 * in measuredWidth and measuredHeight for the caller to read. Until a positive video size is
 * known, the view's default size is used.
 */
package com.dormelin.weeye.widget.media;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 视频大小测量器
 *
 */
public final class VideoMeasurer {
    // 宽高比模式
    public int aspectMode = 0;

    // 视频与播放视图尺寸属性
    public int videoWidth;
    public int videoHeight;
    public int sarNum;
    public int sarDen;
    public int videoRotation;

    // 播放视图测量后的尺寸属性
    public int measuredWidth;
    public int measuredHeight;

    public VideoMeasurer(View view) {
        new WeakReference<>(view);
    }

    public final void measure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpec;
        int heightSpec;
        // At 90 or 270 degrees the two specs are swapped, so the rest of the method works in the
        // video's unrotated frame.
        if (videoRotation != 90 && videoRotation != 270) {
            widthSpec = widthMeasureSpec;
            heightSpec = heightMeasureSpec;
        } else {
            widthSpec = heightMeasureSpec;
            heightSpec = widthMeasureSpec;
        }

        int defaultWidth = View.getDefaultSize(videoWidth, widthSpec);
        int defaultHeight = View.getDefaultSize(videoHeight, heightSpec);
        // The stored values are the packed MeasureSpec ints, with the mode bits included, not
        // plain pixel sizes.
        if (aspectMode == 3) {
            // 模式3直接沿用(旋转后的)测量规格
            measuredWidth = widthSpec;
            measuredHeight = heightSpec;
            return;
        }

        // A zero or negative video dimension falls through to the default size below, which also
        // keeps the divisions by videoWidth and videoHeight away from zero.
        if (videoWidth > 0 && videoHeight > 0) {
            int widthMode = View.MeasureSpec.getMode(widthSpec);
            int widthSize = View.MeasureSpec.getSize(widthSpec);
            int heightMode = View.MeasureSpec.getMode(heightSpec);
            int heightSize = View.MeasureSpec.getSize(heightSpec);

            int specWidth = widthSize;
            int specHeight = heightSize;
            // Only when both specs are AT_MOST does the aspect mode matter; the other branches
            // keep the video's own pixel ratio.
            if (widthMode == View.MeasureSpec.AT_MOST && heightMode == View.MeasureSpec.AT_MOST) {
                float specAspectRatio = (float) widthSize / (float) heightSize;
                float displayAspectRatio;
                switch (aspectMode) {
                    case 4:
                        // Modes 4 and 5 use fixed ratios of 16:9 and 4:3, or 9:16 and 3:4 at 90 or
                        // 270 degrees, and ignore the video size.
                        displayAspectRatio = videoRotation == 90 || videoRotation == 270 ? 0.5625F : 1.7777778F;
                        break;
                    case 5:
                        displayAspectRatio = videoRotation == 90 || videoRotation == 270 ? 0.75F : 1.3333334F;
                        break;
                    default:
                        displayAspectRatio = (float) videoWidth / (float) videoHeight;
                        // A valid sample aspect ratio scales the pixel ratio; e.g. 720x576 with a
                        // SAR of 16:15 gives 1.25 * 16/15 ≈ 1.333.
                        if (sarNum > 0 && sarDen > 0) {
                            displayAspectRatio = displayAspectRatio * (float) sarNum / (float) sarDen;
                        }
                }

                boolean widthWCanAdjustHeight = displayAspectRatio > specAspectRatio;
                switch (aspectMode) {
                    // Mode 1 fills the box and lets one side grow past it; e.g. a 1000x1000 box
                    // with a ratio of 2.0 gives 2000x1000.
                    case 1:
                        if (widthWCanAdjustHeight) {
                            specWidth = (int) ((float) heightSize * displayAspectRatio);
                        } else {
                            specHeight = (int) ((float) widthSize / displayAspectRatio);
                        }
                        break;
                    // Modes 0, 4 and 5 shrink one side so the whole video fits; e.g. the same
                    // 1000x1000 box with a ratio of 2.0 gives 1000x500.
                    case 0:
                    case 4:
                    case 5:
                        if (widthWCanAdjustHeight) {
                            specHeight = (int) ((float) widthSize / displayAspectRatio);
                        } else {
                            specWidth = (int) ((float) heightSize * displayAspectRatio);
                        }
                        break;
                    // Other modes never exceed the video's pixel size; e.g. a 640x360 video in a
                    // 1000x1000 box stays 640x360.
                    default:
                        if (widthWCanAdjustHeight) {
                            specWidth = Math.min(videoWidth, widthSize);
                            specHeight = (int) ((float) specWidth / displayAspectRatio);
                        } else {
                            specHeight = Math.min(videoHeight, heightSize);
                            specWidth = (int) ((float) specHeight * displayAspectRatio);
                        }
                }
            } else if (widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY) {
                // Compares the ratios by cross-multiplying in integers and shrinks the side that
                // is too long; e.g. 1280x720 in 1000x1000 gives 1000x562.
                if (videoWidth * heightSize < widthSize * videoHeight) {
                    specWidth = videoWidth * heightSize / videoHeight;
                } else if (videoWidth * heightSize > widthSize * videoHeight) {
                    specHeight = widthSize * videoHeight / videoWidth;
                }
            } else if (widthMode == View.MeasureSpec.EXACTLY) {
                // The height follows the video's ratio, but an AT_MOST height still caps it even
                // when that changes the ratio.
                specWidth = widthSize;
                specHeight = videoHeight * widthSize / videoWidth;
                if (heightMode == View.MeasureSpec.AT_MOST && specHeight > heightSize) {
                    specHeight = heightSize;
                }
            } else if (heightMode == View.MeasureSpec.EXACTLY) {
                specHeight = heightSize;
                specWidth = videoWidth * heightSize / videoHeight;
                if (widthMode == View.MeasureSpec.AT_MOST && specWidth > widthSize) {
                    specWidth = widthSize;
                }
            } else {
                // With neither side exact, the video's pixel size is scaled down to each AT_MOST
                // limit in turn, height first.
                specWidth = videoWidth;
                specHeight = videoHeight;
                if (heightMode == View.MeasureSpec.AT_MOST && videoHeight > heightSize) {
                    specHeight = heightSize;
                    specWidth = videoWidth * heightSize / videoHeight;
                }

                if (widthMode == View.MeasureSpec.AT_MOST && specWidth > widthSize) {
                    specWidth = widthSize;
                    specHeight = videoHeight * widthSize / videoWidth;
                }
            }

            measuredWidth = specWidth;
            measuredHeight = specHeight;
        } else {
            measuredWidth = defaultWidth;
            measuredHeight = defaultHeight;
        }

    }
}
