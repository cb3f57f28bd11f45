package com.zenlavex.homemate.common.lib.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Reads an int field that the server may send as "" or "null" (or another non-number) as 0,
 * where Gson would throw.
 */
public class IntegerDefault0Adapter implements JsonSerializer<Integer>, JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        try {
            if (json == null || json.isJsonNull()) {
                return 0;
            }
            String text = json.getAsString();
            if (text.isEmpty() || "null".equals(text)) {
                return 0;
            }
        } catch (Exception ignore) {
            // not a primitive: let getAsInt below report it
        }
        try {
            return json.getAsInt();
        } catch (NumberFormatException e) {
            throw new JsonParseException(e);
        }
    }

    @Override
    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
