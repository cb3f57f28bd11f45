package popup;

/**
 * Callbacks for page scroll progress with its offsets, and for readiness.
 */
public interface PageChangeListener {
    void onPageScrolled(int page, float positionOffset,float positionOffsetPixels);
    void onReady();
}
