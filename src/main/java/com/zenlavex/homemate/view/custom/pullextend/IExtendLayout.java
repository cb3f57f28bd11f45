package com.zenlavex.homemate.view.custom.pullextend;

/**
 * A layout that PullExtendLayout pulls out above (or below) its content: it reports its sizes and
 * follows the pull through its state.
 */
public interface IExtendLayout {

    /**
     * RESET: closed; startFling: released and animating open or closed (see Direction);
     * arrivedListHeight: fully open.
     */
    enum State {
        NONE,
        RESET,
        startFling,
        arrivedListHeight
    }

    /**
     * UP closes the layout, DOWN opens it.
     */
    enum Direction {
        UP,
        DOWN
    }

    void setState(State state, Direction direction);

    State getState();

    /**
     * Pull distance past which a release opens the layout fully.
     */
    int getContentSize();

    /**
     * Height of the fully open layout.
     */
    int getListSize();

    /**
     * Distance from full that an upward release may leave and still stay open.
     */
    int getBottomSize();

    /**
     * @param offset  how far the layout shows now, in px
     * @param absDiff the raw finger move of this step
     * @param fling   true while the release animation moves it
     */
    void onPull(int offset, float absDiff, boolean fling);
}
