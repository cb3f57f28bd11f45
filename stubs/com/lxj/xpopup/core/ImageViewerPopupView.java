// Stand-in for XPopup (com.lxj.xpopup, not served): the full-screen image viewer popup.
package com.lxj.xpopup.core;

import android.content.Context;

public class ImageViewerPopupView extends BasePopupView {

    protected int position;

    public ImageViewerPopupView(Context context) {
        super(context);
    }

    public int getPosition() {
        return position;
    }
}
