// Stand-in for the vendor Matter module (com.zenlavex.matter, not served): Wi-Fi credentials that can travel in a Bundle between the pairing screens.
package com.zenlavex.matter;

import android.os.Parcel;
import android.os.Parcelable;

public class NetworkCredentialsParcelable implements Parcelable {
    public static final Companion Companion = new Companion();

    private final WiFiCredentials wiFiCredentials;

    public NetworkCredentialsParcelable(WiFiCredentials wiFiCredentials) {
        this.wiFiCredentials = wiFiCredentials;
    }

    public static final class Companion {
        private Companion() {
        }

        public NetworkCredentialsParcelable forWiFi(WiFiCredentials wiFiCredentials) {
            return new NetworkCredentialsParcelable(wiFiCredentials);
        }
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

    protected NetworkCredentialsParcelable(Parcel in) {
        boolean hasWiFi = in.readInt() != 0;
        wiFiCredentials = hasWiFi ? new WiFiCredentials(in.readString(), in.readString()) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(wiFiCredentials != null ? 1 : 0);
        if (wiFiCredentials != null) {
            dest.writeString(wiFiCredentials.getSsid());
            dest.writeString(wiFiCredentials.getPassword());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NetworkCredentialsParcelable> CREATOR = new Creator<NetworkCredentialsParcelable>() {
        @Override
        public NetworkCredentialsParcelable createFromParcel(Parcel in) {
            return new NetworkCredentialsParcelable(in);
        }

        @Override
        public NetworkCredentialsParcelable[] newArray(int size) {
            return new NetworkCredentialsParcelable[size];
        }
    };
}
