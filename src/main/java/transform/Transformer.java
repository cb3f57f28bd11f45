package transform;

/**
 * Turns one input into one result; used to build each part of a load on a worker thread.
 */
public interface Transformer<I, O> {
    O apply(I input);
}
