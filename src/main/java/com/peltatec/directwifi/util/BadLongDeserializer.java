/*
 * Long variant of BadNumberDeserializer; an unparsable value becomes null.
 */
package com.peltatec.directwifi.util;

import com.google.gson.JsonElement;

public class BadLongDeserializer extends BadNumberDeserializer<Long> {
    @Override
    Long parse(JsonElement json) {
        return json.getAsLong();
    }
}
