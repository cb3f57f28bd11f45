package com.velravik.zoom;

/**
 * The pan/tilt presenter of a camera screen; results go back to the view it was built with.
 */
public class PtzCtrlPreImpl extends PtzCtrlPresenter {
    private final PtzCtrlView view;

    public PtzCtrlPreImpl() {
        this(null);
    }

    public PtzCtrlPreImpl(PtzCtrlView view) {
        this.view = view;
    }

    public PtzCtrlView getView() {
        return view;
    }
}
