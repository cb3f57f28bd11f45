package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.hzy.tvmao.BaseACManager;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.data.RemoteCodeInfo;

/**
 * A key of an IR remote control panel. It carries the key's function id (fid) and the IR code it
 * sends, and shows whether the key is usable: a key that the matched code set lacks, or that was
 * not learned yet while learning, is drawn faded.
 */
public class IrKeyButton extends AppCompatTextView {
    private static final float DISABLED_ALPHA = 0.4f;

    private int fid;
    private RemoteCodeInfo controlData;
    private KKIr kkIr;
    private BaseACManager kKACManagerV2;
    private boolean matched = true;
    private boolean physicalMatched;
    private boolean learned = true;
    private boolean startLearn;

    public IrKeyButton(Context context) {
        super(context);
    }

    public IrKeyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readFid(context, attrs);
    }

    public IrKeyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readFid(context, attrs);
    }

    /**
     * A key of a fixed remote panel names its function id in the layout (irKeyButton_fid), which
     * the panels match against the remote's IR codes.
     */
    private void readFid(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IrKeyButton);
        fid = array.getInt(R.styleable.IrKeyButton_irKeyButton_fid, 0);
        array.recycle();
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public RemoteCodeInfo getControlData() {
        return controlData;
    }

    public void setControlData(RemoteCodeInfo controlData) {
        this.controlData = controlData;
    }

    public KKIr getKkIr() {
        return kkIr;
    }

    public void setKkIr(KKIr kkIr) {
        this.kkIr = kkIr;
    }

    public BaseACManager getkKACManagerV2() {
        return kKACManagerV2;
    }

    public void setkKACManagerV2(BaseACManager kKACManagerV2) {
        this.kKACManagerV2 = kKACManagerV2;
    }

    public boolean isMatched() {
        return matched;
    }

    /**
     * Whether the key exists in the matched IR code set; a key that doesn't is faded.
     */
    public void setMatched(boolean matched) {
        this.matched = matched;
        refreshState();
    }

    public boolean isPhysicalMatched() {
        return physicalMatched;
    }

    /**
     * Set when the device answered this key during matching; such a key is shown activated.
     */
    public void setPhysicalMatched(boolean physicalMatched) {
        this.physicalMatched = physicalMatched;
        setActivated(physicalMatched);
    }

    public boolean isLearned() {
        return learned;
    }

    public void setLearned(boolean learned) {
        this.learned = learned;
        refreshState();
    }

    /**
     * In learning mode every key stays usable, so an unlearned key can be learned.
     */
    public void setStartLearn(boolean startLearn) {
        this.startLearn = startLearn;
        refreshState();
    }

    private void refreshState() {
        boolean usable = matched && (learned || startLearn);
        setAlpha(usable ? 1f : DISABLED_ALPHA);
    }
}
