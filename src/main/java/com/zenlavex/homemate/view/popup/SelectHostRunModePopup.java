/*
 * Shows a bottom popup with a non-cycling wheel of WheelBo items, preselects the entry whose id
 * matches the one passed in (else the first), and tracks whichever item the wheel settles on after
 * a fling. On the confirm view that tracked item is passed to selectWheelBo, which is empty here,
 * then an out animation plays and the popup is dismissed. The v1 view dismisses without reporting
 * anything. showView creates every view and field that onClick and the fling listener use, so it
 * must run before either can fire.
 */
package com.zenlavex.homemate.view.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.WheelBoAdapter;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.wheelview.TosGallery;
import com.zenlavex.homemate.view.custom.wheelview.WheelBo;
import com.zenlavex.homemate.view.custom.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:主机运行状态持续时间选择
 *
 */
public class SelectHostRunModePopup extends CommonPopup implements View.OnClickListener,
        TosGallery.OnEndFlingListener {

    private static final String TAG = "SelectHostRunModePopup";

    private View wheel_ll;
    private WheelView wheelView;
    private TextView titleView;

    private WheelBo selectWheelBo;
    private WheelBoAdapter wheelAdapter;


    public SelectHostRunModePopup(Activity context) {
        mCommonPopupContext = context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm reports the selection only when one exists, which is never the case for an empty
        // list.
        if (id == R.id.confirm_iv) {
            if (selectWheelBo != null) {
                selectWheelBo(selectWheelBo);
            }
            Animation inAnim = AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_out);
            wheel_ll.startAnimation(inAnim);
            dismissPopupDelay();
        } else if (id == R.id.v1) {
            dismissPopupDelay();
        }
    }

    @Override
    public void onEndFling(TosGallery parent) {
        parent.setSelection(parent.getSelectedItemPosition());
    }

    /**
     * Registered by showView: records the item under the wheel after a fling, keeping the previous
     * selection if the gallery returns null, then snaps the wheel onto that position.
     */
    private TosGallery.OnEndFlingListener modelSelectListener = new TosGallery.OnEndFlingListener() {
        @Override
        public void onEndFling(TosGallery parent) {
            WheelBo wheelBo = (WheelBo) parent.getSelectedItem();
            if (wheelBo != null) {
                selectWheelBo = wheelBo;
            }

            wheelView.setSelection(parent.getSelectedItemPosition());
        }
    };


    /**
     * Inflates a fresh layout on every call and rebinds all view fields, with each row sized by
     * the dp_38 dimension.
     */
    public void showView(String title, List<WheelBo> wheelBoList, WheelBo selectWheel) {
        View view = LayoutInflater.from(mCommonPopupContext).inflate(
                R.layout.select_host_run_mode_popup, null);
        wheel_ll = view.findViewById(R.id.wheel_ll);
        wheelView = (WheelView) view.findViewById(R.id.time);
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(title);

        // A null list becomes an empty one so the isEmpty and get calls below work.
        if (wheelBoList == null) {
            wheelBoList = new ArrayList<>();
        }
        wheelAdapter = new WheelBoAdapter(mCommonPopupContext, wheelBoList, mCommonPopupContext.getResources().getDimensionPixelSize(R.dimen.dp_38));
        wheelView.setAdapter(wheelAdapter);
        // Scroll
        wheelView.setScrollCycle(false);
        wheelView.setOnEndFlingListener(modelSelectListener);

        // With ids [a, b, c] and selectWheel id b the index is 1; a null selectWheel or an
        // unmatched id gives 0.
        int index = getSelectIndex(selectWheel, wheelBoList);
        // An empty list leaves the selection null, so confirm then reports nothing.
        selectWheelBo = wheelBoList.isEmpty() ? null : wheelBoList.get(index);
        wheelView.setSelection(index);

        ImageView finishIV = (ImageView) view.findViewById(R.id.confirm_iv);
        finishIV.setOnClickListener(this);
        view.findViewById(R.id.v1).setOnClickListener(this);
        show(mCommonPopupContext, view, true);
    }

    /**
     * Linear search comparing ids with StringUtil2.isSameString; the first match wins and 0 is the
     * fallback.
     */
    private int getSelectIndex(WheelBo selectWheel, List<WheelBo> wheelBoList) {
        int index = 0;
        if (CollectionUtil.isNotEmptyCollection(wheelBoList) && selectWheel != null) {
            for (int i = 0; i < wheelBoList.size(); i++) {
                if (StringUtil2.isSameString(wheelBoList.get(i).getId(), selectWheel.getId())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Hook called from onClick with a non-null selection; its body here does nothing.
     */
    public void selectWheelBo(WheelBo wheelBo) {
    }


}
