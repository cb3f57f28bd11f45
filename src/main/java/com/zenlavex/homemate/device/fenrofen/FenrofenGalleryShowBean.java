/*
 * Holds one gallery row: up to three media files shown left, middle and right, a separate
 * selection flag for each slot, and a date string for the row. Instances are Serializable, so the
 * files and the date travel with the object. Flags start false and files start null until they are
 * set. The class only stores values and checks nothing, so a slot can be selected while its file
 * is null.
 */
package com.zenlavex.homemate.device.fenrofen;

import java.io.File;
import java.io.Serializable;

public class FenrofenGalleryShowBean implements Serializable{

    /**
     * The three flags are independent of each other, so any combination of slots can be selected
     * at once.
     */
    private boolean isLeftFileSelected;
    private boolean isMiddleFileSelected;
    private boolean isRightFileSelected;

    private File multiMediaFileLeft;
    private File multiMediaFileMiddle;
    private File multiMediaFileRight;

    public String getMultiMediaFileDate() {
        return multiMediaFileDate;
    }

    /**
     * Set separately from the files, and nothing ties it to their timestamps.
     */
    private String multiMediaFileDate;

    public File getMultiMediaFileLeft() {
        return multiMediaFileLeft;
    }

    public File getMultiMediaFileMiddle() {
        return multiMediaFileMiddle;
    }

    public File getMultiMediaFileRight() {
        return multiMediaFileRight;
    }

    public boolean isLeftFileSelected() {
        return isLeftFileSelected;
    }

    public boolean isMiddleFileSelected() {
        return isMiddleFileSelected;
    }

    public boolean isRightFileSelected() {
        return isRightFileSelected;
    }

    public void setLeftFileSelected(boolean leftFileSelected) {
        isLeftFileSelected = leftFileSelected;
    }

    public void setMiddleFileSelected(boolean middleFileSelected) {
        isMiddleFileSelected = middleFileSelected;
    }

    public void setMultiMediaFileDate(String multiMediaFileDate) {
        this.multiMediaFileDate = multiMediaFileDate;
    }

    public void setMultiMediaFileLeft(File multiMediaFileLeft) {
        this.multiMediaFileLeft = multiMediaFileLeft;
    }

    public void setMultiMediaFileMiddle(File multiMediaFileMiddle) {
        this.multiMediaFileMiddle = multiMediaFileMiddle;
    }

    public void setMultiMediaFileRight(File multiMediaFileRight) {
        this.multiMediaFileRight = multiMediaFileRight;
    }

    public void setRightFileSelected(boolean rightFileSelected) {
        isRightFileSelected = rightFileSelected;
    }


}
