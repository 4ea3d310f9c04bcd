/*
 * Double variant of BadNumberDeserializer; an unparsable value becomes null.
 */
package com.peltatec.directwifi.util;

import com.google.gson.JsonElement;

public class BadDoubleDeserializer extends BadNumberDeserializer<Double> {
    @Override
    Double parse(JsonElement json) {
        return json.getAsDouble();
    }
}
