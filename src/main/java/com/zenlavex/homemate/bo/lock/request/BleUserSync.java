package com.zenlavex.homemate.bo.lock.request;

import com.zenlavex.homemate.ble.core.BaseBleCmd;

import java.io.Serializable;

/**
 * BLE lock command that asks for the lock users changed since a timestamp; the reply lists them as
 * BleUser, which the app turns into BleUserAuth entries for upload.
 */
public class BleUserSync extends BaseBleCmd implements Serializable {
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * A lock user as the lock reports it: its id and how it identifies (password, fingerprint,
     * card...).
     */
    public static class BleUser implements Serializable {
        private int id;
        private int identify;

        public int getId() {
            return id;
        }

        public int getIdentify() {
            return identify;
        }
    }

    /**
     * A lock user as uploaded to the server: authorizedId is the lock's user id.
     */
    public static class BleUserAuth implements Serializable {
        private int authorizedId;
        private int identify;

        public int getAuthorizedId() {
            return authorizedId;
        }

        public void setAuthorizedId(int authorizedId) {
            this.authorizedId = authorizedId;
        }

        public int getIdentify() {
            return identify;
        }

        public void setIdentify(int identify) {
            this.identify = identify;
        }
    }
}
