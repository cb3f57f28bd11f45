// Stand-in for MXCHIP EasyLink (vendor, not served): result callback of start/stop.
package easylink.api;

public interface EasyLinkLogger {

    void onSuccess(int code, String message);

    void onFailure(int code, String message);
}
