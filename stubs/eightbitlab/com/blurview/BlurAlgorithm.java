// Stand-in for BlurView (eightbitlab.com.blurview, not served): the blur algorithm type.
package eightbitlab.com.blurview;

/**
 * A way of blurring the captured background.
 */
public interface BlurAlgorithm {
}
