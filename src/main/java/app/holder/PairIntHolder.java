/*
 * Mutable pair of ints, left and right, with plain getters and setters and no validation. It
 * extends BaseIntHolder, and both fields start at zero.
 */
package app.holder;

import app.intholder.IntHolder;

/**
 * 具有双int值的holder
 */
public class PairIntHolder extends BaseIntHolder implements IntHolder {

    private int leftValue;

    private int rightValue;


    public int getLeftValue() {
        return leftValue;
    }

    public int getRightValue() {
        return rightValue;
    }

    public void setLeftValue(int leftValue) {
        this.leftValue = leftValue;
    }

    public void setRightValue(int rightValue) {
        this.rightValue = rightValue;
    }
}
