/*
 * Callback with no arguments, called when some operation finishes.
 */
package com.peltatec.directwifi.utils;

public interface GetBack {
    void onComplete();
}
