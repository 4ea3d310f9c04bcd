/*
 * Returns the current screen width in pixels, read from the context's display metrics.
 */
package com.peltatec.directwifi.utils;

import android.content.Context;

public class UtilsDevice {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
