// Stand-in for PageIndicatorView (com.rd, romandanylyk/PageIndicatorView; not served): AttributeController (obfuscated
// in the app as com.rd.draw.controller.a_2), which fills the Indicator from the view's XML attributes (piv_*).
package com.rd.draw.controller;

import android.content.Context;
import android.util.AttributeSet;

import com.rd.animation.type.AnimationType;
import com.rd.draw.data.Indicator;
import com.rd.draw.data.Orientation;

public class AttributeController {

    private static final String NS = "http://schemas.android.com/apk/res-auto";

    private final Indicator indicator;

    public AttributeController(Indicator indicator) {
        this.indicator = indicator;
    }

    public void init(Context context, AttributeSet attrs) {
        float density = context.getResources().getDisplayMetrics().density;
        // Radius, padding and stroke come only from built-in defaults scaled by screen density
        // here. The piv_radius, piv_padding and piv_strokeWidth attributes are never read, unlike
        // the library's AttributeController, which takes them from the view's attributes.
        indicator.setRadius(Math.round(Indicator.DEFAULT_RADIUS_DP * density));
        indicator.setPadding(Math.round(Indicator.DEFAULT_PADDING_DP * density));
        indicator.setStroke(Math.round(density));
        if (attrs == null) {
            return;
        }
        int count = attrs.getAttributeIntValue(NS, "piv_count", Indicator.COUNT_NONE);
        if (count != Indicator.COUNT_NONE) {
            indicator.setCount(Math.max(count, 0));
        }
        int select = attrs.getAttributeIntValue(NS, "piv_select", 0);
        if (select < 0 || (indicator.getCount() > 0 && select > indicator.getCount() - 1)) {
            select = 0;
        }
        indicator.setSelectedPosition(select);
        indicator.setInteractiveAnimation(attrs.getAttributeBooleanValue(NS, "piv_interactiveAnimation", false));
        indicator.setUnselectedColor(attrs.getAttributeIntValue(NS, "piv_unselectedColor", indicator.getUnselectedColor()));
        indicator.setSelectedColor(attrs.getAttributeIntValue(NS, "piv_selectedColor", indicator.getSelectedColor()));
        int orientation = attrs.getAttributeIntValue(NS, "piv_orientation", 0);
        indicator.setOrientation(orientation == 0 ? Orientation.HORIZONTAL : Orientation.VERTICAL);
        int type = attrs.getAttributeIntValue(NS, "piv_animationType", 0);
        AnimationType[] types = AnimationType.values();
        indicator.setAnimationType(type >= 0 && type < types.length ? types[type] : AnimationType.NONE);
    }
}
