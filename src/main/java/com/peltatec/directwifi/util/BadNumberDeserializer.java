package com.peltatec.directwifi.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Reads a number leniently: a value that does not parse as one becomes null instead of failing
 * the whole response.
 */
abstract class BadNumberDeserializer<T> implements JsonDeserializer<T> {

    abstract T parse(JsonElement json);

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            return parse(json);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
