/*
 * Orders rooms by ascending sequence and breaks ties by ascending creation time, so two rooms with
 * sequence 2 sort oldest first.
 */
package app.devicestatus;

import com.zenlavex.homemate.bo.Room;

import java.util.Comparator;

public class RoomSequenceComparator implements Comparator<Room> {
    @Override
    public int compare(Room room1, Room room2) {
        if (room1.getSequence() == room2.getSequence()) {
            long offset = room1.getCreateTime() - room2.getCreateTime();
            if (offset > 0) {
                return 1;
            } else if (offset == 0) {
                return 0;
            } else {
                return -1;
            }
        } else {
            return room1.getSequence() - room2.getSequence();
        }

    }
}
