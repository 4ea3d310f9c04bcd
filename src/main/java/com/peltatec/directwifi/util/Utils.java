package com.peltatec.directwifi.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import retrofit.client.Response;

public class Utils {
    /**
     * Address of the app's REST server; the system property directwifi.appURL overrides this
     * machine's default.
     */
    public static String appURL = System.getProperty("directwifi.appURL", "http://127.0.0.1:8080");

    /**
     * The body of a server response as text.
     */
    public static String getResponse(Response response) throws IOException {
        try (InputStream in = response.getBody().in()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * True when the text holds something: neither null nor empty.
     */
    public static boolean checkNulls(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
