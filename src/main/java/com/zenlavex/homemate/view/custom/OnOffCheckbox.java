/*
 * An ImageView that shows an on or off state by swapping its background between two drawables. It
 * keeps no checked flag, so the state exists only as the last image set. Every constructor stores
 * the context for the resource lookup in setChecked.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenlavex.homemate.R;

public class OnOffCheckbox extends ImageView {
    private Context mContext;
    public OnOffCheckbox(Context context) {
        super(context);
        mContext = context;
    }

    public OnOffCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(attrs);
    }

    public OnOffCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs){
    }

    /**
     * 如果checked为true，设置开启图标，否则设置关闭图标。
     * @param checked 开启为true，关闭为false
     */
    public void setChecked(boolean checked){
            // Until this is first called, the view keeps whatever background the layout or code
            // gave it.
            if (checked) {
                setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_on));
            } else {
                setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_off));
            }
    }
}
