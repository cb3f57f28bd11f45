// Stand-in for PageIndicatorView (com.rd, romandanylyk/PageIndicatorView; not served): Indicator (obfuscated in the
// app as com.rd.draw.data.a_2), the values shared by the draw, measure and attribute controllers.
package com.rd.draw.data;

import com.rd.animation.type.AnimationType;

/**
 * Getters and setters for the indicator's size, padding, colours, count, selection, orientation
 * and animation type. Unlike the library's Indicator, this stub keeps no scale factor, RTL mode or
 * animation duration. A null orientation reads back as HORIZONTAL, and a null animation type as
 * NONE.
 */
public class Indicator {

    public static final int DEFAULT_COUNT = 3;
    public static final int DEFAULT_RADIUS_DP = 6;
    public static final int DEFAULT_PADDING_DP = 8;
    public static final int COUNT_NONE = -1;

    private int height;
    private int width;
    private int radius;
    private int padding;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int stroke;
    private int unselectedColor = 0x33ffffff;
    private int selectedColor = 0xffffffff;
    private boolean interactiveAnimation;
    private int count = DEFAULT_COUNT;
    private int selectedPosition;
    private Orientation orientation = Orientation.HORIZONTAL;
    private AnimationType animationType = AnimationType.NONE;

    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getRadius() { return radius; }
    public void setRadius(int radius) { this.radius = radius; }
    public int getPadding() { return padding; }
    public void setPadding(int padding) { this.padding = padding; }
    public int getPaddingLeft() { return paddingLeft; }
    public void setPaddingLeft(int paddingLeft) { this.paddingLeft = paddingLeft; }
    public int getPaddingTop() { return paddingTop; }
    public void setPaddingTop(int paddingTop) { this.paddingTop = paddingTop; }
    public int getPaddingRight() { return paddingRight; }
    public void setPaddingRight(int paddingRight) { this.paddingRight = paddingRight; }
    public int getPaddingBottom() { return paddingBottom; }
    public void setPaddingBottom(int paddingBottom) { this.paddingBottom = paddingBottom; }
    public int getStroke() { return stroke; }
    public void setStroke(int stroke) { this.stroke = stroke; }
    public int getUnselectedColor() { return unselectedColor; }
    public void setUnselectedColor(int unselectedColor) { this.unselectedColor = unselectedColor; }
    public int getSelectedColor() { return selectedColor; }
    public void setSelectedColor(int selectedColor) { this.selectedColor = selectedColor; }
    public boolean isInteractiveAnimation() { return interactiveAnimation; }
    public void setInteractiveAnimation(boolean interactiveAnimation) { this.interactiveAnimation = interactiveAnimation; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public int getSelectedPosition() { return selectedPosition; }
    public void setSelectedPosition(int selectedPosition) { this.selectedPosition = selectedPosition; }
    public Orientation getOrientation() { return orientation == null ? Orientation.HORIZONTAL : orientation; }
    public void setOrientation(Orientation orientation) { this.orientation = orientation; }
    public AnimationType getAnimationType() { return animationType == null ? AnimationType.NONE : animationType; }
    public void setAnimationType(AnimationType animationType) { this.animationType = animationType; }
}
