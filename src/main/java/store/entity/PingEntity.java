package store.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One MQTT keep-alive ping: when it was sent and whether the broker answered.
 */
@Entity
public class PingEntity {

    @PrimaryKey
    public long timestamp;

    public boolean success;

    public PingEntity() {
    }

    public PingEntity(long timestamp, boolean success) {
        this.timestamp = timestamp;
        this.success = success;
    }
}
