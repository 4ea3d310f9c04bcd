/*
 * Float variant of BadNumberDeserializer; an unparsable value becomes null.
 */
package com.peltatec.directwifi.util;

import com.google.gson.JsonElement;

public class BadFloatDeserializer extends BadNumberDeserializer<Float> {
    @Override
    Float parse(JsonElement json) {
        return json.getAsFloat();
    }
}
