package blescan;

/**
 * Receives what a BLE scan finds (ScannerPresenter): each advertisement, and the scan state
 * (0 idle, 1 scanning). Subclasses override what they need and call super first.
 */
public abstract class ScanCallbackBase {

    public void onScanResult(ScanResult scanResult) {
    }

    public void onScanStateChanged(int state) {
    }
}
