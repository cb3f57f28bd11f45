/*
 * One picked album file that moves between screens in three ways: Java serialization, an Android
 * Parcel, and a plain map built by toMap and read back by createBean. The parcel constructor and
 * writeToParcel must handle the fields in the same order. The map form carries only the file
 * fields, not the selection state.
 */
package com.zenlavex.homemate.model.family.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import java.io.Serializable;

public class FamilyAlbumImageBean implements Serializable, Parcelable {
    private String name;
    /**
     * width and height are kept as strings; createBean turns a numeric map value into its text, so
     * 1080 becomes "1080".
     */
    private String width;
    private String height;
    private String path;
    private boolean selected;
    private int position;
    private boolean cannotSelect;
    private String mimeType;
    private long duration;
    private String uriString;

    public FamilyAlbumImageBean() {
    }

    /** FamilyAlbumFragment hands its page's images over as a parcelable list. */
    protected FamilyAlbumImageBean(Parcel in) {
        // Reads in exactly the order writeToParcel writes: four strings, a byte for selected, an
        // int, a byte for cannotSelect, a string, a long and a string; moving any one read shifts
        // every later field.
        name = in.readString();
        width = in.readString();
        height = in.readString();
        path = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written for each flag.
        selected = in.readByte() != 0;
        position = in.readInt();
        cannotSelect = in.readByte() != 0;
        mimeType = in.readString();
        duration = in.readLong();
        uriString = in.readString();
    }

    public static final Creator<FamilyAlbumImageBean> CREATOR = new Creator<FamilyAlbumImageBean>() {
        @Override
        public FamilyAlbumImageBean createFromParcel(Parcel in) {
            return new FamilyAlbumImageBean(in);
        }

        @Override
        public FamilyAlbumImageBean[] newArray(int size) {
            return new FamilyAlbumImageBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(path);
        // Flags go out as byte 1 or 0, which the constructor reads back with a != 0 test.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(position);
        dest.writeByte((byte) (cannotSelect ? 1 : 0));
        dest.writeString(mimeType);
        dest.writeLong(duration);
        dest.writeString(uriString);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isCannotSelect() {
        return cannotSelect;
    }

    public void setCannotSelect(boolean cannotSelect) {
        this.cannotSelect = cannotSelect;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUriString() {
        return uriString;
    }

    public void setUriString(String uriString) {
        this.uriString = uriString;
    }

    /**
     * The picked file as the album screens pass it on (the "fileList" extra): only the fields that
     * are set, under their own names ("path", "name", "width", "height", "mimeType", "duration",
     * "uriString").
     */
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        putIfSet(map, "path", path);
        putIfSet(map, "name", name);
        putIfSet(map, "width", width);
        putIfSet(map, "height", height);
        putIfSet(map, "mimeType", mimeType);
        putIfSet(map, "uriString", uriString);
        // Only a positive duration is put, so zero or negative is left out and reads back as 0 in
        // createBean; selected, position and cannotSelect are never put, so a map round trip
        // resets them to false, 0 and false.
        if (duration > 0) {
            map.put("duration", duration);
        }
        return map;
    }

    /** Reads a map made by toMap (or any map with a "path"); missing keys stay unset. */
    public static FamilyAlbumImageBean createBean(Map map) {
        FamilyAlbumImageBean bean = new FamilyAlbumImageBean();
        // A null map gives an empty bean rather than null, so callers need no null check on the
        // result.
        if (map == null) {
            return bean;
        }
        bean.path = asString(map.get("path"));
        bean.name = asString(map.get("name"));
        bean.width = asString(map.get("width"));
        bean.height = asString(map.get("height"));
        bean.mimeType = asString(map.get("mimeType"));
        bean.uriString = asString(map.get("uriString"));
        Object duration = map.get("duration");
        // duration is taken only from a Number, e.g. Integer 5000 becomes 5000L; a string such as
        // "5000" is ignored and leaves duration at 0.
        if (duration instanceof Number) {
            bean.duration = ((Number) duration).longValue();
        }
        return bean;
    }

    private static void putIfSet(Map<String, Object> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    private static String asString(Object value) {
        // A null value stays null here instead of turning into the text "null", because the null
        // case returns first.
        return value == null ? null : String.valueOf(value);
    }
}
