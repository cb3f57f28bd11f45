// Stand-in for Huawei HMS push's RemoteMessage (not served): the data payload and its optional
// notification part.
package com.huawei.hms.push;

/**
 * Holds only a data string and a notification body and id; the HMS class carries many more message
 * fields.
 */
public class RemoteMessage {
    private final String data;
    private final Notification notification;

    public RemoteMessage(String data, Notification notification) {
        this.data = data;
        this.notification = notification;
    }

    public String getData() {
        return data == null ? "" : data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;
        private final int notifyId;

        public Notification(String body, int notifyId) {
            this.body = body;
            this.notifyId = notifyId;
        }

        public String getBody() {
            return body;
        }

        public int getNotifyId() {
            return notifyId;
        }
    }
}
