/*
 * Converts objects to and from JSON with Gson, behind the Json base type. All conversions share
 * one Gson per instance, built on first use, that registers IntegerDefault0Adapter for both
 * Integer and int. Parse methods catch only JsonSyntaxException, log the offending input with the
 * target type, and return null. toList turns that null into an empty list.
 */
package com.zenlavex.homemate.common.lib.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * json的实现类，使用GSON
 */
public class GsonImpl extends Json {

    /**
     * Built by getGson on first use and reused by every later call on this instance.
     */
    private Gson gson;

    /**
     * @param src 要转换的对象
     * @return json的字符串
     */
    @Override
    public String toJson(Object src) {
        return getGson().toJson(src);
    }

    /**
     * @param json  json的字符串
     * @param claxx 要返回的类型
     * @return 得到的对象
     */
    @Override
    public <T> T toObject(String json, Class<T> claxx) {
        T t;
        try {
            // Gson returns null for a null json string without throwing.
            t = getGson().fromJson(json, claxx);
        } catch (JsonSyntaxException e) {
            // The whole input goes into the log, so a large payload is logged in full.
            MyLogger.hlog().e("parse json \"" + json + "\" to " + claxx.getSimpleName() + " causes wrong:" + e.getMessage());
            t = null;
        }
        return t;
    }

    /**
     * @param json json的字符串
     * @param type 要返回的类型
     * @return 得到的对象
     */
    @Override
    public <T> T toObject(String json, Type type) {
        T t;
        try {
            // The Type form lets generic targets be parsed, such as a List of some element class,
            // which a Class object cannot express.
            t = getGson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            MyLogger.hlog().e("parse json \"" + json + "\" to " + type.toString() + " causes wrong:" + e.getMessage());
            t = null;
        }
        return t;
    }

    /**
     *
     * @param bytes
     * @param claxx 要返回的类型
     * @param <T>
     * @return 得到的对象
     */
    @Override
    public <T> T toObject(byte[] bytes, Class<T> claxx) {
        T t;
        try {
            // The bytes are decoded with the platform default charset before parsing.
            t = getGson().fromJson(new String(bytes), claxx);
        } catch (JsonSyntaxException e) {
            MyLogger.hlog().e("parse json \"" + new String(bytes) + "\" to " + claxx.getSimpleName() + " causes wrong:" + e.getMessage());
            t = null;
        }
        return t;
    }

    /**
     * @param json  json的字符串
     * @param claxx 要返回的类型
     * @return 得到的数组
     */
    @Override
    public <T> T[] toArray(String json, Class<T[]> claxx) {
        T[] array;
        try {
            array = getGson().fromJson(json, claxx);
        } catch (JsonSyntaxException e) {
            MyLogger.hlog().e("parse json \"" + json + "\" to " + claxx.getSimpleName() + " causes wrong:" + e.getMessage());
            array = null;
        }
        return array;
    }

    /**
     * @param json  json的字符串
     * @param claxx 要返回的类型T[]数组
     * @return 得到的集合
     */
    @Override
    public <T> List<T> toList(String json, Class<T[]> claxx) {
        T[] array = toArray(json, claxx);
        // Arrays.asList gives a fixed-size list backed by the parsed array, and
        // Collections.emptyList is immutable, so add fails on either result.
        return array == null ? Collections.<T>emptyList() : Arrays.asList(array);
    }

    private Gson getGson() {
        // Registering the adapter for both the boxed and the primitive type makes it apply to
        // Integer fields and int fields alike.
        if (gson == null) {
            // 添加特殊处理
            gson = new GsonBuilder()
                    .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
                    .registerTypeAdapter(int.class, new IntegerDefault0Adapter())
                    .create();
        }
        return gson;
    }

    /**
     * The Date adapters encode a Date as its epoch milliseconds and decode that number back; for
     * example, a Date 1500 ms after the epoch becomes the JSON number 1500.
     */
    private Gson create() {
        GsonBuilder gb = new GsonBuilder();

        gb.registerTypeAdapter(Date.class, new DateSerializer()).setDateFormat(DateFormat.LONG);
        gb.registerTypeAdapter(Date.class, new DateDeserializer()).setDateFormat(DateFormat.LONG);

        return gb.create();
    }

    private static final class DateDeserializer implements
            JsonDeserializer<Date> {
        @Override
        public Date deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context) throws JsonParseException {
            // Expects a JSON number; a non-primitive element makes getAsJsonPrimitive throw.
            return new Date(json.getAsJsonPrimitive().getAsLong());
        }
    }

    private static final class DateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc,
                                     JsonSerializationContext context) {
            return new JsonPrimitive(src.getTime());
        }
    }
}
