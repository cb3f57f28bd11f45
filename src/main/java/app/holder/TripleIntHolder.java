/*
 * Mutable holder of three ints, first, second and third, each read and set independently. Any int
 * is accepted, and unset values stay zero.
 */
package app.holder;

import app.intholder.IntHolder;

/**
 * 三个int值的holder
 */
public class TripleIntHolder implements IntHolder {

    /**
     * Declared in reverse order, but the accessors go by name, so the order has no effect.
     */
    private int third;
    private int second;
    private int first;


    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getThird() {
        return third;
    }

    public void setThird(int third) {
        this.third = third;
    }
}
