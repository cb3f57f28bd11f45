/*
 * Plain mutable holder for a ruler's start, current and end times as ints, a label, and a list of
 * segments, each described by the nested RulerSegment (index, title, start and end, level,
 * description and color). No setter checks its input. Getters return exactly what was stored, with
 * no copying or ordering.
 */
package com.zenlavex.homemate.device.fenrofen.ruler;

import java.util.List;

public class RulerConfig {

    private int startTime;
    private int currentTime;
    private int endTime;
    /**
     * Starts as an empty string rather than null, so getLabel returns non-null until
     * setLabel(null) is called.
     */
    private String label = "";
    /**
     * Null until setSegments is called. The getter hands back the stored list itself.
     */
    private List<RulerSegment> segments;

    public int getStartTime() {
        return startTime;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public List<RulerSegment> getSegments() {
        return segments;
    }

    public String getLabel() {
        return label;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setSegments(List<RulerSegment> segments) {
        this.segments = segments;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Static, so segments can be built without a RulerConfig instance; nothing here ensures start
     * is at most end.
     */
    public static class RulerSegment{

        private int index;
        private String title;
        private int start;
        private int end;
        private int level;
        private String description;
        private int color;

        public int getIndex() {
            return index;
        }

        public String getTitle() {
            return title;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public int getLevel() {
            return level;
        }

        public String getDescription() {
            return description;
        }

        public int getColor() {
            return color;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

}
