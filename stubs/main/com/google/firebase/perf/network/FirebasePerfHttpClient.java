/*
 * Stand-in for Firebase Performance Monitoring's FirebasePerfHttpClient (firebase-perf is not
 * served here). It measures nothing: execute hands the request on to the HttpClient.
 */
package com.google.firebase.perf.network;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;

public class FirebasePerfHttpClient {
    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        return client.execute(request);
    }
}
