/*
 * Integer variant of BadNumberDeserializer; an unparsable value becomes null.
 */
package com.peltatec.directwifi.util;

import com.google.gson.JsonElement;

public class BadIntegerDeserializer extends BadNumberDeserializer<Integer> {
    @Override
    Integer parse(JsonElement json) {
        return json.getAsInt();
    }
}
