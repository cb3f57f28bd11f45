// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served): a scan plan, a list of BLE/classic scan rounds.
package com.inuker.bluetooth.library.search;

import java.util.ArrayList;
import java.util.List;

public class SearchRequest {

    public static final int SEARCH_TYPE_CLASSIC = 1;
    public static final int SEARCH_TYPE_BLE = 2;

    /** One scan round: {type, duration in ms}. */
    private final List<int[]> tasks;

    private SearchRequest(List<int[]> tasks) {
        this.tasks = tasks;
    }

    /**
     * In this stub each round is an int pair {type, duration in ms}, where BluetoothKit's getTasks
     * returns SearchTask objects.
     */
    public List<int[]> getTasks() {
        return tasks;
    }

    /**
     * @return the sum of all rounds' durations in ms
     */
    public long getTotalDuration() {
        long total = 0;
        for (int[] task : tasks) {
            total += task[1];
        }
        return total;
    }

    public static class Builder {
        private final List<int[]> tasks = new ArrayList<>();

        public Builder searchBluetoothLeDevice(int duration) {
            tasks.add(new int[]{SEARCH_TYPE_BLE, duration});
            return this;
        }

        public Builder searchBluetoothLeDevice(int duration, int times) {
            for (int i = 0; i < times; i++) {
                searchBluetoothLeDevice(duration);
            }
            return this;
        }

        public Builder searchBluetoothClassicDevice(int duration) {
            tasks.add(new int[]{SEARCH_TYPE_CLASSIC, duration});
            return this;
        }

        public Builder searchBluetoothClassicDevice(int duration, int times) {
            for (int i = 0; i < times; i++) {
                searchBluetoothClassicDevice(duration);
            }
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(new ArrayList<>(tasks));
        }
    }
}
