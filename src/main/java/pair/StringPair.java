/*
 * Mutable holder for two strings, either of which may be null; the one-argument constructor leaves
 * second null.
 */
package pair;

/**
 * A wrapper class for two strings.
 */
public class StringPair {

    private String first;
    private String second;

    public StringPair() {
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public StringPair(String first) {
        this.first = first;
    }

}
