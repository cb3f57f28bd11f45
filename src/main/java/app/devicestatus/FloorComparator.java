/*
 * Orders floors by ascending sequence, breaking ties by ascending create time.
 */
package app.devicestatus;

import com.zenlavex.homemate.bo.Floor;

import java.util.Comparator;

public class FloorComparator implements Comparator<Floor> {
    @Override
    public int compare(Floor floor, Floor floor2) {
        int sequence1 = floor.getSequence();
        int sequence2 = floor2.getSequence();
        if (sequence1 == sequence2) {
            long time = floor.getCreateTime() - floor2.getCreateTime();
            // The long time difference is reduced to its sign instead of being cast to int.
            return time > 0 ? 1 : (time == 0 ? 0 : -1);
        } else {
            return sequence1 - sequence2;
        }
    }
}
