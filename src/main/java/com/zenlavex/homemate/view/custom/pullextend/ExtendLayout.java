package com.zenlavex.homemate.view.custom.pullextend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base of the layouts PullExtendLayout pulls out. It keeps the state of the pull (closed, moving,
 * fully open) and tells a StateLayout of each change; the list height is the height of the
 * PullExtendLayout, so the open layout covers it.
 */
public abstract class ExtendLayout extends FrameLayout implements IExtendLayout {

    /**
     * Told of every state change, e.g. to show or hide views that depend on whether the layout is
     * open.
     */
    public interface StateLayout {
        void onStateChanged(IExtendLayout.State state, IExtendLayout.Direction direction);
    }

    /**
     * The scrolling list inside the layout; PullExtendLayout leaves drags to it while it can still
     * scroll.
     */
    public View childScrollView;

    /**
     * True while the layout is fully open.
     */
    public boolean arrivedListHeight;

    private State state = State.NONE;
    private Direction direction = Direction.UP;
    private int listSize;
    private StateLayout stateLayout;

    public ExtendLayout(Context context) {
        this(context, null);
    }

    public ExtendLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setState(State state, Direction direction) {
        if (this.state == state && this.direction == direction) {
            return;
        }
        this.state = state;
        this.direction = direction;
        arrivedListHeight = state == State.arrivedListHeight;
        onStateChanged(state, direction);
        if (stateLayout != null) {
            stateLayout.onStateChanged(state, direction);
        }
    }

    @Override
    public State getState() {
        return state;
    }

    public Direction getDirection() {
        return direction;
    }

    /**
     * Called after each state change.
     */
    protected void onStateChanged(State state, Direction direction) {
    }

    @Override
    public int getListSize() {
        return listSize;
    }

    /**
     * The layout is as high as the PullExtendLayout (height h), so pulled fully out it covers it.
     */
    public void restListSize(int h) {
        listSize = h;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && lp.height != h) {
            lp.height = h;
            setLayoutParams(lp);
        }
    }

    public boolean isArrivedListHeight() {
        return arrivedListHeight;
    }

    /**
     * True while the layout is closed (pushed up to the top), so an upward drag has nothing to
     * close.
     */
    public boolean isArrivedTop() {
        return state == State.NONE || state == State.RESET;
    }

    public void setStateLayout(StateLayout stateLayout) {
        this.stateLayout = stateLayout;
    }
}
