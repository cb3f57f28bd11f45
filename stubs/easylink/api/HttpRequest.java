// Stand-in for MXCHIP EasyLink (vendor, not served): the credentials one EasyLink run broadcasts.
package easylink.api;

public class HttpRequest {

    public String ssid;
    public String password;
    public String sessionId;
    /**
     * How long the broadcast runs, in ms.
     */
    public int timeout;
}
