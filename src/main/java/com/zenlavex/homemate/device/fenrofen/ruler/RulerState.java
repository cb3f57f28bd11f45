/*
 * Holds a name, and in the nested RulerDayState a date string with its RulerItem list. All fields
 * stay null until set, and the getters return the stored references unchecked.
 */
package com.zenlavex.homemate.device.fenrofen.ruler;

import java.util.List;

public class RulerState {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static class RulerDayState{
        private String date;
        /**
         * getItems returns the stored list itself, not a copy.
         */
        private List<RulerItem> items;

        public String getDate() {
            return date;
        }

        public List<RulerItem> getItems() {
            return items;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setItems(List<RulerItem> items) {
            this.items = items;
        }
    }


}
