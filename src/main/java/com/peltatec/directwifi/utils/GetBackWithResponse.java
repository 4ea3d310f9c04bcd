/*
 * Callback that passes a single String result when an operation completes.
 */
package com.peltatec.directwifi.utils;

public interface GetBackWithResponse {
    void onComplete(String response);
}
