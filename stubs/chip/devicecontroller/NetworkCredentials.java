// Stand-in for the Matter SDK's device controller (connectedhomeip chip.devicecontroller, not served; native): the Wi-Fi credentials handed to a device being commissioned.
package chip.devicecontroller;

public final class NetworkCredentials {
    private final WiFiCredentials wiFiCredentials;

    private NetworkCredentials(WiFiCredentials wiFiCredentials) {
        this.wiFiCredentials = wiFiCredentials;
    }

    public static NetworkCredentials forWiFi(WiFiCredentials wiFiCredentials) {
        return new NetworkCredentials(wiFiCredentials);
    }

    public WiFiCredentials getWiFiCredentials() {
        return wiFiCredentials;
    }

    public static class WiFiCredentials {
        private final String ssid;
        private final String password;

        public WiFiCredentials(String ssid, String password) {
            this.ssid = ssid;
            this.password = password;
        }

        public String getSsid() {
            return ssid;
        }

        public String getPassword() {
            return password;
        }
    }
}
