/*
 * Room row for one MQTT message, holding its topic, payload bytes, QoS, retained flag and
 * timestamp. The composite primary key (clientHandle, messageId) means two messages with the same
 * pair map to the same row.
 */
package store.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * An MQTT message kept until it is delivered, keyed by client and message id.
 */
@Entity(tableName = "MQMessageEntity", primaryKeys = {"clientHandle", "messageId"})
public class MqMessageEntity {

    @NonNull
    public String clientHandle = "";

    @NonNull
    public String messageId = "";

    public String topic;

    public byte[] payload;

    public int qos;

    public boolean retained;

    public long timestamp;

    // The empty constructor lets Room build the row and then fill the public fields.
    public MqMessageEntity() {
    }

    public MqMessageEntity(@NonNull String clientHandle, @NonNull String messageId, String topic, byte[] payload, int qos, boolean retained, long timestamp) {
        this.clientHandle = clientHandle;
        this.messageId = messageId;
        this.topic = topic;
        this.payload = payload;
        this.qos = qos;
        this.retained = retained;
        this.timestamp = timestamp;
    }
}
