/*
 * Base type with no members; PtzCtrlPreImpl extends it and holds the PtzCtrlView.
 */
package com.velravik.zoom;

public class PtzCtrlPresenter {
}
