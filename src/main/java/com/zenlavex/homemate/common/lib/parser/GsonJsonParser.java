/*
 * Converts between JSON text and Java objects through one lazily built Gson instance, and is the
 * parser that JsonParser2 creates by default. Each read method calls getGson().fromJson and turns
 * a JsonSyntaxException into a logged error and a null result, so callers must check for null
 * rather than catch. fromJsonList builds on fromJsonArray, and toJson2 shares the same Gson, so
 * the Integer and int adapters registered there are used by every call here. The nested Date
 * adapters are wired only into the separate Gson that buildDateGson returns.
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

public class GsonJsonParser extends JsonParser2 {

    private static final class DateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc,
                                     JsonSerializationContext context) {
            // Writes a Date as its epoch milliseconds, a plain JSON number; for example, the
            // instant 1000 ms after the epoch becomes 1000.
            return new JsonPrimitive(src.getTime());
        }
    }

    private static final class DateDeserializer implements JsonDeserializer<Date> {
        @Override
        public Date deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context) throws JsonParseException {
            // Reads that number back as epoch milliseconds; a JSON object or array here makes
            // getAsJsonPrimitive throw instead of producing a Date.
            return new Date(json.getAsJsonPrimitive().getAsLong());
        }
    }

    private Gson buildDateGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(java.util.Date.class,
                new DateSerializer()).setDateFormat(DateFormat.LONG);
        builder.registerTypeAdapter(Date.class,
                new DateDeserializer()).setDateFormat(DateFormat.LONG);
        return builder.create();
    }

    private Gson getGson() {
        // Built on the first call and then reused, so adapters added here only take effect for a
        // Gson that has not yet been created.
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(Integer.class, new IntegerDefault0Adapter());
            // A second adapter instance is registered for the primitive int, so boxed and unboxed
            // integer fields both go through the same adapter class.
            IntegerDefault0Adapter deviceSelectAdapter = new IntegerDefault0Adapter();
            gson = builder.registerTypeAdapter(int.class, deviceSelectAdapter).create();
        }
        return gson;
    }

    private Gson gson = null;

    @Override
    public <T> T[] fromJsonArray(String jsonData, Class<T[]> objectType) {
        try {
            return getGson().fromJson(jsonData, objectType);
        } catch (JsonSyntaxException e) {
            MyLogger.hlog().e("parse json " + '"' + jsonData + '"' + " to "
                    + objectType.getSimpleName() + " causes wrong:" + e.getMessage());
            return null;
        }
    }

    @Override
    public String toJson2(Object object) {
        return getGson().toJson(object);
    }

    @Override
    public <T> List<T> fromJsonList(String jsonData, Class<T[]> objectType) {
        // A parse failure or null input gives null here, which becomes an immutable empty list;
        // otherwise the result is a fixed-size list view backed by the parsed array.
        T[] objects = fromJsonArray(jsonData, objectType);
        if (objects == null) {
            return Collections.emptyList();
        }
        return Arrays.asList(objects);
    }

    @Override
    public <T> T fromJson2(String jsonData, Class<T> objectType) {
        try {
            return getGson().fromJson(jsonData, objectType);
        } catch (JsonSyntaxException e) {
            MyLogger.hlog().e("parse json " + '"' + jsonData + '"' + " to "
                    + objectType.getSimpleName() + " causes wrong:" + e.getMessage());
            return null;
        }
    }

    @Override
    public <T> T fromJsonType(String jsonData, Type objectType) {
        try {
            return getGson().fromJson(jsonData, objectType);
        } catch (JsonSyntaxException e) {
            MyLogger.hlog().e("parse json " + '"' + jsonData + '"' + " to "
                    + objectType.toString() + " causes wrong:" + e.getMessage());
            return null;
        }
    }

    @Override
    public <T> T fromBytes(byte[] bytes, Class<T> objectType) {
        try {
            // The bytes are decoded with the platform default charset before parsing, and decoded
            // again only to build the log message.
            return getGson().fromJson(new String(bytes), objectType);
        } catch (JsonSyntaxException e) {
            MyLogger.hlog().e("parse json " + '"' + new String(bytes) + '"' + " to "
                    + objectType.getSimpleName() + " causes wrong:" + e.getMessage());
            return null;
        }
    }
}
